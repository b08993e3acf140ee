package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * This class implements the encoding of Windows DeviceIndependentBitmap
 * (DIB) files.
 */
@AtalaInternal
public class BmpEncoder
{
    private BmpHeader _header;
    private EventListenerList _listeners = new EventListenerList();

    /**
     * Constructor
     * 
     * @param header
     *            The BmpHeader to encode
     * @param cp
     *            The ColorProfile for the image
     * @param fmt
     *            The PixelFormat for the image to encode
     * @param res
     *            The Dpi to encode in the header
     * @param width
     *            The width of the image in pixels
     * @param height
     *            The height of the image in pixels
     * @param thumbnailSampling
     *            The sampling scale for a thumbnail
     */
    public BmpEncoder(BmpHeader header, ColorProfile cp, PixelFormat fmt, Dpi res, int width, int height, double thumbnailSampling)
    {
    	ImagingProduct.checkLicense();
        _header = header;
    }

    /**
     * Constructor taking an additional option that this encoder ignores.
     */
    public BmpEncoder(BmpHeader header, ColorProfile cp, PixelFormat fmt, Dpi res, int width, int height, double thumbnailSampling, int options)
    {
        this(header, cp, fmt, res, width, height, thumbnailSampling);
    }

    public final BmpHeader getHeader()
    {
        return _header;
    }

    /**
     * Encodes the data provided by the listeners to the ImageOutputStream.
     * 
     * @param output
     *            The output stream to encode to.
     * @throws IOException
     *             Error encountered writing the data to the stream.
     */
    public final void encodeImage(ImageOutputStream output) throws IOException
    {
        // The order is the file layout: headers and palette, then pixel rows, then a flush.
        writeHeader(output);
        writePixelData(output);
        flushStream(output);
    }

    private final void writeHeader(ImageOutputStream stream) throws IOException
    {
        _header.toStream(stream);
    }

    /**
     * Only compression code 0 is written. Any other code ends in UnsupportedOperationException.
     */
    private final void writePixelData(ImageOutputStream stream) throws IOException
    {
        try
        {
            // compression code 0: uncompressed pixel data
            if (_header.getCompressionCode() == 0)
            {
                writeUncompressed(stream);
                return;
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        throwUnsupportedCompression(stream);
    }

    private final void writeUncompressed(ImageOutputStream stream) throws IOException
    {
        int xStride = computeRowStride();
        // One buffer serves every row, so each row is written before the next event overwrites it.
        byte[] rowBuf = new byte[xStride];

        // Rows are collected in a memory buffer and written to the output
        // in one piece once all of them have been encoded.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Pixel bytes reach the output only after every row is encoded, so an exception from a
        // listener leaves none written. The whole image is held in memory meanwhile.
        ImageOutputStream os = new MemoryCacheImageOutputStream(baos);

        // A positive BMP height means bottom-up rows, so the last image row is requested and
        // written first. With height 0 or less, no rows are requested.
        for (int i = _header.getHeight() - 1; i >= 0; i--)
        {
            fireReadScanline(new ScanlineEvent(this, i, rowBuf));
            writeRow(rowBuf, os); // throws IOException
        }

        // Flushing pushes the cached bytes into baos before they are copied out.
        os.flush();
        stream.write(baos.toByteArray());
    }

    private final void writeRow(byte[] buffer, ImageOutputStream stream) throws IOException
    {
        stream.write(buffer, 0, buffer.length);
    }

    private final void throwUnsupportedCompression(ImageOutputStream stream)
    {
        throw new UnsupportedOperationException("");
    }

    private final void flushStream(ImageOutputStream stream) throws IOException
    {
        stream.flush();
    }

    private final int computeRowStride()
    {
        return PixelFormatUtilities.rowStride(_header.getBitDepth(), _header.getWidth());
    }

    protected void fireReadScanline(ScanlineEvent evt)
    {
        Object[] listeners = _listeners.getListenerList();
        // EventListenerList stores class and listener pairs, so the loop steps by two and calls
        // the last-added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ScanlineListener.class)
            {
                ((ScanlineListener) listeners[i + 1]).scanlineEventOccurred(evt);
            }
        }
    }

    public final void addReadScanlineListener(ScanlineListener sel)
    {
        // A listener added twice is called twice per row.
        _listeners.add(ScanlineListener.class, sel);
    }

    public final void removeReadScanlineListener(ScanlineListener sel)
    {
        _listeners.remove(ScanlineListener.class, sel);
    }

}
