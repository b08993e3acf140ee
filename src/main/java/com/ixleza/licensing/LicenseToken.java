package com.ixleza.licensing;

/**
 * represents the data needed to use a license key
 *
 */
public abstract class LicenseToken {

    public LicenseToken() {
    }

}
