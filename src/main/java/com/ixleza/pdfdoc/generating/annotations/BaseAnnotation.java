/*
 * Holds the properties shared by generated annotations and moves them between those and annotation
 * dictionaries. initializeFromMLAnnot copies rect, contents and border style from a read
 * annotation. projectProperties writes bounds, contents and border style. When the renderer is a
 * ResourcePageRenderer, it also writes an /AP dictionary built from the global templates named in
 * the appearance. Validation here checks only the border style. Each public setter except
 * setParentPage passes its value through throwIfReadOnly.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Provides the base class for annotations: their bounds on the page, text, border style and appearances.
 */
public abstract class BaseAnnotation implements Validatable {
    /**
     * Starts as PdfBounds.empty() rather than null, so an annotation never given bounds still has
     * bounds to project.
     */
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    private BorderStyle borderStyle;
    private AnnotationAppearance appearance;
    private PdfGeneratedPage parentPage;

    /** The dictionary this annotation is written as. */
    @AtalaInternal
    public abstract AnnotationBase makeFinalAnnot();

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        bounds = throwIfReadOnly(value);
    }

    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = throwIfReadOnly(value);
    }

    /** The border style, or null for none. */
    public final BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(BorderStyle value) {
        borderStyle = throwIfReadOnly(value);
    }

    /** The appearances by state, or null if the viewer draws the annotation. */
    public final AnnotationAppearance getAppearance() {
        return appearance;
    }

    public final void setAppearance(AnnotationAppearance value) {
        appearance = throwIfReadOnly(value);
    }

    /** The page the annotation is on. */
    public final PdfGeneratedPage getParentPage() {
        return parentPage;
    }

    /**
     * Bypasses throwIfReadOnly, so the page's annotation list can set it whenever an annotation is
     * added.
     */
    @AtalaInternal
    public final void setParentPage(PdfGeneratedPage value) {
        parentPage = value;
    }

    /**
     * Returns its argument unchanged here. Because setters assign its result, an override can
     * reject or replace the value.
     */
    protected <T> T throwIfReadOnly(T value) {
        return value;
    }

    /**
     * Throws IllegalArgumentException carrying the expected class name when annot is not of the
     * given type; a null annot also throws, since isInstance(null) is false.
     */
    protected static void throwOnIncorrectAnnotationType(AnnotationBase annot, Class<?> type) {
        if (!type.isInstance(annot)) {
            throw new IllegalArgumentException(type.getName());
        }
    }

    /**
     * The page argument is ignored: every call returns a fresh PageRepairContext, which validate
     * then casts to.
     */
    public RepairContext makeRepairContext(Object page) {
        return new PageRepairContext();
    }

    public void validate(ProblemList list, RepairContext context) {
        // The cast requires a context made by makeRepairContext; any other RepairContext type
        // throws ClassCastException.
        validateProperties(list, (PageRepairContext) context);
    }

    protected void validateProperties(ProblemList list, PageRepairContext pageContext) {
        if (borderStyle != null) {
            borderStyle.validate(list, pageContext);
        }
    }

    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources resources, PdfDocument document,
            PdfPage page, AnnotationBase annot, ImportedObjectManager importManager) {
        setParentPage(generatedPage);
        Rectangle2D.Float rect = annot.getRect();
        // The rect's x and y become the bounds' left and bottom, matching how projectProperties
        // writes them back. For example, a rect of (10, 20, 100, 50) gives bounds at 10, 20 that
        // are 100 wide and 50 high.
        setBounds(new PdfBounds(rect.x, rect.y, rect.width, rect.height));
        setContents(annot.getContents());
        // Appearances are not read back here; only rect, contents and border style are.
        setBorderStyle(BorderStyle.toBorderStyle(annot.getBS()));
    }

    @AtalaInternal
    public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
        annot.setRect(new Rectangle2D.Float((float) bounds.getLeft(), (float) bounds.getBottom(),
                (float) bounds.getWidth(), (float) bounds.getHeight()));
        annot.setContents(contents);
        if (borderStyle != null) {
            annot.setBS(borderStyle.toMLPdfBorderStyle());
        }
        // Appearances are written only through a ResourcePageRenderer, whose resources hold the
        // templates; when rpr is null, no /AP is written.
        ResourcePageRenderer rpr = ReflectionHelper.as(renderer, ResourcePageRenderer.class);
        // An appearance with no normal states writes no /AP at all, even if it has activated
        // states; /D is added only beside /N.
        if (appearance != null && rpr != null && !appearance.getNormal().isEmpty()) {
            DelayableObject ap = new DelayableObject();
            ap.getExtraEntries().put("N", appearanceStates(rpr, appearance.getNormal()));
            if (!appearance.getActivated().isEmpty()) {
                ap.getExtraEntries().put("D", appearanceStates(rpr, appearance.getActivated()));
            }
            annot.getExtraEntries().put("AP", ap);
        }
    }

    // the form of each state's template, which goes among the page's resources to be written with them
    private static DelayableObject appearanceStates(ResourcePageRenderer rpr, Map<String, String> templates) {
        DelayableObject states = new DelayableObject();
        for (Map.Entry<String, String> state : templates.entrySet()) {
            // The returned local name is unused; the call registers the template with the page's
            // local resources. The lookup below assumes the name exists among the global
            // templates, or get gives null and the chained call throws.
            rpr.getLocalResources().getTemplates().localResourceNameForGlobalResource(state.getValue(),
                    rpr.getGlobalResources());
            states.getExtraEntries().put(state.getKey(),
                    rpr.getGlobalResources().getTemplates().get(state.getValue()).getFormHolder().getForm());
        }
        return states;
    }
}
