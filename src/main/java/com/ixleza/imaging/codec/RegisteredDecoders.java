package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Holds the decoders tried, in order, to recognise an image stream.
 */
public class RegisteredDecoders {
    private RegisteredDecoders() {
        // hide the default constructor
    }
    
    /**
     * Returns the list itself, so changes to it change which decoders getDecoder tries.
     */
    public static List<ImageDecoder> getDecoders() {
        return decoders;
    }

    static ArrayList<ImageDecoder> decoders;

    static {
        // Order is detection order: the first decoder whose isValidFormat accepts the stream is
        // used.
        decoders = new ArrayList<ImageDecoder>();
        ImagingProduct.checkLicense();
        decoders.add(new PngDecoder());
        decoders.add(new JpegDecoder());
        decoders.add(new TiffDecoder());
        decoders.add(new BmpDecoder());
        decoders.add(new PdfDecoder());
    }

    /**
     * Return the info structure for a particular image file, without decoding
     * the image.
     *
     * @param filename the filename to decode.
     * @return a new {@link ImageInfo} structure.
     * @throws java.io.IOException if the file can't be opened, fully read, or if no decoder
     *                             could be found to read the file.
     */
    public static ImageInfo getImageInfo(String filename) throws IOException {
        // The stream is closed even when no decoder matches.
        ImageInputStream iis = new FileImageInputStream(new File(filename));
        ImageInfo ii = null;
        try {
            ii = getImageInfo(iis);
        }
        finally {
            iis.close();
        }
        return ii;
    }

    /**
     * Return the info structure for a particular image file, without decoding
     * the image.
     *
     * @param filename   the filename to decode.
     * @param frameIndex the frame in the file to get the info for.
     * @return a new {@link ImageInfo} structure.
     * @throws java.io.IOException if the file can't be opened, fully read, if no decoder
     *                             could be found to read the file.
     */
    public static ImageInfo getImageInfo(String filename, int frameIndex) throws IOException {
        ImageInputStream iis = new FileImageInputStream(new File(filename));
        ImageInfo ii;
        try {
            ii = getImageInfo(iis, frameIndex);
        }
        finally {
            iis.close();
        }
        return ii;
    }

    /**
     * Like {@link #getImageInfo(String, int)}, but operates on an ImageInputStream
     *
     * @param iis        the stream to decode.
     * @param frameIndex the frame in the file to get the info for.
     * @return a new {@link ImageInfo} structure.
     * @throws java.io.IOException if the stream cannot be fully read or if no decoder
     *                             could be found to read the stream.
     */
    public static ImageInfo getImageInfo(ImageInputStream iis, int frameIndex) throws IOException {
        // A null stream fails with IllegalArgumentException, not IOException.
        if (iis == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        ImageDecoder decoder = getDecoder(iis);
        MultiFramedImageDecoder multiFrameDecoder = null;
        ImageInfo info = null;
        if (decoder instanceof MultiFramedImageDecoder) {
            multiFrameDecoder = (MultiFramedImageDecoder) decoder;
        }
        // Info is read from position 0 after detection, whatever position the stream had.
        iis.seek(0);
        if (multiFrameDecoder != null) {
            info = multiFrameDecoder.getImageInfo(iis, frameIndex);
        } else {
            // Single-frame decoders have only frame 0; any other index fails with an IOException.
            if (frameIndex == 0) {
                info = decoder.getImageInfo(iis);
            } else {
                throw new IOException(strings[4]);
            }
        }
        return info;
    }

    /**
     * Like {@link #getImageInfo(String)}, but operates on an ImageInputStream
     *
     * @param iis the stream to decode.
     * @return a new {@link ImageInfo} structure.
     * @throws java.io.IOException if the stream cannot be fully read or if no decoder
     *                             could be found to read the stream.
     */
    public static ImageInfo getImageInfo(ImageInputStream iis) throws IOException {
        if (iis == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        ImageDecoder decoder = getDecoder(iis);
        // Info is read from position 0 after detection.
        iis.seek(0);
        return decoder.getImageInfo(iis);
    }

    public static ImageDecoder getDecoder(ImageInputStream iis) throws IOException {
        if (iis == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        // checkpoint the stream
        long startPoint = iis.getStreamPosition();
        Iterator<ImageDecoder> it = decoders.iterator();
        while (it.hasNext()) {
            ImageDecoder id = it.next();
            // Each candidate starts from the same position, since a check may move the stream.
            iis.seek(startPoint);
            if (id.isValidFormat(iis)) {
                // The stream is left at the start point for the chosen decoder.
                iis.seek(startPoint);
                return id;
            }
        }
        try {
            // A failing seek here is swallowed so the caller sees the no-decoder IOException.
            iis.seek(startPoint);
        } catch (IOException e) {
            // Recovery failed
        }
        throw new IOException(strings[1]);
    }

    /**
     * Decoded once at class load, each character XORed with a mask chosen by its position modulo
     * 5; the entries serve as exception messages.
     */
    private static final String[] strings;

    static {
        // the messages are stored XOR-encoded
        String[] encoded = { "", "", "", "", "" };
        String[] ss = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] c = encoded[i].toCharArray();
            for (int j = 0; j < c.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                c[j] = (char) (c[j] ^ mask);
            }
            ss[i] = new String(c).intern();
        }
        strings = ss;
    }
}
