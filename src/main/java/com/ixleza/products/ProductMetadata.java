/*
 * Stores string key/value pairs per Identity in one static map shared by every caller. setData and
 * getData check the token first and then the identity, so a null token is reported before a null
 * identity. A token passes either when LicenseValidator reports that the jar signature check is
 * bypassed or when SignatureVerifier accepts the token's runtime class. Each identity's inner map
 * is created on its first write.
 */
package com.ixleza.products;

import com.ixleza.licensing.LicenseValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds key/value data per product identity. Access requires a
 * product token from a signed class unless the signature check is bypassed.
 */
public class ProductMetadata {

    /**
     * Keyed by Identity, whose shown code does not override equals or hashCode, so lookups match
     * the same instance only.
     */
    private static Map<Identity, Map<String, String>> dataByIdentity =
	new HashMap<Identity, Map<String, String>>();
    
    public static void setData(ProductToken token,
			       Identity identity,
			       String key, String value) {
	requireToken(token);
	requireIdentity(identity);
	if (!dataByIdentity.containsKey(identity))
	    dataByIdentity.put(identity, new HashMap<String, String>());
	dataByIdentity.get(identity).put(key, value);
    }
    
    public static String getData(ProductToken token,
				 Identity identity,
				 String key) {
	requireToken(token);
	requireIdentity(identity);
	// An identity never written to yields null, as does a missing key or a key stored with a null
	// value.
	if (!dataByIdentity.containsKey(identity)) return null;
	return dataByIdentity.get(identity).get(key);
    }

    private static void requireToken(ProductToken token) {
	if (token == null)
	    throw new RuntimeException(messages[2]);
	if (LicenseValidator.byPassJarSignCheck())
	    return;
	if (!SignatureVerifier.isAtalaSigned(token.getClass()))
	    throw new RuntimeException(messages[1]);
    }

    private static void requireIdentity(Identity identity) {
	if (identity == null)
	    throw new RuntimeException(messages[0]);
    }
    
    private static final String[] messages =
            new String[] { "", "", "" }.clone();

}
