/*
 * Holds the four corner points of a quadrilateral and derives its axis-aligned bounding box. The
 * corners can come from a rectangle, from four points, or from eight coordinates in x,y order. The
 * coordinates may be given as a float array, as a double array, or as a double array with an
 * offset. Double values are narrowed to float.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quad {
    Point2D.Float p1;
    Point2D.Float p2;
    Point2D.Float p3;
    Point2D.Float p4;

    public Quad(Rectangle2D.Float rect) {
        // Taking the min and max of each edge pair normalises a negative size. For example, y 10
        // with height -4 gives minY 6 and maxY 10.
        float minY = (float)Math.min(rect.getY(), rect.getY() + rect.getHeight());
        float maxY = (float)Math.max(rect.getY(), rect.getY() + rect.getHeight());
        float minX = (float)Math.min(rect.getX(), rect.getX() + rect.getWidth());
        float maxX = (float)Math.max(rect.getX(), rect.getX() + rect.getWidth());

        // Corners go around the rectangle in order: (minX,minY), (maxX,minY), (maxX,maxY),
        // (minX,maxY).
        p1 = new Point2D.Float(minX, minY);
        p2 = new Point2D.Float(maxX, minY);
        p3 = new Point2D.Float(maxX, maxY);
        p4 = new Point2D.Float(minX, maxY);
    }

    public Quad(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3, Point2D.Float p4) {
        // The points are cloned so that later changes to the caller's objects do not move this
        // quad.
        this.p1 = (Point2D.Float)p1.clone();
        this.p2 = (Point2D.Float)p2.clone();
        this.p3 = (Point2D.Float)p3.clone();
        this.p4 = (Point2D.Float)p4.clone();
    }

    /** Create a polygon from a float array.
     * @param coords An array of numbers that define the four vertices of the polygon.
     */
    public Quad(float[] coords) {
        // Exactly eight values are required, so a longer array is rejected here, unlike in the
        // offset constructor.
        if(coords.length != 8) {
            throw new IllegalArgumentException(strings[2]);
        }
        p1 = new Point2D.Float(coords[0], coords[1]);
        p2 = new Point2D.Float(coords[2], coords[3]);
        p3 = new Point2D.Float(coords[4], coords[5]);
        p4 = new Point2D.Float(coords[6], coords[7]);
    }

    /** Create a polygon from a double array.
     * @param coords An array of numbers that define the four vertices of the polygon.
     */
    public Quad(double[] coords) {
        if (coords.length != 8) {
            throw new IllegalArgumentException(strings[0]);
        }
        p1 = new Point2D.Float((float)coords[0], (float)coords[1]);
        p2 = new Point2D.Float((float)coords[2], (float)coords[3]);
        p3 = new Point2D.Float((float)coords[4], (float)coords[5]);
        p4 = new Point2D.Float((float)coords[6], (float)coords[7]);
    }

    /** Create a polygon from a portion of a double array.
     * @param coords An array of numbers that define the four vertices of the polygon.
     * @param offset The starting offset in coords of the eight values that
     * define the polygon.
     */
    public Quad(double[] coords, int offset) {
        // This checks only that at least eight values remain from the offset on. For example, with
        // length 10, offset 2 leaves 8 and passes, while offset 3 leaves 7 and throws. Any values
        // after the eighth are ignored.
        if (coords.length - offset < 8) {
            throw new IllegalArgumentException(strings[1]);
        }
        p1 = new Point2D.Float((float)coords[offset + 0], (float)coords[offset + 1]);
        p2 = new Point2D.Float((float)coords[offset + 2], (float)coords[offset + 3]);
        p3 = new Point2D.Float((float)coords[offset + 4], (float)coords[offset + 5]);
        p4 = new Point2D.Float((float)coords[offset + 6], (float)coords[offset + 7]);
    }

    public Rectangle2D.Float getBounds() {
        // The bounds come from the per-axis min and max over all four corners. For example, (0,0),
        // (4,1), (3,5) and (-1,2) give x -1, y 0, width 5 and height 5.
        float minX = (float)Math.min(Math.min(p1.getX(), p2.getX()), Math.min(p3.getX(), p4.getX()));
        float minY = (float)Math.min(Math.min(p1.getY(), p2.getY()), Math.min(p3.getY(), p4.getY()));
        float maxX = (float)Math.max(Math.max(p1.getX(), p2.getX()), Math.max(p3.getX(), p4.getX()));
        float maxY = (float)Math.max(Math.max(p1.getY(), p2.getY()), Math.max(p3.getY(), p4.getY()));
        return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * The getters return the stored point object itself, so changing it changes this quad.
     */
    public final Point2D.Float getP1() {
        return p1;
    }

    /**
     * The setters store the given point without cloning it, unlike the four-point constructor.
     */
    public final void setP1(Point2D.Float p1) {
        this.p1 = p1;
    }

    public final Point2D.Float getP2() {
        return p2;
    }

    public final void setP2(Point2D.Float p2) {
        this.p2 = p2;
    }

    public final Point2D.Float getP3() {
        return p3;
    }

    public final void setP3(Point2D.Float p3) {
        this.p3 = p3;
    }

    public final Point2D.Float getP4() {
        return p4;
    }

    public final void setP4(Point2D.Float p4) {
        this.p4 = p4;
    }

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
    };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // This uses the same five-key cycle by index modulo 5 as in the other decoders, with
            // its own key values.
            switch (i % 5) {
                case 0:
                    k = 125;
                    break;
                case 1:
                    k = 102;
                    break;
                case 2:
                    k = 27;
                    break;
                case 3:
                    k = 87;
                    break;
                default:
                    k = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
