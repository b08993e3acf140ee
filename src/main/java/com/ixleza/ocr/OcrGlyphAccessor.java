/*
 * Declares how a glyph's text, font, colour and layout are read and set. Font name, family and
 * style are resolved through a FontMapper. The font size depends on the resolution passed in.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Gives an {@link OcrGlyph} its text, font, colour and layout data.
 */
public interface OcrGlyphAccessor {
	/**
	 * Builds the font with the given FontBuilder at a size that depends on resolution, and may
	 * throw OcrException.
	 */
	Font getFont(Dpi resolution, FontMapper mapper, FontBuilder builder) throws OcrException;
	String getFontName(FontMapper mapper);
	FontFamily getFontFamily(FontMapper mapper);
	EnumSet<FontStyle> getFontStyle(FontMapper mapper);
	float getFontSize(Dpi resolution);
	OcrGlyph getGlyph();
	void setGlyph(OcrGlyph glyph);
	Rectangle getBounds();
	void setBounds(Rectangle bounds);
	int getBaseline();
	void setBaseline(int baseline);
	String getText();
	char getChar();
	boolean isSingleton();
	double getConfidence();
	Color getColor();
	void setColor(Color c);
}
