package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

//======================================================================
/// <summary>
/// Holds the text, font, color and layout data of a recognized glyph.
/// </summary>
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {
	/**
	 * These fields keep the font values as the OCR engine gave them. Mapping to local fonts
	 * happens on every getter call through the FontMapper passed in.
	 */
	private String fontName;
	private EnumSet<FontStyle> fontStyles;
	private float fontSize;
	private Color color;
	/**
	 * Confidence defaults to 1.0, the top of the 0.0 to 1.0 range.
	 */
	private double confidence = 1.0;
	private String text;
	private OcrGlyph glyph;
	private Rectangle bounds;
	private int baseline;

	//======================================================================
	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyle, float fontSize) {
		// Colour defaults to black when no colour is given.
		initialize(c, fontName, fontStyle, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}

	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color) {
		initialize(c, fontName, fontStyle, fontSize, color, 1.0);
	}

	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
		initialize(c + "", fontName, fontStyle, fontSize, color, confidence);
	}

	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize) {
		initialize(text, fontName, fontStyle, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}

	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color) {
		initialize(text, fontName, fontStyle, fontSize, color, 1.0);
	}

	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
		initialize(text, fontName, fontStyle, fontSize, color, confidence);
	}

	private void initialize(char c, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
		initialize(c + "", fontName, fontStyle, fontSize, color, 1.0);
	}

	private void initialize(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
		this.text = text;
		this.fontName = fontName;
		// EnumSet.copyOf keeps the stored styles apart from the caller's set. An empty EnumSet
		// copies fine, but a null one throws NullPointerException.
		this.fontStyles = EnumSet.copyOf(fontStyle);
		this.fontSize = fontSize;
		this.color = color;
		this.confidence = confidence;
	}

	//======================================================================
	/**
	 * This property returns the appropriate font corresponding to the ocr glyphs 
	 * font information.
	 * 
	 * @param resolution	the resolution the font will be stored at.
	 * @param mapper		the font mapper that will be used to support this action.
	 * @param builder		the font builder that will be used to get the Font.
	 * @return				A Font corresponding to the OcrGlyph values.
	 * @throws OcrException 
	 */
	@Override
	public final Font getFont(Dpi resolution, FontMapper mapper, FontBuilder builder) throws OcrException {
		// Both arguments are checked before any mapping, so a null builder fails without adding
		// anything to the mapper's cache.
		if (mapper == null) {
			throw new IllegalArgumentException(st[1]);
		}
		if (builder == null) {
			throw new IllegalArgumentException(st[2]);
		}

		// The family is resolved first because remapStyle chooses the style from the mapped
		// family, not from the raw name.
		FontFamily family = getFontFamily(mapper);
		// remap on-the-fly the style of this font if necessary
		EnumSet<FontStyle> fontStyles = mapper.remapStyle(family, this.fontStyles);

		// generate the Font
		return builder.buildFont(family, this.fontSize, fontStyles);
	}

	/**
	 * This method returns the name of the font, which might be used to create the
	 * actual font family later on.
	 * 
	 * @param mapper	the mapper being used to abstract the external font names to local ones.
	 * @return			the font name as mapped by the mapper.
	 */
	@Override
	public final String getFontName(FontMapper mapper) {
		// Each mapper-taking getter rejects a null mapper with IllegalArgumentException instead of
		// letting a NullPointerException escape from the call.
		if (mapper == null) {
			throw new IllegalArgumentException(st[0]);
		}
		// this just gets the name as strongly mapped by the mapper.
		return mapper.mapToFontName(this.fontName);
	}

	/**
	 * this method retrieves the font family
	 * 
	 * @param mapper	the mapper being used to abstract the external font names to local ones.
	 * @return			the font family that will be used.
	 */
	@Override
	public final FontFamily getFontFamily(FontMapper mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException(st[3]);
		}
		// maps the font name to a font family
		return mapper.mapToFontFamily(this.fontName);
	}

	/**
	 * This property retrieves the font style being used.
	 * 
	 * @param mapper	the mapper being used to abstract the external font names to local ones.
	 * @return			the style of the font being used, mapped by the mapper.
	 */
	@Override
	public final EnumSet<FontStyle> getFontStyle(FontMapper mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException(st[4]);
		}
		// remap on-the-fly the style of this font if necessary
		return mapper.remapStyle(getFontFamily(mapper), this.fontStyles);
	}

	/**
	 * This method will retrieve the size the font was supposed to be used as.
	 * 
	 * @param resolution	the resolution the font will be stored at.
	 * @return				the desired size of the font.
	 */
	@Override
	public final float getFontSize(Dpi resolution) {
		return this.fontSize;
	}

	/// <summary>Glyph object</summary> 
	@Override
	public final OcrGlyph getGlyph() {
		return this.glyph;
	}

	/// <summary>Glyph object</summary> 
	@Override
	public final void setGlyph(OcrGlyph glyph) {
		// Called by the OcrGlyph constructor to link this accessor to the glyph that owns it.
		this.glyph = glyph;
	}

	/// <summary>Bounding rectangle of the glyph</summary>
	@Override
	public final Rectangle getBounds() {
		return this.bounds;
	}

	/// <summary>Bounding rectangle of the glyph</summary>
	@Override
	public final void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/// <summary>Baseline of the character</summary>
	@Override
	public final int getBaseline() {
		return this.baseline;
	}

	/// <summary>Baseline of the character</summary>
	@Override
	public final void setBaseline(int baseline) {
		this.baseline = baseline;
	}

	/**
	 * This property indicates the text associated with this glyph accessor.
	 */
	@Override
	public final String getText() {
		return this.text;
	}

	/**
	 * This property indicates the character associated with this glyph accessor.
	 */
	@Override
	public final char getChar() {
		// Returns only the first char. Empty text throws StringIndexOutOfBoundsException, and a
		// supplementary character yields just its high surrogate.
		return this.text.charAt(0);
	}

	/// <summary>Indicates whether the Font data applies to a single
	/// character (location singleton) or multiple characters (paragraph-,
	/// line-, or word-based) </summary>
	@Override
	public final boolean isSingleton() {
		// This class always reports data for a single location.
		return true;
	}

	/// <summary>Recognition Confidence level of 0.0 to 1.0 inclusive</summary>
	@Override
	public final double getConfidence() {
		return this.confidence;
	}

	/// <summary>The foreground text color of the glyph</summary>
	@Override
	public final Color getColor() {
		return this.color;
	}

	/// <summary>The foreground text color of the glyph</summary>
	@Override
	public final void setColor(Color c) {
		this.color = c;
	}

	/**
	 * Messages for the null-mapper checks, filled once when the class loads.
	 */
	private static final String[] st;
	static {
		st = new String[5];
		st[0] = decode("");
		st[1] = decode("");
		st[2] = decode("");
		st[3] = decode("");
		st[4] = decode("");
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
