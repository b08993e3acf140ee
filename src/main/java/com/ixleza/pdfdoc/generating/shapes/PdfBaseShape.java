/*
 * Gives each shape a name, fill and outline colours, an outline width and a location, and a fixed
 * drawing order. render builds the location transform and applies it to the drawing surface. It
 * then lets the subclass draw in its own space through drawShape, and afterwards applies the
 * inverse. Subclasses that build a path call paint, which picks fill, stroke or both by which
 * colours are set. Resource lookups go from resourcesUsed to the onResourcesRequested hook, which
 * by default reports none.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.shared.IterableHelper;

import java.io.Serializable;

/**
 * A shape drawn at its location, filled and outlined in its colours (a null colour is not painted).
 */
public abstract class PdfBaseShape implements PdfRenderable, PdfResourceConsumer, Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private PdfColor fillColor;
    private PdfColor outlineColor;
    /**
     * Used only when an outline colour is set; a shape built without a width strokes one unit
     * wide.
     */
    private double outlineWidth = 1.0;
    /**
     * Set from PdfPoint.empty() so a shape has a location before any setLocation call; render
     * translates by it.
     */
    private PdfPoint location = PdfPoint.empty();

    public PdfBaseShape() {
    }

    public PdfBaseShape(PdfColor fillColor) {
        setFillColor(fillColor);
    }

    public PdfBaseShape(PdfColor outlineColor, double outlineWidth) {
        setOutlineColor(outlineColor);
        setOutlineWidth(outlineWidth);
    }

    public PdfBaseShape(PdfColor fillColor, double outlineWidth, PdfColor outlineColor) {
        // Chains to the outline constructor so all three styles go through the same setters as the
        // single-purpose constructors.
        this(outlineColor, outlineWidth);
        setFillColor(fillColor);
    }

    public PdfBaseShape(PdfBaseShape source) {
        // Passes deep as true, so the colours come through PdfColorFactory.copyOf while name,
        // width and location are taken as they are.
        source.copyBaseShapePropertiesTo(this, true);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    public final PdfColor getFillColor() {
        return fillColor;
    }

    public final void setFillColor(PdfColor value) {
        fillColor = value;
    }

    public final PdfColor getOutlineColor() {
        return outlineColor;
    }

    public final void setOutlineColor(PdfColor value) {
        outlineColor = value;
    }

    public final double getOutlineWidth() {
        return outlineWidth;
    }

    public final void setOutlineWidth(double value) {
        outlineWidth = value;
    }

    public final PdfPoint getLocation() {
        return location;
    }

    public final void setLocation(PdfPoint value) {
        location = value;
    }

    /** The transform that places the shape at its location. */
    public PdfTransform generateTransform() {
        return PdfTransform.translate(location.getX(), location.getY());
    }

    /**
     * Copies name, colours, outline width and location to another shape, the colours copied if deep.
     */
    public void copyBaseShapePropertiesTo(PdfBaseShape target, boolean deep) {
        target.name = name;
        // With deep false the target shares the very colour objects of this shape.
        target.fillColor = deep ? PdfColorFactory.copyOf(fillColor) : fillColor;
        target.outlineColor = deep ? PdfColorFactory.copyOf(outlineColor) : outlineColor;
        target.outlineWidth = outlineWidth;
        // The location reference is shared even on a deep copy.
        target.location = location;
    }

    /** Draws the shape through its transform, which is undone after. */
    @Override
    public void render(PdfPageRenderer renderer) {
        PdfTransform transform = generateTransform();
        // generateTransform is public and overridable; a transform with no inverse could not be
        // undone after drawing, so the shape is skipped entirely rather than left applied to the
        // surface.
        if (!transform.isInvertable()) {
            return;
        }
        // Apply, draw, undo: for a location of (10, 20) the surface is translated by (10, 20), the
        // shape drawn, then translated by (-10, -20), leaving later shapes unaffected.
        renderer.getDrawingSurface().applyTransformation(transform);
        drawShape(renderer);
        renderer.getDrawingSurface().applyTransformation(transform.getInverse());
    }

    /** Draws the shape in its own space. */
    protected abstract void drawShape(PdfPageRenderer renderer);

    /** Paints the path added on the drawing surface in the shape's colours. */
    protected void paint(PdfDrawingSurface surface, PdfFillMethod fillMethod) {
        // With both colours set there is one combined fill-and-stroke call; with both null nothing
        // is painted.
        if (fillColor != null && outlineColor != null) {
            surface.fillAndStroke(fillMethod, fillColor, new PdfLineStyle(outlineWidth), outlineColor);
        } else if (fillColor != null) {
            surface.fill(fillMethod, fillColor);
        } else if (outlineColor != null) {
            surface.stroke(new PdfLineStyle(outlineWidth), outlineColor);
        }
    }

    /** Follows the renaming of a global resource. */
    protected void onResourceRenamed(GlobalResources resources, PdfResourceClass type, String originalName,
            String newName) {
    }

    /** The names of the resources of a class that the shape uses. */
    protected Iterable<String> onResourcesRequested(GlobalResources resources, PdfResourceClass type) {
        // Default for shapes that draw no global resources; resourcesUsed returns whatever this
        // hook gives, so overriding it is how a shape reports its resources.
        return IterableHelper.empty();
    }

    @Override
    public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass) {
        return onResourcesRequested(resources, resourceClass);
    }
}
