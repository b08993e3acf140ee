package com.ixleza.imaging.codec;

/** Copies a row that already has the image's layout.
 *
 */
class DefaultScanlineReader implements ScanlineReader {
    public void readScanline(byte[] source, byte[] destination, int width) {
        // Copies the shorter of the two lengths, so neither array is overrun.
        System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
    }
}
