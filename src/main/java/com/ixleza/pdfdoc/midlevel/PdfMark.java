package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark on the operand stack where a dictionary, array or procedure begins.
 */
@AtalaInternal
public class PdfMark extends PdfObject {
    /**
     * Fixed at construction; tells which kind of container began at this mark.
     */
    private final MarkType markType;

    public PdfMark(MarkType markType) {
        this.markType = markType;
    }

    public final MarkType getMarkType() {
        return markType;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.MARK;
    }
}
