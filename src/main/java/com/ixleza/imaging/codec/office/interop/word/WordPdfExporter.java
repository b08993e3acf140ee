package com.ixleza.imaging.codec.office.interop.word;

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
public class WordPdfExporter {
    private final String executablePath;

    public WordPdfExporter(String executablePath) {
        this.executablePath = executablePath;
    }

    /**
     * Runs an external converter on a temporary copy of the input and returns the produced output
     * file as an in-memory stream. It has the same steps and cleanup as the spreadsheet exporter,
     * but uses its own decoded argument and file names.
     */
    public ImageInputStream exportToPdf(ImageInputStream imageInputStream) throws IOException {
        File tempInputFile = File.createTempFile(strings[5], strings[4]);
        File tempOutputFile = File.createTempFile(strings[3], strings[1]);
        byte[] data;
        // The whole stream is read into memory, so the length must be known and at most
        // Integer.MAX_VALUE; -1 would make the allocation fail.
        data = new byte[(int) imageInputStream.length()];
        imageInputStream.seek(0);
        // The stream is rewound first, so all of it is copied even if it was partly read.
        imageInputStream.readFully(data);

        FileOutputStream tmpOut = new FileOutputStream(tempInputFile);
        tmpOut.write(data, 0, data.length);
        tmpOut.flush();
        tmpOut.close();
        // The argument order is executable, fixed argument, input path, output path, and the
        // converter writes its result to the path it is given.
        String[] commands = new String[]
                {
                        executablePath,
                        strings[0],
                        tempInputFile.getCanonicalPath(),
                        tempOutputFile.getCanonicalPath()
                };
        // Output is merged and dropped so the child never blocks on an unread pipe.
        Process process = new ProcessBuilder(commands).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().close();
        try {
            int exitCode = process.waitFor();
            // Only exit code 0 leads to reading the output file; any other code becomes an
            // IOException carrying the code.
            if (exitCode != 0) {
                throw new IOException("The converter " + executablePath + " exited with code " + exitCode);
            }
            FileInputStream tmpIn = new FileInputStream(tempOutputFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // The output is copied in 1024-byte chunks until read returns -1.
            while ((len = tmpIn.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }
            tmpIn.close();
            os.flush();
            return new ByteArrayImageInputStream(os.toByteArray());
        } catch (InterruptedException e) {
            // An interrupted wait becomes InvalidOperationException with decoded entry 2.
            throw new InvalidOperationException(strings[2]);
        } finally {
            // Both temp files are removed on every path once the process has started.
            if (tempInputFile.exists()) {
                tempInputFile.delete();
            }
            if (tempOutputFile.exists()) {
                tempOutputFile.delete();
            }
        }
    }

    /**
     * Entries 3 and 5 are temp-file prefixes, entries 1 and 4 are suffixes, entry 0 is the
     * argument and entry 2 is the message.
     */
    private static final String[] strings = {
            decode("/8Tj\001"),
            decode(",?_~"),
            decode(""),
            decode("u I|\012w;"),
            decode(",+T{"),
            decode("u I|\014l")
    };

    // Undoes the repeating five-byte XOR applied to the stored strings.
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys picked by its index mod 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
