package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/**
 * The source and destination sizes of resampling an indexed image, and its palette.
 */
public class ResampleInfo
{
	/**
	 * Source size sw by sh and destination size dw by dh, in pixels.
	 */
	final int sw;
	final int sh;
	final int dw;
	final int dh;
	final Palette palette;

	public ResampleInfo(int sw, int sh, int dw, int dh, Palette palette)
	{
		this.sw = sw;
		this.sh = sh;
		this.dw = dw;
		this.dh = dh;
		this.palette = palette;
	}
}
