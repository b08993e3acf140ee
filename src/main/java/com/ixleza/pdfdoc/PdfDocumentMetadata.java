package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfTrappedState;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfTrailer;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Container for metadata typically stored in the document "INFO" object.
 */
public class PdfDocumentMetadata {

    /**
     * Create a PdfDocumentMetadata object in an empty state.
     */
    public PdfDocumentMetadata() {
        // Starts from clear(), so the producer has its default and both dates are set to now,
        // truncated to seconds.
        clear();
    }

    /**
     * Create a new PdfDocumentMetadata object with the supplied
     * values.
     * @param title The Title of the document.
     * @param author The Author of the document.
     * @param subject The Subject of the document.
     * @param keywords Keywords associated with the document.
     * @param creator The creating application's name.
     * @param producer Producing library/driver's name.
     * @param creationDate The document creation date.
     * @param modificationDate Date doc was last modified.
     */
    public PdfDocumentMetadata(String title, String author, String subject, String keywords,
        String creator, String producer, org.joda.time.DateTime creationDate,
        org.joda.time.DateTime modificationDate) {
        // Dates go through their setters and are therefore truncated to whole seconds.
        setTitle(title);
        setAuthor(author);
        setSubject(subject);
        setKeywords(keywords);
        setCreator(creator);
        setProducer(producer);
        setCreationDate(creationDate);
        setModificationDate(modificationDate);
    }

    /** The document title. */
    private String title = null;
    /** The document title. */
    public final String getTitle() { return title; }
    public final void setTitle(String title) { this.title = title; }

    /** the Subject of the document. */
    private String subject = null;
    /** the Subject of the document. */
    public final String getSubject() { return subject; }
    public final void setSubject(String subject) { this.subject = subject; }

    /** the author of the document. */
    private String author = null;
    /** the author of the document. */
    public final String getAuthor() { return author; }
    public final void setAuthor(String author) { this.author = author; }

    /** the keywords of the document. */
    private String keywords = null;
    /** the keywords of the document. */
    public final String getKeywords() { return keywords; }
    public final void setKeywords(String keywords) { this.keywords = keywords; }

    /** Typically the name of the document's "creator". */
    private String creator = null;
    /** Typically the name of the document's "creator".  */
    public final String getCreator() { return creator; }
    public final void setCreator(String creator) { this.creator = creator; }

    /** Typically the name of the producing library or driver. */
    private String producer = null;
    /** Typically the name of the producing library or driver. */
    public final String getProducer() { return producer; }
    public final void setProducer(String producer) { this.producer = producer; }

    /**
     * Drops milliseconds and keeps the zone. For example, 10:15:30.750 becomes 10:15:30.000. Null
     * stays null.
     */
    public static DateTime toSecondsPrecision(DateTime dt) {
        if (dt == null)
            return null;
        else
            return new DateTime(dt.getYear(),
                                dt.getMonthOfYear(),
                                dt.getDayOfMonth(),
                                dt.getHourOfDay(),
                                dt.getMinuteOfHour(),
                                dt.getSecondOfMinute(),
                                dt.getZone());
    }

    /** Date the document was created. */
    private DateTime creationDate;
    /** Date the document was created. */
    public final DateTime getCreationDate() { return creationDate; }
    /**
     * Truncates on store, so a value read back may differ from the one passed in.
     */
    public final void setCreationDate(DateTime value) { creationDate = toSecondsPrecision(value); }

    /** Date the document was modified. */
    private DateTime modificationDate;
    /** Date the document was modified.  */
    public final DateTime getModificationDate() { return modificationDate; }
    public final void setModificationDate(DateTime value) { modificationDate = toSecondsPrecision(value); }

    /** PDF Trapping for the document. */
    private PdfTrapSetting documentTrapping;
    /** PDF Trapping for the document. */
    public final PdfTrapSetting getDocumentTrapping() { return documentTrapping; }
    public final void setDocumentTrapping(PdfTrapSetting value) { documentTrapping = value; }

    /**
     * Custom key-value pairs.
     */
    private HashMap<String, String> customFields = new HashMap<String, String>();
    /**
     * Returns the live map. Puts made through it bypass the null checks in addCustomField.
     */
    public HashMap<String, String> getCustomFields() { return customFields; }

    /**
     * Adds a custom property to the document metadata.
     * @param name The name of the new custom property.
     * @param value The value of the new custom property.
     */
    public final void addCustomField(String name, String value) {
        // Null names and values are rejected. An existing name is overwritten.
        if (name == null)
            throw new IllegalArgumentException(strings[13]);
        if (value == null)
            throw new IllegalArgumentException(strings[12]);
        customFields.put(name, value);
    }

