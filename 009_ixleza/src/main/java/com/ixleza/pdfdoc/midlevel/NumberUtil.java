package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the objects read from and written to PDF dictionaries, with the conversions between parsed
 * objects and their Java values.
 */
@AtalaInternal
public abstract class NumberUtil {
    private static final Pattern DATE =
            Pattern.compile("(D:)?(\\d{4})(\\d\\d)?(\\d\\d)?(\\d\\d)?(\\d\\d)?(\\d\\d)?(([+-])(\\d\\d)'?(\\d\\d)?)?");

    /**
     * The Java value of a parsed object, as the given type where one is given. A reference is followed
     * when a type is given and the document can resolve it; otherwise it is kept as it is.
     * Numbers give Integer or Double, strings give String (or DateTime), names give enum constants or
     * String, arrays give Object[], dictionaries and streams give DelayableObjects.
     */
    public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, Class<?> type, boolean inherited,
            XrefEntry entry) {
        if (obj instanceof PdfIndirectObject) {
            PdfIndirectObject ref = (PdfIndirectObject) obj;
            if (type == null) {
                return obj;
            }
            if (doc == null) {
                return null;
            }
            if (DelayableObject.class.isAssignableFrom(type)) {
                return doc.getObject(ref.getId(), ref.getGeneration(), type);
            }
            obj = (PdfObject) doc.getObject(ref.getId(), ref.getGeneration(), PdfObject.class);
            if (obj == null) {
                return null;
            }
        }
        switch (obj.getType()) {
            case NUMBER:
                IntResource number = (IntResource) obj;
                if (type == IntegerObject.class) {
                    return new IntegerObject(number.getIValue());
                }
                if (type == double.class || type == Double.class || !number.isInt()) {
                    return number.getValue();
                }
                return number.getIValue();
            case BOOLEAN:
                return ((PdfBoolean) obj).getValue();
            case STRING:
            case BINARY_DATA:
                if (type == null && obj instanceof HexUtil) {
                    return obj;
                }
                String text = textOf(obj);
                return type == DateTime.class ? toDateTime(text) : text;
            case NAME:
                String name = ((PdfName) obj).getValue();
                if (type != null && type.isEnum()) {
                    return toEnum(type, name);
                }
                return type == String.class ? name : obj;
            case ARRAY:
                PdfArray array = (PdfArray) obj;
                Object[] items = new Object[array.length()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = fromFilePdfObject(doc, array.get(i), null, inherited, entry);
                }
                return items;
            case DICTIONARY:
            case STREAM:
                Class<?> beanType = type != null && DelayableObject.class.isAssignableFrom(type) ? type
                        : obj.getType() == PdfObjectType.STREAM ? PdfStream.class : DelayableObject.class;
                return DelayableObject.fromFilePdfDict(doc, (PdfDictionary) obj, beanType, entry);
            default:
                return null;
        }
    }

    // A text string: UTF-16BE after its byte order mark, otherwise one character per byte.
    private static String textOf(PdfObject obj) {
        byte[] bytes = obj instanceof HexUtil ? ((HexUtil) obj).getValue()
                : ((PdfHexString) obj).getValue().getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length >= 2 && bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    // A date "D:YYYYMMDDHHmmSSOHH'mm'"; the fields after the year are optional, no offset means UTC.
    private static DateTime toDateTime(String text) {
        Matcher m = DATE.matcher(text);
        if (!m.lookingAt()) {
            return null;
        }
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = m.group(i + 2) != null ? Integer.parseInt(m.group(i + 2)) : (i < 3 ? 1 : 0);
        }
        DateTimeZone zone = DateTimeZone.UTC;
        if (m.group(8) != null) {
            int sign = m.group(9).equals("-") ? -1 : 1;
            int minutes = Integer.parseInt(m.group(10)) * 60 + (m.group(11) != null ? Integer.parseInt(m.group(11)) : 0);
            zone = DateTimeZone.forOffsetMillis(sign * minutes * 60000);
        }
        return new DateTime(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], zone);
    }

    // The constant for a name: "DeviceRGB" is DEVICE_RGB, "True" is TRUE; null if there is none.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Class<?> type, String name) {
        try {
            return Enum.valueOf((Class) type, name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
