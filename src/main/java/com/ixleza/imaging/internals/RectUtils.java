package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;

import java.awt.Rectangle;

/**
 * Helpers for the rectangles and formats the image commands work with.
 */
public final class RectUtils
{
	/**
	 * Clips the rectangle to the image; an empty rectangle becomes the whole image.
	 */
	public static void correctRect(AtalaImage image, Rectangle rect)
	{
		Rectangle bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		// E.g. (-10, 5, 50, 50) on a 30 by 40 image becomes (0, 5, 30, 35).
		rect.setBounds(rect.isEmpty() ? bounds : rect.intersection(bounds));
	}

	/**
	 * Returns the continuous format that holds the colors of an indexed format: 8-bit gray for 1-bit
	 * images and gray palettes, otherwise 24-bit BGR.
	 */
	public static PixelFormat getContinuousFormat(PixelFormat pf, Palette palette)
	{
		// A 1-bit image is gray whatever its palette; any entry with unequal R, G and B makes the
		// result color.
		for (int i = 0; pf != PixelFormat.PIXEL_1BPP_INDEXED && i < palette.getColors(); i++)
		{
			Color c = palette.getEntry(i);
			if (c.getR() != c.getG() || c.getG() != c.getB())
				return PixelFormat.PIXEL_24BPP_BGR;
		}
		return PixelFormat.PIXEL_8BPP_GRAYSCALE;
	}
}
