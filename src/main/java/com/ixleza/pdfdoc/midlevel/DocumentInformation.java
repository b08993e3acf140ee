/*
 * Holds the entries of the document information dictionary in fields. Each is read through a
 * getter with the same @PdfProperty flags, so the inherited DelayableObject handling can process
 * it, and any other entries go in the extra entries. fromPdfDocumentMetadata copies a
 * PdfDocumentMetadata into a new instance, and merge lays another instance over this one, where
 * the other's set values win. For trapping, NONE stands for unknown.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfTrapSetting;
import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/**
 * The document information dictionary (the trailer's /Info).
 */
@AtalaInternal
public class DocumentInformation extends DelayableObject {
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private String creator;
    private String producer;
    private DateTime creationDate;
    private DateTime modDate;
    /**
     * Starts at NONE, the same value defaultTrapped gives.
     */
    private PdfTrappedState trapped = PdfTrappedState.NONE;

    @PdfProperty(flags = 4)
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    @PdfProperty(flags = 4)
    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    @PdfProperty(flags = 4)
    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    @PdfProperty(flags = 4)
    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String value) {
        keywords = value;
    }

    @PdfProperty(flags = 4)
    public final String getCreator() {
        return creator;
    }

    public final void setCreator(String value) {
        creator = value;
    }

    @PdfProperty(flags = 4)
    public final String getProducer() {
        return producer;
    }

    public final void setProducer(String value) {
        producer = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getCreationDate() {
        return creationDate;
    }

    public final void setCreationDate(DateTime value) {
        creationDate = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getModDate() {
        return modDate;
    }

    public final void setModDate(DateTime value) {
        modDate = value;
    }

    @PdfProperty(flags = 4)
    public final PdfTrappedState getTrapped() {
        return trapped;
    }

    public final void setTrapped(PdfTrappedState value) {
        trapped = value;
    }

    /** Trapped is written only when it is known. */
    public static PdfTrappedState defaultTrapped() {
        return PdfTrappedState.NONE;
    }

    /**
     * Takes over the values the other information gives: its non-null entries, its trapping if known and
     * its extra entries.
     */
    public void merge(DocumentInformation other) {
        // A null field of other keeps this one's value: title "A" merged with null stays "A", and
        // merged with "B" becomes "B". So merge cannot clear a field.
        title = other.title != null ? other.title : title;
        author = other.author != null ? other.author : author;
        subject = other.subject != null ? other.subject : subject;
        keywords = other.keywords != null ? other.keywords : keywords;
        creator = other.creator != null ? other.creator : creator;
        producer = other.producer != null ? other.producer : producer;
        creationDate = other.creationDate != null ? other.creationDate : creationDate;
        modDate = other.modDate != null ? other.modDate : modDate;
        // NONE counts as unset, like null above.
        trapped = other.trapped != PdfTrappedState.NONE ? other.trapped : trapped;
        // Extra entries with the same key take the other's value.
        getExtraEntries().putAll(other.getExtraEntries());
    }

    /**
     * The information dictionary of a document's metadata, its custom fields as extra entries.
     */
    public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
        DocumentInformation info = new DocumentInformation();
        // Copied as given, nulls included, so unset metadata stays unset here.
        info.title = metadata.getTitle();
        info.author = metadata.getAuthor();
        info.subject = metadata.getSubject();
        info.keywords = metadata.getKeywords();
        info.creator = metadata.getCreator();
        info.producer = metadata.getProducer();
        info.creationDate = metadata.getCreationDate();
        info.modDate = metadata.getModificationDate();
        PdfTrapSetting trapping = metadata.getDocumentTrapping();
        // Matched by constant name: a PdfTrapSetting whose name has no PdfTrappedState constant
        // makes valueOf throw IllegalArgumentException.
        info.trapped = trapping == null ? PdfTrappedState.NONE : PdfTrappedState.valueOf(trapping.name());
        // The metadata's custom fields become extra entries.
        info.getExtraEntries().putAll(metadata.getCustomFields());
        return info;
    }
}
