package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A TIFF file as a list of pages that may come from several source streams. Pages read from those
 * streams only when saved, so the streams must stay open until then.
 */
public class TiffDocument {
	private ImageInputStream input;
	private TiffPageCollection pages;

	/** Constructor. */
	public TiffDocument() {
		pages = new TiffPageCollection();

		ImagingProduct.checkLicense();
	}

	/** Constructor.
	 * @param stream A stream containing the image.
	 * @throws IOException
	 */
	public TiffDocument(ImageInputStream stream) throws IOException {
		pages = new TiffPageCollection();

		ImagingProduct.checkLicense();

		if (stream == null) {
			throw new IllegalArgumentException(messages[16]);
		}

		// checkValidFormat rewinds the stream to 0, so readPages starts at the header.
		if (!checkValidFormat(stream)) {
			throw new IllegalArgumentException(messages[15]);
		}

		// The stream is kept, not closed; the caller must keep it open while the pages are in use.
		input = stream;
		readPages();
	}

	/** Constructor.
	 * @param filename A filename containing the image.
	 * @throws IOException
	 */
	public TiffDocument(String filename) throws IOException {
		pages = new TiffPageCollection();

		ImagingProduct.checkLicense();

		if (filename == null) {
			throw new IllegalArgumentException(messages[14]);
		}

		// Opened here and left open for the pages; it is closed only when the file is not a TIFF.
		input = new FileImageInputStream(new File(filename));
		if (!checkValidFormat(input)) {
			input.close();
			throw new IllegalArgumentException(messages[13]);
		}

		readPages();
	}

	/** Returns a collection of the pages in the document. */
	public final TiffPageCollection getPages() {
		return pages;
	}

	/** Returns a boolean indicating whether or not a stream can be validly used as output stream. */
	public final boolean validOutputStream(ImageOutputStream output) {
		if (output == null) return false;
		for (TiffPage page : pages) {
			// The stream a page is read from is refused, since writing to it would overwrite data
			// still to be copied. Streams are compared by identity.
			if (page.getStream() == output) return false;
		}
		return true;
	}

	/** Saves the document to a stream. */
	public final void save(ImageOutputStream output) throws IOException {
		if (output == null) {
			throw new IllegalArgumentException(messages[11]);
		}
		if (!validOutputStream(output)) {
			throw new IllegalArgumentException(messages[10]);
		}

		TiffFile file = new TiffFile();
		Hashtable <Object, TiffFile> files = new Hashtable <Object, TiffFile>();
		TiffFile tmp;

		for (TiffPage page : pages) {
			// Each source stream is parsed once, and its pages share one TiffFile.
			tmp = files.get(page.getStream());
			if (tmp == null) {
				tmp = new TiffFile();
				tmp.read(page.getStream());
				files.put(page.getStream(), tmp);
			}
			// the file keeps the byte order of its first page's source, which its strips are in
			if (file.getImages().isEmpty())
				file = new TiffFile(tmp);

			// A page's frame indexes the images of its own source file.
			file.getImages().add(tmp.getImages().get(page.getFrame()));
		}

		file.save(output);
	}

	/** Saves the document to a file.
	 * @param fileName String path and name of the destination file.
	 * @throws IOException
	 */
    public final void save(String fileName) throws FileNotFoundException, IOException {
        ImageOutputStream output = new FileImageOutputStream(new File(fileName));
        save(output);
        output.close();
    }

	/** Combines the pages of multiple documents and saves them to an image stream.
	 * @param output The destination stream.
	 * @param inputs The input streams referencing TIFF image files.
	 * @throws IOException
	 */
	public static void combine(ImageOutputStream output, ImageInputStream... inputs) throws IOException {
		if (inputs == null) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (output == null) {
			throw new IllegalArgumentException(messages[3]);
		}
		if (inputs.length < 1) {
			throw new IllegalArgumentException(messages[2]);
		}

		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i] == null) {
				throw new IllegalArgumentException(messages[1] + i + messages[4]);
			}
		}

		// The first input's document gathers all pages; the others only contribute theirs.
		TiffDocument doc = new TiffDocument(inputs[0]), tmp;

		for (int i = 1; i < inputs.length; i++) {
			tmp = new TiffDocument(inputs[i]);
			doc.pages.add(tmp.pages);
		}

		doc.save(output);
	}

	/** Combines the pages of multiple documents and saves them to an image stream.
	 * @param output The destination stream.
	 * @param filenames The file names of the input files.
	 * @throws IOException
	 */
	public static void combine(ImageOutputStream output, String... filenames) throws IOException {
		if (filenames == null) {
			throw new IllegalArgumentException(messages[9]);
		}
		if (output == null) {
			throw new IllegalArgumentException(messages[5]);
		}
		if (filenames.length < 1) {
			throw new IllegalArgumentException(messages[7]);
		}

		for (int i = 0; i < filenames.length; i++) {
			if (filenames[i] == null) {
				throw new IllegalArgumentException(messages[6] + i + messages[8]);
			}
		}

		ImageInputStream[] inputs = new ImageInputStream[filenames.length];
		try {
			for (int i = 0; i < filenames.length; i++) {
				inputs[i] = new FileImageInputStream(new File(filenames[i]));
			}

			// The inputs must stay open through combine, since pages are read during save; the
			// finally block closes those that opened, even on failure.
			combine(output, inputs);
		} finally {
			for (int i = 0; i < inputs.length; i++) {
				if (inputs[i] != null) {
					inputs[i].close();
				}
			}
		}
	}

	/** Combines the pages of multiple documents and saves them to a file.
	 * @param filename String path and name of the destination file.
	 * @param filenames The file names of the input files.
	 * @throws IOException
	 */
	public static void combine (String filename, String... filenames) throws IOException {
		if (filename == null) {
			throw new IllegalArgumentException(messages[12]);
		}

        ImageOutputStream output = new FileImageOutputStream(new File(filename));
        combine(output, filenames);
        output.close();
	}

	private final void readPages() throws IOException {
		TiffDecoder decoder = new TiffDecoder();
		// One page per frame, with size, pixel format and resolution taken from the decoder.
		int frames = decoder.getFrameCount(input);

		for (int i = 0; i < frames; i++) {
			ImageInfo info = decoder.getImageInfo(input, i);
			TiffPage page = new TiffPage(input, i, info.getSize(), info.getPixelFormat(), info.getResolution());
			pages.add(page);
		}
	}

	// Return true if the stream is a tiff image.
	private final boolean checkValidFormat(ImageInputStream stream) throws IOException {
		TiffDecoder decoder = new TiffDecoder();
		boolean ret = decoder.isValidFormat(stream);
		// Rewinds whether or not the check passed.
		stream.seek(0);
		return ret;
	}

	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Undoes the XOR masking of the message strings.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 7;
					break;
				default:
					mask = 102;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
