package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16-bit samples with the weights of a bicubic map.
 */
public class MultiByteBicubicResampler extends PixelResampler
{
	public MultiByteBicubicResampler(MultiByteBicubicMap map)
	{
		// Two-byte samples; sums are rounded and clamped to 0 through 65535.
		super(map, 2, null, false);
	}
}
