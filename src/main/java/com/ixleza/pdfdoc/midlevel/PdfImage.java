package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.ImageDataStream;
import com.ixleza.imaging.codec.pdf.PdfCompressionType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a single bitmap image element in a PDF file. Includes the ability
 * to filter the image data using various encodings to reduce the size of the
 * data. PdfImages may represent smasks (soft masks), stencil masks and regular
 * images.
 */
@AtalaInternal
public class PdfImage extends MLImage {
    private int width;
    private int height;
    private ColorSpaceType colorSpace;
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private MLImage mask = null;
    private boolean interpolate = false;
    private PdfArray alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String identifier = null;
    private DelayableObject opi = null;
    private MLImage metadata = null;
    private DelayableObject oc = null;
    private IndexedColorSpaceObject palette = null;
    private AtalaImage image = null;
    private BitmapCompressionType filter = BitmapCompressionType.NONE;
    private int jpegQuality = 80;

    static private boolean jpxSupported = false;
    static private boolean jbig2Supported = false;

    private IccProfileObject iccProfile = null;

    private double jpeg2000CompressionFactor;

    private boolean useLossyJb2Compression = false;

    private ObjectCodecFactory codecFactory = new ObjectCodecFactory(this);

    /**
     * Construct a PDF image from a bitmap.
     *
     * @param image
     *            image data
     */
    public PdfImage(AtalaImage image) {
        this(image, BitmapCompressionType.NONE);
    }

    /**
     * Construct a PDF image directly from a bitmap and compression type. This
     * data will not be immediately compressed; the compression is applied when
     * the stream contents are written to a file.
     *
     * @param image
     *            image data
     * @param compression
     *            desired compression mode
     */
    public PdfImage(AtalaImage image, BitmapCompressionType compression) {
        if (image == null)
            throw new IllegalArgumentException(messages[3]);
        if (!isSupported(image, compression)) {
            throw new IllegalArgumentException(messages[2]);
        }
        width = image.getWidth();
        height = image.getHeight();
        this.bitsPerComponent = bitsPerComponentFor(image.getPixelFormat());
        this.colorSpace = colorSpaceFor(image.getPixelFormat());

        if (colorSpace == ColorSpaceType.INDEXED
                && compression == BitmapCompressionType.JBIG2) {
            // JBIG2 data is written with a gray colorspace
            colorSpace = ColorSpaceType.DEVICE_GRAY;
        } else if (colorSpace == ColorSpaceType.INDEXED) {
            initPaletteFromImage(image);
        } else if (image.getColorProfile() != null
                && !PixelFormatUtilities.isGray(image.getPixelFormat())) {
            iccProfile = new IccProfileObject(this, image.getColorProfile(),
                    colorSpace, image.getColorDepth() / 8);
        }
        this.image = image;
        this.filter = compression;
        normalizeFilter();
    }

    /**
     * Construct a PDF image from a bitmap and an encoder compression type;
     * AUTO takes the best compression for the pixel format.
     *
     * @param image
     *            image data
     * @param compression
     *            desired compression mode
     */
    public PdfImage(AtalaImage image, PdfCompressionType compression) {
        this(image, compression == PdfCompressionType.AUTO ? getBestCompression(image)
                : BitmapCompressionType.valueOf(compression.name()));
    }

    /**
     * Constructs a PDF image from a Java image input stream.
     *
     * @param input
     *            input data stream
     * @param offset
     *            offset into the stream were data begins
     * @param length
     *            length of image data
     * @param width
     *            width of image in pixels
     * @param height
     *            height of image in pixels
     * @param bitsPerComponent
     *            bits per pixel / component
     * @param colorspace
     *            colorspace type
     * @param filter
     *            filtering / compression scheme
     */
    public PdfImage(ImageInputStream input, long offset, long length,
            int width, int height, int bitsPerComponent,
            ColorSpaceType colorspace, BitmapCompressionType filter) {
        super(input, offset, (int) length);
        if (colorspace == ColorSpaceType.INDEXED) {
            throw new PdfException(messages[5]);
        }

        if (!isSupportedDepth(colorspace, bitsPerComponent, filter)) {
            throw new PdfException(messages[6]);
        }

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorspace;
        this.filter = filter;
        normalizeFilter();
    }

