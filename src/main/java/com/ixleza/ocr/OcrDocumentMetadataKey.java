/*
 * Names the kinds of document metadata; document information is the only one.
 */
package com.ixleza.ocr;

public enum OcrDocumentMetadataKey {
	DOCUMENT_INFO
}
