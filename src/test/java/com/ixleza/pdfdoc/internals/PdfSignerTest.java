/*
 * Checks that PdfSigner signs with RSA, DSA and EC keys under SHA-256 so that the JDK's Signature
 * class verifies the result, and that verification fails once the content changes.
 */
package com.ixleza.pdfdoc.internals;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PdfSignerTest {

    @ParameterizedTest
    @CsvSource({"RSA, SHA256withRSA", "DSA, SHA256withDSA", "EC, SHA256withECDSA"})
    void signsWithEachKindOfKeySoThatTheJdkVerifies(String keyType, String jdkAlgorithm)
            throws GeneralSecurityException {
        KeyPair keys = KeyPairGenerator.getInstance(keyType).generateKeyPair();
        byte[] content = "signed attributes".getBytes(StandardCharsets.US_ASCII);
        // The signer gets only the private key and the digest method, so the signing algorithm
        // depends on the key's type.
        byte[] signature = new PdfSigner(keys.getPrivate(), PdfContentDigestMethod.SHA256).sign(content);

        Signature verifier = Signature.getInstance(jdkAlgorithm);
        verifier.initVerify(keys.getPublic());
        verifier.update(content);
        assertTrue(verifier.verify(signature));
        // Flipping one bit must break verification; update is called again because verify resets
        // the Signature object.
        content[0] ^= 1;
        verifier.update(content);
        assertFalse(verifier.verify(signature));
    }
}
