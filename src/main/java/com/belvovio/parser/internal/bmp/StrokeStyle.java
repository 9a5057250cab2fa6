/*
 * Turns pen definitions into Java2D strokes and paints and applies them to a GraphicsRenderer.
 * createStroke and the five-argument constructor both decode the type bits. The low four bits pick
 * a dash pattern or an empty stroke, bits 0xF00 the end cap and bits 0xF000 the join. Bit 0x10000
 * or a width of at least 2 marks an enlarged line. An instance holds either a Paint or a BrushBase
 * as paint source, and applyTo installs the stroke and then the paint, preferring the brush.
 * customWidth decides whether applyTo keeps the stored width or derives a thin line from the
 * current transforms.
 */
package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.fontdata.PenSettings;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

/**
 * Line drawing stroke style
 */
public final class StrokeStyle implements DeepCloneable
{

   // fixed dash style
   public static final float[] dashArray = new float[]
   { 18, 6 };
   /**
    * Dash lengths are in user units before any width scaling; these shared arrays are cloned
    * before use.
    */
   public static final float[] dashDotArray = new float[]
   { 9, 6, 3, 6 };
   public static final float[] dashDotDotArray = new float[]
   { 9, 3, 3, 3, 3, 3 };
   public static final float[] dotArray = new float[]
   { 3, 3 };

   // default basic stroke
   static final Stroke defaultStroke = new BasicStroke(0f);

   // transparent color
   static final Color transparentColor = new Color(0, 0, 0, 0);

   // real stroke
   Stroke stroke;

   // stroke paint
   Paint paint;

   // brushes
   BrushBase paintSource = null;

   /**
    * When true, applyTo keeps the stroke's own width; when false, a thin line is rebuilt there
    * from the transforms.
    */
   boolean customWidth = false;

   /**
    * Creates a new stroke style.
    * 
    * @param type the stroke type (EMR_CREATEPEN)
    * @param width the stroke line width
    * @return a new stroke style
    */
   public static Stroke createStroke(int type, int width)
   {
      Paint paint = null;
      float[] dash = null;
      // Miter limit given to BasicStroke; applyTo later replaces it with the renderer state's
      // limit.
      float limit = 10;

      // detects dash styles
      switch (type & 0x0F)
      {
         // Style 5 returns an invisible stroke before any width, cap or join handling.
         case 5:
            return new EmptyStroke();

         case 1:
            // Cloned so that the returned stroke does not share the public static array.
            dash = (float[]) dashArray.clone();
            break;

         case 3:
            dash = (float[]) dashDotArray.clone();
            break;

         case 4:
            dash = (float[]) dashDotDotArray.clone();
            break;

         case 2:
            dash = (float[]) dotArray.clone();
            break;

         // Any other style value yields a solid line with no dash array.
         default:
            break;
      }

      // detects style
      int endCap = BasicStroke.CAP_ROUND, joinStyle = BasicStroke.JOIN_ROUND;

      // enlarged lines
      if ((type & 0x10000) != 0 || width >= 2)
      {
         // Example: type 0x10201 with width 1 is enlarged because of bit 0x10000, and gets the
         // dash pattern, a butt cap (0x200) and a round join (0xF000 bits zero).
         switch (type & 0xF00)
         {
            case 0x200:
               endCap = BasicStroke.CAP_BUTT;
               break;
            case 0x100:
               endCap = BasicStroke.CAP_SQUARE;
               break;
            default:
               endCap = BasicStroke.CAP_ROUND;
               break;
         }

         switch (type & 0xF000)
         {
            case 0x1000:
               joinStyle = BasicStroke.JOIN_BEVEL;
               break;
            case 0x2000:
               joinStyle = BasicStroke.JOIN_MITER;
               break;
            default:
               joinStyle = BasicStroke.JOIN_ROUND;
               break;
         }

         // Only reachable with bit 0x10000 set, because width 0 otherwise takes the thin branch.
         if (width == 0)
            width = 1;

      } else
      {
         // Thin lines ignore the cap and join bits.
         endCap = BasicStroke.CAP_BUTT;
         joinStyle = BasicStroke.JOIN_BEVEL;
      }

      // Unlike the constructor, this path does not multiply the dash lengths by the width.
      return new BasicStroke(width, endCap, joinStyle, limit, dash, 0f);
   }

