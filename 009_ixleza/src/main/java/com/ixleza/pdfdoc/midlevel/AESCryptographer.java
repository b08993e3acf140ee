package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The AES-128 cryptographer of an object (crypt filter method AESV2).
 */
@AtalaInternal
public class AESCryptographer extends Cryptographer {
    public AESCryptographer(byte[] key, int objectNumber, int genNumber) {
        super(key, objectNumber, genNumber, true);
    }
}
