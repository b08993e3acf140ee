package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class {@link AnnotationPen} represents a pen with a color and a width.
 *
 * @see AnnotationBrush
 * @see AnnotationFont
 */
public class AnnotationPen
        implements Serializable {

    private static final String[] tagNames;
    private static final long serialVersionUID = 1L;
    /**
     * Represents pen's color
     */
    private Color color;
    /**
     * Represents pen's width
     */
    private float width;
    /**
     * Cached hash code
     */
    private int hash;

    static {
        // all properties tag names
        String[] encodedTags = new String[2];
        String[] tags = encodedTags;
        tags[0] = decode("W1>q$");
        tags[1] = decode("C76j>");
        tagNames = tags;
    }

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor.
     * Sets {@link #color} and {@link #width} fields to the passed values.
     *
     * @param penColor Color of the annotation pen
     * @param penWidth Width of the annotation pen
     */
    public AnnotationPen(Color penColor, float penWidth) {
        // check license
        ImagingProduct.checkLicense();
        color = penColor;
        width = penWidth;
    }

    /**
     * Constructor.
     * Sets {@link #color} field to the passed value.
     *
     * @param penColor Color of the annotation pen
     */
    public AnnotationPen(Color penColor) {
        // check license
        ImagingProduct.checkLicense();
        color = penColor;
    }

    /**
     * <p>
     * Getter method for {@link #color} field.
     *
     * @return color
     */
    @AtalaXmpProp(format = "")
    public Color getColor() {
        return color;
    }

    /**
     * <p>
     * Setter method for {@link #color} field.
     *
     * @param value new color value
     */
    public void setColor(Color value) {
        color = value;
        hash = 0;
    }

    /**
     * <p>
     * Getter method for {@link #width} field.
     *
     * @return selected width
     */
    @AtalaXmpProp
    public float getWidth() {
        return width;
    }

    /**
     * Setter method for {@link #width} field.
     *
     * @param value new width value
     */
    public void setWidth(float value) {
        width = value;
        hash = 0;
    }

    /**
     * <p>
     * Clone {@link AnnotationPen} into new identical one.
     *
     * @return object copy
     */
    @Override
    public AnnotationPen clone() {
        AnnotationPen newPen = new AnnotationPen(color);
        newPen.setWidth(width);
        return newPen;
    }

    /**
     * Returns the cached hash code of this {@link AnnotationPen}.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Objects.hash(color, width);
        }
        return hash;
    }

    /**
     * This method tests the {@link AnnotationPen} for equality.
     *
     * @param obj object to test against
     * @return {@literal true} is equal
     */
    @Override
    public boolean equals(Object obj) {
        com.ixleza.annotate.AnnotationPen other = obj instanceof com.ixleza.annotate.AnnotationPen
                ? (com.ixleza.annotate.AnnotationPen)obj : null;
        if (other == null) {
            return false;
        }
        if (!color.equals(other.color)) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        return true;
    }

    static Object parsePen(Node currentContent) {
        NodeList xmlNodeArray = currentContent.getChildNodes();
        // default properties
        String color = "";
        String width = "";
        for (int j = 0; j < xmlNodeArray.getLength(); ++j) {
            if (!XMPParser.isWhiteSpace(xmlNodeArray.item(j))) {
                String propName = xmlNodeArray.item(j).getNodeName();
                String propValue = XMPParser.getTextContentWithNoWhiteSpace(xmlNodeArray.item(j));
                if (propName.equals(com.ixleza.annotate.AnnotationPen.tagNames[1])) {
                    width = propValue;
                } else if (propName.equals(com.ixleza.annotate.AnnotationPen.tagNames[0])) {
                    color = propValue;
                }
            }
        }
        // check if old format of saving data
        if (XmpFormatterFactory.isDotImage(currentContent)) {
            return parseDotImagePen(currentContent, width, color);
        }
        // saved data in new format
        // compose color from string
        color = color.substring(1, color.indexOf("]"));
        String[] tokens = color.split(",");
        // compose argb
        int a = Integer.parseInt(tokens[0]);
        int r = Integer.parseInt(tokens[1]);
        int g = Integer.parseInt(tokens[2]);
        int b = Integer.parseInt(tokens[3]);
        // parse the width
        float widthNum = Float.parseFloat(width);
        // return new pen with a color and a width
        return new AnnotationPen(new com.ixleza.imaging.Color(a, r, g, b), widthNum);
    }

    private static Object parseDotImagePen(Node currentContent, String width, String color) {
        // parse the width
        float widthNum = Float.parseFloat(width);
        // create color from integer
        com.ixleza.imaging.Color col = com.ixleza.imaging.Color.FromARGB(Integer.parseInt(color));
        // return new pen with a color and a width
        return new AnnotationPen(col, widthNum);
    }
}
