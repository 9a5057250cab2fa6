/*
 * Lays out the tick marks of one chart axis as children of a thin strip along that axis. Layout
 * clears the children and sizes the strip. Arrange then creates one marker per major and minor
 * axis value, placed at the value along the axis and offset across it by getTickOffset. Refresh
 * draws the axis line itself. The side a tick falls on depends on its major or minor mark type and
 * on the owning chart's plot-order reversal and cross type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class TickLabelLayout extends ShapeTreeNode {

    protected AxisBase axis;

    TickLabelLayout(AxisBase axis) {
        this.axis = axis;
        // A hidden axis hides this node from construction on, and this class never sets it visible
        // again.
        if (!this.axis.getModel().getOptions().isVisible()) {
            setVisible(false);
        }
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    protected void onLayout(TextEventArgs args) {
        // Children are dropped here because onArrange only appends markers; without this, a second
        // arrange would duplicate them.
        clearChildren();

        // A horizontal axis gets a strip 1 wide spanning the available height, and a vertical axis
        // a strip 1 high spanning the available width.
        setWidth(axis.isHorizontal() ? 1 : args.getWidth());
        setHeight(axis.isHorizontal() ? args.getHeight() : 1);
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs args) {
    }

    @Override
    protected void onArrange(TextEventArgs args) {
        // Mark type 2 suppresses major ticks entirely; any other type creates one marker for each
        // major value.
        if (getAxis().getModel().getOptions().getMajorTickMark() != 2) {
            List<Float> majorValues = this.axis.getMajorValues();
            for (int i = 0; i < majorValues.size(); i++) {
                LegendMarkerLayout tickLabelLayout = new LegendMarkerLayout(getAxis(), true);
                tickLabelLayout.applyLayout(args);

                if (this.axis.isHorizontal()) {
                    // On a horizontal axis the value sets the vertical offset and the tick offset
                    // sets the horizontal one; a vertical axis swaps the two.
                    tickLabelLayout.setOffsetX(getTickOffset(tickLabelLayout));
                    tickLabelLayout.setOffsetY(majorValues.get_Item(i));
                } else {
                    tickLabelLayout.setOffsetX(majorValues.get_Item(i));
                    tickLabelLayout.setOffsetY(getTickOffset(tickLabelLayout));
                }

                addChild(tickLabelLayout);
            }
        }

        // Minor ticks follow the same rule, using the minor values and markers built with false.
        if (getAxis().getModel().getOptions().getMinorTickMark() != 2) {
            List<Float> minorValues = this.axis.getMinorValues();
            for (int i = 0; i < minorValues.size(); i++) {
                LegendMarkerLayout minorTickMark = new LegendMarkerLayout(getAxis(), false);
                minorTickMark.applyLayout(args);

                if (this.axis.isHorizontal()) {
                    minorTickMark.setOffsetX(getTickOffset(minorTickMark));
                    minorTickMark.setOffsetY(minorValues.get_Item(i));
                } else {
                    minorTickMark.setOffsetX(minorValues.get_Item(i));
                    minorTickMark.setOffsetY(getTickOffset(minorTickMark));
                }

                addChild(minorTickMark);
            }
        }

        // After placement, every child is marked dirty.
        for (ShapeTreeNode child : getChildrenArray()) {
            child.markDirty();
        }
    }

    protected final float getTickOffset(LegendMarkerLayout tick) {
        // markClean() on the tick chooses between the major and the minor mark type.
        int tickType = tick.markClean() ? axis.getModel().getOptions().getMajorTickMark() : axis.getModel().getOptions().getMinorTickMark();
        int minus = 0, plus = 0;

        boolean[] inside = new boolean[] { false };
        boolean[] outside = new boolean[] { false };

        applyTickFlags(tickType, inside, outside);

        boolean isInside = inside[0];
        boolean isOutside = outside[0];

        // Ticks are measured across the axis: by width on a horizontal axis and by height on a
        // vertical one.
        float tickSize = axis.isHorizontal() ? tick.getWidth28() : tick.getHeight20();
        if (tickType == 0) {
            // Type 0 centres the tick on the axis line, so a 6 pixel tick gets offset -3.
            return -tickSize / 2;
        } else if (isOutside) {
            if (axis.isHorizontal()) {
                return -tickSize;
            } else {
                return 0;
            }
        } else if (isInside) {
            if (axis.isHorizontal()) {
                return 0;
            } else {
                return -tickSize;
            }
        }
        // Types for which applyTickFlags sets neither flag, such as 2, end here with offset 0.
        return 0;
    }

    // Decides on which side of the axis line the tick mark is drawn.
    private void applyTickFlags(int tickType, boolean[] inside, boolean[] outside) {
        // Without a chart there is no reversal, and the cross-type check below is skipped.
        boolean reversed = getAxis().getChart() != null && getAxis().getChart().getModel().getOptions().isPlotOrderReversed();
        switch (tickType) {
            // Type 1 starts inside and flips to outside on a reversed plot.
            case 1:
                inside[0] = true;
                if (reversed) {
                    inside[0] = false;
                    outside[0] = true;
                }

                // Cross type 1 replaces the earlier choice with its inverse: a reversed plot ends
                // inside, otherwise outside, so type 1 on a normal plot ends outside.
                if (getAxis().getChart() != null && getAxis().getChart().getModel().getOptions().getCrossType() == 1) {
                    if (reversed) {
                        inside[0] = true;
                        outside[0] = false;
                    } else {
                        inside[0] = false;
                        outside[0] = true;
                    }
                }
                break;
            // Type 3 mirrors type 1: it starts outside, flips to inside on a reversed plot, and
            // cross type 1 inverts that again.
            case 3:
                outside[0] = true;
                if (reversed) {
                    outside[0] = false;
                    inside[0] = true;
                }

                if (getAxis().getChart() != null && getAxis().getChart().getModel().getOptions().getCrossType() == 1) {
                    if (reversed) {
                        inside[0] = false;
                        outside[0] = true;
                    } else {
                        inside[0] = true;
                        outside[0] = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void refresh() {
        // The line runs down the strip's height at its left edge on a horizontal axis, and across
        // its width at its top edge on a vertical one.
        if (this.axis.isHorizontal()) {
            this.axis.getModel().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(), getAbsoluteY() + getHeight20());
        } else {
            this.axis.getModel().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth28(), getAbsoluteY());
        }
    }

    public final AxisBase getAxis() {
        return axis;
    }
}
