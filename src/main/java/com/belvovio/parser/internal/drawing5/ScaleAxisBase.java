/*
 * Lays out a date- or category-scaled chart axis: it derives the minimum and maximum from category
 * indexes, chooses major and minor units and a unit scale from an interval, creates labels by
 * stepping from the minimum in major units, and turns those steps into tick positions. Every
 * method reads and writes the axis object returned by getAxis(), so units set by
 * setUnitsForInterval, setBaseUnits or advanceUnitStep change what layoutTickLabels, getTickCount
 * and the tick-position methods produce. Date arithmetic runs on integer serial values through
 * AxisLabelLayout3.addDateUnits and diffDateUnits. The inherited labels list is filled by
 * layoutTickLabels and read by the measuring and tick methods, so layout must run before either.
 * onDetached copies the working units back into the axis options.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.geometry.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.Convert;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime1;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringExt;

/**
 * Subclasses supply only scaleSize; unit selection, label stepping and tick placement are shared
 * here.
 */
abstract class ScaleAxisBase extends AxisBase
{
    protected ScaleAxisBase(ChartAxis axis)
        
    {
        super(axis);
        // Automatic units start at 1 and are flagged automatic, so later passes such as
        // setUnitsForInterval or advanceUnitStep are free to replace them.
        if (getAxis().getOptions().isAutomaticMajorUnit())
        {
            getAxis().setMajorUnit(1.0f);
            getAxis().setAutoMajorUnit(true);
        }

        if (getAxis().getOptions().isAutomaticMinorUnit())
        {
            getAxis().setMinorUnit(1.0f);
            getAxis().setAutoMinorUnit(true);
        }

    }

