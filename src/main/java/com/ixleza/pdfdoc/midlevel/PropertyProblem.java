package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;

/**
 * A problem in a property of a PDF dictionary.
 */
public class PropertyProblem extends Problem<PdfDictionary, RepairContext> {
    /**
     * The problem is raised on the source dictionary, for the property called name.
     */
    public PropertyProblem(PdfDictionary source, String name, Object consequences) {
        super(source, name, consequences);
    }
}
