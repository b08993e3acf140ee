package com.ixleza.ocr;

/**
 * Thrown when an OCR operation fails.
 */
@SuppressWarnings("serial")
public class OcrException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to catch or declare it.
	 */
	public OcrException(String message) {
		super(message);
	}
}
