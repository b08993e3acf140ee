package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.MLFontDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;

import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A TrueType font embedded whole, written as a Type 0 font over a CIDFontType2 font whose CIDs are the glyph
 * ids (Identity-H), so that any character the font maps can be written; the widths (W) and the ToUnicode map
 * cover the glyphs the text used.
 */
public class PdfTTFontResource extends PdfFontResource {
    private final String baseFont;
    private final byte[] fontFile;
    // the glyphs written, with the character each stands for
    private final TreeMap<Integer, Character> glyphsUsed = new TreeMap<Integer, Character>();
    private CidFont cidFont;
    private PdfStream toUnicode;

    /**
     * @param baseFont the PostScript name of the font.
     * @param fontFile the TrueType font file.
     */
    public PdfTTFontResource(String baseFont, byte[] fontFile) {
        this.baseFont = baseFont;
        this.fontFile = fontFile;
        // The metrics parse a copy stream over the bytes; the bytes themselves are embedded
        // unchanged as FontFile2.
        setMetrics(new PdfTTFontMetrics(new ByteArrayImageInputStream(fontFile)));
    }

    private PdfTTFontMetrics getTTMetrics() {
        return (PdfTTFontMetrics) getMetrics();
    }

    @Override
    public Object makeMLFont() {
        PdfTTFontMetrics metrics = getTTMetrics();
        PdfStream fontFile2 = new PdfStream();
        fontFile2.setData(fontFile);
        // Length1 is the length of the raw TrueType data, which FontFile2 streams must give.
        fontFile2.getExtraEntries().put("Length1", fontFile.length);
        MLFontDescriptor descriptor = new MLFontDescriptor();
        descriptor.setFontName(baseFont);
        // Flags value 4 is the Symbolic bit, bit 3 of the descriptor flags.
        descriptor.setFlags(4);
        PdfBounds box = metrics.getFontBounds();
        descriptor.setFontBBox(new Rectangle2D.Double(box.getLeft(), box.getBottom(), box.getWidth(), box.getHeight()));
        descriptor.setItalicAngle(metrics.getItalicAngle());
        descriptor.setAscent(metrics.getAscent());
        descriptor.setDescent(metrics.getDescent());
        descriptor.setLeading(metrics.getLeading());
        descriptor.setFontFile2(fontFile2);

        DelayableObject systemInfo = new DelayableObject();
        // Adobe-Identity-0 together with Identity-H makes each two-byte code a CID equal to the
        // glyph id.
        systemInfo.getExtraEntries().put("Registry", "Adobe");
        systemInfo.getExtraEntries().put("Ordering", "Identity");
        systemInfo.getExtraEntries().put("Supplement", 0);
        cidFont = new CidFont();
        cidFont.setBaseFont(baseFont);
        cidFont.setCIDSystemInfo(systemInfo);
        cidFont.setFontDescriptor(descriptor);

        Type0Font font = new Type0Font();
        font.setBaseFont(baseFont);
        font.setEncoding("Identity-H");
        font.getDescendantFonts().add(cidFont);
        // cidFont and toUnicode must both be set before updateGlyphsUsed, which writes into them.
        // Glyphs recorded before makeMLFont are written out here.
        toUnicode = new PdfStream();
        font.setToUnicode(toUnicode);
        updateGlyphsUsed();
        metrics.getFontHolder().setType0Font(font);
        return font;
    }

    /** The text as two-byte glyph ids; the glyphs are recorded for the widths and the ToUnicode map. */
    @Override
    public byte[] encodeText(String text) {
        TrueTypeFontParser parser = getTTMetrics().getTrueTypeFilePackage();
        // Each char becomes a big-endian glyph id of two bytes, so glyph 0x0123 gives 0x01, 0x23.
        // Chars are mapped one at a time, so a surrogate pair produces two lookups.
        byte[] codes = new byte[2 * text.length()];
        boolean added = false;
        for (int i = 0; i < text.length(); i++) {
            int glyph = parser.mapToGlyphId(text.charAt(i));
            codes[2 * i] = (byte) (glyph >> 8);
            codes[2 * i + 1] = (byte) glyph;
            // Only a glyph not seen before triggers a rebuild, and only once the font object
            // exists.
            added |= glyphsUsed.putIfAbsent(glyph, text.charAt(i)) == null;
        }
        if (added && cidFont != null) {
            updateGlyphsUsed();
        }
        return codes;
    }

    // W as "glyph [width]" for each glyph used, and the ToUnicode CMap in blocks of at most 100 glyphs
    private void updateGlyphsUsed() {
        TrueTypeFontParser parser = getTTMetrics().getTrueTypeFilePackage();
        // W is cleared and rebuilt in full, so every call reflects all glyphs used so far.
        cidFont.getW().clear();
        StringBuilder map = new StringBuilder("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        int count = 0;
        for (Map.Entry<Integer, Character> glyph : glyphsUsed.entrySet()) {
            cidFont.getW().add(glyph.getKey());
            // Each entry has the form "gid [w]", with the width of the recorded character rounded
            // to whole units.
            cidFont.getW().add(new int[] { (int) Math.round(parser.pdfFontSpaceCharWidth(glyph.getValue())) });
            // A new bfchar block opens every 100 glyphs, sized by the glyphs left with a cap of
            // 100. For example, 230 glyphs give blocks of 100, 100 and 30.
            if (count % 100 == 0) {
                map.append(count > 0 ? "endbfchar\n" : "").append(Math.min(100, glyphsUsed.size() - count))
                        .append(" beginbfchar\n");
            }
            // Each entry is a glyph id and a UTF-16 unit, both as four hex digits, for example
            // <0024> <0041>.
            map.append(String.format("<%04X> <%04X>\n", glyph.getKey(), (int) glyph.getValue()));
            count++;
        }
        // A block is closed only if one was opened, so no glyphs yields a CMap with no bfchar
        // section.
        map.append(count > 0 ? "endbfchar\n" : "")
                .append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
        // US_ASCII suffices because the CMap text holds only ASCII.
        toUnicode.setData(map.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
