package com.ixleza.annotate;

import com.ixleza.imaging.AtalaImage;

/**
 * Class {@link AnnotationImage} holds the image of an {@link EmbeddedImageData}.
 */
public class AnnotationImage {

    private final AtalaImage image;

    /**
     * The image reference is fixed at construction, and there is no setter.
     */
    public AnnotationImage(AtalaImage image) {
        this.image = image;
    }

    public AtalaImage getImage() {
        return image;
    }
}
