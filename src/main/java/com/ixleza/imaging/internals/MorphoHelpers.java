package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Morphology on 1-bit document images. Black, index 0 of the black-and-white palette, is the foreground;
 * pixels beyond the processed area count as background.
 */
public class MorphoHelpers
{
	/**
	 * Returns the mask so the check can be used inline; null throws with the given message.
	 */
	public static IntegerMatrix checkMask(IntegerMatrix mask, String message)
	{
		if (mask == null)
			throw new IllegalArgumentException(message);
		return mask;
	}

	/**
	 * A mask with its size and the position of its centre; non-zero entries are the pixels it tests.
	 */
	public class MatrixRec
	{
		final IntegerMatrix matrix;
		public final int nx;
		public final int ny;
		public final int nxh;
		public final int nyh;

		public MatrixRec(IntegerMatrix matrix, int nx, int ny, int nxh, int nyh)
		{
			this.matrix = matrix;
			this.nx = nx;
			this.ny = ny;
			this.nxh = nxh;
			this.nyh = nyh;
		}

		/** Returns true if every pixel the mask tests around (x, y) is foreground, or background. */
		boolean matches(TileReader src, int x, int y, int w, int h, boolean foreground)
		{
			// The centre (nxh, nyh) is placed on (x, y); zero entries are skipped, so an all-zero
			// mask always matches.
			for (int r = 0; r < ny; r++)
				for (int c = 0; c < nx; c++)
					if (matrix.get(r, c) != 0 && isForeground(src, x + c - nxh, y + r - nyh, w, h) != foreground)
						return false;
			return true;
		}
	}

	/**
	 * Writes a w by h 1-bit image: foreground where the hit mask finds only foreground and the miss mask
	 * only background, background elsewhere.
	 */
	public static void hitOrMiss(MatrixRec hit, MatrixRec miss, TileReader src, PixelAccessor dest, int w, int h,
			ProgressEventHandler progress, ImageCommand command)
	{
		for (int y = 0; y < h; y++)
		{
			byte[] row = dest.acquireScanline(y);
			for (int x = 0; x < w; x++)
			{
				// A clear bit is foreground, so a match writes 0 and anything else 1; bit 7 of
				// each byte is the leftmost pixel.
				if (hit.matches(src, x, y, w, h, true) && miss.matches(src, x, y, w, h, false))
					row[x >> 3] &= ~(0x80 >> (x & 7));
				else
					row[x >> 3] |= 0x80 >> (x & 7);
			}
		}
	}

	private static boolean isForeground(TileReader src, int x, int y, int w, int h)
	{
		// Outside the w by h area counts as background, so masks near the edge see background
		// there.
		if (x < 0 || y < 0 || x >= w || y >= h)
			return false;
		// Columns get the reader's x origin added here, because getRow only offsets rows.
		int bit = src.getX() + x;
		return (src.getRow(y)[bit >> 3] & (0x80 >> (bit & 7))) == 0;
	}
}
