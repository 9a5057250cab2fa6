/*
 * Lays out the tick labels of a horizontal axis whose labels sit at unit or category positions.
 * onLayout records the axis length and stops on a zero-sized area. Otherwise it rebuilds the scale
 * and labels, then settles rotation or unit step through adjustLabelRotation or
 * fitLabelsHorizontally, and finally sizes the depth and span. Those two methods retry themselves
 * after changing the shared axis state (rotation angle, major unit, base units, computed flags),
 * so each retry measures against the new settings. onArrange and applyArrange then place each
 * label with valueToPosition and labelPosition and work out how far the first and last labels run
 * past either end.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.LabelExtent;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class AxisLabelLayout4 extends ScaleAxisBase {
    AxisLabelLayout4(ChartAxis chartAxis) {
        super(chartAxis);
    }

    @Override
    protected void isEffectivelyVisible() {
        updateVisibility();
    }

    @Override
    protected void onLayout(SizeF2 sizeF2) {
        // The length is stored and the layout invalidated before the zero-size check, so a
        // collapsed axis still reports its new length.
        setLength(sizeF2.getWidth());
        invalidateLayout();
        if (sizeF2.getWidth() == 0.0f || sizeF2.getHeight() == 0.0f) {
            return;
        }
        updateAutoScale(sizeF2);
        buildLabels();
        layoutTickLabels2(sizeF2);
        layoutTickLabels(sizeF2);
        // Each label gets an equal share of the width, e.g. 600 across 12 labels gives 50 per
        // label, and the extent measured at that size gives depth and span.
        LabelExtent extent = getAdjustedSize(new SizeF2(sizeF2.getWidth() / labels.size(), sizeF2.getHeight())).getExtent();
        setDepth(extent.getDepth() + getLabelOffset());
        setLabelSpan(extent.getSpan());
        applyArrange(sizeF2);
    }

    final float getCategoryWidth() {
        // The length is split evenly over the intervals of the base unit scale, e.g. length 400
        // over 8 intervals gives a category width of 50.
        int intervalCount = getIntervalCount(getAxisState().getAxis().getBaseUnitScale());
        return getLength() / intervalCount;
    }

    // When the axis sits between categories, a label is centred in the middle of its category
    // slot rather than on the tick; reversed order mirrors that half-width shift.
    private float labelPosition(AxisLabelText label, float categoryWidth) {
        // The category must be an Integer, because the cast would fail for any other type.
        float position = valueToPosition((double) ((Integer) label.getCategory()).intValue());
        if (getAxisState().getAxis().getAxisBetweenCategories()) {
            // With a category width of 50 and a tick at 100, the label centre moves to 125, or to
            // 75 when plot order is reversed.
            position += (categoryWidth / 2.0f) * (getAxisState().getAxis().isPlotOrderReversed() ? -1 : 1);
        }
        return position;
    }

    @Override
    protected void onArrange(SizeF2 sizeF2) {
        float categoryWidth = getCategoryWidth();
        for (int i = 0; i < labels.size(); i++) {
            AxisLabelText axisLabelText = labels.get_Item(i);
            float valueToPosition = labelPosition(axisLabelText, categoryWidth);
            // Unrotated labels and labels at any multiple of 90 degrees are centred on their
            // position, e.g. a position of 125 and a width of 40 give x = 105.
            if (getAxisState().getRotationAngle() == 0 || getAxisState().getRotationAngle() % 90 == 0) {
                axisLabelText.setX(valueToPosition - (axisLabelText.getWidth() / 2.0f));
            } else if (getAxisState().getRotationAngle() < 0) {
                if (getParentLayout().getAxisState().getAxis().isPlotOrderReversed()) {
                    axisLabelText.setX(valueToPosition - axisLabelText.getWidth() + getRotationOffset());
                } else {
                    axisLabelText.setX(valueToPosition - getRotationOffset());
                }
            } else if (getParentLayout().getAxisState().getAxis().isPlotOrderReversed()) {
                axisLabelText.setX(valueToPosition - getRotationOffset());
            } else {
                axisLabelText.setX(valueToPosition - axisLabelText.getWidth() + getRotationOffset());
            }
            // Label position 0 places labels one label offset from the top. Any other value sets
            // them flush against the far side, the label offset away from the thickness.
            axisLabelText.setY(getLabelPosition() == 0 ? getLabelOffset() : getThickness() - getLabelOffset() - axisLabelText.getHeight());
        }
        // Child nodes are marked dirty so they are redrawn at the coordinates just assigned.
        for (ShapeTreeNode shapeTreeNode : getChildNodes()) {
            shapeTreeNode.markDirty();
        }
    }

    protected final void layoutTickLabels2(SizeF2 sizeF2) {
        // Nothing is fitted for a hidden axis or when the tick label position is 3.
        if (!getAxisState().getAxis().isVisible() || getAxisState().getAxis().getTickLabelPosition() == 3) {
            return;
        }
        if (getAxisState().isTextAutoRotated()) {
            adjustLabelRotation(sizeF2, getAxisState().getAxis().getBaseUnitScale());
        } else {
            fitLabelsHorizontally(sizeF2, getAxisState().getAxis().getBaseUnitScale());
        }
    }

    /**
     * Cycles through the angles 0, 45 and 90 while the labels are too wide for one category slot;
     * at 90 it coarsens the unit or base units and restarts at 0. Each step changes the angle in
     * the axis state and calls itself again, so the next check measures at the new angle.
     */
    protected final void adjustLabelRotation(SizeF2 sizeF2, int unitScale) {
        // The available width is one category's share, e.g. a width of 600 over 12 categories
        // gives 50.
        float availableWidth = scaleSize(sizeF2, getCategoryCount()).getWidth();
        float labelExtent = measureLabelExtent(new SizeF2(getAxisState().getChartLayout().getWidth(), getAxisState().getChartLayout().getHeight()));
        if (getAxisState().getRotationAngle() == 0 || getAxisState().getRotationAngle() % 180 == 0) {
            // For example, an extent of 45 gives 54 > 50, so the angle becomes 45 and the check
            // reruns at that angle.
            if (labelExtent * 1.2d > availableWidth) {
                getAxisState().setRotationAngle(45);
                adjustLabelRotation(sizeF2, unitScale);
            }
            return;
        }
        if (getAxisState().getRotationAngle() % 90 == 0) {
            if (getAxisState().getMaxLabelExtent().getSpan() > availableWidth * 1.14f) {
                if (getAxisState().getAxis().isAutomaticMajorUnit() && getAxisState().getAxis().isAutomaticMinorUnit()) {
                    // The one-element array carries the unit scale in and out, because
                    // advanceUnitStep writes the next scale back into step[0].
                    int[] step = {unitScale};
                    advanceUnitStep(step);
                    int nextUnitScale = step[0];
                    // The angle returns to 0, so the whole cycle is retried with the coarser unit
                    // scale.
                    getAxisState().setRotationAngle(0);
                    adjustLabelRotation(sizeF2, nextUnitScale);
                } else if (getAxisState().getAxis().isAutomaticMajorUnit() && !getAxisState().getAxis().isAutomaticMinorUnit()) {
                    int categoryCount = getCategoryCount();
                    // If the label extent is larger than the width, labelsPerWidth is kept at 1
                    // so the modulo below has a non-zero divisor.
                    int labelsPerWidth = Math.max(1, ObjectCasts.toInt32(Float.valueOf(sizeF2.getWidth() / labelExtent), 13));
                    // Ceiling division of categories by labels per width, e.g. a width of 600 and
                    // an extent of 100 give 6 per width, so 30 categories become 5 base units and
                    // 32 become 6.
                    setBaseUnits(categoryCount % labelsPerWidth == 0 ? categoryCount / labelsPerWidth : (categoryCount / labelsPerWidth) + 1);
                    getAxisState().setRotationAngle(0);
                    adjustLabelRotation(sizeF2, unitScale);
                }
            }
        } else if (labelExtent * 0.847d > availableWidth) {
            getAxisState().setRotationAngle(90);
            adjustLabelRotation(sizeF2, unitScale);
        }
    }

    /**
     * The measurement follows the current angle. Horizontal labels use the height of one sample
     * label, vertical labels use 1.3 times the tallest label's height, and any other angle uses
     * getRotatedHeight.
     */
    private float measureLabelExtent(SizeF2 sizeF2) {
        float rotatedHeight;
        if (getAxisState().getRotationAngle() == 0 || getAxisState().getRotationAngle() % 180 == 0) {
            rotatedHeight = measureLabel(sizeF2);
        } else if (getAxisState().getRotationAngle() % 90 == 0) {
            rotatedHeight = measureMaxLabel(sizeF2).getHeight() * 1.3f;
        } else {
            rotatedHeight = getRotatedHeight();
        }
        return rotatedHeight;
    }

    @Override
    protected SizeF2 scaleSize(SizeF2 sizeF2, int count) {
        // The width is divided as a double, e.g. 600 over 12 gives 50; the label offset is taken
        // off the height.
        float width = (float) ((double) sizeF2.getWidth() / count);
        float height = sizeF2.getHeight() - getLabelOffset();
        return new SizeF2(width, height);
    }

    private float getRotatedHeight() {
        // Degrees are turned into radians before the cosine, and the absolute value makes -60 and
        // 60 alike, e.g. a span of 30 at 60 degrees gives 30 / 0.5 = 60.
        return (float) (getAxisState().getMaxLabelExtent().getSpan() / MathHelper.cos((MathHelper.abs(getAxisState().getRotationAngle()) * 3.141592653589793d) / 180.0d));
    }

    /**
     * Retries with a coarser unit step while labels are too wide for one major unit. When the
     * major unit has not been computed, it halves the unit instead. When the scale has not been
     * computed, it sets units for the interval and clears the computed flag.
     */
    protected final void fitLabelsHorizontally(SizeF2 sizeF2, int unitScale) {
        SizeF2 chartSize = new SizeF2(getAxisState().getChartLayout().getWidth(), getAxisState().getChartLayout().getHeight());
        int minimum = ObjectCasts.toInt32(Double.valueOf(getAxisState().getMinimum()), 14);
        // The major unit width is the pixel distance from the minimum to one major unit past it,
        // found by adding the unit through AxisLabelLayout3 and mapping both ends with
        // valueToPosition.
        float majorUnitWidth = valueToPosition((double) AxisLabelLayout3.addDateUnits(getAxisState().getAxis().getBaseUnitScale(), getAxisState().getMajorUnitScale(), ObjectCasts.toInt32(Double.valueOf(getAxisState().getMajorUnit()), 14), minimum, false)) - valueToPosition((double) minimum);
        float measureLabelExtent = measureLabelExtent(chartSize);
        if (getAxisState().isMajorUnitComputed() && getAxisState().isScaleComputed()) {
            // Horizontal labels are crowded once their extent passes 85% of the major unit width.
            // Other angles use the inner checks: a full-width test at multiples of 90 and an 0.847
            // factor otherwise.
            if (getAxisState().getRotationAngle() != 0 && getAxisState().getRotationAngle() % 180 != 0 || !(measureLabelExtent > majorUnitWidth * 0.85f)) {
                if (getAxisState().getRotationAngle() % 90 == 0 && measureLabelExtent > majorUnitWidth) {
                    int[] step = {unitScale};
                    advanceUnitStep(step);
                    fitLabelsHorizontally(sizeF2, step[0]);
                } else if (measureLabelExtent * 0.847d > majorUnitWidth) {
                    int[] step = {unitScale};
                    advanceUnitStep(step);
                    fitLabelsHorizontally(sizeF2, step[0]);
                }
            } else {
                int[] step = {unitScale};
                advanceUnitStep(step);
                fitLabelsHorizontally(sizeF2, step[0]);
            }
        } else if (!getAxisState().isMajorUnitComputed() && getAxisState().isScaleComputed()) {
            // The major unit is halved as an int, and a half that converts to 0 is replaced by 1
            // so the unit never becomes zero, e.g. 6 becomes 3.
            getAxisState().setMajorUnit(ObjectCasts.toInt32(Double.valueOf(getAxisState().getMajorUnit() / 2.0d), 14) == 0 ? 1.0d : ObjectCasts.toInt32(Double.valueOf(getAxisState().getMajorUnit() / 2.0d), 14));
            getAxisState().setMinorUnitScale(getAxisState().getMajorUnitScale());
        } else if (getAxisState().isMajorUnitComputed() && !getAxisState().isScaleComputed() && measureLabelExtent > majorUnitWidth) {
            int intervalCount = getIntervalCount(getAxisState().getAxis().getMinorUnitScale());
            // The count of labels per width is kept at 1 or more, as in adjustLabelRotation.
            int labelsPerWidth = Math.max(1, ObjectCasts.toInt32(Float.valueOf(sizeF2.getWidth() / measureLabelExtent), 13));
            // Ceiling division as in adjustLabelRotation, with labelsPerWidth kept at 1 or
            // more.
            setUnitsForInterval(intervalCount % labelsPerWidth == 0 ? intervalCount / labelsPerWidth : (intervalCount / labelsPerWidth) + 1);
            getAxisState().setMajorUnitComputed(false);
        }
    }

    @Override
    float valueToPosition(double value) {
        int minimum = ObjectCasts.toInt32(Double.valueOf(getAxisState().getMinimum()), 14);
        int intervalCount = getIntervalCount(getAxisState().getAxis().getBaseUnitScale());
        if (getAxisState().getAxis().isPlotOrderReversed()) {
            // The float cast binds before the division, so 3 / 8 gives 0.375 rather than integer
            // 0; value and minimum are converted to int first.
            return getLength() - (float) AxisLabelLayout3.diffDateUnits(getAxisState().getAxis().getBaseUnitScale(), ObjectCasts.toInt32(Double.valueOf(value), 14), minimum, false) / intervalCount * getLength();
        }
        return (float) AxisLabelLayout3.diffDateUnits(getAxisState().getAxis().getBaseUnitScale(), ObjectCasts.toInt32(Double.valueOf(value), 14), minimum, false) / intervalCount * getLength();
    }

    @Override
    public LabelExtent getLayoutData() {
        return getDesiredExtent();
    }

    @Override
    protected void applyArrange(SizeF2 sizeF2) {
        leftOverflow = 0.0f;
        rightOverflow = 0.0f;
        if (!hasLabels()) {
            return;
        }
        float categoryWidth = getCategoryWidth();
        AxisLabelText axisLabelText = this.labels.get_Item(0);
        AxisLabelText axisLabelText2 = this.labels.get_Item(this.labels.size() - 1);
        float valueToPosition = labelPosition(axisLabelText, categoryWidth);
        float valueToPosition2 = labelPosition(axisLabelText2, categoryWidth);
        float start = 0.0f;
        float end = 0.0f;
        if (getAxisState().getRotationAngle() == 0) {
            start = valueToPosition - (axisLabelText.getWidth() / 2.0f);
            end = valueToPosition2 + (axisLabelText2.getWidth() / 2.0f);
        } else if (getAxisState().getRotationAngle() % 90 != 0) {
            // The slant shift grows with the angle, e.g. 45 degrees with a span of 20 gives 10.
            float rotationShift = MathHelper.abs((getAxisState().getRotationAngle() / 90.0f) * getAxisState().getLabelExtent().getSpan());
            if (getAxisState().getRotationAngle() > 0) {
                start = (valueToPosition + getRotationOffset()) - axisLabelText.getWidth();
                end = valueToPosition2 + getRotationOffset() + rotationShift;
                start += rotationShift;
            } else {
                start = valueToPosition + getRotationOffset() * (-1.0f) - rotationShift;
                end = valueToPosition2 - getRotationOffset() + axisLabelText2.getWidth() - rotationShift;
            }
        }
        // At nonzero multiples of 90 start and end stay 0, so only the right bound could report
        // overflow there. A start of -12 gives a left overflow of 12, and an end of 610 with a
        // width of 600 gives a right overflow of 10.
        if (start < 0.0f) {
            leftOverflow = start * -1.0f;
        }
        if (end > sizeF2.getWidth()) {
            rightOverflow = end - sizeF2.getWidth();
        }
        // Unrotated area charts with an auto-placed plot area copy the left overflow to the right,
        // so both sides reserve the same margin.
        if (ChartTypeCharacterizer.isChartTypeArea(getAxisState().getAxis().getChart().getType()) && getAxisState().getRotationAngle() == 0 && ObjectCasts.castTo(getAxisState().getChartLayout().getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            rightOverflow = leftOverflow;
        }
    }

    protected final float measureLabel(SizeF2 sizeF2) {
        // A temporary label for the minimum value is measured and then returned with releaseLabel
        // once its height is read.
        AxisLabelText label = createLabel(Double.valueOf(getAxisState().getMinimum()));
        float height = label.measure(sizeF2).getHeight();
        releaseLabel(label);
        return height;
    }
}
