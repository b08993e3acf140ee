package com.ixleza.ocr.fonts;

/**
 * A font family found among the system fonts.
 */
public class FontFamily {

	private final String name;

	/**
	 * @throws IllegalArgumentException no system font has this family.
	 */
	public FontFamily(String name) {
		// The first call to the default finder scans the system fonts, so the first construction
		// can be slow.
		if (!FontFinder.getDefaultFontFinder().containsFamily(name))
			throw new IllegalArgumentException(name);
		this.name = name;
	}

	public FontFamily(GenericFontFamilies family) {
		this(family.getFamilyName());
	}

	public final String getName() {
		return name;
	}

	/**
	 * Releases the family; it holds nothing that needs releasing.
	 */
	public void dispose() {
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash depend only on the name, compared with case.
		return o instanceof FontFamily && ((FontFamily) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
