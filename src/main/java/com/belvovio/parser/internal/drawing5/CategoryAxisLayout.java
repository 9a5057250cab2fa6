package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.geometry.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/// <summary>
/// Class that calculates layout for category axis.
/// </summary>
class CategoryAxisLayout extends ValueAxisScaleCalculator
{
    /// <summary>
    /// Initializes a new instance of the <see cref="CategoryAxisLayout"/> class.
    /// </summary>
    /// <param name="axis">The axis.</param>
    CategoryAxisLayout(ChartAxis axis)
    {
        super(axis);
    }

    /// <summary>
    /// Calculate layout of the axis.
    /// 1. Calculate positions of tick and grid lines.
    /// 2. Calculate positions of tick labels.
    /// 3. Calculate the size of the tick labels.
    /// 4. Calculate extent values - space required for tick labels (<see cref="computeExtents(TextEventArgs)"/> method).
    /// </summary>
    /// <param name="args">Layout arguments.</param>
    @Override
    protected void calculateLayout(TextEventArgs args)
    {
        // Perform initialization.
        initialize();

        // Reset scale values.
        resetState();

        // Calculate tick and grid line positions.
        calculateTickPositions(args.getWidth());

        // Calculate tick label positions.
        calculateTickLabels(args);

        // The labels are reversed only when plot order is not reversed. A reversed axis keeps the
        // generated order, and valueToPosition then maps it from the maximum end.
        if (!getAxis().getAxisModel().isPlotOrderReversed())
        {
            // Reverse the order of the tick labels.
            tickLabels.reverse();
        }

        // Calculate properties
        calculateProperties();

        // Calculate label extents
        SizeF2 size = measureTickLabels(args).getSize();

        // Height
        setLabelsHeight(size.getHeight() + getLabelOffset());

        // Width
        setLabelsWidth(size.getWidth());

        // Calculate space required for tick labels.
        computeExtents(args);
    }

