package com.ixleza.barcoding.reading;

/** Trade-off between reading speed and accuracy. */
public enum ReadingQuality {
	/**
	 * ReadOpts uses MOST_ACCURATE unless set otherwise.
	 */
	MOST_ACCURATE,
	FASTEST
}
