package com.ixleza.imaging.internals.resample;

/**
 * Copies the mapped source pixel, 16-bit samples.
 */
public class MultiByteMapResampler<T> extends PixelResampler
{
	public MultiByteMapResampler(NearestNeighborMap map)
	{
		// Copies 16-bit little-endian words; the single weight is 1, so values pass unchanged.
		super(map, 2, null, false);
	}
}
