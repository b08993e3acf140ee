/*
 * Checks where JavaFxFormRenderer places a field's JavaFX node over a page described by
 * PdfPageData. The preferred size comes from the field's rectangle, the node is translated to its
 * corner, and its first transform flips the y axis. Rotation is set with setPageValues, and on a
 * cropped page positions are relative to the crop box. Changes made off the FX thread are queued,
 * so the test waits with Fx.flush().
 */
package org.jpedal.objects.acroforms.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jpedal.Fx;
import org.jpedal.Printed;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormObject;
import org.junit.jupiter.api.Test;

class JavaFxFormRendererTest {

    /**
     * Size and offset are compared as exact doubles, and the first transform must have myy of -1,
     * a vertical flip.
     */
    private static void assertPlaced(final Region region, final double w, final double h, final double x, final double y) {
        assertEquals(w, region.getPrefWidth());
        assertEquals(h, region.getPrefHeight());
        assertEquals(x, region.getTranslateX());
        assertEquals(y, region.getTranslateY());
        assertEquals(-1, region.getTransforms().get(0).getMyy());
    }

    @Test
    void placesNamedFieldsOverThePage() throws Exception {
        Fx.start();
        // A letter page is 612 by 792 points.
        try (PDDocument document = Printed.document(PDRectangle.LETTER)) {
            final JavaFxFormRenderer renderer = new JavaFxFormRenderer();
            final Pane pane = new Pane();
            renderer.setContainer(pane);
            renderer.setPageData(new PdfPageData(document), 1);
            final FormObject field = new FormObject();
            field.put(36, "field1");
            // The rectangle runs from 100,700 to 250,720. Unrotated, this gives 150 by 20, placed
            // at x 100 and y 720, its top edge.
            field.put(573911876, new float[]{100, 700, 250, 720});
            field.setPageNumber(1);
            // The id checked below is built from the name stored above and this group name.
            field.setGroupName("On");
            final Region region = new Region();
            field.setComponent(region);
            renderer.storeRawData(field);
            // A second node after region lets the test see that region is moved to the end by
            // refreshAll.
            pane.getChildren().addAll(region, new Region());

            renderer.drawField(field, region);
            assertEquals("field1-(On)", region.getId());
            assertPlaced(region, 150, 20, 100, 720);

            //from another thread than the FX thread, the changes are queued on it
            renderer.setPageValues(90, 0, 0);
            renderer.positionField(field, region);
            renderer.refreshAll(2, 90, 0);
            // Waits until the queued updates have run before the node is read.
            Fx.flush();
            assertPlaced(region, 20, 150, 700, 512);
            assertEquals(region, pane.getChildren().get(1));

            // clearPanel empties the container, again only once the FX thread has run it.
            renderer.clearPanel();
            Fx.flush();
            assertTrue(pane.getChildren().isEmpty());
        }
    }

    @Test
    void placesFieldsOnACroppedPageWithinItsBox() throws Exception {
        Fx.start();
        try (PDDocument document = Printed.document(PDRectangle.LETTER)) {
            // The crop box starts at 50,50 and is 512 by 692 points. No container is set here, and
            // drawField still works.
            document.getPage(0).setCropBox(new PDRectangle(50, 50, 512, 692));
            final JavaFxFormRenderer renderer = new JavaFxFormRenderer();
            renderer.setPageData(new PdfPageData(document), 1);
            final FormObject field = new FormObject();
            field.put(573911876, new float[]{100, 700, 250, 720});
            field.setPageNumber(1);
            final Region region = new Region();
            renderer.drawField(field, region);
            // Offsets are taken from the crop box: x is 100 - 50 = 50 and y is 720 - 50 = 670.
            assertPlaced(region, 150, 20, 50, 670);
            renderer.setPageValues(270, 0, 0);
            renderer.drawField(field, region);
            // At 270 degrees, x is (50 + 692) - 720 = 22 and y is 250 - 50 = 200, with width and
            // height swapped.
            assertPlaced(region, 20, 150, 22, 200);
        }
    }
}
