/*
 * Represents a reset-form action that holds an optional list of fields and a set of flags. When
 * the writer reaches the fields key, writeCustomProperty skips a null or empty list. Otherwise it
 * asks the writer for a reference to each non-string entry, then passes a copy of the descriptor
 * with bit 2 cleared to the base writeProperty. Every other key goes to the base class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class ResetFormAction extends Action {
    public ResetFormAction() {
        setS(ActionSubtype.RESET_FORM);
    }
    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfPropertyDescriptor processed, HashMap<String, PdfPropertyHandler> handlers, XrefEntry objRef, PdfDocumentWriter owner) throws IOException {
        if (key.equals(FIELDS_KEY)) {
            if (getFields() != null && getFields().size() != 0) {
                for (Object o : getFields()) {
                    if (!(o instanceof String)) {
                        // The returned reference is discarded; string entries are skipped, so each
                        // object entry has been passed to the writer before the list itself is
                        // written.
                        owner.getReference(o);
                    }
                }
                // turn off the special write flag
                // move field to next step (with clonedAttr)
                PdfPropertyDescriptor clonedAttr = new PdfPropertyDescriptor(processed);
                clonedAttr.setFlags(clonedAttr.getFlags() & ~2);
                return super.writeProperty(key, value, clonedAttr, handlers, objRef, owner);
            }
            else
            {
                // Null or empty list: nothing is written and false is returned.
                return false;
            }
        } else {
            return super.writeCustomProperty(key, value, processed, handlers, objRef, owner);
        }
    }

    /**
     * Starts as null. setFlags stores its own copy, so later changes to the argument do not reach
     * this field, and a null argument fails inside EnumSet.copyOf.
     */
    private EnumSet<FormActionFlag> flags;
    @PdfProperty(flags = 544, elementClass = FormActionFlag.class)
    public final EnumSet<FormActionFlag> getFlags() {
        return flags;
    }
    public final void setFlags(EnumSet<FormActionFlag> value) {
        flags = EnumSet.copyOf(value);
    }
    /**
     * Returns a new empty set on each call, so callers may change the result freely.
     */
    public static EnumSet<FormActionFlag> defaultFlags() {
        return EnumSet.noneOf(FormActionFlag.class);
    }

    private com.ixleza.pdfdoc.internals.ObjectList fields;
    @PdfProperty(flags = 2)
    public final com.ixleza.pdfdoc.internals.ObjectList getFields() {
        return fields;
    }
    public final void setFields(com.ixleza.pdfdoc.internals.ObjectList value) {
        fields = value;
    }

    /**
     * Decoded at class load and compared with equals against the incoming key.
     */
    private static final String FIELDS_KEY = unmask("E7Cw\004p");

    // decodes a masked string constant
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
