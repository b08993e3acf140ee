package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format and the sample data of a WAV file.
 */
public interface WavReader {
    WavCompression getCompression();

    int getChannels();

    int getSamplingRate();

    int getBytesPerSecond();

    /**
     * Bytes per sample frame, channels × bits per sample / 8. For example, 2 × 16 / 8 = 4, so at
     * 44100 Hz the bytes per second are 176400.
     */
    int getBlockAlignment();

    short getBitsPerSample();

    byte[] getExtraFormatBytes();

    /** The sample data (the data chunk), or null if there is none. */
    ImageInputStream getDataStream();
}
