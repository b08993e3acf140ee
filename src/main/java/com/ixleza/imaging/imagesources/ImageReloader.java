package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/**
 * Gives back an image that was let go, e.g. by decoding it again from where it was kept.
 */
public interface ImageReloader extends Disposable {
	/**
	 * Called by ImageSourceNode.acquire when the node's image was let go.
	 */
	AtalaImage reload();
}
