/*
 * Lays out category labels along the vertical extent of a bar-style axis and, for some series
 * types, extra columns of category-group labels beside them. layout() clears previous state,
 * measures the tick labels, sets the width and extent, and then builds the group labels. While
 * measuring, it may reformat label text or set a step count on auto-layout axes. arrange() then
 * places each tick label from the bottom up, and arrangeGroups stacks the group labels so each one
 * spans its leaf categories. positionGroups uses the same group spans to set axis bounds inside a
 * saved-and-restored position state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class BarSeriesLayout extends ChartAxisLayout2 {
    BarSeriesLayout(ChartAxis axis) {
        super(axis);
    }

    @Override
    protected void layout(TextEventArgs availSize) {
        // An auto-layout axis restarts with a step count of 0 on every layout pass.
        if (getAxis().isAutoLayout()) {
            // Clearing the step count sends measureTickLabels back into its fitting branch, which
            // can set a new non-zero count when labels do not fit.
            getAxis().setStepCount(0);
        }
        resetSeries();

        // At a height of 1 or less, the series has already been reset but no extent, width or
        // labels are computed.
        if (availSize.getHeight() <= 1) {
            return;
        }

        setAvailableExtent(availSize.getHeight());

        populateSeries(availSize);
        calculateGroups();

        // Measure labels and determine the channel width
        SizeF2 columnSize = measureTickLabels(availSize).getSize();
        clearGroupFlags();

        // The width is the widest measured label column plus one gap; layoutClusters later grows
        // it further for each group level.
        setWidth(columnSize.getWidth() + getGap());
        setExtent(columnSize.getSize());

        resetLayout(availSize);

        // Only the first series' type is consulted, so chartSeries must hold at least one entry
        // here.
        if (!ChartTypeCharacterizer.isCategoryBased(chartSeries.get_Item(0).getSeries().getType())) {
            layoutClusters(availSize);
        }
    }

    private void layoutClusters(TextEventArgs availSize) {
        getGroups().clear();

        if (getAxis().getChart().getCategoryGroups() == null) {
            return;
        }

        // Builds one label list per category-group level, and each level becomes its own column
        // beside the tick labels.
        for (int i = 0; i < getAxis().getChart().getCategoryGroups().length; i++) {
            List<ShapeTreeNode> group = new List<ShapeTreeNode>();
            getGroups().addItem(group);

            float maxSize = 0;

            // The height is split evenly among the nodes of this level, so a height of 300 with 5
            // nodes gives each label 60.
            TextEventArgs levelAvail = new TextEventArgs(availSize.getWidth(), availSize.getHeight() / getAxis().getChart().getCategoryGroups()[i].size());

            for (int j = 0; j < getAxis().getChart().getCategoryGroups()[i].size(); j++) {
                AxisLabelText label = new AxisLabelText(((CategoryNode) getAxis().getChart().getCategoryGroups()[i].get_Item(j)).getValue(), this);
                label.setTextHeight(90);

                // The index is the number of leaf labels under this node, and arrangeGroups and
                // positionGroups multiply it by the per-category height to get the span the label
                // covers.
                label.setIndex(AxisLabelLayout3.countLeafLabels((CategoryNode) getAxis().getChart().getCategoryGroups()[i].get_Item(j)));

                addChild(label);
                group.addItem(label);

                PointF2 extent = label.measureText(levelAvail).toPointF();
                // maxSize keeps the widest label of the level, which decides how much this level
                // adds to the width.
                if (label.measureText(levelAvail).width > maxSize) {
                    maxSize = extent.x;
                }

                label.measureSize(new TextEventArgs(extent.x, extent.y));
            }

            // Unless plot order is reversed, the group is reversed to match the order that arrange
            // gives the tick labels.
            if (!getAxis().getFormat().isPlotOrderReversed()) {
                group.reverse();
            }

            // Each level adds one gap plus its widest label, so two levels with widest labels of
            // 40 and 30 and a gap of 5 add 80.
            setWidth(getWidth() + getGap() + maxSize);
        }
    }

    @Override
    protected void arrange(TextEventArgs finalSize) {
        float halfSpacing = getAxis().getLayout().getSpacing() / 2;

        // Reversed order, or series type 80, reverses the label list. Every label is then
        // positioned in turn.
        if (getAxis().getFormat().isPlotOrderReversed() || chartSeries.get_Item(0).getSeries().getType() == 80) {
            series.reverse();
        }

        for (int i = 0; i < series.size(); i++) {
            AxisLabelText current = series.get_Item(i);
            float offsetY;
            if (getAxis().isBetweenTickMarks()) {
                // Between tick marks, labels sit at the centre of each slot; with a height of 300
                // and 3 labels, categoryWidth is 100 and the offsets are 50, 150 and 250.
                offsetY = categoryWidth() * i + categoryWidth() / 2;
            } else {
                // On tick marks, labels sit on the slot boundaries; with a height of 300 and 3
                // labels, categoryWidth is 150 and the offsets are 0, 150 and 300.
                offsetY = categoryWidth() * i;
            }

            // A step count of 0, or any multiple of 90, shifts the label by half its own height;
            // positive and negative counts shift it by half the axis spacing instead.
            if (getAxis().getStepCount() == 0 || getAxis().getStepCount() % 90 == 0) {
                offsetY = offsetY + current.getHeight() / 2;
            } else if (getAxis().getStepCount() > 0) {
                // Move down to the border.
                offsetY = offsetY + halfSpacing;
            } else {
                // Move up to the border.
                offsetY = offsetY - halfSpacing + current.getHeight();
            }

            // The offset is measured from the bottom, so a height of 300 and an offset of 60 place
            // the label at y 240.
            current.setOffsetY(getHeight() - offsetY);
            // Orientation 1 right-aligns the label against the right edge less the gap; any other
            // orientation left-aligns it at the gap.
            current.setOffsetX(getOrientation() == 1 ? getWidth() - getGap() - current.getWidth() : getGap());
        }

        // Arrange category groups, if any
        arrangeGroups();

        for (ShapeTreeNode child : getChildrenArray()) {
            // Every child is marked dirty after repositioning, including the group labels placed
            // by arrangeGroups.
            child.markDirty();
        }
    }

    private void arrangeGroups() {
        if (getGroups().size() == 0) {
            return;
        }

        // This is the height of one category; a group label with index k spans k of these.
        float height = getHeight() / series.size();
        // For orientation 1, columns start at the left and move right; otherwise they start at the
        // right edge and move left.
        float offsetX = getOrientation() == 1 ? 0 : getWidth();

        Iterator iterator = getGroups().iterator();
        try {
            while (iterator.hasNext()) {
                List<ShapeTreeNode> group = (List<ShapeTreeNode>) iterator.next();
                float relativeOffsetY = 0;

                // Get the group size once again.
                float groupSize = 0;
                for (int i = 0; i < group.size(); i++) {
                    groupSize = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(((AxisLabelText) group.get_Item(i)).getWidth(), groupSize);
                }

                // Labels are stacked top-down; with a per-category height of 100, indexes 2 and 1
                // give spans of 200 and 100, centred at 100 and 250.
                for (int i = 0; i < group.size(); i++) {
                    AxisLabelText current = (AxisLabelText) group.get_Item(i);
                    float size = height * current.getIndex();
                    float offsetY = relativeOffsetY + size / 2;
                    relativeOffsetY += size;
                    current.setOffsetY(offsetY - current.getHeight() / 2);
                    current.setOffsetX(getOrientation() == 1 ? offsetX + groupSize - current.getWidth() : offsetX - current.getWidth());
                }

                // The next column is shifted by this group's widest label plus one gap, in the
                // direction chosen by the orientation.
                offsetX = getOrientation() == 1 ? offsetX + groupSize + getGap() : offsetX - groupSize - getGap();
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if positioning throws.
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    protected final SizeF2 measureTickLabels(TextEventArgs availSize) {
        // A hidden axis, or tick-label position 3, takes no space and returns a zero size.
        if (getAxis().getFormat().isVisible() && getAxis().getFormat().getTickLabelPosition() != 3) {
            TextEventArgs available = computeOffset(availSize);
            SizeF2 actual = measureSize(available).getSize();

            // A manual layout, or an auto layout that already has a step count, returns the full
            // measure against availSize with no fitting attempt.
            if (!getAxis().isAutoLayout()) {
                return measureSize(availSize);
            } else if (getAxis().getStepCount() != 0) {
                return measureSize(availSize);
            } else {
                // Labels don't fit into the control.
                if (actual.getHeight() - 2 > available.getHeight()) {
                    // If any label was shortened, measuring starts again with the new text; this
                    // repeats until formatLabels changes nothing.
                    if (formatLabels(available)) {
                        return measureTickLabels(availSize);
                    } else {
                        if (countGroups() > 1) {
                            // With more than one group, setting a step count of category count
                            // plus 1 makes the recursive call take the step-count branch whenever
                            // that value is non-zero.
                            getAxis().setStepCount(getAxis().getCategoryCount() + 1);

                            return measureTickLabels(availSize);
                        } else {
                            return actual;
                        }
                    }
                } else {
                    // Labels fit into the control.
                    return actual;
                }
            }
        } else {
            return new SizeF2(0, 0);
        }
    }

    /**
     * For each label, tries a format sized to the available cell and returns whether any label
     * text was replaced.
     */
    private boolean formatLabels(TextEventArgs available) {
        boolean angleChanged = false;

        Iterator iterator = series.iterator();
        try {
            while (iterator.hasNext()) {
                AxisLabelText series1 = (AxisLabelText) iterator.next();
                String format = series1.getFormat().getNumberFormat().formatter.formatValue(available.getWidth(), available.getHeight(), true);

                // The new text is kept only when it compares as less than the current text, and
                // such labels are also marked as auto-formatted.
                if (com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.compare(format, series1.getFormattedText()) == -1) {
                    series1.setFormattedText(format);
                    angleChanged = true;
                    series1.setAutoFormat(true);
                }
            }
        } finally {
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return angleChanged;
    }

    @Override
    protected TextEventArgs computeOffset(TextEventArgs finalSize) {

        // Label space is 51% of the width less the gap; a width of 200 with a gap of 10 gives 92.
        int count = getLabelCount(); // The number of labels

        // Max space allowed for labels (with constraints)
        float width = finalSize.getWidth() * 0.51f - getGap();
        float height = finalSize.getHeight();

        ChartPlotArea plotArea = ObjectCasts.castTo(getAxis().getChart().getChartObj().getPlotArea(), ChartPlotArea.class);
        // A plot area with a manually set location gives labels the full width less the gap.
        if (!plotArea.isLocationAutocalculated()) {
            width = finalSize.getWidth() - getGap();
        }

        // Height available for each label
        if (count > 0) {
            // Each label gets an equal share of the height, so 300 with 6 labels gives 50; with no
            // labels, the full height is kept.
            height = finalSize.getHeight() / count;
        }


        return new TextEventArgs(width, height);
    }

    @Override
    protected void reset() {
        resetOffsets();
    }

    @Override
    protected void resetLayout(TextEventArgs finalSize) {
        // Only the two running totals are cleared; the labels and groups are left as they are.
        baseOffset = 0;
        totalExtent = 0;
    }

    final float categoryWidth() {
        if (getAxis().isBetweenTickMarks()) {
            return getHeight() / series.size();
        } else {
            return getHeight() / (series.size() - 1);
        }
    }

    @Override
    float toPosition(double value) {
        float pos;

        if (!getAxis().getFormat().isPlotOrderReversed()) {
            // In normal order, value 1 maps to the full height and the last category maps to 0;
            // with 5 categories and a height of 400, value 2 gives 300.
            pos = (float) ((getCategoryCount() - value) / (getCategoryCount() - 1) * getHeight());
        } else {
            // In reversed order, value 1 maps to 0; with 5 categories and a height of 400, value 2
            // gives 100.
            pos = (float) ((value - 1) / (getCategoryCount() - 1) * getHeight());
        }

        return pos;
    }

    @Override
    public SizeF2 getExtent() {
        SizeF2 size = computeExtent();
        return size;
    }

    @Override
    protected void positionGroups() {
        super.positionGroups();

        // The container rectangle's state is loaded into pos here and restored in the outer
        // finally, even on the early return when there are no groups.
        RectangleF2 save = new RectangleF2(getContainer().getLeft(), getContainer().getTop(), getContainer().getWidth(), getContainer().getHeight());
        ChartAxisPosition pos = new ChartAxisPosition(getAxis().getChart());
        pos.setState(save.getState());

        try {
            if (getGroups().size() == 0) {
                return;
            }

            float height = getHeight() / series.size();
            float offsetX = getOrientation() == 1 ? 0 : getWidth();

            // Before any group line, the bounds are set to a horizontal line along the top edge,
            // spanning the full width.
            getAxis().setBounds(getLeft(), getTop(), getLeft() + getWidth(), getTop());

            Iterator iterator = getGroups().iterator();
            try {
                while (iterator.hasNext()) {
                    List<ShapeTreeNode> group = (List<ShapeTreeNode>) iterator.next();
                    float offsetY = getTop();

                    float groupSize = 0;
                    for (int i = 0; i < group.size(); i++) {
                        groupSize = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(((AxisLabelText) group.get_Item(i)).getWidth(), groupSize);

                    }

                    for (int i = 0; i < group.size(); i++) {
                        AxisLabelText current = (AxisLabelText) group.get_Item(i);
                        // y advances from the top by each label's span, so every setBounds call
                        // marks the lower edge of a group label.
                        offsetY = offsetY + height * current.getIndex();

                        // For orientation 1, the line runs from the current column to the right
                        // edge; otherwise it runs from the left edge to the column.
                        getAxis().setBounds(getOrientation() == 1 ? getLeft() + offsetX : getLeft(), offsetY, getOrientation() == 1 ? getLeft() + getWidth() : getLeft() + offsetX, offsetY);
                    }
                    offsetX = getOrientation() == 1 ? offsetX + groupSize + getGap() : offsetX - groupSize - getGap();
                }
            } finally {
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } finally {
            pos.restore();
        }
    }

}
