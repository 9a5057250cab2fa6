/*
 * Places one bar whose length runs along the horizontal value axis of the owning chart view, and
 * derives the points other drawing code attaches to it. The horizontal position comes from
 * axis.valueToPosition of the element's value. The vertical position comes from the element's top,
 * offset top and height. Stacked and percent-stacked series are handled separately: isWithinPlot
 * measures them from zero, computeLength scales them by totals or raw values, and
 * createConnectorPoint gives them edge-specific anchors.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class BarPositionCalculator extends OrderedChartElement {
    public BarPositionCalculator(ChartPointAdapter owner) {
        super(owner);
    }

    @Override
    protected void applyValues(SizeF2 area) {
        applyWidth(area.getWidth());
        applyHeight(area.getHeight());
    }

    @Override
    protected void applyExtra(SizeF2 area) {
    }

    @Override
    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 createPoint() {
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getOwner()
                .getChartView().axis.valueToPosition(getValue()), getTop() + getHeight() / 2.0F);
    }

    /**
     * Shadow and highlight points sit on opposite horizontal edges of the bar. On a normal axis
     * the shadow takes the bottom edge and the highlight the top, and a reversed plot order swaps
     * them.
     */
    @Override
    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 createShadowEffect() {
        if (getOwner().getChartView().plot.getAxisData().getAxis().isPlotOrderReversed()) {
            return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getOwner().getChartView().axis.valueToPosition(getValue()),
                    getTop());
        }

        return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getOwner().getChartView().axis.valueToPosition(getValue()),
                getTop() + getHeight());
    }

    @Override
    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 createHighlightEffect() {
        if (!getOwner().getChartView().plot.getAxisData().getAxis().isPlotOrderReversed()) {
            return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getOwner().getChartView().axis.valueToPosition(getValue()),
                    getTop());
        }

        return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getOwner().getChartView().axis.valueToPosition(getValue()),
                getTop() + getHeight());
    }

    /**
     * A bar is within the plot unless it lies on the wrong side of the axis position for the axis
     * orientation. With a crossing of 0 and normal order, a value of -5 gives false; on a reversed
     * axis a value of 5 gives false. Stacked series compare against 0 instead of the crossing
     * value.
     */
    final boolean isWithinPlot() {
        double axisPosition = getOwner().getChartView().axis.getCrossValue();
        if (ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType()) ||
                ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType())) {
            axisPosition = (double) 0;
        }

        return !(getValue() < axisPosition &&
                !getOwner().getChartView().axis.getAxisData().getAxis().isPlotOrderReversed() ||
                getOwner().getChartView().axis.getAxisData().getAxis().isPlotOrderReversed() && getValue() > axisPosition);
    }

    /**
     * Non-stacked bars anchor at the value position, halfway down from the offset top. Bars at
     * either end of a stack may keep that anchor or move it to the left edge, depending on where
     * the connector ends and whether the bar is within the plot. Any other case uses the top or
     * bottom middle, choosing top when the end point is at or above the middle line.
     */
    @Override
    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 createConnectorPoint(Connector connector) {
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 regularPoint = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(
                getOwner().getChartView().axis.valueToPosition(getValue()), getOffsetTop() + getHeight() / 2.0F);
        if (!ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType()) &&
                !ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType()))
            return regularPoint;

        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 top = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(
                getLeft() + getWidth() / 2.0F, getOffsetTop());
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 bottom = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(
                getLeft() + getWidth() / 2.0F, getOffsetTop() + getHeight());

        if (isTopmost()) {
            if (isWithinPlot() && connector.getEndPoint().getX() > regularPoint.getX())
                return regularPoint;

            if (!isWithinPlot() && connector.getEndPoint().getX() < getLeft())
                return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getLeft(), regularPoint.getY());

        }

        if (isBottommost()) {
            if (isWithinPlot() && connector.getEndPoint().getX() < getLeft())
                return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(getLeft(), regularPoint.getY());

            if (!isWithinPlot() && connector.getEndPoint().getX() < regularPoint.getX())
                return regularPoint;

        }
        if (connector.getEndPoint().getY() <= regularPoint.getY()) {
            return top;
        }

        return bottom;
    }

    /**
     * Turns the bar's value span into a length in the units of keyElementsArea's width, scaled by
     * the fraction of the axis range the span covers. On a logarithmic axis both range limits are
     * logarithms in the axis base, and only the stacked branch goes on to use them.
     */
    final float computeLength(SizeF2 keyElementsArea) {
        ValueAxisBase castedYAxis = ObjectCasts.castTo(getOwner().getChartView().axis, ValueAxisBase.class);
        double axisMax = castedYAxis.getAxisData().getAxis().isLogarithmic() ?
                MathHelper.log(castedYAxis.getMaxValue(), castedYAxis.getAxisData().getAxis().getLogBase()) : castedYAxis.getMaxValue();
        double axisMin = castedYAxis.getAxisData().getAxis().isLogarithmic() ?
                MathHelper.log(castedYAxis.getMinValue(), castedYAxis.getAxisData().getAxis().getLogBase()) : castedYAxis.getMinValue();

        // The span is the point's share of the total at its index. A value of 30 with a total of
        // 60, on an axis from 0 to 1 and a width of 400, gives 0.5 / 1 * 400 = 200.
        if (ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType())) {
            return (float) (MathHelper.abs(getDataPoint().getValue()) * 1.0 / getOwner().getTotal(getIndex())) /
                    (float) (axisMax - axisMin) * keyElementsArea.getWidth();
        }

        double valueOfTheEnd;
        // The end value is the element's scaled value minus the data point's value, rounded to
        // four decimals. A result of zero is used as it is rather than mapped back from the scale.
        if (castedYAxis.getAxisData().getAxis().isLogarithmic()) {
            // On a logarithmic axis the length is the distance between the projected positions of both bar ends.
            valueOfTheEnd = MathHelper.round(castedYAxis.getAxisData().toScaleValue(getValue()) - getDataPoint().getValue(), 4);
            if (valueOfTheEnd != 0)
                valueOfTheEnd = castedYAxis.getAxisData().fromScaleValue(valueOfTheEnd);
            float positionOfBarBeginning = castedYAxis.valueToPosition(getValue());
            float positionOfBarEnd = castedYAxis.valueToPosition(valueOfTheEnd);
            return MathHelper.max(positionOfBarBeginning, positionOfBarEnd) - MathHelper
                    .min(positionOfBarBeginning, positionOfBarEnd);
        }

        // Percent-stacked points use their absolute value directly as the span.
        if (ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType())) {
            return (float) MathHelper.abs(getDataPoint().getValue()) / (float) (axisMax - axisMin) * keyElementsArea
                    .getWidth();
        }

        // Other bars span from the axis crossing to the point's value. A crossing of 0, a value of
        // 25, an axis from 0 to 100 and a width of 400 give 25 / 100 * 400 = 100.
        return (float) MathHelper.abs(castedYAxis.getCrossValue() - getDataPoint().getValue()) / (float) (axisMax - axisMin) * keyElementsArea
                .getWidth();
    }
}
