package com.ixleza.pdfdoc;

/**
 * Exception thrown when reading or writing a PDF fails.
 */
public class PdfException extends RuntimeException {
    /**
     * Fixed serial version for the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so read and write paths can throw it without declaring it.
     */
    public PdfException(String message) {
        super(message);
    }
}