    /**
     * Constructs a PDF image from a java stream with indexed-palette image data.
     * 
     * @param stream
     *            stream to read from
     * @param offset
     *            offset into stream where data begins
     * @param length
     *            length of data
     * @param width
     *            pixel width of the image
     * @param height
     *            pixel height of the image
     * @param bitsPerComponent
     *            bit depth
     * @param palette
     *            palette source data
     * @param filter
     *            compression mode
     */
    public PdfImage(ImageInputStream stream, long offset, long length,
            int width, int height, int bitsPerComponent, Palette palette,
            BitmapCompressionType filter) {
        super(stream, offset, (int) length);
        colorSpace = ColorSpaceType.INDEXED;
        if (!isSupportedDepth(colorSpace, bitsPerComponent, filter)) {
            throw new PdfException(messages[1]);
        }
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.filter = filter;
        normalizeFilter();
        initPalette(palette);
    }

    public final AtalaImage getImage() {
        return image;
    }

    public final BitmapCompressionType getCompression() {
        return filter;
    }

    /**
     * Release and take ownership of the image contained in the receiver.
     *
     * @return image or null if image already released
     */
    public AtalaImage releaseImage() {
        if (image == null)
            return null;
        AtalaImage retval = image;
        image = null;
        return retval;
    }

    private void normalizeFilter() {
        if (filter == BitmapCompressionType.JBIG2 && !jbig2Supported)
            filter = BitmapCompressionType.CCITT_GROUP_4;
        else if (filter == BitmapCompressionType.JPX && !jpxSupported)
            filter = BitmapCompressionType.DCT;
    }

