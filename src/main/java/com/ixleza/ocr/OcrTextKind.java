/*
 * Kinds of recognised text; machine print is the only one defined.
 */
package com.ixleza.ocr;

public enum OcrTextKind {
	MACHINE_PRINT
}
