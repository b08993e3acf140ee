/*
 * Classifies characters for the lexer: whitespace includes NUL, and the delimiters are the ten
 * characters that end a name or number token.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Character classes of PDF syntax.
 */
@AtalaInternal
class PdfCharacters {

    static boolean pdfIsOctalDigit(char c) {
        return c >= '0' && c <= '7';
    }

    static boolean pdfIsWhitespace(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean pdfIsDelimiter(int c) {
        return "()<>[]{}/%".indexOf(c) >= 0;
    }
}
