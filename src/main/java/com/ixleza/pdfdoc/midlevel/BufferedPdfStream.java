package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Collects written bytes in a buffer of fixed capacity and pushes them to
 * the next filter of its downstream target whenever the buffer is full or
 * on flush. write() returns the number of bytes written.
 *
 * Not thread-safe.
 */
@AtalaInternal
public class BufferedPdfStream {

    public BufferedPdfStream(final PushFilter targetStream, final int size) {
        if (size <= 0) {
            throw new IllegalArgumentException(stringTable[0]);
        }

        downstream = targetStream;
        this.capacity = size;
        buffer = new byte[this.capacity];
        reset();
    }

    public boolean isEmpty() {
        return Integer.valueOf(count).equals(0);
    }

    public int write(byte[] newBytesToWrite, int start, int count) throws IOException {
        for (int i = 0; i < count; i++) {

            // flush the buffer if it is full
            if (this.count >= capacity) {
                flushBuffer();
            }

            // then put the bytes in place
            buffer[this.count++] = newBytesToWrite[start + i]; 
        }

        bytesWritten += count;
        return count;
    }

    public void reset() {
        count = 0;
        bytesWritten = 0;
    }

    private void flushBuffer() throws IOException {
        // don't flush it if we don't need to
        if (Integer.valueOf(count).equals(0)) {
            return;
        }

        PushFilter target = downstream.getNext();
        if (target == null) {
            throw new NullPointerException(stringTable[1]);
        }

        target.push(buffer, 0, count);

        count = 0;
    }

    public int flush() throws IOException {
        flushBuffer();
        return bytesWritten;
    }
    
    private final PushFilter downstream;
    private final int capacity;
    private byte[] buffer;
    private int count;
    private int bytesWritten;
    
    private static final String[] stringTable = {
        "\r4",
        "\r\u0004\f\u0000\u0013\u001a\u001c\u0003eS\u0005\u0018c\u000b\b_\u0001P_@%cs^\u001cV\u0007\tcSG\u001b\rh\b\u0015\u001bv\u000e\u0003b\u001eWUPN\u0001\u0007VS\u001f\bT]\u001b5!|\u000fJZ\u0001V]\u0014rKWbBN\beULc\u0006cR>\u00064\u001b\u0001\u0007`\u001aacVE`",
    };

    // the table is stored masked; unmask every entry once on class load
    static {
        final int[] mask = {41, 43, 116, 101, 97};
        for (int i = 0; i < stringTable.length; i++) {
            char[] chars = stringTable[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask[j % 5]);
            }
            stringTable[i] = new String(chars).intern();
        }
    }
}
