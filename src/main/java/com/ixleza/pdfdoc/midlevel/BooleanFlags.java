/*
 * Holds five boolean properties, and each one that is true is written out by its name. fromArray
 * and initializeFromRealizedObject read an array of names and switch on the matching property by
 * reflection through setFlagByName, ignoring unknown names. toStream goes the other way and writes
 * the names of the properties that are true. A new instance starts with PDF already set, and the
 * loading paths only turn flags on, never off.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

@AtalaInternal
public class BooleanFlags extends DelayableObject {

    /**
     * Filled by the static block in slot order 0, 1, 2.
     */
    private static final String[] STRINGS;

    // decodes the string table when the class is loaded
    static {
        // Uses the same per-character XOR, with a key cycling over five values by position, as
        // Bookmark and PatternColorSpace, but with its own key values.
        String[] table = new String[3];
        int index = 0;
        String encoded = "";
        int next = -1;
        decode:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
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
                                key = 98;
                                break;
                            case 1:
                                key = 122;
                                break;
                            case 2:
                                key = 25;
                                break;
                            case 3:
                                key = 27;
                                break;
                            default:
                                key = 62;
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
                            encoded = "9";
                            next = 1;
                            continue decode;
                        case 1:
                            table[index] = value;
                            STRINGS = table;
                            break decode;
                        default:
                            table[index] = value;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    @Override
    public void toStream(XrefEntry id, PdfDocumentWriter doc) {

        try {
            // When the writer holds a reference for this object, that reference replaces the
            // passed-in id and the output is wrapped in a reference definition; a second
            // hasReference check closes it at the end.
            boolean hasId = doc.hasReference(this);
            if (hasId) {
                id = doc.getReference(this);
                NumberUtil.writeReferenceDefinitionBegin(this, id, doc);
            }
            // get our property list
            doc.getWriter().indent();
            // Prints a decoded table entry on its own line after indenting; the closing bracket is
            // printed after the loop.
            doc.getWriter().println(STRINGS[2]);
            List<PropertyInfo> flds = getFieldInfos(this.getClass());
            for (int i = 0; i < flds.size(); i++) {
                PropertyInfo fi = flds.get(i);
                boolean isLast = (i == flds.size() - 1);
                Object fieldValue = fi.getValue(this);
                // Every property returned by getFieldInfos must hold a Boolean, and any other
                // value aborts writing with a PdfException.
                if (!(fieldValue instanceof Boolean))
                    throw new PdfException(STRINGS[0]);
                boolean bv = (Boolean) fieldValue;
                if (bv) {
                    // name is not something we need to write reference info for - it is its own reference
                    NumberUtil.writeName(fi.getName(), id, doc);
                }
                // A true flag ends its line, and the last property ends with exdent if false or
                // printlnExdent if true, so with at least one property the indent is undone
                // exactly once. For example, with only PDF true and not last, PDF is followed by
                // println and the false last flag triggers exdent.
                if (bv || isLast) {
                    if (!bv)
                        doc.getWriter().exdent();
                    else if (isLast)
                        doc.getWriter().printlnExdent();
                    else
                        doc.getWriter().println();
                }
            }
            doc.getWriter().println("]");
            if (doc.hasReference(this)) {
                NumberUtil.writeReferenceDefinitionEnd(this, id, doc);
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked as PdfException, with the original message
            // appended to a table entry.
            throw new PdfException(STRINGS[1] + e.getMessage());
        }
    }

    /**
     * Returns null, not an empty set, when the argument is not an array, and a null argument
     * throws from getClass. Elements that are not strings are converted with toString, so a null
     * element throws.
     */
    public static BooleanFlags fromArray(Object flags) {
        BooleanFlags bf = new BooleanFlags();

        // we should have a value here that's an array - do it
        if (flags.getClass().isArray()) {
            int len = Array.getLength(flags);
            for (int i = 0; i < len; ++i) {
                Object obj = Array.get(flags, i);

                // make sure it's a string
                String f = (obj instanceof String) ? (String) obj : obj.toString();
                // Names that match nothing are ignored and no flag is cleared, so PDF stays true
                // even when the array omits it.
                bf.setFlagByName(f);
            }
            return bf;
        }
        return null;
    }

    /**
     * Applies the array's names to this instance and then stores this instance into the target
     * field; returns false with nothing changed when the value is not an array.
     */
    public boolean initializeFromRealizedObject(PdfDocument doc, Object instance, String fieldName, PropertyInfo field, PdfProperty attr, Object proplevel) {

        if (proplevel.getClass().isArray()) {

            // walk through the array and pick out the names... set the corresponding property
            int len = Array.getLength(proplevel);
            for (int i = 0; i < len; ++i) {
                Object obj = Array.get(proplevel, i);

                // make sure it's a string
                String f = (obj instanceof String) ? (String) obj : obj.toString();
                setFlagByName(f);
            }
            field.setValue(instance, this);
            return true;
        }
        return false;
    }

    /**
     * Looks up a property on the runtime class by its exact name and sets it to true; a name with
     * no matching property is skipped without error.
     */
    private void setFlagByName(String propName) {
        Class cls = this.getClass();
        PropertyInfo fi = PropertyInfo.fromName(cls, propName);

        if (fi != null)
            fi.setValue(this, true);
    }

    /**
     * pdf defaults to true, while the other four default to false.
     */
    private boolean pdf = true, text, imageB, imageC, imageI;

    @PdfProperty
    public final boolean getPDF() {
        return pdf;
    }

    public final void setPDF(boolean b) {
        pdf = b;
    }

    @PdfProperty
    public final boolean getText() {
        return text;
    }

    public final void setText(boolean b) {
        text = b;
    }

    @PdfProperty
    public final boolean getImageB() {
        return imageB;
    }

    public final void setImageB(boolean b) {
        imageB = b;
    }

    @PdfProperty
    public final boolean getImageC() {
        return imageC;
    }

    public final void setImageC(boolean b) {
        imageC = b;
    }

    @PdfProperty
    public final boolean getImageI() {
        return imageI;
    }

    public final void setImageI(boolean b) {
        imageI = b;
    }

}