    /// <summary>
    /// Computes minimum, maximum and major unit.
    /// </summary>
    @Override
    protected void computeScale(TextEventArgs args)
    {
        // When the plot area is placed automatically, the width comes from the inner bounds
        // computed for the full chart layout size. Otherwise the caller's width is used.
        float width = ObjectCasts.tryCast(getAxis().getChartLayout().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()
                ? ObjectCasts.tryCast(getLayoutContext().getCalculator(), ChartCalculator.class)
                        .computeInnerBounds(new TextEventArgs(getAxis().getChartLayout().getWidth(), getAxis().getChartLayout().getHeight())).getWidth()
                : args.getWidth();
        // This is the space between adjacent labels, e.g. 400 / (5 - 1) = 100. With one label this
        // float division gives infinity, so the reduction test below is false.
        float widthPerTick = width / (tickLabels.size() - 1);
        // The minimum number of labels is larger when the chart includes negative values
        float spannedDistance = MathHelper.min(ObjectCasts.unbox(tickLabels.get_Item(0).getValue(), double.class).doubleValue(),
                ObjectCasts.unbox(tickLabels.get_Item(tickLabels.size() - 1).getValue(), double.class).doubleValue()) < 0.0 ? 3.0F : 2.0F;
        // The width of one "0" serves as the unit of label width. With width 6 and the default
        // multiplier, labels need 6 * 7.5 = 45 per tick.
        float maxLabelWidth = measureText("0").getWidth();

        double ticksCountMultiplier = 7.5;
        // For bar charts with fewer than 6 labels the multiplier is the label count plus 2, e.g. 4
        // labels give 6.0. This step reads the first series layout, so at least one series must
        // exist.
        if (ChartTypeCharacterizer.isChartTypeBar(seriesLayouts.get_Item(0).getSeries().getType()) && tickLabels.size() < 6)
        {
            ticksCountMultiplier = tickLabels.size() + 2.0;
        }
        // The spacing is changed only when the major unit is automatic, there are more labels than
        // spannedDistance, and labels would not fit in widthPerTick.
        if (getAxis().isAutoMajorUnit() && tickLabels.size() > spannedDistance && maxLabelWidth * ticksCountMultiplier > widthPerTick)
        {
            // A one-element array acts as the output slot for calculateUnit.
            double[] majorUnitHolder = { majorUnit };
            AxisUnitCalculator.calculateUnit(majorUnitHolder[0], majorUnitHolder, new double[] { 0.0 }, getAxis());
            majorUnit = majorUnitHolder[0];
            // The calculated unit is scaled by ten and the labels are rebuilt. Then computeScale
            // runs again on the new labels and only stops once the test above is false.
            majorUnit *= 10.0;
            regenerateTickLabels();
            computeScale(args);
        }
        // Both ends are compared, so minValue <= maxValue holds whatever the label order. With
        // fewer than two labels the previous range is left as it was.
        if (tickLabels.size() >= 2)
        {
            minValue = MathHelper.min(ObjectCasts.unbox(tickLabels.get_Item(0).getValue(), double.class).doubleValue(),
                    ObjectCasts.unbox(tickLabels.get_Item(tickLabels.size() - 1).getValue(), double.class).doubleValue());
            maxValue = MathHelper.max(ObjectCasts.unbox(tickLabels.get_Item(0).getValue(), double.class).doubleValue(),
                    ObjectCasts.unbox(tickLabels.get_Item(tickLabels.size() - 1).getValue(), double.class).doubleValue());
            if (getAxis().isAutoMinorUnit())
            {
                // The minor unit is one fifth of the effective major unit, e.g. major 20 gives
                // minor 4.
                getAxis().setMinorUnit(getAxis().isAutoMajorUnit() ? (majorUnit / 5.0) : (getAxis().getMajorUnit() / 5.0));
            }
        }
    }

    /// <summary>
    /// Resets scale values.
    /// </summary>
    @Override
    protected void resetScale()
    {
        resetRange();
    }

    /// <summary>
    /// Converts value to position.
    /// </summary>
    /// <param name="value">Value.</param>
    /// <returns>Value position.</returns>
    @Override
    float valueToPosition(double value)
    {
        // This is a linear map onto the axis length. With min 0, max 10, length 200 and value 2,
        // it gives 40, or 160 when plot order is reversed. Equal min and max give a non-finite
        // position.
        double originalMax = this.maxValue;
        double originalMin = this.minValue;

        float position;
        if (getAxis().getAxisModel().isPlotOrderReversed())
        {
            position = (float)((originalMax - value) / (originalMax - originalMin) * getAxisLength());
        }
        else
        {
            position = (float)((value - originalMin) / (originalMax - originalMin) * getAxisLength());
        }

        return position;
    }

    /// <summary>
    /// Calculates the space required for tick labels beyond both ends of the axis.
    /// </summary>
    @Override
    protected void computeExtents(TextEventArgs args)
    {
        // The extents are cleared first, so an axis without tick labels reports no extra space.
        startExtent = 0.0F;
        endExtent = 0.0F;

        // Check whether there are tick labels
        if (!hasTickLabels())
        {
            return;
        }
        float min = 0.0F;
        float max = 0.0F;
        // Labels are taken as evenly spaced along the axis length, e.g. 300 / (4 - 1) = 100 per
        // step.
        float step = getAxisLength() / (tickLabels.size() - 1);

        // Processing labels
        for (int i = 0; i < tickLabels.size(); i++)
        {
            float position = step * i;

            float labelMin;
            float labelMax;

            // Only angles that are not multiples of 90 count as rotated. 0, ±90 and 180 use the
            // centered branch.
            if (getAxis().getRotationAngle() != 0 && getAxis().getRotationAngle() % 90 != 0)
            {
                // Calculate label extension for a rotated text
                float textWidth = tickLabels.get_Item(i).getWidth();
                if (getAxis().getRotationAngle() > 0)
                {
                    // With a positive angle the text runs back from the tick by its width, offset
                    // by the rotation shift.
                    labelMin = position + getRotatedLabelShift() - textWidth;
                    labelMax = getRotatedLabelShift();
                }
                else
                {
                    labelMin = getRotatedLabelShift() * -1.0F;
                    labelMax = position - getRotatedLabelShift() + textWidth;
                }
            }
            else
            {
                // Calculate label extension for non-rotated text
                float labelWidth = tickLabels.get_Item(i).getWidth();
                labelMin = position - labelWidth / 2.0F; // Label will be centered to the tick position
                labelMax = position + labelWidth / 2.0F; // Label will be centered to the tick position
            }

            // Statistics
            if (labelMin < 0.0F && labelMin < min)
            {
                min = labelMin;
            }
            if (labelMax > args.getWidth() && labelMax - args.getWidth() > max)
            {
                max = labelMax - args.getWidth();
            }
        }

        // The start extent is stored as a positive amount.
        startExtent = min * -1.0F;
        endExtent = max;
    }

    /// <summary>
    /// Calculates positions of tick labels.
    /// </summary>
    @Override
    protected void layoutTickLabels(TextEventArgs args)
    {
        for (int i = 0; i < this.tickLabels.size(); i++)
        {
            AxisLabelText label = this.tickLabels.get_Item(i);
            // Positions come from valueToPosition, so reversed plot order is handled here and not
            // by the label order.
            float labelPosition = valueToPosition(ObjectCasts.unbox(label.getValue(), double.class).doubleValue());
            // For rotated text the anchor edge depends on both the angle sign and the plot order.
            // The shift keeps the text end on the tick.
            if (getAxis().getRotationAngle() != 0 && getAxis().getRotationAngle() % 90 != 0)
            {
                // Rotated labels
                if (getAxis().getRotationAngle() < 0)
                {
                    if (getOwner().getAxis().getAxisModel().isPlotOrderReversed())
                    {
                        label.setX(labelPosition - label.getWidth() + getRotatedLabelShift());
                    }
                    else
                    {
                        label.setX(labelPosition - getRotatedLabelShift());
                    }
                }
                else
                {
                    if (getOwner().getAxis().getAxisModel().isPlotOrderReversed())
                    {
                        label.setX(labelPosition - getRotatedLabelShift());
                    }
                    else
                    {
                        label.setX(labelPosition - label.getWidth() + getRotatedLabelShift());
                    }
                }
            }
            else
            {
                // Labels centered on the tick position
                label.setX(labelPosition - label.getWidth() / 2.0F);
            }
            // Set second coordinate
            label.setY(getLabelSide() == 0
                    ? getLabelOffset()
                    : getHeight() - getLabelOffset() - label.getHeight());
        }

        // Markup modified when tick label position changed
        ShapeTreeNode[] nodes = getMarkupNodes();
        // Nodes are marked dirty so that markup depending on the old label positions is rebuilt.
        for (ShapeTreeNode shape : nodes)
        {
            shape.markDirty();
        }
    }

    /// <summary>
    /// Returns layout data needed for layouting of axis title.
    /// </summary>
    /// <returns>SizeF2 with layout data.</returns>
    @Override
    public SizeF2 getLayoutData()
    {
        // The axis title is laid out from the measured size of the tick labels.
        return getLabelsSize();
    }
}
