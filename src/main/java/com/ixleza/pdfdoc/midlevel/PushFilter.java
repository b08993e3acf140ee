package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** PushFilter abstract base-class
 */
@AtalaInternal
public abstract class PushFilter {
    private PushFilter next;
    private boolean open = true;

    // wrap another PushFilter onto this one
    public void wrap(PushFilter p) {
        if (next != null) {
            throw new IllegalArgumentException(strings[3]);
        }
        next = p;
    }

    protected final PushFilter getNext() {
        return next;
    }

    /**
     *  Copies data from an <code>ImageInputStream</code> to this PushFilter.
     *  <br>This starts from the current position and reads until the input
     *  stream has no more data.  end() is always called.
     *
     *  @param inStream   The data source
     *  @return           The number of bytes read from the input stream and
     *                    pushed through the PushFilter
     *  @throws IOException   Indicating that there was some sort of error
     */
    public long copy(ImageInputStream inStream) throws IOException {
        byte[] buf = new byte[1024];
        int r, l;
        long copied = 0;
        begin();
        try {
            do {
                r = inStream.read(buf);
                if (r <= 0) {
                    // end of stream, we're done
                    break;
                }
                l = push(buf, 0, r);
                copied += l;
            } while (true);
    
            return copied;
        }
        finally {
          end();
      }      
    }

    /**
     *  Copies data from an <code>ImageInputStream</code> to this PushFilter.
     *
     *  @param inStream   The data source
     *  @param len        the number of bytes to read from the input stream
     *  @return           The number of bytes pushed through the PushFilter,
     *                    including those flushed by end().
     *  @throws IOException   Indicating that there was some sort of error
     */
    public long copy(ImageInputStream inStream, int len) throws IOException {
        byte[] buf = new byte[1024];
        long copied = 0;
        begin();
        while(len > 0) {
            int l = inStream.read(buf, 0, Math.min(buf.length, len));
            if(l <= 0) {
                throw new IOException(strings[2]);
            }
            len -= l;
            copied += push(buf, 0, l);
        }
        return copied + end();
    }

    public final int push(byte[] buf, int pos, int len) throws IOException {
        if (!open) {
            throw new PdfException(strings[0]);
        }
        return onPush(buf, pos, len);
    }

    public final int push(byte[] buf) throws IOException {
        return push(buf, 0, buf.length);
    }

    protected abstract int onPush(byte[] buf, int pos, int len)
                throws IOException;

    public final void begin() {
        if (!open) {
            throw new PdfException(strings[1]);
        }
        onBegin();
        if (next != null) {
            next.begin();
        }
    }

    protected abstract void onBegin();

    /**
     *  Closes the filter.  In the event filters are wrapped, the filter is
     *  shut down, then the next filter is shut down.
     *
     *  @return       The number of bytes written down the filter chain by the
     *                end() call.
     *
     */
    public final long end() {
        long flushed = 0;
        flushed += onEnd();
        open = false;

        if (next != null) {
            flushed += next.end();
        }
        return flushed;
    }

    protected abstract long onEnd();

    public final void reset() {
        // if we're open, don't let us do a reset!
        if (open) {
            return;
        }
        boolean res = onReset();
        if (res) {
            open = true;
        }
        if (next != null) {
            next.reset();
        }
    }

    protected abstract boolean onReset();

    private static final String[] strings = {
            decode(""),    // 0
            decode(""),    // 1
            decode(""),    // 2
            decode(""),    // 3
    };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 8;
                    break;
                case 1:
                    k = 53;
                    break;
                case 2:
                    k = 12;
                    break;
                case 3:
                    k = 53;
                    break;
                default:
                    k = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}
