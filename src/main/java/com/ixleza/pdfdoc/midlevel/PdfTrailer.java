package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * The trailer dictionary of a cross reference section.
 */
@AtalaInternal
public class PdfTrailer extends DelayableObject {
    private int size;
    private int prev;
    private PdfDocument2 root;
    private Encryption encrypt;
    private PdfStringUtils[] id;
    private DocumentInformation info;
    private PdfDictionary source;

    /**
     * Reads a trailer while the cross reference sections are still being read, so only its direct
     * entries; the newest trailer reads its references (Info) once the document can resolve them.
     */
    public static PdfTrailer createFrom(PdfDictionary dict, boolean first) {
        PdfTrailer trailer = new PdfTrailer();
        // No document yet, so references in the dictionary cannot be resolved here.
        trailer.initializeFromFilePdfDict(null, dict, false, null);
        if (first) {
            // Only the newest trailer keeps its dictionary, so resolve re-reads just that one;
            // older trailers keep their direct entries only.
            trailer.source = dict;
        }
        return trailer;
    }

    /** The dictionary of the newest trailer, as read. */
    final PdfDictionary getSource() {
        return source;
    }

    final void resolve(PdfDocument doc) {
        if (source != null) {
            // The second pass with a document resolves indirect entries such as Info.
            initializeFromFilePdfDict(doc, source, false, null);
        }
    }

    /** One more than the highest object number. */
    @PdfProperty
    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    /** Offset of the previous cross reference section, 0 if none. */
    @PdfProperty(flags = 4)
    public final int getPrev() {
        return prev;
    }

    public final void setPrev(int value) {
        prev = value;
    }

    @PdfProperty(flags = 5)
    public final DocumentInformation getInfo() {
        return info;
    }

    public final void setInfo(DocumentInformation value) {
        info = value;
    }

    /** The document catalog. */
    @PdfProperty(flags = 1)
    public final PdfDocument2 getRoot() {
        return root;
    }

    public final void setRoot(PdfDocument2 value) {
        root = value;
    }

    @PdfProperty(flags = 5)
    public final Encryption getEncrypt() {
        return encrypt;
    }

    public final void setEncrypt(Encryption value) {
        encrypt = value;
    }

    /** The two parts of the file identifier: the one given when the file was made, and this version's. */
    @PdfProperty(flags = 4)
    public final PdfStringUtils[] getID() {
        return id;
    }

    public final void setID(PdfStringUtils[] value) {
        id = value;
    }

    /**
     * Gives this version of the file a new random identifier; a file without one gets it as both parts.
     */
    public final void generateAndAssignDocumentID() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        PdfStringUtils fresh = new PdfStringUtils();
        fresh.setData(bytes);
        // The first part is kept so the file's original identifier survives the update; the second
        // part is replaced every time. An empty array counts as no identifier.
        id = new PdfStringUtils[] {id != null && id.length > 0 ? id[0] : fresh, fresh};
    }

    /**
     * Writes the dictionary and ends its line.
     */
    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        super.toStream(entry, writer);
        try {
            // Ends the dictionary's line so what is written next starts on a new line.
            writer.getWriter().println();
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
