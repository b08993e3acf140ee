/*
 * Keeps written bytes in a growing array so they can be sought, overwritten and read back.
 * streamPos is the one cursor for both reads and writes. size marks the end of the furthest write,
 * and it bounds reads, length and toArray.
 */
package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * A seekable image output stream that keeps its bytes in memory and can be read back.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {

    private byte[] data = new byte[256];
    private int size;

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        if (streamPos >= size)
            return -1;
        return data[(int) streamPos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (len == 0)
            return 0;
        if (streamPos >= size)
            return -1;
        int count = (int) Math.min(len, size - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, count);
        streamPos += count;
        return count;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkClosed();
        // Completes any partly written byte from bit writes before these bytes are placed.
        flushBits();
        int end = (int) streamPos + len;
        if (end > data.length)
            data = Arrays.copyOf(data, Math.max(end, data.length * 2));
        System.arraycopy(b, off, data, (int) streamPos, len);
        streamPos = end;
        // A write after seeking back overwrites and never shrinks size.
        size = Math.max(size, end);
    }

    /** The bytes written. */
    public byte[] toArray() {
        return Arrays.copyOf(data, size);
    }

    @Override
    public long length() {
        return size;
    }
}
