/*
 * Gates the web capture product behind license and signature checks, exposes a single flag check,
 * and routes product metadata reads and writes. Every public method obtains the single shared
 * WebCaptureIdentity through getIdentity, which creates it lazily under the class lock. Unless
 * LicenseValidator reports the signature check bypassed, the license methods require
 * LicenseValidator, and the metadata methods require ProductMetadata, to pass
 * SignatureVerifier.isAtalaSigned before delegating. The metadata methods hold the lock
 * throughout, so their getIdentity call re-enters a monitor the thread already owns.
 */
package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

/**
 * Main source of the product. This class contains methods to check the license and to access product metadata.
 */
public final class WebCaptureProduct
{
  /**
 * Gets the identity.
 */
public static Identity getIdentity()
  {
    // Creating the identity under the lock gives concurrent first callers one shared instance
    // rather than one each.
    synchronized (lock) {
      if (identity == null) {
        identity = new WebCaptureIdentity();
      }
      return identity;
    }
  }

  /**
 * Checks the license.
 */
public static void checkLicense()
  {
    Identity identity = getIdentity();
    try
    {
        // Because of &&, isAtalaSigned runs only when the bypass reports false; a failed check
        // throws IxlezaLicenseException before the license is consulted.
        if ((!LicenseValidator.byPassJarSignCheck()) && 
          (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))) {
          throw new IxlezaLicenseException(strings[2]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }
    catch (IxlezaLicenseException px)
    {
      throw px;
    }
  }

  /**
 * Checks if this is licensed.
 */
public static boolean isLicensed()
  {
    Identity identity = getIdentity();
    try {
        if ((!LicenseValidator.byPassJarSignCheck()) && 
          (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))) {
          // A failed signature check yields false here rather than the exception checkLicense
          // throws.
          return false;
        }
        return LicenseValidator.isLicensed(identity);
    }
    catch (IxlezaLicenseException px)
    {
      throw px;
    }
  }
  /**
	 * Returns whether VRS is licensed.
	 */
	public static boolean isVrsLicensed()
	{
		Identity identity = getIdentity();
		// No signature verification happens on this path; the answer comes straight from
		// LicenseValidator.containsFlag with the identity and the table's first entry.
		return LicenseValidator.containsFlag(identity, strings[0]);
	}
 
  /**
 * Stores a metadata value for the product.
 */
@AtalaInternal
  public static void setMetadata(ProductToken token, String name, String value)
  {
    // Holding the lock serializes metadata writes with reads and identity creation; the nested
    // getIdentity lock is reentrant, so it does not block.
    synchronized (lock) {
      Identity identity = getIdentity();
      try {
          if ((!LicenseValidator.byPassJarSignCheck()) && 
            (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))) {
            throw new RuntimeException(strings[1]);
          }
          ProductMetadata.setData(token, identity, name, value);
      }
      catch (IxlezaLicenseException px)
      {
        throw px;
      }
    }
  }

  @AtalaInternal
  public static String getMetadata(ProductToken token, String s)
  {
    synchronized (lock) {
      Identity identity = getIdentity();
      try {
          if ((!LicenseValidator.byPassJarSignCheck()) && 
            (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))) {
            // A failed signature check on reads raises a plain RuntimeException carrying the
            // fourth table entry.
            throw new RuntimeException(strings[3]);
          }
          return ProductMetadata.getData(token, identity, s);
      }
      catch (IxlezaLicenseException px)
      {
        throw px;
      }
    }
  }
  private WebCaptureProduct()
  {
  }

  private static Object lock;

  private static WebCaptureIdentity identity = null;
  private static final String[] strings;
	// Decodes the obfuscated string table, then creates the lock.
	static {
		String[] decodeField = new String[4];
		String[] DECODE_STRINGS = { "", "", "", "" };
		for (int DECODE_IDX = 0; DECODE_IDX < DECODE_STRINGS.length; DECODE_IDX++) {
			char[] DECODE_CHARS = DECODE_STRINGS[DECODE_IDX].toCharArray();
			int i = 0;
			while (i < DECODE_CHARS.length) {
				DECODE_CHARS[i]^= ( i % 5 == 0 ? 13 : i % 5  == 1 ? 38 : i % 5 == 2 ? 58 : i % 5 == 3 ? 48 : 27 ) ;
				i++;
			}
			decodeField[DECODE_IDX]=new String(DECODE_CHARS).intern();
		}
		strings=decodeField;
		// The lock is assigned at the end of the initializer, before any static method can
		// synchronize on it.
		lock=new Object();
	}
}
