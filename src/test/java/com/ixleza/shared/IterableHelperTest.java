/*
 * Exercises IterableHelper's combinators on small integer lists: concatenating several iterables,
 * mapping through an Adapter, folding, and picking items by index or predicate. list() drains
 * results so their order and content can be compared. filteredSequence is walked twice to show
 * that each iterator() starts over.
 */
package com.ixleza.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class IterableHelperTest {

    /**
     * Copies every item in iteration order, which is where a lazy iterable is actually walked.
     */
    private static <T> List<T> list(Iterable<T> items) {
        List<T> result = new ArrayList<>();
        items.forEach(result::add);
        return result;
    }

    /**
     * Maps each integer to its text with a "#" prefix, so a converted item is easy to tell from
     * its source.
     */
    private static final IterableHelper.Adapter<Integer, String> TEXT = i -> "#" + i;

    @Test
    @SuppressWarnings("unchecked")
    void combinesConvertsAndFolds() {
        Iterable<Integer> a = Arrays.asList(1, 2);
        Iterable<Integer> b = Arrays.asList(3);
        Iterable<Integer> none = IterableHelper.empty();

        // The empty iterable in the middle contributes nothing, and the rest keeps argument order.
        assertEquals(Arrays.asList(1, 2, 3), list(IterableHelper.combine(a, none, b)));
        assertEquals(Arrays.asList(1, 2, 3), list(IterableHelper.combine(Arrays.asList(none, a, b))));
        assertEquals(Arrays.asList("#1", "#2", "#3"), list(IterableHelper.combine(TEXT, a, b)));
        // Sources are walked in the order given, not sorted, so b comes first and yields "#3"
        // before "#1".
        assertEquals(Arrays.asList("#3", "#1", "#2"), list(IterableHelper.combine(TEXT, Arrays.asList(b, none, a))));
        assertEquals(Arrays.asList("#1", "#2"), list(IterableHelper.convert(TEXT, a)));
        assertEquals(Arrays.asList("#3"), IterableHelper.convertToList(TEXT, b));
        assertEquals(Arrays.asList(7), list(IterableHelper.single(7)));
        // 1 + 2 + 3 over the combined sequence gives 6.
        assertEquals(6, IterableHelper.sum(IterableHelper.combine(a, b)));
        // Folds left from "": "" + 1 gives "1", then "12", then "123", which shows items are fed
        // in iteration order.
        assertEquals("123", IterableHelper.fold((s, i) -> s + i, "", IterableHelper.combine(a, b)));
    }

    @Test
    void picksAndFiltersItems() {
        List<Integer> items = Arrays.asList(5, 6, 7, 8);

        assertEquals(5, IterableHelper.firstOrNull(items));
        assertNull(IterableHelper.firstOrNull(IterableHelper.<Integer>empty()));
        // The index is zero based: 2 picks 7, and 4, one past the last item, gives null rather
        // than an exception.
        assertEquals(7, IterableHelper.nthOrNull(items, 2));
        assertNull(IterableHelper.nthOrNull(items, 4));
        // Only a negative index is an argument error.
        assertThrows(IllegalArgumentException.class, () -> IterableHelper.nthOrNull(items, -1));

        Iterable<Integer> even = IterableHelper.filteredSequence(items, i -> i % 2 == 0);
        assertEquals(Arrays.asList(6, 8), list(even));
        // A second walk yields the same items, so the filtered sequence can be iterated again.
        assertEquals(Arrays.asList(6, 8), list(even));
        Iterator<Integer> odd = IterableHelper.filteredSequence(items, i -> i % 2 == 1).iterator();
        // next() works without a preceding hasNext() and skips the items that fail the predicate.
        assertEquals(5, odd.next());
        assertEquals(7, odd.next());
        assertFalse(odd.hasNext());
        // After the last match, next() throws, as the Iterator contract requires.
        assertThrows(NoSuchElementException.class, odd::next);
    }
}
