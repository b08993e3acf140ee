package com.ixleza.imaging.internals.resample;

/**
 * Writes the palette color of the source pixel under each destination pixel, as B, G, R.
 */
public class LookupFilterAdapter extends PixelResampler
{
	public LookupFilterAdapter(PalettedResampleInfo info)
	{
		// Each destination pixel takes its whole weight from one source pixel.
		super(new NearestNeighborMap(info.sw, info.sh, info.dw, info.dh), 1, info.palette, true);
	}
}
