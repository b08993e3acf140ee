package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Describes an image to be written to a PDF. The source is a decoded image, a byte range of a
 * stream, or a file path. getBitmap tries the stream first, then the image, then the path.
 */
public class PdfImageTicket {
    long dataOffset;
    long dataLength;
    int width;
    int height;
    int bitsPerComponent;
    ColorSpaceType colorSpace;
    Dpi resolution;
    BitmapCompressionType compressionType;
    ImageInputStream inputStream;
    AtalaImage image;
    String path;
    /**
     * Zero until set. It is passed to every bitmap unchanged.
     */
    private double compressionFactor;
    /**
     * setJpegQuality keeps this between 1 and 100 inclusive.
     */
    private int jpegQuality = 80;
    /**
     * Message texts, filled by the static block at the end of the class.
     */
    private static final String[] STRINGS;
    
    /**
     * Create a PDF image object for later writing in PDF format.
     * @param image the image that will be written.
     * @param compression the compression method
     */
    public PdfImageTicket(AtalaImage image, PdfImageCompressionType compression)
    {
        if (image == null)
            throw new IllegalArgumentException(STRINGS[5]);
        // Width, height and resolution are taken from the image now.
        compressionType = compression.toMLBitmapCompressionType();
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        Dpi res = image.getResolution();
        // A new Dpi is built, so the ticket does not share the image's instance.
        resolution = new Dpi(res.getX(), res.getY(), res.getUnits());
    }
    
    /**
     * Create a PDF image object for later writing in PDF format.
     * @param stream the stream of the image that will be written.
     * @param dataOffset offset of image data in the input stream.
     * @param dataLength length of image data.
     * @param width width of the image.
     * @param height height of the image.
     * @param bitsPerComponent number of bits in a component of a pixel.
     * @param colorspace the color space of the image.
     * @param compression the compression method.
     * @param resolution the resolution of the image
     */
   public PdfImageTicket(ImageInputStream stream,
                 long dataOffset,
                 long dataLength,
                 int width,
                 int height,
                 int bitsPerComponent,
                 PdfColorSpace colorspace,
                 PdfImageCompressionType compression,
                 Dpi resolution) {
       // Only the stream is checked here. colorspace, compression and resolution must also be
       // non-null, since they are dereferenced below.
       if (stream == null)
           throw new IllegalArgumentException(STRINGS[7]);
        inputStream = stream;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorspace.toMLColorSpace();
        this.compressionType = compression.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }

    /**
     * Create a PDF image for later writing in PDF format.
     * @param path the path to a file (image) that will be used as input for writing PDF image
     * @param compression the compression method for writing PDF image.
     * @param width the width of the image.
     * @param height the height of the image.
     * @param resolution the resolution of the image.
     */
    public PdfImageTicket(String path, PdfImageCompressionType compression, int width, int height, Dpi resolution)
    {
        // width and height are provisional. getBitmap replaces them and the resolution with the
        // values read from the file.
        if (path == null)
            throw new IllegalArgumentException(STRINGS[0]);
        this.path = path;
        this.compressionType = compression.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
        this.width = width;
        this.height = height;
    }
     
    /**
     * Get an initialized image bitmap object
     * @return the bitmap
     * @throws IOException 
     */
    @AtalaInternal
    public PdfImage getBitmap() throws IOException
    {
         if (inputStream != null)
            return createStreamBitmap();
        if (image != null)
            return createImageBitmap();
         // The file is decoded at most once. The image is kept, so later calls take the image
         // branch above.
         if (path != null) {
             FileImageInputStream stream = null;
            try {
                stream = new FileImageInputStream(new File(path)); 
                image = new AtalaImage(stream, null);
                if (image == null)
                    throw new OcrException(STRINGS[2]);

                // Size and resolution come from the decoded file and override what the constructor
                // was given.
                width = image.getWidth();
                height = image.getHeight();
                Dpi res = image.getResolution();
                resolution = new Dpi(res.getX(), res.getY(), res.getUnits());
                
                return createImageBitmap();
            } finally {
                 if (stream != null)
                     stream.close();
             }
         }
         // Reached when clearImage has removed the only source of an image-built ticket.
         throw new OcrException(STRINGS[1]);
    }
    
    /**
     * The stream data are taken as they are, so the bitmap needs the explicit size, depth and
     * colour space.
     */
    private PdfImage createStreamBitmap() {
        PdfImage bitmap = new PdfImage(inputStream,
                dataOffset,
                dataLength,
                width,
                height,
                bitsPerComponent,
                colorSpace,
                compressionType);
        // Both quality settings are passed, whatever the compression type.
        bitmap.setJpeg2000CompressionFactor(compressionFactor);
        bitmap.setJpegQuality(jpegQuality);
        return bitmap;
    }

    private PdfImage createImageBitmap() {
        PdfImage bitmap = new PdfImage(image, compressionType);
        bitmap.setJpeg2000CompressionFactor(compressionFactor);
        bitmap.setJpegQuality(jpegQuality);
        return bitmap;
    }

    /**
     * Loads from the path on the first call and keeps the result. A stream-only ticket gives null.
     */
    public final AtalaImage getImage() throws IOException {
        if (image != null)
            return image;
        if (path != null) {
            image = new AtalaImage(path);
            return image;
       }
        return null;
    }
    
    /**
     * After this, getImage and getBitmap reload from the path, if there is one.
     */
    public final void clearImage() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }
    
    /**
     * The path stays set after the file is deleted, so a later getBitmap or getImage will still
     * try to open it.
     */
    public final void clearPath() {
        if (path != null) {
            File file = new File(path);
            file.delete();
        }
    }

    public final Dpi getResolution() {
        return resolution;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Zero unless set. No range is enforced for this value.
     */
    public final double getJpeg2000CompressionFactor() {
        return compressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        compressionFactor = value;
    }
 
    /**
     * Accepts 1 to 100 inclusive. 0, negative values and values above 100 throw, with the
     * parameter name put before the message.
     */
    private int validateQuality(String paramName, int value) {
        if (value <= 0)
            throw new IllegalArgumentException(paramName + STRINGS[4]);
        if (value > 100)
            throw new IllegalArgumentException(paramName + STRINGS[3]);

        return value;
    }
    
    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        jpegQuality = validateQuality(STRINGS[6], value);
    }

    // decode the string table
    static {
        // Each character is XOR-ed with a key chosen by its position.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                // The key repeats every five characters, so positions 0, 5 and 10 share one key.
                switch (position % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 33;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            // Interned, so equal messages share one instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
