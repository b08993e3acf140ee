package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * The outcome of an ImageCommand: the resulting image, and whether that image is the source image itself.
 */
public class ImageResults
{
	private AtalaImage image;
	/**
	 * True when image is the command's source image itself rather than a new image.
	 */
	private boolean isImageSourceImage;

	/**
	 * Leaves image null and isImageSourceImage false until the setters are called.
	 */
	public ImageResults()
	{
	}

	public ImageResults(AtalaImage image, boolean isImageSourceImage)
	{
		this.image = image;
		this.isImageSourceImage = isImageSourceImage;
	}

	public AtalaImage getImage() { return image; }
	public void setImage(AtalaImage image) { this.image = image; }

	public boolean getIsImageSourceImage() { return isImageSourceImage; }
	public void setIsImageSourceImage(boolean value) { isImageSourceImage = value; }
}
