package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.io.InputStream;

/**
 * The samples of an image as a PDF image stream holds them: rows of whole bytes without padding, RGB for BGR,
 * C, M, Y, K for the stored K, Y, M, C, and 16-bit samples big-endian.
 */
public class ImageDataStream extends InputStream {
    private final PixelAccessor accessor;
    private final int height;
    private final int group;
    private final byte[] row;
    private int y = -1;
    private int pos;

    public ImageDataStream(AtalaImage image) {
        PixelFormat format = image.getPixelFormat();
        height = image.getHeight();
        // the bytes of a pixel written in the reverse order
        group = format == PixelFormat.PIXEL_24BPP_BGR ? 3 : format == PixelFormat.PIXEL_32BPP_CMYK ? 4
                : format == PixelFormat.PIXEL_48BPP_BGR ? 6
                : format == PixelFormat.PIXEL_16BPP_GRAYSCALE ? 2 : 1;
        // Bytes per row, rounded up to whole bytes: 1 bpp and width 10 give (10 + 7) / 8 = 2.
        row = new byte[(PixelFormatUtilities.bitsPerPixel(format) * image.getWidth() + 7) / 8];
        // Starting at the end of the row makes the first read load row 0.
        pos = row.length;
        accessor = image.getPixelMemory().acquirePixelAccessor();
    }

    @Override
    public int read() {
        if (pos == row.length) {
            // Once past the last row, this and every later call return -1.
            if (++y >= height) {
                return -1;
            }
            byte[] line = accessor.getReadOnlyScanline(y);
            for (int i = 0; i < row.length; i++) {
                // Reverses the bytes within each group. With group 3, bytes 0, 1, 2 take line[2],
                // line[1], line[0]; group 1 copies unchanged. Row lengths of these formats are
                // whole multiples of group.
                row[i] = line[i - i % group + group - 1 - i % group];
            }
            pos = 0;
        }
        return row[pos++] & 0xFF;
    }

    @Override
    public void close() {
        // The accessor acquired in the constructor is released only here.
        accessor.release();
    }
}
