package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class ThreePointCalloutLine extends TwoPointCalloutLine {
public ThreePointCalloutLine(PdfPoint startPoint, PdfPoint endPoint, PdfPoint kneePoint) {
    super(startPoint, endPoint);
    setKneePoint(kneePoint);
} // end constructor

@Override
public double[] toDoubleArray() {
    // Orders the output start, knee, end; for example, start (0,0), knee (5,5) and end (10,0) give
    // [0,0,5,5,10,0].
    return new double[]{ getStartPoint().getX(), getStartPoint().getY(), getKneePoint().getX(), getKneePoint().getY(), getEndPoint().getX(), getEndPoint().getY() };
} // end toDoubleArray

public final PdfPoint getKneePoint() {
    PdfPoint retPt1;
    retPt1 = this.getKneePointValue();
    return retPt1;
}
/**
 * Rejects null with nullMessage; every other value is stored unchanged.
 */
public final void setKneePoint(PdfPoint value) {
    if (value == null)
        throw new IllegalArgumentException(nullMessage);
    this.setKneePointValue(value);
}
private PdfPoint kneePoint;
private PdfPoint getKneePointValue() {
    return kneePoint;
}
private void setKneePointValue(PdfPoint value) {
    kneePoint = value;
}

// reverses the XOR encoding of the string constant
private static String decode(String encoded) {
    // Uses the same positional XOR scheme as the other classes, with its own five keys.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 16;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 102;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}

private static final String nullMessage = decode("");
} // end ThreePointCalloutLine
