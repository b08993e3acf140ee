package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The end of a filter chain: writes the bytes pushed to it to an output stream.
 */
@AtalaInternal
public class MLPushWriteStreamOutput extends MLPushWriteStreamRaw {
    private final ImageOutputStream output;

    public MLPushWriteStreamOutput(ImageOutputStream output) {
        this.output = output;
    }

    @Override
    protected int onPush(byte[] buf, int pos, int len) throws IOException {
        // Every byte is written, so all of len is reported.
        output.write(buf, pos, len);
        // The output is never closed here; its owner reads it after end.
        return len;
    }
}
