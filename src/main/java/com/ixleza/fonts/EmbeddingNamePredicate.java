/*
 * Matches a font when its embedding name equals the stored name exactly, using case-sensitive
 * String.equals.
 */
package com.ixleza.fonts;

final class EmbeddingNamePredicate implements FontInfoPredicate
{
	final String embeddingName;
	
	EmbeddingNamePredicate(String embeddingName)
	{
		this.embeddingName = embeddingName;
	}

	public boolean predicate(FontInfo fontInfo)
	{
		return fontInfo.getEmbeddingName().equals(embeddingName);
	}
	
}
