package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** This class provides a simple rendering environment based on an image and a surface.
 */
public class BufferedImageRenderEnvironment implements RenderEnvironment
{
   private Graphics2D m_gfx;
   private int m_width;
   private int m_height;
   private BufferedImage m_image = null;
   private Dpi m_resolution;
   private static final String[] strings;

   static
   {
      // encoded message literals, decoded once when the class loads
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; ++n)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   /**
    * Each character is XORed with one of five keys, picked by its position modulo 5, and the
    * result is interned.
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
               key = 110;
               break;
            case 1:
               key = 51;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 93;
               break;
            default:
               key = 63;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   /** BufferedImageRenderEnvironment
    * @param image BufferedImage to paint rendering environment on
    */
   public BufferedImageRenderEnvironment(BufferedImage image)
   {
      // A null image is rejected, so m_image is never null afterwards.
      if (image != null)
      {
         m_image = image;
         m_gfx = (Graphics2D)image.getGraphics();
         m_width = image.getWidth();
         m_height = image.getHeight();
         // Resolution is always 96 by 96 DPI, whatever the image holds.
         m_resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
      }
      else
      {
         throw new IllegalArgumentException(strings[1]);
      }
   }

   /** Returns the Graphics Context for this rendering environment
    * @return Graphics Context this rendering environment.
    */
   @Override
   public Graphics2D getGraphics()
   {
      // Comes from image.getGraphics() and is replaced when setRenderColorSpace swaps the image.
      return m_gfx;
   }

   /** returns the width for this rendering environment
    * @return the width
    */
   @Override
   public int getWidth()
   {
      return m_width;
   }

   /** returns the height for this rendering environment
    * @return the height
    */
   @Override
   public int getHeight()
   {
      return m_height;
   }

   @Override
   public Dpi getResolution()
   {
      return m_resolution;
   }

   /** retrieves the image for this rendering environment
    * @return the image to be rendered upon
    */
   public BufferedImage getImage()
   {
      // After setRenderColorSpace this is a new image, not the one passed to the constructor, so
      // read the result from here.
      return m_image;
   }

   @Override
   public int getRenderColorSpace()
   {
      try
      {
         if (m_image != null)
         {
            return m_image.getType();
         }
      }
      catch (IllegalArgumentException ex)
      {
         throw ex;
      }

      throw new NullPointerException(strings[0]);
   }

   /**
    * Graphics fetched earlier still draw on the old image. TYPE_CUSTOM or an unknown type makes
    * the BufferedImage constructor throw IllegalArgumentException.
    */
   @Override
   public void setRenderColorSpace(int colorSpaceType)
   {
      //set my member variables based on the new image
      BufferedImage tempImage = new BufferedImage(getWidth(), getHeight(), colorSpaceType);
      // Copies what is drawn into the new type; narrowing, such as to TYPE_BYTE_BINARY, drops
      // colors.
      tempImage.getGraphics().drawImage(m_image, 0, 0, null);

      m_image = tempImage;
      m_gfx = (Graphics2D)tempImage.getGraphics();
      m_width = tempImage.getWidth();
      m_height = tempImage.getHeight();
      m_resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);

   }
}
