/*
 * Builds and places the bar shapes of one bar-chart series, with a label shape and an optional
 * connector for each point. The constructor creates the item lists from the series points.
 * onLayout sizes and transforms each bar. onArrange first positions the bars along the value and
 * category axes, then places each label beside its bar and clamps it to the plot area. A bar's
 * vertical position depends on this layout's index in the chart's seriesLayouts list and on the
 * gap and overlap values, so the order of layouts in that list matters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class BarDataLabelLayout extends SeriesGroupBase {

    BarDataLabelLayout(ChartSeriesGroup3 chart, ChartSeries series) {
        super(chart, series);

        // Each point gets exactly one BarShape, so dataLabels indices follow point order.
        // applyArrange relies on this when it finds a label's index and reads the same index from
        // the previous series layout.
        Iterator seq = getSeries().getPoints().iterator();
        try {
            while (seq.hasNext()) {
                ChartDataPoint point = (ChartDataPoint) seq.next();

                BarShape label = new BarShape(point);
                dataLabels.addItem(label);
                onItemAdded(label);

                // A label is created only for a non-empty point whose label info exists and is
                // visible. A connector is added when either the point's own label format or the
                // series default format asks for leader lines.
                if (!point.isEmpty() && point.getLabelInfo() != null && point.getLabelInfo().isVisible()) {
                    LeaderLineLabel borderLabel = new LeaderLineLabel(label);
                    leaderLines.addItem(borderLabel);
                    onItemAdded(borderLabel);

                    if ((point.getLabelInfo().getDataLabel().getDataLabelFormat().getShowLeaderLines()
                            || series.getChartSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines())) {
                        ConnectorShape conn = new ConnectorShape(point);
                        connectors.addItem(conn);
                        onItemAdded(conn);
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally, so an exception thrown while creating shapes
            // still releases it.
            if (ObjectCasts.isInstanceOf(seq, IDisposable.class))
                ((IDisposable) seq).dispose();
        }

        // Runs only after all three item lists are filled.
        initializeLayout();
    }

    @Override
    protected void onLayout(TextEventArgs transformation) {
        setWidth(transformation.getWidth());
        setHeight(transformation.getHeight());

        ValueAxisBase axis = ObjectCasts.castTo(getChart().valueAxis, ValueAxisBase.class);
        for (int i = 0; i < dataLabels.size(); i++) {
            BarShape label = (BarShape) dataLabels.get_Item(i);
            // Empty points, and NaN values on a logarithmic value axis, receive the unadjusted
            // transformation and are disabled instead of being sized.
            if (label.getPoint().isEmpty() || axis.getRenderer().getAxis().isLogarithmic() && DoubleHelper.isNaN(label.getValue())) {
                dataLabels.get_Item(i).setTransform(transformation);
                dataLabels.get_Item(i).setEnabled(false);
            } else {
                // The slot is divided by the effective number of bar widths: series count, minus
                // the gaps between series, plus overlap. Example: slot 30, 3 series, gap 0.5,
                // overlap 0 gives 30 / (3 - 0.5*2 + 0) = 15.
                float sizeCoef = getSlotSize() / ((getChart().seriesLayouts.size()
                        - getGapValue() * (getChart().seriesLayouts.size() - 1))
                        + getOverlapValue());
                label.setTransform(new TextEventArgs(label.adjustTransform(transformation), sizeCoef));
            }
        }

        endLayout(transformation);
    }

    @Override
    protected void onArrange(TextEventArgs transformation) {
        // Order matters: bars are placed first, labels are then placed from the bar positions, and
        // finally tick spacing, trendlines, items and each child's finishArrange run.
        refreshLayout();
        applyArrange(transformation);
        adjustTickSpacing();
        updateTrendlines();
        refreshItems();

        for (ShapeTreeNode n : getChildrenArray()) {
            n.finishArrange();
        }
    }

    private void applyArrange(TextEventArgs transformation) {
        // Index 0 means the first series in the group; only later series take their start value
        // from the previous layout's bar below.
        int index = getChart().seriesLayouts.indexOf(this);
        for (int i = 0; i < leaderLines.size(); i++) {
            BarShape label2 = (BarShape) ObjectCasts.castTo(leaderLines.get_Item(i), LeaderLineLabel.class).getOwner();
            Connector conn = leaderLines.get_Item(i);

            // Chooses the label's X from its position code. Code 2 centres it on the bar. Codes 3,
            // 4 and 6 flip sides for negative bars, because refreshLayout makes negative bars
            // extend left of their value position. Other codes keep the current X.
            switch (label2.getPoint().getLabelInfo().getPosition()) {
                case 2: {
                    conn.setX(label2.getX() + label2.getWidth28() / 2 - conn.getWidth28() / 2);
                    break;
                }
                case 3: {
                    if (!label2.isNegative()) {
                        conn.setX(label2.getX() + label2.getWidth28() - conn.getWidth28());
                    } else {
                        conn.setX(label2.getX());
                    }

                    break;
                }
                case 4: {
                    if (!label2.isNegative()) {
                        conn.setX(label2.getX());
                    } else {
                        conn.setX(label2.getX() + label2.getWidth28() - conn.getWidth28());
                    }

                    break;
                }
                case 6: {
                    if (!label2.isNegative()) {
                        conn.setX(label2.getX() - conn.getWidth28());
                    } else {
                        conn.setX(label2.getX() + label2.getWidth28());
                    }

                    break;
                }
                default:
                    break;
            }

            // Centres the label vertically on its bar.
            conn.setY(label2.getY() + label2.getHeight20() / 2 - conn.getHeight20() / 2);
            // The transformation must be an AxisRect, or the cast throws. The clip rectangle is
            // the plot area moved into the transformation's coordinates by subtracting its
            // offsets.
            AxisRect graphicsPath = (AxisRect) transformation;
            RectangleF2 clipRect = new RectangleF2(-graphicsPath.getOffsetX(), -graphicsPath.getOffsetY(),
                    getPlotArea().getWidth28(), getPlotArea().getHeight20());
            // Offsets are negated for a reversed value axis, a reversed category axis, and
            // non-negative bars of stacked series; two of these can apply together and cancel out.
            if (getChart().valueAxis.getRenderer().getAxis().isPlotOrderReversed()) {
                conn.setOffsetX(-conn.getOffsetX());
            }

            if (getChart().categoryAxis.getRenderer().getAxis().isPlotOrderReversed()) {
                conn.setOffsetY(-conn.getOffsetY());
            }

            if (ChartTypeCharacterizer.isStacked(getSeries().getChartSeries().getType())) {
                if (!label2.isNegative()) {
                    conn.setOffsetY(-conn.getOffsetY());
                }
            }

            // Clamping keeps the label's location inside the plot-area clip rectangle.
            PointF2 endPoint = conn.clampToBounds(new PointF2(conn.getX(), conn.getY()), clipRect.toRectangle()).getLocation();
            conn.setX(endPoint.getX());
            conn.setY(endPoint.getY());

            // When labels beyond the axis maximum are hidden, the test depends on the anchor: 2
            // checks the midpoint between start and bar value, 3 checks the start, 4 checks the
            // bar value.
            if (!getSeries().getChartSeries().getChart().getShowDataLabelsOverMaximum()) {
                double startValue = ObjectCasts.castTo(getChart().valueAxis, ValueAxisScaleCalculator.class).getMinimum();
                if (index > 0) {
                    int pointIndex = 0;
                    // Linear search by reference. It ends because every leader label owns a bar
                    // from this layout's dataLabels.
                    while (dataLabels.get_Item(pointIndex) != label2) {
                        pointIndex++;
                    }
                    ChartSeriesGroup2 gr = getChart().seriesLayouts.get_Item(index - 1);
                    if (gr.dataLabels.size() - 1 >= pointIndex) {
                        startValue = gr.dataLabels.get_Item(pointIndex).getValue();
                    }
                }

                double endValue = ObjectCasts.castTo(getChart().valueAxis, ValueAxisScaleCalculator.class).getMaximum();
                switch (conn.getAnchor()) {
                    case 2: {
                        // Example: start 10, value 50, maximum 25 gives midpoint 30, which is over
                        // 25, so the label is hidden.
                        if (startValue + (label2.getValue() - startValue) / 2 > endValue) {
                            conn.setVisible(false);
                        }

                        break;
                    }
                    case 3: {
                        if (startValue > endValue) {
                            conn.setVisible(false);
                        }

                        break;
                    }
                    case 4: {
                        if (label2.getValue() > endValue) {
                            conn.setVisible(false);
                        }

                        break;
                    }
                    default:
                        break;
                }
            }

            float leaderLineX = 0;
            float leaderLineY = 0;
            // For series types 35 and 32, the leader line points to the bar's top or bottom edge
            // centre, depending on whether the label centre lies above or below the bar centre.
            // Otherwise it points 10 units inside the bar's right end (or to the exact end if the
            // bar is narrower than 10), at mid-height.
            if (getSeries().getChartSeries().getType() == 35
                    || getSeries().getChartSeries().getType() == 32) {
                if (conn.getCenterPoint().getY() < label2.getCenterPoint().getY()) {
                    leaderLineX = label2.getX() + label2.getWidth28() / 2 - conn.getX();
                    leaderLineY = label2.getY() - conn.getY();
                } else {
                    leaderLineX = label2.getX() + label2.getWidth28() / 2 - conn.getX();
                    leaderLineY = label2.getY() + label2.getHeight20() - conn.getY();
                }
            } else {
                leaderLineX = label2.getWidth28() >= 10.0F ? label2.getX() + label2.getWidth28() - conn.getX() - 10.0F : label2.getX() + label2.getWidth28() - conn.getX();
                leaderLineY = label2.getY() + label2.getHeight20() / 2 - conn.getY();
            }

            conn.setLeaderLineOffset(new PointF2(leaderLineX, leaderLineY));
        }
    }

    /**
     * Places each bar. X comes from the value axis; negative bars are shifted left by their width
     * so they end at their value. Y is computed in slot units and then flipped to run from the
     * bottom unless the category axis is reversed.
     */
    private void refreshLayout() {
        float slotSize = getSlotSize();

        for (int i = 0; i < dataLabels.size(); i++) {
            BarShape label = (BarShape) dataLabels.get_Item(i);
            if (!label.isNegative()) {
                dataLabels.get_Item(i).setX(getChart().valueAxis.valueToPosition(label.getValue()));
            } else {
                dataLabels.get_Item(i).setX(getChart().valueAxis.valueToPosition(label.getValue()) - dataLabels.get_Item(i).getWidth28());
            }

            float margin = label.getHeight20() * getGapValue();
            // Example: slot 30, i 2, bar height 10, overlap 0, gap 0.2, series index 1 gives 60 +
            // 0 + 1*(10 - 2) = 68.
            float location = slotSize * i + label.getHeight20() * getOverlapValue() / 2
                    + getChart().seriesLayouts.indexOf(this) * (label.getHeight20() - margin);
            // When the category axis is not between categories, bars are shifted back half a slot
            // to centre on the tick.
            if (!getChart().categoryAxis.getRenderer().isBetweenCategories()) {
                location -= slotSize / 2;
            }

            if (!getChart().categoryAxis.getRenderer().getAxis().isPlotOrderReversed()) {
                // Example: layout height 200, location 68, bar height 10 gives 122.
                location = getHeight20() - location - label.getHeight20();
            }

            label.setY(location);
        }
    }

    /**
     * Uses the category axis's category width or bar slot size when the axis layout is of that
     * kind. Otherwise it splits the layout height evenly; with no bars, this float division yields
     * infinity or NaN.
     */
    protected final float getSlotSize() {
        if (ObjectCasts.isArrayOf(getChart().categoryAxis, CategoryAxisLayout.class)) {
            return ObjectCasts.castTo(getChart().categoryAxis, ChartAxisLayout.class).getCategoryWidth();
        }

        if (ObjectCasts.isArrayOf(getChart().categoryAxis, BarSeriesLayout.class)) {
            return ObjectCasts.castTo(getChart().categoryAxis, BarSeriesLayout.class).getBarSlotSize();
        }

        return getHeight20() / dataLabels.size();
    }

    @Override
    protected void refresh() {
        for (ShapeTreeNode n : getChildrenArray()) {
            n.update();
        }
    }
}
