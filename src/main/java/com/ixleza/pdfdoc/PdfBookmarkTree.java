package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.OutlineNode;
import com.ixleza.pdfdoc.midlevel.Bookmark;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Hierarchical collection of PDF bookmarks.
 */
public class PdfBookmarkTree implements Validatable {

    /**
     * Return a PdfOutline node object (to be placed in a PDF Document)
     * representing this tree, or null if there are no bookmarks.
     */
    @AtalaInternal
    public OutlineNode toMLPdfOutline(PdfDocument2 document, PdfDocumentWriter writer) {
        // do we have anything?
        if (getBookmarks().size() == 0)
            return null;

        // create the top level node
        OutlineNode outline = new OutlineNode();

        // The two ends of the sibling chain are stored on the outline node after the loop.
        Bookmark first = null;
        Bookmark last = null;

        Bookmark prior = null;
        Bookmark next = null;

        // Builds a doubly linked sibling chain in list order. A null entry, or an entry that fails
        // to convert, aborts the whole outline with PdfException.
        for (int i = 0; i < getBookmarks().size(); i++) {
            PdfBookmark entry = getBookmarks().get(i);
            if (entry == null)
                throw new PdfException(strings[0]);
            Bookmark item = entry.toMLPdfOutlineItem(document, outline, writer);
            if (item == null)
                throw new PdfException(strings[1]);

            if (i == 0)
                first = item;
            // With a single bookmark, first and last are the same item.
            if (i == (getBookmarks().size() - 1))
                last = item;

            // Each item is linked both ways to the one before it, so the chain can be walked from
            // either end.
            if (prior != null) {
                item.setPrev(prior);
                prior.setNext(item);
            }

            prior = item;
        }

        outline.setFirst(first);
        outline.setLast(last);
        // Runs only once the chain and both of its ends are in place.
        outline.calculateCount();

        return outline;
    }

    private PdfBookmarkList bookmarks;
    public final PdfBookmarkList getBookmarks() {
        return bookmarks;
    }
    private void setBookmarks(PdfBookmarkList value) {
        bookmarks = value;
    }

    /**
     * Create a new PdfBookmarkTree.
     */
    public PdfBookmarkTree() {
        // The list is only ever set here, so getBookmarks never returns null.
        setBookmarks(new PdfBookmarkList());
    }

    /**
     * Create a new PdfBookmarkTree from a PdfDocument's Outline member.
     */
    @AtalaInternal
    public static PdfBookmarkTree fromMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument doc, OutlineNode outline) {
        PdfBookmarkTree tree = new PdfBookmarkTree();

        // Walks siblings from the first item. It stops at getLast even if that item still has a
        // next link, or earlier when next is null.
        Bookmark item = outline.getFirst();
        while (item != null) {
            PdfBookmark topNode = PdfBookmark.fromMLPdfOutlineItem(doc, item);
            // Items that fail to convert are skipped rather than aborting the whole tree.
            if (topNode != null)
                tree.getBookmarks().add(topNode);

            if (item == outline.getLast())
                break;
            else
                item = item.getNext();
        }
        return tree;
    }

    /**
     * Create a repair context.
     * @param target The object for which to make a context.
     * @return A new RepairContext.
     * @throws IllegalArgumentException when the target is of an unknown type.
     */
    public RepairContext makeRepairContext(Object target) {
        // Both document types get the same kind of context, and any other type throws. A null
        // target reaches getClass in the message and throws NullPointerException.
        if (target instanceof PdfDocument)
            return new BookmarkRepairContext(target);
        else if (target instanceof PdfGeneratedDocument)
            return new BookmarkRepairContext(target);
        else
            throw new IllegalArgumentException(strings[3] + target.getClass().getName());
    }

    /**
     * Validate the bookmark tree.
     * @param list The list to which Problems are to be added as encountered.
     * @param context The RepairContext to be used for the validation.
     * @throws IllegalArgumentException if the context is of an unknown type.
     */
    public void validate(ProblemList list, RepairContext context) {
        // Only a BookmarkRepairContext is accepted. Any other context type is rejected.
        BookmarkRepairContext bookmarkContext = ReflectionHelper.as(context, BookmarkRepairContext.class);
        if (bookmarkContext == null)
            throw new IllegalArgumentException(strings[2] + context.getClass().getName());
        // Visits every bookmark, children included, and validates each with its own child context
        // built from the tree's context.
        PdfBookmarkVisitor visitor = new PdfBookmarkVisitor(this, false);
        for(PdfBookmarkResult result : visitor) {
            RepairContext childContext = result.getBookmark().makeRepairContext(bookmarkContext);
            result.getBookmark().validate(list, childContext);
        }
    }
    private static final String[] strings;
    // decodes the string table; each character is XORed with a five-value rolling key
    static {
        // Slots are filled in order 0 through 3, and strings is assigned only after slot 3.
        String[] table = new String[4];
        int index = 0;
        String s = "";
        int state = -1;
        char[] data;
        int limit;
        char c;
        String tmp;
        while (true) {
            int key;
            int pos = 0;
            data = s.toCharArray();
            limit = data.length;
            while (pos < limit) {
                c = data[pos];
                switch (pos % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 96;
                        break;
                }
                // Each char is XORed with a key picked by its position modulo 5.
                data[pos] = (char)(c ^ key);
                pos++;
            }
            tmp = new String(data).intern();
            switch(state) {
                case 0:
                    table[index] = tmp;
                    index = 2;
                    s = "";
                    state = 1;
                    continue;
                case 1:
                    table[index] = tmp;
                    index = 3;
                    s = "";
                    state = 2;
                    continue;
                case 2:
                    table[index] = tmp;
                    strings = table;
                    break;
                default:
                    table[index] = tmp;
                    index = 1;
                    s = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
