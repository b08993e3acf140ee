package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * The line from a free text annotation to the place it points at (/CL).
 */
public abstract class CalloutLine implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The points as the numbers of a /CL array. */
    public abstract double[] toDoubleArray();

    /** The callout line of a /CL array of two or three points, or null. */
    static CalloutLine fromDoubleArray(double[] cl) {
        // Only four or six numbers are accepted; any other length, including empty or odd lengths,
        // falls through to null, as does a null array.
        if (cl != null && cl.length == 4) {
            return new TwoPointCalloutLine(new PdfPoint(cl[0], cl[1]), new PdfPoint(cl[2], cl[3]));
        }
        if (cl != null && cl.length == 6) {
            // The second constructor argument takes the last pair (cl[4], cl[5]) and the third
            // takes the middle pair (cl[2], cl[3]).
            return new ThreePointCalloutLine(new PdfPoint(cl[0], cl[1]), new PdfPoint(cl[4], cl[5]),
                    new PdfPoint(cl[2], cl[3]));
        }
        return null;
    }
}
