/*
 * Builds a PDF image XObject either from an in-memory AtalaImage or from a byte range of an
 * existing ImageInputStream. The constructors check the pixel format or colour space against
 * per-format compression tables. They then derive the size, bit depth, colour space and any
 * palette or ICC profile object, and call resolveCompression to replace JBIG2 or JPX when the
 * support flags are off. At write time toStream checks the document's colour settings and adds the
 * filter and decode parameters for the chosen compression. writeStream then either copies the
 * source bytes or encodes the held image's pixels, and writeCustomProperty replaces one named
 * property with a reference to the palette or ICC object. The held image belongs to this object
 * until releaseImage hands it out or releaseResources disposes of it.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.ObjectReference;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.pdfdoc.midlevel.ObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfColorSpace;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfOutputStream;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PropertyRestriction;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.StreamFilter;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.WriteOptions;
import com.ixleza.pdfdoc.midlevel.XObjectSubtype;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents an Image XObject
 */
@AtalaInternal
public class PdfImage extends PdfStream {
    
    /**
     * Set from the source image or the stream constructor arguments, and written as the image's
     * Width and Height properties.
     */
    private int width;
    private int height;
    /**
     * For palette images this stays INDEXED and the palette travels in paletteSpace; JBIG2 on a
     * 1bpp indexed image switches it to DEVICE_GRAY instead.
     */
    private PdfColorSpace colorSpace;
    /**
     * Per colour component, not per pixel: a 24bpp BGR image gives 8 here, not 24.
     */
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private PdfStream mask = null;
    private boolean interpolate = false;
    private PdfArray alternates = null;
    /**
     * Soft mask image; From32bppBgra fills it with the alpha plane of a BGRA source.
     */
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String id = null;
    private PdfDictionary opi = null;
    private PdfStream metadata = null;
    private PdfDictionary oc = null;
    /**
     * Only the image constructor for indexed formats and the palette-taking stream constructor
     * create this, and addCcittFilter may replace it with a swapped two-entry palette.
     */
    private PdfPaletteObject paletteSpace = null;
    /**
     * Pixel source for writeStream when no input stream is attached; null after releaseImage.
     */
    private AtalaImage image = null;
    
    /**
     * Requested compression, possibly replaced by resolveCompression; addCompressionFilter turns
     * it into the Filter entry.
     */
    private Compression compression = Compression.NONE;
    private int jpegQuality = 80;
    /**
     * Neither flag is assigned in this class, so they stay false unless changed elsewhere. While
     * false, JBIG2 and JPX requests fall back and getBestCompression never chooses them.
     */
    private static boolean jpxSupported = false;
        private static boolean jbig2Supported = false;
    /**
     * ICC profile object for non-indexed, non-gray images that carry a colour profile;
     * writeCustomProperty uses it when there is no palette.
     */
    private PdfIccProfileObject colorProfileSpace = null;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;

    /**
     * Built with this instance during field initialisation; writeStream passes it on through
     * getCodecFactory.
     */
    private ImageCodecFactory codecFactory = new ImageCodecFactory(this);
    
    private static final String[] messages;

