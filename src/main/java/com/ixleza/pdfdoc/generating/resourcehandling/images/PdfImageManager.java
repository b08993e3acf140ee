package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a document, by name, and the compressors that turn images into them.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
    private final ArrayList<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();

    /** The compressors, asked in their order. */
    public final List<PdfImageCompressor> getCompressors() {
        return compressors;
    }

    /**
     * Makes an image resource of an image: each skill in turn is asked of every compressor, and the first that
     * can compress the image does, with the first codec it names (unless its information gives a compression);
     * the data goes to temporary files.
     *
     * @param colorSpaceResourceName the colour space resource of the image (e.g. its ICC profile), or null.
     * @throws PdfException no compressor takes the image.
     */
    public PdfImageResource fromImage(Object image, String colorSpaceResourceName) {
        for (ImageHandlingSkill skill : ImageHandlingSkill.values()) {
            for (PdfImageCompressor compressor : compressors) {
                List<PdfImageCodec> codecs = compressor.canCompress(image, skill);
                if (codecs == null || codecs.isEmpty()) {
                    continue;
                }
                PdfImageInformation info = compressor.getImageInformation(image, colorSpaceResourceName);
                if (info.getCompression() == null) {
                    info.setCompression(compressionFor(codecs.get(0)));
                }
                return new PdfImageResource(info,
                        compressor.compress(image, new TempFileStreamProvider(), info.getCompression()));
            }
        }
        throw new PdfException(String.valueOf(image));
    }

    private static PdfImageCompression compressionFor(PdfImageCodec codec) {
        switch (codec) {
            case DCT:
                return new PdfDctImageCompression();
            case FLATE:
                return new PdfFlateImageCompression();
            case LZW:
                return new PdfLzwImageCompression();
            case CCITT_GROUP_4:
                return new PdfCCITTGroup4ImageCompression();
            case JBIG2:
                return new PdfJbig2ImageCompression();
            case JPX:
                return new PdfJpxImageCompression();
            case NONE:
                return new PdfNoneImageCompression();
            default:
                throw new PdfException(codec.toString());
        }
    }
}
