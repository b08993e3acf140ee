/*
 * Checks how FontMatcher filters a fixed list of FontInfo records by several predicates, and that
 * it rejects null arguments. FontMatcher.match takes an Iterable of fonts and a FontInfoPredicate
 * and yields the fonts that pass. The helper collects them in the order yielded, so results are
 * compared against lists in FONTS order.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontMatcherTest {

    private static final FontInfo SANS = new FontInfo("DejaVu Sans", "DejaVu Sans", "Book", "DejaVuSans",
            FontSpecies.TRUE_TYPE, "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    private static final FontInfo MONO = new FontInfo("DejaVu Sans Mono", "DejaVu Sans Mono", "Book",
            "DejaVuSansMono", FontSpecies.TRUE_TYPE, "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf");
    private static final FontInfo TIMES = new FontInfo("Times Roman", "Times", "Roman", "Times-Roman",
            FontSpecies.TYPE1, "/usr/share/fonts/type1/Times-Roman.pfb");
    /**
     * Fixed order SANS, MONO, TIMES; every expected list follows this order.
     */
    private static final List<FontInfo> FONTS = Arrays.asList(SANS, MONO, TIMES);

    /**
     * Drains the Iterable returned by FontMatcher.match into a list so List equality can check
     * both membership and order.
     */
    private static List<FontInfo> match(FontInfoPredicate predicate) {
        List<FontInfo> result = new ArrayList<>();
        for (FontInfo font : FontMatcher.match(FONTS, predicate)) {
            result.add(font);
        }
        return result;
    }

    @Test
    void matchesFontsByEachPredicate() {
        // Only MONO matches, even though SANS's full name is a prefix of the query.
        assertEquals(Arrays.asList(MONO), match(FontMatcher.matchFullNamePredicate("DejaVu Sans Mono")));
        // The match uses the fourth constructor argument, which TIMES gives as Times-Roman.
        assertEquals(Arrays.asList(TIMES), match(FontMatcher.matchEmbeddingNamePredicate("Times-Roman")));
        // Both TrueType records match, in list order; the Type 1 record does not.
        assertEquals(Arrays.asList(SANS, MONO), match(FontMatcher.isTrueTypePredicate()));
        // The query differs from SANS's path only in letter case. With true it matches and with
        // false nothing does, so the flag turns on case-insensitive comparison.
        assertEquals(Arrays.asList(SANS),
                match(FontMatcher.matchPathPredicate("/USR/share/fonts/truetype/dejavu/DejaVuSans.TTF", true)));
        assertEquals(Arrays.asList(),
                match(FontMatcher.matchPathPredicate("/USR/share/fonts/truetype/dejavu/DejaVuSans.TTF", false)));
    }

    @Test
    void rejectsMissingArguments() {
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null,
                FontMatcher.isTrueTypePredicate()));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(FONTS, null));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.matchPathPredicate(null, true));
        // FontInfo rejects a null second argument at construction, even when a name, species and
        // path are given.
        assertThrows(IllegalArgumentException.class,
                () -> new FontInfo("Name", null, null, null, FontSpecies.TYPE1, "/path"));
    }
}
