/*
 * Builds the resource dictionary of a page or template from the local resources its renderer used.
 * aggregate adds the fonts, then a single XObject dictionary that holds the templates and the
 * images, then the colour spaces, each through put. Templates and images are looked up in the
 * global resources by their global names and filed under their local names. A form or image
 * dictionary gets its stream data only while it has none, so a resource shared by many pages is
 * rendered or compressed once and reused after that.
 */
package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfResources;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Puts the resources a page or template used into its /Resources dictionary, as references to the objects
 * made for them; a template's form gets its content, an image its compressed data (and its mask's), the first
 * time it is used in the document.
 */
public class ResourceAggregator {
    /**
     * Gives references for the resource objects and is handed to the template renderer.
     */
    private final PdfDocumentWriter writer;
    /**
     * The dictionary being filled; each put call adds one entry to its extra entries.
     */
    private final PdfResources resources;

    /**
     * importResourceInfo is accepted but not kept.
     */
    public ResourceAggregator(PdfDocumentWriter writer, PdfResources resources, ImportResourceInfo importResourceInfo) {
        this.writer = writer;
        this.resources = resources;
    }

    public void aggregate(ResourcePageRenderer renderer) {
        LocalResources local = renderer.getLocalResources();
        put("Font", local.getFonts().getObjects());
        LinkedHashMap<String, Object> forms = new LinkedHashMap<String, Object>();
        // Each entry maps a template's global name, the key into the global resources, to its
        // local name on this page.
        for (Map.Entry<String, String> name : local.getTemplates().getLocalNames().entrySet()) {
            PdfTemplateResource template = renderer.getGlobalResources().getTemplates().get(name.getKey());
            MLPdfForm form = template.getFormHolder().getForm();
            // Null data means no page has rendered this form yet, so later calls find the data and
            // skip rendering.
            if (form.getData() == null) {
                // The nested renderer draws the template's own content; the cast expects
                // makeDrawingTemplateRenderer to return a ResourcePageRenderer.
                ResourcePageRenderer formRenderer = (ResourcePageRenderer) renderer.makeDrawingTemplateRenderer(
                        template.getTemplate());
                ImageInputStream content = new TemplateRenderer(writer, formRenderer, form, name.getKey(), template,
                        null).render();
                try {
                    // An IOException leaves the form without data and is passed to
                    // PdfErrors.exception, but the form is still filed below.
                    form.setData(readAll(content));
                } catch (IOException e) {
                    PdfErrors.exception(e);
                }
            }
            // Keyed by local name, so a later template or image with the same local name replaces
            // the earlier one.
            forms.put(name.getValue(), form);
        }
        for (Map.Entry<String, String> name : local.getImages().getLocalNames().entrySet()) {
            PdfImageResource image = renderer.getGlobalResources().getImages().get(name.getKey());
            ImageDictionary dict = image.getImageHolder().getImage();
            if (dict.getData() == null) {
                PdfCompressedImageStreamProvider provider = image.getImageProvider();
                try {
                    // The image stream is read whole and closed before the mask stream is opened,
                    // so only one provider stream is open at a time.
                    ImageOutputStream data = provider.openImageStream();
                    dict.setData(readAll(data));
                    provider.closeImageStream(data);
                    if (provider.hasMask()) {
                        data = provider.openMaskStream();
                        (provider.isSoftMask() ? dict.getSMask() : dict.getMask()).setData(readAll(data));
                        provider.closeMaskStream(data);
                    }
                } catch (IOException e) {
                    PdfErrors.exception(e);
                }
            }
            forms.put(name.getValue(), dict);
        }
        // Templates and images share one XObject dictionary, in the order they were added.
        put("XObject", forms);
        put("ColorSpace", local.getColorSpaces().getObjects());
    }

    private static byte[] readAll(ImageInputStream stream) throws IOException {
        // ImageOutputStream extends ImageInputStream, so image data streams pass here too. The
        // array is sized from length() and filled by one readFully call.
        byte[] data = new byte[(int) stream.length()];
        stream.readFully(data);
        return data;
    }

    // a resource class: its local names to references to the objects
    private void put(String key, Map<String, ?> objects) {
        // A resource class with no objects adds no entry, so the resources never hold an empty
        // dictionary.
        if (objects.isEmpty()) {
            return;
        }
        DelayableObject dict = new DelayableObject();
        for (Map.Entry<String, ?> entry : objects.entrySet()) {
            // The reference the writer returns is not kept; the dictionary stores the object
            // itself.
            writer.getReference(entry.getValue());
            dict.getExtraEntries().put(entry.getKey(), entry.getValue());
        }
        resources.getExtraEntries().put(key, dict);
    }
}
