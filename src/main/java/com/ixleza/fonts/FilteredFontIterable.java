/*
 * Pairs a font sequence with a predicate; each call to iterator starts a fresh filtered pass over
 * the underlying fonts.
 */
package com.ixleza.fonts;

import java.util.Iterator;

final class FilteredFontIterable implements Iterable<FontInfo> 
{
	final FontInfoPredicate predicate;
	final Iterable fonts;
	
	FilteredFontIterable(Iterable iterable, FontInfoPredicate predicate)
	{
		this.fonts = iterable;
		this.predicate = predicate;
	}

	public Iterator<FontInfo> iterator()
	{		
		return new FilteredFontIterator(this);
	}
}
