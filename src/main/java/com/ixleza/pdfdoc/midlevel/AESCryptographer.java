/*
 * Encrypts and decrypts one object's data with AES-128 under the per-object key that the
 * superclass derives. encrypt draws a fresh random 16-byte vector from SecureRandom on every call
 * and puts it in front of the result. decrypt reads the vector back from the first 16 bytes and
 * deciphers the rest. Both go through run, which builds a new Cipher each time.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-128 cryptographer of an object (crypt filter method AESV2): CBC with PKCS#5 padding, the
 * 16-byte initialization vector before the data.
 */
@AtalaInternal
public class AESCryptographer extends Cryptographer {
    public AESCryptographer(byte[] key, int objectNumber, int genNumber) {
        // Passing true makes the superclass derive the key from the AES form of its input.
        super(key, objectNumber, genNumber, true);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
        // Padding always adds between 1 and 16 bytes, so 20 bytes of plain text become 32
        // encrypted bytes and a 48-byte result.
        byte[] result = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, result, 0, 16);
        System.arraycopy(encrypted, 0, result, 16, encrypted.length);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // The whole array is passed as the source of the vector, because IvParameterSpec reads
        // only its first 16 bytes.
        return run(Cipher.DECRYPT_MODE, data, data, 16, data.length - 16);
    }

    private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(iv, 0, 16));
            return cipher.doFinal(data, offset, length);
        } catch (GeneralSecurityException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
