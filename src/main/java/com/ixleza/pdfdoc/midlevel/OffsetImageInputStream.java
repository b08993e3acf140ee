/*
 * Reads a slice of another image stream as a stream of its own that starts at zero: position p
 * here maps to offset + p in the base, and reading ends at length.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A window of length bytes of another stream, starting at offset, read as a stream of its own.
 */
@AtalaInternal
public class OffsetImageInputStream extends ImageInputStreamImpl {
    private final ImageInputStream base;
    private final long offset;
    private final long length;

    public OffsetImageInputStream(ImageInputStream base, long offset, long length) {
        this.base = base;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        if (streamPos >= length) {
            return -1;
        }
        // The base is sought again before every read, so whatever position it was left at does not
        // shift this window.
        base.seek(offset + streamPos);
        int b = base.read();
        if (b >= 0) {
            streamPos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (streamPos >= length) {
            return -1;
        }
        base.seek(offset + streamPos);
        // The request is cut to what is left of the window: with length 10, streamPos 8 and len 5,
        // at most 2 bytes are read.
        int count = base.read(b, off, (int) Math.min(len, length - streamPos));
        if (count > 0) {
            streamPos += count;
        }
        return count;
    }

    @Override
    public long length() {
        return length;
    }
}
