/*
 * Builds and lays out the per-point pieces of one chart series. The constructor creates a marker
 * for every point, a data label for each non-empty point whose label is visible, and a leader line
 * for such a label when leader lines are shown; each goes into its own list and is also added as a
 * child. layoutElements lays out markers, labels, leader lines and trendlines in that order before
 * finishLayout, and layoutGroups passes runs of non-empty markers to layoutGroup.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

import java.util.Iterator;

/**
 * Lays out the markers, data labels, leader lines and trendlines of a chart series.
 */
class SeriesLabelLayout extends DataLabelLayout2 {
    SeriesLabelLayout(ChartSeriesGroup3 chartGroup, SeriesWrapper series) {
        super(chartGroup, series);
        Iterator iterator = getSeriesData().getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ChartPointAdapter pt = (ChartPointAdapter) iterator.next();
                MarkerBlock marker = new MarkerBlock(pt);
                markers.addItem(marker);
                addChild(marker);

                // Empty points still get a marker, keeping one marker per point in point order,
                // but never a label or leader line.
                if (!marker.getPoint().isEmpty() && pt.getDataLabel() != null && pt.getDataLabel().isVisible()) {
                    DataLabelBlock label = new DataLabelBlock(marker);
                    labelItems.addItem(label);
                    addChild(label);

                    // Leader lines are added when either the point's own label format or the
                    // series-wide default label format asks for them.
                    if (pt.getDataLabel().getLabel().getDataLabelFormat().getShowLeaderLines() ||
                            series.getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines()) {
                        LeaderLineLayout leaderLine = new LeaderLineLayout(pt);
                        leaderLines.addItem(leaderLine);
                        addChild(leaderLine);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public int getLayoutType() {
        return 4;
    }

    @Override
    protected void layoutElements(SizeF2 size) {
        // This layout's own size is set from the given size before any child is laid out.
        setWidth(size.getWidth());
        setHeight(size.getHeight());

        for (int i = 0; i < markers.size(); i++) {
            markers.get_Item(i).layout(size);
        }

        Iterator labelIterator = labelItems.iterator();
        try {
            while (labelIterator.hasNext()) {
                // Labels are laid out at their own layout size, not the series size passed to the
                // other children.
                RenderableLayout label = (RenderableLayout) labelIterator.next();
                label.layout(label.getLayoutSize());
            }
        } finally {
            if (ObjectCasts.isAssignable(labelIterator, IDisposable.class)) {
                ((IDisposable) labelIterator).dispose();
            }
        }

        Iterator leaderLineIterator = leaderLines.iterator();
        try {
            while (leaderLineIterator.hasNext()) {
                ((LeaderLineLayout) leaderLineIterator.next()).layout(size);
            }
        } finally {
            if (ObjectCasts.isAssignable(leaderLineIterator, IDisposable.class)) {
                ((IDisposable) leaderLineIterator).dispose();
            }
        }

        Iterator trendlineIterator = trendlines.iterator();
        try {
            while (trendlineIterator.hasNext()) {
                ((TrendlineBase) trendlineIterator.next()).layout(size);
            }
        } finally {
            if (ObjectCasts.isAssignable(trendlineIterator, IDisposable.class)) {
                ((IDisposable) trendlineIterator).dispose();
            }
        }

        finishLayout(size);
    }

    @Override
    protected void layoutGroups() {
        // The plot-area rectangle is applied to the cell around the grouping and restored in the
        // finally block, so the restore runs even if layoutGroup throws.
        RectangleF2 cellBounds = new RectangleF2(getPlotArea().getX(), getPlotArea().getY(), getPlotArea().getWidth(), getPlotArea().getHeight());
        FormulaCell cell = new FormulaCell(getSeriesData().getChartData());
        cell.apply(cellBounds.toRectangle());
        try {
            List nonEmpty = new List<>();
            for (int i = 0; i < this.markers.size(); i++) {
                if (this.markers.get_Item(i).getPoint().isEmpty()) {
                    // An empty point ends the current run only when the chart's blank-display
                    // setting is 0; otherwise it is skipped and the run continues across it. For
                    // points a, blank, b, c this gives groups [a] and [b, c] with setting 0, and
                    // one group [a, b, c] otherwise.
                    if (getSeriesData().getChartData().getChart().getDisplayBlanksAs() == 0 /*DisplayBlanksAs.Gap*/) {
                        layoutGroup(nonEmpty);
                        // The same list is cleared and refilled, so its contents change after
                        // layoutGroup returns; a leading blank or two blanks in a row pass it an
                        // empty list.
                        nonEmpty.clear();
                    }
                    continue;
                }
                nonEmpty.addItem(this.markers.get_Item(i));
            }
            // The last run is passed on here, since no blank follows it to trigger the call.
            if (nonEmpty.size() > 0) {
                layoutGroup(nonEmpty);
            }
        } finally {
            cell.restore();
        }
    }
}
