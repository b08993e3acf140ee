package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

public class PdfCodecCompression extends CodecCompression {

    private double jpeg2000CompressionFactor;
    private PdfCompressionType compressionType;
    private int jpegQuality;

    private static final String[] strings = new String[] { decode(""),
            decode(""), decode(""),
            decode("") };

    /**
     * Initializes a new instance with the given compression type and a JPEG
     * quality value of 80.
     * 
     * @param compression The compression type to use.
     */
    public PdfCodecCompression(PdfCompressionType compression) {
        this.setCompression(compression);
        this.setJpegQuality(80);
    }

    /**
     * Initializes a new instance with the given compression type and JPEG
     * quality value.
     * 
     * @param compression The compression type to use.
     * @param quality The quality level to use.
     */
    public PdfCodecCompression(PdfCompressionType compression, int quality) {
        this(compression);
        checkRange(strings[0], quality);
        this.jpegQuality = quality;
    }

    public PdfCodecCompression(PdfCompressionType compression, double compressionFactor) {
        this(compression);
        this.jpeg2000CompressionFactor = compressionFactor;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void checkRange(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + strings[1]);
        }
        if (value > 100) {
            throw new IllegalArgumentException(name + strings[2]);
        }
    }

    public final PdfCompressionType getCompression() {
        return this.compressionType;
    }

    public final void setCompression(PdfCompressionType value) {
        this.compressionType = value;
    }

    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    public final void setJpegQuality(int value) {
        checkRange(strings[3], value);
        this.jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor() {
        return this.jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        this.jpeg2000CompressionFactor = value;
    }
}
