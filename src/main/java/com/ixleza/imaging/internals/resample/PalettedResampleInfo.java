package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/**
 * ResampleInfo for looking up each destination pixel's color in the palette.
 */
public class PalettedResampleInfo extends ResampleInfo
{
	public PalettedResampleInfo(int sw, int sh, int dw, int dh, Palette palette)
	{
		// Passed to LookupFilterAdapter, which takes only this type.
		super(sw, sh, dw, dh, palette);
	}
}
