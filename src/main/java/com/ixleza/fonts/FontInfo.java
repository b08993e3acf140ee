/*
 * Holds the descriptive fields of one font, set once in the constructor through private setters
 * and read through final getters. Full name, family, species and path are required and rejected
 * when null, while subfamily and embedding name may be null. The error message parts come from a
 * small string table decoded when the class loads, before any constructor can run.
 */
package com.ixleza.fonts;

/** Immutable class that represents all the information about a font that an
 * application would need including: the family name, path to the physical file,
 * the embedding name, and other helpful information.
 * 
 *
 */
public class FontInfo
{
	private String fullName;
	private String family;
	private FontSpecies species;
	private String path;
	private String subFamily;
	private String embeddingName;

	public FontInfo(String fullName, String family, String subFamily, String embeddingName, FontSpecies species, String path)
	{
		setFullName(checkNotNull(fullName, strings[2]));
		setFamily(checkNotNull(family, strings[0]));
		setSubFamily(subFamily);
		setEmbeddingName(embeddingName);
		setSpecies(checkNotNull(species, strings[1]));
		setPath(checkNotNull(path, strings[3]));
	}

	/**
	 * Returns its argument unchanged so each constructor line can validate and assign in one
	 * expression; on null it throws IllegalArgumentException whose message joins the given name
	 * with a shared suffix from the table.
	 */
	private static <T> T checkNotNull(T t, String name)
	{
		if (t == null)
			throw new IllegalArgumentException(name + strings[4]);
		return t;
	}



	public final String getFullName()
	{
		return fullName;
	}

	private final void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public final String getFamily()
	{
		return family;
	}

	private final void setFamily(String family)
	{
		this.family = family;
	}

	public final String getSubFamily()
	{
		return subFamily;
	}

	private final void setSubFamily(String subFamily)
	{
		this.subFamily = subFamily;
	}

	public final String getEmbeddingName()
	{
		return embeddingName;
	}

	private final void setEmbeddingName(String embeddingName)
	{
		this.embeddingName = embeddingName;
	}

	public final FontSpecies getSpecies()
	{
		return species;
	}

	private final void setSpecies(FontSpecies species)
	{
		this.species = species;
	}

	public final String getPath()
	{
		return path;
	}

	private final void setPath(String path)
	{
		this.path = path;
	}

	// Strings are stored XOR-encoded and decoded once when the class loads.
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Flips each character with a key that repeats every five positions: 32, 28, 96, 46, 126.
	 * Index 7 takes 7 % 5 = 2, so key 96. Applying the same pass twice restores the input.
	 */
	private static String decode(String encoded)
	{
		char[] ca = encoded.toCharArray();
		for (int x = 0; x < ca.length; x++)
		{
			int key;
			switch (x % 5)
			{
				case 0: key = 32; break;
				case 1: key = 28; break;
				case 2: key = 96; break;
				case 3: key = 46; break;
				default: key = 126; break;
			}
			ca[x] ^= key;
		}
		return new String(ca).intern();
	}
}
