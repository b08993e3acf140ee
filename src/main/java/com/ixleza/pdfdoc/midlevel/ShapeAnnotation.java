package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/** This class represents a square or circle annotation that displays a rectangle or
    ellipse on the screen. */
@AtalaInternal
public class ShapeAnnotation extends MarkupAnnotation
{
    /* *** Data Members *** */
    private boolean drawAsEllipse = false; // as opposed to square
    /**
     * Defaults to black with alpha 0. In Color mode an alpha of 0 means no interior color is
     * written.
     */
    Color ic = new Color( 0, true ); // interior color (color with alpha)
    /**
     * Used in place of ic whenever useICArray is true. When it is null in that mode, nothing is
     * written for the entry.
     */
    private double[] icArray; // the 'ic' entry as a double array
    private BorderEffect borderEffect = null; // the BE entry as a BorderEffect object
    /**
     * While this rectangle is empty (width or height not above 0), the RD entry is left out,
     * whatever its x and y.
     */
    private Rectangle2D.Float rectDifference = new Rectangle2D.Float(0,0,0,0); // RD entry
    /**
     * Set only when the entry is read from a file as an array of numbers.
     */
    private boolean initializedIC;
    /**
     * Chooses which value writes the interior color: true uses icArray, false uses ic. setIC and
     * setICArray each switch it, so the last one called wins.
     */
    private boolean useICArray;

    /** Creates a geometric shape annotation.
        @param rect the bounding rectangle
        @param drawAsEllipse whether to draw the shape as an ellipse (as opposed to a rectangle)
    */
    protected ShapeAnnotation( Rectangle2D.Float rect, boolean drawAsEllipse )
    {
        setRect( rect );
        setDrawAsEllipse(drawAsEllipse );
        // New annotations start in array mode with no array, so nothing is written for the
        // interior color until one is set.
        setUseICArray(true);
    }

    /** Creates a geometric shape containing a rectangle.
        @param rect the bounding rectangle
     */
    public ShapeAnnotation( Rectangle2D.Float rect )
    {
        this( rect, false );
        setUseICArray(true);
    }

    /** Creates a geometric shape containing a rectangle with an empty bounding rectangle. */
    public ShapeAnnotation()
    {
        this( new Rectangle2D.Float(0,0,0,0), false );
    }

    @Override
    protected boolean writeCustomProperty(String propName, Object val, PdfPropertyDescriptor pdesc, HashMap<String, PdfPropertyHandler> handlers, XrefEntry xref, PdfDocumentWriter writer) throws IOException {
        // The entry at index 1 is written from the array or from the Color, depending on
        // useICArray.
        if( propName.equals(lookupKeys[1]) ) {
            if( getUseICArray() ) {
                if( icArray != null ) {
                    NumberUtil.writeName( propName, xref, writer );
                    // The name goes out first and then the numbers, since this path writes the
                    // whole entry itself.
                    NumberUtil.writeArray( icArray, xref, writer, pdesc );
                    return true;
                } else
                    return false;
            } else {
                // In Color mode the entry is written only when the color's alpha is not 0.
                return NumberUtil.writeColorOptional(propName, ic, xref, writer, ic.getAlpha() != 0, pdesc );
            }
        } else if( propName.equals(lookupKeys[0]) ) {
            if( !rectDifference.isEmpty() ) {
                // The name from index 2 is printed just before the rectangle, because the
                // rectangle writer emits only the numbers.
                writer.getWriter().print( lookupKeys[2] );
                NumberUtil.rectangleFloatWriter(rectDifference, xref, writer, pdesc);
                return true;
            } else
                return false;
        } else {
            return super.writeCustomProperty(propName, val, pdesc, handlers, xref, writer);
        }
    }

    private static final String[] lookupKeys;

    static {
        // The order matters: index 0 and 1 are checked when writing, 2 is printed before RD, and 3
        // is checked when reading. Entries 1 and 3 hold the same masked text and so decode alike.
        String[] _lookupKeys = new String[] {
                decode("tR"),
                decode("oU"),
                decode("\011Dc}"),
                decode("oU")
        };
        lookupKeys = _lookupKeys;
    }

