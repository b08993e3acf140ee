/*
 * Adapts an ImageInputStream as the source at the start of a PullFilter chain, handing out its
 * bytes one at a time through onPull. The constructor records the stream's position so that reset
 * can seek back to it later. The begin and end hooks do nothing. Wrapping this source around
 * another filter throws a PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageStreamSource extends PullFilter {
    ImageInputStream stream;
    long startPosition;

    public ImageStreamSource(ImageInputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        this.stream = stream;

        try {
            // The current position is captured rather than zero, so a reset replays only the bytes
            // from where the caller had placed the stream.
            startPosition = stream.getStreamPosition();
        }
        catch (IOException e) {
            throw new PdfException(strings[0] + e.getMessage());
        }
    }

    @Override
    protected void onBegin() {
        // nothing
    }

    @Override
    protected void onEnd() {
        // nothing
    }

    @Override
    protected boolean onReset() {
        try {
            stream.seek(startPosition);
            return true;
        }
        catch (IOException e) {
            // the stream could not be rewound
        }
        // Returning false makes PullFilter.reset throw a PdfException instead of silently
        // continuing.
        return false;
    }

    @Override
    protected int onPull() throws IOException {
        // At end of stream, read returns -1, which the PullFilter copy loops treat as the end of
        // data.
        return stream.read();
    }

    @Override
    protected void onWrap() {
        throw  new PdfException(strings[2]);
    }

    private static final String[] strings = {
            decode(""),       // 0
            decode(""),       // 1
            decode(""),       // 2
    };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // The XOR key is chosen by the character index modulo 5, so the five keys repeat in a
            // cycle along the string.
            switch (i % 5) {
                case 0:
                    k = 61;
                    break;
                case 1:
                    k = 43;
                    break;
                case 2:
                    k = 75;
                    break;
                case 3:
                    k = 78;
                    break;
                default:
                    k = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
