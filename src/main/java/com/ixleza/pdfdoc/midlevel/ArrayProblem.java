package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;

/**
 * A problem in an element of a PDF array.
 */
public class ArrayProblem extends Problem<PdfArray, RepairState> {
    /**
     * The source is the whole array, not the single element at fault.
     */
    public ArrayProblem(PdfArray source, String name, Object consequences) {
        super(source, name, consequences);
    }
}
