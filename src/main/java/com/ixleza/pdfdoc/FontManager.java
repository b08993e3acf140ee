/*
 * Maps font names to file paths by scanning a list of directories. Directories are added and
 * removed under a shared lock. rebuildFontList clears the map, then rescans every directory,
 * parsing each accepted file with TrueTypeFont and keeping the first path found for each name. The
 * static factories build managers for directories taken from environment variables or fixed paths,
 * and scan them at once. The getters expose the current map and list, so their results change
 * after the next rebuild.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {
	public FontManager() {
	}//FontManager 

	/**
	 * A null array throws IllegalArgumentException. With runFirstScan false, the map stays empty
	 * until rebuildFontList is called.
	 */
	public FontManager(boolean runFirstScan, String... dirs) {
		if (dirs == null)
			throw new IllegalArgumentException(strings[11]);
		for (String dir : dirs)
			addDirectory(dir);
		if (runFirstScan)
			rebuildFontList();
	}

	/**
	 * Duplicate directories are ignored, so each directory is scanned at most once per rebuild.
	 */
	public void addDirectory(String s) {
		synchronized (lock) {
			if (!(directories.contains(s)))
				directories.add(s);
		}
	}

	public void removeDirectory(String s) {
	    synchronized (lock) {
			if (directories.contains(s))
				directories.remove(s);
		}
	}

	/**
	 * Because the map is cleared first, the returned list holds every name registered by this
	 * scan, in directory and then file order.
	 */
	public List<String> rebuildFontList() {
		synchronized (lock) {
			ArrayList<String> builtFontList = new ArrayList<String>();
			fontPathsByName.clear();
			for (String dir : directories)
				scanDirectory(dir, builtFontList);
			return builtFontList;
		}
	}

	private void scanDirectory(String directory, List<String> builtFontList) {
		// listFiles returns null when the path is not a readable directory, and such a directory
		// is then skipped.
		File[] children = new File(directory).listFiles(new PdfFileFilter(this));
		if (children == null)
			return;
		for (File child : children)
		{
			// A file that cannot be opened or parsed is skipped silently, and the scan goes on.
			try {
				FileImageInputStream stream = new FileImageInputStream(child);
				String name = registerFont(child.getAbsolutePath(), stream);
				if (name != null) {
                    builtFontList.add(name);
                }
				stream.close();
			} catch (IOException ignored) {
			}
		}//for		
	}

	private String registerFont(String path, ImageInputStream stream) {
		String fontName = readFontName(stream);
		if (fontName == null) {
		    return null;
        }
	    // The first path registered for a name wins, so earlier directories take precedence over
	    // later ones.
	    if (fontPathsByName.containsKey(fontName)) {
		    return null;
        }
	    fontPathsByName.put(fontName, path);
		return fontName;
	}
	
	/**
	 * Prefers the full name. Otherwise it uses the family, followed by a space and the subfamily
	 * unless the subfamily equals strings[0]; family "Arial" and subfamily "Bold" give "Arial
	 * Bold". Returns null if parsing fails, the required table is absent, or there is no family.
	 */
	private String readFontName(ImageInputStream stream) {
		try {
			TrueTypeFont font = new TrueTypeFont();
			if (!(font.parse(stream)))
				return null;
			if (!(font.containsTableDirectory(strings[1])))
				return null;
			if (font.getFontFullName() != null)
				return font.getFontFullName().value;
			else if (font.getFontFamily() == null)
				return null;
			else if (font.getFontSubfamily()!=null && !(font.getFontSubfamily().value.equals(strings[0])))
				return (font.getFontFamily().value) + " " + (font.getFontSubfamily().value);
			else
				return font.getFontFamily().value;
		} catch (IOException ignore) {
		}
		return null;
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public Iterable<String> getDirectories() {
		return directories;
	}

	public Iterable<String> getFontNames() {
		return fontPathsByName.keySet();
	}

	public Iterable<String> getFontPaths() {
		return fontPathsByName.values();
	}

	public String getFontPath(String fontName) {
		return fontPathsByName.get(fontName);
	}

	/**
	 * Uses the first environment variable if set. Otherwise it uses a second variable or a fixed
	 * fallback, plus a fixed suffix. relativeFontDirectory, or its default, is then appended.
	 */
	public static FontManager getWindowsFontManager(String relativeFontDirectory) {
		if (relativeFontDirectory == null)
			relativeFontDirectory = strings[5];
		String path = System.getenv(strings[2]);
		if (path == null) {
			String d = System.getenv(strings[4]);
			if (d == null)
				d = strings[3];
			path = d + strings[6];
		}
		path += "" + relativeFontDirectory;
		return new FontManager(true, path);
	}

	public static FontManager getWindowsFontManager() {
		return getWindowsFontManager(null);
	}

	public static FontManager getLinuxFontManager() {
		return new FontManager(true, strings[13], strings[12]);
	}

	/**
	 * blankBase true starts with no directories. Each extra entry is wrapped in a fixed prefix and
	 * suffix before being added, and a single rebuild follows.
	 */
	public static FontManager getLinuxFontManager(boolean blankBase, String... extraDirectories) {
	    FontManager linux = (blankBase ? new FontManager() : new FontManager(false, strings[8], strings[10]));
		for (String extra : extraDirectories)
			linux.addDirectory(strings[7] + extra + strings[9]);
		linux.rebuildFontList();
		return linux;
	}

	/**
	 * Guards the directory list and the map during edits and rebuilds.
	 */
	Object lock = new Object();

	private HashMap<String, String> fontPathsByName = new HashMap<String, String>();
	private ArrayList<String> directories = new ArrayList<String>();
	
	private static final String[] strings;
	static {
		String[] t = new String[14];
		t[0] = unmask("r)\015-9A>");
		t[1] = unmask("G \023>");
		t[2] = unmask("");
		t[3] = unmask("");
		t[4] = unmask("");
		t[5] = unmask("");
		t[6] = unmask("");
		t[7] = unmask("\0179\031*zS$\013*0\017*\0056!Sc\036* E8\023(0\017");
		t[8] = unmask("\0179\031*zS$\013*0\017*\0056!Sc\036* E8\023(0");
		t[9] = unmask("");
		t[10] = unmask("\0179\031*zS$\013*0\017*\0056!Sc\036* E8\023(0\017(\01724V9");
		t[11] = unmask("");
		t[12] = unmask("\0179\031*zS$\013*0\017*\0056!Sc\036* E8\023(0\017(\01724V9");
		t[13] = unmask("\0179\031*zS$\013*0\017*\0056!Sc\036* E8\023(0");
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
				key = 32;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 85;
				break;
			}
			c[l] = (char)(c[l] ^ key);
			l++;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(c).intern();
	}
}
