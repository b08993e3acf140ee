package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Gives access to the rows of a PixelMemory.
 */
public class PixelAccessor implements Disposable {
	private PixelMemory memory;

	PixelAccessor(PixelMemory memory) {
		this.memory = memory;
	}

	/**
	 * Returns the live row y; what is written to it is the image's pixels.
	 */
	public final byte[] acquireScanline(int y) {
		return memory.row(y);
	}

	/**
	 * Returns row y for reading.
	 */
	public final byte[] getReadOnlyScanline(int y) {
		// The same array as acquireScanline, so writes to it change the image.
		return memory.row(y);
	}

	public final void release() {
		// Drops only this accessor's link; the PixelMemory stays usable.
		memory = null;
	}

	public final void dispose() {
		release();
	}
}
