/*
 * Pairs an image codec with its details, and chooses a compression for an existing image from that
 * image's filter list. forImage reads the last filter entry, turns it into an MLFilterType, and
 * returns the matching compression subclass. An image with no filters gets the none compression,
 * and an unknown filter type or more than two filters raises a PdfException. Filter entries may be
 * PdfName2 objects, Strings or MLFilterType values, and MLFilterTypeFromFilterItem turns all three
 * into an MLFilterType.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.MLFilterType;
import com.ixleza.pdfdoc.midlevel.MLImage;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

public class PdfImageCompression {

	protected PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details)
	{
		// Details are required, but codec is stored without a null check.
		if (details == null)
			throw new IllegalArgumentException(errorMessages[0]);
		setCodec(codec);
		setDetails(details);
	}
	
	private PdfImageCodec codec;
	public final PdfImageCodec getCodec() { return codec; }
	private void setCodec(PdfImageCodec value) { codec = value; }

	private PdfImageCodecDetails details;
	public final PdfImageCodecDetails getDetails() { return details; }
	private void setDetails(PdfImageCodecDetails value) { details = value; }

	@AtalaInternal
	static PdfImageCompression forImage(MLImage image) {
		// A null or empty filter list means the data is uncompressed.
		if (image.getFilter() != null && image.getFilter().size() != 0) {
			// At most two chained filters are allowed, so a list of three or more throws.
			if (image.getFilter().size() > 2)
				throw new PdfException(errorMessages[2]);
			// The last entry in the chain chooses the compression, so for a two-entry list the
			// first entry has no effect here.
			MLFilterType filterType = MLFilterTypeFromFilterItem(image.getFilter().get(image.getFilter().size() - 1));
			switch (filterType) {
				case DCT_DECODE:
					// Existing DCT data is described with the highest quality value, 100.
					return new PdfDctImageCompression(100);
				case CCITT_FAX_DECODE:
					return new PdfCCITTGroup4ImageCompression();
				case JBIG2_DECODE:
					return new PdfJbig2ImageCompression();
				case FLATE_DECODE:
					return new PdfFlateImageCompression();
				case LZW_DECODE:
					return new PdfLzwImageCompression();
				case JPX_DECODE:
					return new PdfJpxImageCompression();
				default:
					// Any other filter type throws, with its name appended to the message.
					throw new PdfException(errorMessages[1]+filterType.toString());
			}
		}
		return new PdfNoneImageCompression();
	}
	
	@AtalaInternal
	public static MLFilterType MLFilterTypeFromFilterItem(Object filterItem)
	{
		// ASCII_85_DECODE only serves as the receiver of valueof, which does the lookup by name.
		PdfName2 name = ReflectionHelper.as(filterItem, PdfName2.class);
		if (name != null)
		    return MLFilterType.ASCII_85_DECODE.valueof(name.getName());
		String filterName = ReflectionHelper.as(filterItem, String.class);
		if (filterName != null)
		    return MLFilterType.ASCII_85_DECODE.valueof(filterName);
		// Any other object is cast directly, so an entry that is not an MLFilterType throws a
		// ClassCastException.
		return (MLFilterType)filterItem;
	}

	/**
	 * Index 0 is used for missing details, 1 as the prefix for an unsupported filter, and 2 for
	 * too many filters.
	 */
	private final static String[] errorMessages = new String[] {
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 91; break;
				case 1: key = 88; break;
				case 2: key = 68; break;
				case 3: key = 74; break;
				default: key = 32; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
