/*
 * A brush that paints a single color, passed through the renderer's color mapping each time it is
 * applied.
 */
package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

import java.awt.Color;

/**
 * A solid color brush
 */
public final class SolidBrush2 extends BrushBase
{

   static Color transparent = new Color(0, 0, 0, 0);

   // color brush
   Color color;

   public SolidBrush2(Color color)
   {
      // A null color becomes fully transparent black, so apply and deepClone never see null.
      if (color == null)
         color = transparent;
      this.color = color;
   }

   @Override
   public void apply(GraphicsRenderer renderer)
   {
      // The color is stored unmapped, and mapColor runs on every apply.
      renderer.getGraphics().setPaint(renderer.mapColor(color));
   }

   public Color getColor()
   {
      return color;
   }

   @Override
   public Object deepClone()
   {
      return new SolidBrush2(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
   }

}
