package com.ixleza.barcoding.reading;

/** The barcode symbologies to read. */
public enum Symbologies {
	/**
	 * ReadOpts starts with none set; several may be set at once.
	 */
	CODE39,
	CODE128,
	EAN13,
	QR_CODE
}
