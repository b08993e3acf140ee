/*
 * Keeps glyphs in an ArrayList and reports each change to registered listeners after the list has
 * been modified. Single-element add, set and remove, and clear, each fire one OcrPageElementEvent
 * carrying an index and the affected element or elements. addAll, removeAll and retainAll are
 * built on add and remove, so they fire one event per element that actually changes. Reads,
 * toArray and iteration go straight to the list and fire nothing.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * Collection of {@link OcrGlyph} elements. Changes to the collection can be
 * watched by registering an {@link OcrPageElementEventListener}.
 */
@SuppressWarnings("serial")
public class OcrGlyphCollection implements Collection<OcrGlyph>, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();

	private EventListenerList listeners = new EventListenerList();

	public OcrGlyphCollection()
	{
		
	}

	public boolean add(OcrGlyph e)
	{
		boolean returnValue = glyphs.add(e);
		// Only a successful append fires, with index size() - 1, the slot just filled.
		if (returnValue)
			fireInsertComplete(glyphs.size() - 1, e);
		return returnValue;
	}

	public boolean addAll(Collection<? extends OcrGlyph> c)
	{
		boolean returnValue = false;
		// c is copied first so the loop stays valid even when c is this collection; for example,
		// addAll(this) on 2 glyphs appends both and fires two INSERT events.
		for (OcrGlyph e : new ArrayList<OcrGlyph>(c))
			returnValue |= add(e);
		return returnValue;
	}

	public OcrGlyph get(int index)
	{
		return glyphs.get(index);
	}

	public OcrGlyph set(int index, OcrGlyph e)
	{
		OcrGlyph oldValue = glyphs.set(index, e);
		// Fires even when e is the element already in that slot; an out-of-range index throws from
		// glyphs.set before any event is fired.
		fireSetComplete(index, oldValue, e);
		return oldValue;
	}

	public void clear()
	{
		glyphs.clear();
		// Fires one CLEAR event with a null item and index 0, even when the list was already
		// empty.
		fireClearComplete();
	}

	public boolean contains(Object o)
	{
		return glyphs.contains(o);
	}

	public boolean containsAll(Collection<?> c)
	{
		return glyphs.containsAll(c);
	}

	public boolean isEmpty()
	{
		return glyphs.isEmpty();
	}

	public Iterator<OcrGlyph> iterator()
	{
		return glyphs.iterator();
	}

	public boolean remove(Object o)
	{
		// The index is captured before removal because the element is gone afterwards; indexOf
		// finds the first equal slot, the same one ArrayList.remove deletes.
		int index = glyphs.indexOf(o);
		boolean returnValue = glyphs.remove(o);
		if (returnValue)
			fireRemoveComplete(index, o);
		return returnValue;
	}

	public boolean removeAll(Collection<?> c)
	{
		boolean returnValue = false;
		// Iterates over a snapshot because remove changes glyphs during the loop; each match fires
		// its own REMOVE event, so duplicates each fire separately.
		for (OcrGlyph e : new ArrayList<OcrGlyph>(glyphs))
			if (c.contains(e))
				returnValue |= remove(e);
		return returnValue;
	}

	public boolean retainAll(Collection<?> c)
	{
		boolean returnValue = false;
		// Uses the same snapshot pattern to remove every element c lacks. For example, [x, y, z]
		// with argument {y} fires REMOVE at index 0 for x, then at index 1 for z, since the list
		// shrank between the two removals.
		for (OcrGlyph e : new ArrayList<OcrGlyph>(glyphs))
			if (!c.contains(e))
				returnValue |= remove(e);
		return returnValue;
	}

	public int size()
	{
		return glyphs.size();
	}

	public Object[] toArray()
	{
		return glyphs.toArray();
	}

	public <T> T[] toArray(T[] a)
	{
		return glyphs.toArray(a);
	}

	private static final String message = decode("");
	public void copyTo(OcrGlyph[] a, int arrayIndex)
	{
		if (a == null)
			throw new IllegalArgumentException(message);
		// Copying stops when either the list or the array runs out, so elements that do not fit
		// past arrayIndex are dropped without error.
		for (int i = 0, j = arrayIndex; i < glyphs.size() && j < a.length; i++, j++)
			a[j] = glyphs.get(i);
	}

	// /////////////////////////////////////////////////////
	// Protected methods to track when the collection changes
	// /////////////////////////////////////////////////////
	protected void fireClearComplete()
	{
		fireElementChanged(new OcrPageElementEvent(this, null, 0,
				OcrPageElementAction.CLEAR));
	}

	protected void fireInsertComplete(int index, Object item)
	{
		fireElementChanged(new OcrPageElementEvent(this, item, index,
				OcrPageElementAction.INSERT));
	}

	protected void fireRemoveComplete(int index, Object item)
	{
		// REMOVE passes the removed item as the old value and null as the new value, in the same
		// old/new layout that SET uses.
		fireElementChanged(new OcrPageElementEvent(this, item, null, index,
				OcrPageElementAction.REMOVE));
	}

	protected void fireSetComplete(int index, Object oldValue, Object newValue)
	{
		fireElementChanged(new OcrPageElementEvent(this, oldValue, newValue,
				index, OcrPageElementAction.SET));
	}

	protected void fireElementChanged(OcrPageElementEvent evt)
	{
		Object[] listenerList = listeners.getListenerList();

		// EventListenerList stores class and listener pairs in one flat array, so the loop steps
		// by two from the last pair and notifies the most recently added listener first. The class
		// check skips entries of any other listener type.
		for (int i = listenerList.length - 2; i >= 0; i -= 2)
		{
			if (listenerList[i] == OcrPageElementEventListener.class)
			{
				((OcrPageElementEventListener) listenerList[i + 1])
						.ocrPageElementEventOccurred(evt);
			}
		}
	}

	public final void addOcrPageElementEventListener(
			OcrPageElementEventListener listener)
	{
		// EventListenerList does not remove duplicates, so a listener added twice is notified
		// twice per change.
		listeners.add(OcrPageElementEventListener.class, listener);
	}

	public final void removeOcrPageElementEventListener(
			OcrPageElementEventListener listener)
	{
		listeners.remove(OcrPageElementEventListener.class, listener);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s)
	{
		// The result is interned, and each character's key depends on its position mod 5; index 3,
		// for example, uses key 56.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 116;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
