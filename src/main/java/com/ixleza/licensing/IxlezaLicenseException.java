/*
 * Unchecked exception type that carries only a message, with no cause.
 */
package com.ixleza.licensing;

public class IxlezaLicenseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IxlezaLicenseException(String message) {
        super(message);
    }
}
