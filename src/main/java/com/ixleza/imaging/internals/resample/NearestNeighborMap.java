package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

/**
 * Maps each destination pixel to the source pixel under its centre.
 */
public class NearestNeighborMap extends ResampleMap
{
	public NearestNeighborMap(int sw, int sh, int dw, int dh)
	{
		// A box kernel of radius 0.5: exactly one source pixel gets all the weight.
		super(sw, sh, dw, dh, ResampleFilters.getFilter(ResampleMethod.NEAREST_NEIGHBOR), 0.5, false);
	}
}
