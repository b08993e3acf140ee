package com.ixleza.fonts;

/** Functional interface that can be implemented that takes in a FontInfo
 * instance and returns true or false.
 * 
 *
 */
public interface FontInfoPredicate
{
	boolean predicate(FontInfo fontInfo);
}
