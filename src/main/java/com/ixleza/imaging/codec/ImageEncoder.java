package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStream;

/** The base of the image encoders.
 *
 */
public abstract class ImageEncoder {

    /** Gets the pixel formats this encoder writes. */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** Returns true if this encoder writes images of the pixel format. */
    public boolean isPixelFormatSupported(PixelFormat pf) {
        // Linear search over the supported formats using equals; an encoder returning an empty
        // array supports no format.
        return Arrays.asList(getSupportedPixelFormats()).contains(pf);
    }

    /** Saves the image to the stream and returns the number of bytes written. */
    public abstract int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException;
}
