package com.ixleza.products;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.PngDecoder;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.pdf.PdfEncoder;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseUtility;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.barcoding.reading.BarcodingProduct;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.office.JoltOfficeProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class ProductsTest {

    /**
     * Insertion order is kept, so the loop and its failures follow the listed order. A null name
     * means only that product's version is checked.
     */
    private static final Map<Class<?>, String> PRODUCTS = new LinkedHashMap<>();
    static {
        PRODUCTS.put(ImagingProduct.class, "Imaging");
        PRODUCTS.put(WebCaptureProduct.class, "WebCapture");
        PRODUCTS.put(JoltOcrProduct.class, "JoltOcr");
        PRODUCTS.put(JoltOfficeProduct.class, "JoltOffice");
        PRODUCTS.put(BarcodingProduct.class, "Barcoding");
        PRODUCTS.put(JoltPdfEncoderProduct.class, "JoltPdfEncoder");
        PRODUCTS.put(JoltPdfProduct.class, "JoltPdf");
        PRODUCTS.put(JoltTesseractProduct.class, null);
    }

    /**
     * Invokes the first public method with this name and argument count on a null receiver, so
     * only static methods work. An exception thrown by the method is unwrapped from
     * InvocationTargetException, so assertThrows sees the product's own type. When nothing
     * matches, NO_METHOD is returned rather than null, which keeps an absent method apart from one
     * that returned null.
     */
    private static Object call(Class<?> product, String name, Object... args) throws Throwable {
        for (Method m : product.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        return NO_METHOD;
    }

    /**
     * Compared by identity only, so no product method can return this object.
     */
    private static final Object NO_METHOD = new Object();

    /**
     * One token instance shared by every test. Metadata calls with it fail while the validator is
     * real and succeed while it is mocked.
     */
    private static final ProductToken TOKEN = new ProductToken() { };

    @Test
    void everyProductNamesItselfAndRefusesWithoutALicence() throws Throwable {
        for (Map.Entry<Class<?>, String> product : PRODUCTS.entrySet()) {
            Class<?> type = product.getKey();
            // If a product lacked a static getIdentity, call would return NO_METHOD and this cast
            // would fail with ClassCastException.
            Identity identity = (Identity) call(type, "getIdentity");
            if (product.getValue() != null) {
                assertEquals(product.getValue(), identity.getProduct());
                assertEquals(product.getValue() + " 0.0.0.0", identity.getFullProductName());
            }
            assertEquals("0.0.0.0", identity.getVersionString());

            // The class name is the failure message, so the report names a failing product.
            assertThrows(IxlezaLicenseException.class, () -> call(type, "checkLicense"), type.getName());
            assertEquals(false, call(type, "isLicensed"), type.getName());
            Object flag;
            // containsFlag may be absent, may refuse with the licence exception, or may return a
            // value. Absence and refusal both pass, and a returned value must be false.
            try {
                flag = call(type, "containsFlag", "flag");
            } catch (IxlezaLicenseException refused) {
                flag = false;
            }
            assertTrue(flag == NO_METHOD || Boolean.FALSE.equals(flag), type.getName());
            // Any RuntimeException is accepted for both metadata calls while unlicensed.
            assertThrows(RuntimeException.class, () -> call(type, "setMetadata", TOKEN, "key", "value"));
            assertThrows(RuntimeException.class, () -> call(type, "getMetadata", TOKEN, "key"));
        }
        assertFalse(WebCaptureProduct.isVrsLicensed());
        assertNull(JoltOcrProduct.getExpirationDate());
        assertFalse(JoltOcrProduct.getIsEvaluation());
    }

    @Test
    void codecsRefuseWithoutALicence() {
        // Constructing any of these codecs is enough to trigger the licence check.
        assertThrows(IxlezaLicenseException.class, JpegDecoder::new);
        assertThrows(IxlezaLicenseException.class, PngDecoder::new);
        assertThrows(IxlezaLicenseException.class, TiffDecoder::new);
        assertThrows(IxlezaLicenseException.class, TiffEncoder::new);
        assertThrows(IxlezaLicenseException.class, PdfDecoder::new);
        assertThrows(IxlezaLicenseException.class, PdfEncoder::new);
    }

    @Test
    void validatorRefusesEveryQuery() {
        Identity identity = ImagingProduct.getIdentity();
        assertFalse(LicenseValidator.byPassJarSignCheck());
        assertFalse(LicenseValidator.isLicensed(identity));
        assertFalse(LicenseValidator.containsFlag(identity, "flag"));
        assertNull(LicenseValidator.getFlagValue(identity, "flag"));
        // This is the one validator query that throws rather than answering false or null.
        assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(identity));
    }

    @Test
    void productsPassWhenTheValidatorIsSatisfied() throws Throwable {
        // The static mock lives until the try block closes, and Mockito keeps it on the creating
        // thread only, so every call here must stay on this thread.
        try (MockedStatic<LicenseValidator> licensed = Licensed.open()) {
            for (Class<?> type : PRODUCTS.keySet()) {
                call(type, "checkLicense");
                assertEquals(true, call(type, "isLicensed"), type.getName());
            }
        }
    }

    @Test
    void metadataIsKeptPerProductOnceTokensAreAccepted() {
        try (MockedStatic<LicenseValidator> licensed = Licensed.open()) {
            // Values set under the same key for two products stay separate, and a product never
            // given the key answers null.
            ImagingProduct.setMetadata(TOKEN, "key", "imaging");
            JoltPdfProduct.setMetadata(TOKEN, "key", "pdf");
            assertEquals("imaging", ImagingProduct.getMetadata(TOKEN, "key"));
            assertEquals("pdf", JoltPdfProduct.getMetadata(TOKEN, "key"));
            assertNull(BarcodingProduct.getMetadata(TOKEN, "key"));
            // A null token is refused even while the validator is mocked.
            assertThrows(RuntimeException.class, () -> ImagingProduct.getMetadata(null, "key"));
        }
    }

    @Test
    void kofaxLicenceCheckRefuses(@TempDir File dir) {
        // An existing empty directory with false makes the check throw a RuntimeException, while a
        // missing path with true fails with IllegalArgumentException instead.
        assertThrows(RuntimeException.class, () -> LicenseUtility.hasKofaxLicense(dir.getPath(), false));
        assertThrows(IllegalArgumentException.class,
                () -> LicenseUtility.hasKofaxLicense(new File(dir, "missing").getPath(), true));
    }
}
