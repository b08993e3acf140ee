/*
 * Reads unsigned 2- and 4-byte numbers and raw byte runs at absolute offsets, seeking the shared
 * ImageInputStream before each read, so calls need no order but move the stream's position.
 */
package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Reads the numbers and bytes of a TIFF stream in its byte order. */
class TiffStreamReader {
	private final ImageInputStream stream;
	private final TiffByteOrder byteOrder;

	TiffStreamReader(ImageInputStream stream, TiffByteOrder byteOrder) {
		this.stream = stream;
		this.byteOrder = byteOrder;
	}

	final ImageInputStream getStream() {
		return stream;
	}

	final TiffByteOrder getByteOrder() {
		return byteOrder;
	}

	final int readUShort(long offset) throws IOException {
		return (int) TiffNumber.readValue(null, readBytes(offset, 2), 2, 0, byteOrder);
	}

	final long readUInt(long offset) throws IOException {
		return TiffNumber.readValue(null, readBytes(offset, 4), 4, 0, byteOrder);
	}

	/**
	 * readFully throws EOFException if fewer than count bytes remain past offset.
	 */
	final byte[] readBytes(long offset, int count) throws IOException {
		byte[] bytes = new byte[count];
		stream.seek(offset);
		stream.readFully(bytes);
		return bytes;
	}
}
