package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** The Rendering algorithm for embedded images
 */
public class EmbeddedImageRenderingEngine extends AnnotationRenderingEngine
{
   protected EmbeddedImageData _data;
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
               key = 96;
               break;
            case 1:
               key = 22;
               break;
            case 2:
               key = 52;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 11;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   /** renders the annotation into the rendering environment
    * @param a Embedded image data to render
    * @param r Rendering environment to draw into
    */
   @Override
   public void renderAnnotation(AnnotationData a, RenderEnvironment r) throws IOException
   {
      try
      {
         // Set before super.renderAnnotation, which reads it; any other data type becomes an
         // IllegalArgumentException.
         _data = (EmbeddedImageData)a;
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
      try
      {
         // A shadow needs both brush and offset. It is a rectangle of the data's width and height
         // at the location plus the offset.
         if (_data.getShadow() == null || _data.getShadowOffset() == null)
            return;
      }
      catch (ClassCastException e)
      {
         throw e;
      }

      drawFill(new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x, _data.getLocation().y + _data.getShadowOffset().y,
               _data.getWidth(), _data.getHeight()), _data.getShadow());

   }

   /** Renders the embedded image into the rendering environment (_data)
    * This method does not perform any parameter checking or error handling.
    * @throws IOException 
    */
   @Override
   protected void renderAnnotation() throws IOException
   {
      // The location truncates toward zero, so 10.7 becomes 10 and -0.5 becomes 0. The image is
      // drawn at its own pixel size and converted afresh on every render.
      drawImage(_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());
   }
   
   @Override
   protected int[] getAnnotationClrs()
   {
      AtalaImage image = _data.getImage().getImage();

      // color index chosen by the image's pixel format
      switch (image.getPixelFormat())
      {
         // BufferedImage TYPE_ values: 12 TYPE_BYTE_BINARY, 10 TYPE_BYTE_GRAY, 5 TYPE_3BYTE_BGR, 6
         // TYPE_4BYTE_ABGR. Indexed palettes may hold colors; all other formats widen to the alpha
         // type.
         case PIXEL_1BPP_INDEXED:
            return new int[] {12};
         case PIXEL_8BPP_GRAYSCALE:
         case PIXEL_16BPP_GRAYSCALE:
            return new int[] {10};
         case PIXEL_4BPP_INDEXED:
         case PIXEL_8BPP_INDEXED:
            return new int[] {5};
         default:
            return new int[] {6};
      }
   }
}
