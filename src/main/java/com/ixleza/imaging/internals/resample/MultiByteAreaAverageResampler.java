package com.ixleza.imaging.internals.resample;

/**
 * Resamples 16-bit samples with the weights of a area average map.
 */
public class MultiByteAreaAverageResampler extends PixelResampler
{
	public MultiByteAreaAverageResampler(MultiByteAreaAverageMap map)
	{
		// Sample size 2: each sample is a little-endian 16-bit word.
		super(map, 2, null, false);
	}
}
