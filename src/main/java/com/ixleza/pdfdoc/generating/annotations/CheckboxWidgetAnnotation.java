/*
 * Models a checkbox form widget whose state is a pair of names: a current value and a default
 * value. Each is either the checked name or the cleared name returned by the static getters. The
 * full constructor fills in bounds and field names and, when asked, installs default templates and
 * maps both names to normal and activated appearances. Both constructors then start the box
 * cleared. initializeFromMLAnnot copies V and DV from a mid-level checkbox widget.
 * projectProperties writes them back, adds the Print flag, and sets the appearance state from the
 * value.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.MLCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/** A checkbox widget annotation for a form. */
public class CheckboxWidgetAnnotation extends BaseButtonWidgetAnnotation {

  private static final String[] messages;

  static {
    // Decoded once at class load; index 0 is returned by getClearedValue and index 1 by
    // getCheckedValue.
    String[] encoded = { "@<[", "V?N" };
    messages = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      messages[index] = decode(encoded[index]);
    }
  }

  /** Decodes an obfuscated string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key is picked by the position modulo 5 and repeats every five characters, so index 7
      // is XORed with the case-2 key.
      switch (index % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 114;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
  
  public CheckboxWidgetAnnotation() {
    // The appearance maps are left untouched here, so only the state names are set.
    setValue(getClearedValue());
    setDefaultValue(getClearedValue());
  }

  public CheckboxWidgetAnnotation(GlobalResources resources, PdfBounds bounds, String fieldName, String fieldDescription,
      String fieldNameForExport) {
    // Passes true for note, so default appearances are installed.
    this(resources, bounds, fieldName, fieldDescription, fieldNameForExport, true);
  }

  public CheckboxWidgetAnnotation(GlobalResources resources, PdfBounds bounds, String fieldName, String fieldDescription,
      String fieldNameForExport, boolean note) {
    this.setBounds(bounds);
    this.setFieldName(fieldName);
    this.setFieldAlternateDescription(fieldDescription);
    this.setFieldNameForExport(fieldNameForExport);

    // When note is false, no appearance entries are added and the caller must supply appearances
    // for the checked and cleared names.
    if (note) {
      // Runs before the mappings below, which refer to the default template names.
      DefaultWidgetTemplates.installDefaultAppearances(resources, false);
      this.getAppearance().getNormal().put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedNormalName());
      this.getAppearance().getNormal()
          .put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedNormalName());
      this.getAppearance().getActivated()
          .put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedActivatedName());
      this.getAppearance().getActivated()
          .put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedActivatedName());
    }
    // Set after the appearances, so both value and default start at the cleared name.
    this.setValue(getClearedValue());
    this.setDefaultValue(getClearedValue());
  }

  @Override
  @AtalaInternal
  public AnnotationBase makeFinalAnnot() {
    return new MLCheckboxWidget();
  }

  @Override
  @AtalaInternal
  public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources resources, PdfDocument document,
      PdfPage page, AnnotationBase annot, ImportedObjectManager importManager) {
    // Fails on an annotation of another type before the base class reads it.
    throwOnIncorrectAnnotationType(annot, MLCheckboxWidget.class);
    super.initializeFromMLAnnot(generatedPage, resources, document, page, annot, importManager);
    MLCheckboxWidget checkboxAnnot = ReflectionHelper.as(annot, MLCheckboxWidget.class);
    // V and DV are copied as they are; either may be null.
    this.setValue(checkboxAnnot.getV());
    this.setDefaultValue(checkboxAnnot.getDV());
  }

  @Override
  @AtalaInternal
  public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
    throwOnIncorrectAnnotationType(annot, MLCheckboxWidget.class);
    super.projectProperties(annot, renderer, renderContext);
    MLCheckboxWidget checkboxAnnot = ReflectionHelper.as(annot, MLCheckboxWidget.class);
    // Adds the Print flag on every projection.
    checkboxAnnot.getF().add(AnnotationFlag.PRINT);
    String appearanceToUse = this.getValue();
    // With no value set, the annotation's existing appearance state is kept rather than replaced
    // with null.
    if (appearanceToUse == null) {
      appearanceToUse = checkboxAnnot.getAS();
    }
    checkboxAnnot.setAS(appearanceToUse);
    // V and DV are written even when null.
    checkboxAnnot.setV(this.getValue());
    checkboxAnnot.setDV(this.getDefaultValue());
  }

  @Override
  protected void validateProperties(ProblemList list, PageRepairContext pageContext) {
    super.validateProperties(list, pageContext);
  }

  public final String getValue() {
    return this.readValue();
  }

  public final void setValue(String value) {
    this.writeValue(this.<String> throwIfReadOnly(value));
  }

  /**
   * Any string is accepted; nothing checks that it is the checked or cleared name.
   */
  private String value;

  private String readValue() {
    return value;
  }

  private void writeValue(String value) {
    this.value = value;
  }

  public final String getDefaultValue() {
    return this.readDefaultValue();
  }

  public final void setDefaultValue(String value) {
    this.writeDefaultValue(this.<String> throwIfReadOnly(value));
  }

  private String defaultValue;

  private String readDefaultValue() {
    return defaultValue;
  }

  private void writeDefaultValue(String value) {
    this.defaultValue = value;
  }

  @Override
  public String getValueAsString() {
    return this.getValue();
  }

  @Override
  public String getDefaultValueAsString() {
    return this.getDefaultValue();
  }

  /**
   * Uses the same table entry the constructors use when building appearance keys.
   */
  public static String getCheckedValue() {
    return messages[1];
  }

  public static String getClearedValue() {
    return messages[0];
  }

  @Override
  public boolean isValidChildOf(FormElement parent) {
    // Only a generic field or a checkbox field may parent this widget.
    return parent instanceof GenericFormField || parent instanceof CheckboxFormField;
  }
}
