/*
 * Lays out one bar per series point and, when the series shows labels, one data label per point,
 * all added as children of this series group. The constructor builds bars and labels in point
 * order, so both lists line up with the points by index. onLayout sizes them; onArrange then
 * positions the bars and calls layoutLabels; calculateSeriesRange reports the smallest and largest
 * point value. onArrange reads each bar's width, so it relies on onLayout having sized the bars
 * first. Bar widths come from the available width split evenly among the points and shrunk by the
 * series gap width, and bar heights come from the chart's value scale.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ChartBarLayout extends ChartSeriesGroup2 {
    /**
     * Entry i is the bar for point i; onLayout, onArrange and layoutLabels all index it by the
     * point index.
     */
    private List<ShapeRenderer6> bars = new List<ShapeRenderer6>();
    /**
     * Filled only when labels are visible at construction; entry i belongs to point i, just like
     * bars.
     */
    private List<SeriesDataLabelText> labelList = new List<SeriesDataLabelText>();

    ChartBarLayout(ChartSeriesGroup3 chart, ChartSeries context) {
        super(chart, context);
        int pointCount = context.getSeries().getPoints().size();
        for (int i = 0; i < pointCount; i++) {
            AggregatedPoint point = getContext().getSeries().getPoints().get_Item(i);
            ShapeRenderer6 bar = new ShapeRenderer6(context, point);
            bars.addItem(bar);
            addChild(bar);
            // Labels are created only if the series shows labels at this moment; the layout
            // methods check the same flag before indexing labelList.
            if (context.getSeries().getLabels().isVisible()) {
                DataLabelRenderer renderer = new DataLabelRenderer((DataLabel) point.getDataLabel(), context.getChart());
                SeriesDataLabelText label = new SeriesDataLabelText(point, renderer);
                labelList.addItem(label);
                addChild(label);
            }
        }
    }

    @Override
    protected void onLayout(TextEventArgs e) {
        setWidth(e.getWidth());
        setHeight(e.getHeight());

        // Each point gets an equal slot, and the bar takes the slot divided by one plus the gap
        // ratio; width 600, 4 points and gap width 150 give 600 / 4 / 2.5 = 60.
        float barWidth = e.getWidth() / getContext().getSeries().getPoints().size() / (1 + getGapRatio());
        for (int i = 0; i < getContext().getSeries().getPoints().size(); i++) {
            AggregatedPoint point = getContext().getSeries().getPoints().get_Item(i);
            ShapeRenderer6 bar = bars.get_Item(i);

            // The bar is sized to the area height minus the scaled value, the same value onArrange
            // uses as its vertical offset, so offset plus height comes back to the layout height.
            float height = getChart2().points.scaleValue(point.getValue());
            bar.applyLayout(new TextEventArgs(barWidth, e.getHeight() - height));

            if (getContext().getSeries().getLabels().isVisible()) {
                // Labels are given the whole layout area, not a bar-sized one.
                labelList.get_Item(i).applyLayout(e);
            }
        }
    }

    @Override
    protected void onArrange(TextEventArgs e) {
        int pointCount = getContext().getSeries().getPoints().size();
        // itemWidth is the full slot without the gap, so the narrower bar is centered in it; in
        // the example above, bar 1 with width 60 gets 150 + 75 - 30 = 195.
        float itemWidth = e.getWidth() / pointCount;
        for (int i = 0; i < pointCount; i++) {
            AggregatedPoint point = getContext().getSeries().getPoints().get_Item(i);
            //Arrange bar
            float height = getChart2().points.scaleValue(point.getValue());
            bars.get_Item(i).setOffsetY(height);
            bars.get_Item(i).setOffsetX(i * itemWidth + itemWidth / 2 - bars.get_Item(i).getWidth() / 2);

            bars.get_Item(i).markDirty();
        }
        if (getContext().getSeries().getLabels().isVisible()) {
            layoutLabels();
        }
    }

    /**
     * Places each label relative to its bar's arranged offsets and size, so it has to run after
     * the bar offsets are set. Every label is centered horizontally on its bar.
     */
    private void layoutLabels() {
        int pointCount = getContext().getSeries().getPoints().size();
        for (int i = 0; i < pointCount; i++) {
            ShapeRenderer6 bar = bars.get_Item(i);
            SeriesDataLabelText label = labelList.get_Item(i);

            // Position 3 makes the label end where the bar ends (offset plus height), 4 aligns the
            // label's offset with the bar's, 2 centers the label on the bar, and any other value
            // makes the label end at the bar's offset.
            switch (getContext().getSeries().getPoints().get_Item(i).getDataLabel().getDataLabelFormat().getPosition()) {
                case 3:
                    label.setOffsetY(bar.getOffsetY() + bar.getHeight() - label.getHeight());
                    break;
                case 4:
                    label.setOffsetY(bar.getOffsetY());
                    break;
                case 2:
                    label.setOffsetY(bar.getOffsetY() + bar.getHeight() / 2 - label.getHeight() / 2);
                    break;
                default:
                    label.setOffsetY(bar.getOffsetY() - label.getHeight());
                    break;
            }
            label.setOffsetX(bar.getOffsetX() + bar.getWidth() / 2 - label.getWidth() / 2);
            label.markDirty();
        }
    }

    @Override
    void calculateSeriesRange(double[] min, double[] max) {
        AggregatedPoint firstPoint = getContext().getSeries().getPoints().get_Item(0);
        min[0] = firstPoint.getValue();
        max[0] = firstPoint.getValue();

        if (getContext().getSeries().getPoints().size() > 1) {
            for (int i = 1; i < getContext().getSeries().getPoints().size(); i++) {
                AggregatedPoint point = getContext().getSeries().getPoints().get_Item(i);
                if (point.getValue() > max[0])
                    max[0] = point.getValue();
                if (point.getValue() < min[0])
                    min[0] = point.getValue();
            }
        }
    }

    /**
     * Gap width is treated as a percentage, so 150 becomes 1.5.
     */
    protected final float getGapRatio() {
        return getContext().getSeries().getGapWidth() / 100f;
    }
}
