package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Type codes of the parsed PDF objects.
 */
@AtalaInternal
public enum PdfObjectType {
    /**
     * The codes getType returns; the interpreter compares them, for example MARK, PROCEDURE and
     * OBJECT_DEF.
     */
    ARRAY, BINARY_DATA, BOOLEAN, DICTIONARY, MARK, NAME, NULL, NUMBER, OBJECT_DEF, PROCEDURE, STREAM, STRING
}
