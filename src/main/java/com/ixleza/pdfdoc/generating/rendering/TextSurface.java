/*
 * Puts text on a page through the renderer's graphics. Nested begin and end calls produce a single
 * text object. setFont registers the font with the renderer, records its local name in the
 * graphics state and selects it. writeText reports the characters as used and shows them as
 * encoded by the font. setFont must come before writeText, which looks up the global font last
 * selected.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.nio.charset.Charset;

/**
 * Writes text into a page's content stream: one text object (BT ... ET) for the outermost begin and end,
 * the characters in the encoding of the font.
 */
public class TextSurface extends PdfTextSurface {
    /**
     * Text that windows-1252 can encode counts as non-Unicode.
     */
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private final ResourcePageRenderer renderer;
    /**
     * Number of begin calls not yet ended; BT is written only when it goes from 0 to 1, and ET
     * only when it goes from 1 to 0.
     */
    private int nestingDepth;
    private String globalFontName;

    public TextSurface(ResourcePageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void begin() {
        // Post-increment tests the depth before this call, so only the outermost begin opens the
        // text object.
        if (nestingDepth++ == 0) {
            renderer.getGraphics().beginText();
        }
    }

    @Override
    public void end() {
        // Pre-decrement: only the end that closes the outermost begin writes ET. An extra end
        // takes the depth below zero and writes nothing.
        if (--nestingDepth == 0) {
            renderer.getGraphics().endText();
        }
    }

    @Override
    public void setHorizontalScale(double percent) {
        renderer.getGraphics().setTextHorizontalScalePercentage(percent);
    }

    @Override
    public void setWordSpace(double space) {
        renderer.getGraphics().setWordSpacing(space);
    }

    @Override
    public void setTextRenderMode(PdfTextRenderMode mode) {
        renderer.getGraphics().setTextRenderingMode(mode.toMLTextRenderMode());
    }

    @Override
    public void setFont(String globalFontName, double size, boolean unicode) {
        // The renderer gives the page's local resource name for the global font.
        String localName = renderer.referToFont(globalFontName, unicode);
        this.globalFontName = globalFontName;
        // Recorded in the graphics state so the tracked state knows the current font.
        renderer.getGState().setLocalFontName(localName);
        renderer.getGraphics().setFont(localName, size);
    }

    @Override
    public boolean textIsUnicode(String text) {
        // A new encoder on each call, because a CharsetEncoder keeps state between uses.
        return !WIN_ANSI.newEncoder().canEncode(text);
    }

    @Override
    public void setTextPoint(PdfPoint point) {
        // Sets the text matrix to 1 0 0 1 x y: no scale or rotation, only a move to the point,
        // replacing any earlier text matrix.
        renderer.getGraphics().setTextMatrix(1, 0, 0, 1, point.getX(), point.getY());
    }

    @Override
    public void writeText(String text) {
        // Characters are reported against the global font last selected by setFont.
        renderer.reportGlobalCharactersUsed(globalFontName, text);
        // The font object encodes the text, so the bytes shown follow that font's encoding.
        renderer.getGraphics().showText(renderer.getGlobalResources().getFonts().get(globalFontName).encodeText(text));
    }
}
