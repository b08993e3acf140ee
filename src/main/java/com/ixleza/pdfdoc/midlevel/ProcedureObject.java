package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MethodInvoker;
import com.ixleza.products.AtalaInternal;

/**
 * An operator of PDF syntax: a method run on the interpreter. A terminal one ends the interpreter's run.
 */
@AtalaInternal
public class ProcedureObject extends PdfObject {
    /**
     * The method to run each time this operator executes.
     */
    private final MethodInvoker method;
    /**
     * Fixed at construction; isTerminal reports it so the interpreter can end its run after this
     * operator.
     */
    private final boolean terminal;

    public ProcedureObject(MethodInvoker method, boolean terminal) {
        this.method = method;
        this.terminal = terminal;
    }

    /**
     * Invokes the method with the interpreter; this method never checks the terminal flag itself.
     */
    public final void execute(PdfStackInterpreter interpreter) {
        method.invoke(interpreter);
    }

    public final boolean isTerminal() {
        return terminal;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.PROCEDURE;
    }
}
