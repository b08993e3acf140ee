package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16-bit samples with the weights of a bilinear map.
 */
public class MultiByteBilinearResampler extends PixelResampler
{
	public MultiByteBilinearResampler(MultiByteBilinearMap map)
	{
		// Two-byte samples; sums are rounded and clamped to 0 through 65535.
		super(map, 2, null, false);
	}
}
