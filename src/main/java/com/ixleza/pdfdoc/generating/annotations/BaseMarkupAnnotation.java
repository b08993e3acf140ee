/*
 * Adds an intent and a review state to the base annotation properties. On reading, it scans the
 * page's /Annots for a dictionary whose /IRT refers to this annotation and whose /StateModel names
 * the GeneralReview model, and takes its /State as the review state. On writing, it sets /IT and,
 * when a review process is set, appends a text annotation replying to this one to the page's
 * /Annots.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.MarkupAnnotation;
import com.ixleza.pdfdoc.midlevel.NumberUtil;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.TextAnnotation;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * Provides the base class for markup annotations: their intent, and their state in a review, written as a
 * reply to the annotation (/IRT) that names the review's state model and state.
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation {
    private AnnotationIntent intent;
    private ReviewProcess reviewProcess;
    /**
     * An index into the process's states that means something only while reviewProcess is set; it
     * defaults to 0.
     */
    private int reviewState;

    public final AnnotationIntent getIntent() {
        return intent;
    }

    public final void setIntent(AnnotationIntent value) {
        intent = throwIfReadOnly(value);
    }

    /** The review the annotation is in, or null. */
    public final ReviewProcess getReviewProcess() {
        return reviewProcess;
    }

    /** The index of the annotation's state in its review. */
    public final int getReviewState() {
        return reviewState;
    }

    public final void setReviewState(ReviewProcess process, int stateIndex) {
        reviewProcess = throwIfReadOnly(process);
        reviewState = stateIndex;
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources resources, PdfDocument document,
            PdfPage page, AnnotationBase annot, ImportedObjectManager importManager) {
        super.initializeFromMLAnnot(generatedPage, resources, document, page, annot, importManager);
        setIntent(AnnotationIntent.fromMLIntent(ReflectionHelper.as(annot, MarkupAnnotation.class).getIT()));
        XrefEntry own = document == null ? null : document.getXrefEntry(annot);
        Object annots = page == null ? null : page.getExtraEntries().get("Annots");
        // Without a document entry for the annotation or an /Annots array on the page there are no
        // replies to match, so only the intent is read.
        if (own == null || !(annots instanceof Object[])) {
            return;
        }
        for (Object ref : (Object[]) annots) {
            PdfIndirectObject reply = ReflectionHelper.as(ref, PdfIndirectObject.class);
            Object dict = reply == null ? null : document.getObject(reply.getId(), reply.getGeneration(), PdfObject.class);
            PdfIndirectObject irt = dict instanceof PdfDictionary
                    ? ReflectionHelper.as(((PdfDictionary) dict).get("IRT"), PdfIndirectObject.class) : null;
            // Only the model name of the GeneralReview is compared, so replies under any other
            // state model are ignored.
            ReviewProcess review = new GeneralReview();
            // Replies are matched by object number alone, not generation. When several replies
            // match, the last one in /Annots wins, because each match calls setReviewState again.
            if (irt != null && irt.getId() == own.getID() && review.getProcessName().equals(
                    NumberUtil.fromFilePdfObject(document, ((PdfDictionary) dict).get("StateModel"), String.class, false, null))) {
                // The /State string becomes an index through getStateIndex of the same review.
                setReviewState(review, review.getStateIndex((String) NumberUtil.fromFilePdfObject(document,
                        ((PdfDictionary) dict).get("State"), String.class, false, null)));
            }
        }
    }

    @Override
    @AtalaInternal
    public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
        super.projectProperties(annot, renderer, renderContext);
        // A null intent passes null to setIT rather than leaving /IT untouched.
        ReflectionHelper.as(annot, MarkupAnnotation.class).setIT(intent == null ? null : intent.toMLIntent());
        if (reviewProcess != null) {
            TextAnnotation reply = new TextAnnotation();
            // The reply takes the rect the base projection has just set on annot.
            reply.setRect(annot.getRect());
            reply.setStateModel(reviewProcess.getProcessName());
            reply.setState(reviewProcess.getStateName(reviewState));
            // /IRT holds the annotation object itself; initializeFromMLAnnot finds such replies by
            // the annotation's object number.
            reply.getExtraEntries().put("IRT", annot);
            @SuppressWarnings("unchecked")
            List<Object> annots = (List<Object>) renderContext.getProxy().getPage().getExtraEntries().get("Annots");
            annots.add(reply);
        }
    }
}
