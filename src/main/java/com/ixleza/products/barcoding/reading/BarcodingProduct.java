/*
 * Gives static access to license and metadata checks for the barcoding identity. One
 * BarcodingIdentity is created lazily under a shared lock and reused by every method. Each method
 * first requires that the class it relies on is signed, unless LicenseValidator allows skipping
 * that check, and then passes the identity to LicenseValidator or ProductMetadata.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

public final class BarcodingProduct {
	
	private static BarcodingIdentity identity;
	
	private static final String[] messages = new String[] {"", "", "", ""};
	
	private static Object lock = new Object();
	
	private BarcodingProduct() {}
	
	public static Identity getIdentity() {
		synchronized (lock) {
			if (identity == null) {
				identity = new BarcodingIdentity();
			}
			return identity;
		}
	}
	
	public static void checkLicense() {
		Identity i = getIdentity();
		// A failed signature check throws here, whereas isLicensed reports the same case as false.
		if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) throw new IxlezaLicenseException(messages[0]);
		LicenseValidator.throwIfNotLicensed(i);
	}
	
	public static boolean containsFlag(String s) {
		Identity i = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) throw new IxlezaLicenseException(messages[1]);
		return LicenseValidator.containsFlag(i, s);
	}
	
	public static boolean isLicensed() {
		Identity i = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) return false;
		return LicenseValidator.isLicensed(i);
	}
	
	@AtalaInternal public static void setMetadata(ProductToken t, String k, String v) {
		// Holding the lock keeps metadata reads and writes from overlapping with each other or
		// with identity creation, and getIdentity re-enters the same monitor, which Java allows.
		synchronized (lock) {
			Identity i = getIdentity();
			// The signature checked here belongs to ProductMetadata rather than LicenseValidator.
			if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(messages[2]);
			ProductMetadata.setData(t, i, k, v);
		}
	}
	
	@AtalaInternal public static String getMetadata(ProductToken t, String k) {
		synchronized (lock) {
			Identity i = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(messages[3]);
			return ProductMetadata.getData(t, i, k);
		}
	}
}
