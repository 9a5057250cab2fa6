/*
 * A brush that fills with a bitmap pattern tiled through a TexturePaint. The paint is built on the
 * first apply from the renderer's pattern origin and pixel scale, then cached and reused.
 */
package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A brush based on pixel pattern
 */
public final class PatternBrush extends BrushBase
{

   static int counter = 0;

   // image generated from pattern brush
   BufferedImage image;

   // cached texture paint
   Paint paint;

   public PatternBrush(BufferedImage image)
   {
      super();
      this.image = image;
   }

   @Override
   public synchronized void apply(GraphicsRenderer renderer)
   {
      // The tile is fixed by the first renderer this brush sees; for example, an 8 by 8 image at
      // pixel scale 1.5 gives a 12 by 12 tile, since 8 * 1.5 + 0.5 = 12.5 truncates to 12.
      if (paint == null)
         paint = new TexturePaint(image, new Rectangle(renderer.getState().patternX, renderer.getState().patternY,
               (int) (image.getWidth() * renderer.getPixelScale() + 0.5),
               (int) (image.getHeight() * renderer.getPixelScale() + 0.5)));
      renderer.getGraphics().setPaint(paint);
   }

   @Override
   public Object deepClone()
   {
      // The copy shares the same image object and the cached paint.
      PatternBrush copy = new PatternBrush(image);
      copy.paint = paint;
      if (paint instanceof Color)
         copy.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(),
               ((Color) paint).getAlpha());
      return copy;
   }

}
