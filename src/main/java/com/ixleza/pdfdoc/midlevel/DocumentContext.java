/*
 * Maps the keywords of PDF file syntax to procedures that run methods of one shared instance
 * against a PdfStackInterpreter, which finds them through get. Opening tokens push a PdfMark, and
 * the matching closing operator pops everything above that mark to build a PdfDictionary or
 * PdfArray. "obj" and "R" turn two numbers into a PdfIndirectObject, and endobj attaches the value
 * that follows it. streamBegin records where a stream's data starts and moves the input past that
 * data, using /Length or a scan by findStreamLength.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.internals.MethodInvoker;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * The operators of PDF file syntax, run by the {@link PdfStackInterpreter} on its operand stack.
 */
@AtalaInternal
public class DocumentContext implements ObjectResolver {
    /**
     * Built once when the class loads; its table is filled by the constructor and afterwards only
     * read through get.
     */
    private static final DocumentContext procs = new DocumentContext();
    private final HashMap<String, PdfObject> operators = new HashMap<String, PdfObject>();

    private DocumentContext() {
        // "R" and "obj" both map to indirect because each takes two numbers; the flag handed to
        // ProcedureObject is set only for endobj and startxref.
        register("<<", "dictBegin", false);
        register(">>", "dictEnd", false);
        register("[", "arrayBegin", false);
        register("]", "arrayEnd", false);
        register("{", "procBegin", false);
        register("}", "procEnd", false);
        register("R", "indirect", false);
        register("obj", "indirect", false);
        register("endobj", "objectEnd", true);
        register("stream", "streamBegin", false);
        register("endstream", "ignore", false);
        register("null", "pushNull", false);
        register("trailer", "ignore", false);
        register("startxref", "ignore", true);
    }

    private void register(String word, String method, boolean terminal) {
        operators.put(word, new ProcedureObject(new MethodInvoker(this, method, PdfStackInterpreter.class), terminal));
    }

    public static ObjectResolver getProcs() {
        return procs;
    }

    @Override
    public PdfObject get(String word) {
        return operators.get(word);
    }

    public final void ignore(PdfStackInterpreter interp) {
    }

    public final void pushNull(PdfStackInterpreter interp) {
        interp.push(new PdfNull());
    }

    public final void dictBegin(PdfStackInterpreter interp) {
        interp.push(new PdfMark(MarkType.DICTIONARY));
    }

    public final void dictEnd(PdfStackInterpreter interp) {
        // Keys and values alternate above the mark, so an odd count such as "<< /A 1 /B >>", with
        // three items, is rejected.
        PdfObject[] items = interp.popThroughMark(MarkType.DICTIONARY);
        if ((items.length & 1) != 0) {
            throw new PdfParseException("odd dictionary");
        }
        PdfDictionary dict = new PdfDictionary();
        for (int i = 0; i < items.length; i += 2) {
            if (items[i].getType() != PdfObjectType.NAME) {
                throw new PdfParseException("dictionary key " + items[i].getType());
            }
            dict.put((PdfName) items[i], items[i + 1]);
        }
        interp.push(dict);
    }

    public final void arrayBegin(PdfStackInterpreter interp) {
        interp.push(new PdfMark(MarkType.ARRAY));
    }

    public final void arrayEnd(PdfStackInterpreter interp) {
        interp.push(new PdfArray(interp.popThroughMark(MarkType.ARRAY)));
    }

    public final void procBegin(PdfStackInterpreter interp) {
        interp.push(new PdfMark(MarkType.PROC));
        interp.execProcBegin();
    }

    public final void procEnd(PdfStackInterpreter interp) {
        interp.execProcEnd();
        interp.push(new PdfArray(interp.popThroughMark(MarkType.PROC)));
    }

    /** "id gen obj" and "id gen R". */
    public final void indirect(PdfStackInterpreter interp) {
        // The generation is on top: for "12 0 R" this pops 0, then 12. Only the number type is
        // checked, and getIValue truncates a real.
        PdfObject generation = interp.pop();
        PdfObject id = interp.pop();
        if (id.getType() != PdfObjectType.NUMBER || generation.getType() != PdfObjectType.NUMBER) {
            throw new PdfParseException("object number " + id.getType());
        }
        interp.push(new PdfIndirectObject(((IntResource) id).getIValue(), ((IntResource) generation).getIValue()));
    }

