package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.products.AtalaInternal;

/**
 * Information describing an image.
 */
public class PdfImageInformation
{
	/**
	 * The BitsPerComponent values that PDF images allow.
	 */
	private static int[] validBitDepths = new int[] {1, 2, 4, 8, 16};
	private static boolean isValidBitDepth(int bitDepth)
	{
		for (int i : validBitDepths)
		{
			if (i == bitDepth)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Initializes PdfImageInformation.
	 * @param width Width of the image in pixels.
	 * @param height Height of the image in pixels.
	 * @param channels Number of channels available in the original color space.
	 * @param bitsPerChannel Number of bits per channel.
	 * @param compression The compression scheme.
	 * @param colorSpace The color space of the image.
	 */
	public PdfImageInformation(int width, int height, int channels, int bitsPerChannel, PdfImageCompression compression, PdfImageColorSpaceInfo colorSpace)
	{
		if (width <= 0)
		{
			throw new IllegalArgumentException(messages[2]);
		}

		if (height <= 0)
		{
			throw new IllegalArgumentException(messages[0]);
		}

		if (channels <= 0)
		{
			throw new IllegalArgumentException(messages[3]);
		}

		if (!isValidBitDepth(bitsPerChannel))
		{
			throw new IllegalArgumentException(messages[4]);
		}

		if (colorSpace == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		setWidth(width);
		setHeight(height);
		setChannels(channels);
		setBitsPerChannel(bitsPerChannel);
		setCompression(compression);
		setColorSpace(colorSpace);
	}



    /**
     * Gets the width of the image in pixels.
     */
    public final int getWidth()
    {
        return width;
    }
    private final void setWidth(int value)
    {
        width = value;
    }
    private int width;

    /**
     * Gets the height of the image in pixels.
     */
    public final int getHeight()
    {
        return height;
    }
    private final void setHeight(int value)
    {
        height = value;
    }
    private int height;

    /**
     * Gets the number of channels (bands) in the original image.
     */
    public final int getChannels()
    {
        return channels;
    }
    private final void setChannels(int value)
    {
        channels = value;
    }
    private int channels;

    /**
     * Gets the number of bits with which to store each channel.
     * This will be 1, 2, 4, 8, or 16.
     */
    public final int getBitsPerChannel()
    {
        return bitsPerChannel;
    }

    /**
     * Sets the number of bits with which to store each channel.
     */
    public final void setBitsPerChannel(int value)
    {
        this.bitsPerChannel = value;
    }
    private int bitsPerChannel;

    /**
     * Gets the compression details for the image.
     */
    public final PdfImageCompression getCompression()
    {
        return compression;
    }
    /**
     * Sets the compression details for the image.
     */
    @AtalaInternal
    public final void setCompression(PdfImageCompression value)
    {
        compression = value;
    }
    private PdfImageCompression compression;

    /**
     * Gets information describing the image's color space.
     */
    public final PdfImageColorSpaceInfo getColorSpace()
    {
        return colorSpace;
    }
    private final void setColorSpace(PdfImageColorSpaceInfo value)
    {
        colorSpace = value;
    }
    private PdfImageColorSpaceInfo colorSpace;

    @AtalaInternal
    static PdfImageInformation fromDictionary(ImageDictionary imageDict, PdfImageColorSpaceInfo colorSpaceInfo)
    {
        PdfImageCompression compression = PdfImageCompression.forImage(imageDict);

        int numBits = resolveBitsPerComponent(imageDict);

        return new PdfImageInformation(imageDict.getWidth(), imageDict.getHeight(), colorSpaceInfo.getChannels(), numBits, compression, colorSpaceInfo);
    }

    private static int resolveBitsPerComponent(ImageDictionary imageDict)
    {
        // A BitsPerComponent of 0 means the entry is absent. JPX data may omit it and is then
        // taken as 8. Otherwise a plain device or CIE space name defaults to 8. Anything else
        // throws.
        if (imageDict.getBitsPerComponent() != 0)
        {
            return imageDict.getBitsPerComponent();
        }
        else if (PdfImageColorSpaceInfo.isJpxEncoded(imageDict.getFilter()))
        {
            return 8;
        }
        else if (imageDict.getColorSpaceArray() == null && imageDict.getColorSpace() != ColorSpaceType.NONE)
        {
            int i = bitsForColorSpace(imageDict.getColorSpace());
            if (i > 0)
            {
                return i;
            }
        }
        throw new PdfException(messages[5]);
    }

    /**
     * Returns -1 for any type with no default depth here.
     */
    private static int bitsForColorSpace(ColorSpaceType colorSpace)
    {
        switch (colorSpace)
        {
            case DEVICE_RGB:
            case DEVICE_CMYK:
            case DEVICE_GRAY:
            case CAL_RGB:
            case CAL_GRAY:
            case LAB:
                return 8;
			default:
				break;
        }
        return -1;
    }

    private static final String[] messages;

    // Decodes the stored message strings.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] a = new String[encoded.length];
        for (int c = 0; c < encoded.length; c++) {
            char[] chars = encoded[c].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0 : key = 's';
                        break;
                    case 1 : key = 'U';
                        break;
                    case 2 : key = '\b';
                        break;
                    case 3 : key = '\\';
                        break;
                    default : key = 'U';
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            a[c] = new String(chars).intern();
        }
        messages = a;
    }

}
