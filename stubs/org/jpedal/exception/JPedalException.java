package org.jpedal.exception;

/**
 * Stand-in for JPedal's PdfException (org.jpedal.exception): the checked error of the JPedal library,
 * which is not served.
 */
public class JPedalException extends Exception {

    public JPedalException(final String message) {
        super(message);
    }
}
