package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfResources;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * Puts the resources a page or template used into its /Resources dictionary, as references to the objects
 * made for them; a template's form gets its content the first time it is used in the document.
 */
public class ResourceAggregator {
    private final PdfDocumentWriter writer;
    private final PdfResources resources;

    public ResourceAggregator(PdfDocumentWriter writer, PdfResources resources, ImportResourceInfo importResourceInfo) {
        this.writer = writer;
        this.resources = resources;
    }

    public void aggregate(ResourcePageRenderer renderer) {
        LocalResources local = renderer.getLocalResources();
        put("Font", local.getFonts().getObjects());
        LinkedHashMap<String, Object> forms = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> name : local.getTemplates().getLocalNames().entrySet()) {
            PdfTemplateResource template = renderer.getGlobalResources().getTemplates().get(name.getKey());
            MLPdfForm form = template.getFormHolder().getForm();
            if (form.getData() == null) {
                ResourcePageRenderer formRenderer = (ResourcePageRenderer) renderer.makeDrawingTemplateRenderer(
                        template.getTemplate());
                ImageInputStream content = new TemplateRenderer(writer, formRenderer, form, name.getKey(), template,
                        null).render();
                try {
                    byte[] data = new byte[(int) content.length()];
                    content.readFully(data);
                    form.setData(data);
                } catch (IOException e) {
                    PdfErrors.exception(e);
                }
            }
            forms.put(name.getValue(), form);
        }
        put("XObject", forms);
        put("ColorSpace", local.getColorSpaces().getObjects());
    }

    // a resource class: its local names to references to the objects
    private void put(String key, Map<String, ?> objects) {
        if (objects.isEmpty()) {
            return;
        }
        DelayableObject dict = new DelayableObject();
        for (Map.Entry<String, ?> entry : objects.entrySet()) {
            writer.getReference(entry.getValue());
            dict.getExtraEntries().put(entry.getKey(), entry.getValue());
        }
        resources.getExtraEntries().put(key, dict);
    }
}
