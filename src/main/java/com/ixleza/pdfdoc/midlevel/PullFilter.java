package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** Base-class for filter that pull from an input stream
 */
@AtalaInternal
public abstract class PullFilter {
    private PullFilter prev;
    private boolean open = true;

    public final void wrap(PullFilter p) {
        if (prev != null) {
            throw new IllegalArgumentException(strings[4]);
        }
        prev = p;
        onWrap();
    }

    protected abstract void onWrap();
    
    protected final PullFilter getPrev() {
        return prev;
    }

    public final void begin() {
        if (!open) {
            throw new PdfException(strings[3]);
        }
        onBegin();
        if (prev != null) {
            prev.begin();
        }
    }

    protected abstract void onBegin();

    public final void end() {
        if (!open) {
            throw new PdfException(strings[2]);
        }
        onEnd();
        open = false;
        if (prev != null) {
            prev.end();
        }
    }

    protected abstract void onEnd();

    /** Rewind the PullFilter to its initial state. */
    public final void reset() {
        boolean res = onReset();
        if (!res) {
            throw new PdfException(strings[7]);
        }
        if (prev != null) {
            prev.reset();
        }
        open = true;
    }
    
    protected abstract boolean onReset();

    public final int pull() throws IOException {
        if (!open) {
            throw new PdfException(strings[1]);
        }
        return onPull();
    }

    public final int pull(byte[] buf, int pos, int len) throws IOException {
        if (!open) {
            throw new PdfException(strings[0]);
        }

        // do the read
        int i = 0;
        while (i < len) {
            int val = onPull();
            if (val < 0) {
                break;
            }
            buf[pos + i] = (byte)val;
            i++;
        }
        return i;
    }

    protected abstract int onPull() throws IOException;

    /** Read an entire stream into an InputStream.  The filter is begun
     *  before reading and ended afterwards.
     *
     * @return an InputStream which contains all of the decoded bytes
     */
    public InputStream toInputStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            begin();

            int val;
            for (;;) {
                val = pull();
                if (val < 0) {
                    break;
                }
                baos.write((byte)val);
            }
            end();

            byte[] data = baos.toByteArray();
            return new ByteArrayInputStream(data);
        }
        catch (IOException e) {
            throw new PdfException(strings[5]);
        }
    }

    public ImageInputStream toImageInputStream() {
        MemoryImageOutputStream outData;
        // create a new one every time
        outData = new MemoryImageOutputStream();

        try {
            begin();

            int val;
            do {
                val = pull();
                if (val < 0) {
                    break;
                }
                outData.write((byte)val);
            } while (true);
            end();
            // fix this stream so that it works as a source
            outData.seek(0);

            return outData;
        }
        catch (IOException e) {
            throw new PdfException(strings[6]);
        }
    }

    /** Write the <code>PullFilter</code> output to an arbitrary
     *  <code>ImageOutputStream</code>.
     *
     *  @param  outStream   The image output stream data will be written to.
     *  @throws IOException   If a error occurs while writing data to the
     *                        output stream.
     */
    public void copyTo(ImageOutputStream outStream) throws IOException {
        begin();
        int b;
        do {
            b = pull();
            if (b >= 0) {
                outStream.write((byte)b);
            }
            else {
                break;
            }
        } while (true);
        end();

        outStream.seek(0);
    }

    /** Pushes the output of the <code>PullFilter</code> directly to a
     *  <code>PushFilter</code>.
     *
     *  @param  outStream   The stream that will be pushed to.
     *  @param  bufSz       The size for the copying buffer.
     *  @throws IOException If any write or IO operation errors
     */
    public void copyTo(PushFilter outStream, int bufSz) throws IOException {
        begin();
        outStream.begin();

        byte[] buf = new byte[bufSz];
        int i;
        do {
            i = pull(buf, 0, bufSz);
            if (i > 0) {
                outStream.push(buf, 0, i);
            }
            else {
                break;
            }
        } while (true);
        outStream.end();

        end();
    }

    private static final String[] strings = {
            decode(""),  // 0
            decode(""),  // 1
            decode(""),  // 2
            decode(""),  // 3
            decode(""),  // 4
            decode(""),  // 5
            decode(""),  // 6
            decode(""),  // 7
    };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 106;
                    break;
                case 1:
                    k = 25;
                    break;
                case 2:
                    k = 72;
                    break;
                case 3:
                    k = 93;
                    break;
                default:
                    k = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}
