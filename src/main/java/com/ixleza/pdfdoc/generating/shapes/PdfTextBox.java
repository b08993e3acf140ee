package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * Draws a simple textbox on the page, laid out inside its bounds.
 *  <p>
 *  This class displays a text string in any font on the document that
 *  has been loaded into the document's resources.<br/>
 *  The appearance of the textbox is specified by several properties.
 *  <p>
 *  "Bounds" specifies the region the text is laid out in.
 *  <p>
 *  "Font Name" specifies a font in the document's
 *  fonts resource...this font is used to render the string.
 *  <p>
 *  "Font Size" specifies the size for the font glyphs.
 *  <p>
 *  "Fill Color" and "Line Color" specify the colors for the interior of the glyphs,
 *  and for the lines of the glyphs, respectively.
 *  <p>
 *  Text rendering mode specifies whether the text is displayed as a filled region,
 *   as an outline, or both.
 */
public class PdfTextBox extends PdfBaseTextShape implements Serializable, PdfTextContainer {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new PdfTextBox object using the specified AABB, font name/size
	 *  and text style property values.
	 *  <p>
	 *  The text string may be set later by assigning a value to the "Text" property.
	 *  
	 * @param bounds      The bounds of the textbox.
	 * 
	 * @param fontName           The name of the font, from the document's font resources,
	 *                            to use to display the text.
	 *                            
	 * @param fontSize           The size, in points, of the glyphs sent to 
	 *                            the specified font.
	 *                            
	 * @param fillColor          The interior color for this text shape when 
     *                                drawn to the canvas.
     *                                Can be set to null
	 *                            
	 * @param wordSpacing        The horizontal space between words of this text shape, in points.
	 *                            
	 * @param strokeColor        The color to use to draw the text glyph contours to the canvas.
	 * 
	 * @throws java.lang.IllegalArgumentException
	 *  bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize, 
			PdfColor fillColor, double wordSpacing, PdfColor strokeColor) {
		super(fontName, fontSize, fillColor, wordSpacing, strokeColor);

		setBounds(bounds);
	}
	
	/**
	 * Constructs a new PdfTextBox object using the specified AABB & font name/size,
	 *  and with default values assigned to the other properties.
	 *  <p>
	 *  The text string may be set later by assigning a value to the "Text" property.
	 *  
	 * @param bounds             The AABB of the textbox.
	 *  
	 * @param fontName           The name of the font, from the document's font resources,
	 *                            to use to display the text.
	 *                            
	 * @param fontSize           The size, in points, of the glyphs sent to 
	 *                            the specified font.
	 *                      
	 * @throws java.lang.IllegalArgumentException
	 *  bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize) {
		this(bounds, fontName, fontSize, null, 0, PdfColorFactory.fromGray(0.0));
	}

	/**
	 * Constructs a new PdfTextBox object using the specified AABB, font name/size
	 *  and text string.
	 *
	 * @param bounds    The AABB of the textbox.
	 *  
	 * @param fontName           The name of the font, from the document's font resources,
	 *                            to use to display the text.
	 *                            
	 * @param fontSize          The size, in points, of the glyphs sent to 
     *                            the specified font.
	 *                           
	 * @param text              The string to display.
     * 
	 * @throws java.lang.IllegalArgumentException
	 *  bounds is null
	 */
	public PdfTextBox(PdfBounds bounds, String fontName, double fontSize, String text) {
		this(bounds, fontName, fontSize);
		setText(text);
	}

	/**
	 * Constructs a copy of the specified PdfTextBox object.
	 *
	 * @param copyTextBox   The object to copy.
	 */
	public PdfTextBox(PdfTextBox copyTextBox) {
		super(copyTextBox);
		setBounds(copyTextBox.getBounds());
		setText(copyTextBox.getText());
	}
	
	/**
	 * Gets the textbox's AABB bounds.
	 */
	public final PdfBounds getBounds() {
		return bounds;
	}
	
	/**
	 * Sets the Bounds property value.
	 */
	public final void setBounds(PdfBounds barcodeAABB) {
		if (barcodeAABB == null)
			throw new java.lang.IllegalArgumentException(nullBoundsMessage);
		bounds = barcodeAABB;
	}
	private PdfBounds bounds = PdfBounds.empty();
	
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
	private String text = "";
	
	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		TextLayouter tl = new TextLayouter(getFontName(), getAlignment());
		
		PdfTextStyle textStyle = new PdfTextStyle(getFontName());
		textStyle.setFontColor(getFillColor());
		textStyle.setFontSize(getFontSize());
		textStyle.setHorizontalScale(getHorizontalScaling());
		textStyle.setOutlineColor(getOutlineColor());
		textStyle.setTextRenderMode(getRenderMode());
		textStyle.setWordSpace(getWordSpacing());
		
		String[] lines = getText().split("\n");

		StyleTextInput sti = new StyleTextInput(getFontName(), lines[0], textStyle);
		
		try {
			for (int ln = 1; ln < lines.length; ln++) {
				sti.addLineBreak();
				sti.addText(lines[ln]);
			}
		} catch (IllegalArgumentException iae){
			throw iae;
		}

		tl.alignInput(sti, 
				getBounds(), 
				renderer.getGlobalResources().getFonts());

		renderer.getTextSurface().setTextPoint(new PdfPoint(getBounds().getLeft(), getBounds().getTop()));
		
		new ShapeSequence(tl.getTextAndStyleList(), textStyle).run(renderer);
	}
	
	private static final String nullBoundsMessage = decodeMessage("");

	// Restores a stored message: each character is XOR-ed with a repeating five-step mask.
	private static String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 98;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
