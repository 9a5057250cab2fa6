/*
 * Wraps one chart data point's model as a layout node. The constructor copies the model's value
 * into position and its x-value into offset, then decides visibility from the chart's
 * blank-display setting. After layout, onDetached writes the node's bounds, made relative to the
 * chart model's origin, back onto the model's point. getOffset can replace a NaN offset with a
 * one-based index. Subclasses supply the point geometry through the two createPoint overloads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Abstract base class for chart data points.
 */
abstract class SeriesPoint extends ShapeTreeNode {
    private ChartPointAdapter seriesModel;
    /**
     * Holds the model's x-value as read in the constructor; it may be NaN, which getOffset
     * handles.
     */
    private double offset;
    private double position;
    private Connector dataModel;
    private ConnectorShape chartView;

    protected SeriesPoint(ChartPointAdapter entry) {
        setSeriesModel(entry);
        setPosition(getSeriesModel().getValue4());
        setOffset(getSeriesModel().getXValue());
        // An invalid point stays visible only when displayBlanksAs equals 2; valid points are
        // always visible here.
        setVisible(entry.getSeriesContext().getSeries().getChart().getDisplayBlanksAs() == 2 || !getSeriesModel().isInvalid());
    }

    @Override
    protected void onDetached() {
        // Hidden nodes leave the model's point untouched, so it keeps whatever values it had
        // before.
        if (isVisible2()) {
            // Subtracting the chart model's X makes the stored coordinate relative to the chart:
            // an absolute X of 150 with a chart X of 50 stores 100.
            getSeriesModel().getPoint().setX(getAbsoluteX() - getSeriesModel().getSeriesContext().getChartInfo().getChartModel().getX());
            getSeriesModel().getPoint().setY(getAbsoluteY() - getSeriesModel().getSeriesContext().getChartInfo().getChartModel().getY());
            getSeriesModel().getPoint().setWidth(getWidth28());
            getSeriesModel().getPoint().setHeight(getHeight20());
        }
    }

    final Connector getDataModel() {
        return dataModel;
    }

    final void setDataModel(Connector x) {
        this.dataModel = x;
    }

    final ConnectorShape getChartView() {
        return chartView;
    }

    final void setChartView(ConnectorShape x) {
        this.chartView = x;
    }

    abstract PointF2 createPoint();

    abstract PointF2 createPoint(Connector model);

    public final double getPosition() {
        return position;
    }

    public final void setPosition(double x) {
        this.position = x;
    }

    /**
     * XValue is set to index+1 in case if model has no value to use as index for chart type with x coordinate.
     *
     * @return parser model value or index+1.
     */
    public double getOffset() {
        // The index fallback needs all of these: the parent is a ChartSeriesGroup2, the series
        // type uses x-values, the horizontal axis is a ValueAxisLayout, and the stored offset is
        // NaN. Otherwise the stored offset is returned as is, NaN included.
        if (getParent() != null && ObjectCasts.isInstanceOf(getParent(), ChartSeriesGroup2.class)) {
            ChartSeriesGroup2 chart = (ChartSeriesGroup2) getParent();

            boolean usesXValue = ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(chart.getContext().getSeries().getType());
            boolean hasXAxis = chart.getAxes().horizontalAxis != null
                    && ObjectCasts.isInstanceOf(chart.getAxes().horizontalAxis, ValueAxisLayout.class);

            if (usesXValue && hasXAxis && DoubleHelper.isNaN(offset)) {
                // One-based position in the parent's point list: the point at index 2 gets an
                // offset of 3.0.
                return chart.points.indexOf(this) + 1.0;
            }
        }

        return offset;
    }

    public void setOffset(double x) {
        this.offset = x;
    }

    public final ChartPointAdapter getSeriesModel() {
        return seriesModel;
    }

    public final void setSeriesModel(ChartPointAdapter x) {
        seriesModel = x;
    }
}
