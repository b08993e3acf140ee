package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Maps the font names an OCR engine reports to the font families of this system.
 */
public interface FontMapper {
	/**
	 * Returns a usable name: either the given one or a fallback.
	 */
	String mapToFontName(String name);
	FontFamily mapToFontFamily(String name);
	FontFamily mapToFontFamily(GenericFontFamilies family);
	/**
	 * The result may differ from the style passed in.
	 */
	EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style);
}
