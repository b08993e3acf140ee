package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Class {@link AnnotationData} is the base of all annotation data: location, size,
 * rotation, transform and mirroring.
 *
 * @see LayerData
 */
public abstract class AnnotationData
        implements Cloneable {

    /**
     * Location and transform start non-null, but the setters accept any value. A null location
     * makes getBounds throw NullPointerException.
     */
    private Point2D.Double location = new Point2D.Double();
    private double width;
    private double height;
    private double rotation;
    private AffineTransform transform = new AffineTransform();
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;

    /**
     * Returns the live point, so changing it moves the annotation. getBounds builds a new
     * rectangle on each call.
     */
    public Point2D.Double getLocation() {
        return location;
    }

    public void setLocation(Point2D.Double value) {
        location = value;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double value) {
        width = value;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double value) {
        height = value;
    }

    /**
     * Gets the rectangle at {@link #getLocation()} of the annotation's width and height.
     *
     * @return bounds
     */
    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(location.x, location.y, width, height);
    }

    /**
     * Gets the rotation in degrees about the center of the bounds.
     *
     * @return rotation
     */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double value) {
        rotation = value;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform value) {
        transform = value;
    }

    public boolean isMirroredHorizontally() {
        return mirroredHorizontally;
    }

    public boolean isMirroredVertically() {
        return mirroredVertically;
    }

    /**
     * Sets whether the annotation is mirrored in the given direction about the center of its bounds.
     *
     * @param direction direction of the mirroring
     * @param mirrored  {@literal true} to mirror
     */
    public void mirror(MirrorDirection direction, boolean mirrored) {
        // Any direction other than HORIZONTAL, including null, sets the vertical flag.
        if (direction == MirrorDirection.HORIZONTAL) {
            mirroredHorizontally = mirrored;
        } else {
            mirroredVertically = mirrored;
        }
    }

    @Override
    public AnnotationData clone() {
        try {
            // super.clone copies fields shallowly. Location and transform are then cloned so the
            // copy does not share mutable geometry. The catch cannot trigger, since the class
            // implements Cloneable.
            AnnotationData copy = (AnnotationData) super.clone();
            if (location != null) {
                copy.location = (Point2D.Double) location.clone();
            }
            if (transform != null) {
                copy.transform = (AffineTransform) transform.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
