/*
 * A mutable int that writes itself through the writer's print.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * An integer value of a dictionary entry.
 */
@AtalaInternal
public class IntegerObject implements PdfWritable {
    private int value;

    public IntegerObject(int value) {
        this.value = value;
    }

    public final int getIValue() {
        return value;
    }

    public final void setIValue(int value) {
        this.value = value;
    }

    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        try {
            writer.getWriter().print(value);
        } catch (IOException e) {
            // An IOException becomes a PdfException that carries only its message, not the
            // exception as its cause.
            throw new PdfException(e.getMessage());
        }
    }
}
