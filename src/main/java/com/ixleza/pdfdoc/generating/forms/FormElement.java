package com.ixleza.pdfdoc.generating.forms;

import java.util.List;

/**
 * An element of a form's field tree: a field, or a widget.
 */
public interface FormElement {
    /**
     * Null for a top-level element, which is where getFieldFullName stops adding parent names.
     */
    FormElement getParentField();

    void setParentField(FormElement value);

    List<FormElement> getChildFields();

    String getFieldName();

    void setFieldName(String value);

    String getFieldAlternateDescription();

    void setFieldAlternateDescription(String value);

    String getFieldNameForExport();

    void setFieldNameForExport(String value);

    /**
     * Read-only, required and no-export are kept as field flags by BaseFormField.
     */
    boolean getIsFieldReadOnly();

    void setIsFieldReadOnly(boolean value);

    boolean getIsFieldRequired();

    void setIsFieldRequired(boolean value);

    boolean getIsFieldNoExport();

    void setIsFieldNoExport(boolean value);

    /** The names of the element and its parents, joined by '.'. */
    String getFieldFullName();
}
