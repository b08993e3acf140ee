package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The document catalog (/Root): the page tree and the document-wide settings.
 */
@AtalaInternal
public class PdfDocument2 extends DelayableObject {
    /**
     * The catalog starts with an empty tree, so getPages is not null until a caller sets it to
     * null.
     */
    private PdfPageTree pages = new PdfPageTree();
    private ViewerPreferences viewerPreferences;
    private BaseUriSettings uri;
    private PermissionsDictionary perms;
    private OutputIntentList outputIntents;
    private XmpMetadata metadata;
    private OutlineNode outlines;
    private PdfNameTree dests;
    private NameDictionary names;
    private final List<DestinationResolver> toDo = new ArrayList<DestinationResolver>();

    @PdfProperty(flags = 8)
    public String getType() {
        // The type is always Catalog, whatever the read dictionary held.
        return "Catalog";
    }

    @PdfProperty(flags = 1)
    public final PdfPageTree getPages() {
        return pages;
    }

    public final void setPages(PdfPageTree value) {
        pages = value;
    }

    // the pages have their tree as parent before anything that refers to them (a destination) is written
    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        for (PdfPage kid : pages.getKids()) {
            // The parent is set on every write, so pages added or moved since the last write point
            // at the current tree.
            kid.setParent(pages);
        }
        super.writeProperties(entry, writer);
    }

    /** The document outline: the bookmarks. */
    @PdfProperty(flags = 5)
    public final OutlineNode getOutlines() {
        return outlines;
    }

    public final void setOutlines(OutlineNode value) {
        outlines = value;
    }

    /** The named destinations of PDF 1.1: a dictionary of names. */
    @PdfProperty(flags = 4, version = 1.1)
    public final PdfNameTree getDests() {
        return dests;
    }

    public final void setDests(PdfNameTree value) {
        dests = value;
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final NameDictionary getNames() {
        return names;
    }

    public final void setNames(NameDictionary value) {
        names = value;
    }

    /** The destinations whose page is given by number, waiting for the pages. */
    public final List<DestinationResolver> getToDo() {
        return toDo;
    }

    /** The index of a page, or of the page a proxy stands for; -1 if it is not one of the pages. */
    public final int getPageIndexFromProxy(PdfPage page) {
        // indexOf compares the page a proxy stands for, so a proxy and its page give the same
        // index.
        return pages.getKids().indexOf(page.getPage());
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final ViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    }

    public final void setViewerPreferences(ViewerPreferences value) {
        viewerPreferences = value;
    }

    /** The base of the relative URIs of the document. */
    @PdfProperty(flags = 4, version = 1.1)
    public final BaseUriSettings getURI() {
        return uri;
    }

    public final void setURI(BaseUriSettings value) {
        uri = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final PermissionsDictionary getPerms() {
        return perms;
    }

    public final void setPerms(PermissionsDictionary value) {
        perms = value;
    }

    public final OutputIntentList getOutputIntents() {
        return outputIntents;
    }

    public final void setOutputIntents(OutputIntentList value) {
        outputIntents = value;
    }

    public final XmpMetadata getMetadata() {
        return metadata;
    }

    public final void setMetadata(XmpMetadata value) {
        metadata = value;
    }
}
