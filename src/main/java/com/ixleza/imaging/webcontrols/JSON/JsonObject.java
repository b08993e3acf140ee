package com.ixleza.imaging.webcontrols.JSON;

import java.util.HashMap;

/**
 * An object read from JSON: its members by name.
 */
public class JsonObject
{
	private final HashMap hashMap;

	/**
	 * The map is kept by reference, so later changes show through.
	 */
	public JsonObject(HashMap hashMap)
	{
		this.hashMap = hashMap;
	}

	public HashMap getHashMap()
	{
		return hashMap;
	}
}
