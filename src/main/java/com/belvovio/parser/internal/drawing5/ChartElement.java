/*
 * Base for chart parts that are laid out and then placed: each element keeps the layout manager it
 * was built with and the calculator that owns it. The bounds getters all read from that layout
 * manager, while getChart reaches the chart through the owner's host. Subclasses implement layout
 * and arrange. fitWithinChart is a shared helper that edits a position and size held in slot 0 of
 * arrays, so callers see the corrected values in place.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2;

abstract class ChartElement {
    protected boolean changed = false;
    /**
     * The owner is the route to the chart: getChart dereferences owner.getHost() on every call.
     */
    private ChartCalculator owner;
    private ChartLayoutManager context;

    public ChartElement(ChartLayoutManager context, ChartCalculator owner){
        this.context=context;
        this.owner = owner;
    }

    abstract void layout(TextEventArgs ex);

    abstract void arrange(PointF2 pt[], SizeF2 sz[]);

    protected final AxisBase getFrameBounds() {
        return context.getFrameBounds();
    }

    protected final AxisBase getSeriesBounds() {
        return context.getSeriesBounds();
    }

    protected final AxisBase getAxisBounds() {
        return context.getAxisBounds();
    }

    protected final AxisBase getLegendBounds() {
        return context.getLegendBounds();
    }

    protected final Chart getChart(){
        return owner.getHost().getChart();
    }

    protected final ChartCalculator getOwner(){
        return owner;
    }

    protected final ChartLayoutManager getContext() {
        return context;
    }

    // Moves and shrinks the area so that the given margins stay inside the chart.
    final boolean fitWithinChart(PointF2 position[], SizeF2 size[], float leftOverflow, float topOverflow, float rightOverflow, float bottomOverflow) {
        // isArranged records a vertical change and modified a horizontal one; either one makes the
        // method return true.
        boolean isArranged = false;

        boolean modified = false;
        // Horizontally, leftOverflow acts as the least allowed X and topOverflow as the space kept
        // free at the right edge. Vertically, rightOverflow and bottomOverflow play the same roles
        // for Y and the bottom edge.
        if (leftOverflow > position[0].getX()) {
            position[0].setX(leftOverflow);
            clampHorizontal(size, position, leftOverflow, topOverflow);
            modified = true;
        }
        if (topOverflow > MathHelper.round((double) (getChart().getWidth() - (position[0].getX() + size[0].getWidth())), 2)) {
            // Shift left by the excess. Example: chart width 500, X 450, width 100, topOverflow 10
            // gives an excess of 450+100+10-500 = 60, so X becomes 390, and clampHorizontal then
            // leaves the width alone because the excess is now 0.
            position[0].setX((position[0].getX() - (position[0].getX() + size[0].getWidth() + topOverflow - getChart().getWidth())));
            clampHorizontal(size, position, leftOverflow, topOverflow);
            modified = true;
        }

        if (rightOverflow > position[0].getY()) {
            position[0].setY(rightOverflow);
            clampVertical(size, position, rightOverflow, bottomOverflow);
            isArranged = true;
        }
        if (bottomOverflow > MathHelper.round((double) (getChart().getHeight() - (position[0].getY() + size[0].getHeight())), 2)) {
            position[0].setY(position[0].getY() - (position[0].getY() + size[0].getHeight() + bottomOverflow - getChart().getHeight()));
            clampVertical(size, position, rightOverflow, bottomOverflow);
            isArranged = true;
        }

        return modified || isArranged;
    }

    /**
     * Called after X moves. It first puts X back to at least leftOverflow, then trims the width by
     * whatever still passes the right margin; e.g. X 10, width 600, topOverflow 10 and chart width
     * 500 give width 480.
     */
    private void clampHorizontal(SizeF2 sz[], PointF2 pt[], float leftOverflow, float topOverflow) {
        float w = getChart().getWidth();
        if(leftOverflow > pt[0].getX()) {
            pt[0].setX(leftOverflow);
        }
        if (pt[0].getX() + sz[0].getWidth() + topOverflow - w > 0) {
            sz[0].setWidth(sz[0].getWidth() - (pt[0].getX() + sz[0].getWidth() + topOverflow - w));
        }
    }

    private void clampVertical(SizeF2 sz[], PointF2 pt[], float rightOverflow, float bottomOverflow) {
        float h = getChart().getHeight();
        if(rightOverflow > pt[0].getY()) {
            pt[0].setY(rightOverflow);
        }
        if (pt[0].getY() + sz[0].getHeight() + bottomOverflow - h > 0) {
            sz[0].setHeight(sz[0].getHeight() - (pt[0].getY() + sz[0].getHeight() + bottomOverflow - h));
        }
    }
}
