package com.ixleza.imaging.codec;

/** The compressions of the Windows Bitmap format. */
public enum BmpCompression {
    NONE,
    RLE8,
    RLE4
}
