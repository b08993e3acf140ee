package com.ixleza.annotate;

/**
 * The directions in which an annotation can be mirrored.
 */
public enum MirrorDirection {
    /**
     * Declaration order fixes each constant's ordinal(), so reordering the constants changes those
     * values.
     */
    HORIZONTAL,
    VERTICAL
}
