/*
 * Represents a submit-form action that targets a file specification and can carry a field list and
 * flags. The URI constructor builds that file specification from the normalized address.
 * writeCustomProperty handles the fields key the same way as for reset-form actions, except that
 * it clears bit 2 directly on the descriptor it was given. Keys are decoded once at class load.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class SubmitFormAction extends Action {

    /**
     * KEYS[0] is stored as the FS value of the specification built from a URI; KEYS[1] is the key
     * whose writing is handled in writeCustomProperty.
     */
    private static final String[] KEYS = {
        unmask("\010\033;"),
        unmask("\033 \022_Y."),
    };

    // decodes a masked string constant
    private static String unmask(String masked) {
        // Each char is XORed with the mask chosen by its index mod 5, so index 5 reuses the mask
        // of index 0.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    public SubmitFormAction() {
        setS(ActionSubtype.SUBMIT_FORM);
    }
    public SubmitFormAction(URI url) {
        this();
        setF(new FileSpecification());
        getF().setFS(KEYS[0]);
        getF().setF(url.normalize().toString());
    }
    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfPropertyDescriptor processed, HashMap<String, PdfPropertyHandler> handlers, XrefEntry objRef, PdfDocumentWriter owner) throws IOException {
        if (key.equals(KEYS[1])) {
            if (getFields() != null && getFields().size() != 0) {
                for (Object o : getFields()) {
                    if (!(o instanceof String)) {
                        // Called only for non-string entries; the returned reference is discarded.
                        owner.getReference(o);
                    }
                }
                // Unlike the reset-form case, this changes the descriptor that was passed in, so
                // the caller sees bit 2 cleared after the call.
                processed.setFlags(processed.getFlags() & ~2);
                return super.writeProperty(key, value, processed, handlers, objRef, owner);
            }
            else
            {
                // Null or empty list: nothing is written and false is returned.
                return false;
            }
        }
        else
        {
            return super.writeCustomProperty(key, value, processed, handlers, objRef, owner);
        }
    }

    private FileSpecification fileSpec;
    @PdfProperty
    public final FileSpecification getF() {
        return fileSpec;
    }
    public final void setF(FileSpecification value) {
        fileSpec = value;
    }

    /**
     * Starts as an empty set rather than null, so getFlags returns a set even before setFlags is
     * called; setFlags stores a copy of its argument.
     */
    private EnumSet<FormActionFlag> flags = EnumSet.noneOf(FormActionFlag.class);
    @PdfProperty(flags = 544, elementClass = FormActionFlag.class)
    public EnumSet<FormActionFlag> getFlags() {
        return flags;
    }
    public final void setFlags(EnumSet<FormActionFlag> value) {
        flags = EnumSet.copyOf(value);
    }
    /**
     * Returns a new empty set on each call.
     */
    public static final EnumSet<FormActionFlag> defaultFlags() {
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
}
