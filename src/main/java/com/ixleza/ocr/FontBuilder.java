package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/**
 * Builds the {@link Font} for a family, size and style.
 */
public interface FontBuilder {
	/**
	 * Receives the family and style after FontMapper mapping and remapping.
	 */
	Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException;
	void clear();
}
