/*
 * Feeds a hand-built PDF with five streams, sound and damaged, through RepairInterpreter and
 * checks what its scan reports. Each true run() leaves one indirect object to pop. The test reads
 * the /Length that the scan left in that object's dictionary, then asks the RepairHandler behind
 * getProcs() for the byte ranges it marked invalid.
 */
package com.ixleza.pdfdoc.repair;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.IntResource;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RepairHandlerTest {

    @Test
    void scanFindsTheRealStreamLengthsAndTheInvalidRanges() {
        String pdf = "%PDF-1.4\n"
                // too short, with a stray ">> >>" after endstream
                + "1 0 obj\n<< /Length 3 >>\nstream\r\nHello, damaged world\nendstream\n>> >>\nendobj\n"
                // too long, ending inside the next object's data
                + "2 0 obj\n<< /Length 10 >>\nstream\nabc\nendstream\nendobj\n"
                // by reference, which the scan does not follow
                + "3 0 obj\n<< /Length 9 0 R >>\nstream\nbyref\nendstream\nendobj\n"
                + "4 0 obj\n<< /Length 4 >>\nstream\ngood\nendstream\nendobj\n"
                // past the end of the file
                + "5 0 obj\n<< /Length 999 >>\nstream\nlast\nendstream\nendobj\n";
        // ISO-8859-1 turns each character into one byte, so the expected lengths can be counted in
        // characters.
        RepairInterpreter interp = new RepairInterpreter(null,
                new ByteArrayImageInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1)));
        List<Integer> lengths = new ArrayList<>();
        // Each true result of run() is paired with one pop of the object it just read.
        while (interp.run()) {
            PdfDictionary dict = (PdfDictionary) ((PdfIndirectObject) interp.pop()).getObject(null);
            lengths.add(((IntResource) dict.get("Length")).getIValue());
        }
        // Each length is the real count of bytes between the line end after "stream" and the one
        // before "endstream", whatever the dictionary said. "Hello, damaged world" gives 20 and
        // "abc" gives 3. "byref" gives 5 even though its /Length was a reference. "good" and
        // "last" give 4 each, the last despite claiming 999.
        assertEquals(List.of(20, 3, 5, 4, 4), lengths);

        List<Long> ranges = new ArrayList<>();
        for (InvalidRange range : ((RepairHandler) interp.getProcs()).getInvalidRanges()) {
            ranges.add(range.getLength());
        }
        // A single invalid range of five bytes is expected, the size of the stray ">> >>" after
        // the first object's endstream.
        assertEquals(List.of(5L), ranges);
    }
}
