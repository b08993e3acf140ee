/*
 * encode copies the collected rows into a packed one-bit image and has the first TIFF writer
 * ImageIO offers compress it with CCITT T.6 into memory. It then reads the written file back to
 * find the strip and returns just those bytes. The read-back is needed because the writer chooses
 * where in the file the strip goes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Encodes the 1-bit rows pushed to it (0 black, 1 white) as CCITT Group 4 (/CCITTFaxDecode, K -1): the JDK's
 * TIFF writer codes them as a single strip, whose bytes are the stream.
 */
@AtalaInternal
public class MLPushWriteStreamCCITT extends MLPushWriteStreamEncoder {
    @Override
    protected byte[] encode(byte[] rows) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        byte[] bits = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // A TYPE_BYTE_BINARY raster packs eight pixels into a byte and pads each row to a whole
        // byte, so bits.length is ((width + 7) / 8) * height: width 10 and height 3 give 6 bytes.
        // The rows array must hold at least that many bytes or arraycopy throws; any extra bytes
        // are ignored.
        System.arraycopy(rows, 0, bits, 0, bits.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("CCITT T.6");
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                    writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
            // Setting rows per strip to the full height keeps the image in one strip, so the first
            // strip offset and byte count read below cover all the coded data.
            dir.addTIFFField(new TIFFField(
                    BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), height));
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
        } finally {
            writer.dispose();
        }
        // Closing flushes the cached stream into out, so the byte array is taken after it.
        stream.close();
        byte[] tiff = out.toByteArray();
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try {
            reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(tiff)));
            TIFFDirectory written = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            int offset = (int) written.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
            int length = (int) written.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
            return Arrays.copyOfRange(tiff, offset, offset + length);
        } finally {
            reader.dispose();
        }
    }
}
