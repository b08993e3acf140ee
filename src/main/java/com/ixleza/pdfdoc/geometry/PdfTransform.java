package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A PDF transformation matrix [a b c d e f]: a point (x, y) goes to (a x + c y + e, b x + d y + f).
 */
public class PdfTransform implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept in PDF order a b c d e f. getMatrix and concat change it in place, so every holder of a
     * shared transform sees the change.
     */
    private final double[] matrix;

    private PdfTransform(double a, double b, double c, double d, double e, double f) {
        matrix = new double[] { a, b, c, d, e, f };
    }

    public static PdfTransform identity() {
        return new PdfTransform(1, 0, 0, 1, 0, 0);
    }

    public static PdfTransform translate(double dx, double dy) {
        return new PdfTransform(1, 0, 0, 1, dx, dy);
    }

    public static PdfTransform scale(double sx, double sy) {
        return new PdfTransform(sx, 0, 0, sy, 0, 0);
    }

    /** The six entries a b c d e f, which may be changed in place. */
    public final double[] getMatrix() {
        return matrix;
    }

    public boolean isIdentity() {
        return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0
                && matrix[5] == 0;
    }

    public boolean isInvertable() {
        // Only the 2x2 part a b c d decides this; a translation never makes a transform singular.
        // The test is for exactly zero, so a tiny determinant passes.
        return determinant() != 0;
    }

    private double determinant() {
        return matrix[0] * matrix[3] - matrix[1] * matrix[2];
    }

    public PdfTransform getInverse() {
        double[] m = matrix;
        double det = determinant();
        // det is not checked here; a zero determinant gives infinite or NaN entries. Example:
        // translate(3, 5) inverts to translate(-3, -5).
        return new PdfTransform(m[3] / det, -m[1] / det, -m[2] / det, m[0] / det, (m[2] * m[5] - m[3] * m[4]) / det,
                (m[1] * m[4] - m[0] * m[5]) / det);
    }

    /** Makes this the given transform followed by this one, as the cm operator changes the current matrix. */
    public void concat(PdfTransform t) {
        double[] m = t.matrix;
        // The old entries are copied first, because each new entry reads several of them.
        double[] n = matrix.clone();
        // Example: this = translate(10, 0) and t = scale(2, 2) give a = d = 2 and e = 10, so x
        // goes to 2x + 10, scaled first and then moved.
        matrix[0] = m[0] * n[0] + m[1] * n[2];
        matrix[1] = m[0] * n[1] + m[1] * n[3];
        matrix[2] = m[2] * n[0] + m[3] * n[2];
        matrix[3] = m[2] * n[1] + m[3] * n[3];
        matrix[4] = m[4] * n[0] + m[5] * n[2] + n[4];
        matrix[5] = m[4] * n[1] + m[5] * n[3] + n[5];
    }

    public PdfPoint transform(PdfPoint p) {
        return new PdfPoint(matrix[0] * p.getX() + matrix[2] * p.getY() + matrix[4],
                matrix[1] * p.getX() + matrix[3] * p.getY() + matrix[5]);
    }
}