    /**
     * Rebuilds the label list: one label at the minimum, then one per major step while the step
     * stays at or below the maximum. Example, if each step adds 2 to a minimum of 10 with a
     * maximum of 15: labels at 10, 12 and 14, and 16 stops the loop.
     */
    public void layoutTickLabels(TextEventArgs args)
    {
        // Cleared before the visibility check, so a hidden axis is left with no labels rather than
        // stale ones.
        this.labels.clear();
        if (!getAxis().getOptions().isVisible()
            || getAxis().getOptions().getTickLabelPosition() == 3)
        {
            return;
        }

        // Both bounds are truncated to int, so any fraction is dropped before stepping.
        int min = (int)getAxis().getMinimum();
        int max = (int)getAxis().getMaximum();
        if (getAxis().getOptions().getBaseUnitScale() == 2 || (getAxis().getOptions().isDateAxis()
            && getAxis().getUnitStep() == 2))
        {
            // Month-based labels start at the first day of the month
            DateTime1 dt = AxisLabelText.toDateValue(Convert.toInt32(min), false).getDateTime();
            // Only the minimum moves; the maximum is unchanged, so the first label can fall before
            // the configured minimum.
            min = (int)(new DateTime1(dt.getYear(), dt.getMonth(), 1).toSerial());
        }

        int prevValue = min;
        createLabel(min);
        int nextValue = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), prevValue, false);
        // Using max - nextValue >= 0 keeps a label that lands exactly on the maximum. The loop
        // relies on each addDateUnits call returning a value past prevValue.
        while (max - nextValue >= 0)
        {
            prevValue = nextValue;
            createLabel(prevValue);
            nextValue = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), prevValue, false);
        }

    }

    /**
     * Counts the same steps as layoutTickLabels without creating labels, starting at 1 for the
     * minimum; unlike layoutTickLabels it does not move a month-scale minimum to the first of the
     * month.
     */
    protected final int getTickCount()
    {
        int min = (int)getAxis().getMinimum();
        int max = (int)getAxis().getMaximum();
        if (getAxis().isFixedScale() && !getAxis().isAutoScale() && getAxis().getMajorUnit() == 0.0f)
        {
            // For a fixed, non-automatic scale with a zero major unit, the count is the exact span
            // in unit-scale units divided by the minor unit and floored, e.g. a span of 10 with
            // minor unit 3 gives 3.
            return StackedValues.floorToInt((float)(AxisLabelLayout3.diffDateUnitsExact(getAxis().getUnitScale(), max, min, false) / getAxis().getMinorUnit()));
        }

        int cnt = 0x1;
        int prevValue = min;
        int nextValue = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), prevValue, false);
        while (max - nextValue >= 0)
        {
            cnt++;
            prevValue = nextValue;
            nextValue = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), prevValue, false);
        }

        return cnt;
    }

    @Override
    protected SizeF2 applyCopyLayout(TextEventArgs args)
    {
        // A temporary label for the maximum value serves as the size sample and is released at
        // once, so the label list is not touched.
        AxisLabelText label = createLabel(getAxis().getMaximum());
        PointF2 size = label.measureText(args).getBounds();
        releaseLabel(label);
        return new SizeF2(size.width, size.height);
    }

    protected final SizeF2 getAdjustedSize(TextEventArgs args)
    {
        // The size is measured before any truncation, and that pre-truncation size is what gets
        // returned.
        SizeF2 size = getMaxLabelSize(args).copy();
        // Truncation applies only to AxisLabelLayout4 with rotated labels whose tallest label
        // exceeds the available height; each label is then cut to half that height.
        if (ObjectExt.isInstanceOf(this, AxisLabelLayout4.class)
            && getAxis().getLabelRotation() != 0x0 && size.getHeight() > args.getHeight())
        {
            for (AxisLabelText label : this.labels)
            {
                truncateLabel(label, args);
            }

            getMaxLabelSize(args).setSize(size);
        }

        return size;
    }

    /**
     * Keeps the largest width and the largest height separately, so the result can pair one
     * label's width with another label's height. Only every getSeriesStep()-th label is measured,
     * e.g. five labels with step 2 measures indexes 0, 2 and 4; the step must be positive or the
     * loop never ends.
     */
    protected final SizeF2 getMaxLabelSize(TextEventArgs args)
    {
        float maxW = 0.0f;
        float maxH = 0.0f;
        if (getAxis().getOptions().isPlotOrderReversed())
        {
            // With reversed plot order the sampling starts from the other end of the list; the
            // second reverse below restores the original order for later callers.
            this.labels.reverse();
        }

        for (int i = 0; i < this.labels.size(); i += getAxis().getSeriesStep())
        {
            AxisLabelText label = this.labels.get_Item(i);
            PointF2 size = label.measureText(args).getBounds();
            if (size.width > maxW)
            {
                maxW = size.width;
            }

            if (size.height > maxH)
            {
                maxH = size.height;
            }

        }

        if (getAxis().getOptions().isPlotOrderReversed())
        {
            this.labels.reverse();
        }

        return new SizeF2(maxW, maxH);
    }

    // Shortens the label text with an ellipsis while it is taller than half the available height
    private void truncateLabel(AxisLabelText label, TextEventArgs args)
    {
        String text = label.getFormattedText();
        PointF2 size = label.measureText(args).getBounds();
        // Labels already within half the height keep their text and get no ellipsis.
        if (size.height <= args.getHeight() / 2.0f)
        {
            return;
        }

        // Drops one character per pass until the label fits or one character is left; each pass
        // measures the shortened label again.
        while (size.height > args.getHeight() / 2.0f && text.length() > 0x1)
        {
            text = StringExt.substring(text, 0x0, text.length() - 1);
            label.setAutoFormat(true);
            label.setText(StringExt.concat(text, '…'));
            size = label.measureText(args).getBounds();
        }

        // Applied again after the loop so the final shortened text carries the ellipsis; when the
        // text was one character to begin with the loop is skipped and the ellipsis is appended to
        // the original text.
        label.setAutoFormat(true);
        label.setText(StringExt.concat(text, '…'));
    }

    final float getFirstLabelHeight(TextEventArgs args)
    {
        // Measures a temporary label for the axis maximum with measureSize, unlike the bounds used
        // by the other measuring methods, and releases it so the label list is unchanged.
        AxisLabelText label = createLabel(getAxis().getMaximum());
        float h = label.measureSize(args).getHeight();
        releaseLabel(label);
        return h;
    }

    /**
     * Number of base-scale slots the axis length is divided into. Between categories or with a
     * data table one slot is added, so a span from 1 to 5 gives 4 + 1 = 5; otherwise the plain
     * difference is used, raised to 1 when it is zero so callers dividing by it never divide by
     * zero.
     */
    final int getIntervalCount(int baseScale)
    {
        if (getAxis().getOptions().getAxisBetweenCategories() || getAxis().getChartView().getChart().hasDataTable())
        {
            return AxisLabelLayout3.diffDateUnits(baseScale, (int)getAxis().getMaximum(), (int)getAxis().getMinimum(), false)
                + 0x1;
        }
        else
        {
            int count = AxisLabelLayout3.diffDateUnits(baseScale, (int)getAxis().getMaximum(), (int)getAxis().getMinimum(), false);
            return count != 0x0 ? count : 0x1;
        }
    }

    /**
     * Upper bound for the crossing value: the maximum, moved one base unit further for discrete
     * axes or charts with a data table so the crossing can sit after the last category, e.g. a
     * maximum of 5 becomes 6 when one base unit adds 1.
     */
    protected final int getBaseUnitCount()
    {
        int count = (int)getAxis().getMaximum();
        if (getAxis().isDiscrete() || getAxis().getChartView().getChart().hasDataTable())
        {
            count = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getOptions().getBaseUnitScale(), 0x1, count, false);
        }

        return count;
    }

    @Override
    public float getPosition5()
    {
        // getClampedValue also stores the clamped value back as the axis position before it is
        // converted to a coordinate.
        return valueToPosition(getClampedValue());
    }

    @Override
    public double getClampedValue()
    {
        // Converts the stored position to base units, forces it to getBaseUnitCount() when the
        // cross type is 1, then clamps to the range from min to getBaseUnitCount(). Example with
        // min 1, a base count of 6 and an unchanged conversion: position 9 becomes 6 and position
        // 0 becomes 1.
        int min = (int)getAxis().getMinimum();
        int value = AxisLabelLayout3.getDateUnitsValue(getAxis().getOptions().getBaseUnitScale(), (int)getAxis().getPosition(), false);
        if (getAxis().getOptions().getCrossType() == 0x1)
        {
            value = getBaseUnitCount();
        }

        if (value > getBaseUnitCount())
        {
            value = getBaseUnitCount();
        }
        else if (value < min)
        {
            value = min;
        }

        // Writing the clamped value back makes repeated calls return the same result.
        getAxis().setPosition(value);
        return value;
    }

    public final void applyAutoUnits()
    {
        // A fixed automatic scale is reset to the base scale with step 1 and both units 1, all
        // flagged automatic.
        if (getAxis().isFixedScale() && getAxis().isAutoScale())
        {
            getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
            getAxis().setUnitStep(0x1);
            getAxis().setMajorUnit(1.0f);
            getAxis().setMinorUnit(1.0f);
            getAxis().setAutoMajorUnit(true);
            getAxis().setAutoMinorUnit(true);
        }

        if (!getAxis().isFixedScale() && getAxis().isAutoScale())
        {
            // Minor unit is half the major unit truncated, at least 1: a major unit of 7 gives 3,
            // a major unit of 1 gives 1.
            getAxis().setMinorUnit((int)(getAxis().getMajorUnit() / 2.0f) == 0x0 ? 1.0f : (int)(getAxis().getMajorUnit() / 2.0f));
            getAxis().setAutoMinorUnit(true);
            getAxis().setUnitStep(getAxis().getUnitStep());
        }

    }

    /**
     * Derives the axis minimum and maximum from the positions of the categories in CategoryOrder,
     * then for date axes may coarsen the base unit scale from the average spacing of points.
     */
    protected final void updateAutoScale(TextEventArgs args)
    {
        int count = ChartView.getMaxCategoryCount(this.seriesList);
        List<CategoryNode> categories = getAxis().getAxisGroup() == 0 ? getAxis().getChartView().getPrimaryCategories() : getAxis().getChartView().getSecondaryCategories2();
        List<Integer> indexes = new List<Integer>();
        for (int i = 0x0; i < categories.size(); i++)
        {
            CategoryNode c = categories.get_Item(i);
            // "#N/A" categories are removed from the list obtained from the chart view, and i is
            // decremented so the entry that slides into this index is not skipped.
            if (c.getValue() != null && StringExt.equals(c.getValue().toString(), "#N/A"))
            {
                categories.removeAt(i);
                i--;
            }
            else
            {
                int index = CategoryOrder.indexOf(c.getValue(), false);
                if (index >= 0)
                {
                    indexes.addItem(index);
                }
                else if (!c.isExpanded())
                {
                    indexes.clear();
                    categories.clear();
                    break;
                }

            }

        }

        // Fallback numbers categories 1 to count, where count is the largest category count across
        // the series; count must be at least 1 here because values is read at index 0 and at size
        // - 1 below.
        if (categories.size() == 0)
        {
            for (int i = 0x1; i <= count; i++)
            {
                categories.addItem(new CategoryNode(null, i));
                indexes.addItem(i);
            }

        }

        // A sorted copy leaves the collected indexes in their order while giving the minimum first
        // and the maximum last.
        List<Integer> values = new List<Integer>(indexes);
        values.sort();
        if (getAxis().getOptions().isAutomaticMaxValue())
        {
            getAxis().setMaximum(values.get_Item(values.size() - 0x1));
        }

        if (getAxis().getOptions().isAutomaticMinValue())
        {
            getAxis().setMinimum(values.get_Item(0x0));
        }

        if (getAxis().getOptions().isDateAxis())
        {
            ChartSeries ser = this.seriesList.get_Item(0x0);
            DateTime1 minDate = AxisLabelLayout3.toDateTime(getAxis().getMinimum(), false).getDateTime();
            // Average days per gap between points of the first series. Example: 730 days over 3
            // points is 365 per gap and picks scale 3; 90 days over 4 points is 30 per gap and
            // picks scale 2; smaller gaps leave the scale as it was.
            float unit = (float)DateTime1.subtract(AxisLabelLayout3.toDateTime(getAxis().getMaximum(), false).getDateTime(), minDate).getTotalDays() / (ser.getPoints().size() - 0x1);
            if (unit >= 365.0f)
            {
                getAxis().getOptions().setBaseUnitScale(3);
            }
            else if (unit >= 30.0f)
            {
                getAxis().getOptions().setBaseUnitScale(2);
            }

        }

    }

    protected abstract TextEventArgs scaleSize(TextEventArgs args, int posCorrection);

    /**
     * Moves one step to a coarser major unit; the scale is passed as a one-element array so the
     * caller sees a scale change. On scale 1 the major unit goes 1, 2, 7 and any other value
     * switches to scale 2 with unit 1; on scale 2 it goes 1, 2, 3 and then switches to scale 3
     * with unit 1; on scale 3 it grows by 1. Any other scale leaves the unit alone but still marks
     * it automatic.
     */
    protected final void advanceUnitStep(int[] unitScale)
    {
        {
            switch (unitScale[0x0])
            {
                case 1:
                {
                    if (getAxis().getMajorUnit() == 1.0f)
                    {
                        getAxis().setMajorUnit(2.0f);
                    }
                    else if (getAxis().getMajorUnit() == 2.0f)
                    {
                        getAxis().setMajorUnit(7.0f);
                    }
                    else
                    {
                        getAxis().setMajorUnit(1.0f);
                        unitScale[0x0] = 2;
                        getAxis().setUnitScale(2);
                        getAxis().setUnitStep(2);
                    }

                    break;

                }

                case 2:
                {
                    if (getAxis().getMajorUnit() == 1.0f)
                    {
                        getAxis().setMajorUnit(2.0f);
                    }
                    else if (getAxis().getMajorUnit() == 2.0f)
                    {
                        getAxis().setMajorUnit(3.0f);
                    }
                    else
                    {
                        getAxis().setMajorUnit(1.0f);
                        unitScale[0x0] = 3;
                        getAxis().setUnitScale(3);
                        getAxis().setUnitStep(3);
                    }

                    break;

                }

                case 3:
                {
                    getAxis().setMajorUnit(getAxis().getMajorUnit() + 1.0f);
                    break;

                }

            }

        }
        getAxis().setAutoMajorUnit(true);
    }

    /**
     * Maps an interval in base units to major and minor units plus a unit scale. On base scale 1,
     * intervals up to 2 use the interval itself, 3 to 7 use 7, 8 to 14 use 14 with minor 7, 15 to
     * 30 switch to scale 2 with unit 1, 31 to 360 use scale 2, and larger ones use scale 3. Base
     * scale 2 keeps the interval at scale 2; other bases keep it at scale 3.
     */
    protected final void setUnitsForInterval(int interval)
    {
        if (getAxis().getOptions().getBaseUnitScale() == 1)
        {
            if (interval <= 2)
            {
                getAxis().setMajorUnit(interval);
                getAxis().setMinorUnit(1.0f);
                getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
                // Here the unit step receives the same code as the unit scale, the base scale
                // value.
                getAxis().setUnitStep(getAxis().getOptions().getBaseUnitScale());
            }
            else if (interval > 2 && interval <= 7)
            {
                getAxis().setMajorUnit(7.0f);
                getAxis().setMinorUnit(1.0f);
                getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
                getAxis().setUnitStep(getAxis().getOptions().getBaseUnitScale());
            }
            else if (interval > 7 && interval <= 14)
            {
                getAxis().setMajorUnit(14.0f);
                getAxis().setMinorUnit(7.0f);
                getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
                getAxis().setUnitStep(getAxis().getOptions().getBaseUnitScale());
            }
            else if (interval > 14 && interval <= 30)
            {
                getAxis().setMajorUnit(1.0f);
                getAxis().setMinorUnit(1.0f);
                getAxis().setUnitScale(0x2);
                getAxis().setUnitStep(0x2);
            }
            else if (interval > 30 && interval <= 360)
            {
                // Rounded up to whole scale-2 units: interval 95 gives 95 / 30 = 3.17, ceiling 4,
                // and minor unit 2.
                getAxis().setMajorUnit(MathHelper.ceil((float)interval / 30.0f));
                getAxis().setMinorUnit((int)(getAxis().getMajorUnit() / 2.0f) == 0x0 ? 1.0f : (int)(getAxis().getMajorUnit() / 2.0f));
                getAxis().setUnitScale(0x2);
                getAxis().setUnitStep(0x2);
            }
            else
            {
                // Integer division rounded up: interval 800 gives 2 with remainder 80, so major
                // unit 3 and minor unit 1.
                getAxis().setMajorUnit(interval % 360 == 0x0 ? interval / 360 : interval / 360 + 1);
                getAxis().setMinorUnit((int)(getAxis().getMajorUnit() / 2.0f) == 0x0 ? 1.0f : (int)(getAxis().getMajorUnit() / 2.0f));
                getAxis().setUnitScale(0x3);
                getAxis().setUnitStep(0x3);
            }

        }
        else if (getAxis().getOptions().getBaseUnitScale() == 2)
        {
            getAxis().setMajorUnit(interval);
            getAxis().setMinorUnit((int)(getAxis().getMajorUnit() / 2.0f) == 0x0 ? 1.0f : (int)(getAxis().getMajorUnit() / 2.0f));
            getAxis().setUnitScale(0x2);
            getAxis().setUnitStep(0x2);
        }
        else
        {
            getAxis().setMajorUnit(interval);
            getAxis().setMinorUnit((int)(getAxis().getMajorUnit() / 2.0f) == 0x0 ? 1.0f : (int)(getAxis().getMajorUnit() / 2.0f));
            getAxis().setUnitScale(0x3);
            getAxis().setUnitStep(0x3);
        }

        getAxis().setAutoMajorUnit(true);
        getAxis().setAutoMinorUnit(true);
    }

    /**
     * Like setUnitsForInterval, but a unit scale already coarser than the base is kept and the
     * major unit is set to the current minor unit. Otherwise the major unit follows the interval
     * thresholds, and in several branches it is raised to the minor unit when smaller, so major
     * steps are at least as long as minor ones there.
     */
    protected final void setBaseUnits(int interval)
    {
        if (getAxis().getOptions().getBaseUnitScale() == 1)
        {
            if (interval <= 2)
            {
                if (getAxis().getUnitScale() > getAxis().getOptions().getBaseUnitScale())
                {
                    getAxis().setUnitScale(getAxis().getUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }
                else
                {
                    getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
                    getAxis().setMajorUnit(interval);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit())
                    {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }

                }

            }
            else if (interval > 2 && interval <= 7)
            {
                if (getAxis().getUnitScale() > getAxis().getOptions().getBaseUnitScale())
                {
                    getAxis().setUnitScale(getAxis().getUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }
                else
                {
                    getAxis().setUnitScale(getAxis().getOptions().getBaseUnitScale());
                    getAxis().setMajorUnit(7.0f);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit())
                    {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }

                }

            }
            else if (interval > 7 && interval <= 30)
            {
                if (getAxis().getUnitScale() == 3)
                {
                    getAxis().setUnitScale(getAxis().getUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }
                else
                {
                    getAxis().setUnitScale(0x2);
                    getAxis().setMajorUnit(1.0f);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getUnitScale() == 0x2)
                    {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }

                }

            }
            else if (interval > 30 && interval <= 360)
            {
                if (getAxis().getUnitScale() == 3)
                {
                    getAxis().setUnitScale(getAxis().getUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }
                else
                {
                    getAxis().setUnitScale(0x2);
                    // Rounded up in steps of 30: interval 50 gives 2 and stays on scale 2, while
                    // interval 95 gives 4, which exceeds 2 and switches to scale 3 with unit 1.
                    getAxis().setMajorUnit(interval % 30 == 0x0 ? interval / 30 : interval / 30 + 1);
                    if (getAxis().getMajorUnit() > 2.0f)
                    {
                        getAxis().setUnitScale(0x3);
                        getAxis().setMajorUnit(1.0f);
                    }

                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getUnitScale() == 0x2)
                    {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }

                }

            }
            else
            {
                getAxis().setMajorUnit(interval % 360 == 0x0 ? interval / 360 : interval / 360 + 1);
                getAxis().setUnitScale(0x3);
                if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getUnitScale() == 0x3)
                {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }

            }

        }
        else if (getAxis().getOptions().getBaseUnitScale() == 2)
        {
            if (interval < 0xc)
            {
                if (getAxis().getUnitScale() == 0x2)
                {
                    if (getAxis().getMinorUnit() <= interval)
                    {
                        getAxis().setMajorUnit(interval);
                        getAxis().setUnitScale(0x2);
                    }
                    else
                    {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                        getAxis().setUnitScale(0x2);
                    }

                }
                else
                {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                    getAxis().setUnitScale(0x3);
                }

            }
            else
            {
                // Rounded up in steps of 12: interval 13 gives 2, interval 24 gives 2, interval 25
                // gives 3.
                int val = interval % 0xc == 0x0 ? interval / 0xc : interval / 0xc + 0x1;
                if (getAxis().getUnitScale() == 0x2)
                {
                    getAxis().setMajorUnit(val);
                    getAxis().setUnitScale(0x3);
                }
                else if (getAxis().getMinorUnit() <= val)
                {
                    getAxis().setMajorUnit(val);
                    getAxis().setUnitScale(0x3);
                }
                else
                {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                    getAxis().setUnitScale(0x3);
                }

            }

        }
        else
        {
            // The major unit is the larger of the interval and the current minor unit, always on
            // scale 3.
            if (getAxis().getMinorUnit() <= interval)
            {
                getAxis().setMajorUnit(interval);
            }
            else
            {
                getAxis().setMajorUnit(getAxis().getMinorUnit());
            }

            getAxis().setUnitScale(0x3);
        }

        getAxis().setAutoMajorUnit(true);
    }

    // Converts a value to a number; returns NaN when it cannot be converted
    static double toDouble(Object source)
    {
        double tempVar = Double.NaN;
        if (source == null)
            return tempVar;
        if (ObjectExt.isInstanceOf(source, String.class))
        {
            String text = source.toString();
            if ("".equals(text))
                return tempVar;
            double[] result = new double[] {0.0};
            // Parsing uses the invariant number format, so the result does not depend on the
            // current locale.
            boolean success = DoubleHelper.tryParse(text, 0x6f, Cultures.getInvariantNumberFormat(), result);
            double value = result[0x0];
            if (success)
                return value;
            else
                return tempVar;

        }
        else if (ObjectExt.isInstanceOf(source, Double.class) || ObjectExt.isInstanceOf(source, Integer.class) || ObjectExt.isInstanceOf(source, Boolean.class))
        {
            return Convert.toDouble(source);
        }
        else if (ObjectExt.isInstanceOf(source, DateTime1.class))
        {
            // Dates become their serial number, the same integer scale the axis bounds and label
            // values use.
            return StackedValues.toSerialDate(ObjectExt.<DateTime1>cast(source, DateTime1.class).getDateTime().getDateTime(), false);
        }
        else
        {
            // Any other type goes through Convert; a runtime failure is swallowed and NaN is
            // returned.
            try
            {
                return Convert.toDoubleValue(source);
            }
            catch (RuntimeException ex)
            {
                MiscUtils.ignoreException(ex);
            }

            return tempVar;
        }

    }

    /**
     * One tick per label. The axis length is split into getIntervalCount slots, and each tick
     * advances by the previous label's major step measured in base units, so uneven steps give
     * uneven spacing. Example, not reversed: width 300 over 6 slots is 50 per unit; a step
     * spanning 2 units puts ticks at getAbsoluteX(), then 100 and 200 further on.
     */
    @Override
    public List<Float> getTickPositions()
    {
        List<Float> result = new List<Float>();
        int baseScale = getAxis().getOptions().getBaseUnitScale();
        int intervalCount = getIntervalCount(baseScale);
        float delta = isVertical() ? getHeight20() : getWidth28();
        double step = (double)delta / intervalCount;
        float prevX = getAxis().getOptions().isPlotOrderReversed() ? delta : 0.0f;
        float xPos = getAxis().getOptions().isPlotOrderReversed() ? delta : getAbsoluteX();
        for (int i = 0x0; i < this.labels.size(); i ++)
        {
            int labelValue = Convert.toInt32(this.labels.get_Item(i).getCategory());
            if (getAxis().getOptions().isPlotOrderReversed())
            {
                xPos -= prevX;
            }
            else
            {
                xPos += prevX;
            }

            // Width for the following tick, from how many base units one major step covers
            // starting at this label's value.
            prevX = (float)(step * AxisLabelLayout3.diffDateUnits(baseScale, AxisLabelLayout3.addDateUnits(baseScale, getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), labelValue, false), labelValue, false));
            result.addItem(xPos);
        }

        return result;
    }

    /**
     * Walks from the minimum in minor steps while tracking the next major value; a minor step
     * landing exactly on it is not emitted, since a major tick already sits there. Unlike
     * getTickPositions, positions start at 0 rather than getAbsoluteX(). Example: 10 per unit,
     * major 7, minor 1 gives 10 through 60, skips 70, then 80.
     */
    @Override
    public List<Float> getMinorTickPositions()
    {
        List<Float> result = new List<Float>();
        int baseScale = getAxis().getOptions().getBaseUnitScale();
        int intervalCount = getIntervalCount(baseScale);
        float delta = isVertical() ? getHeight20() : getWidth28();
        double step = (double)delta / intervalCount;
        float xPos = getAxis().getOptions().isPlotOrderReversed() ? delta : 0.0f;
        int prevValue = (int)getAxis().getMinimum();
        int xMinorPos = AxisLabelLayout3.addDateUnits(getAxis().getOptions().getBaseUnitScale(), getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), (int)getAxis().getMinimum(), false);
        while (true)
        {
            int value = AxisLabelLayout3.addDateUnits(baseScale, getAxis().getUnitScale(), (int)getAxis().getMinorUnit(), prevValue, false);
            // Minor ticks that coincide with a major tick are skipped
            boolean majorUnit = true;
            if (value == xMinorPos)
            {
                majorUnit = false;
                xMinorPos = AxisLabelLayout3.addDateUnits(baseScale, getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), xMinorPos, false);
            }

            // When a minor step passes the major value without landing on it, the target moves one
            // major step ahead so later comparisons can still match.
            if (value >= xMinorPos)
            {
                xMinorPos = AxisLabelLayout3.addDateUnits(baseScale, getAxis().getUnitStep(), (int)getAxis().getMajorUnit(), xMinorPos, false);
            }

            int delta2 = AxisLabelLayout3.diffDateUnits(baseScale, value, prevValue, false);
            prevValue = value;
            float deltaValue = (float)(step * delta2);
            if (getAxis().getOptions().isPlotOrderReversed())
            {
                xPos -= deltaValue;
            }
            else
            {
                xPos += deltaValue;
            }

            if (majorUnit && xPos >= 0 && xPos <= delta)
            {
                result.addItem(xPos);
            }

            // The first position outside the axis length ends the walk, so each minor step must
            // move xPos or the loop does not end.
            if (!(xPos >= 0 && xPos <= delta))
                break;
        }

        return result;
    }

    @Override
    protected void onDetached()
    {
        // Working units chosen during layout are stored in the options, so they stay on the
        // options after detach.
        getAxis().getOptions().setMajorUnit(getAxis().getMajorUnit());
        getAxis().getOptions().setMinorUnit(getAxis().getMinorUnit());
        getAxis().getOptions().setUnitStep(getAxis().getUnitStep());
        getAxis().getOptions().setUnitScale(getAxis().getUnitScale());
    }

}
