/*
 * Keeps a connector attached to two chart elements. Two child point nodes hold its endpoints, and
 * markClean copies fresh positions from the elements into them and flags them dirty. refresh sends
 * the points' centres to the series wrapper, which updates the line. The wrapper comes from the
 * start element's owner, so both ends report to that element's series.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

//-----------------------------------------------------------------------------------------------------------------
//
//	Enables animation for shape-related connector;
//
//-----------------------------------------------------------------------------------------------------------------
class ConnectorAnimation extends ShapeTreeNode {
    private final SeriesWrapper context;
    private OrderedChartElement startShape;
    private OrderedChartElement endShape;
    private BoundsPoint startPath;
    private BoundsPoint endPath;

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Constructor;
    //
    //-----------------------------------------------------------------------------------------------------------------
    ConnectorAnimation(OrderedChartElement startShape, OrderedChartElement endShape) {
        this.context = startShape.getOwner().getSeriesWrapper();

        this.startShape = startShape;
        this.endShape = endShape;

        this.startPath = new BoundsPoint();
        this.endPath = new BoundsPoint();

        // Registering the points as children lets onArrange reach them through getChildrenArray.
        this.addChild(startPath);
        this.addChild(endPath);
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Layout;
    //
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onLayout(SizeF2 desiredSize) {
        // Both endpoints are laid out against the same desired size the connector received.
        startPath.applyLayout(desiredSize);
        endPath.applyLayout(desiredSize);
    }

    @Override
    protected void onArrange(SizeF2 newSize) {
        // Any arrange flags every child dirty, whatever the new size is.
        for (ShapeTreeNode node : getChildrenArray())
            node.markDirty();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Updates appearance;
    //
    //-----------------------------------------------------------------------------------------------------------------
    public final void markClean() {
        // The start comes from the start element's highlight effect and the end from the end
        // element's shadow effect; each point is copied before its coordinates are read.
        final PointF2 startEndpoint = startShape.createHighlightEffect().copy();
        final PointF2 endEndpoint = endShape.createShadowEffect().copy();

        startPath.setX(startEndpoint.getX());
        startPath.setY(startEndpoint.getY());

        endPath.setX(endEndpoint.getX());
        endPath.setY(endEndpoint.getY());

        // Both points are marked dirty only after both of their coordinates have been set.
        startPath.markDirty();
        endPath.markDirty();
    }

    @Override
    protected void refresh() {
        context.updateConnector(startPath.getCenter().copy(), endPath.getCenter().copy());
    }
}