    public final void objectEnd(PdfStackInterpreter interp) {
        PdfObject object = interp.pop();
        // For "n g obj value endobj" the value is on top and the PdfIndirectObject pushed by obj
        // lies under it; that definition, now holding the value, replaces both on the stack.
        PdfObject definition = interp.pop();
        if (definition.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfParseException("endobj without obj");
        }
        ((PdfIndirectObject) definition).setObject(object);
        interp.push(definition);
    }

    /**
     * Marks the dictionary on the stack as a stream and skips the stream data, by its /Length or, without
     * a usable one, up to "endstream".
     */
    public final void streamBegin(PdfStackInterpreter interp) {
        PdfDictionary dict = (PdfDictionary) interp.index(0);
        ImageInputStream s = interp.getScanner().getStream();
        try {
            // the data starts after CR LF or LF; the lexer has consumed one character after "stream"
            long start = s.getStreamPosition();
            // Steps back to reread the character the lexer took. With "stream\r\n" and the lexer
            // stopped at position p just after the CR, reading CR then LF moves start to p + 1,
            // while a lone LF leaves start at p.
            s.seek(start - 1);
            if (s.read() == '\r' && s.read() == '\n') {
                start++;
            }
            PdfObject length = dict.get("Length");
            PdfDocument doc = interp.getDocument();
            // An indirect /Length is loaded only when a document with an xref table is present;
            // otherwise it stays a reference and counts as unusable below.
            if (length instanceof PdfIndirectObject && doc != null && doc.getXrefTable() != null) {
                PdfIndirectObject ref = (PdfIndirectObject) length;
                length = interp.load(ref.getId(), ref.getGeneration(), true);
            }
            long size = length instanceof IntResource ? ((IntResource) length).getIValue() : -1;
            // A missing, non-number or negative length gives a size below zero, which starts a
            // scan for "endstream" from start; the length found is stored back into the
            // dictionary.
            if (size < 0) {
                s.seek(start);
                size = findStreamLength(interp.getScanner(), start, 0, new AtomicReference<Boolean>(false));
                dict.put("Length", new IntResource((int) size));
            }
            dict.setIsStream(true);
            dict.setStreamStart(start);
            // Leaves the input just after the data, so the lexer next reads what follows it, up to
            // "endstream".
            s.seek(start + size);
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    /**
     * Finds the length of stream data that starts at the current position by looking for "endstream";
     * the end of line before it is not part of the data.
     *
     * @param found set to whether "endstream" was found
     * @return the length found, or the given length if there is no "endstream"
     */
    public static long findStreamLength(PdfCharUtil scanner, long start, long length, AtomicReference<Boolean> found)
            throws IOException {
        ImageInputStream s = scanner.getStream();
        byte[] marker = "endstream".getBytes(StandardCharsets.US_ASCII);
        byte[] window = new byte[marker.length];
        for (int c = s.read(); c >= 0; c = s.read()) {
            System.arraycopy(window, 1, window, 0, window.length - 1);
            window[window.length - 1] = (byte) c;
            if (Arrays.equals(window, marker)) {
                // On a match the position is just past the keyword, so end is its first byte. The
                // two bytes before it are read, which leaves the input at the keyword, and a CR
                // LF, LF or CR is dropped: data "abc\r\nendstream" from start 100 puts end at 105,
                // then 103, giving length 3.
                long end = s.getStreamPosition() - marker.length;
                s.seek(end - 2);
                int cr = s.read();
                int lf = s.read();
                end -= lf == '\n' ? (cr == '\r' ? 2 : 1) : (lf == '\r' ? 1 : 0);
                found.set(true);
                // Empty data can put end before start: with start 200 and an LF at 199, end
                // becomes 199, so the length is clamped to 0.
                return Math.max(0, end - start);
            }
        }
        // At end of input the caller's length is returned, and the input is left at its end.
        found.set(false);
        return length;
    }
}
