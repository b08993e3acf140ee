/*
 * Exposes static license and metadata queries for one product, all tied to a single lazily created
 * JoltOcrIdentity guarded by a shared lock object. Unless LicenseValidator reports the bypass,
 * each guarded query first checks that the licensing or metadata class is signed. It then passes
 * the identity to LicenseValidator or ProductMetadata. The static initializer at the end of the
 * class fills the string table and creates the lock, and class initialization finishes before any
 * of these static methods can run.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

import java.util.Date;

public final class JoltOcrProduct {

	/**
	 * Monitor for identity creation and for metadata reads and writes; assigned only in the static
	 * initializer.
	 */
	private static Object lock;
	private static JoltOcrIdentity identity;

	private JoltOcrProduct() {
		// do nothing
	}

	public static Identity getIdentity() {
	    	// Locking makes concurrent first calls build just one identity and lets every later
	    	// caller see that instance.
	    	synchronized(lock) {
		    	if (identity == null)
		    		identity = new JoltOcrIdentity();
	    		return identity;
		}
	}

	public static void checkLicense() {
		com.ixleza.products.Identity ident = getIdentity();
		try {
			// LicenseValidator's own signature is checked before its answer is used; if that check
			// fails, this method throws instead of validating.
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(LicenseValidator.class)))) {
				throw new IxlezaLicenseException(strings[3]);
			}
			LicenseValidator.throwIfNotLicensed(ident);
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
	}

	public static boolean containsFlag(String name) {
		com.ixleza.products.Identity ident = getIdentity();
		try {
			// Same signature gate as checkLicense, placed ahead of the flag lookup.
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(LicenseValidator.class)))) {
				throw new IxlezaLicenseException(strings[4]);
			}
			return LicenseValidator.containsFlag(ident, name);
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
	}

	public static String getFlag(String name) {
		com.ixleza.products.Identity ident = getIdentity();
		try {
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(LicenseValidator.class)))) {
				throw new IxlezaLicenseException(strings[2]);
			}
			return LicenseValidator.getFlagValue(ident, name);
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
	}

	public static boolean isLicensed() {
		com.ixleza.products.Identity ident = getIdentity();
		try {
			// Unlike the other checks, a failed signature check here yields false rather than
			// throwing.
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(LicenseValidator.class)))) {
				return false;
			}
			return LicenseValidator.isLicensed(ident);
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
	}

	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value) {
	        // Holding the lock serializes metadata writes with reads and identity creation;
	        // getIdentity re-enters the same monitor, which Java's reentrant locks allow.
	        synchronized(lock) {
			com.ixleza.products.Identity ident = getIdentity();
		try {
			// Here the class whose signature is checked is ProductMetadata, and failure raises a
			// plain RuntimeException instead of an IxlezaLicenseException.
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(ProductMetadata.class)))) {
				throw new RuntimeException(strings[0]);
			}
			ProductMetadata.setData(token, ident, key, value);
			
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
	        // Reads take the same lock as writes, so a read never overlaps a setMetadata call.
	        synchronized(lock) {
			com.ixleza.products.Identity ident = getIdentity();
		try {
			if(!LicenseValidator.byPassJarSignCheck() && ((!SignatureVerifier.isAtalaSigned(ProductMetadata.class)))) {
				throw new RuntimeException(strings[1]);
			}
			return ProductMetadata.getData(token, ident, key);
			
		} catch (com.ixleza.licensing.IxlezaLicenseException ex) {
			throw ex;
		}
		}
	}

	public static Date getExpirationDate() {
		// Unlike the methods above, this delegation has no signature check in front of it;
		// getIsEvaluation below behaves the same way.
		return LicenseValidator.getExpirationDate(getIdentity());
	}

	public static boolean getIsEvaluation() {
		return LicenseValidator.getIsEvaluation(getIdentity());
	}

	    static final String[] strings;

	    // Decodes the XOR-masked string table, then creates the lock.
	    static {
	        final String[] encoded = { "", "", "", "", "" };
	        final String[] a = new String[encoded.length];
	        for (int n = 0; n < encoded.length; n++) {
	            final char[] charArray = encoded[n].toCharArray();
	            int j = 0;
	            while (j < charArray.length) {
	                char c2;
	                // Same position-modulo-5 XOR scheme as JoltOcrIdentity, but with its own
	                // repeating set of five keys.
	                switch (j % 5) {
	                    case 0: {
	                        c2 = '?';
	                        break;
	                    }
	                    case 1: {
	                        c2 = 'P';
	                        break;
	                    }
	                    case 2: {
	                        c2 = '6';
	                        break;
	                    }
	                    case 3: {
	                        c2 = ' ';
	                        break;
	                    }
	                    default: {
	                        c2 = 'v';
	                        break;
	                    }
	                }
	                charArray[j] = (char)(charArray[j] ^ c2);
	                ++j;
	            }
	            a[n] = new String(charArray).intern();
	        }
	        strings = a;
	        // The lock is created here, inside class initialization, so it is set before any
	        // static method body in this class runs.
	        lock = new Object();
	    }
}
