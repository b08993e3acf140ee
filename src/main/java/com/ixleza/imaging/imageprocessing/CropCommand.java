/*
 * Cuts a rectangle out of an image: the rectangle is clipped to the image, an image of its size is
 * allocated, and the pixels are copied there with no mask.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.internals.RectUtils;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cuts a rectangle out of an image into a new image of that size.
 */
public class CropCommand extends ImageCommand
{
	private final Rectangle rect;

	public CropCommand(Rectangle rect)
	{
		// Copied, so the clipping in verifyProperties changes this command's rectangle and not the
		// caller's.
		this.rect = new Rectangle(rect);
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats()
	{
		return PixelFormat.values();
	}

	@Override
	protected void verifyProperties(AtalaImage sourceImage)
	{
		RectUtils.correctRect(sourceImage, rect);
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage sourceImage)
	{
		return sourceImage.getAllocatedCopy(rect.getSize());
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage finalImage, Rectangle sourceOrDestRoi, AtomicReference<ImageResults> results)
	{
		// The source offset is the clipped corner, and the destination starts at 0,0.
		RegionOfInterest.copyPixels(sourceImage, rect.x, rect.y, finalImage, 0, 0, rect.width, rect.height, null);
		return null;
	}
}
