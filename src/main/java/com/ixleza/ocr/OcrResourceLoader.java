package com.ixleza.ocr;

import java.nio.file.Paths;

/**
 * Base of the classes that locate the resources of the OCR engines.
 */
public abstract class OcrResourceLoader {

	/**
	 * Joins a base folder and a path below it; an empty base gives the path itself.
	 */
	protected static String combine(String basePath, String path) {
		// Paths puts the platform separator between the parts. For example, "fonts" and "a.ttf"
		// give "fonts/a.ttf" on Linux.
		return Paths.get(basePath, path).toString();
	}
}
