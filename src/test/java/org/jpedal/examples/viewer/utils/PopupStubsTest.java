/*
 * Checks PopupStubs. unsupported() must throw AssertionError with no arguments, with a string, and
 * with an int plus document and popup objects. The constants SUPPORTED, MODE_8 and UNSET_12 must
 * hold true, 8 and -1.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jpedal.examples.viewer.gui.popups.SearchBarPopup;
import org.jpedal.objects.DocumentObjects;
import org.junit.jupiter.api.Test;

class PopupStubsTest {

    @Test
    void placeholdersRefuseAndConstantsHold() {
        assertThrows(AssertionError.class, () -> PopupStubs.unsupported("print"));
        assertThrows(AssertionError.class, PopupStubs::unsupported);
        assertThrows(AssertionError.class, () -> PopupStubs.unsupported(1, new DocumentObjects(), new SearchBarPopup()));
        assertTrue(PopupStubs.SUPPORTED);
        assertEquals(8, PopupStubs.MODE_8);
        assertEquals(-1, PopupStubs.UNSET_12);
    }
}
