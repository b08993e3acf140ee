package com.ixleza.pdfdoc.generating.color;

/**
 * An RGB colour, each component in the range [0.0, 1.0].
 */
public interface PdfRgbColor extends PdfColor {
    /**
     * Each getter and setter pair reads or writes one component, red, green or blue, in [0.0,
     * 1.0].
     */
    double getR();

    void setR(double value);

    double getG();

    void setG(double value);

    double getB();

    void setB(double value);
}
