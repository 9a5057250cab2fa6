/*
 * Places a data label for one bar-like data point. The point has a rectangle from
 * OrderedChartElement, a vertical value from the value axis, and a category slot. The anchor,
 * center, start and end points all take their y from the value-axis coordinate of getAxisValue,
 * while their x comes from the element's left edge or its slot. For stacked and percent-stacked
 * series, the anchor depends on whether the segment is topmost or bottommost, on isBeyondCrossing,
 * and on where the label sits relative to the rectangle. computeValueScale turns the point's value
 * into a length along the chart area's height.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class SeriesLabel extends OrderedChartElement
{
    public SeriesLabel(ChartDataPoint owner)
    {
        super(owner);
    }

    @Override
    protected void applyAreaSize(final SizeF2 chartArea)
    {
        setAreaWidth(chartArea.getWidth());
        setAreaHeight(chartArea.getHeight());
    }

    @Override
    PointF2 getAnchorPoint(LabelInfo info)
    {
        // The default anchor is the horizontal middle of the element at the value-axis coordinate
        // of its value, and non-stacked series always use it.
        PointF2 pos = new PointF2(
                getLeft() + getWidth() / 2.0F,
                getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
        if (ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType()) || ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType()))
        {
            PointF2 leftPos = new PointF2(
                    getLeft(),
                    getTop() + getHeight() / 2.0F);
            PointF2 rightPos = new PointF2(
                    getLeft() + getWidth(),
                    getTop() + getHeight() / 2.0F);
            // For a topmost segment whose label y is less than getTop, the anchor is the value
            // coordinate when beyond the crossing, and otherwise the segment's top.
            if (isTopmost())
            {
                if (isBeyondCrossing() && info.getPosition().getY() < getTop())
                {
                    return pos;
                }
                else if (!isBeyondCrossing() && info.getPosition().getY() < getTop())
                {
                    return new PointF2(pos.getX(), getTop());
                }
            }
            // A bottommost segment beyond the crossing, with the label below its bottom, anchors
            // one height below the value coordinate. One not beyond the crossing anchors at the
            // value coordinate when the label's y exceeds it.
            if (isBottommost())
            {
                if (isBeyondCrossing() && info.getPosition().getY() > getTop() + getHeight())
                {
                    return new PointF2(pos.getX(), pos.getY() + getHeight());
                }
                else if (!isBeyondCrossing() && info.getPosition().getY() > pos.getY())
                {
                    return pos;
                }
            }
            // Any other case picks a side: a label x at or left of the middle anchors at the left
            // midpoint, otherwise at the right midpoint.
            if (info.getPosition().getX() <= pos.getX())
            {
                return leftPos;
            }
            return rightPos;
        }
        return pos;
    }

    @Override
    PointF2 getCenterPoint()
    {
        // Unlike getAnchorPoint, this uses the slot's left edge instead of getLeft.
        return new PointF2(
                getSlotLeft() + getWidth() / 2.0F,
                getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
    }

    @Override
    PointF2 getStartPoint()
    {
        // A reversed category axis swaps start and end, so the start sits at the slot's right
        // edge.
        if (getOwner().getAxes().categoryAxis.getAxisData().getAxis().isPlotOrderReversed())
        {
            return new PointF2(
                    getSlotLeft() + getWidth(),
                    getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
        }
        else
        {
            return new PointF2(
                    getSlotLeft(),
                    getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
        }
    }

    @Override
    PointF2 getEndPoint()
    {
        if (getOwner().getAxes().categoryAxis.getAxisData().getAxis().isPlotOrderReversed())
        {
            return new PointF2(
                    getSlotLeft(),
                    getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
        }
        else
        {
            return new PointF2(
                    getSlotLeft() + getWidth(),
                    getOwner().getAxes().valueAxis.valueToCoordinate(getAxisValue()));
        }
    }

    final boolean isBeyondCrossing()
    {
        // Stacked and percent-stacked series measure against 0 instead of the axis cross value.
        double crossing = getOwner().getAxes().valueAxis.getCrossValue();
        if (ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType()) ||
                ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType()))
        {
            crossing = 0;
        }

        // A value below the crossing on a normal axis, or above it on a reversed axis, is not
        // beyond, while a value equal to the crossing counts as beyond. With crossing 0 and value
        // -3 on a normal axis, the result is false.
        if (getAxisValue() < crossing && !getOwner().getAxes().valueAxis.getAxisData().getAxis().isPlotOrderReversed())
        {
            return false;
        }
        else if (getOwner().getAxes().valueAxis.getAxisData().getAxis().isPlotOrderReversed() && getAxisValue() > crossing)
        {
            return false;
        }
        return true;
    }

    final float computeValueScale(SizeF2 chartArea)
    {
        ValueAxisBase axis = (ValueAxisBase) getOwner().getAxes().valueAxis;

        // On a logarithmic axis, the scale bounds are taken in log space.
        double max = axis.getAxisData().getAxis().isLogarithmic() ?
                MathHelper.log(axis.getScaleMax(), axis.getAxisData().getAxis().getLogBase())
                : axis.getScaleMax();
        double min = axis.getAxisData().getAxis().isLogarithmic() ?
                MathHelper.log(axis.getScaleMin(), axis.getAxisData().getAxis().getLogBase())
                : axis.getScaleMin();
        // For value 25, category total 100, a scale from 0 to 1 and height 200, the result is 0.25
        // / 1 * 200 = 50.
        if (ChartTypeCharacterizer.isPercentStackedType(getOwner().getSeriesInfo().getSeries().getType()))
        {
            // share of the category total, scaled to the axis range
            return (float) (MathHelper.abs(getDataPoint().getValue()) * 1.0 / getOwner().getCategoryTotal(getIndex())) / (float) (max - min) * chartArea.getHeight();
        }
        else if (axis.getAxisData().getAxis().isLogarithmic())
        {
            float posMax;
            float posMin;
            ChartSeries series = getOwner().getSeriesInfo().getSeries();
            // A stacked segment spans from the cumulative value through this series down to that
            // total minus the point's own value, both in log space. A zero lower bound is kept as
            // 0 instead of taking its log.
            if (ChartTypeCharacterizer.isStackedType(series.getType()))
            {
                int idx = ((ChartSeriesCollection2) series.getParentSeriesGroup().getSeries()).indexOfSeries((IChartSeries) series);
                double crossValue = getOwner().getCumulativeValue(getIndex(), idx);

                double logMin = MathHelper.log(crossValue, axis.getAxisData().getAxis().getLogBase());
                double logPercentValue = crossValue - getDataPoint().getValue();

                logPercentValue = logPercentValue == 0 ? 0 : MathHelper.log(logPercentValue, axis.getAxisData().getAxis().getLogBase());
                posMax = axis.valueToCoordinate(logMin);
                posMin = axis.valueToCoordinate(logPercentValue);
            }
            else
            {
                posMax = axis.valueToCoordinate(getAxisValue());
                // An unstacked point spans from its value's coordinate to the axis origin.
                posMin = axis.getOriginCoordinate();
            }
            // The result is the absolute distance between the two coordinates, whichever one is
            // larger.
            return MathHelper.max(posMax, posMin) - MathHelper.min(posMax, posMin);
        }
        else if ((ChartTypeCharacterizer.isStackedType(getOwner().getSeriesInfo().getSeries().getType()) && getDataPoint().getValue() != getAxisValue()) || axis.getCrossValue() == max)
        {
            // Linear stacked segments whose value differs from the axis value, and axes that cross
            // at their maximum, scale by the value's magnitude alone.
            return (float) MathHelper.abs(getDataPoint().getValue()) / (float) (max - min) * chartArea.getHeight();
        }
        else
        {
            // Otherwise the length is measured from the cross value: crossing 0, value 30, scale 0
            // to 60 and height 300 give 30 / 60 * 300 = 150.
            return (float) MathHelper.abs(axis.getCrossValue() - getDataPoint().getValue()) / (float) (max - min) * chartArea.getHeight();
        }
    }
}
