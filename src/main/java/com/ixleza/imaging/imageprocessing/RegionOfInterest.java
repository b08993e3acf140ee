package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Shape;

/**
 * The part of an image an ImageRegionCommand works on, given as a shape in image coordinates.
 */
public class RegionOfInterest
{
	/**
	 * Held by reference, so later changes to the shape change the region.
	 */
	private final Shape region;

	public RegionOfInterest(Shape region)
	{
		this.region = region;
	}

	public Shape getRegion() { return region; }

	/**
	 * Returns how far the edge of the region is blended; region edges are hard.
	 */
	public double getSmoothingLevel() { return 0.0; }

	/**
	 * Copies the source image, from its top-left corner, into the destination at the given point,
	 * wherever the region covers the destination pixel. Both images have the same pixel format.
	 */
	public void overlayRegion(AtalaImage dest, AtalaImage src, Point at)
	{
		// Clips to the destination. A 100-wide source placed at x 30 in an 80-wide destination
		// copies 50 columns.
		copyPixels(src, 0, 0, dest, at.x, at.y, Math.min(src.getWidth(), dest.getWidth() - at.x),
				Math.min(src.getHeight(), dest.getHeight() - at.y), region);
	}

	/**
	 * Copies a w by h block of pixels; with a mask, only the destination pixels whose centre it contains.
	 */
	static void copyPixels(AtalaImage src, int sx, int sy, AtalaImage dest, int dx, int dy, int w, int h, Shape mask)
	{
		int bpp = src.getColorDepth();
		// Value mask for one packed pixel: 1 for 1-bit pixels, 15 for 4-bit pixels.
		int bits = (1 << Math.min(bpp, 8)) - 1;
		PixelAccessor in = src.getPixelMemory().acquirePixelAccessor();
		PixelAccessor out = dest.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < h; y++)
		{
			byte[] from = in.getReadOnlyScanline(sy + y);
			byte[] to = out.acquireScanline(dy + y);
			for (int x = 0; x < w; x++)
			{
				// The mask is tested at the centre of each destination pixel, so it is in
				// destination coordinates.
				if (mask != null && !mask.contains(dx + x + 0.5, dy + y + 0.5))
					continue;
				if (bpp >= 8)
				{
					// The byte offset is x times bytes per pixel, so at 24 bits pixel 3 starts at
					// byte 9.
					System.arraycopy(from, (sx + x) * bpp / 8, to, (dx + x) * bpp / 8, bpp / 8);
					continue;
				}
				// 1 and 4 bit pixels are packed from the high bit down
				int s = (sx + x) * bpp;
				int d = (dx + x) * bpp;
				int v = (from[s >> 3] >> (8 - bpp - (s & 7))) & bits;
				// Example at 4 bits: pixel 3 sits at bit 12, which is byte 1 with shift 0, the low
				// nibble.
				int shift = 8 - bpp - (d & 7);
				// Read-modify-write keeps the other pixels that share the byte.
				to[d >> 3] = (byte) ((to[d >> 3] & ~(bits << shift)) | (v << shift));
			}
		}
		in.dispose();
		out.dispose();
	}
}
