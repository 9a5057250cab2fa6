/*
 * Draws a 3D chart onto a ChartView in a fixed order. Element layout runs first. Only when there
 * is at least one series with at least one category does it go on to walls, floor, grid lines,
 * series, handles, axis titles, data table, title and legend. The series drawer is chosen by the
 * chart's type code and gets offsets derived from the plot layout and the primary value axis
 * range. Text is drawn by building a rectangle auto shape that holds one merged paragraph, sizing
 * and rotating it to the label bounds, and passing it to the view's 3D renderer. Connector lines
 * go through the same renderer as a stroked and filled copy of a path.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.FigurePath;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class Chart3DRenderer {
   /**
    * Entry point: any runtime exception from layout or drawing is caught and logged with its class
    * name and message instead of being thrown to the caller.
    */
   static void render(ChartView view) {
      try {
         layoutElements(view);
         renderChart(view);
      } catch (RuntimeException e) {
         DebugLog.write(StringHelper.format("Chart3D: {0}: {1}", new Object[]{e.getClass().getName(), e.getMessage()}));
      }

   }

   static void layoutElements(ChartView view) {
      ChartElementLayouter.layout(view);
   }

   static void renderChart(ChartView view) {
      // initialize always runs; when there are no series, or the largest category count is zero,
      // nothing else is drawn, including the title and legend.
      view.initialize();
      if (view.getAllSeries().size() != 0 && ChartView.getMaxCategoryCount(view.getAllSeries()) != 0) {
         view.layout.calculate();
         view.calculatePlotArea();
         // All three walls are prepared before any of them is drawn, and walls are drawn before
         // grid lines, series, handles and titles.
         view.getSideWallLayout().prepare();
         view.getFloorLayout().prepare();
         view.getBackWallLayout().prepare();
         view.getSideWallLayout().draw();
         view.getFloorLayout().draw();
         view.getBackWallLayout().draw();
         GridLinesRenderer.renderGridLines(view);
         renderSeries(view);
         HandleBase.render(view);
         renderAxisTitles(view);
         renderDataTable(view);
         // finishLayout runs after the plot contents and data table but before the title and
         // legend are drawn.
         view.finishLayout();
         renderTitle(view);
         renderLegend(view);
      }
   }

   static void renderTitle(ChartView view) {
      if (view.getChart().hasTitle()) {
         view.getTitleLayout().draw(view);
      }

   }

   static void renderLegend(ChartView view) {
      if (view.getChart().hasLegend()) {
         // Reading item 0 relies on renderChart only calling this when the series list is
         // non-empty.
         boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(view.getChart().getType());
         ChartSeries firstSeries = (ChartSeries)view.getAllSeries().get_Item(0);
         // Type codes 30 and 27, or a manually positioned legend, take the per-series legend path;
         // every other case draws the standard legend.
         if (view.getChart().getType() != 30 && view.getChart().getType() != 27 && !view.getLegendLayout().isManualLayout()) {
            ChartLegendLayout.drawLegend(chartTypeBar, firstSeries, view, (Legend)view.getChart().getLegend());
         } else {
            ChartLegendLayout.drawSeriesLegend(firstSeries, view, (Legend)view.getChart().getLegend(), (ChartSeries)view.getAllSeries().get_Item(0));
         }

      }
   }

   static void renderSeries(ChartView view) {
      boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(view.getChart().getType());
      int categoryCount = ChartView.getMaxCategoryCount(view.getAllSeries());
      // The horizontal offset comes from the plot's left edge and width, the vertical one from its
      // top (bottom minus height) and height; each value passes through ObjectCasts.convert before
      // CategoryOrder.computeOffset.
      float horizontalOffset = CategoryOrder.computeOffset(ObjectCasts.convert(Float.valueOf(view.getPlotLayout().getLeft()), 13), ObjectCasts.convert(Float.valueOf(view.getPlotLayout().getWidth()), 13), chartTypeBar, view.getPrimaryValueAxis());
      double valueRange = view.getPrimaryValueAxis().getValueRange();
      float verticalOffset = CategoryOrder.computeOffset(ObjectCasts.convert(Float.valueOf(view.getPlotLayout().getBottom() - view.getPlotLayout().getHeight()), 13), ObjectCasts.convert(Float.valueOf(view.getPlotLayout().getHeight()), 13), chartTypeBar, view.getPrimaryValueAxis());
      // Several type codes share one drawer, and a type code not listed here draws no series at
      // all.
      switch(view.getChart().getType()) {
      case 3:
      case 7:
      case 11:
      case 15:
         Bar3DLayout.layoutBars(verticalOffset, valueRange, categoryCount, view);
         break;
      case 4:
      case 8:
      case 12:
      case 16:
         StackedColumn3DRenderer.renderStacked3D(valueRange, categoryCount, view);
         break;
      case 5:
      case 9:
      case 13:
      case 17:
         StackedColumn3DRenderer.renderPercentStacked3D(valueRange, categoryCount, view);
         break;
      case 6:
      case 10:
      case 14:
      case 18:
         Column3DRenderer.drawColumns(verticalOffset, valueRange, categoryCount, view);
         break;
      case 25:
         BarChartLayout.layoutBars3D(verticalOffset, valueRange, categoryCount, view);
         break;
      case 33:
         // Type 33 uses drawClusteredBars only when eb() equals 3 and the alternative clustered
         // drawer otherwise.
         if (view.getChart().eb() == 3) {
            Bar3DRenderer.drawClusteredBars(view, horizontalOffset, valueRange, categoryCount);
         } else {
            Bar3DRenderer.drawClusteredBarsAlt(view, horizontalOffset, valueRange, categoryCount);
         }
         break;
      case 36:
      case 39:
      case 42:
      case 45:
         Bar3DRenderer.drawStackedBars(view, categoryCount);
         break;
      case 37:
      case 40:
      case 43:
      case 46:
         Bar3DRenderer.drawPercentStackedBars(view, categoryCount);
         break;
      case 38:
      case 41:
      case 44:
         Bar3DRenderer.drawClusteredBarsAlt(view, horizontalOffset, valueRange, categoryCount);
         break;
      case 62:
         SurfaceChartRenderer.render(view, verticalOffset);
         break;
      default:
         break;
      }

   }

   static void renderAxisTitles(ChartView view) {
      // The right-angle-axes flag is saved, forced to true while titles are drawn and restored at
      // the end; the saved value decides whether value and series axis titles keep a depth offset.
      IRotation3D rotation3D = view.getChart().getRotation3D();
      boolean rightAngleAxes = rotation3D.getRightAngleAxes();
      rotation3D.setRightAngleAxes(true);
      // Depth percent is masked to 16 bits and used as a fraction, e.g. plot depth 200 at 150
      // percent gives depth 300.
      float depth = view.getPlotLayout().getDepth() * ((rotation3D.getDepthPercents() & 0xffff) / 100.0F);
      float titleOffset;
      if (view.getPrimaryValueAxis().getAxis() != null && view.getPrimaryValueAxis().getAxis().hasTitle() && view.getPrimaryValueAxis().getAxis().isVisible()) {
         // The offset is the depth plus the gap-depth share of it, taken from the first series'
         // group: depth 300 with gap depth 150 gives 300 + 450 = 750.
         titleOffset = depth + depth * ((view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0F);
         // Axis position code 3, or axes that were not right-angled, put the value axis title at
         // offset zero.
         if (view.getPrimaryValueAxis().getAxis().getPosition() == 3) {
            titleOffset = 0.0F;
         }

         if (!rightAngleAxes) {
            titleOffset = 0.0F;
         }

         view.getPrimaryValueAxis().getTitleLayout().draw(view, titleOffset);
      }

      if (view.getPrimaryAxis().getAxis() != null && view.getPrimaryAxis().getAxis().hasTitle() && view.getPrimaryAxis().getAxis().isVisible()) {
         titleOffset = depth + depth * ((view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0F);
         view.getPrimaryAxis().getTitleLayout().draw(view, titleOffset);
      }

      if (view.getSeriesAxis2().getAxis() != null && view.getSeriesAxis2().getAxis().hasTitle() && view.getSeriesAxis2().getAxis().isVisible()) {
         // Here the gap share is halved, and the result is halved again when drawn: depth 300 with
         // gap 150 gives 300 + 225 = 525, drawn at 262.5.
         titleOffset = depth + depth * ((view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0F) / 2.0F;
         if (!rightAngleAxes) {
            titleOffset = 0.0F;
         }

         view.getSeriesAxis2().getTitleLayout().draw(view, titleOffset / 2.0F);
      }

      rotation3D.setRightAngleAxes(rightAngleAxes);
   }

   static void renderDataTable(ChartView view) {
      if (view.getChart().hasDataTable()) {
         DataTableRenderer2.drawDataTable(ChartTypeCharacterizer.isChartTypeBar(view.getChart().getType()), view);
      }

   }

   static void drawTextShape(RectangleF2 bounds, String text, int angle, FontSpec font, Color2 color, int alignment, int fontAlignment, ChartView view, float depth) {
      // Each side is raised to at least 1; this changes the caller's rectangle object itself.
      if (bounds.getWidth() < 1.0F) {
         bounds.setWidth(1.0F);
      }

      if (bounds.getHeight() < 1.0F) {
         bounds.setHeight(1.0F);
      }

      AutoShape shape = createTextShape(text, font, color.copy(), alignment, fontAlignment, view);
      // Placement depends on the absolute angle: 0 uses the bounds as they are, 15 and 90 have
      // their own sizing, and any other angle keeps the bounds and only rotates; the rotation is
      // always the negated signed angle.
      switch(MathHelper.abs(angle)) {
      case 0:
         shape.setX(bounds.getX());
         shape.setY(bounds.getY());
         shape.setWidth(bounds.getWidth());
         shape.setHeight(bounds.getHeight());
         break;
      case 15: {
         // Bounding box of the rotated text rectangle
         double radians = MathHelper.abs(angle) / 180.0 * 3.141592653589793;
         float sin = (float)MathHelper.fabs(MathHelper.sin(radians));
         float cos = (float)MathHelper.fabs(MathHelper.cos(radians));
         // Example: 100 x 20 at 15 degrees has sin ≈ 0.259 and cos ≈ 0.966, so rotated width ≈
         // 96.6 + 5.2 = 101.8 and height ≈ 25.9 + 19.3 = 45.2; the shape width is the larger of
         // 100 and 101.8.
         float rotatedWidth = bounds.getWidth() * cos + bounds.getHeight() * sin;
         float rotatedHeight = bounds.getWidth() * sin + bounds.getHeight() * cos;
         shape.setX(bounds.getX());
         shape.setY(bounds.getY());
         shape.setWidth(MathHelper.max(bounds.getWidth(), rotatedWidth));
         shape.setHeight(MathHelper.max(rotatedHeight, rotatedHeight));
         shape.setRotation(-angle);
         break;
      }
      case 90: {
         shape.setRotation(-angle);
         // Width and height swap around the same center, e.g. bounds (0, 0, 100, 20) have center
         // (50, 10) and become (40, -40, 20, 100); both shape sides then take the larger side,
         // 100.
         PointF2 center = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
         RectangleF2 rotated = new RectangleF2(center.getX() - bounds.getHeight() / 2.0F, center.getY() - bounds.getWidth() / 2.0F, bounds.getHeight(), bounds.getWidth());
         shape.setX(rotated.getX());
         shape.setY(rotated.getY());
         shape.setWidth(MathHelper.max(rotated.getHeight(), rotated.getWidth()));
         shape.setHeight(MathHelper.max(rotated.getHeight(), rotated.getWidth()));
         break;
      }
      default:
         shape.setX(bounds.getX());
         shape.setY(bounds.getY());
         shape.setWidth(bounds.getWidth());
         shape.setHeight(bounds.getHeight());
         shape.setRotation(-angle);
      }

      // The shape goes to the 3D renderer together with the plot bounds area and the given depth.
      view.getRenderer3D().drawShape(view.getPlotBounds().getArea().toRectangle(), shape, depth);
   }

   public static AutoShape createTextShape(String text, FontSpec font, Color2 color, int alignment, int fontAlignment, ChartView view) {
      AutoShape shape = new AutoShape(view.getChart());
      shape.setShapeType(5);
      shape.addTextFrame(text);
      int count = shape.getTextFrame().getParagraphs().getCount();
      if (count > 1) {
         // Merge all paragraphs into the first one
         String mergedText = StringHelper.EMPTY;

         // Texts from index 1 on are joined with no separator and appended to the first paragraph,
         // e.g. "A", "B", "C" becomes "ABC".
         for(int index = 1; index < count; ++index) {
            mergedText = StringHelper.concat(mergedText, shape.getTextFrame().getParagraphs().get_Item(index).getText());
         }

         shape.getTextFrame().getParagraphs().get_Item(0).setText(StringHelper.concatAll(new String[]{shape.getTextFrame().getParagraphs().get_Item(0).getText(), mergedText}));

         // Paragraphs are removed from the end, so the remaining indices stay valid, until only
         // the first is left.
         while(shape.getTextFrame().getParagraphs().getCount() > 1) {
            shape.getTextFrame().getParagraphs().removeAt(shape.getTextFrame().getParagraphs().getCount() - 1);
         }
      }

      // Formatting runs on the single merged paragraph before the shape's own fill and outline
      // fill types are set.
      formatTextShape(shape, font, color.copy(), alignment, fontAlignment);
      shape.getFillFormat().setFillType((byte)0);
      shape.getLineFormat().getFillFormat().setFillType((byte)0);
      return shape;
   }

   /**
    * The text fill and color are set on every paragraph; font faces, size, bold, italic,
    * underline, alignment and font alignment are written only where still unset (null, NaN or -1),
    * so formatting already in the text wins.
    */
   private static void formatTextShape(AutoShape shape, FontSpec font, Color2 color, int alignment, int fontAlignment) {
      FontData fontData = new FontData(font.getFontFamily().getName());
      Color2 textColor = color.copy();
      Iterator iterator = shape.getTextFrame().getParagraphs().iterator();

      try {
         while(iterator.hasNext()) {
            IParagraph paragraph = (IParagraph)iterator.next();
            // A bullet type of -1 is replaced with 0.
            if (paragraph.getParagraphFormat().getBullet().getType() == -1) {
               paragraph.getParagraphFormat().getBullet().setType((byte)0);
            }

            IPortionFormat portionFormat = paragraph.getParagraphFormat().getDefaultPortionFormat();
            portionFormat.getFillFormat().setFillType((byte)1);
            ((ColorFormat)portionFormat.getFillFormat().getSolidFillColor()).w9(textColor.copy());
            if (portionFormat.getLatinFont() == null) {
               portionFormat.setLatinFont(fontData);
            }

            if (portionFormat.getEastAsianFont() == null) {
               portionFormat.setEastAsianFont(fontData);
            }

            if (DoubleHelper.isNaN(portionFormat.getFontHeight())) {
               portionFormat.setFontHeight(font.getSize());
            }

            if (portionFormat.getFontBold() == -1) {
               portionFormat.setFontBold(font.isBold() ? (byte)1 : (byte)0);
            }

            if (portionFormat.getFontItalic() == -1) {
               portionFormat.setFontItalic(font.isItalic() ? (byte)1 : (byte)0);
            }

            if (portionFormat.getFontUnderline() == -1) {
               // Underline maps true to 2 and false to 0, unlike bold and italic, which map true
               // to 1.
               portionFormat.setFontUnderline(font.isUnderline() ? (byte)2 : (byte)0);
            }

            IParagraphFormat paragraphFormat = paragraph.getParagraphFormat();
            if (paragraphFormat.getAlignment() == -1) {
               paragraphFormat.setAlignment(alignment);
            }

            if (paragraphFormat.getFontAlignment() == -1) {
               paragraphFormat.setFontAlignment(fontAlignment);
            }
         }
      } finally {
         // The paragraph iterator is disposed even if formatting throws, when it implements
         // IDisposable.
         if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      TextFrameFormat textFrameFormat = (TextFrameFormat)shape.ky().getTextFrameFormat();
      // The text frame rotation is set to NaN, and its margins are rebuilt by merging in a copy of
      // TextMargins.DEFAULT.
      textFrameFormat.setRotationAngle(Float.NaN);
      textFrameFormat.w9(textFrameFormat.dz().merge(TextMargins.DEFAULT.copy()).build());
   }

   static void drawConnectorLine(Color2 lineColor, Color2 fillColor, ChartView view, FigurePath path, LineFormat lineFormat, FillFormat fillFormat, float depth, float offset) {
      // The pen uses the line format's effective width and gets a line brush built from the path
      // and depth; the fill brush is built separately from the fill color and fill format.
      PenFormatted pen = LineStyleRenderer.createPen(lineColor.copy(), lineFormat, view, (float)lineFormat.getEffective().getWidth());
      pen.fill = LineStyleRenderer.createLineBrush(lineColor.copy(), (LineFillFormat)lineFormat.getFillFormat(), view, depth, path);
      FillOptions brush = LineStyleRenderer.createFillBrush(fillColor.copy(), fillFormat, view, depth, path);
      // The area starts at the plot's left and top edge (bottom minus height) but takes the whole
      // chart's width and height.
      RectangleF2 area = new RectangleF2(view.getPlotLayout().getLeft(), view.getPlotLayout().getBottom() - view.getPlotLayout().getHeight(), view.getChartWidth(), view.getChartHeight());
      // The renderer works on a deep clone, which is disposed even if drawing throws, so the
      // caller keeps its own path.
      FigurePath pathCopy = (FigurePath)path.deepClone();

      try {
         view.getRenderer3D().fillPath(area.toRectangle(), brush, pen, pathCopy, 0.0F, offset);
      } finally {
         if (pathCopy != null) {
            pathCopy.dispose();
         }

      }

   }
}
