package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The classes of tokens found in PDF syntax.
 */
@AtalaInternal
public enum TokenType {
    /**
     * classifyToken picks one of these from a lexeme's first characters. WORD is the fallback.
     */
    COMMENT, STRING, HEX_ARRAY, L_ANGLE, R_ANGLE, DICT_BEGIN, DICT_END, NAME,
    L_BRACKET, R_BRACKET, L_BRACE, R_BRACE, NUMBER, WORD
}
