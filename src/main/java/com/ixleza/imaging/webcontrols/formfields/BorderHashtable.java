package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The border of a widget as named values: its colour, style and width.
 */
class BorderHashtable extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	private static final String ColorField = "color";
	private static final String StyleField = "style";
	private static final String WidthField = "width";

	/**
	 * Without a border style only the colour is stored, so the table then has no style or width
	 * entry.
	 */
	public BorderHashtable(PdfColor borderColor, BorderStyle borderStyle, AnnotationBorder border)
	{
		put(ColorField, ColorToString(borderColor));
		if (borderStyle != null)
		{
			put(StyleField, borderStyle.getStyleKind().name());
			put(WidthField, borderStyle.getWidth());
		}
	}

	/**
	 * The entries are kept as they come in, without conversion.
	 */
	public BorderHashtable(HashMap hash)
	{
		putAll(hash);
	}

	//Writes the style and width into the border style, and the colour into color if one is given.
	public void ImportInto(AtomicReference<PdfColor> color, BorderStyle borderStyle, AnnotationBorder border)
	{
		if (color != null)
		{
			color.set(getBorderColor());
		}
		// Width is read only when a style is present; the style text must be a BorderStyleKind
		// constant name, or valueOf throws IllegalArgumentException.
		if (borderStyle != null && get(StyleField) != null)
		{
			borderStyle.setStyleKind(BorderStyleKind.valueOf(getString(StyleField)));
			borderStyle.setWidth(Double.parseDouble(getString(WidthField)));
		}
	}

	/**
	 * Null when no colour is stored.
	 */
	public PdfColor getBorderColor()
	{
		return StringToColor(getString(ColorField));
	}
}
