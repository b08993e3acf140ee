/*
 * Backs a StoredStream with a temporary file created at construction. llAquire opens a
 * FileImageOutputStream on the saved path, or returns the one already open. llRelease closes it
 * and clears it, so the next acquire reopens the same file. Disposing with managed resources
 * closes any open stream and deletes the file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/** 
 * Stored stream backed by a temporary file.
 */
@AtalaInternal
class TempFileStream extends StoredStream{ 
	private static final String CLOSE_ERROR = decode("");
	private static final String INVALID_RELEASE_ERROR = decode("");
	private static final String DISPOSE_CLOSE_ERROR = decode("");
	private static final String TEMP_FILE_SUFFIX = decode("");
	private static final String CREATE_ERROR = decode("");

	FileImageOutputStream fileStream;
	/**
	 * Provider that created this stream.
	 */
	final TempFileStreamProvider provider;
	File tempFile;
	String path;
	
	public TempFileStream(TempFileStreamProvider provider) throws IOException
	{
		this.provider = provider;
		// createTempFile needs a prefix of at least three characters; a UUID string has 36, and
		// the empty file exists on disk once this returns.
		tempFile = File.createTempFile(UUID.randomUUID().toString(), TEMP_FILE_SUFFIX);
		// The absolute path is kept so llAquire can rebuild the File each time it reopens.
		path = tempFile.getAbsolutePath();
	}
	
	
	@Override
	protected ImageOutputStream llAquire() {
		if (fileStream == null)
		{
			try {
				tempFile = new File(path);
				fileStream = new FileImageOutputStream(tempFile);
				return fileStream;
			} catch (IOException ex) {
				// If PdfErrors.exception returns rather than throwing, fileStream is still null
				// and the return below yields null.
				PdfErrors.exception(CREATE_ERROR + path, ex);
			}
		}
		return fileStream;			
	}
	
	@Override
	protected void llRelease(ImageOutputStream iis) {
		// Identity check: only the stream this object opened may be released here.
		if (iis != fileStream)
			throw new PdfException(INVALID_RELEASE_ERROR);
		try {
			fileStream.close();
		} catch (IOException ex) {
			PdfErrors.exception(CLOSE_ERROR, ex);
		}
		fileStream = null;
	}


	@Override
	protected void disposeManagedResources() {
		if (fileStream != null)
		{
			try {
				fileStream.close();
				fileStream = null;
			} catch (IOException ex) {
				PdfErrors.exception(DISPOSE_CLOSE_ERROR + path, ex);
			}
		}
		// Because this is the managed hook, only dispose(true) removes the file; dispose(false)
		// leaves it on disk.
		tempFile.delete();
	}

	@Override
	public boolean canCloseStream() {
		// Always false for temp-file streams.
		return false;
	}

	public final String getPath() {
		return path;
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
