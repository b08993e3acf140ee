/*
 * Holds every name of a tree in one sorted map, whatever node it was read from, and writes them
 * back as a single node. Reading walks /Kids recursively and then takes the pairs of /Names. Only
 * a dictionary with neither is read as plain name-to-value entries, and that choice also decides
 * how it is written. Each value is typed as it is read: a dictionary with /S becomes an action,
 * and anything else becomes a destination.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A name tree: names in order with their values, destinations or actions. It is read from all its
 * nodes, or from a dictionary of names (the catalog's /Dests), and written the way it was read, or as
 * one node with a /Names array.
 */
@AtalaInternal
public class PdfNameTree extends DelayableObject {
    /**
     * Sorted in String order, so the written /Names array has its keys in ascending order whatever
     * order they were added in.
     */
    private final TreeMap<String, Object> names = new TreeMap<String, Object>();
    private boolean dictionaryOfNames;

    /**
     * A name added twice keeps only the later value.
     */
    public final void add(String name, Object value) {
        names.put(name, value);
    }

    @SuppressWarnings("rawtypes")
    public final List<Map.Entry> getNamesList() {
        return new ArrayList<Map.Entry>(names.entrySet());
    }

    /** The destination a name stands for, or null. */
    public final PdfDestination lookUp(String name) {
        return ReflectionHelper.as(names.get(name), PdfDestination.class);
    }

    @Override
    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        NameTreeNode node = new NameTreeNode(dict);
        for (int i = 0; node.getKids() != null && i < node.getKids().length(); i++) {
            // Each kid gets its own holder, starting at the parent's entry, so a kid given as a
            // reference is read with the entry it resolves to.
            AtomicReference<XrefEntry> kidEntry = new AtomicReference<XrefEntry>(entry);
            PdfObject kid = doc.dereferenceFileObjectIfNeeded(node.getKids().get(i), kidEntry);
            initializeFromFilePdfDict(doc, (PdfDictionary) kid, inherited, kidEntry.get());
        }
        // Names alternate key and value, so i steps by two: [(a) x (b) y] yields a to x and b to
        // y.
        for (int i = 0; node.getNames() != null && i < node.getNames().length(); i += 2) {
            read(doc, (String) fromFilePdfObject(doc, node.getNames().get(i), String.class, inherited, entry),
                    node.getNames().get(i + 1), entry);
        }
        if (node.getKids() == null && node.getNames() == null) {
            dictionaryOfNames = true;
            for (Map.Entry<PdfName, PdfObject> item : dict.getValue().entrySet()) {
                read(doc, item.getKey().getValue(), item.getValue(), entry);
            }
        }
    }

    // a value is an action (it has /S) or a destination
    private void read(PdfDocument doc, String name, PdfObject value, XrefEntry entry) {
        PdfObject item = doc.dereferenceFileObjectIfNeeded(value, new AtomicReference<XrefEntry>(entry));
        // The dereferenced item only decides the type; the original value, possibly a reference,
        // is what gets converted.
        names.put(name, item instanceof PdfDictionary && ((PdfDictionary) item).get("S") != null
                ? fromFilePdfObject(doc, value, Action.class, false, entry) : new PdfDestination(value, doc, entry));
    }

    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        // A dictionary of names writes /key value pairs; otherwise one /Names array holds all
        // pairs, so a tree read from many nodes comes out flat.
        if (!dictionaryOfNames) {
            writeName("Names", entry, writer);
            writer.getWriter().print("[");
        }
        for (Map.Entry<String, Object> item : names.entrySet()) {
            if (dictionaryOfNames) {
                writeName(item.getKey(), entry, writer);
            } else {
                writeObject(item.getKey(), entry, writer, null);
            }
            writeObject(item.getValue(), entry, writer, null);
            writer.getWriter().println();
        }
        if (!dictionaryOfNames) {
            writer.getWriter().print("]");
        }
    }
}
