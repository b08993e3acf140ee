package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.MLFilterType;

import java.util.List;

/**
 * The colour space of an image.
 */
public class PdfImageColorSpaceInfo {
    private int channels;

    /** The number of colour components of a sample. */
    public final int getChannels() {
        return channels;
    }

    /** Whether the last of the filters of an image is JPXDecode. */
    public static boolean isJpxEncoded(List<Object> filters) {
        return filters != null && !filters.isEmpty() && PdfImageCompression.MLFilterTypeFromFilterItem(
                filters.get(filters.size() - 1)) == MLFilterType.JPX_DECODE;
    }
}
