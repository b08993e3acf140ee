package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

/** The rendering engine for EllipseData
 */
public class EllipseRenderingEngine extends AnnotationRenderingEngine
{
   protected EllipseData _data;
   protected Shape _shape;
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
               key = 86;
               break;
            case 1:
               key = 70;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 48;
               break;
            default:
               key = 29;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   /** Renders the given annotation into the rendering environment
    *  @param a Annotation Data to be rendered
    *  @param r Rendering environment to input annotation into (drawn upon)
    */
   @Override
   public void renderAnnotation(AnnotationData a, RenderEnvironment r) throws IOException
   {
      try
      {
         // _data must be set before super.renderAnnotation, which reads it through
         // getAnnotationClrs and the render hooks. Any other data type becomes an
         // IllegalArgumentException.
         _data = (EllipseData)a;
      }
      catch (ClassCastException e)
      {
         throw new IllegalArgumentException(EXCEPTION_MESSAGE);
      }
      
      //set the shape using the bounds rectangle
      _shape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
      super.renderAnnotation(a, r);

   }
   
   @Override
   protected void renderShadow()
   {
      Ellipse2D.Double drawShape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
      try
      {
         // A shadow is drawn only when both its brush and its offset are set; it is the same
         // ellipse moved by the offset.
         if(_data.getShadow() != null)
         {
            if(_data.getShadowOffset() != null)
            {
               //fill the ellipse at the shadow offset, then restore its frame
               drawShape.setFrame(_data.getBounds().x + _data.getShadowOffset().x, _data.getBounds().y + _data.getShadowOffset().y, _data.getWidth(), _data.getHeight());
               
               drawFill(drawShape, _data.getShadow());
               
               drawShape.setFrame(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());

            }
            
         }
      }
      catch (ClassCastException e)
      {
         throw e;
      }
   }

   /** Renders the EllipseData annotation object (_data) to the screen
    * 
    * This method does not perform any parameter checking of return any values.
    */
   @Override
   protected void renderAnnotation()
   {

      // Fill goes before outline so the stroke, centered on the edge, lies whole on top of the
      // fill.
      drawFill(_shape, _data.getFill());
      drawOutline(_shape, _data.getOutline());

   }
   
   @Override
   protected int[] getAnnotationClrs()
   {
      // Fill and outline must both be non-null; only their colors are considered for widening.
      int fillCI = getColorIndex(_data.getFill().getColor());
      int outlineCI = getColorIndex(_data.getOutline().getColor());
    
      return new int[] {fillCI, outlineCI};
   }
}
