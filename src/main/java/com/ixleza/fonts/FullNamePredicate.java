/*
 * Matches a font whose full name equals the given name exactly, case-sensitive.
 */
package com.ixleza.fonts;

final class FullNamePredicate implements FontInfoPredicate
{
	final String fullName;
	
	FullNamePredicate(String fullName)
	{
		this.fullName = fullName;
	}

	public boolean predicate(FontInfo fontInfo)
	{
		return fontInfo.getFullName().equals(fullName);
	}
	
}
