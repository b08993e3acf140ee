/*
 * Nearest-neighbour scaling of a w by h window at (x, y) of a 1-bit image into dw by dh pixels,
 * one destination row at a time.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples a 1-bit image by taking, for each destination pixel, the source pixel under its centre.
 */
public class BitonalResampler
{
	private final int x;
	private final int y;
	private final int w;
	private final int h;
	private final int dw;
	private final int dh;
	private final PixelAccessor src;
	private final PixelAccessor dst;

	public BitonalResampler(int srcWidth, int x, int y, int w, int h, int dw, int dh, PixelAccessor src, PixelAccessor dst)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.dw = dw;
		this.dh = dh;
		this.src = src;
		this.dst = dst;
	}

	public void mapItAll(ProgressEventHandler progress, ImageCommand command)
	{
		for (int dy = 0; dy < dh; dy++)
		{
			// The row's centre is mapped into the window and truncated: with h 10 and dh 4, rows 0
			// and 3 read source rows y+1 and y+8.
			byte[] in = src.getReadOnlyScanline(y + (int) ((dy + 0.5) * h / dh));
			byte[] out = dst.acquireScanline(dy);
			for (int dx = 0; dx < dw; dx++)
			{
				int sx = x + (int) ((dx + 0.5) * w / dw);
				// Bits are only set, never cleared, so destination rows must start at zero.
				if ((in[sx >> 3] & (0x80 >> (sx & 7))) != 0)
					out[dx >> 3] |= 0x80 >> (dx & 7);
			}
		}
	}
}
