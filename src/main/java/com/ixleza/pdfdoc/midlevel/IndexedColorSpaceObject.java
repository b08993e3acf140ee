/*
 * Writes an indexed (palette) PDF color space as a four-element array: a name, the base color
 * space, the highest palette index, and the palette colors as a byte string. The base is the ICC
 * profile object when one is set through setIccProfile, otherwise a name. Palette bytes use one,
 * three or four bytes per entry depending on that profile's color space, and three when there is
 * no profile. Reference definition markers wrap the array only when the writer context holds a
 * reference to this object.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class IndexedColorSpaceObject extends NumberUtil {
    final PdfImage owner;
    Palette palette;
    /**
     * Optional; null selects a named base color space and three bytes per palette entry.
     */
    IccProfileObject iccProfile;
    private static final String[] STRINGS;
    
    public IndexedColorSpaceObject(PdfImage pdfImage, Palette palette) {
        owner = pdfImage;
        this.palette = palette;
    }

    @Override
    public void toStream(XrefEntry stream, PdfDocumentWriter context) 
    {
        try {
            if (context.hasReference(this))
                writeReferenceDefinitionBegin(this, stream, context);
            
            context.getWriter().println("[");
            context.getWriter().indent();
            
            writeName(STRINGS[6], stream, context);
            context.getWriter().println();
            
            // With a profile, the base is emitted through writeReferencedObject so the ICC color
            // space object is written as its own referenced object.
            if (iccProfile != null)
                writeReferencedObject(iccProfile, stream, context);
            else
            {
                String colorTr = STRINGS[4];
                if (iccProfile != null && iccProfile.getColorProfile() != null)
                {
                    ColorSpace colorSpace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (colorSpace) {
                    case GRAY: colorTr = STRINGS[3];
                        break;
                    case RGB: colorTr = STRINGS[5];
                        break;
                    case CMYK: colorTr = STRINGS[2];
                        break;
                    default:
                        throw new IllegalArgumentException(STRINGS[8] + colorSpace.toColorSpaceString());
                    }
                }
                writeName(colorTr, stream, context);
            }
            
            context.getWriter().println();
            // An indexed color space takes the highest valid index, not the count, so a 16-color
            // palette writes 15.
            NumberUtil.writeObject(palette.getColors() - 1, stream, context, new PdfPropertyDescriptor());
            
            context.getWriter().println();
            writeDataStream(stream, context);
            
            context.getWriter().printlnExdent("]");
            
            if (context.hasReference(this))
                writeReferenceDefinitionEnd(this, stream, context);
        }
        catch (IOException e) {
            throw new PdfException(STRINGS[7]+e.getMessage());
        }
    }

    private void writeDataStream(XrefEntry stream, PdfDocumentWriter context) 
    {
        byte[] data = buildPaletteBytes();

        // PdfStringUtils writes the lookup bytes as the array's final element.
        PdfStringUtils bytes = new PdfStringUtils();
        bytes.setData(data);
        bytes.toStream(stream, context);
    }

    private byte[] buildPaletteBytes() 
    {
        ColorProfile profile = null;
        
        if (iccProfile != null)
            profile = iccProfile.getColorProfile();
        // Component count and palette size fix the buffer size up front: 16 colors with no profile
        // or an RGB profile give 48 bytes; 256 colors with a gray profile give 256.
        int components = componentsFor(profile);
    
        byte[] data = new byte[palette.getColors() * components];
        // Scratch buffers are reused for every entry; each is fully overwritten before it is
        // copied, so no values carry over between entries.
        byte[] rgb1 = new byte[1];
        byte[] rgb3 = new byte[3];
        byte[] cmyk = new byte[4];
        
        for (int i = 0; i < palette.getColors(); i++) 
        {
            byte[] entry = null;
            Color color = palette.getEntry(i);
            
            if (components == 1) {                
                // For gray, the color's index in a fresh grayscale palette stands in for its gray
                // level; the cast keeps that index's low 8 bits.
                Palette gray = new Palette(PaletteType.GRAYSCALE);
                int index = gray.getClosestPaletteIndex(color);
                rgb1[0] = (byte)index;
                entry = rgb1;
            } else if (components == 3) {
                // Each channel is cast to a byte, keeping its low 8 bits, so channel values are
                // expected in 0..255.
                rgb3[0] = (byte)color.getR();
                rgb3[1] = (byte)color.getG();
                rgb3[2] = (byte)color.getB();
                entry = rgb3;
            } else if (components == 4) {
                // CMYK components come from converting the palette color with CmykColor, each cast
                // to a byte the same way.
                CmykColor cmykc = new CmykColor(color);
                cmyk[0] = (byte)cmykc.getC();
                cmyk[1] = (byte)cmykc.getM();
                cmyk[2] = (byte)cmykc.getY();
                cmyk[3] = (byte)cmykc.getK();
                 entry = cmyk;
            }
            else
                throw new IllegalArgumentException(STRINGS[0]);
            // Entry i lands at offset i times components: with RGB, entry 5 fills bytes 15 to 17.
            System.arraycopy(entry, 0, data, (i * components), entry.length);
        }
        return data;
    }

    private int componentsFor(ColorProfile profile) 
    {
        if (profile == null)
            return 3; // default RGB
        
        switch (profile.getProfileInfo().getColorSpace()) {
            case GRAY: return 1;
            case RGB: return 3;
            case CMYK: return 4;
            default:
                // Profiles whose color space is not gray, RGB or CMYK are rejected, with the color
                // space named in the message.
                throw new IllegalArgumentException(STRINGS[1]+profile.getProfileInfo().getColorSpace().toColorSpaceString());
        }
    }

    public final IccProfileObject getIccProfile() {
        return iccProfile;
    }
    
    public final void setIccProfile(IccProfileObject value) {
        iccProfile = value;
    }

    // decode the string table
    static {
        // Decoded the same way as other string tables: every character is XOR-ed with a key chosen
        // by its position modulo 5, then interned.
        String[] encoded = { "", "", "OQl`JnwWPb", "OQl`JnshhP", "OQl`Jnf]K", "OQl`Jnf]K", "BZ~lQnP", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 41;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