    /**
     * Returns the value of the named custom property, or null if not found.
     * @param name The name of the custom property whose value is to be returned.
     * @return The value of the named property or null.
     */
    public String getCustomField(String name) {
        if (name == null)
            throw new IllegalArgumentException(strings[10]);
        return customFields.get(name);
    }

    /**
     * Remove a custom field of a given name.
     * @param name name of field to remove
     */
    public void removeCustomField(String name) {
        if (name == null)
            throw new IllegalArgumentException(strings[9]);
        // Unlike add and update, removing a name that is not present throws instead of doing
        // nothing.
        if (customFields.containsKey(name) == false)
            throw new IllegalArgumentException(strings[8] + name + strings[7]);
        customFields.remove(name);
    }

    /**
     * Update a custom field of a given name.
     * @param name name of field to update.
     * @param value the new value of the field.
     */
    public void updateCustomField(String name, String value) {
        if (name == null)
            throw new IllegalArgumentException(strings[3]);
        if (value == null)
            throw new IllegalArgumentException(strings[2]);

        // Same effect as addCustomField: a name that does not exist yet is added, not rejected.
        customFields.put(name, value);
    }

    /**
     * Clear the contents of this PdfDocumentMetadata object. The CreationDate and
     * ModDate field is set to the current date and time.
     */
    public void clear() {
        // Resets every field. The producer gets a fixed default rather than null, and the custom
        // map is emptied in place.
        title = subject = author = keywords = creator = null;
        producer = strings[0];
        // Both dates share one value taken at a single moment, so they compare equal after clear.
        creationDate = modificationDate = toSecondsPrecision(DateTime.now());
        documentTrapping = PdfTrapSetting.NONE;
        customFields.clear();
    }

