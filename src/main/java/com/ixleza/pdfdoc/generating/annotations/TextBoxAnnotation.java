/*
 * Models a free-text markup annotation and converts it to and from the MLFreeTextAnnotation form.
 * initializeFromMLAnnot reads the Q, DA, DS, BE, CL and RD entries into typed properties, and
 * projectProperties writes the same properties back. validateProperties reports inset, appearance,
 * font-name and font-size problems, each with its own fix object. Every public setter passes its
 * value through throwIfReadOnly before storing it. The 2-argument constructor reads slot 12 of the
 * static string table, which is filled once when the class loads.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.exporting.ResourceExporter;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.validation.ProblemList;

public class TextBoxAnnotation extends BaseMarkupAnnotation {
public TextBoxAnnotation() {
    super();
    setIntent(AnnotationIntent.FREE_TEXT);
} // end default constructor

public TextBoxAnnotation(PdfBounds bounds) {
    // Delegates with null contents so a box made from bounds alone still gets the default text
    // appearance.
    this(bounds, null);
} // end constructor : 1 arg

public TextBoxAnnotation(PdfBounds bounds, String textContent) {
    // Runs the default constructor first, so the intent is FREE_TEXT before bounds and contents
    // are set.
    this();
    setBounds(bounds);
    setContents(textContent);
    // Slot 12 holds decodedFontName, copied there in the static block. The size is 10.0, which is
    // positive and so passes the font-size check in validateProperties.
    PdfTextAppearance pdfTextAppearance = new PdfTextAppearance(stringTable[12], defaultFontSize);
    setDefaultTextAppearance(pdfTextAppearance);
} // end constructor : 2 arg

@Override
@com.ixleza.products.AtalaInternal
public com.ixleza.pdfdoc.midlevel.AnnotationBase makeFinalAnnot() {
    // Returns a new MLFreeTextAnnotation, the type that both conversion methods insist on through
    // throwOnIncorrectAnnotationType.
    return new MLFreeTextAnnotation();
} // end makeFinalAnnot

@Override
protected void validateProperties(ProblemList problems, PageRepairContext cxt) {
    super.validateProperties(problems, cxt);
    // An inset area is optional, but when present it must lie inside the bounds. The problem
    // carries an InsetAreaFix.
    if (getInsetArea() != null && !getBounds().contains(getInsetArea()))
        problems.add(new AnnotationPropertyProblem(this, stringTable[8], stringTable[10], PdfRepairConsequences.minor(stringTable[4]), cxt, new InsetAreaFix(this)));
    // A missing appearance is reported once, and the font checks run only when an appearance
    // exists, so a null appearance yields one problem rather than three.
    if (getDefaultTextAppearance() == null) {
        problems.add(new AnnotationPropertyProblem(this, stringTable[7], stringTable[6], PdfRepairConsequences.minor(stringTable[1]), cxt, new MissingAppearanceFix(this)));
    } else {
        if (getDefaultTextAppearance().getFontName() == null)
            problems.add(new AnnotationPropertyProblem(this, stringTable[2], stringTable[9], PdfRepairConsequences.minor(stringTable[5]), cxt, new FontNameFix(this)));
        // Flags a size of zero or below; for example, 0.0 is reported while 10.0 is accepted.
        if (getDefaultTextAppearance().getFontSize() <= 0)
            problems.add(new AnnotationPropertyProblem(this, stringTable[3], stringTable[0], PdfRepairConsequences.minor(stringTable[11]), cxt, new FontSizeFix(this)));
    }
} // end validateProperties

@Override
@com.ixleza.products.AtalaInternal
public void initializeFromMLAnnot(final com.ixleza.pdfdoc.generating.PdfGeneratedPage page, final com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources globals, final com.ixleza.pdfdoc.midlevel.PdfDocument proxy, final com.ixleza.pdfdoc.midlevel.PdfPage pageProxy, final com.ixleza.pdfdoc.midlevel.AnnotationBase mlAnnot, final com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager importedObjects) {
    // The type check comes before the base class reads anything, so a wrong annotation type fails
    // before any inherited state changes.
    throwOnIncorrectAnnotationType(mlAnnot, MLFreeTextAnnotation.class);
    super.initializeFromMLAnnot(page, globals, proxy, pageProxy, mlAnnot, importedObjects);
    MLFreeTextAnnotation mine = ReflectionHelper.as(mlAnnot, MLFreeTextAnnotation.class);
    // Maps the Q quadding value onto the alignment enum.
    setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(mine.getQ()));
    // the DA string is only taken over when there is no appearance stream
    if (getAppearance() == null)
        setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(proxy, page.getImportResourceInfo(), mine.getDA()));
    setDefaultRichTextStyleString(mine.getDS());
    setEffect(BorderEffect.fromMLBorderEffect(mine.getBE()));
    setCalloutLine(CalloutLine.fromDoubleArray(mine.getCL()));
    // RD is used only with exactly four entries; any other length, or none, leaves the inset area
    // unchanged.
    if (mine.getRD() != null && mine.getRD().length == 4)
        setInsetArea(new PdfBounds(getBounds().getLeft() + mine.getRD()[0], getBounds().getBottom() + mine.getRD()[3], getBounds().getWidth() - (mine.getRD()[2] + mine.getRD()[0]), getBounds().getHeight() - (mine.getRD()[3] + mine.getRD()[1])));
} // end initializeFromMLAnnot

@Override
@com.ixleza.products.AtalaInternal
public void projectProperties(final com.ixleza.pdfdoc.midlevel.AnnotationBase mlAnnot, final com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer pageRenderer, final RenderingContext ctx) {
    throwOnIncorrectAnnotationType(mlAnnot, MLFreeTextAnnotation.class);
    super.projectProperties(mlAnnot, pageRenderer, ctx);
    MLFreeTextAnnotation target = ReflectionHelper.as(mlAnnot, MLFreeTextAnnotation.class);
    // Writes the alignment back as Q, the inverse of the mapping in initializeFromMLAnnot.
    target.setQ(getTextAlignment().toMLAnnotationQuadding());
    target.setDS(getDefaultRichTextStyleString());
    // the DA string is only written when the renderer is a ResourcePageRenderer and the page is known
    ResourcePageRenderer rpr = ReflectionHelper.as(pageRenderer, ResourcePageRenderer.class);
    if (rpr != null) {
        PdfPage page = ctx.getProxy().getPage();
        if (page != null)
            target.setDA(buildDAString(rpr, page, getDefaultTextAppearance(), ctx.getPageImportResourceInfo()));
    }
    if (getEffect() != null)
        target.setBE(getEffect().toMLBorderEffect());
    if (getCalloutLine() != null)
        target.setCL(getCalloutLine().toDoubleArray());
    // Computes the RD margins, the inverse of initializeFromMLAnnot. With bounds left 100, right
    // 400, top 300, bottom 200 and inset left 110, right 380, top 295, bottom 215, it writes
    // [10,5,20,15]. Those are the numbers the import example started from.
    if (getInsetArea() != null && !getInsetArea().isEmpty())
        target.setRD(new double[]{getInsetArea().getLeft() - getBounds().getLeft(), getBounds().getTop() - getInsetArea().getTop(), getBounds().getRight() - getInsetArea().getRight(), getInsetArea().getBottom() - getBounds().getBottom()});
} // end projectProperties

@com.ixleza.products.AtalaInternal
static String buildDAString(final ResourcePageRenderer rpr, final PdfPage page, final PdfTextAppearance textAppearance, final ImportResourceInfo importResInfo) {
    // With no appearance, no DA is built, and projectProperties passes the null to setDA.
    if (textAppearance == null)
        return null;
    // The exporter aggregates the named font into the page's resources. The name it returns is the
    // font reference that toDAString embeds in the DA string.
    ResourceExporter exporter = new ResourceExporter(rpr.getContext(), page.getResources(), importResInfo);
    return textAppearance.toDAString("" + exporter.aggregateFont(rpr.getLocalResources(), rpr.getGlobalResources(), textAppearance.getFontName()));
} // end buildDAString

public final PdfTextAppearance getDefaultTextAppearance() {
    PdfTextAppearance textAppearanceTmp;
    textAppearanceTmp = this.getTextAppearanceValue();
    return textAppearanceTmp;
}
/**
 * Like every setter here, the value passes through throwIfReadOnly, and the value it returns is
 * what is stored.
 */
