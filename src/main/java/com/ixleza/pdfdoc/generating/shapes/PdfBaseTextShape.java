package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;

/**
 * This class provides a similar shape object in its characteristics to the
 * text objects in PDF, primarily providing control over font and sizing.
 */
public abstract class PdfBaseTextShape extends PdfBaseShape {
  private static final long serialVersionUID = 1L;
  /**
   * Stores the current font being rendered as a string, which must be available in the
   * page document being rendered.
   */
  private String fontName;
  /**
   * Stores the current font size in points (72 points to an inch).
   */
  private double fontSize;
  /**
   * Stores the mode to render text in.
   */
  private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL_TEXT;
  /**
   * Stores the horizontal scaling to apply to the rendered text, where 100 is 100%.
   */
  private double horizontalScaling;
  /**
   * The spacing between words, in points.
   */
  private double wordSpacing;
  /**
   * Controls how to align the text within any leftover space.
   */
  private PdfTextAlignment alignment = PdfTextAlignment.LEFT;

  /**
   * Encrypted message texts, decoded once when the class is loaded.
   */
  private static final String[] messages = { decode(""), decode(""), decode("") };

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
        key = 87;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 97;
        break;
      case 3:
        key = 44;
        break;
      default:
        key = 106;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Initializes a new instance of a text shape.
   * 
   * @param fontName
   *          The name of the font to render text in.
   * @param fontSize
   *          The size of font to render.
   */
  public PdfBaseTextShape(String fontName, double fontSize) {
    this(fontName, fontSize, PdfColorFactory.fromGray(0),
        1, PdfColorFactory.fromGray(0));
  }
  
  /**
   * Initializes a new instance of a text shape with specific color and outlining. 
   * @param fontName
   * @param fontSize
   * @param fillColor
   * @param outlineWeight
   * @param outlineColor
   */
  public PdfBaseTextShape(String fontName, double fontSize, 
      PdfColor fillColor, double outlineWeight, PdfColor outlineColor) {
    super(fillColor, outlineWeight, outlineColor);
    this.setFontName(fontName);
    this.setFontSize(fontSize);
    // start out with no horizontal scaling
    this.setHorizontalScaling(100.0); 
  }

  /**
   * Initializes a new copy of a text shape.
   * @param body
   */
  public PdfBaseTextShape(PdfBaseTextShape body) {
    super(body);
    this.fontName = body.fontName;
    this.fontSize = body.fontSize;
    this.renderMode = body.renderMode;
    this.horizontalScaling = body.horizontalScaling;
    this.wordSpacing = body.wordSpacing;
    this.alignment = body.alignment;
  }

  /**
   * Gets the name of the font resource required to render this shape.
   * 
   * @return The font resource name.
   */
  public final String getFontName() {
    return this.fontName;
  }

  /**
   * Sets the font used to render the text characters.
   * 
   * @param value
   *          The new font resource name.
   */
  public final void setFontName(String value) {
    this.fontName = value;
  }

  /**
   * Gets the size of the font used to render the text.
   * 
   * @return The size of the font in points.
   */
  public final double getFontSize() {
    return this.fontSize;
  }

  /**
   * Sets the font size used to render the text.
   * 
   * @param value
   *          The new font size in points.
   */
  public final void setFontSize(double value) {
    this.fontSize = value;
  }
  
  /**
   * Gets the horizontal scaling to apply to the text during rendering.
   * @return A percentage, where 100 is 100%.
   */
  public final double getHorizontalScaling() {
    return this.horizontalScaling;
  }

  /**
   * Sets the horizontal scaling to apply to the text during rendering.
   * @param value
   *          A percentage, where 100 is 100%.
   */
  public final void setHorizontalScaling(double value) {
    this.horizontalScaling = value;
  }

  /**
   * Gets the amount of space to insert additionally between words, in unscaled
   * text space units.
   * @return The amount of space in text space units.
   */
  public final double getWordSpacing() {
    return this.wordSpacing;
  }

  /**
   * Sets the amount of space to insert additionally between words, in unscaled
   * text space units.
   * @param value
   *          The new amount of space in text space units.
   */
  public final void setWordSpacing(double value) {
    this.wordSpacing = value;
  }

  /**
   * Gets the mode for rendering the text: by default this is set to rendering
   * with the fill brush.
   * 
   * @return The mode to render text with.
   */
  public final PdfTextRenderMode getRenderMode() {
    return this.renderMode;
  }

  /**
   * Sets the mode for rendering the text (for example,
   * stroking instead of filling).
   * 
   * @param value
   *          The new mode used as defined in the PDF specification.
   * @throws IllegalArgumentException value is null
   */
  public final void setRenderMode(PdfTextRenderMode value) {
    if (value == null) {
      throw new IllegalArgumentException(messages[1]);
    }
    this.renderMode = value;
  }

