package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The root of the document outline (/Outlines), and the base of its items: the first and last of the
 * items under it and their count.
 */
@AtalaInternal
public class OutlineNode extends DelayableObject {
    private Bookmark first;
    private Bookmark last;
    private int count;

    // the root reads the chains of all the items under it
    @Override
    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        super.initializeFromFilePdfDict(doc, dict, inherited, entry);
        // A Bookmark skips this, so chains are built only once, from the root.
        if (!(this instanceof Bookmark) && first != null) {
            first.buildChain(doc);
        }
    }

    @PdfProperty(flags = 5)
    public final Bookmark getFirst() {
        return first;
    }

    public final void setFirst(Bookmark value) {
        first = value;
    }

    @PdfProperty(flags = 5)
    public final Bookmark getLast() {
        return last;
    }

    public final void setLast(Bookmark value) {
        last = value;
    }

    /** The number of items shown under this one when it is open; negative for a closed item. */
    @PdfProperty(flags = 4)
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /** Sets the count to the items under this one: its children and the items under the open ones. */
    public final void calculateCount() {
        // With no first child the count stays 0.
        count = 0;
        for (Bookmark item = first; item != null; item = item.getNext()) {
            // Each child counts itself plus its open descendants, and a negative (closed) count
            // adds nothing. Children with counts 2 and -3 give (1+2) + (1+0) = 4. Children's
            // counts must be set first, so call this bottom-up.
            count += 1 + Math.max(item.getCount(), 0);
        }
    }
}
