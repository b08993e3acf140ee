/*
 * The contract for decoders of multi-frame streams. getFrameCount reports how many frames there
 * are, and the frame argument selects which one getImageInfo describes or read decodes.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** A decoder of formats that hold more than one frame.
 *
 */
public interface MultiFramedImageDecoder {

    ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException;

    int getFrameCount(ImageInputStream stream) throws IOException;

    AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException;
}
