package com.ixleza.imaging.internals.resample;

/**
 * Weights that average the source area each destination pixel covers.
 */
public class MultiByteAreaAverageMap extends ResampleMap
{
	public MultiByteAreaAverageMap(int sw, int sh, int dw, int dh, int bytesPerPixel)
	{
		// A null filter: each destination pixel averages the source span it covers, weighted by
		// overlap.
		super(sw, sh, dw, dh, null, 0, true);
	}
}
