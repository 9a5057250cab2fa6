/*
 * Lays out the text labels of a category chart axis, including optional extra rows of group labels
 * built from the chart's category trees. onLayout builds the labels, lets measureAxis or fitLabels
 * pick a label step and rotation (both stored on the axis), truncates labels with an ellipsis when
 * they are too tall, and sets this layout's height. refresh(SizeF2) then places every labelStep-th
 * label by tick index, alignment and vertical position, and alignLabelGroups places the group
 * rows. applyArrange records how far the outermost labels spill past each edge, and refresh()
 * draws separator lines for grouped labels.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class AxisLabelLayout extends ChartAxisLayout2 {
    /**
     * Set by fitLabels or truncateLabels when labels were shortened; onLayout resets it and then
     * subtracts the width of a "..." label from the final height.
     */
    private boolean labelsTrimmed;
    /**
     * When true, refresh alternates vertical offsets between even and odd label indices and
     * ignores the label position code.
     */
    protected boolean staggered = false;
    /**
     * Height after measureAxis, which includes the group rows that buildSeriesLabels added, before
     * the label content and padding are added.
     */
    float contentExtent = 0;

    AxisLabelLayout(ChartAxis chartAxis) {
        super(chartAxis);
    }

    @Override
    protected void onLayout(SizeF2 availableSize) {
        // Children and the trim flag are reset on every pass, so a layout that returns early keeps
        // nothing from an earlier pass.
        clearChildren();
        labelsTrimmed = false;
        if (!needsLayout(availableSize)) {
            return;
        }
        // Height starts at zero because buildSeriesLabels adds each group row's height to it.
        setHeight(0);
        setWidth(0);
        populateSeries(availableSize);
        prepareLabels();

        // With a data table present and no axis labels, the axis is hidden, but layout still
        // continues.
        if (hasDataTable2() && getAxis().getLabelCount() == 0) {
            setVisible(false);
        }

        setWidth(availableSize.getWidth());

        // Group rows are built only when the first series' chart type is not a category type, so
        // seriesList must hold at least one series here.
        if (!ChartTypeCharacterizer.isCategoryType(seriesList.get_Item(0).getChartType().getType())) {
            buildSeriesLabels(availableSize);
        }
        // measureAxis may change the axis label step and rotation as it fits labels.
        com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 contentSize = measureAxis(availableSize).copy();
        clearGroupFlags();
        contentExtent = getHeight20();
        // Height is group rows plus content plus padding, minus the ellipsis width when trimmed;
        // with group height 20, content 30 and padding 5 that is 55, or 47 if trimmed and "..." is
        // 8 wide.
        setHeight(getHeight20() + (labelsTrimmed ? (contentSize.getHeight() + getPadding() - createLabel("...").getTextWidth()) : (contentSize.getHeight() + getPadding())));
        copySizeTo(contentSize.copy());
        applyArrange(availableSize);
    }

    /**
     * Builds one list of labels per category level. Each label's index is the leaf count under its
     * node, so a node over three leaves spans three ticks. Each level adds its tallest label plus
     * padding to the height.
     */
    private void buildSeriesLabels(SizeF2 availableSize) {
        if (getAxis().getChart().getCategories() == null) return;
        if (getAxis().getAxisBase().getLabelOptions().isHidden()) return;
        getGroups().clear();

        for (int i = 0; i < getAxis().getChart().getCategories().length; i++) {
            List list = new List();
            getGroups().addItem(list);
            float maxHeight = 0;
            for (int j = 0; j < getAxis().getChart().getCategories()[i].size(); j++) {
                AxisLabelText label = new AxisLabelText(((CategoryNode) getAxis().getChart().getCategories()[i].get_Item(j)).getValue(), this);
                label.setTextHeight(0);
                label.setIndex(AxisLabelLayout3.countLeafLabels((CategoryNode) getAxis().getChart().getCategories()[i].get_Item(j)));
                addChild((ShapeTreeNode) label);
                list.addItem(label);

                // The width bound is the larger of the label's measured height and the width its
                // leaves span (tick spacing times index); the height bound is the available
                // height.
                PointF2 p1 = label.measureText(new SizeF2(MathHelper.max(label.measureSize(availableSize).getHeight(), getTickSpacing() * label.getIndex()), availableSize.getHeight())).toPointF();
                if (p1.height > maxHeight) maxHeight = p1.height;
                label.applyLayout(new SizeF2(p1.width, p1.height));
            }
            // With reversed plot order the row is reversed, so alignLabelGroups lays it out from
            // the other end.
            if (getAxis().getAxisBase().isPlotOrderReversed()) {
                list.reverse();
            }
            setHeight(getHeight20() + maxHeight + getPadding());
        }
    }

    /**
     * Between categories each label owns a slot, otherwise labels sit on ticks with one gap fewer;
     * 300 wide with 4 labels gives 75 or 100.
     */
    final float getTickSpacing() {
        if (getAxis().isBetweenCategories()) {
            return getWidth28() / labels.size();
        } else {
            return getWidth28() / (labels.size() - 1);
        }
    }

    @Override
    protected void refresh(SizeF2 availableSize) {
        int start = 0;

        // Reversed order, or a first-series chart type code of 80, reverses the labels list in
        // place on each call, and the loop starts at step minus one so counting runs from the
        // other end.
        if (getAxis().getAxisBase().isPlotOrderReversed() || seriesList.get_Item(0).getChartType().getType() == 80) {
            start = getAxis().getLabelStep() - 1;
            labels.reverse();
        }

        // Only every labelStep-th label is moved; the others keep their previous offsets.
        for (int i = start; i < labels.size(); i += getAxis().getLabelStep()) {
            AxisLabelText label = labels.get_Item(i);
            float offsetX = 0;
            // Between categories the label is centred in its slot: with spacing 100, index 2 gives
            // 250, otherwise 200.
            if (getAxis().isBetweenCategories())
                offsetX = getTickSpacing() * i + getTickSpacing() / 2;
            else
                offsetX = getTickSpacing() * i;

            // For slanted rotations one edge of the label is anchored near the tick; which edge
            // depends on the sign of the rotation and on plot order, nudged by getLabelOffset.
            if (getAxis().getRotation() != 0 && getAxis().getRotation() % 90 != 0) {
                if (getAxis().getRotation() < 0)
                    if (getOwner().getAxis().getAxisBase().isPlotOrderReversed())
                        label.setOffsetX(offsetX - label.getWidth28() + getLabelOffset());
                    else
                        label.setOffsetX(offsetX - getLabelOffset());
                else if (getOwner().getAxis().getAxisBase().isPlotOrderReversed())
                    label.setOffsetX(offsetX - getLabelOffset());
                else
                    label.setOffsetX(offsetX - label.getWidth28() + getLabelOffset());

                // Alignment codes 1 and 2 move the slanted label by half a tick minus half its
                // width in opposite directions; other codes leave it anchored.
                switch (getAxis().getAxisBase().getLabelOptions().getAlignment()) {
                    case 1:
                        label.setOffsetX(label.getOffsetX() - getTickSpacing() / 2 + label.getWidth28() / 2);
                        break;
                    case 2:
                        label.setOffsetX(label.getOffsetX() + getTickSpacing() / 2 - label.getWidth28() / 2);
                        break;
                }
            } else {
                // Unrotated labels default to centring on the tick (offset 250, width 40 gives
                // 230); code 1 moves the label's left edge half a tick left of the tick, and code
                // 2 centres it half a tick to the right.
                switch (getAxis().getAxisBase().getLabelOptions().getAlignment()) {
                    case 1:
                        label.setOffsetX(offsetX - getTickSpacing() / 2);
                        break;
                    case 2:
                        label.setOffsetX(offsetX + getTickSpacing() / 2 - label.getWidth28() / 2);
                        break;
                    default:
                        label.setOffsetX(offsetX - label.getWidth28() / 2);
                        break;
                }
            }

            // For auto-formatted (truncated) labels at right-angle rotations the vertical padding
            // is reduced by the width of a "..." label.
            float paddingHorizontalValue = createLabel("...").getTextWidth();
            float paddingVerticalValue = (label.isAutoFormat() && getAxis().getRotation() % 90 == 0) ? (getPadding() - paddingHorizontalValue) : getPadding();

            // Staggered labels put even indices one label height below odd ones, so neighbours do
            // not overlap.
            if (staggered) {
                if ((i % 2) == 0) {
                    label.setOffsetY(paddingVerticalValue + label.getHeight20());
                } else {
                    label.setOffsetY(paddingVerticalValue);
                }
                continue;
            }
            // Position code 3 puts labels against the bottom edge; all other codes put them at the
            // top, after the padding.
            switch (getLabelPosition()) {
                case 3:
                    label.setOffsetY(getHeight20() - paddingVerticalValue - label.getHeight20());
                    break;
                default:
                    label.setOffsetY(paddingVerticalValue);
                    break;
            }
        }

        // Group rows are placed after the leaf labels, then every child is marked dirty so it is
        // drawn again.
        alignLabelGroups();

        ShapeTreeNode[] children = getChildrenArray();
        for (ShapeTreeNode child : children) {
            child.markDirty();
        }
    }

    /**
     * Each group label is centred over the leaves it spans: with tick spacing 50 and indices 2 and
     * 3, spans 0–100 and 100–250 give centres 50 and 175.
     */
    private void alignLabelGroups() {
        if (getGroups().size() == 0) return;

        float tickSpacing = getTickSpacing();
        // For position code 3 rows start at 0 and move down; otherwise they start at the bottom
        // and each row is placed above the current offset by its tallest label.
        float glOffsetY = getLabelPosition() == 3 ? 0 : getHeight20();

        Iterator iterator = getGroups().iterator();
        try {
            while (iterator.hasNext()) {
                List group = (List) iterator.next();
                float leftOffsetX = 0;
                float maxHeight = 0;

                for (int i = 0; i < group.size(); i++) {
                    maxHeight = MathHelper.max(((AxisLabelText) group.get_Item(i)).getHeight20(), maxHeight);
                }

                // align group labels to the corresponding category tick
                for (int i = 0; i < group.size(); i++) {
                    AxisLabelText label = (AxisLabelText) group.get_Item(i);
                    float localTSpacing = tickSpacing * label.getIndex();
                    float localOffsetX = leftOffsetX + localTSpacing / 2;
                    leftOffsetX += localTSpacing;

                    label.setOffsetX(localOffsetX - label.getWidth28() / 2);
                    label.setOffsetY(getLabelPosition() == 3 ? glOffsetY : (glOffsetY - maxHeight));
                }

                // The next row starts one row height plus padding beyond this one, in the
                // direction chosen above.
                glOffsetY = getLabelPosition() == 3 ? (glOffsetY + maxHeight + getPadding()) : (glOffsetY - maxHeight - getPadding());
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    protected com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 measureAxis(SizeF2 availableSize) {
        // A hidden axis, or tick label position code 3, takes no space.
        if (!getAxis().getAxisBase().isVisible() || getAxis().getAxisBase().getTickLabelPosition() == 3)
            return new com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2(0, 0);

        // With auto-wrap a rotation is chosen first and the size then computed for it; otherwise
        // fitLabels changes the step and may truncate.
        if (getAxis().isAutoWrap()) {
            adjustLabelInterval(availableSize);
            adjustRotation(availableSize);
            return computeRotatedSize(availableSize);
        } else {
            adjustLabelInterval(availableSize);
            return fitLabels(availableSize);
        }

    }

    /**
     * Runs only with auto-skip when there is less than one unit of width per visible label. The
     * step then grows by 10 until each shown label gets at least the width of "x": width 50, 200
     * labels, "x" width 6 gives steps 1, 11, 21, 31, where 50/(200/31) = 7.75 stops the loop.
     */
    private void adjustLabelInterval(SizeF2 availableSize) {
        int count = countVisible();

        if (getAxis().isAutoSkip() && getWidth28() / count < 1) {
            AxisLabelText label = createLabelFromValue((Object) "x");
            float lWidth = label.measureText(availableSize).width;

            while (getWidth28() / ((double) count / getAxis().getLabelStep()) < lWidth) {
                getAxis().setLabelStep(getAxis().getLabelStep() + 10);
            }

            releaseLabel(label);
        }
    }

    private boolean hasDataTable2() {
        return getAxis().getChart().getModel().hasDataTable();
    }

    @Override
    protected void isEffectivelyVisible() {
        resetState();
    }

    @Override
    protected SizeF2 computeOffset(SizeF2 size) {
        int count = countVisible();
        // Space per visible label: 400 wide with 8 labels gives 50; with no labels the whole width
        // is used. The height loses the padding.
        float tickSpacingX = count == 0 ? size.getWidth() : size.getWidth() / count;
        float tickSpacingY = size.getHeight() - getPadding();
        return new SizeF2(tickSpacingX, tickSpacingY);
    }

    /**
     * Recursive: each branch that changes the label step measures again from the start. With
     * auto-fit, labels taller and wider than a tick set the step to ceil(labels / (width / tick
     * width)); width 400, tick 50 and 20 labels give step ceil(20/8) = 3.
     */
    protected final com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 fitLabels(SizeF2 availableSize) {
        SizeF2 tickSize = computeOffset(availableSize);
        SizeF2 size = new SizeF2(getAxis().getChart().getWidth(), getAxis().getChart().getHeight());
        if (getAxis().isAutoFit()) {
            com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 bounds = measureLabels(size).copy();
            if ((bounds.getHeight() > tickSize.getHeight()) && (bounds.getWidth() > tickSize.getWidth())) {
                float ratio = getWidth28() / tickSize.getWidth();
                getAxis().setLabelStep(ObjectCasts.castToInt(Double.valueOf(MathHelper.ceil((double) (labels.size() / ratio))), 14));
                return fitLabels(availableSize);
            }
        } else {
            // Unrotated: when the step already covers every label, measure at tick size and fall
            // back to the full size (fullSize) if that is too tall.
            if (getAxis().getRotation() == 0) {
                com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 contentSize = new com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2();
                if (getAxis().getLabelStep() >= labels.size()) {
                    measureLabels(tickSize).copyTo(contentSize);
                    if (contentSize.getHeight() > availableSize.getHeight())
                        return measureLabels(fullSize);
                }

                // If the measured extent is wider than a tick and auto-skip is on, the step
                // becomes ceil(labels / floor(width / extent)): width 300, extent 70 and 10 labels
                // give 4 ticks and step 3.
                float mExtent = measureExtent(size);
                if (mExtent > tickSize.getWidth()) {
                    if (getAxis().isAutoSkip()) {
                        double ticks = MathHelper.floor(getWidth28() / mExtent);
                        getAxis().setLabelStep(ObjectCasts.castToInt(Double.valueOf(MathHelper.ceil(labels.size() / ticks)), 14));
                        return fitLabels(availableSize);
                    } else {
                        return measureLabels(size);
                    }
                } else {
                    // The extent fits a tick, so layoutForSize measures, and measures again at
                    // full size if the result is taller than the space.
                    layoutForSize(availableSize, tickSize, mExtent).copyTo(contentSize);
                    if (contentSize.getHeight() > availableSize.getHeight())
                        layoutForSize(fullSize, fullSize, mExtent).copyTo(contentSize);
                    return contentSize;
                }
            } else if (getAxis().getRotation() % 90 != 0) {
                // Slanted: the step grows by one per pass while labels are wider than a tick and
                // fitsAtAngle fails at the current rotation.
                com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 bounds = measureLabels(size).copy();
                if (getAxis().getLabelStep() >= labels.size()) {
                    return bounds;
                }
                if (getAxis().isAutoSkip() && bounds.getWidth() > tickSize.getWidth() && !fitsAtAngle(tickSize.getWidth(), getAxis().getRotation())) {
                    getAxis().setLabelStep(getAxis().getLabelStep() + 1);
                    return fitLabels(availableSize);
                } else {
                    return bounds;
                }
            } else {
                // Right angles: if the widest label exceeds a tick the step comes from width / max
                // extent. When bounds are too wide but the widest label fits, control falls
                // through to the truncation below.
                if (getAxis().getLabelStep() >= labels.size()) {
                    return measureLabels(tickSize);
                }
                com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 bounds = measureLabels(tickSize).copy();
                if (bounds.getWidth() > tickSize.getWidth()) {
                    if (getMaxExtent() > tickSize.getWidth()) {
                        float ratio = getWidth28() / getMaxExtent();
                        getAxis().setLabelStep(ObjectCasts.castToInt(Double.valueOf(MathHelper.ceil((double) (labels.size() / ratio))), 14));
                        return fitLabels(availableSize);
                    }
                } else {
                    return bounds;
                }
            }
        }

        float height = measureLabels(size).getHeight();
        // Rotated labels taller than a tick are each truncated, the trim flag is set, and they are
        // measured again at chart size.
        if (getAxis().getRotation() != 0 && (height > tickSize.getHeight())) {
            Iterator iterator = labels.iterator();
            try {
                while (iterator.hasNext()) {
                    truncateLabel((AxisLabelText) iterator.next(), tickSize);
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            labelsTrimmed = true;
            return measureLabels(size);
        }

        return measureLabels(tickSize);
    }

    /**
     * Same truncation as at the end of fitLabels, used by computeRotatedSize; returns whether
     * labels were shortened.
     */
    private boolean truncateLabels(SizeF2 availableSize, com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 measure) {
        if ((getAxis().getRotation() != 0) && (measure.getHeight() > availableSize.getHeight())) {
            Iterator iterator = labels.iterator();
            try {
                while (iterator.hasNext()) {
                    truncateLabel((AxisLabelText) iterator.next(), availableSize);
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            labelsTrimmed = true;
            return true;
        }
        return false;
    }

    /**
     * Rotation is set to 0 before the tests so fitsWithin measures unrotated labels. Preference is
     * 0, then 45 (only with no group rows), then 90 (when auto-skip is off or the widest label is
     * narrower than a tick); otherwise the step grows by one and the test runs again.
     */
    private void adjustRotation(SizeF2 availableSize) {
        SizeF2 tickSize = computeOffset(new SizeF2(availableSize.getWidth() + 1, availableSize.getHeight()));
        getAxis().setRotation(0);
        boolean isFitWithin = fitsWithin(tickSize);
        boolean isFitAt45 = getGroups().size() == 0 && fitsAtAngle(tickSize.getWidth(), 45);
        boolean isFitAt90 = !getAxis().isAutoSkip() || getMaxExtent() < tickSize.getWidth();

        if (isFitWithin)
            getAxis().setRotation(0);
        else if (isFitAt45)
            getAxis().setRotation(45);
        else if (isFitAt90)
            getAxis().setRotation(90);
        else {
            getAxis().setLabelStep(getAxis().getLabelStep() + 1);
            adjustRotation(availableSize);
        }
    }

    /**
     * Unrotated labels go to layoutForSize. Slanted labels are measured at full size, right-angle
     * ones at tick size, and after a truncation the size is computed again at full size.
     */
    private com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 computeRotatedSize(SizeF2 availableSize) {
        SizeF2 tickSize = computeOffset(availableSize);
        com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 measure = new com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2();
        if (getAxis().getRotation() == 0) {
            return layoutForSize(availableSize, tickSize, measureExtent(fullSize));
        } else {
            if (getAxis().getRotation() % 90 != 0) {
                measureLabels(fullSize).copyTo(measure);
            } else {
                measureLabels(tickSize).copyTo(measure);
            }
        }

        if (truncateLabels(tickSize, measure.copy()))
            return computeRotatedSize(fullSize);
        return measure;
    }

    /**
     * Labels get the wider slot width / labels (600 / 10 = 60) only when the extent fits that slot
     * and no labels are skipped; otherwise they are measured at tick size.
     */
    protected final com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 layoutForSize(SizeF2 availableSize, SizeF2 tickSize, float mExtent) {
        float maxTickSpacing = availableSize.getWidth() / labels.size();

        boolean doesntFitH = mExtent > maxTickSpacing;
        if (doesntFitH || getAxis().getLabelStep() > 1) {
            return measureLabels(tickSize);
        } else {
            return measureLabels(new SizeF2(maxTickSpacing, tickSize.getHeight()));
        }
    }

    /**
     * Measures the full text at chart size on a temporary child label, which is removed again;
     * labels that already fit tick height are left unchanged.
     */
    protected final void truncateLabel(AxisLabelText label, SizeF2 tickSize) {
        SizeF2 size = new SizeF2(getAxis().getChart().getWidth(), getAxis().getChart().getHeight());

        String text = label.getFormattedText();
        AxisLabelText tempLabel = new AxisLabelText(text, this);
        addChild((ShapeTreeNode) tempLabel);

        PointF2 p1 = tempLabel.measureText(size).toPointF();
        removeChild(tempLabel);

        if (p1.height <= tickSize.getHeight()) {
            return;
        }

        // Each pass cuts the text at whichever first occurrence, of space or hyphen, is later
        // ("North East-Region" gives "North East"), or drops the last character if there is no
        // separator, then measures it with "…" appended. The loop stops at one character.
        while ((p1.height > tickSize.getHeight()) && (text.length() > 1)) {

            String[] tokens = StringHelper.split(text, ' ', '-');
            if (tokens.length > 1) {
                if (StringHelper.indexOf(text, ' ') > StringHelper.indexOf(text, '-'))
                    text = StringHelper.substring(text, 0, StringHelper.indexOf(text, ' '));
                else
                    text = StringHelper.substring(text, 0, StringHelper.indexOf(text, '-'));
            } else {
                text = StringHelper.substring(text, 0, text.length() - 1);
            }

            tempLabel = new AxisLabelText(StringHelper.concat(new Object[]{text, Character.valueOf('\u2026')}), this);
            addChild((ShapeTreeNode) tempLabel);

            // The fresh measurement replaces p1; the loop test reads p1.height.
            p1 = tempLabel.measureText(size).toPointF();

            removeChild(tempLabel);
        }
        // The label is flagged as auto-formatted, which refresh uses to reduce padding, and the
        // shortened text plus "…" is passed to it.
        label.setAutoFormat(true);
        label.isDateFormatValid(StringHelper.concat(new Object[]{text, Character.valueOf('\u2026')}));
    }

    /**
     * Get the size required to display the labels
     */
    @Override
    public com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2 getContentSize() {
        return measureContent();
    }

    /**
     * Returns the width value corresponding to the known category or percent
     *
     * @param category known category or percent
     * @return value
     */

    @Override
    float valueToPixel(double category) {
        // Categories count from 1: with 5 categories and width 400, category 3 maps to 2/4 × 400 =
        // 200, and when reversed category 1 maps to 400.
        float value = 0f;
        int n = 1;

        if (getAxis().getAxisBase().isPlotOrderReversed()) {
            value = (float) (((getCategoryCount() - category) / (getCategoryCount() - n)) * getWidth28());
        } else {
            value = (float) (((category - n) / (getCategoryCount() - n)) * getWidth28());
        }
        return value;
    }

    private boolean fitsAtAngle(float width, int angle) {
        // The angle is converted to radians before the tangent; width 40 at 45° gives 40. When the
        // plot area location is auto-calculated only 90% of the widest label extent must fit (up
        // to about 44.4 here).
        double tan = width * MathHelper.tan((float) (MathHelper.toDouble(angle) * 0.017453292519943295));

        if (ObjectCasts.castTo(getAxis().getChart().getModel().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()) {
            return (tan >= (getMaxExtent() * 0.9f));
        } else {
            return (tan >= getMaxExtent());
        }
    }

    /**
     * Sets leftOverflow and offsetX to how far the first and last visible non-empty labels extend
     * past the left and right edges. Both stay 0 when the layout is hidden or no such label
     * exists.
     */
    @Override
    protected void applyArrange(SizeF2 availableSize) {
        leftOverflow = 0;
        offsetX = 0;

        if (!isVisible2()) return;

        AxisLabelText minLabel = null;
        AxisLabelText maxLabel = null;
        float minLabelOffsetX = Float.NaN;
        float maxLabelOffsetX = Float.NaN;
        float tSpacing = getTickSpacing();

        for (int i = 0; i < labels.size(); i++) {
            if (labels.get_Item(i).isVisible2() && !StringHelper.isNullOrEmpty(labels.get_Item(i).getFormattedText())) {
                minLabel = labels.get_Item(i);
                minLabelOffsetX = (getAxis().isBetweenCategories() ? tSpacing / 2 : 0);
                break;
            }
        }

        for (int i = labels.size() - 1; i >= 0; i--) {
            if (labels.get_Item(i).isVisible2() && !StringHelper.isNullOrEmpty(labels.get_Item(i).getFormattedText())) {
                maxLabel = labels.get_Item(i);
                // The last label is centred in the final slot between categories, otherwise it
                // sits at the right edge.
                maxLabelOffsetX = (getAxis().isBetweenCategories() ? (availableSize.getWidth() - tSpacing / 2) : availableSize.getWidth());
                break;
            }
        }

        if ((minLabel == null) || (maxLabel == null)) return;

        float minLabelCroppedWidth = 0;
        float maxLabelCroppedWidth = 0;

        // Unrotated labels are centred on their tick: a first label at 30 (slot 60) that is 100
        // wide starts at −20, giving leftOverflow 20. Non-zero right angles leave both values at
        // 0.
        if (getAxis().getRotation() == 0) {
            minLabelCroppedWidth = minLabelOffsetX - minLabel.getWidth28() / 2;
            maxLabelCroppedWidth = maxLabelOffsetX + maxLabel.getWidth28() / 2;
        } else {
            if (getAxis().getRotation() % 90 != 0) {
                float fontSize = getAxis().getLabelFont().getSize();
                // Extra overflow grows with the angle and font size: 45° with a 12-point font
                // gives 6.
                float ccwOverflow = MathHelper.abs(((float) getAxis().getRotation() / 90) * fontSize);

                if (getAxis().getRotation() > 0) {
                    minLabelCroppedWidth = minLabelOffsetX + getLabelOffset() - minLabel.getWidth28() + ccwOverflow;
                    maxLabelCroppedWidth = maxLabelOffsetX + getLabelOffset() + ccwOverflow;
                } else {
                    minLabelCroppedWidth = minLabelOffsetX + getLabelOffset() * -1 - ccwOverflow;
                    maxLabelCroppedWidth = maxLabelOffsetX - getLabelOffset() + maxLabel.getWidth28() - ccwOverflow;
                }
            }
        }

        if (minLabelCroppedWidth < 0) {
            leftOverflow = minLabelCroppedWidth * -1;
        }

        if (maxLabelCroppedWidth > availableSize.getWidth()) {
            offsetX = maxLabelCroppedWidth - availableSize.getWidth();
        }
    }

    @Override
    protected void refresh() {
        // The adjuster is applied to the bounds of the nearest group ancestor and restored in
        // finally, even if drawing throws.
        super.refresh();
        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 ancestorRectF1 = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(
                getNearestGroupAncestor().getAbsoluteX(),
                getNearestGroupAncestor().getAbsoluteY(),
                getNearestGroupAncestor().getWidth28(),
                getNearestGroupAncestor().getHeight20()
        );

        ShapeAdjuster adjuster = new ShapeAdjuster(getAxis().getChart());
        adjuster.apply(ancestorRectF1.getBounds());

        try {
            // Lines are drawn only when group rows exist.
            if (getGroups().size() > 0) {
                float maxHeight = 0;
                Iterator iterator = labels.iterator();
                try {
                    while (iterator.hasNext()) {
                        AxisLabelText label = (AxisLabelText) iterator.next();
                        if (label.isVisible2()) maxHeight = MathHelper.max(maxHeight, label.getHeight20());
                    }
                } finally {
                    if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                // Unless the major tick mark code is 2, labels.size() + 1 boundary lines are
                // drawn, one tick apart and as long as padding plus the tallest visible label.
                if (getAxis().getAxisBase().getMajorTickMark() != 2) {
                    for (int i = 0; i <= labels.size(); i++) {
                        if (getLabelPosition() == 3)
                            getAxis().drawLine(getAbsoluteX() + getTickSpacing() * i, getAbsoluteY() + getHeight20(), getAbsoluteX() + getTickSpacing() * i, getAbsoluteY() + getHeight20() - getPadding() - maxHeight);
                        else
                            getAxis().drawLine(getAbsoluteX() + getTickSpacing() * i, getAbsoluteY(), getAbsoluteX() + getTickSpacing() * i, getAbsoluteY() + getPadding() + maxHeight);
                    }
                }

                float localOffsetY = getLabelPosition() == 3 ? 0 : getHeight20();
                // A vertical line on the left edge closes the first group.
                getAxis().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(), getAbsoluteY() + getHeight20());

                Iterator groupIterator = getGroups().iterator();
                try {
                    while (groupIterator.hasNext()) {
                        List group = (List) groupIterator.next();
                        float leftOffsetX = 0;
                        float maxHeight1 = 0;

                        for (int i = 0; i < group.size(); i++) {
                            maxHeight1 = MathHelper.max(((AxisLabelText) group.get_Item(i)).getHeight20(), maxHeight1);
                        }

                        // For each row a separator is drawn at the right end of each group label's
                        // span, adding tick spacing times the label's leaf count; the rows move by
                        // height plus padding as in alignLabelGroups.
                        for (int i = 0; i < group.size(); i++) {
                            AxisLabelText label = (AxisLabelText) group.get_Item(i);
                            leftOffsetX += getTickSpacing() * label.getIndex();
                            getAxis().drawLine(getAbsoluteX() + leftOffsetX, getLabelPosition() == 3 ? getAbsoluteY() + localOffsetY : getAbsoluteY() + getHeight20() - localOffsetY, getAbsoluteX() + leftOffsetX, getLabelPosition() == 3 ? getAbsoluteY() + getHeight20() - localOffsetY : getAbsoluteY() + localOffsetY);
                        }
                        localOffsetY = getLabelPosition() == 3 ? (localOffsetY + maxHeight1 + getPadding()) : (localOffsetY - maxHeight1 - getPadding());
                    }
                } finally {
                    if (ObjectCasts.isInstance(groupIterator, IDisposable.class)) {
                        ((IDisposable) groupIterator).dispose();
                    }
                }
            }
        } finally {
            adjuster.restore();
        }
    }
}
