/*
 * Names the document information entries, from title to creation date.
 */
package com.ixleza.ocr;

public enum OcrDocumentInfoKey {
	TITLE, SUBJECT, AUTHOR, CREATOR, PRODUCER, KEYWORDS, CREATION_DATE
}
