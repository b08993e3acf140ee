package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of a pixel, in the order they are stored.
 */
public enum Channels
{
    /**
     * The ordinal is the storage position within a pixel, so the order must not change.
     */
    CHANNEL_1,
    CHANNEL_2,
    CHANNEL_3,
    CHANNEL_4;

    public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
