/*
 * Checks that XML annotation markup is rebuilt into annotation objects, and that a depth-first
 * walk visits a layer tree in order. XmpFormatterFactory looks at the parsed document and returns
 * a deserializer. Markup whose type attributes use System.* names gets a
 * ReflectiveAnnotationDeserializer, and markup typed with Java class names gets a
 * SimpleAnnotationDeserializer. Each test then checks the fields that deserializer sets. Every
 * call that builds or reads annotation objects runs inside the try-with-resources block of
 * Licensed.open(), and the static LicenseValidator mock it returns is closed when the block ends.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.w3c.dom.Node;

class XmpLoadingTest {

    @Test
    void dotImageLayoutLoadsLayersThroughReflection() throws Exception {
        // This markup names System.Drawing and System types. Fill gives its colour as one signed
        // integer: -65536 is 0xFFFF0000, which the test expects as opaque red. Points lists flat
        // x,y pairs, so its six numbers make three points.
        Node root = AnnotationValuesTest.parse("<Layers><LayerData type='Atalasoft.Annotate.LayerData'>"
                + "<Items type='Atalasoft.Annotate.AnnotationDataCollection'>"
                + "<EllipseData assembly='Atalasoft.Annotate'>"
                + "<Location type='System.Drawing.PointF'>10,20</Location>"
                + "<Size type='System.Drawing.SizeF'>40,30</Size>"
                + "<Rotation type='System.Single'>15</Rotation>"
                + "<Translucent type='System.Boolean'>true</Translucent>"
                + "<Fill type='Atalasoft.Annotate.AnnotationBrush'><Color>-65536</Color></Fill>"
                + "<ShadowOffset type='System.Drawing.PointF'>3,4</ShadowOffset>"
                + "<CreationTime type='System.DateTime'>2020-01-02</CreationTime>"
                + "</EllipseData>"
                + "<FreehandData type='Atalasoft.Annotate.FreehandData'>"
                + "<Points type='Atalasoft.Annotate.PointFCollection'><Values>0,0,10,10,20,0</Values></Points>"
                + "</FreehandData></Items></LayerData></Layers>");
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The factory chooses the deserializer from the owning Document rather than from a
            // node, so the root's document is passed in.
            AnnotationDeserializer reader = XmpFormatterFactory.getFormatterForDocument(root.getOwnerDocument());
            assertInstanceOf(ReflectiveAnnotationDeserializer.class, reader);
            List<AnnotationData> layers = new ArrayList<>();
            // parseNodes fills the list it is given; the one LayerData under Layers is expected as
            // that list's only entry.
            reader.parseNodes(layers, root);

            LayerData layer = (LayerData) layers.get(0);
            assertEquals(1, layers.size());
            // Items keep document order, with the ellipse first and the freehand shape second.
            EllipseData ellipse = (EllipseData) layer.getItems().get(0);
            assertEquals(new Point2D.Double(10, 20), ellipse.getLocation());
            // Size 40,30 is read as width 40 and height 30.
            assertEquals(40, ellipse.getWidth());
            assertEquals(30, ellipse.getHeight());
            assertEquals(15, ellipse.getRotation());
            assertTrue(ellipse.getTranslucent());
            assertEquals(new Color(255, 0, 0), ellipse.getFill().getColor());
            assertEquals(new Point2D.Double(3, 4), ellipse.getShadowOffset());
            FreehandData freehand = (FreehandData) layer.getItems().get(1);
            assertEquals(List.of(new Point2D.Double(0, 0), new Point2D.Double(10, 10), new Point2D.Double(20, 0)),
                    freehand.getPoints());
        }
    }

    @Test
    void javaLayoutLoadsLayersFromTypedNodes() throws Exception {
        // In this markup, brush and pen colours are bracketed lists. The expected values show that
        // [255,255,0,0] is red and [255,0,0,255] is blue, so the first entry is alpha, followed by
        // red, green and blue.
        Node root = AnnotationValuesTest.parse("<LayerData type='com.ixleza.annotate.LayerData'>"
                + "<Items type='java.util.ArrayList'>"
                + "<EllipseData type='com.ixleza.annotate.EllipseData'>"
                + "<Location type='java.awt.geom.Point2D$Double'>10,20</Location>"
                + "<Width type='java.lang.Double'>40</Width>"
                + "<Fill type='com.ixleza.annotate.AnnotationBrush'>[255,255,0,0]</Fill>"
                + "<Outline type='com.ixleza.annotate.AnnotationPen'><Color>[255,0,0,255]</Color><Width>2</Width></Outline>"
                + "</EllipseData></Items></LayerData>");
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            AnnotationDeserializer reader = XmpFormatterFactory.getFormatterForDocument(root.getOwnerDocument());
            assertInstanceOf(SimpleAnnotationDeserializer.class, reader);
            // DeserializeNode returns one object for one node, cast here because the root is typed
            // as LayerData.
            LayerData layer = (LayerData) reader.DeserializeNode(root);

            EllipseData ellipse = (EllipseData) layer.getItems().get(0);
            assertEquals(new Point2D.Double(10, 20), ellipse.getLocation());
            assertEquals(40, ellipse.getWidth());
            assertEquals(new Color(255, 0, 0), ellipse.getFill().getColor());
            // The Outline element's Color and Width children make up a single pen: blue, width 2.
            assertEquals(new AnnotationPen(new Color(0, 0, 255), 2), ellipse.getOutline());

            // a node whose type is not annotation data is refused
            Node brush = root.getFirstChild().getFirstChild().getChildNodes().item(2);
            // The node is reached through Items, then EllipseData, then its third child, Fill.
            // This path depends on the markup having no whitespace text nodes between elements.
            // Deserializing that brush node ends in a ClassCastException.
            assertThrows(ClassCastException.class, () -> reader.DeserializeNode(brush));
        }
    }

    @Test
    void depthFirstWalkVisitsEachLayerBeforeItsItems() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            LayerData root = new LayerData();
            LayerData inner = new LayerData();
            EllipseData a = new EllipseData();
            FreehandData b = new FreehandData();
            EllipseData c = new EllipseData();
            inner.getItems().add(b);
            root.getItems().addAll(List.of(a, inner, c));

            // Pre-order: root comes first, then a, then inner followed by its child b, and only
            // then c.
            assertEquals(List.of(root, a, inner, b, c), toList(new DFAnnotationDataIterator(root)));
            // Walking from a leaf yields just that leaf.
            assertEquals(List.of(a), toList(new DFAnnotationDataIterator(a)));
            // A null start is rejected when the iterator is constructed, not when iteration
            // begins.
            assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
        }
    }

    /**
     * Drains any Iterable into a list in the order it yields elements, so walk orders can be
     * compared using List equality.
     */
    private static List<AnnotationData> toList(Iterable<AnnotationData> data) {
        List<AnnotationData> list = new ArrayList<>();
        data.forEach(list::add);
        return list;
    }
}
