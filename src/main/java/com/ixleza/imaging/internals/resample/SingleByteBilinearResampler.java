package com.ixleza.imaging.internals.resample;

/**
 * Resamples byte samples with the weights of a bilinear map.
 */
public class SingleByteBilinearResampler extends PixelResampler
{
	public SingleByteBilinearResampler(SingleByteBilinearMap map)
	{
		// Byte samples; sums are rounded and clamped to 0 through 255.
		super(map, 1, null, false);
	}
}
