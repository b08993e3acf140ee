package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** This class represents a stamp annotation. */
@AtalaInternal
public class StampAnnotation extends MarkupAnnotation
{ 
    /** Creates a new stamp annotation. */
    public StampAnnotation()
    {
        // The no-argument form names the stamp after the first lookup key.
        this( PdfName2.fromString( lookupKeys[0] ) );
    }

    /** Creates a new stamp annotation with the specified name.
        @param name a name, see the PDF Reference for common names
    */
    public StampAnnotation( PdfName2 name ) 
    {
        // The name is taken as plain text from the PdfName2. The subtype is fixed after it.
        this.name = name.getName();
        setAnnotSubType( AnnotationSubtype.STAMP );
    }

    @Override
    protected boolean hasOptionalValue( String name, Object value, PdfPropertyDescriptor pdesc) 
    {
        // Only the property keyed by lookupKeys[2] is decided here. It counts as having a value
        // only while the stamp name equals lookupKeys[1]. Every other property defers to the base
        // class.
        if( name.equals(lookupKeys[2]))
        {
            return this.name.equals(lookupKeys[1]);
        }    
        else
            return super.hasOptionalValue( name, value, pdesc);
    }
    
    /** Returns the name of this stamp. */
    @PdfProperty(flags=12)
    public final String getName() { return name; }
    
    /** Sets the name of this stamp.
        <p>See <code>getName</code> for details.</p>
    */
    public final void setName( String name ) { this.name = name; }
    /**
     * This initializer runs before the constructor body, so the constructor's assignment always
     * replaces it.
     */
    String name = lookupKeys[3];

    // intern string
    private static final String internedKey;
    
    private static final String[] lookupKeys;

    static {
        // Runs at class load, before any instance initializer reads lookupKeys.
        internedKey = decode("");
        String[] _lookupKeys = new String[] {
                decode("JEk|\037"),
                decode("JEk|\037"),
                decode("@Vg\177"),
                decode("JEk|\037"),
        };
        lookupKeys = _lookupKeys;
    }

    /** Removes the xor mask from a stored key. */
    private static String decode( String text )
    {
        // Same five-position XOR scheme, with this class's own keys. For example, index 6 uses 6 %
        // 5 = 1, so mask 55.
        char[] data = text.toCharArray();
        int i = 0;
        while (i < data.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 107;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
            i++;
        }
        return new String(data).intern();
    }
}
