/*
 * Tests Rational and TiffTagCollection. For Rational it checks printing, parsing, equality by
 * value, conversion from and to double, and rejected input. For TiffTagCollection it checks lookup
 * by numeric id or TiffTagID, and contains and remove matched by id.
 */
package com.ixleza.imaging.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class MetadataTest {

    @Test
    void rationalParsesPrintsAndConverts() {
        assertEquals("1/2", new Rational(1, 2).toString());
        // A negative denominator is printed with the sign moved to the numerator.
        assertEquals("-3/4", new Rational(3, -4).toString());
        Rational parsed = Rational.parse("300/1");
        assertEquals(300, parsed.getNumerator());
        assertEquals(1, parsed.getDenominator());
        // 2/4 and 1/2 compare equal and share a hash code, as equals and hashCode must agree for
        // equal values.
        assertEquals(new Rational(2, 4), new Rational(1, 2));
        assertEquals(new Rational(2, 4).hashCode(), new Rational(1, 2).hashCode());
        // 0.375 is exact in binary and comes back as 3/8.
        assertEquals(new Rational(3, 8), Rational.fromDouble(0.375));
        // -1/3 is not exact as a double, yet fromDouble still recovers -1/3.
        assertEquals("-1/3", Rational.fromDouble(-1 / 3.0).toString());
        assertEquals(0.75, Rational.parse("3/4").toDouble());
        // A string without a slash is rejected.
        assertThrows(IllegalArgumentException.class, () -> Rational.parse("34"));
        // A zero denominator is rejected by the setter as well.
        assertThrows(IllegalArgumentException.class, () -> new Rational(1, 2).setDenominator(0));
    }

    @Test
    void tagCollectionLooksUpByID() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            TiffTagCollection tags = new TiffTagCollection();
            TiffTag width = new TiffTag(256, 640);
            tags.add(new TiffTag(257, 480));
            tags.add(width);
            // Lookup by an int id and by a TiffTagID return the same stored instance.
            assertSame(width, tags.lookupTag(256));
            assertSame(width, tags.lookupTag(new TiffTagID(256)));
            assertNull(tags.lookupTag(258));
            // A tag with the same id but a null value still matches, so matching does not depend
            // on the value.
            assertTrue(tags.contains(new TiffTag(256, null)));
            tags.remove(new TiffTag(257, null));
            assertEquals(1, tags.size());
            // A null argument is rejected rather than answered with false.
            assertThrows(IllegalArgumentException.class, () -> tags.contains(null));
        }
    }
}
