/*
 * Models a pattern color space layered over an underlying color space type, which defaults to
 * device RGB. getColorSpace and getAtalCS report PATTERN whatever the underlying type is, while
 * getComponents, equals and hashCode all use the underlying type. toStream writes a table entry, a
 * second table entry as a name, the underlying type's name and a closing bracket, and
 * initializeFromPdfDictionary reads nothing.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PatternColorSpace extends DelayableObject implements PdfColorSpace {

    /**
     * Slots are filled in order 0, 1, 2, 3; slot 3 holds the name that toStream writes before the
     * underlying type.
     */
    private static final String[] STRINGS;

    // decodes the string table when the class is loaded
    static {
        String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int next = -1;
        decode:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char c = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 123;
                                break;
                            case 1:
                                key = 23;
                                break;
                            case 2:
                                key = 67;
                                break;
                            case 3:
                                key = 123;
                                break;
                            default:
                                key = 61;
                                break;
                        }
                        chars[at] = (char) (c ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = value;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            table[index] = value;
                            index = 3;
                            encoded = "+v7\017X\011y";
                            next = 2;
                            continue decode;
                        case 2:
                            table[index] = value;
                            STRINGS = table;
                            break decode;
                        default:
                            table[index] = value;
                            index = 1;
                            encoded = " ";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Without an argument, the underlying type is DEVICE_RGB.
     */
    public PatternColorSpace() {
        colorSpace = ColorSpaceType.DEVICE_RGB;
    }

    public PatternColorSpace(ColorSpaceType cst) {
        colorSpace = cst;
    }

    /**
     * Equal if the other object is a PatternColorSpace with the same underlying color space.
     *
     * @param o A related instance.
     * @return True if both have the same underlying color space.
     */
    @Override
    public boolean equals(Object o) {
        // Two instances are equal exactly when their underlying types are the same constant, and
        // hashCode uses that type's value so equal objects hash alike.
        if (o == null)
            return false;
        if (!(o instanceof PatternColorSpace))
            return false;
        PatternColorSpace pcs = (PatternColorSpace) o;
        return (colorSpace == pcs.colorSpace);
    }

    @Override
    public int hashCode() {
        return colorSpace.value();
    }

    @Override
    public int getComponents() {
        // The count comes from the underlying type, not from PATTERN, and a result of zero or less
        // raises a PdfException.
        int ncomps = ColorSpaces.getComponents(colorSpace);
        if (ncomps <= 0)
            throw new PdfException(STRINGS[0]);
        return ncomps;
    }

    @Override
    public ColorSpaceType getColorSpace() {
        // Reports PATTERN regardless of the stored type; getUnderlyingColorSpace returns the
        // wrapped one.
        return ColorSpaceType.PATTERN;
    }

    // nothing to initialize
    @Override
    public void initializeFromPdfDictionary(DelayableObject dict) {
    }

    @Override
    public void toStream(XrefEntry id, PdfDocumentWriter ppd) {

        try {
            // As in BooleanFlags, a reference held by the writer replaces the passed id and
            // brackets the output in a reference definition.
            boolean hasId = ppd.hasReference(this);
            if (hasId) {
                id = ppd.getReference(this);
                NumberUtil.writeReferenceDefinitionBegin(this, id, ppd);
            }

            ppd.getWriter().print(STRINGS[1]);
            NumberUtil.writeName(STRINGS[3], id, ppd);
            // The underlying type is written using its toString text as the name.
            NumberUtil.writeName(colorSpace.toString(), id, ppd);
            ppd.getWriter().print("]");
            if (ppd.hasReference(this)) {
                NumberUtil.writeReferenceDefinitionEnd(this, id, ppd);
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, with the original message appended to a table
            // entry.
            throw new PdfException(STRINGS[2] + e.getMessage());
        }
    }

    private ColorSpaceType colorSpace;

    /**
     * Exposed as a property with its own flags value, yet it returns PATTERN without reading
     * colorSpace and has no setter.
     */
    @PdfProperty(flags = 12)
    public final ColorSpaceType getAtalCS() {
        return ColorSpaceType.PATTERN;
    }

    public final ColorSpaceType getUnderlyingColorSpace() {
        return colorSpace;
    }

    /**
     * Changes equality, hashing, component count and written output, since all of them read this
     * field.
     */
    public final void setUnderlyingColorSpace(ColorSpaceType cs) {
        colorSpace = cs;
    }
}
