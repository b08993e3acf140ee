package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

/**
 * A window onto the rows of a source image, starting at (x0, y0); row 0 of the window is row y0 of the image.
 * The image rows are all in memory, so they are read as they are, without tiling.
 */
public class TileReader
{
	private final PixelAccessor source;
	private final int x0;
	private final int y0;
	/**
	 * Bytes per source pixel; the resamplers step between columns with it.
	 */
	private final int bytesPerPixel;

	public TileReader(PixelAccessor source, int x0, int y0, int bytesPerPixel, int channels, int rowsPerTile)
	{
		this.source = source;
		this.x0 = x0;
		this.y0 = y0;
		this.bytesPerPixel = bytesPerPixel;
	}

	public byte[] getRow(int y) { return source.getReadOnlyScanline(y0 + y); }
	/**
	 * Callers add this to their column themselves; getRow applies only y0.
	 */
	public int getX() { return x0; }
	public int getBytesPerPixel() { return bytesPerPixel; }
}
