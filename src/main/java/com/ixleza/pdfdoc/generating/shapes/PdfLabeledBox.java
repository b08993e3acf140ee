/*
 * Draws a black filled rectangle inset within its bounds, with one line of white, centered text
 * laid over it. drawShape first renders the rectangle. It then looks up the font resource through
 * the renderer's global resources and sizes the font from the font metrics so the line fits a
 * height derived from the bounds. Last, it renders the text. The font name and the text both come
 * from the STRINGS table filled in the static initializer, so that font must be registered in the
 * renderer's global fonts before drawing.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfLabeledBox extends PdfBaseShape {

    private static final long serialVersionUID = 1L;

    /**
     * Region the box fills; it is package-visible and read on every draw, so a later change to it
     * moves both the rectangle and the text.
     */
    PdfBounds bounds;

    /**
     * Fraction of the width trimmed from each side of the black rectangle; 0.12 leaves 76 percent
     * of the width.
     */
    double horizontalInset = 0.12;
    /**
     * Fraction of the height trimmed from both top and bottom; 0.47 leaves a band 6 percent of the
     * height, and that band also sets the text baseline and size.
     */
    double verticalInset = 0.47;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Fills a two-slot table in two passes of the outer loop: the first pass writes slot 0 and
        // loads the next encoded input, and the second writes slot 1 and leaves once state is 0.
        // Each input character is XORed with a key picked by its position modulo 5, one character
        // per round of the inner loop, until pos reaches the length.
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 82;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 19;
                                break;
                            case 3:
                                key = 85;
                                break;
                            default:
                                key = 68;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\032P\177#!&\134p4";
                            state = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Keeps the given bounds object itself, not a copy.
     */
    public PdfLabeledBox(PdfBounds bounds) {
        this.bounds = bounds;
    }

    public PdfLabeledBox() {
        this(PdfBounds.empty());
    }

    /**
     * Copies base-shape state through super and builds a new PdfBounds from the source's bounds;
     * the insets are not copied and take their field defaults.
     */
    public PdfLabeledBox(PdfLabeledBox copyFrom) {
        super(copyFrom);
        this.bounds = new PdfBounds(copyFrom.bounds);
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        String fontName = STRINGS[1];
        // Example with bounds left 0, bottom 0, width 100, height 20: the rectangle starts at x 12
        // with width 76 and at y 9.4 with height 1.2, since each inset is added once to the origin
        // and taken twice from the size.
        PdfRectangle blackBox = new PdfRectangle(new PdfBounds(
            bounds.getLeft() + (bounds.getWidth() * horizontalInset),
            bounds.getBottom() + (bounds.getHeight() * verticalInset),
            bounds.getWidth() - (bounds.getWidth() * 2 * horizontalInset),
            bounds.getHeight() - (bounds.getHeight() * 2 * verticalInset)),
          PdfColorFactory.fromGray(0.0));
        blackBox.render(renderer);
        // fontRes is dereferenced below without a null check, so the name has to resolve in the
        // renderer's global fonts.
        PdfFontResource fontRes = renderer.getGlobalResources().getFonts()
                .get(fontName);
        // The target height takes off 2.05 insets rather than 2, so the text is slightly shorter
        // than the rectangle: for height 20 it is 20 - 19.27 = 0.73.
        double fontSize = fitFontSize(fontRes, bounds.getHeight() - (2.05 * bounds.
                                      getHeight() * verticalInset));
        // The anchor x is the horizontal center, matching CENTER alignment. The baseline is the
        // rectangle's bottom raised by the scaled descent: with a descent of -200 and size 0.73
        // that is 9.4 + 0.146 = 9.546, so descenders stay inside the band.
        PdfTextLine line = new PdfTextLine(fontName,
            fontSize, STRINGS[0], new PdfPoint(bounds.getLeft() + bounds.getWidth() / 2.0,
                bounds.getBottom() + (bounds.getHeight() * verticalInset) +
                (-1 * fontRes.getMetrics().getDescent() * fontSize / 1000.0)));
        line.setFillColor(PdfColorFactory.fromGray(1.0));
        line.setAlignment(PdfTextAlignment.CENTER);
        line.render(renderer);
    }

    /**
     * Metrics are in thousandths of the font size, so dividing by (ascent + leading - descent) /
     * 1000 gives the size whose full line height equals height. For 800, 0 and -200 the divisor is
     * 1, so the size equals height. A zero sum yields an infinite or NaN size.
     */
    private double fitFontSize(PdfFontResource fontResource, double height) {
        return height / ((fontResource.getMetrics().getAscent() 
                + fontResource.getMetrics().getLeading() 
                - fontResource.getMetrics().getDescent()) / 1000.0);        
    }

}
