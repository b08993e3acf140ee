/*
 * encode builds a width by height image from the collected samples and writes it with the first
 * JPEG writer ImageIO offers, at the set quality, into memory. The image is gray when one channel
 * per pixel is set and three-byte colour otherwise. It returns the written bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Encodes the 8-bit gray or RGB rows pushed to it as a JPEG (/DCTDecode) image, through the JDK's JPEG writer.
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends MLPushWriteStreamEncoder {
    private int channelsPerPixel;
    private int quality;

    /** 1 for gray, 3 for RGB. */
    public final void setChannelsPerPixel(int value) {
        channelsPerPixel = value;
    }

    /** The JPEG quality, 0 to 100. */
    public final void setQuality(int value) {
        quality = value;
    }

    @Override
    protected byte[] encode(byte[] rows) throws IOException {
        // Any channel count other than 1 picks the three-byte type, so rows must then hold width *
        // height * 3 bytes; for gray they hold width * height bytes.
        BufferedImage image = new BufferedImage(width, height,
                channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        image.getRaster().setDataElements(0, 0, width, height, rows);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // The 0 to 100 quality is scaled to the writer's 0.0 to 1.0 range: 75 gives 0.75.
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
        // Closing flushes the cached stream into out before its bytes are taken.
        stream.close();
        return out.toByteArray();
    }
}
