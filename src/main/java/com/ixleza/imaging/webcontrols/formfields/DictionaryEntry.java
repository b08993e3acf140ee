package com.ixleza.imaging.webcontrols.formfields;

/**
 * A key of a table of named values, with its value.
 */
class DictionaryEntry
{
	public String Key;
	public Object Value;

	/**
	 * Either part may be null; both are stored as given.
	 */
	public DictionaryEntry(String key, Object value)
	{
		Key = key;
		Value = value;
	}
}
