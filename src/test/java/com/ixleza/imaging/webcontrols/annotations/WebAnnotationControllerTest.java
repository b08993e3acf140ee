/*
 * createAnnotationImage renders one annotation into a new 32-bit BGRA image the size of the
 * annotation, with the annotation's location as the image origin. The first test shows a
 * translucent fill, an opaque outline and clear pixels outside the shape, and that the annotation
 * passed in keeps its colours and flags. The second shows a freehand line whose points are shifted
 * by its location.
 */
package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class WebAnnotationControllerTest {

    @Test
    void translucentEllipseAwayFromTheOriginRendersToA32BitImage() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            EllipseData ellipse = new EllipseData();
            ellipse.setLocation(new Point2D.Double(30, 40));
            ellipse.setWidth(50);
            ellipse.setHeight(30);
            ellipse.setFill(new AnnotationBrush(new Color(255, 0, 0)));
            ellipse.setOutline(new AnnotationPen(new Color(0, 0, 255), 4));
            ellipse.setTranslucent(true);

            // The ellipse sits at (30, 40), but the image is only 50 by 30, so drawing is relative
            // to the location.
            AtalaImage image = new WebAnnotationController().createAnnotationImage(ellipse);
            assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
            assertEquals(50, image.getWidth());
            assertEquals(30, image.getHeight());
            BufferedImage out = image.toBufferedImage();
            // At the centre (25, 15) the opaque red fill comes out with alpha 0x80 because the
            // translucent flag is set.
            assertEquals(0x80FF0000, out.getRGB(25, 15));          // translucent fill
            // The 4-wide outline covers the top edge at y = 1 and stays fully opaque.
            assertEquals(0xFF0000FF, out.getRGB(25, 1));          // outline, drawn in a second pass
            assertEquals(0, out.getRGB(0, 0) >>> 24);              // outside: clear
            // the annotation handed in is left as it was
            assertEquals(255, ellipse.getFill().getColor().getA());
            assertTrue(ellipse.getTranslucent());
        }
    }

    @Test
    void freehandOutlineKeepsItsPointsInTheSecondPass() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            FreehandData freehand = new FreehandData();
            freehand.getPoints().addAll(List.of(new Point2D.Double(100, 100), new Point2D.Double(140, 140)));
            freehand.setLocation(new Point2D.Double(100, 100));
            freehand.setWidth(40);
            freehand.setHeight(40);
            freehand.setOutline(new AnnotationPen(new Color(0, 255, 0), 3));

            BufferedImage out = new WebAnnotationController().createAnnotationImage(freehand).toBufferedImage();
            // The points run from (100, 100) to (140, 140), so once the location is subtracted
            // they form a diagonal from (0, 0) to (40, 40), and (20, 20) lies on the 3-wide green
            // line.
            assertEquals(0xFF00FF00, out.getRGB(20, 20));
            // (30, 5) lies well away from the diagonal and stays transparent.
            assertEquals(0, out.getRGB(30, 5) >>> 24);
        }
    }
}
