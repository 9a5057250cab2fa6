/*
 * Stacks chart points vertically, giving each one a height proportional to its absolute value over
 * the sum. The constructor builds one Segment per point. For each point whose data label is shown
 * and whose weight is positive, it also adds an ArrowConnector and a ConnectorShape at the same
 * index, so those two arrays stay parallel. onLayout sizes segments, connectors and shapes.
 * onArrange then sets segment Y positions, places the labels, and afterwards routes the connector
 * lines, which reads the dirty flags that label placement sets.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.geometry.PointF;
import com.belvovio.parser.internal.drawing5.internal.geometry.RectF;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class ProportionalLayout extends ChartLayoutBase
{
    private final ArrowConnector[] arrowConnectors;
    private Segment[] segments;
    private final ConnectorShape[] connectorShapes;

    public ProportionalLayout(ChartPointAdapter[] chartPointAdapters)
    {
        super();
        this.segments = new Segment[chartPointAdapters.length];
        double total = computeTotal(ArrayHelper.toEnumerable(chartPointAdapters));
        List<ArrowConnector> arrowConnectorList = new List<ArrowConnector>();
        List<ConnectorShape> connectorShapeList = new  List<ConnectorShape>();
        // When the total is not positive, every array is left empty, so the layout adds no
        // segments or children.
        if (total > (double) 0)
        {
            int i = 0;
            while (i < this.segments.length)
            {
                ChartPointAdapter chartPointAdapter = chartPointAdapters[i];
                // Weight is the absolute value over the total; for example, a value of -3 with a
                // total of 12 gives 0.25.
                this.segments[i] = new Segment(chartPointAdapter, (double) MathHelper.abs(chartPointAdapter.getValue()) / total);
                i = i + 1;
            }
            setTotal(total);
	        for (int i2 = 0; i2 < chartPointAdapters.length; i2++)
            {
                ChartPointAdapter chartPointAdapter2 = chartPointAdapters[i2];
                Segment segment = this.segments[i2];
                // A connector pair is created only when the label exists, is shown and the segment
                // weight is above zero. Index i in arrowConnectors therefore matches index i in
                // connectorShapes, but not necessarily index i in segments.
                if (!((chartPointAdapter2.getDataLabel() == null) || (!chartPointAdapter2.getDataLabel().isShown()) || segment.getWeight() <= (double) 0))
                {
                    arrowConnectorList.addItem(new ArrowConnector(segment, chartPointAdapter2));
                    connectorShapeList.addItem(new ConnectorShape(chartPointAdapter2));
                }
            }
	        this.arrowConnectors = (ArrowConnector[])arrowConnectorList.toArray(new ArrowConnector[0]);
	        this.connectorShapes = (ConnectorShape[])connectorShapeList.toArray(new ConnectorShape[0]);
       
        }
        else
        {
            this.arrowConnectors =new ArrowConnector[0];
            this.segments = new Segment[0];
            this.connectorShapes = new ConnectorShape[0];
        }
        Segment[] segmentArr2 = this.segments;
        for (LayoutSegment layoutSegment : segmentArr2)
            addSegment(layoutSegment);
        ConnectorShape[] connectorShapeArr = this.connectorShapes;
        for (ConnectorShape connectorShape : connectorShapeArr)
            addChild(connectorShape);
        ArrowConnector[] arrowConnectorArr = this.arrowConnectors;
        for (ShapeTreeNode arrowConnector : arrowConnectorArr)
            addChild(arrowConnector);
    }

    @Override
    protected LayoutSegment[] getSegments()
    {
        return this.segments;
    }

    @Override
    protected void onLayout(SizeF2 sizeF)
    {
        // The size passed in must be a SizedRect; any other SizeF2 fails the cast.
        SizedRect sizedRect = (SizedRect) sizeF;
        float f = sizedRect.getY();
        for (Segment segment : this.segments)
        {
            double abs = MathHelper.abs(segment.getValue()) / getSum();
                // Each segment takes the full width and a share of the height, stacked downward
                // from the rect's Y. For example, height 200 with values 1 and 3 and a sum of 4
                // gives heights 50 and 150, at y and y+50.
                segment.applyLayout(new SizedRect(sizedRect.getWidth(), sizedRect.getHeight() * ((float) abs), sizedRect.getX(), f));
                f += segment.getHeight();
        }
        ArrowConnector[] arrowConnectorArr = this.arrowConnectors;
        for (ArrowConnector arrowConnector : arrowConnectorArr)
        	arrowConnector.applyLayout(arrowConnector.getBounds());
        for (ConnectorShape connectorShape : this.connectorShapes)
            connectorShape.applyLayout(sizeF);
    }

    @Override
    protected void onArrange(SizeF2 sizeF)
    {
    	// Positions here restart from 0 rather than the rect's Y used in onLayout.
    	float f = 0.0F;
        Segment[] segmentArr = this.segments;
        for (Segment segment : segmentArr)
        {
            segment.setY(f);
            f = segment.getHeight() + f;
            segment.markDirty();
        }
        positionLabels((SizedRect) sizeF);
        routeConnectors();
    }

    private void positionLabels(SizedRect sizedRect)
    {
        // Clamping area for the labels: the nearest group ancestor's size, shifted by the negated
        // origin of the layout rect.
        RectF rectF = new RectF(-sizedRect.getX(), -sizedRect.getY(), getNearestGroupAncestor().getWidth(), getNearestGroupAncestor().getHeight());
        for (int i = 0; i < this.arrowConnectors.length; i++)
        {
            ArrowConnector arrowConnector = this.arrowConnectors[i];
            Segment segment = arrowConnector.getSegment();
            PointF  dx = new PointF();
            // Type 2 centres the label on the segment. Type 4 puts it 3 units below the segment
            // top plus half the label height. Any other type puts it 3 units right of the segment
            // plus half the label width, at centre height; for example, x 10, width 100 and label
            // width 40 give x 133.
            switch (arrowConnector.getAdjustedType())
            {
                case 2:
                    // copies the segment centre into dx
                    segment.getCenter().copy(dx);
                    break;
                case 4:
                    dx =  new PointF(segment.getCenter().getX(), (segment.getAbsoluteY() + 3.0f) + (arrowConnector.getHeight() / 2.0f));
                    break;
                default:
                    dx = new PointF((segment.getAbsoluteX() + segment.getWidth()) + 3.0f + (arrowConnector.getWidth() / 2.0f), segment.getCenter().getY());
                    break;
            }
        	// The candidate point and bounds go through computeArrowPosition, and a copy of the
        	// result is kept.
        	dx = arrowConnector.computeArrowPosition(dx.duplicate(), rectF.getBounds()).duplicate();

            arrowConnector.setX(dx.getX());
            arrowConnector.setY(dx.getY());
            arrowConnector.markDirty();
            // The matching shape is flagged only when the label ended up with a non-zero offset on
            // either axis.
            this.connectorShapes[i].setDirty(((arrowConnector.getOffsetX() != 0.0f ? 1 : 0) == 0 && (arrowConnector.getOffsetY() != 0.0f ? 1 : 0) == 0) ? false : true);
        }
    }

    private void routeConnectors()
    {
        for (int i = 0; i < this.connectorShapes.length; i++)
        {
            ConnectorShape connectorShape = this.connectorShapes[i];
            // The route is recomputed only when markClean returns true. It runs from the segment's
            // left edge to its right edge at centre height and is bent toward the label frame at
            // the connector's angle.
            if (connectorShape.markClean())
            {
                ArrowConnector arrowConnector = this.arrowConnectors[i];
                Segment segment = arrowConnector.getSegment();
                PointF[] routeParts = new PointF[2];
                routeParts[0] = new PointF(segment.getAbsoluteX(), segment.getCenter().getY());
                routeParts[1] = new PointF(segment.getAbsoluteX() + segment.getWidth(), segment.getCenter().getY());
                connectorShape.setPoints(connectorShape.computeRoute(arrowConnector.getFrame().getBounds(), routeParts, arrowConnector.getAngle()));
            }
            // Every shape is marked dirty afterwards, whether or not it was rerouted.
            connectorShape.markDirty();
        }
    }

    @Override
    protected void setWeights(double d, LayoutSegment[] layoutSegmentArr)
    {
        // Stores the total, resets the offset to 0, then passes setOffset the current sum plus
        // each absolute value. Each weight is the absolute value over d, so a d of 0 yields
        // infinite or NaN weights.
        this.total = d;
        setOffset(0.0);
        for (int i = 0; i < layoutSegmentArr.length; i++)
        {
            LayoutSegment layoutSegment = layoutSegmentArr[i];
            double value = (double) MathHelper.abs(layoutSegment.getValue());
            setOffset(getSum() + value);
            layoutSegment.setWeight(value / d);
        }
    }

    @Override
    protected void updateChildren()
    {
        // Calls update on every child, covering segments, connector shapes and arrow connectors
        // alike.
        for (ShapeTreeNode shapeTreeNode : getChildrenArray())
            shapeTreeNode.update();
    }
}
