package com.ixleza.imaging.internals.resample;

/**
 * Interpolates palette colors and writes the closest palette index.
 */
public class ColormappedMapResampler extends PixelResampler
{
	public ColormappedMapResampler(BilinearMapColormapped map)
	{
		// Not toBgr, so each pixel is written as one palette index byte.
		super(map, 1, map.palette, false);
	}
}
