/*
 * Maps PDF objects to cross-reference entries in a HashMap, so lookups depend on PdfObject's
 * equals and hashCode. Duplicate adds are ignored for names and nulls and rejected for other
 * types. changeEntry moves an entry by removing the old key before adding the new one.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectMap {
    private HashMap<PdfObject, XrefEntry> entries = new HashMap<>();

    public ObjectMap() {
    }

    /**
     * Reports a hit through the caller's AtomicReference and leaves it untouched on a miss; a key
     * mapped to a null entry still returns true.
     */
    public boolean tryGetValue(PdfObject key, AtomicReference<XrefEntry> value) {
        if(this.entries.containsKey(key)) {
            value.set(this.entries.get(key));
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a duplicate NAME or NULL key the first entry is kept; any other duplicate throws with
     * the key's type appended to the message.
     */
    public void add(PdfObject key, XrefEntry value) {
        if(this.entries.containsKey(key)) {
            if(key.getType() == PdfObjectType.NAME || key.getType() == PdfObjectType.NULL) {
                return;
            }

            throw new PdfException((errorPrefix + key.getType().toString()));
        } else {
            this.entries.put(key, value);
        }
    }

    /**
     * Removing first lets an equal key be re-added without failing the duplicate check; a null new
     * object only deletes the old entry.
     */
    public void changeEntry(PdfObject oldPdfObject, PdfObject newPdfObject, XrefEntry newEntry) {
        this.entries.remove(oldPdfObject);
        if(newPdfObject != null) {
            this.add(newPdfObject, newEntry);
        }

    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 53;
                break;
            case 1:
                key = 46;
                break;
            case 2:
                key = 5;
                break;
            case 3:
                key = 77;
                break;
            default:
                key = 39;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String errorPrefix = decode("");
}
