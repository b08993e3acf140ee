package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;

import java.awt.Graphics2D;

/** A surface that annotations are rendered on: its graphics context, size, resolution
 * and the image type (a BufferedImage TYPE_ constant) it draws in.
 */
public interface RenderEnvironment
{
   Graphics2D getGraphics();

   int getWidth();

   int getHeight();

   Dpi getResolution();

   /**
    * AnnotationRenderingEngine only ever widens this, by how many colors a type holds.
    */
   int getRenderColorSpace();

   /** Switches the surface to an image of the given type, keeping what is drawn on it.
    * @param colorSpaceType BufferedImage TYPE_ constant
    */
   void setRenderColorSpace(int colorSpaceType);
}
