package com.ixleza.imaging.imageprocessing;

/**
 * The ways of computing the pixels of a resampled image.
 */
public enum ResampleMethod
{
	DEFAULT,
	NEAREST_NEIGHBOR,
	BILINEAR,
	BICUBIC,
	AREA_AVERAGE,
	BOX_FILTER,
	TRIANGLE_FILTER,
	HERMITE_FILTER,
	BELL_FILTER,
	BSPLINE_FILTER,
	LANCZOS3_FILTER,
	MITCHELL_FILTER;

	/**
	 * Returns true for the methods that resample through a filter function.
	 */
	public boolean isFilterFunction()
	{
		// Depends on declaration order: every constant from BOX_FILTER onward counts as a filter
		// function.
		return ordinal() >= BOX_FILTER.ordinal();
	}
}
