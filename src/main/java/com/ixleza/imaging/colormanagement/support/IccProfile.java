/*
 * Parses a profile from a stream: it reads the header, checks it, and then reads the tag table
 * that follows. A failure stores a reason in lastError for getLastError, and the parsed parts are
 * exposed through getHeader and getTagTable. It also supplies two static helpers that IccHeader
 * uses: stringFromTag, which turns a four-byte signature into four chars, and readDate.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class IccProfile
{
    public IccProfile()
    {
    }

    /**
     * Each step reads on from where the previous one stopped on the same stream, so the header
     * must be read before the tag table; the first failure returns false.
     */
    public boolean parse(ImageInputStream in)
    throws IOException
    {
        reset();

        header = IccHeader.fromStream(in);
        if (header == null)
        {
            lastError = errorMessages[5];
            return false;
        }

        // A one-element array lets validateHeader hand back a message while it returns a boolean.
        String[] errMsg = new String[1];
        errMsg[0] = "";
        // When the device class is not supported, validateHeader returns false without setting a
        // message, so lastError ends up as the empty string.
        if (!validateHeader(errMsg))
        {
            lastError = errMsg[0];
            return false;
        }

        tagTable = TagTable.fromStream(in);
        if (tagTable == null)
        {
            lastError = errorMessages[4];
            return false;
        }

        return true;
    }

    private void reset()
    {
        lastError = "";
        header = null;
    }

    /**
     * Exact, case-sensitive match against the seven entries of supportedDeviceClasses.
     */
    private static boolean isSupportedDeviceClass(String devClass)
    {
        for (String supportedClass : supportedDeviceClasses)
        {
            if (devClass.equals(supportedClass))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks in order that the header is present, the device class is listed, the magic equals
     * errorMessages[2], and the rendering intent is at most 3.
     */
    private boolean validateHeader(String[] errMsg)
    {
        if (header == null)
        {
            errMsg[0] = errorMessages[1];
            return false;
        }

        if (!isSupportedDeviceClass(header.deviceClass))
        {
            return false;
        }
        
        if (!header.magic.equals(errorMessages[2]))
        {
            errMsg[0] = errorMessages[0] + header.magic;
            return false;
        }

        // Only the low 16 bits are compared: 0x00010002 masks to 2 and passes, while 4 fails.
        if ((header.renderingIntent & 0xFFFF) > 3)
        {
            errMsg[0] = errorMessages[3] + header.renderingIntent;
            return false;
        }

        return true;
    }

    public final IccHeader getHeader()
    {
        return header;
    }
    
    public final TagTable getTagTable()
    {
        return tagTable;
    }

    public final String getLastError()
    {
        return lastError;
    }

    /**
     * Splits the int into four bytes, most significant first, each becoming one char from 0 to
     * 255; for example 0x41424344 gives "ABCD". The mask keeps each char to eight bits even though
     * the shift carries the sign bit down.
     */
    public static String stringFromTag(int val)
    {
        char[] tmp = new char[4];
        tmp[3] = (char)(val & 0xFF); val >>= 8;
        tmp[2] = (char)(val & 0xFF); val >>= 8;
        tmp[1] = (char)(val & 0xFF); val >>= 8;
        tmp[0] = (char)(val & 0xFF);
        return new String(tmp, 0, tmp.length);
    }
    
    /**
     * result must have length six, or IllegalArgumentException is thrown. On a short read, false
     * is returned and the entries already read keep their values.
     */
    public static boolean readDate(ImageInputStream in, short[] result)
    throws IOException
    {
        if (result.length != 6)
        {
            throw new IllegalArgumentException(errorMessages[6]);
        }

        short[] cache = new short[1];
        if (!BinaryReader.read(in, cache)) return false; result[0] = cache[0];
        if (!BinaryReader.read(in, cache)) return false; result[1] = cache[0];
        if (!BinaryReader.read(in, cache)) return false; result[2] = cache[0];
        if (!BinaryReader.read(in, cache)) return false; result[3] = cache[0];
        if (!BinaryReader.read(in, cache)) return false; result[4] = cache[0];
        if (!BinaryReader.read(in, cache)) return false; result[5] = cache[0];

        return true;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded)
    {
        int[] key = {68, 13, 61, 83, 112};
        char[] chars = encoded.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            chars[i] = (char)(chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    private IccHeader header;
    private TagTable tagTable;
    private String lastError;

    /**
     * Entries are picked by index: entry 2 is compared with the header's magic, and the others
     * become messages or prefixes for lastError.
     */
    private static final String[] errorMessages = {
        decode(""),
        decode(""),
        decode("%nN#"),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Device-class signatures accepted by isSupportedDeviceClass; each is four chars, to match
     * what stringFromTag produces.
     */
    private static final String[] supportedDeviceClasses = {
        decode("7nS!"),
        decode(")cI!"),
        decode("4\177I!"),
        decode("(dS8"),
        decode("7}\1340"),
        decode("%oN'"),
        decode("*`^?")
    };
}
