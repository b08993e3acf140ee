package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

/**
 * Weights for cubic interpolation over the four nearest source pixels along each axis.
 */
public class MultiByteBicubicMap extends ResampleMap
{
	public MultiByteBicubicMap(int sw, int sh, int dw, int dh, int bytesPerPixel, int channels)
	{
		// Radius 2 spans four source pixels per axis, also when shrinking.
		super(sw, sh, dw, dh, ResampleFilters.getFilter(ResampleMethod.BICUBIC), 2, false);
	}
}
