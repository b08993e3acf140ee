/*
 * Checks that ICCProfileInfo.fromBytes decodes header fields and the description from the JDK's
 * built-in ICC profiles, a version 2 sRGB profile and a version 4 PYCC profile. It also checks
 * that damaged or truncated data yields null while a null argument throws
 * IllegalArgumentException.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ICC_Profile;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ICCProfileInfoTest {

    private static byte[] profile(int colorSpace) {
        return ICC_Profile.getInstance(colorSpace).getData();
    }

    @Test
    void readsTheHeaderAndDescriptionOfAVersion2Profile() throws Exception {
        // The argument is java.awt.color.ColorSpace's constant, written in full because ColorSpace
        // here names the package's own enum that the getters return.
        ICCProfileInfo info = ICCProfileInfo.fromBytes(profile(java.awt.color.ColorSpace.CS_sRGB));

        assertEquals(ProfileClass.DISPLAY, info.getProfileClass());
        assertEquals(ColorSpace.RGB, info.getColorSpace());
        assertEquals(ColorSpace.XYZ, info.getConnectionColorSpace());
        assertEquals("2.3.0", info.getVersion());
        assertEquals(Platform.APPLE, info.getPlatform());
        assertEquals(RenderingIntent.PERCEPTUAL, info.getRenderingIntent());
        assertEquals("lcms", info.getCreator());
        assertEquals("lcms", info.getCmmType());
        assertTrue(info.getFlags().isEmpty());
        assertEquals("sRGB built-in", info.getDescription());
    }

    @Test
    void readsIntentAndMultiLocalizedDescriptionOfAVersion4Profile() throws Exception {
        ICCProfileInfo info = ICCProfileInfo.fromBytes(profile(java.awt.color.ColorSpace.CS_PYCC));

        assertEquals(ProfileClass.COLOR_SPACE, info.getProfileClass());
        assertEquals(ColorSpace.COLOR3, info.getColorSpace());
        assertEquals("4.0.0", info.getVersion());
        assertEquals(RenderingIntent.RELATIVE_COLORIMETRIC, info.getRenderingIntent());
        assertEquals("PYCC from PCD 045", info.getDescription());
    }

    @Test
    void rejectsDataThatIsNotAProfile() throws Exception {
        byte[] data = profile(java.awt.color.ColorSpace.CS_GRAY);
        // In the ICC header, offset 36 holds the file signature and offset 12 the profile class,
        // so each clone breaks exactly one of those fields.
        byte[] badMagic = data.clone();
        badMagic[36] = 'x';
        byte[] badClass = data.clone();
        badClass[12] = 'x';

        assertEquals(ColorSpace.GRAY, ICCProfileInfo.fromBytes(data).getColorSpace());
        assertNull(ICCProfileInfo.fromBytes(badMagic));
        assertNull(ICCProfileInfo.fromBytes(badClass));
        // 100 bytes is shorter than the 128-byte ICC header, so a truncated profile must also give
        // null.
        assertNull(ICCProfileInfo.fromBytes(Arrays.copyOf(data, 100)));
        // Only a null argument throws; malformed bytes give null instead.
        assertThrows(IllegalArgumentException.class, () -> ICCProfileInfo.fromBytes(null));
    }
}
