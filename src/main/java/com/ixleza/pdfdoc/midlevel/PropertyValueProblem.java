package com.ixleza.pdfdoc.midlevel;

/**
 * A property of a PDF dictionary with a wrong value.
 */
public class PropertyValueProblem extends PropertyProblem {
    /**
     * Takes the same arguments as PropertyProblem; only the type marks the value as wrong.
     */
    public PropertyValueProblem(PdfDictionary source, String name, Object consequences) {
        super(source, name, consequences);
    }
}
