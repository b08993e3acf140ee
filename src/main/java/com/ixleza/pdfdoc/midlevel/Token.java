/*
 * Builds one pdf syntax token from its raw lexeme and stream offset. The constructor classifies
 * the lexeme by its leading characters and then, for names only, decodes #xx escapes into the
 * stored text. The type is fixed at construction, and the getters return the recorded offset, type
 * and decoded text.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * <p>
 * A single token of pdf syntax: its text, its offset and its type.
 * </p>
 */
@AtalaInternal
public class Token {
    private String text;
    long offset;
    TokenType tokenType;

    private static final String hexArrayLexeme = "<>".intern();
    public Token(long offset, String lexeme)
    {
    	this.offset = offset;
        // Classification must run first because the decoding step needs the type to know whether
        // the lexeme is a name.
        this.tokenType = classifyToken(lexeme);
        this.text = unescapeName(tokenType, lexeme);
    }
    
    // Decodes #xx escapes in names; other tokens are returned unchanged.
    private static String unescapeName(TokenType tokenType, String lexeme) {
        if (tokenType != TokenType.NAME) {
            return lexeme;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < lexeme.length(); i++) {
            char b = lexeme.charAt(i);
            if (b == '#') {
                // Decoding needs two characters after the '#'; for "/A#4" (length 4) the '#' sits
                // at index 2, 2 < 2 fails, and the '#' is kept literally.
                if (i < (lexeme.length() - 2)) {
                    Byte hexByte = HexUtil.hexToByte(lexeme.charAt(i + 1), lexeme.charAt(i + 2));
                    // A pair that HexUtil rejects leaves the '#' as it is, and the following
                    // characters are then copied one by one on later passes.
                    if (hexByte == null) {
                        name.append('#');
                    } else {
                        // Masking with 0xFF maps negative bytes to chars 128 to 255; adding two to
                        // i consumes the hex pair.
                        name.append((char) (hexByte.byteValue() & 0xFF));
                        i += 2;
                    }
                } else {
                    name.append('#');
                }
            } else {
                name.append(b);
            }
        }
        return name.toString();

    }
    
    /**
     * Classifies a string into one of the token classes.
     *
     * @param lexeme The string to classify.
     * @return The token class based on string inspection.
     */
    private static TokenType classifyToken(String lexeme) {
        TokenType tt;
        // The first character picks the class, so an empty lexeme throws
        // StringIndexOutOfBoundsException here.
        char c = lexeme.charAt(0);

        if (c == '%') {
            tt = TokenType.COMMENT;
        } else {
            if (c == '(') {
                tt = TokenType.STRING;
            } else {
                if (c == '<') {
                    if (lexeme.equals(hexArrayLexeme)) {
                        tt = TokenType.HEX_ARRAY;
                    } else if (lexeme.length() == 1) {
                        tt = TokenType.L_ANGLE;
                    } else if ((lexeme.length() == 2) || (lexeme.charAt(2) == '<')) {
                        tt = TokenType.DICT_BEGIN;
                    } else {
                        tt = TokenType.HEX_ARRAY;
                    }
                } else {

                    if (c == '/') {
                        tt = TokenType.NAME;
                    } else {
                        if (c == '[') {
                            tt = TokenType.L_BRACKET;
                        } else {

                            if (c == ']') {
                                tt = TokenType.R_BRACKET;
                            } else {

                                if (c == '{') {
                                    tt = TokenType.L_BRACE;
                                } else {

                                    if (c == '}') {
                                        tt = TokenType.R_BRACE;
                                    } else {

                                        // A lexeme starting with '>' that is neither ">" nor ">>"
                                        // falls through to the number test and ends up a WORD.
                                        if ((c == '>') && (lexeme.length() == 1)) {
                                            tt = TokenType.R_ANGLE;
                                        } else if ((c == '>') && (lexeme.length() == 2)
                                                && (lexeme.charAt(1) == '>')) {
                                            tt = TokenType.DICT_END;
                                        } else // look for a number
                                        {
                                            // Since && binds tighter than ||, a number starts with
                                            // a digit, or with '.', '+' or '-' followed by a
                                            // digit, or with '+' or '-' then '.' then a digit:
                                            // "-.5" and ".5" are numbers, while "..5", "-" and
                                            // "+." are words.
                                            if ((Character.isDigit(c)) ||
                                                    ((c == '.') || (c == '+') || (c == '-')) &&
                                                            (((lexeme.length() > 1) &&
                                                                    Character.isDigit(lexeme.charAt(1))) ||
                                                                    ((lexeme.length() > 2) && (c != '.') &&
                                                                            (lexeme.charAt(1) == '.') &&
                                                                            Character.isDigit(lexeme.charAt(2)))))
                                                    {
                                                tt = TokenType.NUMBER;
                                            } else {
                                                {
                                                    tt = TokenType.WORD;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return tt;
    }

    /**
     * For names the text is the decoded form and still begins with '/'.
     */
    public final String getText() {
        return text;
    }
    
    public final long getOffset() {
        return offset;
    }

    public final TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return text;
    }
}
