/*
 * Tests BookmarkRepairContext as a PdfRepairContext over either a PdfDocument or a
 * PdfGeneratedDocument: it reports the page count and the document's repair options, and
 * reportProblem decides whether a problem is kept. Kept problems are added to the given list and
 * fire the options' problem listener; the return value says whether the problem was kept.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfRepairContextTest {

    @Test
    void reportedProblemIsKeptBySelectorAndSeverityFiresTheEventAndIsListed() {
        RepairOptions options = new RepairOptions();
        options.setMaximumAllowableSeverity(RepairSeverity.MINOR);
        // The selector decides by the location string: "skip" gives NO_REPAIR, and any other
        // location gives DEFAULT.
        options.setRepairSelector((at, p) -> "skip".equals(at) ? RepairAction.NO_REPAIR : RepairAction.DEFAULT);
        List<ProblemEvent> events = new ArrayList<>();
        options.addProblemEncounteredListener(events::add);
        PdfDocument doc = new PdfDocument("user", "owner", options);
        doc.getPages().add(new PdfPage(doc, null));
        doc.getPages().add(new PdfPage(doc, null));
        PdfRepairContext context = new BookmarkRepairContext(doc);
        assertEquals(2, context.getPageCount());
        assertSame(options, context.getRepairOptions());

        Problem<Object, Object> minor = new Problem<>(doc, "minor", PdfRepairConsequences.minor(""));
        Problem<Object, Object> serious = new Problem<>(doc, "serious", PdfRepairConsequences.serious(""));
        ProblemList list = new ProblemList();
        // A minor problem at an ordinary location is within the MINOR limit and not skipped, so it
        // is kept and true is returned.
        assertTrue(context.reportProblem("here", minor, list));
        // A serious problem exceeds the MINOR maximum and is refused, although the selector would
        // repair it.
        assertFalse(context.reportProblem("here", serious, list));
        // The same minor problem at "skip" is refused, because the selector answers NO_REPAIR.
        assertFalse(context.reportProblem("skip", minor, list));
        assertEquals(List.of(minor), list);
        // Only the kept problem fired an event; the two refused ones did not.
        assertEquals(1, events.size());
    }

    @Test
    void wrapsGeneratedDocumentsAndDropsProblemsWithoutOptions() {
        PdfGeneratedDocument generated = new PdfGeneratedDocument();
        generated.getPages().add(new PdfGeneratedPage(PdfBounds.empty()));
        assertEquals(1, new BookmarkRepairContext(generated).getPageCount());

        ProblemList list = new ProblemList();
        // A document built with null options makes reportProblem return false and add nothing.
        PdfRepairContext noOptions = new BookmarkRepairContext(new PdfDocument(null, null, null));
        assertFalse(noOptions.reportProblem("here", new Problem<>(null, "p", null), list));
        assertTrue(list.isEmpty());
        // An argument that is neither kind of document is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new BookmarkRepairContext("not a document"));
    }
}
