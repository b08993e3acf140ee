/*
 * Factory that builds a new TempFileStream per call, passing itself as the stream's provider. An
 * IOException from creating the temporary file is handed to PdfErrors.exception.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;

/** 
 * Provides stored streams backed by temporary files.
 */
public class TempFileStreamProvider implements StoredStreamProvider {
	private static final String CREATE_STREAM_ERROR = decode("");

	@Override
	public StoredStream makeStream() {
		try {
			return new TempFileStream(this);
		} catch (IOException ex) {
			PdfErrors.exception(CREATE_STREAM_ERROR, ex);
		}
		// Reached only after an IOException; null is returned if PdfErrors.exception does not
		// throw.
		return null;
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 111;
				break;
			}
			// XORs each character with a key picked by index modulo 5, then interns the string.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
