package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * This class manages the details of writing out a document.
 * <p>
 * It keeps track of which objects are being written with references.
 */
@AtalaInternal
public class PdfDocumentWriter {
    private ImageOutputStream outputStream;
    private IndentedPrinter writer;
    private PdfXrefTable xrefTable;
    private long xrefOffset;
    private HashMap<Object, XrefEntry> references = new HashMap<Object, XrefEntry>();
    private double version;
    private DocumentInformation documentInformation = null;
    private boolean referenceAdded = false;
    private long headerOffset = -1;
    private DocumentDescriptor documentDescriptor;
    private ColorSpaceType globalColorspace = ColorSpaceType.NONE;
    private PdfTrailer encryptionTrailer = null;
    private EncryptionDictionary encryption;
    /* package */ int encryptionSuspendDepth = 0;
    private List<PdfDocument> peerDocuments;
    private CloneServices cloneServices;
    private EnumSet<Permission> permissions = Permission.getDefault();
    private boolean encryptMetadata;
    private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;
    private URI baseUri;
    OutputIntentProvider outputIntentProvider;
    private boolean usePeerDocumentsForReferences;
    private DateTime signingTime;

    /**
     * Creates a {@link PdfDocumentWriter} with a specific output stream.
     *
     * @param output    The destination stream.
     * @param descriptor    A pre-configured {@link DocumentDescriptor} that indicates how the writer selects version settings.
     */
    public PdfDocumentWriter(ImageOutputStream output, DocumentDescriptor descriptor) {
        setEncryptMetadata(true);
        outputStream = output;
        writer = new IndentedPrinter(outputStream);
        xrefTable = new PdfXrefTable();
        xrefTable.add(); // entry 0
        documentDescriptor = descriptor;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    /**
     * Creates a {@link PdfDocumentWriter} with a specific output stream.
     *
     * @param output    The destination stream.
     *
     * A default {@link DocumentDescriptor} will be created for the writer.
     */
    public PdfDocumentWriter(ImageOutputStream output) {
        setEncryptMetadata(true);
        outputStream = output;
        writer = new IndentedPrinter(outputStream);
        xrefTable = new PdfXrefTable();
        xrefTable.add(); //entry 0
        documentDescriptor = new DefaultDocumentDescriptor();
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
    }

    /**
     * Creates a {@link PdfDocumentWriter} for appending data to a document in an output stream.
     *
     * @param output        The destination stream.
     * @param xrefTable The {@link PdfXrefTable} to use.
     */
    public PdfDocumentWriter(ImageOutputStream output, PdfXrefTable xrefTable) {
        setEncryptMetadata(true);
        outputStream = output;
        writer = new IndentedPrinter(outputStream);
        this.xrefTable = xrefTable;
        documentDescriptor = new DefaultDocumentDescriptor();
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());

        cloneServices = new CloneServices();
    }

    /**
     * Creates a {@link PdfDocumentWriter} for appending data to a document in an output stream.
     *
     * @param output        The destination stream.
     * @param xrefTable The {@link PdfXrefTable} to use.
     * @param descriptor    A pre-configured {@link DocumentDescriptor} that indicates how the writer selects version settings.
     */
    public PdfDocumentWriter(ImageOutputStream output, PdfXrefTable xrefTable, DocumentDescriptor descriptor) {
        setEncryptMetadata(true);
        writer = new IndentedPrinter(output);
        outputStream = output;
        this.xrefTable = xrefTable;
        this.documentDescriptor = descriptor;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());

