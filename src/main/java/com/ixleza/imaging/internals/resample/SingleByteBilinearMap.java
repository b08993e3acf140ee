package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

/**
 * Weights for interpolating between the two nearest source pixels along each axis.
 */
public class SingleByteBilinearMap extends ResampleMap
{
	public SingleByteBilinearMap(int sw, int sh, int dw, int dh, int bytesPerPixel)
	{
		// Radius 1 spans two source pixels per axis, also when shrinking.
		super(sw, sh, dw, dh, ResampleFilters.getFilter(ResampleMethod.BILINEAR), 1, false);
	}
}
