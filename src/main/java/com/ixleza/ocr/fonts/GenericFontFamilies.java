package com.ixleza.ocr.fonts;

/**
 * The generic font families, each with the family that stands for it (the defaults fontconfig gives on Debian).
 */
public enum GenericFontFamilies {
	/**
	 * Building a FontFamily from one of these throws if the named family is not installed.
	 */
	SERIF("DejaVu Serif"), SANS_SERIF("DejaVu Sans"), MONOSPACE("DejaVu Sans Mono");

	private final String familyName;

	GenericFontFamilies(String familyName) {
		this.familyName = familyName;
	}

	public final String getFamilyName() {
		return familyName;
	}
}
