package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/** The <code>FormField2</code> class represents a form field annotation that is a part of an
    interactive form.
    */
@AtalaInternal
public class FormField2 extends AnnotationBase
{
    /**Creates an empty form field annotation.
    */
    public FormField2()
    {
        setAnnotSubType( AnnotationSubtype.WIDGET );
        setH( HighlightMode.I ); // default
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument pf, String name, PropertyInfo prop, PdfPropertyDescriptor pdesc, Object val)
    {
        // getClass() makes the property lookup resolve against the runtime subclass.
        Class thisClass = getClass();
        // For this key the realized value goes to either the string property (lookupKeys[2]) or
        // the stream property (lookupKeys[1]), as NumberUtil.setStringOrStreamProperty decides.
        if( name.equals( lookupKeys[3] )){
            PropertyInfo stringProperty = PropertyInfo.fromName( thisClass, lookupKeys[2] );
            PropertyInfo streamProperty = PropertyInfo.fromName( thisClass, lookupKeys[1] );
            return NumberUtil.setStringOrStreamProperty(stringProperty, streamProperty, this, val);
        }
        return super.initializePropertyFromRealizedObject( pf, name, prop, pdesc, val);
    }
    
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyDescriptor pdesc, HashMap<String, PdfPropertyHandler> handlers, XrefEntry addTo, PdfDocumentWriter writer) throws IOException
    {
        if( name.equals( lookupKeys[0] ) )
        {
            // Written only when the string or the stream is set. With both null it returns false
            // and nothing is written for this name.
            if( getRV() != null || getRVStream() != null )
            {
                NumberUtil.writeName(name, addTo, writer);
                // The stream's reference is requested from the writer before the value itself is
                // written.
                if( getRVStream() != null )
                    writer.getReference( getRVStream() );
                // The string wins if both are set, though the setters keep at most one of them
                // non-null.
                Object rv = getRV() != null ? (Object)getRV() : (Object)getRVStream();
                NumberUtil.writeObject(rv, addTo, writer, pdesc);
                return true;
            }
            else
                return false;
        } else
            return super.writeCustomProperty(name, value, pdesc, handlers, addTo, writer);
    }

    /** Returns the appearance characteristics that are used to construct the widget appearance stream dynamically.
        This is also known as the Widget Annotation Appearance Characteristics, or simply Appearance Characteristics
        dictionary elsewhere in this document and in related documentation.
    */
    @PdfProperty(flags=4)
    public final AppearanceCharacteristics getMK() { return appearanceCharacteristics; }
    
    /** Sets the appearance characteristics used to construct the widget appearance stream data.
        See <code>getMK()</code> for details.
    */
    public final void setMK( AppearanceCharacteristics mk ) { appearanceCharacteristics = mk; }
    private AppearanceCharacteristics appearanceCharacteristics;
    
    /** Returns the type of field (button, text, choice, signature).
        <p>This property may be either specified in this object or in any of its ancestor objects in the field hierarchy.</p>
    */
    @PdfProperty(flags=40)
    public final FormFieldType getFT() { return fieldType; }

    /** Sets the field type.
        See <code>getFT()</code> for details.
        @see #getFT
    */
    public final void setFT( FormFieldType ft ) { fieldType = ft; }
    private FormFieldType fieldType;

    /** Returns the annotation's highlighting mode.
        <p>If not specified the default value is <code>I</code>.</p>
        @see #setH
    */
    @PdfProperty(flags=12)
    public final HighlightMode getH() { return highlightMode; }

    public final void setH( HighlightMode h ) { highlightMode = h; }
    private HighlightMode highlightMode = HighlightMode.I;
    
    /** Returns the default value of <code>H</code> (highlight mode) property. */
    public static HighlightMode defaultH() {
        return HighlightMode.I;
    }

    private DelayableObject parent;

    @Override
    public DelayableObject loadParent()
    {
        // Returns the stored parent through getParent(); nothing is loaded.
        return getParent();
    }

    /** Returns the parent for this object.
        <p>The parent is an object (usually a field) that has this one as a child (kid).</p>
    */
    @PdfProperty(flags=5)
    public final DelayableObject getParent()
    {
        return parent;
    }

    /** Sets the parent
    */
    public final void setParent( DelayableObject obj )
    {
        parent = obj;
    }

    /** Returns the field name.
        <p>The field name is the lowest level of partial field name.
        The fully qualified field name (all lower level part names combined) must be unique in the document. <code>T</code>
        is put by other fields to build up their fully qualified names.</p>
        <p>The publicly visible name of the field is different from the fully qualified name and T.</p>
        @see #setT
    */
    @PdfProperty(flags=4)
    public final String getT() { return fieldName; }

    /** Sets the field name component of this field.
        @see #getT
    */
    public final void setT( String name ) { fieldName = name; }
    private String fieldName;

    /** Returns the alternate name.
        <p>Intended to be interpreted by readers to describe the field to the user (for example, in help).</p>
    */
    @PdfProperty(flags=4, version=1.3)
    public final String getTU() { return alternateName; }

    /** Returns the mapping name.
        <p>The mapping name is used to map fields from the file to another file when doing form import.</p>
    */
    @PdfProperty(flags=4, version=1.3)
    public final String getTM() { return mappingName; }


    /* *** Protected Methods/Properties *** */
    protected EnumSet<FormFieldFlag> getLegalFlags() { return FormFieldFlag.all(); }

    /* *** Properties *** */
    /** Sets the alternate name.
        @see #getTU
    */
    public final void setTU( String name ) { alternateName = name; }

    /** Sets the mapping name.
        @see #getTM
    */
    public final void setTM( String name ) { mappingName = name; }
    private String mappingName;

    /** The alternate name.
        <p>Note: programmatically this is often treated as the ID of the object.</p>
        @see #setTU
    */
    private String alternateName;

    /** Returns the field flags.
        @see FormFieldFlag
        @see #setFf
    */
    @PdfProperty(flags=548,
                          elementClass=FormFieldFlag.class)
    public final EnumSet<FormFieldFlag> getFf() { return flags; }

    /** Sets the field flags.
        @see #getFf
    */
    public final void setFf( EnumSet<FormFieldFlag> ff ) {
        // Null clears all flags instead of failing.
        if (ff == null) {
            flags = EnumSet.noneOf(FormFieldFlag.class);
        } else {
            // don't allow bad flags to be set
            EnumSet<FormFieldFlag> flagsWork = EnumSet.copyOf(ff);
            // Drops flags outside getLegalFlags(), so a subclass that narrows it is filtered here.
            // With legal {READ_ONLY}, given {READ_ONLY, RADIO} stores {READ_ONLY}. The caller's
            // set is copied, never kept.
            flagsWork.removeAll(EnumSet.complementOf(getLegalFlags()));

            flags = flagsWork;
        }
    }

    /** The default for ff. */
    public static EnumSet<FormFieldFlag> defaultFf() {
        return EnumSet.noneOf(FormFieldFlag.class);
    }

    private EnumSet<FormFieldFlag> flags = EnumSet.noneOf(FormFieldFlag.class);

    /** Returns the default appearance string.
        <p>This is a set of graphics operators (such as font and size and color) for displaying the field text.</p>
        @see #setDA
    */
    @PdfProperty(flags=36)
    public final String getDA() { return defaultAppearance; }

    public final void setDA( String da ) { defaultAppearance = da; }
    private String defaultAppearance;

    /** Returns the default style string.
        <p>This is an enhanced rich text string.</p>
        @see #setDS
        @see #getRV
    */
    @PdfProperty(flags=4, version=1.5)
    public final String getDS() { return defaultStyle; }

    public final void setDS( String ds ) { defaultStyle = ds; }
    private String defaultStyle;

    /** Returns the quadding type.
        @see #setQ
    */
    @PdfProperty(flags=516)
    public final Quadding getQ() { return quadding; }

    public final void setQ( Quadding q ) { quadding = q; }
    private Quadding quadding;

    /** The default for Q. */
    public static Quadding defaultQ() {
        return Quadding.LEFT_JUSTIFIED;
    }

    /** Returns the rich text string.
        <p>The string can include rich text and formatting information.</p>
        @see #setRV
        @see #getRVStream
    */
    @PdfProperty(flags=6, version=1.5)
    public final String getRV() { return richValue; }

    public final void setRV( String rv ) { 
      richValue = rv; 
      // A non-null string clears the stream so only one form is held. Setting null leaves the
      // stream as it is.
      if( richValue != null ){
        if( richValueStream != null)
          richValueStream = null;
      }
    }
    private String richValue;

    /** An alternate property that can be used instead of getRV()
        @return the stream or null if it is not used.
        @see #getRV
    */
    public final PdfStream getRVStream() { return richValueStream; }
    /** Sets an alternate stream that can be used instead of setRV.
        @see #setRV
    */
    public final void setRVStream( PdfStream _richValueStream ) { 
      richValueStream = _richValueStream; 
      // A non-null stream clears the string so only one form is held. Setting null leaves the
      // string as it is.
      if( richValueStream != null)
        if( richValue != null )
          richValue = null;
    }
    private PdfStream richValueStream;
    
    /** Returns the full name by searching the annotation for parent fields. */ 
    public String getFieldFullName() {
        return fullName( this );
    }

    private static final String[] lookupKeys;
    static{
        // Entries 0, 2 and 3 are encoded from the same text and so are equal. The index uses in
        // the methods above fix this order.
        lookupKeys = new String[]{
                decode("\004\001"), decode("\004\001vRM36H"), decode("\004\001"), decode("\004\001")
        };
    }

    /** Removes the xor mask from a stored key. */
    private static String decode( String text )
    {
        // Same XOR scheme as in FormField but with its own masks. Index 6, for example, uses case
        // 1 (6 mod 5).
        char[] data = text.toCharArray();
        int i = 0;
        while (i < data.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 63;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
            i++;
        }
        // Interned, so equal keys share one instance.
        return new String(data).intern();
    }
    
    /**
     * Builds the dotted name: own T "b" under a FormField with T "a" gives "a.b".
     */
    private static String fullName(FormField2 fio) {
        StringBuilder sb = new StringBuilder();
        appendFullName( fio, sb );
        return sb.toString();
    }

    private static void appendFullName(FormField2 fio, StringBuilder sb) {

        // A null or empty T adds nothing, so for an unnamed widget the name starts at its parent.
        if(fio.getT() != null && fio.getT().length() > 0) {
            sb.append(fio.getT());
        }

        // Only a FormField parent is followed. Any other parent type, or null, ends the name here.
        FormField f = ReflectionHelper.as(fio.getParent(), FormField.class);
        if( f != null ) {
            appendParentName( f, sb );
        }
    }

    private static void appendParentName(FormField fif, StringBuilder sb) {
        // The separator is added whenever text exists, even if this parent's T is empty, so an
        // unnamed parent above "b" gives ".b".
        if(sb.length() > 0) {
            sb.insert(0, '.' );
        }

        if( fif.getT() != null && fif.getT().length() > 0) {
            sb.insert(0, fif.getT());
        }

        // Recurses up the FormField chain until a parent is not a FormField, so the chain must
        // end.
        FormField f = ReflectionHelper.as(fif.getParent(), FormField.class);
        if(f != null) {
            appendParentName(f, sb);
        }
    }
}
