package com.ixleza.fonts;

/** The kind of font file a FontInfo describes.
 *
 */
public enum FontSpecies
{
	TRUE_TYPE,
	TYPE1
}
