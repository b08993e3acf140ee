/*
 * Holds the basic state of a PDF form field in a keyed table: its full name and its required and
 * read-only flags. The field-based constructor copies these values from a FormElement with put.
 * ImportInto writes them back onto a FormElement. When a children list is stored, ImportInto also
 * recurses into it, pairing each list entry with a child field by position. The key constants are
 * filled in once by the static block, before any instance can use them.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//Form fields should inherit from this object.
/// <summary>
/// Abstract class for basic information about a form field.
/// </summary>
abstract class FormFieldHashtable extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	public static String TypeField;
	public static String FieldFullNameField;
	public static String RequiredField;
	public static String ReadonlyField;
	public static String ChildrenField;
	public static String ChildIndexField;
	public static String GroupField;
	static
	{
		TypeField = decode("\00238\006");
		FieldFullNameField = decode("\030+%\006");
		RequiredField = decode("\004/9\026@\004/,");
		ReadonlyField = decode("\004/)\007F\030&1");
		ChildrenField = decode("\025\042!\017M\004/&");
		ChildIndexField = decode("\025\042!\017M?$,\006Q");
		GroupField = decode("\0218'\026Y");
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
					key = 118;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 41;
					break;
			}
			data[index] = (char)(data[index] ^ key);
			index++;
		}
		// Interning makes every key constant share one String instance per distinct text.
		return (new String(data)).intern();
	}

	protected FormFieldHashtable(PdfForm inputForm, GlobalResources resources, FormElement inputField)
	{
		// An unnamed field gets a generated full name instead: the parent's full name (or "" when
		// there is no parent), then ".", then a name built from the null field name and the
		// field's position among its siblings. For example, the third child of parent "a" gives
		// "a." + GenerateName(null, 2), and a field with no parent gives "." + GenerateName(null,
		// 0).
		if (inputField.getFieldName() == null)
		{
			int index = 0;
			FormElement parent = inputField.getParentField();
			if (parent != null)
			{
				index = parent.getChildFields().indexOf(inputField);
			}
			String fieldName = (parent != null ? parent.getFieldFullName() : "") + "." + PdfNameGenerator.GenerateName(inputField.getFieldName(), index);
			put(FieldFullNameField, fieldName);
		}
		else
		{
			put(FieldFullNameField, inputField.getFieldFullName());
		}
		
		put(RequiredField, inputField.getIsFieldRequired());
		put(ReadonlyField, inputField.getIsFieldReadOnly());
	}

	/**
	 * Copies nothing from the map, so subclasses must load entries themselves.
	 */
	protected FormFieldHashtable(HashMap hash)
	{
	}

	//Given a field and a partially populated pdf form, imports required values into pdf field. 
	public void ImportInto(PdfForm inputForm, FormElement inputField, GlobalResources resources) throws IOException
	{
		// A null field is ignored and nothing is imported.
		if (inputField != null)
		{
			java.util.concurrent.atomic.AtomicInteger groupIndex = new java.util.concurrent.atomic.AtomicInteger();
			// The field name is rebuilt from the stored full name through
			// PdfNameGenerator.StripGeneratedName.
			inputField.setFieldName(PdfNameGenerator.StripGeneratedName(getString(FieldFullNameField), groupIndex));

			//Clear the name when the full name adds nothing to the parent's full name
			if (((inputField.getParentField() != null) ? inputField.getParentField().getFieldFullName() + "." : "").equals(inputField.getFieldFullName()))
			{
				// For example, parent full name "a" and field full name "a." leave the field with
				// no name of its own.
				inputField.setFieldName(null);
			}

			inputField.setIsFieldRequired(getBoolean(RequiredField));
			inputField.setIsFieldReadOnly(getBoolean(ReadonlyField));

			if (get(ChildrenField) != null)
			{
				// Entries are matched to child fields by position, so the list needs at least as
				// many entries as there are child fields; otherwise ArrayList.get throws
				// IndexOutOfBoundsException.
				ArrayList children = (ArrayList)get(ChildrenField);
				int index = 0;
				for (FormElement child : (List<FormElement>)(List)inputField.getChildFields())
				{
                    // The index advances even for entries that are skipped, which keeps every
                    // later entry paired with the right child.
                    FormFieldHashtable f = com.ixleza.internals.reflection.ReflectionHelper.as(children.get(index++),FormFieldHashtable.class);
					if (f != null)
					{
						f.ImportInto(inputForm, child, resources);
					}
				}
			}
		}
	}

}
