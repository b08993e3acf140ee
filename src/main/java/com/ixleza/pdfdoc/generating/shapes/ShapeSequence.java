/*
 * Holds an ordered list of shape operations together with a current text style, and replays them
 * against a page renderer. run visits the operations in list order and hands each one the renderer
 * and this sequence itself, so an operation can read or replace the current style through the
 * accessors, and operations after it see that change. Both constructor arguments must be non-null.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

import java.util.List;

class ShapeSequence {
    private List<ShapeOperation> operations;
    PdfTextStyle currentStyle;

    public final PdfTextStyle getCurrentStyle() {
        return this.currentStyle;
    }

    public final void setCurrentStyle(PdfTextStyle value) {
        // Null is refused here just as in the constructor.
        if (value == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        this.currentStyle = new PdfTextStyle(value);
    }

    public ShapeSequence(List<ShapeOperation> list, PdfTextStyle _currentStyle) {
        if (list == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        if (_currentStyle == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        // The list is kept by reference, so changes the caller makes to it later change what run
        // performs.
        this.operations = list;
        this.currentStyle = _currentStyle;
    }

    public void run(PdfPageRenderer pageRenderer) {
        for (ShapeOperation operation : this.operations) {
            // Passing this lets the operation read and replace the style that the next operations
            // will see.
            operation.perform(pageRenderer, this);
        }
    }

    /**
     * Exception texts for the null checks: 0 for the style setter, 1 for a null constructor style,
     * 2 for a null list.
     */
    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode("") };
    }

    // Decodes an obfuscated message string by XOR with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
