/*
 * Matches a font by path; with ignoreCase it lowercases the font's path and expects the stored
 * path already lowercase.
 */
package com.ixleza.fonts;

final class PathPredicate implements FontInfoPredicate
{
	final String path;
	final boolean ignoreCase;
	
	PathPredicate(boolean ignoreCase, String path)
	{
		this.ignoreCase = ignoreCase;
		this.path = path;
	}

	public boolean predicate(FontInfo fontInfo)
	{
		return (ignoreCase ? fontInfo.getPath().toLowerCase() : fontInfo.getPath()).equals(path); 
	}
	
}
