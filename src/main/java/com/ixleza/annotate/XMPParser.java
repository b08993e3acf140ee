package com.ixleza.annotate;

import org.w3c.dom.Node;

/**
 * Base of the readers of annotations saved as XMP: helpers for the text of XML nodes.
 */
public abstract class XMPParser {

    /**
     * Tells whether the node is text made only of white space (indentation between elements).
     */
    static boolean isWhiteSpace(Node node) {
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty();
    }

    /**
     * Includes the text of all descendants. Only leading and trailing white space is removed.
     */
    static String getTextContentWithNoWhiteSpace(Node node) {
        return node.getTextContent().trim();
    }
}
