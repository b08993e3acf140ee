package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects the rows of an image pushed to it and, at the end, pushes them encoded as a whole to the next filter.
 */
@AtalaInternal
public abstract class MLPushWriteStreamEncoder extends PushFilter {
    private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
    protected int width;
    protected int height;

    public final void setWidth(int value) {
        width = value;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /** The encoded image of the rows, each row whole bytes. */
    protected abstract byte[] encode(byte[] rows) throws IOException;

    @Override
    protected int onPush(byte[] buf, int pos, int len) {
        // Every byte is buffered and reported as taken; nothing goes on until the end.
        samples.write(buf, pos, len);
        return len;
    }

    @Override
    protected void onBegin() {
        // Clears the rows of a previous image, so the encoder can be used again.
        samples.reset();
    }

    @Override
    protected long onEnd() {
        try {
            // Encoding waits for the end, as the writers need the whole image.
            byte[] encoded = encode(samples.toByteArray());
            return getNext().push(encoded);
        } catch (IOException e) {
            // If this returns, the method reports 0 bytes pushed.
            PdfErrors.exception(e);
        }
        return 0;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