    static {
        // Each entry is run through decode once, when the class loads, and the results are kept in
        // messages by index for the exception texts below.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    // message texts are masked with a repeating five-value XOR key
    private static String decode(String s) {
        // Works on a copy of the characters: each one is XORed with the key value picked by its
        // position modulo 5, so position 7 uses the same key as position 2. The result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 61;
                break;
            case 1:
                key = 80;
                break;
            case 2:
                key = 121;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 76;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static PdfImage From32bppBgra(AtalaImage image, Compression compression)
    {
        // Only 32bpp BGRA input is accepted; any other format fails here before any conversion
        // work is done.
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
        {
            throw new IllegalArgumentException(messages[3]);
        }

        // The colour part is the image converted to 24bpp BGR, which gives a DEVICE_RGB XObject
        // with the requested compression.
        AtalaImage gray = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // Element 3 of the split result is taken as the alpha plane; it becomes a separate image
        // that is always Flate-compressed and is attached as the soft mask.
        AtalaImage alpha = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
        PdfImage baseImg = new PdfImage(gray, compression);
        PdfImage alphaImg = new PdfImage(alpha, Compression.FLATE);
        baseImg.setSMask(alphaImg);
        return baseImg;
    }
    
    public PdfImage(AtalaImage image) {
        this(image, Compression.NONE);
    }
    
    public PdfImage(AtalaImage image, Compression compression) {
        super();
        
        // The image is checked before any field is set, so a rejected image leaves no partly built
        // object behind.
        if (image == null) {
            throw new IllegalArgumentException(messages[10]);
        }
        // Compression NONE passes for any format, but bitsPerComponentOf and colorSpaceOf still
        // throw for formats they do not list, such as 48bpp BGR.
        if (!PdfImage.supportsImage(image, compression)) {
            throw new IllegalArgumentException(messages[11]);
        }
        width = image.getWidth();
        height = image.getHeight();
        bitsPerComponent = bitsPerComponentOf(image.getPixelFormat());
        colorSpace = colorSpaceOf(image.getPixelFormat());
        // Indexed images normally get a palette object. With JBIG2 (only 1bpp indexed accepts it)
        // the image is written as DEVICE_GRAY and no palette object is made.
        if (colorSpace == PdfColorSpace.INDEXED) {
            if (compression == Compression.JBIG2) {
                colorSpace = PdfColorSpace.DEVICE_GRAY;
            } else {
                initFromImage(image);
            }
        } else {
            // Gray images never get an ICC object here. For colour images the component count is
            // the colour depth divided by 8, for example 24 / 8 = 3 for BGR and 32 / 8 = 4 for
            // CMYK.
            if(image.getColorProfile() != null &&
                    !PixelFormatUtilities.isGray(image.getPixelFormat())) {
                this.colorProfileSpace = new PdfIccProfileObject(this, image.getColorProfile(),colorSpace, image.getColorDepth()/8);
            }
        }
        this.image = image;
        this.compression = compression;
        // This runs after the supportsImage check, so a JBIG2 request is validated against the
        // 1bpp table and then may turn into CCITT Group 4.
        resolveCompression();
    }
    
    public PdfImage(ImageInputStream stream, long offset, long length, int width, int height, int bitsPerComponent, PdfColorSpace colorSpace, Compression compression) {
        // The long length is cast to int, so ranges longer than Integer.MAX_VALUE bytes do not
        // fit.
        super(stream, offset, (int) length);
        // the colorSpace must not be Indexed
        if (colorSpace == PdfColorSpace.INDEXED) {
            throw new PdfException(messages[13]);
        }
        // now, check the colorSpace and compression parameters
        if (!supportsColorSpace(colorSpace, bitsPerComponent, compression)) {
            throw new PdfException(messages[14]);
        }

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = compression;
        this.resolveCompression();
    }
    
    public PdfImage(ImageInputStream stream, long offset, long length, int width, int height, int bitsPerComp, Palette palette, Compression compression) {
        super(stream, offset, (int) length);
        
        // The colour space is fixed before the support check, so the bit depth is checked against
        // the 1, 4 and 8 bit indexed tables.
        this.colorSpace = PdfColorSpace.INDEXED;
        
        if (!supportsColorSpace(colorSpace, bitsPerComp, compression)) {
            throw new PdfException(messages[2]);
        }
        
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComp;
        this.compression = compression;
        this.resolveCompression();
            setPalette(palette);
    }

        /**
         * Hands ownership of the held image to the caller and clears the field, so a second call
         * returns null and releaseResources no longer disposes of it.
         */
        public AtalaImage releaseImage() {
            if (image == null) {
                    return null;
            }
            AtalaImage tmp = image;
            image = null;
            return tmp;
    }
        
        /**
         * Only JBIG2 and JPX are replaced: JBIG2 becomes CCITT Group 4 and JPX becomes DCT, each
         * only while its support flag is false.
         */
        private void resolveCompression() {
        if (compression == Compression.JBIG2 && !jbig2Supported) {
            compression = Compression.CCITT_GROUP_4;
        } else if (compression == Compression.JPX && !jpxSupported) {
            compression = Compression.DCT;        
        }
        }

    /**
     * Any format not listed here, including 48bpp BGR and 32bpp BGRA, throws, so the image
     * constructor rejects it even when the compression check passed.
     */
    private static int bitsPerComponentOf(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
            return 8;
        case PIXEL_4BPP_INDEXED:
            return 4;
        default: 
            throw new IllegalArgumentException(messages[12]);
        }
    }
    
    private static PdfColorSpace colorSpaceOf(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return PdfColorSpace.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
            return PdfColorSpace.DEVICE_GRAY;
        case PIXEL_16BPP_GRAYSCALE:
            return PdfColorSpace.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return PdfColorSpace.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return PdfColorSpace.DEVICE_CMYK;
        default: 
            throw new IllegalArgumentException(messages[5]);
        }
    }
    
