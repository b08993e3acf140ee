/*
 * Static helpers over iterables: empty, single, convert and combine only wrap their arguments in
 * this package's Iterable classes, so nothing is read until iteration and the sources are held by
 * reference. convertToList, firstOrNull, nthOrNull, fold and sum consume elements immediately.
 */
package com.ixleza.shared;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IterableHelper {

	public interface Filter<T> {

		boolean filter(T item);
	}

	public static <T> Iterable<T> empty() {

		return new EmptyIterable<T>();
	}
	
	public static <T, U> Iterable<U> convert(
			final Adapter<T, U> adapter, final Iterable<T> iterable) {
		
		return new AdaptingIterable<T, U>(iterable, adapter);
	}
	
	public static <T, U> List<U> convertToList(
			final Adapter<T, U> adapter, final Iterable<T> iterable) {

		List<U> result = new ArrayList<U>();
		for (T item: iterable) {

			result.add(adapter.adapt(item));
		}

		return result;
	}
	
	public static <T> Iterable<T> combine(final Iterable<T>... args) {
		
		return new ConcatIterable<T>(args);
	}
	
	public static <T> Iterable<T> combine(final List<Iterable<T>> args) {
		
		return new ListConcatIterable<T>(args);
	}
	
	public static <T, U> Iterable<U> combine(
			final Adapter<T, U> adapter, final Iterable<T>... args) {
		
		return new AdaptingConcatIterable<T, U>(args, adapter);
	}
	
	public static <T, U> Iterable<U> combine(
			final Adapter<T, U> adapter, final List<Iterable<T>> args) {
		
		return new AdaptingListConcatIterable<T, U>(args, adapter);
	}
	
	public static <T> Iterable<T> single(final T item) {
		
		return new SingleIterable<T>(item);
	}
	
	/**
	 * Returns null both for an empty sequence and for one whose first element is null, and the
	 * caller cannot tell the two apart.
	 */
	public static <T> T firstOrNull(final Iterable<T> collection) {
		
		Iterator<T> i = collection.iterator();
		if (i.hasNext()) {
			return i.next();
		}
		
		return null;
	}
	
	public static <T> T nthOrNull(final Iterable<T> collection, int n) {

	    // n is zero-based: for [a, b, c], n=1 counts down to 0 at a and returns b, while n=3 runs
	    // past the end and yields null.
	    if (n < 0) throw new IllegalArgumentException(nthMessage);
		for (T t: collection) {
			if (n == 0) return t;
			n--;
		}

		return null;
	}

	public static <T> Iterable<T> filteredSequence(final Iterable<T> collection, final Filter<T> predicate) {
		return new FilteredIterable<T>(collection, predicate);
	}

	public interface Folder<State, T> {
		State fold(State s, T t);
	}

    public interface Adapter<T, U> {
	U adapt(T t);
    }

	public static <State, T> State fold(Folder<State, T> folder, State s, final Iterable<T> collection) {

		for (T t: collection) {
			s = folder.fold(s, t);
		}
		return s;
	}

	/**
	 * Folds with + from 0, so an empty sequence sums to 0; a null element throws
	 * NullPointerException on unboxing, and an int total that overflows wraps around.
	 */
	public static int sum(Iterable<Integer> a) {
		Integer totalBoxed = fold(
			new Folder<Integer, Integer>() { public Integer fold(Integer state, Integer item) { return state + item; }},
			0,
			a);

		return (int)totalBoxed;
	}

    private static final String nthMessage = "".intern();

}
