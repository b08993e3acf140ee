package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoPredicate;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.FontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.TTFontInfoProvider;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Finds the font file of a family and style among the TrueType fonts of a {@link FontManager}.
 */
public class FontFinder {

	/**
	 * Built lazily under the class lock, so all callers share one scan.
	 */
	private static FontFinder defaultFontFinder;

	private final ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();

	public FontFinder(FontManager fontManager) {
		TTFontInfoProvider provider = new TTFontInfoProvider();
		for (String path : fontManager.getFontPaths()) {
			FontInfo info = provider.getInfo(path);
			// Files the provider cannot read give null and are skipped.
			if (info != null)
				fonts.add(info);
		}
	}

	/**
	 * The finder over the system fonts (the Linux font folders), scanned once.
	 */
	public static synchronized FontFinder getDefaultFontFinder() {
		if (defaultFontFinder == null)
			defaultFontFinder = new FontFinder(FontManager.getLinuxFontManager());
		return defaultFontFinder;
	}

	public boolean containsFamily(String family) {
		// True as soon as one font matches. The family name must match exactly, including case.
		return FontMatcher.match(fonts, info -> info.getFamily().equals(family)).iterator().hasNext();
	}

	/**
	 * @return the path of the font file of this family whose subfamily is bold and italic (or oblique)
	 *         exactly as the style asks, or null if there is none.
	 */
	public String findFont(FontFamily family, EnumSet<FontStyle> style) {
		boolean bold = style.contains(FontStyle.BOLD);
		boolean italic = style.contains(FontStyle.ITALIC);
		FontInfoPredicate matches = info -> {
			// A missing subfamily counts as regular, neither bold nor italic.
			String sub = info.getSubFamily() == null ? "" : info.getSubFamily();
			// Both flags must agree. For example, BOLD alone matches "Bold" but not "Bold
			// Oblique".
			return info.getFamily().equals(family.getName()) && sub.contains("Bold") == bold
					&& (sub.contains("Italic") || sub.contains("Oblique")) == italic;
		};
		Iterator<FontInfo> found = FontMatcher.match(fonts, matches).iterator();
		// When several fonts match, the first in the matcher's order wins.
		return found.hasNext() ? found.next().getPath() : null;
	}
}
