package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/** One image of a TIFF file, copied as it is encoded: its directory entries and its strips or tiles. */
public class TiffDirectory {
	// tags that point at more directories or data of their own; they are not copied
	private static final List<Integer> POINTER_TAGS = Arrays.asList(330, 513, 34665, 34853);
	/**
	 * StripOffsets (273) or TileOffsets (324), with their byte counts 279 and 325.
	 */
	private static final int[] OFFSET_TAGS = { 273, 324 };
	private static final int[] COUNT_TAGS = { 279, 325 };
	/**
	 * Field type code for LONG.
	 */
	private static final int LONG = 4;

	private final TiffStreamReader reader;
	private final Ifd ifd;
	private final EventListenerList listeners = new EventListenerList();

	TiffDirectory(TiffStreamReader reader, Ifd ifd) {
		this.reader = reader;
		this.ifd = ifd;
	}

	public final void addCodecErrorListener(CodecErrorEventListener l) {
		listeners.add(CodecErrorEventListener.class, l);
	}

	/** Returns the stream the image is read from. */
	public final ImageInputStream getStream() {
		return reader.getStream();
	}

	/** Writes the directory at the stream's position, followed by its values and image data,
	 * and links it to the next directory unless it is the last of <i>total</i>. */
	final void writeDirectory(TiffStreamWriter stream, int total) throws IOException {
		List<Ifd.Entry> entries = new ArrayList<Ifd.Entry>();
		for (Ifd.Entry e : ifd.entries) {
			// Type 13 is an IFD pointer; pointer tags and pointer-typed entries are dropped with a
			// warning.
			if (POINTER_TAGS.contains(e.tag) || e.type == 13)
				fireCodecError(new CodecErrorEvent(this, "TIFF tag " + e.tag + " is not copied", ErrorLevel.WARNING));
			else
				entries.add(e);
		}
		Ifd.Entry offsets = ifd.get(OFFSET_TAGS);
		Ifd.Entry counts = ifd.get(COUNT_TAGS);
		byte[][] values = new byte[entries.size()][];
		// The directory is a 2-byte count, 12 bytes per entry and a 4-byte next pointer. With 10
		// entries at 8, values start at 8 + 2 + 120 + 4 = 134.
		long dataStart = stream.getPosition() + 2 + 12L * entries.size() + 4;
		long pos = dataStart;
		for (int i = 0; i < values.length; i++) {
			Ifd.Entry e = entries.get(i);
			// The offsets entry gets a placeholder of 4 bytes per offset, so its space is counted
			// before the new offsets are known.
			values[i] = e == offsets ? new byte[4 * e.count] : stream.convert(e.data, e.type, reader.getByteOrder());
			// Values of four bytes or fewer sit inside the entry; longer ones follow the
			// directory, padded to even length, so 5 bytes take 6.
			if (values[i].length > 4) pos += (values[i].length + 1) & ~1;
		}
		// the image data follows the values, at new offsets
		int strips = offsets == null || counts == null ? 0 : Math.min(offsets.count, counts.count);
		ByteBuffer newOffsets = ByteBuffer.allocate(offsets == null ? 0 : 4 * offsets.count);
		int[] sizes = new int[strips];
		for (int s = 0; s < strips; s++) {
			// Built big-endian, which is why convert is given MAC order for them.
			newOffsets.putInt(4 * s, (int) pos);
			sizes[s] = (int) counts.value(s, reader.getByteOrder());
			pos += (sizes[s] + 1) & ~1;
		}
		// The offsets entry is always written as LONG, whatever its type in the source.
		if (entries.contains(offsets))
			values[entries.indexOf(offsets)] = stream.convert(newOffsets.array(), LONG, TiffByteOrder.MAC);

		stream.writeShort(entries.size());
		long valuePos = dataStart;
		for (int i = 0; i < values.length; i++) {
			Ifd.Entry e = entries.get(i);
			stream.writeShort(e.tag);
			stream.writeShort(e == offsets ? LONG : e.type);
			stream.writeInt(e.count);
			if (values[i].length > 4) {
				stream.writeInt(valuePos);
				valuePos += (values[i].length + 1) & ~1;
			} else {
				stream.write(Arrays.copyOf(values[i], 4));
			}
		}
		// The next directory pointer is pos, the end of this directory's strips, so the next
		// directory must be written right there; the last one gets 0.
		stream.writeInt(++stream.directoriesWritten < total ? pos : 0);
		for (byte[] value : values) {
			if (value.length > 4) {
				stream.write(value);
				stream.pad();
			}
		}
		for (int s = 0; s < strips; s++) {
			// Strips are read from their original offsets in the source stream.
			stream.write(reader.readBytes(offsets.value(s, reader.getByteOrder()), sizes[s]));
			stream.pad();
		}
	}

	/** Ends the file: flushes what was written to the stream. */
	final void writeImageData(TiffStreamWriter stream) throws IOException {
		stream.getStream().flush();
	}

	private void fireCodecError(CodecErrorEvent evt) {
		Object[] listenerList = listeners.getListenerList();
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == CodecErrorEventListener.class)
				((CodecErrorEventListener) listenerList[i + 1]).codecErrorEventOccurred(evt);
		}
	}
}
