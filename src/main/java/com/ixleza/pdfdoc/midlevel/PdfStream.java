/*
 * Represents a stream object both as read and as written. Read from a file, it keeps its
 * dictionary, the input and the data's offset, and buildDecodableStream cuts Length bytes from
 * there, decrypts them if the document has a cryptographer for its entry, and chains the decode
 * filters. Written, its data is encrypted once in writeProperties, which writes /Length from the
 * result, and writeStreamData then emits those same bytes, so the two must run in that order.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * A stream object: its dictionary, and its data as Length bytes at Offset of the file.
 */
@AtalaInternal
public class PdfStream extends DelayableObject {
    private ImageInputStream stream;
    private long offset;
    private IntegerObject length;
    private PdfDocument document;
    /**
     * The dictionary read from the file, where /Filter and /DecodeParms are looked up; null for a
     * stream built in code.
     */
    private PdfDictionary source;
    private byte[] data;
    /**
     * The data as it goes into the file after encryption, kept between writeProperties and
     * writeStreamData.
     */
    private byte[] written;
    private XrefEntry entry;

    public PdfStream() {
    }

    public PdfStream(ImageInputStream stream) {
        this.stream = stream;
    }

    /** A stream whose data is length bytes at offset of the input. */
    public PdfStream(ImageInputStream stream, long offset, int length) {
        this.stream = stream;
        this.offset = offset;
        this.length = new IntegerObject(length);
    }

    @Override
    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        // An input given to the constructor is kept; otherwise the document's own input is used.
        if (stream == null && doc != null) {
            stream = doc.getStream();
        }
        document = doc;
        source = dict;
        this.entry = entry;
        offset = dict.getStreamStart();
        super.initializeFromFilePdfDict(doc, dict, inherited, entry);
    }

    public final ImageInputStream getStream() {
        return stream;
    }

    public final long getOffset() {
        return offset;
    }

    @PdfProperty
    public final IntegerObject getLength() {
        return length;
    }

    public final void setLength(IntegerObject value) {
        length = value;
    }

    /**
     * The data written as the stream's content, or null if none is written.
     */
    public byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    // a stream is an indirect object: inside another object only its reference is written
    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        // The full object is written only when the writer's reference for this stream is the entry
        // being written; anywhere else, a reference is written.
        if (writer.getReference(this) == entry) {
            super.toStream(entry, writer);
            return;
        }
        try {
            writeReferencedObject(this, entry, writer);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    // the Length of the data written, encrypted when the writer encrypts
    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        super.writeProperties(entry, writer);
        // With no data, neither /Length nor the stream body is written.
        written = getData() == null ? null : writer.encrypt(getData(), entry);
        if (written != null) {
            writeName("Length", entry, writer);
            writer.getWriter().println(written.length);
        }
    }

    @Override
    protected void writeStreamData(PdfDocumentWriter writer) throws IOException {
        byte[] bytes = written;
        if (bytes != null) {
            writer.getWriter().println();
            writer.getWriter().println("stream");
            writer.getWriter().getBaseStream().write(bytes);
            writer.getWriter().println();
            writer.getWriter().print("endstream");
        }
    }

    /**
     * The stream data run through the decode filters its /Filter names, with their /DecodeParms.
     */
    public PullFilter buildDecodableStream() {
        // The input is limited to the window of Length bytes at offset; with a cryptographer, all
        // of those bytes are read and decrypted in memory first.
        ImageInputStream data = new OffsetImageInputStream(stream, offset, length.getIValue());
        Cryptographer cryptographer = document != null ? document.getCryptographer(entry) : null;
        if (cryptographer != null) {
            byte[] bytes = new byte[length.getIValue()];
            try {
                data.readFully(bytes);
            } catch (IOException e) {
                throw new PdfException(e.getMessage());
            }
            data = new ByteArrayImageInputStream(cryptographer.decrypt(bytes));
        }
        PullFilter result = new ImageStreamSource(data);
        PdfObject filters = source == null ? null : resolve(source.get("Filter"));
        PdfObject parms = source == null ? null : resolve(source.get("DecodeParms"));
        // /Filter may be one name or an array; /DecodeParms is indexed alongside it, or is one
        // object shared by every filter.
        int count = filters instanceof PdfArray ? ((PdfArray) filters).length() : filters == null ? 0 : 1;
        for (int i = 0; i < count; i++) {
            PdfObject filter = filters instanceof PdfArray ? resolve(((PdfArray) filters).get(i)) : filters;
            PdfObject parm = parms instanceof PdfArray ? resolve(((PdfArray) parms).get(i)) : parms;
            // Each filter wraps the previous one, so the first in the array decodes first:
            // [/ASCII85Decode /FlateDecode] undoes ASCII85 and then Flate. Parameters that are not
            // a dictionary, such as null, pass as null.
            result = DecodeFilter.create(((PdfName) filter).getValue(),
                    parm instanceof PdfDictionary ? (PdfDictionary) parm : null, result);
        }
        return result;
    }

    /** The decoded data as text, one character a byte. */
    public String readToEnd() throws IOException {
        // ISO-8859-1 maps each byte to the character of the same value, 0 to 255.
        return new String(buildDecodableStream().toInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    private PdfObject resolve(PdfObject obj) {
        // Without a document a reference cannot be followed, so it is returned as is.
        if (obj instanceof PdfIndirectObject && document != null) {
            PdfIndirectObject ref = (PdfIndirectObject) obj;
            return (PdfObject) document.getObject(ref.getId(), ref.getGeneration(), PdfObject.class);
        }
        return obj;
    }

    public static ImageInputStream getInputStream(PdfStream s) {
        return s.stream;
    }

    /**
     * The MD5 digest of length bytes at offset of the stream.
     */
    public static byte[] calculateMD5Hash(ImageInputStream in, long offset, int length) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            in.seek(offset);
            // Reads in chunks of up to 4096 bytes: a length of 10000 reads 4096, 4096, then 1808.
            // The loop stops early at end of input, hashing only what was read.
            while (length > 0) {
                int n = in.read(buffer, 0, Math.min(buffer.length, length));
                if (n <= 0) {
                    break;
                }
                md5.update(buffer, 0, n);
                length -= n;
            }
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
