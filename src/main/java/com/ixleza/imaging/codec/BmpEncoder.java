package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/** Implements encoding to the Windows Bitmap format.
 *
 */
public class BmpEncoder extends ImageEncoder {
    
	/** Constructs a BMP encoder.
	 */
	public BmpEncoder() {
        // Both constructors check the license, so every encoder instance does.
        ImagingProduct.checkLicense();
	}
	

	/** Constructs a BMP encoder using the specified compression.
	 * @param compression A BmpCompression value.
	 */
	public BmpEncoder(BmpCompression compression) {
        ImagingProduct.checkLicense();
		this.compression = compression;
	}

	/**
	 * Field initializers run before the constructor body, so the one-argument constructor's value
	 * replaces NONE.
	 */
	private BmpCompression compression = BmpCompression.NONE;
	
	/** Gets or sets the compression to be used for encoding.
	 * @see BmpCompression
	 */
	public final BmpCompression getCompression() {
		return this.compression;
	}
	
    public final void setCompression(BmpCompression value) {
		this.compression = value;
	}
	
	/** Gets the set of pixel formats that this encoder can handle.
	 * @return An array of PixelFormat values, 
	 * each element representing a pixel format known to be supported by this encoder.
	 */
	@Override
    public PixelFormat[] getSupportedPixelFormats() {
	    return supportedPixelFormats;
	}
    
    /**
     * Gray-with-alpha and CMYK are absent because save converts them first; any other format
     * missing here is rejected.
     */
    static PixelFormat[] supportedPixelFormats = new PixelFormat[] {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR }; 
		
	/** Saves an image to a stream.
      * @param stream The image stream.
      * @param image An AtalaImage representing the image to save.
      * @param progressHander A delegate for reporting progress. If no progress
      *   is required, this parameter can be left null.
      * @return The number of bytes written to the stream.
      * @exception IOException The stream could not be written to.
      * @exception IllegalArgumentException stream is null.
      * @exception IncompatiblePixelFormatException The input image contains a pixel
      *     format not supported by the encoder.
      * @see AtalaImage
      * @see ImageOutputStream
	 */
	@Override
    public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progressHander)
	    throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(encoderStrings[1]);
		// src keeps the caller's image, so the finally block can dispose only a converted copy and
		// never the caller's image.
		AtalaImage src = image;
        try {
    		// Gray-with-alpha is saved as 8bpp gray without its alpha; CMYK is saved as 24bpp BGR.
    		if (image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA) {
	    		image = src.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
		    } else if (image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK) {
		    	image = src.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
			}
            if (!isPixelFormatSupported(image.getPixelFormat()))
                throw new IncompatiblePixelFormatException(encoderStrings[0]);
			// The byte count is measured from the current position, not from the start of the
			// stream.
			long start = stream.getStreamPosition();
			com.ixleza.imaging.codec.bmp.BmpHeader header = new com.ixleza.imaging.codec.bmp.BmpHeader(image);
			com.ixleza.imaging.codec.bmp.BmpEncoder bmp = null;
			if (header.getCompressionCode() == 0) {
				bmp = new com.ixleza.imaging.codec.bmp.BmpEncoder(
					header, image.getColorProfile(), image.getPixelFormat(), 
                    image.getResolution(), 
					image.getHeight(), image.getWidth(), header.getGamma());
			} else {
				bmp = new com.ixleza.imaging.codec.bmp.BmpEncoder(
					header, image.getColorProfile(), image.getPixelFormat(), 
					image.getResolution(), 
					image.getHeight(), image.getWidth(), header.getGamma(),
					header.getCompressionCode());
			}
            // The accessor is released even when encoding throws.
            PixelAccessor acc = null;
            try {
                acc = image.getPixelMemory().acquirePixelAccessor();
                // Rows reach the BMP writer through this listener as it asks for them.
                bmp.addReadScanlineListener(
                    new EncodeScanlineListener(image, acc, progressHander) );
                bmp.encodeImage(stream);
            } finally {
                if (acc != null)
                    acc.dispose();
            }
            // The count is truncated to int, so it is exact only for output under 2^31 bytes.
            return (int)(stream.getStreamPosition() - start);
        } finally {
            if (src != image)
                image.dispose();
        }
	}
    
    private static void arrayCopy(byte[] src, byte[] dst) {
        // Copies the shorter length. Extra destination bytes keep their values, and extra source
        // bytes are ignored.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

	/** Not for general use - used internally.
	 */
	static void copyBytes(byte[] src, byte[] dst) {
		BmpEncoder.arrayCopy(src, dst);
	}
    private static final String[] encoderStrings;
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int step = -1;
        // The loop runs exactly twice: the first pass fills slot 0, then step becomes 0 and the
        // second pass fills slot 1 and breaks.
        while (true) {
            int previousStep = step;
            char[] chars = encoded.toCharArray();
            // XOR each character with a repeating five-value key
            for (int pos = 0; pos < chars.length; pos++) {
                char ch = chars[pos];
                // The XOR key depends on position, so decoding must start at index 0 of each
                // string.
                switch (pos % 5) {
                    case 0:
                    ch ^= 13;
                    break;

                    case 1:
                    ch ^= 115;
                    break;

                    case 2:
                    ch ^= 19;
                    break;

                    case 3:
                    ch ^= 84;
                    break;

                    default:
                    ch ^= 23;
                    break;
                }
                chars[pos] = ch;
            }
            strings[index] = (new String(chars)).intern();
            if (previousStep == 0)
                break;
            index = 1;
            encoded = "";
            step = 0;
        }
        encoderStrings = strings;
    }}
