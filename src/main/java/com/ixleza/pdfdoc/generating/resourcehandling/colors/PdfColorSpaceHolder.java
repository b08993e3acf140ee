package com.ixleza.pdfdoc.generating.resourcehandling.colors;

/**
 * The PDF colour space object (e.g. an [/ICCBased stream] array) of a colour space resource.
 */
public class PdfColorSpaceHolder {
    /**
     * Held as a plain Object; the holder never checks what kind of PDF object it is.
     */
    private final Object colorSpace;

    public PdfColorSpaceHolder(Object colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final Object getColorSpace() {
        return colorSpace;
    }
}
