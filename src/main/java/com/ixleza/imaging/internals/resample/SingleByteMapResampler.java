package com.ixleza.imaging.internals.resample;

/**
 * Copies the mapped source pixel, byte samples.
 */
public class SingleByteMapResampler extends PixelResampler
{
	public SingleByteMapResampler(NearestNeighborMap map)
	{
		// Copies bytes; the single weight is 1, so values pass unchanged.
		super(map, 1, null, false);
	}
}
