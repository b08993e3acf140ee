/*
 * Lets an AtalaImage be placed into a generated PDF, and encodes its pixels into PDF image
 * streams. Static helpers build a document with this compressor registered, add an image and its
 * optional ICC profile to the shared resources, and wrap the result in a positioned image shape.
 * During generation the pipeline calls the three PdfImageCompressor methods. canCompress offers an
 * ordered codec list for the image's pixel format. getImageInformation describes the stream's
 * colour space and sample depth. compress dispatches on pixel format and then on codec, pairing a
 * PixelScanlineReader source with a push-filter target that writes into a StoredStream.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamOutput;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.MethodNameResolver;
import com.ixleza.pdfdoc.midlevel.PullFilter;
import com.ixleza.pdfdoc.midlevel.PushFilter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Stateless apart from the two optional encoders fixed at construction, so one instance can serve
 * every image of a document.
 */
public class AtalaImageCompressor implements PdfImageCompressor
{
    /**
     * JPEG 2000 encoder. When null, JPX is never offered by codecsFor.
     */
    private ImageEncoder jpxEncoder;
    /**
     * JBIG2 encoder. When null, JBIG2 is never offered for 1-bit images.
     */
    private ImageEncoder jbig2Encoder;

    /**
     * Create a atalaImageCompressor with no JPX or JBIG2 compressions available
     */
    public AtalaImageCompressor()
    {
        // Passing two nulls leaves the compressor offering only the built-in CCITT, DCT, Flate and
        // uncompressed paths.
        this(null, null);
    }

    /**
     * Create a atalaImageCompressor with the given encoders set. Encoders may be
     * null to indicate that that codec is not available.
     * @param jpxEncoder An encoder for JPX
     * @param jbig2Encoder An encoder for JBIG2
     * @throws PdfException If any of the encoders is non-null and not of the expected type
     */
    public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
    {
        // Both encoders are validated before either is stored, so a rejected encoder leaves no
        // partly built instance behind.
        checkJpxEncoder(jpxEncoder);
        checkJbig2Encoder(jbig2Encoder);
        this.jpxEncoder = jpxEncoder;
        this.jbig2Encoder = jbig2Encoder;
    }


    /**
     * Accepts null, or an encoder whose runtime class name matches an entry of the string table
     * exactly; subclasses with other names are rejected.
     */
    private static void checkJpxEncoder(ImageEncoder jpxEncoder)
    {
        if (jpxEncoder == null)
            return; // null is always acceptable
        String name = jpxEncoder.getClass().getName();
        // Compares the fully qualified name from getClass().getName(), not an instanceof test, so
        // the encoder class need not be on this class's compile path.
        if (!name.equals(strings[39]))
        {
            throw new PdfException(strings[38]);
        }
    }

    /**
     * Same rule as checkJpxEncoder, checked against a different entry of the string table.
     */
    private static void checkJbig2Encoder(ImageEncoder jbig2Encoder)
    {
        if (jbig2Encoder == null)
            return; // null is always acceptable
        String name = jbig2Encoder.getClass().getName();
        // An exact name match is required, as for the JPX encoder.
        if (!name.equals(strings[9]))
        {
            throw new PdfException(strings[8]);
        }
    }


    ///<summary>Returns the size of the given image in PDF units</summary>
    public static PdfBounds imageSize(AtalaImage image)
    {
        return AtalaImageCoordinateConverter.toPdfImageSize(image);
    }


    ///<summary> Returns the bounds of the given image placed at x, y</summary>
    public static PdfBounds ImageSizeAt(AtalaImage image, double x, double y)
    {
        // Only the width and height of the converted size are kept; its origin is replaced by the
        // given x and y.
        PdfBounds size = imageSize(image);
        return new PdfBounds(x, y, size.getWidth(), size.getHeight());
    }


    /**
     * The document gets no JPX or JBIG2 encoders, so those codecs are never offered for its
     * images.
     */
    public static PdfGeneratedDocument createDocument()
    {
        return buildDocument(null, null);    
    }


