package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfBaseObject;
import com.ixleza.pdfdoc.midlevel.PdfIntegerObject;
import com.ixleza.pdfdoc.midlevel.PdfNameObject;
import com.ixleza.pdfdoc.midlevel.PdfOutput;
import com.ixleza.pdfdoc.midlevel.PdfStreamObject;
import com.ixleza.pdfdoc.midlevel.PdfWriteContext;

import java.io.IOException;

/**
 * This class handles encoding an ICC profile into an ICC stream and an ICC
 * entry in the resource hierarchy.
 */
class PdfIccProfileObject extends PdfBaseObject {
    final PdfImageContext context;
    ColorProfile colorProfile;
    PdfNameObject alternate;
    int numComponents;
    private static final String[] strings = new String[] { decode(""),
            decode(""),
            decode("") };

    /**
     * Constructs an IccProfile object associated with a given context and with
     * the given ICC profile and alternate object.
     * 
     * @param context The context associated with this ICC profile.
     * @param colorProfile The ICC profile to write.
     * @param alternate The alternate object to associate with this profile.
     * @param numComponents The number of color components of the profile.
     */
    public PdfIccProfileObject(PdfImageContext context, ColorProfile colorProfile, PdfNameObject alternate, int numComponents) {
        this.context = context;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.numComponents = numComponents;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void toStream(PdfOutput out, PdfWriteContext writer) {
        try {
            ByteArrayImageInputStream bais = new ByteArrayImageInputStream(this.colorProfile.getProfileBytes());
            PdfStreamObject iccStream = new PdfStreamObject(bais);
            iccStream.getExtraEntries().put("", new PdfIntegerObject(this.numComponents));
            iccStream.getExtraEntries().put(strings[2], this.alternate);
            if (writer.hasReference(this)) {
                PdfBaseObject.writeReferenceDefinitionBegin(this, out, writer);
            }
            writer.getWriter().println("");
            writer.getWriter().indent();

            PdfBaseObject.writeName(strings[0], out, writer);
            PdfBaseObject.writeReferencedObject(iccStream, out, writer);

            writer.getWriter().printlnExdent("");
            if (writer.hasReference(this)) {
                PdfBaseObject.writeReferenceDefinitionEnd(this, out, writer);
            }
        } catch (IOException ex) {
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    public final PdfNameObject getAlternate() {
        return this.alternate;
    }

    public final ColorProfile getColorProfile() {
        return this.colorProfile;
    }
}
