package com.ixleza.imaging.internals.resample;

/**
 * Averages the palette colors of the source area each destination pixel covers, into B, G, R.
 */
public class GenericFilterAdapter extends PixelResampler
{
	public GenericFilterAdapter(ResampleInfo info)
	{
		// A null filter means area averaging; toBgr writes B, G, R, not an index.
		super(new ResampleMap(info.sw, info.sh, info.dw, info.dh, null, 0, true), 1, info.palette, true);
	}
}
