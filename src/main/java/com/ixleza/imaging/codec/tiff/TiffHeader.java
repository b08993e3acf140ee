package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

/** The TIFF file header: the byte order and the offset of the first directory. */
class TiffHeader {
	/**
	 * Files built with the no-argument constructor are written big-endian ("MM") unless the byte
	 * order is replaced.
	 */
	private TiffByteOrder byteOrder = TiffByteOrder.MAC;
	private long firstIfdOffset;

	/** A big-endian header, the byte order the JDK's TIFF writer uses. */
	TiffHeader() {
	}

	TiffHeader(TiffByteOrder byteOrder, long firstIfdOffset) {
		this.byteOrder = byteOrder;
		this.firstIfdOffset = firstIfdOffset;
	}

	final TiffByteOrder getByteOrder() {
		return byteOrder;
	}

	final long getFirstIfdOffset() {
		return firstIfdOffset;
	}

	final void setFirstIfdOffset(long offset) {
		this.firstIfdOffset = offset;
	}

	/**
	 * Header layout: two order bytes, the magic 42, then the 4-byte offset of the first directory,
	 * 8 bytes in all.
	 */
	final void writeHeader(TiffStreamWriter stream) throws IOException {
		// Only the order marker is chosen here; the writer must already use the same byte order
		// for the later fields.
		stream.write(byteOrder == TiffByteOrder.MAC ? new byte[] { 'M', 'M' } : new byte[] { 'I', 'I' });
		stream.writeShort(42);
		stream.writeInt(firstIfdOffset);
	}
}
