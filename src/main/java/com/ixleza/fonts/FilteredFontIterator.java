/*
 * Walks the wrapped iterable's fonts and yields only those the predicate accepts, buffering one
 * look-ahead match in next. Call hasNext before each next: next only hands back and clears that
 * buffered match, and returns null when nothing was buffered.
 */
package com.ixleza.fonts;

import java.util.Iterator;

class FilteredFontIterator implements Iterator<FontInfo>
{
	final FilteredFontIterable iterable;

	FontInfo next;
	Iterator<FontInfo> iter;
	
	FilteredFontIterator(FilteredFontIterable iterable)
	{
		this.iterable = iterable;
		next = null;
		this.iter = iterable.fonts.iterator();
	}
	
	public boolean hasNext()
	{
		if (next != null)
			return true;
		while (iter.hasNext())
		{
			FontInfo cn = iter.next();
			if (iterable.predicate.predicate(cn))
			{
				next = cn;
				return true;
			}
		}
		return false;
	}

	public FontInfo next()
	{
		FontInfo rv = next;
		next = null;
		return rv;
	}

	public void remove()
	{
		// immutable
	}

}
