/*
 * Holds a form widget's field data (names, field flags, parent and children in the field tree)
 * next to its look (colours, default text appearance, border, hidden and locked), and carries the
 * field data between the widget and the mid-level FormField2 dictionary. initializeFromMLAnnot
 * reads the names, the field flags and the hidden and locked annotation flags from a parsed
 * annotation. projectProperties writes them back onto an annotation being rendered. Each of the
 * two runs only after the base class has done its part. Setters pass their value through
 * throwIfReadOnly and store what it returns. Subclasses supply the value strings and the rule for
 * which parents they accept.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.FormFieldFlag;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Provides the base class for the widgets of a form: an annotation that is also an element of the form's
 * field tree, a field itself when it has a name.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {
    /**
     * This widget's own partial name; when it is null, getFieldFullName falls back to the parent's
     * full name.
     */
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;
    /**
     * Starts as an empty set rather than null, so the flag getters and setFlag work before any
     * flag is set; initializeFromMLAnnot replaces the whole set.
     */
    private EnumSet<FormFieldFlag> fieldFlags = EnumSet.noneOf(FormFieldFlag.class);
    /**
     * Set without going through throwIfReadOnly, unlike the names, colours and flags.
     */
    private FormElement parentField;
    /**
     * Final and returned as is by getChildFields, so callers add and remove children on this live
     * list.
     */
    private final ArrayList<FormElement> childFields = new ArrayList<FormElement>();
    private PdfColor color;
    private PdfColor backgroundColor;
    private PdfColor borderColor;
    private PdfTextAppearance defaultTextAppearance;
    private boolean hidden;
    private boolean locked;
    private final AnnotationAdditionalActions additionalActions = new AnnotationAdditionalActions();
    private final AnnotationBorder border = new AnnotationBorder();

    protected BaseWidgetAnnotation() {
        // Every widget starts with an empty AnnotationAppearance, set through the base class.
        setAppearance(new AnnotationAppearance());
    }

    /** Whether the widget may go under that element of the field tree. */
    public abstract boolean isValidChildOf(FormElement parent);

    public abstract String getValueAsString();

    public abstract String getDefaultValueAsString();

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

    @Override
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public void setFieldName(String value) {
        // Stores what throwIfReadOnly returns for the value, the pattern every property setter
        // below follows.
        fieldName = throwIfReadOnly(value);
    }

    @Override
    public String getFieldAlternateDescription() {
        return fieldAlternateDescription;
    }

    @Override
    public void setFieldAlternateDescription(String value) {
        fieldAlternateDescription = throwIfReadOnly(value);
    }

    @Override
    public String getFieldNameForExport() {
        return fieldNameForExport;
    }

    @Override
    public void setFieldNameForExport(String value) {
        fieldNameForExport = throwIfReadOnly(value);
    }

    @Override
    public boolean getIsFieldReadOnly() {
        // Read-only is a bit of fieldFlags rather than a field of its own, so it travels with the
        // other flags in projectProperties.
        return fieldFlags.contains(FormFieldFlag.READ_ONLY);
    }

    @Override
    public void setIsFieldReadOnly(boolean value) {
        setFlag(FormFieldFlag.READ_ONLY, value);
    }

    @Override
    public boolean getIsFieldRequired() {
        return fieldFlags.contains(FormFieldFlag.REQUIRED);
    }

    @Override
    public void setIsFieldRequired(boolean value) {
        setFlag(FormFieldFlag.REQUIRED, value);
    }

    @Override
    public boolean getIsFieldNoExport() {
        return fieldFlags.contains(FormFieldFlag.NO_EXPORT);
    }

    @Override
    public void setIsFieldNoExport(boolean value) {
        setFlag(FormFieldFlag.NO_EXPORT, value);
    }

    private void setFlag(FormFieldFlag flag, boolean value) {
        // throwIfReadOnly is applied to the boolean itself, and its result picks between adding
        // and removing; setting a flag twice, or clearing an absent one, leaves the set as it was.
        if (throwIfReadOnly(value)) {
            fieldFlags.add(flag);
        } else {
            fieldFlags.remove(flag);
        }
    }

    /** The names of the parents and of this widget, joined by '.'. */
    @Override
    public String getFieldFullName() {
        // Recursion climbs the parents, and each ancestor's full name already holds its own
        // ancestors.
        String parentName = parentField != null ? parentField.getFieldFullName() : null;
        // Example: a parent whose full name is "form" with fieldName "addr" gives "form.addr"; a
        // null fieldName gives "form"; no parent, or a parent whose full name is null, gives
        // fieldName alone, which may be null.
        return parentName == null ? fieldName : fieldName == null ? parentName : parentName + '.' + fieldName;
    }

    public final PdfColor getColor() {
        return color;
    }

    public final void setColor(PdfColor value) {
        color = throwIfReadOnly(value);
    }

    public final PdfColor getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(PdfColor value) {
        backgroundColor = throwIfReadOnly(value);
    }

    public final PdfColor getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = throwIfReadOnly(value);
    }

    public final PdfTextAppearance getDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        defaultTextAppearance = throwIfReadOnly(value);
    }

    public final boolean getHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = throwIfReadOnly(value);
    }

    public final boolean getLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = throwIfReadOnly(value);
    }

    public final AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    public final AnnotationBorder getBorder() {
        return border;
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources resources, PdfDocument document,
            PdfPage page, AnnotationBase annot, ImportedObjectManager importManager) {
        // The base class reads the annotation's common entries first; the field entries are then
        // added on top of them.
        super.initializeFromMLAnnot(generatedPage, resources, document, page, annot, importManager);
        // The annotation is viewed as a FormField2, whose getters supply the names and flags read
        // below.
        FormField2 widget = ReflectionHelper.as(annot, FormField2.class);
        setFieldName(widget.getT());
        setFieldAlternateDescription(widget.getTU());
        setFieldNameForExport(widget.getTM());
        // EnumSet.copyOf builds a new set, so later setFlag calls change this widget's set and not
        // the one the parsed annotation holds; unlike the names, this assignment does not go
        // through a setter.
        fieldFlags = EnumSet.copyOf(widget.getFf());
        // Hidden and locked come from the annotation flags F, not from the field flags.
        setHidden(annot.getF().contains(AnnotationFlag.HIDDEN));
        setLocked(annot.getF().contains(AnnotationFlag.LOCKED));
    }

    @Override
    @AtalaInternal
    public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
        // Same order as in initializeFromMLAnnot: the base class projects its entries first.
        super.projectProperties(annot, renderer, renderContext);
        FormField2 widget = ReflectionHelper.as(annot, FormField2.class);
        widget.setT(fieldName);
        widget.setTU(fieldAlternateDescription);
        widget.setTM(fieldNameForExport);
        widget.setFf(fieldFlags);
        // Flags are only ever added here, so a false hidden or locked leaves whatever the
        // annotation's F set already holds.
        if (hidden) {
            annot.getF().add(AnnotationFlag.HIDDEN);
        }
        if (locked) {
            annot.getF().add(AnnotationFlag.LOCKED);
        }
    }
}
