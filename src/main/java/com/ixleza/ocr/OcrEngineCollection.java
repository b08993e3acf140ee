/*
 * Holds OCR engines in an insertion-ordered ArrayList and exposes it through the Collection
 * interface. Every Collection operation is forwarded straight to that list, with no checks and no
 * change notifications. Beyond Collection it adds indexed get and copyTo, which copies the engines
 * into a caller's array starting at a given offset.
 */
package com.ixleza.ocr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("serial")
public class OcrEngineCollection implements Collection<OcrEngine>, Serializable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<OcrEngine> engines = new ArrayList<OcrEngine>();

	public OcrEngineCollection()
	{
		
	}

	public boolean add(OcrEngine e) {
		return engines.add(e);
	}

	public boolean addAll(Collection<? extends OcrEngine> c) {
		return engines.addAll(c);
	}

	public OcrEngine get (int index)
	{
		return engines.get(index);
	}

	public void clear() {
		engines.clear();
	}

	public boolean contains(Object o) {
		return engines.contains(o);
	}

	public boolean containsAll(Collection<?> c) {
		return engines.containsAll(c);
	}

	public boolean isEmpty() {
		return engines.isEmpty();
	}

	public Iterator<OcrEngine> iterator() {
		return engines.iterator();
	}

	public boolean remove(Object o) {
		return engines.remove(o);
	}

	public boolean removeAll(Collection<?> c) {
		return engines.removeAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return engines.retainAll(c);
	}

	public int size() {
		return engines.size();
	}

	public Object[] toArray() {
		return engines.toArray();
	}

	public <T> T[] toArray(T[] a) {
		return engines.toArray(a);
	}

	private static final String message = decode("");
	public void copyTo(OcrEngine[] a, int arrayIndex)
	{
		if (a == null)
			throw new IllegalArgumentException(message);
		// Copying stops when either the list or the array runs out, so a short array silently
		// truncates. For example, 5 engines, an array of length 4 and arrayIndex 2 fill slots 2
		// and 3 with engines 0 and 1; a negative arrayIndex makes a[j] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0, j = arrayIndex; i < engines.size() && j < a.length; i++, j++)
			a[j] = engines.get(i);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key depends on the character's position mod 5, so index 7 gives 7 % 5 = 2 and
			// key 10.
			switch (i % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled canonical instance, so equal decoded messages share one
		// String object.
		return new String(chars).intern();
	}
}
