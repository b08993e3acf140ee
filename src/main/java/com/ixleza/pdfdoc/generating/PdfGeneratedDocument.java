/*
 * Holds the pages, global resources and form of a document to be generated, and writes it out
 * through a GeneratedDocumentRenderer. importFormElements walks one level of a read document's
 * form tree. It turns each kid into a form element and mirrors it as a FormNode under the given
 * node. save wraps the output in a memory-cached image stream for the renderer.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormFieldType;
import com.ixleza.pdfdoc.midlevel.FormNode;
import com.ixleza.pdfdoc.midlevel.MLCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A PDF document to generate: its pages, the resources they draw with, and its form.
 */
public class PdfGeneratedDocument {
    private final ArrayList<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources = new GlobalResources();
    private final PdfForm form = new PdfForm();

    public final List<BasePage> getPages() {
        return pages;
    }

    public final GlobalResources getResources() {
        return resources;
    }

    public final PdfForm getForm() {
        return form;
    }

    /**
     * Reads the kids of a node of a document's form tree into form elements: a field as the field of its
     * type, a check box widget as a check box; each kid's node is added to the node's kids.
     */
    @AtalaInternal
    public static void importFormElements(PdfForm form, PdfDocument doc, FormNode node, ObjectList kids,
            List<FormElement> elements) {
        // A null kids list leaves both the node and the elements unchanged.
        if (kids == null) {
            return;
        }
        for (Object kid : kids) {
            PdfIndirectObject ref = (PdfIndirectObject) kid;
            // Each kid is first resolved as a plain dictionary so that its /Subtype and /FT can be
            // checked before choosing the typed object it is read as.
            PdfDictionary dict = (PdfDictionary) doc.getObject(ref.getId(), ref.getGeneration(), PdfObject.class);
            // A widget with no /FT or with /FT Btn is a check box candidate. Any other kid,
            // including a widget whose /FT names another field type, is read as a form field.
            if (new PdfName("Widget").equals(dict.get("Subtype"))
                    && (dict.get("FT") == null || new PdfName("Btn").equals(dict.get("FT")))) {
                MLCheckboxWidget widget = (MLCheckboxWidget) doc.getObject(ref.getId(), ref.getGeneration(),
                        MLCheckboxWidget.class);
                FormField parent = node.getValue() instanceof FormField ? (FormField) node.getValue() : null;
                // A widget without its own FT takes the button type from its parent field. When
                // neither says button, the widget is skipped, adding neither a node nor an
                // element.
                if (widget.getFT() == FormFieldType.BUTTON || widget.getFT() == null && parent != null
                        && parent.getFT() == FormFieldType.BUTTON) {
                    CheckboxWidgetAnnotation checkbox = new CheckboxWidgetAnnotation();
                    // Only the document and the widget are passed; there is no generated page,
                    // resources, source page or import manager here.
                    checkbox.initializeFromMLAnnot(null, null, doc, null, widget, null);
                    node.getKids().add(new FormNode(widget));
                    elements.add(checkbox);
                }
            } else {
                FormField field = (FormField) doc.getObject(ref.getId(), ref.getGeneration(), FormField.class);
                FormNode child = new FormNode(field);
                node.getKids().add(child);
                BaseFormField element = BaseFormField.makeFormField(field);
                // The element is initialized with the child node already in the tree, so it is
                // tied to its place under the node.
                element.initializeFromMLAcroFormField(form, doc, child, field);
                elements.add(element);
            }
        }
    }

    /**
     * Renders the pages and writes the document to a stream, which is left open.
     */
    public void save(OutputStream out) throws IOException {
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        new GeneratedDocumentRenderer(stream).render(this);
        // Closing flushes the cached bytes to out and releases the cache without closing out;
        // without it, bytes still held in the cache would not reach out.
        stream.close();
    }
}