    /**
     * Builds a fresh document and registers this compressor and the JPEG stream compressor on its
     * image resources.
     */
    private static PdfGeneratedDocument buildDocument(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
    {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        // Inserting at index 0 and then at 1 puts this compressor first and the JPEG stream
        // compressor second, ahead of any compressors the document already holds.
        document.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
        document.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        return document;
    }

    /**
     * Returns a two-element array: index 0 is the image resource name, and index 1 is the
     * colour-space resource name, or null when the image carries no colour profile.
     */
    public static String[] addImageResource(GlobalResources resources, AtalaImage image)
    {
        String[] a = new String[2];
        
        // The colour space has to be registered first, because its name is passed into fromImage
        // on the next step.
        if (image.getColorProfile() != null)
        {
            a[1] = resources.getColorSpaces().addFromBytes(image.getColorProfile().getProfileBytes());
        }
        
        // fromImage receives the colour-space name, null if no profile was added, so the image
        // resource can refer to the embedded profile.
        a[0] = resources.getImages().add(resources.getImages().fromImage(image, a[1]));
        return a;
    }

    public static PdfImageShape createImageShape(GlobalResources resources, AtalaImage image)
    {
        // Places the image with its origin at (0, 0).
        return createImageShapeAt(resources, image, 0, 0);
    }


    public static PdfImageShape createImageShapeAt(GlobalResources resources, AtalaImage image, 
            double xPosition, double yPosition)
    {
        // The colour-space name in refs[1] is already tied to the image resource, so only the
        // image name is needed for the shape.
        String[] refs = addImageResource(resources, image);
        // The shape size comes from imageSize, so the image is drawn at its native size in PDF
        // units.
        PdfImageShape imageShape = new PdfImageShape(refs[0], imageSize(image));
        imageShape.setLocation(new PdfPoint(xPosition, yPosition));
        return imageShape;
    }


    //region Bridge to PdfDoc Image Compressor


    public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill)
    {
        // Returns null for any object that is not an AtalaImage, which tells the pipeline this
        // compressor cannot handle it.
        AtalaImage atalaImage = com.ixleza.internals.reflection.ReflectionHelper.as(image, AtalaImage.class);
        if (atalaImage == null)
            return null;

        // PERFECT asks for lossless-capable handling of the image's own format.
        // INCREASE_INFORMATION covers only the deep 48- and 64-bit formats, which are reduced
        // before writing. REDUCE_INFORMATION always yields null.
        switch (skill)
        {
            case PERFECT:
                return codecsFor(atalaImage);
            case INCREASE_INFORMATION:
                return codecsForDirect(atalaImage);
            case REDUCE_INFORMATION:
                // noCodecs returns null whatever the image, so no reduction path is offered.
                return noCodecs(atalaImage);
            default:
                throw new IllegalArgumentException(strings[32]);
        }
    }

