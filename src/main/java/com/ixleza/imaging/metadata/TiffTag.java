package com.ixleza.imaging.metadata;

/**
 * A TIFF tag: its ID and its value.
 */
public class TiffTag
{
	private final int id;
	private final Object value;

	/**
	 * Holds a tag ID with its value; both are stored as passed.
	 */
	public TiffTag(int id, Object value)
	{
		this.id = id;
		this.value = value;
	}

	public final int getID()
	{
		return id;
	}

	public final Object getValue()
	{
		return value;
	}
}