    private static int bitsPerComponentFor(PixelFormat px) {
        switch (px) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_4BPP_INDEXED:
            return 4;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
            return 8;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        default:
            throw new IllegalArgumentException(messages[7]);
        }
    }

    private static ColorSpaceType colorSpaceFor(PixelFormat px) {
        switch (px) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return ColorSpaceType.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorSpaceType.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorSpaceType.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorSpaceType.DEVICE_CMYK;
        default:
            throw new IllegalArgumentException(messages[4]);
        }
    }

    private void initPaletteFromImage(AtalaImage image) {
        palette = new IndexedColorSpaceObject(this, image.getPalette());
        if (image.getColorProfile() != null)
            palette
                    .setIccProfile(new IccProfileObject(this, image
                            .getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
    }

    private void initPalette(Palette palette) {
        this.palette = new IndexedColorSpaceObject(this, palette);
    }

    protected boolean writeCustomProperty(String name, Object value,
            PdfPropertyDescriptor encoder, HashMap<String, PdfPropertyHandler> idToObjectMap,
            XrefEntry fout, PdfDocumentWriter ctx) throws IOException {
        if (name.equals(messages[12])
                && ((palette != null) || (iccProfile != null))) {
            // a palette or ICC profile is written as a referenced colorspace object
            NumberUtil.writeName(messages[13], fout, ctx);
            if (palette != null) {
                // temporarily attach the image's ICC profile to the palette
                // if the palette has none of its own
                IccProfileObject prof = palette.getIccProfile();
                palette.setIccProfile(prof != null ? prof : iccProfile);
                NumberUtil.writeReferencedObject(palette, fout, ctx);
                palette.setIccProfile(prof);
            } else
                NumberUtil.writeReferencedObject(iccProfile, fout, ctx);
            return true;
        }
        // otherwise, let the superclass write the property with flag 2 cleared
        PdfPropertyDescriptor ienc = new PdfPropertyDescriptor(encoder);
        ienc.setFlags(ienc.getFlags() & ~2);
        try {
            return super.writeProperty(name, value, ienc, idToObjectMap, fout,
                    ctx);
        } finally {
            ienc.setFlags(ienc.getFlags() | 2);
        }
    }

    @Override
    public void toStream(XrefEntry fout, PdfDocumentWriter ctx) {
        ColorSpaceType cs = (colorSpace == ColorSpaceType.INDEXED) ? ColorSpaceType.DEVICE_RGB
                : colorSpace;
        // validate the color spaces now used
        if (ctx.areColorSettingsAcceptable(cs)) {
            applyFilter();
            super.toStream(fout, ctx);
        } else
            throw new PdfException(messages[9] + colorSpace.nameString()
                    + messages[8] + ctx.getGlobalColorspace().nameString()
                    + messages[10]);
    }

    private void applyFilter() {
        switch (filter) {
        case NONE:
            break;
        case FLATE:
            addFlateDecode();
            break;
        case CCITT_GROUP_4:
            addCcittDecode();
            break;
        case DCT:
            addDctDecode();
            break;
        case LZW:
            getFilter().add(MLFilterType.LZW_DECODE);
            break;
        case RUN_LENGTH:
            getFilter().add(MLFilterType.RUN_LENGTH_DECODE);
            break;
        default:
            throw new IllegalArgumentException(messages[0] + filter);
        }
    }

    private void addDctDecode() {
        getFilter().add(MLFilterType.DCT_DECODE);
    }

    private void addFlateDecode() {
        getFilter().add(MLFilterType.FLATE_DECODE);
    }

    private void addCcittDecode() {
        PdfArray v = ensureDecodeParms();
        if (v == null)
            throw new NullPointerException(messages[14]);
        DelayableObject dict = new DelayableObject();
        if (dict.getExtraEntries() == null)
            throw new NullPointerException(messages[16]);
        v.add(dict);
        // -1 selects Group 4 encoding
        dict.getExtraEntries().put("K", new IntegerObject(-1));
        // add a width
        dict.getExtraEntries().put(messages[19], new IntegerObject(width));
        // add in the rows
        dict.getExtraEntries().put(messages[15], new IntegerObject(height));
        if (image != null) {
            PixelFormat pf = image.getPixelFormat();
            if (pf == PixelFormat.PIXEL_1BPP_INDEXED) {
                if (image.getPalette() == null) {
                    image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
                }
                // check whether palette entry 1 is black
                Color first = image.getPalette().getEntry(1);
                if (first.getR() == 0 && first.getG() == 0 && first.getB() == 0) {
                    dict.getExtraEntries().put(messages[18], true);
                } else {
                    // create a swapped palette
                    Palette swapped = new Palette(2);
                    swapped.setEntry(0, image.getPalette().getEntry(1));
                    swapped.setEntry(1, image.getPalette().getEntry(0));
                    initPalette(swapped);
                }
            } else {
                throw new IllegalArgumentException(messages[17]);
            }
            // without a profile, fall back to sRGB
            if (image.getColorProfile() == null) {
                image.setColorProfile(ColorProfile.fromSrgb());
            }
            if (image.getColorProfile() != null) {
                if (palette != null) {
                    palette.setIccProfile(new IccProfileObject(this, image
                            .getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
                }
            }
        }
        getFilter().add(MLFilterType.CCITT_FAX_DECODE);
    }

    private PdfArray ensureDecodeParms() {
        PdfArray v = getDecodeParms();
        if (v == null) {
            v = new PdfArray();
            setDecodeParms(v);
        }
        v.clear();
        return v;
    }

    @Override
    protected void writeStream(XrefEntry fout, PdfDocumentWriter ctx)
            throws IOException {
        if (getStream() != null) {
            super.writeStream(fout, ctx);
            return;
        }
        ImageDataStream output = null;
        try {
            output = new ImageDataStream(image);
            long length = writeStreamContents(output, fout, ctx,
                    getFilter(), getDecodeParms(), getCodecFactory(), false);
            if (!getFilter().isEmpty())
                getLength().setIValue((int) length);
        } finally {
            output.close();
        }
    }

    protected ObjectCodecFactory getCodecFactory() {
        return codecFactory;
    }

    private static BitmapCompressionType[] bilevelFilters = { BitmapCompressionType.CCITT_GROUP_4,
            BitmapCompressionType.RUN_LENGTH, BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.JBIG2 };
    private static BitmapCompressionType[] fallbackFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.RUN_LENGTH,
            BitmapCompressionType.DCT, BitmapCompressionType.JPX };
    private static BitmapCompressionType[] eightBitFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.DCT,
            BitmapCompressionType.JPX };
    private static BitmapCompressionType[] sixteenBitFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.JPX };
    private static BitmapCompressionType[] truecolorFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.DCT,
            BitmapCompressionType.RUN_LENGTH, BitmapCompressionType.JPX };
    private static BitmapCompressionType[] rgbFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.RUN_LENGTH };
    private static BitmapCompressionType[] cmykFilters = {BitmapCompressionType.LZW,
            BitmapCompressionType.FLATE, BitmapCompressionType.RUN_LENGTH };
    private static BitmapCompressionType[] jpxOnlyFilters = {BitmapCompressionType.JPX };

    private static BitmapCompressionType[] filtersFor(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return bilevelFilters;
        case PIXEL_16BPP_GRAYSCALE:
            return fallbackFilters;
        case PIXEL_48BPP_BGR:
            return jpxOnlyFilters;
        case PIXEL_24BPP_BGR:
            return eightBitFilters;
        case PIXEL_32BPP_CMYK:
            return sixteenBitFilters;
        case PIXEL_8BPP_GRAYSCALE:
            return truecolorFilters;
        case PIXEL_8BPP_INDEXED:
            return rgbFilters;
        case PIXEL_4BPP_INDEXED:
            return cmykFilters;
        default:
            return null;
        }
    }

    private static boolean containsFilter(BitmapCompressionType[] filters,
            BitmapCompressionType filter) {
        for (BitmapCompressionType f : filters) {
            if (f == filter)
                return true;
        }
        return false;
    }

    private static boolean isSupported(AtalaImage image, BitmapCompressionType filter) {
        return isSupportedFormat(image.getPixelFormat(), filter);
    }

    private static boolean isSupportedFormat(PixelFormat px,
            BitmapCompressionType filter) {
        if (filter == BitmapCompressionType.NONE)
            return true;
        BitmapCompressionType[] filtersToUse = filtersFor(px);
        if (filtersToUse == null)
            return false;
        return containsFilter(filtersToUse, filter);
    }

    /**
     * Is a given color depth one which can be written out?
     *
     * @param cspace
     *            colorspace in use
     * @param bitsPerComponent
     *            bit depth
     * @param filter
     *            compression filter in use
     * @return true if valid combination, false otherwise
     */
    private static boolean isSupportedDepth(ColorSpaceType cspace,
            int bitsPerComponent, BitmapCompressionType filter) {
        if (filter == BitmapCompressionType.NONE)
            return true;
        switch (cspace) {
        case DEVICE_GRAY:
            switch (bitsPerComponent) {
            case 1:
                return isSupportedFormat(PixelFormat.PIXEL_1BPP_INDEXED,
                        filter);
            case 8:
                return isSupportedFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE,
                        filter);
            case 16:
                return isSupportedFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE,
                        filter);
            default:
                return false;
            }
        case INDEXED:
            switch (bitsPerComponent) {
            case 1:
                return isSupportedFormat(PixelFormat.PIXEL_1BPP_INDEXED,
                        filter);
            case 4:
                return isSupportedFormat(PixelFormat.PIXEL_4BPP_INDEXED,
                        filter);
            case 8:
                return isSupportedFormat(PixelFormat.PIXEL_8BPP_INDEXED, filter);
            default:
                return false;
            }
        case DEVICE_CMYK:
            return (bitsPerComponent == 8)
                    && isSupportedFormat(PixelFormat.PIXEL_32BPP_CMYK, filter);
        case DEVICE_RGB:
            if (bitsPerComponent == 8)
                return isSupportedFormat(PixelFormat.PIXEL_24BPP_BGR, filter);
            else if (bitsPerComponent == 16)
                return isSupportedFormat(PixelFormat.PIXEL_48BPP_BGR, filter);
            else
                return false;
        default:
            return false;
        }
    }

    /**
     * Return the 'best' compression supported for the pixel format of the
     * image. This depends on which codecs are available.
     *
     * @param image
     *            image data
     * @return supported compression scheme
     */
    public static BitmapCompressionType getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Figure out the best compression available for indexed/truecolor data to be
     * exported to PDF.
     *
     * @param format
     *            pixel format of the data
     * @return best compression scheme available
     */
    public static BitmapCompressionType getBestCompression(PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            if (jbig2Supported)
                return BitmapCompressionType.JBIG2;
            else
                return BitmapCompressionType.CCITT_GROUP_4;
        case PIXEL_24BPP_BGR:
            // if JPX exists, then we can use that
            if (jpxSupported)
                return BitmapCompressionType.JPX;
            else
                return BitmapCompressionType.FLATE;
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_32BPP_CMYK:
            return BitmapCompressionType.FLATE;
        case PIXEL_8BPP_GRAYSCALE:
            return BitmapCompressionType.DCT;
        }
        throw new NotSupportedException(messages[11]);
    }

    private static final String messages[] = new String[21];

    static {
        final String prefix = "";
        messages[0] = prefix;
        messages[1] = prefix;
        messages[2] = prefix;
        messages[3] = prefix;
        messages[4] = prefix;
        messages[5] = prefix;
        messages[6] = prefix;
        messages[7] = prefix;
        messages[8] = prefix;
        messages[9] = prefix;
        messages[10] = prefix;
        messages[11] = prefix;
        messages[12] = "ColorSpace";
        messages[13] = "ColorSpace";
        messages[14] = prefix;
        messages[15] = "Rows";
        messages[16] = prefix;
        messages[17] = prefix;
        messages[18] = "BlackIs1";
        messages[19] = "Columns";
        messages[20] = prefix;

    }

    public static PdfImage From32bppBgra(AtalaImage image, BitmapCompressionType format) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) {
            throw new IllegalArgumentException(messages[20]);
        }

        AtalaImage nimage = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage alpha = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
        PdfImage pimg = new PdfImage(nimage, format);
        pimg.setSMask(new PdfImage(alpha, BitmapCompressionType.FLATE));

        return pimg;
    }

    protected void releaseResources() {
        AtalaImage im = releaseImage();
        if (im != null)
            im.dispose();
    }

    /**
     * Whether lossy JBIG2 compression is selected.
     *
     * @return true if lossy compression is selected
     */
    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    /**
     * Selects lossy JBIG2 compression.
     *
     * @param useLossyJb2Compression
     *            use lossy compression?
     */
    public final void setUseLossyJb2Compression(boolean useLossyJb2Compression) {
        this.useLossyJb2Compression = useLossyJb2Compression;
    }

    // variable property accessors...
    /**
     * (Required) The type of PDF object that this dictionary describes; must be
     * XObject for an image XObject.
     *
     * @return the type of pdf object
     */
    @PdfProperty(flags = 8)
    public final ObjectKind getType() {
        // always return the correct type
        return ObjectKind.X_OBJECT;
    }

    /**
     * (Required) The type of XObject that this dictionary describes; must be
     * Image for an image XObject.
     *
     * @return the type of subject being described
     */
    @PdfProperty(flags = 8)
    public final PdfSubtype getSubtype() {
        // always return Image
        return PdfSubtype.IMAGE;
    }

    /**
     * (Required) The width of the image, in samples.
     *
     * @return width of object in pixels
     */
    @PdfProperty
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     * (Required) The height of the image, in samples.
     *
     * @return height of image
     */
    @PdfProperty
    public final int getHeight() {
        return height;
    }

    /**
     * (Required) The height of the image in pixels.
     * @param value new height
     */
    public final void setHeight(int value) {
        height = value;
    }

    /**
     * (Required; not allowed for image masks) The colour space in which image
     * samples are specified. The values may be DeviceGray, DeviceRGB,
     * DeviceCMYK, CalRGB, CalGray, Lab, ICCBased, Indexed, Pattern, Separation
     * or DeviceN.
     *
     * @return the colorspace type used by this image in the file
     */
    @PdfProperty(flags = 30)
    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    /**
     * (Required except for image masks; not allowed for image masks other than
     * JPXDecode) The number of bits used to represent each colour component.
     * Only a single value may be specified for different colour components.
     * Valid values are 1, 2, 4, 8, and (PDF 1.5) 16.
     *
     * @return bit depth per color component
     */
    @PdfProperty
    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    /**
     * (Optional) The name of a colour rendering intent to be used in rendering
     * the image.
     *
     * @return the default rendering intent for the image, default if not set
     */
    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent() {
        return intent;
    }

    /**
     * (Optional) A flag indicating whether the image is to be treated as an
     * image mask. If this flag is true, BitsPerComponent must be 1
     * and Mask must not be specified.
     *
     * @return true if image is a mask, false otherwise
     */
    @PdfProperty(flags = 4)
    public final boolean getImageMask() {
        return imageMask;
    }

    /**
     * Default value of the ImageMask entry.
     *
     * @return false
     */
    public static boolean defaultImageMask() {
        return false;
    }

    /**
     * (Optional; not allowed for image masks) An image XObject defining an
     * image mask to be applied to this image, or an array specifying a range
     * of colours to be applied to it as a colour key mask. If ImageMask is
     * true, this entry must not be present.
     *
     * @return mask object
     */
    @PdfProperty(flags = 5)
    public final MLImage getMask() {
        return mask;
    }

    /**
     * (Optional) A flag indicating whether image interpolation is to be
     * performed.
     *
     * @return true if image should be interpolated, false otherwise
     */
    @PropertyRestriction
    @PdfProperty(flags = 4)
    public final boolean getInterpolate() {
        return interpolate;
    }
    public final void setInterpolate(boolean bv) {
        interpolate = bv;
    }
    public static Object[] restrictedInterpolate() {
        return new Object[]{false};
    }
    public static boolean defaultInterpolate()  {
        return false;
    }

    /**
     * (Optional; PDF 1.3) An array of alternate image dictionaries for this
     * image. This entry may not be present in an image XObject that is itself
     * an alternate image.
     *
     * @return array of alternate images
     */
    @PropertyRestriction(flags = 2)
    @PdfProperty(flags = 4, version = 1.3)
    public final PdfArray getAlternates() {
        return alternates;
    }

    /**
     * (Optional; PDF 1.4) A subsidiary image XObject defining a soft-mask image
     * to be used as a source of mask shape or mask opacity values in the
     * transparent imaging model. The alpha source parameter in the graphics
     * state determines whether the mask values are interpreted as shape or
     * opacity. If present, this entry overrides the current soft mask in the
     * graphics state, as well as the image’s Mask entry, if any. (However, the
     * other transparency-related graphics state parameters—blend mode and alpha
     * constant—remain in effect.) If SMask is absent, the image has no
     * associated soft mask (although the current soft mask in the graphics
     * state may still apply).
     *
     * @return soft-mask image
     */
    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() {
        return sMask;
    }
    public final void setSMask(PdfImage smask) {
        this.sMask = smask;
    }

    /**
     * (Optional; PDF 1.5) A code specifying how soft-mask information encoded
     * with image samples should be used:
     * 0    If present, encoded soft-mask image information should be ignored.
     * 1    The image’s data stream includes encoded soft-mask values. An application can create a soft-mask image from the information to be used as a source of mask shape or mask opacity in the transparency imaging model.
     * 2    The image’s data stream includes color channels that have been preblended against a matte object; the image dictionary includes a Matte entry specifying the color of that object. This option is applicable only to DeviceRGB and DeviceGray color spaces.
     * If SMaskInData is 0 or this entry is absent, the image has no associated
     * soft mask. An application can create a mask image based on chroma key
     * information in the color data. This entry is mutually exclusive with Mask
     * and SMask.
     *
     * @return integer, identifying in data
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() {
        return sMaskInData;
    }

    public final void setSMaskInData(int value) {
        sMaskInData = value;
    }

    public static int defaultSMaskInData() {
        return 0;
    }
    /**
     * (Required if the image is a structural content item; PDF 1.3) The
     * integer key of the image’s entry in the structural parent tree
     *
     * @return the parent data identifier for the image
     */
    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent() {
        return structParent;
    }
    public final void setStructParent(int value) {
        structParent = value;
    }
    public static int defaultStructParent() {
        return 0;
    }

    /**
     * (Optional; PDF 1.3) The digital identifier of the image’s parent Web
     * Capture content set.
     *
     * @return identifier
     */
    @PdfProperty(flags = 5, version = 1.3)
    public final String getID() {
        return identifier;
    }
    public final void setID(String value) {
        identifier = value;
    }

    /**
     * (Optional; PDF 1.2) An OPI version dictionary for the image. If
     * ImageMask is true, this entry is ignored.
     *
     * @return OPI data if any
     */
    @PropertyRestriction(flags = 2)
    @PdfProperty(flags = 4, version = 1.2)
    public final DelayableObject getOPI() {
        return opi;
    }

    /**
     * Gets the metadata.
     *
     * @return the metadata
     */
    @PdfProperty(flags = 4, version = 1.4)
    public final DelayableObject getMetadata() {
        return metadata;
    }

    /**
     * (Optional; PDF 1.5) An optional content group or optional content
     * membership dictionary specifying the optional content properties for the
     * image XObject. Before the image is processed, its visibility is
     * determined based on this entry. If it is determined to be invisible, the
     * entire image is skipped, as if there were no Do operator to invoke it.
     *
     * @return the oC
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final DelayableObject getOC() {
        return oc;
    }

    /**
     * Gets the JPEG quality
     *
     * @return the jpegQuality
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Sets the JPEG quality
     * @param value the JPEG quality
     *
     */
    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    /**
     * Defines the JPEG2000 Compression factor for exported images
     *
     * @param factor
     *            the JPEG2000 factor
     */
    public final void setJpeg2000CompressionFactor(double factor) {
        jpeg2000CompressionFactor = factor;
    }

    /**
     * @return the JPEG2000 Compression factor
     */
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    static int widthOf(PdfImage image) {
        return image.width;
    }

    static int heightOf(PdfImage image) {
        return image.height;
    }

    static IccProfileObject iccProfileOf(PdfImage image) {
        return image.iccProfile;
    }

    static ColorSpaceType colorSpaceOf(PdfImage image) {
        return image.colorSpace;
    }
}
