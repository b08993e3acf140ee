package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle8Decoder
{
    private ImageInputStream _stream;
    private int _width;
    private int _height;
    private int _currentRow = 0;

    private byte[] _runBuffer = new byte[256];

    // If we see delta commands that specify movement in Y then we
    // will set this to be the next row we actively read which corresponds
    // to physical row currentRow + deltaY
    private int _skipEndRow = 0;
    // this is the X value seen in the delta, the Y value is just used
    // to skip to the next row.
    private int _pendingX = 0;

    private static final String[] MESSAGES = { "", "", "", "", "" };

    /**
     * Create a RLE8 decoder.
     * 
     * @param stream
     *            The input stream,the control bytes and indexed data
     * @param width
     *            The width of the image (based on the BMP header)
     * @param height
     *            The height in pixels of the image (based on BMP header)
     */
    public Rle8Decoder(ImageInputStream stream, int width, int height)
    {
        if (stream == null)
            throw new IllegalArgumentException(MESSAGES[0]);
        _stream = stream;
        _width = width;
        _height = height;
    }

    /**
     * Decode the next scanline into a byte buffer, each byte identifies a color
     * index. In an 8-bit palette RLE image data there is a 1 to 1 mapping of
     * bytes to pixels.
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
            while (i <= _width)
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
                        return;
                    // this is the end of bitmap command (00) (01)
                    // on the stream
                    case 1:
                        // mark all rows as done.
                        _currentRow = _height;
                        return;
                    // delta command tell us to offset our row
                    // and i values by the value in the following bytes.
                    case 2:
                        int dx = _stream.readUnsignedByte();
                        int dy = _stream.readUnsignedByte();
                        if (dy > 0)
                        {
                            _skipEndRow = _currentRow + dy;
                            _pendingX = dx;
                            _currentRow++;
                            return;
                        }
                        else
                            i += dx;
                        break;
                    // absolute mode is two or more 8bit color values
                    // that are just copied absolutely into the buffer;
                    // an odd run is padded to a word boundary in the stream.
                    default:
                        int count = _stream.read(_runBuffer, 0, val);
                        if (count != val)
                            throw new CodecException(MESSAGES[3]);
                        if ((count & 1) == 1)
                            _stream.readByte();
                        if ((i + count) > _width)
                            throw new CodecException(MESSAGES[1]);
                        
                        System.arraycopy(_runBuffer, 0, bytes, i, count);
                        i += count;
                        break;
                    }
                }
                else
                {
                    if ((i + cmd) > _width)
                        throw new CodecException(MESSAGES[2]);
                    for (int j = 0; j < cmd; j++)
                        bytes[i + j] = (byte) val;
                    i += cmd;
                }
            }
        }
        catch (EOFException ex)
        {
            throw new CodecException(MESSAGES[4]);
        }
    }

}
