/*
 * Runs an image operation through a fixed pipeline. apply first checks the source image and the
 * subclass's properties. It then converts the pixel format if needed and may crop to a region of
 * interest. Next it allocates a destination and hands the work to performActualCommand. Finally it
 * merges region output back, disposes temporary images and fills an ImageResults. Subclasses
 * supply the supported formats, the property checks and the operation itself, and may override the
 * format, allocation and in-place hooks.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ImageCommand
{
    /**
     * The license is checked before anything else. The apply-to-any-format flag starts off, so an
     * unsupported format is rejected until a caller enables it.
     */
    public ImageCommand()
    {
    	ImagingProduct.checkLicense();
    
        applyToAnyPixelFormat = false;
    }
    
    private ProgressEventHandler  progress;
    public ProgressEventHandler getProgress() { return progress; }
    public void setProgress(ProgressEventHandler progress) { this.progress = progress; }
    
    /**
     * With the default false, apply allocates a separate destination through constructFinalImage.
     * Returning true skips that allocation, passes null as finalImage, and makes the result the
     * source or its converted copy.
     */
    public boolean getInPlaceProcessing()
    {
        return false;
    }
    
    /**
     * A subclass returning false makes setApplyToAnyPixelFormat(true) throw.
     */
    public boolean getCanApplyToAnyPixelFormat()
    {
        return true;
    }
    
	public abstract PixelFormat[] getSupportedPixelFormats();
	
    private boolean applyToAnyPixelFormat;
    public boolean getApplyToAnyPixelFormat()
    {
        return applyToAnyPixelFormat;
    }
    
    /**
     * Only enabling is guarded; setting false is always accepted.
     */
    public void setApplyToAnyPixelFormat(boolean value)
    {
        if (!getCanApplyToAnyPixelFormat() && value)
        {
            throw new java.lang.IllegalArgumentException();
        }
        applyToAnyPixelFormat = value;
    }
    
    
    /**
     * Uses List.indexOf, which compares with equals. A null format matches only a null entry in
     * the supported list.
     */
    public boolean isPixelFormatSupported(PixelFormat pf)
    {
        java.util.List<PixelFormat> v = Arrays.asList(getSupportedPixelFormats());
        return (v.indexOf(pf) >= 0);
    }
    
	/**
	 * The default keeps the current format, so a supported source format is processed without
	 * conversion.
	 */
	protected PixelFormat selectPreferredPixelFormat(AtalaImage im, PixelFormat currentFormat, PixelFormat[] supportedFormats)
    {
        return currentFormat;
    }
    
	/**
	 * Used only when the preferred format is unsupported. The default takes the first entry, so
	 * the supported list must not be empty.
	 */
	protected PixelFormat selectBestAlternatePixelFormat(AtalaImage im, PixelFormat currentFormat, PixelFormat[] supportedFormats)
    {
        return supportedFormats[0];
    }
	
    /**
     * The converted copy keeps the source image's color profile.
     */
    protected AtalaImage getChangedPixelFormat(AtalaImage im, PixelFormat pf)
    {
        return im.getChangedPixelFormat(pf, im.getColorProfile());
    }
    
    /**
     * Results start with no image and record the in-place flag; apply sets the image at the end.
     */
    protected ImageResults constructImageResults() 
    {
    	return new ImageResults(null, getInPlaceProcessing());
    }
    
    /**
     * A blank image matching the width, height and format of the working source, which may be a
     * converted or cropped copy.
     */
    protected AtalaImage constructFinalImage(AtalaImage sourceImage) 
    {
    	return new AtalaImage(sourceImage.getWidth(),
    			sourceImage.getHeight(),
    			sourceImage.getPixelFormat());
    }
    
	/**
	 * Returning null keeps finalImage. Returning another image makes apply use it instead and
	 * dispose the preallocated one.
	 */
	protected abstract AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage finalImage, Rectangle sourceOrDestRoi, AtomicReference<ImageResults> results); 
    
	protected abstract void verifyProperties(AtalaImage sourceImage);
    
    /**
     * Runs before any property check or conversion, so a disposed image fails early.
     */
    protected final void verifyImage(AtalaImage sourceImage)
    {
        if (sourceImage == null) throw new IllegalArgumentException(messages[6]);
        if (sourceImage.getPixelMemory() == null || sourceImage.getPixelMemory().getIsDisposed())
            throw new IllegalArgumentException(messages[7]);
    }
    
	/**
	 * Returns null when the source is used as it is; otherwise it returns a new converted image
	 * that apply must dispose. For example, a supported preferred format equal to the source's
	 * gives null. An unsupported one, with the flag on, is replaced by the alternate format and
	 * converted.
	 */
	protected AtalaImage constructChangedSourceImage(AtalaImage sourceImage) 
	{
		AtalaImage changedSourceImage = null;
    	

        PixelFormat destPixelFormat = selectPreferredPixelFormat(
                sourceImage, sourceImage.getPixelFormat(), getSupportedPixelFormats());
        
        if (!isPixelFormatSupported(destPixelFormat))
        {
            // Without the apply-to-any flag, an unsupported format is an error rather than a
            // reason to convert.
            if (!getApplyToAnyPixelFormat())
                throw new IncompatiblePixelFormatException(getClass().getName() + messages[1] + destPixelFormat.toString() + messages[5] );
            
            PixelFormat trialPixelFormat = selectBestAlternatePixelFormat(
                sourceImage, destPixelFormat, getSupportedPixelFormats());
            // The alternate is checked again because an override may return any format.
            if(isPixelFormatSupported(trialPixelFormat) == false)
            {
                throw new IncompatiblePixelFormatException(messages[4] + destPixelFormat.toString() + messages[3]);
            }
            else
                destPixelFormat = trialPixelFormat;
            changedSourceImage = getChangedPixelFormat(sourceImage, destPixelFormat);
            if(changedSourceImage == null)
                throw new NullPointerException(messages[0]);
        }
        else if(destPixelFormat != sourceImage.getPixelFormat())
        {
            // Reached when an override prefers a supported format that differs from the source's.
            changedSourceImage = getChangedPixelFormat(sourceImage, destPixelFormat);
            if(changedSourceImage == null)
                throw new NullPointerException(messages[2]);
        }
         
        return changedSourceImage;
	}
    
    public ImageResults apply(AtalaImage sourceImage) 
    { 
        AtomicReference<ImageResults> results = 
            new AtomicReference<ImageResults>(constructImageResults());
        verifyImage(sourceImage);
        verifyProperties(sourceImage);
        
        AtalaImage changedSourceImage = constructChangedSourceImage(sourceImage);
        
		AtalaImage finalImage = null;
		// By default the rectangle covers the whole image from the origin. A region command with a
		// region replaces it with that region's bounds.
		Rectangle sourceOrDestRoi = new Rectangle(new Point(0, 0), sourceImage.getSize());
		boolean cropToRegion = false;
		boolean regionOverlaid = false;
        
        AtalaImage croppedImage = null;
        // Every later step reads the converted copy when one exists.
        AtalaImage realSourceImage = changedSourceImage != null ? changedSourceImage : sourceImage;
        

		ImageRegionCommand regionCmd = null;
		if (this instanceof ImageRegionCommand)
			regionCmd = (ImageRegionCommand)this;
	
		boolean result = false;
		if (regionCmd != null)
		{
			if (regionCmd.getRegionOfInterest() != null)
			{
		        // Marks that a region is set; it later gates merging the output back.
		        result = true;

		        sourceOrDestRoi = regionCmd.getRegionOfInterest().getRegion().getBounds();
		
		        // Non-rectangular or smoothed regions are processed on a cropped copy
		        cropToRegion = isNonRectangular(regionCmd.getRegionOfInterest())
		                || regionCmd.getRegionOfInterest().getSmoothingLevel() > 0.0;
			}
		}
		
        // Cropping yields an image the size of the bounds. For bounds (10,20,50,40), the 50x40
        // crop is processed with rectangle (0,0,50,40), set below.
        if (cropToRegion)
        {
            CropCommand crop = new CropCommand(sourceOrDestRoi);
            croppedImage = crop.apply(realSourceImage).getImage();
            realSourceImage = croppedImage;
        }
        
        // In-place commands write into the working source, so no destination is allocated.
        if(!getInPlaceProcessing())
        {    
            finalImage = constructFinalImage(realSourceImage);
        }

        try
		{
            try
            {
                // Pixel memory of the working source and, when present, the destination is locked
                // before the command runs.
                realSourceImage.getPixelMemory().lock();
                if (finalImage != null)
                	finalImage.getPixelMemory().lock();
            
                Rectangle finalRectangle = sourceOrDestRoi;

                if (realSourceImage == croppedImage)
                    finalRectangle = new Rectangle(new Point(0, 0), realSourceImage.getSize());


                AtalaImage resultImage = performActualCommand(
                    realSourceImage, finalImage, 
                    finalRectangle, results);

                if (resultImage != null)
                {
                    // A replacement result makes the preallocated destination unused, so it is
                    // disposed here.
                    if (finalImage != null && finalImage != resultImage)
                    {
                        finalImage.dispose(); 
                    }    
                    finalImage = resultImage;
                }

                if (regionCmd != null && result)
                {
                    // Output goes into the caller's image, or into the converted copy when
                    // processing in place, because that copy becomes the result.
                    AtalaImage dest = sourceImage;
                
                    if (changedSourceImage != null && getInPlaceProcessing())
                        dest = changedSourceImage;

                    // Merge the processed region back into the destination image
                    if (cropToRegion
                        || (finalImage != null && finalImage.getSize() != dest.getSize()
                            && finalImage.getHeight() == sourceOrDestRoi.getHeight()
                            && finalImage.getWidth() == sourceOrDestRoi.getWidth())
                        || (finalImage != null && finalImage != dest))
                    {
                        // Set so that the result reports the source image rather than finalImage.
                        regionOverlaid = true;

                        AtalaImage src2 = finalImage;

                        boolean fDispose = false;

                        // In-place commands leave finalImage null, so the processed working source
                        // is overlaid instead.
                        if (src2 == null)
                            src2 = realSourceImage;

                        // The overlay needs matching formats; a temporary conversion is disposed
                        // after use.
                        if (src2.getPixelFormat() != dest.getPixelFormat())
                        {
                            src2 = src2.getChangedPixelFormat(dest.getPixelFormat());
                            
                            fDispose = true;
                        }
                        // Processed pixels are placed at the region's top-left corner in the
                        // destination.
                        regionCmd.getRegionOfInterest()
                        	.overlayRegion(dest, src2, new Point((int)sourceOrDestRoi.getX(), 
                        			(int)sourceOrDestRoi.getY()));

                        if (fDispose)
                        {
                            src2.dispose();
                        }
                    }
                }
            }
            catch (RuntimeException e)
            {
                // On failure the destination is disposed and the exception is rethrown unchanged.
                if (finalImage != null)
                    finalImage.dispose();
                throw e;
            }
        }
        finally
        {
            // The converted copy is kept only for in-place commands, where it becomes the result.
            // A cropped copy is always temporary.
            if (changedSourceImage != null && !getInPlaceProcessing())
            {
                changedSourceImage.dispose();
                changedSourceImage = null;
            }

            if (croppedImage != null)
            {
                croppedImage.dispose(); 
            }
        }


        // In-place commands report the converted copy or the source. Otherwise the source is
        // reported after an overlay, and finalImage in any other case. A new result image takes
        // the source's resolution.
        if (getInPlaceProcessing())
        {
            if (changedSourceImage != null)
            {
                ImageResults hp = results.get();
                hp.setIsImageSourceImage(false);
                hp.setImage(changedSourceImage);
                results.get().getImage().setResolution(sourceImage.getResolution());
            }
            else
            {
                ImageResults hp = results.get();
                hp.setIsImageSourceImage(true);
                hp.setImage(sourceImage);
            }
        }
        else
        {
            if (regionOverlaid)
            {
                ImageResults hp = results.get();
                hp.setIsImageSourceImage(true);
                hp.setImage(sourceImage);
            }
            else
            {
                ImageResults hp = results.get();
                hp.setIsImageSourceImage(false);
                hp.setImage(finalImage);
                results.get().getImage().setResolution(sourceImage.getResolution());
            }
        }
        return results.get();
	}

	/**
	 * True only for a non-null region shape that is not a java.awt.Rectangle, such as an ellipse.
	 * A null region or shape counts as rectangular.
	 */
	private boolean isNonRectangular(RegionOfInterest roi) 
	{

        if (roi == null)
            return false;
        Shape shape = roi.getRegion();
        if (shape == null)
            return false;
        if (shape instanceof Rectangle)
            return false;
        else
            return true;
	}
    /**
     * Exception texts looked up by index, built once when the class loads.
     */
    private static final String [] messages;
    static { 
    	String[] encoded = new String[] 
   		{ "", "", "", "", "", "", "", "" };
        // Decode the message table
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                // The key for each character cycles through five values by its position modulo 5;
                // each finished string is interned.
                switch (j % 5)
                {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            encoded[i] = new String(chars).intern();
        }
        messages =  encoded ; 
    }
}
