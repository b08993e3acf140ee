/*
 * Checks IccProfileParser on the JDK's sRGB profile, some of them with header bytes overwritten to
 * make the profile invalid. Each parse starts from the profile's data with the chosen bytes
 * patched in. On failure getLastError names the offending value; on success getHeader exposes the
 * parsed fields and the error is empty.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class IccProfileParserTest {

    private final IccProfileParser parser = new IccProfileParser();

    // the sRGB profile's header with bytes replaced at an offset
    private boolean parse(int at, byte... patch) throws IOException {
        byte[] data = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        System.arraycopy(patch, 0, data, at, patch.length);
        return parser.parse(new ByteArrayImageInputStream(data));
    }

    @Test
    void acceptsARealProfileHeader() throws IOException {
        // No patch bytes are given, so the profile is parsed as shipped.
        assertTrue(parse(0));
        assertEquals("mntr", parser.getHeader().deviceClass);
        assertEquals("", parser.getLastError());
    }

    @Test
    void namesWhatIsWrongWithABadHeader() throws IOException {
        assertFalse(parse(36, "xxxx".getBytes()));
        // The error text is the bad four-character value itself.
        assertEquals("xxxx", parser.getLastError());
        assertFalse(parse(64, new byte[] {0, 0, 0, 9}));
        // A numeric field is reported as its decimal value: bytes 0 0 0 9 give "9".
        assertEquals("9", parser.getLastError());
        assertFalse(parse(12, "ssss".getBytes()));
        // Twenty zero bytes are refused as well.
        assertFalse(parser.parse(new ByteArrayImageInputStream(new byte[20])));
    }
}
