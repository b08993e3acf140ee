package com.ixleza.imaging.codec;

/** The severity of a codec error. */
public enum ErrorLevel {
    /**
     * Declared from least to most severe, so the ordinals follow severity.
     */
    INFORMATION,
    WARNING,
    ERROR
}
