/*
 * Turns a generated document into a written PDF through the DocumentRenderer hooks. llBeginDoc
 * resets the catalog, the shared resource-name map and the annotation map. makePageRenderer gives
 * each page a renderer over a midlevel page sized to its bounds. llGenerate draws the page,
 * projects its annotations, gathers its resources and appends it to the page tree. llEndDoc builds
 * /AcroForm from the form's fields and writes the catalog. Widgets are looked up in the annotation
 * map that llGenerate fills, so a widget whose page was not generated makes llEndDoc throw.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.FormNode;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfResources;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageOutputStream;

/**
 * Renders the pages of a generated document into content streams and writes the document: a page's drawing
 * list becomes its /Contents, what it used its /Resources, its annotations its /Annots; the form's fields
 * go to the catalog's /AcroForm, a widget as the annotation on its page.
 */
public class GeneratedDocumentRenderer extends DocumentRenderer {
    /**
     * Shared by every page renderer and resource aggregator; getReference on it is called for each
     * content stream, annotation and field, and it writes the whole catalog at the end.
     */
    private final PdfDocumentWriter writer;
    /**
     * The catalog being built; pages join its page tree in the order llGenerate runs.
     */
    private PdfDocument2 catalog;
    /**
     * Document-wide map of resource names; every page's LocalResources wraps this same map.
     */
    private HashMap<String, Object> documentResourceMap;
    /**
     * Links each generated annotation to the midlevel object projected for it, so that llEndDoc
     * can use a widget's annotation as a node of the field tree.
     */
    private HashMap<BaseAnnotation, AnnotationBase> annotations;

    public GeneratedDocumentRenderer(ImageOutputStream output) {
        writer = new PdfDocumentWriter(output);
        // an object of a later PDF version raises the document's version
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
    }

    @Override
    protected void llBeginDoc(PdfGeneratedDocument document) {
        // Fresh state for each document, so a renderer used again does not carry pages, resource
        // names or annotations over.
        catalog = new PdfDocument2();
        documentResourceMap = new HashMap<String, Object>();
        annotations = new HashMap<BaseAnnotation, AnnotationBase>();
    }

    @Override
    protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page) {
        // The cast admits only generated pages; any other BasePage throws ClassCastException.
        PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
        PdfBounds bounds = generatedPage.getBounds();
        PdfPage mlPage = new PdfPage();
        // MediaBox order is left, bottom, right, top, e.g. bounds from (0,0) to (612,792) give [0
        // 0 612 792].
        mlPage.setMediaBox(new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() });
        // Each page gets its own LocalResources, but all of them read and write the one
        // documentResourceMap.
        return new ResourcePageRenderer(document.getResources(),
                new LocalResources(documentResourceMap, generatedPage.getImportResourceInfo()), writer, mlPage, false);
    }

    @Override
    protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {
        PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
        ResourcePageRenderer renderer = (ResourcePageRenderer) pageRenderer;
        // The page is drawn first, so the renderer has seen every resource its content uses before
        // they are aggregated below.
        generatedPage.getDrawingList().render(renderer);
        // Annotations are projected with the same renderer before aggregation, so resources they
        // use through it can be gathered with the page's.
        projectAnnotations(generatedPage, renderer);
        PdfResources resources = new PdfResources();
        // Fills the page's resource dictionary from what the renderer recorded, taking account of
        // resources the page brought from an imported PDF.
        new ResourceAggregator(writer, resources, generatedPage.getImportResourceInfo()).aggregate(renderer);
        PdfPage mlPage = renderer.getMLPdfPage();
        mlPage.setResources(resources);
        // The content stream is handed to the writer for a reference before its deferred stream
        // becomes the page's /Contents.
        writer.getReference(renderer.getGraphics());
        mlPage.getExtraEntries().put("Contents", renderer.getGraphics().getDeferredStream());
        catalog.getPages().getKids().add(mlPage);
    }

    @Override
    protected void llEndDoc(PdfGeneratedDocument document) {
        // After a rendering error nothing is written, not even the pages already generated.
        if (getErrorOccurred()) {
            return;
        }
        // /AcroForm is added only when the form has at least one field.
        if (!document.getForm().getFields().isEmpty()) {
            ObjectList fields = new ObjectList();
            for (FormElement element : document.getForm().getFields()) {
                // Top-level fields get no parent; their kids are projected beneath them
                // recursively.
                fields.add(projectFormElement(element, null));
            }
            DelayableObject acroForm = new DelayableObject();
            acroForm.getExtraEntries().put("Fields", fields);
            catalog.getExtraEntries().put("AcroForm", acroForm);
        }
        try {
            // Writes the catalog, its pages and every object reached from it to the output.
            writer.writeDocument(catalog, true);
        } catch (IOException e) {
            // A write failure goes to PdfErrors instead of escaping as an IOException.
            PdfErrors.exception(e);
        }
    }

    // the page's annotations, each with what it adds (a review state) after it, in /Annots
    private void projectAnnotations(PdfGeneratedPage page, ResourcePageRenderer renderer) {
        // /Annots is put on the page before anything is projected, and it is removed again below
        // if it stays empty.
        ObjectList annots = new ObjectList();
        renderer.getMLPdfPage().getExtraEntries().put("Annots", annots);
        RenderingContext context = new RenderingContext(renderer.getMLPdfPage(), page.getImportResourceInfo());
        for (BaseAnnotation annotation : page.getAnnotations()) {
            // Each annotation is added to /Annots before its properties are projected.
            AnnotationBase annot = annotation.makeFinalAnnot();
            annots.add(annot);
            annotation.projectProperties(annot, renderer, context);
            // Recorded so that llEndDoc can find the widget annotation of a form element.
            annotations.put(annotation, annot);
        }
        // The list is walked after all projections, so that objects appended to it during
        // projection also get a reference.
        for (Object annot : annots) {
            writer.getReference(annot);
        }
        // A page without annotations gets no /Annots entry rather than an empty array.
        if (annots.isEmpty()) {
            renderer.getMLPdfPage().getExtraEntries().remove("Annots");
        }
    }

    // a field with its kids under it, or a widget as the annotation on its page
    private DelayableObject projectFormElement(FormElement element, DelayableObject parent) {
        // ReflectionHelper.as gives null when the element is not a BaseFormField, and such an
        // element is treated as a widget.
        BaseFormField field = ReflectionHelper.as(element, BaseFormField.class);
        if (field == null) {
            // A widget is the annotation already projected on its page; the cast expects that
            // object to be a FormField2.
            FormField2 widget = (FormField2) annotations.get(element);
            if (widget == null) {
                // A widget whose annotation was never projected fails with its full field name as
                // the message.
                throw new PdfException(element.getFieldFullName());
            }
            widget.setParent(parent);
            return widget;
        }
        FormField mlField = field.makeFinalField();
        // Properties are projected before the parent and the kids are set.
        field.projectProperties(catalog, new FormNode(mlField), mlField);
        mlField.setParent(parent);
        for (FormElement kid : field.getChildFields()) {
            // Depth first, with this field as parent, so a field's /Kids can hold both subfields
            // and widgets.
            mlField.getKids().add(projectFormElement(kid, mlField));
        }
        // The field gets its reference only after all its kids are projected.
        writer.getReference(mlField);
        return mlField;
    }
}
