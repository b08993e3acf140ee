package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

//======================================================================
/// <summary>
/// The basic implmentation of the <see cref="FontBuilder"/> interface.
/// This implementation builds a <see cref="Font"/> based on requested
/// parameters and maintains a list of previously created fonts so that
/// it can return them later on request.
/// </summary>
public class BasicFontBuilder implements FontBuilder {

	// fonts created so far
	private ArrayList<Font> fonts;

	//======================================================================
	public BasicFontBuilder() {
		fonts = new ArrayList<Font>();
	}

	//======================================================================
	/**
	 * This method builds or otherwise obtains a <code>Font</code> class based on
	 * the provided parameters.
	 * 
	 * @param family			The font family name to use to build/obtain the font.
	 * @param size				The size desired for the font.
	 * @param style				The style desired for the font.
	 * @return					The font that matches the provided parameters.
	 * @throws OcrException		the font family specified cannot be found with the specified style.
	 */
	@Override
	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException {
		// first look to see if we've gotten this before and return it if so.
		for (Font font : fonts) {
			// A cached font is reused only when family, style and exact float size all match.
			if ((font.getFontFamily().equals(family)) && (font.getSize() == size) && (font.getStyle().equals(style))) {
				return font;
			}
		}

		// non-positive sizes are replaced with a size of 1
		Font font = null;
		if (size <= 0.0)
			size = 1.0f;

		// An IllegalArgumentException from the lookup or the Font constructor is reported as an
		// OcrException naming the family, size and style.
		try {
			// try to find the font file for the family and style
			String fontPath = FontFinder.getDefaultFontFinder().findFont(family, style);

			// A missing font file becomes an OcrException, so null is never returned or cached.
			if (fontPath == null) {
				throw new OcrException(
						stringTable[1] + family.getName() + " " + style.toString()
						);
			}
			font = new Font(family, size, style, fontPath);
		} catch (IllegalArgumentException e) {
			throw new OcrException(
					stringTable[0] + family.toString() + stringTable[2] + size + stringTable[3] + style.toString()
					);
		}

		// Only fonts that were built successfully are cached.
		fonts.add(font);
		return font;
	}

	/**
	 * This method clears out any fonts we may have stored up so far
	 */
	@Override
	public void clear() {
		fonts.clear();
	}

	/**
	 * This property returns all of the fonts built up until now.
	 * 
	 * @return			the fonts built up so far.
	 */
	public final Font[] getFonts() {
		// The result is a new array, so changing it does not affect the cache.
		Font[] arr = new Font[fonts.size()];
		arr = fonts.toArray(arr);
		return arr;
	}

	private static final String[] stringTable;
	static {
		stringTable = new String[4];
		stringTable[0] = decode("");
		stringTable[1] = decode("");
		stringTable[2] = decode("");
		stringTable[3] = decode("");
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
