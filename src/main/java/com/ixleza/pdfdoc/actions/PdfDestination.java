package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Specifies the page and page fit mode to show for a view.
 */
public class PdfDestination {
    /** Gets or sets the reference of the page to show. */
    private PdfPageReference page;

    /** Gets or sets the method of zoom with which to show the page. */
    private PdfPageFitMode pageFitMode = PdfPageFitMode.POINT_ZOOM;

    /** Gets or sets the y position of the top of the bounding rectangle for the fit mode. */
    private Double top = new Double(0.0);

    /** Gets or sets the x position of the left of the bounding rectangle for the fit mode. */
    private Double left = new Double(0.0);

    /** Gets or sets the y position of the bottom of the bounding rectangle for the fit mode. */
    private Double bottom;

    /** Gets or sets the x position of the right of the bounding rectangle for the fit mode. */
    private Double right;

    /** Gets or sets the zoom factor argument used with the fit mode. */
    private Double zoom = new Double(0.0);
    /**
     * Initializes an instance of <see cref="PdfDestination" /> to show an area
     * of the page in the viewer.
     * 
     * @param point Position of the point that will appear at the upper-left
     * corner of the window.
     * @param zoom New magnification factor.
     * @return A new instance of <see cref="PdfDestination" /> that will
     * magnify the page and show the given point at the upper-left corner.
     */
    public static PdfDestination pointZoom(Point2D.Float point, double zoom) {
        // Bottom and right stay null, which this mode does not check. Float coordinates widen to
        // double, for example 72.5f becomes 72.5.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
        // The point's y is the top and its x the left, so the point lands at the window's
        // upper-left corner.
        dest.setTop(new Double(point.getY()));
        dest.setLeft(new Double(point.getX()));
        dest.setZoom(new Double(zoom));

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * show an area of the page.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @param point Position of the point that will appear at the upper-left
     * corner of the window.
     * @param zoom New magnification factor.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * magnify the page and show the given point at the upper-left corner.
     */
    public static PdfGoToViewAction
            pointZoomAction(int pageIndex, Point2D.Float point, double zoom) {
        // The fit mode is set before the page, so the destination built here needs only its page
        // added.
        PdfDestination dest = pointZoom(point, zoom);
        // A negative pageIndex throws IllegalArgumentException here, before any action is built.
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to show the page
     * of the document so that the entire page is magnified to fit entirely
     * within the window.
     * 
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the page so the entire page is magnified to fit within the window.
     */
    public static PdfDestination fitPage() {
        PdfDestination dest = new PdfDestination();
        // Top, left and zoom keep their 0.0 defaults and are still written out by
        // toMLPdfDestination.
        dest.setPageFitMode(PdfPageFitMode.FIT_PAGE);

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * show the page of the document so that the entire page is magnified to fit
     * entirely within the window.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the page so the entire page is magnified to fit within the
     * window.
     */
    public static PdfGoToViewAction fitPageAction(int pageIndex) {
        // The page reference is the only difference from fitPage.
        PdfDestination dest = fitPage();
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to show the page
     * of the document so that the page is displayed in the window with a
     * magnification that fits the page width, with the page positioned
     * vertically so that the specified vertical coordinate is at the top of the
     * window.
     * 
     * @param top Position of the point that will appear at the top of the
     * window.
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the page in the window with a magnification that fits the page width, and
     * the specified vertical position at the top of the window.
     */
    public static PdfDestination fitWidth(Double top) {
        // Top may be null. For this mode, validate checks only the page.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.FIT_WIDTH);
        // The given value replaces the 0.0 default, null included.
        dest.setTop(top);

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * show the page of the document so that the page is displayed in the window
     * with a magnification that fits the page width, with the page positioned
     * vertically so that the specified vertical coordinate is at the top of the
     * window.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @param top Position of the point that will appear at the top of the
     * window.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the page in the window with a magnification that fits the page
     * width, and the specified vertical position at the top of the window.
     */
    public static PdfGoToViewAction fitWidthAction(int pageIndex, Double top) {
        // A negative pageIndex throws before the action is built.
        PdfDestination dest = fitWidth(top);
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to show the page
     * of the document so that the page is displayed in the window with a
     * magnification that fits the page height, with the page positioned
     * horizontally so that the specified horizontal coordinate is at the left
     * edge of the window.
     * 
     * @param left Position of the point that will appear at the left of the
     * window.
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the page in the window with a magnification that fits the page height,
     * and the specified horizontal position at the left edge of the window.
     */
    public static PdfDestination fitHeight(Double left) {
        // Left may be null. For this mode, validate checks only the page.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.FIT_HEIGHT);
        // The given value replaces the 0.0 default, null included.
        dest.setLeft(left);

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * show the page of the document so that the page is displayed in the window
     * with a magnification that fits the page height, with the page positioned
     * horizontally so that the specified horizontal coordinate is at the left
     * edge of the window.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @param left Position of the point that will appear at the left of the
     * window.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the page in the window with a magnification that fits the page
     * height, and the specified horizontal position at the left edge of the
     * window.
     */
    public static PdfGoToViewAction fitHeightAction(int pageIndex, Double left) {
        PdfDestination dest = fitHeight(left);
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to show the page
     * of the document so that a specific rectangle is displayed in the window.
     * The page is displayed at a magnification that is as large as possible to
     * cover the entire window with the given rectangle.
     * 
     * @param rectangle Rectangle that will be shown in the view.
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the given rectangle in the window.
     */
    public static PdfDestination fitRectangle(Rectangle2D.Float rectangle) {
        // All four edges are set, which is what validate requires for FIT_RECTANGLE.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
        // Top takes the smaller y and bottom the larger. A rectangle at y 100 with height 50 gives
        // top 100 and bottom 150.
        dest.setTop(new Double(rectangle.getMinY()));
        dest.setLeft(new Double(rectangle.getMinX()));
        // Right is getMaxX. For x 20 and width 30, left is 20 and right is 50.
        dest.setBottom(new Double(rectangle.getMaxY()));
        dest.setRight(new Double(rectangle.getMaxX()));

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * show the page of the document so that a specific rectangle is displayed
     * in the window. The page is displayed at a magnification that is as large
     * as possible to cover the entire window with the given rectangle.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @param rectangle Rectangle that will be shown in the view.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the given rectangle in the window.
     */
    public static PdfGoToViewAction fitRectangleAction(
            int pageIndex,
            Rectangle2D.Float rectangle) {
        // A null rectangle throws inside fitRectangle, before the page is set.
        PdfDestination dest = fitRectangle(rectangle);
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to display the
     * page so the bounding box (the rectangle equal to the contents of the
     * specified page) fills the entire window.
     * 
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the bounding box of a page in the window.
     */
    public static PdfDestination fitBounds() {
        // Only the fit mode changes. Top, left and zoom keep their 0.0 defaults.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.FIT_BOUNDS);

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * display the page so the bounding box (the rectangle equal to the contents
     * of the specified page) fills the entire window.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the bounding box of a page in the window.
     */
    public static PdfGoToViewAction fitBoundsAction(int pageIndex) {
        // A negative pageIndex throws before the action is built.
        PdfDestination dest = fitBounds();
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Initializes an instance of <see cref="PdfDestination" /> to display the
     * page so the bounding box (the rectangle equal to the contents of the
     * specified page) is fit to the window horizontally, with the page
     * positioned vertically so that the specified vertical coordinate is at the
     * top of the window.
     * 
     * @param top Position of the point that will appear at the top of the
     * window.
     * @return A new instance of <see cref="PdfDestination" /> that will display
     * the bounding box of a page in the window horizontally with the top at the
     * specified coordinate.
     */
    public static PdfDestination fitBoundsWidth(Double top) {
        // Top may be null. For this mode, validate checks only the page.
        PdfDestination dest = new PdfDestination();
        dest.setPageFitMode(PdfPageFitMode.FIT_BOUNDS_WIDTH);
        dest.setTop(top);

        return dest;
    }

    /**
     * Initializes a GoTo action with a <see cref="PdfDestination" /> that will
     * display the page so the bounding box (the rectangle equal to the contents
     * of the specified page) is fit to the window horizontally, with the page
     * positioned vertically so that the specified vertical coordinate is at the
     * top of the window.
     * 
     * @param pageIndex Index of the page of the document to show when the
     * action is executed.
     * @param top Position of the point that will appear at the top of the
     * window.
     * @return A new instance of <see cref="PdfGoToViewAction" /> that will
     * display the bounding box of a page in the window horizontally with the
     * top at the specified coordinate.
     */
    public static PdfGoToViewAction
            fitBoundsWidthAction(int pageIndex, Double top) {
        // A negative pageIndex throws before the action is built.
        PdfDestination dest = fitBoundsWidth(top);
        dest.setPage(new PdfIndexedPageReference(pageIndex));

        return new PdfGoToViewAction(dest);
    }

    /**
     * Gets or sets the reference of the page to show.
     */
    public final PdfPageReference getPage() {
        return page;
    }

    /**
     * Null is accepted here, but validate rejects a null page when the destination is written.
     */
    public final void setPage(PdfPageReference value) {
        page = value;
    }

    /**
     * Gets or sets the method of zoom with which to show the page.
     */
    public final PdfPageFitMode getPageFitMode() {
        return pageFitMode;
    }

    /**
     * Changing the mode does not clear values set for the previous mode.
     */
    public final void setPageFitMode(PdfPageFitMode value) {
        pageFitMode = value;
    }

    /**
     * Gets or sets the y position of the top of the bounding rectangle for the
     * fit mode.
     */
    public final Double getTop() {
        return top;
    }

    /**
     * Null is accepted. Only FIT_RECTANGLE requires a top when written.
     */
    public final void setTop(Double value) {
        top = value;
    }

    /**
     * Gets or sets the x position of the left of the bounding rectangle for the
     * fit mode.
     */
    public final Double getLeft() {
        return left;
    }

    public final void setLeft(Double value) {
        left = value;
    }

    /**
     * Gets or sets the y position of the bottom of the bounding rectangle for
     * the fit mode.
     */
    public final Double getBottom() {
        return bottom;
    }

    /**
     * Starts as null, so FIT_RECTANGLE destinations must set it.
     */
    public final void setBottom(Double value) {
        bottom = value;
    }

    /**
     * Gets or sets the x position of the right of the bounding rectangle for
     * the fit mode.
     */
    public final Double getRight() {
        return right;
    }

    /**
     * Starts as null, so FIT_RECTANGLE destinations must set it.
     */
    public final void setRight(Double value) {
        right = value;
    }

    /**
     * Gets or sets the zoom factor argument used with the fit mode.
     */
    public final Double getZoom() {
        return zoom;
    }

    public final void setZoom(Double value) {
        zoom = value;
    }

    /*
     * Validates that the field is set to a value. This should be set for all
     * fields required in the resulting PDF.
     * @param fieldName Name of the field to display in an exception.
     * @param field Value of the field to validate.
     * @throws PdfException when the field is null.
     */
    private void requireField(String fieldName, Object field) {
        // The message is built as strings[5], the fit mode, strings[7], the field name, then
        // strings[6].
        if (field == null) {
            throw new PdfException(strings[5] +
                                   getPageFitMode().toString() +
                                   strings[7] +
                                   fieldName +
                                   strings[6]);
        }
    }

    /**
     * Validates the instance of PdfDestination to ensure that all required
     * values are set for the Page Fit Mode.
     * @throws PdfException thrown if the required fields are not set.
     */
    private void validate() {
        // Common fields
        if (getPage() == null) {
            // Reached only when the page is null, so this always throws.
            requireField(strings[1], getPage());
        }

        // Fit mode specific fields
        if (getPageFitMode() == PdfPageFitMode.FIT_RECTANGLE) {
            // Only FIT_RECTANGLE needs all four edges. Bottom and right start as null, while top
            // and left start at 0.0 unless set to null.
            requireField(strings[3], getTop());
            requireField(strings[2], getLeft());
            requireField(strings[4], getRight());
            requireField(strings[0], getBottom());
        }
    }

    @AtalaInternal
    public
            com.ixleza.pdfdoc.midlevel.PdfDestination
            toMLPdfDestination(
                               com.ixleza.pdfdoc.PageProxyMap pageProxies) {
        // Throws PdfException before anything is built if a required value is missing.
        validate();
        com.ixleza.pdfdoc.midlevel.PdfDestination mlDest = new com.ixleza.pdfdoc.midlevel.PdfDestination();

        // The page reference object itself is the lookup key into pageProxies.
        mlDest.setPage(pageProxies.get(getPage()));
        mlDest.setFitMode(getPageFitMode().toMLFitMode());
        // Every value is wrapped, nulls and values the mode does not use included.
        mlDest.setTop(new com.ixleza.pdfdoc.internals.DoubleHolder<Double>(getTop()));
        mlDest.setLeft(new com.ixleza.pdfdoc.internals.DoubleHolder<Double>(getLeft()));
        mlDest.setBottom(new com.ixleza.pdfdoc.internals.DoubleHolder<Double>(
                                                                      getBottom()));
        mlDest.setRight(new com.ixleza.pdfdoc.internals.DoubleHolder<Double>(
                                                                     getRight()));
        mlDest.setZoom(new com.ixleza.pdfdoc.internals.DoubleHolder<Double>(getZoom()));

        return mlDest;
    }

    @AtalaInternal
    public static PdfDestination fromMLPdfDestination(
                                                      com.ixleza.pdfdoc.midlevel.PdfDocument doc,
                                                      com.ixleza.pdfdoc.midlevel.PdfDestination dest) {
        // first handle named destinations
        if (dest.getDestName() != null) {
            // A named destination is replaced by the one it names in the catalog. If that lookup
            // gives null, no destination is returned.
            dest = dest.flattenNamedDestination(doc.getCatalog());

            if (dest == null) {
                return null;
            }
        }

        // now build one based on the fit mode
        PdfDestination dest2 = null;

        // XYZ and FIT_RECTANGLE are built field by field; the other modes reuse the factories. A
        // mode not listed leaves dest2 null.
        switch (dest.getFitMode()) {
            case XYZ:
                dest2 = new PdfDestination();
                dest2.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
                // Values are copied as read, so nulls pass through.
                dest2.setTop(dest.getTop().get());
                dest2.setLeft(dest.getLeft().get());
                dest2.setZoom(dest.getZoom().get());
                break;
            case FIT_PAGE:
                dest2 = fitPage();
                break;
            case FIT_BOUNDS:
                dest2 = fitBounds();
                break;
            case FIT_BOUNDS_WIDTH:
                // FIT_BOUNDS_WIDTH and FIT_WIDTH carry only a top; FIT_HEIGHT carries only a left.
                dest2 = fitBoundsWidth(dest.getTop().get());
                break;
            case FIT_WIDTH:
                dest2 = fitWidth(dest.getTop().get());
                break;
            case FIT_RECTANGLE:
                dest2 = new PdfDestination();
                dest2.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
                dest2.setTop(dest.getTop().get());
                dest2.setLeft(dest.getLeft().get());
                dest2.setBottom(dest.getBottom().get());
                dest2.setRight(dest.getRight().get());
                break;
            case FIT_HEIGHT:
                dest2 = fitHeight(dest.getLeft().get());
                break;
            default:
                break;
        }

        // A mode with no mapping gives no destination rather than a partial one.
        if (dest2 == null) {
            return null;
        }

        // now get the page index from the page proxy
        if (dest.getPage() != null) {
            // The page proxy is turned back into an index in the catalog's page list.
            int index = doc.getCatalog().getPageIndexFromProxy(dest.getPage());

            // A negative index becomes 0. This also keeps PdfIndexedPageReference from throwing.
            if (index < 0) {
                index = 0;
            }
            dest2.setPage(new PdfIndexedPageReference(index));
        } else {
            // Without a page, the destination points at index 0.
            dest2.setPage(new PdfIndexedPageReference(0));
        }

        return dest2;
    }

    /**
     * Message parts used by requireField and validate, indexed 0 to 7.
     */
    private static final String[] strings;

    // Decodes the masked message strings.
    static {
        String[] decoded = new String[8];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Eight passes. Step -1 fills index 0, steps 0 to 5 fill indices 1 to 6, and step 6 fills
        // index 7 and publishes the table.
        outer: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            // Only a one-character string starts by decoding; others go to the bound check first.
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char current = work[at];
                        int key;
                        // The key is picked by position, so it repeats every five characters.
                        switch (position % 5) {
                            case 0:
                                key = 73;
                                break;
                            case 1:
                                key = 127;
                                break;
                            case 2:
                                key = 117;
                                break;
                            case 3:
                                key = 102;
                                break;
                            default:
                                key = 32;
                                break;
                        }
                        work[at] = (char) (current ^ key);
                        position++;
                        // With a non-empty string this leaves after one character and returns to
                        // the bound check.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                // The string is complete only once every character has been decoded.
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
