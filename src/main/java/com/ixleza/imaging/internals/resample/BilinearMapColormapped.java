package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.imageprocessing.ResampleMethod;

/**
 * Bilinear weights for an indexed image, with the palette its colors are interpolated through.
 */
public class BilinearMapColormapped extends ResampleMap
{
	final Palette palette;

	public BilinearMapColormapped(int sw, int sh, int dw, int dh, Palette palette)
	{
		// Radius 1 covers the two nearest pixels per axis; without widening, shrinking by more
		// than half leaves some source pixels out.
		super(sw, sh, dw, dh, ResampleFilters.getFilter(ResampleMethod.BILINEAR), 1, false);
		this.palette = palette;
	}
}
