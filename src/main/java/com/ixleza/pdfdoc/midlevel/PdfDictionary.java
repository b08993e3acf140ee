package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed dictionary; when it heads a stream it also knows where the stream data starts.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
    /**
     * Insertion order is kept, so entries come back in the order they were put and a repeated key
     * keeps its first place.
     */
    private final LinkedHashMap<PdfName, PdfObject> entries = new LinkedHashMap<PdfName, PdfObject>();
    private boolean isStream;
    private long streamStart;

    public final Map<PdfName, PdfObject> getValue() {
        return entries;
    }

    public final void put(PdfName key, PdfObject value) {
        entries.put(key, value);
    }

    public final void put(String key, PdfObject value) {
        entries.put(new PdfName(key), value);
    }

    public final PdfObject get(String key) {
        return entries.get(new PdfName(key));
    }

    /**
     * The entry of a key as the given type, a reference followed; null if there is none of that type.
     */
    public final <T> T getAndDereference(Class<T> type, PdfDocument doc, String key, XrefEntry entry) {
        Object value = get(key);
        // A reference is followed only when a document is given; without one it stays a reference,
        // and the result is null unless the type accepts a PdfIndirectObject.
        if (value instanceof PdfIndirectObject && doc != null) {
            PdfIndirectObject ref = (PdfIndirectObject) value;
            value = doc.getObject(ref.getId(), ref.getGeneration(), type);
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public final void setIsStream(boolean value) {
        isStream = value;
    }

    public final long getStreamStart() {
        return streamStart;
    }

    public final void setStreamStart(long value) {
        streamStart = value;
    }

    @Override
    public PdfObjectType getType() {
        // The type reported depends only on the stream flag, not on the entries.
        return isStream ? PdfObjectType.STREAM : PdfObjectType.DICTIONARY;
    }
}
