/*
 * Accepts only fonts whose species is the TRUE_TYPE constant.
 */
package com.ixleza.fonts;

final class TrueTypePredicate implements FontInfoPredicate
{
	TrueTypePredicate()
	{
	}

	public boolean predicate(FontInfo fontInfo)
	{
		return fontInfo.getSpecies() == FontSpecies.TRUE_TYPE;
	}
	
}
