/*
 * Implements the RC4 stream cipher: process rebuilds the 256-entry state from the key on every
 * call and XORs the data with the keystream, so the same method both encrypts and decrypts.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 stream cipher; each call to process starts again from the key.
 */
@AtalaInternal
public class RC4Engine {
    private byte[] key;
    private int length;

    public RC4Engine(byte[] key) {
        this(key, key.length);
    }

    public RC4Engine(byte[] key, int length) {
        setKey(key, length);
    }

    /** Uses the first length bytes of key. */
    public final void setKey(byte[] key, int length) {
        // The key is copied, so later changes to the caller's array do not alter it.
        this.key = key.clone();
        this.length = length;
    }

    public byte[] process(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling repeats the first length bytes of the key cyclically over the 256 steps.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] result = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            result[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return result;
    }
}
