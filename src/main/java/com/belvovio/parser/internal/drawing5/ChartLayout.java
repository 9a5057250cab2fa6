/*
 * Lays out a chart's series as a vertical stack of rows, one SeriesRowLayout child per series, and
 * draws lines around and between them. The constructor builds the rows and then reorders runs of
 * stacked column series. onLayout measures every row, onArrange stacks them by cumulative height
 * in that order, and refresh draws borders from the same heights. The series list is the state all
 * steps share, and collectTree hands it out directly.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.geometry.FloatPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry.FloatRectangle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ChartLayout extends ShapeTreeNode {
    private Chart chart;
    /**
     * Holds the rows in display order; only this list is reordered, not the children added through
     * addChild.
     */
    private List<SeriesRowLayout> series = new List();

    ChartLayout(Chart chart) {
        ChartLayoutBuilder flow = chart.getChartContext();
        this.chart = chart;
        Iterator iterator = flow.getAllSeries().iterator();

        try {
            while(iterator.hasNext()) {
                ChartSeries serie = (ChartSeries)iterator.next();
                SeriesRowLayout layout = new SeriesRowLayout(serie);
                this.addChild(layout);
                this.series.addItem(layout);
            }
        } finally {
            // Disposes the iterator in finally, and only when it implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

        int startIndex = -1;
        int count = 0;

        // Runs of stacked column series are shown in reverse order
        for(int i = 0; i < this.chart.getChartContext().getAllSeries().size(); ++i) {
            // Stacked or percent-stacked column series extend the open run, and any other series
            // closes it. For [stacked column, stacked column, line, stacked column], rows 0-1 are
            // reversed at index 2 and the lone row at 3 stays put.
            if (ChartTypeCharacterizer.isChartTypeColumn(((ChartSeries)this.chart.getChartContext().getAllSeries().get_Item(i)).getSeries().getType()) && (ChartTypeCharacterizer.isPercentStackedType(((ChartSeries)this.chart.getChartContext().getAllSeries().get_Item(i)).getSeries().getType()) || ChartTypeCharacterizer.isStackedType(((ChartSeries)this.chart.getChartContext().getAllSeries().get_Item(i)).getSeries().getType()))) {
                if (startIndex == -1) {
                    startIndex = i;
                }

                ++count;
                // A run that reaches the last series has nothing after it to close it, so it is
                // reversed here, unless it holds a single row.
                if (i == this.chart.getChartContext().getAllSeries().size() - 1 && count > 1) {
                    this.series.reverse(startIndex, count);
                }
            } else if (startIndex != -1) {
                this.series.reverse(startIndex, count);
                // Resetting both counters lets a later run start fresh.
                count = 0;
                startIndex = -1;
            }
        }

    }

    @Override
    protected void onLayout(FloatSize maxSize) {
        float yOffset = 0.0F;
        float maxWidth = 0.0F;
        Iterator iterator = this.series.iterator();

        try {
            while(iterator.hasNext()) {
                SeriesRowLayout node = (SeriesRowLayout)iterator.next();
                // Each row is offered 35% of the available width and the full height, so a
                // 400-wide area gives rows 140.
                node.applyLayout(new FloatSize(maxSize.getWidth() * 0.35F, maxSize.getHeight()));
                // Height sums the rows and width takes the widest, so row heights 20, 15 and 30
                // give a height of 65.
                yOffset = yOffset + node.getHeight();
                if (node.getWidth() > maxWidth) {
                    maxWidth = node.getWidth();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        this.setHeight(yOffset);
        this.setWidth(maxWidth);
    }

    @Override
    protected void onArrange(FloatSize finalSize) {
        float yOffset = 0.0F;

        for(int n = 0; n < this.series.size(); ++n) {
            // Each row starts where the previous one ends, in list order, so reordered runs appear
            // reversed on screen.
            this.series.get_Item(n).setOffsetY(yOffset);
            yOffset += this.series.get_Item(n).getHeight();
            this.series.get_Item(n).markDirty();
        }

    }

    @Override
    protected void copyLayoutFrom(FloatSize clientSize) {
    }

    /**
     * Folds each row's markClean result: any 2 is returned at once, otherwise the result is 1 if
     * some row gave 1, else 0, which includes the case of no rows.
     */
    final int markClean() {
        int success = 0;
        List<SeriesRowLayout> nodes = this.collectTree();
        Iterator iterator = nodes.iterator();

        try {
            while(iterator.hasNext()) {
                SeriesRowLayout node = (SeriesRowLayout)iterator.next();
                int succeeded = node.collectTree().markClean();
                if (succeeded == 2) {
                    return 2;
                }

                if (succeeded == 1 && success != 1) {
                    success = 1;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        return success;
    }

    @Override
    protected void refresh() {
        // Bounds come from the nearest group ancestor's absolute position and size, and the
        // adjuster is restored in finally even if drawing throws.
        FloatRectangle bounds = new FloatRectangle(this.getNearestGroupAncestor().getAbsoluteX(), this.getNearestGroupAncestor().getAbsoluteY(), this.getNearestGroupAncestor().getWidth(), this.getNearestGroupAncestor().getHeight());
        ShapeAdjuster adjuster = new ShapeAdjuster(this.chart.getChartContext());
        adjuster.setBounds(bounds.getBounds());

        try {
            super.refresh();
            ChartLayoutBuilder context = this.chart.getChartContext();
            DataTable table = (DataTable)this.chart.getChartContext().getChart().getChartDataTable();
            // The outline draws the top, left and bottom edges with the table's line format and
            // the chart's background color.
            if (table.hasBorderOutline()) {
                LineStyleRenderer.drawLineSegment(new FloatPoint(this.getAbsoluteX(), this.getAbsoluteY()), new FloatPoint(this.getAbsoluteX() + this.getWidth(), this.getAbsoluteY()), this.chart.resolveBackgroundColor().toColor(), (LineFormat)table.getFormat().getLine(), context);
                LineStyleRenderer.drawLineSegment(new FloatPoint(this.getAbsoluteX(), this.getAbsoluteY()), new FloatPoint(this.getAbsoluteX(), this.getAbsoluteY() + this.getHeight()), this.chart.resolveBackgroundColor().toColor(), (LineFormat)table.getFormat().getLine(), context);
                LineStyleRenderer.drawLineSegment(new FloatPoint(this.getAbsoluteX(), this.getAbsoluteY() + this.getHeight()), new FloatPoint(this.getAbsoluteX() + this.getWidth(), this.getAbsoluteY() + this.getHeight()), this.chart.resolveBackgroundColor().toColor(), (LineFormat)table.getFormat().getLine(), context);
            }

            if (table.hasBorderHorizontal()) {
                float ofset = 0.0F;

                // Draws one separator per row boundary and none below the last row, so row heights
                // 10, 12 and 8 give lines at offsets 10 and 22.
                for(int i = 0; i < this.series.size() - 1; ++i) {
                    ofset += this.series.get_Item(i).getHeight();
                    LineStyleRenderer.drawLineSegment(new FloatPoint(this.getAbsoluteX(), this.getAbsoluteY() + ofset), new FloatPoint(this.getAbsoluteX() + this.getWidth(), this.getAbsoluteY() + ofset), this.chart.resolveBackgroundColor().toColor(), (LineFormat)table.getFormat().getLine(), context);
                }
            }
        } finally {
            adjuster.restore();
        }

    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect layout and
     * drawing.
     */
    public final List<SeriesRowLayout> collectTree() {
        return this.series;
    }
}
