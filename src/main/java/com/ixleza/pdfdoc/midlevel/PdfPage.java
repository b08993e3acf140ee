package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A page object.
 */
@AtalaInternal
public class PdfPage extends DelayableObject implements ResourceLookup {
    private DelayableObject resources;
    private PdfDocument document;
    private DelayableObject parent;
    private double[] mediaBox;

    @Override
    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        // Kept so that references inside the resources can be followed and the source proxy found.
        document = doc;
        super.initializeFromFilePdfDict(doc, dict, inherited, entry);
    }

    /** A page with nothing on it, for a destination whose page is null. */
    public static PdfPage emptyPage(PdfDocument doc) {
        // Has no resources, parent or media box, so every resource lookup on it returns null.
        PdfPage page = new PdfPage();
        page.document = doc;
        return page;
    }

    /** The page itself; a proxy gives the page it stands for. */
    public PdfPage getPage() {
        // PdfProxy overrides this to load the page it stands for.
        return this;
    }

    /**
     * The entry a page already has in the file being written, or null: a page is referred to through the
     * writer, which knows the entries of the pages it writes and of the documents it appends to.
     */
    public final XrefEntry getXrefEntry() {
        // Always null for a page; final, so no subclass can supply one.
        return null;
    }

    /** The proxy of the page in the document it was read from, or null. */
    public final PdfProxy getSourceProxy() {
        // Null when the page has no document or the document has no entry for it.
        XrefEntry entry = document == null ? null : document.getXrefEntry(this);
        return entry == null ? null : document.getProxyCache().getProxy(entry);
    }

    /**
     * Flag 8: the type is written as a name.
     */
    @PdfProperty(flags = 8)
    public String getType() {
        return "Page";
    }

    /** The page tree node that holds the page. */
    @PdfProperty(flags = 1)
    public final DelayableObject getParent() {
        return parent;
    }

    public final void setParent(DelayableObject value) {
        parent = value;
    }

    /** The page's size: left, bottom, right and top in points; a page without one takes its parent's. */
    @PdfProperty(flags = 4)
    public final double[] getMediaBox() {
        return mediaBox;
    }

    public final void setMediaBox(double[] value) {
        mediaBox = value;
    }

    @PdfProperty(flags = 4)
    public final DelayableObject getResources() {
        return resources;
    }

    public final void setResources(DelayableObject value) {
        resources = value;
    }

    @Override
    public Object getResourceClass(ResourceType type) {
        // Null when there are no resources; otherwise the entry under the type's key, with a
        // reference followed.
        return resources == null ? null : entryOf(resources, type.getKey());
    }

    @Override
    public Object getResource(ResourceType type, String name) {
        Object resourceClass = getResourceClass(type);
        // A resource class that is missing or is not a DelayableObject gives null.
        return resourceClass instanceof DelayableObject ? entryOf((DelayableObject) resourceClass, name) : null;
    }

    // an entry of a dictionary read into a DelayableObject, following a reference
    private Object entryOf(DelayableObject dict, String key) {
        Object value = dict.getExtraEntries().get(key);
        // References are followed only when a document is known; without one the PdfIndirectObject
        // itself is returned.
        if (value instanceof PdfIndirectObject && document != null) {
            PdfIndirectObject ref = (PdfIndirectObject) value;
            value = document.getObject(ref.getId(), ref.getGeneration(), DelayableObject.class);
        }
        return value;
    }
}
