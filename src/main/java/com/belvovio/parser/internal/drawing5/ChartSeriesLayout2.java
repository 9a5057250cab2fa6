/*
 * Builds a table of value labels for a chart, with one row per series and one cell per data point,
 * and draws it with optional borders. The constructor reads the series from the chart's layout
 * builder and formats each point value into a text run. It then reverses each consecutive run of
 * stacked or percent-stacked column series within the row list. onLayout measures every run inside
 * its cell and onArrange centers it there, taking row heights from layout.getRows(). refresh clips
 * drawing to the nearest group ancestor and then draws the outline, row separators and column
 * separators that the chart's data table enables.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

import java.util.Iterator;

class ChartSeriesLayout2 extends ShapeTreeNode {

    /**
     * Outer list holds one row per series and inner lists hold one run per point. Row order
     * matches the series order until the reversal pass in the constructor. onArrange pairs row i
     * with layout row i.
     */
    private List<List<TextRun>> seriesPoints = new List<List<TextRun>>();
    private Chart chart;
    private ChartLayout layout;

    ChartSeriesLayout2(Chart chart, ChartLayout layout) {
        ChartLayoutBuilder chartLayout = chart.getLayoutBuilder();
        this.chart = chart;
        this.layout = layout;

        // Both loops dispose their iterator in a finally block when it is IDisposable, so it is
        // released even if formatting a point throws.
        Iterator iterator = chartLayout.getSeries().iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries chartSeries = (ChartSeries) iterator.next();
                List<TextRun> list = new List<TextRun>();
                seriesPoints.addItem(list);

                Iterator iterator1 = chartSeries.getPoints().iterator();
                try {
                    while (iterator1.hasNext()) {
                        ChartDataPoint chartDataPoint = (ChartDataPoint) iterator1.next();
                        // Each point is formatted with its own number format, so different points
                        // in one row can render differently.
                        String label = DataLabelHelper.formatValue(Double.valueOf(chartDataPoint.getValue()), chartDataPoint.getNumberFormat(), false);
                        TextRun textRun = new TextRun(label, chart);
                        // Empty points still get a run, only hidden, so every row keeps one cell
                        // per point and the columns stay aligned.
                        textRun.setVisible(!chartDataPoint.isEmpty());
                        list.addItem(textRun);
                        // Each run is also added as a child node of this layout, as well as being
                        // tracked in seriesPoints.
                        addChild(textRun);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                        ((IDisposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Consecutive runs of matching column series are shown in reverse order
        int firstIndex = -1;
        // firstIndex marks where the current run of stacked column series starts, and length
        // counts that run. With series [stacked column, stacked column, line, stacked column,
        // stacked column], the rows are reversed at i=2 over (0,2) and at the end over (3,2). The
        // rows become 1,0,2,4,3.
        int length = 0;
        for (int i = 0; i < this.chart.getLayoutBuilder().getSeries().size(); i++) {
            if (ChartTypeCharacterizer.isChartTypeColumn(((ChartSeries) this.chart.getLayoutBuilder().getSeries().get_Item(i)).getSource().getType()) &&
                    (ChartTypeCharacterizer.isStackedType(((ChartSeries) this.chart.getLayoutBuilder().getSeries().get_Item(i)).getSource().getType())
                            || ChartTypeCharacterizer.isPercentStackedType(((ChartSeries) this.chart.getLayoutBuilder().getSeries().get_Item(i)).getSource().getType()))) {
                if (firstIndex == -1) {
                    firstIndex = i;
                }
                length++;

                // A run that reaches the last series has no following series to trigger the else
                // branch, so it is reversed here. A run of one would be unchanged, which is why
                // length > 1 is required.
                if (i == this.chart.getLayoutBuilder().getSeries().size() - 1 && length > 1) {
                    seriesPoints.reverse(firstIndex, length);
                }
            } else {
                // A non-matching series closes any open run and resets the tracking for the next
                // one.
                if (firstIndex != -1) {
                    seriesPoints.reverse(firstIndex, length);
                    length = 0;
                    firstIndex = -1;
                }
            }
        }
    }

    @Override
    protected void onLayout(SizeF2 availableSize) {
        // Rows share the height equally. 0f/0 gives NaN when both the height and the row count are
        // zero, and that case falls back to the full height.
        float columnHeight = availableSize.getHeight() / seriesPoints.size();
        if (FloatHelper.isNaN(columnHeight)) {
            columnHeight = availableSize.getHeight();
        }

        Iterator iterator = seriesPoints.iterator();
        try {
            while (iterator.hasNext()) {
                List<TextRun> list = (List<TextRun>) iterator.next();
                // Cells in a row share the width equally, for example 300 / 4 points = 75. A NaN
                // or negative result is clamped to 0 so that measureText gets a usable bound.
                float columnWidth = availableSize.getWidth() / list.size();
                if (FloatHelper.isNaN(columnWidth) || columnWidth < 0) {
                    columnWidth = 0;
                }

                Iterator iterator1 = list.iterator();
                try {
                    while (iterator1.hasNext()) {
                        TextRun textRun = (TextRun) iterator1.next();
                        Vector2 point = textRun.measureText(textRun.getText(), columnWidth, columnHeight).copy();
                        // The measured height gets extra padding from markClean. With a 10pt font
                        // it grows by 1.5.
                        point.y += markClean();
                        textRun.setMeasuredSize(new SizeF2(point.x, point.y));
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                        ((IDisposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The node takes the whole available area, whatever the measured text sizes are. refresh
        // uses this size for its borders.
        setWidth(availableSize.getWidth());
        setHeight(availableSize.getHeight());
    }


    @Override
    protected void onArrange(SizeF2 availableSize) {
        // currentY is the top of the current row. It advances by each layout row's height, so rows
        // can have different heights here even though onLayout measured against an equal share.
        float currentY = 0;
        for (int i = 0; i < layout.getRows().size(); i++) {
            float cellY = currentY + ((ChartLegendLayout2) layout.getRows().get_Item(i)).getHeight() / 2;
            float cellWidth = availableSize.getWidth() / seriesPoints.get_Item(i).size();

            for (int j = 0; j < seriesPoints.get_Item(i).size(); j++) {
                // Each run is centered in its cell. With a width of 300 and 3 points, cellWidth is
                // 100, so j=1 is centered at 150. A run 40 wide then gets x=130.
                float cellX = j * cellWidth + cellWidth / 2;
                TextRun textRun = seriesPoints.get_Item(i).get_Item(j);
                textRun.setX(cellX - textRun.getWidth() / 2);
                textRun.setY(cellY - textRun.getHeight() / 2);
                textRun.commitPosition();
            }

            currentY += ((ChartLegendLayout2) layout.getRows().get_Item(i)).getHeight();
        }
    }

    @Override
    protected void copyLayoutFrom(SizeF2 size) {
    }


    @Override
    protected void refresh() {
        // The clip comes from the nearest group ancestor's bounds. restore runs in finally, so the
        // clip is undone even if drawing throws.
        RectangleF2 drawingBounds = new RectangleF2(
                getNearestGroupAncestor().getAbsoluteX(),
                getNearestGroupAncestor().getAbsoluteY(),
                getNearestGroupAncestor().getWidth(),
                getNearestGroupAncestor().getHeight());
        ShapeAdjuster shapeAdjuster = new ShapeAdjuster(chart.getLayoutBuilder());
        shapeAdjuster.setClip(drawingBounds.toRectangle());
        try {
            // The border lines are drawn after the base refresh.
            super.refresh();
            ChartLayoutBuilder chartLayoutBuilder = chart.getLayoutBuilder();
            DataTable chartDataTable = (DataTable) chart.getLayoutBuilder().getSourceChart().getChartDataTable();
            if (chartDataTable.hasBorderOutline()) {
                // The four outline edges are drawn in the order top, left, bottom, right. Each
                // uses the data table's line format with the chart's default line color.
                LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY()),
                        new PointF2(getAbsoluteX() + getWidth(), getAbsoluteY()),
                        chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
                LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY()),
                        new PointF2(getAbsoluteX(), getAbsoluteY() + getHeight()),
                        chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
                LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY() + getHeight()),
                        new PointF2(getAbsoluteX() + getWidth(), getAbsoluteY() + getHeight()),
                        chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
                LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX() + getWidth(), getAbsoluteY()),
                        new PointF2(getAbsoluteX() + getWidth(), getAbsoluteY() + getHeight()),
                        chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
            }

            if (chartDataTable.hasBorderHorizontal()) {
                float previousHeights = 0;
                // Only the size-1 row boundaries get a line, because the outline covers the bottom
                // edge. With row heights 20, 30 and 25, lines are drawn at y+20 and y+50.
                for (int i = 0; i < layout.getRows().size() - 1; i++) {
                    previousHeights += ((ChartLegendLayout2) layout.getRows().get_Item(i)).getHeight();
                    LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY() + previousHeights),
                            new PointF2(getAbsoluteX() + getWidth(), getAbsoluteY() + previousHeights),
                            chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
                }
            }

            if (chartDataTable.hasBorderVertical()) {
                // Column positions come from the first row's point count, so this block needs at
                // least one series row. The lines start at the left edge: with a width of 300 and
                // 3 points they fall at x, x+100 and x+200, and the right edge is left to the
                // outline.
                float columnWidth = getWidth() / seriesPoints.get_Item(0).size();
                for (int i = 0; i < seriesPoints.get_Item(0).size(); i++) {
                    float previousWidth = getAbsoluteX() + columnWidth * i;
                    LineStyleRenderer.drawLineSegment(new PointF2(previousWidth, getAbsoluteY()),
                            new PointF2(previousWidth, getAbsoluteY() + getHeight()),
                            chart.getDefaultLineColor().copy(), (LineFormat) chartDataTable.getFormat().getLine(), chartLayoutBuilder);
                }
            }
        } finally{
            shapeAdjuster.restore();
        }
    }

    /**
     * Height padding equal to 15% of the chart text font size, added to every measured run.
     */
    private float markClean() {
        return chart.getTextFormat().getFontSize() * 0.15f;
    }
}
