/*
 * Lays out and draws chart legends from the shared state of a ChartView's LegendLayout. Sizing
 * routines measure entry text in the legend font and combine it with symbol sizes. Placement
 * routines turn the legend's position code into an origin, store the result in the legend format's
 * bounds, and shrink oChartContentRect[0] when the legend does not overlay the plot. Drawing
 * routines then read those bounds to place each symbol and label in a single row or a grid. Two
 * families exist: one works from the legend's entry list across all series, the other builds one
 * entry per data point of a single series. Sizing and placement must run before drawing, because
 * drawing depends on the bounds and the vertical flag they set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Has no fields and every layout routine is static, taking what it needs from the ChartView passed
 * in; instances therefore carry no data, and copy, clone and equals act on empty objects.
 */
class ChartLegendLayout extends ObservableBase {
    public ChartLegendLayout() {
    }

    /**
     * Returns the largest width and the largest height among all series names measured in the
     * legend entry font, taken independently, so the two can come from different names. A 1x1
     * bitmap supplies a graphics context used only for measuring. With no series the result stays
     * 0 by 0.
     */
    private static SizeF2 measureSeriesNames(ChartView chartView) {
        List<SeriesView> oSeries = chartView.getAllSeries();
        SizeF2 oSize = new SizeF2(0, 0);
        SizeF2 oNameSize = new SizeF2();
        GraphicsContext graphics = GraphicsContext.fromImage(new Bitmap2(1, 1));
        for (int i = 0; i < oSeries.size(); i++) {
            // Each measurement is copied into the one reused oNameSize instead of allocating a new
            // size per series.
            graphics.measureStringSimple(oSeries.get_Item(i).getName(), chartView.getLegendLayout().getEntryFont()).copyTo(oNameSize);
            if (oSize.getWidth() < oNameSize.getWidth())
                oSize.setWidth(oNameSize.getWidth());
            if (oSize.getHeight() < oNameSize.getHeight())
                oSize.setHeight(oNameSize.getHeight());
        }
        return oSize;
    }

