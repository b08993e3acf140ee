package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer: reads the tokens of PDF syntax from a stream, and finds the header and the last cross
 * reference offset of a file.
 */
@AtalaInternal
public class PdfCharUtil {
    private static final Pattern VERSION = Pattern.compile("%PDF-(\\d+(\\.\\d+)?)");
    private final ImageInputStream stream;

    public PdfCharUtil(ImageInputStream stream) {
        this.stream = stream;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void seekTo(long position) throws IOException {
        stream.seek(position);
    }

    /**
     * Reads the next token. A token that ends at white-space also consumes that one character.
     *
     * @return the token, or null at the end of the stream.
     */
    public Token getToken() throws IOException {
        int c = stream.read();
        while (c >= 0 && PdfCharacters.pdfIsWhitespace(c)) {
            c = stream.read();
        }
        if (c < 0) {
            return null;
        }
        // The position is one past the first char, so subtracting 1 gives where the token began.
        long offset = stream.getStreamPosition() - 1;
        StringBuilder text = new StringBuilder().append((char) c);
        switch (c) {
            case '%':
                // The comment runs to the line end; the end-of-line char is consumed but not kept
                // in the text.
                for (c = stream.read(); c >= 0 && c != '\r' && c != '\n'; c = stream.read()) {
                    text.append((char) c);
                }
                break;
            case '(':
                LiteralStringParser string = new LiteralStringParser(text);
                // End of stream is passed in as -1 too; the parser must end with done or an error
                // on it, or this keeps reading.
                while (!string.getIsDone()) {
                    string.addChar(stream.read());
                }
                if (string.getIsError()) {
                    throw new PdfParseException(string.getError());
                }
                break;
            case '<':
                c = stream.read();
                // "<<" opens a dictionary. Anything else is a hex string whose white-space is
                // dropped, e.g. "<4 1>" gives "<41>"; ">" is appended even when the stream ends
                // first.
                if (c == '<') {
                    text.append('<');
                    break;
                }
                for (; c >= 0 && c != '>'; c = stream.read()) {
                    if (!PdfCharacters.pdfIsWhitespace(c)) {
                        text.append((char) c);
                    }
                }
                text.append('>');
                break;
            case '>':
                c = stream.read();
                if (c == '>') {
                    text.append('>');
                } else if (c >= 0) {
                    // A lone ">" steps back one byte, so the next char starts the next token.
                    stream.seek(stream.getStreamPosition() - 1);
                }
                break;
            case '[':
            case ']':
            case '{':
            case '}':
                break;
            default:
                // names, numbers and words run to the next white-space or delimiter
                for (c = stream.read(); c >= 0 && !PdfCharacters.pdfIsWhitespace(c) && !PdfCharacters.pdfIsDelimiter(c);
                        c = stream.read()) {
                    text.append((char) c);
                }
                // A delimiter that ended the token is put back; a white-space char that ended it
                // stays consumed.
                if (c >= 0 && !PdfCharacters.pdfIsWhitespace(c)) {
                    stream.seek(stream.getStreamPosition() - 1);
                }
                break;
        }
        return new Token(offset, text.toString());
    }

    /**
     * The version in the "%PDF-x.y" header within the first 1024 bytes.
     *
     * @return the version, or -1 if the stream is not a PDF.
     */
    public double approximateVersion() throws IOException {
        // Only the first 1024 bytes are searched. "%PDF-1.7" gives 1.7 and "%PDF-2" gives 2.0.
        stream.seek(0);
        Matcher m = VERSION.matcher(readText(1024));
        return m.find() ? Double.parseDouble(m.group(1)) : -1;
    }

    public boolean isPdf() throws IOException {
        return approximateVersion() >= 0;
    }

    /**
     * Positions the stream at the offset named after the last "startxref".
     *
     * @return false if there is no startxref with an offset.
     */
    public boolean goToXref() throws IOException {
        long end = stream.length();
        // length() is -1 when unknown; the stream is then read to its end to count the bytes.
        if (end < 0) {
            stream.seek(0);
            for (end = 0; stream.read() >= 0; end++) {
            }
        }
        // Only the last 1024 bytes are searched; a 5000-byte file is searched from byte 3976.
        long from = Math.max(0, end - 1024);
        stream.seek(from);
        // lastIndexOf, so the final startxref wins when the file holds several.
        int at = readText((int) (end - from)).lastIndexOf("startxref");
        if (at < 0) {
            return false;
        }
        // 9 is the length of "startxref", so the next token is the offset.
        stream.seek(from + at + 9);
        Token offset = getToken();
        if (offset == null || offset.getTokenType() != TokenType.NUMBER) {
            return false;
        }
        // The offset counts from the stream start. Long.parseLong throws on a number with a
        // decimal point.
        stream.seek(Long.parseLong(offset.getText()));
        return true;
    }

    private String readText(int length) throws IOException {
        byte[] data = new byte[length];
        int count = 0;
        // read may return fewer bytes than asked, so it loops; it stops on 0 or -1, so the text
        // can be shorter than length.
        for (int n; count < length && (n = stream.read(data, count, length - count)) > 0; count += n) {
        }
        // ISO-8859-1 maps each byte to one char, so text indexes equal byte offsets.
        return new String(data, 0, count, StandardCharsets.ISO_8859_1);
    }
}
