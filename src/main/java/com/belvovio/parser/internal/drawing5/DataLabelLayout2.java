/*
 * Positions bar-style data labels and the connectors that tie each label to its data point.
 * onArrange sets each label's X offset from the value axis and its Y offset from the category
 * axis, and hides any label that falls outside the value-axis scale. beginLayout then places each
 * connector around its point according to the chart type, keeps it inside the canvas, hides
 * out-of-range ones, and stores the offset back to the point. markClean picks the edge points each
 * connector shape attaches to and sets its dirty state. Finally updateShapes and refreshShapes
 * run, so the steps depend on this call order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

class DataLabelLayout2 extends SmoothLineSeriesView {
    DataLabelLayout2(ChartSeriesGroup3 group, ChartSeries series) {
        super(group, series);
    }

    @Override
    protected void onArrange(TextEventArgs args) {
        // The loop index is both the label index and, for ChartAxisLayout2 category axes, the
        // category slot used for the Y offset.
        for (int space = 0; space < this.labels.size(); ++space) {
            // For a ChartAxisLayout2 value axis, X is the label's share of the tick count times
            // the column width, minus half the label width and half the gap. With position 4, 2
            // ticks, extent 100, gap 10 and label width 20, the result is 200 − 10 − 5 = 185
            // between ticks. Otherwise the width is 110, giving 220 − 15 = 205.
            if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, ChartAxisLayout2.class)) {
                AxisBase axis = this.getGroup().valueAxis;
                int seriesPointsCount = this.getGroup().valueAxis.tickPositions.size();
                if (this.getGroup().valueAxis.getLayoutInfo().isBetweenTicks()) {
                    float columnWidth = axis.getExtent();
                    this.labels.get_Item(space).setOffsetX((float)(this.labels.get_Item(space).getPosition() / seriesPointsCount * columnWidth) - this.labels.get_Item(space).getWidth28() / 2.0f - (float) this.getGap() / 2.0f);
                }
                else {
                    float columnWidth = axis.getExtent() + this.getGap();
                    this.labels.get_Item(space).setOffsetX((float)(this.labels.get_Item(space).getPosition() / seriesPointsCount * columnWidth) - this.labels.get_Item(space).getWidth28() / 2.0f - (float) this.getGap() / 2.0f);
                }
            }
            else {
                // Other value axes map the position directly and center the label on it, and a
                // ScaleAxisBase axis shifts it right by half the gap.
                this.labels.get_Item(space).setOffsetX(this.getGroup().valueAxis.valueToPosition(this.labels.get_Item(space).getPosition()) - this.labels.get_Item(space).getWidth28() / 2.0f);
                if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, ScaleAxisBase.class)) {
                    this.labels.get_Item(space).setOffsetX(this.labels.get_Item(space).getOffsetX() + (float) this.getGap() / 2.0f);
                }
            }
            // Y is measured upward from the plot height in category-width steps. With plot height
            // 300, category width 50, index 1 and label height 20, it is 300 − 75 − 10 = 215 when
            // labels sit between ticks (centered in the band) and 300 − 50 − 10 = 240 otherwise.
            if (ObjectCasts.isInstanceOf(this.getGroup().categoryAxis, ChartAxisLayout2.class)) {
                if (this.getGroup().categoryAxis.getLayoutInfo().isBetweenTicks()) {
                    this.labels.get_Item(space).setOffsetY(this.getPlotHeight() - ObjectCasts.castTo(this.getGroup().categoryAxis, BarSeriesLayout.class).categoryWidth() * ((float) space + 0.5f) - this.labels.get_Item(space).getHeight20() / 2.0f);
                }
                else {
                    this.labels.get_Item(space).setOffsetY(this.getPlotHeight() - ObjectCasts.castTo(this.getGroup().categoryAxis, BarSeriesLayout.class).categoryWidth() * (float) space - this.labels.get_Item(space).getHeight20() / 2.0f);
                }
            }
            else {
                this.labels.get_Item(space).setOffsetY(this.getGroup().categoryAxis.valueToPosition(this.labels.get_Item(space).getCategoryPosition()) - this.labels.get_Item(space).getHeight20() / 2.0f);
            }
            // Labels outside the value axis's scale range are hidden; a LogCategoryAxisLayout
            // converts the bounds with valueToPosition first. Labels inside the range are not made
            // visible again here.
            if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, ValueAxisBase.class)) {
                double max = ObjectCasts.castTo(this.getGroup().valueAxis, ValueAxisBase.class).getScaleMax();
                double min = ObjectCasts.castTo(this.getGroup().valueAxis, ValueAxisBase.class).getScaleMin();
                if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, LogCategoryAxisLayout.class)) {
                    max = this.getGroup().valueAxis.getLayoutInfo().valueToPosition(max);
                    min = this.getGroup().valueAxis.getLayoutInfo().valueToPosition(min);
                }
                if (this.labels.get_Item(space).getPosition() < min || this.labels.get_Item(space).getPosition() > max) {
                    this.labels.get_Item(space).setVisible(false);
                }
            }
            this.labels.get_Item(space).markDirty();
        }
        // Connectors must be positioned before markClean reads their absolute positions and
        // shifts.
        this.beginLayout(args);
        this.markClean();
        this.updateShapes();
        this.refreshShapes();
    }

    /**
     * Returns true when the point's position lies outside the value axis's scale, or its category
     * position lies outside a value-type category axis's scale (converted for ColumnValueAxis).
     * Returns false when neither axis is a ValueAxisBase.
     */
    private boolean getPointLineFormat(SeriesPoint point) {
        if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, ValueAxisBase.class)) {
            double max = ObjectCasts.castTo(this.getGroup().valueAxis, ValueAxisBase.class).getScaleMax();
            double min = ObjectCasts.castTo(this.getGroup().valueAxis, ValueAxisBase.class).getScaleMin();
            boolean flag = false;
            if (ObjectCasts.isInstanceOf(this.getGroup().valueAxis, LogCategoryAxisLayout.class)) {
                max = this.getGroup().valueAxis.getLayoutInfo().valueToPosition(max);
                min = this.getGroup().valueAxis.getLayoutInfo().valueToPosition(min);
            }
            if (point.getPosition() < min || point.getPosition() > max) {
                flag = true;
            }
            if (flag) {
                return true;
            }
        }
        if (ObjectCasts.isInstanceOf(this.getGroup().categoryAxis, ValueAxisBase.class)) {
            double categoryMax = ObjectCasts.castTo(this.getGroup().categoryAxis, ValueAxisBase.class).getScaleMax();
            double categoryMin = ObjectCasts.castTo(this.getGroup().categoryAxis, ValueAxisBase.class).getScaleMin();
            boolean flag2 = false;
            if (ObjectCasts.isInstanceOf(this.getGroup().categoryAxis, ColumnValueAxis.class)) {
                categoryMax = this.getGroup().categoryAxis.getLayoutInfo().valueToPosition(categoryMax);
                categoryMin = this.getGroup().categoryAxis.getLayoutInfo().valueToPosition(categoryMin);
            }
            if (point.getCategoryPosition() < categoryMin || point.getCategoryPosition() > categoryMax) {
                flag2 = true;
            }
            if (flag2) {
                return true;
            }
        }
        return false;
    }

    private void beginLayout(TextEventArgs args) {
        float margin = 4.0f;
        for (int i = 0; i < this.connectors.size(); ++i) {
            // Empty connector slots are skipped, so connectors and points need not be filled for
            // every index.
            if (this.connectors.get_Item(i) == null) {
                continue;
            }
            SeriesPoint point = ((PointConnector) this.connectors.get_Item(i)).getPoint();
            Connector connector = this.connectors.get_Item(i);
            // A hidden point hides its connector and skips placement, but the over-maximum check
            // and the point offset below still run.
            if (!point.isVisible2()) {
                connector.setVisibleFlag(false);
            }
            else {
                // Chart type 0 puts the connector 4 units below the point (offset Y 100 and height
                // 30 give 134), and type 8 puts it above. Types 2, 5 and the default align it to
                // the category position: type 2 is centered on the point, type 5 sits to its left,
                // and the default sits to its right.
                switch (point.getSeriesModel().getChart2().getType()) {
                    case 0: {
                        connector.setOffsetY(point.getOffsetY() + point.getHeight20() + margin);
                        connector.setOffsetX(point.getCenter().getX() - connector.getWidth28() / 2.0f);
                        break;
                    }
                    case 2: {
                        connector.setOffsetY(this.getGroup().categoryAxis.valueToPosition(point.getCategoryPosition()) - connector.getHeight20() / 2.0f);
                        connector.setOffsetX(point.getCenter().getX() - connector.getWidth28() / 2.0f);
                        break;
                    }
                    case 5: {
                        connector.setOffsetY(this.getGroup().categoryAxis.valueToPosition(point.getCategoryPosition()) - connector.getHeight20() / 2.0f);
                        connector.setOffsetX(point.getOffsetX() - connector.getWidth28() - margin);
                        break;
                    }
                    case 8: {
                        connector.setOffsetY(point.getOffsetY() - connector.getHeight20() - margin);
                        connector.setOffsetX(point.getCenter().getX() - connector.getWidth28() / 2.0f);
                        break;
                    }
                    default: {
                        connector.setOffsetY(this.getGroup().categoryAxis.valueToPosition(point.getCategoryPosition()) - connector.getHeight20() / 2.0f);
                        connector.setOffsetX(point.getOffsetX() + point.getWidth28() + margin);
                        break;
                    }
                }
                // The arguments must actually be LayoutEventArgs or the cast throws. The canvas
                // starts at the negated argument width and height and spans the chart size, and
                // alignToRect moves the connector inside it.
                LayoutEventArgs layoutArgs = (LayoutEventArgs) args;
                RectangleF2 canvasRect = new RectangleF2(-layoutArgs.getWidth30(), -layoutArgs.getHeight22(), this.getChartSize().getWidth28(), this.getChartSize().getHeight20());
                PointF2 aligned = connector.alignToRect(new PointF2(connector.getOffsetX(), connector.getOffsetY()), canvasRect.getBounds()).getPoint();
                connector.setOffsetX(aligned.getX());
                connector.setOffsetY(aligned.getY());
            }
            // Out-of-range labels are hidden unless the chart is set to show data labels over the
            // maximum.
            if (!this.getSeriesWrapper().getSeries().getChart().getShowDataLabelsOverMaximum() && this.getPointLineFormat(((PointConnector) connector).getPoint())) {
                this.hideLabel(connector);
            }
            connector.markDirty();
            // The stored offset runs from the connector's top-left corner to the point's center; a
            // center at (50, 80) with the connector at (40, 60) gives (10, 20).
            float dx = point.getCenter().getX() - connector.getOffsetX();
            float dy = point.getCenter().getY() - connector.getOffsetY();
            connector.setPointOffset(new PointF2(dx, dy));
        }
    }

    private void markClean() {
        // The loop is bounded by the connector shapes but reads connectors at the same index, so
        // the connectors list must be at least as long.
        for (int i = 0; i < this.connectorShapes.size(); ++i) {
            if (this.connectors.get_Item(i) == null) {
                continue;
            }
            SeriesPoint point = ((PointConnector) this.connectors.get_Item(i)).getPoint();
            Connector connector = this.connectors.get_Item(i);
            ConnectorShape connectorShape = this.connectorShapes.get_Item(i);
            PointF2 anchor = point.createPoint(connector).getPoint();
            PointF2[] edgePoints;
            // A connector lying wholly to one side of the anchor uses its far points, while one
            // that overlaps the anchor horizontally uses its near points.
            boolean left = connector.getAbsoluteX() > anchor.getX();
            boolean right = connector.getAbsoluteX() + connector.getWidth28() < anchor.getX();
            if (left || right) {
                edgePoints = connector.getFarPoints();
            }
            else {
                edgePoints = connector.getNearPoints();
            }
            // The shape is marked dirty only when fitting to the edge succeeds, the connector's
            // data point lacks the point's index, and the connector has a nonzero shift; markDirty
            // is then called in every case.
            if (connectorShape.fitToEdgeByIndex(connector.getDataPoint().getIndex(), new PointF2[]{anchor}, edgePoints) && !connector.getDataPoint().hasIndex(point.getDataPoint().getIndex()) && (connector.getShiftX() != 0.0f || connector.getShiftY() != 0.0f)) {
                connectorShape.setDirty(true);
            }
            else {
                connectorShape.setDirty(false);
            }
            connectorShape.markDirty();
        }
    }
}
