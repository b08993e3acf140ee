package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An ICC color profile attached to an image.
 */
public class ColorProfile {
    private final byte[] profileBytes;

    private ColorProfile(byte[] profileBytes) {
        this.profileBytes = profileBytes;
    }

    /**
     * Gets the standard sRGB profile.
     */
    public static ColorProfile fromSrgb() {
        // The profile for the platform's built-in sRGB color space.
        return new ColorProfile(java.awt.color.ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData());
    }

    /**
     * Gets the bytes of the profile.
     */
    public final byte[] getProfileBytes() {
        // Returns the held array itself; changes to it alter this profile.
        return profileBytes;
    }

    /**
     * Gets the facts read from the profile header and tags.
     */
    public final ICCProfileInfo getProfileInfo() {
        // Parses again on each call and may return null when the bytes can't be parsed.
        try {
            return ICCProfileInfo.fromBytes(profileBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
