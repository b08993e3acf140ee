package com.ixleza.fonts;

/** Functional interface that can be implemented to give anyone with a reference
 * to an instance of this interface the ability to produce a FontInfo instance
 * for a given key.  
 *
 */
public interface FontInfoProvider
{
	FontInfo getInfo(String key);
}
