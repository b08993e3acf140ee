/*
 * Builds lazy filtered views over fonts and hands out the package's predicate implementations.
 * match checks its arguments up front and returns a wrapper; no font is tested until that wrapper
 * is iterated, and every new iterator repeats the filtering from the start.
 */
package com.ixleza.fonts;

/** Static callable class that makes use of the FontInfoPredicate interface to
 * allow users to easily filter on FontInfo.
 *
 */
public class FontMatcher
{

	/**
	 * Delegates to the Iterable overload with the aggregator's font collection, so the same null
	 * checks apply to that collection.
	 */
	public static Iterable<FontInfo> match(FontAggregator fontAggregator, FontInfoPredicate fontInfoPredicate)
	{
		return match(fontAggregator.fonts(), fontInfoPredicate);		
	}
	
	public static Iterable<FontInfo> match(Iterable<FontInfo> fonts, FontInfoPredicate fontInfoPredicate)
	{
		if (fonts == null)
			throw new IllegalArgumentException(strings[1]);
		if (fontInfoPredicate == null)
			throw new IllegalArgumentException(strings[0]);
		return new FilteredFontIterable(fonts, fontInfoPredicate);
	}
	
	public static FontInfoPredicate matchFullNamePredicate(String fullName)
	{
		return new FullNamePredicate(fullName);
	}
	
	public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName)
	{
		return new EmbeddingNamePredicate(embeddingName);
	}
	
	public static FontInfoPredicate isTrueTypePredicate()
	{
		return new TrueTypePredicate();
	}
	
	/**
	 * Lowercases the stored path once here when ignoreCase is set, so PathPredicate only has to
	 * lowercase each font's path before comparing; both calls use the default locale.
	 */
	public static FontInfoPredicate matchPathPredicate(String path, boolean ignoreCase)
	{
		if (path == null)
			throw new IllegalArgumentException(strings[2]);
		return new PathPredicate(ignoreCase, ignoreCase ? path.toLowerCase() : path);
	}

	// Strings are stored XOR-encoded and decoded once when the class loads.
	private static final String[] strings = {
		decode(""), decode(""), decode("")
	};

	private static String decode(String encoded)
	{
		char[] ca = encoded.toCharArray();
		for (int x = 0; x < ca.length; x++)
		{
			int key;
			switch (x % 5)
			{
				case 0: key = 84; break;
				case 1: key = 82; break;
				case 2: key = 45; break;
				case 3: key = 107; break;
				default: key = 27; break;
			}
			ca[x] ^= key;
		}
		return new String(ca).intern();
	}
}
