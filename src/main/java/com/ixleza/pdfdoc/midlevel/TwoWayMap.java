/*
 * Keeps a pairing between cross-reference entries and the objects they stand for in two hash maps,
 * so either side can be looked up directly. add writes both maps together, and removePair clears
 * both together, so the two views stay mirrored for pairs added and removed through this class.
 * add rejects a null entry and ignores an entry that is already present. Error messages come from
 * a three-entry table built by a static initializer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class to map from cross reference table entry to objects and back.
 */
@AtalaInternal
class TwoWayMap {
    /**
     * Entry-to-object direction; written together with reverse by add and cleared together with it
     * by removePair.
     */
    HashMap<XrefEntry, Object> forward;
    HashMap<Object, XrefEntry> reverse;

    TwoWayMap() {
        forward = new HashMap<XrefEntry, Object>();
        reverse = new HashMap<Object, XrefEntry>();
    }

    /**
     * A null entry throws instead of answering false, since add never stores one.
     */
    public boolean contains(XrefEntry xref) {
        if (xref == null)
            throw new IllegalArgumentException(messages[2]);
        return forward.containsKey(xref);
    }

    /**
     * Matching uses the object's own equals and hashCode.
     */
    public boolean contains(Object pdfObject) {
        return reverse.containsKey(pdfObject);
    }

    /**
     * Returns the HashMap's live key view, so later adds and removes show through it.
     */
    public Set<Object> keySet() {
        return reverse.keySet();
    }

    /**
     * Returns null both for an unknown entry and for an entry that was added with a null object.
     */
    public Object get(XrefEntry xrefEntry) {
        if (!contains(xrefEntry)) {
            return null;
        }
        return forward.get(xrefEntry);
    }

    public XrefEntry get(Object obj) {
        if (!contains(obj)) {
            return null;
        }
        return reverse.get(obj);
    }

    /**
     * A repeated entry keeps its first object; the new obj is dropped, not swapped in.
     */
    public void add(XrefEntry xref, Object obj) {
        if (xref == null)
            throw new IllegalArgumentException(messages[0]);
        if (contains(xref)) {
            // already here, return without adding yet again
            return;
        }
        forward.put(xref, obj);
        reverse.put(obj, xref);
    }

    private void removePair(XrefEntry xref, Object obj) {
        forward.remove(xref);
        reverse.remove(obj);
    }

    /**
     * Looks up the partner object first so the reverse map loses the same pair.
     */
    public void remove(XrefEntry xref) {
        if (xref == null)
            throw new IllegalArgumentException(messages[1]);
        if (contains(xref)) {
            removePair(xref, forward.get(xref));
        }
    }

    public void remove(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("");
        if (contains(obj)) {
            removePair(reverse.get(obj), obj);
        }
    }

    /**
     * Matches the exact runtime class only, so instances of subclasses of cls are left out; the
     * order follows HashMap iteration and is unspecified.
     */
    public <T> List<T> getTypedEntries(Class<T> cls) {
        List<T> list = new ArrayList<T>();
        for (Object obj : reverse.keySet()) {
            Class thisType = obj.getClass();
            if (thisType == cls) {
                T itemAsType = cls.cast(obj);
                list.add(itemAsType);
            }
        }
        return list;
    }

    private static final String[] messages;

    // decode the message table
    static {
        String[] s = new String[3];
        int index = 0;
        String str = "";
        char[] chars;
        char[] data;
        int count;
        int offset;
        char value;
        int state = -1;
        // State machine filling the table in slot order: state -1 stores slot 0 and moves to state
        // 0, state 0 stores slot 1 and moves to state 1, state 1 stores slot 2 and leaves. Each
        // pass first XORs the current string with a key that repeats every five characters.
        label:
        for (; ; ) {
            int is = state;
            chars = str.toCharArray();
            data = chars;
            count = data.length;
            offset = 0;
            do {
                if (offset >= count) {
                    break;
                }
                switch (offset % 5) {
                    case 0:
                        value = 123;
                        break;
                    case 1:
                        value = 98;
                        break;
                    case 2:
                        value = 82;
                        break;
                    case 3:
                        value = 64;
                        break;
                    default:
                        value = 68;
                        break;
                }
                data[offset] = (char) (data[offset] ^ value);
            } while (++offset < count);
            str = new String(chars).intern();
            switch (is) {
                case 1:
                    s[index] = str;
                    break label;
                case 0:
                    s[index] = str;
                    index = 2;
                    str = "";
                    state = 1;
                    continue label;
                default:
                    s[index] = str;
                    index = 1;
                    str = "";
                    state = 0;
                    continue label;
            }
        }
        messages = s;
    }
}
