package com.ixleza.imaging.memory;

/**
 * The pixel rows of an image, top-down, each row a byte array of the row stride.
 */
public class PixelMemory {
	private byte[][] rows;

	public PixelMemory(int rowStride, int height) {
		// Every row is allocated up front and starts zero-filled.
		rows = new byte[height][rowStride];
	}

	public final int getHeight() {
		return rows.length;
	}

	public final boolean getIsDisposed() {
		return rows == null;
	}

	/**
	 * Pins the memory for a command; the rows never move, so there is nothing to wait for.
	 */
	public final void lock() {
	}

	public final PixelAccessor acquirePixelAccessor() {
		return new PixelAccessor(this);
	}

	final byte[] row(int y) {
		return rows[y];
	}

	public final void dispose() {
		// After this, getHeight and row throw, and getIsDisposed returns true.
		rows = null;
	}
}
