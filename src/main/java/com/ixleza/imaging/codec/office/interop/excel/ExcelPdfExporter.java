/*
 * Converts a document to PDF by running an external executable. The stream's bytes are written to
 * a temporary input file, and the executable is started with a fixed argument followed by the
 * input and output paths. After a zero exit code, the output file is read back into an in-memory
 * ImageInputStream. Once the process has started, the finally block deletes both temporary files
 * on success, failure or interruption. Temp-file prefixes and suffixes, the argument and the
 * interrupt message come from a static table decoded at class load.
 */
package com.ixleza.imaging.codec.office.interop.excel;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ExcelPdfExporter {
    private final String executablePath;

    public ExcelPdfExporter(String executablePath) {
        this.executablePath = executablePath;
    }

    public ImageInputStream exportToPdf(ImageInputStream imageInputStream) throws IOException {
        // Both files are created in the default temporary directory, with names built from table
        // entries.
        File tempInputFile = File.createTempFile(strings[5], strings[4]);
        File tempOutputFile = File.createTempFile(strings[1], strings[3]);
        byte[] data;
        // The whole input is buffered in memory, so the cast needs a known length that fits in an
        // int; an unknown length of -1 makes this allocation throw.
        data = new byte[(int) imageInputStream.length()];
        // Rewinding to 0 copies the whole stream no matter where the caller left its position.
        imageInputStream.seek(0);
        imageInputStream.readFully(data);

        FileOutputStream tmpOut = new FileOutputStream(tempInputFile);
        tmpOut.write(data, 0, data.length);
        tmpOut.flush();
        tmpOut.close();
        String[] commands = new String[]
                {
                        executablePath,
                        strings[2],
                        tempInputFile.getCanonicalPath(),
                        tempOutputFile.getCanonicalPath()
                };
        // The merged stdout and stderr are discarded, so the converter cannot stall writing to a
        // pipe nobody reads.
        Process process = new ProcessBuilder(commands).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Closing the child's stdin gives the converter end of input at once.
        process.getOutputStream().close();
        try {
            int exitCode = process.waitFor();
            // A nonzero exit skips reading the output, and the finally block still removes both
            // files.
            if (exitCode != 0) {
                throw new IOException("The converter " + executablePath + " exited with code " + exitCode);
            }
            FileInputStream tmpIn = new FileInputStream(tempOutputFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = tmpIn.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }
            tmpIn.close();
            os.flush();
            // The returned stream holds its own byte copy and does not depend on the deleted
            // output file.
            return new ByteArrayImageInputStream(os.toByteArray());
        } catch (InterruptedException e) {
            // Interruption while waiting is reported as InvalidOperationException with the decoded
            // message.
            throw new InvalidOperationException(strings[0]);
        } finally {
            if (tempInputFile.exists()) {
                tempInputFile.delete();
            }
            if (tempOutputFile.exists()) {
                tempOutputFile.delete();
            }
        }
    }

    /**
     * Indices 1, 3, 4 and 5 name the temp files, index 2 is the converter argument and index 0 is
     * the interrupt message.
     */
    private static final String[] strings = {
            decode(""),
            decode("\010IWK\027\002D@"),
            decode("@TLM\036\001"),
            decode("CAPH"),
            decode("CIX]"),
            decode("\010IWK\027\004_")
    };

    // Undoes the repeating five-byte XOR applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
