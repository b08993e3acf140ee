package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross reference chain and trailer, and its objects read on request.
 */
@AtalaInternal
public class PdfDocument {
    private final ImageInputStream stream;
    private final PdfFileParser parser;
    // objects read into Java objects, by their cross reference entry
    private final TwoWayMap objects = new TwoWayMap();
    // opens encrypted documents once decryption is supported
    private final String password;

    public PdfDocument(ImageInputStream stream) {
        this(stream, null);
    }

    public PdfDocument(ImageInputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        parser = new PdfFileParser(this, stream, true);
        parser.parsePdfFile();
        getTrailer().resolve(this);
    }

    public final PdfTrailer getTrailer() {
        return parser.getTrailer();
    }

    public final PdfXrefTable getXrefTable() {
        return parser.getXrefTable();
    }

    final ImageInputStream getStream() {
        return stream;
    }

    /**
     * Reads object id of the given generation: a dictionary or stream as an object of the given
     * {@link DelayableObject} type, read once and then shared; anything else as the parsed object.
     *
     * @return the object, or null if the cross reference table has no object of that number.
     */
    public Object getObject(int id, int generation, Class<?> type) {
        XrefEntry entry = getXrefTable().get(id, generation);
        if (entry == null || entry.getIsFree()) {
            return null;
        }
        Object known = objects.get(entry);
        if (type.isInstance(known)) {
            return known;
        }
        PdfObject obj = parser.parse(entry);
        if (!(obj instanceof PdfDictionary) || !DelayableObject.class.isAssignableFrom(type)) {
            return obj;
        }
        DelayableObject result = (DelayableObject) DelayableObject.newInstance(type);
        objects.add(entry, result);
        result.initializeFromFilePdfDict(this, (PdfDictionary) obj, false, entry);
        return result;
    }
}
