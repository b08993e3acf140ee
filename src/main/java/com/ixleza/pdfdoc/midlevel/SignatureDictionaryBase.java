package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/**
 * A signature dictionary (/Type /Sig) of a detached PKCS#7 signature: the signed bytes are the whole file
 * but the signature value, /Contents, and /ByteRange gives them; subclasses write both.
 */
@AtalaInternal
public class SignatureDictionaryBase extends DelayableObject {
    private DateTime m;
    private byte[] contents;
    /**
     * Example of the offset and length pairs: {0, 840, 960, 240} signs bytes 0 to 839 and 960 to
     * 1199, leaving out the gap that holds /Contents.
     */
    private long[] byteRange;

    @PdfProperty(flags = 8)
    public String getType() {
        // This value, like the filter and subfilter below, is fixed, so it cannot be set.
        return "Sig";
    }

    /** The signature handler. */
    @PdfProperty(flags = 8)
    public String getFilter() {
        return "Adobe.PPKLite";
    }

    /** The encoding of the signature value. */
    @PdfProperty(flags = 8)
    public String getSubFilter() {
        return "adbe.pkcs7.detached";
    }

    /** The signing time. */
    @PdfProperty(flags = 4)
    public final DateTime getM() {
        return m;
    }

    public final void setM(DateTime value) {
        m = value;
    }

    /** The signature value. */
    @PdfProperty
    public final byte[] getContents() {
        return contents;
    }

    /**
     * The array is stored as given, with no copy.
     */
    public final void setContents(byte[] value) {
        contents = value;
    }

    /** The signed bytes: pairs of offset and length. */
    @PdfProperty(flags = 2)
    public final long[] getByteRange() {
        return byteRange;
    }

    public final void setByteRange(long[] value) {
        byteRange = value;
    }
}
