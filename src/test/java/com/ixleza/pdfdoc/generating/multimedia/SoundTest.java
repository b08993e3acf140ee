/*
 * Turns WAV data into Sound objects with the library's WAV reader, then writes each one as the
 * sound stream of a sound annotation in a PDF. PDFBox then checks each stream's rate, channels,
 * bits, encoding and samples. Other tests check that a Sound keeps its samples through Java
 * serialization, that WAV data a PDF sound cannot carry reads as null, and that an empty sound's
 * serious validation problems are repaired. One helper writes PCM WAVs with the JDK's sound API,
 * and the other builds a WAV by hand for any format code.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.SoundAnnotation;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

class SoundTest {
    /**
     * The eight sample bytes go into every WAV, and every data check compares against them.
     */
    private static final byte[] SAMPLES = {1, 2, 3, 4, 5, 6, 7, 8};

    // a PCM WAV file written by the JDK
    static byte[] pcm(float rate, int bits, int channels) throws IOException {
        // The samples are signed only at 16 bits, since 8-bit WAV PCM is unsigned, and they are
        // little endian. The frame count is the byte count over the frame size, so 16-bit stereo
        // gives 8/4 = 2 frames.
        AudioFormat format = new AudioFormat(rate, bits, channels, bits == 16, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(SAMPLES), format,
                SAMPLES.length / format.getFrameSize()), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    // a WAV file of one format code, 8 bits a sample, its fmt chunk 18 bytes long
    static byte[] wav(int code, int channels, int rate, byte[] samples) {
        // The header takes 46 bytes: 12 for RIFF and WAVE, 8 + 18 for the fmt chunk and 8 for the
        // data chunk header. The RIFF size of 38 + n counts everything after its first 8 bytes.
        ByteBuffer b = ByteBuffer.allocate(46 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(38 + samples.length).put("WAVE".getBytes());
        // The fields after the chunk size are the format code, channels, sample rate, byte rate
        // (rate × channels at one byte a sample), block align equal to the channel count, 8 bits a
        // sample, and a zero extension size that makes the chunk 18 bytes long.
        b.put("fmt ".getBytes()).putInt(18).putShort((short) code).putShort((short) channels).putInt(rate)
                .putInt(rate * channels).putShort((short) channels).putShort((short) 8).putShort((short) 0);
        b.put("data".getBytes()).putInt(samples.length).put(samples);
        return b.array();
    }

    static Sound read(byte[] wav) {
        // The result is null for data that cannot become a PDF sound, as the last test shows.
        return Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav)));
    }

    @Test
    void wavFilesBecomeSoundStreamsThatAnotherReaderOpens() throws IOException {
        // WAV format codes 7 and 6 are mu-law and A-law, which is why 'muLaw' and 'ALaw' are
        // expected.
        Sound[] sounds = {read(pcm(8000, 8, 1)), read(pcm(11025, 16, 2)), read(wav(7, 1, 8000, SAMPLES)),
            read(wav(6, 2, 22050, SAMPLES))};
        int[][] expected = {{8000, 1, 8}, {11025, 2, 16}, {8000, 1, 8}, {22050, 2, 8}};
        String[] encodings = {"Raw", "Raw", "muLaw", "ALaw"};
        ObjectList annots = new ObjectList();
        PdfDocument2 catalog = new PdfDocument2();
        PdfPage page = new PdfPage();
        // The annotations array is placed directly in the page's extra entries, under 'Annots'.
        page.getExtraEntries().put("Annots", annots);
        catalog.getPages().getKids().add(page);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        for (Sound sound : sounds) {
            SoundAnnotation annot = new SoundAnnotation();
            annot.setSound(sound.toMLPdfSoundStream());
            annots.add(annot);
            writer.getReference(annot);
        }
        writer.writeDocument(catalog, true);

        try (PDDocument pdf = Loader.loadPDF(out.toArray())) {
            for (int i = 0; i < sounds.length; i++) {
                COSStream stream = pdf.getPage(0).getAnnotations().get(i).getCOSObject().getCOSStream(COSName.getPDFName("Sound"));
                assertEquals("Sound", stream.getNameAsString(COSName.TYPE));
                assertEquals(expected[i][0], stream.getFloat(COSName.getPDFName("R")));
                // The defaults 1, 8 and 'Raw' given to these reads apply when a key is absent, so
                // a stream that leaves out those values still passes.
                assertEquals(expected[i][1], stream.getInt(COSName.getPDFName("C"), 1));
                assertEquals(expected[i][2], stream.getInt(COSName.getPDFName("B"), 8));
                assertEquals(encodings[i], stream.getNameAsString(COSName.getPDFName("E"), "Raw"));
                assertArrayEquals(SAMPLES, stream.createInputStream().readAllBytes());
            }
        }
    }

    @Test
    void aSoundIsSerializedWithItsData() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The sound written is 16-bit stereo at 11025.
            out.writeObject(read(pcm(11025, 16, 2)));
        }
        Sound copy = (Sound) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(11025, copy.getSamplingRate());
        assertEquals(2, copy.getChannels());
        byte[] data = new byte[SAMPLES.length];
        // readFully needs all 8 bytes from the copy's data stream and throws if they are not
        // there.
        copy.getDataStream().readFully(data);
        assertArrayEquals(SAMPLES, data);
    }

    @Test
    void aWavThePdfCannotCarryIsRefusedOrReported() throws IOException {
        // neither a sampling rate nor a format a PDF sound has, nor a WAV file at all
        assertNull(read(pcm(44100, 16, 1)));
        assertNull(read(wav(2, 1, 8000, SAMPLES)));
        assertNull(read("RIFF, but not a WAVE".getBytes()));

        // Empty data and channels set to 0 give two problems, both serious. Repairing both leaves
        // a sound that validation no longer reports.
        Sound empty = read(wav(1, 1, 8000, new byte[0]));
        empty.setChannels(0);
        ProblemList problems = new ProblemList();
        empty.validate(problems, empty.makeRepairContext(null));
        assertEquals(2, problems.size());
        for (Object problem : problems) {
            assertTrue(problem instanceof SoundProblem);
            assertEquals(RepairSeverity.SERIOUS, ((PdfRepairConsequences) ((SoundProblem) problem).getConsequences()).getSeverity());
            ((SoundProblem) problem).repair();
        }
        problems.clear();
        empty.validate(problems, empty.makeRepairContext(null));
        assertEquals(0, problems.size());
    }
}