    private void initFromImage(AtalaImage image) {
        // The palette object is built from the image's palette. If the image has a colour profile,
        // that profile is attached to the palette as a 3-component RGB ICC object, because palette
        // entries are RGB.
        paletteSpace = new PdfPaletteObject(this, image.getPalette());
        if(image.getColorProfile() != null)
            paletteSpace.setIccProfile(new PdfIccProfileObject(this, image.getColorProfile(), PdfColorSpace.DEVICE_RGB, 3));
    }
    
    private void setPalette(Palette palette) {
        paletteSpace = new PdfPaletteObject(this, palette);
    }
    
    // writes the palette or ICC profile as a referenced object for the matching key;
    // every other property is written with flag 2 cleared
    protected boolean writeCustomProperty(String name, Object value, WriteOptions options, HashMap<String, ObjectReference> referenceTable, PdfOutputStream stream, WriteContext context) throws IOException {
            // For the matching property name, a name is written first and then a reference to the
            // palette object, or to the ICC object when there is no palette. Returning true tells
            // the caller the property was handled.
            if(name.equals(messages[1]) && (paletteSpace != null || colorProfileSpace != null)) {
                ObjectWriter.writeName(messages[0], stream, context);
                if(paletteSpace != null) {
                    PdfIccProfileObject iccProfile = paletteSpace.getIccProfile();
                    // The original profile is kept so the temporary swap below can be undone; the
                    // image's own ICC object is used only when the palette has none.
                    PdfIccProfileObject altIccProfile = iccProfile;
                    
                    if(altIccProfile == null)
                        altIccProfile = colorProfileSpace;
                    paletteSpace.setIccProfile(altIccProfile);
                    ObjectWriter.writeReferencedObject(paletteSpace,
                            stream, context);
                    // restore the palette's own profile
                    paletteSpace.setIccProfile(iccProfile);
                    return true;
                }
                else {
                    ObjectWriter.writeReferencedObject(colorProfileSpace, stream, context);
                    return true;
                }
                    
            }

            // Other properties are written through the base writer with a copy of the options, so
            // clearing the flag does not change the caller's options object.
            WriteOptions writeOptions = new WriteOptions(options);
            int flags = writeOptions.getFlags();
            flags &= (~2);
            writeOptions.setFlags(flags);
            try {
                return super.writeProperty(name, value, writeOptions, referenceTable, stream, context);
            }
            finally {
                flags = writeOptions.getFlags();
                flags |= 2;
                writeOptions.setFlags(flags);
            }
    }

    @Override
    public void toStream(PdfOutputStream stream, WriteContext context) {
        // Indexed images are checked as DEVICE_RGB because their palette entries are RGB colours.
        PdfColorSpace actualColorSpace = (colorSpace == PdfColorSpace.INDEXED)? PdfColorSpace.DEVICE_RGB : colorSpace;
        if (!context.areColorSettingsAcceptable(actualColorSpace)) {
            throw new PdfException(messages[7] + 
                    this.colorSpace.nameString() + messages[6] + context.getGlobalColorspace().nameString() + messages[8]);
        }
        // The filter entry must be in place before the base class writes the dictionary, so it is
        // added here rather than at construction.
        addCompressionFilter();
        super.toStream(stream, context);
    }
    
    private void addCompressionFilter() {
        // Only the cases below add a filter. JBIG2 and JPX reach the default branch and throw,
        // which resolveCompression prevents while the support flags are false.
        switch(compression) {
        case NONE:
            break;
        case CCITT_GROUP_4:
            addCcittFilter();
            break;
        case DCT:
            addDctFilter();
            break;
        case FLATE:
            addFlateFilter();
            break;
        case LZW:
            getFilter().add(StreamFilter.LZW_DECODE);
            break;
        case RUN_LENGTH:
            getFilter().add(StreamFilter.RUN_LENGTH_DECODE);
            break;
        default:
            throw new IllegalArgumentException(messages[4]+compression);
        }
    }
    
    private void addDctFilter() {
        getFilter().add(StreamFilter.DCT_DECODE);
    }
    
