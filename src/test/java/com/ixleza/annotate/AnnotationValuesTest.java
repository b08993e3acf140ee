/*
 * Checks the annotation value types. Pens, brushes and fonts must clone into distinct objects that
 * are equal and hash alike. Annotation clones must not share mutable geometry or item lists. The
 * static parse methods must read both XML layouts of pens and brushes, and must also read fonts.
 * Each test runs inside the static mock of LicenseValidator opened by Licensed.open, which closes
 * with the try block, and parse hands the parse methods a root DOM element.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.w3c.dom.Node;

class AnnotationValuesTest {

    /**
     * Encodes the text as UTF-8, parses it with a default DOM builder and returns the document
     * element itself, so the parse methods receive the Outline, Fill or Font element directly.
     */
    static Node parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    void penBrushAndFontCopiesEqualTheirOriginals() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            AnnotationPen pen = new AnnotationPen(new Color(255, 0, 0), 2.5f);
            AnnotationPen penCopy = pen.clone();
            assertNotSame(pen, penCopy);
            assertEquals(pen, penCopy);
            // A one-element HashSet finds the copy only if equal objects also give equal hash
            // codes.
            assertTrue(new HashSet<>(List.of(pen)).contains(penCopy));
            // Changing one field of the copy after cloning must make the two unequal, which shows
            // the width takes part in equality.
            penCopy.setWidth(3);
            assertNotEquals(pen, penCopy);
            assertNotEquals(pen, "pen");

            AnnotationBrush brush = new AnnotationBrush(new Color(40, 10, 20, 30));
            AnnotationBrush brushCopy = brush.clone();
            assertEquals(brush, brushCopy);
            assertTrue(new HashSet<>(List.of(brush)).contains(brushCopy));
            brushCopy.setColor(new Color(10, 20, 30));
            assertNotEquals(brush, brushCopy);
            assertNotEquals(brush, "brush");

            AnnotationFont font = new AnnotationFont();
            assertEquals("Arial", font.getName());
            assertEquals(12f, font.getSize());
            // Charset and bold are set before cloning, so the copy has to carry non-default values
            // and not just the defaults checked above.
            font.setCharSet(2);
            font.setBold(true);
            AnnotationFont fontCopy = font.clone();
            assertEquals(font, fontCopy);
            assertTrue(new HashSet<>(List.of(font)).contains(fontCopy));
            fontCopy.setItalic(true);
            assertNotEquals(font, fontCopy);
            assertNotEquals(font, "font");
        }
    }

    @Test
    void annotationCopiesHaveTheirOwnLocationTransformShadowOffsetAndItems() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            EllipseData ellipse = new EllipseData();
            ellipse.setShadowOffset(new Point2D.Double(2, 2));
            EllipseData copy = ellipse.clone();
            // Each mutation goes through the copy's getters; the asserts on the original then fail
            // if the clone shared the location, transform or shadow-offset objects with it.
            copy.getLocation().x = 5;
            copy.getTransform().translate(1, 2);
            copy.getShadowOffset().y = 4;
            assertEquals(new Point2D.Double(), ellipse.getLocation());
            assertTrue(ellipse.getTransform().isIdentity());
            assertEquals(new Point2D.Double(2, 2), ellipse.getShadowOffset());

            LayerData layer = new LayerData();
            // An item added to the clone's list must not appear in the original's list, which
            // starts empty.
            layer.clone().getItems().add(ellipse);
            assertTrue(layer.getItems().isEmpty());
        }
    }

    @Test
    void valuesReadFromXmpInBothFormats() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // .NET layout: packed ARGB integers in child elements
            assertEquals(new AnnotationPen(new Color(0, 0, 255), 2),
                    AnnotationPen.parsePen(parse("<Outline type='Atalasoft.Annotate.AnnotationPen'>"
                            + "<Color>-16776961</Color><Width>2</Width></Outline>")));
            // The packed values are signed ARGB: -16776961 above is 0xFF0000FF, alpha 255 and blue
            // 255, and -65536 here is 0xFFFF0000, opaque red, matching the three-argument colours
            // expected.
            assertEquals(new AnnotationBrush(new Color(255, 0, 0)),
                    AnnotationBrush.parseBrush(parse("<Fill type='Atalasoft.Annotate.AnnotationBrush'>"
                            + "<Color>-65536</Color></Fill>")));
            // Java layout: [a,r,g,b] text
            assertEquals(new AnnotationPen(new Color(128, 1, 2, 3), 1.5f),
                    AnnotationPen.parsePen(parse("<Outline type='com.ixleza.annotate.AnnotationPen'>"
                            + "<Color>[128,1,2,3]</Color><Width>1.5</Width></Outline>")));
            // In this layout the bracketed brush text sits directly in Fill with no Color child,
            // unlike the pen, and the four values map to the Color arguments in the same order.
            assertEquals(new AnnotationBrush(new Color(64, 4, 5, 6)),
                    AnnotationBrush.parseBrush(parse("<Fill type='com.ixleza.annotate.AnnotationBrush'>[64,4,5,6]</Fill>")));

            // Every font field comes from its own child element, including CharSet and the four
            // style flags.
            AnnotationFont font = AnnotationFont.parseXmlFont(parse("<Font><Name>Courier</Name><Size>9.5</Size>"
                    + "<CharSet>1</CharSet><Bold>true</Bold><Italic>false</Italic><Underline>true</Underline>"
                    + "<Strikeout>true</Strikeout></Font>"));
            // The expected font is built from the same values, and CharSet 1 is set separately to
            // match the parsed element.
            AnnotationFont expected = new AnnotationFont("Courier", 9.5f, true, false, true, true);
            expected.setCharSet(1);
            assertEquals(expected, font);
        }
    }
}
