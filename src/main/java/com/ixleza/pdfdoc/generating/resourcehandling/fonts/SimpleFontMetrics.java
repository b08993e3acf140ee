/*
 * Supplies metrics for a simple PDF font, with vertical metrics and bounding box copied from its
 * font descriptor at construction and per-character advance widths read from the font's widths
 * list. Character codes map to widths entries relative to the font's first character, and codes
 * outside the first-to-last range get an empty point. The width point is passed through the
 * caller's transform. A FontHolder wrapping the font is built once in the constructor and exposed
 * read-only.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.MLFontDescriptor;
import com.ixleza.pdfdoc.midlevel.MLSimpleFont;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SimpleFontMetrics extends PdfFontMetrics {
	private MLSimpleFont font;
	/**
	 * Cached range bounds, inclusive at both ends, used to index the widths list.
	 */
	private int firstChar;
	private int lastChar;
	private FontHolder fontHolder;

	public SimpleFontMetrics(MLSimpleFont font) {
		this.font = font;
		this.firstChar = font.getFirstChar();
		this.lastChar = font.getLastChar();

		MLFontDescriptor descriptor = font.getFontDescriptor();
		// A descriptor is required, because ascent, descent, leading and bounds all come from it.
		if (descriptor == null){
			throw new PdfException(descriptorErrorMessage);
		}
		setAscent(descriptor.getAscent());
		setDescent(descriptor.getDescent());
		setLeading(descriptor.getLeading());
		// Bounds are built from the box's minimum corner plus its width and height.
		setFontBounds(new PdfBounds(descriptor.getFontBBox().getMinX(), descriptor.getFontBBox().getMinY(), descriptor.getFontBBox().getWidth(), descriptor.getFontBBox().getHeight()));

		setFontHolder(new FontHolder());
		getFontHolder().setTTFont(this.font);
	}

	@Override
	protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
		PdfPoint result = PdfPoint.empty();
		// With firstChar 32 and lastChar 126, 'A' (65) reads widths entry 33, while a code such as
		// 10 or 200 keeps the empty point.
		if (c >= firstChar && c <= lastChar) {
			// Widths list entries are read as Double objects and unboxed.
			double w = (Double) font.getWidths().get(c - firstChar);
			result = new PdfPoint(w, 0);
		}
		// Out-of-range codes also go through the transform, so the caller always gets a
		// transformed point.
		return transform.transform(result);
	}

	@AtalaInternal
	public final FontHolder getFontHolder() { return fontHolder; }
	private void setFontHolder(FontHolder value) { fontHolder = value; }

	private static final String descriptorErrorMessage = decode("");

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 52; break;
				case 1: key = 80; break;
				case 2: key = 83; break;
				case 3: key = 126; break;
				default: key = 39; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
