/*
 * Holds an image annotation with an optional shadow brush and offset. Its clone copies the shadow
 * and the offset, either of which may be null.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;

/**
 * Class {@link EmbeddedImageData} is an image drawn at the annotation's location,
 * with an optional shadow.
 */
public class EmbeddedImageData extends AnnotationData {

    private AnnotationImage image;
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;

    public AnnotationImage getImage() {
        return image;
    }

    public void setImage(AnnotationImage value) {
        image = value;
    }

    public AnnotationBrush getShadow() {
        return shadow;
    }

    public void setShadow(AnnotationBrush value) {
        shadow = value;
    }

    public Point2D.Double getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(Point2D.Double value) {
        shadowOffset = value;
    }

    @Override
    public EmbeddedImageData clone() {
        // The image field comes across from the shallow copy in AnnotationData.clone, so the copy
        // and the original share one AnnotationImage.
        EmbeddedImageData copy = (EmbeddedImageData) super.clone();
        copy.shadow = shadow == null ? null : shadow.clone();
        copy.shadowOffset = shadowOffset == null ? null : (Point2D.Double) shadowOffset.clone();
        return copy;
    }
}
