/*
 * Holds an ellipse annotation's drawing data: a fill brush and outline pen that start as opaque
 * black, an optional shadow brush with its offset, and a translucency flag. The clone override
 * copies the brushes, pen and offset, so a copy can be changed without touching the original.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.Point2D;

/**
 * Class {@link EllipseData} is an ellipse inside the annotation's bounds, filled with a brush
 * and outlined with a pen, with an optional shadow.
 */
public class EllipseData extends AnnotationData {

    private AnnotationBrush fill = new AnnotationBrush(new Color(0, 0, 0));
    private AnnotationPen outline = new AnnotationPen(new Color(0, 0, 0), 1);
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;
    /**
     * Whether the fill is drawn see-through, like a highlighter.
     */
    private boolean translucent;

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

    public AnnotationBrush getShadow() {
        return shadow;
    }

    public void setShadow(AnnotationBrush value) {
        shadow = value;
    }

    public Point2D.Double getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(Point2D.Double value) {
        shadowOffset = value;
    }

    public boolean getTranslucent() {
        return translucent;
    }

    public void setTranslucent(boolean value) {
        translucent = value;
    }

    @Override
    public EllipseData clone() {
        EllipseData copy = (EllipseData) super.clone();
        // Fill and outline are cloned with no null check, so setting either to null makes clone
        // throw NullPointerException; shadow and its offset may be null and stay null in the copy.
        copy.fill = fill.clone();
        copy.outline = outline.clone();
        copy.shadow = shadow == null ? null : shadow.clone();
        copy.shadowOffset = shadowOffset == null ? null : (Point2D.Double) shadowOffset.clone();
        return copy;
    }
}
