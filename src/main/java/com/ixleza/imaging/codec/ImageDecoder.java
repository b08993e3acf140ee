package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** The base of the image decoders.
 *
 */
public abstract class ImageDecoder {

    /** Returns true if the stream appears to hold an image this decoder reads. */
    public abstract boolean isValidFormat(ImageInputStream stream) throws IOException;

    /** Returns information about the image in the stream without decoding its pixels. */
    public abstract ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

    /** Decodes the image in the stream. */
    public abstract AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException;
}
