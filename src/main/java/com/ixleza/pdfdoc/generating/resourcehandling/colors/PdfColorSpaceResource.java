package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/**
 * A colour space held in the global resources, which colours and images name.
 */
public class PdfColorSpaceResource extends PdfResource {
    private final PdfColorSpaceHolder colorSpaceHolder;

    /**
     * @param colorSpace the PDF colour space object, e.g. an [/ICCBased stream] array.
     */
    public PdfColorSpaceResource(Object colorSpace) {
        // The holder is made once here and never replaced, so every call returns the same colour
        // space object.
        colorSpaceHolder = new PdfColorSpaceHolder(colorSpace);
    }

    public final PdfColorSpaceHolder getColorSpaceHolder() {
        return colorSpaceHolder;
    }
}
