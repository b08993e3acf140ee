/*
 * Parses two installed TrueType fonts both with the parser under test and with the fontbox reader,
 * then compares name records, header bounds, glyph count, horizontal metric count, and each sample
 * character's glyph id and advance width. The same stream goes first to TrueTypeFont for names,
 * table directory and glyph locations, then to TrueTypeFontParser for metrics and character
 * mapping. A second test patches the font bytes in memory so that mapping must stop at the last
 * character the OS/2 table declares.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.junit.jupiter.api.Test;

// checked against PDFBox's own TrueType reader, on the DejaVu fonts Debian ships (fonts-dejavu-core)
class TrueTypeFontParserTest {

    static final String SANS = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @Test
    void parsesNamesMetricsMappingAndWidths() throws IOException {
        // Each path is read twice: fontbox gives the expected values, and an ImageInputStream over
        // the same file feeds the code under test.
        for (String path : new String[] {SANS, "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf"}) {
            org.apache.fontbox.ttf.TrueTypeFont other = new TTFParser().parse(new RandomAccessReadBufferedFile(path));
            CmapLookup cmap = other.getUnicodeCmapLookup();
            try (ImageInputStream in = new FileImageInputStream(new File(path))) {
                TrueTypeFont font = new TrueTypeFont();
                assertTrue(font.parse(in));
                assertEquals(other.getNaming().getFontFamily(), font.getFontFamily().value);
                assertEquals(other.getNaming().getFontSubFamily(), font.getFontSubfamily().value);
                // Name id 4 is the full font name, here the record for platform 3, encoding 1 and
                // language 0x409, which the TrueType name table defines as Windows Unicode US
                // English.
                assertEquals(other.getNaming().getName(4, 3, 1, 0x409), font.getFontFullName().value);
                assertEquals(other.getName(), font.getFontPostScriptNameRecord().value);

                TrueTypeFontParser parser = new TrueTypeFontParser(in);
                FontHeaderTable head = parser.getHead();
                assertEquals(other.getUnitsPerEm(), head.unitsPerEm);
                assertArrayEquals(new short[] {other.getHeader().getXMin(), other.getHeader().getYMin(),
                        other.getHeader().getXMax(), other.getHeader().getYMax()},
                        new short[] {head.xMin, head.yMin, head.xMax, head.yMax});
                assertEquals(other.getNumberOfGlyphs(), parser.getMaxp().numGlyphs);
                assertEquals(other.getHorizontalHeader().getNumberOfHMetrics(), parser.getHmtx().hMetrics.length);
                // The sample covers ASCII letters, a space, and characters beyond Latin-1, so the
                // cmap lookup is tested outside single-byte codes.
                for (char ch : "A w\u20ac\u0436\u05d0".toCharArray()) {
                    int glyph = cmap.getGlyphId(ch);
                    assertEquals(glyph, parser.mapToGlyphId(ch));
                    assertEquals(other.getAdvanceWidth(glyph), parser.charWidth(ch));
                    // PDF glyph space is 1000 units per em, so an advance of 1024 in a 2048-unit
                    // em is expected as 500.0.
                    assertEquals(other.getAdvanceWidth(glyph) * 1000.0 / head.unitsPerEm, parser.pdfFontSpaceCharWidth(ch));
                }
                assertTrue(parser.isTrueType());
                assertFalse(parser.isPostScript());

                // The loca offsets locate glyph A's bytes inside the glyf table, and fromStream
                // then decodes them as the glyph with that id.
                TTGlyphLocations locations = font.getGlyphLocations(in);
                int a = parser.mapToGlyphId('A');
                TTGlyphData glyph = TTGlyphData.fromStream(a,
                        TTGlyphData.getGlyphDataStream(in, font.getTableDirectory("glyf"), locations, a));
                assertTrue(glyph instanceof TTGlyphDataSimple);
                // The test expects A to rest on the baseline with a box of positive width and
                // height.
                assertEquals(0, glyph.yMin);
                assertTrue(glyph.xMax > glyph.xMin && glyph.yMax > 0);
            }
        }
    }

    @Test
    void mapsTheLastCharacterTheFontDeclares() throws IOException {
        // The whole file is kept in memory so that single bytes can be changed before parsing
        // again.
        byte[] data = Files.readAllBytes(Path.of(SANS));
        TrueTypeFont font = new TrueTypeFont();
        font.parse(new ByteArrayImageInputStream(data));
        // Bytes 66 and 67 of the OS/2 table hold usLastCharIndex as a big-endian 16-bit value;
        // writing 0 and 'A' sets it to 0x0041.
        int os2 = font.getTableDirectory("OS/2").offset;
        data[os2 + 66] = 0;
        data[os2 + 67] = 'A';
        // A new stream over the patched array is needed, because the first parse only served to
        // find the OS/2 offset.
        TrueTypeFontParser parser = new TrueTypeFontParser(new ByteArrayImageInputStream(data));
        assertTrue(parser.mapToGlyphId('A') > 0);
        // 'B' is 0x0042, one past the declared last character, so it maps to glyph 0 although the
        // font has a glyph for it.
        assertEquals(0, parser.mapToGlyphId('B'));
        // a record whose array field the data ends in is not read
        assertFalse(StreamFieldReader.readType(new ByteArrayImageInputStream(new byte[2]), new TableDirectory(), "tag"));
    }
}
