package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

/**
 * Provides support for generating filled and outlined circles. Note that circle is not a higher-level primitive in
 * PDF, so an ellipse will be drawn using bezier curves.
 */
public class PdfCircle extends PdfBaseShape {
  private static final long serialVersionUID = 1L;

  /**
   * Describes the center this circle.
   */
  private PdfPoint center;
  
  /**
   * Describes the radius of this circle.
   */
  private double radius;

  /**
   * Encrypted message texts, decoded once when the class is loaded.
   */
  private static final String[] messages = { decode(""), decode(""), decode("") };

  /**
   * A term that keeps a circle looking like a circle when asked to draw it as a series of bezier curves.
   */
  private static double bezierKappa = 0.551784;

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
        key = 85;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 54;
        break;
      case 3:
        key = 15;
        break;
      default:
        key = 64;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Specifies the center and radius of a circle, filling it with the specified color and outlining it.
   * @param center The center of the circle in points.
   * @param radius The radius of the circle in points.
   * @param fillColor The color to fill all the pixels of this circle.
   * @param outlineWidth The outline pen's thickness/weight/width.
   * @param outlineColor The color to use when creating the outlining stroke 
   */
  public PdfCircle(PdfPoint center, double radius,
      PdfColor fillColor, double outlineWidth, PdfColor outlineColor) {
    super(fillColor, outlineWidth, outlineColor);
    this.setCenter(center);
    this.setRadius(radius);
  }
  
  /**
   * Specifies the center and radius of a circle, filling it with the specified color.
   * @param center The center of the circle in points.
   * @param radius The radius of the circle in points.
   * @param fillColor The color to fill all the pixels of this circle.
   * @throws IllegalArgumentException fillColor is null.
   */
  public PdfCircle(PdfPoint center, double radius, PdfColor fillColor) {
    super(fillColor);
    if (fillColor == null) {
      throw new IllegalArgumentException(messages[1]);
    }
    this.setCenter(center);
    this.setRadius(radius);
  }
  
  /**
   * Specifies the center and radius of a circle, drawn with the specified color and line width.
   * @param center The center of the circle in points.
   * @param radius The radius of the circle in points.
   * @param outlineColor The color of the circle line.
   * @param outlineWidth The outline pen's thickness/weight/width.
   * @throws IllegalArgumentException outlineColor is null.
   */
  public PdfCircle(PdfPoint center, double radius, PdfColor outlineColor, double outlineWidth) {
    super(outlineColor, outlineWidth);
    if (outlineColor == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    this.setCenter(center);
    this.setRadius(radius);
  }
  
  /**
   * Copy constructor.
   * @param body The PdfCircle instance to copy.
   */
  public PdfCircle(PdfCircle body) {
    super(body);
    this.center = new PdfPoint(body.center);
    this.radius = body.radius;    
  }
  
  /**
   * Initializes a new instance of a filled circle with default parameters.
   */
  public PdfCircle() {
    this(PdfPoint.empty(), 0, PdfColorFactory.fromGray(0));
  }

  /**
   * Gets the center of the circle in points.
   * @return The location at which the center of the circle is drawn.
   */
  public final PdfPoint getCenter() {
    return this.center;
  }

  /**
   * Sets the center of the circle in points.
   * @param value The new location at which the center of the circle is drawn at.
   * @throws IllegalArgumentException value is null.
   */
  public final void setCenter(PdfPoint value) {
    if (value == null) {
      throw new IllegalArgumentException(messages[2]);
    }
    this.center = value;
  }

  /**
   * Gets the radius of the circle in points.
   * @return The size of the circle in points.
   */
  public final double getRadius() {
    return this.radius;
  }

  /**
   * Sets the radius of the circle in points.
   * @param value
   *          The size of the circle in points.
   */
  public final void setRadius(double value) {
    this.radius = value;
  }

  /**
   * Draws the contents of this shape, assuming that the graphics has been configured with the transformation and base colors so the
   * drawing instructions only involve points within the bounding box. The transformation and colors will be reset after this call.
   * @param renderer The renderer to use for drawing.
   */
  @Override
  protected void drawShape(PdfPageRenderer renderer) {
    PdfPath path = new PdfPath(this);
    // draw the ellipse
    drawEllipse(path, this.getRadius(), this.getRadius(), this.getCenter()).render(renderer);
  }

  /**
   * Draws an ellipse into a given path.
   * @param path The path to append the ellipse outline to.
   * @param radiusX The radius along the X axis.
   * @param radiusY The radius along the Y axis.
   * @param center The center of the ellipse.
   * @return The path provided.
   */
  @AtalaInternal
  public static PdfPath drawEllipse(PdfPath path, double radiusX, double radiusY, PdfPoint center) {
    // build the spline coordinates
    double dx = radiusX * bezierKappa;
    double dy = radiusY * bezierKappa;

    // start at the leftmost point
    path.moveTo(new PdfPoint(-radiusX, 0.0).plus(center));
    // upper left
    path.curveTo(new PdfPoint(-radiusX, dy).plus(center), new PdfPoint(-dx, radiusY).plus(center), new PdfPoint(0.0, radiusY)
        .plus(center));
    // upper right
    path.curveTo(new PdfPoint(dx, radiusY).plus(center), new PdfPoint(radiusX, dy).plus(center), new PdfPoint(radiusX, 0.0)
        .plus(center));
    // lower right
    path.curveTo(new PdfPoint(radiusX, -dy).plus(center), new PdfPoint(dx, -radiusY).plus(center), new PdfPoint(0.0, -radiusY)
        .plus(center));
    // lower left
    path.curveTo(new PdfPoint(-dx, -radiusY).plus(center), new PdfPoint(-radiusX, -dy).plus(center), new PdfPoint(-radiusX, 0.0)
        .plus(center));
    return path;
  }
}
