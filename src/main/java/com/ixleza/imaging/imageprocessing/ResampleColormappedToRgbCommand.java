package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.RectUtils;
import com.ixleza.imaging.internals.TileReader;
import com.ixleza.imaging.internals.resample.GenericFilterAdapter;
import com.ixleza.imaging.internals.resample.LookupFilterAdapter;
import com.ixleza.imaging.internals.resample.PalettedResampleInfo;
import com.ixleza.imaging.internals.resample.PalettedResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.internals.resample.ResampleInfo;
import com.ixleza.imaging.internals.resample.Resampler;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resample a region of a paletted image to a 24-bit BGR image of a specified size.
 */
public class ResampleColormappedToRgbCommand extends ImageCommand {

	/**
	 * The requested region. Each run corrects a copy against the source, so a run never changes
	 * this field.
	 */
	private Rectangle region;
	private Dimension targetSize;
	private ResampleMethod method;
	/// If this is set to non-zero, then resize to that maximum dimension, keeping the aspect ratio
	private int maxDimension;
	
	/**
	 * Only 8-bit indexed sources are accepted; the palette is applied while resampling.
	 */
	private static PixelFormat[] supportedFormats = new PixelFormat[] {
			PixelFormat.PIXEL_8BPP_INDEXED
	};
	
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}
	
	/**
	 * Area averaging through the generic resampler, reading one byte and one channel per source
	 * pixel.
	 */
	private void resampleGeneric(AtalaImage src, AtalaImage dest, Rectangle region, PixelAccessor sourceReader, PixelAccessor destWriter, ProgressEventHandler progress) {
		int JUICY_CHUNK = 16;
		// if there is upscaling or almost upscaling, decrease the chunk size to start
		if (((int)region.getHeight()) > dest.getHeight()) {
			// Rows per tile: a 1000-row region into 300 rows gives 1000 / 300 + 1 = 4, and into 10
			// rows gives 101.
			JUICY_CHUNK = (((int)region.getHeight()) / dest.getHeight()) + 1;
		}
		TileReader tiler = new TileReader(sourceReader, (int)region.getMinX(), (int)region.getMinY(), 1, 1, JUICY_CHUNK);			
		Palette pal = src.getPalette();
		ResampleInfo info = new ResampleInfo((int)region.getWidth(), (int)region.getHeight(), dest.getWidth(), dest.getHeight(), pal);
		GenericFilterAdapter generic = new GenericFilterAdapter(info);
		Resampler.genericResample(dest.getHeight(), dest.getWidth(), generic, tiler, destWriter, 3, 3, progress, this);
	}
	
	/**
	 * Nearest-neighbour resampling through a palette-aware lookup map.
	 */
	private void resampleLookup(AtalaImage src, AtalaImage dest, Rectangle region, PixelAccessor sourceReader, PixelAccessor destWriter, ProgressEventHandler progress) {
		int JUICY_CHUNK = 16;
		// if there is upscaling or almost upscaling, decrease the chunk size to start
		if (((int)region.getHeight()) > dest.getHeight()) {
			JUICY_CHUNK = (((int)region.getHeight()) / dest.getHeight()) + 1;
		}
		TileReader tiler = new TileReader(sourceReader, (int)region.getMinX(), (int)region.getMinY(), 1, 1, JUICY_CHUNK);			
		Palette pal = src.getPalette();
		PalettedResampleInfo info = new PalettedResampleInfo((int)region.getWidth(), (int)region.getHeight(), dest.getWidth(), dest.getHeight(), pal);
		LookupFilterAdapter lookup = new LookupFilterAdapter(info);
		Resampler.genericResample(dest.getHeight(), dest.getWidth(), lookup, tiler, destWriter, 3, 3, progress, this);
	}

	/**
	 * Resamples with the filter that ResampleFilters returns for method, turning palette indices
	 * into BGR as it goes.
	 */
	private void resampleFiltered(ResampleMethod method, AtalaImage src, AtalaImage dest, Rectangle region, PixelAccessor sourceReader, PixelAccessor destWriter, ProgressEventHandler progress ) {
		int JUICY_CHUNK = 16;		
		// if there is upscaling or almost upscaling, decrease the chunk size to start
		if (((int)region.getHeight()) > dest.getHeight()) {
			JUICY_CHUNK = (((int)region.getHeight()) / dest.getHeight()) + 1;
		}
		TileReader tiler = new TileReader(sourceReader, (int)region.getMinX(), (int)region.getMinY(), 1, 1, JUICY_CHUNK);
		ResampleFilter filter = null;
		Palette pal = src.getPalette();
		// look up the filter for the requested method
		filter =  ResampleFilters.getFilter(method);

		int filterRadiusNum = 3;
		int filterRadiusDen = 3;
		// The filter's own constant is used as its radius.
		double radius = filter.getFilterConstant();
		
		PalettedResampler resampler = new PalettedResampler((int)region.getWidth(), (int)region.getHeight(), dest.getWidth(), dest.getHeight(), filterRadiusNum, filterRadiusDen, filter, radius);
		resampler.processImagePalettedToBgr(destWriter, tiler, progress, this, pal);
	}	
	
	/**
	 * Expects a resolved method; DEFAULT must be replaced before this call or it throws. Both
	 * accessors are disposed even when resampling throws.
	 */
	private void resample(AtalaImage src, AtalaImage dest, Rectangle region, ResampleMethod method, ProgressEventHandler progress) {
		PixelAccessor sourceReader = null;
		PixelAccessor destWriter = null;
		try {
			destWriter = dest.getPixelMemory().acquirePixelAccessor();
			sourceReader = src.getPixelMemory().acquirePixelAccessor();
			switch (method) {
			case NEAREST_NEIGHBOR:
				resampleLookup(src, dest, region, sourceReader, destWriter, progress);				
				break;
			case AREA_AVERAGE:
				resampleGeneric(src, dest, region, sourceReader, destWriter, progress);
				break;
			case DEFAULT:
				throw new IllegalArgumentException(messages[6]);
			default:
				resampleFiltered(method, src, dest, region, sourceReader, destWriter, progress);
				break;
			}
		} finally {
			if (destWriter != null)
				destWriter.dispose();
			if (sourceReader != null)
				sourceReader.dispose();
		}
	}
	
	/**
	 * Checks the region and size and works out targetSize from maxDimension. It replaces
	 * targetSize, so the new value carries into constructFinalImage and performActualCommand.
	 */
	@Override
	protected void verifyProperties(AtalaImage sourceImage) {
		// a size from the maximum dimension is worked out for each image anew
		if (maxDimension != 0)
			targetSize = new Dimension(0, 0);
		// verify region
		Rectangle region = new Rectangle(this.region);
		RectUtils.correctRect(sourceImage, region);
		// With a maximum dimension the size is still 0 by 0 at this point, so this test only
		// catches an explicit larger size. The check after the size is known covers both cases.
		if (method == ResampleMethod.AREA_AVERAGE && ((int)targetSize.getWidth() > (int)region.getWidth() || (int)targetSize.getHeight() > (int)region.getHeight()))
			throw new java.lang.IllegalArgumentException(messages[0]);
		// verify dimensions
		if (targetSize.getHeight() == 0) {
			if (targetSize.getHeight() == 0) {
				Dimension size;
				// The longer side of the whole image, not of the region, becomes maxDimension. 800
				// by 600 with 200 gives 200 by 150, and 600 by 800 gives 150 by 200. Square images
				// take the second branch.
				if (sourceImage.getWidth() > sourceImage.getHeight())
					size = new Dimension(maxDimension, (maxDimension * sourceImage.getHeight())/sourceImage.getWidth());
				else
					size = new Dimension((maxDimension * sourceImage.getWidth())/sourceImage.getHeight(), maxDimension);
				// Integer division can give 0: 1000 by 2 with 100 gives 100 by 0, which is
				// rejected. A maxDimension of 0 that reaches this point always fails.
				if (size.getWidth() <= 0 || size.getHeight() <= 0)
					throw new java.lang.IllegalArgumentException(messages[2]);
				targetSize = size;
			}
		}
		// verify method
		if ((int)region.getWidth() < (int)targetSize.getWidth() || (int)region.getHeight() < (int)targetSize.getHeight()) {
			// Only AREA_AVERAGE refuses to enlarge. DEFAULT picks it only when both sides shrink.
			if (method == ResampleMethod.AREA_AVERAGE) {
				throw new IllegalArgumentException(messages[1]);
			}
		}
		
		// These two methods are always rejected here, after targetSize has already been set.
		if (method == ResampleMethod.NEAREST_NEIGHBOR || method == ResampleMethod.BICUBIC) {
			throw new IllegalArgumentException(messages[3]);
		}
	}
	
	/**
	 * Constructs the resulting 24-bit BGR image with the target size and the
	 * resolution of the source image.
	 *
	 * @param sourceImage The source image of the command.
	 * @return The AtalaImage that is the resulting output image of the command.
	 */
	@Override
	protected AtalaImage constructFinalImage(AtalaImage sourceImage) {
		AtalaImage finalImage = new AtalaImage((int)targetSize.getWidth(), (int)targetSize.getHeight(), PixelFormat.PIXEL_24BPP_BGR);
		// A new Dpi is built from the source's values, so the two images don't share one object.
		finalImage.setResolution(new Dpi(sourceImage.getResolution().getX(), sourceImage.getResolution().getY(), sourceImage.getResolution().getUnits()));
		return finalImage;
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage finalImage, Rectangle imageArea, AtomicReference<ImageResults> results) {
		// Corrected again because verifyProperties corrected only a local copy.
		Rectangle region = new Rectangle(this.region);
		RectUtils.correctRect(sourceImage, region);
		int regionWidth = (int)region.getWidth();
		int regionHeight = (int)region.getHeight();
		ResampleMethod actualMethod = method;
		// the default method averages areas when shrinking and is bilinear otherwise
		if (method == ResampleMethod.DEFAULT) {
			// Both sides must shrink. 800 by 600 to 400 by 300 averages areas, while 800 by 600 to
			// 400 by 700 uses bilinear.
			if ((int)targetSize.getWidth() < regionWidth && (int)targetSize.getHeight() < regionHeight)
				actualMethod = ResampleMethod.AREA_AVERAGE;
			else
				actualMethod = ResampleMethod.BILINEAR;
		}
		resample(sourceImage, finalImage, region, actualMethod, getProgress());
		return null;
	}

    /**
     * Create a new ResampleColormappedToRgbCommand that will resize an image to the specified
     * dimensions, use the specified method, and only process the contents of the
     * explicit region.
     * 
     * @param region
     *            The region to process.
     * @param targetSize
     *            The size of the resulting output image.
     * @param method
     *            The method to use for resampling.
     */
	public ResampleColormappedToRgbCommand(Rectangle region, Dimension targetSize, ResampleMethod method) {
		super();
		// region and targetSize are copied, so later changes by the caller have no effect.
		if (region == null)
			throw new IllegalArgumentException(messages[4]);
		this.region = new Rectangle(region);
		if (targetSize == null) {
			throw new IllegalArgumentException(messages[5]);
		}
		this.targetSize = new Dimension(targetSize);
		this.method = method;
		this.maxDimension = 0;
	}

    /**
     * Create a new ResampleColormappedToRgbCommand that will resize an image to the specified
     * dimensions, using the specified method, and will process the whole image.
     * 
     * @param targetSize
     *            The dimensions to resize to.
     * @param method
     *            The method to use for resampling.
     */
    public ResampleColormappedToRgbCommand(Dimension targetSize, ResampleMethod method) {
		this(new Rectangle(0, 0, 0, 0), targetSize, method);
	}
	
    /**
     * Create a new instance of the ResampleColormappedToRgbCommand that can be configured and
     * executed on an image.
     * 
     * @param method
     *            The method to use for resampling.
     */
    public ResampleColormappedToRgbCommand(ResampleMethod method) {
		this(new Rectangle(0, 0, 0, 0), new Dimension(0, 0), method);
	}

    public ResampleColormappedToRgbCommand(int maxDimension, ResampleMethod method) {
        this(method);
        // Negative values are rejected. 0 means no maximum and leaves targetSize as given.
        if (maxDimension < 0)
            throw new IllegalArgumentException(messages[7]);
        this.maxDimension = maxDimension;
    }
    
    /** create resize command that will use default resampling method and scale the image to fit within the maxDimension
     * @param maxDimension
     *            The largest dimension of the resulting image.
     */
    public ResampleColormappedToRgbCommand(int maxDimension) {
    	this(maxDimension, ResampleMethod.DEFAULT);
    }
    
    /**
     * Create a new ResampleColormappedToRgbCommand with no target size that will use
     * the default resampling method.
     */
    public ResampleColormappedToRgbCommand() {
    	this(0, ResampleMethod.DEFAULT);
    }


    private static final String [] messages;

	static {
		// Every index from 0 to 7 that is used with messages must stay within this array.
		String [] t = { "", "", "", "", "", "", "", "" };
		// the messages are stored masked with a five-character XOR key
		for (int index = 0; index < t.length; index++) {
			char[] acc = t[index].toCharArray();
			for (int i = 0; i < acc.length; i++) {
				int mod = i % 5;
				// The key for position i repeats every five characters. XOR applied twice restores
				// the text.
				int kk = (mod == 0 ? 52 : mod == 1 ? 60 : mod == 2 ? 56 : mod == 3 ? 91 : 88);
				acc[i] = (char)(acc[i] ^ kk);
			}
			t[index] = new String(acc).intern();
		}
		messages = t;
	}
}
