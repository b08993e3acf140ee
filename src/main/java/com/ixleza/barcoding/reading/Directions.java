package com.ixleza.barcoding.reading;

/** The directions in which barcodes are scanned. */
public enum Directions {
	/**
	 * ReadOpts scans EAST only unless set; any combination may be given.
	 */
	EAST,
	NORTH,
	WEST,
	SOUTH
}
