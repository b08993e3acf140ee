package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle4Decoder
{
    private ImageInputStream _stream;
    private int _width;
    private int _height;
    private int _currentRow = 0;

    private byte[] _runBuffer = new byte[256];
    private byte[] _pixelBuffer;

    // If we see delta commands that specify movement in Y then we
    // will set this to be the next row we actively read which corresponds
    // to physical row currentRow + deltaY
    private int _skipEndRow = 0;
    // this is the X value seen in the delta, the Y value is just used
    // to skip to the next row.
    private int _pendingX = 0;

    private static final String[] MESSAGES = { "", "", "", "", "" };

    /**
     * Create a RLE4 decoder.
     * 
     * @param stream
     *            The input stream,the control bytes and indexed data
     * @param width
     *            The width of the image (based on the BMP header)
     * @param height
     *            The height in pixels of the image (based on BMP header)
     */
    public Rle4Decoder(ImageInputStream stream, int width, int height)
    {
        if (stream == null)
            throw new IllegalArgumentException(MESSAGES[4]);
        _stream = stream;
        _width = width;
        _height = height;
        _pixelBuffer = new byte[width * 2];
    }

    /**
     * Decode the next scanline into a byte buffer, packing two 4-bit color
     * indices into each byte.
     * 
     * @param bytes
     *            The byte array to receive the scanline data
     */
    public void decodeNextScanline(byte[] bytes) throws IOException
    {
        // We were in a delta and the previous skip commands operated
        // on rows we aren't looking for.
        if (_currentRow < _skipEndRow)
        {
            _currentRow++;
            return;
        }
        // if we are at the end of the image then return.
        if (_currentRow >= _height)
            return;

        int i = _pendingX;
        int cmd, val;
        _pendingX = 0;
        try
        {
            while (i <= _width * 2)
            {
                cmd = _stream.readUnsignedByte();
                val = _stream.readUnsignedByte();
                if (cmd == 0)
                {
                    switch (val)
                    {
                        // this is the end of line command (00) (00)
                    case 0:
                        _currentRow++;
                        packPixels(bytes, i);
                        return;
                        // this is the end of bitmap command (00) (01)
                        // on the stream
                    case 1:
                        // hand the decoded pixel data to the caller
                        // and mark all rows as done.
                        _currentRow = _height;
                        packPixels(bytes, i);
                        return;
                        // delta command tell us to offset our row
                        // and i values by the value in the following bytes.
                    case 2:
                        int dx = _stream.readUnsignedByte();
                        int dy = _stream.readUnsignedByte();
                        if ((dy > 0 ? dx : i + dx) > _width * 2)
                            throw new CodecException(MESSAGES[2]);
                        if (dy > 0)
                        {
                            _skipEndRow = _currentRow + dy;
                            _pendingX = dx;
                            _currentRow++;
                            packPixels(bytes, i);
                            return;
                        }
                        i += dx;
                        break;
                    // absolute mode is two or more nibbles that are
                    // copied as absolute pixel vals into the buffer,
                    // they are aligned on 16bit boundaries, if an
                    // odd run then the nibble is padded on the end
                    default:
                        int cbIndices = (val >> 1) + (val & 0x01);
                        int count = _stream.read(_runBuffer, 0, cbIndices);
                        if (count != cbIndices)
                            throw new CodecException(MESSAGES[0]);
                        if ((count & 1) != 0) // not word aligned
                            _stream.readByte();
                        if (i + val > _width * 2)
                            throw new CodecException(MESSAGES[2]);
                        int j = 0;
                        while (j < val)
                        {
                            if ((j & 1) == 0)
                                _pixelBuffer[i + j] = (byte) ((_runBuffer[j >> 1] >> 4) & 0xF);
                            else
                                _pixelBuffer[i + j] = (byte) (_runBuffer[j >> 1] & 0xF);
                            j++;
                        }
                        i += val;
                    }
                }
                else
                {
                    if ((i + cmd) > _width * 2)
                        throw new CodecException(MESSAGES[1]);
                    for (int j = 0; j < cmd; j++)
                        // the run alternates between the high and the
                        // low nibble of the value byte.
                        if ((j & 1) == 0)
                            _pixelBuffer[i + j] = (byte) ((val >> 4) & 0xF);
                        else
                            _pixelBuffer[i + j] = (byte) (val & 0xF);
                    i += cmd;
                }
            }
        }
        catch (EOFException ex)
        {
            throw new CodecException(MESSAGES[3]);
        }
        packPixels(bytes, i);
    }

    private void packPixels(byte[] scanline, int i)
    {
        for (int j = 0; j < i; j += 2)
            scanline[j >> 1] = (byte) ((_pixelBuffer[j] << 4) | (_pixelBuffer[j + 1]));
    }
}
