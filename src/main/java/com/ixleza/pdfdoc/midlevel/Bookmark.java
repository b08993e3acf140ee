/*
 * Represents one outline item, holding its title, tree links, destination, action, structure
 * element, color and flags as annotated properties. While the document is read, initializeProperty
 * queues a raw child dictionary and its reference in the paired items and itemRefs lists.
 * buildChain later turns those entries into Bookmark objects and follows each loaded child's own
 * queued entry to walk a sibling chain. It then links the siblings through setPrev and setNext and
 * recurses into each node's first child. The pending lists and children are scratch state that
 * buildChain empties, and buildChain expects properties to be initialized first, since that is
 * what fills the pending lists.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class representing a PDF Bookmark (Outline Item)
 */
@AtalaInternal
public class Bookmark extends OutlineNode {

    /**
     * Filled once by the static block, and the index positions used below depend on the order in
     * which that block stores entries.
     */
    private static final String[] STRINGS;

    // decodes the string table when the class is loaded
    static {
        // Each pass turns the current encoded string into a char array and XORs each character
        // with a key picked from five values by its position modulo 5. It then interns the result
        // and stores it, and the value of next picks the slot and string for the following pass,
        // so slots 0, 1, 2 and 3 are filled in that order before the loop exits.
        String[] table = new String[4];
        int index = 0;
        String encoded = "-,\011&";
        int next = -1;
        decode:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            // The length check runs before any character is changed, so each character is handed
            // to the XOR branch one at a time until pos reaches the length.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char c = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 94;
                                break;
                            case 2:
                                key = 108;
                                break;
                            case 3:
                                key = 80;
                                break;
                            default:
                                key = 60;
                                break;
                        }
                        chars[at] = (char) (c ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = value;
                            index = 2;
                            encoded = "3;\024$";
                            next = 1;
                            continue decode;
                        case 1:
                            table[index] = value;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            table[index] = value;
                            STRINGS = table;
                            break decode;
                        default:
                            table[index] = value;
                            index = 1;
                            encoded = "9;\037$";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    @Override
    protected void initializeProperty(PdfDocument doc, String fieldName, PropertyInfo field, PdfPropertyDescriptor prop, PdfObject proplevel, boolean realized, PdfDictionary dict, XrefEntry id) {
        // Field names are compared against the decoded table: one entry builds a destination, one
        // queues a child dictionary for buildChain, one is skipped, and any other name falls
        // through to the base class.
        if (fieldName.equals(STRINGS[1])) {
            try {
                setDest(new PdfDestination(proplevel, doc, id));
            } catch (RuntimeException e) {
                // A failed destination is rethrown only when reportPropertyProblem returns false;
                // otherwise loading carries on and this entry sets no destination.
                if (!reportPropertyProblem(doc, fieldName, field, prop, null, proplevel, id))
                    throw e;
            }
        } else if (fieldName.equals(STRINGS[2])) {
            // load into our local chain dict.  We'll deal with it later
            AtomicReference<XrefEntry> xref = new AtomicReference<XrefEntry>(id);
            // The holder starts at the current entry and is read back after dereferencing, so the
            // reference recorded is whatever the call leaves in it.
            PdfDictionary child = ReflectionHelper.as(doc.dereferenceFileObjectIfNeeded(proplevel, xref), PdfDictionary.class);
            // Values that are not dictionaries are dropped, and items and itemRefs grow together
            // so their indexes stay paired.
            if (child != null) {
                items.add(child);
                itemRefs.add(xref.get());
            }
        } else if (fieldName.equals(STRINGS[0])) {
            // ignore it, we're going to read the whole tree from the root
        } else {
            super.initializeProperty(doc, fieldName, field, prop, proplevel, realized, dict, id);
        }
    }

    /**
     * Always works on the last pending entry, which adoptChildItem has just appended; the entry is
     * not removed here, so buildChain clears both lists once its loop ends.
     */
    private boolean loadChild(PdfDocument doc) {

        PdfDictionary obj = items.get(items.size() - 1);
        XrefEntry xref = itemRefs.get(itemRefs.size() - 1);

        // object will be loaded now or later
        Object item = doc.getObject(xref.getID(), xref.getGeneration(), Bookmark.class);

        // see if we can cast it - if not we have a non-reference (shouldn't happen) or an
        // invalid reference (which can happen!).
        Bookmark bm = ReflectionHelper.as(item, Bookmark.class);
        // A result that is not a Bookmark, including null, is not added and yields false, which
        // stops buildChain's loop.
        if (bm != null) {
            // if it's valid, it's a sub-item
            children.add(bm);
        }

        // report back whether the item was loaded (but possibly not realized or the right type, but we got something)
        return (bm != null);
    }

    /**
     * Moves the first queued entry of the most recently loaded child into this node's queue so
     * loadChild picks it up next. For example, after loading A whose own queue holds B, this queue
     * ends with B and A's queue loses it. Returns false when there is no child or the child queued
     * nothing, which ends the chain.
     */
    private boolean adoptChildItem() {
        // Sometimes a reference-laden chain is malformed, so the next pending
        // item is taken over from the last loaded child.
        if (children.size() == 0) return false;
        Bookmark lastChild = children.get(children.size() - 1);
        if (lastChild.items.size() == 0)
            return false;

        // Both lists are moved in the same order so dictionary and reference stay at matching
        // indexes in each node.
        items.add(lastChild.items.get(0));
        itemRefs.add(lastChild.itemRefs.get(0));
        lastChild.items.remove(0);
        lastChild.itemRefs.remove(0);
        return true;
    }

    /**
     * Sets prev on every child but the first and next on every child but the last: for children A,
     * B, C, A gets next B, B gets prev A and next C, and C gets prev B.
     */
    private void linkChildren() {
        // now we have a list of children - link them all together
        for (int x = 0; x < children.size(); ++x) {
            try {
                if (x > 0)
                    children.get(x).setPrev(children.get(x - 1));
                if (x < children.size() - 1)
                    children.get(x).setNext(children.get(x + 1));
            } catch (RuntimeException e) {
                throw e;
            }
        }
    }

    public void buildChain(PdfDocument doc) {
        // we only load as deep as it takes after this.  So we have to clear out
        // the temporary child info after we consume it.
        while (items.size() != 0) {
            try {
                // Alternates loading the newest pending entry with adopting the loaded child's
                // queued entry, so a chain A, B, C is gathered as children A, B, C. It stops at
                // the first entry that does not load as a Bookmark, or at a child that queued
                // nothing.
                if (!loadChild(doc)) break;
            } catch (RuntimeException re) {
                throw re;
            }
            if (!adoptChildItem()) break;
        }
        linkChildren();
        // Both lists are emptied together after linking so a later call does not reload the same
        // entries.
        items.clear();
        itemRefs.clear();

        // walk the children and load their children
        for (Bookmark aChildren : children) {
            try {
                // Recurses depth-first into each gathered child's first child before this node's
                // own links are adjusted.
                if (aChildren.getFirst() != null)
                    aChildren.getFirst().buildChain(doc);
            } catch (RuntimeException re) {
                throw re;
            }
        }
        // attach the first child to the next i.e. the very first
        if (children.size() > 0 && children.get(0) != null) {

            // Points this node's next at the first gathered child and that child's prev back at
            // this node, so the gathered chain hangs off this node's sibling links.
            setNext(children.get(0));
            getNext().setPrev(this);

        }
        // children is scratch for this call only and is emptied so a later call starts fresh.
        children.clear();

        // walk the next and load their children.. that will walk through everything
        if (getFirst() != null)
            getFirst().buildChain(doc);
    }


    @Override
    protected boolean writeCustomProperty(String fieldName, Object fieldValue, PdfPropertyDescriptor pp, HashMap<String, PdfPropertyHandler> writtenXobjects, XrefEntry id, PdfDocumentWriter writer) throws IOException {

        // One decoded name is reported as not handled by returning false; every other property
        // goes to the base class.
        if (fieldName.equals(STRINGS[3])) {
            // ignore it, this property is not written
            return false;
        } else {
            return super.writeCustomProperty(fieldName, fieldValue, pp, writtenXobjects, id, writer);
        }
    }

    /**
     * Pending child dictionaries and their references, paired by index; package-private so
     * adoptChildItem can take entries from another Bookmark's lists.
     */
    ArrayList<XrefEntry> itemRefs = new ArrayList<XrefEntry>();
    ArrayList<PdfDictionary> items = new ArrayList<PdfDictionary>();
    /**
     * Bookmarks loaded during one buildChain call, emptied before that call returns.
     */
    ArrayList<Bookmark> children = new ArrayList<Bookmark>();

    private String title;
    private OutlineNode parent;
    private Bookmark prev, next;
    private PdfDestination dest;
    private Action action;
    private DelayableObject structElement;

    Color color;

    private int flags;

    @PdfProperty
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @PdfProperty(flags = 5)
    public final OutlineNode getParent() {
        return parent;
    }

    public final void setParent(OutlineNode parent) {
        this.parent = parent;
    }

    @PdfProperty(flags = 5)
    public final Bookmark getPrev() {
        return prev;
    }

    public final void setPrev(Bookmark prev) {
        this.prev = prev;
    }

    @PdfProperty(flags = 5)
    public final Bookmark getNext() {
        return next;
    }

    public final void setNext(Bookmark next) {
        this.next = next;
    }

    @PdfProperty(flags = 4)
    public final PdfDestination getDest() {
        return dest;
    }

    public final void setDest(PdfDestination dest) {
        this.dest = dest;
    }

    @PdfProperty(flags = 4, version = 1.1)
    public final Action getA() {
        return action;
    }

    public final void setA(Action action) {
        this.action = action;
    }

    @PdfProperty(flags = 5, version = 1.3)
    public final DelayableObject getSE() {
        return structElement;
    }

    public final void setSE(DelayableObject structElement) {
        this.structElement = structElement;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final Color getC() {
        return color;
    }

    /**
     * A null argument leaves the current color as it is. Otherwise a new Color is built from the
     * packed value, and the single-int Color constructor makes it opaque, so any alpha is dropped.
     */
    public final void setC(Color color) {
        if (color != null)
            this.color = new Color(color.getRGB());
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final int getF() {
        return flags;
    }

    public final void setF(int flags) {
        this.flags = flags;
    }
}
