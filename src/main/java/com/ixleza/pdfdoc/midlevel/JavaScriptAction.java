/*
 * Represents a JavaScript action whose script is held either as an inline string or as a stream,
 * and moves it between a parsed document and the writer. On load, initializeProperty dereferences
 * the value under its key and fills whichever field matches the object type. On save,
 * writeCustomProperty emits the stream if there is one and otherwise the string. Both hooks match
 * against keys decoded once at class load by unmask.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class JavaScriptAction extends Action {

    /**
     * KEYS[0] is matched when reading and KEYS[1] when writing; both come from the same masked
     * input, so the same key is used in each direction. KEYS[2] is the message for the exception
     * thrown when there is no script.
     */
    private static final String[] KEYS = {
        unmask("\012\015"),
        unmask("\012\015"),
        unmask("")
    };

    // decodes a masked string constant
    private static String unmask(String masked) {
        // Each char is XORed with one of five masks picked by its index mod 5, so index 7 uses the
        // mask for remainder 2; the result is interned, so equal keys share one instance.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    public JavaScriptAction() {
        setS(ActionSubtype.JAVA_SCRIPT);
    }
    /**
     * Chains to the no-arg constructor first, so the subtype is set before the script is stored.
     */
    public JavaScriptAction(String js) {
        this();
        setJS(js);
    }

    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfPropertyDescriptor attr, HashMap<String, PdfPropertyHandler> handlers, XrefEntry objRef, PdfDocumentWriter owner) throws IOException {
        if (key.equals(KEYS[1])) {
            NumberUtil.writeName(key, objRef, owner);
            // The stream takes precedence: when both fields are set, the string is not written.
            if (getJSStream() != null) {
                NumberUtil.writeReferencedObject(getJSStream(), objRef, owner);
            } else if (getJS() != null) {
                NumberUtil.stringWriter(getJS(), objRef, owner, new PdfPropertyDescriptor());
            } else {
                // Reached only when neither stream nor string is set; the name has already been
                // written by this point.
                throw new PdfException(KEYS[2]);
            }
            return true;
        } else {
            return super.writeCustomProperty(key, value, attr, handlers, objRef, owner);
        }
    }
    @Override
    protected void initializeProperty(PdfDocument doc, String key, PropertyInfo info, PdfPropertyDescriptor attr, PdfObject obj, boolean extract, PdfDictionary dict, XrefEntry xref) {
        if (key.equals(KEYS[0])) {
            // The AtomicReference works as an out-parameter, so dereferencing can report the xref
            // entry of the object it reached; the local xref is replaced before the conversions
            // below use it.
            AtomicReference<XrefEntry> xrefOut = new AtomicReference<XrefEntry>(xref);
            PdfObject indirObject = doc.dereferenceFileObjectIfNeeded(obj, xrefOut);
            xref = xrefOut.get();
            // A value of any other type leaves both fields unchanged.
            if (indirObject.getType() == PdfObjectType.STRING) {
                setJS((String) NumberUtil.fromFilePdfObject(doc, indirObject, null, true, xref));
            } else if (indirObject.getType() == PdfObjectType.STREAM) {
                setJSStream((PdfStream) NumberUtil.fromFilePdfObject(doc, indirObject, PdfStream.class, true, xref));
            }
        } else {
            super.initializeProperty(doc, key, info, attr, obj, extract, dict, xref);
        }
    }

    private String javaScript;
    @PdfProperty(flags = 2)
    public final String getJS() {
        return javaScript;
    }
    public final void setJS(String value) {
        javaScript = value;
    }

    private PdfStream javaScriptStream;
    public final PdfStream getJSStream() {
        return javaScriptStream;
    }
    public final void setJSStream(PdfStream value) {
        javaScriptStream = value;
    }
}
