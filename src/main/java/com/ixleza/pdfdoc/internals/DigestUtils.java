package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Digests of streams.
 */
@AtalaInternal
public class DigestUtils {
    /**
     * The digest algorithm of a hash name such as "SHA256".
     */
    public static DigestAlgorithm getDigest(String hashName) {
        try {
            // Each call creates a new MessageDigest; an unknown name becomes a PdfException that
            // keeps only the message.
            return new DigestAlgorithm(MessageDigest.getInstance(hashName));
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * The digest of the rest of a stream.
     */
    public static byte[] digest(ImageInputStream stream, DigestAlgorithm algorithm) throws IOException {
        MessageDigest digest = algorithm.getMessageDigest();
        byte[] buffer = new byte[8192];
        // Reads from the current position until a read returns no bytes. digest() then resets the
        // MessageDigest, so the algorithm can be used again.
        for (int n; (n = stream.read(buffer, 0, buffer.length)) > 0;) {
            digest.update(buffer, 0, n);
        }
        return digest.digest();
    }
}
