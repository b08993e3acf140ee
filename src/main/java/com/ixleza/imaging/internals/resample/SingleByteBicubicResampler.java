package com.ixleza.imaging.internals.resample;

/**
 * Resamples byte samples with the weights of a bicubic map.
 */
public class SingleByteBicubicResampler extends PixelResampler
{
	public SingleByteBicubicResampler(SingleByteBicubicMap map)
	{
		// Byte samples; sums are rounded and clamped to 0 through 255.
		super(map, 1, null, false);
	}
}
