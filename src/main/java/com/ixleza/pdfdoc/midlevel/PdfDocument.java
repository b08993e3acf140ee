package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross reference chain and trailer, and its objects read on request.
 */
@AtalaInternal
public class PdfDocument {
    private final ImageInputStream stream;
    private final PdfFileParser parser;
    // objects read into Java objects, by their cross reference entry
    private final TwoWayMap objects = new TwoWayMap();
    private final ProxyCache proxyCache = new ProxyCache(this);
    // opens an encrypted document as its user or its owner
    private final String password;
    private EncryptionDictionary encryption;

    public PdfDocument(ImageInputStream stream) {
        this(stream, null);
    }

    public PdfDocument(ImageInputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        // The file is parsed before anything else, because the trailer used below comes from the
        // parser.
        parser = new PdfFileParser(this, stream, true);
        parser.parsePdfFile();
        // The trailer may have no source dictionary; the document is then read as unencrypted.
        PdfObject encrypt = getTrailer().getSource() != null ? getTrailer().getSource().get("Encrypt") : null;
        if (encrypt != null) {
            // the encryption dictionary is read before any string, with the key the password gives
            encryption = (EncryptionDictionary) NumberUtil.fromFilePdfObject(this, encrypt, EncryptionDictionary.class,
                    false, null);
            // A null password is tried as the empty password. It is held in a one-element array
            // that the owner-password check receives, and the key is computed from whatever
            // element 0 holds afterwards.
            String[] userPassword = {password == null ? "" : password};
            if (!EncryptionHelper.isUserPasswordCorrect(userPassword[0], encryption, getTrailer())
                    && !EncryptionHelper.isOwnerPasswordCorrect(userPassword[0], null, encryption, getTrailer(),
                            userPassword)) {
                throw new PdfException("wrong password");
            }
            // The key is set only after the user or the owner check passes; otherwise the
            // constructor throws and no document is made.
            encryption.setKey(EncryptionHelper.computeEncryptionKey(userPassword[0], encryption, getTrailer()));
        }
        // The trailer is resolved after the key is set, because getCryptographer gives null while
        // the key is null and strings read earlier would not be decrypted.
        getTrailer().resolve(this);
    }

    /**
     * The cryptographer of the strings and streams of the object of an entry; null if they are not
     * encrypted (not an encrypted document, or an object kept in an object stream).
     */
    final Cryptographer getCryptographer(XrefEntry entry) {
        // A stream ID other than -1 marks an object kept in an object stream; its strings are
        // decrypted with the stream that holds it, not one by one.
        if (encryption == null || encryption.getKey() == null || entry == null || entry.getStreamID() != -1) {
            return null;
        }
        return EncryptionHelper.getCryptographer(encryption, new CryptContext(), entry.getID(), entry.getGeneration());
    }

    /**
     * Opens a document from a stream with the user password, or else the owner password.
     *
     * @param stream the stream to read; it holds the stream the document reads from afterwards.
     */
    public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
            AtomicReference<ImageInputStream> stream) {
        // The user password wins when both are given; the owner password is used only when the
        // user password is null.
        return new PdfDocument(stream.get(), userPassword != null ? userPassword : ownerPassword);
    }

    /**
     * Opens a document from the given stream, or from the file at path when there is none.
     *
     * @param opened set to the stream the document reads from.
     */
    public static PdfDocument open(String path, String password, RepairOptions options, ImageInputStream input,
            AtomicReference<ImageInputStream> opened) throws IOException {
        // The path is opened only when no stream is given. The stream is stored before parsing, so
        // the caller holds it and can close it even if opening throws.
        opened.set(input != null ? input : new FileImageInputStream(new File(path)));
        return createMLPdfDocument(password, null, options, opened);
    }

    public final PdfTrailer getTrailer() {
        return parser.getTrailer();
    }

    public final PdfXrefTable getXrefTable() {
        return parser.getXrefTable();
    }

    /** The document catalog, the trailer's /Root. */
    public final PdfDocument2 getCatalog() {
        return getTrailer().getRoot();
    }

    /** Whether the object was read from this document. */
    public boolean isReferencedObject(Object obj) {
        return objects.contains(obj);
    }

    /** The cross reference entry of an object read from this document, or null. */
    public XrefEntry getXrefEntry(Object obj) {
        return objects.get(obj);
    }

    /** Adds the objects read from this document, with their entries, to a writer's references. */
    public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
        for (Object obj : objects.keySet()) {
            // Entries already in the writer's map under the same object are replaced by this
            // document's.
            references.put(obj, objects.get(obj));
        }
    }

    /** The proxies of the pages of this document, one per page. */
    public final ProxyCache getProxyCache() {
        return proxyCache;
    }

    /**
     * A reference read as the object it refers to, with the entry set to that object's (null for an object
     * that is not there); any other object as it is.
     */
    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> entry) {
        if (!(obj instanceof PdfIndirectObject)) {
            return obj;
        }
        PdfIndirectObject ref = (PdfIndirectObject) obj;
        XrefEntry target = getXrefTable().get(ref.getId(), ref.getGeneration());
        // A missing or free entry reads as PdfNull and leaves the entry holder unchanged.
        if (target == null || target.getIsFree()) {
            return new PdfNull();
        }
        entry.set(target);
        return parser.parse(target);
    }

    final ImageInputStream getStream() {
        return stream;
    }

    /**
     * Reads object id of the given generation: a dictionary or stream as an object of the given
     * {@link DelayableObject} type, read once and then shared; anything else as the parsed object.
     *
     * @return the object, or null if the cross reference table has no object of that number.
     */
    public Object getObject(int id, int generation, Class<?> type) {
        XrefEntry entry = getXrefTable().get(id, generation);
        if (entry == null || entry.getIsFree()) {
            return null;
        }
        Object known = objects.get(entry);
        // A cached object is reused only when it is of the requested type; otherwise the entry is
        // parsed again.
        if (type.isInstance(known)) {
            return known;
        }
        PdfObject obj = parser.parse(entry);
        if (!(obj instanceof PdfDictionary) || !DelayableObject.class.isAssignableFrom(type)) {
            return obj;
        }
        DelayableObject result = (DelayableObject) DelayableObject.newInstance(
                DelayableObject.concreteType(this, (PdfDictionary) obj, type, entry));
        // The object is registered before it is initialized, so a reference back to this entry met
        // during initialization finds this object instead of parsing it again.
        objects.add(entry, result);
        result.initializeFromFilePdfDict(this, (PdfDictionary) obj, false, entry);
        return result;
    }
}
