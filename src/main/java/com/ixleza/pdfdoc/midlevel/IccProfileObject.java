/*
 * Writes an ICC-based PDF color space as a two-element array: a name, then a referenced stream
 * object built from the color profile's raw bytes. The stream's dictionary carries the component
 * count under N and the alternate color space under a second key. When the writer context holds a
 * reference to this object, the array is wrapped in reference definition markers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class IccProfileObject extends NumberUtil
{
    final PdfImage owner;
    int componentCount;
    ColorSpaceType alternate;
    ColorProfile colorProfile;
    private static final String[] STRINGS;
    
    public IccProfileObject(PdfImage pdfImage, ColorProfile colorProfile, ColorSpaceType alternate, int componentCount) 
    {
        owner = pdfImage;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    public void toStream(XrefEntry stream, PdfDocumentWriter context) 
    {
        try {
            // The profile bytes become the stream's data, wrapped in an in-memory image input
            // stream so MLImage can read them like any other stream source.
            ByteArrayImageInputStream bastream = new ByteArrayImageInputStream(colorProfile.getProfileBytes());

            MLImage dictionary = new MLImage(bastream);
            dictionary.getExtraEntries().put("N", new IntegerObject(componentCount));
            dictionary.getExtraEntries().put(STRINGS[1], alternate);
            
            // The begin and end markers are guarded by the same hasReference check, so they are
            // written as a pair or not at all.
            if (context.hasReference(this))
                writeReferenceDefinitionBegin(this, stream, context);
            
            context.getWriter().println("[");
            context.getWriter().indent();
            
            writeName(STRINGS[0], stream, context);
            
            writeReferencedObject(dictionary, stream, context);
            
            // Closes the array and undoes the indent opened above; indent and exdent must stay
            // balanced.
            context.getWriter().printlnExdent("]");
            
            if (context.hasReference(this))
                writeReferenceDefinitionEnd(this, stream, context);
        }
        catch (IOException e) {
            // Any IOException from building or writing the stream surfaces as an unchecked
            // PdfException with the original message appended.
            throw new PdfException(STRINGS[2]+e.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }

    // decode the string table
    static {
        // Each entry is decoded by XOR-ing every character with a key picked by its position
        // modulo 5, then interned; STRINGS indexes follow this array's order.
        String[] encoded = { ":\0364pq\0008\023", "21\003Wb\035<\003W", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 16;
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
