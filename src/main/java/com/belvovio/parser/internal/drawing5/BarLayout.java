/*
 * Lays out one chart series as bars, with one layout item per data point and one connector for
 * each valid point whose data label is visible. The constructor builds both lists and adds them as
 * children. onLayout sizes each bar's width against the widest desired width, and its height from
 * the owner's category width and the series gap. onArrange then centers each bar horizontally and
 * stacks the bars one per category band. Both passes read the items and connectors lists and the
 * owner's categoryWidth, and onArrange needs the sizes that onLayout applied.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class BarLayout extends ShapeTreeNode {
    /**
     * Axis passed to the constructor; its categoryWidth sets both bar height and the vertical
     * spacing of the bands.
     */
    private BarSeriesLayout owner;

    private List<LayoutItem> items = new List<LayoutItem>();
    private ChartSeries source;
    private List<Connector> connectors = new List<Connector>();

    public BarLayout(ChartSeries series, AxisBase axis) {
        // Throws ClassCastException if the axis is not a BarSeriesLayout.
        owner = (BarSeriesLayout) axis;
        source = series;
        Iterator enumerator = source.getPoints().iterator();
        try {
            while (enumerator.hasNext()) {
                ChartDataPoint p = (ChartDataPoint) enumerator.next();
                LayoutItem item = new LayoutItem(p);
                items.addItem(item);
                addChild(item);

                // Every point gets an item, invalid ones included, so item i keeps the point's
                // position and category band i in onArrange. Only the remaining points get a
                // connector.
                if (p.isInvalid() || p.getDataLabel() == null || !p.getDataLabel().isVisible())
                    continue;

                LayoutConnector connector = new LayoutConnector(item);
                connectors.addItem(connector);
                addChild(connector);
            }
        } finally {
            // The enumerator is disposed only when it implements IDisposable; each loop below
            // repeats this.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }

    /**
     * Bar width is each item's desired width relative to the widest one. Example: desired 50
     * against max 200 in 400 available gives 100. Items with a width of 0 or less are hidden and
     * sized to 0, so the division is never reached for them.
     */
    @Override
    protected void onLayout(TextEventArgs availableBounds) {
        double maxFrom0 = 0;

        // First pass finds the widest desired width. Because the scan starts from 0, negative
        // widths never become the maximum.
        Iterator enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutItem item = (LayoutItem) enumerator.next();
                if (item.getDesiredSize().getWidth() > maxFrom0)
                    maxFrom0 = item.getDesiredSize().getWidth();
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutItem item = (LayoutItem) enumerator.next();
                // A zero or negative bar is hidden and sized to 0, and skips the normal sizing below.
                if (item.getDesiredSize().getWidth() <= 0) {
                    item.setVisible(false);
                    item.applyLayout(new TextEventArgs(0, 0));
                    continue;
                }
                float barWidth = (float) (item.getDesiredSize().getWidth() / maxFrom0 * availableBounds.getWidth());
                // Height is the category band minus half the gap share. Example: category 40 and
                // gap width 150 (ratio 1.5) give 40 - 40 * 1.5 / 2 = 10. A gap width of 200 gives
                // a height of 0.
                float barHeight = owner.categoryWidth() - owner.categoryWidth() * getGapRatio() / 2;
                item.applyLayout(new TextEventArgs(barWidth, barHeight));
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        // Connectors keep their own desired size, independent of the bar they belong to.
        enumerator = connectors.iterator();
        try {
            while (enumerator.hasNext()) {
                Connector connector = (Connector) enumerator.next();
                connector.applyLayout(connector.getDesiredSize());
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }

    @Override
    protected void onArrange(TextEventArgs finalBounds) {
        // Example: category 40 and bar height 10 put bar i at offsetY 40i + 20 - 5 = 40i + 15,
        // which centers it in its band.
        for (int i = 0; i < items.size(); i++) {
            items.get_Item(i).setOffsetX(
                    finalBounds.getWidth() / 2 -
                            items.get_Item(i).getWidth() / 2);
            items.get_Item(i).setOffsetY(
                    i * owner.categoryWidth() + owner.categoryWidth() / 2 - items.get_Item(i).getHeight() / 2);
            items.get_Item(i).markDirty();
        }

        Iterator enumerator = connectors.iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutConnector connector = (LayoutConnector) enumerator.next();
                connector.setOffsetX(
                        finalBounds.getWidth() / 2 -
                                connector.getWidth() / 2);
                // Centers the connector on its bar's vertical middle using the bar offset set in
                // the loop above, so that loop must run first.
                connector
                        .setOffsetY(
                                connector.getItem().getOffsetY() +
                                        connector.getItem().getHeight()
                                        / 2 -
                                        connector.getHeight() / 2);

                // This method only clears the inside flag, when the label is wider than its bar;
                // it never sets it back.
                if (connector.getWidth() > connector.getItem().getWidth())
                    connector.setInside(false);
                connector.markDirty();
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }

    private float getGapRatio() {
        // Gap width is a percentage, so 150 becomes 1.5.
        return source.getSeries().getGapWidth() / 100f;
    }
}
