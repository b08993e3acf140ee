package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a field as named values: font, size and colour; the form's default where the
 * field has none.
 */
class PdfTextAppearanceHashtable extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	private static final String FontField = "font";
	private static final String SizeField = "size";
	private static final String ColorField = "color";

	public PdfTextAppearanceHashtable(PdfTextAppearance fieldDA, PdfTextAppearance formDA, PdfBounds bounds, PdfResourceManager fonts)
	{
		// The field's own appearance wins over the form's. With neither the table stays empty, and
		// ImportInto then leaves the reference unchanged.
		PdfTextAppearance appearance = fieldDA != null ? fieldDA : formDA;
		if (appearance != null)
		{
			put(FontField, appearance.getFontName());
			put(SizeField, appearance.getFontSize());
			put(ColorField, ColorToString(appearance.getFillColor()));
		}
	}

	public PdfTextAppearanceHashtable(HashMap hash)
	{
		putAll(hash);
	}

	//Sets the reference to the text appearance of these values; a font not yet in the fonts is added.
	public void ImportInto(AtomicReference<PdfTextAppearance> reference, PdfFontManager fonts) throws IOException
	{
		String font = getString(FontField);
		// Without a font the reference keeps its current appearance.
		if (font == null)
		{
			return;
		}
		// The font is registered before an appearance names it, so the appearance never refers to
		// a font the manager lacks.
		if (!fonts.contains(font))
		{
			fonts.addFromFontName(font);
		}
		// A font without a size makes parseDouble throw NullPointerException. A missing colour
		// sets a null fill colour.
		PdfTextAppearance appearance = new PdfTextAppearance(font, Double.parseDouble(getString(SizeField)));
		appearance.setFillColor(StringToColor(getString(ColorField)));
		reference.set(appearance);
	}
}
