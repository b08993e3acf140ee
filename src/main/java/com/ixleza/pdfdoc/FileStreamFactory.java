/*
 * Creates one output file per frame in a single directory, naming each file by formatting the
 * frame number into a pattern. The constructor creates the directory if it is missing. makeStream
 * opens a FileImageOutputStream on the formatted name.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class FileStreamFactory {
	public FileStreamFactory(String dir, String nameFormat, boolean overwrite) throws IOException {
		this.nameFormat = nameFormat;
		this.overwrite = overwrite;
		this.dir = new File(dir);
		if (!(this.dir.exists()))
			this.dir.mkdirs();
	}

	public ImageOutputStream makeStream(ImageInputStream stream, int frame) throws IOException {
		// The frame is the only format argument, so with the pattern "page%03d.tif", frame 7
		// becomes "page007.tif".
		String fileName = String.format(nameFormat, frame);
		File f = new File(dir.getPath() + File.separator + fileName);
		// With overwrite off, an existing file raises PdfException naming its absolute path and
		// frame instead of being replaced.
		if (!(overwrite) && f.exists())
			throw new PdfException(strings[1] + f.getAbsolutePath() + strings[2] + frame + strings[0]);
		else
			return new FileImageOutputStream(f);
	}

	private String nameFormat;
	private boolean overwrite;
	private File dir;
	
	private static final String[] strings;
	static {
		String[] t = new String[3];
		t[0] = unmask("");
		t[1] = unmask("");
		t[2] = unmask("");
		strings = t;
	}

	// Each character is XOR-ed with a key that repeats every five positions.
	private static String unmask(String masked)
	{
		char[] c = masked.toCharArray();
		int l = 0;
		while(l < c.length)
		{
			int key;
			switch(l % 5)
			{
			case 0:
				key = 113;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 65;
				break;
			}
			c[l] = (char)(c[l] ^ key);
			l++;
		}
		return new String(c).intern();
	}
}
