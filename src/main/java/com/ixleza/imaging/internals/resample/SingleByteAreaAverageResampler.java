package com.ixleza.imaging.internals.resample;

/**
 * Resamples byte samples with the weights of a area average map.
 */
public class SingleByteAreaAverageResampler extends PixelResampler
{
	public SingleByteAreaAverageResampler(SingleByteAreaAverageMap map)
	{
		// Sample size 1; sums are rounded and clamped to 0 through 255.
		super(map, 1, null, false);
	}
}
