/*
 * Joins several image input streams into one readable stream. Reads drain the current member
 * stream, then move to the next one and seek it to its start, while the inherited streamPos tracks
 * the combined position. seek maps an overall position to a member stream and an offset within it
 * by summing member lengths, and length reports the sum of those lengths. _currentIndex is the
 * state that read and seek share: it names the stream that reads continue from.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Presents a list of {@link ImageInputStream}s as one continuous stream.
 */
@AtalaInternal
public class ConcatenatedImageInputStream extends ImageInputStreamImpl
{
    private static final String _message = decode("");
    private ArrayList<ImageInputStream> _streams;
    /**
     * Index into _streams of the stream that reads come from. read only moves it forward, and seek
     * sets it directly.
     */
    private int _currentIndex;

    public ConcatenatedImageInputStream()
    {
        _streams = new ArrayList<ImageInputStream>();
    }

    public ConcatenatedImageInputStream(List<ImageInputStream> streams)
    {
        this();
        _streams.addAll(streams);
        try
        {
            // Puts the first stream at its start so that reading begins at overall position zero.
            // An empty list makes get(0) throw IndexOutOfBoundsException, which the IOException
            // handler does not catch.
            streams.get(0).seek(0L);
        }
        catch (IOException e)
        {
        }
    }

    public final List<ImageInputStream> getStreams()
    {
        return _streams;
    }

    @Override
    public long length()
    {
        long length = 0;
        for (ImageInputStream iis : _streams)
        {
            try
            {
                length += iis.length();
            }
            catch (IOException e)
            {
            }
        }
        return length;
    }

    @Override
    public int read() throws IOException
    {
        byte[] buffer = new byte[1];
        int len = read(buffer, 0, 1);
        // Gives the byte as a value from 0 to 255, or -1 when the block read returned nothing.
        return (len != 1 ? -1 : (0xFF & buffer[0]));
    }

    @Override
    public int read(byte[] buffer, int offset, final int length) throws IOException
    {
        int len = length;

        ImageInputStream stream = _streams.get(_currentIndex);

        int totalBytesRead = 0;
        while (true)
        {
            // a stream already at its end gives -1, which adds nothing
            int bytesRead = Math.max(stream.read(buffer, offset, len), 0);
            totalBytesRead += bytesRead;
            offset += bytesRead;
            streamPos += bytesRead;
            len -= bytesRead;
            if (len == 0)
            {
                break;
            }
            else if (stream.getStreamPosition() != stream.length())
            {
                // the current stream has more data; keep reading from it
                continue;
            }
            else if (_currentIndex != _streams.size() - 1)
            {
                // Moves on to the next stream and starts it at byte zero. For example, asking for
                // 10 bytes with 4 left in stream 0 takes 4 there and then 6 from stream 1.
                stream = _streams.get(++_currentIndex);
                stream.seek(0L);
            }
            else
            {
                break;
            }
        }

        // Gives -1 only when bytes were requested and none arrived, so a zero-length request
        // returns 0.
        return (totalBytesRead == 0 && length > 0) ? -1 : totalBytesRead;
    }

    @Override
    public void seek(long pos) throws IOException
    {
        checkClosed();
        // Positions below the flushed mark can no longer be reached.
        if (pos < this.flushedPos)
        {
            throw new IndexOutOfBoundsException(_message);
        }
        long startingPos = 0;
        for (int i = 0; i < _streams.size(); i++)
        {
            // Picks the first stream whose end reaches pos. With lengths 100 and 50, pos 120 maps
            // to stream 1 at offset 20, and pos 100 stays at the end of stream 0.
            if (startingPos + _streams.get(i).length() >= pos)
            {
                _currentIndex = i;
                streamPos = pos;
                _streams.get(i).seek(pos - startingPos);
                break;
            }
            startingPos += _streams.get(i).length();
        }
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        int[] key = {34, 28, 15, 53, 55};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
