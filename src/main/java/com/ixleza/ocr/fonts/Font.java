package com.ixleza.ocr.fonts;

import java.util.EnumSet;

/**
 * A font of a family, size and style, with the path of its font file.
 */
public class Font {

	private final FontFamily family;
	private final float size;
	/**
	 * The set passed in is kept without copying, so later changes to it show through getStyle.
	 */
	private final EnumSet<FontStyle> style;
	private final String path;

	public Font(FontFamily family, float size, EnumSet<FontStyle> style, String path) {
		this.family = family;
		this.size = size;
		this.style = style;
		this.path = path;
	}

	public final FontFamily getFontFamily() {
		return family;
	}

	public final float getSize() {
		return size;
	}

	public final EnumSet<FontStyle> getStyle() {
		return style;
	}

	public final String getPath() {
		return path;
	}
}
