/*
 * A brush that builds a TintPaint for its pattern id on every apply, using the renderer's pixel
 * scale and mapped color, plus the state background when useBackground is set.
 */
package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

import java.awt.Color;

/**
 * A brush for emulating solid paint using pixel patterns.
 */
public final class TintBrush extends BrushBase
{

   // pattern identifiers
   private int patternId;

   // foreground color
   private Color color;

   public TintBrush(int patternId, Color color)
   {
      super();
      this.patternId = patternId;
      this.color = color;
   }

   @Override
   public void apply(GraphicsRenderer renderer)
   {
      // A new paint is built on each call, so the scale, color mapping and background follow the
      // current renderer state.
      if (renderer.getState().useBackground)
         renderer.getGraphics().setPaint(new TintPaint(patternId, renderer.getPixelScale(), renderer.mapColor(color),
                 renderer.getState().background));
      else
         renderer.getGraphics().setPaint(new TintPaint(patternId, renderer.getPixelScale(), renderer.mapColor(color)));
   }

   @Override
   public Object deepClone()
   {
      // A null color stays null in the copy; TintPaint later substitutes a transparent color.
      return new TintBrush(patternId, color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(),
              color.getAlpha()));
   }
}
