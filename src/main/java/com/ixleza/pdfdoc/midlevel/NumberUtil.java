package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the objects read from and written to PDF dictionaries, with the conversions between parsed
 * objects and their Java values.
 */
@AtalaInternal
public abstract class NumberUtil implements PdfWritable {
    /**
     * Groups: 2 year, 3 to 7 month to second, 8 the whole offset, 9 its sign, 10 and 11 its hours
     * and minutes.
     */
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
        // A destination gets the object before any reference is followed, so it can hold the
        // reference itself.
        if (type == PdfDestination.class) {
            return new PdfDestination(obj, doc, entry);
        }
        if (obj instanceof PdfIndirectObject) {
            PdfIndirectObject ref = (PdfIndirectObject) obj;
            // With no type there is nothing to convert to, so the reference stays unresolved.
            if (type == null) {
                return obj;
            }
            // With a type but no document the reference cannot be followed, so the value is null.
            if (doc == null) {
                return null;
            }
            // A bean type is handed to the document, which builds the bean from the referenced
            // object.
            if (DelayableObject.class.isAssignableFrom(type)) {
                return doc.getObject(ref.getId(), ref.getGeneration(), type);
            }
            // Any other type resolves to the raw object, which the switch below converts. A
            // missing object gives null.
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
                // A non-integer is never narrowed here: 3.5 stays a Double even when an int is
                // asked for.
                if (type == double.class || type == Double.class || !number.isInt()) {
                    return number.getValue();
                }
                return number.getIValue();
            case BOOLEAN:
                return ((PdfBoolean) obj).getValue();
            case STRING:
            case BINARY_DATA:
                // Hex data with no type stays a byte holder rather than becoming text.
                if (type == null && obj instanceof HexUtil) {
                    type = PdfStringUtils.class;
                }
                // Strings are decrypted with the key of the entry that owns them. Nested values
                // receive the same entry.
                Cryptographer cryptographer = doc != null ? doc.getCryptographer(entry) : null;
                byte[] bytes = cryptographer != null ? cryptographer.decrypt(bytesOf(obj)) : bytesOf(obj);
                if (type == byte[].class) {
                    return bytes;
                }
                if (type == PdfStringUtils.class) {
                    PdfStringUtils string = new PdfStringUtils();
                    string.setData(bytes);
                    return string;
                }
                String text = textOf(bytes);
                // Text that does not parse as a date gives null.
                return type == DateTime.class ? toDateTime(text) : text;
            case NAME:
                String name = ((PdfName) obj).getValue();
                // A name that matches no constant gives null.
                if (type != null && type.isEnum()) {
                    return toEnum(type, name);
                }
                // For any type other than String or an enum, the PdfName object itself is
                // returned.
                return type == String.class ? name : obj;
            case ARRAY:
                PdfArray array = (PdfArray) obj;
                if (type == Color.class || type == Rectangle2D.Float.class) {
                    // The elements are read untyped into Object[]. Color needs exactly three
                    // numbers and a rectangle four. [10 20 110 70] gives x 10, y 20, width 100,
                    // height 50.
                    double[] v = doubleArrayFromArrayOfPdfNumber(fromFilePdfObject(doc, obj, null, inherited, entry));
                    return v == null || v.length != (type == Color.class ? 3 : 4) ? null : type == Color.class
                            ? new Color((float) v[0], (float) v[1], (float) v[2])
                            : new Rectangle2D.Float((float) v[0], (float) v[1], (float) (v[2] - v[0]), (float) (v[3] - v[1]));
                }
                // an array type gives its elements that type, a primitive one converts the numbers
                Class<?> component = type != null && type.isArray() ? type.getComponentType() : Object.class;
                // An untyped array becomes Object[], and its elements are converted with no type.
                Object items = Array.newInstance(component, array.length());
                for (int i = 0; i < array.length(); i++) {
                    Object item = fromFilePdfObject(doc, array.get(i), component == Object.class ? null : component,
                            inherited, entry);
                    // Numbers going into an int[] are truncated: 3.5 is stored as 3.
                    if (item instanceof Number && component == int.class) {
                        item = ((Number) item).intValue();
                    }
                    // Array.set throws on null for a primitive array, so such a slot keeps its
                    // default 0.
                    if (item != null || !component.isPrimitive()) {
                        Array.set(items, i, item);
                    }
                }
                return items;
            case DICTIONARY:
            case STREAM:
                // An untyped stream becomes a PdfStream bean and an untyped dictionary a
                // DelayableObject.
                Class<?> beanType = type != null && DelayableObject.class.isAssignableFrom(type) ? type
                        : obj.getType() == PdfObjectType.STREAM ? PdfStream.class : DelayableObject.class;
                return DelayableObject.fromFilePdfDict(doc, (PdfDictionary) obj, beanType, entry);
            default:
                return null;
        }
    }

    public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, boolean inherited, XrefEntry entry) {
        return fromFilePdfObject(doc, obj, null, inherited, entry);
    }

    /** Whether a number is NaN or infinite. */
    public static boolean isInvalid(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    /** The numbers of an array read as Object[], or null if it holds anything else. */
    public static double[] doubleArrayFromArrayOfPdfNumber(Object array) {
        // Only Object[] is accepted, so a primitive double[] also gives null. An empty array gives
        // an empty result.
        if (!(array instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) array;
        double[] result = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof Number)) {
                return null;
            }
            result[i] = ((Number) items[i]).doubleValue();
        }
        return result;
    }

    /** Sets a value read as text through the string property, as a stream through the stream property. */
    public static boolean setStringOrStreamProperty(PropertyInfo stringProperty, PropertyInfo streamProperty,
            Object target, Object value) {
        if (value instanceof String) {
            return stringProperty.setValue(target, value);
        }
        // Any other value sets nothing and gives false.
        return value instanceof PdfStream && streamProperty.setValue(target, value);
    }

    private static byte[] bytesOf(PdfObject obj) {
        // Any string object that is not HexUtil must be a PdfHexString. ISO-8859-1 turns each char
        // up to 0xFF into one byte.
        return obj instanceof HexUtil ? ((HexUtil) obj).getValue()
                : ((PdfHexString) obj).getValue().getBytes(StandardCharsets.ISO_8859_1);
    }

    // A text string: UTF-16BE after its byte order mark, otherwise one character per byte.
    private static String textOf(byte[] bytes) {
        // Only the FE FF byte order mark switches to UTF-16BE. Shorter input is read one character
        // per byte.
        if (bytes.length >= 2 && bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    // A date "D:YYYYMMDDHHmmSSOHH'mm'"; the fields after the year are optional, no offset means UTC.
    private static DateTime toDateTime(String text) {
        Matcher m = DATE.matcher(text);
        // lookingAt() matches a prefix, so a trailing "Z" or other text after the match is
        // ignored.
        if (!m.lookingAt()) {
            return null;
        }
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++) {
            // A missing month or day becomes 1 and a missing time field 0. A year alone gives
            // January 1 at midnight UTC.
            fields[i] = m.group(i + 2) != null ? Integer.parseInt(m.group(i + 2)) : (i < 3 ? 1 : 0);
        }
        DateTimeZone zone = DateTimeZone.UTC;
        if (m.group(8) != null) {
            int sign = m.group(9).equals("-") ? -1 : 1;
            // An offset of +05'30' gives 5*60+30 = 330 minutes, or 19,800,000 ms.
            int minutes = Integer.parseInt(m.group(10)) * 60 + (m.group(11) != null ? Integer.parseInt(m.group(11)) : 0);
            zone = DateTimeZone.forOffsetMillis(sign * minutes * 60000);
        }
        // Out-of-range fields, such as month 13, make Joda-Time throw instead of giving null.
        return new DateTime(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], zone);
    }

    // The constant for a name: "True" is TRUE, "DeviceRGB" the constant whose toString() it is; null if none.
    private static Object toEnum(Class<?> type, String name) {
        for (Object constant : type.getEnumConstants()) {
            if (pdfNameOf((Enum<?>) constant).equals(name)) {
                return constant;
            }
        }
        return null;
    }

    // The PDF name of a constant: its toString() where the enum gives one, else USE_NONE as "UseNone"
    // (a letter after a letter in lower case, so L2R stays L2R).
    static String pdfNameOf(Enum<?> constant) {
        String text = constant.toString();
        // A toString() that differs from name(), or one the enum declares itself, is used as the
        // name.
        if (!text.equals(constant.name()) || givesOwnNames(constant.getDeclaringClass())) {
            return text;
        }
        StringBuilder name = new StringBuilder();
        for (String word : text.split("_")) {
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                // FIRST_PAGE gives FirstPage. Digits keep their case, and a letter after a digit
                // keeps its case. Empty parts from doubled underscores add nothing.
                name.append(i > 0 && Character.isLetter(word.charAt(i - 1)) ? Character.toLowerCase(c) : c);
            }
        }
        return name.toString();
    }

    // whether an enum gives its PDF names through its own toString(), as FitMode's XYZ
    private static boolean givesOwnNames(Class<?> type) {
        try {
            // Every class has toString(), so this only tells whether the enum overrides it itself.
            return type.getMethod("toString").getDeclaringClass() == type;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Writes "/name " with the delimiters, '#' and the bytes outside '!'..'~' as #xx. */
    public static void writeName(String name, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        StringBuilder text = new StringBuilder("/");
        // Escaping works on UTF-8 bytes: a space becomes #20 and '#' becomes #23. The trailing
        // space separates the name from the next token.
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0) {
                text.append(String.format("#%02X", c));
            } else {
                text.append((char) c);
            }
        }
        writer.getWriter().print(text.append(' ').toString());
    }

    /** Writes "n g obj" for an object the writer holds a reference for, and marks where it starts. */
    public static void writeReferenceDefinitionBegin(Object obj, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        writer.beginWritingReferenceableObject(obj);
        writer.getWriter().println(entry.getID() + " " + entry.getGeneration() + " obj");
    }

    public static void writeReferenceDefinitionEnd(Object obj, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        writer.getWriter().println();
        writer.getWriter().println("endobj");
    }

    /** Writes "n g R", the reference to an object, which is written later if it has not been. */
    public static void writeReferencedObject(Object obj, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        XrefEntry reference = writer.getReference(obj);
        writer.getWriter().print(reference.getID() + " " + reference.getGeneration() + " R");
    }

    /**
     * Writes a value as PDF syntax: a {@link PdfWritable} writes itself; a value the writer holds a reference
     * for is written as its definition. Strings are text strings (names with flag 8), enums names, EnumSets
     * their bits as an integer, arrays and lists arrays (of references with flag 256), byte arrays hex strings.
     */
    public static void writeObject(Object value, XrefEntry entry, PdfDocumentWriter writer, PdfPropertyDescriptor desc)
            throws IOException {
        // A PdfWritable returns before the reference handling below, so it is not wrapped in
        // obj/endobj here.
        if (value instanceof PdfWritable) {
            ((PdfWritable) value).toStream(entry, writer);
            return;
        }
        IndentedPrinter out = writer.getWriter();
        // Flag 8 writes strings as names, 256 writes array items as references, and 512 writes
        // enums as ordinals.
        int flags = desc != null ? desc.getFlags() : 0;
        // A value the writer references is wrapped in its definition, and entry switches to its
        // own, so its strings are encrypted with that object's key.
        boolean referenced = value != null && writer.hasReference(value);
        if (referenced) {
            entry = writer.getReference(value);
            writeReferenceDefinitionBegin(value, entry, writer);
        }
        if (value == null) {
            out.print("null ");
        } else if (value instanceof String && (flags & 8) != 0) {
            writeName((String) value, entry, writer);
        } else if (value instanceof String || value instanceof URI) {
            out.print(toTextString(value.toString(), entry, writer));
        } else if (value instanceof Boolean) {
            out.print(((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            out.print(toNumber((Number) value) + " ");
        } else if (value instanceof Enum && (flags & 512) != 0) {
            out.print(((Enum<?>) value).ordinal() + " ");
        } else if (value instanceof Enum) {
            writeName(pdfNameOf((Enum<?>) value), entry, writer);
        } else if (value instanceof EnumSet) {
            out.print(valueOf((EnumSet<?>) value));
        } else if (value instanceof DateTime) {
            out.print(toTextString(toDateString((DateTime) value), entry, writer));
        } else if (value instanceof byte[] || value instanceof HexUtil) {
            out.print(toHexString(writer.encrypt(value instanceof HexUtil ? ((HexUtil) value).getValue() : (byte[]) value, entry)));
        } else if (value instanceof PdfName) {
            writeName(((PdfName) value).getValue(), entry, writer);
        } else if (value instanceof PdfIndirectObject) {
            PdfIndirectObject reference = (PdfIndirectObject) value;
            out.print(reference.getId() + " " + reference.getGeneration() + " R");
        } else if (value instanceof Color) {
            float[] rgb = ((Color) value).getRGBColorComponents(null);
            // A color goes through double[], so its components are written with six decimals at
            // most.
            writeObject(new double[] {rgb[0], rgb[1], rgb[2]}, entry, writer, null);
        } else if (value instanceof Rectangle2D.Float) {
            rectangleFloatWriter((Rectangle2D.Float) value, entry, writer, desc);
        } else if (value instanceof Collection || value.getClass().isArray()) {
            Object array = value instanceof Collection ? ((Collection<?>) value).toArray() : value;
            out.print("[");
            for (int i = 0; i < Array.getLength(array); i++) {
                Object item = Array.get(array, i);
                // Null items are always written inline as null.
                if (item != null && ((flags & 256) != 0 || writer.hasReference(item))) {
                    writeReferencedObject(item, entry, writer);
                } else {
                    writeObject(item, entry, writer, desc);
                }
                // Numbers already end in a space, so [0.5, 1] comes out as "[0.5  1  ]", which is
                // still valid.
                out.print(" ");
            }
            out.print("]");
        } else {
            throw new PdfException(value.getClass().getName());
        }
        if (referenced) {
            writeReferenceDefinitionEnd(value, entry, writer);
        }
    }

    /** The bits of a set of flags: a permission's own bits, otherwise bit n for the constant of ordinal n. */
    public static int valueOf(EnumSet<?> flags) {
        int value = 0;
        for (Enum<?> flag : flags) {
            // Ordinals 0 and 2 give 1|4 = 5. Ordinals of 32 and up wrap, because int shifts use
            // only the low five bits.
            value |= bitsOf(flag);
        }
        return value;
    }

    // the bits of a flag: its own where it has them, else bit n for the constant of ordinal n
    static int bitsOf(Enum<?> flag) {
        return flag instanceof Permission ? ((Permission) flag).getBits()
                : flag instanceof FormFieldFlag ? ((FormFieldFlag) flag).getBits() : 1 << flag.ordinal();
    }

    public static void stringWriter(String text, XrefEntry entry, PdfDocumentWriter writer, PdfPropertyDescriptor desc)
            throws IOException {
        writer.getWriter().print(toTextString(text, entry, writer));
    }

    public static void writeArray(double[] values, XrefEntry entry, PdfDocumentWriter writer, PdfPropertyDescriptor desc)
            throws IOException {
        writeObject(values, entry, writer, desc);
    }

    /** Writes a rectangle as [left bottom right top]. */
    public static void rectangleFloatWriter(Rectangle2D.Float rect, XrefEntry entry, PdfDocumentWriter writer,
            PdfPropertyDescriptor desc) throws IOException {
        // Width and height are turned into the far corner: x 10, y 20, width 100, height 50 gives
        // [10 20 110 70].
        writeArray(new double[] {rect.x, rect.y, rect.x + rect.width, rect.y + rect.height}, entry, writer, desc);
    }

    /** Writes "/name n" if asked to. @return whether it was written. */
    public static boolean writeNumberOptional(String name, int value, XrefEntry entry, PdfDocumentWriter writer,
            boolean write) throws IOException {
        // The flag is returned so that callers can tell whether anything was written.
        if (write) {
            writeName(name, entry, writer);
            writeObject(value, entry, writer, null);
        }
        return write;
    }

    /** Writes "/name [r g b]" if asked to. @return whether it was written. */
    public static boolean writeColorOptional(String name, Color color, XrefEntry entry, PdfDocumentWriter writer,
            boolean write, PdfPropertyDescriptor desc) throws IOException {
        if (write) {
            writeName(name, entry, writer);
            writeObject(color, entry, writer, desc);
        }
        return write;
    }

    /** Writes an array of references to the objects, which are written later if they have not been. */
    public static void writeArrayOfReferences(List<?> objects, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        writer.getWriter().print("[");
        for (Object obj : objects) {
            writeReferencedObject(obj, entry, writer);
            writer.getWriter().print(" ");
        }
        writer.getWriter().print("]");
    }

    private static String toNumber(Number number) {
        double d = number.doubleValue();
        if (number instanceof Double || number instanceof Float) {
            // Rounded half up to six places, with no trailing zeros and no exponent: 1/3 gives
            // 0.333333, 2.50 gives 2.5. NaN and infinity make BigDecimal.valueOf throw; isInvalid
            // tests for them.
            return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        }
        // Other Number types, BigDecimal included, are written as their long value, so any
        // fraction is dropped.
        return Long.toString(number.longValue());
    }

    // "(text)" with \\, ( and ) escaped; text with a character beyond one byte as UTF-16BE hex after a byte order mark
    static String toTextString(String text) {
        for (int i = 0; i < text.length(); i++) {
            // A single character above 0xFF turns the whole string into hex: "€" gives <FEFF20AC>.
            if (text.charAt(i) > 0xff) {
                byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
                byte[] bytes = new byte[utf16.length + 2];
                bytes[0] = (byte) 0xFE;
                bytes[1] = (byte) 0xFF;
                System.arraycopy(utf16, 0, bytes, 2, utf16.length);
                return toHexString(bytes);
            }
        }
        // Backslashes are doubled first; otherwise the backslashes added for parentheses would be
        // doubled too.
        return "(" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("\r", "\\r")
                .replace("\n", "\\n") + ")";
    }

    // a text string as written: while the writer encrypts, its bytes encrypted with the object's key, as hex
    static String toTextString(String text, XrefEntry entry, PdfDocumentWriter writer) {
        // Without encryption, or without an owning entry, the literal form is written.
        if (!writer.isEncrypting() || entry == null) {
            return toTextString(text);
        }
        boolean wide = !StandardCharsets.ISO_8859_1.newEncoder().canEncode(text);
        // U+FEFF encodes in UTF-16BE as the FE FF byte order mark that textOf looks for.
        byte[] bytes = (wide ? "\uFEFF" + text : text).getBytes(wide ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
        return toHexString(writer.encrypt(bytes, entry));
    }

    static String toHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder("<");
        for (byte b : bytes) {
            // Two upper-case hex digits per byte. An empty array gives "<>".
            text.append(String.format("%02X", b & 0xff));
        }
        return text.append('>').toString();
    }

    // "D:YYYYMMDDHHmmSS" and the offset from UTC as "+HH'mm'", or "Z"
    private static String toDateString(DateTime date) {
        // +05:30 gives "+05'30'" and -03:00 gives "-03'00'". Reading a "Z" back matches no offset
        // group, which also means UTC.
        int minutes = date.getZone().getOffset(date) / 60000;
        String zone = minutes == 0 ? "Z" : String.format("%c%02d'%02d'", minutes < 0 ? '-' : '+',
                Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        // The time is printed in the date's own zone, so it agrees with the offset written after
        // it.
        return "D:" + date.toString("yyyyMMddHHmmss") + zone;
    }
}
