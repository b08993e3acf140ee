package com.ixleza.imaging.codec;

/** Turns a row as a codec holds it into a row of the image's pixel format.
 *
 */
interface ScanlineReader {
    /**
     * Handles width pixels, so destination must hold width pixels of the target format.
     */
    void readScanline(byte[] source, byte[] destination, int width);
}
