/*
 * Reads font metrics from a TrueType file supplied as an ImageInputStream. The constructor rewinds
 * the stream, parses it with TrueTypeFontParser and rewinds it again, leaving it at the start for
 * the caller. loadFontFile takes ascent and descent from the head yMax and yMin, leading from the
 * OS/2 typo line gap, a rounded italic angle from the post table, and the bounding box.
 * getCharMetrics asks the parser for each character's width in PDF font space and applies the
 * caller's transform, with zero height.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * used for TrueType font metrics calculation
 */
public class PdfTTFontMetrics extends PdfFontMetrics {

    //holds the whole TrueType file
    TrueTypeFontParser trueTypeFile;
    int firstCharIndex;
    int lastCharIndex;
    /**
     * stores the font ItalicAngle
     */
    private double italicAngle;

    /**
     * Index 0 is for a null stream and 1 for an I/O failure while reading the font.
     */
    private static final String[] MESSAGES = { decode(""), decode("") };

    /**
     * get ItalicAngle
     */
    public final double getItalicAngle() {
        return italicAngle;
    }

    /**
     * set ItalicAngle
     */
    public final void setItalicAngle(double value) {
        // Public, so a caller can replace the angle loaded from the post table.
        italicAngle = value;
    }

    //holds the TrueType font
    private FontHolder fontHolder;
    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    /**
     * returns the whole TrueType file
     */
    public final TrueTypeFontParser getTrueTypeFilePackage() {
        return trueTypeFile;
    }

    public PdfTTFontMetrics(ImageInputStream stream) {
        try {
            // Rewinding first makes parsing start at byte 0 wherever the caller left the stream.
            stream.seek(0);
            loadFontFile(stream);
            stream.seek(0);
        } catch (IOException ex) {
            // IOException from seeking or parsing is passed to PdfErrors.exception together with
            // MESSAGES[1].
            PdfErrors.exception(MESSAGES[1], ex);
        }
        // The holder is created empty; nothing in this class fills it.
        setFontHolder(new FontHolder());
    }

    /**
     * parses the TrueType file from the stream and reads the font metrics
     */
    private void loadFontFile(ImageInputStream stream) throws IOException {
        try {
            if (stream == null) {
                throw new IllegalArgumentException(MESSAGES[0]);
            }
            trueTypeFile = new TrueTypeFontParser(stream);
            // head values are in the font's own design units, and toPdfFontSpaceUnits rescales
            // them to PDF font-space units before they reach the base metrics.
            super.setAscent(trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMax));
            super.setDescent(trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMin));
            super.setLeading(trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getOs2().sTypoLineGap));
            // Math.round gives the nearest whole degree, rounding halves upward: -12.5 becomes -12
            // and -12.6 becomes -13.
            setItalicAngle((double) (Math.round(trueTypeFile.getPost().toDoubleItalicAngle())));
            // Width and height come from the raw head extents before conversion. For example, xMin
            // -50 and xMax 1000 give a raw width of 1050.
            super.setFontBounds(new PdfBounds(trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().xMin),
                    trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMin),
                    trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().xMax - trueTypeFile.getHead().xMin),
                    trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMax - trueTypeFile.getHead().yMin)));
            firstCharIndex = trueTypeFile.getOs2().usFirstCharIndex;
            lastCharIndex = trueTypeFile.getOs2().usLastCharIndex;
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    @Override
    protected PdfPoint getCharMetrics(char ch, PdfTransform transform) {
        // Only the horizontal advance is measured; the height is always zero.
        double width = trueTypeFile.pdfFontSpaceCharWidth(ch);
        double height = 0;
        return transform.transform(new PdfPoint(width, height));
    }

    // string constants are stored XOR-encoded
    private static String decode(String encoded) {
        // Uses the same cyclic XOR scheme as the other font classes, with its own five keys.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
