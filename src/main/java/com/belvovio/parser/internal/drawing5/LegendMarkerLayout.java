/*
 * Sizes and draws a one-unit-thick line for an axis element. It is horizontal for four layout
 * kinds and vertical otherwise. Its length comes from the tick mark type through one of two
 * lookups chosen by the reversed flag, and refresh passes the absolute endpoints to the element's
 * renderer.
 */
package com.belvovio.parser.internal.drawing5;

class LegendMarkerLayout extends ShapeTreeNode {
    private boolean reversed;
    private AxisBase element;
    private boolean horizontal;

    public LegendMarkerLayout(AxisBase element, boolean reversed) {
        // Fixed at construction from the element's runtime type; any other element type gives a
        // vertical line.
        this.horizontal = BarSeriesLayout.class.isInstance(element)
                || AxisScaleLayout.class.isInstance(element)
                || ChartAxisLayout.class.isInstance(element)
                || ColumnValueAxis.class.isInstance(element);

        this.element = element;
        this.reversed = reversed;
    }

    @Override
    protected void onLayout(TextEventArgs transformation) {
        // Reversed uses getDisplayUnitFactor and the normal case uses getAxisByType, both keyed by
        // tick mark type. The cross dimension is always 1.
        if (reversed) {
            if (horizontal) {
                setWidth(AxisLabelLayout3.getDisplayUnitFactor(element.getRenderer().getTickSettings().getMarkType()));
                setHeight(1);
            } else {
                setWidth(1);
                setHeight(AxisLabelLayout3.getDisplayUnitFactor(element.getRenderer().getTickSettings().getMarkType()));
            }
        } else {
            if (horizontal) {
                setWidth(AxisLabelLayout3.getAxisByType(element.getRenderer().getTickSettings().getMarkType()));
                setHeight(1);
            } else {
                setWidth(1);
                setHeight(AxisLabelLayout3.getAxisByType(element.getRenderer().getTickSettings().getMarkType()));
            }
        }
    }

    @Override
    protected void refresh() {
        if (horizontal) {
            // The line starts at the absolute position and runs along the width or height set in
            // onLayout, so layout has to run first for the length to be current.
            element.getRenderer().setLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth28(), getAbsoluteY());
        } else {
            element.getRenderer().setLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(), getAbsoluteY() + getHeight20());
        }
    }

    /**
     * Returns the reversed flag given at construction.
     */
    public final boolean markClean() {
        return reversed;
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs source) {
    }
}
