package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.FreehandData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.List;

/** The rendering algorithm for Freehand Data
 */
public class FreehandRenderingEngine extends AnnotationRenderingEngine
{
   protected FreehandData _data;
   private static final String EXCEPTION_MESSAGE;

   static
   {
      // encoded message literal, decoded once when the class loads
      EXCEPTION_MESSAGE = decode("");
   }

   /**
    * Same scheme as the other engines' decode, with its own five keys.
    */
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 88;
               break;
            case 1:
               key = 31;
               break;
            case 2:
               key = 19;
               break;
            case 3:
               key = 14;
               break;
            default:
               key = 44;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   /** renders the annotation into the rendering environment
    * @param a freehand data to render
    * @param r rendering environment to draw on
    */
   @Override
   public void renderAnnotation(AnnotationData a, RenderEnvironment r) throws IOException
   {
      try
      {
         // Set before super.renderAnnotation, which reads it; any other data type becomes an
         // IllegalArgumentException.
         _data = (FreehandData)a;
      }
      catch (ClassCastException e)
      {
         throw new IllegalArgumentException(EXCEPTION_MESSAGE);
      }

      super.renderAnnotation(a, r);
   }

   @Override
   protected void renderShadow()
   {
      // freehand annotations draw no shadow
   }

   /**
    * Coordinates truncate toward zero while the outline path keeps doubles, so fill and outline
    * can differ by up to a pixel.
    */
   private void fillShape()
   {

      //set coordinate arrays
      List<Point2D.Double> vertices = _data.getPoints();
      int[] x2 = new int[vertices.size()];
      int[] y2 = new int[vertices.size()];

      //index into the coordinate arrays
      int index = 0;
      
      //assign the coordinates into the array
      for (Point2D.Double point: vertices)
      {
         x2[index] = (int)point.x;
         y2[index] = (int)point.y;
         index++;
      }

      //draw the polygon with no outline
      _gfx.setColor(getColor(_data.getFill().getColor()));
      // fillPolygon closes the shape from the last point back to the first; an empty list fills
      // nothing.
      _gfx.fillPolygon(x2, y2, vertices.size());
   }

   /** Renders the Freehand Data Object (_data) to the screen
    * This method does not perform any parameter checking or return any values.
    */
   @Override
   protected void renderAnnotation() throws IOException
   {

      fillShape();

      // The outline path stays open, so the fill's closing edge gets no stroke. It is drawn after
      // the fill to lie on top.
      drawLines(_data.getOutline(), _data.getPoints());
   }
   
   @Override
   protected int[] getAnnotationClrs()
   {
      int fillCI = getColorIndex(_data.getFill().getColor());
      int outlineCI = getColorIndex(_data.getOutline().getColor());
    
      return new int[] {fillCI, outlineCI};
   }
}
