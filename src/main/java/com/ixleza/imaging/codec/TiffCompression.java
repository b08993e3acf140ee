package com.ixleza.imaging.codec;

/** The compression schemes the TIFF encoder writes.
 *
 */
public enum TiffCompression {
    /** CCITT Group 4 for 1-bit images, Deflate for the others. */
    DEFAULT(null),
    GROUP_4_FAX_ENCODING("CCITT T.6"),
    DEFLATE("Deflate");

    // the name of the scheme in the JDK's TIFF writer
    final String typeName;

    /**
     * typeName goes to ImageWriteParam.setCompressionType. DEFAULT's null is replaced before it is
     * used.
     */
    TiffCompression(String typeName) {
        this.typeName = typeName;
    }
}
