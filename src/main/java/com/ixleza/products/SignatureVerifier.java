/*
 * Decides whether a class's signers include a certificate whose encoded public key equals the
 * stored key bytes. isAtalaSigned walks the signers and hands each certificate to
 * matchesSignerKey, returning true on the first match.
 */
package com.ixleza.products;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Checks whether a class was signed with the expected public key.
 */
@AtalaInternal
public class SignatureVerifier {
    public static boolean isAtalaSigned(Class<?> clazz) {
	if (clazz == null) return false;
	Object[] signers = clazz.getSigners();
	if (signers == null) return false;
	for (Object signer: signers) {
	    // Each signer is cast to X509Certificate, so a signer of another type throws
	    // ClassCastException rather than being skipped.
	    X509Certificate cert = (X509Certificate)signer;
	    if (cert == null) continue;
	    if (matchesSignerKey(cert)) {
		return true;
	    }
	}
	return false;
    }
    

    private static boolean matchesSignerKey(Certificate cert) {
	PublicKey key = cert.getPublicKey();
	if (key == null) return false;
	byte[] keyEncoding = key.getEncoded();
	if (keyEncoding == null) return false;
	return Arrays.equals(signerKey, keyEncoding);
    }
    
    private static byte[] signerKey = new byte[] { };
}