    private void addFlateFilter() {
        getFilter().add(StreamFilter.FLATE_DECODE);
    }
    
    private void addCcittFilter() {
        // Clears any existing decode parameters, so the CCITT dictionary becomes the only entry in
        // the array.
        PdfArray decodeParms = ensureDecodeParms();
        if (decodeParms == null) {
            throw new NullPointerException(messages[16]);
        }
        PdfDictionary ccitt = new PdfDictionary();
        if (ccitt.getExtraEntries() == null) {
            throw new NullPointerException(messages[20]);
        }
        // The dictionary is added to the array before it is filled; it is the same object, so the
        // entries put below still appear in the array.
        decodeParms.add(ccitt);
        ccitt.getExtraEntries().put("", new PdfInteger(-1));
        // The column and row counts are taken from the width and height fields as they are when
        // the filter is added.
        ccitt.getExtraEntries().put(messages[19], new PdfInteger(width));
        ccitt.getExtraEntries().put(messages[18], new PdfInteger(height));
        // Palette handling runs only for image-backed objects; stream-backed CCITT data gets just
        // the size entries and the filter.
        if (image != null) {
                if (image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                    // A 1bpp image with no palette is given a black-and-white palette first, so
                    // the entry lookup below has a palette to read.
                    if (image.getPalette() == null) {
                                    image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
                            }
                            Color firstColor = image.getPalette().getEntry(1);
                            // When entry 1 is not pure black, the two entries are swapped into a
                            // new palette for the XObject only; the image's own palette is
                            // unchanged. When entry 1 is black, a boolean entry is set on the
                            // CCITT dictionary instead.
                            if (firstColor.getR() != 0 || firstColor.getG() != 0 || firstColor.getB() != 0) {
                                    Palette newPalette = new Palette(2);
                                    newPalette.setEntry(0, image.getPalette().getEntry(1));
                                    newPalette.setEntry(1, image.getPalette().getEntry(0));
                                    setPalette(newPalette);
                            } else {
                                    ccitt.getExtraEntries().put(messages[17], true);
                            }
                    }
                    else {
                            // CCITT is accepted for an image-backed object only when the image is
                            // 1bpp indexed.
                            throw new IllegalArgumentException(messages[15]);
                    }
                    // An image with no colour profile is given sRGB, and the palette object then
                    // carries it as a 3-component RGB ICC object.
                    if (image.getColorProfile() == null) {
                        image.setColorProfile(ColorProfile.fromSrgb());
                    }
                    if(image.getColorProfile() != null) {
                            if(paletteSpace != null)
                                    paletteSpace.setIccProfile(new PdfIccProfileObject(this, image.getColorProfile(), PdfColorSpace.DEVICE_RGB, 3));
                    }
            }            
            getFilter().add(StreamFilter.CCITT_FAX_DECODE);
    }
    
    private PdfArray ensureDecodeParms() {
        PdfArray decodeParms = getDecodeParms();
        // Creates and stores an empty array when none exists; either way the array comes back
        // empty.
        if (decodeParms == null) {
            decodeParms = new PdfArray();
            setDecodeParms(decodeParms);
        }
        decodeParms.clear();
        return decodeParms;
    }
    
    @Override
    protected void writeStream(PdfOutputStream stream, WriteContext context) throws IOException {
        // Stream-backed objects copy their source bytes through the base class. Image-backed
        // objects encode pixels instead.
        if (getStream() != null) {
            super.writeStream(stream, context);
        }
        else {
            // now we write the stream contents
            PixelStreamData psd = null;
            try {
                // The pixel data is fed through the filter chain and codec factory, and psd is
                // closed in the finally block even when encoding throws.
                psd = new PixelStreamData(image);
                long length = this.writeStreamContents(psd, stream, context, getFilter(), getDecodeParms(), this.getCodecFactory(), false);
                // With no filter the length is not set from the encoder result.
                if (!getFilter().isEmpty()) {
                    // only write length if it's filtered
                    getLength().setIValue((int)length);
                }
            }
            finally {
                if (psd != null) {
                    psd.close();
                }
            }
        }
    }
    
    protected CodecFactory getCodecFactory() {
        return this.codecFactory;
    }
    
