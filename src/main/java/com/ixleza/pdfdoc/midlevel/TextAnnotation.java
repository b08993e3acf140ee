package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** This class represents a text annotation. */
@AtalaInternal
public class TextAnnotation extends MarkupAnnotation
{
    /** Creates a new text annotation */
    public TextAnnotation()
    {
        // Every instance carries the text subtype from construction on.
        setAnnotSubType( AnnotationSubtype.TEXT );
    }

    public TextAnnotation(String contents, String title) {
        // The subtype is set first through this(), then contents and title.
        this();

        setContents( contents );
        setT( title );
    }

    public TextAnnotation(String contents) {
        // The title is left null.
        this( contents, null );
    }
    
    /**Determines whether this is open or closed by default.
    */
    @PdfProperty(flags=4)
    public final boolean getOpen() { return open; }

    /**Sets whether this opens or closes by default.
        <p>See <code>getOpen()</code> for details.</p>
     */
    public final void setOpen( boolean open ) { this.open = open; }
    /**
     * Defaults to false, matching defaultOpen().
     */
    private boolean open;

    /** The default for open. */
    public static boolean defaultOpen() {
        return false;
    }
    
    /** Returns the name of the icon that is used to display the annotation. */
    @PdfProperty(flags=12)
    public final String getName() { return name; }
    
    /** Sets the name of this text annotation.
        <p>See <code>getName</code> for details.</p>
    */
    public final void setName( String name ) { this.name = name; }

    /**
     * The static block has assigned defaultName before any instance exists, so this initializer
     * sees the decoded value.
     */
    private String name = defaultName;

    //intern static String
    private static final String defaultName;

    /** Returns the state to which the original annotation is set.
        @see #setState
     */
    @PdfProperty(flags=4, version=1.5)
    public final String getState() { return state; }

    /** Sets the state to which the original annotation is set.
        <p>See <code>#getState</code> for more details.</p>
     */
    public final void setState( String state ) { this.state = state; }
    /**
     * Stays null until it is set. Like stateModel, it is tagged as version 1.5.
     */
    private String state;

    /** Returns the text that identifies the context in which the state is applied.
        @see #setState
    */
    @PdfProperty(flags=4, version=1.5)
    public final String getStateModel() { return stateModel; }

    /** Sets the text that identifies the context in which the state is applied.
        See <code>#getStateModel</code> for more details.
     */
    public final void setStateModel( String stateModel) { this.stateModel = stateModel; }
    private String stateModel;

    static {
        defaultName = decode("U.pL");
    }

    /** Removes the xor mask from a stored key. */
    private static String decode( String text )
    {
        // Same five-position XOR scheme, with this class's keys. For example, index 5 uses 5 % 5 =
        // 0, so mask 27.
        char[] data = text.toCharArray();
        int i = 0;
        while (i < data.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 44;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
            i++;
        }
        return new String(data).intern();
    }
}
