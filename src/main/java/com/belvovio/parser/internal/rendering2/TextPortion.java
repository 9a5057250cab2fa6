/*
 * Draws the underline for one run of text, turning the font's underline code into plain, dashed,
 * double or zigzag lines. drawUnderline picks one or two vertical positions from the run group's
 * line layout, and drawUnderlineAt adds shadow or engrave/emboss copies before the main line.
 * drawUnderlineSegment then sends each line to a plain or zigzag builder. Every built canvas goes
 * through submitCanvas, which applies the run group's paragraph style, when set, before adding it
 * to the layout context. The static dash table and underlinePeriod use the same underline codes,
 * and each period equals the sum of its pattern's lengths.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.Geometry;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.render.text.words.internal.PathFigure;

final class TextPortion {
   private TextRunGroup runGroup;
   private Font font;
   private Color2 color;
   private Color2 shadowColor;
   private Color2 baseColor;
   private float x;
   private float y;
   /**
    * Dash lengths keyed by underline code, filled once in the static block; codes are paired
    * (4/20, 7/23, 9/25, 10/26, 39/55) and each pair shares one pattern, so lookups for other codes
    * return null and give a solid line.
    */
   private static ImageCache<float[]> dashPatterns;

   static {
      (dashPatterns = new ImageCache<>()).put(4, new float[]{1.5F, 1.5F});
      dashPatterns.put(20, new float[]{1.5F, 1.5F});
      dashPatterns.put(7, new float[]{6.0F, 3.0F});
      dashPatterns.put(23, new float[]{6.0F, 3.0F});
      dashPatterns.put(9, new float[]{6.0F, 1.5F, 1.5F, 1.5F});
      dashPatterns.put(25, new float[]{6.0F, 1.5F, 1.5F, 1.5F});
      dashPatterns.put(10, new float[]{4.5F, 1.5F, 1.5F, 1.5F, 1.5F, 1.5F});
      dashPatterns.put(26, new float[]{4.5F, 1.5F, 1.5F, 1.5F, 1.5F, 1.5F});
      dashPatterns.put(39, new float[]{12.0F, 6.0F});
      dashPatterns.put(55, new float[]{12.0F, 6.0F});
   }

   TextPortion(TextRunGroup runGroup, Font font, Color2 color, Color2 shadowColor, Color2 baseColor, float x, float y) {
      this.runGroup = runGroup;
      this.font = font;
      this.color = color;
      this.shadowColor = shadowColor;
      this.baseColor = baseColor;
      this.x = x;
      this.y = y;
   }

   final void drawUnderline(LayoutContext2 context) throws Exception {
      // A hidden font always takes the single-line branch, even when its underline code is a
      // double style.
      if (!this.font.getHidden() && UnderlineUtil.isDouble(this.font.getUnderline())) {
         for (int i = 0; i < 2; ++i) {
            // Both lines hang below the tallest line height in the group, each shifted by its own
            // entry of the layout's two double-underline offsets.
            this.drawUnderlineAt(this.runGroup.getMaxLineHeight() + this.runGroup.getLineLayout().getDoubleUnderlineOffsets()[i], context);
         }
      } else {
         this.drawUnderlineAt(this.runGroup.getMaxLineHeight() + this.runGroup.getLineLayout().getUnderlineOffset(), context);
      }

   }

   private void drawUnderlineAt(float lineY, LayoutContext2 context) throws Exception {
      long start = FixedPoint.pack(this.x, lineY);
      // The field y is used here as the horizontal end of the line, so the segment runs from x to
      // y at height lineY.
      long end = FixedPoint.pack(this.y, lineY);
      float offset;
      // Shadow and engrave/emboss copies are added before the main line at the end of this method,
      // so the main line is the last canvas added.
      if (this.font.getShadow()) {
         offset = LineRenderer.scaleHeight((float)this.font.getSize());
         // The shadow copy is shifted right and down by the same amount, scaled from the font
         // size.
         this.drawUnderlineSegment(FixedPoint.pack(Float.intBitsToFloat((int) start) + offset, FixedPoint.getY(start) + offset), FixedPoint.pack(Float.intBitsToFloat((int) end) + offset, FixedPoint.getY(end) + offset), this.shadowColor, context);
      } else if (this.font.getEngrave() || this.font.getEmboss()) {
         // An empty base color is replaced in the field itself, so later calls on this portion
         // also see the default.
         if (this.baseColor.isEmpty()) {
            this.baseColor = Color2.DEFAULT;
         }

         Color2 firstColor = LineRenderer.darkerColor(this.baseColor);
         Color2 secondColor = LineRenderer.shadowColor(this.baseColor);
         // For engrave (0.8) the darker copy sits 0.8 up-left and the shadow copy 0.8 down-right;
         // emboss (-0.8) swaps the two sides.
         offset = this.font.getEngrave() ? 0.8F : -0.8F;
         this.drawUnderlineSegment(FixedPoint.pack(Float.intBitsToFloat((int) start) - offset, FixedPoint.getY(start) - offset), FixedPoint.pack(Float.intBitsToFloat((int) end) - offset, FixedPoint.getY(end) - offset), firstColor, context);
         this.drawUnderlineSegment(FixedPoint.pack(Float.intBitsToFloat((int) start) + offset, FixedPoint.getY(start) + offset), FixedPoint.pack(Float.intBitsToFloat((int) end) + offset, FixedPoint.getY(end) + offset), secondColor, context);
      }
      this.drawUnderlineSegment(start, end, this.color, context);
   }

   private void drawUnderlineSegment(long start, long end, Color2 lineColor, LayoutContext2 context) throws Exception {
      if (!this.font.getHidden() && UnderlineUtil.isWavy(this.font.getUnderline())) {
         this.drawDecoratedSegment(start, end, lineColor, context, this.font.getUnderline());
      } else {
         this.drawPlainSegment(start, end, lineColor, context);
      }

   }

   private void drawPlainSegment(long start, long end, Color2 lineColor, LayoutContext2 context) throws Exception {
      float width;
      if (this.font.getHidden()) {
         width = 1.0F;
      } else {
         width = this.runGroup.getLineLayout().getUnderlineThickness();
      }

      BorderElement pen = new BorderElement(lineColor, width);
      float[] pattern;
      if ((pattern = this.dashPattern(width)) != null) {
         pen.setDashPattern(pattern);
         // The offset uses the untransformed start x, so dashes stay aligned to the run's own
         // coordinates.
         pen.setDashOffset(this.dashOffset(Float.intBitsToFloat((int)start), width));
      }

      Canvas canvas;
      (canvas = Canvas.createLine(context.transform(start), context.transform(end))).setPen(pen);
      this.submitCanvas(context, canvas);
   }

   private void drawDecoratedSegment(long start, long end, Color2 lineColor, LayoutContext2 context, int underline) throws Exception {
      long transformedStart = context.transform(start);
      long transformedEnd = context.transform(end);
      // Code 27 draws the zigzag with a 1.0 pen; every other wavy code uses 0.25.
      float width = underline == 27 ? 1.0F : 0.25F;
      BorderElement pen = new BorderElement(lineColor, width);
      Canvas canvas = new Canvas(pen);
      PathFigure figure;
      (figure = new PathFigure()).setClosed(false);
      ListHelper.add(canvas.getPathData().getFigures(), figure);
      int count;
      // One point per 2 units of transformed width plus the start point; a span of 10 gives count
      // 6 and 12 floats.
      float[] points = new float[(count = (int) ((Float.intBitsToFloat((int) transformedEnd) - Float.intBitsToFloat((int) transformedStart)) / 2.0F) + 1) << 1];
      points[0] = Float.intBitsToFloat((int) transformedStart);
      points[1] = FixedPoint.getY(transformedStart);
      float thickness = this.runGroup.getLineLayout().getUnderlineThickness();

      // zigzag polyline: successive points step 2 units right and alternate around the baseline
      for (int i = 0; i < count - 1; ++i) {
         points[(i << 1) + 2] = Float.intBitsToFloat((int) transformedStart) + (i + 1) * 2.0F;
         // The start point stays on the baseline, then the points alternate half a thickness above
         // (even i) and below (odd i), e.g. x = s+2 up, s+4 down, s+6 up.
         if (FloatUtil.isEven(i)) {
            points[(i << 1) + 3] = FixedPoint.getY(transformedStart) - thickness / 2.0F;
         } else {
            points[(i << 1) + 3] = FixedPoint.getY(transformedStart) + thickness / 2.0F;
         }
      }

      Geometry polyline = new Geometry(points);
      ListHelper.add(figure.getSegments(), polyline);
      this.submitCanvas(context, canvas);
   }

   private void submitCanvas(LayoutContext2 context, Canvas canvas) throws Exception {
      if (this.runGroup.getParagraphStyle() != null) {
         context.add(this.runGroup.getParagraphStyle().apply(canvas));
      } else {
         context.add(canvas);
      }

   }

   private float[] dashPattern(float width) {
      if (this.font.getHidden()) {
         return new float[]{1.0F, 2.0F};
      } else {
         float[] pattern;
         // A hidden font skips this table and gets a fixed 1-on, 2-off pattern.
         if ((pattern = dashPatterns.get(this.font.getUnderline())) == null) {
            return null;
         } else {
            float[] copy;
            // The result is a copy, because the division below would otherwise alter the cached
            // array shared by every portion.
            System.arraycopy(pattern, 0, copy = new float[pattern.length], 0, pattern.length);
            float[] result = copy;
            // Lengths shrink only for pens wider than 1; code 7 at width 2 turns {6, 3} into {3,
            // 1.5}.
            if (width > 1.0F) {
               for(int i = 0; i < result.length; ++i) {
                  result[i] /= width;
               }
            }

            return result;
         }
      }
   }

   private float dashOffset(float position, float width) {
      if (this.font.getHidden()) {
         return 0.0F;
      } else {
         // The start x is folded into one pattern period and then divided by the width; for code
         // 7, position 20 and width 2: 20 mod 9 = 2, giving 1.
         return (position %= underlinePeriod(this.font.getUnderline())) / width;
      }
   }

   private static float underlinePeriod(int underline) {
      switch(underline) {
      case 4:
      case 20:
         return 3.0F;
      case 7:
      case 23:
         return 9.0F;
      case 9:
      case 25:
         return 10.5F;
      case 10:
      case 26:
         return 12.0F;
      case 39:
      case 55:
         return 18.0F;
      default:
         // Reached only for codes missing from the dash table; dashOffset is called only after a
         // pattern was found, and the table's keys match these cases exactly.
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: underline");
      }
   }
}
