/*
 * Walks the bookmark tree once, when constructed, and keeps the results. Iteration replays that
 * fixed list, so bookmarks added later are not visited.
 */
package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Visits every bookmark of a tree, depth first, each before its children.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
    private final List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();

    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean reserved) {
        visit(tree.getBookmarks(), null);
    }

    private void visit(PdfBookmarkList list, PdfBookmark parent) {
        for (PdfBookmark bookmark : list) {
            // Added before recursing so each parent comes before its children; the parent is null
            // at the top level.
            results.add(new PdfBookmarkResult(bookmark, list, parent));
            visit(bookmark.getChildren(), bookmark);
        }
    }

    @Override
    public Iterator<PdfBookmarkResult> iterator() {
        return results.iterator();
    }
}
