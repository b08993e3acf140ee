package com.ixleza.pdfdoc.midlevel;

/**
 * <p>
 * The definition of a string in a pdf data stream. Is capable of parsing the
 * string in the pdf data stream and reporting any errors.
 * </p>
 */
class LiteralStringParser {
    public LiteralStringParser(StringBuilder pdfString) {
        this.buffer = pdfString;
        this.depth = 1;
    }

    // The string is complete.
    private boolean isDone;

    public final boolean getIsDone() {
        return isDone;
    }

    private void setIsDone(boolean value) {
        isDone = value;
    }

    // The string encountered an error.
    private boolean isError;

    public final boolean getIsError() {
        return isError;
    }

    private void setIsError(boolean value) {
        isError = value;
    }

    // If the string is in error, this is set to a description of the error.
    private String error;

    public final String getError() {
        return error;
    }

    public final void setError(String value) {
        error = value;
    }
    // Parenthesis nesting depth; the string is done when it drops to zero.
    private int depth;

    // Number of octal digits read in the current escape.
    private int octalCount = 0; // 0 - 3
    // Invariant is octalCount >= 0 && octalCount <= 3.

    // Set after a backslash until the escape sequence ends.
    private boolean inEscape;

    // Number of escapes followed by a character with no special meaning.
    private int escapeCount = 0;
    
    private static final String errorMessage = "".intern();
    
    public void addChar(int cAsInt)
    {
    	if (cAsInt < 0) {
    		setIsDone(true);
    		setIsError(true);
    		setError(errorMessage);
    		return;
    	}
        char c = (char)cAsInt;
        if (!inEscape) {
            switch (c) {
                case ')':
                case '(':
                    appendParen(c);
                    return;
                case '\\':
                    inEscape = true;
                    return;

                case '\r':
                case '\n':
                    handleNewline(c);
                    return;

                default:
                    buffer.append(c);
                    return;
            }
        }

        if (octalCount == 3) {
            inEscape = false;
            octalCount = 0;
            addChar(c);
            return;
        }

        if (PdfCharacters.pdfIsOctalDigit(c)) {
            appendOctalDigit(c);
            return;
        }

        inEscape = false;
        if (octalCount > 0) {
            octalCount = 0;
            addChar(c);
            return;
        }

        switch (c) {
            case '\r':
            case '\n':
                return;
            case 'n':
                c = '\n';
                break;

            case 'r':
                c = '\r';
                break;

            case 't':
                c = '\t';
                break;

            case 'f':
                c = '\f';
                break;

            case 'b':
                c = '\b';
                break;
            case '(':
            case ')':
            case '\\':
                break;
            default:
                ++escapeCount;
            break;
        }
        buffer.append(c);
        return;
    }

    private void appendOctalDigit(char c) {
        if (octalCount == 0) {
            buffer.append((char) 0);
        }
        int s = (buffer.charAt(buffer.length()-1) << 3) + (c - '0');
        buffer.setCharAt(buffer.length()-1, (char)s);
        ++octalCount;
    }

    private void appendParen(char c) {
        buffer.append(c);
        depth += (c == ')')? -1: 1;
        if (depth == 0) {
            setIsDone(true);
        }
    }

    // After an escape with no special meaning, a newline ends the string
    // and drops a trailing ')'.
    private void handleNewline(char c) {
        if (escapeCount > 0) {
            if ((buffer.length() > 0) && (buffer.charAt(buffer.length()-1) == ')')) {
                buffer.deleteCharAt(buffer.length()-1);
            }
            setIsDone(true);
        } else {
            buffer.append(c);
        }
    }

    private StringBuilder buffer;
}
