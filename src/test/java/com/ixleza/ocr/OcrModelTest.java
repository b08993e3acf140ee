/*
 * Tests the OCR model classes. OcrDocument is checked for its info fields, its metadata map and
 * its text. OcrGlyphCollection must fire events for each change and copy into arrays, and
 * OcrEngineCollection must copy and remove. OcrGlyph must take its data from its accessor and
 * resolve fonts through a mapper and builder. The resource base path is checked last.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class OcrModelTest {

    static OcrGlyph glyph(String text) {
        // Each helper glyph uses DejaVu Sans at 10 with no styles, an empty rectangle and baseline
        // 0.
        return new OcrGlyph(new BasicOcrGlyphAccessor(text, "DejaVu Sans", EnumSet.noneOf(FontStyle.class), 10f),
                new Rectangle(), 0);
    }

    @Test
    void documentHoldsInfoMetadataPagesAndText() {
        OcrDocument doc = new OcrDocument();
        // A new document already has a creation date, and with no pages its text is empty.
        assertNotNull(doc.getCreationDate());
        assertEquals("", doc.getTextString(true));
        doc.setTitle("title");
        doc.setSubject("subject");
        doc.setAuthor("author");
        doc.setCreator("creator");
        doc.setProducer("producer");
        doc.setKeywords("keywords");
        DateTime created = new DateTime(2020, 1, 2, 3, 4, 5, 0);
        doc.setCreationDate(created);
        assertEquals(List.of("title", "subject", "author", "creator", "producer", "keywords"), List.of(doc.getTitle(),
                doc.getSubject(), doc.getAuthor(), doc.getCreator(), doc.getProducer(), doc.getKeywords()));
        assertEquals(created, doc.getCreationDate());
        // The title set through the setter is the one found in the metadata map under
        // DOCUMENT_INFO and TITLE.
        assertEquals("title", doc.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO).get(OcrDocumentInfoKey.TITLE));
        // A null title is accepted and read back as null.
        doc.setTitle(null);
        assertNull(doc.getTitle());

        // Each character becomes one glyph, including the space, and each string becomes one page.
        for (String text : new String[] {"a b", "c"}) {
            OcrPage page = new OcrPage();
            for (char c : text.toCharArray())
                page.getGlyphs().add(glyph(String.valueOf(c)));
            doc.getPages().add(page);
        }
        // Pages are joined with no separator. With false the space glyph is left out, giving
        // "abc".
        assertEquals("a bc", doc.getTextString(true));
        assertEquals("abc", doc.getTextString(false));
    }

    @Test
    void glyphCollectionNotifiesItsListeners() {
        OcrGlyphCollection glyphs = new OcrGlyphCollection();
        List<OcrPageElementEvent> events = new ArrayList<>();
        OcrPageElementEventListener listener = events::add;
        glyphs.addOcrPageElementEventListener(listener);
        OcrGlyph a = glyph("a"), b = glyph("b"), c = glyph("c");
        // The events come out in this order. Adding a and b gives INSERT 0 and INSERT 1. The set
        // gives SET 1 with b as the old value and c as the new one. Removing b, which is no longer
        // present, fires nothing. Removing a gives REMOVE 0, and clear gives CLEAR 0.
        glyphs.add(a);
        glyphs.add(b);
        glyphs.set(1, c);
        glyphs.remove(b);
        glyphs.remove(a);
        glyphs.clear();
        // addAll fires one INSERT per element. removeAll drops b at index 1, and retainAll then
        // drops a at index 0.
        glyphs.addAll(List.of(a, b, c));
        glyphs.removeAll(List.of(b));
        glyphs.retainAll(List.of(c));
        glyphs.clear();
        glyphs.removeOcrPageElementEventListener(listener);
        // The listener was removed before this add, so it records nothing.
        glyphs.add(a);
        OcrGlyph[] into = new OcrGlyph[2];
        // Copying starts at index 1 of the target, so slot 0 stays null.
        glyphs.copyTo(into, 1);
        assertArrayEquals(new OcrGlyph[] {null, a}, into);
        assertEquals(List.of("INSERT 0", "INSERT 1", "SET 1", "REMOVE 0", "CLEAR 0",
                "INSERT 0", "INSERT 1", "INSERT 2", "REMOVE 1", "REMOVE 0", "CLEAR 0"),
                events.stream().map(e -> e.getAction() + " " + e.getIndex()).toList());
        // Event 2 is the SET, and it carries both the replaced glyph and the new one.
        assertSame(b, events.get(2).getOldValue());
        assertSame(c, events.get(2).getNewValue());
        assertSame(a, events.get(3).getOldValue());
        // The event source is the collection itself.
        assertSame(glyphs, events.get(0).getSource());

        OcrEngineCollection engines = new OcrEngineCollection();
        OcrEngine first = new OcrEngine() {}, second = new OcrEngine() {};
        engines.add(first);
        engines.add(second);
        OcrEngine[] copy = new OcrEngine[2];
        engines.copyTo(copy, 0);
        assertArrayEquals(new OcrEngine[] {first, second}, copy);
        OcrEngine[] shifted = new OcrEngine[3];
        // With offset 1 the engines fill slots 1 and 2 and leave slot 0 null.
        engines.copyTo(shifted, 1);
        assertArrayEquals(new OcrEngine[] {null, first, second}, shifted);
        engines.remove(first);
        // Removing the first engine moves the second to index 0.
        assertSame(second, engines.get(0));
    }

    @Test
    void glyphGivesItsAccessorsData() {
        Color red = new Color(255, 0, 0);
        // The text is a surrogate pair, and the glyph reports it as the single code point 0x1d400.
        BasicOcrGlyphAccessor accessor = new BasicOcrGlyphAccessor("\ud835\udc00", "DejaVu Serif",
                EnumSet.of(FontStyle.BOLD), 12f, red, 0.75);
        OcrGlyph glyph = new OcrGlyph(accessor, new Rectangle(1, 2, 3, 4), 5, red);
        // Creating the glyph links it back into the accessor.
        assertSame(glyph, accessor.getGlyph());
        assertEquals("\ud835\udc00", glyph.getText());
        assertEquals(0x1d400, glyph.getCodepoint());
        assertEquals(new Rectangle(1, 2, 3, 4), glyph.getBounds());
        assertEquals(5, glyph.getBaseline());
        assertEquals(red, glyph.getColor());
        // With no kind given, the glyph reports MACHINE_PRINT.
        assertEquals(OcrTextKind.MACHINE_PRINT, glyph.getTextKind());
        assertEquals(0.75, glyph.getConfidence());
        glyph.setConfidence(0.5);
        assertEquals(0.5, glyph.getConfidence());
        // resetConfidence drops the value set on the glyph and returns to the accessor's 0.75.
        glyph.resetConfidence();
        assertEquals(0.75, glyph.getConfidence());
        glyph.getAlternates().add(glyph("B"));
        assertEquals("B", glyph.getAlternates().get(0).getText());

        BasicFontMapper mapper = new BasicFontMapper();
        Dpi dpi = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
        // With BasicFontMapper, the name and styles are the accessor's own.
        assertEquals("DejaVu Serif", glyph.getFontName(mapper));
        assertEquals(EnumSet.of(FontStyle.BOLD), glyph.getFontStyle(mapper));
        // The size stays 12 at 300 dpi.
        assertEquals(12f, glyph.getFontSize(dpi));
        // The builder resolves DejaVu Serif bold to this font file path, so the test depends on
        // that file being present.
        assertEquals("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf",
                glyph.getFont(dpi, mapper, new BasicFontBuilder()).getPath());
    }

    @Test
    void resourcesLieInTheOcrResourceFolder() {
        // The base resource paths are the single folder OcrResources.
        assertEquals(List.of("OcrResources"), GenericOcrResourceLoader.getBaseResourcePaths());
    }
}
