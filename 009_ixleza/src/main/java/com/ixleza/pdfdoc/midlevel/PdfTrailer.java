package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The trailer dictionary of a cross reference section.
 */
@AtalaInternal
public class PdfTrailer extends DelayableObject {
    private int prev;
    private DocumentInformation info;
    private PdfDictionary source;

    /**
     * Reads a trailer while the cross reference sections are still being read, so only its direct
     * entries; the newest trailer reads its references (Info) once the document can resolve them.
     */
    public static PdfTrailer createFrom(PdfDictionary dict, boolean first) {
        PdfTrailer trailer = new PdfTrailer();
        trailer.initializeFromFilePdfDict(null, dict, false, null);
        if (first) {
            trailer.source = dict;
        }
        return trailer;
    }

    final void resolve(PdfDocument doc) {
        if (source != null) {
            initializeFromFilePdfDict(doc, source, false, null);
        }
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
}
