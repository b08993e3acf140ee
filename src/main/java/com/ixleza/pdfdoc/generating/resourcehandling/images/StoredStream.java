/*
 * Shares one ImageOutputStream among users by counting them: the first acquire gets it from the
 * subclass via llAquire, and the release that brings the count to zero passes it to llRelease and
 * forgets it. Every acquire must be paired with one release. Disposal runs its hooks at most once.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Reference-counted access to a stream supplied by {@link #llAquire()}.
 */
public abstract class StoredStream implements Disposable{
	private static final String RELEASE_ERROR = decode("");

	/**
	 * Number of acquire calls not yet matched by a release.
	 */
	int refCount;

	public StoredStream()
	{
		
	}
	
	private ImageOutputStream stream;

	public ImageOutputStream acquire() throws IOException
	{
		if (refCount == 0)
			stream = llAquire();
		// Every holder, shared or not, gets the stream rewound to offset 0.
		stream.seek(0);
		refCount++;
		return stream;
	}	

	public void release()
	{
		// Releasing more times than acquiring throws instead of letting the count go negative.
		if (refCount <= 0)
			throw new PdfException(RELEASE_ERROR);
		
		refCount--;
		if (refCount == 0)
		{
			llRelease(stream);
			// Cleared so the next first acquire calls llAquire again.
			stream = null;
		}
	}
	
	public abstract boolean canCloseStream();
	
	protected abstract ImageOutputStream llAquire();
	protected abstract void llRelease(ImageOutputStream imageStream);

	protected void disposeManagedResources() {}
	
	protected void disposeUnmanagedResources()
	{
	}
	
	private boolean disposed = false;
	
	@Override
	public void dispose()
	{
		dispose(true);
	}
	
	protected void dispose(boolean disposeManagedResources)
	{
		// The flag makes repeated dispose calls no-ops; dispose(false) skips only the managed
		// hook.
		if (!disposed)
		{
			if (disposeManagedResources)
				disposeManagedResources();
			disposeUnmanagedResources();
			disposed = true;
		}
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 47;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 1;
				break;
			}
			// Each character is XORed with one of five keys chosen by its index modulo 5, and the
			// result is interned.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