public final void setDefaultTextAppearance(PdfTextAppearance value) {
    this.setTextAppearanceValue(throwIfReadOnly(value));
}
private PdfTextAppearance textAppearance;
private PdfTextAppearance getTextAppearanceValue() {
    return textAppearance;
}
private void setTextAppearanceValue(PdfTextAppearance value) {
    textAppearance = value;
}


public final AnnotationTextAlignment getTextAlignment() {
    AnnotationTextAlignment textAlignmentTmp;
    textAlignmentTmp = this.getTextAlignmentValue();
    return textAlignmentTmp;
}
public final void setTextAlignment(AnnotationTextAlignment value) {
    this.setTextAlignmentValue(throwIfReadOnly(value));
}
private final AnnotationTextAlignment getTextAlignmentValue() {
    return textAlignment;
}
private void setTextAlignmentValue(AnnotationTextAlignment value) {
    textAlignment = value;
}


/**
 * Defaults to LEFT, so a box that was never given an alignment still has one to project as Q.
 */
private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;
public final String getDefaultRichTextStyleString() {
    String defaultRichTextStyleStringTmp;
    defaultRichTextStyleStringTmp = this.getDefaultRichTextStyleStringValue();
    return defaultRichTextStyleStringTmp;
}
public final void setDefaultRichTextStyleString(String value) {
    this.setDefaultRichTextStyleStringValue(throwIfReadOnly(value));
}
private String defaultRichTextStyleString;
private String getDefaultRichTextStyleStringValue() {
    return defaultRichTextStyleString;
}
private void setDefaultRichTextStyleStringValue(String value) {
    defaultRichTextStyleString = value;
}


