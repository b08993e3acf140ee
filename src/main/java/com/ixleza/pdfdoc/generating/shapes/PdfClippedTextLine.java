package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Generates a single line of text that will be automatically clipped to specific rendered bounds.
 */
public class PdfClippedTextLine extends PdfBaseTextShape {
  private static final long serialVersionUID = 1L;
 
  /**
   * Stores the string to be drawn.
   */
  private String text;

  /**
   * Stores the clipping bounds outside which no text will be drawn.
   */
  private PdfBounds clipBounds;

  /**
   * Encrypted message texts, decoded once when the class is loaded.
   */
  private static final String[] messages = { decode(""), decode(""), decode("\027\012M=T+\006B*") };

  /**
   * Decodes one of the encrypted message texts.
   * @param encoded The encrypted text.
   * @return The decoded, interned text.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
      case 0:
        key = 95;
        break;
      case 1:
        key = 111;
        break;
      case 2:
        key = 33;
        break;
      case 3:
        key = 75;
        break;
      default:
        key = 49;
        break;
      }
      // The key cycles through five values by position, and the same XOR applied twice gives back
      // the input.
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Initialize a new instance of a single-line of text.
   * @param text The string to render.
   * @param fontName The name of the font to use to draw the letters.
   * @param fontSize The size of the font in points.
   * @param location The location at which to draw the text, or empty to allow for autoposition. The location governs the position of the left edge of the text at the text baseline.
   * @param clipBounds The bounds outside which no text will be drawn.
   */
  public PdfClippedTextLine(String text, String fontName, double fontSize, PdfPoint location, PdfBounds clipBounds) {
    super(fontName, fontSize);
    this.setText(text);
    this.setFontName(fontName);
    this.setFontSize(fontSize);
    this.setClipBounds(clipBounds);
    this.setLocation(location);
  }

  /**
   * Create a single line of text with a specific font, clipped within a specific bounds size, fit to a specific font manager.
   * @param text The text to fit.
   * @param fontName The font to load.
   * @param clipBounds The bounds to perform the clipping and autofit within.
   * @param fontManager The manager to use to load fonts to autosize the text within the bounds.
   */
  public PdfClippedTextLine(String text, String fontName, PdfBounds clipBounds, PdfFontManager fontManager) {
    // fitToBounds replaces this size of 12 and sets the location from the bounds.
    super(fontName, 12);
    this.setText(text);
    this.setFontName(fontName);
    this.setClipBounds(clipBounds);
    // The font must be loaded in fontManager; an unknown name throws IllegalArgumentException.
    fitToBounds(clipBounds, fontName, fontManager);
  }

  /**
   * Initializes a new copy of the PdfClippedTextLine class.
   * @param body The PdfClippedTextLine instance to copy.
   */
  public PdfClippedTextLine(PdfClippedTextLine body) {
    super(body);
    this.setText(body.getText());
    // setClipBounds builds a new PdfBounds from the source's, rather than sharing the same object.
    this.setClipBounds(body.getClipBounds());
  }
  
  /**
   * Initializes a new blank instance of an PdfClippedTextLine.
   */
  public PdfClippedTextLine() {
    // Size 0 and empty bounds are accepted, since setClipBounds refuses only null.
    this("", messages[2], 0, PdfPoint.empty(), PdfBounds.empty());
  }
  
  /**
   * Resize the text to fit entirely within a bounds.
   * @param targetBounds
   * @param fontName
   * @param fontManager
   */
  private void fitToBounds(PdfBounds targetBounds, String fontName, PdfFontManager fontManager) {
    // figure out how tall the font is
    PdfFontResource font = fontManager.get(fontName);
    if (font == null) {
      throw new IllegalArgumentException(messages[1]  + fontName);
    }
    
    // the font's height is its ascent minus its (negative) descent plus its leading, in thousandths of the font size
    double fontHeight = (font.getMetrics().getAscent() - font.getMetrics().getDescent() + font.getMetrics().getLeading()) / 1000.0;
    
    // figure out how large the font needs to be to fill the vertical space
    double fontSize = targetBounds.getHeight() / fontHeight;
    this.setFontSize(fontSize);

    // figure out where the baseline should go to align with the bottom of the image (drop out the descent area)
    PdfPoint location = new PdfPoint(targetBounds.getLeft(), targetBounds.getBottom() - ((font.getMetrics().getDescent() / 1000.0) * this.getFontSize()));
    this.setLocation(location);

    // the text is not shrunk to fit horizontally, so a long text may extend past the bounds on the x axis
  }
  
  /**
   * Gets the string to be drawn in the shape.
   * @return The text drawn by this shape.
   */
  public final String getText() {
    return this.text;
  }

  /**
   * Sets the string to be drawn in the shape.
   * @param value The text to draw.
   */
  public final void setText(String value) {
    this.text = value;
  }
  
  /**
   * Gets the clip bounds within which the text is drawn.
   * @return The clip bounds operative on this shape.
   */
  public final PdfBounds getClipBounds() {
    return this.clipBounds;
  }

  /**
   * sets the maximum bounds for the clipped text line.
   * @param value The bounds in points to use to restrict the drawing of this text line.
   * @throws IllegalArgumentException value is null.
   */
  public final void setClipBounds(PdfBounds value) {
    if (value == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    // Stored as a new PdfBounds, not the caller's object.
    this.clipBounds = new PdfBounds(value);
  }
  
  /**
   * Renders this shape in a specified state.
   * @param renderer The renderer representing the current state in which this shape is drawn.
   */
  @Override
  public void render(PdfPageRenderer renderer) {
    // clip to the designated bounds
    renderer.gSave();
    PdfRectangle bounds = new PdfRectangle(this.getClipBounds(), PdfColorFactory.fromGray(1));
    bounds.setClip(true);
    bounds.render(renderer);
    
    // The clip is set before super.render applies the location transform, so the clip bounds are
    // in the outer space, not the shape's.
    super.render(renderer);
    renderer.gRestore();
  }

  /**
   * Draws the contents of this shape, assuming that the graphics has been configured with the transformation and base colors so the
   * drawing instructions only involve points within the bounding box. The transformation and colors will be reset after this call.
   * @param renderer The renderer to use for drawing.
   */
  @Override
  protected void drawShape(PdfPageRenderer renderer) {
    // Drawn at the origin, because the base render's transform already moves it to the location.
    PdfTextLine line = new PdfTextLine(this.getFontName(), this.getFontSize(), this.getText(), PdfPoint.empty());
    line.render(renderer);
  }
}
