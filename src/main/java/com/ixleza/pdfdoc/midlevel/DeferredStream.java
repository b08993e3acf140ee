/*
 * Builds a PDF content stream in memory: each drawing, colour, text and marked-content call
 * appends one operator line of ISO-8859-1 text to a byte buffer. Numeric operands pass through op,
 * which rounds each to the precision set for matrices, lines, fonts or colours. Names go through
 * name, which hex-escapes bytes, and text bytes go through showText's literal-string escaping. The
 * buffer is read live by the PdfStream from getDeferredStream and by internalToStream, and is
 * emptied by clear. Nothing here checks that q/Q, BT/ET or BMC/EMC pairs balance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

/**
 * A content stream built up before it is written; the writer keys its reference on the stream it builds.
 * Each operator goes on a line of its own, its numbers rounded to the precision set for their kind.
 */
@AtalaInternal
public class DeferredStream {
    private ByteArrayOutputStream content = new ByteArrayOutputStream();
    /**
     * Decimal places kept for each kind of operand, 5 by default; a change applies only to
     * operators written afterwards.
     */
    private int matrixPrecision = 5;
    private int linePrecision = 5;
    private int fontPrecision = 5;
    private int colorPrecision = 5;

    /**
     * getData copies the buffer at each call, so content appended after this stream is handed out
     * still appears when it is written.
     */
    private final PdfStream deferredStream = new PdfStream() {
        @Override
        public byte[] getData() {
            return content.toByteArray();
        }
    };

    public final PdfStream getDeferredStream() {
        return deferredStream;
    }

    public final void setMatrixPrecision(int value) {
        matrixPrecision = value;
    }

    public final void setLinePrecision(int value) {
        linePrecision = value;
    }

    public final void setFontPrecision(int value) {
        fontPrecision = value;
    }

    public final void setColorPrecision(int value) {
        colorPrecision = value;
    }

    // the operands, rounded to the precision, then the operator
    private void op(String operator, int precision, double... operands) {
        StringBuilder line = new StringBuilder();
        for (double d : operands) {
            // BigDecimal.valueOf starts from the double's shortest decimal form, then rounding
            // half up and stripping zeros gives, at precision 5, 1.23456789 → 1.23457 and 100.0 →
            // 1E+2, which toPlainString prints as 100.
            line.append(BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros()
                    .toPlainString()).append(' ');
        }
        // Operands first and the operator last, each line ending in a newline, as in "10 20 m".
        raw(line.append(operator).append('\n').toString());
    }

    private void raw(String text) {
        content.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String name(String name) {
        StringBuilder text = new StringBuilder("/");
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            // Each UTF-8 byte outside 0x21–0x7E, and each delimiter or '#', becomes #XX, so "A B"
            // gives "/A#20B ". The trailing space lets an operator follow directly.
            int c = b & 0xff;
            text.append(c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0 ? String.format("#%02X", c) : (char) c);
        }
        return text.append(' ').toString();
    }

    public void gSave() {
        raw("q\n");
    }

    public void gRestore() {
        raw("Q\n");
    }

    public void transform(PdfTransform transform) {
        // Every value getMatrix returns becomes an operand, rounded to matrixPrecision.
        op("cm", matrixPrecision, transform.getMatrix());
    }

    public void setColorSpace(String resourceName, boolean stroking) {
        // Uppercase CS sets the stroking colour space and lowercase cs the non-stroking one.
        raw(name(resourceName) + (stroking ? "CS\n" : "cs\n"));
    }

    public void setColorSpace(ColorSpaceType colorSpace, boolean stroking) {
        setColorSpace(colorSpace.nameString(), stroking);
    }

    public void setColor(double gray) {
        op("g", colorPrecision, gray);
    }

    public void setColor(double r, double g, double b) {
        op("rg", colorPrecision, r, g, b);
    }

    public void setColor(double c, double m, double y, double k) {
        op("k", colorPrecision, c, m, y, k);
    }

    public void setColor1(double c1) {
        // sc and SC give components in the space chosen by setColorSpace, unlike g, rg and k,
        // which imply DeviceGray, DeviceRGB and DeviceCMYK.
        op("sc", colorPrecision, c1);
    }

    public void setColor3(double c1, double c2, double c3) {
        op("sc", colorPrecision, c1, c2, c3);
    }

    public void setColor4(double c1, double c2, double c3, double c4) {
        op("sc", colorPrecision, c1, c2, c3, c4);
    }

    public void setStrokeColor(double gray) {
        op("G", colorPrecision, gray);
    }

    public void setStrokeColor(double r, double g, double b) {
        op("RG", colorPrecision, r, g, b);
    }

    public void setStrokeColor(double c, double m, double y, double k) {
        op("K", colorPrecision, c, m, y, k);
    }

    public void setStrokeColor1(double c1) {
        op("SC", colorPrecision, c1);
    }

    public void setStrokeColor3(double c1, double c2, double c3) {
        op("SC", colorPrecision, c1, c2, c3);
    }

