/*
 * Holds up to two stored streams, one for image data and one for its mask, and lends
 * ImageOutputStreams from them. At least one stream must be given at construction. Callers pair
 * each open with the matching close. Opening acquires from the StoredStream, and closing closes
 * the output stream only when the StoredStream allows it, then releases it. Disposing disposes
 * both streams once, and later calls do nothing.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class PdfCompressedImageStreamProvider implements Disposable {
	private StoredStream imageStream;
	private StoredStream maskStream;
	private boolean softMask;
	private boolean disposed = false;

	public PdfCompressedImageStreamProvider(StoredStream imageStream,
			StoredStream maskStream) {
		this(imageStream, maskStream, false);
	}

	public PdfCompressedImageStreamProvider(StoredStream imageStream,
			StoredStream maskStream, boolean softMask) {
		// Either stream alone is accepted, but not neither.
		if (imageStream == null && maskStream == null)
			throw new IllegalArgumentException(errorMessage);
		this.imageStream = imageStream;
		this.maskStream = maskStream;
		this.softMask = softMask;
	}

	public void dispose() {
		dispose(true);
	}

	/**
	 * Passing true also disposes the owned streams, while false runs only the unmanaged-resource
	 * hook, which is empty here.
	 */
	protected void dispose(boolean callingDispose) {
		if (disposed)
			return;

		if (callingDispose) {
			disposeManagedResources();
		}
		disposeUnmanagedResources();
		// Set last, so a later dispose call returns at once and the streams are not disposed
		// twice.
		disposed = true;
	}

	protected void disposeManagedResources() {
		if (imageStream != null)
			imageStream.dispose();
		if (maskStream != null)
			maskStream.dispose();
	}

	protected void disposeUnmanagedResources() {
	}

	private ImageOutputStream openStream(StoredStream stream) throws IOException {
		return stream.acquire();
	}

	private void closeStream(ImageOutputStream os, StoredStream stream)
			throws IOException {
		// Some stored streams keep their output stream open, but the stream is released in every
		// case where close succeeds.
		if (stream.canCloseStream())
			os.close();
		stream.release();
	}

	public boolean hasImage() {
		return imageStream != null;
	}

	public boolean hasMask() {
		return maskStream != null;
	}

	public boolean isSoftMask() {
		return softMask;
	}

	/**
	 * Check hasImage first, because with no image stream the call fails with a
	 * NullPointerException.
	 */
	public ImageOutputStream openImageStream() throws IOException {
		return openStream(imageStream);
	}

	public void closeImageStream(ImageOutputStream stream) throws IOException {
		closeStream(stream, imageStream);
	}

	/**
	 * Check hasMask first, because with no mask stream the call fails with a NullPointerException.
	 */
	public ImageOutputStream openMaskStream() throws IOException {
		return openStream(maskStream);
	}

	public void closeMaskStream(ImageOutputStream stream) throws IOException {
		closeStream(stream, maskStream);
	}

	private static final String errorMessage = decode("");

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 126; break;
				case 1: key = 4; break;
				case 2: key = 4; break;
				case 3: key = 43; break;
				default: key = 24; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
