/*
 * Maps each sample encoding of a sound to and from the name the midlevel layer writes for it. A
 * name that matches no constant is read as RAW.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.products.AtalaInternal;

/**
 * The encoding of the samples of a PDF sound (/E).
 */
public enum SoundEncodingFormat {
    RAW("Raw"), SIGNED("Signed"), MULAW("muLaw"), ALAW("ALaw");

    private final String mlName;

    SoundEncodingFormat(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLSoundEncodingFormat() {
        return mlName;
    }

    @AtalaInternal
    public static SoundEncodingFormat fromMLSoundEncodingFormat(String mlName) {
        for (SoundEncodingFormat format : values()) {
            if (format.mlName.equals(mlName)) {
                return format;
            }
        }
        // An unmatched or null name falls back to RAW instead of failing, since equals(null) is
        // false for every constant.
        return RAW;
    }
}
