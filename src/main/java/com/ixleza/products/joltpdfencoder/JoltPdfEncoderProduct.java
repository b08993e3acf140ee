/*
 * Exposes static license checks and product metadata access, all built on one lazily created
 * identity. Before delegating to LicenseValidator, each license method checks that the validator
 * class is signed, unless LicenseValidator.byPassJarSignCheck reports a bypass. The metadata
 * methods make the same check against ProductMetadata instead. One lock object guards both the
 * creation of the identity and the metadata reads and writes. The lock is assigned inside the
 * static block, so the class must finish initializing before any method can run, which the JVM
 * ensures on the first static call.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

public class JoltPdfEncoderProduct {
    private static final String[] decodedStrings;
    /**
     * Guards identity creation and serializes setMetadata and getMetadata against each other.
     */
    private static final Object lock;
    /**
     * Stays null until the first getIdentity call, then is reused by every later call.
     */
    private static JoltPdfEncoderIdentity identity;
    
    /**
     * Private so no instances exist; callers use only the static methods.
     */
    private JoltPdfEncoderProduct() {
    }
    
    public static com.ixleza.products.Identity getIdentity() {
        // Creating the identity under the lock means two threads racing on the first call still
        // get the same instance.
        synchronized (JoltPdfEncoderProduct.lock) {
            if (JoltPdfEncoderProduct.identity == null) {
                JoltPdfEncoderProduct.identity = new JoltPdfEncoderIdentity();
            }
            return JoltPdfEncoderProduct.identity;
        }
    }
    
    /**
     * Returns normally only when the signature check passes, or is bypassed, and the identity is
     * licensed; otherwise IxlezaLicenseException reaches the caller.
     */
    public static void checkLicense() {
        final com.ixleza.products.Identity identity = getIdentity();
        IxlezaLicenseException atalaEx = null;
        try {
            try {
                // When the bypass reports true, the signature step is skipped and only the license
                // check runs.
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        // Checks the signature of LicenseValidator itself before relying on any
                        // answer it gives.
                        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                            throw new IxlezaLicenseException(JoltPdfEncoderProduct.decodedStrings[1]);
                        }
                    }
                    catch (IxlezaLicenseException lex) {
                        atalaEx = lex;
                        throw atalaEx;
                    }
                }
                LicenseValidator.throwIfNotLicensed(identity);
            }
            catch (IxlezaLicenseException lex2) {
                // Each enclosing catch rethrows the same exception object, so callers see the
                // original message and stack trace.
                atalaEx = lex2;
                throw atalaEx;
            }
        }
        catch (IxlezaLicenseException lex3) {
            atalaEx = lex3;
            throw atalaEx;
        }
    }
    
    /**
     * Like checkLicense, a failed signature check throws here rather than yielding false.
     */
    public static boolean containsFlag(final String flag) {
        final Identity identity = getIdentity();
        IxlezaLicenseException atalaEx = null;
        try {
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                            throw new IxlezaLicenseException(JoltPdfEncoderProduct.decodedStrings[3]);
                        }
                    }
                    catch (IxlezaLicenseException lex) {
                        atalaEx = lex;
                        throw atalaEx;
                    }
                }
                return LicenseValidator.containsFlag(identity, flag);
            }
            catch (IxlezaLicenseException lex2) {
                atalaEx = lex2;
                throw atalaEx;
            }
        }
        catch (IxlezaLicenseException lex3) {
            atalaEx = lex3;
            throw atalaEx;
        }
    }
    
    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        IxlezaLicenseException atalaEx = null;
        try {
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                            // Unlike checkLicense and containsFlag, a failed signature check here
                            // yields false instead of an exception.
                            return false;
                        }
                    }
                    catch (IxlezaLicenseException lex) {
                        atalaEx = lex;
                        throw atalaEx;
                    }
                }
                // Reached only when the signature check passed or was bypassed.
                return LicenseValidator.isLicensed(identity);
            }
            catch (IxlezaLicenseException lex2) {
                atalaEx = lex2;
                throw atalaEx;
            }
        }
        catch (IxlezaLicenseException lex3) {
            atalaEx = lex3;
            throw atalaEx;
        }
    }
    
    @AtalaInternal
    public static void setMetadata(final ProductToken p, final String key, final String value) {
        // Calling getIdentity while holding this lock is allowed because Java monitors are
        // reentrant, so the nested synchronized block does not deadlock.
        synchronized (JoltPdfEncoderProduct.lock) {
            final Identity identity = getIdentity();
            IxlezaLicenseException atalaEx = null;
            try {
                try {
                    // This verifies ProductMetadata, the class that receives the write, and a
                    // failure raises an unchecked RuntimeException rather than
                    // IxlezaLicenseException.
                    if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                        throw new RuntimeException(JoltPdfEncoderProduct.decodedStrings[0]);
                    }
                }
                catch (IxlezaLicenseException lex) {
                    atalaEx = lex;
                    throw atalaEx;
                }
            }
            catch (IxlezaLicenseException lex2) {
                atalaEx = lex2;
                throw atalaEx;
            }
            // Runs under the lock, so a concurrent getMetadata never sees a write that is only
            // partly done.
            ProductMetadata.setData(p, identity, key, value);
        }
    }
    
    @AtalaInternal
    public static String getMetadata(final ProductToken p, final String key) {
        synchronized (JoltPdfEncoderProduct.lock) {
            final Identity identity = getIdentity();
            IxlezaLicenseException atalaEx = null;
            try {
                try {
                    // Same guard as setMetadata, but it uses a different entry of the message
                    // table.
                    if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                        throw new RuntimeException(JoltPdfEncoderProduct.decodedStrings[2]);
                    }
                }
                catch (IxlezaLicenseException lex) {
                    atalaEx = lex;
                    throw atalaEx;
                }
            }
            catch (IxlezaLicenseException lex2) {
                atalaEx = lex2;
                throw atalaEx;
            }
            // Reads under the same lock as setMetadata, so a value written by one thread is
            // visible to the next reader.
            return ProductMetadata.getData(p, identity, key);
        }
    }
    
    // Decodes the obfuscated string table; each char is XORed with a key picked by its index.
    static {
        // Entries 0 and 2 serve as the metadata error messages and entries 1 and 3 as the license
        // error messages.
        final String[] d = new String[4];
        final String[] obfStrs = { "", "", "", "" };
        for (int decStrsIdx = 0; decStrsIdx < obfStrs.length; decStrsIdx++) {
            final char[] charArray = obfStrs[decStrsIdx].toCharArray();
            int i = 0;
            while (i < charArray.length) {
                int key;
                // This table uses its own key cycle, so a character at index 12 is XORed with 122
                // (12 % 5 = 2).
                switch (i % 5) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 108;
                        break;
                }
                charArray[i] ^= (char) key;
                ++i;
            }
            d[decStrsIdx] = new String(charArray).intern();
        }
        decodedStrings = d;
        // Assigned last in the static block, so the lock exists before any static method can be
        // entered.
        lock = new Object();
    }
}
