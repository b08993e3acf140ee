/*
 * Writes a palette as a PDF color space object made of a leading name, a base color space, the
 * highest palette index and the palette entries as binary data. The whole object is wrapped in a
 * reference definition when the writer holds a reference to it. The base space is the attached ICC
 * profile object, written by reference, or a device space name when no profile is attached. The
 * attached profile also fixes the entry layout: 1, 3 or 4 bytes per color for gray, RGB or CMYK
 * profiles, and 3 bytes when none is set. The constructor leaves the profile null, so
 * setIccProfile has to be called before toStream for it to take effect. I/O failures surface as
 * PdfException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfBaseObject;
import com.ixleza.pdfdoc.midlevel.PdfBinaryDataObject;
import com.ixleza.pdfdoc.midlevel.PdfNumberFormat;
import com.ixleza.pdfdoc.midlevel.PdfOutput;
import com.ixleza.pdfdoc.midlevel.PdfWriteContext;

import java.io.IOException;

/**
 * This class writes an indexed color space for a palette, optionally based on
 * an ICC profile.
 */
class PdfPaletteObject extends PdfBaseObject {
    final PdfImageContext context;
    Palette palette;
    /**
     * Optional. When it is null, the base space is written as a device name and entries are packed
     * as RGB.
     */
    PdfIccProfileObject iccProfile;
    private static final String[] strings = new String[] { decode(""),
            decode(""), decode(""),
            decode(""), decode(""),
            decode(""), decode(""),
            decode(""), decode("") };

    /**
     * Constructs a Palette object associated with a given context for a
     * single-palette image.
     * 
     * @param context The context the palette is associated with.
     * @param palette The actual palette to encode.
     */
    public PdfPaletteObject(PdfImageContext context, Palette palette) {
        this.context = context;
        this.palette = palette;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void toStream(PdfOutput out, PdfWriteContext writer) {
        try {
            // Only objects the writer holds a reference for get the definition wrapper; the same
            // check closes it at the end.
            if (writer.hasReference(this)) {
                PdfBaseObject.writeReferenceDefinitionBegin(this, out, writer);
            }
            writer.getWriter().println("");
            writer.getWriter().indent();

            PdfBaseObject.writeName(strings[3], out, writer);
            writer.getWriter().println();

            // With a profile attached, the base space is the ICC object, written as a reference to
            // it.
            if (this.iccProfile != null) {
                PdfBaseObject.writeReferencedObject(this.iccProfile, out, writer);
            } else {
                String deviceSpace = "";
                if (this.iccProfile != null && this.iccProfile.getColorProfile() != null) {
                    ColorSpace space = this.iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (space) {
                        case GRAY:
                            deviceSpace = strings[2];
                            break;
                        case RGB:
                            deviceSpace = strings[5];
                            break;
                        case CMYK:
                            deviceSpace = strings[4];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[1] + space.toColorSpaceString());
                    }
                } else {
                    deviceSpace = strings[0];
                }
                // Without a profile, the base space is written as a plain color space name.
                PdfBaseObject.writeName(deviceSpace, out, writer);
            }
            writer.getWriter().println();
            PdfNumberFormat format = new PdfNumberFormat();
            // Writes the highest index, one less than the color count: a 256-entry palette writes
            // 255.
            PdfBaseObject.intWriter(palette.getColors() - 1, out, writer, format);

            writer.getWriter().println();

            // Writes the packed palette entries as the lookup data, not a profile stream.
            writeIccStream(out, writer);
            // Closes the indent opened after the first line of the object.
            writer.getWriter().printlnExdent("");
            if (writer.hasReference(this)) {
                PdfBaseObject.writeReferenceDefinitionEnd(this, out, writer);
            }
        } catch (IOException ex) {
            throw new PdfException(strings[6] + ex.getMessage());
        }
    }

    private void writeIccStream(PdfOutput out, PdfWriteContext writer) {
        // Wraps the packed entries in a binary data object and writes it inline at the current
        // position.
        byte[] paletteData = buildPaletteBytes();
        PdfBinaryDataObject paletteStream = new PdfBinaryDataObject();
        paletteStream.setData(paletteData);
        paletteStream.toStream(out, writer);
    }

    private byte[] buildPaletteBytes() {
        ColorProfile profile = null;
        if (iccProfile != null) {
            profile = iccProfile.getColorProfile();
        }
        // Bytes per entry follow the profile's color space. The table is colors times components
        // in size, so 16 colors with a CMYK profile give 64 bytes.
        int numComponents = getComponentCount(profile);
        byte[] data = new byte[palette.getColors() * numComponents];
        // Scratch buffers are reused for every entry; each one is fully overwritten before it is
        // copied into data.
        byte[] one = new byte[1];
        byte[] three = new byte[3];
        byte[] four = new byte[4];

        for (int i = 0; i < palette.getColors(); i++) {
            Color color = palette.getEntry(i);
            byte[] linePalette = null;

            if (numComponents == 1) {
                Palette grayPalette = new Palette(PaletteType.GRAYSCALE);
                linePalette = one;
                // The gray byte is the index of the nearest entry in a new grayscale palette.
                linePalette[0] = (byte) grayPalette.getClosestPaletteIndex(color);
            } else if (numComponents == 3) {
                linePalette = three;
                // The byte cast keeps the low 8 bits, so a component of 200 is stored as Java's
                // -56 but reads back as unsigned 200.
                linePalette[0] = (byte) color.getR();
                linePalette[1] = (byte) color.getG();
                linePalette[2] = (byte) color.getB();
            } else if (numComponents == 4) {
                linePalette = four;
                // CMYK components are converted from the RGB entry and narrowed to one byte each
                // in the same way.
                CmykColor cmyk = new CmykColor(color);
                linePalette[0] = (byte) cmyk.getC();
                linePalette[1] = (byte) cmyk.getM();
                linePalette[2] = (byte) cmyk.getY();
                linePalette[3] = (byte) cmyk.getK();
            } else {
                throw new IllegalArgumentException(strings[7]);
            }
            // Entry i starts at i times numComponents, so entry 2 of an RGB table lands at offset
            // 6.
            System.arraycopy(linePalette, 0, data, i * numComponents, linePalette.length);
        }
        return data;
    }

    private int getComponentCount(ColorProfile profile) {
        if (profile == null) {
            // With no profile, entries are packed as RGB.
            return 3;
        }
        switch (profile.getProfileInfo().getColorSpace()) {
            case GRAY:
                return 1;
            case CMYK:
                return 4;
            case RGB:
                return 3;
            default:
                // Any other profile color space is rejected, so only gray, RGB and CMYK profiles
                // can be used.
                throw new IllegalArgumentException(strings[8] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
        }
    }

    public final PdfIccProfileObject getIccProfile() {
        return this.iccProfile;
    }

    /**
     * Has to be set before toStream to change both the base space and the entry layout.
     */
    public final void setIccProfile(PdfIccProfileObject value) {
        this.iccProfile = value;
    }
}
