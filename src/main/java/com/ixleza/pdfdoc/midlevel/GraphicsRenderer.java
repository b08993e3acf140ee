package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MethodInvoker;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs a content stream: each operator is recorded with its operands in the display list of its graphics.
 */
@AtalaInternal
public class GraphicsRenderer extends PdfStackInterpreter implements ObjectResolver {
    /**
     * Each renderer owns one Graphics, and every operator it runs appends to that same display
     * list.
     */
    private final Graphics graphics = new Graphics();

    public GraphicsRenderer(PdfDocument doc, PdfXrefTable xref, ImageInputStream stream, PdfCharUtil scanner) {
        super(doc, stream);
        this.scanner = scanner;
        setProcs(this);
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    @Override
    public PdfObject get(String word) {
        // Every word becomes an operator, known or not, and each lookup builds a new Operator that
        // only records itself.
        return new ProcedureObject(new MethodInvoker(new Operator(word), "execute", PdfStackInterpreter.class), false);
    }

    /** What a content stream drew. */
    public static class Graphics {
        private final DisplayList displayList = new DisplayList();

        public final DisplayList getDisplayList() {
            return displayList;
        }
    }

    /** The operators run, in order, each as its name followed by its operands. */
    public static class DisplayList extends ArrayList<Object[]> {
        private static final long serialVersionUID = 1L;

        /** Plays the operators into a capture. */
        public void rip(DisplayListCapture capture) {
            for (Object[] op : this) {
                // Each entry is {name, operands} as Operator.execute stores it; an entry of any
                // other shape added through the list API fails these casts.
                capture.apply((String) op[0], (PdfObject[]) op[1]);
            }
        }
    }

    /** An operator: takes the operands on the stack. */
    public class Operator {
        private final String word;

        Operator(String word) {
            this.word = word;
        }

        public void execute(PdfStackInterpreter interp) {
            // The operator takes the whole stack, not a fixed count. Each operator empties the
            // stack, so it holds exactly what was pushed since the previous one.
            PdfObject[] operands = new PdfObject[interp.depth()];
            // Filling from the end keeps source order: "10 20 m" records {"m", [10, 20]}.
            for (int i = operands.length - 1; i >= 0; i--) {
                operands[i] = interp.pop();
            }
            graphics.getDisplayList().add(new Object[] {word, operands});
        }
    }
}
