/*
 * Font style flags, combined in an EnumSet, so bold italic holds both.
 */
package com.ixleza.ocr.fonts;

public enum FontStyle {
	BOLD, ITALIC
}
