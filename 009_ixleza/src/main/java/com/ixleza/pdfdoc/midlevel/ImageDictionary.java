package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The dictionary of an image XObject: size, sample depth and colour space.
 */
@AtalaInternal
public class ImageDictionary extends MLImage {
    private int width;
    private int height;
    private int bitsPerComponent;
    private ColorSpaceType colorSpace = ColorSpaceType.NONE;
    private Object colorSpaceArray;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    /** A device colour space, or NONE when the colour space is an array. */
    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    public final Object getColorSpaceArray() {
        return colorSpaceArray;
    }
}
