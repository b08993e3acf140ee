package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

import java.nio.charset.Charset;

/**
 * A font held in the global resources.
 */
public abstract class PdfFontResource extends PdfResource {
    private PdfFontMetrics metrics;

    public PdfFontResource() {
    }

    public PdfFontMetrics getMetrics() {
        return metrics;
    }

    protected final void setMetrics(PdfFontMetrics value) {
        metrics = value;
    }

    /**
     * Makes the font dictionary that a document's pages refer to, once for each document.
     */
    public Object makeMLFont() {
        // Subclasses that can be written override this; the base throws PdfException naming the
        // class.
        throw new PdfException(getClass().getName());
    }

    /**
     * The codes of a text in the font's encoding: WinAnsi (cp1252) bytes here.
     */
    public byte[] encodeText(String text) {
        // Characters outside windows-1252 become the charset's replacement byte, '?'.
        return text.getBytes(Charset.forName("windows-1252"));
    }
}
