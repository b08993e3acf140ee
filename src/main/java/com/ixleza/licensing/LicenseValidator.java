package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;

import java.util.Date;

/**
 * Answers licence queries for a product identity. A product is licensed only
 * by a licence that verifies against the vendor's public key; this build holds
 * no such key, so no licence verifies and every product is refused.
 */
@AtalaInternal
public final class LicenseValidator {

    /**
     * @return Whether the jar signature check may be skipped; it never may.
     */
    public static boolean byPassJarSignCheck() {
        return false;
    }

    /**
     * Always false, because findLicense always returns null.
     */
    public static boolean isLicensed(Identity identity) {
        return findLicense(identity) != null;
    }

    /**
     * Always throws. The message names the product, or null for a null identity.
     */
    public static void throwIfNotLicensed(Identity identity) {
        if (!isLicensed(identity))
            throw new IxlezaLicenseException("No valid license was found for "
                    + (identity == null ? null : identity.getProduct()) + ".");
    }

    /**
     * With no license found, this is always false, and getFlagValue and getExpirationDate always
     * return null.
     */
    public static boolean containsFlag(Identity identity, String flag) {
        LicenseInfo info = findLicense(identity);
        return info != null && info.Flag.containsKey(flag);
    }

    public static String getFlagValue(Identity identity, String flag) {
        LicenseInfo info = findLicense(identity);
        return info == null ? null : info.Flag.get(flag);
    }

    public static Date getExpirationDate(Identity identity) {
        LicenseInfo info = findLicense(identity);
        return info == null ? null : info.Expiration;
    }

    /**
     * Always false, whatever the identity.
     */
    public static boolean getIsEvaluation(Identity identity) {
        return false;
    }

    /**
     * @return The verified licence of the product, or null. Verifying needs the
     * vendor's public key, which is not part of this build.
     */
    private static LicenseInfo findLicense(Identity identity) {
        return null;
    }

    private LicenseValidator() {
    }
}
