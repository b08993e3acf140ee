/*
 * Parses the byte-order mark and first directory offset into a TiffHeader, then follows the chain
 * of directory offsets, turning the entries of the chosen directories into Ifd objects kept in
 * ifds. Both readTiff overloads and countPages go through one private read with a selector: all,
 * one index, or none. The ifds list is never cleared, so repeated reads on one instance append.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/** Reads the header and the image file directories of a TIFF stream. */
class TiffReader {
	/**
	 * Negative selectors, so neither can equal a directory index.
	 */
	private static final int ALL = -1;
	private static final int NONE = -2;

	private TiffHeader header;
	private final List<Ifd> ifds = new ArrayList<Ifd>();
	private final EventListenerList listeners = new EventListenerList();

	final void addCodecErrorListener(CodecErrorEventListener l) {
		listeners.add(CodecErrorEventListener.class, l);
	}

	/** Reads every directory. */
	final void readTiff(ImageInputStream stream) throws IOException {
		read(stream, ALL);
	}

	/** Reads the directory with the given index. */
	final void readTiff(ImageInputStream stream, int which) throws IOException {
		read(stream, which);
	}

	final TiffHeader getHeader() {
		return header;
	}

	final List<Ifd> getIFDList() {
		return ifds;
	}

	/** Counts the directories of a TIFF stream. */
	static int countPages(ImageInputStream stream) throws IOException {
		return new TiffReader().read(stream, NONE);
	}

	/** Walks the chain of directories, reading the entries of those asked for; returns the count. */
	private int read(ImageInputStream stream, int which) throws IOException {
		byte[] order = new byte[2];
		stream.seek(0);
		stream.readFully(order);
		// Any first byte other than 'M' means little-endian; the 42 marker is skipped, as the next
		// read starts at offset 4.
		TiffStreamReader in = new TiffStreamReader(stream, order[0] == 'M' ? TiffByteOrder.MAC : TiffByteOrder.INTEL);
		long offset = in.readUInt(4);
		header = new TiffHeader(in.getByteOrder(), offset);
		Set<Long> seen = new HashSet<Long>();
		int index = 0;
		while (offset != 0) {
			// A repeated offset means the chain loops; stopping here keeps the walk finite and
			// returns the count reached so far.
			if (!seen.add(offset)) {
				fireCodecError(new CodecErrorEvent(this, "The TIFF directories form a loop at offset " + offset, ErrorLevel.ERROR));
				break;
			}
			int count = in.readUShort(offset);
			if (which == ALL || which == index) {
				Ifd ifd = new Ifd();
				for (int i = 0; i < count; i++) {
					// Entries are 12 bytes after the 2-byte count; values totalling 4 bytes or
					// less sit inline at at + 8, else at the offset stored there.
					long at = offset + 2 + 12L * i;
					int type = in.readUShort(at + 2);
					int values = (int) in.readUInt(at + 4);
					int size = values * Ifd.typeSize(type);
					byte[] data = in.readBytes(size <= 4 ? at + 8 : in.readUInt(at + 8), size);
					ifd.entries.add(new Ifd.Entry(in.readUShort(at), type, values, data));
				}
				ifds.add(ifd);
			}
			// The next offset follows the last entry: with 2 entries at offset 8, it is read at
			// 34.
			offset = in.readUInt(offset + 2 + 12L * count);
			index++;
		}
		return index;
	}

	private void fireCodecError(CodecErrorEvent evt) {
		Object[] listenerList = listeners.getListenerList();
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == CodecErrorEventListener.class)
				((CodecErrorEventListener) listenerList[i + 1]).codecErrorEventOccurred(evt);
		}
	}
}
