/*
 * Represents one recognized glyph as a thin facade over an OcrGlyphAccessor. Bounds, baseline,
 * text, font and colour reads and writes are forwarded to the accessor, while text kind,
 * confidence and the alternates collection are kept on the glyph itself. Each constructor rejects
 * a null accessor, links the accessor back to this glyph, and only then pushes baseline, bounds
 * and colour through it. Confidence is pulled lazily from the accessor on first read unless a
 * caller sets it first. One static default imprint font name is shared by all glyphs.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public class OcrGlyph {

	private OcrGlyphAccessor accessor;
	/**
	 * Exception messages indexed by use: entries 0 and 1 belong to the two constructors'
	 * null-accessor checks, and entry 2 to the null check in setDefaultImprintFontName.
	 */
	private static final String[] messages = { decode(""), decode(""), decode("") };
	// ///////////////////////////////////////////////////////
	// Package level defaults
	// ///////////////////////////////////////////////////////
	static String defaultImprintFontName = decode("");

	public static String getDefaultImprintFontName() {
		return defaultImprintFontName;
	}

	/** if true, confidence will be set from the accessor when referenced */
	private boolean confidenceUnset = true;

	/**
	 * Although this is an instance method, it writes the static field, so a call on any glyph
	 * changes the default seen by every glyph; null is rejected.
	 */
	public void setDefaultImprintFontName(String value) {
		if (value == null)
			throw new IllegalArgumentException(messages[2]);
		defaultImprintFontName = value;
	}

	// ///////////////////////////////////////////////////////
	// Accessors
	// ///////////////////////////////////////////////////////
	public OcrGlyphAccessor getAccessor() {
		return accessor;
	}

	public Rectangle getBounds() {
		return getAccessor().getBounds();
	}

	public void setBounds(Rectangle value) {
		getAccessor().setBounds(value);
	}

	public int getBaseline() {
		return getAccessor().getBaseline();
	}

	public void setBaseline(int value) {
		getAccessor().setBaseline(value);
	}

	/**
	 * Alternates belong to the glyph itself, not the accessor, and start as an empty collection.
	 */
	private OcrGlyphCollection alternates = new OcrGlyphCollection();

	public OcrGlyphCollection getAlternates() {
		return alternates;
	}

	public String getText() {
		return getAccessor().getText();
	}

	public char getChar() {
		return getAccessor().getChar();
	}

	public int getCodepoint() {
		// Returns the first Unicode code point of the text, so a surrogate pair yields one
		// supplementary value; empty text makes codePointAt throw StringIndexOutOfBoundsException.
		return getText().codePointAt(0);
	}

	public boolean isSingleton() {
		return getAccessor().isSingleton();
	}

	private OcrTextKind textKind;

	public OcrTextKind getTextKind() {
		return textKind;
	}

	public void setTextKind(OcrTextKind value) {
		textKind = value;
	}

	/**
	 * getConfidence never returns this initial 1.0, because the first read either sees a value
	 * from setConfidence or replaces it with the accessor's value.
	 */
	private double confidence = 1.0d;

	public double getConfidence() {
		if (confidenceUnset) {
			resetConfidence();
		}
		return confidence;
	}

	public void setConfidence(double value) {
		confidence = value;
		confidenceUnset = false;
	}

	/**
	 * Can also be called to discard a caller-set value and reload the accessor's confidence.
	 * Clearing the flag stops later reads from querying the accessor again.
	 */
	public void resetConfidence() {
		confidence = getAccessor().getConfidence();
		confidenceUnset = false;
	}

	public Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException {
		return getAccessor().getFont(dpi, fontMapper, fontBuilder);
	}

	public String getFontName(FontMapper fontMapper) {
		return getAccessor().getFontName(fontMapper);
	}

	public FontFamily getFontFamily(FontMapper fontMapper) {
		return getAccessor().getFontFamily(fontMapper);
	}

	public EnumSet<FontStyle> getFontStyle(FontMapper fontMapper) {
		return getAccessor().getFontStyle(fontMapper);
	}

	public float getFontSize(Dpi dpi) {
		return getAccessor().getFontSize(dpi);
	}

	// ///////////////////////////////////////////////////////
	// Drawing properties
	// ///////////////////////////////////////////////////////
	public Color getColor() {
		return getAccessor().getColor();
	}

	public void setColor(Color value) {
		getAccessor().setColor(value);
	}

	// ///////////////////////////////////////////////////////
	// Ctors
	// ///////////////////////////////////////////////////////
	public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline,
			Color color) {
		if (accessor == null)
			throw new IllegalArgumentException(messages[0]);

		this.accessor = accessor;
		// The back-link is made before the setters below, so the accessor already refers to this
		// glyph when the baseline, bounds and colour writes reach it.
		this.accessor.setGlyph(this);

		setBaseline(baseline);
		setBounds(bounds);
		setColor(color);
		// Every new glyph starts as machine print; callers change the text kind afterwards through
		// setTextKind.
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline) {
		if (accessor == null)
			throw new IllegalArgumentException(messages[1]);

		this.accessor = accessor;
		this.accessor.setGlyph(this);

		setBaseline(baseline);
		setBounds(bounds);
		// Without a colour argument the glyph defaults to black, converted from the AWT constant.
		setColor(Color.fromAwtColor(java.awt.Color.BLACK));
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
