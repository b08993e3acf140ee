/*
 * Draws annotations onto an in-memory image through the registered rendering engines, then checks
 * the resulting pixels and surface type. render looks up an engine by the data's runtime class
 * from the RenderingEngineRegistrar singleton and passes it the shared
 * BufferedImageRenderEnvironment, so successive calls draw onto the same surface. Embedded images
 * can change the environment's surface type, which the tests read back through
 * getRenderColorSpace.
 */
package com.ixleza.annotate.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class RenderingEngineTest {

    static final Color RED = new Color(255, 0, 0);
    static final Color BLUE = new Color(0, 0, 255);
    static final Color GREEN = new Color(0, 255, 0);

    /**
     * Lookup is keyed by the runtime class of data; the cast only satisfies renderAnnotation's
     * parameter type.
     */
    static void render(Object data, RenderEnvironment env) throws Exception {
        RenderingEngineRegistrar.getInstance().getRenderingEngine(data.getClass())
                .renderAnnotation((com.ixleza.annotate.AnnotationData) data, env);
    }

    @Test
    void ellipseFreehandAndEmbeddedImageAreDrawnOnABufferedImage() throws Exception {
        // A white background makes every undrawn pixel read back as 0xFFFFFFFF.
        BufferedImage img = new BufferedImage(120, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 100);
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(img);
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The ellipse's bounds run from x 10 to 70 and y 10 to 50, centred on (40,30). Its
            // grey shadow is the same shape shifted by (6,6), so it reaches down to y 56.
            EllipseData ellipse = new EllipseData();
            ellipse.setLocation(new Point2D.Double(10, 10));
            ellipse.setWidth(60);
            ellipse.setHeight(40);
            ellipse.setFill(new AnnotationBrush(RED));
            ellipse.setOutline(new AnnotationPen(BLUE, 3));
            ellipse.setShadow(new AnnotationBrush(new Color(128, 128, 128)));
            ellipse.setShadowOffset(new Point2D.Double(6, 6));
            render(ellipse, env);

            // The three points form a V whose first segment runs from (80,90) to (100,60) and
            // passes through (90,75).
            FreehandData freehand = new FreehandData();
            freehand.getPoints().addAll(List.of(new Point2D.Double(80, 90), new Point2D.Double(100, 60),
                    new Point2D.Double(115, 90)));
            freehand.setOutline(new AnnotationPen(GREEN, 3));
            render(freehand, env);
            // After the ellipse and the freehand line, the surface still has its original
            // TYPE_INT_RGB.
            assertEquals(BufferedImage.TYPE_INT_RGB, env.getRenderColorSpace());

            BufferedImage square = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            Graphics2D sg = square.createGraphics();
            sg.setColor(java.awt.Color.MAGENTA);
            sg.fillRect(0, 0, 10, 10);
            // A 10×10 magenta square placed at (100,5) covers x 100 to 110 and y 5 to 15.
            EmbeddedImageData embedded = new EmbeddedImageData();
            embedded.setImage(new AnnotationImage(AtalaImage.fromBufferedImage(square)));
            embedded.setLocation(new Point2D.Double(100, 5));
            render(embedded, env);
        }
        // a 24-bit image widens the surface to 4-byte ABGR, keeping what was drawn
        assertEquals(BufferedImage.TYPE_4BYTE_ABGR, env.getRenderColorSpace());
        // Pixels are read from env.getImage() rather than img. A BufferedImage cannot change type,
        // so after widening the environment holds a different image.
        BufferedImage out = env.getImage();
        // (40,30) is the centre. (40,10) lies on the top edge under the 3-pixel blue pen. (12,12)
        // is a bounding-box corner outside the curve. (40,52) is below the ellipse's bottom at 50
        // but inside the shadow, which ends at 56.
        assertEquals(0xFFFF0000, out.getRGB(40, 30));      // fill
        assertEquals(0xFF0000FF, out.getRGB(40, 10));      // outline
        assertEquals(0xFFFFFFFF, out.getRGB(12, 12));      // outside the ellipse
        assertEquals(0xFF808080, out.getRGB(40, 52));      // shadow below it
        // (90,75) is the midpoint of the first segment; (100,80) lies inside the V.
        assertEquals(0xFF00FF00, out.getRGB(90, 75));      // freehand line
        assertEquals(0xFFFFFFFF, out.getRGB(100, 80));     // its clear fill
        // (105,10) falls inside the magenta square and (115,20) outside it.
        assertEquals(0xFFFF00FF, out.getRGB(105, 10));     // embedded image
        assertEquals(0xFFFFFFFF, out.getRGB(115, 20));
    }

    @Test
    void embeddedImageWidensTheSurfaceByItsPixelFormat() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // Starting from a 1-bit surface, each embedded format widens it in turn: 8-bit
            // grayscale gives TYPE_BYTE_GRAY, then 8-bit indexed gives TYPE_3BYTE_BGR.
            BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(
                    new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY));
            EmbeddedImageData embedded = new EmbeddedImageData();
            embedded.setImage(new AnnotationImage(new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_GRAYSCALE)));
            render(embedded, env);
            assertEquals(BufferedImage.TYPE_BYTE_GRAY, env.getRenderColorSpace());
            embedded.setImage(new AnnotationImage(new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_INDEXED)));
            render(embedded, env);
            assertEquals(BufferedImage.TYPE_3BYTE_BGR, env.getRenderColorSpace());
        }
    }
}
