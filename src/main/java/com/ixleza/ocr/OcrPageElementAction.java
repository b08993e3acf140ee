/*
 * Names the kind of change an OcrPageElementEvent reports.
 */
package com.ixleza.ocr;

public enum OcrPageElementAction {
	INSERT, REMOVE, SET, CLEAR
}
