/*
 * Checks that ReadOpts keeps its own copies of the sets and rectangle passed to its setters and
 * copy constructor, so later changes on either side do not leak across. It also checks that the
 * quiet zone tolerance setter accepts 0 and rejects -0.1 and 1.5 without losing the stored value.
 */
package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class ReadOptsTest {

    @Test
    void copiesOptionsAndTheSetsGivenToIt() {
        EnumSet<Symbologies> symbologies = EnumSet.of(Symbologies.CODE39, Symbologies.QR_CODE);
        Rectangle area = new Rectangle(1, 2, 30, 40);
        ReadOpts options = new ReadOpts();
        options.setSymbology(symbologies);
        options.setCode39Options(Code39Options.EXTENDED);
        options.setDirection(EnumSet.of(Directions.NORTH, Directions.SOUTH));
        options.setRectOfInterest(area);
        options.setReadingQuality(ReadingQuality.FASTEST);
        options.setScanBarsToRead(5);
        options.setEnforceChecksum(true);
        options.setSkipAllValidation(true);
        options.setQuietZoneTolerance(0.25f);
        // The caller's set is cleared and its rectangle width zeroed after the setters. The
        // asserts on copy show that neither change reached options.
        symbologies.clear();
        area.width = 0;

        ReadOpts copy = new ReadOpts(options);
        // Adding to the set that options returns after copying must leave copy unchanged, so the
        // two objects do not share that set.
        options.getSymbology().add(Symbologies.EAN13);

        assertEquals(EnumSet.of(Symbologies.CODE39, Symbologies.QR_CODE), copy.getSymbology());
        // setCode39Options takes a single value, yet the getter returns it as an EnumSet.
        assertEquals(EnumSet.of(Code39Options.EXTENDED), copy.getCode39Options());
        assertEquals(EnumSet.of(Directions.NORTH, Directions.SOUTH), copy.getDirection());
        assertEquals(new Rectangle(1, 2, 30, 40), copy.getRectOfInterest());
        assertEquals(ReadingQuality.FASTEST, copy.getReadingQuality());
        assertEquals(5, copy.getScanBarsToRead());
        assertEquals(true, copy.getEnforceChecksum());
        assertEquals(true, copy.getSkipAllValidation());
        assertEquals(0.25f, copy.getQuietZoneTolerance());
        // A default ReadOpts reads in the EAST direction only, and the copy constructor keeps that
        // default.
        assertEquals(EnumSet.of(Directions.EAST), new ReadOpts(new ReadOpts()).getDirection());
    }

    @Test
    void quietZoneToleranceStaysWithinZeroAndOne() {
        ReadOpts options = new ReadOpts();
        options.setQuietZoneTolerance(0f);
        // Out-of-range values throw before anything is stored, which is why the getter still
        // returns the earlier 0.
        assertThrows(IllegalArgumentException.class, () -> options.setQuietZoneTolerance(1.5f));
        assertThrows(IllegalArgumentException.class, () -> options.setQuietZoneTolerance(-0.1f));
        assertEquals(0f, options.getQuietZoneTolerance());
    }
}
