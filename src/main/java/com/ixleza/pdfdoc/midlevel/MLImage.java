package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * An image XObject stream.
 */
@AtalaInternal
public class MLImage extends PdfStream {
    private List<Object> filter = new ArrayList<Object>();
    private PdfArray decodeParms;

    public MLImage() {
    }

    /** A stream whose data is all of the input. */
    public MLImage(ImageInputStream stream) {
        super(stream);
    }

    /** A stream whose data is length bytes at offset of the input. */
    public MLImage(ImageInputStream stream, long offset, int length) {
        super(stream, offset, length);
    }

    /** The filters of the data: names or {@link MLFilterType} values. */
    @PdfProperty(flags = 4)
    public final List<Object> getFilter() {
        return filter;
    }

    /** No filter: the entry is left out. */
    public static List<Object> defaultFilter() {
        return new ArrayList<Object>();
    }

    /** The parameters of the filters, one a filter. */
    @PdfProperty(flags = 4)
    public final PdfArray getDecodeParms() {
        return decodeParms;
    }

    public final void setDecodeParms(PdfArray value) {
        decodeParms = value;
    }

    // the data is taken before the dictionary is written, which gives its Length
    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        writeStream(entry, writer);
        super.writeProperties(entry, writer);
    }

    // the Length is written from the data
    @Override
    protected boolean writeProperty(String name, Object value, PdfPropertyDescriptor desc,
            HashMap<String, PdfPropertyHandler> handlers, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        return !name.equals("Length") && super.writeProperty(name, value, desc, handlers, entry, writer);
    }

    // flag 16: the first constant of an enum (NONE) leaves the entry out
    @Override
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyDescriptor desc) {
        return (desc.getFlags() & 16) != 0 && value instanceof Enum && ((Enum<?>) value).ordinal() == 0
                || super.hasOptionalValue(name, value, desc);
    }

    /**
     * Takes the data from the input stream, if there is one: Length bytes at Offset, or all of it.
     */
    protected void writeStream(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        ImageInputStream input = getStream();
        if (input != null) {
            byte[] bytes = new byte[getLength() != null ? getLength().getIValue() : (int) (input.length() - getOffset())];
            input.seek(getOffset());
            input.readFully(bytes);
            setData(bytes);
        }
    }

    /**
     * Runs the samples through the encoders of the filters (the first filter's last); the encoded bytes are
     * the data.
     *
     * @return the length of the data
     */
    protected long writeStreamContents(InputStream samples, XrefEntry entry, PdfDocumentWriter writer,
            List<Object> filters, PdfArray parms, ObjectCodecFactory codecs, boolean unused) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PushFilter chain = new MLPushWriteStreamOutput(out);
        for (Object item : filters) {
            PushFilter encoder = codecs.getEncoder(PdfImageCompression.MLFilterTypeFromFilterItem(item));
            encoder.wrap(chain);
            chain = encoder;
        }
        byte[] buffer = new byte[4096];
        chain.begin();
        for (int n; (n = samples.read(buffer)) > 0;) {
            chain.push(buffer, 0, n);
        }
        chain.end();
        byte[] data = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(data);
        setData(data);
        setLength(new IntegerObject(data.length));
        return data.length;
    }
}
