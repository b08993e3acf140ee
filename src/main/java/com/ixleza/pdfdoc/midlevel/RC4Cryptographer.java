package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 cryptographer of an object (revisions 2 and 3, crypt filter method V2).
 */
@AtalaInternal
public class RC4Cryptographer extends Cryptographer {
    public RC4Cryptographer(byte[] key, int objectNumber, int genNumber) {
        super(key, objectNumber, genNumber, false);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        // A fresh engine is made on every call, so each call starts the keystream over from the
        // object key.
        return new RC4Engine(objectKey).process(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // RC4 xors the data with a keystream that depends only on the key, so decrypting is the
        // same operation as encrypting.
        return encrypt(data);
    }
}
