package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.SignatureVerifier;

/**
 * Product class for Jolt Office.
 *
 */
public class JoltOfficeProduct
{
    // encoded literals, decoded once at class initialization
    private static final String[] strings;
    static {
        String[] staticStrings = new String[4];

        String temp      = "";
        char[] data      = temp.toCharArray();
        int offset     = 0;

        // every character is xor-ed with a five-character rolling key
        while (offset < data.length) {
            switch(offset % 5) {
                case 0: data[offset] ^= ':'; break; //58
                case 1: data[offset] ^= 'u'; break; //117
                case 2: data[offset] ^= 'd'; break; //100
                case 3: data[offset] ^= 'i'; break; //105
                default: data[offset] ^= '\u0006'; break; //6
            }
            offset++;
        }

        staticStrings[0] = (new String(data)).intern();

        temp      = "";
        data      = temp.toCharArray();
        offset     = 0;

        while (offset < data.length) {
            switch(offset % 5) {
                case 0: data[offset] ^= ':'; break; //58
                case 1: data[offset] ^= 'u'; break; //117
                case 2: data[offset] ^= 'd'; break; //100
                case 3: data[offset] ^= 'i'; break; //105
                default: data[offset] ^= '\u0006'; break; //6
            }
            offset++;
        }

        staticStrings[1] = (new String(data)).intern();

        temp      = "";
        data      = temp.toCharArray();
        offset     = 0;

        while (offset < data.length) {
            switch(offset % 5) {
                case 0: data[offset] ^= ':'; break; //58
                case 1: data[offset] ^= 'u'; break; //117
                case 2: data[offset] ^= 'd'; break; //100
                case 3: data[offset] ^= 'i'; break; //105
                default: data[offset] ^= '\u0006'; break; //6
            }
            offset++;
        }

        staticStrings[2] = (new String(data)).intern();

        temp      = "";
        data      = temp.toCharArray();
        offset     = 0;

        while (offset < data.length) {
            switch(offset % 5) {
                case 0: data[offset] ^= ':'; break; //58
                case 1: data[offset] ^= 'u'; break; //117
                case 2: data[offset] ^= 'd'; break; //100
                case 3: data[offset] ^= 'i'; break; //105
                default: data[offset] ^= '\u0006'; break; //6
            }
            offset++;
        }

        staticStrings[3] = (new String(data)).intern();

        strings = staticStrings;
    }

    private static Object lock = new Object();
    private static JoltOfficeIdentity identity;

    private JoltOfficeProduct() { // can't make an instance of this class
    }

    public static Identity getIdentity()
    {
        synchronized(lock)
        {
            if (identity != null)
                return identity;
            identity = new JoltOfficeIdentity();
            return identity;
        }
    }

    public static void checkLicense()
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[1]);
        }

        LicenseValidator.throwIfNotLicensed(id);
    }

    public static boolean containsFlag(String code)
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[0]);
        }

        return LicenseValidator.containsFlag(id, code);
    }

    public static boolean isLicensed()
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                return false;
        }
        return LicenseValidator.isLicensed(id);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String val)
    {
        synchronized(lock)
        {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
                    throw new RuntimeException(strings[2]);
            }
            ProductMetadata.setData(token, id, key, val);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key)
    {
        synchronized(lock)
        {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
                    throw new RuntimeException(strings[3]);
            }
            return ProductMetadata.getData(token,id,key);
        }
    }

}
