package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts the strings and streams of one object with the key the document key gives for it:
 * MD5 of the document key, the low three bytes of the object number and the low two of the generation
 * (and "sAlT" for AES), at most 16 bytes of it.
 */
@AtalaInternal
public abstract class Cryptographer {
    protected final byte[] objectKey;

    protected Cryptographer(byte[] key, int objectNumber, int genNumber, boolean aes) {
        // Key, three object-number bytes, two generation bytes, then four salt bytes only for AES:
        // 5 or 9 extra bytes.
        byte[] input = new byte[key.length + (aes ? 9 : 5)];
        System.arraycopy(key, 0, input, 0, key.length);
        // Low byte first: object 0x012345 gives 45 23 01; higher bits are dropped.
        input[key.length] = (byte) objectNumber;
        input[key.length + 1] = (byte) (objectNumber >> 8);
        input[key.length + 2] = (byte) (objectNumber >> 16);
        input[key.length + 3] = (byte) genNumber;
        input[key.length + 4] = (byte) (genNumber >> 8);
        if (aes) {
            System.arraycopy(new byte[] {0x73, 0x41, 0x6C, 0x54}, 0, input, key.length + 5, 4);
        }
        byte[] hash = md5Hash(input);
        // The length does not count the salt: key length plus 5, capped at 16. A 5-byte key gives
        // 10 bytes; a 16-byte key gives 16.
        objectKey = new byte[Math.min(key.length + 5, 16)];
        System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
    }

    /** The bytes of a string or stream of the object, encrypted. */
    public abstract byte[] encrypt(byte[] data);

    /** The bytes of a string or stream of the object, decrypted. */
    public abstract byte[] decrypt(byte[] data);

    public static byte[] md5Hash(byte[] data) {
        try {
            // A missing MD5 provider becomes a PdfException.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Each element is unboxed, so a null element throws NullPointerException.
     */
    public static byte[] md5Hash(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return md5Hash(bytes);
    }
}
