package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The format code of a WAV file's samples.
 */
public enum WavCompression {
    /**
     * Names the format only; no numeric WAV code is stored here.
     */
    ALAW, MPEG, PCM, MULAW, GSM610, IMAADPCM, ADPCM, ITUG721, ITUG723, EXPERIMENTAL, UNKNOWN
}
