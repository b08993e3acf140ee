package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * How well a compressor can keep an image: as it is, only by widening it, or only by losing information
 * (asked in this order).
 */
public enum ImageHandlingSkill {
    /**
     * PERFECT keeps the image unchanged; the other two skills alter its information.
     */
    PERFECT, INCREASE_INFORMATION, REDUCE_INFORMATION
}
