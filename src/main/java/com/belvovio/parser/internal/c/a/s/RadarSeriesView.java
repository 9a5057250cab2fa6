/*
 * Lays out one radar chart series. The constructor creates a marker for every data point, a label
 * for each valid point whose label is visible, and a connector when leader lines are turned on.
 * onLayout sizes the view and these children. onArrange places markers around a circle and pushes
 * labels outward, then placeLeaderLines routes the connectors. refresh collects the valid markers
 * into a closed outline, drawn either as a polygon path or through collectDescendants. The
 * connectors list and connectorLabels are parallel lists matched by index.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class RadarSeriesView extends SmoothLineSeriesView {

    /**
     * Entries are appended only in the constructor, each one together with its connector.
     * placeLeaderLines reads both lists with the same index.
     */
    private List<LeaderLineLabel> connectorLabels = new List<>();
    
    RadarSeriesView(ChartSeriesGroup3 chartSeriesGroup, ChartSeries chartSeries) {
        super(chartSeriesGroup, chartSeries);
        // Every point gets a marker, including invalid ones, so the indices of points match the
        // series' point order.
        Iterator iterator = getChartSeries().getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ChartDataPoint point = (ChartDataPoint) iterator.next();
                PointLayout markerLayout = new PointLayout(point);
                this.points.addItem(markerLayout);
                addChild(markerLayout);

                // Invalid points and points with a missing or hidden label get no label. Because
                // of this, labels can hold fewer entries than points.
                if (!markerLayout.getDataPoint().isInvalid()
                        && point.getDataLabel() != null
                        && point.getDataLabel().isVisible()) {
                    LeaderLineLabel label = new LeaderLineLabel(markerLayout);
                    markerLayout.setLeaderLine(label);
                    this.labels.addItem(label);
                    addChild(label);
                    // Either the point's own label format or the series default can turn on the
                    // leader line. The label is added to connectorLabels together with the
                    // connector, so the two lists keep the same index.
                    if (point.getDataLabel().getLabelSettings().getDataLabelFormat().getShowLeaderLines()
                            || chartSeries.getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines()) {
                        ConnectorShape connectorShape = new ConnectorShape(point);
                        this.connectors.addItem(connectorShape);
                        this.connectorLabels.addItem(label);
                        addChild(connectorShape);
                    }
                }
            }
        } finally {
            // The iterator is disposed whether or not the loop throws, but only if it implements
            // IDisposable.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onLayout(SizeF2 availableSize) {
        // The view takes the whole available size, and each marker is then laid out against that
        // same size.
        super.setWidth(availableSize.getWidth());
        super.setHeight(availableSize.getHeight());
        for (int i = 0; i < this.points.size(); i++) {
            this.points.get_Item(i).applyLayout(availableSize);
        }
        // Labels are laid out using their own current size, not the available size. This is why
        // they are handled in a separate pass from the markers and connectors.
        Iterator iterator = this.labels.iterator();
        try {
            while (iterator.hasNext()) {
                Connector connector = (Connector) iterator.next();
                connector.applyLayout(connector.getSize());
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator connectorIterator = this.connectors.iterator();
        try {
            while (connectorIterator.hasNext()) {
                ((ConnectorShape) connectorIterator.next()).applyLayout(availableSize);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isOfType(connectorIterator, IDisposable.class)) {
                ((IDisposable) connectorIterator).dispose();
            }
        }
    }

    @Override
    protected void onArrange(SizeF2 finalSize) {
        // The radius is taken from the width alone. For example, in a 300 by 200 view the centre
        // is at (150, 100) and the radius is 150.
        double centerX = (double) (super.getActualWidth() / 2.0F);
        double centerY = (double) (super.getActualHeight() / 2.0F);
        double radius = (double) (super.getActualWidth() / 2.0F);
        // The angle starts at the top, at pi/2, and decreases by an equal step for each point, so
        // the markers run clockwise. With four points, the step is pi/2 and the markers go top,
        // right, bottom, left.
        double angleStep = (2 * Math.PI) / (double) this.points.size();
        double angle = Math.PI / 2;
        for (int i = 0; i < this.points.size(); i++) {
            ValueAxisBase valueAxis = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChartGroup().axis, ValueAxisBase.class);
            double tickMax = valueAxis.getScaling().getScale().isLogarithmic() ?
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.log(valueAxis.getMaxValue(), valueAxis.getScaling().getScale().getLogBase())
                    : valueAxis.getMaxValue();
            double tickMin = valueAxis.getScaling().getScale().isLogarithmic() ?
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.log(valueAxis.getMinValue(), valueAxis.getScaling().getScale().getLogBase())
                    : valueAxis.getMinValue();
            // The distance from the centre is the axis height minus the axis position of the
            // value. For example, a height of 200 and a position of 50 place the marker 150 out
            // along the current angle.
            float r = (getChartGroup().axis.getActualHeight() - getChartGroup().axis.valueToPosition(points.get_Item(i).getValue()));
            double x = centerX
                    + (r * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.cos(angle));
            double y = centerY
                    - (r * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.sin(angle));
            // Half the marker size is subtracted so that the marker is centred on the computed
            // point, not hung from its top-left corner.
            points.get_Item(i).setOffsetX((float) x - points.get_Item(i).getActualWidth() / 2.0F);
            points.get_Item(i).setOffsetY((float) y - points.get_Item(i).getActualHeight() / 2.0F);
            if (points.get_Item(i).getLeaderLine() != null) {
                Connector leaderLine = points.get_Item(i).getLeaderLine();
                // The label sits on the same ray as its marker, a further fifth of the radius out.
                // With a radius of 150, that is 30 units past the marker.
                double labelX = centerX + (r + radius * 0.2) * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.cos(angle);
                double labelY = centerY - (r + radius * 0.2) * com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.sin(angle);
                leaderLine.setOffsetX((float) labelX - leaderLine.getActualWidth() / 2.0F);
                leaderLine.setOffsetY((float) labelY - leaderLine.getActualHeight() / 2.0F);
                // The cast throws a ClassCastException unless the caller passes a SizedRect. Its
                // origin is negated, which shifts the container's box into this view's
                // coordinates.
                SizedRect sizedRect = (SizedRect) finalSize;
                com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 offsetBoundingBox = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(
                        -sizedRect.getX(),
                        -sizedRect.getY(),
                        super.getContainer().getActualWidth(),
                        super.getContainer().getActualHeight());
                // The label offset is replaced by the point that computeEdgePoint returns for the
                // label's current offset against that box.
                PointF2 connectPoint = leaderLine.computeEdgePoint(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(leaderLine.getOffsetX(), leaderLine.getOffsetY()), offsetBoundingBox.toRectangle()).getPoint();
                leaderLine.setOffsetX(connectPoint.getX());
                leaderLine.setOffsetY(connectPoint.getY());
                points.get_Item(i).getLeaderLine().markDirty();
            }
            angle -= angleStep;
            points.get_Item(i).markDirty();
        }

        // Connectors are routed only after the loop, once every label has its final offset.
        placeLeaderLines();
    }

    private void placeLeaderLines() {
        // Pairs each connector with the label it was created for, recorded at the same index.
        for (int i = 0; i < this.connectors.size(); i++) {
            SeriesPoint seriesPoint = this.connectorLabels.get_Item(i).getSeriesPoint();
            Connector label = this.connectorLabels.get_Item(i);
            ConnectorShape connector = this.connectors.get_Item(i);
            // This is the anchor on the marker that faces the label, and it is the only start
            // point offered to the router.
            PointF2 center = seriesPoint.createPoint(label).getPoint();
            PointF2[] edges;
            // If the label lies wholly to the right or to the left of the anchor, the connector
            // attaches to its vertical edges. If the label spans the anchor's x, it attaches to
            // the horizontal edges.
            if (label.getAbsoluteX() > center.getX() || label.getAbsoluteX() + label.getActualWidth() < center.getX()) {
                edges = label.getVerticalEdges();
            } else {
                edges = label.getHorizontalEdges();
            }
            // The connector is flagged only if a route was found, the label does not overlap its
            // marker, and the label has a nonzero priority or spacing. markDirty runs below in
            // every case.
            if (connector.computeRoute(label.getBounds().toRectangle(), new PointF2[]{center}, edges)
                    && !label.getBounds().intersects(seriesPoint.getBounds().toRectangle())
                    && (label.getMaxPriority() != 0.0F || label.getSpacing() != 0.0F)) {
                connector.setDirty(true);
            } else {
                connector.setDirty(false);
            }
            connector.markDirty();
        }
    }

    @Override
    protected void refresh() {
        // Absolute coordinates are used, so the bounds given to the adjuster match the absolute
        // marker positions read below.
        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(
                getLayoutBounds().getAbsoluteX(),
                getLayoutBounds().getAbsoluteY(),
                getLayoutBounds().getActualWidth(),
                getLayoutBounds().getActualHeight());
        ShapeAdjuster adj = new ShapeAdjuster(getChartSeries().getChart());
        adj.setBounds(bounds.toRectangle());
        // restore runs in the finally block, so the adjuster is undone even if building the
        // outline throws.
        try {
            List sp = new List<>();
            for (int i = 0; i < points.size(); i++) {
                if (points.get_Item(i).getDataPoint().isInvalid()) {
                    // a blank point either ends the current segment or is skipped
                    if (getChartSeries().getChart().getChartOptions().getDisplayBlanksAs() == 0) {
                        // The segment collected so far is flushed and a new one begins, so the
                        // outline breaks at the blank point.
                        collectDescendants(sp);
                        sp.clear();
                    } else {
                        // Skipping the point joins its neighbours directly. It also bypasses the
                        // closing check below, so a blank last point leaves the outline open in
                        // this mode.
                        continue;
                    }
                } else {
                    sp.addItem(points.get_Item(i));
                }
                // The outline is closed by repeating the first point. For example, valid points A,
                // B and C give A, B, C, A, but if A is blank nothing is appended.
                if (i == points.size() - 1 //End Point
                        && !points.get_Item(0).getDataPoint().isInvalid() //And start point exists and is not blank
                ) {
                    sp.addItem(points.get_Item(0));
                }
            }

            if (sp.size() > 0) {
                // Only series type 72 becomes a polygon built from the absolute marker positions.
                // That polygon is set as the series path and also added to its paths. Every other
                // type passes the collected points to collectDescendants.
                if (getChartSeries().getSeries().getType() == 72)
                {
                    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] pts = (com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[]) com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.unwrap(
                            com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.createInstance(
                                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.class),
                                    sp.size()));
                    for (int i = 0; i < pts.length; i++) {
                        pts[i] = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(((SeriesPoint) sp.get_Item(i)).getAbsoluteX(),
                                ((SeriesPoint) sp.get_Item(i)).getAbsoluteY());
                    }
                    com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
                    path.addPolygon(pts);
                    getChartSeries().setPath(path);
                    getChartSeries().addPath(path);
                } else {
                    collectDescendants(sp);
                }
            }
        } finally {
            adj.restore();
        }
    }
}
