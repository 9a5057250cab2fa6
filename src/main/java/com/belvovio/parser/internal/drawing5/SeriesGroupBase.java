/*
 * Group-level layout for chart series: it owns the series lines drawn between visible points and
 * drives the layout of labels, markers, series lines and trendlines. createSeriesLines fills
 * seriesLines and the child list, and refreshItems and beginLayout walk those collections.
 * collectTree routes each marker from a data point's centre to anchors of the label at the same
 * index. Loops run inside try/finally, so an iterator that is IDisposable is disposed even if an
 * item throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

abstract class SeriesGroupBase extends ChartSeriesGroup2 {
    protected List<SeriesLine> seriesLines = new List<SeriesLine>();

    protected SeriesGroupBase(ChartSeriesGroup3 dataSeries, SeriesGroupInfo groupSeries) {
        super(dataSeries, groupSeries);
    }

    protected final void refreshItems() {
        Iterator iterator = seriesLines.iterator();
        try {
            while (iterator.hasNext()) {
                ((SeriesLine) iterator.next()).update();
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    protected final void createSeriesLines() {
        // Nothing is created when there are no points or the group has series lines switched off.
        if (points.size() <= 0 || !getContext().getSeriesGroup().hasSeriesLines()) {
            return;
        }

        // Connect each qualifying point with the next qualifying one.
        for (int i = 0; i < points.size() - 1; i++) {
            if (points.get_Item(i).getContext().isEffectivelyVisible()) {
                for (int j = i + 1; j < points.size(); j++) {
                    if (points.get_Item(j).getContext().isEffectivelyVisible()) {
                        SeriesLine line = new SeriesLine(
                                (SeriesElement) points.get_Item(i),
                                (SeriesElement) points.get_Item(j));
                        seriesLines.addItem(line);
                        addChild(line);
                        break;
                    }
                }
            }
        }
    }

    protected final void beginLayout(TextEventArgs ex) {
        Iterator iterator = labels.iterator();
        try {
            while (iterator.hasNext()) {
                LabelElement label = (LabelElement) iterator.next();
                // Labels lay out with their own stored arguments, while markers, series lines and
                // trendlines use ex. applyCopyLayout runs only after all four passes.
                label.layout(label.getLayoutArgs());
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        Iterator iterator1 = markers.iterator();
        try {
            while (iterator1.hasNext()) {
                ((ConnectorShape) iterator1.next()).layout(ex);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }

        Iterator iterator2 = seriesLines.iterator();
        try {
            while (iterator2.hasNext()) {
                ((SeriesLine) iterator2.next()).layout(ex);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }

        Iterator iterator3 = trendlines.iterator();
        try {
            while (iterator3.hasNext()) {
                ((TrendlineBase) iterator3.next()).layout(ex);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator3, IDisposable.class)) {
                ((IDisposable) iterator3).dispose();
            }
        }

        applyCopyLayout(ex);
    }

    protected final void collectTree() {
        for (int i = 0; i < markers.size(); i++) {
            ConnectorShape marker = markers.get_Item(i);
            // The label at the same index as the marker is cast to LeaderLineLabel, so labels must
            // hold at least as many entries as markers, in matching order.
            LeaderLineLabel layout = (LeaderLineLabel) labels.get_Item(i);

            SeriesElement element = (SeriesElement) layout.getSeriesElement();

            PointF2 start = element.getDataPointFor(layout).getCenter();
            PointF2[] end = null;

            // The anchor set depends on whether the label spans the point horizontally.
            if (layout.getLeft() > start.getX() || layout.getLeft() + layout.getWidth() < start.getX()) {
                end = layout.getHorizontalAnchors();
            } else {
                end = layout.getVerticalAnchors();
            }

            // The marker is set dirty only when a route is found, the label frame does not
            // intersect the point's frame and the label has a nonzero offset. It is committed in
            // every case.
            if (marker.computeRoute(layout.getFrame().getRect(), new PointF2[]{start}, end)
                    && !layout.getFrame().intersects(element.getFrame().getRect())
                    && (layout.getOffsetX() != 0 || layout.getOffsetY() != 0)) {
                marker.setDirty(true);
            } else {
                marker.setDirty(false);
            }

            marker.commit();
        }
    }

    protected final float getGapRatio() {
        // Converts percent to a ratio, e.g. gap width 150 gives 1.5.
        return getContext().getSeriesGroup().getGapWidth() / 100.0F;
    }

    protected final float getOverlapRatio() {
        return getContext().getSeriesGroup().getOverlap() / 100.0F;
    }
}
