package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.filter.FilterFactory;

/**
 * Makes the encoder of each filter of an image's data, set up from the image: its size, its samples per pixel
 * and its JPEG quality. LZW and run-length data are encoded by PDFBox's filters.
 */
@AtalaInternal
public class ObjectCodecFactory {
    private final PdfImage image;

    public ObjectCodecFactory(PdfImage image) {
        this.image = image;
    }

    /**
     * The encoder of a filter. CCITT codes the 1 bits as black, which BlackIs1 or the swapped palette of the
     * image expect.
     */
    public PushFilter getEncoder(MLFilterType filter) {
        switch (filter) {
        case FLATE_DECODE:
            return new MLPushWriteStreamFlate();
        case DCT_DECODE:
            MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
            dct.setChannelsPerPixel(image.getColorSpace() == ColorSpaceType.DEVICE_GRAY ? 1 : 3);
            dct.setQuality(image.getJpegQuality());
            return sized(dct);
        case CCITT_FAX_DECODE:
            return sized(new MLPushWriteStreamCCITT() {
                @Override
                protected byte[] encode(byte[] rows) throws IOException {
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = (byte) ~rows[i];
                    }
                    return super.encode(rows);
                }
            });
        case LZW_DECODE:
        case RUN_LENGTH_DECODE:
            return new MLPushWriteStreamEncoder() {
                @Override
                protected byte[] encode(byte[] rows) throws IOException {
                    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                    FilterFactory.INSTANCE.getFilter(filter.toString()).encode(new ByteArrayInputStream(rows), encoded,
                            new COSDictionary(), 0);
                    return encoded.toByteArray();
                }
            };
        default:
            throw new PdfException(filter.toString());
        }
    }

    private MLPushWriteStreamEncoder sized(MLPushWriteStreamEncoder encoder) {
        encoder.setWidth(image.getWidth());
        encoder.setHeight(image.getHeight());
        return encoder;
    }
}
