package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

public final class JoltTesseractProduct {
  // Guards the cached identity and the metadata access
  private static Object lock = new Object();
  
  private static JoltTesseractIdentity cachedIdentity;

  private JoltTesseractProduct(){}

  public static Identity getIdentity() {
    synchronized(lock) {
      if( cachedIdentity == null ) {
        cachedIdentity = new JoltTesseractIdentity();
      }
      return cachedIdentity;
    }
  }

  public static void checkLicense() {
    Identity id = getIdentity();
    if( !LicenseValidator.byPassJarSignCheck() 
    	&& !SignatureVerifier.isAtalaSigned( LicenseValidator.class ) )
      throw new IxlezaLicenseException( STRINGS[2] );
    
    LicenseValidator.throwIfNotLicensed( id );
  }


  public static boolean containsFlag(String flag) {
    Identity id = getIdentity();
    if( !LicenseValidator.byPassJarSignCheck() 
    	&& !SignatureVerifier.isAtalaSigned( LicenseValidator.class ) )
      throw new IxlezaLicenseException( STRINGS[0] );
    return LicenseValidator.containsFlag( id, flag );
  }


  /**
   * Gets a value indicating whether the product's licensing state is valid.
   */
  public static boolean isLicensed() {
    Identity identity = getIdentity();
    if( !LicenseValidator.byPassJarSignCheck() 
    	&& !SignatureVerifier.isAtalaSigned( LicenseValidator.class ) )
      return false;
    
    return LicenseValidator.isLicensed( identity );
  }


  /**
   * DO NOT USE
   * @exclude
   */
  @AtalaInternal
  public static void setMetadata(ProductToken token, String key, String value) {
    synchronized(lock) {
      Identity id = getIdentity();
      if( !LicenseValidator.byPassJarSignCheck() 
        && !SignatureVerifier.isAtalaSigned( ProductMetadata.class ))
        throw new RuntimeException(STRINGS[3]);
      com.ixleza.products.ProductMetadata.setData( token, id, key,value);
    }
  }


  /**
   * DO NOT USE
   * @exclude
   */
  @AtalaInternal
  public static String getMetadata(ProductToken token, String key) {
    synchronized(lock) {
      Identity id = getIdentity();
      if( !LicenseValidator.byPassJarSignCheck() 
        && !SignatureVerifier.isAtalaSigned( ProductMetadata.class ))
        throw new RuntimeException(STRINGS[1]);
      return com.ixleza.products.ProductMetadata.getData( token,id, key);
    }
  }
  
  private final static String[] STRINGS;
  static {
    String[] prepStrings= {decode("\u0001R\u007f\u0014F\u001d~\u001fq6d6B\u0003c&A\u0007j=W\u0003c=\tZxiF^+pD\u007f1E\u001ax-\n\u0005}tUFa)if\u000et#_\u0014j6dMt'A S:@\u0018{tE\u0007f.C\u0001;\u007f\\\u0001~v\u0011f\u001d}*R\u001apxJ\u0012~?}\f&o\u7157\u0003")
      ,decode("\u0001R\u007f\u0014F\u001d~\u001fq6d6B\u0003c&A\u0007j=W\u0003c=\tZxiF^+pD\u007f1E\u001ax-\n\u0005}tUFa)if\u000et#_\u0014j6dMt'^HK9M\u0018i=ik\u007f<U<\u007f\u0018d5m6P\u001f7&Ie#J\u001fv/\u0005U\u0014\u007f.C\u0007")
      ,decode("\u0001\u0018'\u001eX\u0018{5\nF\u0001n\u001d[K\u007f5\u000f|?}#Eew<i\u0007v;C\u0019&sW^\u0003v-\u0013\u0001i/\u0015Fn3jd\"Ess$SB\u0005f5e\u000es&A1;kr\u0007x!ag\u007f\u0000d=\u0003\u0015n0\u000fZ\u00145\u0005")
      , decode("\u0001\u0018'\u001eX\u0018{5\nF\u0001n\u001d[K\u007f5\u000f|?}#Eew<i\u0007v;C\u0019&sW^\u0003v-\u0013\u0001i/\u0015Fn3\bV\u0077\"n\u0007_f4TG\rr/Mt-K\u0015f#~tVA\u007f.\u0011\u0001w*\u0014\u0017")

      };
    STRINGS=prepStrings;
  }

  // Reverses the XOR obfuscation applied to the string constants.
  private static String decode(String encodedInput){
    char[] chars = encodedInput.toCharArray();
    for(int i=0; i < chars.length; i++){
      chars[i] = (char)(chars[i] ^ (getKey(i) ^ 0));
    }
    return new String(chars).intern();
  }

  private static int getKey(int i){
    switch(i%5){
    case 0: return (7);
    case 1: return (7);
    case 2: return (4);
    case 3: return (85);
    default: return (96);
    }
  }

}
