package com.ixleza.imaging.metadata;

/**
 * The numeric ID of a TIFF tag.
 */
public final class TiffTagID
{
	private final int value;

	/**
	 * Wraps a numeric tag ID; the int is returned unchanged.
	 */
	public TiffTagID(int value)
	{
		this.value = value;
	}

	public final int intValue()
	{
		return value;
	}
}
