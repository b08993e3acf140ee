/*
 * Parses a TrueType font stream once, in the constructor, and keeps the tables used for character
 * mapping and widths. Construction checks that a set of required table directories is present,
 * then loads each table through getRequiredTable. It throws PdfException when parsing fails or any
 * table is missing. Afterwards mapToGlyphId, charWidth and the unit conversions read only the
 * stored tables.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFontParser {
	private TrueTypeFont parser;
	private FontHeaderTable head;
	private HorizontalHeaderTable hhead;
	private HorizontalMetricsTable hmtx;
	private CmapTable cmap;
	private Os2Table os2;
	private PostTable post;
	private MaximumProfile maxp;

	private boolean trueType;
	private boolean postScript;

	/**
	 * A null stream is rejected before any parsing. The horizontal metrics come from
	 * getHorizontalMetrics instead of getRequiredTable, and a null result there is also treated as
	 * a missing table.
	 */
	public TrueTypeFontParser(ImageInputStream fontStream) {

		if (fontStream == null)
			throw new IllegalArgumentException(lookupStrings[1]);

		try {
			parser = new TrueTypeFont();

			if (!parser.parse(fontStream))
				throw new PdfException(lookupStrings[10]);

			if (!parser.containsAllTableDirectories(lookupStrings[6],
					lookupStrings[15], lookupStrings[9], lookupStrings[18],
					lookupStrings[16], lookupStrings[17], lookupStrings[0])) {
				throw new PdfException(lookupStrings[4]);
			}

			this.head = getRequiredTable(parser, fontStream, lookupStrings[19],
					FontHeaderTable.class);
			this.cmap = getRequiredTable(parser, fontStream, lookupStrings[7],
					CmapTable.class);

			this.hhead = getRequiredTable(parser, fontStream, lookupStrings[11],
					HorizontalHeaderTable.class);
			
			hmtx = parser.getHorizontalMetrics(fontStream);
			if(hmtx == null)
				throw new PdfException(lookupStrings[14]);
					

			this.os2 = getRequiredTable(parser, fontStream, lookupStrings[13],
					Os2Table.class);
			this.maxp = getRequiredTable(parser, fontStream, lookupStrings[12],
					MaximumProfile.class);
			this.post = getRequiredTable(parser, fontStream, lookupStrings[5],
					PostTable.class);

			// Rewinds the stream to its start once all tables have been read.
			fontStream.seek(0);

			// These flags record only whether two more table directories exist, without loading
			// them.
			this.trueType = parser.containsTableDirectory(lookupStrings[3]);
			this.postScript = parser.containsTableDirectory(lookupStrings[2]);

		} catch (IOException ex) {
			// An IOException goes to PdfErrors.exception instead of propagating from the
			// constructor.
			PdfErrors.exception(lookupStrings[8], ex);
		}
	}

	/**
	 * Returns the named directory converted to the given type, or throws PdfException with the
	 * table name formatted into its message when it is absent.
	 */
	private static <T> T getRequiredTable(TrueTypeFont parser,
			ImageInputStream stream, String name, Class<T> as)
			throws IOException {
		T value = parser.getTableDirectoryAs(stream, name, as);
		if (value == null)
			throw new PdfException(String.format(lookupStrings[20],
					name));

		return value;
	}

	/**
	 * Scales font units to a 1000-per-em glyph space; with unitsPerEm 2048 a value of 1024 gives
	 * 500.0. When unitsPerEm is already 1000 the value is returned unchanged.
	 */
	public double toPdfFontSpaceUnits(int val) {
		if (this.head.unitsPerEm != 1000)
			return (val * 1000.0) / this.head.unitsPerEm;
		else
			return val;
	}

	
	public double toPdfFontSpaceUnits(double val) {
		if (this.head.unitsPerEm != 1000)
			return (val * 1000) / this.head.unitsPerEm;
		else
			return val;
	}

	/**
	 * Characters outside the OS/2 first-to-last character index range map to glyph 0 without
	 * consulting cmap.
	 */
	public int mapToGlyphId(char ch) {
		int glyphId = 0;

		if (ch >= os2.usFirstCharIndex && ch <= os2.usLastCharIndex) {
			glyphId = this.cmap.mapToGlyphID(ch);
		}

		return glyphId;
	}
	
	/**
	 * Returns the advance width in font units. Glyph ids past the end of hMetrics reuse the last
	 * entry, so with 3 entries glyph 7 takes hMetrics[2].
	 */
	public double charWidth(char ch) {
		int glyphwidth = mapToGlyphId(ch);

		if (glyphwidth < hmtx.hMetrics.length) {
			return hmtx.hMetrics[glyphwidth].advanceWidth;
		} else {
			int lastindex = hmtx.hMetrics.length - 1;
			return this.hmtx.hMetrics[lastindex].advanceWidth;
		}
	}

	/**
	 * The advance width in font units, converted to the 1000-per-em space by toPdfFontSpaceUnits.
	 */
	public double pdfFontSpaceCharWidth(char ch) {
		return toPdfFontSpaceUnits(charWidth(ch));
	}

	// getters for the parsed tables and flags
	public final TrueTypeFont getParser(){ return parser; }
	public final FontHeaderTable getHead(){ return head; }
	public final HorizontalHeaderTable getHhead() {return hhead; }
	public final HorizontalMetricsTable getHmtx() {return hmtx; }
	public final CmapTable getCmap() {return cmap; }
	public final Os2Table getOs2(){ return os2;}
	public final PostTable getPost(){ return post;}
	public final MaximumProfile getMaxp() {return maxp;}
	
	public final boolean isTrueType() {return trueType; }
	public final boolean isPostScript() {return postScript; }
   
    private static final String[] lookupStrings;

    // the message strings are stored XOR-encoded with a repeating five-value key
    private static int keyAt(int position) {
    	switch (position % 5) {
    		case 0: return 48;
    		case 1: return 28;
    		case 2: return 62;
    		case 3: return 85;
    		default: return 103;
    	}
    }

    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	int position = 0;
    	while (position < chars.length) {
    		chars[position] = (char) (chars[position] ^ keyAt(position));
    		position++;
    	}
    	return new String(chars).intern();
    }
    
    static {
    	String[] encoded = { "@sM!", "", "sZxu", "WpG3", "", "@sM!", "Xy_1", "Sq_%", "", "Xt[4", "",
    			"Xt[4", "]}F%", "\177O\021g", "", "Sq_%", "\177O\021g", "]}F%", "XqJ-", "Xy_1", "" };
    	String[] strings = new String[encoded.length];
    	for (int index = 0; index < encoded.length; index++) {
    		strings[index] = decode(encoded[index]);
    	}
    	lookupStrings = strings;
    }

}
