/*
 * Holds an image XObject's dictionary. Type and Subtype are fixed by overridable getters, and
 * size, depth, colour space and masks are fields behind @PdfProperty getters. The colour space is
 * kept two ways, as a device ColorSpaceType and as an optional array object, and
 * writeCustomProperty writes whichever applies. SMask and Mask hold further ImageDictionary
 * instances.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * The dictionary of an image XObject: size, sample depth and colour space, and the soft mask or mask image.
 */
@AtalaInternal
public class ImageDictionary extends MLImage {
    private int width;
    private int height;
    private int bitsPerComponent;
    /**
     * NONE until a device colour space is set.
     */
    private ColorSpaceType colorSpace = ColorSpaceType.NONE;
    private Object colorSpaceArray;
    private ImageDictionary sMask;
    private ImageDictionary mask;

    @PdfProperty(flags = 8)
    public String getType() {
        return "XObject";
    }

    @PdfProperty(flags = 8)
    public String getSubtype() {
        return "Image";
    }

    @PdfProperty
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    @PdfProperty
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    @PdfProperty
    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    /** A device colour space, or NONE when the colour space is an array. */
    @PdfProperty(flags = 2)
    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(ColorSpaceType value) {
        colorSpace = value;
    }

    public final Object getColorSpaceArray() {
        return colorSpaceArray;
    }

    public final void setColorSpaceArray(Object value) {
        colorSpaceArray = value;
    }

    @PdfProperty(flags = 1)
    public final ImageDictionary getSMask() {
        return sMask;
    }

    public final void setSMask(ImageDictionary value) {
        sMask = value;
    }

    @PdfProperty(flags = 1)
    public final ImageDictionary getMask() {
        return mask;
    }

    public final void setMask(ImageDictionary value) {
        mask = value;
    }

    // the colour space: the array if one is set, else the device colour space
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyDescriptor desc,
            HashMap<String, PdfPropertyHandler> handlers, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // The passed value is not used. The name is written, then the array if one is set, else
        // the ColorSpaceType, so an array wins even when a device space is also set. Every call
        // returns true.
        writeName(name, entry, writer);
        writeObject(colorSpaceArray != null ? colorSpaceArray : colorSpace, entry, writer, null);
        return true;
    }
}