    /**
     * Lists are in order of preference, with the optional encoder's codec first when it is
     * present. For example, a 1-bit image with a JBIG2 encoder yields JBIG2, CCITT_GROUP_4, FLATE,
     * NONE, and without the encoder the list starts at CCITT_GROUP_4.
     */
    private List<PdfImageCodec> codecsFor(AtalaImage atalaImage)
    {
        switch (atalaImage.getPixelFormat())
        {
            // These codecs match the ones compressBitonal handles; any other codec would throw
            // there.
            case PIXEL_1BPP_INDEXED:
                if (jbig2Encoder != null)
                    return Arrays.asList(PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
                else
                    return Arrays.asList(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
                if (jpxEncoder != null)
                    return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
                else
                    return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            // Gray-alpha and 32-bit formats get DCT, Flate or raw, matching compressGrayAlpha,
            // compressRgb32 and compressBgra32. JPX is not offered because compress only routes
            // 24-bit, 8-bit gray and 16-bit gray images to the JPX encoder.
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
                return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            // CMYK and indexed images are lossless only, since their writers accept only FLATE and
            // NONE.
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);

            // 16-bit gray can go to JPX but not DCT, because compressGray16 has no DCT branch.
            case PIXEL_16BPP_GRAYSCALE:
                if (jpxEncoder != null)
                    return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.FLATE, PdfImageCodec.NONE);
                else
                    return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);

            // Not supported
            default:
                // A null list means the format is unsupported, for example any pixel format not
                // named above.
                return null;
        }
    }

    /**
     * Returns null for every image.
     */
    private List<PdfImageCodec> noCodecs(AtalaImage atalaImage)
    {
        return null;
    }

    /**
     * The lists match compressRgb48 and compressRgba, which convert to 24- and 32-bit formats and
     * then reuse those writers' codec handling.
     */
    private List<PdfImageCodec> codecsForDirect(AtalaImage atalaImage)
    {
        switch (atalaImage.getPixelFormat())
        {
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            default:
                return null;
        }
    }

    /**
     * Describes the stream that compress writes: width, height, component count, bits per
     * component, and the colour space named by imageRef.
     */
    public PdfImageInformation getImageInformation(Object image, String imageRef)
    {
        AtalaImage atalaImage = com.ixleza.internals.reflection.ReflectionHelper.as(image, AtalaImage.class);
        if (image == null)
            throw new PdfException(strings[21]);

        // The descriptions here must match the bytes the scanline readers emit; if a conversion
        // mode changes, the component count or bit depth here has to change with it.
        switch (atalaImage.getPixelFormat())
        {
            case PIXEL_1BPP_INDEXED:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, imageRef));

                // written as RGB
            case PIXEL_24BPP_BGR:
            // The 32-bit and wider formats are described as 3×8-bit RGB: 48- and 64-bit images are
            // first converted to 24- and 32-bit, and any alpha is written to a separate stream.
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, imageRef));

                // 8-bit, gray-scale
            case PIXEL_8BPP_GRAYSCALE:
            // Gray-alpha is described as 8-bit gray with one component, because compressGrayAlpha
            // writes the gray plane and the alpha plane as two separate single-channel streams.
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, imageRef));
            case PIXEL_32BPP_CMYK:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, imageRef));
            case PIXEL_8BPP_INDEXED:
                // Indexed formats carry their palette, converted entry by entry, so each pixel
                // value is an index into that list.
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, imageRef, paletteColors(atalaImage.getPalette())));
            case PIXEL_4BPP_INDEXED:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, imageRef, paletteColors(atalaImage.getPalette())));
            case PIXEL_16BPP_GRAYSCALE:
                return new PdfImageInformation(atalaImage.getWidth(), atalaImage.getHeight(),
                                1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, imageRef));

            // Not supported
            default:
                // Reached for formats that canCompress never offers. The message appends the pixel
                // format name.
                throw new PdfException(strings[20] + atalaImage.getPixelFormat().toString());
        }
    }

    @SuppressWarnings("fallthrough")
    public PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Unlike canCompress, a non-AtalaImage here is an error, because compress is only expected
        // after this compressor accepted the image.
        AtalaImage atalaImage = com.ixleza.internals.reflection.ReflectionHelper.as(image, AtalaImage.class);
        
        if (atalaImage == null)
            throw new PdfException(strings[36]);

        // JPX is dispatched before the format switch because none of the per-format codec switches
        // handle it.
        if (compression.getCodec() == PdfImageCodec.JPX)
        {
            switch (atalaImage.getPixelFormat())
            {
                case PIXEL_24BPP_BGR:
                case PIXEL_8BPP_GRAYSCALE:
                case PIXEL_16BPP_GRAYSCALE:
                    return compressJpx(atalaImage, streamProvider, compression);
                // JPX for other formats continues into the format switch, where the codec-specific
                // writer rejects it with a PdfException.
                default:
                    // For other types, we fall back to the format switch below.
                    break;
            }
        }

        // Each case hands off to a writer that makes its own stream(s) from streamProvider and
        // switches on the codec.
        switch (atalaImage.getPixelFormat())
        {
            case PIXEL_1BPP_INDEXED:
                return compressBitonal(atalaImage, streamProvider, compression);

            case PIXEL_24BPP_BGR:
                return compressRgb24(atalaImage, streamProvider, compression);

            case PIXEL_8BPP_GRAYSCALE:
                return compressGray8(atalaImage, streamProvider, compression);

            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return compressGrayAlpha(atalaImage, streamProvider, compression);

            case PIXEL_32BPP_BGR:
                return compressRgb32(atalaImage, streamProvider, compression);

            case PIXEL_32BPP_BGRA:
                return compressBgra32(atalaImage, streamProvider, compression);

            case PIXEL_32BPP_CMYK:
                return compressCmyk(atalaImage, streamProvider, compression);

            case PIXEL_8BPP_INDEXED:
                return compressIndexed8(atalaImage, streamProvider, compression);

            case PIXEL_4BPP_INDEXED:
                return compressIndexed4(atalaImage, streamProvider, compression);

            case PIXEL_16BPP_GRAYSCALE:
                return compressGray16(atalaImage, streamProvider, compression);
      
            case PIXEL_48BPP_BGR:
                return compressRgb48(atalaImage, streamProvider, compression);
      
            case PIXEL_64BPP_BGRA:
                return compressRgba(atalaImage, streamProvider, compression);

            default:
                throw new PdfException(strings[37] + atalaImage.getPixelFormat().toString());
        }
    }

    /**
     * Writes the whole image through the JPX encoder into a single stream, with no separate alpha
     * stream.
     */
    private PdfCompressedImageStreamProvider compressJpx(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        try
        {
            ImageOutputStream outputStream = stream.acquire();
            // The three encoder settings are applied by reflection on each call, so the encoder
            // keeps the last document's settings between calls.
            setBooleanProperty(jpxEncoder, true);
            setDoubleProperty(jpxEncoder, ((PdfJpxImageCodecDetails)compression.getDetails()).getQuality());
            setEnumProperty(jpxEncoder, strings[6]);

            // The compression details must be PdfJpxImageCodecDetails, or the cast above throws
            // ClassCastException before anything is written.
            jpxEncoder.save(outputStream, image, null);
        }
        catch (IOException ex)
        {
            PdfErrors.exception(strings[7], ex);
        }
        finally
        {
            // Releasing in finally means the stream is given back even when save or a property
            // setter throws.
            stream.release();
        }
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * Makes the stream up front and hands it to the Flate or raw writer; the 4-bit indices are
     * emitted unchanged.
     */
    private PdfCompressedImageStreamProvider compressIndexed4(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressIndexed4Flate(atalaImage, stream, compression);

            case NONE:
            {
                return compressIndexed4Raw(atalaImage, stream, compression);
            }

            default:
                throw new PdfException(strings[10] + compression.getCodec());
        }
    }

    private PdfCompressedImageStreamProvider compressIndexed8(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressIndexed8Flate(atalaImage, stream, compression);
            
            case NONE:
                return compressIndexed8Raw(atalaImage, stream, compression);
            
            default:
                throw new PdfException(strings[33] + compression.getCodec());
        }
    }

    /**
     * 1-bit images have the most options: Flate, raw, JBIG2 through the reflected encoder, or
     * CCITT Group 4.
     */
    private PdfCompressedImageStreamProvider compressBitonal(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressBitonalFlate(atalaImage, stream, compression);
            
            case NONE:
            {
                return compressBitonalRaw(atalaImage, stream, compression);
            }

            // JBIG2 needs the optional encoder. canCompress offers this codec only when
            // jbig2Encoder was given.
            case JBIG2:
                return compressViaReflection(atalaImage, stream, compression);

            case CCITT_GROUP_4:
            {
                return compressSized(atalaImage, stream, compression);
            }

            default:
                throw new PdfException(strings[34] + compression.getCodec());
        }
    }

    /**
     * Encodes a 1-bit image with the JBIG2 encoder after setting two enum-typed encoder options by
     * reflection. The image may be inverted in place for the duration and is restored before
     * returning.
     */
    private PdfCompressedImageStreamProvider compressViaReflection(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        try
        {
            InvertCommand invertCommand = new InvertCommand();
            // The same inversion rule as the Flate, raw and CCITT paths is used, so every 1-bit
            // output puts dark pixels at the same bit value.
            boolean didInvert = needsInversion(atalaImage);
            if (didInvert)
                invertCommand.apply(atalaImage);

            try
            {
                ImageOutputStream outputStream = stream.acquire();

                // The parameter type is loaded by name at run time. Its method name is resolved by
                // MethodNameResolver, and getMethod looks it up with that exact single-parameter
                // signature.
                Class<?> parameterType = Class.forName(strings[31]);
                Class<?> encoderClass = jbig2Encoder.getClass();
                String methodName = strings[22];
                Class<?>[] parameterTypes = {parameterType};
                Method method = encoderClass.getMethod(MethodNameResolver.resolveMethodName
                    (methodName, encoderClass, parameterTypes), parameterTypes);

                // findEnumConstant returns null when no constant's toString matches, and that null
                // is what gets passed to the setter.
                method.invoke(jbig2Encoder, findEnumConstant(parameterType, strings[24]));

                parameterType = Class.forName(strings[28]);
                encoderClass = jbig2Encoder.getClass();
                methodName = strings[27];
                parameterTypes = new Class<?>[] {parameterType};
                method = encoderClass.getMethod(MethodNameResolver.resolveMethodName
                    (methodName, encoderClass, parameterTypes), parameterTypes);

                method.invoke(jbig2Encoder, findEnumConstant(parameterType, strings[26]));
                // Saving happens inside the try, so the finally below re-inverts the image whether
                // the save succeeds or throws.
                jbig2Encoder.save(outputStream, atalaImage, null);
            }
            catch (IOException ex)
            {
                PdfErrors.exception(ex);
            }
            catch (NoSuchMethodException ex)
            {
                throw new PdfException(strings[30] + ex.getMessage());
            }
            catch (ClassNotFoundException ex)
            {
                throw new PdfException(strings[23] + ex.getMessage());
            }
            catch (InvocationTargetException ex)
            {
                throw new PdfException(strings[25] + ex.getMessage());
            }
            catch (IllegalAccessException ex)
            {
                throw new PdfException(strings[29] + ex.getMessage());
            }
            finally
            {
                // InvertCommand applied a second time undoes the first application, returning the
                // caller's image to its original pixels.
                if (didInvert)
                    invertCommand.apply(atalaImage);
            }
            return new PdfCompressedImageStreamProvider(stream, null);
        }
        catch (Throwable ex)
        {
            // Every failure, including the PdfExceptions built above, is rethrown unchanged. The
            // sneakyThrow call lets checked exceptions pass without a throws clause.
            throw sneakyThrow(ex);
        }
    }

    /**
     * CCITT needs the image dimensions up front, so width and height are set on the target before
     * any scanline arrives.
     */
    private PdfCompressedImageStreamProvider compressSized(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        PullFilter source;
        MLPushWriteStreamCCITT target = new MLPushWriteStreamCCITT();
        target.setHeight(atalaImage.getHeight());
        target.setWidth(atalaImage.getWidth());

        // Inversion lines the encoded bits up with the 1-bit gray description from
        // getImageInformation, where a 0 bit is black.
        boolean invert = needsInversion(atalaImage);

        source = new PixelScanlineReader(atalaImage, invert, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    /**
     * Same source as the raw path; only the Flate target differs.
     */
    private PdfCompressedImageStreamProvider compressBitonalFlate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        PullFilter source;
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        boolean invert = needsInversion(atalaImage);
        source = new PixelScanlineReader(atalaImage, invert, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressBitonalRaw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        PullFilter source;
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        boolean invert = needsInversion(atalaImage);
        source = new PixelScanlineReader(atalaImage, invert, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    // A 1-bit indexed image whose first palette entry is brighter than the second is written inverted
    private static boolean needsInversion(AtalaImage atalaImage)
    {
        if (atalaImage.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
            return false;
        
        Palette palette = atalaImage.getPalette();
        if (palette == null)
            return false;
        
        // Only entries 0 and 1 are compared.
        Color color0 = palette.getEntry(0);
        Color color1 = palette.getEntry(1);
        return luminance(color0) > luminance(color1);
    }

    /**
     * Integer luminance in 0–255: the weights 306, 601 and 117 sum to 1024, so the right shift by
     * 10 divides by the total. For example, white (255,255,255) gives 255·1024 >> 10 = 255 and
     * black gives 0.
     */
    private static int luminance(Color entry0)
    {
        // The weights are about 0.299, 0.587 and 0.114 scaled by 1024, so green counts most and
        // blue least. For pure red (255,0,0): 255·306 = 78030, and 78030 >> 10 = 76.
        return ((entry0.getB() * 117) + (entry0.getG() * 601) + (entry0.getR() * 306)) >> 10;
    }

    /**
     * Wraps a single written stream with no second (alpha) stream.
     */
    private PdfCompressedImageStreamProvider writeWith(StoredStream stream, PushFilter target, PullFilter source)
    {
        writeStream(stream, target, source);
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * Shared by every scanline path: acquires the output, chains target to it, pumps all scanlines
     * from source, then releases the stream.
     */
    private StoredStream writeStream(StoredStream stream, PushFilter target, PullFilter source)
    {
        try
        {
            ImageOutputStream outputStream = stream.acquire();
            // The target must be wrapped before copying, or it has no sink for the bytes it
            // produces.
            target.wrap(new MLPushWriteStreamOutput(outputStream));
            // The 1024 passed here is the copy size; all scanlines are pulled through target
            // before the method returns.
            source.copyTo(target, 1024);
        }
        catch (IOException ex)
        {
            // The failure is reported through PdfErrors. If that call returns, the partly written
            // stream is still handed back.
            PdfErrors.exception(ex);
            return stream;
        }
        finally
        {
            // Release runs on success and failure alike, so a stream is never left acquired.
            stream.release();
        }
        return stream;
    }

    /**
     * CMYK is lossless only; the CMYK conversion mode is used for both codecs.
     */
    private PdfCompressedImageStreamProvider compressCmyk(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressCmykFlate(atalaImage, stream, compression);
            }
            
            case NONE:
            {
                return compressCmykRaw(atalaImage, stream, compression);  
            }

            default:
                throw new PdfException(strings[14] + compression.getCodec().toString());
        }
    }

    /**
     * 16-bit gray supports Flate and raw only; JPX for this format is handled earlier in compress.
     */
    private PdfCompressedImageStreamProvider compressGray16(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressGray16Flate(atalaImage, stream, compression);
            }
            
            case NONE:
            {
                return compressGray16Raw(atalaImage, stream, compression);
            }

            default:
                throw new PdfException(strings[4] + compression.getCodec().toString());
        }
    }

    @SuppressWarnings("fallthrough")
    private PdfCompressedImageStreamProvider compressGray8(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressGray8Flate(atalaImage, stream, compression);
            }
            
            case NONE:
            {
                return compressGray8Raw(atalaImage, stream, compression);
            }
            
            // DCT writes a single-channel JPEG stream at the quality from the compression details.
            case DCT:
                return compressGrayDct(atalaImage, stream, compression);
            
            default:
                throw new PdfException(strings[13] + compression.getCodec().toString());
        }
    }

    @SuppressWarnings("fallthrough")
    private PdfCompressedImageStreamProvider compressRgb32(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressRgb32Flate(atalaImage, stream, compression);
            }
            
            case NONE:
            {
                return compressRgb32Raw(atalaImage, stream, compression);
            }
            
            case DCT:
                return compressRgb32Dct(atalaImage, stream, compression);
            
            default:
                throw new PdfException(strings[15] + compression.getCodec().toString());
        }
    }

    @SuppressWarnings("fallthrough")
    private PdfCompressedImageStreamProvider compressRgb24(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressRgb24Flate(atalaImage, stream, compression);
            }
            
            case NONE:
            {
                return compressRgb24Raw(atalaImage, stream, compression);
            }
            
            case DCT:
                return compressRgbDct(atalaImage, stream, compression);
            
            default:
                throw new PdfException(strings[12] + compression.getCodec().toString());
        }
    }

    /**
     * Single-channel DCT: channel count, dimensions and quality must all be set on the target
     * before writeWith starts pushing scanlines.
     */
    private PdfCompressedImageStreamProvider compressGrayDct(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        PixelScanlineReader source;
        MLPushWriteStreamDCT target = new MLPushWriteStreamDCT();

        target.setChannelsPerPixel(1);
        target.setHeight(atalaImage.getHeight());
        target.setWidth(atalaImage.getWidth());
        // The details must be PdfDctImageCodecDetails; any other type fails this cast with
        // ClassCastException.
        target.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

        source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressGray8Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressGray8Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressIndexed8Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressIndexed8Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressIndexed4Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressIndexed4Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressGray16Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        // The two 16-bit gray writers are the only paths that read with SWAP_16.
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.SWAP_16);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressGray16Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.SWAP_16);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressCmykRaw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        // The CMYK mode is used for both CMYK writers and nowhere else.
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.CMYK);
        return writeWith(stream, target, source);
    }

    private PdfCompressedImageStreamProvider compressCmykFlate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.CMYK);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgbDct(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamDCT target = new MLPushWriteStreamDCT();
        target.setChannelsPerPixel(3);
        target.setHeight(atalaImage.getHeight());
        target.setWidth(atalaImage.getWidth());
        target.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        
        // The RGB conversion mode is used for every colour source, so the stream always matches
        // the 3-component RGB description from getImageInformation.
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    /**
     * Returns the StoredStream itself rather than a provider, so the BGRA raw path can pair it
     * with an alpha stream.
     */
    private StoredStream writeRgbRaw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeStream(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgb32Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    private StoredStream writeRgbFlate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeStream(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgb32Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    private StoredStream writeRgbDct(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamDCT target = new MLPushWriteStreamDCT();
        target.setChannelsPerPixel(3);
        target.setHeight(atalaImage.getHeight());
        target.setWidth(atalaImage.getWidth());
        target.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeStream(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgb32Dct(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamDCT target = new MLPushWriteStreamDCT();
        target.setChannelsPerPixel(3);
        target.setHeight(atalaImage.getHeight());
        target.setWidth(atalaImage.getWidth());
        target.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgb24Raw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    private PdfCompressedImageStreamProvider compressRgb24Flate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.RGB);
        return writeWith(stream, target, source);
    }
    
    @SuppressWarnings("fallthrough")
    private PdfCompressedImageStreamProvider compressGrayAlpha(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressGrayAlphaFlate(atalaImage, streamProvider, compression);
            }
            case NONE:
            {
                return compressGrayAlphaRaw(atalaImage, streamProvider, compression);
            }
            case DCT:
            {
                return compressGrayAlphaDct(atalaImage, streamProvider, compression);
            }
            default:
                throw new PdfException(strings[5] + compression.getCodec().toString());
        }
    }
    
    private StoredStream writeGrayDct(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        PixelScanlineReader source;
        MLPushWriteStreamDCT dctTarget = new MLPushWriteStreamDCT();

        dctTarget.setChannelsPerPixel(1);
        dctTarget.setHeight(atalaImage.getHeight());
        dctTarget.setWidth(atalaImage.getWidth());
        dctTarget.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

        source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeStream(stream, dctTarget, source);
    }
    
    private StoredStream writeGrayFlate(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamFlate target = new MLPushWriteStreamFlate();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeStream(stream, target, source);
    }
    
    private StoredStream writeGrayRaw(AtalaImage atalaImage, StoredStream stream, PdfImageCompression compression)
    {
        MLPushWriteStreamRaw target = new MLPushWriteStreamRaw();
        PixelScanlineReader source = new PixelScanlineReader(atalaImage, false, ScanlineConvertMode.AS_IS);
        return writeStream(stream, target, source);
    }
    
    // The image is split into its channels; the first and second are written to separate streams
    private PdfCompressedImageStreamProvider compressGrayAlphaDct(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Split index 0 is the gray plane and index 1 the alpha plane; the two streams are passed
        // to the provider in that order.
        AtalaImage[] split = atalaImage.splitChannels(Channels.ALL_CHANNELS);
        // Each plane gets its own freshly made stream, so the two writes never share an output.
        StoredStream stream0 = writeGrayDct(split[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = writeGrayDct(split[1], streamProvider.makeStream(), compression);
        // The provider holds the gray stream first and the alpha stream second, with the flag set
        // to true.
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }
    
    private PdfCompressedImageStreamProvider compressGrayAlphaFlate(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] split = atalaImage.splitChannels(Channels.ALL_CHANNELS);
        StoredStream stream0 = writeGrayFlate(split[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = writeGrayFlate(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }
    
    private PdfCompressedImageStreamProvider compressGrayAlphaRaw(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] images = atalaImage.splitChannels(Channels.ALL_CHANNELS);
        StoredStream stream0 = writeGrayRaw(images[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = writeGrayRaw(images[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }
    
    @SuppressWarnings("fallthrough")
    private PdfCompressedImageStreamProvider compressBgra32(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        switch (compression.getCodec())
        {
            case FLATE:
            {
                return compressBgra32Flate(atalaImage, streamProvider, compression);
            }
            
            case NONE:
            {
                return compressBgra32Raw(atalaImage, streamProvider, compression);
            }
            
            case DCT:
            {
                return compressBgra32Dct(atalaImage, streamProvider, compression);
            }
            default:
                throw new PdfException(strings[19] + compression.getCodec().toString());
        }
    }
    
    private PdfCompressedImageStreamProvider compressBgra32Dct(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // The colour stream below is written from the unsplit image; only planes[3] from this
        // split is used, as the alpha source.
        AtalaImage[] planes = atalaImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        // Colour and alpha are both lossy here, each written with the same quality from the
        // compression details.
        StoredStream colorStream = writeRgbDct(atalaImage, streamProvider.makeStream(), compression);
        // The alpha plane is encoded as one-channel gray, matching how the gray-alpha paths store
        // their second stream.
        StoredStream alphaStream = writeGrayDct(planes[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }
    
    private PdfCompressedImageStreamProvider compressBgra32Flate(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] planes = atalaImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream colorStream = writeRgbFlate(atalaImage, streamProvider.makeStream(), compression);
        StoredStream alphaStream = writeGrayFlate(planes[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    private PdfCompressedImageStreamProvider compressBgra32Raw(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] images = atalaImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream colorStream = writeRgbRaw(atalaImage, streamProvider.makeStream(), compression);
        StoredStream alphaStream = writeGrayRaw(images[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    /**
     * Narrows a 64-bit BGRA image to 32-bit BGRA, then reuses the 32-bit writer.
     */
    private PdfCompressedImageStreamProvider compressRgba(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        if (atalaImage.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA)
            throw new IllegalArgumentException(strings[18]);

        // getChangedPixelFormat produces a separate image, so the converted copy is owned here and
        // freed below.
        AtalaImage converted = atalaImage.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
        try
        {
            return compressBgra32(converted, streamProvider, compression);
        }
        finally
        {
            // Disposal runs after compressBgra32 has finished writing every stream, so the
            // provider returned never needs the converted pixels.
            converted.dispose();
        }
    }

    /**
     * Narrows a 48-bit BGR image to 24-bit BGR, then reuses the 24-bit writer, which also decides
     * which codecs are accepted.
     */
    private PdfCompressedImageStreamProvider compressRgb48(AtalaImage atalaImage, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        if (atalaImage.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR)
            throw new IllegalArgumentException(strings[35]);
        
        // The conversion drops each 16-bit channel to 8 bits, which is why getImageInformation
        // describes 48-bit images as 8 bits per component.
        AtalaImage converted = atalaImage.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        try
        {
            return compressRgb24(converted, streamProvider, compression);
        }
        finally
        {
            converted.dispose();
        }
    }

    /**
     * Builds the PDF palette in index order, so pixel value i selects the i-th list entry.
     */
    private List<PdfColor> paletteColors(Palette palette)
    {
        List<com.ixleza.pdfdoc.generating.color.PdfColor> list = new ArrayList<com.ixleza.pdfdoc.generating.color.PdfColor>();
        // getColors() bounds the loop. A palette with zero colours yields an empty list.
        for (int i = 0; i < palette.getColors(); i++)
        {
            Color atalaColor = palette.getEntry(i);
            // Only red, green and blue are copied through java.awt.Color; any alpha in the palette
            // entry is not carried over.
            com.ixleza.pdfdoc.generating.color.PdfColor color = com.ixleza.pdfdoc.generating.color.PdfColorFactory.fromColor(new java.awt.Color(atalaColor.getR(), atalaColor.getG(), atalaColor.getB()));
            list.add(color);
        }
        return list;
    }
    
    //endregion


    //region Helpers
    
    //region Reflection Helpers

    private void setProperty(Object targetObject, String propertyName, Class<?> pt, Object propertyValue)
    {
        // The property is looked up by name on the object's runtime class, so the same helper
        // works for any encoder type.
        com.ixleza.internals.reflection.PropertyInfo property = com.ixleza.internals.reflection.PropertyInfo.fromName(targetObject.getClass(), propertyName);
        if (property != null)
        {
            property.setValue(targetObject, propertyValue);
            return;
        }
        // A missing property is an error; the message wraps the property name between two table
        // entries.
        throw new PdfException(strings[16] + propertyName + strings[17]);
    }

    /**
     * The property name comes from the string table, and the value is boxed to Boolean.
     */
    private void setBooleanProperty(Object imageEncoder, boolean value)
    {
        setProperty(imageEncoder, strings[3], Boolean.TYPE, value);
    }

    private void setDoubleProperty(Object encoder, double value)
    {
        setProperty(encoder, strings[11], Double.TYPE, value);
    }

    /**
     * Loads the enum type by name and picks the constant whose toString equals strValue, then sets
     * it on the encoder by reflection.
     */
    private void setEnumProperty(Object encoder, String strValue)
    {
        Class<?> newType;
        Object value;
        try
        {
            // Any failure in loading the class or finding the constant is rethrown as a
            // PdfException carrying the original message.
            newType = Class.forName(strings[1]);
            value = findEnumConstant(newType, strValue);
        }
        catch (Exception ex)
        {
            throw new PdfException(strings[2] + ex.getMessage());
        }
        // value may be null when no constant matched, since findEnumConstant does not throw in
        // that case.
        setProperty(encoder, strings[0], newType, value);
    }

    /**
     * Linear search over the enum's constants by toString. Returns the first match, or null when
     * none matches.
     */
    static Object findEnumConstant(Class<?> newType, String strValue)
    {
        // newType must be an enum class; for other classes getEnumConstants returns null and the
        // loop throws NullPointerException.
        Object[] values = newType.getEnumConstants();
        for (Object value: values)
        {
            if (strValue.equals(value.toString()))
                return value;
        }
        return null;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at the call site and the cast is erased at run time,
        // so the original Throwable is thrown unchanged. The RuntimeException return type exists
        // only so callers can write throw sneakyThrow(ex).
        throw (T) thrown;
    }
 
    //endregion

    //endregion
    
    private final static String[] strings;

    /**
     * Runs once at class load and fills the table that the messages, class names and property
     * names throughout this class are read from by index.
     */
    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        // strings keeps the same order and length as encoded, so each index refers to the same
        // entry before and after decoding.
        for (int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    // Each character is XOR-masked with a five-value repeating mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // i % 5 cycles through the masks, so characters 0, 5, 10 and so on all use the first
            // mask.
            switch (i % 5)
            {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // XOR is its own inverse, so applying the same mask sequence again would restore the
            // input.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
