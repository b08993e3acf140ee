/*
 * Supplies character widths for a Type0 font whose metrics come from PDF dictionaries rather than
 * from a parsed font program. The constructor requires exactly one descendant CID font with a font
 * descriptor, and copies ascent, descent, leading and bounding box from that descriptor into the
 * base metrics. It then creates a FontHolder carrying the Type0 font, to which PdfCIDFontResource
 * may later add a TrueType file. getCharMetrics looks the character code up in the descendant
 * font's W array, falls back to its DW default width, and passes the result through the caller's
 * transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.MLFontDescriptor;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

public class PdfNonStreamCIDFontMetrics extends PdfFontMetrics {

    /**
     * Set only by the constructor and non-null once construction succeeds; every width lookup
     * reads from it.
     */
    private CidFont cidFont;
    private Type0Font type0Font;
    MLFontDescriptor fontDescriptor;

    /**
     * Index 0 is for a descendant that is not a CID font, 1 for a missing font descriptor and 2
     * for a descendant count other than one.
     */
    private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

    //holds the TrueType font
    private FontHolder fontHolder;
    /**
     * Never null after a successful constructor call.
     */
    @AtalaInternal
    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    @Override
    protected PdfPoint getCharMetrics(char symbol, PdfTransform transform) {
        PdfPoint widthHeight;

        // The char value is used directly as the CID, with no CMap translation.
        int charId = charToCode(symbol);

        // The default is DW with zero height, and it stays when W is absent or does not list the
        // code.
        widthHeight = new PdfPoint(cidFont.getDW(), 0.0);
        if (cidFont.getW() != null) {
            int index = 0;
            int length2 = cidFont.getW().size();
            // Any RuntimeException during the scan, such as a value that is not an Integer, ends
            // the loop silently and keeps the width found so far.
            try {
                for (
                        ;
                        index < length2;
                        ) {
                    int first = (Integer) cidFont.getW().get(index++);
                    try {
                        // Groups are taken to be in ascending order of first code, so once a group
                        // starts above the code no later group is examined.
                        if (charId < first) {
                            break;
                        }
                    } catch (RuntimeException ex) {
                        throw ex;
                    }
                    if (index < length2) {
                        Object entry = cidFont.getW().get(index++);
                        PdfArray array = null;
                        // An array group may be a PdfArray, int[] or Object[]. Each form is tried
                        // in turn, and a match breaks out with that width.
                        if (entry instanceof PdfArray || entry instanceof int[] || entry instanceof Object[]) {
                            array = ReflectionHelper.as(entry, PdfArray.class);
                            try {
                                if (array != null) {
                                    if (charId >= first && charId < first + array.size()) {
                                        widthHeight = new PdfPoint(((Integer) array.get(charId - first)).intValue(), 0.0);
                                        break;
                                    }
                                }
                            } catch (RuntimeException ex) {
                                throw ex;
                            }
                            int[] intArray = ReflectionHelper.as(entry, int[].class);
                            try {
                                if (intArray != null) {
                                    if (charId >= first && charId < first + intArray.length) {
                                        widthHeight = new PdfPoint(intArray[charId - first], 0.0);
                                        break;
                                    }
                                }
                            } catch (RuntimeException ex) {
                                throw ex;
                            }
                            Object[] objArray = ReflectionHelper.as(entry, Object[].class);
                            try {
                                if (objArray != null) {
                                    if (charId >= first && charId < first + objArray.length) {
                                        widthHeight = new PdfPoint(((Integer) objArray[charId - first]).intValue(), 0.0);
                                        break;
                                    }
                                }
                            } catch (RuntimeException ex) {
                                throw ex;
                            }
                        } else if (entry instanceof Integer) {
                            int last = ((Integer) entry).intValue();
                            if (index < length2) {
                                int width = ((Integer) cidFont.getW().get(index++)).intValue();
                                try {
                                    if (charId >= first) {
                                        if (charId <= last) {
                                            widthHeight = new PdfPoint(width, 0.0);
                                            break;
                                        }
                                    }
                                } catch (RuntimeException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            } catch (RuntimeException ex) {
            }
        }
        // The width is in glyph space as stored in W; the caller's transform maps it.
        return transform.transform(widthHeight);
    }

    private int charToCode(char ch) {
        return ch;
    }

    /**
     * Each failed check throws PdfException, so no instance exists without a CID font and
     * descriptor.
     */
    public PdfNonStreamCIDFontMetrics(Type0Font type0Font) {
        this.type0Font = type0Font;
        try {
            if (this.type0Font.getDescendantFonts() == null || this.type0Font.getDescendantFonts().size() != 1) {
                throw new PdfException(MESSAGES[2]);
            }
            try {
                cidFont = ReflectionHelper.as(this.type0Font.getDescendantFonts().get(0), CidFont.class);
                if (cidFont == null) {
                    throw new PdfException(MESSAGES[0] + type0Font.getDescendantFonts().get(0).getClass().getName());
                }
            } catch (PdfException ex) {
                throw ex;
            }
            try {
                fontDescriptor = cidFont.getFontDescriptor();
                if (fontDescriptor == null) {
                    throw new PdfException(MESSAGES[1]);
                }
            } catch (PdfException ex) {
                throw ex;
            }
            super.setAscent(fontDescriptor.getAscent());
            super.setDescent(fontDescriptor.getDescent());
            super.setLeading(fontDescriptor.getLeading());
            // PdfBounds takes min x, min y, width and height, which are read from the descriptor's
            // FontBBox.
            super.setFontBounds(new PdfBounds(fontDescriptor.getFontBBox().getMinX(), fontDescriptor.getFontBBox().getMinY(), fontDescriptor.getFontBBox().getWidth(), fontDescriptor.getFontBBox().getHeight()));
            setFontHolder(new FontHolder());
            // The holder starts with the Type0 font only; a TrueType file may be attached to it
            // later through getFontHolder.
            getFontHolder().setType0Font(this.type0Font);
        } catch (PdfException ex) {
            throw ex;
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
                    key = 5;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
