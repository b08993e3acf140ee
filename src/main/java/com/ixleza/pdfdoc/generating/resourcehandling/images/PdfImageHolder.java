package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageDictionary;

/**
 * The image XObject written for an image resource.
 */
public class PdfImageHolder {
    private final ImageDictionary image;

    /**
     * Keeps the given dictionary itself; nothing is copied.
     */
    public PdfImageHolder(ImageDictionary image) {
        this.image = image;
    }

    public final ImageDictionary getImage() {
        return image;
    }
}
