package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.TileReader;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples through a filter function, stretched over the source area when shrinking.
 */
public class PalettedResampler extends PixelResampler
{
	private final int bytesPerPixel;
	private final int channels;

	public PalettedResampler(int sw, int sh, int dw, int dh, int bytesPerPixel, int channels, ResampleFilter filter, double radius)
	{
		// Widening stretches the kernel by the shrink factor, so every source pixel contributes
		// when shrinking.
		super(new ResampleMap(sw, sh, dw, dh, filter, radius, true), 1, null, false);
		this.bytesPerPixel = bytesPerPixel;
		this.channels = channels;
	}

	/**
	 * Resamples a continuous image of byte samples.
	 */
	public void processImage(PixelAccessor dest, TileReader src, ProgressEventHandler progress, ImageCommand command)
	{
		// The destination height and width come from the map sizes.
		Resampler.genericResample(map.yIndex.length, map.xIndex.length, this, src, dest, bytesPerPixel, channels, progress, command);
	}

	/**
	 * Resamples an 8-bit indexed image through its palette into 24-bit BGR.
	 */
	public void processImagePalettedToBgr(PixelAccessor dest, TileReader src, ProgressEventHandler progress, ImageCommand command, Palette palette)
	{
		// These settings stay, so later processImage calls on this object also go through the
		// palette.
		this.palette = palette;
		this.toBgr = true;
		// Three bytes per destination pixel, B, G and R.
		Resampler.genericResample(map.yIndex.length, map.xIndex.length, this, src, dest, 3, 3, progress, command);
	}
}