    public void setStrokeColor4(double c1, double c2, double c3, double c4) {
        op("SC", colorPrecision, c1, c2, c3, c4);
    }

    public void setLineWidth(double width) {
        op("w", linePrecision, width);
    }

    public void setLineCap(int cap) {
        // Integer operands such as cap, join and rendering mode are written as they are, with no
        // rounding.
        raw(cap + " J\n");
    }

    public void setLineJoin(int join) {
        raw(join + " j\n");
    }

    public void setMiterLimit(double limit) {
        op("M", linePrecision, limit);
    }

    public void setDashPattern(double[] pattern, int phase) {
        // The opening bracket goes first so op can place the rounded dash lengths between it and
        // "] phase d": {3, 2} with phase 0 gives "[ 3 2 ] 0 d".
        raw("[ ");
        op("] " + phase + " d", linePrecision, pattern);
    }

    public void moveTo(double x, double y) {
        op("m", linePrecision, x, y);
    }

    public void lineTo(double x, double y) {
        op("l", linePrecision, x, y);
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        op("c", linePrecision, x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        raw("h\n");
    }

    public void rectangle(double x, double y, double width, double height) {
        op("re", linePrecision, x, y, width, height);
    }

    /** Strokes the path (S), closing it first (s) if asked. */
    public void stroke(boolean close) {
        raw(close ? "s\n" : "S\n");
    }

    /** Fills the path by the non-zero winding (f) or even-odd (f*) rule. */
    public void fill(boolean evenOdd) {
        raw(evenOdd ? "f*\n" : "f\n");
    }

    public void fillStroke(boolean close, boolean evenOdd) {
        // Lowercase b closes the path first and a trailing * picks even-odd, so close and evenOdd
        // together give "b*".
        raw((close ? "b" : "B") + (evenOdd ? "*\n" : "\n"));
    }

    /** Makes the path the clipping path; unless raw, it is then ended without painting (n). */
    public void clip(boolean evenOdd, boolean raw) {
        // With raw true the clip operator stands alone, leaving the path for a following painting
        // operator to end.
        raw((evenOdd ? "W*" : "W") + (raw ? "\n" : " n\n"));
    }

    public void xObject(String name) {
        raw(name(name) + "Do\n");
    }

    public void BMC(String tag) {
        raw(name(tag) + "BMC\n");
    }

    public void EMC() {
        raw("EMC\n");
    }

    public void beginText() {
        raw("BT\n");
    }

    public void endText() {
        raw("ET\n");
    }

    public void setFont(String name, double size) {
        // The name and the rounded size share one line: "/F1 12 Tf".
        raw(name(name));
        op("Tf", fontPrecision, size);
    }

    public void setCharSpacing(double space) {
        op("Tc", fontPrecision, space);
    }

    public void setTextLeading(double leading) {
        op("TL", fontPrecision, leading);
    }

    public void setTextRise(double rise) {
        op("Ts", fontPrecision, rise);
    }

    /** Sets a device colour by its components: g, rg or k. */
    public void setColor(PdfColor color) {
        // The colour must be an AbstractPdfColor. One channel picks g, three pick rg, and any
        // other count picks k.
        double[] c = ((AbstractPdfColor) color).getChannels();
        op(c.length == 1 ? "g" : c.length == 3 ? "rg" : "k", colorPrecision, c);
    }

    public void setStrokeColor(PdfColor color) {
        double[] c = ((AbstractPdfColor) color).getChannels();
        op(c.length == 1 ? "G" : c.length == 3 ? "RG" : "K", colorPrecision, c);
    }

    public void setWordSpacing(double space) {
        op("Tw", fontPrecision, space);
    }

    public void setTextHorizontalScalePercentage(double percent) {
        op("Tz", fontPrecision, percent);
    }

    public void setTextRenderingMode(int mode) {
        raw(mode + " Tr\n");
    }

    public void setTextMatrix(double a, double b, double c, double d, double e, double f) {
        op("Tm", matrixPrecision, a, b, c, d, e, f);
    }

    /** Shows the bytes of a string (Tj), as a literal string. */
    public void showText(byte[] text) {
        StringBuilder s = new StringBuilder("(");
        for (byte b : text) {
            int c = b & 0xff;
            // Parentheses and backslash get a leading backslash, and bytes outside printable ASCII
            // become three-digit octal, so 0x0A is written as \012.
            if (c == '(' || c == ')' || c == '\\') {
                s.append('\\').append((char) c);
            } else if (c < 0x20 || c > 0x7e) {
                s.append(String.format("\\%03o", c));
            } else {
                s.append((char) c);
            }
        }
        raw(s.append(") Tj\n").toString());
    }

    /** Writes the content built so far. */
    public void internalToStream(ImageOutputStream stream) throws IOException {
        // Writes the bytes without emptying the buffer; a second call writes them again unless
        // clear runs in between.
        stream.write(content.toByteArray());
    }

    /** Forgets the content built so far. */
    public void clear() {
        content.reset();
    }
}
