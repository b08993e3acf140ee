package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * The pages of an {@link OcrDocument}.
 */
public class OcrPageCollection extends ArrayList<OcrPage> {
	/**
	 * Fixed serial version. ArrayList is serializable and this class adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
