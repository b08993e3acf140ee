package com.ixleza.imaging.codec.tiff;

/** The byte order of a TIFF file: INTEL ("II", little-endian) or MAC ("MM", big-endian). */
public enum TiffByteOrder {
	INTEL,
	MAC
}
