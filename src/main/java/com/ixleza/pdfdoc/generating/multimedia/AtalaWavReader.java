package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Wraps a seekable audio stream. The wrapper and the caller share the stream position, so the
 * caller should not move it between calls.
 */
public class AtalaWavReader implements WavReader {
    
    public AtalaWavReader(ImageInputStream iis) {
        // A null stream is rejected before any read, because readHeader needs a stream to work on.
        if (iis == null)
            throw new IllegalArgumentException();
        
        m_input = iis;
        
        readHeader();
    }
    
    private ImageInputStream m_input;
    private boolean m_parsed;
    
    private void readHeader() {
        // The flag is set before reading and cleared on any IOException. After a successful parse,
        // later calls return at once; after a failed one, the whole header is read again.
        if (m_parsed)
            return;
        
        try {
            m_parsed = true;
            int riff = readInt();
            if (riff != riffId)
                throw new IOException(strings[7]);
            int size = readInt();
            // The size field must equal the stream length minus the 8 bytes of the id and the size
            // field itself; for a 44-byte stream it must read 36.
            if (size != m_input.length() - 8)
                throw new IOException(strings[6] + (m_input.length() - 8) + strings[3] + size);
            int type = readInt();
            if (type != waveId)
                throw new IOException(strings[2]);
            // Recorded after the three leading ints, which is 12 bytes into a stream that starts
            // at 0, so every chunk search begins at the first chunk.
            m_chunkStart = m_input.getStreamPosition();
            if (!seekToChunk(fmtId))
                throw new IOException(strings[4]);
            // seekToChunk stops right after a matching id, so this read gets that chunk's size
            // field.
            size = readInt();
            if (size < 16) // 16 is the minimum for fmt chunk
                throw new IOException(strings[5]);
            setCompression(compressionFromCode(readShort()));
            setChannels(readShort());
            setSamplingRate(readInt());
            setBytesPerSecond(readInt());
            setBlockAlignment(readShort());
            setBitsPerSample(readShort());
            // We have read 16 bytes so far, if size is more than
            // that, we have extra bytes we need to accommodate
            short extra = readShort();
            if (extra > 0) {
                // should be the same as size - 16
                if (extra == size - 16) {
                    setExtraFormatBytes(new byte[extra]);
                    m_input.read(getExtraFormatBytes(), 0, extra);
                }
            }
            
        } catch (IOException ioex) {
            // we can't detect this as a wav file
            m_parsed = false;
        }
    }
    
    @Override
    public ImageInputStream getDataStream() {
        try {
            readHeader();
            seekToChunk(dataId);
            int size = readInt();
            return new OffsetImageInputStream(m_input, m_input.getStreamPosition(), size);
        } catch (IOException ioex) {
            return null;
        }
    }
    
    /**
     * Maps a format code to a compression value; any code not listed gives UNKNOWN.
     */
    private WavCompression compressionFromCode(short code) {
        try {
            switch (code) {
                case 6:
                    return WavCompression.ALAW;
                case 80:
                    return WavCompression.MPEG;
                case 1:
                    return WavCompression.PCM;
                case 7:
                    return WavCompression.MULAW;
                case 49:
                    return WavCompression.GSM610;
                case 17:
                    return WavCompression.IMAADPCM;
                case 2:
                    return WavCompression.ADPCM;
                case 64:
                    return WavCompression.ITUG721;
                case 20:
                    return WavCompression.ITUG723;
                // readShort sign-extends, so the 16-bit value 0xFFFF arrives here as -1.
                case -1: // 0xFFFF
                    return WavCompression.EXPERIMENTAL;
                default:
                    return WavCompression.UNKNOWN;
            }
        }
        catch (IllegalArgumentException iaex) {
            throw iaex;
        }
    }
    
    /**
     * Walks chunks from m_chunkStart by reading an id, and on a mismatch reading a size and
     * skipping that many bytes. A match leaves the stream just past the id and returns true; a
     * short read at the end of the stream returns false.
     */
    private boolean seekToChunk(int id) {
        try {
            m_input.seek(m_chunkStart);
            while (true) {
                int rid = readInt();
                if (rid == id)
                    return true;
                int size = readInt();
                m_input.seek(m_input.getStreamPosition() + size);
            }
        } catch (IOException ioex) {
            return false;
        }
    }
    
