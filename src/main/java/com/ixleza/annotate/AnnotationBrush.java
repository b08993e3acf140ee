package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class {@link AnnotationBrush} represents a brush with a solid color.
 *
 * @see AnnotationPen
 * @see AnnotationFont
 */
public class AnnotationBrush
        implements Serializable {

    private static final String argbTag;
    private static final long serialVersionUID = 1L;
    /**
     * Represents brush's color.
     */
    private Color color;
    /**
     * Cached hash code.
     */
    private int hash;

    static {
        // tag name of the ARGB color element
        String encoded = "\033\014Rw\005";
        argbTag = decode((encoded));
    }

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor binds {@link Color} field.
     * It is used to insert color for some {@link AnnotationBrush} object.
     * @param color color
     */
    public AnnotationBrush(Color color) {
        // check license
        ImagingProduct.checkLicense();
        this.color = color;
    }

    /**
     * <p>
     * Getter method for {@link #color} field.
     *
     * @return color field
     */
    @AtalaXmpProp(format = "")
    public Color getColor() {
        return color;
    }

    /**
     * Setter method to change wrapped color.
     *
     * @param value new color
     */
    public void setColor(Color value) {
        color = value;
        hash = 0;
    }

    /**
     * <p>
     * Clone {@link AnnotationBrush} into new identical one.
     *
     * @return object copy
     */
    @Override
    public AnnotationBrush clone() {
        AnnotationBrush newobj = new AnnotationBrush(color);
        newobj.setColor(color);
        return newobj;
    }

    /**
     * Returns the cached hash code of this {@link AnnotationBrush}.
     *
     * @return brush hash code
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Objects.hashCode(color);
        }
        return hash;
    }

    /**
     * This method tests the brush object for equality.
     *
     * @param obj object to compare with
     * @return true if the brushes are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        com.ixleza.annotate.AnnotationBrush other = obj instanceof com.ixleza.annotate.AnnotationBrush
                ? (com.ixleza.annotate.AnnotationBrush)obj : null;
        if (other == null) {
            return false;
        }
        if (!color.equals(other.color)) {
            return false;
        }
        return true;
    }

    private static AnnotationBrush parseXmlBrush(Node brush) {
        NodeList xmlNodeArray = brush.getChildNodes();
        String color = "";
        // walk through the brush data and retrieve it
        for (int i = 0; i < xmlNodeArray.getLength(); ++i) {
            if (!XMPParser.isWhiteSpace(xmlNodeArray.item(i))) {
                Node child = xmlNodeArray.item(i);
                if (argbTag.equalsIgnoreCase(child.getNodeName())) {
                    color = XMPParser.getTextContentWithNoWhiteSpace((xmlNodeArray.item(i))); // retrieve color
                }
            }
        }
        // return new brush, create color from int argb
        com.ixleza.imaging.Color col = com.ixleza.imaging.Color.FromARGB(Integer.parseInt(color));
        return new AnnotationBrush(col);
    }

    static Object parseBrush(Node node) {
        if (node == null) {
            return null;
        }
        // if the saved data was in old format:

        if (XmpFormatterFactory.isDotImage(node)) {
            // delegate to old format parse
            return parseXmlBrush(node);
        }
        // saved data in new format
        // compose Brush from string
        String serializedBrush = XMPParser.getTextContentWithNoWhiteSpace(node);
        serializedBrush = serializedBrush.substring(1, serializedBrush.indexOf("]"));
        // extract brush properties from string
        String[] tokens = serializedBrush.split(",");
        int a = Integer.parseInt(tokens[0]);
        int r = Integer.parseInt(tokens[1]);
        int g = Integer.parseInt(tokens[2]);
        int b = Integer.parseInt(tokens[3]);
        // create the brush
        return new AnnotationBrush(new com.ixleza.imaging.Color(a, r, g, b));
    }
}
