package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Draws a single line of text on the page.
 *  <p>
 *   This class displays a text string in any font on the document that
 *   has been loaded into the document's resources.<br/>
 *   The appearance of the string is specified by several properties.
 *   <p>
 *   "Location" specifies the starting point for the text string.
 *   <p>
 *   "Font Name" specifies a font in the document's
 *    fonts resource...this font is used to render the string.
 *   <p>
 *   "Font Size" specifies the size for the font glyphs.
 *   <p>
 *   "Fill Color" and "Line Color" specify the colors for the interior of the glyphs,
 *    and for the lines of the glyphs, respectively.
 *   <p>
 *   Text rendering mode specifies whether the text is displayed as a filled region,
 *    as an outline, or both.
 * 
 */
public class PdfTextLine extends PdfBaseTextShape implements PdfTextContainer {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new PdfTextLine instance, using the specified font,
	 *  text string and location.
	 *
	 * @param fontName          The name of the font, from the document's font resources,
     *                           to use to display the text.
     *                            
     * @param fontSize           The size, in points, of the glyphs sent to 
     *                            the specified font.
     *                      
     * @param text               The string to display.
     * 
     * @param location           The starting point of the text.
	 * 
	 * @param fillColor          The fill color for this text shape (not applied here).
	 * 
	 * @param outlineColor       The color for the outline of the glyphs (not applied here).
     *                                 
     * @param horizontalScaling  The horizontal scaling value for the text (not applied here).
	 *
	 */
	public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location,
			PdfColor fillColor, PdfColor outlineColor, double horizontalScaling) {
		super(fontName, fontSize);
		setText(text);
		setLocation(location);
	}

	/**
	 * Constructs a new PdfTextLine instance, using the specified font,
	 *  text string and location, and with default values assigned to 
	 *  the rest of the object's properties.
	 *
	 * @param fontName          The name of the font, from the document's font resources,
     *                           to use to display the text.
     *                            
     * @param fontSize           The size, in points, of the glyphs sent to 
     *                            the specified font.
     *                      
     * @param text               The string to display.
     * 
     * @param location           The starting point of the text.
	 */
	public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location) {
		this(fontName, fontSize, text, location, null, PdfColorFactory.fromGray(0.0), 1);
	}
	
	
	/**
	 * Constructs a copy of the specified PdfTextLine object.
	 * 
	 * @param copyTextLine   The PdfTextLine object to copy.
	 */
	public PdfTextLine(PdfTextLine copyTextLine) {
		super(copyTextLine);
		text = copyTextLine.text;
	}
	
	
	/**
	 * Initializes a new instance of the PdfTextLine class, with
	 *   "empty" PdfPoint location value, and an empty text string.
	 */
	public PdfTextLine() {
		this(messages[0], 0, "", PdfPoint.empty());
	}
	
	/**
	 * The text string to display
	 * 
	 */
	@Override
	public String getText() { return text; }
	/**
	 * Sets the text string to display.
	 */
	@Override
	public void setText(String value) {
		text = value;
	}
	private String text;
	
	@Override
	public void render(PdfPageRenderer renderer) {
		double textWidth = getFontResource(renderer, getFontName()).getMetrics()
				.measureText(getFontSize(), getText()).getX();
		
		PdfPoint start = getLocation();
		
		setLocation(PdfPoint.empty());
		
		location = start.plus(new PdfPoint(getTextStartOffset(textWidth, 0), 0));

		super.render(renderer);
		
		setLocation(start);
	}

	
	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		if (getAlignment() == PdfTextAlignment.FILL)
			throw new PdfException(messages[1]);

		renderer.getTextSurface().begin();
		renderer.getTextSurface().setFont(getFontName(), 
				getFontSize(), 
				renderer.getTextSurface().textIsUnicode(getText()));
		
		renderer.getTextSurface().setTextPoint(location);
		renderer.getTextSurface().writeText(getText());
		renderer.getTextSurface().end();
	}
	private PdfPoint location;


	private static final String[] messages = { decodeMessage("z<w\030[F0x\017"), decodeMessage("") };

	// Restores a stored message: each character is XOR-ed with a repeating five-step mask.
	private static String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
