/*
 * Lets callers check the license of one product and read or write its metadata through static
 * methods. These methods share a single JoltPdfIdentity that is created on first use. Each method
 * passes that identity to LicenseValidator or ProductMetadata. First, unless
 * LicenseValidator.byPassJarSignCheck() returns true, it checks that the class it delegates to
 * passes SignatureVerifier.isAtalaSigned. The lock object guards creation of the identity and both
 * metadata calls.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

public final class JoltPdfProduct {
  private JoltPdfProduct() {}
  
  /**
   * Java monitors are reentrant, so setMetadata and getMetadata can hold this lock and still call
   * getIdentity, which locks it again.
   */
  private static Object lock = new Object();
  private static JoltPdfIdentity identity;
  
  public static Identity getIdentity() {
    synchronized (lock) {
      // Creating the identity under the lock means concurrent first callers all get the same
      // instance.
      if (identity == null) {
        identity = new JoltPdfIdentity();
      }
      return identity;
    }
  }
  
  public static void checkLicense() {
    Identity productIdentity = getIdentity();
    try {
      // When the bypass returns true, the signature check is skipped and the method goes straight
      // to the validator.
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
          throw new IxlezaLicenseException(strings[1]);
        }
      }
      // Returns normally only if the validator does not throw for this identity.
      LicenseValidator.throwIfNotLicensed(productIdentity);
      return;
    }
    catch (IxlezaLicenseException e) {
      throw e;
    }
  }
  
  public static boolean containsFlag(String flag) {
    Identity productIdentity = getIdentity();
    try {
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
          throw new IxlezaLicenseException(strings[3]);
        }
      }
      return LicenseValidator.containsFlag(productIdentity, flag);
    }
    catch (IxlezaLicenseException e) {
      throw e;
    }
  }
  
  public static boolean isLicensed() {
    Identity productIdentity = getIdentity();
    try {
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
          // Unlike checkLicense and containsFlag, a failed signature check here gives false rather
          // than an exception.
          return false;
        }
      }
      return LicenseValidator.isLicensed(productIdentity);
    }
    catch (IxlezaLicenseException e) {
      throw e;
    }
  }
  
  @AtalaInternal
  public static void setMetadata(ProductToken token, String key, String value) {
    synchronized (lock) {
      Identity productIdentity = getIdentity();
      try {
        if (!LicenseValidator.byPassJarSignCheck()) {
          // The metadata methods verify ProductMetadata instead of LicenseValidator, and on
          // failure they throw a plain RuntimeException.
          if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
            throw new RuntimeException(strings[0]);
          }
        }
        ProductMetadata.setData(token, productIdentity, key, value);
        return;
      }
      catch (IxlezaLicenseException e) {
        throw e;
      }
    }
  }
  
  @AtalaInternal
  public static String getMetadata(ProductToken token, String key) {
    synchronized (lock) {
      Identity productIdentity = getIdentity();
      try {
        if (!LicenseValidator.byPassJarSignCheck()) {
          if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
            throw new RuntimeException(strings[2]);
          }
        }
        String data = ProductMetadata.getData(token, productIdentity, key);
        return data;
      }
      catch (IxlezaLicenseException e) {
        throw e;
      }
    }
  }
  
  private static final String[] strings;
  static {
    // String table is XOR-obfuscated with a 5-byte rolling key and decoded once at class load
    String[] encoded = {"", "", "", ""};
    int[] key = {127, 115, 108, 14, 51};
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        // The key index wraps every five characters; for example, character 7 is XORed with
        // key[2], which is 108.
        chars[j] = (char) (chars[j] ^ key[j % 5]);
      }
      decoded[i] = new String(chars).intern();
    }
    strings = decoded;
  }
}
