/*
 * Abstract surface for drawing on a page. A subclass collects path segments and rectangles between
 * begin and end, then strokes, fills or clips the collected path. It also places image and
 * template resources by name and brackets marked content. Paths and rectangles can be added at
 * their own coordinates, shifted by a translation, or mapped through a transform. Images and
 * templates are placed from an origin, a target rectangle or a transform.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * Draws paths, images and templates on a page: paths are added between begin and end, then painted.
 */
public abstract class PdfDrawingSurface {
    /**
     * Opens a drawing section and must be paired with end.
     */
    public abstract void begin();

    public abstract void end();

    /**
     * Without a translation or transform, the path's coordinates are used as they are.
     */
    public abstract void addPath(Iterable<PdfPathOperation> path);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint translation);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

    public abstract void addRect(PdfBounds rectangle);

    public abstract void addRect(PdfBounds rectangle, PdfPoint translation);

    public abstract void addRect(PdfBounds rectangle, PdfTransform transform);

    /**
     * Paints the collected path with the given style and colour.
     */
    public abstract void stroke(PdfLineStyle lineStyle, PdfColor strokeColor);

    public abstract void fill(PdfFillMethod fillMethod, PdfColor fillColor);

    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle,
            PdfColor strokeColor);

    /**
     * The fill method decides which areas of the collected path are inside the clip.
     */
    public abstract void clip(PdfFillMethod fillMethod);

    public abstract void clip(PdfFillMethod fillMethod, boolean raw);

    /**
     * Changes the coordinate system for everything drawn afterwards.
     */
    public abstract void applyTransformation(PdfTransform transform);

    /**
     * Images and templates are named by resource, not passed as objects; the colour space is also
     * given by name.
     */
    public abstract void placeImage(String imageResourceName, String colorSpace, PdfPoint origin);

    public abstract void placeImage(String imageResourceName, String colorSpace, PdfBounds targetRect);

    public abstract void placeImage(String imageResourceName, String colorSpace, PdfTransform imageTransform);

    public abstract void placeTemplate(String templateResourceName, PdfPoint origin);

    public abstract void placeTemplate(String templateResourceName, PdfBounds targetBounds);

    public abstract void placeTemplate(String templateResourceName, PdfTransform templateTransform);

    /**
     * Each section opened with a tag must be closed by endMarkedContent.
     */
    public abstract void beginMarkedContent(String tag);

    public abstract void endMarkedContent();
}
