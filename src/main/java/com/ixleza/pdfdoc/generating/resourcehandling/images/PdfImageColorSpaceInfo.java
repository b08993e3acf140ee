package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.MLFilterType;

import java.util.List;

/**
 * The colour space of an image: a device space, a colour space resource (e.g. an ICC profile) or a palette.
 */
public class PdfImageColorSpaceInfo {
    private final PdfImageColorSpace colorSpace;
    private final String colorSpaceResourceName;
    private final List<PdfColor> palette;

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace) {
        this(colorSpace, null);
    }

    /** @param colorSpaceResourceName the global colour space resource, or null for the device space. */
    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
        this(colorSpace, colorSpaceResourceName, null);
    }

    /** @param palette the colours of a PALETTED image, by index. */
    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName,
            List<PdfColor> palette) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.palette = palette;
    }

    public final PdfImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    public final List<PdfColor> getPalette() {
        return palette;
    }

    /** The colour space of the palette's colours, which are written as RGB. */
    public final ColorSpaceType getUnderlyingPaletteColorSpace() {
        // Always DeviceRGB, whatever the palette entries were built from.
        return ColorSpaceType.DEVICE_RGB;
    }

    /** The number of colour components of a sample. */
    public final int getChannels() {
        // CMYK gives 4 and RGB gives 3. GRAY, PALETTED (one index per sample) and a null space
        // give 1.
        return colorSpace == PdfImageColorSpace.CMYK ? 4 : colorSpace == PdfImageColorSpace.RGB ? 3 : 1;
    }

    /** Whether the last of the filters of an image is JPXDecode. */
    public static boolean isJpxEncoded(List<Object> filters) {
        // The last filter is the one that yields the image data. A null or empty list gives false.
        return filters != null && !filters.isEmpty() && PdfImageCompression.MLFilterTypeFromFilterItem(
                filters.get(filters.size() - 1)) == MLFilterType.JPX_DECODE;
    }
}
