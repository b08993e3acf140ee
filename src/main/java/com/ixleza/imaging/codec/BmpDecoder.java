package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Implements decoding the Windows Bitmap format.
 *
 */
public class BmpDecoder extends ImageDecoder {

    /** Constructs a BMP decoder. 
	 */

	public BmpDecoder() {
        ImagingProduct.checkLicense();
	}

	/** Returns true if the given stream appears to contain a BMP image.
      * @param stream The image stream.
      * @return true if the stream appears to contain a BMP file; otherwise, false.
      * @exception IOException The stream could not be read from.
      * @exception IllegalArgumentException The value of stream is null.
      * @see ImageInputStream
	 */
	@Override
    public boolean isValidFormat(ImageInputStream stream)
        throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(decoderStrings[2]);
        // get the stream position
        long fp = stream.getStreamPosition();
        try {
            byte[] buffer = new byte[2];
            stream.read(buffer);
            stream.seek(fp);
            if (buffer[0] != 'B')
                return false;
            if (buffer[1] != 'M')
                return false;
        } catch (IOException ioe) {
            throw ioe;
        }
        return true;
	}


	/** Returns information about a stream containing a BMP image.
      * @param stream The image stream.
      * @return An ImageInfo object containing information about the image.
      * @exception IOException The stream could not be read from.
      * @exception IllegalArgumentException The value of stream is null.
      * @exception CodecException The stream does not hold a valid BMP header.
      * @see ImageInputStream
      * @see ImageInfo
	 */
	@Override
    public ImageInfo getImageInfo(ImageInputStream stream)
        throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(decoderStrings[0]);
		com.ixleza.imaging.codec.bmp.BmpDecoder bmp = new com.ixleza.imaging.codec.bmp.BmpDecoder(stream);
        try {
            if (!bmp.getHeader().isValid()) {
                throw new CodecException(decoderStrings[1]);
            }
        } catch (IOException ioe) {
            throw ioe;
        }
        int width = bmp.getHeader().getWidth();
        int height = bmp.getHeader().getHeight();
        height = Math.abs(height);

        PixelFormat pf = bmp.getHeader().convertToPixelFormat();
        double hpdx = ((double)bmp.getHeader().getXResolution()) * 2.54;
        hpdx = hpdx / 100.0;
        double hpdy = ((double)bmp.getHeader().getYResolution()) * 2.54;
        hpdy = hpdy / 100.0;
        Dpi res = new Dpi (hpdx, hpdy, ResolutionUnit.DOTS_PER_INCH);
        return new ImageInfo(new Dimension(width, height), 
            bmp.getHeader().getBitDepth(), res, pf);
	}

	/** Decodes a BMP image from a stream.
      * @param stream The image stream.
      * @param progressHander A delegate for reporting progress. If no progress
      *   is required, this parameter can be left null.
      * @return An AtalaImage object representing the image.
      * @exception IOException The stream could not be read from.
      * @see AtalaImage
      * @see ImageInputStream
	 */
	@Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHander)
        throws IOException {
		com.ixleza.imaging.codec.bmp.BmpDecoder bmp = new com.ixleza.imaging.codec.bmp.BmpDecoder(stream);
        int width = bmp.getHeader().getWidth();
        int height = bmp.getHeader().getHeight();
        height = Math.abs(height); // seems BMPs can come as top-down or bottom-up
        AtalaImage image = new AtalaImage(width, height, bmp.getHeader().convertToPixelFormat());
        image.setResolution(dpiFromHeader(bmp.getHeader()));
        ScanlineReader lineReader = createLineReader(bmp);
        PixelAccessor acc = null;
        try {
            acc = image.getPixelMemory().acquirePixelAccessor();
            bmp.addScanlineReadListener(new ImageScanlineListener(image, acc,
                lineReader, progressHander));
            bmp.decodeImage();
        } finally {
            if (acc != null)
                acc.dispose();
        }
        if (PixelFormatUtilities.isColorMapped(image.getPixelFormat()))
            loadPalette(image, bmp.getHeader().getPaletteData());
        return image;
	}

	private final Dpi dpiFromHeader(com.ixleza.imaging.codec.bmp.BmpHeader h) {
        if (h.getXResolution() != 0 && h.getYResolution() != 0) {
            return new Dpi(this.toMeters(h.getXResolution()), 
                this.toMeters(h.getYResolution()),
                // BMP resolution is in pixel/meter - so convert it to 
                // AtalaImage's units - DPI.
                ResolutionUnit.DOTS_PER_INCH);
        }
		return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	}
    
    private final double toMeters(int pm) {
        double d = ((double)pm) * 2.54;
        d = d / 100.0;
        return d;
    }
    
    private final void loadPalette(AtalaImage image, byte[] paletteData) {
		// Now set up the palette
        int colors = Math.min(paletteData.length / 4, 
            image.getPalette().getColors());
        for (int i = 0; i < colors; i++) {
            byte b = paletteData[(i*4) + 0];
            byte g = paletteData[(i*4) + 1];
            byte r = paletteData[(i*4) + 2];
            byte a = paletteData[(i*4) + 3];
            Color c = new Color(a, r, g, b);
            image.getPalette().setEntry(i, c);
        }
    }
    
    private final ScanlineReader createLineReader(com.ixleza.imaging.codec.bmp.BmpDecoder bmp) {
        switch (bmp.getHeader().getBitDepth()) {
            case 16:
            return new Scanline16Reader();
            
            default:
            return new DefaultScanlineReader();
        }
    }
    private static final String[] decoderStrings;
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int previousStep = step;
            char[] chars = encoded.toCharArray();
            // XOR each character with a repeating five-value key
            for (int pos = 0; pos < chars.length; pos++) {
                char ch = chars[pos];
                switch (pos % 5) {
                    case 0:
                    ch ^= 15;
                    break;

                    case 1:
                    ch ^= 72;
                    break;

                    case 2:
                    ch ^= 57;
                    break;

                    case 3:
                    ch ^= 118;
                    break;

                    default:
                    ch ^= 13;
                    break;
                }
                chars[pos] = ch;
            }
            strings[index] = (new String(chars)).intern();
            if (previousStep == 1)
                break;
            if (previousStep == 0) {
                index = 2;
                encoded = "";
                step = 1;
            } else {
                index = 1;
                encoded = "";
                step = 0;
            }
        }
        decoderStrings = strings;
    }}
