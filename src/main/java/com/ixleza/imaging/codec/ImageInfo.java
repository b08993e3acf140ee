package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/** Represents information about an image obtained from an input stream.
  *
  */
public class ImageInfo {
    private Dimension size;
    
    private int colorDepth;
    
    private PixelFormat pixelFormat;
    
    private Dpi resolution;
    
    private int frameCount;

	/** Constructs an ImageInfo object.
	 * @param size Dimension representing the image size.
	 * @param colorDepth The number of bits per pixel in the image.
     * @param resolution Dpi representing the image resolution.
     * @param pixelFormat The pixel format of the image.
	 */
	public ImageInfo(Dimension size, int colorDepth, Dpi resolution, PixelFormat pixelFormat) {
		this(size, colorDepth, resolution, pixelFormat, 1);
	}

	/** Constructs an ImageInfo object.
	 * @param size Dimension representing the image size.
	 * @param colorDepth The number of bits per pixel in the image.
     * @param resolution Dpi representing the image resolution.
     * @param pixelFormat The pixel format of the image.
     * @param frameCount The number of frames in the image.
	 */
	public ImageInfo(Dimension size, int colorDepth, Dpi resolution, PixelFormat pixelFormat, int frameCount) {
        ImagingProduct.checkLicense();
        this.size = size;
        this.colorDepth = colorDepth;
        this.resolution = resolution;
        this.pixelFormat = pixelFormat;
        this.frameCount = frameCount;
	}

	/** Gets a Dimension representing the image size.
	 */
	public final Dimension getSize() {
		return size;
	}

    /** Gets a Dpi representing the image resolution.
     */
    public final Dpi getResolution() {
        return resolution;
    }

    /** Gets a PixelFormat value representing the pixel format of the image.
     */
    public final PixelFormat getPixelFormat() {
        return pixelFormat;
    }
    
    /** Gets the number of frames of the image.
     */
    public final int getFrameCount() {
        return frameCount;
    }

    /** Gets the number of bits per pixel of the image.
     */
    public final int getColorDepth() {
        return colorDepth;
    }
    
    /** Returns a string describing the information object.
	 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(infoStrings[2]);
        sb.append(pixelFormat.toString());
        sb.append(infoStrings[1]);
        sb.append(size.toString());
        sb.append(infoStrings[0]);
        sb.append(resolution.toString());
        sb.append(infoStrings[4]);
        sb.append(frameCount);
        sb.append(infoStrings[3]);
        return sb.toString();
    }
    private static final String[] infoStrings;
    static {
        String[] strings = new String[5];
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
                    ch ^= 126;
                    break;

                    case 1:
                    ch ^= 17;
                    break;

                    case 2:
                    ch ^= 24;
                    break;

                    case 3:
                    ch ^= 76;
                    break;

                    default:
                    ch ^= 7;
                    break;
                }
                chars[pos] = ch;
            }
            strings[index] = (new String(chars)).intern();
            if (previousStep == 3)
                break;
            switch (previousStep) {
                case 0:
                index = 2;
                encoded = "";
                step = 1;
                break;

                case 1:
                index = 3;
                encoded = "";
                step = 2;
                break;

                case 2:
                index = 4;
                encoded = "";
                step = 3;
                break;

                default:
                index = 1;
                encoded = "";
                step = 0;
                break;
            }
        }
        infoStrings = strings;
    }}
