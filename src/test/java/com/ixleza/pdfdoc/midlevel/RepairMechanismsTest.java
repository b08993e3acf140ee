/*
 * Runs repair mechanisms on a damaged document loaded back from a file on disk. The PDF is built
 * so that its page tree claims five pages for one kid and its page lacks /Type.
 * DocumentLoadMechanism reads the file into a results array. CountPutMechanism, ValueCopyMechanism
 * and ResourceRepair each then run their task once, and the test reads back the values they
 * mended.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.RepairContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepairMechanismsTest {

    @Test
    void mechanismsMendADamagedDocumentReloadedFromItsFile(@TempDir Path dir) throws IOException {
        // the page tree counts 5 pages for its one kid, and the page lacks its /Type
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                .obj(1, "<< /Type /Catalog /Pages 2 0 R >>")
                .obj(2, "<< /Type /Pages /Kids [ 3 0 R ] /Count 5 >>")
                .obj(3, "<< /Parent 2 0 R /MediaBox [ 0 0 10 10 ] >>");
        // Size 4 covers objects 0 through 3, and Root names object 1 as the catalog.
        pdf.xref("<< /Size 4 /Root 1 0 R >>");
        Path file = dir.resolve("damaged.pdf");
        Files.write(file, pdf.toBytes());

        PdfDocument[] results = new PdfDocument[1];
        // The task stores the loaded document in results[0].
        new DocumentLoadMechanism(results, file.toString(), null, new RepairOptions(), new ImageInputStream[1])
                .task(null, new RepairState());
        PdfDocument doc = results[0];
        PdfDictionary pages = (PdfDictionary) doc.getObject(2, 0, PdfObject.class);
        PdfDictionary page = (PdfDictionary) doc.getObject(3, 0, PdfObject.class);

        int kids = ((PdfArray) pages.get("Kids")).length();
        // Count becomes the kid count, 1, replacing the claimed 5.
        new CountPutMechanism(null, pages, kids).task(null, new RepairState());
        assertEquals(1, ((IntResource) pages.get("Count")).getIValue());

        AtomicReference<String> copied = new AtomicReference<>();
        // The value in the first reference is written as the page's /Type name and is also stored
        // in the second reference.
        new ValueCopyMechanism(new AtomicReference<>("Page"), copied)
                .task(new PropertyValueProblem(page, "MissingType", null), new RepairContext());
        assertEquals("Page", ((PdfName) page.get("Type")).getValue());
        assertEquals("Page", copied.get());

        PdfDictionary stream = new PdfDictionary();
        stream.put("Length", new IntResource(-1));
        // A Length of -1 is replaced by the length handed to the repair, 42.
        new ResourceRepair(null, stream, 42).task(null, new RepairState());
        assertEquals(42, ((IntResource) stream.get("Length")).getIValue());
        // Closes the document's input stream before the temporary directory is cleaned up.
        doc.getStream().close();
    }
}