   /**
    * Creates a new stroke style.
    * 
    * @param stroke the stroke of drawing primitive
    * @param paint the stroke color
    */
   public StrokeStyle(Stroke stroke, Color paint)
   {
      // Only a BasicStroke wider than one unit is marked customWidth; narrower ones are rescaled
      // in applyTo.
      if (stroke instanceof EmptyStroke)
         this.paint = transparentColor;
      else if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() > 1f)
         customWidth = true;
      this.stroke = stroke;
      this.paint = paint;
   }

   /**
    * Creates a new stroke style.
    * 
    * @param type the stroke type (EMR_CREATEPEN)
    * @param width the stroke line width
    * @param pen the pen settings
    * @param styleEntries custom style entries array
    * @param codec the pattern source for pattern based pens
    * @throws GraphicsException if the drawing stroke cannot be created
    */
   public StrokeStyle(int type, int width, PenSettings pen, int[] styleEntries, BmpImageCodec codec) throws GraphicsException
   {
      // The null-pen path reads neither pen nor codec, so both may be null for style 5.
      if ((type & 0x0F) == 5)
      {
         this.stroke = new EmptyStroke();
         this.paint = StrokeStyle.transparentColor;
      } else
      {
         float[] dash = null;
         float limit = 10;

         // detects dash styles
         switch (type & 0x0F)
         {
            case 1:
               // Cloned because the enlarged branch multiplies dash entries in place by the width,
               // which would otherwise alter the shared static array for every later pen.
               dash = (float[]) dashArray.clone();
               break;

            case 3:
               dash = (float[]) dashDotArray.clone();
               break;

            case 4:
               dash = (float[]) dashDotDotArray.clone();
               break;

            case 2:
               dash = (float[]) dotArray.clone();
               break;

            // User-defined style; a null styleEntries throws InvalidParameterException.
            case 7:
               // check styleEntries not null
               if (styleEntries == null)
                  throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
               dash = new float[styleEntries.length];
               // Entries are divided by the width here and multiplied back for enlarged pens; for
               // example, entries {6, 2} at width 3 become {2, 0.667} and then {6, 2} again. A
               // width of 0 or less divides by 1.
               float denominator = width > 0 ? (float) width : 1;
               for (int i = 0; i < styleEntries.length; i++)
                  dash[i] = ((float) styleEntries[i]) / denominator;
               break;

            default:
               break;
         }
         // detects style
         int endCap = BasicStroke.CAP_ROUND, joinStyle = BasicStroke.JOIN_ROUND;

         // simple lines
         if ((type & 0x10000) == 0 && width < 2)
         {
            // Thin pens take the pen color and are forced to width 1 with butt caps and bevel
            // joins.
            this.paint = pen.getColor();
            width = 1;
            endCap = BasicStroke.CAP_BUTT;
            joinStyle = BasicStroke.JOIN_BEVEL;
         } else
         // enlarged lines
         {
            // Enlarged pens keep their stored width in applyTo.
            customWidth = true;
            // Brush
            switch (pen.getMode())
            {
               // Pen mode 0 paints with the pen's own color.
               case 0:
                  this.paint = pen.getColor();
                  break;

               // Mode 1 makes the pen invisible through a fully transparent paint.
               case 1:
                  this.stroke = defaultStroke;
                  this.paint = StrokeStyle.transparentColor;
                  break;

               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  // Modes 5 to 9 build a pattern brush from the codec image; a null codec throws.
                  if (codec == null)
                     throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                  paintSource = new PatternBrush(codec.getImage());
                  break;

               default:
                  // Any other mode takes its paint source from the brush the pen creates.
                  paintSource = pen.createStroke();
                  break;
            }

            // Scales the dash to the line width; for example, {18, 6} at width 3 becomes {54, 18}.
            if (dash != null && width > 0)
            {
               for (int i = 0; i < dash.length; i++)
                  dash[i] *= width;
            }

            // ENDCAPS
            switch (type & 0xF00)
            {
               case 0x200:
                  endCap = BasicStroke.CAP_BUTT;
                  break;
               case 0x100:
                  endCap = BasicStroke.CAP_SQUARE;
                  break;
               default:
                  endCap = BasicStroke.CAP_ROUND;
                  break;
            }

            // JOINS
            switch (type & 0xF000)
            {
               // Flat caps with this join switch to JOIN_MITER at limit 1, the lowest limit
               // BasicStroke accepts for miter joins.
               case 0x1000:
                  // with flat caps the bevel join is drawn as a miter join limited to 1
                  if (endCap == BasicStroke.CAP_BUTT)
                  {
                     joinStyle = BasicStroke.JOIN_MITER;
                     limit = 1;
                     break;
                  }
                  joinStyle = BasicStroke.JOIN_BEVEL;
                  break;
               case 0x2000:
                  joinStyle = BasicStroke.JOIN_MITER;
                  break;
               default:
                  joinStyle = BasicStroke.JOIN_ROUND;
                  break;
            }
         }

         // Only enlarged pens reach here with width 0, since the thin branch has already set the
         // width to 1.
         if (width == 0)
            width = 1;

         this.stroke = new BasicStroke(width, endCap, joinStyle, limit, dash, 0f);
      }
   }

   /**
    * Applies stroke style to graphics renderer
    * 
    * @param renderer the graphics renderer
    */
   public void applyTo(GraphicsRenderer renderer)
   {
      Graphics2D graphics = renderer.getGraphics();

      // Strokes that are not a BasicStroke, such as the empty stroke, are installed unchanged.
      if (!(stroke instanceof BasicStroke))
         graphics.setStroke(stroke);
      else
      {
         BasicStroke basic = (BasicStroke) stroke;
         float[] pattern = basic.getDashArray();
         float width = basic.getLineWidth();
         // drawn thin line instead of stroke
         if (!customWidth)
         {
            // For dashed thin lines, the square root of the absolute determinant gives the
            // graphics transform's average linear scale. The width and dash become device-pixel
            // sized: at a uniform scale of 4, det 16 gives scale 4, so the width is 0.25 and {18,
            // 6} becomes {4.5, 1.5}. The 0.0001 floor keeps a degenerate transform from dividing
            // by zero.
            if (pattern != null)
            {
               float scale = (float) Math.sqrt(Math.abs(graphics.getTransform().getDeterminant()));
               if (scale < 0.0001f)
                  scale = 0.0001f;
               scale = 1 / scale;
               width = scale;
               for (int i = 0; i < pattern.length; i++)
                  pattern[i] *= scale;
            }
            // scaled lines
            if (renderer.getState().transform != null)
            {
               // The width is then multiplied by the state transform's scale; a state scale of 2
               // turns 0.25 into 0.5.
               float scale = (float) Math.sqrt(Math.abs(renderer.getState().transform.getDeterminant()));
               width = width * scale;
            }
         }

         // The miter limit comes from the renderer state, not from the limit chosen at
         // construction.
         graphics.setStroke(new BasicStroke(width, basic.getEndCap(), basic.getLineJoin(), renderer.getState().miterLimit,
               pattern, basic.getDashPhase()));
      }

      // A brush paint source wins over paint; Color paints go through mapColor, and other paints
      // are set unchanged.
      if (paintSource != null)
         paintSource.apply(renderer);
      else if (paint != null)
      {
         if (paint instanceof Color)
            graphics.setPaint(renderer.mapColor((Color) paint));
         else
            graphics.setPaint(paint);
      }
   }

   public boolean isCustomWidth()
   {
      return customWidth;
   }

   public Paint getPaint()
   {
      return paint;
   }

   @Override
   public Object deepClone()
   {
      // The stroke object is shared with the copy, while the color is rebuilt from its components
      // and the brush is deep-cloned.
      StrokeStyle copy = new StrokeStyle(stroke, (Color) paint);
      if (paint instanceof Color)
         copy.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(),
               ((Color) paint).getAlpha());

      copy.paintSource = paintSource != null ? (BrushBase) paintSource.deepClone() : null;

      // Copied explicitly because the constructor recomputes the flag only from a width above 1;
      // an enlarged pen of width 1 would otherwise lose it.
      copy.customWidth = customWidth;

      return copy;
   }

}
