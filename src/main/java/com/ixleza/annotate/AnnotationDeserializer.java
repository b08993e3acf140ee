package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.awt.geom.Point2D;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads {@link AnnotationData} from the nodes of an XMP document; {@link XmpFormatterFactory}
 * picks the reader for the layout of the document.
 */
public abstract class AnnotationDeserializer extends XMPParser {

    /**
     * Adds the annotations read from the node to the collection.
     */
    abstract void parseNodes(Collection<AnnotationData> c, Node n) throws Exception;

    /**
     * Reads one annotation from its node.
     *
     * @param n annotation node
     * @return the annotation
     * @throws Exception if the node cannot be read
     */
    public abstract AnnotationData DeserializeNode(Node n) throws Exception;

    /**
     * Reads the value of a property node as the given type; returns {@code null} for types it cannot read.
     */
    protected Object ParseValue(Node value, Class<?> type) throws Exception {
        // AnnotationData subtypes match by assignability, the other types only by exact class. So
        // an ArrayList subclass falls through to valueOf.
        if (AnnotationData.class.isAssignableFrom(type)) {
            return DeserializeNode(value);
        } else if (type == ArrayList.class) {
            return ParseArrayList(value);
        } else if (type == AnnotationPen.class) {
            return AnnotationPen.parsePen(value);
        } else if (type == AnnotationBrush.class) {
            return AnnotationBrush.parseBrush(value);
        } else if (type == AnnotationFont.class) {
            return AnnotationFont.parseXmlFont(value);
        }
        String text = getTextContentWithNoWhiteSpace(value);
        if (type == String.class) {
            return text;
        } else if (type == Point2D.Double.class) {
            // The text is "x,y". For example, "10.5,20" gives (10.5, 20.0). A missing comma throws
            // ArrayIndexOutOfBoundsException.
            String[] xy = text.split(",");
            return new Point2D.Double(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
        }
        // wrap() turns a primitive such as int into Integer so a static valueOf(String) can be
        // found. Exceptions thrown inside valueOf arrive as InvocationTargetException.
        try {
            // primitives, their wrappers and enums read their text with valueOf(String)
            return MethodType.methodType(type).wrap().returnType().getMethod("valueOf", String.class).invoke(null, text);
        } catch (NoSuchMethodException e) {
            // Types with no public valueOf(String) yield null rather than an error.
            return null;
        }
    }

    /**
     * Reads each child of the node as a value of the type its node names.
     */
    protected ArrayList<?> ParseArrayList(Node value) throws ClassNotFoundException, Exception {
        // Whitespace nodes are skipped. Every other child needs a type attribute that, after
        // NameMapper mapping, Class.forName can load.
        ArrayList<Object> list = new ArrayList<>();
        NodeList items = value.getChildNodes();
        for (int i = 0; i < items.getLength(); ++i) {
            if (!isWhiteSpace(items.item(i))) {
                list.add(ParseValue(items.item(i), classFromNode(items.item(i))));
            }
        }
        return list;
    }

    /**
     * Gets the class name in the node's {@code type} attribute, or {@code null} if it has none.
     */
    String checkForType(Node n) {
        // getAttributes is null for non-element nodes, so n must be an element.
        Node type = n.getAttributes().getNamedItem("type");
        return type == null ? null : type.getNodeValue();
    }

    Class<?> classFromNode(Node n) throws ClassNotFoundException {
        return Class.forName(NameMapper.mapClassName(checkForType(n)));
    }

    /**
     * Gets the primitive class of a lower-case wrapper name such as {@code float} or {@code integer}.
     */
    Class<?> getClass(String name) {
        // Names are case-sensitive. Any other name gives null.
        switch (name) {
            case "float":
                return float.class;
            case "double":
                return double.class;
            case "integer":
                return int.class;
            case "boolean":
                return boolean.class;
            default:
                return null;
        }
    }
}