    /**
     * Each table lists the compressions a pixel format accepts; compressionsFor picks the table,
     * and NONE is accepted before any table is consulted.
     */
    private static Compression[] indexedCompressions = {Compression.CCITT_GROUP_4, Compression.RUN_LENGTH, Compression.LZW, Compression.FLATE, Compression.JBIG2};
    private static Compression[] defaultCompressions = {Compression.LZW, Compression.FLATE, Compression.RUN_LENGTH, Compression.DCT,Compression.JPX };
    private static Compression[] rgbCompressions = {Compression.LZW, Compression.FLATE, Compression.DCT,Compression.JPX };
    private static Compression[] cmykCompressions = {Compression.LZW, Compression.FLATE,Compression.JPX };
    private static Compression[] wideCompressions = {Compression.LZW, Compression.FLATE, Compression.DCT, Compression.RUN_LENGTH,Compression.JPX };
    private static Compression[] deviceGrayCompressions = {Compression.LZW, Compression.FLATE, Compression.RUN_LENGTH}; 
    private static Compression[] grayCompressions = {Compression.LZW, Compression.FLATE, Compression.RUN_LENGTH};
    private static Compression[] jpxCompressions = {Compression.JPX};

    /**
     * Formats not listed return null, which supportsFormat treats as no compression supported.
     */
    private static Compression[] compressionsFor(PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return indexedCompressions;
        case PIXEL_16BPP_GRAYSCALE:
            return defaultCompressions;
        case PIXEL_24BPP_BGR:
            return rgbCompressions;        
        case PIXEL_32BPP_CMYK:
            return cmykCompressions;        
        case PIXEL_8BPP_GRAYSCALE:
            return wideCompressions;        
        case PIXEL_8BPP_INDEXED:
            return deviceGrayCompressions;        
        case PIXEL_4BPP_INDEXED:
            return grayCompressions;        
        case PIXEL_48BPP_BGR:
            return jpxCompressions;        
        default:
            break;
        }
        
