package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Passes the bytes pushed to it on to the next filter unchanged.
 */
@AtalaInternal
public class MLPushWriteStreamRaw extends PushFilter {
    @Override
    protected int onPush(byte[] buf, int pos, int len) throws IOException {
        // Reports what the next filter took.
        return getNext().push(buf, pos, len);
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected long onEnd() {
        // Nothing is buffered, so there is nothing to flush.
        return 0;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
