/*
 * Caches an MD5 hash of a byte range in a PdfStream's input stream, so two caches can compare
 * their ranges without rereading unchanged data. The input stream, offset and length are captured
 * from streamRef when the cache is built. When a comparison asks for the hash, those values are
 * checked against streamRef again. If the stream object, offset or length has changed, or no hash
 * exists yet, they are captured again and the hash is recomputed.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

class RangeHashCache {
    final PdfStream sourceRef;
    PdfStream streamRef;

    private ImageInputStream inputStream;
    private long offset;
    private int length;
    private byte[] hash;

    public RangeHashCache(final PdfStream source, final PdfStream stream) {
        this.sourceRef = source;
        this.streamRef = stream;
        captureRange();
    }

    private void captureRange() {
        inputStream = PdfStream.getInputStream(streamRef);
        offset = streamRef.getOffset();
        length = streamRef.getLength().getIValue();
    }

    public boolean compareHashes(final RangeHashCache that) {
        return Arrays.equals(this.getHash(), that.getHash());
    }

    private byte[] getHash() {
        if (isStale()) {
            captureRange();
            hash = computeHash();
        }
        return hash;
    }

    /**
     * The input stream is compared by identity, so a different stream object with the same content
     * still counts as stale.
     */
    private boolean isStale() {
        if (hash == null)
            return true;
        if (inputStream != PdfStream.getInputStream(streamRef))
            return true;
        if (length != streamRef.getLength().getIValue())
            return true;
        if (offset != streamRef.getOffset())
            return true;
        return false;
    }

    private byte[] computeHash() {
        long pos = 0;
        try {
            // The position is saved and restored in finally so that hashing does not move the
            // shared stream. If getStreamPosition throws, pos stays 0 and the stream is sought
            // back to 0.
            pos = inputStream.getStreamPosition();
            return PdfStream.calculateMD5Hash(inputStream, offset, length);
        } catch (IOException e) {
            throw new PdfException(errorMessage);
        } finally {
            try {
                inputStream.seek(pos);
            } catch (IOException e) {}
        }
    }

    private static final String errorMessage = "".intern();
}
