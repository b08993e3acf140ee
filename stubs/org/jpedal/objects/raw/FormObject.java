package org.jpedal.objects.raw;

import java.awt.Rectangle;

/**
 * Stand-in for JPedal's FormObject (org.jpedal.objects.raw): a form field or annotation, its dictionary
 * values keyed as in RawImageData, with its page, parent, on-state, scaling and on-screen widget.
 */
public class FormObject extends RawImageData {

    private FormObject parent;
    private int pageNumber = -1;
    private String groupName;
    private float scaling = 1;
    private Object component;

    /** the /Rect box (x1 y1 x2 y2) as x, y, width and height */
    public Rectangle getBoundingRectangle() {
        final float[] rect = getFloatArray(573911876);
        return new Rectangle((int) rect[0], (int) rect[1], (int) (rect[2] - rect[0]), (int) (rect[3] - rect[1]));
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTextStreamValue(final int key) {
        return getStringValue(key);
    }

    public float[] getFloatArray(final int key) {
        return (float[]) get(key);
    }

    /** a name value stored as its key number, -1 if absent */
    public int getParameterConstant(final int key) {
        final Object value = get(key);
        return value == null ? -1 : (Integer) value;
    }

    /** the name of the widget's on state */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /** the layer (/OC) the form is drawn in */
    public String getLayerName() {
        return getStringValue(7955);
    }

    public void setScaling(final float scaling) {
        this.scaling = scaling;
    }

    public Object getComponent() {
        return component;
    }

    public void setComponent(final Object component) {
        this.component = component;
    }

    public FormObject getParentObject() {
        return parent;
    }

    public void setParentObject(final FormObject parent) {
        this.parent = parent;
    }
}
