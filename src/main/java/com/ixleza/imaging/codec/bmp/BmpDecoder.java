/*
 * Reads a BMP header from an image input stream when constructed, then on decodeImage sends the
 * pixel rows one at a time to registered ScanlineListeners instead of building an image. The
 * constructor rewinds the stream and parses a BmpHeader, and it throws straight away if that
 * header reports itself invalid. decodeImage seeks to the header's pixel-array offset and picks a
 * raw or run-length path from the compression code. Every path refills one reused row buffer and
 * fires an event carrying that row's index counted from the top, so listeners must be added before
 * decodeImage runs.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

@AtalaInternal
public class BmpDecoder {
    /**
     * Shared by header parsing and pixel decoding; readScanline and the run-length decoders read
     * from its current position, which decodeImage sets by seeking.
     */
    private ImageInputStream stream;
    private BmpHeader header;

    /**
     * Entries are stored as class/listener pairs; only ScanlineListener.class is ever used as the
     * class.
     */
    private EventListenerList listeners = new EventListenerList();

    public BmpDecoder(ImageInputStream s) throws IOException {
        ImagingProduct.checkLicense();

        // A null stream is rejected before any read, so stream is never null once construction
        // succeeds.
        if (s == null)
            throw new IllegalArgumentException(strings[1]);

        stream = s;
        // Parsing here means a decoder never exists with an invalid header; a bad header surfaces
        // as an exception from the constructor.
        header = readHeader(stream);
    }

    public final BmpHeader getHeader() {
        return header;
    }

    public final void decodeImage() throws IOException {
        try {
            // Header parsing leaves the stream just after the palette, which need not be where the
            // pixel data starts, so the file header's offset is used instead.
            stream.seek(header.getPixelArrayStartLocation());
            // Per the BMP format, 0 is uncompressed and 1 and 2 are 8-bit and 4-bit run-length;
            // any other code, such as 3, raises CodecException with the code appended.
            switch (header.getCompressionCode()) {
            case 0:
                decodeUncompressed();
                break;
            case 1:
            case 2:
                decodeCompressed();
                break;
            default:
                throw new CodecException(strings[2] + header.getCompressionCode());
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void decodeUncompressed() throws IOException {
        // One padded row of bytes, reused for every row, so each event is built with the same
        // array reference.
        byte[] data = new byte[getPaddedRowWidth()];

        // The sign of the height only encodes row order, so the absolute value is the row count.
        int height = Math.abs(header.getHeight());
        // A negative height means rows are stored top-down, so the first stored row is row 0.
        if (header.getHeight() < 0) {
            try {
                for (int i = 0; i < height; i++) {
                    readScanline(i, data);
                    fireScanlineRead(new ScanlineEvent(this, i, data));
                }
            } catch (IOException ex) {
                throw ex;
            }
        } else {
            try {
                // read upside down.
                for (int i = height - 1; i >= 0; i--) {
                    // With height 3 the rows arrive as 2, 1, 0, so each index still counts from
                    // the top of the image.
                    readScanline(i, data);
                    fireScanlineRead(new ScanlineEvent(this, i, data));
                }
            } catch (IOException ex) {
                throw ex;
            }
        }
    }

    private int getPaddedRowWidth() {
        // The 4 matches the BMP rule that each stored row is padded to a multiple of four bytes;
        // this width sizes the buffers for both the raw and the run-length paths.
        return PixelFormatUtilities.paddedRowWidth(
                header.getBitDepth(), header.getWidth(), 4);
    }

    private final BmpHeader readHeader(ImageInputStream s) throws IOException {
        try {
            // Header fields sit at fixed offsets from the start of the file, so reading must begin
            // at position 0.
            if (s.getStreamPosition() != 0)
                s.seek(0);
            BmpHeader h = new BmpHeader(s);
            // BmpHeader records format problems instead of throwing; here they become a
            // CodecException whose message is strings[0] followed by the header's own message.
            if (!h.isValid()) {
                throw new com.ixleza.imaging.codec.CodecException(
                        strings[0] + h.getErrorMessage());
            }
            return h;
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void readScanline(int row, byte[] data) throws IOException {
        try {
            // A single read call is made; if it returns less than a full padded row, including -1
            // at end of stream, decoding stops with CodecException.
            int bc = stream.read(data, 0, data.length);
            if (bc != data.length) {
                throw new CodecException(strings[3]);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void decodeCompressed() throws IOException {
        try {
            // Only codes 1 and 2 reach this method, because decodeImage sends them here.
            if (header.getCompressionCode() == 1)
                decodeRle8();
            else if (header.getCompressionCode() == 2)
                decodeRle4();
            else
                throw new UnsupportedOperationException();
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void decodeRle8() throws IOException {
        int height = Math.abs(header.getHeight());

        int scanlinesize = getPaddedRowWidth();
        byte[] scanline = new byte[scanlinesize];
        // The decoder gets the padded row size and the row count; each decodeNextScanline call
        // fills the buffer with the next stored row.
        Rle8Decoder decoder = new Rle8Decoder(stream, scanlinesize, height);

        // Same row-order rule as the uncompressed path: a negative height runs top-down, a
        // positive one bottom-up.
        if (header.getHeight() < 0) {
            try {
                for (int i = 0; i < height; i++) {
                    decoder.decodeNextScanline(scanline);
                    fireScanlineRead(new ScanlineEvent(this, i, scanline));
                }
            } catch (IOException ex) {
                throw ex;
            }
        } else {
            try {
                for (int i = height - 1; i >= 0; i--) {
                    decoder.decodeNextScanline(scanline);
                    fireScanlineRead(new ScanlineEvent(this, i, scanline));
                }
            } catch (IOException ex) {
                throw ex;
            }
        }
    }

    private final void decodeRle4() throws IOException {
        int height = Math.abs(header.getHeight());
        int scanlinesize = getPaddedRowWidth();
        byte[] scanline = new byte[scanlinesize];
        // Same structure as decodeRle8, with the 4-bit run-length decoder filling the same kind of
        // padded row.
        Rle4Decoder decoder = new Rle4Decoder(stream, scanlinesize, height);

        if (header.getHeight() < 0) {
            try {
                for (int i = 0; i < height; i++) {
                    decoder.decodeNextScanline(scanline);
                    fireScanlineRead(new ScanlineEvent(this, i, scanline));
                }
            } catch (IOException ex) {
                throw ex;
            }
        } else {
            try {
                for (int i = height - 1; i >= 0; i--) {
                    decoder.decodeNextScanline(scanline);
                    fireScanlineRead(new ScanlineEvent(this, i, scanline));
                }
            } catch (IOException ex) {
                throw ex;
            }
        }
    }

    protected void fireScanlineRead(ScanlineEvent event) {
        Object[] listenerList = listeners.getListenerList();
        // getListenerList returns alternating class and listener entries, so stepping back by two
        // from length - 2 visits each pair and notifies the last added listener first; the class
        // check skips other listener types.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ScanlineListener.class) {
                ((ScanlineListener) listenerList[i + 1])
                        .scanlineEventOccurred(event);
            }
        }
    }

    public final void addScanlineReadListener(ScanlineListener listener) {
        // EventListenerList keeps duplicates, so a listener added twice is told about each row
        // twice, and each remove call drops one registration.
        listeners.add(ScanlineListener.class, listener);
    }

    public final void removeScanlineReadListener(ScanlineListener listener) {
        listeners.remove(ScanlineListener.class, listener);
    }

    /**
     * Messages are looked up by position: 0 prefixes header errors, 1 is the null-stream message,
     * 2 prefixes an unsupported compression code, 3 reports a short row read.
     */
    private final static String[] strings = new String[]{
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode("") //$NON-NLS-1$
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index modulo 5; XOR reverses itself,
        // and the result is interned so equal strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 4;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 117;
                break;
            case 3:
                key = 65;
                break;
            default:
                key = 96;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
