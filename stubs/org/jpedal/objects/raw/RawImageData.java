package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JPedal's PdfObject (org.jpedal.objects.raw): the values of a PDF dictionary, keyed by
 * JPedal's PdfDictionary numbers (T 36, M 29, C 19, Rect 573911876, Contents 1216184967, ...).
 */
public class RawImageData {

    private final Map<Integer, Object> values = new HashMap<>();

    public void put(final int key, final Object value) {
        values.put(key, value);
    }

    protected Object get(final int key) {
        return values.get(key);
    }

    public String getStringValue(final int key) {
        return (String) values.get(key);
    }

    public byte[] getByteArray(final int key) {
        return (byte[]) values.get(key);
    }
}
