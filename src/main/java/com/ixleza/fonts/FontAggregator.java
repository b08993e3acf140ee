package com.ixleza.fonts;

/** Base interface identifying an object that aggregates the font directories
 * that need to be indexed, provides access to the folders, and exposes
 * an index into all the fonts in the aggregate.
 * 
 *
 */
public interface FontAggregator
{
	void addDirectories(String... directories);
	void removeDirectory(String directory);
	Iterable<String> directories();
	
	Iterable<FontInfo> fonts();
	FontInfoProvider getFontInfoProvider();
}
