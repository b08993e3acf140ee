package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.TileReader;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Drives a PixelResampler over the rows of the destination.
 */
public final class Resampler
{
	/**
	 * Fills dh rows of dw destination pixels of bytesPerPixel bytes from the source window.
	 */
	public static void genericResample(int dh, int dw, PixelResampler resampler, TileReader src, PixelAccessor dest,
			int bytesPerPixel, int channels, ProgressEventHandler progress, ImageCommand command)
	{
		// Rows are filled top-down, each written straight into the destination's live row.
		for (int dy = 0; dy < dh; dy++)
			resampler.resampleRow(src, dy, dest.acquireScanline(dy), dw, bytesPerPixel);
	}
}
