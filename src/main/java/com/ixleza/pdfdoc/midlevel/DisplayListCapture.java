/*
 * Tracks the graphics state while a display list is replayed: apply takes one operator with its
 * operands and updates the state on top of the stack. q pushes a GraphicsState built from the
 * current one and Q pops it. Colour, font, spacing, rendering-mode and cm operators change the top
 * state in place, and other operators are ignored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
 * Follows the graphics state through the operators of a display list.
 */
@AtalaInternal
public class DisplayListCapture {
    /**
     * Starts with one default state, which Q never removes.
     */
    private final GraphicsStateStack gs = new GraphicsStateStack();

    public final GraphicsStateStack getGS() {
        return gs;
    }

    void apply(String op, PdfObject[] operands) {
        GraphicsState current = gs.getCurrent();
        double[] n = new double[operands.length];
        for (int i = 0; i < n.length; i++) {
            // Only IntResource operands carry a number; any other operand, such as a font name,
            // counts as 0.
            n[i] = operands[i] instanceof IntResource ? ((IntResource) operands[i]).getValue() : 0;
        }
        switch (op) {
            case "q":
                gs.push(new GraphicsState(current));
                break;
            case "Q":
                // Keeping the bottom state means an unmatched Q cannot empty the stack and make
                // peek in getCurrent throw.
                if (gs.size() > 1) {
                    gs.pop();
                }
                break;
            case "cm":
                double[] m = current.ctm;
                // Premultiplies the current matrix by the operand matrix. From the identity, 2 0 0
                // 2 10 20 cm gives [2 0 0 2 10 20]; a following 1 0 0 1 5 5 cm then gives e = 5·2
                // + 10 = 20 and f = 5·2 + 20 = 30.
                current.ctm = new double[] {n[0] * m[0] + n[1] * m[2], n[0] * m[1] + n[1] * m[3], n[2] * m[0] + n[3] * m[2],
                    n[2] * m[1] + n[3] * m[3], n[4] * m[0] + n[5] * m[2] + m[4], n[4] * m[1] + n[5] * m[3] + m[5]};
                break;
            case "g":
            case "rg":
            case "k":
                // The colour keeps every operand, so its length (1, 3 or 4) tells gray, RGB or
                // CMYK.
                current.fillColor = n;
                break;
            case "G":
            case "RG":
            case "K":
                current.strokeColor = n;
                break;
            case "Tf":
                // Tf needs a PdfName as its first operand, and the size is the second.
                current.fontName = ((PdfName) operands[0]).getValue();
                current.fontSize = n[1];
                break;
            case "Tc":
                current.charSpacing = n[0];
                break;
            case "Tw":
                current.wordSpacing = n[0];
                break;
            case "Tz":
                current.horizontalScaling = n[0];
                break;
            case "TL":
                current.leading = n[0];
                break;
            case "Ts":
                current.rise = n[0];
                break;
            case "Tr":
                current.renderMode = (int) n[0];
                break;
            default:
                break;
        }
    }

    /** The saved graphics states, the current one on top. */
    public static class GraphicsStateStack extends Stack<GraphicsState> {
        private static final long serialVersionUID = 1L;

        GraphicsStateStack() {
            push(new GraphicsState());
        }

        public final GraphicsState getCurrent() {
            return peek();
        }
    }
}
