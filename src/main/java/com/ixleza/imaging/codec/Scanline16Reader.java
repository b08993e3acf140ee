/*
 * Unpacks little-endian 16-bit pixels into three bytes per pixel, one per 5-bit field, low field
 * first.
 */
package com.ixleza.imaging.codec;

/** Expands a 16 bit 5-5-5 BMP row to 24 bit BGR.
 *
 */
class Scanline16Reader implements ScanlineReader {
    public void readScanline(byte[] source, byte[] destination, int width) {
        for (int x = 0; x < width; x++) {
            int v = (source[2 * x] & 0xFF) | ((source[2 * x + 1] & 0xFF) << 8);
            destination[3 * x] = expand(v);
            destination[3 * x + 1] = expand(v >> 5);
            destination[3 * x + 2] = expand(v >> 10);
        }
    }

    private static byte expand(int v) {
        v &= 0x1F;
        // Copies the top bits into the low bits, so 31 becomes 248|7 = 255 and 0 stays 0.
        return (byte) ((v << 3) | (v >> 2));
    }
}
