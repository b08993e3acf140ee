package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.RectUtils;
import com.ixleza.imaging.internals.TileReader;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.BitonalResampler;
import com.ixleza.imaging.internals.resample.ColormappedMapResampler;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageResampler;
import com.ixleza.imaging.internals.resample.MultiByteBicubicMap;
import com.ixleza.imaging.internals.resample.MultiByteBicubicResampler;
import com.ixleza.imaging.internals.resample.MultiByteBilinearMap;
import com.ixleza.imaging.internals.resample.MultiByteBilinearResampler;
import com.ixleza.imaging.internals.resample.MultiByteMapResampler;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.PalettedResampler;
import com.ixleza.imaging.internals.resample.PixelResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.internals.resample.Resampler;
import com.ixleza.imaging.internals.resample.SingleByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.SingleByteAreaAverageResampler;
import com.ixleza.imaging.internals.resample.SingleByteBicubicMap;
import com.ixleza.imaging.internals.resample.SingleByteBicubicResampler;
import com.ixleza.imaging.internals.resample.SingleByteBilinearMap;
import com.ixleza.imaging.internals.resample.SingleByteBilinearResampler;
import com.ixleza.imaging.internals.resample.SingleByteMapResampler;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**======================================================================================
 * Provides the processing of resampling an AtalaImage.  This is mainly used to increase
 * or decrease an image size and can apply different kinds of filtering and smoothing to
 * provide better visual output.
 *
 */
public class ResampleCommand extends ImageCommand
{
	private Rectangle sourceRect;
	private Dimension destSize;
	private ResampleMethod method;
	private int maxSize;

	private static PixelFormat[] supportedPixelFormats = {
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGRA,
		PixelFormat.PIXEL_32BPP_CMYK,
		PixelFormat.PIXEL_48BPP_BGR,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_64BPP_BGRA,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_8BPP_INDEXED
		};

