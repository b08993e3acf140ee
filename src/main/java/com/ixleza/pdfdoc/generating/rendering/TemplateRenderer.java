/*
 * Turns a PDF template's drawing list into one concatenated image input stream, then merges the
 * resources the template imports into the document writer. Rendering walks the drawing tree
 * recursively. Drawing commands buffered in the page renderer's graphics are flushed into memory
 * streams between elements, and content-renderable elements add their own acquired content stream,
 * so the output pieces keep drawing order. The constructor links each renderer to its parent so
 * that a template nested inside itself is rejected before rendering starts.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.DeferredStream;
import com.ixleza.pdfdoc.midlevel.ResourceHolder;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ConcatenatedImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Renders one template instance; the parent link forms a chain of renderers for nested templates.
 */
@AtalaInternal
public class TemplateRenderer {
    private PdfTemplateResource template;
    private ResourcePageRenderer context;
    private ResourceHolder resources;
    private TemplateRenderer parent;
    private PdfDocumentWriter document;
    private static final String[] errorMessages;

    static {
        // Decoded once at class load; the constructor picks messages by fixed index, so order
        // matters.
        String[] encoded = { "", "", "", "", "", "" };

        errorMessages = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            errorMessages[i] = decode(encoded[i]);
        }
    }

    // Reverses the character-wise XOR applied to the stored messages.
    private static String decode(String value) {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            // The key repeats every five characters; because XOR is its own inverse, the same
            // routine encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 38;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Checks run in a fixed order, so when several arguments are null only the first failing
     * check's message is reported.
     */
    public TemplateRenderer(PdfDocumentWriter document, ResourcePageRenderer context, ResourceHolder resources, String name, PdfTemplateResource template, TemplateRenderer parent) {
        if (context == null) {
            throw new IllegalArgumentException(errorMessages[3]);
        }

        if (resources == null) {
            throw new IllegalArgumentException(errorMessages[0]);
        }

        if (name == null) {
            throw new IllegalArgumentException(errorMessages[2]);
        }

        if (template == null) {
            throw new IllegalArgumentException(errorMessages[5]);
        }

        if (document == null) {
            throw new IllegalArgumentException(errorMessages[4]);
        }

        // a template that already appears among its ancestors would recurse forever
        if (parent != null && parent.containsTemplate(template)) {
            // The message includes the template name to identify which nesting is cyclic.
            throw new PdfException(errorMessages[1] + name + "" );
        }

        this.parent = parent;
        this.context = context;
        this.resources = resources;
        this.template = template;
        this.document = document;
    }

    /**
     * Compares by reference and walks up the parent chain; e.g. with chain A under B, asking B
     * about A fails at B, then matches at A.
     */
    private boolean containsTemplate(PdfTemplateResource resource) {
        if (resource == template) {
            return true;
        }

        return parent == null ? false : parent.containsTemplate(resource);
    }

    public ImageInputStream render() {
        ConcatenatedImageInputStream result;

        result = new ConcatenatedImageInputStream();

        // Drawing must finish before aggregation, which runs against the same context after all
        // elements have rendered.
        renderElement(context, template.getTemplate().getDrawingList(), result);

        new com.ixleza.pdfdoc.generating.exporting.ResourceAggregator(document, resources.getResources(),
                template.getTemplate().getImportResourceInfo()).aggregate(context);

        return result;
    }

    @SuppressWarnings("unchecked")
    private static void renderElement(ResourcePageRenderer context, PdfRenderable element, ConcatenatedImageInputStream stream) {
        Iterable<PdfRenderable> realContainer;
        PdfRenderableContainer pdfContainer;
        Object preRenderObject;
        ContentRenderable pdfElement;

        // Any iterable element is treated as a container, whether or not it also supports pre- and
        // post-render hooks.
        realContainer = element instanceof Iterable ? (Iterable<PdfRenderable>) element : null;

        if (realContainer != null) {
            pdfContainer = ReflectionHelper.as(element, PdfRenderableContainer.class);

            // The pre-render result is handed back unchanged to postRender once the children are
            // done.
            preRenderObject = pdfContainer == null ? null : pdfContainer.preRender(context);

            for (PdfRenderable iter : realContainer) {
                renderElement(context, iter, stream);
            }
            
            if (pdfContainer != null) {
                pdfContainer.postRender(context, preRenderObject);
            }

            // Flushes graphics left after the children so they follow the children's output in the
            // stream.
            flushContent(context.getGraphics(), stream);

            return;
        }

        pdfElement = ReflectionHelper.as(element, ContentRenderable.class);

        if (pdfElement != null) {
            // Flushing first keeps order: graphics G1, content C, then graphics G2 yields streams
            // G1, C, G2 rather than C before G1.
            flushContent(context.getGraphics(), stream);

            try {
                stream.getStreams().add(pdfElement.getContent().acquire());
            } catch (IOException e) {
                PdfErrors.exception(e);
            }

            return;
        }

        // Leaf elements draw into the context's graphics buffer, which a later flush turns into a
        // stream.
        element.render(context);
    }

    /**
     * Each call snapshots the buffered graphics as a separate piece of the result.
     */
    private static void flushContent(DeferredStream content, ConcatenatedImageInputStream result) {
        try {
            MemoryImageOutputStream stream;

            stream = new MemoryImageOutputStream();

            content.internalToStream(stream);

            result.getStreams().add(stream);

            // Rewinds so readers of the concatenated stream start at the first byte of this piece.
            stream.seek(0);

            // Clearing prevents the next flush from writing the same commands again.
            content.clear();
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }
}