        return null;
    }
    
    private static boolean contains(Compression[] compressions, Compression compression) {
        for (Compression c : compressions) {
            if (c == compression) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean supportsImage(AtalaImage image, Compression compression) {
        return supportsFormat(image.getPixelFormat(), compression);
    }
    
    /**
     * Example: 1bpp indexed with CCITT Group 4 finds CCITT in indexedCompressions and returns
     * true; 32bpp CMYK with DCT does not find it and returns false.
     */
    private static boolean supportsFormat(PixelFormat pf, Compression compression) {
        if (compression == Compression.NONE) {
            return true;
        }
        
        Compression[] compressions = compressionsFor(pf);
        
        if (compressions == null) {
            return false;
        }
        
        return contains(compressions, compression);
    }
    
    /**
     * Each colour space and bit depth pair is mapped to a representative pixel format and checked
     * against that format's table; unlisted pairs, such as DEVICE_GRAY with 4 bits, return false.
     */
    private static boolean supportsColorSpace(PdfColorSpace cs, int nBits, Compression compression) {
        if (compression == Compression.NONE) {
            return true;
        }
        switch (cs) {
        case DEVICE_GRAY:
            switch (nBits) {
            case 1:
                return supportsFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression);
            case 8:
                return supportsFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE, compression);
            case 16:
                return supportsFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE, compression);
            }
            return false;
        case DEVICE_RGB:
            if(nBits == 8) {
                return supportsFormat(PixelFormat.PIXEL_24BPP_BGR, compression);
            }
            if(nBits==16) {
                return supportsFormat(PixelFormat.PIXEL_48BPP_BGR, compression);
            }
            return false;
        case DEVICE_CMYK:
            if(nBits == 8)
                return supportsFormat(PixelFormat.PIXEL_32BPP_CMYK, compression);
            return false;
        case INDEXED:
            switch (nBits) {
            case 1:
                return supportsFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression);
            case 4:
                return supportsFormat(PixelFormat.PIXEL_4BPP_INDEXED, compression);
            case 8:
                return supportsFormat(PixelFormat.PIXEL_8BPP_INDEXED, compression);
            }
            return false;
        }
        
        return false;
    }
    
    public static Compression getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }
    
    /**
     * Choices depend on the support flags for 1bpp indexed and 24bpp BGR. 8bpp grayscale gets DCT,
     * the other listed formats get Flate, and anything else throws NotSupportedException.
     */
    public static Compression getBestCompression(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            if (PdfImage.jbig2Supported) {
                return Compression.JBIG2;
            }
            return Compression.CCITT_GROUP_4;
        case PIXEL_24BPP_BGR:
            if (jpxSupported) {
                return Compression.JPX;
            }
            return Compression.FLATE;
        case PIXEL_8BPP_GRAYSCALE:
            return Compression.DCT;
        case PIXEL_32BPP_CMYK:
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return Compression.FLATE;
        default: 
            throw new NotSupportedException(messages[9]);
        }
    }

    /**
     * Disposes of the held image only if releaseImage has not already handed it out.
     */
    protected void releaseResources() {
        AtalaImage img = releaseImage();
        if (img != null) {
                img.dispose();
        }
    }
    
    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }
    
    public final void setUseLossyJb2Compression(boolean value) {
       useLossyJb2Compression=value;
    }
    
    @PdfProperty(flags = 8)
    public final ObjectType getType() {
        return ObjectType.X_OBJECT;
    }
    
    @PdfProperty(flags = 8)
    public final XObjectSubtype getSubtype() {
        return XObjectSubtype.IMAGE;
    }
    
    @PdfProperty
    public final int getWidth() {
        return width;
    }
    
    public final void setWidth(int width) {
        this.width = width;
    }
    
    @PdfProperty
    public final int getHeight() {
        return height;
    }
    
    public final void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * The INDEXED value is what this getter returns; for palette or ICC images,
     * writeCustomProperty writes the palette or ICC reference when the matching property name is
     * written.
     */
    @PdfProperty(flags = 30)
    public final PdfColorSpace getColorSpace() {
        return this.colorSpace;
    }
    
    @PdfProperty
    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }
    
    public final void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }
    
    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent() {
        return this.intent;
    }
    
    @PdfProperty(flags = 4)
    public final boolean getImageMask() {
        return this.imageMask;
    }
    
    public static boolean defaultImageMask() {
        return false;
    }
    
    @PdfProperty(flags = 5)
    public final PdfStream getMask() {
        return this.mask;
    }
    
    @PdfProperty(flags = 4)
    @PropertyRestriction
    public final boolean getInterpolate() {
        return interpolate;
    }
    
    public final void setInterpolate(boolean value)
    {
        interpolate = value;
    }

    public static Object[] restrictedInterpolate() 
    {
        return new Object[]{false};
    }
    
    public static boolean defaultInterpolate() {
        return false;
    }
    
    /**
     * Alternates, OPI, Metadata and OC have no setters here and keep their null initial values
     * unless set elsewhere.
     */
    @PdfProperty(flags = 4, version = 1.3)
    @PropertyRestriction(flags = 2)
    public final PdfArray getAlternates() {
        return this.alternates;
    }
    
    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() {
        return sMask;
    }
    
    public final void setSMask(PdfImage sMask) {
        this.sMask = sMask;
    }
    
    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() {
        return this.sMaskInData;
    }
    
    public final void setSMaskInData(int sMaskInData) {
        this.sMaskInData = sMaskInData;
    }
    
    public static int defaultSMaskInData() {
        return 0;
    }
    
    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent() {
        return this.structParent;
    }
    
    public final void setStructParent(int value) {
        structParent = value;
    }
    
    public static int defaultStructParent() {
        return 0;
    }
    
    @PdfProperty(flags = 5, version = 1.3)
    public final String getID() {
        return id;
    }
    
    public final void setID(String value) {
        id = value;
    }
    
    @PdfProperty(flags = 4, version = 1.2)
    @PropertyRestriction(flags = 2)
    public final PdfDictionary getOPI() {
        return opi;
    }
    
    @PdfProperty(flags = 4, version = 1.4)
    public final PdfDictionary getMetadata() {
        return metadata;
    }
    
    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary getOC() {
        return oc;
    }

   

       /**
        * JPEG quality defaults to 80; the JPEG 2000 factor starts at the Java default of 0.0.
        * Neither setter checks its range.
        */
       public final int getJpegQuality() {
		return jpegQuality;
	}

	public final void setJpegQuality(int jpegQuality) {
		this.jpegQuality = jpegQuality;
	}

	public final double getJpeg2000CompressionFactor() {
		return jpeg2000CompressionFactor;
	}

	public final void setJpeg2000CompressionFactor(double jpeg2000CompressionFactor) {
		this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
	}
} // end PdfImage
