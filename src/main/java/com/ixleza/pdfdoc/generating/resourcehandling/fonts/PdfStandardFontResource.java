/*
 * Reads the AFM metrics of a standard font from the PDFBox resources when it is built. It turns
 * them into a 256-entry width table indexed by the same byte code codeOf yields, and hands that
 * table to a Metrics subclass. As a result measureText and the font dictionary follow one encoding
 * choice, made once from the AFM encoding scheme.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfName;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.fontbox.afm.AFMParser;
import org.apache.fontbox.afm.CharMetric;
import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * One of the 14 standard Type 1 fonts every PDF reader has; its metrics come from the AFM files PDFBox ships.
 * Text is encoded in WinAnsi, but for Symbol and ZapfDingbats, which use their own encodings.
 */
public class PdfStandardFontResource extends PdfFontResource {
    /** The names of the standard fonts. */
    public static final String[] NAMES = { "Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique",
            "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique", "Helvetica-Oblique", "Symbol", "Times-Roman",
            "Times-Bold", "Times-BoldItalic", "Times-Italic", "ZapfDingbats" };

    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private final String baseFont;
    private final boolean symbolic;

    public PdfStandardFontResource(String baseFont) {
        this.baseFont = baseFont;
        FontMetrics afm;
        // Looked up from the root of the PDFBox classpath resources; a name with no AFM file there
        // gives null. The try-with-resources closes the stream.
        try (InputStream in = WinAnsiEncoding.class.getResourceAsStream(
                "/org/apache/pdfbox/resources/afm/" + baseFont + ".afm")) {
            if (in == null) {
                throw new PdfException(baseFont);
            }
            afm = new AFMParser(in).parse();
        } catch (IOException e) {
            throw new PdfException(baseFont + ": " + e.getMessage());
        }
        // Any AFM whose scheme is not AdobeStandardEncoding counts as symbolic: widths are indexed
        // by the AFM's own codes, and no /Encoding is written.
        symbolic = !"AdobeStandardEncoding".equals(afm.getEncodingScheme());
        double[] widths = new double[256];
        for (CharMetric metric : afm.getCharMetrics()) {
            // When not symbolic, the glyph name is mapped to its WinAnsi code, for example "Euro"
            // to 128. Names missing from WinAnsi, and unencoded AFM glyphs (code -1), fail the
            // range check and keep width 0.
            int code = symbolic ? metric.getCharacterCode()
                    : WinAnsiEncoding.INSTANCE.getNameToCodeMap().getOrDefault(metric.getName(), -1);
            if (code >= 0 && code < 256) {
                widths[code] = metric.getWx();
            }
        }
        BoundingBox box = afm.getFontBBox();
        Metrics metrics = new Metrics(widths);
        metrics.setAscent(afm.getAscender());
        metrics.setDescent(afm.getDescender());
        // The part of the bounding box height beyond ascender minus descender, never below 0. For
        // example, a height of 1000 with ascender 700 and descender -200 gives 1000 - 900 = 100.
        metrics.setLeading(Math.max(0, box.getHeight() - (afm.getAscender() - afm.getDescender())));
        metrics.setFontBounds(new PdfBounds(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()));
        setMetrics(metrics);
    }

    /** The byte code of a character in the font's encoding. */
    private int codeOf(char c) {
        // Symbolic: the char value is used as the code, and chars from 256 up map to code 0.
        // Otherwise the char is encoded as cp1252, where unmappable chars become '?', and & 0xff
        // lifts the signed byte into 0..255, so '€' gives -128 and then 128.
        return symbolic ? (c < 256 ? c : 0) : String.valueOf(c).getBytes(WIN_ANSI)[0] & 0xff;
    }

    /** The font dictionary: a Type 1 font by its standard name, WinAnsi encoded but for the symbol fonts. */
    @Override
    public Object makeMLFont() {
        DelayableObject font = new DelayableObject();
        font.getExtraEntries().put("Type", new PdfName("Font"));
        font.getExtraEntries().put("Subtype", new PdfName("Type1"));
        font.getExtraEntries().put("BaseFont", new PdfName(baseFont));
        if (!symbolic) {
            // Left out for symbolic fonts, so the reader uses the font's built-in encoding, which
            // matches the AFM codes the widths were indexed by.
            font.getExtraEntries().put("Encoding", new PdfName("WinAnsiEncoding"));
        }
        return font;
    }

    private class Metrics extends PdfFontMetrics {
        private final double[] widths;

        Metrics(double[] widths) {
            this.widths = widths;
        }

        @Override
        protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
            // The width in thousandths of the font size, with no vertical advance, is scaled by
            // the transform; 500 at 12 pt gives 6.
            return transform.transform(new PdfPoint(widths[codeOf(c)], 0));
        }
    }
}
