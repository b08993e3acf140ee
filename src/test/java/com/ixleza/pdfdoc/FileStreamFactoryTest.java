/*
 * Checks that the factory creates the missing folder, names each file by formatting the frame
 * number into the pattern, and refuses an existing file unless overwriting is allowed.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStreamFactoryTest {

    /**
     * Null is passed as the first argument, so only the frame number shapes the name; closing ends
     * the write before the byte is read back.
     */
    private static void write(FileStreamFactory factory, int frame, int value) throws IOException {
        ImageOutputStream out = factory.makeStream(null, frame);
        out.write(value);
        out.close();
    }

    @Test
    void numberedFilesLandInTheFolderAndAreOverwrittenOnlyWhenAllowed(@TempDir Path tmp) throws IOException {
        Path dir = tmp.resolve("pages");
        FileStreamFactory factory = new FileStreamFactory(dir.toString(), "page-%03d.pdf", false);
        write(factory, 7, 1);
        // Frame 7 formatted with %03d gives page-007.pdf.
        assertEquals(1, Files.readAllBytes(dir.resolve("page-007.pdf"))[0]);
        assertThrows(PdfException.class, () -> factory.makeStream(null, 7));

        write(new FileStreamFactory(dir.toString(), "page-%03d.pdf", true), 7, 2);
        assertEquals(2, Files.readAllBytes(dir.resolve("page-007.pdf"))[0]);
    }
}
