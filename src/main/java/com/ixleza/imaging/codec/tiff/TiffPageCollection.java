package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/** The pages of a TIFF document, in order. */
public class TiffPageCollection extends ArrayList<TiffPage> {
	private static final long serialVersionUID = 1L;

	/** Appends the pages of another collection. */
	public void add(TiffPageCollection pages) {
		// Passing a TiffPageCollection picks this overload rather than add(TiffPage).
		addAll(pages);
	}
}
