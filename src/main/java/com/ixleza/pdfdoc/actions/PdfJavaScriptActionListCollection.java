package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNameTree;
import com.ixleza.products.AtalaInternal;

import java.util.Map;
import java.util.TreeMap;

/**
 * Represents a collection of instances of PdfJavaScriptActionList.
 * Each PdfJavaScriptActionList is associated with a unique key.
 */
public class PdfJavaScriptActionListCollection
        extends
        TreeMap<String, PdfJavaScriptActionList> {

    private static final long serialVersionUID = 1L;

    /**
     * Adds a PdfJavaScriptAction to the list indicated by the supplied key.
     * If a list is not found for the key, then it is created.
     * @param key Key for the list to which the action is added.
     * @param action Action to add to the list.
     */
    public void add(String key, PdfJavaScriptAction action) {
        // Neither the key nor the action may be null. Keys are kept in natural String order by the
        // TreeMap.
        if (key == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        if (action == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        // A new list is made only when the key is absent. Otherwise the action goes to the end of
        // the existing list.
        PdfJavaScriptActionList list = get(key);
        if (!containsKey(key)) {
            list = new PdfJavaScriptActionList();
            put(key, list);
        }
        list.add(action);
    }

    /**
     * Creates a PdfJavaScriptActionListCollection from a JS name tree.
     * @param doc The PdfDocument which owns the name tree
     * @param jsActions The name tree of JavaScript actions to load into
     * the collection.
     * @return New PdfJavaScriptActionListCollection built from the supplied name tree
     */
    @SuppressWarnings("unchecked")
    @AtalaInternal
    public static PdfJavaScriptActionListCollection
            fromMLPdfJavaScriptActionTree(
                                          PdfDocument doc,
                                          PdfNameTree jsActions) {
        PdfJavaScriptActionListCollection result = new PdfJavaScriptActionListCollection();
        // Entries are put one at a time, so a name that repeats in the tree keeps only the list of
        // its last entry.
        for (Map.Entry<String, Action> entry : jsActions.getNamesList()) {
            PdfActionList actions = new PdfActionList();
            // The list returned by fromAction replaces the one passed in.
            actions = AnnotationAdditionalActions.fromAction(doc, entry.getValue(), actions);
            // Actions reached from the entry that are not scripts are filtered out. An entry with
            // no scripts still gets a key with an empty list.
            PdfJavaScriptActionList scriptActions = new PdfJavaScriptActionList(actions);
            result.put(entry.getKey(), scriptActions);
        }

        return result;
    }

    /**
     * Transform a PdfJavaScriptActionListCollection into a PDF NameTree
     * object and write out the references to each action.
     * @param doc The document which will own the name tree
     * @param writer PDF document being written.
     * @return A PdfNameTree that can be set in the document and written to the file.
     */
    @AtalaInternal
    public PdfNameTree
            toMLPdfJavaScriptActionTree(
                                        PdfDocument2 doc,
                                        PdfDocumentWriter writer) {
        PdfNameTree tree = new PdfNameTree();

        // Entries come in sorted key order, so names are added to the tree sorted. Null lists are
        // skipped, but empty lists are still passed to toJSActionList.
        for (Map.Entry<String, PdfJavaScriptActionList> entry : this.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }

            JavaScriptAction jsAction = entry.getValue().toJSActionList(doc, writer);
            tree.add(entry.getKey(), jsAction);
        }

        return tree;
    }

    /**
     * 
     * @return true if no actions exist in the list.
     */
    @Override
    public boolean isEmpty() {
        // The collection also counts as empty when every key maps to a null or empty list, even
        // though size() still counts those keys.
        return (this.size() == 0) || this.allListsEmpty();
    }

    /*
     * Used as part of the isEmpty to determine if a collection of
     * PdfJavaScriptActionList is valid.  The collection must have
     * at least 1 entry that is not an empty PdfJavaScriptActionList.
     * @returns true if all PdfJavaScriptActionLists are null or empty.
     */
    private boolean allListsEmpty() {
        for (Map.Entry<String, PdfJavaScriptActionList> entry : this.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }

            // One non-empty list is enough to make the collection not empty.
            if (entry.getValue().size() > 0) {
                return false;
            }
        }

        return true;
    }

    private static final String[] strings;

    // Decodes the masked message strings.
    static {
        // Fills the message slots in order, index 0 then index 1. The loop ends once both are set
        // and the array is published to strings.
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char current = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 55;
                                break;
                            case 1:
                                key = 13;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 26;
                                break;
                            default:
                                key = 63;
                                break;
                        }
                        work[at] = (char) (current ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
