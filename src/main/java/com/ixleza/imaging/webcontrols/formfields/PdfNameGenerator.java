package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names a form element that has no name by its place among its parent's children, and takes such a name
 * off a full name again.
 */
class PdfNameGenerator
{
	private static final String Prefix = "#";

	//The name of an element, or for one without a name, a name made from its index.
	public static String GenerateName(String name, int index)
	{
		// A null name with index 3 gives "#3"; a given name is kept even if it starts with "#".
		return name != null ? name : Prefix + index;
	}

	//The last part of a full name; an empty name for a made one, whose index goes to groupIndex.
	public static String StripGeneratedName(String fullName, AtomicInteger groupIndex)
	{
		// Without a '.' the whole name is taken. A last part such as "#x" makes parseInt throw
		// NumberFormatException.
		String name = fullName.substring(fullName.lastIndexOf('.') + 1);
		if (name.startsWith(Prefix))
		{
			groupIndex.set(Integer.parseInt(name.substring(Prefix.length())));
			return "";
		}
		return name;
	}
}
