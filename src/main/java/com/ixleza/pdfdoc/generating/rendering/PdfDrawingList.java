/*
 * A list of renderables that is itself a renderable and a resource consumer, so drawing lists can
 * nest. Rendering draws each item in list order. For a resource class, the resources used are the
 * union of the names that the consuming items report.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The renderables of a page or template, drawn in order.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable, PdfResourceConsumer {
    private static final long serialVersionUID = 1L;

    /**
     * Optional name of the list; it plays no part in rendering.
     */
    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        // Order matters: later items paint over earlier ones.
        for (PdfRenderable item : this) {
            item.render(renderer);
        }
    }

    /** The names of the resources of a class that the items use. */
    @Override
    public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass) {
        // LinkedHashSet removes names repeated across items and keeps the order in which they were
        // first used.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (PdfRenderable item : this) {
            // Items that consume no resources are skipped; a nested drawing list is a consumer and
            // contributes its own items' names.
            if (item instanceof PdfResourceConsumer) {
                for (String name : ((PdfResourceConsumer) item).resourcesUsed(resources, resourceClass)) {
                    names.add(name);
                }
            }
        }
        // An empty list, or one without consumers, gives an empty set.
        return names;
    }
}
