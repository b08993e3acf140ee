package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross reference chain and trailer, and its objects read on request.
 */
@AtalaInternal
public class PdfDocument {
    private final ImageInputStream stream;
    private final PdfFileParser parser;
    // objects read into Java objects, by their cross reference entry
    private final TwoWayMap objects = new TwoWayMap();
    private final ProxyCache proxyCache = new ProxyCache(this);
    // opens encrypted documents once decryption is supported
    private final String password;

    public PdfDocument(ImageInputStream stream) {
        this(stream, null);
    }

    public PdfDocument(ImageInputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        parser = new PdfFileParser(this, stream, true);
        parser.parsePdfFile();
        getTrailer().resolve(this);
    }

    public final PdfTrailer getTrailer() {
        return parser.getTrailer();
    }

    public final PdfXrefTable getXrefTable() {
        return parser.getXrefTable();
    }

    /** The document catalog, the trailer's /Root. */
    public final PdfDocument2 getCatalog() {
        return getTrailer().getRoot();
    }

    /** Whether the object was read from this document. */
    public boolean isReferencedObject(Object obj) {
        return objects.contains(obj);
    }

    /** The cross reference entry of an object read from this document, or null. */
    public XrefEntry getXrefEntry(Object obj) {
        return objects.get(obj);
    }

    /** Adds the objects read from this document, with their entries, to a writer's references. */
    public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
        for (Object obj : objects.keySet()) {
            references.put(obj, objects.get(obj));
        }
    }

    /** The proxies of the pages of this document, one per page. */
    public final ProxyCache getProxyCache() {
        return proxyCache;
    }

    /**
     * A reference read as the object it refers to, with the entry set to that object's (null for an object
     * that is not there); any other object as it is.
     */
    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> entry) {
        if (!(obj instanceof PdfIndirectObject)) {
            return obj;
        }
        PdfIndirectObject ref = (PdfIndirectObject) obj;
        XrefEntry target = getXrefTable().get(ref.getId(), ref.getGeneration());
        if (target == null || target.getIsFree()) {
            return new PdfNull();
        }
        entry.set(target);
        return parser.parse(target);
    }

    final ImageInputStream getStream() {
        return stream;
    }

    /**
     * Reads object id of the given generation: a dictionary or stream as an object of the given
     * {@link DelayableObject} type, read once and then shared; anything else as the parsed object.
     *
     * @return the object, or null if the cross reference table has no object of that number.
     */
    public Object getObject(int id, int generation, Class<?> type) {
        XrefEntry entry = getXrefTable().get(id, generation);
        if (entry == null || entry.getIsFree()) {
            return null;
        }
        Object known = objects.get(entry);
        if (type.isInstance(known)) {
            return known;
        }
        PdfObject obj = parser.parse(entry);
        if (!(obj instanceof PdfDictionary) || !DelayableObject.class.isAssignableFrom(type)) {
            return obj;
        }
        DelayableObject result = (DelayableObject) DelayableObject.newInstance(
                DelayableObject.concreteType(this, (PdfDictionary) obj, type, entry));
        objects.add(entry, result);
        result.initializeFromFilePdfDict(this, (PdfDictionary) obj, false, entry);
        return result;
    }
}
