package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.internals.FormFieldKids;
import com.ixleza.pdfdoc.midlevel.FormFieldFlag;
import com.ixleza.pdfdoc.midlevel.FormFieldType;
import com.ixleza.pdfdoc.midlevel.FormNode;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Provides the base class for form fields.
 */
public abstract class BaseFormField implements FormElement {
    /**
     * Gets a value indicating the type of this field.
     *
     * @return A value indicating the type of this field.
     */
    @AtalaInternal
    public abstract FormFieldType getFieldType();

    @AtalaInternal
    public FormField makeFinalField() {
        // Only the type is set here. projectProperties fills in the flags, names and kids.
        FormField field = new FormField();
        field.setFT(getFieldType());
        return field;
    }

    /**
     * Gets the set of additional actions for this field.
     */
    public final AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    private final void setAdditionalActions(
            AnnotationAdditionalActions additionalActions) {
        this.additionalActions = additionalActions;
    }

    private AnnotationAdditionalActions additionalActions;

    /**
     * Instantiates a new base form field.
     */
    protected BaseFormField() {
        // setAdditionalActions is private and called only here, so getAdditionalActions never
        // returns null.
        setAdditionalActions(new AnnotationAdditionalActions());
    }

    /**
     * Creates a form field object matching the type of the given field.
     *
     * @param field the field read from the document
     * @return the new form field
     */
    @AtalaInternal
    public static BaseFormField makeFormField(FormField field) {
        try {
            // The class is chosen from /FT, and any type not listed becomes a GenericFormField. A
            // null /FT throws NullPointerException from the switch.
            switch(field.getFT()) {
                case BUTTON:
                    return createButtonFormField(field);
                case CHOICE:
                    return new ChoiceFormField();
                case SIGNATURE:
                    return new SignatureFormField();
                case TEXT:
                    return new TextFormField();
                default:
                    return new GenericFormField();
            }
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    /**
     * Creates the button form field based upon the original field's flags.
     * @param field the field read from the document
     * @return the new button field, or <code>null</code> if none fits
     */
    private static BaseButtonFormField createButtonFormField(
            FormField field) {
        // The checks below read a copy of the field's flags.
        EnumSet<FormFieldFlag> flags = EnumSet.copyOf(field.getFf());
        try {
            // PUSHBUTTON wins over RADIO. With neither flag the field is a check box, and with
            // RADIO alone it is a radio button.
            if (flags.contains(FormFieldFlag.PUSHBUTTON))
                return new PushButtonFormField();
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }

        try {
            if (flags.contains(FormFieldFlag.PUSHBUTTON)) {

            } else if (!flags.contains(FormFieldFlag.RADIO)) {

                return new CheckboxFormField();
            }
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }

        try {
            if (flags.contains(FormFieldFlag.RADIO))
                return new RadioButtonFormField();
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }
        return null;
    }

    /**
     * Override point to allow sub-classes to add additional information when projecting this form
     * field into the base PDF form field model.
     *
     * @param doc the document
     * @param node the form node
     * @param targetField the field to write the properties to
     */
    @AtalaInternal
    public void projectProperties(PdfDocument2 doc, FormNode node,
            FormField targetField) {
        // Writes /Ff, /T, /TU and /TM. A null name or description is passed on as null.
        targetField.setFf(fieldFlags);
        targetField.setT(getFieldName());
        targetField.setTU(getFieldAlternateDescription());
        targetField.setTM(getFieldNameForExport());
        if (childFields != null) {
            FormFieldKids kids = new FormFieldKids();
            targetField.setKids(kids);
        }
    }

    /**
     * Override point to allow sub-classes to add additional information when reading in this form
     * field from the base PDF form field model.
     *
     * @param doc the document
     */
    @AtalaInternal
    public void initializeFromMLAcroFormField(PdfForm theForm,
            PdfDocument doc, FormNode node, FormField elementField) {
        // This is the reverse of projectProperties. EnumSet.copyOf gives this field its own flag
        // set, so later flag changes never reach elementField.
        setOriginalField(elementField);
        fieldFlags = EnumSet.copyOf(elementField.getFf());
        // These setters go through throwIfReadOnly. With enforcement off, the default, each one
        // only marks the field dirty.
        setFieldName(elementField.getT());
        setFieldAlternateDescription(elementField.getTU());
        setFieldNameForExport(elementField.getTM());
        // Children are imported straight into getChildFields(), which must happen before the loop
        // below gives them this field as parent.
        PdfGeneratedDocument.importFormElements(theForm, doc, node,
                elementField.getKids(), this.getChildFields());
        // set the parent fields of all the child fields.

        for (FormElement element : getChildFields())
            element.setParentField(this);


        // The /DA string is parsed with the form's import resource info, which is used to resolve
        // the font it names.
        setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(doc,
                theForm.getImportResourceInfo(), elementField.getDA()));

    }

    /**
     * Off by default, so a read-only field still accepts changes unless a caller opts in.
     */
    private boolean enforceReadOnlyWithException = false;

    /**
     * Gets the value of enforce ready only with exception.
     *
     * See {@link #setEnforceReadyOnlyWithException(boolean)}
     *
     * @return the enforce ready only with exception
     */
    public boolean getEnforceReadyOnlyWithException() {
        return enforceReadOnlyWithException;
    }

    /**
     * Sets whether changes to a read-only field throw an exception.
     *
     * When enforcing read only with exception, the property setters of this
     * field, such as {@link #setFieldName(String)}, throw an exception when the
     * field is read only.
     *
     * @param enforceReadOnlyWithException
     *            indicates whether an exception should be thrown when making
     *            changes to a field that is read only.
     */
    public void setEnforceReadyOnlyWithException(
            boolean enforceReadOnlyWithException) {
        this.enforceReadOnlyWithException = enforceReadOnlyWithException;
    }

    /**
     * Throws if the field is read only and read-only enforcement is on;
     * otherwise marks the field dirty.
     *
     * @param <T>
     *            the generic type
     * @param value
     *            the value
     * @return the value, unchanged
     */
    protected <T> T throwIfReadOnly(T value) {
        // The check runs before the caller stores anything, so a refused change leaves the field
        // unchanged and not dirty. Returning the value lets setters wrap the check around it in
        // one expression.
        try {
            if (getEnforceReadyOnlyWithException() && getIsFieldReadOnly()) {
                throw new UnsupportedOperationException(messages[1]);
            } else {
                markDirty();
            }
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }
        return value;
    }

    private boolean dirty = false;

    @AtalaInternal
    public final void markDirty() {
        dirty = true;
    }

    @AtalaInternal
    public final void markClean() {
        // Clears both this flag and the element state's dirty flag, whereas markDirty sets only
        // this one.
        dirty = false;
        elementState.setIsDirty(false);
    }

    @AtalaInternal
    public boolean isDirty() {
        // Reports only this field's own flag, not elementState's.
        return dirty;
    }

    private FormElementState<FormElement> elementState = new FormElementState<FormElement>();

    private PdfTextAppearance defaultTextAppearance;

    /**
     * The default {@link PdfTextAppearance} that should be applied to the text of this field.
     *
     * @return The {@link PdfTextAppearance} that, if non-null, indicates the font to use, color to draw in,
     * and background color.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    /**
     * Set the default font appearance.
     *
     * @param value
     *            The {@link PdfTextAppearance} that, if non-null, indicates the font to use, color to draw in,
     * and background color.
     */
    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        this.defaultTextAppearance = value;
    }

