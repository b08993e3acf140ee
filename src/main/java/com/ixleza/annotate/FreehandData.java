package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Class {@link FreehandData} is a line through a list of points, outlined with a pen;
 * the polygon the points enclose is filled with a brush.
 */
public class FreehandData extends AnnotationData {

    private AnnotationBrush fill = new AnnotationBrush(new Color(0, 0, 0, 0));
    private AnnotationPen outline = new AnnotationPen(new Color(0, 0, 0), 1);
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<Point2D.Double> points = new ArrayList<>();

    public AnnotationBrush getFill() {
        return fill;
    }

    public void setFill(AnnotationBrush value) {
        fill = value;
    }

    public AnnotationPen getOutline() {
        return outline;
    }

    public void setOutline(AnnotationPen value) {
        outline = value;
    }

    public ArrayList<Point2D.Double> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point2D.Double> value) {
        points = value;
    }

    @Override
    public FreehandData clone() {
        FreehandData copy = (FreehandData) super.clone();
        copy.fill = fill.clone();
        copy.outline = outline.clone();
        // This is a new list, but it holds the same Point2D objects, so moving a point in place
        // shows in both the copy and the original.
        copy.points = new ArrayList<>(points);
        return copy;
    }
}
