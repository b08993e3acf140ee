/*
 * Serves an encoder's row requests by copying image row e.getY() from a read-only scanline into
 * the event's data buffer.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Fills each row the encoder asks for from the image.
 *
 */
class EncodeScanlineListener implements ScanlineListener {
    /**
     * This accessor is stored but never disposed here, so whoever supplies it must dispose it.
     */
    private final PixelAccessor accessor;

    EncodeScanlineListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler progress) {
        this.accessor = accessor;
    }

    public void scanlineEventOccurred(ScanlineEvent e) {
        BmpEncoder.copyBytes(accessor.getReadOnlyScanline(e.getY()), e.getData());
    }
}
