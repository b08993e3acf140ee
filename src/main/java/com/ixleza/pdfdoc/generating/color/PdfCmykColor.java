package com.ixleza.pdfdoc.generating.color;

/**
 * A CMYK colour, each component in the range [0.0, 1.0].
 */
public interface PdfCmykColor extends PdfColor {
    /**
     * CmykColorImpl stores these as channels 0 to 3, in this order.
     */
    double getC();

    void setC(double value);

    double getM();

    void setM(double value);

    double getY();

    void setY(double value);

    double getK();

    void setK(double value);
}
