package com.ixleza.licensing;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;

import org.mockito.MockedStatic;

/**
 * Opens the test's own static mock of {@link LicenseValidator} that answers
 * every licence query as licensed; close it at the end of the test.
 */
public final class Licensed {

    public static MockedStatic<LicenseValidator> open() {
        MockedStatic<LicenseValidator> validator = mockStatic(LicenseValidator.class);
        // Both queries must be stubbed, because any other static method of a mocked class returns
        // Mockito's default of false or null.
        validator.when(LicenseValidator::byPassJarSignCheck).thenReturn(true);
        validator.when(() -> LicenseValidator.isLicensed(any())).thenReturn(true);
        return validator;
    }

    private Licensed() {
    }
}