    private FormElement parentField;
    /**
     * getChildFields returns this list itself, so importFormElements and callers add children
     * straight into it.
     */
    private ArrayList<FormElement> childFields = new ArrayList<FormElement>();

    @Override
    public final FormElement getParentField() {
        return parentField;
    }

    @Override
    public final void setParentField(FormElement value) {
        parentField = value;
    }

    @Override
    public List<FormElement> getChildFields() {
        return childFields;
    }

    /* Property: FieldName */
    private String fieldName;

    private String storedFieldName() {
        return fieldName;
    }

    private void storeFieldName(String newValue) {
        fieldName = newValue;
    }

    /**
     * Gets the field name.
     *
     * @return The name of the field, or <code>null</code> if the field does not
     *         have a name.
     */
    @Override
    public String getFieldName() {
        return storedFieldName();
    }

    /**
     * Sets the field name.
     *
     * @param value
     *            The name of the field, or <code>null</code> if the field does
     *            not have a name.
     */
    @Override
    public void setFieldName(String value) {
        // Can throw if the field is read-only and enforcement is on. Otherwise it marks the field
        // dirty before storing.
        storeFieldName(throwIfReadOnly(value));
    }

    private String fieldAlternateDescription;

    private String storedAlternateDescription() {
        return fieldAlternateDescription;
    }

    private void storeAlternateDescription(String newValue) {
        fieldAlternateDescription = newValue;
    }

    /**
     * Gets the field alternate description.
     *
     * @return The alternate field description of this field. This property is
     *         provided primarily either to permit improved accessibility or to
     *         enhance the readability of forms.
     */
    @Override
    public String getFieldAlternateDescription() {
        return storedAlternateDescription();
    }

