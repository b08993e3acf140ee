package com.ixleza.barcoding.reading;

/** Options for reading Code 39 barcodes. */
public enum Code39Options {
	/**
	 * Kept as an EnumSet in ReadOpts, so any combination applies; default none.
	 */
	EXTENDED,
	CHECKSUM
}
