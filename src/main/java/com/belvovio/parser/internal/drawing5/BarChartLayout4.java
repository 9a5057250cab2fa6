/*
 * Builds and lays out one row of labels, one per non-null primary category of the chart, each
 * centered in an equal-width cell. onLayout first rebuilds the label children through collectTree,
 * then measures each label at the cell width and sizes the row to the tallest label plus a gutter.
 * onArrange places the labels collected there, and refresh draws the border lines set on the
 * chart's data table. The series list and the node's children are kept in step: each label is
 * added to both, and both are emptied together.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.util.Iterator;

/**
 * Row of category labels laid out in equal-width cells.
 */
class BarChartLayout4 extends ShapeTreeNode {
    private final AxisBase labelFormat;
    private final Chart chart;
    /**
     * Labels in category order; index i here is cell i in measuring, arranging and border drawing.
     */
    private final List<TextRun> series;

    BarChartLayout4(Chart chart, AxisBase formatOptions) {
        this.chart = chart;
        this.labelFormat = formatOptions;
        this.series = new List<TextRun>();
    }

    @Override
    protected void onLayout(SizeF2 frameSize) {
        // Rebuilding on every pass removes stale labels from the tree and picks up the current
        // categories and format.
        collectTree();

        float cellWidth = frameSize.getWidth() / series.size();
        // With no labels and zero width, 0/0 gives NaN; that and a negative frame width both fall
        // back to a zero cell width.
        if (FloatHelper.isNaN(cellWidth) || cellWidth < 0) {
            cellWidth = 0;
        }

        float maxHeight = 0;
        Iterator iterator = series.iterator();
        try {
            while (iterator.hasNext()) {
                TextRun entry = (TextRun) iterator.next();
                PointF3 pt = entry.measureText(entry.getText(), cellWidth, frameSize.getHeight()).toPoint();
                // Each label's height is padded by the gutter, e.g. a 20pt font adds 3.
                pt.y += markClean();
                entry.setDesiredSize(new SizeF2(pt.x, pt.y));

                if (pt.y > maxHeight) {
                    maxHeight = pt.y;
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The row takes the full frame width and the tallest padded label height, which is 0 when
        // there are no labels.
        copySizeTo(new PointF3(frameSize.getWidth(), maxHeight));
    }

    @Override
    protected void onArrange(SizeF2 frameSize) {
        // Example: width 300 with 3 labels gives cells of 100, so label 1 centers at 150 and a
        // label 40 wide gets left 130; a 12-high label in a 20-high row gets top 4.
        float cellWidth = frameSize.getWidth() / series.size();

        for (int index = 0; index < series.size(); index++) {
            float centerX = cellWidth * index + (cellWidth / 2f);
            TextRun op = series.get_Item(index);
            op.setLeft(centerX - op.getWidth28() / 2f);
            op.setTop(getHeight20() / 2f - op.getHeight20() / 2f);
            op.arrange();
        }
    }

    @Override
    protected void copyLayoutFrom(SizeF2 size) {
    }

    @Override
    protected void refresh() {
        super.refresh();

        ChartView chartView = chart.getChartContext();
        DataTable chartDataTable = (DataTable) chart.getChartContext().getChart().getChartDataTable();
        if (chartDataTable.hasBorderOutline()) {
            // The outline is the top, left and right edges only; all lines use the chart's
            // background color and the table's line format.
            LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY()),
                    new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY()),
                    chart.resolveBackgroundColor().toDrawingColor(),
                    (LineFormat) chartDataTable.getFormat().getLine(),
                    chartView);
            LineStyleRenderer.drawLineSegment(new PointF2(getAbsoluteX(), getAbsoluteY()),
                    new PointF2(getAbsoluteX(), getAbsoluteY() + getHeight20()),
                    chart.resolveBackgroundColor().toDrawingColor(),
                    (LineFormat) chartDataTable.getFormat().getLine(),
                    chartView);
            LineStyleRenderer.drawLineSegment(
                    new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY()),
                    new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY() + getHeight20()),
                    chart.resolveBackgroundColor().toDrawingColor(),
                    (LineFormat) chartDataTable.getFormat().getLine(),
                    chartView);
        }
        if (chartDataTable.hasBorderVertical()) {
            // Separators go at each cell's left edge, so the first lies on the row's left edge and
            // this loop draws none at the far right.
            float cellWidth = getWidth28() / series.size();

            for (int index = 0; index < series.size(); index++) {
                float axis = getAbsoluteX() + cellWidth * index;

                LineStyleRenderer.drawLineSegment(new PointF2(axis, getAbsoluteY()),
                        new PointF2(axis, getAbsoluteY() + getHeight20()),
                        chart.resolveBackgroundColor().toDrawingColor(),
                        (LineFormat) chartDataTable.getFormat().getLine(),
                        chartView);
            }
        }
    }

    private float markClean() {
        // the gutter is 15% of the font size
        float fontSize = chart.resolveTextStyle().getFontSize();
        return fontSize * 0.15f;
    }

    private void collectTree() {
        // drop the current content
        Iterator iterator = series.iterator();
        try {
            while (iterator.hasNext()) {
                removeChild((TextRun) iterator.next());
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        series.clear();

        // bail out if no label format is specified
        if (labelFormat == null) {
            return;
        }

        // fill the categories.
        Iterator categoryIterator = chart.getChartContext().getPrimaryCategories().iterator();
        try {
            while (categoryIterator.hasNext()) {
                CategoryNode category = (CategoryNode) categoryIterator.next();
                // Null categories get neither a label nor a cell.
                if (category == null) {
                    continue;
                }
                String formattedLabel = AxisLabelLayout3.formatLabel(category.getValue(), labelFormat);
                TextRun op = new TextRun(formattedLabel, chart);
                series.addItem(op);
                addChild(op);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(categoryIterator, IDisposable.class)) {
                ((IDisposable) categoryIterator).dispose();
            }
        }
    }
}
