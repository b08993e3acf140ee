/*
 * Extends the field table with the state of a widget annotation. That state is its bounds, page
 * rotation, foreground and background colors (each kept as a plain string and as a CMYK string),
 * hidden and locked flags, nested text-appearance and border tables, and any JavaScript run when
 * its value changes. One constructor reads all of this from a BaseWidgetAnnotation. The map
 * constructor rebuilds the table entry by entry through ImportDictionaryEntry. ImportInto first
 * runs the base import, then pushes border, colors, text appearance and flags back onto the
 * annotation.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

//Base class for form fields that extend BaseWidgetAnnotation. 
abstract class WidgetFormFieldHashtable extends FormFieldHashtable
{
	private static final long serialVersionUID = 1L;
	public static String LeftField = "left";
	public static String TopField = "top";
	public static String WidthField;
	public static String HeightField;
	public static String ColorField;
	public static String CmykColorField;
	public static String BackgroundColorField;

	public static String CmykBackgroundColorField;

	public static String TextField;
	public static String BorderField;
	public static String HiddenField;
	public static String LockedField;
	public static String RotationField;
	public static String EventsField;
	public static String OnValueChangeField;
	static
	{
		WidthField = decode("\030\034?~4");
		HeightField = decode("\007\0202m4\033");
		ColorField = decode("\014\0327e.");
		CmykColorField = decode("\014\030\042a\037\000\0314x");
		BackgroundColorField = decode("\015\0248a;\035\032.d8,\0327e.");
		CmykBackgroundColorField = decode("\014\030\042a\036\016\0260m.\000\0005n\037\000\0314x");
		TextField = decode("\033\020#~");
		BorderField = decode("\015\032)n9\035");
		HiddenField = decode("\007\034?n9\001");
		LockedField = decode("\003\0328a9\013");
		RotationField = decode("\035\032/k(\006\0325");
		EventsField = decode("\012\003>d(\034");
		OnValueChangeField = decode("\000\033\015k0\032\020\030b=\001\022>");
	}

	// Decodes an obfuscated name with a repeating five-value XOR key.
	private static String decode(String input)
	{
		char[] data = input.toCharArray();
		int index = 0;
		while (index < data.length)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 111;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 92;
					break;
			}
			data[index] = (char)(data[index] ^ key);
			index++;
		}
		return (new String(data)).intern();
	}

	// Removes whitespace that lies outside single or double quotes.
	private String removeWhitespace(String in)
	{
		// Walks from the end toward the start so that deleting a character never shifts a position
		// still to be visited. For example, a = "b c" becomes a="b c": both spaces outside the
		// quotes are dropped and the one inside is kept.
		java.lang.StringBuilder buffer = new java.lang.StringBuilder(in);
		Boolean inSingleQuotes = false;
		Boolean inDoubleQuotes = false;
		for (int i = buffer.length() - 1; i >= 0; i--)
		{
			if (buffer.charAt(i) == '"')
			{
				// A quote preceded by a backslash is escaped, so it leaves the quoting state
				// unchanged.
				if (i != 0 && buffer.charAt(i - 1) == '\\')
				{
					continue;
				}
				inDoubleQuotes = !inDoubleQuotes;
			}
			else if (buffer.charAt(i) == '\'')
			{
				if (i != 0 && buffer.charAt(i - 1) == '\\')
				{
					continue;
				}
				inSingleQuotes = !inSingleQuotes;
			}
			else if (!inSingleQuotes && !inDoubleQuotes && Character.isWhitespace(buffer.charAt(i)))
			{
				buffer.delete(i, i + 1);
			}
		}

		return buffer.toString();
	}

	protected WidgetFormFieldHashtable(PdfForm inputForm, GlobalResources resources, BaseWidgetAnnotation inputField)
	{
		super(inputForm, resources, inputField);
		// Bounds are stored as minimum X and Y plus width and height.
		Rectangle2D bounds = GetRectangleForResolution(inputField);
		put(LeftField, bounds.getMinX());
		put(TopField, bounds.getMinY());
		put(WidthField, bounds.getWidth());
		put(HeightField, bounds.getHeight());
		put(RotationField, inputField.getParentPage().getRotation().getValue());
		put(ColorField, ColorToString(inputField.getColor()));
		// The CMYK entry is computed from the same color seen through ReflectionHelper.as as a
		// PdfCmykColor, next to the plain string form.
		PdfCmykColor colorValue = com.ixleza.internals.reflection.ReflectionHelper.as(inputField.getColor(),PdfCmykColor.class);
		put(CmykColorField, CmykColorToString(colorValue));
		String bg = ColorToString(inputField.getBackgroundColor());
		put(BackgroundColorField, bg);
		colorValue = com.ixleza.internals.reflection.ReflectionHelper.as(inputField.getBackgroundColor(),PdfCmykColor.class);
		put(CmykBackgroundColorField, CmykColorToString(colorValue));
		// The text appearance combines the field's own default, the form's default appearance, the
		// field bounds and the font resources, which must be a PdfResourceManager for the cast to
		// succeed.
		PdfTextAppearanceHashtable textAppearance = new PdfTextAppearanceHashtable(inputField.getDefaultTextAppearance(), inputForm.getDefaultAppearance(), inputField.getBounds(), (PdfResourceManager)resources.getFonts());
		put(TextField, textAppearance);
		BorderHashtable border = new BorderHashtable(inputField.getBorderColor(), inputField.getBorderStyle(), inputField.getBorder());
		put(BorderField, border);
		put(HiddenField, inputField.getHidden());
		put(LockedField, inputField.getLocked());

		ArrayList list = new ArrayList();
		// Only JavaScript actions among the value-changing actions are kept, each with whitespace
		// outside quotes removed.
		for (int i = 0; i < inputField.getAdditionalActions().getOnFieldValueChanging().size(); i++)
		{
			if (inputField.getAdditionalActions().getOnFieldValueChanging().get(i).getActionType() == PdfActionType.JAVA_SCRIPT)
			{
				list.add(removeWhitespace(((PdfJavaScriptAction)inputField.getAdditionalActions().getOnFieldValueChanging().get(i)).getCode()));
			}
		}

		// The events entry is written only when at least one script was found, so a missing events
		// key means there are no value-change scripts.
		if (list.size() > 0)
		{
			Hashtable eventHash = new Hashtable();

			eventHash.put(OnValueChangeField, list);

			put(EventsField, eventHash);
		}
	}

	protected WidgetFormFieldHashtable(HashMap hash)
	{
		// The base map constructor stores nothing, so every entry comes from the loop below.
		super(hash);
		Set keys = hash.keySet();
		for (Object rawkey : keys)
		{
			// Keys must be Strings; any other key type throws ClassCastException.
			String key = (String)rawkey;
			DictionaryEntry entry = new DictionaryEntry(key, hash.get(key));
			// Each entry goes through the overridable ImportDictionaryEntry, so subclasses can
			// convert their own keys.
			ImportDictionaryEntry(entry);
		}
	}

	//Given a field and a partially populated pdf form, imports required values into pdf field. 
	@Override
	public void ImportInto(PdfForm inputForm, FormElement inputField, GlobalResources resources) throws IOException
	{
		super.ImportInto(inputForm, inputField, resources);

        BaseWidgetAnnotation field = com.ixleza.internals.reflection.ReflectionHelper.as(inputField,BaseWidgetAnnotation.class);
		// When the element is not a widget, only the base values are imported.
		if (field != null)
		{
			// The border entry must hold a BorderHashtable; if it is missing, the call below
			// throws NullPointerException. The border style and width are imported first, then the
			// border color is read back from the table.
			BorderHashtable borderstyle = ((BorderHashtable)get(BorderField));
			borderstyle.ImportInto(null, field.getBorderStyle(), field.getBorder());

			field.setBorderColor(borderstyle.getBorderColor());
			try
			{
				// The stored form is chosen by the field's current color. A field that already
				// holds a PdfCmykColor takes the CMYK string, and any other field takes the plain
				// color string.
				if (field.getColor() instanceof PdfCmykColor)
				{
					field.setColor(StringToCmykColor(getString(CmykColorField)));
				}
				else
				{
					field.setColor(StringToColor(getString(ColorField)));
				}
				if (field.getBackgroundColor() instanceof PdfCmykColor)
				{
					field.setBackgroundColor(StringToCmykColor(getString(CmykBackgroundColorField)));
				}
				else
				{
					field.setBackgroundColor(StringToColor(getString(BackgroundColorField)));
				}

				PdfTextAppearanceHashtable textAppearance = ((PdfTextAppearanceHashtable)get((Object)TextField));
				// The reference carries the current appearance in and the possibly replaced
				// appearance out, which is then set on the field.
				AtomicReference<PdfTextAppearance> reference = new AtomicReference<PdfTextAppearance>();
				reference.set(field.getDefaultTextAppearance());
				textAppearance.ImportInto(reference, resources.getFonts());
				field.setDefaultTextAppearance(reference.get());
				field.setHidden(getBoolean(HiddenField));
				field.setLocked(getBoolean(LockedField));
			}
			catch (IOException e)
			{
				throw e;
			}
		}
	}

	protected void ImportDictionaryEntry(DictionaryEntry entry)
	{
		//TextField and BorderField have their own "JSON to dictionary" methods.  For anything other than these two
		//fields, it is currently assumed that the dictionary is equivalent.
		if (TextField.equals(entry.Key))
		{
			put(entry.Key, new PdfTextAppearanceHashtable(((JsonObject)entry.Value).getHashMap()));
		}
		else if (BorderField.equals(entry.Key))
		{
			put(entry.Key, new BorderHashtable(((JsonObject)entry.Value).getHashMap()));
		}
		else
		{
			put(entry.Key, entry.Value);
		}
	}

}
