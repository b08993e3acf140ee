package com.ixleza.ocr;

/**
 * Base of the OCR engines.
 */
public abstract class OcrEngine {
}
