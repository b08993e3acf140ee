/*
 * Writes each decoded row into the image. The event's data goes to the ScanlineReader, which
 * converts it into row e.getY(), acquired for writing from the accessor.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Writes each decoded row into the image.
 *
 */
class ImageScanlineListener implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ScanlineReader reader;

    ImageScanlineListener(AtalaImage image, PixelAccessor accessor, ScanlineReader reader, ProgressEventHandler progress) {
        this.image = image;
        this.accessor = accessor;
        this.reader = reader;
    }

    public void scanlineEventOccurred(ScanlineEvent e) {
        // The image width tells the reader how many pixels to convert. The accessor is not
        // disposed here, so its creator must dispose it.
        reader.readScanline(e.getData(), accessor.acquireScanline(e.getY()), image.getWidth());
    }
}
