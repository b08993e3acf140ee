package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Simple ImageReloader implementation that loads images from files.
 *
 */
public class FileReloader implements ImageReloader {
	private File _file;
	private boolean _disposed;
	private boolean _ownsTempFile = false;
	private int _pageIndex;

	/**
	 * Entries 0 and 1 are the temp-file prefix and suffix, and entry 2 starts the reload error
	 * message.
	 */
	private static final String[] STRINGS = {
		decode("\033jG(f\015"), decode("G{B!"), decode("")
	};

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Key values cycle every five characters, and XOR with the same key restores the text.
			switch (i % 5) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 71;
					break;
				default:
					mask = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	private static ImageEncoder encoderFor(PixelFormat pf) {
		// only 1BPP images are candidates for CCITT G4 compression
		TiffEncoder te = new TiffEncoder();
		// Images in any other format are written with DEFLATE instead.
		if (pf == PixelFormat.PIXEL_1BPP_INDEXED)
			te.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
		else
			te.setCompression(TiffCompression.DEFLATE);
		return te;
	}
	
	private static File createTempFile() throws IOException {
		// Creates a new, uniquely named empty file in the default temporary directory.
		return File.createTempFile(STRINGS[0], STRINGS[1]);
	}

	/**
	 * Construct a FileReloader on a particular file.  The image is written to the
	 * file, and if the FileReloader is disposed the file will be deleted.
	 * 
	 * @param file file that will contain the image
	 * @param enc encoder used to write the image to the file
	 * @param si image this FileReloader refers to (will be written to the file)
	 * @throws IOException
	 */
	public FileReloader(AtalaImage si, File file, ImageEncoder enc) throws IOException {
		_file = file;
		FileImageOutputStream fios = null;
		try {
			fios = new FileImageOutputStream(file);
			enc.save(fios, si, null);
		}
		finally {
			if (fios != null)
				fios.close();
		}
		// Set only after the image has been written and the stream closed. From here on, dispose
		// deletes the file.
		_ownsTempFile = true;
	}
	
	/**
	 * Construct a FileReloader on a particular file.  The image is written to the
	 * file, and if the FileReloader is disposed the file will be deleted.
	 * 
	 * @param f file that will contain the image
	 * @param si image this FileReloader refers to (will be written to the file)
	 * @throws IOException
	 */
	public FileReloader(AtalaImage si, File f) throws IOException {
		// The encoder is picked from the image's pixel format, so 1 bpp images are written with
		// G4.
		this(si, f, encoderFor(si.getPixelFormat()));
	}
	
	/**
	 * Construct a FileReloader with a particular encoder.  The image will be written
	 * to file that gets created.  Will delete the temp file when disposed.
	 * @param si
	 * @param enc
	 * @throws IOException
	 */
	public FileReloader(AtalaImage si, ImageEncoder enc) throws IOException {
		this(si, createTempFile(), enc);
	}
	
	/**
	 * Construct a FileReloader with a good encoding which depends on the image's format.
	 * The image will be written to a new temp file and will be deleted on dispose.
	 * @param si
	 * @throws IOException
	 */
	public FileReloader(AtalaImage si) throws IOException {
		this(si, createTempFile(), encoderFor(si.getPixelFormat()));
	}
	
	/**
	 * Reads an existing file. _ownsTempFile stays false, so dispose never deletes it. The writing
	 * constructors leave _pageIndex at 0.
	 */
	public FileReloader(File f, int pageIndex) {
		_file = f;
		_pageIndex = pageIndex;
	}

	public final String getPath() {
		return _file.getAbsolutePath();
	}
	
	/**
	 * Get the file that this reloader uses.
	 * @return File ref
	 */
	public final File getFile() {
		return _file;
	}
	
	@Override
	public AtalaImage reload() {
		ImageInputStream stream = null;
		try {
			AtalaImage result = null;
			stream = new FileImageInputStream(_file);
			result = new AtalaImage(stream, _pageIndex, null);
			return result;
		} catch (IOException e) {
			// Any IOException is reported as an IllegalArgumentException whose message ends with
			// the file's absolute path.
			throw new IllegalArgumentException(STRINGS[2] + _file.getAbsolutePath());
		}
		finally {
			// A failure to close is ignored so it does not replace the returned image or an
			// exception already thrown.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public void dispose() {
		if (!_disposed) 
			dispose(true);
	}
	
	/**
	 * Repeat calls do nothing. _ownsTempFile is cleared before the delete, so the file is deleted
	 * at most once.
	 */
	protected void dispose(boolean disposing) {
		if (_disposed)
			return;
		_disposed = true;
		if (_ownsTempFile) {
			_ownsTempFile = false;
			_file.delete();
		}
	}
}
