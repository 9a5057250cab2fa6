/*
 * Lays out a three-part table node, made of a header, a body and a footer, as children of a shape
 * tree node. onLayout measures the header first and sizes the body from it, then sizes the footer
 * from the body width and header height. When the container is not an AxisLabelLayout, the body
 * gets the width left after the header, and an 8-unit gap is added. onArrange then places the body
 * to the right of the header and puts the header and footer below the body, before marking every
 * child dirty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class DataTableLayout extends ShapeTreeNode {
    private ChartLayout header;
    private AxisBase container;
    private BarChartLayout4 body;
    private ChartSeriesLayout2 footer;

    DataTableLayout(Chart chart, AxisBase axis) {
        this.container = axis;
        this.header = new ChartLayout(chart);
        this.body = new BarChartLayout4(chart, axis);
        this.footer = new ChartSeriesLayout2(chart, this.header);
        this.addChild(this.footer);
        this.addChild(this.header);
        this.addChild(this.body);
    }

    @Override
    protected void onLayout(SizeF2 size) {
        this.header.applyLayout(size);
        if (this.markClean()) {
            // For an AxisLabelLayout container the body takes the container's width, not the space
            // left after the header.
            this.body.applyLayout(new SizeF2(this.container.getWidth28(), size.getHeight()));
        } else {
            // For example, width 200 with a header 40 wide gives the body 160.
            this.body.applyLayout(new SizeF2(size.getWidth() - this.header.getWidth28(), size.getHeight()));
        }

        // The footer is as wide as the body and as tall as the header, so it can sit in line with
        // the header.
        this.footer.applyLayout(new SizeF2(this.body.getWidth28(), this.header.getHeight20()));
        this.setWidth(this.header.getWidth28() + this.body.getWidth28());
        // Total height is header plus body plus the gap from collectTree, 0 or 8.
        this.setHeight(this.header.getHeight20() + this.body.getHeight20() + this.collectTree());
    }

    @Override
    protected void onArrange(SizeF2 size) {
        this.body.setOffsetY(this.collectTree());
        // The header's top is below the body and the gap, and its x offset is not set here.
        this.header.setOffsetY(this.body.getHeight20() + this.collectTree());
        // Both the body and the footer start at the header's width, so they sit to the right of
        // the header.
        this.body.setOffsetX(this.isEffectivelyVisible());
        this.footer.setOffsetX(this.isEffectivelyVisible());
        this.footer.setOffsetY(this.body.getHeight20() + this.collectTree());
        ShapeTreeNode[] children;
        int count = (children = this.getChildrenArray()).length;

        for (int index = 0; index < count; ++index) {
            ShapeTreeNode child = children[index];
            // Every child is marked dirty after its offsets are set.
            child.markDirty();
        }

    }

    @Override
    protected void copyLayoutFrom(SizeF2 size) {
    }

    /**
     * True only when the container is an AxisLabelLayout, which also removes the gap.
     */
    public final boolean markClean() {
        if (ObjectCasts.isInstanceOf(this.container, AxisLabelLayout.class)) {
            return true;
        } else {
            return false;
        }
    }

    public final float collectTree() {
        return this.markClean() ? 0.0F : 8.0F;
    }

    public final float isEffectivelyVisible() {
        return this.header.getWidth28();
    }
}
