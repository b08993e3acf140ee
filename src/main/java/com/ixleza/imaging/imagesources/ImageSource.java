package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A source of a sequence of images, handed out one at a time and released after use.
 */
public abstract class ImageSource {
	public abstract boolean hasMoreImages();

	public abstract AtalaImage acquireNext();

	/**
	 * Hand back here each image from acquireNext once it is no longer used.
	 */
	public abstract void release(AtalaImage image);

	public abstract boolean getTotalImagesKnown();

	public abstract int getTotalImages();
}
