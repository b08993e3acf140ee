package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;

/**
 * A problem in the structure of a PDF file: its pages, cross reference table or stream lengths.
 */
public class StructureProblem extends Problem<PdfDocument, RepairState> {
    /**
     * Passes all three values on unchanged. The repair state type is fixed to RepairState.
     */
    public StructureProblem(PdfDocument source, String name, Object consequences) {
        super(source, name, consequences);
    }
}
