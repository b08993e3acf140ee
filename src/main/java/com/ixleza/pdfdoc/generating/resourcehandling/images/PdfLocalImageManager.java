/*
 * Builds and caches the ImageDictionary that represents a named global image resource. A lookup by
 * name finds the PdfImageResource; on the first request buildMLImage sets the color space, size,
 * bit depth and decode filter, then adds any codec parameters and an optional mask. The result is
 * stored on the resource's image holder, so later lookups of the same image reuse it instead of
 * rebuilding. Palette colors and color-space enums are converted along the way, and unsupported
 * input raises PdfException or IllegalArgumentException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceTracker;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.IntegerObject;
import com.ixleza.pdfdoc.midlevel.MLFilterType;
import com.ixleza.pdfdoc.midlevel.PdfStringUtils;

import java.util.List;

/**
 * Manages the link between MlPdf images and local resource handling.
 */
public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder>
{
	/**
	 * Initializes PdfLocalImageManager.
	 * @param resourceTracker The resource tracker passed to the base manager.
	 */
    public PdfLocalImageManager(ResourceTracker<PdfImageHolder> resourceTracker)
    {
        super(resourceTracker);
    }

    /**
     * Checks both arguments for null and then that the name exists in the images collection, in
     * that order, so a missing image is reported with its name appended to the message.
     */
    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources)
    {
        if (resourceName == null)
        {
            throw new IllegalArgumentException(messages[9]);
        }
        if (resources == null)
        {
            throw new IllegalArgumentException(messages[8]);
        }

        PdfImageResource image = resources.getImages().get(resourceName);

        if (image == null)
        {
            throw new PdfException(messages[7] + resourceName);
        }

        // Builds the dictionary only when the resource has no holder yet; every later call for the
        // same resource returns the same PdfImageHolder instance.
        if (image.getImageHolder() == null)
        {
        	ImageDictionary pdfImage = buildMLImage(resources, image);

        	image.setImageHolder(new PdfImageHolder(pdfImage));
        }
        return image.getImageHolder();
    }

    /**
     * Unlike the method above, this does not check its arguments, so a null resources argument
     * fails when getImages is called.
     */
    @Override
    protected boolean hasResource(String resourceName, GlobalResources resources)
    {
        return resources.getImages().contains(resourceName);
    }

    @Override
    protected String getPrefix()
    {
        return "Im";
    }

    /**
     * The steps run in order: color space, dimensions, bits per component, decode filter, codec
     * parameters, then the mask. The CCITT parameters therefore replace whatever color space array
     * applyColorSpace set.
     */
    private ImageDictionary buildMLImage(GlobalResources resources, PdfImageResource pdfImage)
    {
        ImageDictionary imageDict = new ImageDictionary();

        applyColorSpace(resources, imageDict, pdfImage.getImageInfo().getColorSpace());

        imageDict.setWidth(pdfImage.getImageInfo().getWidth());

        imageDict.setHeight(pdfImage.getImageInfo().getHeight());

        imageDict.setBitsPerComponent(pdfImage.getImageInfo().getBitsPerChannel());

        // A NONE codec adds no filter, which also keeps NONE from reaching toDecodeFilter, where
        // it would throw.
        if (pdfImage.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE)
        {
            imageDict.getFilter().add(toDecodeFilter(pdfImage.getImageInfo().getCompression().getCodec()));
        }

        applyCodecParams(imageDict, pdfImage);

        // The mask copies the image's width and height and always declares DEVICE_GRAY.
        if (pdfImage.getImageProvider().hasMask())
        {
        	ImageDictionary imageMask = new ImageDictionary();

            imageMask.setWidth(imageDict.getWidth());
            imageMask.setHeight(imageDict.getHeight());

            imageMask.setColorSpace(ColorSpaceType.DEVICE_GRAY);

            // A soft mask uses 8 bits per component and copies every filter already on the image,
            // so its data is expected in the same encoding as the image.
            if (pdfImage.getImageProvider().isSoftMask())
            {
                imageMask.setBitsPerComponent(8);
                imageMask.getFilter().addAll(imageDict.getFilter());
                imageDict.setSMask(imageMask);
            }
            else
            {
                // A hard mask is always 1 bit and CCITT fax encoded, whatever codec the image
                // itself uses.
                imageMask.setBitsPerComponent(1);
                imageMask.getFilter().add(MLFilterType.CCITT_FAX_DECODE);
                imageDict.setMask(imageMask);
            }

            // Mask parameters are applied after the filters are set, so a CCITT Group 4 image also
            // gives its mask the same decode parameters and palette.
            applyCodecParams(imageMask, pdfImage);
        }
        return imageDict;
    }

    /**
     * Only CCITT_GROUP_4 needs extra parameters; every other codec leaves the dictionary
     * unchanged.
     */
    private void applyCodecParams(ImageDictionary imageDict, PdfImageResource pdfImage)
    {
        if (pdfImage.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4)
        {
            addCcittDecodeParams(imageDict, pdfImage);
        }
    }

    private void addCcittDecodeParams(ImageDictionary imageDict, PdfImageResource pdfImage)
    {
    	// The parameters go into a one-element array holding a single DelayableObject.
    	PdfArray decodeParmsArray = new PdfArray();
    	DelayableObject decodeParms = new DelayableObject();

        decodeParmsArray.add(decodeParms);

        // K of -1 selects pure two-dimensional Group 4 coding in the CCITT fax filter. The next
        // entries carry the image width and height and a boolean flag.
        decodeParms.getExtraEntries().put("K", new IntegerObject(-1));
        decodeParms.getExtraEntries().put(messages[2], new IntegerObject(pdfImage.getImageInfo().getWidth()));
        decodeParms.getExtraEntries().put(messages[5], new IntegerObject(pdfImage.getImageInfo().getHeight()));
        decodeParms.getExtraEntries().put(messages[4], true);

        imageDict.getExtraEntries().put(messages[3], decodeParmsArray);

        // Sets an Indexed color space over DEVICE_RGB with a highest index of 1, which gives a
        // two-entry lookup table of six bytes, three per entry.
        PdfArray arr = new PdfArray();
        arr.add(ColorSpaceType.INDEXED);
        arr.add(ColorSpaceType.DEVICE_RGB);
        arr.add(1);
        PdfStringUtils mystring = new PdfStringUtils();
        mystring.setData(new byte[] {-1, -1, -1, 0, 0, 0});
        arr.add(mystring);
        imageDict.setColorSpaceArray(arr);
    }

    /**
     * Maps each supported codec to its PDF decode filter; any other value, including NONE, throws
     * IllegalArgumentException.
     */
    private MLFilterType toDecodeFilter(PdfImageCodec codec)
    {
        switch (codec)
        {
            case DCT:
                return MLFilterType.DCT_DECODE;
            case LZW:
                return MLFilterType.LZW_DECODE;
            case FLATE:
                return MLFilterType.FLATE_DECODE;
            case JBIG2:
                return MLFilterType.JBIG2_DECODE;
            case CCITT_GROUP_4:
                return MLFilterType.CCITT_FAX_DECODE;
            case JPX:
                return MLFilterType.JPX_DECODE;
            case RLE:
                return MLFilterType.RUN_LENGTH_DECODE;
            default:
                throw new IllegalArgumentException(messages[1]);
        }
    }

    private void applyColorSpace(GlobalResources resources, ImageDictionary imageDict, PdfImageColorSpaceInfo sourceImageColorSpace)
    {
        // A named color space must already exist among the global color spaces, or a PdfException
        // names the missing resource. When it exists, its held color space array is used as is.
        if (sourceImageColorSpace.getColorSpaceResourceName() != null)
        {
            if (!resources.getColorSpaces().contains(sourceImageColorSpace.getColorSpaceResourceName()))
            {
                throw new PdfException(messages[10] + sourceImageColorSpace.getColorSpaceResourceName());
            }
            else
            {
            	imageDict.setColorSpaceArray(resources.getColorSpaces().get(sourceImageColorSpace.getColorSpaceResourceName()).getColorSpaceHolder().getColorSpace());
            }
        }
        else
        {
	        ColorSpaceType imageSpace = toColorSpaceType(sourceImageColorSpace.getColorSpace());

	        // For a paletted image, builds an array of Indexed, the base space, the highest index
	        // and the lookup bytes.
	        if (imageSpace == ColorSpaceType.INDEXED)
	        {
	        	PdfArray arr = new PdfArray();
	            arr.add(ColorSpaceType.INDEXED);

	            // If no underlying palette color space is given, DEVICE_RGB is used as the base.
	            arr.add(sourceImageColorSpace.getUnderlyingPaletteColorSpace() != null ? sourceImageColorSpace.getUnderlyingPaletteColorSpace() : ColorSpaceType.DEVICE_RGB);
	            // The highest valid index is the palette size minus one; for example, a 256-color
	            // palette gives 255.
	            arr.add(sourceImageColorSpace.getPalette().size() - 1);

	            byte[] data = paletteToBytes(sourceImageColorSpace.getPalette());
	            PdfStringUtils mystring = new PdfStringUtils();
	            mystring.setData(data);
	            arr.add(mystring);
	            imageDict.setColorSpaceArray(arr);
	        }
	        else
	        {
	            imageDict.setColorSpace(imageSpace);
	        }
        }
    }

    /**
     * Packs the palette as three bytes per color in R, G, B order, so a 4-color palette yields 12
     * bytes.
     */
    private byte[] paletteToBytes(List<PdfColor> palette)
    {
        byte[] arr = new byte[3 * palette.size()];

        for (int i = 0; i < palette.size(); i++)
        {
        	// Only RGB colors are accepted; any other PdfColor type in the palette causes a
        	// PdfException.
        	PdfRgbColor rgb = ReflectionHelper.as(palette.get(i), PdfRgbColor.class);
            if (rgb == null)
            {
                throw new PdfException(messages[0]);
            }
            // Each component is multiplied by 255 and cast to a byte, so a component of 1 becomes
            // 255, which is stored as the signed byte -1.
            arr[3 * i + 0] = (byte)(rgb.getR() * 255);
            arr[3 * i + 1] = (byte)(rgb.getG() * 255);
            arr[3 * i + 2] = (byte)(rgb.getB() * 255);
        }

        return arr;
    }

    /**
     * Only four source color spaces are supported; any other value throws a PdfException with the
     * enum name appended to the message.
     */
    private ColorSpaceType toColorSpaceType(PdfImageColorSpace colorSpace)
    {
        switch (colorSpace)
        {
            case PALETTED:
                return ColorSpaceType.INDEXED;

            case RGB:
                return ColorSpaceType.DEVICE_RGB;

            case GRAY:
                return ColorSpaceType.DEVICE_GRAY;

            case CMYK:
                return ColorSpaceType.DEVICE_CMYK;

            default:
                throw new PdfException(messages[6] + colorSpace.toString());
        }
    }

    /**
     * Holds the error texts and dictionary key names that the methods above use by index.
     */
    private static final String[] messages;

    // Decodes the stored message strings.
    static
    {
        String[] encoded = {"", "", "nf,&0Cz", "il#<9HY!!0^", "oe!06dzq", "\177f7 ", "", "", "", "", ""};
        String[] a = new String[encoded.length];
        // Each character is XORed with one of five key characters, chosen by its position modulo
        // 5, and each resulting string is interned.
        for (int c = 0; c < encoded.length; c++)
        {
            char[] chars = encoded[c].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = '-';
                        break;
                    case 1:
                        key = '\t';
                        break;
                    case 2:
                        key = '@';
                        break;
                    case 3:
                        key = 'S';
                        break;
                    default:
                        key = ']';
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            a[c] = new String(chars).intern();
        }
        messages = a;
    }

}
