package com.ixleza.imaging.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** Writes JPEG streams.
 *
 */
public class JpegEncoder {

    /** Copies a JPEG stream, from its current position to its end, to the output as it is encoded. */
    public static void copyJpegWithNewMarkers(ImageInputStream input, ImageOutputStream output) throws IOException {
        // Copies in 8192-byte blocks until read returns no more bytes.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) > 0)
            output.write(buffer, 0, read);
    }
}
