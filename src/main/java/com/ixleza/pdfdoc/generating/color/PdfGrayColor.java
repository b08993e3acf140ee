package com.ixleza.pdfdoc.generating.color;

/**
 * A gray level in the range [0.0, 1.0].
 */
public interface PdfGrayColor extends PdfColor {
    /**
     * The gray level, always read and written as a double in the documented range.
     */
    double getGray();

    /**
     * Callers keep the value inside [0.0, 1.0]; the interface itself checks nothing.
     */
    void setGray(double value);
}