public final BorderEffect getEffect() {
    BorderEffect effectTmp;
    effectTmp = this.getEffectValue();
    return effectTmp;
}
public final void setEffect(BorderEffect value) {
    this.setEffectValue(throwIfReadOnly(value));
}
private BorderEffect effect;
private BorderEffect getEffectValue() {
    return effect;
}
private void setEffectValue(BorderEffect value) {
    effect = value;
}


public final PdfBounds getInsetArea() {
    PdfBounds insetAreaTmp;
    insetAreaTmp = this.getInsetAreaValue();
    return insetAreaTmp;
}
public final void setInsetArea(PdfBounds value) {
    this.setInsetAreaValue(throwIfReadOnly(value));
}
private final PdfBounds getInsetAreaValue() {
    return insetArea;
}
private void setInsetAreaValue(PdfBounds value) {
    insetArea = value;
}

/**
 * Null means there is no inset. validateProperties and projectProperties both skip RD handling in
 * that case.
 */
private PdfBounds insetArea;

public final CalloutLine getCalloutLine() {
    return calloutLine;
}
public final void setCalloutLine(CalloutLine value) {
    calloutLine = throwIfReadOnly(value);
}
/**
 * Null means there is no callout, and projectProperties then writes no CL.
 */
private CalloutLine calloutLine;

// reverses the XOR encoding of the string constants
private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 47;
                break;
            case 1:
                key = 119;
                break;
            case 2:
                key = 2;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 30;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}

// decoded string constants; slot 12 is never filled
private static final String[] stringTable;
static {
    {
        // Slots 0–11 are the texts passed to AnnotationPropertyProblem and
        // PdfRepairConsequences.minor in validateProperties. Slot 12 is the default font name.
        String[] temp = new String[13];

        // A static final field may be assigned in a static block before its declaration. It must
        // be set here, before slot 12 copies it.
        decodedFontName = decode("g\022n\037{[\036a\010");
        temp[0] = decode("");
        temp[1] = decode("");
        temp[2] = decode("");
        temp[3] = decode("");
        temp[4] = decode("");
        temp[5] = decode("");
        temp[6] = decode("");
        temp[7] = decode("");
        temp[8] = decode("");
        temp[9] = decode("");
        temp[10] = decode("");
        temp[11] = decode("");
        temp[12] = TextBoxAnnotation.decodedFontName;
        stringTable = temp;
    }
}
private static final String decodedFontName;
/**
 * The size used by the 2-argument constructor.
 */
private static final double defaultFontSize = 10.0;
} // end TextBoxAnnotation
