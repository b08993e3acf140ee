package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/**
 * A PDF array of objects, written as "[ ... ]".
 */
public class PdfObjectArray extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
