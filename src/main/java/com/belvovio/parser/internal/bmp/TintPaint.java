package com.belvovio.parser.internal.bmp;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * A paint filling areas with a scaled tint pattern.
 */
final class TintPaint implements Paint
{

   /**
    * A 24-bit RGB model with no alpha, used for opaque tints.
    */
   static final ColorModel rgbModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
   static final ColorModel defaultModel = ColorModel.getRGBdefault();
   private static final Color transparentColor = new Color(0f, 0f, 0f, 0f);

   /** Index of pattern. */
   int index;

   /** User space to device space scaling factor. */
   float scale;

   /** Tint color. */
   Color foreground, background;

   /** Translucent pattern flag. */
   boolean translucent;

   /**
    * Creates a new paint instance.
    * 
    * @param index the index of pattern
    * @param scale the user space-to-device space scaling factor
    * @param foreground the pattern or tint color
    */
   public TintPaint(int index, float scale, Color foreground, Color background)
   {
      // Null colors become fully transparent, which in turn marks the paint translucent.
      if(background == null) background = transparentColor;
      if(foreground == null) foreground = transparentColor;
      // The paint is opaque only when both colors have alpha 255.
      if (foreground.getAlpha() < 255 || background.getAlpha() < 255) // test alpha components only?
         translucent = true;
      this.index = index;
      this.scale = scale;
      this.foreground = foreground;
      this.background = background;
   }

   public TintPaint(int index, float scale, Color foreground)
   {
      this(index, scale, foreground, null);
   }

   /**
    * Creates a context to generate the pixels for this patter.
    * 
    * @param cm the preferred <code>ColorModel</code> in which to generate pixels
    * @param devBounds the device space bounding box of the region to be
    *            updated in the pattern
    * @param userBounds the user space bounding box of the region to be updated
    * in the pattern
    * @param xform the transform from user space to device space
    * @param hints the rendering hints for the operation
    */
   @Override
   public PaintContext createContext(ColorModel cm, Rectangle devBounds, Rectangle2D userBounds,
           AffineTransform xform, RenderingHints hints)
   {
      // Any interpolation hint other than nearest neighbour, including no hint at all, enables
      // interpolation.
      boolean interpolated = hints.get(RenderingHints.KEY_INTERPOLATION)
              != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
      // The requested model is replaced when it is null, or when it lacks alpha for a translucent
      // tint.
      if (cm == null || (translucent && !cm.hasAlpha()))
         cm = translucent ? defaultModel : rgbModel;

      // The pattern scale applies first and the device transform after it: a scale of 2 under a 3x
      // transform gives 6.
      AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
      if (xform != null)
         t.preConcatenate(xform);

      return new TintContext(index, foreground, background, cm, interpolated, t);
   }

   /**
    * Returns the transparency mode.
    */
   @Override
   public int getTransparency()
   {
      // This must agree with the translucent flag that chose the color model above.
      return translucent ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
   }

}
