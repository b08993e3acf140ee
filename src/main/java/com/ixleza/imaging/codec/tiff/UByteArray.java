package com.ixleza.imaging.codec.tiff;

/** A byte array that TIFF numbers write their bytes into. */
public class UByteArray {
	private final byte[] bytes;

	public UByteArray(int length) {
		bytes = new byte[length];
	}

	/**
	 * Returns the backing array itself, so writes through it persist.
	 */
	public byte[] getBytes() {
		return bytes;
	}
}
