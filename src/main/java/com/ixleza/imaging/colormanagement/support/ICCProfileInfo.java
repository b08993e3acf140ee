/*
 * Reads the header of an ICC profile from a byte array and copies its fields into an object
 * exposed only through getters. fromBytes is the only way to get an instance: it parses the
 * profile, maps header codes to enums, unpacks the version and flag bits, then looks up the
 * description tag. A parse failure yields null, while I/O errors from the parser propagate.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

/** Holds metadata about an ICC profile.
 * 
 */
public class ICCProfileInfo {

    private ProfileClass profileClass;
    private ColorSpace colorSpace;
    private Platform platform;
    private RenderingIntent renderingIntent;
    private String version;
    private ColorSpace connectionColorSpace;
    private String manufacturer;
    private int model;
    private String creator;
    private EnumSet<ProfileFlags> flags;
    private String cmmType;
    private String description;

    /**
     * Private so instances only come from fromBytes, which fills fields through the private
     * setters; description stays null when no description text is found.
     */
    private ICCProfileInfo() { }


    /** ICC profile class. */
    public final ProfileClass getProfileClass() {
        return this.profileClass;
    }

    private final void setProfileClass(ProfileClass profileClass) {
        this.profileClass = profileClass;
    }

    /** ICC Data color space. */
    public final ColorSpace getColorSpace() {
        return this.colorSpace;
    }

    private final void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final Platform getPlatform() {
        return this.platform;
    }

    private final void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /** ICC profile rendering intent. */
    public final RenderingIntent getRenderingIntent() {
        return this.renderingIntent;
    }

    private final void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    /** ICC profile version. */
    public final String getVersion() {
        return this.version;
    }

    private final void setVersion(String version) {
        this.version = version;
    }

    /** ICC Data connection color space. */
    public final ColorSpace getConnectionColorSpace() {
        return this.connectionColorSpace;
    }

    private final void setConnectionColorSpace(ColorSpace connectionColorSpace) {
        this.connectionColorSpace = connectionColorSpace;
    }

    /** Manufacturer of the profile. */
    public final String getManufacturer() {
        return this.manufacturer;
    }

    private final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /** Manufacturer's OEM model used to identify the profile. */
    public final int getModel() {
        return this.model;
    }

    private final void setModel(int model) {
        this.model = model;
    }

    /** Creator of the profile. */
    public final String getCreator() {
        return this.creator;
    }

    private final void setCreator(String creator) {
        this.creator = creator;
    }

    /** Profile flags. */
    public final EnumSet<ProfileFlags> getFlags() {
        return this.flags;
    }

    private final void setFlags(EnumSet<ProfileFlags> flags) {
        this.flags = flags;
    }

    /** CMM type. */
    public final String getCmmType() {
        return this.cmmType;
    }

    private final void setCmmType(String cmmType) {
        this.cmmType = cmmType;
    }

    /** Profile description. */
    public final String getDescription() {
        return this.description;
    }

    private final void setDescription(String description) {
        this.description = description;
    }

    /** Parses profile metadata.
     * <p>
     * This function parses ICC profile metadata from the given byte array.
     * </p>
     *
     * @param bytes      The profile data.
     * @return The profile metadata, or null if the data can't be parsed.
     */
    public static ICCProfileInfo fromBytes(byte[] bytes) throws IOException {

        // Null input is rejected with IllegalArgumentException, unlike the other failures, which
        // return null.
        if (bytes == null)
            throw new IllegalArgumentException(strings[0]);

        // The stream is closed in the finally block on every exit, including the early null
        // returns and any IOException.
        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(bytes);
        try {

            IccProfile iccProfile = new IccProfile();
            // A false result means the data is not a usable profile; the method reports that as
            // null instead of throwing.
            if (iccProfile.parse(stream) == false)
                return null;

            IccHeader header = iccProfile.getHeader();
            if (header == null)
                return null;

            ICCProfileInfo result = new ICCProfileInfo();
            // Header text codes for class, data space, platform and connection space become enums
            // through their fromString lookups; the rendering intent is an integer code.
            result.setProfileClass(ProfileClass.fromString(header.deviceClass));
            result.setColorSpace(ColorSpace.fromString(header.colorSpace));
            result.setPlatform(Platform.fromString(header.platform));

            result.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));

            result.setVersion(formatVersion(header.version));
            result.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
            result.setManufacturer(header.manufacturer);
            result.setModel(header.model);
            result.setCreator(header.creator);

            EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);

            // Bit 0 of the header flags adds EMBEDDED_PROFILE and bit 1 adds DEPENDENT_ON_DATA; a
            // flags value of 3 sets both, and 0 leaves the set empty.
            if ((header.flags & 1) != 0)
                flags.add(ProfileFlags.EMBEDDED_PROFILE);
            if ((header.flags & 2) != 0)
                flags.add(ProfileFlags.DEPENDENT_ON_DATA);

            result.setFlags(flags);

            result.setCmmType(header.CmmId);

            // The description tag is fetched from the tag table by signature, reading through the
            // same stream, so this lookup must happen before the finally block closes it.
            DescriptionTag profileDescription = iccProfile.getTagTable().get(strings[1], stream, DescriptionTag.class);
            // A profile without that tag is still returned, just with a null description.
            if (profileDescription == null)
                return result;

            // Preferred text wins; fallback text is used only when preferred text is null, and if
            // both are null the description stays unset.
            if (profileDescription.preferredText != null) {
                result.setDescription(profileDescription.preferredText);
            } else {
                if ((profileDescription.fallbackText != null)) {
                    result.setDescription(profileDescription.fallbackText);
                }
            }

            return result;
        } finally {
            stream.close();
        }
    }

    /**
     * Takes the top byte as major, the next four bits as minor and the four after as bug fix, then
     * formats the three numbers with the stored pattern; 0x04300000 gives 4, 3 and 0.
     */
    private static String formatVersion(int version) {

        int majorVersion = (version & 0xff000000) >> 24;
        int minorVersion = (version & 0x00f00000) >> 20;
        int bugFix = (version & 0x000f0000) >> 16;

        return String.format(strings[2], majorVersion, minorVersion, bugFix);
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static final String[] strings = {
        decode(""), decode("\025VQF"), decode("TW\014\000*_\026F")
    };

    /**
     * Uses the same five-position repeating XOR as the other classes, with keys 113, 51, 34, 37,
     * 78; index 6 uses 6 % 5 = 1, so key 51.
     */
    private static String decode(String encoded)
    {
        char[] ca = encoded.toCharArray();
        for (int x = 0; x < ca.length; x++)
        {
            int key;
            switch (x % 5)
            {
                case 0: key = 113; break;
                case 1: key = 51; break;
                case 2: key = 34; break;
                case 3: key = 37; break;
                default: key = 78; break;
            }
            ca[x] ^= key;
        }
        return new String(ca).intern();
    }
}
