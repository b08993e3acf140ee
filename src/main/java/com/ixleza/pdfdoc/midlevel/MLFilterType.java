/*
 * Lists the stream filters, each constant carrying the name it is written under, so toString gives
 * that name and valueof looks a constant up by it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The stream filters, by their PDF names.
 */
@AtalaInternal
public enum MLFilterType {
    ASCII_HEX_DECODE("ASCIIHexDecode"), ASCII_85_DECODE("ASCII85Decode"), LZW_DECODE("LZWDecode"),
    FLATE_DECODE("FlateDecode"), RUN_LENGTH_DECODE("RunLengthDecode"), CCITT_FAX_DECODE("CCITTFaxDecode"),
    JBIG2_DECODE("JBIG2Decode"), DCT_DECODE("DCTDecode"), JPX_DECODE("JPXDecode"), CRYPT("Crypt");

    private final String pdfName;

    MLFilterType(String pdfName) {
        this.pdfName = pdfName;
    }

    /** The filter of a PDF name, or null. */
    public MLFilterType valueof(String name) {
        // Compares against every constant's name exactly, case included; a name that matches none,
        // or null, gives null.
        for (MLFilterType type : values()) {
            if (type.pdfName.equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