    /**
     * Sets a field alternate description for this field.
     *
     * @param value
     *            The alternate field description of this field. This property
     *            is provided primarily either to permit improved accessibility
     *            or to enhance the readability of forms.
     */
    @Override
    public void setFieldAlternateDescription(String value) {
        storeAlternateDescription(throwIfReadOnly(value));
    }

    private String fieldNameForExport;

    private String storedFieldNameForExport() {
        return fieldNameForExport;
    }

    private void storeFieldNameForExport(String newValue) {
        fieldNameForExport = newValue;
    }

    /**
     * Gets the data field name for exported forms.
     *
     * @return The data field name that should be used instead of
     *         <code>fieldName</code> for export.
     */
    @Override
    public String getFieldNameForExport() {
        return storedFieldNameForExport();
    }

    /**
     * Sets the field name for export.
     *
     * @param value
     *            The field name for export.
     */
    @Override
    public void setFieldNameForExport(String value) {
        storeFieldNameForExport(throwIfReadOnly(value));
    }

    private EnumSet<FormFieldFlag> fieldFlags = EnumSet.noneOf(FormFieldFlag.class);

    @AtalaInternal
    boolean hasFlag(FormFieldFlag flag) {
        return fieldFlags.contains(flag);
    }

    @AtalaInternal
    void setFlag(FormFieldFlag flag, boolean value) {
        try {
            // A null flag is refused with IllegalArgumentException before the set is touched.
            if (flag == null)
                throw new IllegalArgumentException(messages[0]);
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }

        try {
            if (value)
                fieldFlags.add(flag);
            else
                fieldFlags.remove(flag);
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    /** Gets/sets whether the field is read-only .
     *
     * @return true, if is read-only.
     */
    @Override
    public boolean getIsFieldReadOnly() {
        return hasFlag(FormFieldFlag.READ_ONLY);
    }

    /**
     * Gets/sets whether the field is read-only .
     *
     * @param value
     *            true, if is read-only.
     */
    @Override
    public void setIsFieldReadOnly(boolean value) {
        // throwIfReadOnly runs first, so with enforcement on, a field that is already read-only
        // cannot have this flag cleared.
        setFlag(FormFieldFlag.READ_ONLY, throwIfReadOnly(value));
        elementState.setIsReadOnly(true);
    }

    /**
     * Gets/sets whether the field is required.
     *
     * @return true, if is required
     */
    @Override
    public boolean getIsFieldRequired() {
        return hasFlag(FormFieldFlag.REQUIRED);
    }

    /**
     * Gets/sets whether field is required.
     *
     * @param value
     *            true, if is required
     */
    @Override
    public void setIsFieldRequired(boolean value) {
        setFlag(FormFieldFlag.REQUIRED, throwIfReadOnly(value));
    }

    /**
     * If set then the field is not intended to be exported outside of the
     * document.
     *
     * @return true if [is flag no export]
     */
    @Override
    public boolean getIsFieldNoExport() {
        return hasFlag(FormFieldFlag.NO_EXPORT);
    }

    /**
     * If set then the field is not intended to be exported outside of the
     * document.
     * 
     * @param value true if [is flag no export]
     */
    @Override
    public void setIsFieldNoExport(boolean value) {
        setFlag(FormFieldFlag.NO_EXPORT, throwIfReadOnly(value));
    }

    /**
     * Returns a full field name for this field and all its parents (if any) all
     * concatenated together with . separators.
     * 
     * @return The full field name.
     */
    @Override
    public String getFieldFullName() {
        // Recurses up through the parents, so parent "a" with child "b" gives "a.b". A null name
        // is appended as the text "null".
        StringBuilder name = new StringBuilder();
        try {
            if (getParentField() != null) {
                name.append(getParentField().getFieldFullName());
                name.append('.');
            }
        }
        catch (UnsupportedOperationException e) {
            throw e;
        }
        name.append(getFieldName());
        return name.toString();
    }

    /**
     * The field this one was imported from, if any.
     */
    private FormField originalField;

    /**
     * Stays null unless setOriginalField is called, as import does.
     */
    @AtalaInternal
    public FormField getOriginalField() {
        return originalField;
    }

    @AtalaInternal
    public void setOriginalField(FormField originalField) {
        this.originalField = originalField;
    }
    /**
     * messages[0] is used for a null flag and messages[1] for a change to a read-only field.
     */
    private static final String[] messages = new String[] { unscramble(""), unscramble("") };

    // Decodes an obfuscated string constant.
    private static String unscramble(String text) {
        // XORs each character with one of five keys that repeat by position, then interns the
        // result.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
