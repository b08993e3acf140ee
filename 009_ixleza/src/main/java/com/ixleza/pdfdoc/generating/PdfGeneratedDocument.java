package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A PDF document to generate: its pages and the resources they draw with.
 */
public class PdfGeneratedDocument {
    private final ArrayList<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources = new GlobalResources();

    public final List<BasePage> getPages() {
        return pages;
    }

    public final GlobalResources getResources() {
        return resources;
    }

    /**
     * Renders the pages and writes the document to a stream, which is left open.
     */
    public void save(OutputStream out) throws IOException {
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        new GeneratedDocumentRenderer(stream).render(this);
        stream.close();
    }
}
