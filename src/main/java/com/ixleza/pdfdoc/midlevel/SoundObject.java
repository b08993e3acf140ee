/*
 * Holds a sound stream's parameters with their PDF defaults, and loads its sample data from the
 * remainder of an input stream.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A sound stream, played by a sound annotation: its sampling rate (/R), channels (/C), bits per sample (/B)
 * and encoding (/E).
 */
@AtalaInternal
public class SoundObject extends PdfStream {
    /**
     * This field has no default, so the sampling rate stays 0 until it is set.
     */
    private double samplingRate;
    /**
     * These start values match defaultC, defaultB and defaultE below.
     */
    private int channels = 1;
    private int bitsPerSample = 8;
    private String encoding = "Raw";

    @PdfProperty(flags = 8)
    public String getType() {
        return "Sound";
    }

    @PdfProperty
    public final double getR() {
        return samplingRate;
    }

    public final void setR(double value) {
        samplingRate = value;
    }

    @PdfProperty(flags = 4)
    public final int getC() {
        return channels;
    }

    public final void setC(int value) {
        channels = value;
    }

    public static Integer defaultC() {
        return 1;
    }

    @PdfProperty(flags = 4)
    public final int getB() {
        return bitsPerSample;
    }

    public final void setB(int value) {
        bitsPerSample = value;
    }

    public static Integer defaultB() {
        return 8;
    }

    @PdfProperty(flags = 12)
    public final String getE() {
        return encoding;
    }

    public final void setE(String value) {
        encoding = value;
    }

    public static String defaultE() {
        return "Raw";
    }

    /** Takes the rest of the stream as the sound data. */
    public final void setStream(ImageInputStream stream) {
        try {
            // Reads from the current position to the end, so a stream of length 1000 positioned at
            // 200 gives 800 bytes. The stream's length must be known, and the rest must fit in an
            // int.
            byte[] data = new byte[(int) (stream.length() - stream.getStreamPosition())];
            stream.readFully(data);
            setData(data);
        } catch (IOException e) {
            // An IOException is rethrown unchecked as a PdfException with the same message.
            throw new PdfException(e.getMessage());
        }
    }
}
