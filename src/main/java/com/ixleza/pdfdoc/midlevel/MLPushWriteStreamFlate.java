package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Deflates the bytes pushed to it (zlib, as /FlateDecode reads them) on to the next filter.
 */
@AtalaInternal
public class MLPushWriteStreamFlate extends PushFilter {
    private final Deflater deflater = new Deflater();
    private final byte[] out = new byte[4096];

    @Override
    protected int onPush(byte[] buf, int pos, int len) throws IOException {
        // Deflater keeps a reference to buf, so the loop drains it before returning and the caller
        // may then reuse buf.
        deflater.setInput(buf, pos, len);
        while (!deflater.needsInput()) {
            pushDeflated();
        }
        return len;
    }

    // pushes what the deflater gives out now; returns its length
    private int pushDeflated() throws IOException {
        // May be 0 while the deflater holds data back.
        int length = deflater.deflate(out);
        if (length > 0) {
            getNext().push(out, 0, length);
        }
        return length;
    }

    @Override
    protected void onBegin() {
        // Reset so the deflater can take a new stream after an earlier one finished.
        deflater.reset();
    }

    @Override
    protected long onEnd() {
        long flushed = 0;
        // finish, then the loop until finished, gives out the held data and the zlib trailer.
        deflater.finish();
        try {
            while (!deflater.finished()) {
                flushed += pushDeflated();
            }
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
        // Counts only the bytes given out at the end, not those pushed during onPush.
        return flushed;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
