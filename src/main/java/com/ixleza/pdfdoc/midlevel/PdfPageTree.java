package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of the page tree (/Pages): the pages in order as its kids.
 */
@AtalaInternal
public class PdfPageTree extends DelayableObject {
    private List<PdfPage> kids = new ArrayList<PdfPage>();

    @PdfProperty(flags = 8)
    public String getType() {
        return "Pages";
    }

    /**
     * Flag 256: each kid is written as an indirect reference.
     */
    @PdfProperty(flags = 256, elementClass = PdfPage.class)
    public final List<PdfPage> getKids() {
        return kids;
    }

    public final void setKids(List<PdfPage> value) {
        kids = value;
    }

    /** The number of pages. */
    @PdfProperty
    public final int getCount() {
        // Counts only the direct kids, which here are all pages.
        return kids.size();
    }

    // the kids are written with this node as their parent
    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        // Set just before writing, so each kid's parent entry points at this node even if the list
        // was replaced or changed.
        for (PdfPage kid : kids) {
            kid.setParent(this);
        }
        super.writeProperties(entry, writer);
    }
}
