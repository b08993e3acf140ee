package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtil;

/**
 * 8-byte signed integer.
 */
public class SLong extends TiffNumber implements Comparable<SLong> {
	private long value;

	/** Minumum value. */
	public static final long MIN_VALUE = Long.MIN_VALUE;
	/** Maximum value. */
	public static final long MAX_VALUE = Long.MAX_VALUE;

	/** Default constructor. The initial value will be <b>zero</b>. */
	public SLong() {
		setValue(0);
	}

	/** Parameterized constructor.
	 * @param value A byte containing the initial value.
	 */
	public SLong(byte value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value A char containing the initial value.
	 */
	public SLong(char value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value A short containing the initial value.
	 */
	public SLong(short value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value An int containing the initial value.
	 */
	public SLong(int value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value A long containing the initial value.
	 */
	public SLong(long value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value A float containing the initial value.
	 */
	public SLong(float value) {
		setValue(value);
	}

	/** Parameterized constructor.
	 * @param value A double containing the initial value.
	 */
	public SLong(double value) {
		setValue(value);
	}

	@Override
	public int compareTo(SLong other) {
		long diff = value - other.longValue();
		try {
			if (diff == 0) return 0;
		} catch (IllegalArgumentException _e) {
			throw _e;
		}
		return (diff < 0) ? -1 : 1;
	}

	/** Sets the value using a byte.
	 * @param value A byte containing the new value.
	 */
	@Override
	public void setValue(byte value) {
		this.value = value;
	}

	/** Sets the value using a char.
	 * @param value A char containing the new value.
	 */
	@Override
	public void setValue(char value) {
		this.value = value;
	}

	/** Sets the value using a short.
	 * @param value A short containing the new value.
	 */
	@Override
	public void setValue(short value) {
		this.value = value;
	}

	/** Sets the value using an int.
	 * @param value An int containing the new value.
	 */
	@Override
	public void setValue(int value) {
		this.value = value;
	}

	/** Sets the value using a long.
	 * @param value A long containing the new value.
	 */
	@Override
	public void setValue(long value) {
		this.value = value;
	}

	/**Sets the value using an float.
	 * @param value A float containing the new value.
	 */
	@Override
	public void setValue(float value) {
		try {
			if (value != MathUtil.trunc(value)) throw new IllegalArgumentException(messages[1]);
		} catch (IllegalArgumentException _e) {
			throw _e;
		}
		this.value = (long)value;
	}

	/**Sets the value using an double.
	 * @param value A double containing the new value.
	 */
	@Override
	public void setValue(double value) {
		try {
			if (value != MathUtil.trunc(value)) throw new IllegalArgumentException(messages[0]);
		} catch (IllegalArgumentException _e) {
			throw _e;
		}
		this.value = (long)value;
	}

	/** Gets the value as a byte. */
	@Override
	public byte byteValue() {
		return (byte)value;
	}

	/** Gets the value as a char. */
	@Override
	public char charValue() {
		return (char)value;
	}

	/** Gets the value as a short. */
	@Override
	public short shortValue() {
		return (short)value;
	}

	/** Gets the value as an int. */
	@Override
	public int intValue() {
		return (int)value;
	}

	/** Gets the value as a long. */
	@Override
	public long longValue() {
		return value;
	}

	/** Gets the value as a float. */
	@Override
	public float floatValue() {
		return value;
	}

	/** Gets the value as a double. */
	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}

	@Override
	public int hashCode() {
		return Long.valueOf(value).hashCode();
	}

	/** Gets the size of this type in bytes.
	 * It is always 8 bytes.
	 * @return The size of this type in bytes.
	 */
	@Override
	public int getSizeInBytes() {
		return 8;
	}

	/** Writes this value into the specified byte array, beginning at the specified position.
	 * @param _ba The byte array receiving the bytes.
	 * @param _bo The byte order in which to write the bytes.
	 * @param _off Position within <i>_ba</i> of the first byte to be written.
	 */
	@Override
	protected void llCopyBytes(UByteArray _ba, TiffByteOrder _bo, int _off) {
		byte[] _data = _ba.getBytes();
		try {
			if (_bo.equals(TiffByteOrder.MAC)) {
				_data[_off + 0] = (byte)(value >> 56);
				_data[_off + 1] = (byte)(value >> 48);
				_data[_off + 2] = (byte)(value >> 40);
				_data[_off + 3] = (byte)(value >> 32);
				_data[_off + 4] = (byte)(value >> 24);
				_data[_off + 5] = (byte)(value >> 16);
				_data[_off + 6] = (byte)(value >> 8);
				_data[_off + 7] = (byte)(value);
				return;
			}
		} catch (IllegalArgumentException _e) {
			throw _e;
		}
		_data[_off + 7] = (byte)(value >> 56);
		_data[_off + 6] = (byte)(value >> 48);
		_data[_off + 5] = (byte)(value >> 40);
		_data[_off + 4] = (byte)(value >> 32);
		_data[_off + 3] = (byte)(value >> 24);
		_data[_off + 2] = (byte)(value >> 16);
		_data[_off + 1] = (byte)(value >> 8);
		_data[_off + 0] = (byte)value;
	}

	public static int fromBytes(SLong _s, byte[] _data, int _bps, int _off, TiffByteOrder _bo) {
		_s.setValue(readValue(_s, _data, _bps, _off, _bo));
		return _off + _bps;
	}

	private static final String[] messages = {
		decode(""),
		decode("")
	};

	// Undoes the XOR masking of the message strings.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 4;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
