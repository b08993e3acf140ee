/*
 * Implements FontInfoProvider for TrueType files on disk. Given a path, getInfo parses the font's
 * naming records and returns a FontInfo with full name, family, subfamily, PostScript name,
 * TRUE_TYPE species and the path. It returns null when the file is missing or unreadable, fails to
 * parse, or has no family name. The file stream is closed in the finally block whenever it was
 * opened.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

public class TTFontInfoProvider implements FontInfoProvider {

    /**
     * getInfo compares the subfamily with this decoded text to decide whether the subfamily
     * belongs in a built full name.
     */
    private static final String messages = decode(";b!\035\134\010u");

    @Override
    public FontInfo getInfo(String path) {
        FileImageInputStream fileStream = null;
        try {
            File file = new File(path);
            // A missing file yields null rather than an exception.
            if(!file.exists()) {
                return null;
            } else {
                fileStream = new FileImageInputStream(file);
                TrueTypeFont font = new TrueTypeFont();
                String family = null;
                String subfamily = null;
                String fullName = null;
                String postScriptName = null;
                FontSpecies species = FontSpecies.TRUE_TYPE;
                // A parse that reports failure also yields null.
                if(!font.parse(fileStream)) {
                    return null;
                } else {
                    // Name records may be absent, so each value is read only when its record
                    // exists.
                    family = font.getFontFamily() != null?font.getFontFamily().value:null;
                    subfamily = font.getFontSubfamily() != null?font.getFontSubfamily().value:null;
                    if(font.getFontFullName() == null) {
                        // Without a full-name record, the full name is built from the family and
                        // subfamily names. For example, "Example" and "Bold" give "Example Bold",
                        // while a null subfamily, or one equal to the constant, leaves the family
                        // alone.
                        if(family != null && subfamily != null && !subfamily.equals(messages)) {
                            fullName = family + " " + subfamily;
                        } else {
                            fullName = family;
                        }
                    } else {
                        fullName = font.getFontFullName().value;
                    }

                    if(font.getFontPostScriptNameRecord() != null) {
                        postScriptName = font.getFontPostScriptNameRecord().value;
                    }

                    // A built full name is null exactly when the family is null, so in effect a
                    // family name is always required for a result.
                    return (fullName != null && family != null)?new FontInfo(fullName, family, subfamily, postScriptName, species, path):null;
                }
            }
        } catch (IOException ex) {
            // Read errors are reported as "no info" by returning null.
            return null;
        } finally {
            // A failure while closing is ignored, so it cannot replace the value already chosen
            // for return.
            try {
                if(fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException ignored) {
            }

        }

    }

    // string constants are stored XOR-encoded
    private static String decode(String encoded) {
        // Uses the same cyclic XOR scheme as the other font classes, with its own five keys.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