    /**
     * Fails with an IOException on a short read, which is how the chunk walk detects the end of
     * the stream.
     */
    private int readInt() throws IOException {
        byte[] buff = new byte[4];
        
        try {
            int bytesread = m_input.read(buff, 0, buff.length);
            
            if (bytesread != buff.length)
                throw new IOException(strings[1]);
        } catch (IOException ioex) {
            throw ioex;
        }
        
        int val = 0;
        // Builds the value from the last byte down to the first, which makes it little-endian:
        // bytes 0x10 0x00 0x00 0x00 give 16.
        for (int i = buff.length - 1; i >= 0; --i) {
            val <<= 8;
            val |= (buff[i] & 0xff);
        }
        return val;
    }
    
    private short readShort() throws IOException {
        byte[] buff = new byte[2];
        
        try {
            int bytesread = m_input.read(buff, 0, buff.length);
            
            if (bytesread != buff.length)
                throw new IOException(strings[0]);
        } catch (IOException ioex) {
            throw ioex;
        }
        
        // Little-endian like readInt; the short cast keeps only the low 16 bits, so bytes 0xFF
        // 0xFF give -1.
        int val = 0;
        for (int i = buff.length - 1; i >= 0; --i) {
            val <<= 8;
            val |= (buff[i] & 0xff);
        }
        return (short)val;
    }
    
    // stream position of the first chunk after the RIFF header
    long m_chunkStart;
    /**
     * These ids are compared with values produced by readInt, so they are written as little-endian
     * ints.
     */
    private final int riffId = 1179011410;
    private final int waveId = 1163280727;
    private final int fmtId = 544501094;
    private final int dataId = 1635017060;
    
    private WavCompression m_compression = WavCompression.UNKNOWN;
    private int m_channels;
    private int m_samplingRate;
    private int m_bytesPerSecond;
    private int m_blockAlignment;
    private short m_bitsPerSample;
    byte[] m_extras;
    
    /**
     * Remains UNKNOWN if parsing stops before the format code is read.
     */
    @Override
    public WavCompression getCompression() {
        return m_compression;
    }
    
    private void setCompression(WavCompression compression) {
        m_compression = compression;
    }
    
    /**
     * The numeric getters return 0 until a fmt chunk has been parsed.
     */
    @Override
    public int getChannels() {
        return m_channels;
    }
    
    private void setChannels(int channels) {
        m_channels = channels;
    }
    
    @Override
    public int getSamplingRate() {
        return m_samplingRate;
    }
    
    private void setSamplingRate(int samplingRate) {
        m_samplingRate = samplingRate;
    }
    
    @Override
    public int getBytesPerSecond() {
        return m_bytesPerSecond;
    }
    
    private void setBytesPerSecond(int bytespersecond) {
        m_bytesPerSecond = bytespersecond;
    }
    
    @Override
    public int getBlockAlignment() {
        return m_blockAlignment;
    }
    
    private void setBlockAlignment(int blockalign) {
        m_blockAlignment = blockalign;
    }
    
    @Override
    public short getBitsPerSample() {
        return m_bitsPerSample;
    }
    
    private void setBitsPerSample(short bitspersample) {
        m_bitsPerSample = bitspersample;
    }
    
    /**
     * Returns null unless the extra-byte count matched the fmt chunk size; the array is returned
     * as stored.
     */
    @Override
    public byte[] getExtraFormatBytes() {
        return m_extras;
    }
    
    private void setExtraFormatBytes(byte[] extras) {
        m_extras = extras;
    }

    /**
     * Filled once by the static initializer below and indexed by the IOException messages in the
     * parsing methods.
     */
    private static final String strings[];
    
    // Decodes the string table used by this class.
    static 
    {
        String[] decoded = new String[8];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        outer:
        while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // A string of length 1 starts with check false, so its one character is XORed before
            // the length test. Longer strings reach the length test first and set check false
            // before the next XOR step.
            boolean check = length != 1;
            while (true) {
                if (!check) {
                    char[] work = chars;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 112;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 6;
                                break;
                            case 3:
                                key = 9;
                                break;
                            default:
                                key = 39;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        work = chars;
                        at = length;
                    }
                    check = true;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            stage = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            stage = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            stage = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            stage = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue outer;
                    }
                }
                check = false;
            }
        }
    }
}
