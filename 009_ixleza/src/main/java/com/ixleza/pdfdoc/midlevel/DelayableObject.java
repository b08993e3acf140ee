package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A dictionary read into a Java object: each entry whose key names a {@link PdfProperty} getter is set
 * through its setter, the others are kept as extra entries.
 */
@AtalaInternal
public class DelayableObject extends NumberUtil {
    private HashMap<String, Object> extraEntries = new HashMap<String, Object>();

    public HashMap<String, Object> getExtraEntries() {
        return extraEntries;
    }

    public static <T> T fromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<T> type, XrefEntry entry) {
        T result = newInstance(type);
        ((DelayableObject) result).initializeFromFilePdfDict(doc, dict, false, entry);
        return result;
    }

    static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new PdfException(type.getName() + ": " + e);
        }
    }

    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        for (Map.Entry<PdfName, PdfObject> item : dict.getValue().entrySet()) {
            String name = item.getKey().getValue();
            Method getter = getPropertyGetter(name);
            if (getter == null) {
                extraEntries.put(name, fromFilePdfObject(doc, item.getValue(), null, inherited, entry));
                continue;
            }
            Object value = fromFilePdfObject(doc, item.getValue(), getter.getReturnType(), inherited, entry);
            if (value == null) {
                continue;
            }
            try {
                getClass().getMethod("set" + name, getter.getReturnType()).invoke(this, value);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new PdfException(name + ": " + e);
            }
        }
    }

    private Method getPropertyGetter(String name) {
        try {
            Method getter = getClass().getMethod("get" + name);
            return getter.isAnnotationPresent(PdfProperty.class) ? getter : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
