package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

/**
 * Information about an image.
 */
public class PdfImageResource extends PdfResource
{
	/**
     * Initializes PdfImageResource.
	 * @param info Information about the image.
	 * @param imageProvider Provides access to the image data.
	 */
    @AtalaInternal
	PdfImageResource(PdfImageInformation info, PdfCompressedImageStreamProvider imageProvider)
	{
		if (info == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		if (imageProvider == null)
		{
			throw new IllegalArgumentException(messages[0]);
		}
        setImageInfo(info);
        setImageProvider(imageProvider);
	}

    @Override
    protected void disposeManagedResources()
    {
        getImageProvider().dispose();
    }

	/**
	 * Gets a reference to the item providing image data.
	 */
    public final PdfCompressedImageStreamProvider getImageProvider()
    {
        return imageProvider;
    }
    private final void setImageProvider(PdfCompressedImageStreamProvider value)
    {
        imageProvider = value;
    }
    private PdfCompressedImageStreamProvider imageProvider;

	/**
	 * Gets information about the image.
	 */
    public final PdfImageInformation getImageInfo()
    {
        return imageInfo;
    }
    public final void setImageInfo(PdfImageInformation value)
    {
        imageInfo = value;
    }
    private PdfImageInformation imageInfo;

    /**
     * Gets or sets a reference to the MlPdf description of the image.
     */
    @AtalaInternal
    public final PdfImageHolder getImageHolder()
    {
        return imageHolder;
    }

    @AtalaInternal
    public final void setImageHolder(PdfImageHolder value)
    {
        imageHolder = value;
    }
    private PdfImageHolder imageHolder;

    private static final String[] messages;

    // Decodes the stored message strings.
    static {
        String[] encoded = {"", ""};
        String[] a = new String[encoded.length];
        for (int c = 0; c < encoded.length; c++) {
            char[] chars = encoded[c].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0 : key = '\016';
                        break;
                    case 1 : key = 'q';
                        break;
                    case 2 : key = '\r';
                        break;
                    case 3 : key = 'P';
                        break;
                    default : key = '~';
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            a[c] = new String(chars).intern();
        }
        messages = a;
    }

}
