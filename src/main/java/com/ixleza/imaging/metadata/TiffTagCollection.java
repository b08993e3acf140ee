/*
 * A list of TIFF tags that adds lookup by numeric tag ID. The remove and contains methods first
 * resolve the given tag to the first stored tag with the same ID, so they act on that ID rather
 * than on the instance passed in. The static initializer builds the message table and then fills a
 * fixed table of tag IDs.
 */
package com.ixleza.imaging.metadata;

import com.ixleza.products.imaging.ImagingProduct;

import java.util.ArrayList;

public class TiffTagCollection extends ArrayList<TiffTag> 
{
	private static final long serialVersionUID = 1L;

	public TiffTagCollection()
	{
		ImagingProduct.checkLicense();
	}

	public final TiffTag get(int index)
	{
		return super.get(index);
	}
	
	public final boolean add(TiffTag tag)
	{
		return super.add(tag);
	}
	
	public final void add(int index, TiffTag tag)
	{
		super.add(index, tag);
	}

	public final void remove(TiffTag tag)
	{
		if (tag == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		
		// This removes the first stored tag whose ID matches. When no ID matches, the lookup
		// yields null and the list's own null removal runs instead.
		super.remove(lookupTag(tag.getID()));    
	}
	
	public final int indexOf(TiffTag tag)
	{
		return super.indexOf(tag);    
	}
	
	public final boolean contains(TiffTag tag)
	{
		if (tag == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		
		// A fresh tag with ID 256 therefore counts as contained whenever any stored tag has ID
		// 256. When no tag matches, this reports true only if the list holds a null element.
		return super.contains(lookupTag(tag.getID()));    
	}

	/**
	 * This is a linear scan in list order, so with duplicate IDs the earliest tag wins; it returns
	 * null when no tag has the ID.
	 */
	public final TiffTag lookupTag(int tagID)
	{
		for (int i = 0; i < super.size(); i++)
		{
			TiffTag tag = super.get(i);
			if (tag.getID() == tagID)
			{
				return tag;
			}
		}
		
		return null;
	}

	/**
	 * A null tagID is dereferenced only inside the loop, so it fails only when the list is
	 * non-empty.
	 */
	public final TiffTag lookupTag(TiffTagID tagID)
	{
		for (int i = 0; i < super.size(); i++)
		{
			TiffTag tag = super.get(i);
			if (tag.getID() == tagID.intValue())
			{
				return tag;
			}
		}
		
		return null;
	}
	
	private static int []knownTagIds;

    private static final String[] strings;
    static
    {
        String[] s = new String[2];
        String[] encoded = { "", "" };

		// Decodes the message strings.
		for (int j = 0; j < encoded.length; j++)
		{
			char[] c = encoded[j].toCharArray();
			for (int i = 0; i < c.length; i++)
				c[i] ^= i % 5 == 0 ? '!' : (i % 5 == 1 ? '}' : (i % 5 == 2 ? ';' : (i % 5 == 3 ? '\013' : ':')));

			s[j] = (new String(c)).intern();
		}

		strings = s;
		// The table has 24 slots, one for each assignment below at indexes 0 to 23.
		knownTagIds = new int[24];
		ImagingProduct.checkLicense();
        knownTagIds[0] = 274;
        knownTagIds[1] = 256;
        knownTagIds[2] = 257;
        knownTagIds[3] = 258;
        knownTagIds[4] = 259;
        knownTagIds[5] = 262;
        knownTagIds[6] = 296;
        knownTagIds[7] = 282;
        knownTagIds[8] = 283;
        knownTagIds[9] = 334;
        knownTagIds[10] = 269;
        knownTagIds[11] = 270;
        knownTagIds[12] = 271;
        knownTagIds[13] = 272;
        knownTagIds[14] = 285;
        knownTagIds[15] = 305;
        knownTagIds[16] = 306;
        knownTagIds[17] = 315;
        knownTagIds[18] = 316;
        knownTagIds[19] = 333;
        knownTagIds[20] = 337;
        knownTagIds[21] = 322;
        knownTagIds[22] = 323;
        knownTagIds[23] = 332;
    }
}
