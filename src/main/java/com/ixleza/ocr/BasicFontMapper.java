package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

//======================================================================
/// <summary>Fonts used in the OCR process are typically unmapped when they come
/// from any OCR process.  This <see cref="FontMapper"/> implementation 
/// tries first to map font names (e.g. Arial, Times Roman, etc.) to themselves,
/// then it maps any string (e.g. cursive, monospace) to a font family of the
/// same name, and then it maps all else to a fallback family.
/// 
/// In addition, some font names need to have a particular style, even if the
/// OCR engine doesn't supply it.  This class will apply a particular style
/// based on the result of the font mapping.</summary> 
public class BasicFontMapper implements FontMapper {
	
	// cache of font families by requested name
	private Hashtable<String, FontFamily> familyCache;

	// generic font families
	private FontFamily monospaceFamily, serifFamily, sansSerifFamily;

	//======================================================================
	/**
	 * The base constructor creates a set of core generic font families.
	 */
	public BasicFontMapper() {
		// Hashtable rejects null keys, so a null font name makes the containsKey calls below throw
		// NullPointerException.
		familyCache = new Hashtable<String, FontFamily>();  
		// The generic families are built once here and the same instances are returned by every
		// call to mapToFontFamily(GenericFontFamilies).
		monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
		serifFamily = new FontFamily(GenericFontFamilies.SERIF);
		sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
	}

	//======================================================================
	/**
	 * Tests to see if the provided name can be mapped to a font name on this system.
	 * If it can be mapped, it returns the same data passed it.  If not, this
	 * method returns the name of a fallback font.
	 * 
	 * @param name	the font name that will be checked.
	 * @return		the name that will be used based on the available font families.
	 */
	@Override
	public String mapToFontName(String name) {
		// try to map the name to another (first try the name itself)
		if (familyCache.containsKey(name))
			return name;

		// A name already cached by mapToFontFamily is returned as is, even when that call fell
		// back for it. Otherwise a name counts as mappable when a FontFamily can be constructed
		// for it, and any exception sends the caller to the fallback name.
		try {
			/**
			 * Identify a font.
			 */
			FontFamily family = new FontFamily(name);
			// The probe family is only needed to test the name, so it is released at once and
			// never cached.
			family.dispose();

			return name;
		} catch (Exception e) {
			return st[1];
		}
	}

	/**
	 * This method maps the provided font name into a font family which is used
	 * to actually draw the text.
	 * 
	 * @param name		the name of the font to map.
	 * @return			the mapped font family based on the provided name.
	 */
	@Override
	public FontFamily mapToFontFamily(String name) {
		FontFamily family;
		
		// first see if the name is in our cache of names
		if (familyCache.containsKey(name))
		{
			family = familyCache.get(name);
			return family;
		}
		
		// we don't have this one yet, so try to load it up
		try {
			// On failure the fallback family is cached under the requested name, so later calls
			// for that name skip the failing constructor.
			family = new FontFamily(name);
		} catch (Exception e) {
			family = new FontFamily(st[0]);
		}
		
		// put it in our cache so we can use it another time
		familyCache.put(name, family);
		return family;
	}

	/**
	 * This method generates a <code>FontFamily</code> based on the GenericFontFamily
	 * types.
	 * 
	 * @param family	one of the types of font families that are provided.
	 * @return			a <code>FontFamily</code> based on the provided type.
	 */
	@Override
	public FontFamily mapToFontFamily(GenericFontFamilies family) {
		// just return one of the pre-built generic font families
		if (family == GenericFontFamilies.MONOSPACE) {
			return monospaceFamily;
		} else if (family == GenericFontFamilies.SERIF) {
			return serifFamily;
		} else {
			// Any value other than MONOSPACE and SERIF, including null, yields the sans-serif
			// family.
			return sansSerifFamily;
		}
	}

	/**
	 * This method is used to remap certain styles of fonts.  It is used to enforce
	 * that the font styles are reflect their general appearance if the OCR process
	 * didn't properly identify some stylistic marker. 
	 * 
	 * @param family	the font family of the font that might need to have its style enforced.
	 * @param style		the style provided for the font.
	 * @return			the style to be used, which might not match the provided style.
	 */
	@Override
	public EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style) {
		// force italic style for the font family that requires it
		if (family.getName().equals(st[2]) &&
				(!style.contains(FontStyle.ITALIC))) {
			// The returned set holds ITALIC alone, so other styles passed in, such as BOLD, are
			// dropped.
			return EnumSet.of(FontStyle.ITALIC);
		}
		return style;
	}

	/**
	 * Font names for the fallback and the forced-italic check, filled once when the class loads.
	 */
	private static final String[] st;
	static {
		st = new String[3];
		st[0] = decode("\035\036J\0208,[s\020\000*");
		st[1] = decode("\035\036J\0208,[s\020\000*");
		st[2] = decode("");
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String s) {
		// Each char is XORed with the key chosen by i % 5, so position 7 uses the key for 7 % 5 =
		// 2. XOR is its own inverse, so applying decode twice returns the input.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
