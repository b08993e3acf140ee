package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class TwoPointCalloutLine extends CalloutLine {
public TwoPointCalloutLine(PdfPoint startPoint, PdfPoint endPoint) {
    // The end point is checked before setStartPoint runs. So when both points are null, the
    // exception uses messageTable[2] rather than the start-point message.
    if (endPoint == null)
        throw new IllegalArgumentException(messageTable[2]);

    setStartPoint(startPoint);
    setEndPoint(endPoint);
}

@Override
public double[] toDoubleArray() {
    // For start (1,2) and end (3,4), this yields [1,2,3,4].
    return new double[]{ getStartPoint().getX(), getStartPoint().getY(), getEndPoint().getX(), getEndPoint().getY() };
} // end toDoubleArray

public final PdfPoint getStartPoint() {
    PdfPoint retPt1;
    retPt1 = this.getStartPointValue();
    return retPt1;
}
/**
 * A null start throws with messageTable[1].
 */
public final void setStartPoint(PdfPoint value) {
    if (value == null)
        throw new IllegalArgumentException(messageTable[1]);
    this.setStartPointValue(value);
}
private PdfPoint startPoint;
private PdfPoint getStartPointValue() {
    return startPoint;
}
private void setStartPointValue(PdfPoint value) {
    startPoint = value;
}

public final PdfPoint getEndPoint() {
    PdfPoint retPt2;
    retPt2 = this.getEndPointValue();
    return retPt2;
}
/**
 * A null end passed later through the setter throws with messageTable[0], not the constructor's
 * message.
 */
public final void setEndPoint(PdfPoint value) {
    if (value == null)
        throw new IllegalArgumentException(messageTable[0]);
    this.setEndPointValue(value);
}
private PdfPoint endPoint;
private PdfPoint getEndPointValue() {
    return endPoint;
}
private void setEndPointValue(PdfPoint value) {
    endPoint = value;
}

// reverses the XOR encoding of the string constants
private static String decode(String encoded) {
    // Each character is XORed with a key picked by its index mod 5, and the result is interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 10;
                break;
            case 3:
                key = 25;
                break;
            default:
                key = 36;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}

private static final String[] messageTable;
static {
    {
        // Each of the three slots belongs to one null check: 0 for setEndPoint, 1 for
        // setStartPoint and 2 for the constructor's end check.
        String[] temp = new String[3];

        temp[2] = decode("");
        temp[1] = decode("");
        temp[0] = decode("");
        messageTable = temp;
    }
}
} // end TwoPointCalloutLine
