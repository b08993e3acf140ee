package com.ixleza.imaging;

class ColorConversions {
    /**
     * Scales a 16-bit channel value down to an 8-bit color value.
     * @param value the 16-bit value to convert
     * @return the value scaled to a single byte
     */
    public static byte twoByteValueToColorValue(final short value) {
        return (byte) (((value & 0xffff) / 65535.0f) * 255);
    }

    /**
     * Retrieves the state of a specific bit in an integer.
     * @param bitSet The bit set to pull the value out of
     * @param bitNumber The bit number to retrieve the state of, numbered 0-31 from least to most significant bit in the bit set.
     * @return The state of the bit at the specified index position.
     */
    public static boolean getBit(final int bitSet, final int bitNumber) {
        return ((bitSet >> bitNumber) & 1) == 1;
    }

    /**
     * Converts a packed color to an array in BGR(A) order, in which every color component is expressed as a 16-bit value.
     * @param color The packed color to convert.
     * @param bgr16Array The array to populate with the color's 16-bit channel values.
     */
    public static void colorTo2ByteValues(final int color, final short[] bgr16Array) {
        // Scale each 8-bit channel to 16 bits
        bgr16Array[2] = (short) extractScaledChannel(color, 0x00FF0000, 16);
        bgr16Array[1] = (short) extractScaledChannel(color, 0x0000FF00, 8);
        bgr16Array[0] = (short) extractScaledChannel(color, 0x000000FF, 0);
        if (bgr16Array.length == 4) {
            bgr16Array[3] = (short) extractScaledChannel(color, 0xFF000000, 24);
        }
    }

    /**
     * Converts an Rgb Color to a gray byte value.
     * @param color The Rgb Color to convert.
     * @return The corresponding grayscale value of an RGB Color.
     */
    public static int colorToGrayscale(final Color color) {
        return new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color);
    }

    /**
     * Converts an Rgb Color into a 2-byte grayscale value.
     * @param color The Color to convert into grayscale.
     * @return A 16-bit value that represents a grayscale value.
     */
    public static short colorTo2ByteGrayscale(final Color color) {
        if (color.getR() == 255 && color.getG() == 255 && color.getB() == 255) {
            return (short) -1;
        } else {
            int grayscale = new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color);
            return (short) ((grayscale / 255.0f) * 65535);
        }
    }

    /**
     * Converts an Rgb Color to its RGB integer value.
     * @param color The Color to convert.
     * @return An 32-bit integer representing a color.
     */
    public static int colorToRGB(final Color color) {
        return color.getR() | (color.getG() << 8) | (color.getB() << 16);
    }

    /**
     * Converts an Rgb Color to its BGR integer value.
     * @param color The Color to convert.
     * @return An 32-bit integer representing a color.
     */
    public static int colorToBGR(final Color color) {
        return color.getB() | (color.getG() << 8) | (color.getR() << 16);
    }

    /**
     * Converts an Rgb Color to its RGBA integer value.
     * @param color The Color to convert.
     * @return An 32-bit integer representing a color.
     */
    public static int colorToRGBA(final Color color) {
        return color.getR() | (color.getG() << 8) | (color.getB() << 16) | (color.getA() << 24);
    }

    /**
     * Converts an Rgb Color to its BGRA integer value.
     * @param color The Color to convert.
     * @return An integer representing a color.
     */
    public static int colorToBGRA(final Color color) {
        return color.getB() | (color.getG() << 8) | (color.getR() << 16) | (color.getA() << 24);
    }

    /**
     * Converts from an Rgb Color to a CMYK Color
     * @param source The source color to convert.
     * @param colorProfileSource Must be null; color profiles are not supported.
     * @return A Color holding the cyan, magenta, yellow and key components.
     */
    public static Color colorRgbToCmyk(final Color source, final Object colorProfileSource) {
        if (colorProfileSource != null) {
            throw new IllegalArgumentException(errorMessage);
        }

        int red = source.getR();
        int green = source.getG();
        int blue = source.getB();

        byte k = (byte) max(0, 255 - max(red, green, blue));
        byte c = (byte) max(0, 255 - red - k);
        byte m = (byte) max(0, 255 - green - k);
        byte y = (byte) max(0, 255 - blue - k);

        return new Color(c, m, y, k);
    }

    private static int extractScaledChannel(final int pixel, final int bitMask, final int bitsToShift) {
        int channel = (pixel & bitMask) >>> bitsToShift;
        if (channel == 0xFF) {
            return 0xFFFF;
        } else {
            return (int) (channel / 255.0f * 65535);
        }
    }

    public static int max(final int... intArray) {
        int max = 0;
        for (int i : intArray) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    // String constants are stored XOR-ed with a repeating five-value mask.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

    private static final String errorMessage = decode("").intern();
}
