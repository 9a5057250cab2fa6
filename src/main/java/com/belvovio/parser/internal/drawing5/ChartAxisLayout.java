/*
 * Lays out the labels of a chart axis whose labels stack along the box height. arrange builds,
 * formats and fits the labels, and adjustTickSpacing picks the major and minor units. It then
 * sizes the axis to the widest label plus padding and the full box height, and applyArrange sets
 * the start and end margins. onArrange later places each label by mapping its integer value
 * through valueToPosition, shifting by half a tick gap when labels sit between ticks. getTickGap
 * and valueToPosition both divide the axis length by the interval count of the source axis's base
 * unit scale, so the two stay in step.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ChartAxisLayout extends ScaleAxisBase
{
    ChartAxisLayout(ChartAxis axis)
    {
        super(axis);
    }

    @Override
    protected void prepare()
    {
        reset();
    }

    @Override
    protected void arrange(TextEventArgs boxSize)
    {
        // The steps run in a fixed order because each reads what the one before produced: labels
        // must exist before they are prepared and formatted, and adjustTickSpacing runs before
        // fitLabels and measureLabels so both see the chosen units.
        initializeLayout();
        buildLabels(boxSize);
        prepareLabels();
        formatLabels();
        adjustTickSpacing(boxSize);
        fitLabels(boxSize);
        SizeF2 labelAreaSize = measureLabels(boxSize).getMaxSize();
        // Width is the largest measured label width plus padding; the height ignores label size
        // and takes the whole box height.
        setWidth(labelAreaSize.getWidth() + getPadding());
        setHeight(boxSize.getHeight());

        setMaxLabelHeight(labelAreaSize.getHeight());

        // Margins are computed last, once labels exist and the width is set.
        applyArrange(boxSize);
    }

    @Override
    protected void onArrange(TextEventArgs boxSize)
    {
        double tickGap = getTickGap();
        float halfLabelHeight = (getAxis().getTextStyle().getFontHeight() / 2);
        for (int i = 0; i < this.labels.size(); i++)
        {
            AxisLabelText label = this.labels.get_Item(i);
            // Label values must be Integer objects; the cast throws ClassCastException for any
            // other type.
            float y = valueToPosition((double)((Integer)label.getValue()).intValue());

            // With cross-between or a data table, the label moves half a tick gap to sit midway
            // between ticks. With reversed plot order the extra subtraction turns that into minus
            // half a gap, e.g. a gap of 20 gives +10 normally and -10 reversed.
            if (getAxis().isCrossBetween() || getAxis().getChartContext().getChart().hasDataTable())
            {
                y += (float)(tickGap / 2);

                if (getAxis().getSourceAxis().isPlotOrderReversed())
                    y -= (float)tickGap;
            }

            // Unrotated and right-angle labels add half their own height. Positive angles add half
            // the font height, and negative angles subtract half the font height less the label
            // height.
            if (getAxis().getRotationAngle() == 0 || getAxis().getRotationAngle() % 90 == 0)
                y += (label.getHeight() / 2);
            else if (getAxis().getRotationAngle() > 0)
                y += halfLabelHeight;
            else
                y -= (halfLabelHeight - label.getHeight());

            // Position 1 right-aligns the label against width minus padding; any other position
            // puts it at the padding.
            label.setX((getPosition() == 1) ? getWidth() - getPadding() - label.getWidth() : getPadding());
            // y is measured from the value origin, so subtracting it from the length flips it to
            // the opposite end of the axis.
            label.setY(getLength() - y);
        }

        // Plot areas are refreshed only after every label has moved.
        for (PlotArea plotArea : getPlotAreas())
            plotArea.refresh();
    }

    private void adjustTickSpacing(TextEventArgs boxSize)
    {
        // The label area has one slot per interval, and its width is half the box width less
        // padding (see createLabelArea).
        TextEventArgs manualLayoutArea = createLabelArea(boxSize, getIntervalCount(getAxis().getSourceAxis().getBaseUnitScale()));
        TextEventArgs fontSize = new TextEventArgs(getAxis().getChartContext().getCharWidth(), getAxis().getChartContext().getCharHeight());

        float labelHeight = 0F;
        // Unrotated and right-angle labels use the first label's height measured at character
        // size; other angles take the tallest of all labels.
        if (getAxis().getRotationAngle() == 0)
            labelHeight = (getFirstLabelHeight(fontSize));
        else if (getAxis().getRotationAngle() % 90 == 0)
            labelHeight = (getFirstLabelHeight(fontSize));
        else
            labelHeight = (measureLabels(fontSize).getMaxHeight());

        if (getAxis().isAutoMajorUnit() && getAxis().isAutoMinorUnit())
        {
            // When the label height exceeds the label area width, labels are thinned. Box height
            // over label height gives how many fit (at least 1), and the intervals are split into
            // that many groups rounding up, e.g. 30 intervals with 21 fitting gives 30/21 = 1
            // remainder 9, so 2 units per label.
            if (labelHeight > manualLayoutArea.getWidth())
            {
                int unitCount = getIntervalCount(getAxis().getSourceAxis().getBaseUnitScale());
                int requiredNumLabels = Math.max(1, ObjectCasts.toInt32(((float)boxSize.getHeight() / labelHeight), 13));
                int unitsPerInterval = unitCount % requiredNumLabels == 0 ? unitCount / requiredNumLabels : (unitCount / requiredNumLabels) + 1;
                setUnitsForInterval(unitsPerInterval);
            }
            else
            {
                // Otherwise every base unit gets a tick: major and minor units are both 1 in the
                // source axis's base unit scale.
                getAxis().setMajorUnit(1.0);
                getAxis().setMinorUnit(1.0);
                getAxis().setMajorUnitScale(getAxis().getSourceAxis().getBaseUnitScale());
                getAxis().setMinorUnitScale(getAxis().getSourceAxis().getBaseUnitScale());
            }

        }
        else if (!getAxis().isAutoMajorUnit() && getAxis().isAutoMinorUnit())
        {
            // With a manual major unit, the minor unit becomes half of it as an int, e.g. major 6
            // gives 3. A result of 0 is replaced by 1, so the minor unit is never zero.
            getAxis().setMinorUnit((ObjectCasts.toInt32(getAxis().getMajorUnit() / 2D, 14) == 0) ? 1.0 : ObjectCasts.toInt32(getAxis().getMajorUnit() / 2D, 14));
            getAxis().setMinorUnitScale(getAxis().getMajorUnitScale());

        }
        else if (getAxis().isAutoMajorUnit() && !getAxis().isAutoMinorUnit())
        {

        }
    }

    @Override
    protected TextEventArgs createLabelArea(TextEventArgs boxSize, int intervalCount)
    {
        // Height per interval is the box height over intervalCount, e.g. 300 over 10 gives 30.
        float intervalLen = (float)boxSize.getHeight() / intervalCount;
        float availableWidth = (float)boxSize.getWidth() * 0.5F - getPadding();
        return new TextEventArgs(availableWidth, intervalLen);
    }

    @Override
    protected void applyArrange(TextEventArgs boxSize)
    {
        // Half the font height, used as the offset for rotated labels and as the default margin at
        // each end.
        float labelHeight = getAxis().getTextStyle().getFontHeight() / 2;
        // Only rotated cross-between labels get margins from their actual overflow; every other
        // case gets half the font height at each end.
        if (getAxis().isCrossBetween() && getAxis().getRotationAngle() != 0)
        {
            float tickGap = getTickGap();

            for (int i = 0; i < labels.size(); i++)
            {
                AxisLabelText label = labels.get_Item(i);

                float labelHeight_ = label.getHeight();

                if (label.isVisible())
                {
                    // This is the tick centre for label i, counted from the bottom of the box,
                    // e.g. box height 200 and gap 20 give 190, 170 and 150 for i = 0, 1 and 2.
                    float tickY = boxSize.getHeight() - (i * tickGap + tickGap / 2);

                    if (getAxis().getRotationAngle() > 0)
                    {
                        tickY -= labelHeight;

                        // endMargin grows to the largest amount by which a label's far edge passes
                        // the axis length. It is never reduced here, so any larger value set
                        // earlier is kept.
                        if (tickY + labelHeight_ > getLength() && tickY + labelHeight_ - getLength() > endMargin)
                            endMargin = tickY + labelHeight_ - getLength();

                    }
                    else
                    {
                        tickY += labelHeight;

                        // startMargin likewise grows to the largest amount by which a label
                        // reaches below zero.
                        if (tickY - labelHeight_ < 0 && (tickY - labelHeight_) * -1 > startMargin)
                            startMargin = (tickY - labelHeight_) * -1;

                    }
                }

            }

        }
        else
        {
            startMargin = labelHeight;
            endMargin = labelHeight;
        }
    }

    @Override
    float valueToPosition(double value)
    {
        // The axis minimum, converted to int, is passed to toUnitCount together with the value.
        int scaleRatio = ObjectCasts.toInt32(getAxis().getMinValue(), 14);
        int unitCount = getIntervalCount(getAxis().getSourceAxis().getBaseUnitScale());

        // The unit count over the interval count gives a fraction of the length, e.g. 3 of 10 on a
        // length of 200 is 60. That is returned as 140 in normal order and as 60 when plot order
        // is reversed.
        return (!getAxis().getSourceAxis().isPlotOrderReversed())
                ? getLength() - (((float)ValueFormatter.toUnitCount(getAxis().getSourceAxis().getBaseUnitScale(), ObjectCasts.toInt32(
                value, 14), scaleRatio, false)) / unitCount) * getLength()
                : (((float)ValueFormatter.toUnitCount(getAxis().getSourceAxis().getBaseUnitScale(), ObjectCasts.toInt32(
                value, 14), scaleRatio, false)) / unitCount) * getLength();
    }

    final float getTickGap()
    {
        float tickGap = 0F;
        int unitCount = getIntervalCount(getAxis().getSourceAxis().getBaseUnitScale());
        // Ticks are evenly spaced: length over interval count, e.g. 200 over 10 gives 20.
        tickGap = getLength() / unitCount;
        return tickGap;
    }

    @Override
    public SizeF2 getBounds()
    {
        return computeSize();
    }
}
