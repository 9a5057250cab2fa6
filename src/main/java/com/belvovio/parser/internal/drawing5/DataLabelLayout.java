/*
 * Draws a rectangular chart element frame from a Format's 3D effect, fill and line, with a fill
 * color chosen by the chart style. Callers set rectangle or rectangleF before calling draw. A
 * visible chart uses rectangleF; otherwise the integer rectangle is converted to float. In both
 * cases a 3D shape is tried first, and only if that fails are line effects applied and the line
 * drawn.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class DataLabelLayout {
   private final ChartView chartView;
   Rectangle2 rectangle = new Rectangle2();
   RectangleF2 rectangleF = new RectangleF2();
   private Format format;
   private Object plotArea;
   RectangleF2 clipRectangleF = new RectangleF2();
   RectangleF2 innerRectangleF = new RectangleF2();

   private Format getFormat() {
      return this.format;
   }

   private void setFormat(Format format) {
      this.format = format;
   }

   DataLabelLayout(Format format, ChartView chartView, Object plotArea) {
      this.setFormat(format);
      this.chartView = chartView;
      this.plotArea = plotArea;
   }

   final void draw() {
      // emptyColor is always Color2.empty. styleColor is empty unless the plot area and chart
      // style call for a tint.
      Color2 emptyColor = this.noColor().getColor();
      Color2 styleColor = this.fillColor().getColor();
      if (this.chartView.getChart().isVisible()) {
         // When tryDraw3DShape returns false, no 3D shape was drawn, so line effects are applied
         // and then the line is drawn.
         if (!LineStyleRenderer.tryDraw3DShape(this.rectangleF.toRectF(), this.chartView.getPlotBounds().toRectF(), this.chartView, this.getFormat().getEffect3D(), this.getFormat().getFill(), this.getFormat().getLine(), styleColor.getColor(), emptyColor.getColor())) {
            LineStyleRenderer.applyLineEffects(emptyColor.getColor(), styleColor.getColor(), this.chartView, this.rectangleF.toRectF(), this.getFormat());
            LineStyleRenderer.drawLineWithFormat(emptyColor.getColor(), styleColor.getColor(), this.chartView, this.rectangleF.toRectF(), this.getFormat());
         }
      } else if (!LineStyleRenderer.tryDraw3DShape(RectangleF2.fromRectangle(this.rectangle).toRectF(), this.chartView.getPlotBounds().toRectF(), this.chartView, this.getFormat().getEffect3D(), this.getFormat().getFill(), this.getFormat().getLine(), styleColor.getColor(), emptyColor.getColor())) {
         LineStyleRenderer.applyLineEffects(emptyColor.getColor(), styleColor.getColor(), this.chartView, RectangleF2.fromRectangle(this.rectangle).toRectF(), this.getFormat());
         LineStyleRenderer.drawLineWithFormat(emptyColor.getColor(), styleColor.getColor(), this.chartView, RectangleF2.fromRectangle(this.rectangle).toRectF(), this.getFormat());
      }

   }

   // Plot areas of chart styles above 32 get a tinted scheme color
   private Color2 fillColor() {
      // Chart style is shifted by one, so getStyle() returning 34 gives style 35, which selects
      // scheme color 1 with factor 0.2.
      int style = this.chartView.getChart().getStyle() + 1;
      Color2 result;
      // Plot areas that are neither ChartPlotArea nor IChartPlotArea get no color.
      if (!ObjectCasts.isInstanceOf(this.plotArea, ChartPlotArea.class) && !ObjectCasts.isInstanceOf(this.plotArea, IChartPlotArea.class)) {
         result = Color2.empty.getColor();
      } else if (style <= 32) {
         result = Color2.empty.getColor();
      } else if (style <= 34) {
         Color2 schemeColor = this.chartView.getChart().getSchemeColor((byte)0).getColor();
         // The adjusted color is written back into schemeColor, which is then made fully opaque
         // with alpha 255.
         LineStyleRenderer.adjustBrightness(schemeColor.getColor(), 0.5).setColor(schemeColor);
         result = Color2.withAlpha(255, schemeColor.getColor());
      } else if (style <= 40) {
         Color2 schemeColor = this.chartView.getChart().getSchemeColor((byte)(style - 34)).getColor();
         LineStyleRenderer.adjustBrightness(schemeColor.getColor(), 0.2).setColor(schemeColor);
         result = Color2.withAlpha(255, schemeColor.getColor());
      } else {
         Color2 schemeColor = this.chartView.getChart().getSchemeColor((byte)0).getColor();
         LineStyleRenderer.adjustBrightness(schemeColor.getColor(), 0.95).setColor(schemeColor);
         result = Color2.withAlpha(255, schemeColor.getColor());
      }

      return result;
   }

   private Color2 noColor() {
      return Color2.empty.getColor();
   }
}
