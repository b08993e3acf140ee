/*
 * Callback that receives an OcrPageElementEvent for each reported page element change.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageElementEventListener extends EventListener {
	void ocrPageElementEventOccurred(OcrPageElementEvent evt);
}
