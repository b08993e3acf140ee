package com.ixleza.imaging.codec.tiff;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageOutputStream;

/** Writes the numbers and bytes of a TIFF stream in its byte order; positions count from where the file starts. */
class TiffStreamWriter {
	private final ImageOutputStream stream;
	private final TiffByteOrder byteOrder;
	private final long base;
	int directoriesWritten;

	TiffStreamWriter(ImageOutputStream stream, TiffByteOrder byteOrder) throws IOException {
		this.stream = stream;
		this.byteOrder = byteOrder;
		// Positions are taken relative to where writing starts, so offsets stay right when the
		// TIFF begins mid-stream.
		this.base = stream.getStreamPosition();
		// Matches the stream's number order to the header's order marker.
		stream.setByteOrder(byteOrder == TiffByteOrder.MAC ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}

	final ImageOutputStream getStream() {
		return stream;
	}

	final long getPosition() throws IOException {
		return stream.getStreamPosition() - base;
	}

	final void writeShort(int value) throws IOException {
		stream.writeShort(value);
	}

	final void writeInt(long value) throws IOException {
		// Only the low 32 bits are written, which is the unsigned 4-byte form of the offset.
		stream.writeInt((int) value);
	}

	final void write(byte[] bytes) throws IOException {
		stream.write(bytes);
	}

	/** Pads to the next word boundary. */
	final void pad() throws IOException {
		// Writes one zero byte when the position is odd, so the next item starts on an even
		// offset.
		if ((getPosition() & 1) != 0) stream.write(0);
	}

	/** Returns the value bytes of a field in this stream's byte order. */
	final byte[] convert(byte[] data, int type, TiffByteOrder from) {
		int unit = Ifd.unitSize(type);
		// Returns the same array, not a copy, when no swap is needed.
		if (from == byteOrder || unit == 1) return data;
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Reverses the bytes within each unit. Example with unit 4: index 0 takes 3, index 1
			// takes 2, index 5 takes 6.
			result[i] = data[i - i % unit + unit - 1 - i % unit];
		}
		return result;
	}
}