	/**--------------------------------------------------------------------------------------
	 * Constructs a ResampleCommand with given source rectangle, destination size, and
	 * ResampleMethod to use.
	 *
	 * @param sourceRect	- the area of the source image to resample
	 * @param destSize		- the new size of the image
	 * @param method		- the sampling method to use to resample the image.
	 */
	public ResampleCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method)
	{
		if(sourceRect == null) throw new IllegalArgumentException(strings[11]);
		this.sourceRect = new Rectangle(sourceRect);
		this.destSize = validateDestSize(destSize);
		this.method = method;
		maxSize = 0;
	}

	/**--------------------------------------------------------------------------------------
	 * Constructs a ResampleCommand with given destination size and ResampleMethod to use.
	 *
	 * @param destSize		- the new size of the image
	 * @param method		- the sampling method to use to resample the image.
	 */
	public ResampleCommand(Dimension destSize, ResampleMethod method)
	{
		this(new Rectangle(0, 0, 0, 0), destSize, method);
	}

	/**--------------------------------------------------------------------------------------
	 * Constructs a ResampleCommand with given ResampleMethod to use.
	 *
	 * @param method		- the sampling method to use to resample the image.
	 */
	public ResampleCommand(ResampleMethod method)
	{
		this.sourceRect = new Rectangle(0, 0, 0, 0);
		this.destSize = new Dimension(0, 0);
		this.method = method;
		maxSize = 0;
	}

	/**--------------------------------------------------------------------------------------
	 * Constructs a ResampleCommand with an empty source rectangle and destination size and
	 * the ResampleMethod.DEFAULT sampling method.
	 */
	public ResampleCommand()
	{
		sourceRect = new Rectangle(0,0,0,0);
		destSize = new Dimension(0,0);
		method = ResampleMethod.DEFAULT;
		maxSize = 0;
	}

	private Dimension validateDestSize(Dimension dest)
	{
		if (dest == null)
			throw new IllegalArgumentException(strings[12]);
		if (((int)dest.getWidth() < 1) || ((int)dest.getHeight() < 1))
			throw new IllegalArgumentException(strings[13]);
		return new Dimension(dest);
	}

	private int validateMaxSize(int size)
	{
		if (size < 1)
			throw new IllegalArgumentException(strings[6]);
		return size;
	}

	/**--------------------------------------------------------------------------------------
	 * Returns the maximum size (in pixels) of this image or 0 if no maximum size has been
	 * set.
	 *
	 * @return int maximum size
	 */
	public final int getMaxSize()
	{
		return maxSize;
	}

	/**--------------------------------------------------------------------------------------
	 * Sets the maximum size (pixels).  Throws an IllegalArgumentException if the value passed
	 * in is less than one.
	 *
	 * @param size - new maximum size
	 * @throws IllegalArgumentException if the size value is less than one
	 */
	public final void setMaxSize(int size)
	{
		maxSize = validateMaxSize(size);
	}

	/**--------------------------------------------------------------------------------------
	 * Returns the source rectangle that was set using the setSourceRect() method.
	 *
	 * @return Rectangle - the current source rectangle
	 */
	public final Rectangle getSourceRect()
	{ return sourceRect; }

	/**--------------------------------------------------------------------------------------
	 * Sets the source area to resample from.
	 *
	 * @param rect - the Rectangle to resample from.
	 */
	public final void setSourceRect(Rectangle rect)
	{
		if(rect == null) throw new IllegalArgumentException(strings[2]);
		sourceRect = new Rectangle(rect);
	}

	/**--------------------------------------------------------------------------------------
	 * Returns the destination size (Dimension object) that was set using the setDestSize()
	 * method.
	 *
	 * @return Dimension - the current destination dimensions
	 */
	public final Dimension getDestSize()
	{ return destSize; }

	/**--------------------------------------------------------------------------------------
	 * Sets the destination size (Dimension object).
	 *
	 * @param dest - the dimensions of the destination image
	 */
	public final void setDestSize(Dimension dest)
	{
		destSize = validateDestSize(dest);
	}

	/**--------------------------------------------------------------------------------------
	 * Returns the ResampleMethod that was set by the constructor or the setMethod() method.
	 *
	 * @return ResampleMethod - the sampling method
	 */
	public final ResampleMethod getMethod()
	{ return method; }

	/**--------------------------------------------------------------------------------------
	 * Sets the sampling method to use when resampling the source image.
	 *
	 * @param method - the sampling method to use
	 */
	public final void setMethod(ResampleMethod method)
	{
		this.method = method;
	}

	/**--------------------------------------------------------------------------------------
	 * Returns an array of supported PixelFormats for this command.
	 *
	 * @return PixelFormat[] array of supported pixel formats
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats()
	{
		return supportedPixelFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage srcImage)
	{
		// a size from the maximum size is worked out for each image anew
		if (maxSize != 0)
			destSize = new Dimension(0, 0);
		Rectangle correctedRect = new Rectangle(sourceRect);
		RectUtils.correctRect(srcImage, correctedRect);
		if (((int) destSize.getWidth() == 0) && ((int) destSize.getHeight() == 0))
		{
			Dimension d = null;
			if(srcImage.getWidth() > srcImage.getHeight())
				d = new Dimension(maxSize, (srcImage.getHeight() * maxSize) / srcImage.getWidth());
			else
				d = new Dimension((srcImage.getWidth() * maxSize) / srcImage.getHeight(), maxSize);
			if(((int)d.getWidth() <= 0) || ((int)d.getHeight() <= 0))
				throw new IllegalArgumentException(strings[0]);
			destSize = d;
		}
		// Verify that the destination size does not enlarge the source rect in the
		// AREA_AVERAGE mode (not currently supported).
		if((method == ResampleMethod.AREA_AVERAGE) &&
				((destSize.getWidth() > correctedRect.getWidth()) ||
						(destSize.getHeight() > correctedRect.getHeight())))
		{
			throw new IllegalArgumentException(strings[1]);
		}
	}

	@Override
	protected PixelFormat selectPreferredPixelFormat(AtalaImage srcImage, PixelFormat selectedFormat, PixelFormat[] desiredFormat)
	{
		PixelFormat format = selectedFormat;
		ResampleMethod theMethod = method;

		if (PixelFormatUtilities.isContinuous(srcImage.getPixelFormat()))
		{
			if ((theMethod != ResampleMethod.NEAREST_NEIGHBOR) && (theMethod != ResampleMethod.BILINEAR)
					&& (theMethod != ResampleMethod.DEFAULT)
					&& (selectedFormat == PixelFormat.PIXEL_8BPP_INDEXED || selectedFormat == PixelFormat.PIXEL_1BPP_INDEXED))
				format = RectUtils.getContinuousFormat(srcImage.getPixelFormat(), srcImage.getPalette());
		}
		else
		{
			if ((method != ResampleMethod.NEAREST_NEIGHBOR) && (method != ResampleMethod.BILINEAR)
					&& (method != ResampleMethod.DEFAULT))
				format = RectUtils.getContinuousFormat(srcImage.getPixelFormat(), srcImage.getPalette());
		}
		if (format == PixelFormat.PIXEL_4BPP_INDEXED)
			return PixelFormat.PIXEL_8BPP_INDEXED;
		return format;
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage srcImage)
	{
		return srcImage.getAllocatedCopy(destSize);
	}

	private void resampleMapped(AtalaImage srcImage, AtalaImage destImage, Rectangle sourceRect, ResampleMethod theMethod)
	{
		PixelAccessor dest = null;
		PixelAccessor source = null;
		try
		{
			dest = destImage.getPixelMemory().acquirePixelAccessor();
			source = srcImage.getPixelMemory().acquirePixelAccessor();

			// mapped mode
			if ((theMethod != ResampleMethod.BILINEAR) && (theMethod != ResampleMethod.NEAREST_NEIGHBOR))
				throw new IncompatiblePixelFormatException(strings[10] + srcImage.getPixelFormat().toString() + strings[9]);

			new BitonalResampler(srcImage.getWidth(), (int)sourceRect.getMinX(), (int)sourceRect.getMinY(), (int)sourceRect.getWidth(),
					(int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), source, dest).mapItAll(getProgress(), this);
		}
		finally
		{
			if (dest != null)
				dest.dispose();
			if (source != null)
				source.dispose();
		}
	}

	private void resampleColormapped(AtalaImage srcImage, AtalaImage destImage, Rectangle sourceRect, ResampleMethod theMethod)
	{
		PixelAccessor dest = null;
		PixelAccessor source = null;
		try
		{
			dest = destImage.getPixelMemory().acquirePixelAccessor();
			source = srcImage.getPixelMemory().acquirePixelAccessor();

			int bytesPerPixelInput = 1;
			int channelsPerPixelInput = 1;
			int rowsPerTile = 16;
			if (sourceRect.getHeight() > destImage.getHeight())
				rowsPerTile = (int)((sourceRect.getHeight() / destImage.getHeight()) + 1);
			TileReader input = new TileReader(source, (int)sourceRect.getMinX(), (int)sourceRect.getMinY(), bytesPerPixelInput, channelsPerPixelInput, rowsPerTile);

			PixelResampler resampler = null;
			switch (theMethod)
			{
				case NEAREST_NEIGHBOR:
					resampler = new SingleByteMapResampler(new NearestNeighborMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight()));
					break;
				case BILINEAR:
					resampler = new ColormappedMapResampler(new BilinearMapColormapped((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), srcImage.getPalette()));
					break;
				default:
					throw new IncompatiblePixelFormatException(strings[8] + srcImage.getPixelFormat().toString() + strings[7]);
			}

			// process it
			Resampler.genericResample(destImage.getHeight(), destImage.getWidth(), resampler, input, dest, bytesPerPixelInput, channelsPerPixelInput, getProgress(), this);
		}
		finally
		{
			if (dest != null)
				dest.dispose();
			if (source != null)
				source.dispose();
		}
	}

	private void resampleContinuous(AtalaImage srcImage, AtalaImage destImage, Rectangle sourceRect, ResampleMethod theMethod)
	{
		PixelAccessor dest = null;
		PixelAccessor source = null;
		try
		{
			dest = destImage.getPixelMemory().acquirePixelAccessor();
			source = srcImage.getPixelMemory().acquirePixelAccessor();

			int bytesPerPixelInput = PixelFormatUtilities.bitsPerPixel(srcImage.getPixelFormat()) / 8;
			int channelsPerPixelInput = PixelFormatUtilities.channelsPerPixel(srcImage.getPixelFormat());
			int rowsPerTile = 16;
			if (sourceRect.getHeight() > destImage.getHeight())
				rowsPerTile = (int)((sourceRect.getHeight() / destImage.getHeight()) + 1);
			TileReader input = new TileReader(source, (int)sourceRect.getMinX(), (int)sourceRect.getMinY(),
					bytesPerPixelInput, channelsPerPixelInput, rowsPerTile);
			if (theMethod.isFilterFunction())
			{
				if (PixelFormatUtilities.isMultiByte(srcImage.getPixelFormat()))
					throw new IllegalArgumentException(strings[3]);

				ResampleFilter filter = ResampleFilters.getFilter(theMethod);
				PalettedResampler resampler = new PalettedResampler((int)sourceRect.getWidth(), (int)sourceRect.getHeight(),
						destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput, channelsPerPixelInput, filter, filter.getFilterConstant());
				resampler.processImage(dest, input, getProgress(), this);
			}
			else
			{
				PixelResampler resampler = null;
				boolean isMultibyte = PixelFormatUtilities.isMultiByte(srcImage.getPixelFormat());
				switch (theMethod)
				{
					case NEAREST_NEIGHBOR:
						if (isMultibyte)
							resampler = new MultiByteMapResampler<Long>(new NearestNeighborMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight()));
						else
							resampler = new SingleByteMapResampler(new NearestNeighborMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight()));
						break;
					case BILINEAR:
						if (isMultibyte)
							resampler = new MultiByteBilinearResampler(new MultiByteBilinearMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput));
						else
							resampler = new SingleByteBilinearResampler(new SingleByteBilinearMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput));
						break;
					case AREA_AVERAGE:
						if (isMultibyte)
							resampler = new MultiByteAreaAverageResampler(new MultiByteAreaAverageMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput));
						else
							resampler = new SingleByteAreaAverageResampler(new SingleByteAreaAverageMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput));
						break;
					case BICUBIC:
						if (isMultibyte)
							resampler = new MultiByteBicubicResampler(new MultiByteBicubicMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput, channelsPerPixelInput));
						else
							resampler = new SingleByteBicubicResampler(new SingleByteBicubicMap((int)sourceRect.getWidth(), (int)sourceRect.getHeight(), destImage.getWidth(), destImage.getHeight(), bytesPerPixelInput, channelsPerPixelInput));
						break;
					default:
						throw new IncompatiblePixelFormatException(theMethod.toString() + strings[4] + srcImage.getPixelFormat().toString() + strings[5]);
				}
				// process the image
				Resampler.genericResample(destImage.getHeight(), destImage.getWidth(), resampler, input, dest, bytesPerPixelInput, channelsPerPixelInput, getProgress(), this);
			}
		}
		finally
		{
			if (dest != null)
				dest.dispose();
			if (source != null)
				source.dispose();
		}

	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage srcImage, AtalaImage destImage, Rectangle correctedRect, AtomicReference<ImageResults> imageResults)
	{
		ResampleMethod theMethod = method;
		Rectangle sourceRect = new Rectangle(this.sourceRect);
		RectUtils.correctRect(srcImage, sourceRect);

		if (method == ResampleMethod.DEFAULT)
		{
			if ((srcImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) || (srcImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED))
			{
				theMethod = ResampleMethod.NEAREST_NEIGHBOR;
			}
			else
			{
				if (((int)destSize.getWidth() < (int)sourceRect.getWidth()) && ((int)destSize.getHeight() < (int)sourceRect.getHeight())
						&& (PixelFormatUtilities.isContinuous(srcImage.getPixelFormat()) || (srcImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)))
					theMethod = ResampleMethod.AREA_AVERAGE;
				else
					theMethod = ResampleMethod.BILINEAR;
			}
		}
		if (srcImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED)
			resampleMapped(srcImage, destImage, sourceRect, theMethod);
		else if (srcImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)
			resampleColormapped(srcImage, destImage, sourceRect, theMethod);
		else
			resampleContinuous(srcImage, destImage, sourceRect, theMethod);
		return null;
	}


	private static final String strings[];

	static
	{
		// the message literals are stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
