package com.ixleza.ocr;

/**
 * A recognised page: its glyphs in reading order.
 */
public class OcrPage {

	private OcrGlyphCollection glyphs = new OcrGlyphCollection();

	public final OcrGlyphCollection getGlyphs() {
		return glyphs;
	}

	/**
	 * The text of the page's glyphs; whitespace glyphs are left out unless asked for.
	 */
	public String getTextString(boolean includeWhitespace) {
		StringBuilder sb = new StringBuilder();
		for (OcrGlyph glyph : glyphs) {
			// isBlank is true for empty text and for text of only spaces, tabs or line breaks.
			// Such glyphs are dropped unless includeWhitespace is set.
			if (includeWhitespace || !glyph.getText().isBlank())
				sb.append(glyph.getText());
		}
		return sb.toString();
	}
}
