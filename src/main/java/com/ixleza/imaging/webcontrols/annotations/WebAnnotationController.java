/*
 * Renders one annotation into a standalone 32-bit BGRA image whose size follows the controller's
 * scale factor. createAnnotationImage looks up a rendering engine and works on a copy whose brush
 * is rebuilt when a boolean property is set. It may also split the pen outline into a second
 * annotation that is drawn after the first. Properties are read through reflective PropertyInfo
 * lookups keyed by names in the strings table, so each lookup may return null and each use checks
 * for that.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {
    /**
     * Multiplier from annotation bounds to output pixel size; the constructor starts it at 1.0.
     */
    private double scale;

    // Property names looked up by reflection, stored encoded.
    private static final String[] strings = {
            decode("x\016k9"), decode("j\025f;\000R\022d0\035J"), decode(""), decode(""), decode(""),
            decode(""), decode("x\016k9"), decode("n\010n;\007M"), decode("q\022s9\032P\002")
    };

    public WebAnnotationController() {
        scale = 1.0;
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index mod 5, so index 5 reuses
     * the key of index 0; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns a clone; the brush changes only when the brush property exists and the boolean
     * property is present and true.
     */
    private static AnnotationData copyWithTranslucentBrush(AnnotationData annData) {
        AnnotationData copy = annData.clone();
        PropertyInfo brush = PropertyInfo.fromName(annData.getClass(), strings[0]);
        PropertyInfo clipped = PropertyInfo.fromName(annData.getClass(), strings[1]);
        boolean isClipped = false;
        if (clipped != null) {
            isClipped = ((Boolean)clipped.getValue(annData)).booleanValue();
        }

        // isClipped can only be true when clipped was found, so clipped is non-null below. The
        // brush read from the copy gets 128 as its first Color argument with the original R, G and
        // B; then the boolean is cleared and the brush written back.
        if (brush != null && isClipped) {
            AnnotationBrush brushValue = (AnnotationBrush)brush.getValue(copy);
            Color c = brushValue.getColor();
            brushValue.setColor(new Color(128, c.getR(), c.getG(), c.getB()));
            clipped.setValue(copy, Boolean.valueOf(false));
            brush.setValue(copy, brushValue);
        }
        return copy;
    }

    /**
     * Returns null when there is no pen, the pen's alpha is 0, the annotation has zero width and
     * height, or the shrunken size is not positive. Otherwise it blanks the pen on annData and
     * returns a new instance of the same class. That instance carries the original pen, a
     * transparent fill, and annData's rotation, transform, mirroring, location and copied
     * properties.
     */
    private static AnnotationData splitOutline(AnnotationData annData, float scaleX, float scaleY) {
        try {
            AnnotationData result = null;
            Class type = annData.getClass();
            PropertyInfo penPropertyInfo = PropertyInfo.fromName(type, strings[8]);
            AnnotationPen pen = null;
            if (penPropertyInfo != null) {
                pen = (AnnotationPen)penPropertyInfo.getValue(annData);
            }
            boolean isSinglePoint = annData.getWidth() == 0.0D && annData.getHeight() == 0.0D;
            if (pen == null || pen.getColor().getA() == 0 || isSinglePoint) {
                return result;
            }
            // Shrinks each axis by floor(1/scale). At scaleX 0.5 a width of 100 becomes 98, at 1.0
            // it becomes 99, and at 2.0 floor(0.5) is 0, so it stays 100.
            Point2D.Float fillSize = new Point2D.Float((float)(annData.getWidth() - Math.floor(1.0F / scaleX)), (float)(annData.getHeight() - (float)Math.floor(1.0F / scaleY)));
            if (fillSize.getX() > 0.0D && fillSize.getY() > 0.0D) {
                PropertyInfo fillPropertyInfo = PropertyInfo.fromName(type, strings[6]);
                PropertyInfo outlinePropertyInfo = PropertyInfo.fromName(type, strings[7]);
                PropertyInfo styleProperty = PropertyInfo.fromName(type, strings[5]);
                PropertyInfo fontProperty = PropertyInfo.fromName(type, strings[2]);
                AnnotationPen outlinedPen = pen.clone();
                outlinedPen.setColor(new Color(0, 0, 0, 0));
                // This mutates the annData passed in, so that object no longer draws a visible
                // pen.
                penPropertyInfo.setValue(annData, outlinedPen);
                try {
                    // Requires a public no-argument constructor; any failure becomes
                    // InvalidOperationException with the class name and cause message.
                    result = (AnnotationData)type.getConstructor().newInstance();
                } catch (Throwable e) {
                    throw new InvalidOperationException((new StringBuilder()).append(strings[3]).append(type.getName()).append(strings[4]).append(e.getMessage()).toString());
                }
                result.setRotation(annData.getRotation());
                result.setTransform(annData.getTransform());
                if (annData.isMirroredHorizontally())
                    result.mirror(MirrorDirection.HORIZONTAL, true);
                if (annData.isMirroredVertically())
                    result.mirror(MirrorDirection.VERTICAL, true);
                if (outlinePropertyInfo != null) {
                    ((Collection)outlinePropertyInfo.getValue(result)).addAll((Collection)outlinePropertyInfo.getValue(annData));
                }
                if (styleProperty != null)
                    styleProperty.setValue(result, styleProperty.getValue(annData));
                if (fontProperty != null)
                    fontProperty.setValue(result, fontProperty.getValue(annData));
                result.setWidth(fillSize.getX());
                result.setHeight(fillSize.getY());
                result.setLocation(annData.getLocation());
                if (fillPropertyInfo != null)
                    fillPropertyInfo.setValue(result, new AnnotationBrush(new Color(0, 0, 0, 0)));
                penPropertyInfo.setValue(result, pen);
            }
            return result;
        } catch (Throwable e) {
            // Checked throwables pass through unchanged; the throw keyword tells the compiler that
            // this path never returns.
            throw rethrowUnchecked(e);
        }
    }

    @AtalaInternal
    public AtalaImage createAnnotationImage(AnnotationData ann) throws IOException {
        // Picks the engine registered for the annotation's runtime class.
        return createAnnotationImage(ann, RenderingEngineRegistrar.getInstance().getRenderingEngine(ann.getClass()));
    }

    protected AtalaImage createAnnotationImage(AnnotationData ann, AnnotationRenderingEngine engine) throws IOException {
        AnnotationData backgroundOutline = null;
        // With scale 1.0 and bounds of 100.4 by 50, the image is 100 by 50 and scaleX is 100/100.4
        // ≈ 0.996, so the rounded canvas is exactly covered.
        Dimension2D size = new Dimension((int)Math.round(scale * ann.getBounds().getWidth()), (int)Math.round(scale * ann.getBounds().getHeight()));
        float scaleX = (float)(size.getWidth() / ann.getBounds().getWidth());
        float scaleY = (float)(size.getHeight() / ann.getBounds().getHeight());
        // Runs after the scale factors are computed, so the 64 by 64 fallback changes only the
        // canvas, not the transform.
        if (size.getWidth() == 0.0D && size.getHeight() == 0.0D)
            size = new Dimension(64, 64);
        ann = copyWithTranslucentBrush(ann);
        backgroundOutline = splitOutline(ann, scaleX, scaleY);
        AtalaImage result = new AtalaImage((int)size.getWidth(), (int)size.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        AffineTransform transform = new AffineTransform();
        transform.scale(scaleX, scaleY);
        // AffineTransform applies the later translate to points first: with bounds x 10 and scaleX
        // 0.5, x 30 becomes 20, then 10.
        transform.translate(-ann.getBounds().getX(), -ann.getBounds().getY());
        BufferedImage img = result.toBufferedImage();
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(img);
        env.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        env.getGraphics().transform(transform);
        engine.renderAnnotation(ann, env);
        // Drawn second so its pen lies over the main annotation.
        if (backgroundOutline != null)
            engine.renderAnnotation(backgroundOutline, env);
        result = AtalaImage.fromBufferedImage(img);
        return result;
    }

    // Rethrows any throwable, including checked exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original throwable propagates as it is.
        throw (T) thrown;
    }
}
