package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

/** Base of the engines that draw one type of annotation data into a rendering environment.
 */
public abstract class AnnotationRenderingEngine
{
   /**
    * Set per call to a copy of the environment's graphics and disposed when the call ends, so
    * subclasses may change color, stroke and transform freely; one engine must not render two
    * annotations at once.
    */
   protected Graphics2D _gfx;

   /** Renders the annotation: widens the environment's image type to what the annotation's
    * colors need, then draws the shadow and the annotation, rotated, mirrored and transformed
    * on top of the environment's own transform.
    * @param a Annotation Data to be rendered
    * @param r Rendering environment to draw upon
    * @throws IOException if the annotation cannot be drawn
    */
   public void renderAnnotation(AnnotationData a, RenderEnvironment r) throws IOException
   {
      // Widening runs before the graphics are copied, because setRenderColorSpace may put the
      // environment on a new image with new graphics. The highest rank wins, and a tie keeps the
      // current type.
      for (int type : getAnnotationClrs())
      {
         if (rank(type) > rank(r.getRenderColorSpace()))
            r.setRenderColorSpace(type);
      }
      _gfx = (Graphics2D)r.getGraphics().create();
      try
      {
         Rectangle2D.Double bounds = a.getBounds();
         // Each call composes onto the previous one, so the last (the mirror) acts first on the
         // annotation's coordinates: mirror about the bounds center, then rotate about it, then
         // the annotation's transform, then the environment's.
         _gfx.transform(a.getTransform());
         _gfx.rotate(Math.toRadians(a.getRotation()), bounds.getCenterX(), bounds.getCenterY());
         _gfx.translate(bounds.getCenterX(), bounds.getCenterY());
         // Translate, scale, translate back mirrors about the center and leaves the bounds in
         // place; with center x 50, x 30 maps to 70.
         _gfx.scale(a.isMirroredHorizontally() ? -1 : 1, a.isMirroredVertically() ? -1 : 1);
         _gfx.translate(-bounds.getCenterX(), -bounds.getCenterY());
         // The shadow goes first so the annotation paints over it.
         renderShadow();
         renderAnnotation();
      }
      finally
      {
         _gfx.dispose();
      }
   }

   protected abstract void renderShadow();

   protected abstract void renderAnnotation() throws IOException;

   /** Returns the BufferedImage types the annotation's colors need.
    * @return BufferedImage TYPE_ constants
    */
   protected abstract int[] getAnnotationClrs();

   // orders image types by the colors they hold
   private static int rank(int imageType)
   {
      // A higher rank holds more colors. Types not listed, such as TYPE_3BYTE_BGR or TYPE_INT_RGB,
      // count as color without alpha.
      switch (imageType)
      {
         case BufferedImage.TYPE_BYTE_BINARY:
            return 0;
         case BufferedImage.TYPE_BYTE_GRAY:
         case BufferedImage.TYPE_USHORT_GRAY:
            return 1;
         case BufferedImage.TYPE_INT_ARGB:
         case BufferedImage.TYPE_INT_ARGB_PRE:
         case BufferedImage.TYPE_4BYTE_ABGR:
         case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            return 3;
         default:
            return 2;
      }
   }

   /** Returns the BufferedImage type a color needs: binary for black, white or clear,
    * gray, color, or color with alpha.
    * @param c color
    * @return BufferedImage TYPE_ constant
    */
   protected int getColorIndex(Color c)
   {
      // A fully clear color needs only binary, whatever its RGB. Opaque gray 128 needs
      // TYPE_BYTE_GRAY, while pure black or white needs only binary.
      if (c.getA() == 0)
         return BufferedImage.TYPE_BYTE_BINARY;
      if (c.getA() < 255)
         return BufferedImage.TYPE_4BYTE_ABGR;
      if (c.getR() != c.getG() || c.getG() != c.getB())
         return BufferedImage.TYPE_3BYTE_BGR;
      return c.getR() == 0 || c.getR() == 255 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_GRAY;
   }

   protected java.awt.Color getColor(Color c)
   {
      // java.awt.Color throws IllegalArgumentException for components outside 0-255.
      return new java.awt.Color(c.getR(), c.getG(), c.getB(), c.getA());
   }

   protected void drawFill(Shape shape, AnnotationBrush brush)
   {
      _gfx.setColor(getColor(brush.getColor()));
      _gfx.fill(shape);
   }

   protected void drawOutline(Shape shape, AnnotationPen pen)
   {
      _gfx.setColor(getColor(pen.getColor()));
      _gfx.setStroke(new BasicStroke(pen.getWidth()));
      _gfx.draw(shape);
   }

   /** Draws the line through the points with the pen.
    * @param pen pen
    * @param points points of the line
    */
   protected void drawLines(AnnotationPen pen, List<Point2D.Double> points)
   {
      Path2D.Double path = new Path2D.Double();
      for (Point2D.Double p : points)
      {
         // The first point starts the path and each later one adds a segment; an empty list or a
         // single point draws nothing visible.
         if (path.getCurrentPoint() == null)
            path.moveTo(p.x, p.y);
         else
            path.lineTo(p.x, p.y);
      }
      drawOutline(path, pen);
   }

   protected void drawImage(BufferedImage image, int x, int y)
   {
      _gfx.drawImage(image, x, y, null);
   }
}
