package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.IccHeader;
import com.ixleza.pdfdoc.midlevel.truetypeparser.StreamFieldReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/**
 * Parses ICC color profile format.
 */
@AtalaInternal
public class IccProfileParser
{
    /**
     * Looked up by index. Entry 3 is not a message but the magic value that validate compares the
     * header against.
     */
    private static final String[] _errors =
    {
        decode(""),
        decode(""),
        decode(""),
        decode("blw!"),
        decode("")
    };

    /**
     * The accepted device class signatures; a class must equal one of them exactly.
     */
    private static final String[] _validDeviceClasses =
    {
        decode("plj#"),
        decode("nap#"),
        decode("s}p#"),
        decode("ofj:"),
        decode("p\177e2"),
        decode("bmw%"),
        decode("mbg="),
    };

    private IccHeader _header;
    private String _lastError;

    public IccProfileParser()
    {
    }

    /**
     * Parse the ICC profile in the stream.
     *
     * @param iis The stream to parse.
     * @return True if successful, false if not.
     */
    public boolean parse(ImageInputStream iis) throws IOException
    {
        // Clearing first means a failed parse leaves no header or error from an earlier call.
        reset();
        _header = IccHeader.fromStream(iis);
        if (_header == null)
        {
            _lastError = _errors[4];
            return false;
        }

        // One-element array used to return the message from validate.
        String[] errmsg = new String[]{""};
        if (!validate(errmsg))
        {
            _lastError = errmsg[0];
            return false;
        }
        return true;
    }

    /**
     * Reset the object to a blank state.
     *
     */
    private void reset()
    {
        _lastError = "";
        _header = null;
    }

    /**
     * Is the passed-in device class valid?
     *
     * @param deviceClass The device class as a string.
     * @return True if valid, else false.
     */
    private static boolean isValidDeviceClass(String deviceClass)
    {
        for (String devClass : _validDeviceClasses)
        {
            if (deviceClass.equals(devClass))
                return true;
        }
        return false;
    }

    /**
     * Validate the header.
     *
     * @param errmsg An error message (output, if any).
     * @return True if valid, else false.
     */
    private boolean validate(String[] errmsg)
    {
        if (_header == null)
        {
            errmsg[0] = _errors[1];
            return false;
        }

        // An unknown device class fails with the message left empty, so getLastError returns "".
        if (!isValidDeviceClass(_header.deviceClass))
            return false;

        if (!_header.magic.equals(_errors[3]))
        {
            errmsg[0] = _errors[2] + _header.magic;
            return false;
        }

        // validate some bits and pieces
        if ((_header.renderingIntent & 0xFFFF) > 3)
        {
            errmsg[0] = _errors[0] + _header.renderingIntent;
            return false;
        }

        return true;
    }

    /**
     * Get the parsed header.
     *
     * @return The header that was read, or null if none was read.
     */
    public final IccHeader getHeader()
    {
        return _header;
    }

    public final String getLastError()
    {
        return _lastError;
    }

    /**
     * Convert a tag to a string.
     *
     * @param tag The 32-bit tag.
     * @return The string.
     */
    public static String stringFromTag(int tag)
    {
        // The high byte becomes the first character, so 0x61626364 gives "abcd".
        char[] c = new char[4];
        c[3] = (char) (tag & 0xFF);
        tag >>= 8;
        c[2] = (char) (tag & 0xFF);
        tag >>= 8;
        c[1] = (char) (tag & 0xFF);
        tag >>= 8;
        c[0] = (char) (tag & 0xFF);
        return new String(c, 0, c.length);
    }

    /**
     * Convenience method for reading the common ICC date format.
     *
     * @param iis The stream from which to read.
     * @param value A DateTime object.
     * @return True if successful.
     */
    public static boolean readDate(ImageInputStream iis, DateTime[] value) throws IOException
    {
        // Set first so that a false return leaves value at the epoch instant.
        value[0] = new DateTime(0L);
        short[] shortval = new short[1];

        // Reads six shorts in order: year, month, day, hour, minute, second. Any failed read stops
        // with false.
        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short year = shortval[0];

        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short month = shortval[0];

        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short day = shortval[0];

        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short hour = shortval[0];

        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short min = shortval[0];

        if (!StreamFieldReader.read(iis, shortval))
            return false;
        final short sec = shortval[0];

        // if the date is invalid, this throws an IllegalFieldValueException
        value[0] = new DateTime(year, month, day, hour, min, sec);

        return true;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        int[] key = {3, 15, 4, 81, 31};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The key repeats every five characters, and applying it twice restores the input.
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
