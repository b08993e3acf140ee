package com.ixleza.pdfdoc;

/**
 * Exception thrown when parsing a PDF structure fails.
 */
public class PdfParseException extends PdfException {
    /**
     * Fixed serial version for the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Create a parsing exception with a default message.
     */
    public PdfParseException() {
        // The default message comes from the static block, which has run before any constructor.
        super(strings);
    }

    /**
     * Create a parsing exception with a custom message.
     * @param message The exception message.
     */
    public PdfParseException(String message) {
        // The caller's message is passed through unchanged.
        super(message);
    }
    private static final String strings;
    // decodes the default message; each character is XORed with a five-value rolling key
    static {
        char[] data;
        int limit;
        char c;
        String s = "";
        data = s.toCharArray();
        limit = data.length;
        int pos = 0;
        while (pos < limit) {
            c = data[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 40;
                    break;
            }
            data[pos] = (char)(c ^ key);
            pos++;
        }
        // Interned so every default-message instance shares one string.
        strings = new String(data).intern();
    }
}
