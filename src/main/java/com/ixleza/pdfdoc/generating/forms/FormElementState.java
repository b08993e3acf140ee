package com.ixleza.pdfdoc.generating.forms;

/**
 * The editing state of a form element: whether it changed, and whether it was made read-only.
 *
 * @param <T> the kind of element.
 */
public class FormElementState<T> {
    /**
     * Both flags start false, and only the two setters below change them.
     */
    private boolean isDirty;
    private boolean isReadOnly;

    public final void setIsDirty(boolean value) {
        isDirty = value;
    }

    public final void setIsReadOnly(boolean value) {
        isReadOnly = value;
    }
}