        cloneServices = new CloneServices();
    }

    /**
     * The {@link PdfXrefTable} that is being used for this document.
     */
    public final PdfXrefTable getXrefTable() { return xrefTable; }

    /**
     * Returns the underlying output document writer used for writing out PDF syntax.
     */
    public final IndentedPrinter getWriter() { return writer; }

    /**
     * Returns the offset from the beginning of the stream at which the xref entries are stored.
     */
    public final long getXrefOffset() { return xrefOffset; }
    public final void setXrefOffset(long value) { xrefOffset = value; }

    /**
     * The document's PDF specification version.
     */
    public final double getVersion() { return version; }
    public final void setVersion(double value) {
        if (value < 1.0) throw new IllegalArgumentException(stringTable[18]);
        version = value;
    }

    /**
     * The document's {@link DocumentInformation} data.
     */
    public final DocumentInformation getDocumentInformation() { return documentInformation; }
    public final void setDocumentInformation(DocumentInformation value) {
        documentInformation = value;
    }

    /**
     * Returns the {@link DocumentDescriptor} used by this writer.
     */
    public final DocumentDescriptor getDocumentDescriptor() { return documentDescriptor; }

    /**
     * Returns the action taken by the writer when an object requires a higher version
     * than the version of the PDF document being written.
     */
    public final VersionMismatchAction getVersionMismatchAction() { return versionMismatchAction; }
    public final void setVersionMismatchAction(VersionMismatchAction value) {
        versionMismatchAction = value;
    }

    /**
     * The base {@link URI} to use for resolving all URIs in the document.
     */
    public final URI getBaseUri() { return baseUri; }
    public final void setBaseUri(URI value) {
        baseUri = value;
    }

    /**
     * The {@link OutputIntentProvider} to use for generating ICC output intents when needed.
     */
    public final OutputIntentProvider getOutputIntentProvider() {
        return outputIntentProvider;
    }
    public final void setOutputIntentProvider(OutputIntentProvider value) {
        outputIntentProvider = value;
    }

    /**
     * Indicates that {@link PdfDocument} references outside of the current document being written should be looked-up and resolved.
     *
     * By default, this is {@code false}.
     */
    public final boolean getUsePeerDocumentsForReferences() { return usePeerDocumentsForReferences; }
    public final void setUsePeerDocumentsForReferences(boolean value) {
        usePeerDocumentsForReferences = value;
    }

    /**
     * The signing time to use when writing signatures.
     */
    public final DateTime getSigningTime() { return signingTime; }
    public final void setSigningTime(DateTime value) {
        signingTime = value;
    }

    /**
     * Returns the header string that will be printed for the current output version.
     */
    public String getHeaderString() {
        return stringTable[23] + Double.toString(version);
    }

    /**
     * Write the document's header line to the output.
     */
    public void writeDocumentHeader() throws IOException {
        headerOffset = writer.getBaseStream().getStreamPosition();
        writeCommentNoSpace(getHeaderString());
        getWriter().print('%');
        for (char ch : headerBinaryBytes)
            getWriter().print(ch);
        getWriter().println();
    }

    /**
     * Rewrite the document header with a new version header string, then return to the previous position of the writer.
     */
    public void rewriteDocumentHeader() throws IOException {
        if (headerOffset == -1)
            throw new PdfException(stringTable[0]);
        //Now rewrite the version string.
        long originalPosition = writer.getBaseStream().getStreamPosition();
        String headerString = getHeaderString();
        writer.getBaseStream().seek(headerOffset + headerString.length());
        byte versionData = (byte)headerString.charAt(headerString.length() - 1);
        writer.getBaseStream().writeByte((versionData));
        //And next, move back to the last known position.
        writer.getBaseStream().seek(originalPosition);
    }

    /**
     * Outputs a {@link PdfDocument2} with the option of generating a header.
     */
    public void writeDocument(PdfDocument2 document, boolean outputHeader) throws IOException {
        prepareDocument(document);

        if (outputHeader)
            writeDocumentHeader();

        XrefEntry DocumentEntry = createReference(document);

        if (document.getPerms() != null && document.getPerms().getDocMDP() != null)
            document.getPerms().getDocMDP().setDelayWriting(false);

        document.toStream(DocumentEntry, this);

        //Allot entries for the rest.
        if (getDocumentInformation() != null)
            createReference(getDocumentInformation());
        if (getEncryption() != null)
            createReference(getEncryption());
        writePendingReferences();

        //Write out the XREF table
        getXrefTable().toStream(null, this);

        writer.println(stringTable[15]);
        PdfTrailer trailer = encryptionTrailer != null ? encryptionTrailer : new PdfTrailer();
        if (documentDescriptor.getEnforceDocumentID() && trailer.getID() == null)
            trailer.generateAndAssignDocumentID();
        trailer.setInfo(getDocumentInformation());
        trailer.setRoot(document);
        trailer.setSize(getXrefTable().getCount());
        trailer.toStream(null, this);
        writer.println(stringTable[13]);
        writer.println(getXrefOffset());
        writeCommentNoSpace(stringTable[14]);
        getCloneServices().processTasks(TaskPhase.END_EOF, this);
    }

    private void loadVersion() {
        version = documentDescriptor.getPdfVersion();
    }

    // Checks the version and applies the descriptor's requirements to the document before it is written.
    private void prepareDocument(PdfDocument2 document) {
        if (!(documentDescriptor instanceof DefaultDocumentDescriptor)
                && getVersion() != documentDescriptor.getPdfVersion())
            throw new PdfException(
                    stringTable[17] + getVersion() + stringTable[16] + documentDescriptor.getPdfVersion());

        //ensureOutputIntents is set.
        if (documentDescriptor.getMakeOutputIntentAnICCColorSpace() && globalColorspace != ColorSpaceType.NONE) {
            //assume it's not present.
            document.setOutputIntents(new com.ixleza.pdfdoc.internals.OutputIntentList());
            OutputIntent oi = getOutputIntentProvider().provideIntent(globalColorspace);
            document.getOutputIntents().add(oi);
        }

        if (documentDescriptor.getPdfDocumentInformationMustMatchXMP()) {
            document.setMetadata(new XmpMetadata(getDocumentInformation()));
        }

        if (documentDescriptor.getVisibleFontsMustBeEmbedded()) {
        }
    }

    /**
     * Writes the object out immediately if it has not been written yet, then writes any pending references.
     */
    public void writeObjectEarly(NumberUtil obj) throws IOException {
        XrefEntry objectEntry = getReference(obj);
        if (objectEntry.isUnwritten())
            obj.toStream(objectEntry, this);
        writePendingReferences();
    }

    /**
     * This does the same thing as the other overload of this method, but for {@code PdfWritable} objects.
     */
    public void writeObjectEarly(PdfWritable obj) throws IOException {
        XrefEntry objectEntry = getReference(obj);
        if (objectEntry.isUnwritten())
            obj.toStream(objectEntry, this);
        writePendingReferences();
    }

    /**
     * Writes out a line of text without a leading space.
     */
    public final void writeCommentNoSpace(String text) throws IOException {
        writer.print("%");
        writer.println(text);
    }

    /**
     * Writes out a comment line.
     */
    public final void writeComment(String text) throws IOException {
        writer.print(stringTable[5]);
        writer.println(text);
    }

    /**
     * Writes out any references that haven't been written yet.
     */
    public void writePendingReferences() throws IOException {
        PdfPropertyDescriptor pd2 = new PdfPropertyDescriptor();
        boolean stillWriting;
        do {
            stillWriting = false;
            referenceAdded = false;
            for (Object obj : references.keySet()) {
                XrefEntry objReference = findReference(obj);
                if (objReference.isUnwritten() && canWriteObject(obj)) {
                    stillWriting = true;

                    NumberUtil.writeObject(obj, objReference, this, pd2);

                    // New references change the map, so restart the iteration.
                    if (referenceAdded)
                        break;
                }
            }
        } while (stillWriting);
    }

    /**
     * Gets the peer documents that are contributing objects to be written.
     */
    public List<PdfDocument> getPeerDocuments() { return peerDocuments; }
    public void setPeerDocuments(List<PdfDocument> value) {
        peerDocuments = value;
    }

    private boolean isReferencedByPeer(Object obj) {
        for (PdfDocument pd : getPeerDocuments()) {
            if (pd.isReferencedObject(obj))
                return true;
        }
        return false;
    }

    /**
     * The {@link CloneServices} instance being used when copying objects.
     */
    public final CloneServices getCloneServices() { return cloneServices; }
    public void setCloneServices(CloneServices value) {
        cloneServices = value;
    }

    private boolean canWriteObject(Object obj) {
        if (!(obj instanceof DelayableObject)) return true;
        DelayableObject delayable = (DelayableObject)obj;
        return !delayable.getDelayWriting();
    }

    /**
     * Writes out new objects in the provided {@link PdfDocument} that have not
     * yet been persisted to the stream and includes root references of the new
     * document in the trailer. These elements are appended to the output
     * stream and an updated cross-reference table and trailer are also persisted.
     */
    public void appendNewObjects(PdfDocument document) throws IOException {
        appendNewObjects(document, true);
    }

    /**
     * Writes out new objects in the provided {@link PdfDocument} that have not yet been persisted to the stream and if
     * {@code copyIncomingReferences} is specified, includes root references of the new document in the trailer.
     * These elements are appended to the output stream and an updated cross-reference table and trailer are also persisted.
     */
    public void appendNewObjects(PdfDocument document, boolean copyIncomingReferences) throws IOException {
        if (copyIncomingReferences) {
            document.copyReferencedObjects(references);
        }
        if (xrefTable.getNext() == null) {
            throw new RuntimeException(stringTable[6]);
        }

        //Move to the end of the file.
        long streamLength = getWriter().getBaseStream().length();
        getWriter().getBaseStream().seek(streamLength);
        getWriter().println();
        writePendingReferences();

        PdfTrailer trailer = buildTrailer(document);
        if (xrefTable.fromXrefStream()) {
            PdfXrefAndTrailer xrefStream = PdfXrefAndTrailer.createFrom(this, trailer);
            getReference(xrefStream);
            xrefTable.removeRootLink();
            xrefStream.toStream(null, this);
        }
        else {
            getXrefTable().toStream(null, this);

            getWriter().println(stringTable[8]);
            trailer.toStream(null, this);
        }
        getWriter().println(stringTable[7]);
        getWriter().println(getXrefOffset());
        writeCommentNoSpace(stringTable[9]);

        getCloneServices().processTasks(TaskPhase.END_EOF, this);
    }

    private PdfTrailer buildTrailer(PdfDocument document) {
        PdfTrailer trailer = null;
        PdfTrailer original = document.getTrailer();
        if (original != null) {
            trailer = (PdfTrailer)original.clone();
            trailer.generateAndAssignDocumentID();
            if (trailer.getExtraEntries().get(stringTable[10]) != null)
                trailer.getExtraEntries().remove(stringTable[12]);
        }
        else
            trailer = encryptionTrailer != null ? encryptionTrailer : new PdfTrailer();

        if (documentInformation != null)
            trailer.setInfo(documentInformation);

        trailer.setRoot(document.getCatalog());
        trailer.setSize(getXrefTable().getCount());

        long incrementOffset = xrefTable.getNext().getOriginalStreamOffset();
        if (incrementOffset <= 0)
            throw new RuntimeException(stringTable[11]);

        //Link back to the previous cross-reference section.
        trailer.setPrev((int)incrementOffset);
        return trailer;
    }

    /**
     * Checks if a particular object has a reference in this writer or in a peer document.
     */
    public boolean hasReference(Object obj) {
        if (findReference(obj) != null)
            return true;

        if (getUsePeerDocumentsForReferences())
            return isReferencedByPeer(obj);

        if (isReferencedByPeer(obj)) {
            getReference(obj); //get the reference we'll need next.
            return true;
        }

        return false;
    }

    /**
     * This marks the location of a specific object as its payload is being written.
     */
    public void beginWritingReferenceableObject(Object obj) throws IOException {
        XrefEntry reference = getReference(obj);

        if (!reference.isUnwritten())
            throw new IllegalArgumentException(stringTable[2] +
                    obj.getClass().getName() + stringTable[3] + reference.getID() +
                    stringTable[4] + reference.getGeneration());

        reference.setOffset(writer.getBaseStream().getStreamPosition());
    }

    /**
     * Retrieves the reference for an object, creating one when none exists.
     */
    public final XrefEntry getReference(Object obj) {
        XrefEntry _new = findReference(obj);
        if (_new == null)
            _new = createReference(obj);
        return _new;
    }

    private final XrefEntry findReference(Object obj) {
        Object refObj = obj;
        if (obj instanceof DeferredStream)
            refObj = ((DeferredStream)obj).getDeferredStream();
        return references.get(refObj);
    }

    private final XrefEntry createReference(Object obj) {
        if (getUsePeerDocumentsForReferences()) {
            for (PdfDocument peerDoc : getPeerDocuments()) {
                XrefEntry xref = peerDoc.getXrefEntry(obj);
                if (xref != null)
                    return xref;
            }
        }
        Object removeObj = obj instanceof DeferredStream ? ((DeferredStream)obj).getDeferredStream() : obj;

        XrefEntry _new = xrefTable.add();
        _new.setIsFree(false);
        _new.setOffset(-1);
        references.put(removeObj, _new);
        referenceAdded = true;

        return _new;
    }

    /**
     * Registers a reference that was created outside of the writer.
     */
    public final XrefEntry addReference(Object obj, XrefEntry _new) {
        Object removeObj = obj instanceof DeferredStream ? ((DeferredStream)obj).getDeferredStream() : obj;

        xrefTable.add(_new);
        _new.setIsFree(false);
        _new.setOffset(-1);
        references.put(removeObj, _new);
        referenceAdded = true;

        return _new;
    }

    /**
     * This method throws an exception when the requested version is higher than the version of
     * the current instance and the version mismatch action is set to throw; when it is set to
     * rewrite, the version is raised and the header is rewritten.
     */
    public void conditionallyThrowOnBadVersion(double requestedVersion) throws IOException {
        if (getVersionMismatchAction() == VersionMismatchAction.IGNORE
                || (!(version > 0.0)))
            return;

        if (requestedVersion > version) {
            if (getVersionMismatchAction() == VersionMismatchAction.THROW)
                throw new IllegalArgumentException(stringTable[19] + requestedVersion +
                        stringTable[20] + version);
            if (getVersionMismatchAction() == VersionMismatchAction.REWRITE) {
                setVersion(requestedVersion);
                rewriteDocumentHeader();
            }
        }
    }

    /**
     * Starts a new cross-reference table that is chained to the current one.
     */
    public void addNewXrefTable() {
        PdfXrefTable existingTable = xrefTable;
        xrefTable = new PdfXrefTable();
        xrefTable.add(); //allocate entry 0 that always exists.
        xrefTable.setNext(existingTable);
        xrefTable.setFromXrefStream(existingTable.fromXrefStream());
    }

    /**
     * The color space used for the content being written.
     */
    public final ColorSpaceType getGlobalColorspace() { return globalColorspace; }
    public final void setGlobalColorspace(ColorSpaceType value) {
        globalColorspace = value;
    }

    private boolean isColorSpaceSupported(ColorSpaceType colorspace) {
        switch (colorspace) {
            case DEVICE_GRAY:
            case DEVICE_RGB:
            case DEVICE_CMYK:
                return true;
        }
        return false;
    }

    /**
     * Checks whether a color space is acceptable for the current color profile settings;
     * the first device RGB or CMYK color space seen becomes the global color space.
     */
    public boolean areColorSettingsAcceptable(ColorSpaceType colorspace) {
        if (!documentDescriptor.getEnforceColorProfileSettings())
            return true;
        if (colorspace == ColorSpaceType.NONE)
            return false;
        if (!isColorSpaceSupported(colorspace))
            return true;

        if (globalColorspace == ColorSpaceType.NONE) {
            if (colorspace == ColorSpaceType.DEVICE_CMYK)
                globalColorspace = ColorSpaceType.DEVICE_CMYK;
            else if (colorspace == ColorSpaceType.DEVICE_RGB)
                globalColorspace = ColorSpaceType.DEVICE_RGB;
        }

        if (globalColorspace == colorspace)
            return true;

        if (colorspace == ColorSpaceType.DEVICE_RGB || colorspace == ColorSpaceType.DEVICE_CMYK)
            return false;
        if (colorspace == ColorSpaceType.DEVICE_GRAY)
            return true;

        throw new PdfException(stringTable[22] + colorspace.nameString());
    }

    /**
     * To deal with replacing things, this method will do the replacement and return the newer object.
     */
    public static <T> T replaceReferencedObject(T outgoing, T incoming, PdfDocument shortDocument, PdfDocumentWriter writer) {
        if (writer.hasReference(incoming))
            //can't replace when the object is already in a reference table.
            return incoming;

        return replaceReferencedObject(outgoing, incoming, shortDocument.getXrefEntry(outgoing), writer);
    }

    /**
     * Replace incoming object with an existing reference
     */
    public static <T> T replaceReferencedObject(T outgoing, T incoming, XrefEntry oldRef, PdfDocumentWriter writer) {
        XrefEntry nentry = new XrefEntry(oldRef.getID(), 0, oldRef.getGeneration());
        nentry.setIsFree(false);
        writer.addReference(incoming, nentry);

        return incoming;
    }

    /**
     *
     * @param userPassword The user password; when null, encryption is turned off.
     * @param ownerPassword When null, set to the user password.
     */
    public void setPassword(String userPassword, String ownerPassword) {
        if (ownerPassword == null)
            ownerPassword = userPassword;

        if (userPassword == null) {
            encryptionTrailer = null;
            encryption = null;
            return;
        }

        encryptionTrailer = new PdfTrailer();
        encryptionTrailer.generateAndAssignDocumentID();
        encryption = createEncryptionDictionary();

        EncryptionHelper.computeEncryptionKeys(ownerPassword, userPassword, encryption, encryptionTrailer);
        encryptionTrailer.setEncrypt(encryption);
    }

    /**
     * Creates a new standard {@link EncryptionDictionary} for use in creating a trailer.
     *
     * @return A {@link EncryptionDictionary} to use.
     */
    private EncryptionDictionary createEncryptionDictionary() {
        EncryptionDictionary encryption = new EncryptionDictionary();
        encryption.setFilter(stringTable[21]);
        encryption.setV(2);
        encryption.setLength(128);
        encryption.setR(3);
        EnumSet<Permission> ePerms = EnumSet.copyOf(getPermissions());
        ePerms.addAll(Permission.getAllReserved());
        encryption.setP(ePerms);
        encryption.setEncryptMetadata(getEncryptMetadata());
        return encryption;
    }

    /**
     * Returns {@code True} when encryption trailer content is present and encryption is not suspended.
     */
    public boolean isEncrypting() {
        return encryption != null && encryptionSuspendDepth == 0;
    }

    /**
     * The bytes of a string or stream of the object of an entry: encrypted with that object's key while
     * encrypting, else as they are.
     */
    public byte[] encrypt(byte[] data, XrefEntry entry) {
        if (!isEncrypting() || entry == null)
            return data;
        return EncryptionHelper.getCryptographer(encryption, new CryptContext(), entry.getID(), entry.getGeneration()).encrypt(data);
    }

    /**
     * This call suspends encryption, incrementing a counter.
     */
    public void suspendEncryption() {
        encryptionSuspendDepth++;
    }

    /**
     * This call decrements the counter, possibly resuming encryption until another call pair is used.
     */
    public void resumeEncryption() {
        encryptionSuspendDepth--;
        if (encryptionSuspendDepth < 0)
            throw new PdfException(stringTable[1]);
    }

    /**
     * The Encryption descriptor used for this document
     */
    public Encryption getEncryption() { return encryption; }

    /**
     * Defines the permissions to apply to this document when saving it out.
     */
    public final EnumSet<Permission> getPermissions() { return permissions; }
    public final void setPermissions(EnumSet<Permission> value) {
        permissions = EnumSet.copyOf(value);
    }

    /**
     * Indicates whether the document metadata is encrypted along with the rest of the document.
     */
    public final boolean getEncryptMetadata() { return encryptMetadata; }
    public final void setEncryptMetadata(boolean value) {
        {
            encryptMetadata = value;
        }
    }

    private static final String[] stringTable = new String[24];
    static {
        // Decodes the obfuscated string table.
        String[] encoded = new String[] {
                "", "", "", "", "", "aT", "", "7\000\022&5<\006\0262", "0\006\022=-!\006", "a1<\022", "\034&\0262\0220\031", "",
                "\034&\0262\0220\031", "7\000\022&5<\006\0262", "a1<\022", "0\006\022=-!\006", "", "", "", "", "", "\027\000\022:%%\006\027", "", "\02405y"
        };
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int m = 0; m < chars.length; m++) {
                int mask;
                switch (m % 5) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[m] = (char) (chars[m] ^ mask);
            }
            stringTable[i] = new String(chars).intern();
        }
    }

    private static char[] headerBinaryBytes =
            new char[] {'\342', '\343', '\317', '\323'};
}
