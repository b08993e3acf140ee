package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * A table of named values sent to the web viewer as JSON, with the conversions of its values.
 */
abstract class BasePdfHashtable extends HashMap<String, Object>
{
	/**
	 * Entries are read back with the typed getters below, so any value stored here must print
	 * through toString in the form they parse.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null for a missing key and for a key mapped to null alike.
	 */
	public String getString(String key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * False for a missing key and for any text other than "true" in any case, since
	 * Boolean.parseBoolean(null) is false.
	 */
	public boolean getBoolean(String key)
	{
		return Boolean.parseBoolean(getString(key));
	}

	//The bounds of a widget in the viewer's coordinates: from the top left of its page, y down.
	public Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation widget)
	{
		PdfBounds bounds = widget.getBounds();
		// PDF y grows upward, so the widget's distance below the page top is the page top minus
		// the widget top: a page top of 792 and a widget top of 700 give 92.
		double top = widget.getParentPage().getBounds().getTop() - bounds.getTop();
		return new Rectangle2D.Double(bounds.getLeft(), top, bounds.getWidth(), bounds.getHeight());
	}

	//A colour as "#rrggbb", a CMYK one converted; null for none.
	public String ColorToString(PdfColor color)
	{
		if (color == null)
		{
			return null;
		}
		double[] c = ((AbstractPdfColor)color).getChannels();
		// One channel is grey repeated three times and three are taken as RGB; otherwise the first
		// four are CMYK with each RGB part (1 - ink) * (1 - k). For example c = 0.5 and k = 0.2
		// give red 0.4, written as 102, or "66".
		double[] rgb = c.length == 1 ? new double[] { c[0], c[0], c[0] } : c.length == 3 ? c
				: new double[] { (1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]) };
		return String.format("#%02x%02x%02x", Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
	}

	//A CMYK colour as "c,m,y,k"; null for none.
	public String CmykColorToString(PdfCmykColor color)
	{
		return color == null ? null : color.getC() + "," + color.getM() + "," + color.getY() + "," + color.getK();
	}

	public PdfColor StringToColor(String text)
	{
		if (text == null)
		{
			return null;
		}
		// The first character is skipped and six hex digits are expected: "#ff8000" gives red 1.0,
		// green 128/255 and blue 0.
		int rgb = Integer.parseInt(text.substring(1), 16);
		return PdfColorFactory.fromRgb((rgb >> 16) / 255.0, (rgb >> 8 & 0xff) / 255.0, (rgb & 0xff) / 255.0);
	}

	public PdfCmykColor StringToCmykColor(String text)
	{
		if (text == null)
		{
			return null;
		}
		// Needs at least four comma-separated numbers; fewer throw ArrayIndexOutOfBoundsException
		// and any beyond the fourth are ignored.
		String[] c = text.split(",");
		return PdfColorFactory.fromCmyk(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]),
				Double.parseDouble(c[3]));
	}
}
