/*
 * Tracks one image held by an image source and counts how many users currently hold it, so the
 * pixels can be freed and rebuilt later. acquire reloads the image through the reloader when it
 * has been let go, then raises the count; release lowers it. letGo disposes the image only once
 * the count is back to zero. dispose closes the reloader but leaves the image alone.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode implements Disposable {
	private int _referenceCount;
	private AtalaImage _image;
	private ImageReloader _reloader;
	private int _imageSize;
	private int _index;
	private boolean _disposed;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public int getReferenceCount()
	{
		return _referenceCount;
	}
	
	public ImageSourceNode(AtalaImage img, ImageReloader reloader) {
		if (img == null)
			throw new IllegalArgumentException(STRINGS[1]);
		_image = img;
		_reloader = reloader;
		// Size estimate in bytes, e.g. row stride 400 times height 300 gives 120000; it is
		// computed once here and setImageSize can replace it.
		_imageSize = _image.getRowStride() * _image.getHeight();
	}
	
	public ImageReloader getReloader()
	{
		return _reloader;
	}

	public void acquire() {
		// The image is null only after letGo, and without a reloader it cannot be rebuilt.
		if (_image == null) {
			if (_reloader == null)
				throw new IllegalArgumentException(STRINGS[2]);
			_image = _reloader.reload();
		}
		_referenceCount++;
	}

	public void release() {
		// The count drops before the check, so a release with no matching acquire throws and
		// leaves the count at -1.
		_referenceCount--;
		if (_referenceCount < 0) {
			throw new InvalidOperationException(STRINGS[6]);
		}
	}

	public boolean isReleased() {
		return (_referenceCount == 0);
	}
	
	public void letGo() {
		if (_image == null) {
			throw new IllegalArgumentException(STRINGS[4]);
		}
		// The image is disposed only when no holder remains.
		if (!isReleased()) {
			throw new InvalidOperationException(STRINGS[3]);
		}
		_image.dispose();
		_image = null;
	}
	
	public AtalaImage getImage() {
		return _image;
	}

	public void setImage(AtalaImage value) {
		if (value == null)
			throw new IllegalArgumentException(STRINGS[0]);
		_image = value;
	}

	public int getIndex() {
		return _index;
	}
	
	public void setIndex(int index) {
		_index = index;
	}

	public int getImageSize() {
		return _imageSize;
	}
	
	public void setImageSize(int size) {
		if (size <= 0)
			throw new ArgumentOutOfRangeException(STRINGS[5]);
		_imageSize = size;
	}
	
	public void dispose() {
		if (!_disposed)
			dispose(true);
	}
	
	protected void dispose(boolean disposing) {
		if (_disposed)
			return;
		// The reloader is disposed only on an explicit dispose.
		if (disposing) {
			if (_reloader != null)
				_reloader.dispose();
		}
		_disposed = true;
	}
}