    /**
     * Returns true as soon as one series has a line fill type other than 0 and also a chart type
     * that hasLineSymbol accepts, stopping at the first match; an empty list or no match gives
     * false.
     */
    private static boolean hasFilledSeries(List<SeriesView> oSeries) {
        boolean flag = false;
        for (int i = 0; i < oSeries.size(); i++) {
            SeriesView oChartSeries = oSeries.get_Item(i);
            if (oChartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType()
                    != 0 && ChartTypeCharacterizer.hasLineSymbol(oChartSeries.getSeries().getType())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Builds the symbol box for one legend entry: height is the tallest series name and width is
     * half of it, so names 14 high give 7 by 14. When hasFilledSeries finds a qualifying series,
     * the width becomes a fixed 28 while the height stays the name height.
     */
    static SizeF2 computeEntrySize(ChartView chartView) {
        SizeF2 oNameSize = measureSeriesNames(chartView).copy();
        float fSymbolWidth = oNameSize.getHeight() * 0.5f;
        float fSymbolHeight = oNameSize.getHeight();
        List<SeriesView> oSeries = chartView.getAllSeries();
        if (hasFilledSeries(oSeries))
            fSymbolWidth = 28f;
        return new SizeF2(fSymbolWidth, fSymbolHeight);
    }

    /**
     * Draws a series' legend symbol into oSymbolRectangle, choosing by chart type: bubble types
     * get a filled and stroked circle, types without a line symbol get a square, and the rest get
     * a horizontal line plus an optional marker at the box center.
     */
    static void layoutPointSymbol(RectangleF2 oSymbolRectangle, SeriesView chartSerie, DataPointView chartDataPoint) {
        if (ChartTypeCharacterizer.isChartTypeBubble(chartSerie.getSeries().getType())) {
            float fSymbolWidth = oSymbolRectangle.getWidth();
            // The circle's bounding square has side equal to the box width and is centered
            // vertically; for a 7 by 14 box at y 100 the square spans y 103.5 to 110.5.
            RectangleF2 regionRect = new RectangleF2(oSymbolRectangle.getX(),
                    oSymbolRectangle.getY() + (oSymbolRectangle.getHeight() - fSymbolWidth) / 2.0f, fSymbolWidth, fSymbolWidth);
            GraphicsPath2 graphicsPath = new GraphicsPath2();
            graphicsPath.addEllipse(regionRect.copy());
            chartSerie.fillPath(graphicsPath);
            chartSerie.drawPath(graphicsPath);
        } else if (!ChartTypeCharacterizer.hasLineSymbol(chartSerie.getSeries().getType())) {
            float fSymbolWidth = oSymbolRectangle.getWidth();
            // Same centered square as the bubble case, used here for the filled rectangle symbol.
            RectangleF2 regionRect = new RectangleF2(oSymbolRectangle.getX(),
                    oSymbolRectangle.getY() + (oSymbolRectangle.getHeight() - fSymbolWidth) / 2.0f, fSymbolWidth, fSymbolWidth);
            // With exactly one point item the data point's own style draws, and nothing is drawn
            // when the point already reports a symbol at that square; with any other count the
            // series style fills and then strokes.
            if (chartSerie.getPointData().getItems().size() == 1) {
                if (!chartDataPoint.hasSymbolAt(regionRect.copy())) {
                    chartDataPoint.drawRectangle(regionRect.copy());
                    chartDataPoint.fillRectangle(regionRect.copy());
                }
            } else {
                chartSerie.fillRectangle(regionRect.copy());
                chartSerie.drawRectangle(regionRect.copy());
            }
        } else {
            if (chartSerie.getSeries().getFormat().getLine().getFillFormat().getFillType() != 0
                    || chartSerie.getSeries().getFormat().getLine().getFillFormat().getFillType() != -1) {
                // The line runs across the full box width at the box's vertical center.
                chartSerie.drawLine(new PointF2(oSymbolRectangle.getX(),
                                oSymbolRectangle.getY() + oSymbolRectangle.getHeight() / 2.0f),
                        new PointF2(oSymbolRectangle.getX() + oSymbolRectangle.getWidth(),
                                oSymbolRectangle.getY() + oSymbolRectangle.getHeight() / 2.0f));
            }
            // A series without a marker object gets only the line.
            if (chartSerie.getSeries().getMarker() != null) {
                float fMarkerSymbolX = oSymbolRectangle.getX() + oSymbolRectangle.getWidth() / 2.0f;
                float fMarkerSymbolY = oSymbolRectangle.getY() + oSymbolRectangle.getHeight() / 2.0f;
                // Marker size is capped at half the box height, so a marker of size 10 in a box 14
                // high is drawn at 7, while a size 5 marker keeps 5.
                float fMarkerMaxSize = oSymbolRectangle.getHeight() * 0.5f;
                float fMarkerSize = chartSerie.getSeries().getMarker().getSize();
                if (fMarkerSize > fMarkerMaxSize)
                    fMarkerSize = fMarkerMaxSize;
                chartSerie.getMarkerRenderer().draw(fMarkerSymbolX, fMarkerSymbolY, fMarkerSize);
            }
        }
    }

    /**
     * Decides whether the chart's only series should show one legend entry per data point. It
     * returns false with zero or several series, with any trend line on that series, or when the
     * series type is not in per_point_types; otherwise it returns true when colors vary by point
     * or when the points differ in format, marker format, marker size or marker symbol.
     */
    static boolean needsPerPointLegend(Chart oChart) {
        if (oChart.getChartData().getSeries().size() != 1)
            return false;
        // A null trend line collection counts the same as an empty one.
        if (oChart.getChartData().getSeries().get_Item(0).getTrendLines() != null &&
                oChart.getChartData().getSeries().get_Item(0).getTrendLines().getCount() > 0) {
            return false;
        }
        // The cast requires the series object to be a ChartSeries, otherwise a ClassCastException
        // is thrown.
        ChartSeries chartSeries = (ChartSeries) oChart.getChartData().getSeries().get_Item(0);
        // Series types eligible for per-point entries; the loop below is a linear membership test
        // over this array.
        int[] per_point_types = new int[] { 0, 2, 6, 5, 3, 4, 1,
            34, 32, 37, 33, 35, 19,
            21, 24, 25, 20, 23, 22,
            53, 54, 55, 56, 57, 70,
            72, 71, 68, 69, 7, 9,
            38, 40, 39, 10, 8, 11,
            13, 12, 41, 43, 42, 14,
            15, 17, 44, 46, 45, 18, 16 };
        int i;
        for (i = 0; i < per_point_types.length; i++) {
            if (chartSeries.getType() == per_point_types[i])
                break;
        }
        // i equals the array length only when no element matched the series type.
        if (i == per_point_types.length)
            return false;
        IChartDataPointCollection chartDataPointCollection = chartSeries.getDataPoints();
        // Varied colors decide the answer before any point is inspected.
        if (chartSeries.isColorVaried())
            return true;
        // An empty point collection never produces per-point entries by itself; only points that
        // differ from each other do.
        if (chartDataPointCollection.size() > 0 && !allPointsIdentical(chartDataPointCollection))
            return true;
        return false;
    }

    /**
     * Compares every point against point 0 on format, marker format, marker size and marker
     * symbol, returning false at the first difference; with zero or one point the loop body never
     * runs and the result is true.
     */
    private static boolean allPointsIdentical(IChartDataPointCollection oDataPoints) {
        for (int i = 1; i < oDataPoints.size(); i++) {
            boolean bFormatEqual = oDataPoints.get_Item(0).getFormat().equals(oDataPoints.get_Item(i).getFormat());
            boolean bMarkFormatEqual = oDataPoints.get_Item(0).getMarker().getFormat().equals(oDataPoints.get_Item(i)
                    .getMarker().getFormat());
            boolean bSizeEqual = Int32.areEqual(oDataPoints.get_Item(0).getMarker().getSize(), oDataPoints.get_Item(i)
                    .getMarker().getSize());
            // Marker symbols are compared as MarkerStyleType values through EnumHelper.
            boolean bSymbolEqual = EnumHelper
                    .areEqualValues(MarkerStyleType.class, oDataPoints.get_Item(0)
                            .getMarker().getSymbol(), MarkerStyleType.class, oDataPoints.get_Item(i)
                            .getMarker().getSymbol());
            if (!bFormatEqual || !bMarkFormatEqual || !bSizeEqual || !bSymbolEqual)
                return false;
        }
        return true;
    }

    /**
     * Draws one legend entry per data point of chartSeries, labeled with category text, into the
     * legend format's bounds. Entries go either in a single row, each advancing by its own label
     * width, or in a grid of nItemsPerRow equal cells. Drawing ends early once the next symbol
     * would pass the bottom of the bounds.
     */
    static void drawLegendItems(SeriesView chartSeries, ChartView chartView,
                                Legend oStyle, SeriesView _oSeries) {
        LegendLayout oLegend = chartView.getLegendLayout();
        DataLabelLayout labelLayout = oLegend.legendFormat;
        // When both manual X and Y are set, the origin becomes the chart origin plus a fraction of
        // the chart size, clamped at 0; a chart at x 10 and 400 wide with X 0.5 gives x 210. The
        // width and height of the bounds are left unchanged.
        if (!FloatHelper.isNaN(oStyle.getX()) && !FloatHelper.isNaN(oStyle.getY())) {
            labelLayout.bounds.setX(ObjectCasts.castToInt32(Float.valueOf(chartView.getChartX() +
                    oStyle.getX() * chartView.getChartWidth()), 13));
            labelLayout.bounds.setY(ObjectCasts.castToInt32(Float.valueOf(chartView.getChartY() +
                    oStyle.getY() * chartView.getChartHeight()), 13));
            if (labelLayout.bounds.getX() < 0)
                labelLayout.bounds.setX(0);
            if (labelLayout.bounds.getY() < 0)
                labelLayout.bounds.setY(0);
        }
        List<CategoryNode> oCategories;
        List<DataPointView> oPoints = chartSeries.getDataPointViews();
        labelLayout.prepare();
        int nSymbolWidth;
        // Symbol box from computeEntrySize and widest label from measureEntryLabels; both feed the
        // cell width and row heights below.
        SizeF2 oItemNameSizef = computeEntrySize(chartView).copy();
        SizeF2 oMaxNameSize = measureEntryLabels(chartSeries, chartView).copy();
        // nSymbolWidth is the full width of one entry cell: symbol width plus the widest label,
        // converted to int.
        nSymbolWidth = ObjectCasts.castToInt32(Float.valueOf(oItemNameSizef.getWidth() + oMaxNameSize.getWidth()), 13);
        int nAvailWidth;
        int nAvailHeigth;
        nAvailWidth = labelLayout.bounds.getWidth();
        nAvailHeigth = labelLayout.bounds.getHeight();
        // Columns that fit after a 4-unit left inset, at least 1; a width of 200 with cells of 60
        // gives (200 - 4) / 60 = 3.
        int nItemsPerRow = (nAvailWidth - (4)) / nSymbolWidth;
        if (nItemsPerRow <= 0)
            nItemsPerRow = 1;
        int nRows = StackedValues.countDigitsFloor((float) oLegend.getEntryCount() / nItemsPerRow);
        // Spare width per column, e.g. (200 - 60 * 3) / 3 gives about 6.67; a negative value from
        // overflowing cells is clamped to 0.
        float fSymbolsDistanceInRow = (nAvailWidth - nSymbolWidth * nItemsPerRow) / (float)nItemsPerRow;
        if (fSymbolsDistanceInRow < 0)
            fSymbolsDistanceInRow = 0;
        // Vertical gap per row after 4 units at top and bottom and one label height per row,
        // converted to int; it can come out negative when rows do not fit.
        float fSymbolsDistanceBetweenRows = ObjectCasts.castToInt32(Float.valueOf((nAvailHeigth - (4) * 2
                - oMaxNameSize.getHeight() * nRows) / (float)nRows), 13);
        // A negative gap is kept but limited to 60 percent of the symbol height, so a symbol 20
        // high limits it to -12.
        if (fSymbolsDistanceBetweenRows < 0 && -fSymbolsDistanceBetweenRows > oItemNameSizef.getHeight() * 0.6f)
            fSymbolsDistanceBetweenRows = -oItemNameSizef.getHeight() * 0.6f;
        SizeF2 oItemsTotalSize = sumEntryLabels(chartSeries, chartView).copy();
        // Width of all entries laid side by side: one symbol per point plus the summed label
        // widths from sumEntryLabels.
        int nItemsInRowWidth = ObjectCasts.castToInt32(Float.valueOf(oItemNameSizef.getWidth() * oPoints.size()
                + oItemsTotalSize.getWidth()), 13);
        // Single-row mode applies when everything fits the inset width: nRows and nItemsPerRow
        // become 1 and spare width is split per point, so width 300, items 200 and 4 points give
        // (300 - 4 - 200) / 4 = 24.
        if (nItemsInRowWidth <= (nAvailWidth - (4))) {
            nRows = 1;
            nItemsPerRow = 1;
            fSymbolsDistanceInRow = (nAvailWidth - 4.0f - nItemsInRowWidth) / ((float)oPoints.size());
            fSymbolsDistanceBetweenRows = ObjectCasts.castToInt32(Float.valueOf((nAvailHeigth - oMaxNameSize.getHeight()
                    * nRows) / (float)nRows), 13);
        }
        // The first entry starts half a column gap right of the 4-unit inset and half a row gap
        // below the top of the bounds.
        float fCurrentPos1 = labelLayout.bounds.getX() + 4.0f;
        float fCurrentPos2 = labelLayout.bounds.getY();
        fCurrentPos1 += fSymbolsDistanceInRow / 2.0f;
        fCurrentPos2 += fSymbolsDistanceBetweenRows / 2.0f;
        // Categories come from the axis the series is plotted on, matching the lists used by the
        // measuring helpers.
        if (!chartSeries.getSeries().getPlotOnSecondAxis())
            oCategories = chartView.getCategories();
        else
            oCategories = chartView.getSecondaryCategories();
        String categoryName;
        // i is 1-based so it serves both as the fallback label and as the counter tested by i %
        // nItemsPerRow for wrapping.
        for (int i = 1; i <= oPoints.size(); i++) {
            // Points beyond the legend entry list are always drawn; a point with an entry is drawn
            // only when that entry is not hidden, and hidden points do not move the drawing
            // position.
            if (i > oLegend.getEntries().size()
                    || !((LegendEntryState) oLegend.getEntries().get_Item(i - 1)).getEntry().getHide()) {
                // Returns from the whole method when 60 percent of the symbol height would cross
                // the bottom edge, so later points are not drawn.
                if (fCurrentPos2 + oItemNameSizef.getHeight() * 0.6f > labelLayout.bounds.getY() + labelLayout.bounds.getHeight())
                    return;
                RectangleF2 symbolRect = new RectangleF2(fCurrentPos1, fCurrentPos2, oItemNameSizef.getWidth(), oItemNameSizef.getHeight());
                drawLegendEntry(symbolRect.copy(), chartSeries, i - 1, chartView);
                // The label starts as the 1-based number, becomes the category path when a
                // category exists at this index, or a single space when categories exist but run
                // out; with no categories the number stays.
                categoryName = Int32.toString(i, Cultures.getInvariant());
                if ((i - 1) < oCategories.size())
                    categoryName = categoryPath(oCategories.get_Item(i - 1));
                else if (oCategories.size() != 0)
                    categoryName = " ";
                RectangleF2 oTextRect;
                // The label cell is one column of the inset width less the symbol width, at least
                // as tall as the widest label measurement, and reduced by however far the symbol
                // box reaches past the bottom edge.
                float fStringWidth = (float)(nAvailWidth - (4)) / (float)nItemsPerRow;
                float fStringHeight = labelLayout.bounds.getHeight() < oMaxNameSize.getHeight()
                        ? oMaxNameSize.getHeight() : labelLayout.bounds.getHeight();
                if (fCurrentPos2 + oItemNameSizef.getHeight() > labelLayout.bounds.getY() + labelLayout.bounds.getHeight())
                    fStringHeight -= (fCurrentPos2 + oItemNameSizef.getHeight() - labelLayout.bounds.getY() - labelLayout.bounds.getHeight());
                oTextRect = new RectangleF2(
                        fCurrentPos1 + oItemNameSizef.getWidth(),
                        fCurrentPos2,
                        fStringWidth - oItemNameSizef.getWidth(),
                        fStringHeight);
                // The measured label width matters only in single-row mode, where it sets the
                // advance to the next entry.
                SizeF2 oCategoryNameSize = Size2.toSizeF(TextMeasurer2.measureText(categoryName,
                        0.0f, oLegend.getTextFormat(), 0, chartView,
                        new SizeF2(1000.0f, 1000.0f))).copy();
                TextMeasurer2.drawText(oTextRect.copy(), categoryName, 0,
                        oLegend.getTextFormat(), oLegend.getTextFill().getBrush(), 0, 2, chartView);
                // Single-row mode advances by this symbol and this label's own width plus the gap;
                // grid mode advances by a fixed cell plus the gap and wraps to a new row after
                // point numbers that are multiples of nItemsPerRow, such as 3, 6 and 9.
                if (nItemsInRowWidth <= (nAvailWidth - (4)))
                    fCurrentPos1 = fCurrentPos1 + (oItemNameSizef.getWidth() +
                            oCategoryNameSize.getWidth()) +
                            fSymbolsDistanceInRow;
                else {
                    fCurrentPos1 = fCurrentPos1 + nSymbolWidth + fSymbolsDistanceInRow;
                    if (i % nItemsPerRow == 0) {
                        fCurrentPos1 = labelLayout.bounds.getX() + 4 + fSymbolsDistanceInRow / 2.0f;
                        // A new row starts back at the left inset and moves down by the widest
                        // label height plus the row gap.
                        fCurrentPos2 = fCurrentPos2 + oMaxNameSize.getHeight() + fSymbolsDistanceBetweenRows;
                    }
                }
            }
        }
    }

    /**
     * Draws the symbol for point pointIndex of a per-point legend using that point's own style,
     * falling back to the series default point view when the list holds null at that index. The
     * symbol shape follows the series chart type: circle, bar, or line with marker.
     */
    static void drawLegendEntry(RectangleF2 symbolRectangle, SeriesView _chartSeries, int pointIndex, ChartView chartView) {
        List<DataPointView> oPoints = _chartSeries.getDataPointViews();
        DataPointView chartDataPoint = oPoints.get_Item(pointIndex);
        if (chartDataPoint == null)
            chartDataPoint = _chartSeries.getDefaultPointView();
        if (ChartTypeCharacterizer.isChartTypeBubble(_chartSeries.getSeries().getType())) {
            // Bubble circles use the legend layout's symbol width for both sides rather than the
            // box width, centered vertically in the box.
            float fSymbolWidth = chartView.getLegendLayout().getSymbolWidth();
            RectangleF2 regionRect = new RectangleF2(symbolRectangle.getX(),
                    symbolRectangle.getY() + (symbolRectangle.getHeight() - fSymbolWidth) / 2.0f,
                    fSymbolWidth, fSymbolWidth);
            GraphicsPath2 graphicsPath = new GraphicsPath2();
            graphicsPath.addEllipse(regionRect.copy());
            chartDataPoint.fillPath(graphicsPath);
            chartDataPoint.drawPath(graphicsPath);
        } else if (!ChartTypeCharacterizer.hasLineSymbol(_chartSeries.getSeries().getType())) {
            float fSymbolWidth = symbolRectangle.getWidth();
            // The bar spans the full box width and half its height, centered vertically; a box 14
            // high at y 100 gives a bar from y 103.5 to 110.5.
            float fSymbolHeight = symbolRectangle.getHeight() / 2;
            RectangleF2 regionRect = new RectangleF2(symbolRectangle.getX(),
                    symbolRectangle.getY() +
                            symbolRectangle.getHeight() / 2.0f - fSymbolHeight / 2,
                    fSymbolWidth, fSymbolHeight);
            chartDataPoint.fillRectangle(regionRect.copy());
            chartDataPoint.drawRectangle(regionRect.copy());
        } else {
            if (_chartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != 0
                    || _chartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != -1) {
                // The line crosses the full box width at the vertical center, drawn with the
                // point's style.
                chartDataPoint.drawLine(new PointF2(symbolRectangle.getX(),
                                symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f),
                        new PointF2(symbolRectangle.getX() + symbolRectangle.getWidth(),
                                symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f));
            }
            // The marker is drawn only when the point has an effective marker; its size then comes
            // from the point's own marker.
            if (chartDataPoint.getDataPoint().getEffectiveMarker() != null) {
                float fMarkerSymbolX = symbolRectangle.getX() + symbolRectangle.getWidth() / 2.0f;
                float fMarkerSymbolY = symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f;
                float fGraphicsSymbolHeight;
                // A marker size of 0 uses 40 percent of the box height; sizes up to that stay as
                // they are; larger ones grow the 40 percent base by their ratio to the chart
                // height, capped at double. A box 20 high, marker 30 and chart 300 high give a
                // ratio of 0.1 and a height of 8 * 1.1 = 8.8.
                if (chartDataPoint.getDataPoint().getMarker().getSize() == 0)
                    fGraphicsSymbolHeight = symbolRectangle.getHeight() * 0.4f;
                else if (chartDataPoint.getDataPoint().getMarker().getSize() <= symbolRectangle.getHeight() * 0.4f)
                    fGraphicsSymbolHeight = chartDataPoint.getDataPoint().getMarker().getSize();
                else {
                    float fRatio = chartDataPoint.getDataPoint().getMarker().getSize() / chartView.getChartHeight();
                    if (fRatio > 1.0)
                        fRatio = 1.0f;
                    fGraphicsSymbolHeight = symbolRectangle.getHeight() * 0.4f * (1.0f + fRatio);
                }
                chartDataPoint.getMarkerRenderer().draw(fMarkerSymbolX, fMarkerSymbolY, fGraphicsSymbolHeight);
            }
        }
    }

    /**
     * Returns the widest width and tallest height among the per-point labels, measured with the
     * legend text format inside a 1000 by 1000 area. With categories, only points whose entry is
     * missing or not hidden count, each measuring its category path when there are at least as
     * many categories as points, otherwise a single space. Without categories the labels measured
     * are the numbers 1 to the point count.
     */
    static SizeF2 measureEntryLabels(SeriesView chartSeries, ChartView chartView) {
        List<DataPointView> oPoints = chartSeries.getDataPointViews();
        List<CategoryNode> oCategories;
        SizeF2 oMaxTextSize = new SizeF2(0, 0);
        SizeF2 oTextSize = new SizeF2();
        if (!chartSeries.getSeries().getPlotOnSecondAxis())
            oCategories = chartView.getCategories();
        else
            oCategories = chartView.getSecondaryCategories();
        if (oCategories.size() > 0) {
            for (int i = 0; i < oPoints.size(); i++) {
                if (i > chartView.getLegendLayout().getEntries().size() - 1
                        || !((LegendEntryState) chartView.getLegendLayout().getEntries().get_Item(i)).getEntry().getHide()) {
                    // Indexing categories by i stays in range in this branch because i is below
                    // the point count, which is at most the category count.
                    if (oCategories.size() >= oPoints.size())
                        Size2.toSizeF(TextMeasurer2.measureText(categoryPath(oCategories.get_Item(i)),
                                0.0f, chartView.getLegendLayout().getTextFormat(), 0, chartView,
                                new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                    else
                        Size2.toSizeF(TextMeasurer2.measureText(" ", 0.0f,
                                chartView.getLegendLayout().getTextFormat(), 0, chartView,
                                new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                    if (oMaxTextSize.getWidth() < oTextSize.getWidth())
                        oMaxTextSize.setWidth(oTextSize.getWidth());
                    if (oMaxTextSize.getHeight() < oTextSize.getHeight())
                        oMaxTextSize.setHeight(oTextSize.getHeight());
                }
            }
        } else
            for (int i = 1; i <= oPoints.size(); i++) {
                Size2.toSizeF(TextMeasurer2.measureText(Int32.toString
                                (i, Cultures.getInvariant()), 0.0f, chartView.getLegendLayout().getTextFormat(), 0, chartView,
                        new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                if (oMaxTextSize.getWidth() < oTextSize.getWidth())
                    oMaxTextSize.setWidth(oTextSize.getWidth());
                if (oMaxTextSize.getHeight() < oTextSize.getHeight())
                    oMaxTextSize.setHeight(oTextSize.getHeight());
            }
        return oMaxTextSize;
    }

    /**
     * Builds a category's full label by walking parents up to the root and prefixing each parent's
     * formatted text plus a space, so a leaf "North" under a parent "Region" gives "Region North".
     * A category without a parent gives just its own text.
     */
    static private String categoryPath(CategoryNode oCategory) {
        CategoryNode currentCategory = oCategory;
        String result = formatCategory(currentCategory);
        while (currentCategory.getParent() != null) {
            currentCategory = currentCategory.getParent();
            result = StringHelper.concat(new String[]{formatCategory(currentCategory),
                    " ", result});
        }
        return result;
    }

    /**
     * Formats a category value with its own format string; date values are first converted from a
     * serial date number to a Date before formatting.
     */
    static private String formatCategory(CategoryNode oCategory) {
        String strFormat = oCategory.getFormat();
        if (oCategory.isDateValue())
            return NumberFormatter.format(StackedValues
                    .fromSerialDate(EnumValueConverter.toDouble
                            (oCategory.getValue()), false).toDateTime().toDate(), strFormat, false);
        return NumberFormatter.format(oCategory.getValue(), strFormat, false);
    }

    /**
     * Works like measureEntryLabels but sums the widths and keeps the tallest height, giving the
     * width of all labels in one row. It loops over categories rather than points and does not
     * skip hidden entries; when categories are fewer than points, each category adds the width of
     * a single space.
     */
    static SizeF2 sumEntryLabels(SeriesView chartSeries, ChartView chartView) {
        List<DataPointView> oPoints = chartSeries.getDataPointViews();
        List<CategoryNode> oCategories;
        SizeF2 oMaxTextSize = new SizeF2(0, 0);
        SizeF2 oTextSize = new SizeF2();
        if (!chartSeries.getSeries().getPlotOnSecondAxis())
            oCategories = chartView.getCategories();
        else
            oCategories = chartView.getSecondaryCategories();
        if (oCategories.size() > 0) {
            for (int i = 0; i < oCategories.size(); i++) {
                if (oCategories.size() >= oPoints.size())
                    Size2.toSizeF(TextMeasurer2.measureText(categoryPath(oCategories.get_Item(i)),
                            0.0f, chartView.getLegendLayout().getTextFormat(), 0, chartView,
                            new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                else
                    Size2.toSizeF(TextMeasurer2.measureText(" ", 0.0f,
                            chartView.getLegendLayout().getTextFormat(), 0, chartView,
                            new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                // Widths accumulate across labels while height keeps only the maximum, since all
                // labels share one row.
                oMaxTextSize.setWidth(oMaxTextSize.getWidth() + oTextSize.getWidth());
                if (oMaxTextSize.getHeight() < oTextSize.getHeight())
                    oMaxTextSize.setHeight(oTextSize.getHeight());
            }
        } else
            for (int i = 1; i <= oPoints.size(); i++) {
                Size2.toSizeF(TextMeasurer2.measureText(Int32.toString(i,
                        Cultures.getInvariant()), 0.0f, chartView.getLegendLayout().getTextFormat(), 0,
                        chartView, new SizeF2(1000.0f, 1000.0f))).copyTo(oTextSize);
                oMaxTextSize.setWidth(oMaxTextSize.getWidth() + oTextSize.getWidth());
                if (oMaxTextSize.getHeight() < oTextSize.getHeight())
                    oMaxTextSize.setHeight(oTextSize.getHeight());
            }
        return oMaxTextSize;
    }

    /**
     * Returns a symbol box 40 percent as wide as the tallest label and as high as it, so a label
     * 20 high gives 8 by 20.
     */
    static SizeF2 symbolSizeFor(SeriesView chartSeries, ChartView chartView) {
        SizeF2 oMaxLabelSize = measureEntryLabels(chartSeries, chartView).copy();
        return new SizeF2(oMaxLabelSize.getHeight() * 0.4f, oMaxLabelSize.getHeight());
    }

    /**
     * Computes the size of a per-point legend. For position codes other than 0 and 3 entries stack
     * in one column; for 0 and 3 they go in a single row when they fit, otherwise in a grid. Both
     * results are capped to the chart height less 16.
     */
    static Size2 computeLegendSize(SeriesView chartSeries, Legend oStyle, ChartView chartView) {
        List<DataPointView> oPoints = chartSeries.getDataPointViews();
        int nSymbolWidth;
        int nSymbolHeight;
        SizeF2 oMaxLabelSize = new SizeF2();
        if (oStyle.getPosition() != 3 && oStyle.getPosition() != 0) {
            SizeF2 oSymbolSize = computeEntrySize(chartView).copy();
            measureEntryLabels(chartSeries, chartView).copyTo(oMaxLabelSize);
            // Column width is a 4-unit inset plus the symbol, the widest label, and 1 extra unit.
            nSymbolWidth = ObjectCasts.castToInt32(Float.valueOf(4.0f + oSymbolSize.getWidth() +
                    oMaxLabelSize.getWidth()), 13) + 1;
            // Column height is one label height per point plus 4 at top and bottom, so 5 points of
            // 15 give 75 + 8 = 83.
            nSymbolHeight = ObjectCasts.castToInt32(Float.valueOf(oMaxLabelSize.getHeight() + (4) * 2
                    + (oPoints.size() - 1) * oMaxLabelSize.getHeight()), 13);
            // The column is capped at the full chart width and at the chart height less 16.
            if (nSymbolWidth > chartView.getChartWidth())
                nSymbolWidth = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartWidth()), 13);
            if (nSymbolHeight > chartView.getChartHeight() - 16)
                nSymbolHeight = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13) - 16;
        } else {
            SizeF2 oSymbolSize = computeEntrySize(chartView).copy();
            SizeF2 oMaxLabelSizeTmp = measureEntryLabels(chartSeries, chartView).copy();
            nSymbolWidth = ObjectCasts.castToInt32(Float.valueOf(oSymbolSize.getWidth() + oMaxLabelSizeTmp.getWidth()), 13) + 1;
            // Row budget is the chart width less 16 and a 4-unit inset, so a chart 400 wide allows
            // 380; the column count is that budget over the cell width, at least 1.
            int nMaxLegendWidth = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartWidth()), 13) - 16 - (4);
            int nItemsPerRow = (nMaxLegendWidth) / nSymbolWidth;
            if (nItemsPerRow == 0)
                nItemsPerRow = 1;
            SizeF2 oItemsTotalSize = sumEntryLabels(chartSeries, chartView);
            oItemsTotalSize.copyTo(oMaxLabelSize);
            int nItemsTotalWidth = ObjectCasts.castToInt32(Float.valueOf(oSymbolSize.getWidth()
                    * chartSeries.getDataPointViews().size() + oMaxLabelSize.getWidth()), 13) + 1;
            // Single row: width adds the 4-unit inset to all symbols and labels, height is one
            // label height plus 4 at top and bottom.
            if (nItemsTotalWidth <= nMaxLegendWidth) {
                nSymbolWidth = nItemsTotalWidth +
                        (4);
                nSymbolHeight = ObjectCasts.castToInt32(Float.valueOf(oMaxLabelSize.getHeight()), 13) + (4) * 2;
            } else {
                // Grid: rows follow from the point count over the column count, then columns are
                // recomputed from the rows; width is the inset plus that many cells, height is one
                // label height per row plus 8.
                int nRows = StackedValues.countDigitsFloor(chartSeries.
                        getDataPointViews().size() / (double)nItemsPerRow);
                nItemsPerRow = StackedValues.countDigitsFloor(chartSeries.
                        getDataPointViews().size() / (double)nRows);
                nSymbolWidth = (4) +
                        nItemsPerRow * nSymbolWidth;
                nSymbolHeight = nRows * ObjectCasts.castToInt32(Float.valueOf(oMaxLabelSize.getHeight()), 13) +
                        (4) * 2;
            }
            // Height never exceeds the chart height less 16, in either layout.
            if (nSymbolHeight > chartView.getChartHeight() - 16)
                nSymbolHeight = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13) - 16;
        }
        return new Size2(nSymbolWidth, nSymbolHeight);
    }

    /**
     * Places a per-point legend. The size comes from computeLegendSize, or from the manual width
     * and height fractions of the chart when either is set; the origin then follows the position
     * code, and oChartContentRect[0] shrinks unless the legend overlays the plot. Returns the
     * origin, which is also stored in the legend format's bounds.
     */
    static Point2 layoutLegendInBounds(SeriesView chartSeries, Rectangle2[] oChartContentRect,
                                       ChartView chartView) {
        float fLegendX = 0, fLegendY = 0;
        ILegend oLegendStyle = chartView.getChart().getLegend();
        Legend oCastedLegendStyle = (Legend) oLegendStyle;
        Size2 szLegend = computeLegendSize(chartSeries, oCastedLegendStyle, chartView).copy();
        // 8 is the margin between the legend and the chart edge; 6 is the gap kept between the
        // legend and the plot area when the plot shrinks.
        int nLegendDistanceFromTop = 8;
        int nDataLabelsLegendSpacing;
        nDataLabelsLegendSpacing = 6;
        DataLabelLayout legendLayout = chartView.getLegendLayout().legendFormat;
        legendLayout.bounds = new Rectangle2(0, 0, szLegend.getWidth(), szLegend.getHeight());
        // The computed size is kept only when both manual width and height are NaN; otherwise the
        // manual fractions are multiplied by the chart width and height.
        if (FloatHelper.isNaN(oLegendStyle.getWidth()) && FloatHelper.isNaN(oLegendStyle.getHeight()))
            legendLayout.bounds = new Rectangle2(0, 0,
                    szLegend.getWidth(), szLegend.getHeight());
        else
            legendLayout.bounds = new Rectangle2(0, 0,
                    ObjectCasts.castToInt32(Float.valueOf(oLegendStyle.getWidth()
                            * chartView.getChartWidth()), 13), ObjectCasts
                    .castToInt32(Float.valueOf(oLegendStyle.getHeight() * chartView.getChartHeight()), 13));
        int nChartHeight = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13);
        int nChartWidth = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartWidth()), 13);
        int nChartX = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartX()), 13);
        int nChartY = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartY()), 13);
        // Each position code moves the origin relative to the chart rectangle; any other code
        // leaves the origin at 0,0 and the content rectangle untouched.
        switch (oLegendStyle.getPosition())
        {
            // Centered horizontally with the bottom edge 8 above the chart bottom; a chart at y 0
            // and 300 high with a legend 40 high gives y 252, and without overlay the content
            // loses 46 of height.
            case 0:
                fLegendX = (float) ((float) nChartX + (nChartWidth - szLegend.getWidth()) / 2.0);
                fLegendY = (float) (nChartY + nChartHeight - nLegendDistanceFromTop) -
                        szLegend.getHeight();
                if (oLegendStyle.getOverlay() == false)
                    oChartContentRect[0].setHeight(oChartContentRect[0].getHeight() -
                    (szLegend.getHeight() + nDataLabelsLegendSpacing));
                break;
            // Left edge 8 in from the chart left, centered vertically; without overlay the content
            // moves right and narrows by the legend width plus 6, keeping its right edge.
            case 1:
                fLegendX = (float) nChartX + nLegendDistanceFromTop;
                fLegendY = (float) ((float) nChartY + (nChartHeight - szLegend.getHeight()) / 2.0);
                if (!oLegendStyle.getOverlay()) {
                    oChartContentRect[0].setX(oChartContentRect[0].getX() +
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                }
                break;
            // Right edge 8 in from the chart right, centered vertically; without overlay the
            // content narrows but keeps its x.
            case 2:
                fLegendX = (float) (nChartX + nChartWidth - nLegendDistanceFromTop) -
                        szLegend.getWidth();
                fLegendY = (float) ((float) nChartY + (nChartHeight - szLegend.getHeight()) / 2.0);
                if (!oLegendStyle.getOverlay())
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                break;
            // Centered horizontally and placed below a band of 8 plus the legend bounds height
            // plus 6; without overlay the content moves down and loses the same height it gains in
            // y.
            case 3:
                fLegendX = (float) ((float) nChartX + (nChartWidth - szLegend.getWidth()) / 2.0);
                fLegendY = (float) (nChartY + nLegendDistanceFromTop + legendLayout.bounds.getHeight()) + nDataLabelsLegendSpacing;
                if (!oLegendStyle.getOverlay())
                {
                    oChartContentRect[0].setY(oChartContentRect[0].getY() +
                        (szLegend.getHeight() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setHeight(oChartContentRect[0].getHeight() -
                    (szLegend.getHeight() + nDataLabelsLegendSpacing));
                }
                break;
            // Right-aligned 8 in from the chart right; with a title the top sits 8 plus the legend
            // bounds height plus 6 below the chart top, otherwise 8 below it. Without overlay the
            // content only narrows.
            case 4:
                fLegendX = (float) (nChartX + nChartWidth - nLegendDistanceFromTop) -
                        szLegend.getWidth();
                if (chartView.getChart().hasTitle())
                    fLegendY = (float) (nChartY + nLegendDistanceFromTop +
                            legendLayout.bounds.getHeight()) + nDataLabelsLegendSpacing;
                else
                    fLegendY = (float) nChartY + nLegendDistanceFromTop;
                if (!oLegendStyle.getOverlay())
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                break;
            default:
                break;
        }
        // The origin is converted to int while width and height come from the bounds set above, so
        // a manual size survives placement.
        legendLayout.bounds = new Rectangle2(ObjectCasts.castToInt32(Float.valueOf(fLegendX), 13),
                ObjectCasts.castToInt32(Float.valueOf(fLegendY), 13),
                legendLayout.bounds.getWidth(), legendLayout.bounds.getHeight());
        return new Point2(legendLayout.bounds.getX(), legendLayout.bounds.getY());
    }

    /**
     * Places the legend built from the entry list with the same position rules as
     * layoutLegendInBounds, but sizes it through computeLegendExtent and offsets top-placed
     * legends by the title bounds height. The computed size is always written into the legend
     * bounds.
     */
    static Point2 layoutLegend(Rectangle2[] oChartContentRect,
                               ChartView chartView) {
        float fLegendX = 0, fLegendY = 0;
        Size2 szLegend = new Size2();
        ILegend oLegendStyle = chartView.getChart().getLegend();
        // computeLegendExtent also sets the layout's vertical flag, which later drawing reads
        // through legendSymbolSize.
        computeLegendExtent(chartView, (Legend) oLegendStyle)
                .copyTo(szLegend);
        int nChartHeight = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13);
        int nChartWidth = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartWidth()), 13);
        int nChartX = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartX()), 13);
        int nChartY = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartY()), 13);
        // Same 8-unit edge margin and 6-unit legend-to-plot gap as in layoutLegendInBounds.
        int nLegendDistanceFromTop = 8;
        int nDataLabelsLegendSpacing = 6;
        switch (oLegendStyle.getPosition())
        {
            case 0:
                fLegendX = (float) ((float) nChartX + (nChartWidth - szLegend.getWidth()) / 2.0);
                fLegendY = (float) (nChartY + nChartHeight - nLegendDistanceFromTop) -
                        szLegend.getHeight();
                if (oLegendStyle.getOverlay() == false)
                    oChartContentRect[0].setHeight(oChartContentRect[0].getHeight() -
                    (szLegend.getHeight() + nDataLabelsLegendSpacing));
                break;
            case 1:
                fLegendX = (float) nChartX + nLegendDistanceFromTop;
                fLegendY = (float) ((float) nChartY + (nChartHeight - szLegend.getHeight()) / 2.0);
                if (!oLegendStyle.getOverlay()) {
                    oChartContentRect[0].setX(oChartContentRect[0].getX() +
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                }
                break;
            case 2:
                fLegendX = (float) (nChartX + nChartWidth - nLegendDistanceFromTop) -
                        szLegend.getWidth();
                fLegendY = (float) ((float) nChartY + (nChartHeight - szLegend.getHeight()) / 2.0);
                if (!oLegendStyle.getOverlay())
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                break;
            case 3:
                // Below a band of 8 plus the title's height plus 6, centered horizontally; without
                // overlay the content moves down and shortens by the legend height plus 6.
                fLegendX = (float) ((float) nChartX + (nChartWidth - szLegend.getWidth()) / 2.0);
                fLegendY = (float) (nChartY +
                        nLegendDistanceFromTop + chartView.getTitleLayout().titleFormat.bounds.getHeight()) +
                        nDataLabelsLegendSpacing;
                if (!oLegendStyle.getOverlay())
                {
                    oChartContentRect[0].setY(oChartContentRect[0].getY() +
                        (szLegend.getHeight() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setHeight(oChartContentRect[0].getHeight() -
                    (szLegend.getHeight() + nDataLabelsLegendSpacing));
                }
                break;
            case 4:
                // Right-aligned with the same title-dependent top as in layoutLegendInBounds, but
                // without overlay the content here narrows, moves down and shortens by the legend
                // size plus 6.
                fLegendX = (float) (nChartX + nChartWidth - nLegendDistanceFromTop) -
                        szLegend.getWidth();
                if (chartView.getChart().hasTitle())
                    fLegendY = (float) (nChartY + nLegendDistanceFromTop +
                            chartView.getTitleLayout().titleFormat.bounds.getHeight()) + nDataLabelsLegendSpacing;
                else
                    fLegendY = (float) nChartY + nLegendDistanceFromTop;
                if (!oLegendStyle.getOverlay())
                {
                    oChartContentRect[0].setWidth(oChartContentRect[0].getWidth() -
                    (szLegend.getWidth() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setY(oChartContentRect[0].getY() +
                        (szLegend.getHeight() + nDataLabelsLegendSpacing));
                    oChartContentRect[0].setHeight(oChartContentRect[0].getHeight() -
                    (szLegend.getHeight() + nDataLabelsLegendSpacing));
                }
                break;
            default:
                break;
        }
        // Origin converted to int and stored with the computed size, then returned as a point.
        chartView.getLegendLayout().legendFormat.bounds = new Rectangle2(
                ObjectCasts.castToInt32(Float.valueOf(fLegendX), 13),
                ObjectCasts.castToInt32(Float.valueOf(fLegendY), 13), szLegend.getWidth(), szLegend.getHeight());
        return new Point2(chartView.getLegendLayout().legendFormat.bounds.getX(),
                chartView.getLegendLayout().legendFormat.bounds.getY());
    }

    /**
     * Computes the size of the legend built from the entry list. The symbol size is read from
     * legendSymbolSize before this method sets the vertical flag, so it reflects whatever flag an
     * earlier call left. Codes other than 0 and 3 stack entries in one column; codes 0 and 3 lay
     * them in rows, trimming whole rows when the grid is too tall.
     */
    static Size2 computeLegendExtent(ChartView chartView, Legend oStyle) {
        SizeF2 oSymbolSize = legendSymbolSize(chartView).copy();
        // Padding surrounds the legend on each side and spacing separates entries; both come from
        // the legend layout.
        int nSymbolWidthWithPadding = chartView.getLegendLayout().getPadding();
        int nSymbolHeightWithPadding = chartView.getLegendLayout().getSpacing();
        int nEntryCount = chartView.getLegendLayout().getEntries().size();
        new SizeF2();
        SizeF2 oLabelSize = new SizeF2();
        int nSymbolWidth;
        int nSymbolHeight;
        if (oStyle.getPosition() != 3 && oStyle.getPosition() != 0) {
            chartView.getLegendLayout().setVertical(true);
            // Column limits: a chart 600 wide and 400 high allows a legend at most 200 wide and
            // 384 high.
            int nHeightConstraint = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13) - 16;
            int nWidthConstraint = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartWidth()), 13) / 3;
            measureMaxEntry(new SizeF2(nWidthConstraint, nHeightConstraint).copy(), chartView).copyTo(oLabelSize);
            nSymbolWidth = StackedValues.countDigitsFloor(nSymbolWidthWithPadding + oSymbolSize.getWidth() + oLabelSize.getWidth());
            // Column height is two paddings plus, for every entry, the tallest label height plus
            // spacing; width is padding plus symbol plus widest label. Both are then clipped to
            // the limits.
            nSymbolHeight = StackedValues.countDigitsFloor(2 * nSymbolWidthWithPadding + nEntryCount * (oLabelSize.getHeight() + nSymbolHeightWithPadding));
            if (nSymbolWidth > nWidthConstraint)
                nSymbolWidth = nWidthConstraint;
            if (nSymbolHeight > nHeightConstraint)
                nSymbolHeight = nHeightConstraint;
        }
        else
        {
            // Row area is the chart width less 16 and half the chart height less 8, so a 600 by
            // 400 chart gives 584 by 192.
            SizeF2 oAreaSize = new SizeF2(chartView.getChartWidth() - 16.0f, chartView.getChartHeight() / 2.0f - 8.0f);
            measureMaxEntry(oAreaSize.copy(), chartView).copyTo(oLabelSize);
            int nEntryWidth = StackedValues.countDigitsFloor(oSymbolSize.getWidth() + oLabelSize.getWidth());
            int nAvailableRowWidth = StackedValues.countDigitsRound(oAreaSize.getWidth()) - nSymbolWidthWithPadding;
            // Columns that fit in the row width less padding, at least 1 so a very wide entry
            // still gets its own row.
            int nMaxItemsPerRow = nAvailableRowWidth / nEntryWidth;
            if (nMaxItemsPerRow == 0)
                nMaxItemsPerRow = 1;
            SizeF2 legendSize = measureEntriesTotal(oAreaSize.copy(), chartView).copy();
            int nRowWidth = StackedValues.countDigitsFloor(oSymbolSize.getWidth()
                     * nEntryCount + legendSize.getWidth());
            // Everything fits one row: width is padding, all symbols, all spaced labels and
            // spacing; height is the tallest label plus two paddings.
            if (nRowWidth <= nAvailableRowWidth)
            {
                chartView.getLegendLayout().setVertical(false);
                nSymbolWidth = nSymbolWidthWithPadding + nRowWidth + nSymbolHeightWithPadding;
                nSymbolHeight = StackedValues.countDigitsFloor(legendSize.getHeight() + 2 * nSymbolWidthWithPadding);
            }
            else
            {
                // Grid: width holds nMaxItemsPerRow cells plus padding and spacing; height is the
                // row count times the label height plus spacing, plus two paddings.
                chartView.getLegendLayout().setVertical(false);
                nSymbolWidth = nSymbolWidthWithPadding + nMaxItemsPerRow * nEntryWidth
                        + nSymbolHeightWithPadding;
                nSymbolHeight = StackedValues.countDigitsFloor((float) nEntryCount / nMaxItemsPerRow) * (StackedValues.countDigitsFloor(oLabelSize.getHeight()) + nSymbolHeightWithPadding) + 2 * nSymbolWidthWithPadding;
                // When the grid is taller than half the chart height less 8, the loop below adds
                // one row of entries at a time, recomputing the height, until it passes that limit
                // or all entries are counted.
                int heightLimit = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13) / 2 - 8;
                if (nSymbolHeight > heightLimit)
                {
                    int totalBeforeRows = 0;
                    int entriesCounted = 0;
                    // Add whole rows until the legend height passes the limit.
                    for (; totalBeforeRows <= heightLimit && entriesCounted <= nEntryCount;
                         totalBeforeRows = StackedValues.countDigitsFloor((float) entriesCounted / nMaxItemsPerRow) * (StackedValues.countDigitsFloor(oLabelSize.getHeight()) + nSymbolHeightWithPadding) + 2 * nSymbolWidthWithPadding,
                                 entriesCounted += nMaxItemsPerRow) {
                    }
                    // If the loop stopped on the height limit with entries still left and the
                    // height overshoots, the last row is taken off; when every entry was counted
                    // or the height landed exactly on the limit, the loop's height is used as is.
                    if (entriesCounted < nEntryCount && totalBeforeRows != heightLimit)
                    {
                        if (totalBeforeRows > heightLimit)
                            nSymbolHeight = totalBeforeRows - (StackedValues.countDigitsFloor(oLabelSize.getHeight()) + nSymbolHeightWithPadding);
                    }
                    else
                    {
                        nSymbolHeight = totalBeforeRows;
                    }
                }
            }
            // The final height never exceeds the chart height less 16.
            if (nSymbolHeight > chartView.getChartHeight() - 16.0f)
                nSymbolHeight = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartHeight()), 13) - 16;
        }
        return new Size2(nSymbolWidth, nSymbolHeight);
    }

    /**
     * Sums the widths of all entry texts, each widened by twice the spacing, and keeps the tallest
     * height; texts are measured in the entry font within oAvailableSize. Widths 40 and 60 with
     * spacing 3 give 46 + 66 = 112, and an empty entry list gives 0 by 0.
     */
    static SizeF2 measureEntriesTotal(SizeF2 oAvailableSize, ChartView chartView) {
        List<LegendEntryState> oEntries = chartView.getLegendLayout().getEntries();
        SizeF2 oSize = new SizeF2(0, 0);
        SizeF2 oNameSize = new SizeF2();
        int nAdditionalSize = chartView.getLegendLayout().getSpacing();
        for (int i = 0; i < oEntries.size(); i++) {
            TextMeasurer2.measureString(oEntries.get_Item(i).getText(),
                    chartView.getLegendLayout().getEntryFont(), oAvailableSize.copy()).copyTo(oNameSize);
            oNameSize.setWidth(oNameSize.getWidth() + 2 * nAdditionalSize);
            oSize.setWidth(oSize.getWidth() + oNameSize.getWidth());
            if (oSize.getHeight() < oNameSize.getHeight())
                oSize.setHeight(oNameSize.getHeight());
        }
        return oSize;
    }

    /**
     * Symbol box width comes from the layout's vertical or horizontal symbol width according to
     * the vertical flag, and height is one line of the entry font. The flag is set by
     * computeLegendExtent and applyLegendPosition, so the result depends on which ran last.
     */
    static SizeF2 legendSymbolSize(ChartView chartView) {
        if (chartView.getLegendLayout().isVertical())
            return new SizeF2(chartView.getLegendLayout().getVerticalSymbolWidth(),
                    TextMeasurer2.getLineHeight(chartView.getLegendLayout().getEntryFont()));
        else
            return new SizeF2(chartView.getLegendLayout().getSymbolWidth(),
                    TextMeasurer2.getLineHeight(chartView.getLegendLayout().getEntryFont()));
    }

    /**
     * Returns the widest and tallest entry text, each width widened by twice the spacing, measured
     * in the entry font within oConstraint; an empty entry list gives 0 by 0. Unlike
     * measureEntriesTotal, widths are compared rather than added.
     */
    static SizeF2 measureMaxEntry(SizeF2 oConstraint, ChartView chartView) {
        SizeF2 oAvailableSize = new SizeF2(oConstraint.getWidth(), oConstraint.getHeight());
        SizeF2 oArea = new SizeF2(0, 0);
        SizeF2 oNameSize = new SizeF2();
        int nAdditionalSize = chartView.getLegendLayout().getSpacing();
        List<LegendEntryState> oEntries = chartView.getLegendLayout().getEntries();
        for (int i = 0; i < oEntries.size(); i++) {
            TextMeasurer2.measureString(oEntries.get_Item(i).getText(),
                    chartView.getLegendLayout().getEntryFont(), oAvailableSize.copy()).copyTo(oNameSize);
            oNameSize.setWidth(oNameSize.getWidth() + 2 * nAdditionalSize);
            if (oArea.getWidth() < oNameSize.getWidth())
                oArea.setWidth(oNameSize.getWidth());
            if (oArea.getHeight() < oNameSize.getHeight())
                oArea.setHeight(oNameSize.getHeight());
        }
        return oArea;
    }

    /**
     * Draws the legend built from the entry list into the legend format's bounds. It first applies
     * any manual position, orders entries with orderLegendEntries, then chooses a single row
     * spaced by each label's measured width or a grid of equal cells. While drawing, the view's
     * container bounds are switched to the legend bounds, unwrapping a ChartGroupContainer if
     * present, and restored afterwards.
     */
    static void renderLegendEntries(boolean bDrawTrendLines, SeriesView _chartSeries,
                                    ChartView chartView,
                                    Legend oStyle) {
        LegendLayout oLegend = chartView.getLegendLayout();
        applyLegendPosition(chartView);
        List<LegendEntryState> oEntries = orderLegendEntries(oLegend.isReversed(), bDrawTrendLines, oLegend.getEntries(), chartView);
        // nTo is the ordered entry count, which can be below the layout's entry count because
        // ordering keeps only entry types 1 and 2.
        int nTo = oEntries.size();
        DataLabelLayout dataLayout;
        dataLayout = oLegend.legendFormat;
        dataLayout.prepare();
        SizeF2 oSymbolSize = legendSymbolSize(chartView).copy();
        int nSymbolW2PaddingSpacing = oLegend.getPadding();
        int nSymbolH2PaddingSpacing = oLegend.getSpacing();
        // Minimum row gaps: the first applies to single-line labels, the second to labels spanning
        // several lines; both are enforced after the gaps are computed.
        float fSymbolHeight = oLegend.getMinRowSpacing();
        float fAdditionalHeight = oLegend.getMinMultilineRowSpacing();
        int nLines = 1;
        int nAvailWidth = dataLayout.bounds.getWidth();
        int nAvailHeigth = dataLayout.bounds.getHeight();
        float fSymbolsDistanceInRow = 0;
        float fSymbolsDistanceBetweenRows = 0;
        SizeF2 oLabelSize = SizeF2.Empty.copy();
        int nCurrentItemWidth = 0;
        // Total width of all entry texts measured against the full chart size, used to test
        // whether one row is enough.
        SizeF2 oMaxItemSize = measureEntriesTotal(new SizeF2
                (chartView.getChartWidth(), chartView.getChartHeight()), chartView).copy();
        // Row height is at least the tallest entry text, even when the bounds are shorter.
        float fRowHeight = dataLayout.bounds.getHeight() < oMaxItemSize.getHeight() ? oMaxItemSize.getHeight() : dataLayout.bounds.getHeight();
        int nItemsWidth = ObjectCasts.castToInt32(Float.valueOf(oSymbolSize.getWidth() * nTo + oMaxItemSize.getWidth()), 13);
        // Usable width inside the padding, and the label width left after the symbol; labels are
        // then measured within that width and the row height.
        int nSymbolWidthWithPadding = dataLayout.bounds.getWidth() - nSymbolW2PaddingSpacing;
        int nLabelWidth = nSymbolWidthWithPadding - ObjectCasts.castToInt32(Float.valueOf(oSymbolSize.getWidth()), 13);
        SizeF2 oConstraintsRect = new SizeF2(nLabelWidth, fRowHeight);
        measureMaxEntry(oConstraintsRect.copy(), chartView).copyTo(oLabelSize);
        int nHasForcedColumnBreaks = 1;
        int nRows = 1;
        int nItemsPerRow;
        // Single row: all entries in one row with spare width split into nTo + 1 gaps, so width
        // 300, padding 5, items 200 and 4 entries give (300 - 5 - 200) / 5 = 19.
        // nHasForcedColumnBreaks 0 marks this mode for the drawing loop.
        if (nItemsWidth <= (nAvailWidth - nSymbolW2PaddingSpacing)) {
            nItemsPerRow = nTo;
            int nNumberOfRows = 1;
            fSymbolsDistanceInRow = (float) (nAvailWidth - nSymbolW2PaddingSpacing - nItemsWidth) / (nItemsPerRow + 1);
            fSymbolsDistanceBetweenRows = (float) (nAvailHeigth - oLegend.getEntryHeight() * nNumberOfRows) / nNumberOfRows;
            nHasForcedColumnBreaks = 0;
        } else {
            // Grid: a cell is the symbol plus the widest label, columns are how many cells fit in
            // the padded width (at least 1), and rows needed and items per row follow from nTo.
            nCurrentItemWidth = ObjectCasts.castToInt32(Float.valueOf(oSymbolSize.getWidth() + oLabelSize.getWidth()), 13);
            int nNumberOfColumns = StackedValues.floorToInt((float) nSymbolWidthWithPadding / nCurrentItemWidth);
            if (nNumberOfColumns < 1)
                nNumberOfColumns = 1;
            int nRowsNeeded = StackedValues.countDigitsFloor((float) nTo / nNumberOfColumns);
            nItemsPerRow = StackedValues.countDigitsFloor((float) nTo / nRowsNeeded);
            fSymbolsDistanceInRow = (float) (nSymbolWidthWithPadding - nCurrentItemWidth * nItemsPerRow) / nItemsPerRow;
            // Rows drawn are how many label heights fit in the bounds height, kept between 1 and
            // the rows needed.
            nRows = ObjectCasts.castToInt32(Double.valueOf(MathHelper.floor(nAvailHeigth
                    / oLabelSize.getHeight())), 14);
            if (nRows == 0)
                nRows = 1;
            if (nRows > nRowsNeeded)
                nRows = nRowsNeeded;
            fSymbolsDistanceBetweenRows = (nAvailHeigth - oLabelSize.getHeight() * nRows) / nRows;
            // nLines counts how many entry-font lines the tallest label spans and selects which
            // minimum row gap applies below.
            nLines = StackedValues.countDigitsFloor(oLabelSize.getHeight() /
                    TextMeasurer2.getLineHeight(oLegend.getEntryFont()));
        }
        // Negative column gaps from overflowing cells become 0, and row gaps are raised to the
        // minimum for single-line or multi-line labels.
        if (fSymbolsDistanceInRow < 0)
            fSymbolsDistanceInRow = 0;
        if (nLines > 1) {
            if (fSymbolsDistanceBetweenRows < fAdditionalHeight)
                fSymbolsDistanceBetweenRows = fAdditionalHeight;
        } else if (fSymbolsDistanceBetweenRows < fSymbolHeight)
            fSymbolsDistanceBetweenRows = fSymbolHeight;
        float fLeft = dataLayout.bounds.getX();
        float fTop = dataLayout.bounds.getY();
        // The first entry starts inside the padding plus the whole gap in single-row mode or half
        // a gap in grid mode, and half a row gap below the top.
        float fCurrentPos1 = fLeft + nSymbolW2PaddingSpacing +
                fSymbolsDistanceInRow / (nHasForcedColumnBreaks == 0 ? 1 : 2);
        float fCurrentPos2 = fTop + fSymbolsDistanceBetweenRows / 2f;
        ChartGroupContainer oOldGroup = null;
        // When the container is a ChartGroupContainer, drawing goes to its inner container, whose
        // layout root is later attached to the group's root.
        if (ObjectCasts.isInstance(chartView.getContainer(), ChartGroupContainer.class))
        {
            oOldGroup = (ChartGroupContainer) chartView.getContainer();
            chartView.setContainer(oOldGroup.getInnerContainer());
        }
        // Container bounds are saved and replaced with the legend bounds for the duration of the
        // loop.
        RectangleF2 oOldRect = chartView.getContainer().getBounds().copy();
        chartView.getContainer().setBounds(RectangleF2.fromRectangle(dataLayout.bounds).copy());
        for (int i = 0; i < oEntries.size(); i++) {
            LegendEntryState oEntry = oEntries.get_Item(i);
            // Only a grid with several rows stops early, once a label would end below the legend's
            // bottom; single-row and one-row layouts draw every entry.
            if (nRows > 1 && MathHelper.floor(fCurrentPos2 + oLabelSize.getHeight()) > dataLayout.bounds.getBottom())
                break;
            int nType;
            // When the chart type is 73 the first series' type is used, and no symbols are drawn
            // for types 58 to 61.
            if (chartView.getChart().getType() != 73)
                nType = chartView.getChart().getType();
            else
                nType = chartView.getChart().getChartData().getSeries().get_Item(0).getType();
            RectangleF2 oSymbolRect =
                    new RectangleF2(fCurrentPos1, fCurrentPos2, oSymbolSize.getWidth(), oSymbolSize.getHeight());
            if (nType != 58 && nType != 59 && nType != 60 && nType != 61)
                drawEntrySymbol(oSymbolRect.copy(), oEntry, chartView);
            String strEntryName = oEntry.getText();
            PointF2 oLabelRect =
                    new PointF2(fCurrentPos1 + oSymbolSize.getWidth() + nSymbolH2PaddingSpacing, fCurrentPos2);
            // Single row: the label is drawn in the widest label size, then the position advances
            // by the symbol, this label's measured width, two spacings and the gap. The measure
            // area is at least one entry-font line plus 1 high.
            if (nHasForcedColumnBreaks == 0) {
                TextMeasurer2.drawText(new RectangleF2(oLabelRect.copy(),
                        new SizeF2(oLabelSize.getWidth(), oLabelSize.getHeight())), strEntryName, 0,
                        oLegend.getTextFormat(), oLegend.getTextFill().getBrush(), 0, 2,
                        chartView);
                Size2 szExtend = dataLayout.bounds.getSize().copy();
                if (szExtend.getHeight() < TextMeasurer2.getLineHeight(oLegend.getEntryFont()))
                    szExtend.setHeight(StackedValues.countDigitsRound(TextMeasurer2.getLineHeight(oLegend.getEntryFont()) + 1.0d));
                SizeF2 oTextSize =
                        TextMeasurer2.measureStringInSize(strEntryName, oLegend.getEntryFont(), szExtend.copy()).copy();
                fCurrentPos1 = fCurrentPos1 + (oSymbolSize.getWidth() +
                                oTextSize.getWidth() +
                                2 * nSymbolH2PaddingSpacing) +
                        fSymbolsDistanceInRow;
            } else {
                // Grid: the label is drawn in the measuring constraint converted to int, less 1
                // unit of width, and the position advances by a fixed cell plus the gap.
                float fLabelWidth = StackedValues.countDigitsFloor(oConstraintsRect.getWidth()) - 1F;
                float fLabelHeight = StackedValues.countDigitsFloor(oConstraintsRect.getHeight());
                RectangleF2 oLabelTextRect = new RectangleF2(oLabelRect.getX(),
                        oLabelRect.getY(), fLabelWidth, fLabelHeight);
                TextMeasurer2.drawText(oLabelTextRect.copy(), strEntryName, 0,
                        oLegend.getTextFormat(), oLegend.getTextFill().getBrush(), 0, 2,
                        chartView);
                fCurrentPos1 = fCurrentPos1 + nCurrentItemWidth + fSymbolsDistanceInRow;
                // After every nItemsPerRow entries, such as entries 3, 6 and 9 with 3 per row,
                // drawing returns to the left and moves down one label height plus the row gap.
                if ((i + 1) % nItemsPerRow == 0) {
                    fCurrentPos1 = dataLayout.bounds.getX() +
                            nSymbolH2PaddingSpacing +
                            fSymbolsDistanceInRow / 2f;
                    fCurrentPos2 = fCurrentPos2 + oLabelSize.getHeight() +
                            fSymbolsDistanceBetweenRows;
                }
            }
        }
        // A group's inner layout root is attached to the group's root and the group is restored as
        // the container; otherwise the saved bounds come back.
        if (oOldGroup != null) {
            BlockElement oLayoutRoot = ObjectCasts.asType(chartView.getContainer(),
                    ChartGroupContainer.class).getLayoutRoot();
            oOldGroup.getLayoutRoot().addChild(oLayoutRoot);
            chartView.setContainer(oOldGroup);
        }
        else chartView.getContainer().setBounds(oOldRect.copy());
    }

    /**
     * Applies a manual legend position and size, returning without changes unless both X and Y are
     * set. Codes 0 and 3 clear the vertical flag and 1, 2 and 4 set it; other codes leave it as it
     * was. Bounds come from chart-relative fractions with the origin clamped at 0.
     */
    private static void applyLegendPosition(ChartView chartView) {
        DataLabelLayout layout = chartView.getLegendLayout().legendFormat;
        ILegend legend = chartView.getChart().getLegend();

        if (FloatHelper.isNaN(legend.getX()) || FloatHelper.isNaN(legend.getY()))
            return;

        switch (legend.getPosition())
        {
            case 0:
            case 3:
                chartView.getLegendLayout().setVertical(false);
                break;
            case 1:
            case 2:
            case 4:
                chartView.getLegendLayout().setVertical(true);
                break;
            default:
                break;
        }

        // The origin is the chart origin plus the fraction times the chart size; a chart at y 20
        // and 300 high with Y 0.1 gives 50.
        int legendLeft = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartX() + legend.getX() * chartView.getChartWidth()), 13);
        int legendTop = ObjectCasts.castToInt32(Float.valueOf(chartView.getChartY() + legend.getY() * chartView.getChartHeight()), 13);
        // The size is the manual fraction times the chart size, so a chart 400 wide with width
        // 0.25 gives 100.
        Size2 legendSize = new Size2(ObjectCasts.castToInt32(Float.valueOf(legend.getWidth() * chartView.getChartWidth()), 13),
                ObjectCasts.castToInt32(Float.valueOf(legend.getHeight() * chartView.getChartHeight()), 13));

        if (legendLeft < 0)
            legendLeft = 0;
        if (legendTop < 0)
            legendTop = 0;

        layout.bounds = new Rectangle2(new Point2(legendLeft, legendTop), legendSize.copy());
    }

    /**
     * Draws one entry's symbol by entry type: type 2 draws a trend line across the box center with
     * the trend line's brush and line format, type 1 draws the series symbol by chart type, and
     * any other type draws nothing.
     */
    static void drawEntrySymbol(RectangleF2 symbolRectangle,
                                LegendEntryState oEntry, ChartView chartView) {
        if (oEntry.getType() == 2) {
            PointF2 oStart = new PointF2(
                    symbolRectangle.getX(),
                    symbolRectangle.getY() + symbolRectangle.getHeight() / 2);
            PointF2 oEnd = new PointF2(
                    symbolRectangle.getRight(),
                    symbolRectangle.getY() + symbolRectangle.getHeight() / 2);
            LineStyleRenderer.drawLine(oStart.copy(), oEnd.copy(),
                    oEntry.getTrendLineView().getLineFill().getBrush(),
                    (LineFormat) oEntry.getTrendLineView().getTrendLine().getFormat().getLine(), chartView);
        } else if (oEntry.getType() == 1) {
            SeriesView oLegendSeries, oSeries;
            oLegendSeries = oEntry.getSeriesView();
            oSeries = oEntry.getSeriesView();
            // Bubble series get a circle whose side is the legend symbol width, centered
            // vertically and filled then stroked with the series style.
            if (ChartTypeCharacterizer.isChartTypeBubble(oLegendSeries.getSeries().getType())) {
                float fSymbolHeight = chartView.getLegendLayout().getSymbolWidth();
                RectangleF2 regionRect = new RectangleF2(symbolRectangle.getX(),
                        symbolRectangle.getY()
                                + (symbolRectangle.getHeight() - fSymbolHeight) /
                                2.0f, fSymbolHeight, fSymbolHeight);
                GraphicsPath2 graphicsPath = new GraphicsPath2();
                graphicsPath.addEllipse(regionRect.copy());
                oLegendSeries.fillPath(graphicsPath);
                oLegendSeries.drawPath(graphicsPath);
            } else {
                if (!ChartTypeCharacterizer.hasLineSymbol(oLegendSeries.getSeries().getType())) {
                    // Stock types get no symbol at all.
                    if (ChartTypeCharacterizer.isChartTypeStock(oLegendSeries.getSeries().getType()))
                        return;
                    float fSymbolWidth = symbolRectangle.getWidth();
                    // The bar spans the full box width, its height is the legend symbol width, and
                    // it is centered vertically.
                    float fSymbolHeight = chartView.getLegendLayout().getSymbolWidth();
                    RectangleF2 regionRect = new RectangleF2(
                            symbolRectangle.getX(),
                            symbolRectangle.getY() +
                                    symbolRectangle.getHeight() / 2.0F - fSymbolHeight / 2.0F,
                            fSymbolWidth, fSymbolHeight);
                    // Rotated charts fill the bar with the entry's own brush and no stroke; other
                    // charts fill and stroke with the series style.
                    if (OrientationHelper.isRotated(chartView.getChart()))
                        LineStyleRenderer.fillRectangle(oEntry.getFill().getBrush(),
                                chartView, regionRect.copy(), (FillFormat) null, (IEffectFormat) null);
                    else {
                        oLegendSeries.fillRectangle(regionRect.copy());
                        oLegendSeries.drawRectangle(regionRect.copy());
                    }
                } else {
                    if (oLegendSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != 0
                            || oLegendSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != -1) {
                        oLegendSeries.drawLine(new PointF2(
                                        symbolRectangle.getX(),
                                        symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f),
                                new PointF2(
                                        symbolRectangle.getX() +
                                                symbolRectangle.getWidth(),
                                        symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f));
                    }
                    // A marker symbol value of 4 skips the marker. Otherwise it is drawn at the
                    // box center at its own size, or at half the box height when the size is 0 or
                    // larger than that half; a box 14 high with a size 10 marker draws at 7.
                    if (oSeries.getSeries().getMarker().getSymbol() != 4) {
                        float fMarkerSymbolX = symbolRectangle.getX() +
                                symbolRectangle.getWidth() / 2.0f;
                        float fMarkerSymbolY = symbolRectangle.getY() + symbolRectangle.getHeight() / 2.0f;
                        float fGraphicsSymbolHeight;
                        if (oSeries.getSeries().getMarker().getSize() == 0)
                            fGraphicsSymbolHeight = symbolRectangle.getHeight() * 0.5f;
                        else if (oSeries.getSeries().getMarker().getSize() <= symbolRectangle.getHeight() * 0.5f)
                            fGraphicsSymbolHeight = oSeries.getSeries().getMarker().getSize();
                        else
                            fGraphicsSymbolHeight = symbolRectangle.getHeight() * 0.5f;
                        oSeries.getMarkerRenderer().draw(fMarkerSymbolX, fMarkerSymbolY, fGraphicsSymbolHeight);
                    }
                }
            }
        }
    }

    /**
     * Orders legend entries in four buckets: series entries (type 1) and trend line entries (type
     * 2), each split by primary or secondary axis, so entries of any other type are left out.
     * Series buckets may be reversed per run of equal chart type and trend line buckets reversed
     * whole, depending on the flags and on axis direction.
     */
    static List<LegendEntryState> orderLegendEntries(boolean bSeriesPlotOrderReversed,
                                                     boolean bLegendPlotOrderReversed, List<LegendEntryState> lstEntries,
                                                     ChartView chartView) {
        List<LegendEntryState> oEntriesMainAxisDefault =
                filterEntries(1, false, lstEntries);
        List<LegendEntryState> oEntriesSecondAxisDefault =
                filterEntries(1, true, lstEntries);
        List<LegendEntryState> oEntriesMainAxisTrendLines =
                filterEntries(2, false, lstEntries);
        List<LegendEntryState> oEntriesSecondAxisTrendLines =
                filterEntries(2, true, lstEntries);
        boolean isCatAxisRevserse = chartView.getCategoryAxisView().getAxis().isPlotOrderReversed();
        boolean isValAxisRevserse = chartView.getValueAxisView().getAxis().isPlotOrderReversed();
        // Bucket order: secondary-axis buckets come first only when the first series plots on the
        // secondary axis.
        boolean bVerticalGroups = true;
        List<SeriesView> seriesList = chartView.getAllSeries();
        if (seriesList.size() > 0 && seriesList.get_Item(0).getSeries().getPlotOnSecondAxis())
            bVerticalGroups = false;
        // Set when the first entry of either series bucket is a stacked or bar type, which selects
        // the value axis instead of the category axis in the reversal test.
        boolean bVerticalGroupsValOrder = false;
        if (oEntriesMainAxisDefault.size() > 0) {
            SeriesView oFirstSeries = ((LegendEntryState) oEntriesMainAxisDefault
                    .get_Item(0)).getSeriesView();
            if (ChartTypeCharacterizer.isStackedType(oFirstSeries
                    .getSeries().getType()) || ChartTypeCharacterizer.isBarType(oFirstSeries.getSeries().getType()))
                bVerticalGroupsValOrder = true;
        }
        if (oEntriesSecondAxisDefault.size() > 0) {
            SeriesView oFirstSeries = ((LegendEntryState) oEntriesSecondAxisDefault
                    .get_Item(0)).getSeriesView();
            if (ChartTypeCharacterizer
                    .isStackedType(oFirstSeries.getSeries().getType()) ||
                    ChartTypeCharacterizer.isBarType(oFirstSeries.getSeries().getType()))
                bVerticalGroupsValOrder = true;
        }
        // Reversal needs bSeriesPlotOrderReversed in every case. With bLegendPlotOrderReversed set
        // it also needs either no stacked or bar bucket and a category axis that is not reversed,
        // or a stacked or bar bucket and a reversed value axis; with it clear, only a stacked or
        // bar bucket is needed.
        if (bLegendPlotOrderReversed) {
            if (!bVerticalGroupsValOrder) {
                if (!isCatAxisRevserse)
                    if (bSeriesPlotOrderReversed) {
                        oEntriesMainAxisDefault = reverseSeriesGroups(oEntriesMainAxisDefault);
                        oEntriesSecondAxisDefault = reverseSeriesGroups(oEntriesSecondAxisDefault);
                        oEntriesMainAxisTrendLines.reverse();
                        oEntriesSecondAxisTrendLines.reverse();
                    }
            } else if (isValAxisRevserse)
                if (bSeriesPlotOrderReversed) {
                    oEntriesMainAxisDefault = reverseSeriesGroups(oEntriesMainAxisDefault);
                    oEntriesSecondAxisDefault = reverseSeriesGroups(oEntriesSecondAxisDefault);
                    oEntriesMainAxisTrendLines.reverse();
                    oEntriesSecondAxisTrendLines.reverse();
                }
        } else if (bVerticalGroupsValOrder)
            if (bSeriesPlotOrderReversed) {
                oEntriesMainAxisDefault = reverseSeriesGroups(oEntriesMainAxisDefault);
                oEntriesSecondAxisDefault = reverseSeriesGroups(oEntriesSecondAxisDefault);
                oEntriesMainAxisTrendLines.reverse();
                oEntriesSecondAxisTrendLines.reverse();
            }
        // Each bucket keeps its internal order while being appended, so series entries always
        // precede trend line entries.
        List<LegendEntryState> oOrderedEntries = new List<LegendEntryState>();
        if (bVerticalGroups) {
            oOrderedEntries.addRange(oEntriesMainAxisDefault);
            oOrderedEntries.addRange(oEntriesSecondAxisDefault);
            oOrderedEntries.addRange(oEntriesMainAxisTrendLines);
            oOrderedEntries.addRange(oEntriesSecondAxisTrendLines);
        } else {
        oOrderedEntries.addRange(oEntriesSecondAxisDefault);
        oOrderedEntries.addRange(oEntriesMainAxisDefault);
        oOrderedEntries.addRange(oEntriesSecondAxisTrendLines);
        oOrderedEntries.addRange(oEntriesMainAxisTrendLines);
    }
    return oOrderedEntries;
}

    /**
     * Splits entries into runs of consecutive entries sharing the chart type of the run's first
     * entry, reverses each run and joins the runs in their original order. Types A A B B B A give
     * runs [A1 A2] [B1 B2 B3] [A3] and the output A2 A1 B3 B2 B1 A3. An empty list is returned as
     * is.
     */
    private static List<LegendEntryState> reverseSeriesGroups(List<LegendEntryState> oEntries) {
        List<List<LegendEntryState>> oGroups;
        oGroups = new List<List<LegendEntryState>>();
        if (oEntries.size() > 0) {
            SeriesView oFirstSeries = ((LegendEntryState)oEntries
                    .get_Item(0)).getSeriesView();
            List<LegendEntryState> oFirstGroup = new List<LegendEntryState>();
            oFirstGroup.addItem((LegendEntryState)oEntries
                    .get_Item(0));
            oGroups.addItem(oFirstGroup);
            for (int i = 1; i < oEntries.size(); i++) {
                LegendEntryState oTmpEntry = (LegendEntryState)oEntries.get_Item(i);
                // Each entry is compared with the first entry of the current run, not with the
                // entry just before it.
                if (oTmpEntry.getSeriesView().getSeries().getType() == oFirstSeries.getSeries().getType())
                    oGroups.get_Item(oGroups.size() - 1).addItem((LegendEntryState)oEntries.get_Item(i));
                else {
                    oFirstSeries = oTmpEntry.getSeriesView();
                    List<LegendEntryState> oNewGroup = new List<LegendEntryState>();
                    oNewGroup.addItem((LegendEntryState)oEntries.get_Item(i));
                    oGroups.addItem(oNewGroup);
                }
            }
            List<LegendEntryState> oReversedState = new List<LegendEntryState>();
            for (int i = 0; i < oGroups.size(); i++) {
                List<LegendEntryState> oTmpEntry = oGroups.get_Item(i);
                oTmpEntry.reverse();
                oReversedState.addRange(oTmpEntry);
            }
            return oReversedState;
        }
        return oEntries;
}

    /**
     * Keeps, in their original order, the entries of type nType whose series' secondary-axis flag
     * equals bSecondaryAxis. The series view is read only for entries of the requested type, so
     * those entries must have one.
     */
    private static List<LegendEntryState> filterEntries(int nType,
                                                        boolean bSecondaryAxis, List<LegendEntryState> oLegendEntries) {
        List<LegendEntryState> oFilteredEntries = new List<LegendEntryState>();
        for (int i = 0; i < oLegendEntries.size(); i++) {
            LegendEntryState oEntry = (LegendEntryState)oLegendEntries.get_Item(i);
            if (oEntry.getType() == nType &&
                    oEntry.getSeriesView().getSeries().getPlotOnSecondAxis()
                            == bSecondaryAxis)
            oFilteredEntries.addItem(oEntry);
        }
        return oFilteredEntries;
    }

    /**
     * With no fields, there is nothing to copy.
     */
    public void copyFrom(ChartLegendLayout c) {
    }

    /**
     * Returns a new instance, which copyFrom leaves unchanged because the class holds no fields.
     */
    public ChartLegendLayout copy() {
        ChartLegendLayout result = new ChartLegendLayout();
        copyFrom(result);
        return result;
    }

    /**
     * Delegates to copy, so the clone is a new empty instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * With no fields to compare, any two instances count as equal.
     */
    private boolean isEqualTo(ChartLegendLayout obj) {
                return true;
    }


/**
 * Null gives false and the same reference gives true; any other ChartLegendLayout, including a
 * subclass instance, is compared through isEqualTo.
 */
@Override
public boolean equals(Object obj) {
    boolean result = false;
    if (ObjectUtils.referenceEquals((Object)null, obj)) {
        result = false;
    }
    else if (ObjectUtils.referenceEquals((Object)this, obj)) {
        result = true;
    }
    else {
        Class selfClass = ChartLegendLayout.class;
        if (!selfClass.isInstance(obj)) {
            result = false;
        }
        else {
            result = this.isEqualTo((ChartLegendLayout)obj);
        }
    }
    return result;
}

/**
 * Same result as clone: a new empty instance from copy.
 */
@Override
public Object Clone() {
    return this.copy();
}

/**
 * Casts the argument to ChartLegendLayout, throwing ClassCastException for any other type, and
 * passes it to copyFrom.
 */
@Override
public void CloneTo(Object clonedObject) {
    this.copyFrom((ChartLegendLayout)clonedObject);
}
}
