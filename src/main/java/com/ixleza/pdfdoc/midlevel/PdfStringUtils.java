/*
 * Holds raw bytes and writes them as a hex string, encrypted for the entry they are written in,
 * and as a whole indirect object when the writer has a reference for them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A string of bytes, written as a hex string "&lt;...&gt;".
 */
@AtalaInternal
public class PdfStringUtils implements PdfWritable {
    /**
     * Starts empty, so an unset value writes no bytes between the delimiters.
     */
    private byte[] data = new byte[0];

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /** The bytes as hex digits, between "&lt;" and "&gt;" if delimited. */
    public static String toPdfString(byte[] data, boolean delimited) {
        String hex = NumberUtil.toHexString(data);
        // Without delimiters, the first and last characters of the hex text are dropped.
        return delimited ? hex : hex.substring(1, hex.length() - 1);
    }

    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        try {
            boolean referenced = writer.hasReference(this);
            if (referenced) {
                // When the bytes are referenced, the writer's own entry replaces the given one and
                // is also the entry they are encrypted for.
                entry = writer.getReference(this);
                NumberUtil.writeReferenceDefinitionBegin(this, entry, writer);
            }
            writer.getWriter().print(NumberUtil.toHexString(writer.encrypt(data, entry)));
            if (referenced) {
                NumberUtil.writeReferenceDefinitionEnd(this, entry, writer);
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
