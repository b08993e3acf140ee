package com.ixleza.imaging.codec.tiff;

/** The base of the TIFF number types: a value that can be set from any Java number
 * and written in either byte order. */
public abstract class TiffNumber extends Number {
	private static final long serialVersionUID = 1L;

	public abstract void setValue(byte value);

	public abstract void setValue(char value);

	public abstract void setValue(short value);

	public abstract void setValue(int value);

	public abstract void setValue(long value);

	public abstract void setValue(float value);

	public abstract void setValue(double value);

	/** Gets the value as a char. */
	public abstract char charValue();

	/** Gets the size of the type in bytes. */
	public abstract int getSizeInBytes();

	/** Writes the value into the array at the offset in the byte order. */
	protected abstract void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset);

	/** Reads a value of the given size from the array at the offset in the byte order. */
	protected static long readValue(TiffNumber number, byte[] data, int bytesPerSample, int offset, TiffByteOrder byteOrder) {
		// Assembles the value most significant byte first, taking bytes forward for MAC and
		// backward otherwise. Example: bytes 0x12 0x34 read as 0x1234 in MAC order and 0x3412 in
		// INTEL order.
		long value = 0;
		for (int i = 0; i < bytesPerSample; i++) {
			// Masking with 0xFF keeps a negative byte from sign-extending into the higher bits.
			value = value << 8 | (data[offset + (byteOrder == TiffByteOrder.MAC ? i : bytesPerSample - 1 - i)] & 0xFF);
		}
		return value;
	}
}
