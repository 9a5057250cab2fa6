/*
 * Lays out a chart's plot area. The constructor sizes it to the chart, layout runs updateLayout
 * and then refreshes the visible tree, and refresh redraws the chart area through the owning view.
 */
package com.belvovio.parser.internal.drawing5;

abstract class PlotAreaLayout2 extends ShapeTreeNode {
    private final ChartView owner;

    public final ChartView markClean() {
        return owner;
    }

    protected PlotAreaLayout2(ChartView viewer) {
        owner = viewer;
        setWidth(viewer.getChart().getWidth());
        setHeight(viewer.getChart().getHeight());
    }

    public final void layout() {
        updateLayout();
        refreshVisibleTree();
    }

    /**
     * Sizing comes first, then arranging at the chart's X and copying layout at its Y.
     */
    public final void updateLayout() {
        applyLayout(new SizeF2(getWidth28(), getHeight20()));
        applyArrange(owner.getChartX());
        applyCopyLayout(owner.getChartY());
        notifyDetachedAll();
    }

    @Override
    protected void refresh() {
        owner.drawChartArea();
    }

}