    /** Removes the xor mask from a stored key. */
    private static String decode( String text )
    {
        // Each char is xored with a mask that repeats every five positions (38, 22, 39, 93, 33).
        char[] data = text.toCharArray();
        int i = 0;
        while (i < data.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 33;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
            i++;
        }
        return new String(data).intern();
    }

    @Override
    protected void initializeProperty(PdfDocument pdfDoc,
                                      String name,
                                      PropertyInfo prop,
                                      PdfPropertyDescriptor pdesc,
                                      PdfObject pval,
                                      boolean decrypt,
                                      PdfDictionary decryptKeys,
                                      XrefEntry refEntry)
    {
        // an entry given as an array of numbers is kept as the IC array
        if( name.equals( lookupKeys[3] ) )
        {
            Object val = NumberUtil.fromFilePdfObject(pdfDoc, pval, decrypt, refEntry);
            // Only an array whose items all convert to numbers takes the array path. Any other
            // value, or a failed conversion, falls through to the default handling below.
            if( val instanceof Object[])
            {
                double[] icArray = NumberUtil.doubleArrayFromArrayOfPdfNumber(val);
                if(  icArray != null )
                {
                    this.icArray = icArray;
                    // Reading an array switches to array mode, so the same numbers are written
                    // back out.
                    setUseICArray(true);
                    initializedIC = true;
                    return;
                }
            }
        }
        super.initializeProperty(pdfDoc, name, prop, pdesc, pval, decrypt, decryptKeys, refEntry);
    }

    /** Returns true if this should look like an ellipse (circle) otherwise it looks like a square. */
    public final boolean getDrawAsEllipse() { return drawAsEllipse; }

    /** Sets this to look like either a square or circle.
        @param drawAsEllipse whether to draw this as an ellipse, otherwise it will look like a square
     */
    public final void setDrawAsEllipse( boolean drawAsEllipse ) {
        this.drawAsEllipse = drawAsEllipse;
        // The subtype is kept in step with the flag: CIRCLE for an ellipse, SQUARE otherwise.
        setAnnotSubType( drawAsEllipse ? AnnotationSubtype.CIRCLE : AnnotationSubtype.SQUARE );
    }

    /** Returns the interior color.
        <p>Note that the alpha channel of the color should inidcate whether or not an interior color is used; if alpha is 0
        then the interior color is not used.</p>
     */
    @PdfProperty(flags=6, version=1.4)
    public final Color getIC() { return ic; }

    /** Sets the interior color.
        <p>See <code>getIC()</code> for more details.</p>
    */
    public final void setIC( Color c ) { ic = c; setUseICArray(false); }

    /**Returns the interior color entry in array form */
    public final double[] getICArray(){return icArray;}

    /** Sets the interior color entry using an array */
    public final void setICArray( double[] arr ) { icArray = arr; setUseICArray(true); }

    /** Returns whether or not the icArray property should be used */
    public final boolean getUseICArray(){return useICArray;}

    /** Sets whether or not one should use the icArray property  */
    public final void setUseICArray(boolean useICArray ) {this.useICArray = useICArray;}
    
    /** Returns whether the IC array was actually specified */
    public final boolean getInitializedIC() { return initializedIC; }

    /** Returns the border effect specification for this rectangle or null if none is specified. */
    @PdfProperty(flags=4, version=1.5)
    public final BorderEffect getBE() { return borderEffect; }

    /** Sets the border effect object.
        @param be the border effect or null for none
    */
    public final void setBE( BorderEffect be ) { borderEffect = be; }

    /** Returns the rectangle differences.
        <p>These are the numerical differences between the <code>Rect</code> values (interior border)
        and the actual path painted by the annotation (which can exceed the bounds.)
        The measurements must be in normal 2-D space and in the same units as the default user space.</p>
        @see #setRD
    */
    @PdfProperty(flags=6,
    version=1.5)
    public final Rectangle2D.Float getRD() { return rectDifference; }

    /** Sets the rectangle differences.
        <p>See <code>getRD</code> for details.</p>
    */
    public final void setRD( Rectangle2D.Float rd ) { rectDifference = rd; }
}
