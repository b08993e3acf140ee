/*
 * Represents an interactive form field node and exposes its PDF field entries as typed properties.
 * initializeFromFilePdfDict first reads one dictionary entry, resolving it if it is a reference,
 * and records in required whether its name equals a table string. The generic loading then runs.
 * For one property, invalidNullProperty answers with the negation of that flag instead of the base
 * rule. The value and default value are stored exactly as the realized objects arrive. The parent
 * is returned straight from its field rather than looked up.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class FormField extends DelayableObject
{
    /**
     * Index 2 is the entry read by initializeFromFilePdfDict, index 1 is the name compared for
     * required, index 0 is the property handled by invalidNullProperty, and index 3 is the
     * property stored as defaultValue.
     */
    private static final String[] STRING_TABLE = {
        decode( "`I" ), decode( "qt\023\034mR" ), decode( "uh\025\017qVx" ), decode( "bK" )
    };

    /**
     * Stays false unless the entry read during loading resolves to the matching name.
     */
    private boolean required=false;
    private FormFieldType fieldType=FormFieldType.NONE;

    // XOR-decodes a string constant with a five-character repeating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String( chars ).intern();
    }

    @PdfProperty( flags = 60 )
    public final FormFieldType getFT()
    {
        return fieldType;
    }

    public final void setFT(FormFieldType value)
    {
        fieldType = value;
    }
    
    @Override
    protected void initializeFromFilePdfDict( PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry resXref )
    {
        // When no object is obtained for the key, required keeps its false default.
        PdfObject objType = ReflectionHelper.as( dict.getValue().get( new PdfName( STRING_TABLE[2] ) ), PdfObject.class );
        if ( objType != null )
        {
            // The entry is resolved first so that an indirect reference counts the same as a
            // direct name. A value that is not a name leaves required unchanged.
            PdfName type = ReflectionHelper.as( doc.dereferenceFileObjectIfNeeded( objType, new AtomicReference<XrefEntry>(resXref) ), PdfName.class );
            if ( type != null )
                required = type.getValue().equals( STRING_TABLE[1] );
        }
        // The flag is computed before delegating, so invalidNullProperty reflects it if the base
        // loading calls it.
        super.initializeFromFilePdfDict( doc, dict, inherited, resXref );
    }
    
    @Override
    protected boolean invalidNullProperty(PdfDocument doc, PdfDictionary dict, String property, PdfPropertyDescriptor desc, XrefEntry resXref)
    {
        if ( property.equals( STRING_TABLE[0] ) )
            return !required;
        else
            return super.invalidNullProperty( doc, dict, property, desc, resXref );
    }
    
    @Override
    protected DelayableObject loadParent()
    {
        // No lazy lookup happens here. The result is null until loading or setParent stores a
        // parent.
        return parent;
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject( PdfDocument doc, String property, PropertyInfo prop, PdfPropertyDescriptor descriptor, Object val )
    {
        if ( property.equals( "V" ) )
        {
            // The raw realized object is kept with no conversion, so V may hold whatever type the
            // document supplied.
            value = val;
            return true;
        }
        else if ( property.equals( STRING_TABLE[3] ) )
        {
            defaultValue = val;
            return true;
        }
        else
            return super.initializePropertyFromRealizedObject( doc, property, prop, descriptor, val );
    }
    
    private DelayableObject parent;
    
    @PdfProperty( flags = 5 )
    public final DelayableObject getParent()
    {
        return parent;
    }
    
    public final void setParent(DelayableObject value)
    {
        parent = value;
    }
    
    private ObjectList kids;
    
    @PdfProperty( flags = 256 )
    public final ObjectList getKids()
    {
        return kids;
    }
    
    public final void setKids(ObjectList value)
    {
        kids = value;
    }
    
    private String partialName;
    
    @PdfProperty( flags = 4 )
    public final String getT()
    {
        return partialName;
    }
    
    public final void setT(String value)
    {
        partialName = value;
    }
    
    private String alternateName;
    
    @PdfProperty( flags = 4, version = 1.3 )
    public final String getTU()
    {
        return alternateName;
    }
    
    public final void setTU(String value)
    {
        alternateName = value;
    }
    
    private String mappingName;
    
    @PdfProperty( flags = 4, version = 1.3 )
    public final String getTM()
    {
        return mappingName;
    }
    
    public final void setTM(String value)
    {
        mappingName = value;
    }
    
    /**
     * Protected and non-final so that subclasses can return a narrower set than the base.
     */
    protected EnumSet<FormFieldFlag> getLegalFlags()
    {
        return FormFieldFlag.all();
    }
    
    /**
     * Starts empty rather than null, so getFf never returns null unless a subclass changes the
     * field.
     */
    private EnumSet<FormFieldFlag> flags = EnumSet.noneOf( FormFieldFlag.class );
    
    @PdfProperty( flags = 548, elementClass = FormFieldFlag.class )
    public final EnumSet<FormFieldFlag> getFf()
    {
        return flags;
    }
    
    public final void setFf(EnumSet<FormFieldFlag> value)
    {
        // Copying keeps later changes to the caller's set from altering this field. A null
        // argument throws NullPointerException.
        flags = EnumSet.copyOf( value );
    }
    
    public static EnumSet<FormFieldFlag> defaultFf()
    {
        // A new set is returned on every call, so callers can change it freely.
        return EnumSet.noneOf( FormFieldFlag.class );
    }
    
    private Object value;
    
    @PdfProperty( flags = 36 )
    public final Object getV()
    {
        return value;
    }
    
    public final void setV(Object value)
    {
        this.value = value;
    }
    
    private Object defaultValue;
    
    @PdfProperty( flags = 36 )
    public final Object getDV()
    {
        return defaultValue;
    }
    
    public final void setDV(Object value)
    {
        defaultValue = value;
    }
    
    private AdditionalActions additionalActions;
    
    @PdfProperty( flags = 4, version = 1.2 )
    public final AdditionalActions getAA()
    {
        return additionalActions;
    }
    
    public final void setAA(AdditionalActions value)
    {
        additionalActions = value;
    }
    
    private String defaultAppearance;
    
    @PdfProperty( flags = 36 )
    public final String getDA()
    {
        return defaultAppearance;
    }
    
    public final void setDA(String value)
    {
        defaultAppearance = value;
    }
    
    private Quadding quadding;
    
    @PdfProperty( flags = 516 )
    public final Quadding getQ()
    {
        return quadding;
    }
    
    public final void setQ(Quadding value)
    {
        quadding = value;
    }
    
    public static Quadding defaultQ()
    {
        // Alignment default is left-justified.
        return Quadding.LEFT_JUSTIFIED;
    }
    
    private ObjectList options;
    
    @PdfProperty( flags = 36, version = 1.4 )
    public final ObjectList getOpt()
    {
        return options;
    }
    
    public final void setOpt( ObjectList value )
    {
        options = value;
    }
    
    /**
     * Defaults to 0 until set.
     */
    private int maxLength;
    
    @PdfProperty( flags = 36 )
    public final int getMaxLen()
    {
        return maxLength;
    }
    
    public final void setMaxLen(int value)
    {
        maxLength = value;
    }

}
