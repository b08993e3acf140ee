/*
 * An immutable record of one pixel format's bits per pixel, channel count, bits per channel and
 * flag bits. Its fields are final and visible only within this package.
 */
package com.ixleza.imaging;

/**
 * The facts known about one PixelFormat.
 */
class PixelFormatInfo {
    final int BitsPerPixel;
    final int ChannelsPerPixel;
    final int BitsPerChannel;
    final int Flags;

    PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
        BitsPerPixel = bitsPerPixel;
        ChannelsPerPixel = channelsPerPixel;
        BitsPerChannel = bitsPerChannel;
        Flags = flags;
    }
}
