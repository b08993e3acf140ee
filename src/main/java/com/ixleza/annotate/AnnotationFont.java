package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class {@link AnnotationFont} represents font used by annotation text.
 *
 * @see AnnotationBrush
 */
public class AnnotationFont
        implements Serializable {

    private static final String[] tagNames;
    private static final long serialVersionUID = 1L;
    /**
     * Defines the face of the annotation font
     */
    private String name;
    /**
     * Font size
     */
    private float size;
    /**
     * Defines whether the font is strikeout or not.
     * By default it is {@literal false}.
     */
    private boolean strikeout;
    /**
     * Defines whether the font is underlined or not.
     * By default it is {@literal false}.
     */
    private boolean underline;
    /**
     * Defines whether the font is styled in italics or not.
     * By default it is {@literal false}.
     */
    private boolean italic;
    /**
     * Defines whether the font is styled in bold or not.
     * By default it is {@literal false}.
     */
    private boolean bold;
    /**
     * Character set.
     */
    private int charSet;
    /**
     * Cached hash code
     */
    private int hash;

    static {
        // default font names and property tag names
        String[] encodedTags = new String[10];
        String[] tags = encodedTags;
        tags[0] = decode("");
        tags[1] = decode("y\027\000CD");
        tags[2] = decode("");
        tags[3] = decode("k\021\033KC]\012\034V");
        tags[4] = decode("q\021\010NA[");
        tags[5] = decode("k\014\023G");
        tags[6] = decode("v\004\004G");
        tags[7] = decode("{\015\010P{]\021");
        tags[8] = decode("z\012\005F");
        tags[9] = decode("m\013\015GZT\014\007G");
        tagNames = tags;
    }

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs an {@link AnnotationFont} with
     * the default font name, size 12 and regular style.
     */
    public AnnotationFont() {
        name = tagNames[1];
        size = 12;
        // check license
        ImagingProduct.checkLicense();
    }

    /**
     * Constructs an {@link AnnotationFont} with defined font name and size.
     *
     * @param fontName font name
     * @param fontSize font size
     */
    public AnnotationFont(String fontName, float fontSize) {
        name = tagNames[2];
        size = 12;
        // check license
        ImagingProduct.checkLicense();
        name = fontName;
        size = fontSize;
    }

    /**
     * Constructs an {@link AnnotationFont} with defined font name, size and style.
     *
     * @param annotationFontName Font name of the annotation text
     * @param sizeInPoints       Font size in points
     * @param isBold            A boolean value indicating whether the font is bold or not
     * @param isItalic          A boolean value indicating whether the font is italic or not
     * @param isUnderline       A boolean value indicating whether the font is underlined or not
     * @param isStrikeout       A boolean value indicating whether the font is strikeout or not
     */
    public AnnotationFont(String annotationFontName, float sizeInPoints, boolean isBold, boolean isItalic,
                          boolean isUnderline, boolean isStrikeout) {
        name = tagNames[0];
        size = 12;
        // check license
        ImagingProduct.checkLicense();
        name = annotationFontName;
        size = sizeInPoints;
        bold = isBold;
        italic = isItalic;
        underline = isUnderline;
        strikeout = isStrikeout;
    }

    /**
     * <p>
     * Getter method for charset field.
     *
     * @return Character set.
     */
    @AtalaXmpProp
    public int getCharSet() {
        return charSet;
    }

    /**
     * <p>
     * Setter method for char set field.
     *
     * @param value value to change to
     */
    public void setCharSet(int value) {
        charSet = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for bold field.
     * Boolean value indicating whether the font is styled in bold,
     * its default value is false.
     *
     * @return whether the font is bold
     */
    @AtalaXmpProp
    public boolean getBold() {
        return bold;
    }

    /**
     * <p>
     * Setter method for bold field.
     *
     * @param value Boolean value indicating whether the font
     *              is styled in bold, its default value is false.
     */
    public void setBold(boolean value) {
        bold = value;
        hash = 0;
    }

    /**
     * <p/>
     * Getter method for italic field.
     * Boolean value indicating whether the text is italic,
     * its default value is false.
     *
     * @return true if the text is italic, false if it is not italic
     */
    @AtalaXmpProp
    public boolean getItalic() {
        return italic;
    }

    /**
     * Setter method for italic field.
     *
     * @param value italic value
     */
    public void setItalic(boolean value) {
        italic = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for Underline field.
     * Boolean value indicating whether the text is underlined,
     * its default value is false.
     *
     * @return whether the text is underlined
     */
    @AtalaXmpProp
    public boolean getUnderline() {
        return underline;
    }

    /**
     * <p>
     * Setter method for Underline field.
     *
     * @param value Boolean value indicating whether the text is underlined, its default value is false
     */
    public void setUnderline(boolean value) {
        underline = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for strikeout field.
     * Boolean value indicating whether the text is strikeout, its default value is false
     *
     * @return whether the text is strikeout
     */
    @AtalaXmpProp
    public boolean getStrikeout() {
        return strikeout;
    }

    /**
     * Setter method for strikeout field.
     * Boolean value indicating whether the text is strikeout, its default value is false
     *
     * @param value the selected strikeout value
     */
    public void setStrikeout(boolean value) {
        strikeout = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for size field.
     * Font size
     *
     * @return font size
     */
    @AtalaXmpProp
    public float getSize() {
        return size;
    }

    /**
     * <p>
     * Setter method for size field.
     *
     * @param value value to change to
     */
    public void setSize(float value) {
        size = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for name field.
     * Defines the face of the annotation font
     *
     * @return font name
     */
    @AtalaXmpProp
    public String getName() {
        return name;
    }

    /**
     * Setter method for name field.
     *
     * @param value value with which to change to
     */
    public void setName(String value) {
        name = value;
        hash = 0;
    }

    /**
     * <p>
     * Clone {@link AnnotationFont} into new identical one.
     *
     * @return object copy
     */
    @Override
    public AnnotationFont clone() {
        AnnotationFont newobj = new AnnotationFont(name, size, bold, italic, underline, strikeout);
        newobj.setCharSet(charSet);
        return newobj;
    }

    /**
     * Returns the cached hash code of this {@link AnnotationFont}.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Objects.hash(name, size, bold, italic, underline, strikeout, charSet);
        }
        return hash;
    }

    /**
     * This method tests the font object for equality.
     *
     * @param obj font to test against
     * @return {@literal true} if all font properties are equal
     */
    @Override
    public boolean equals(Object obj) {
        com.ixleza.annotate.AnnotationFont other = obj instanceof com.ixleza.annotate.AnnotationFont
                ? (com.ixleza.annotate.AnnotationFont)obj : null;
        if (other == null) {
            return false;
        }
        if (charSet != other.getCharSet()) {
            return false;
        }
        if (bold != other.getBold()) {
            return false;
        }
        if (italic != other.getItalic()) {
            return false;
        }
        if (underline != other.getUnderline()) {
            return false;
        }
        if (strikeout != other.getStrikeout()) {
            return false;
        }
        if (size != other.getSize()) {
            return false;
        }
        if (!name.equals(other.getName())) {
            return false;
        }
        return true;
    }

    static AnnotationFont parseXmlFont(Node font) {
        NodeList fontNodes = font.getChildNodes();
        // have default dummy values
        String name = "";
        float size = 0;
        String charSet = "";
        String bold = "";
        String italic = "";
        String strikeout = "";
        String underline = "";
        // font properties
        for (int j = 0; j < fontNodes.getLength(); ++j) {
            if (!XMPParser.isWhiteSpace(fontNodes.item(j))) {
                String name1 = fontNodes.item(j).getNodeName();
                String val = XMPParser.getTextContentWithNoWhiteSpace(fontNodes.item(j));
                if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[6])) {
                    name = val;
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[5])) {
                    size = Float.parseFloat(val);
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[7])) {
                    charSet = val;
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[8])) {
                    bold = val;
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[4])) {
                    italic = val;
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[9])) {
                    underline = val;
                } else if (name1.equals(com.ixleza.annotate.AnnotationFont.tagNames[3])) {
                    strikeout = val;
                }
            }
        }
        AnnotationFont newFont = new AnnotationFont(name, size);
        // bind
        newFont.setBold(Boolean.parseBoolean(bold));
        newFont.setUnderline(Boolean.parseBoolean(underline));
        newFont.setStrikeout(Boolean.parseBoolean(strikeout));
        newFont.setItalic(Boolean.parseBoolean(italic));
        newFont.setCharSet(Integer.parseInt(charSet));
        return newFont;
    }
}
