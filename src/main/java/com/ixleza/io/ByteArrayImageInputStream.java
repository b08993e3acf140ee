/*
 * Reads bytes from an array held in memory. ImageInputStreamImpl keeps the position and bit
 * offset, and they index the array directly, so seeking needs no extra code. The length is the
 * array's length.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A seekable image input stream over a byte array.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {

    private final byte[] data;

    public ByteArrayImageInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        if (streamPos >= data.length)
            return -1;
        // Masked to 0..255 so that a byte 0xff is not taken as the end marker -1.
        return data[(int) streamPos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (len == 0)
            return 0;
        if (streamPos >= data.length)
            return -1;
        // Capped by the bytes left; for example, 10 bytes at position 8 with len 5 copies 2.
        int count = (int) Math.min(len, data.length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, count);
        streamPos += count;
        return count;
    }

    @Override
    public long length() {
        return data.length;
    }
}
