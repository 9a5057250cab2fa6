/*
 * Lays out a pie chart: each data point becomes a slice whose sweep is its absolute value's share
 * of the total, starting at the base angle and accumulating around the circle. Visible labels on
 * non-empty slices become label connectors, and labels whose own format or series default format
 * asks for leader lines also get a leader. The layout registers slices, leaders and labels, in
 * that order. updateLayout lets each element lay itself out, and layoutLabels then explodes
 * slices, places labels from the moved slices and routes leaders from the placed labels.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.Collections.Generic.List;
import com.belvovio.parser.internal.office.presentation.slides.internal.drawing.DrawingPoint;
import com.belvovio.parser.internal.office.presentation.slides.internal.drawing.RectangleF;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.ArrayHelper;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.MathHelper;

/**
 * Calculates layout for pie slices.
 */
class PieChartLayout
        extends ChartLayoutBase
{
    private final SurfacePath[] slices;
    private final ArrowConnector[] labels;
    private final ConnectorShape[] leaderLines;
    /**
     * Sized to the point count, but only the first leaderLines.length entries are filled; entry k
     * is the index in labels (not in the points) of the label that leader k belongs to.
     */
    private final int[] leaderLabelIndexes;
    /**
     * A negative value turns explosion off for every slice in applyExplosion, including slices
     * that carry their own explosion value.
     */
    private final int explosionPercent;

    public PieChartLayout(double baseAngle, int explosionPercent, ChartDataPoint[] points)
    {
        this.explosionPercent = explosionPercent;

        // When the total is zero or negative, the else branch builds empty arrays, so no slice,
        // label or leader is registered or laid out.
        double total = computeTotal(ArrayHelper.asEnumerable(points));
        if (total > 0)
        {
            this.slices = new SurfacePath[points.length];
            double angle = baseAngle;
            for (int i = 0; i < points.length; i++)
            {
                ChartDataPoint point = points[i];
                // The absolute value keeps every sweep non-negative, while the signed value is
                // still handed to the slice; e.g. a value of -25 against a total of 100 gives
                // sweepValue 0.25 and sweepArc 90 degrees.
                double sweepValue = MathHelper.abs(point.getValue()) / total;
                double sweepArc = 360d * sweepValue;
                SurfacePath path = new SurfacePath(point, angle, sweepArc, sweepValue, point.getValue());
                this.slices[i] = path;

                // Each slice starts where the previous one ended; with baseAngle 0 and arcs of 90
                // and 270, the second slice starts at 90.
                angle += sweepArc;
            }

            setTotal(total);

            List<ArrowConnector> labelItems = new List<ArrowConnector>();
            List<ConnectorShape> leaderLineItems = new List<ConnectorShape>();
            int[] leaderIndexes = new int[points.length];
            for (int i = 0; i < points.length; i++)
            {
                ChartDataPoint point = points[i];
                LayoutSegment path = this.slices[i];
                // Slices with a zero sweep get no label, so the labels array can be shorter than
                // the points array.
                if (point.getLabel() != null && point.getLabel().isVisible() && path.getSweepValue() > 0)
                {
                    labelItems.addItem(new ArrowConnector(path, point));

                    if (point.getLabel().getDataLabel().getDataLabelFormat().getShowLeaderLines() || point.getSeriesInfo().getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines())
                    {
                        ConnectorShape leader = new ConnectorShape(point);
                        leaderLineItems.addItem(leader);
                        // The leader's slot is its position among leaders and the stored value is
                        // its label's position among labels; e.g. if only the second label has a
                        // leader, leaderIndexes[0] = 1.
                        leaderIndexes[leaderLineItems.size() - 1] = labelItems.size() - 1;
                    }
                }
            }

            this.labels = labelItems.toArray(new ArrowConnector[0]);
            this.leaderLines = leaderLineItems.toArray(new ConnectorShape[0]);
            this.leaderLabelIndexes = leaderIndexes;
        }
        else
        {
            this.labels = new ArrowConnector[0];
            this.slices = new SurfacePath[0];
            this.leaderLines = new ConnectorShape[0];
            this.leaderLabelIndexes = new int[0];
        }

        for (SurfacePath path : this.slices)
        {
            register(path);
        }

        for (ConnectorShape leaderLine : this.leaderLines)
        {
            register(leaderLine);
        }

        for (ArrowConnector label : this.labels)
        {
            register(label);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ChartElement[] getSlices()
    {
        return this.slices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateLayout(TextEventArgs state)
    {
        for (SurfacePath path : this.slices)
        {
            path.onLayout(state);
        }

        // Labels are laid out from their own angle, not from the layout state passed to slices and
        // leaders.
        for (ArrowConnector label : this.labels)
        {
            label.onLayout(label.getAngle());
        }

        for (ConnectorShape leaderLine : this.leaderLines)
        {
            leaderLine.onLayout(state);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void layoutLabels(TextEventArgs args)
    {
        SizedRect state = (SizedRect) args;

        // The order matters: labels are placed from the exploded slice positions, and leader
        // routing relies on the dirty flags set while placing labels.
        applyExplosion(state);
        positionLabels(state);
        layoutLeaderLines();
    }

    private void applyExplosion(SizedRect state)
    {
        for (SurfacePath path : this.slices)
        {
            if ((int) this.explosionPercent >= 0)
            {
                // A negative per-slice explosion falls back to the chart-wide percent; e.g. an
                // adjusted radius of 100 at 25 percent moves the slice 25 units out.
                int slicePercent = path.getExplosion() < 0 ? (int) this.explosionPercent : path.getExplosion();

                double explosionDistance = path.getAdjustedRadius() * (slicePercent / 100.0);
                DrawingPoint processor = path.computeOffset(explosionDistance, state).copy();
                path.setX(processor.getX());
                path.setY(processor.getY());
            }

            // Every slice is invalidated, exploded or not.
            path.invalidate();
        }
    }

    private void positionLabels(SizedRect rc)
    {
        // The label area has the chart bounds' size, shifted by the negated width and height
        // values of the state.
        RectangleF localRect = new RectangleF(-rc.getWidth30(), -rc.getHeight22(), getBounds().getWidth(), getBounds().getHeight());

        // Layout type 0 places labels by each label's adjusted type; any other type puts every
        // label at its slice midpoint.
        boolean radialMode = ((DoughnutChartLayout) getChart()).getLayoutType() == 0;
        for (int i = 0; i < this.labels.length; i++)
        {
            ArrowConnector path = this.labels[i];
            SurfacePath slice = path.getSlice();
            DrawingPoint offset = new DrawingPoint();
            if (radialMode)
            {
                // The ring width is adjusted radius minus radius; with radius 50 and adjusted
                // radius 100, type 4 targets radius 98 (just inside), the default 102 (just
                // outside), and type 2 the slice midpoint.
                double ringWidth = slice.getAdjustedRadius() - slice.getRadius();
                switch (path.getAdjustedType())
                {
                    case 2:
                        slice.getMidpoint().copyTo(offset);
                        break;
                    case 4:
                        slice.computeInsidePoint(path.getDataPoint().getPlotInfo().getGeometry(), slice.getRadius() + ringWidth * 0.96).copyTo(offset);
                        break;

                    default:
                        slice.computeOutsidePoint(path.getDataPoint().getPlotInfo().getGeometry(), slice.getRadius() + ringWidth * 1.04).copyTo(offset);
                        break;
                }

            }
            else
            {
                slice.getMidpoint().copyTo(offset);
            }

            DrawingPoint targetvec = path.computeLabelPosition(offset.copy(), localRect.copy()).copy();
            path.setX(targetvec.getX());
            path.setY(targetvec.getY());
            path.invalidate();

            // Each leader line records the index of its label, so a leader is only marked dirty
            // when its label has moved off its default spot.
            for (int j = 0; j < this.leaderLines.length; j++)
            {
                if (this.leaderLabelIndexes[j] == i)
                {
                    this.leaderLines[j].setDirty(path.getOffsetX() != 0 || path.getOffsetY() != 0);
                }
            }
        }
    }

    private void layoutLeaderLines()
    {
        for (int i = 0; i < this.leaderLines.length; i++)
        {
            ConnectorShape leaderLine = this.leaderLines[i];
            // Only leaders for which markClean returns true are rerouted, from a one-point path at
            // their slice's midpoint fitted with the label's route offset.
            if (leaderLine.markClean())
            {
                ArrowConnector path = this.labels[this.leaderLabelIndexes[i]];
                DrawingPoint[] rayline = new DrawingPoint[]{path.getSlice().getMidpoint()};

                leaderLine.setPoints(leaderLine.fitToEdge(path.getDataPoint().getSeriesInfo(), rayline, path.getRouteOffset()));
            }

            // Every leader is invalidated, rerouted or not.
            leaderLine.invalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateAll()
    {
        // A hidden layout skips updating all of its children.
        if (!isVisible2())
        {
            return;
        }

        for (ShapeTreeNode child : getChildrenArray())
        {
            child.updateAll();
        }
    }
}
