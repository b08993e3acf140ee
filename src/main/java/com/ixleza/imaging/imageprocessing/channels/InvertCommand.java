package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts the pixels of an image, or of its region of interest, in place.
 */
public class InvertCommand extends ImageRegionCommand
{
	private static PixelFormat[] supportedFormats = {
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_24BPP_BGR
	};

	@Override
	public boolean getInPlaceProcessing()
	{
		return true;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats()
	{
		return supportedFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage sourceImage)
	{
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage image, AtalaImage finalImage, Rectangle area, AtomicReference<ImageResults> results)
	{
		int bpp = image.getColorDepth();
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		// Bits are numbered most significant first within each byte; at 24 bpp with area.x 2, the
		// first flipped bit is 48, which is mask 0x80 of byte 6.
		for (int y = area.y; y < area.y + area.height; y++)
		{
			byte[] row = accessor.acquireScanline(y);
			// every bit of these formats is color: flip the bits of the area's pixels
			for (int bit = area.x * bpp; bit < (area.x + area.width) * bpp; bit++)
				row[bit >> 3] ^= 0x80 >> (bit & 7);
		}
		accessor.dispose();
		// Returns null because the pixels were changed in place in image, with no separate result
		// image.
		return null;
	}
}
