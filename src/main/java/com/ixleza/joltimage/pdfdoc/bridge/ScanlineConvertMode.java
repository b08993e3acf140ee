package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How a PixelScanlineReader reorders the bytes of each pixel: kept as they are, BGR(A) to RGB, BGRA to ARGB or
 * RGBA, KYMC to CMYK, or 16-bit samples to high byte first.
 */
enum ScanlineConvertMode {
    /**
     * Every mode except AS_IS accepts only particular pixel formats in PixelScanlineReader.
     */
    AS_IS, RGB, ARGB, RGBA, CMYK, SWAP_16
}
