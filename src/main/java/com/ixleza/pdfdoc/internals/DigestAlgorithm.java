package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;

/**
 * A digest algorithm, as {@link DigestUtils} gives it.
 */
@AtalaInternal
public class DigestAlgorithm {
    private final MessageDigest digest;

    /**
     * Package-private, so instances are made only inside this package, as by
     * DigestUtils.getDigest.
     */
    DigestAlgorithm(MessageDigest digest) {
        this.digest = digest;
    }

    /**
     * The same stateful MessageDigest comes back every time, so one algorithm object must not
     * digest two streams at once.
     */
    final MessageDigest getMessageDigest() {
        return digest;
    }
}
