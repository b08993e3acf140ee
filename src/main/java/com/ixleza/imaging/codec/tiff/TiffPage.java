package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Provides access to what is contained within an image in a TIFF file.
 * It contains information like image size, pixel format, resolution, and
 * basic information of how the encoded data can be decoded.  Note this
 * class does not decode compressed info, for example, but provides a
 * stream to feed a decoder. */

public class TiffPage {
	private ImageInputStream stream;
	private int frame;
	private Dpi resolution;
	private Dimension size;
	private PixelFormat pixelFormat;
	
	private static final String[] strings = new String[] {
		unmask(".\u000b/N\u0006\\T)"), unmask(" ="), unmask("$pfY7H"), unmask(";\u000b/N\f[u~T"), unmask("$qm^^#hzD^7mn\u0001"), unmask("\u00163l\u0019")
	};

	/** Messages are stored masked and unmasked when the class is loaded. */
	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 74;
					break;
				default:
					mask = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	/** Set up a page out of a source directory. */
	TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi resolution) 
	{
		ImagingProduct.checkLicense();
		if(stream == null) 
		{
			throw new IllegalArgumentException(strings[1]); 
		}
		if(frame < 0) 
		{
			throw new IllegalArgumentException(strings[0]);
		}
		this.stream = stream;
		this.frame = frame;
		this.size = new Dimension(size);
		this.pixelFormat = pixelFormat;
		this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
	}

	/** Create a TIFF with a single frame out of a given AtalaImage using
	 *  default TIFF compression type.  Note that any metadata on that
	 *  image is lost, as there is no way to encode the metadata.
	 * @param image The image to create page out of.
	 * @throws IOException When write failures occur
	 */
	public TiffPage(AtalaImage image) throws java.io.IOException {
		this(image, TiffCompression.DEFAULT);
	}

	/** Create a TIFF with a single frame out of a given AtalaImage using
	 *  given TIFF compression type.  Note that any metadata on that
	 *  image is lost, as there is no way to encode the metadata.
	 * @param image An <code>AtalaImage</code> 
	 * @param compression What compression to use when encoding.
	 * @throws IOException When write failures occur
	 */
	public TiffPage(AtalaImage image, TiffCompression compression) throws java.io.IOException
	{
		if(image == null) 
		{
			throw new IllegalArgumentException(strings[5]); 
		}
		TiffEncoder encoder = new TiffEncoder(compression);
		if (!encoder.isPixelFormatSupported(image.getPixelFormat())) 
		{
			throw new IllegalArgumentException(strings[3] + image.getPixelFormat() + strings[2]);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bos);
		boolean oldFlush = encoder.getFlushStreamOnSave();
		try
		{
			try 
			{
				if(!oldFlush) 
				{
					encoder.setFlushStreamOnSave(true);
				}
				encoder.save(ios, image, null);
			}
			catch(Exception e)
			{
				throw new IllegalArgumentException(strings[4]);
			}
		}
		finally
		{
			if(encoder.getFlushStreamOnSave() != oldFlush)
			{
				encoder.setFlushStreamOnSave(oldFlush);
			}
		}
		// now copy the data into a memory cache
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		this.stream = new MemoryCacheImageInputStream(bis);
		this.frame = 0; // first frame is the only one we have
		this.size = new Dimension(image.getWidth(), image.getHeight());
		this.resolution = image.getResolution();
		this.pixelFormat = image.getPixelFormat();
	}

	/** Returns the stream holding the encoded data of this page. */ 
    public final ImageInputStream getStream() 
	{
		return this.stream;
    }

	/** Returns the frame number for this page. */
	public final int getFrame() 
	{
		return this.frame;
	}

    /** Returns the size of this page. */
    public final Dimension getSize() 
	{
		return new Dimension(this.size);
    }
    
	/** Get pixel format used by this page. */
    public final PixelFormat getPixelFormat() 
	{
		return this.pixelFormat;
    }
    
	/** Returns the resolution of this page. */
    public final Dpi getResolution() 
	{
		return new Dpi(this.resolution.getX(), this.resolution.getY(), this.resolution.getUnits());
    }

}