    /**
     * Return a PdfDocumentMetadata instance from the input stream. The stream's
     * contents are presumed to be a PDF.
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream stream, String password) throws IOException {
        // The stream is checked for a PDF header before it is opened as a document.
        if (stream == null)
            throw new IllegalArgumentException(strings[6]);
        //test for PDF file first
        PdfCharUtil charReader = new PdfCharUtil(stream);
        // Non-PDF input throws IllegalArgumentException, not PdfException.
        if (charReader.isPdf() == false)
            throw new IllegalArgumentException(strings[5]);

        // This PdfDocument is the midlevel one, because the single-type import shadows the
        // same-package class.
        PdfDocument doc = new PdfDocument(stream, password);
        PdfTrailer trailer = doc.getTrailer();
        // A missing trailer is an error, but a missing Info dictionary is not.
        if (trailer == null)
            throw new PdfException(strings[4]);
        DocumentInformation info = trailer.getInfo();
        if (info == null) {
            PdfDocumentMetadata result = new PdfDocumentMetadata();
            // Without an Info dictionary, the producer default set by clear is removed, so such a
            // file reports no producer.
            result.setProducer(null);
            return result;
        }
        else
            return fromPdfDocumentInformation(info);
    }

    /**
     * Return a PdfDocumentMetadata instance from the input stream. The stream's
     * contents are presumed to be a PDF.
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream stream) throws IOException {
        // Opens the stream with no password.
        return fromStream(stream, null);
    }

    /**
     * Create a new PdfDocumentMetadata object from a PDF Document Information object.
     * @param info An Information dictionary PDF object.
     * @return A new PdfDocumentMetadata object filled-in from the supplied info dictionary.
     * @throws IllegalArgumentException if "info" is null
     */
    @AtalaInternal
    public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation info) {
        if (info == null)
            throw new IllegalArgumentException(strings[11]);
        PdfDocumentMetadata result = new PdfDocumentMetadata();
        result.setTitle(info.getTitle());
        result.setSubject(info.getSubject());
        result.setAuthor(info.getAuthor());
        result.setKeywords(info.getKeywords());
        result.setCreator(info.getCreator());
        result.setProducer(info.getProducer());
        // Dates read from the file are truncated to seconds by the setters.
        result.setCreationDate(info.getCreationDate());
        result.setModificationDate(info.getModDate());
        result.setDocumentTrapping(toTrapSetting(info.getTrapped()));
        // Only extra entries whose key and value are both strings become custom fields. All others
        // are dropped.
        for (Object key : info.getExtraEntries().keySet()) {
            Object value = info.getExtraEntries().get(key);
            if (key instanceof String && value instanceof String)
                result.getCustomFields().put((String)key, (String)value);
        }
        return result;
    }

    @AtalaInternal
    static PdfTrapSetting toTrapSetting(PdfTrappedState state) {
        // A null state throws NullPointerException from the switch. A constant not listed falls
        // through to IllegalArgumentException.
        switch (state) {
            case FALSE:
                return PdfTrapSetting.FALSE;
            case TRUE:
                return PdfTrapSetting.TRUE;
            case NONE:
                return PdfTrapSetting.NONE;
            case UNKNOWN:
                return PdfTrapSetting.UNKNOWN;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Add this metadata to an existing PDF document on an output
     * stream, appending a new cross-reference table.
     * @param outputStream The stream to which the document metadata is to be saved.
     * @param preserveExistingMetadata If true, then the new document metadata is merged with
     *        the existing.
     */
    public void append(ImageOutputStream outputStream, boolean preserveExistingMetadata) throws IOException {
        if (outputStream == null)
            throw new IllegalArgumentException(PdfDocumentMetadata.strings[1]);

        // The existing document is built from the same stream that the new objects are appended
        // to.
        PdfDocument doc = new PdfDocument(outputStream);
        PdfDocumentWriter writer = new PdfDocumentWriter(outputStream, doc.getXrefTable());
        // The new cross-reference table is added before any object is referenced below.
        writer.addNewXrefTable();
        if (preserveExistingMetadata) {
            // The existing Info is cloned rather than merged into directly. With no Info, merging
            // starts from an empty one.
            DocumentInformation existing = doc.getTrailer().getInfo();
            writer.setDocumentInformation(existing != null ? (DocumentInformation)existing.clone() : new DocumentInformation());
            DocumentInformation info = DocumentInformation.fromPdfDocumentMetadata(this);
            writer.getDocumentInformation().merge(info);
        }
        else
            writer.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
        // Called for its effect before appendNewObjects. The returned reference is not used.
        writer.getReference(writer.getDocumentInformation());
        writer.appendNewObjects(doc);
        // Flushes so the appended bytes reach the stream before the method returns.
        writer.getWriter().flush();
    }
    private static final String[] strings;
    // decodes the string table; each character is XORed with a five-value rolling key
    static {
        // Fourteen slots are filled in order 0 through 13, and strings is assigned only after the
        // last one.
        String[] table = new String[14];
        int index = 0;
        String s = "";
        int state = -1;
        char[] data;
        int limit;
        char c;
        String tmp;
        while (true) {
            int key;
            int pos = 0;
            data = s.toCharArray();
            limit = data.length;
            while (pos < limit) {
                c = data[pos];
                switch (pos % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 7;
                        break;
                }
                // Each char is XORed with a key picked by its position modulo 5.
                data[pos] = (char)(c ^ key);
                pos++;
            }
            tmp = new String(data).intern();
            switch(state) {
                case 0:
                    table[index] = tmp;
                    index = 2;
                    s = "";
                    state = 1;
                    continue;
                case 1:
                    table[index] = tmp;
                    index = 3;
                    s = "";
                    state = 2;
                    continue;
                case 2:
                    table[index] = tmp;
                    index = 4;
                    s = "";
                    state = 3;
                    continue;
                case 3:
                    table[index] = tmp;
                    index = 5;
                    s = "";
                    state = 4;
                    continue;
                case 4:
                    table[index] = tmp;
                    index = 6;
                    s = "";
                    state = 5;
                    continue;
                case 5:
                    table[index] = tmp;
                    index = 7;
                    s = "";
                    state = 6;
                    continue;
                case 6:
                    table[index] = tmp;
                    index = 8;
                    s = "";
                    state = 7;
                    continue;
                case 7:
                    table[index] = tmp;
                    index = 9;
                    s = "";
                    state = 8;
                    continue;
                case 8:
                    table[index] = tmp;
                    index = 10;
                    s = "";
                    state = 9;
                    continue;
                case 9:
                    table[index] = tmp;
                    index = 11;
                    s = "";
                    state = 10;
                    continue;
                case 10:
                    table[index] = tmp;
                    index = 12;
                    s = "";
                    state = 11;
                    continue;
                case 11:
                    table[index] = tmp;
                    index = 13;
                    s = "";
                    state = 12;
                    continue;
                case 12:
                    table[index] = tmp;
                    strings = table;
                    break;
                default:
                    table[index] = tmp;
                    index = 1;
                    s = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
