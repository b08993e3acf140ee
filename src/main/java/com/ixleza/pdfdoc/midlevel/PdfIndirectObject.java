package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect object: "id gen obj ... endobj" holds its object, "id gen R" refers to one.
 */
@AtalaInternal
public class PdfIndirectObject extends PdfObject {
    /**
     * Id and generation together identify the object and are fixed at construction.
     */
    private final int id;
    private final int generation;
    private PdfObject object;

    public PdfIndirectObject(int id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    public final int getId() {
        return id;
    }

    public final int getGeneration() {
        return generation;
    }

    /**
     * The object of the definition; null for a reference.
     */
    public final PdfObject getObject(ObjectResolver resolver) {
        // The resolver is not used here; this returns whatever setObject last stored, so a
        // reference stays null until one is set.
        return object;
    }

    public final void setObject(PdfObject value) {
        object = value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.OBJECT_DEF;
    }
}