  /**
   * Gets the alignment to use when drawing the text.
   * 
   * @return The alignment used when drawing the text.
   */
  public final PdfTextAlignment getAlignment() {
    return this.alignment;
  }

  /**
   * Sets the alignment to use when drawing the text.
   * @param value
   *          The new alignment used when drawing the text.
   * @throws IllegalArgumentException value is null
   */
  public final void setAlignment(PdfTextAlignment value) {
    if (value == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    this.alignment = value;
  }

  /**
   * Scales and positions line of text so that it fits in the bounds.
   * 
   * @param textWidth
   *          The unscaled width of the text in text space.
   * @param imageWidth
   *          The available width within which to draw the text.
   * @return The position within the image at which to start the drawing of the
   *         drawn string of text.
   */
  public final double getTextStartOffset(double textWidth, double imageWidth) {
    switch (this.getAlignment()) {
    case RIGHT:
      return imageWidth - textWidth;
    case CENTER:
      return (imageWidth - textWidth) / 2.0;
    case FIT_TO_BOUNDS:
      // stretch or compress the text horizontally to fill the available width
      this.setHorizontalScaling(100.0 * (imageWidth / textWidth));
      return 0.0;
    case LEFT:
    default:
      return 0.0;
    }
  }

  /**
   * Scales and positions line of text so that it fits in the bounds.
   * 
   * @param textWidth
   *          The unscaled width of the text in text space.
   * @param imageWidth
   *          The available width within which to draw the text.
   * @param alignment
   *          The alignment to use to position the text inside the image.
   * @return The position within the image at which to start the drawn string of
   *         text.
   */
  public static double getTextStartOffset(double textWidth, double imageWidth, PdfTextAlignment alignment) {
    switch (alignment) {
    case RIGHT:
      return imageWidth - textWidth;
    case CENTER:
      return (imageWidth - textWidth) / 2.0;
    case LEFT:
    default:
      return 0.0;
    }
  }

  /**
   * Gets the specific PDF font resource currently being used to draw the text.
   * 
   * @param renderer
   *          The current rendering state.
   * @param fontName
   *          The app font name to look up.
   * @return The currently select font resource.
   */
  @AtalaInternal
  public static PdfFontResource getFontResource(PdfPageRenderer renderer, String fontName) {
    return renderer.getGlobalResources().getFonts().get(fontName);
  }

  /**
   * Renders this shape in a specified state.
   * 
   * @param renderer
   *          The renderer representing the current state in which this shape is
   *          drawn.
   */
  @Override
  public void render(PdfPageRenderer renderer) {
    PdfTransform transform = this.generateTransform();
    if (!transform.isInvertable()) {
      throw new PdfException(messages[2]);
    }
    PdfTransform inverse = transform.getInverse();

    // start the text object
    renderer.getDrawingSurface().applyTransformation(transform);
    renderer.getTextSurface().begin();
    if (this.getFillColor() != null) {
      renderer.applyFillColorToGraphics(this.getFillColor());
    }
    if (this.getOutlineColor() != null) {
      renderer.applyStrokeColorToGraphics(this.getOutlineColor());
    }

    renderer.getTextSurface().setHorizontalScale(getHorizontalScaling());
    renderer.getTextSurface().setWordSpace(getWordSpacing());
    renderer.getTextSurface().setTextRenderMode(getRenderMode());
    this.drawShape(renderer);

    // if in clip mode, transfer what was just drawn to the clipping path
    if (this.clipsText()) {
      renderer.getDrawingSurface().begin();
      renderer.getDrawingSurface().clip(PdfFillMethod.NON_ZERO_WINDING);
      renderer.getDrawingSurface().end();
    }

    // end the text
    renderer.getTextSurface().end();

    // restore the transformation
    renderer.getDrawingSurface().applyTransformation(inverse);
  }

  /**
   * Gets whether the render mode applies the drawn text as a clipping path.
   * @return True indicates that the path drawn should be applied as a clipping path.
   */
  private boolean clipsText() {
    switch (this.getRenderMode()) {
      case ALL:
      case FILL_STROKE_CLIP:
      case CLIP:
      case STROKE_CLIP:
        return true;
      default:
        return false;
    }
  }

  @Override
  protected void onResourceRenamed(GlobalResources resources, PdfResourceClass type, String originalName, String newName) {
    if (type == PdfResourceClass.FONTS) {
      // if we use the renamed font, follow the new name
      if (originalName.equals(this.getFontName())) {
        this.setFontName(newName);
      }
    }
    super.onResourceRenamed(resources, type, originalName, newName);
  }
  
  @Override
  protected Iterable<String> onResourcesRequested(GlobalResources resources, PdfResourceClass type) {
    if (type == PdfResourceClass.FONTS) {
      // start with the font name
      return IterableHelper.combine(IterableHelper.single(this.getFontName()), 
          super.onResourcesRequested(resources, type));
    }
    return super.onResourcesRequested(resources, type);
  }
}
