/*
 * Emits offset geometry where a control point turns the path. On one side it draws elliptical
 * arcs; on the other it records where the offset lines cross. emitCurve takes the last segment
 * from the context, and emitOffsetCurve picks sides from the state's start and end sides and the
 * reversal flag. emitOffsetSegment builds an ArcPath between two normals on the left or right
 * ellipse. emitPathSegments replays that arc, shifted to the segment start, into the context. Each
 * result goes either into the context as path pieces or into the state's start and end points.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OffsetState;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OutlineContext;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.SegmentEnds;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.pathgeom2.ArcSegmentList;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry.ArcPath;
import com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry.EllipseParameters;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.vectors.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class OffsetPathBuilder extends OffsetSegmentBase
{
    /**
     * Each side has its own parameters, built from that side's width and the shared transform, so
     * unequal left and right widths give arcs of different size.
     */
    private final EllipseParameters leftOffset;
    private final EllipseParameters rightOffset;
    
    public OffsetPathBuilder(float leftWidth, float rightWidth, AffineTransform coordinateTransform2d)
    {
        this.leftOffset = new EllipseParameters(leftWidth, coordinateTransform2d);
        this.rightOffset = new EllipseParameters(rightWidth, coordinateTransform2d);
    }

	@Override
	public void emitCurve(OutlineContext context, OffsetState state, PointF2 control, Vector2 controlVector, boolean useReverse)
	{
		emitOffsetCurve(context, context.getLastSegment(), state, control, controlVector, useReverse);
	}

	private void emitOffsetCurve(OutlineContext context, SegmentEnds ends, OffsetState state, PointF2 control, Vector2 controlNormals, boolean useReverse)
	{
        // Get geometry
        float x2 = ends.endPoint.getX();
        float y2 = ends.endPoint.getY();

        float c1X = control.getX();
        float c1Y = control.getY();

        float x1 = ends.startPoint.getX();
        float y1 = ends.startPoint.getY();

        Vector2 m1 = state.normals;
        Vector2 m2 = controlNormals;

        // Emit geometry
        if(context.isClosed())
        {
            // A closed context gets exactly one arc: left when isOnSide holds for the start side,
            // right otherwise. No intersection points are stored.
            if(isOnSide(state.startSide, useReverse))
                emitOffsetSegment(leftOffset, context, state, x1, y1, m1.leftX, m1.leftY, m2.leftX, m2.leftY, false, useReverse);
            else
                emitOffsetSegment(rightOffset, context, state, x1, y1, m1.rightX, m1.rightY, m2.rightX, m2.rightY, true, useReverse);
        }
        else
        {
            // An open context handles start and end separately: the start uses left normals and
            // the end uses right normals.
            if(isOnSide(state.startSide, useReverse))
                emitOffsetSegment(leftOffset, context, state, x1, y1, m1.leftX, m1.leftY, m2.leftX, m2.leftY, false, useReverse);
            else
            {
                // When the start side needs no arc, the crossing of the left offset lines becomes
                // both start points, so the start is a single corner point.
                PointF2 startLeft = intersectOffsetLines(x1, y1, x2, y2, c1X, c1Y, m1.leftX, m1.leftY, m2.leftX, m2.leftY);
                state.startLeft = startLeft;
                state.startRight = startLeft;
            }

            if(isOnSide(state.endSide, useReverse))
                emitOffsetSegment(rightOffset, context, state, x1, y1, m1.rightX, m1.rightY, m2.rightX, m2.rightY, true, useReverse);
            else
            {
                // Same as the start, using the right offset lines for the end.
                PointF2 endRight = intersectOffsetLines(x1, y1, x2, y2, c1X, c1Y, m1.rightX, m1.rightY, m2.rightX, m2.rightY);
                state.endLeft = endRight;
                state.endRight = endRight;
            }
        }
	}
	
    private void emitOffsetSegment(EllipseParameters ellipse, OutlineContext context, OffsetState state, float offsetX, float offsetY, float offset1X, float offset1Y, float offset2X, float offset2Y, boolean useRight, boolean reverseOrder)
    {
        // Generate vector arc data between the two normal vectors
        if(GeometryUtil.arePointsEqual(offset1X, offset1Y, offset2X, offset2Y, 1e-05F))
            return;

        // Normals equal within 1e-5 have already returned, so the arc here always has two distinct
        // end vectors. reverseOrder sets the ArcPath direction, and its isClockwise result then
        // decides whether the segments are replayed backwards.
        ArcPath arcPath = new ArcPath(ellipse, offset1X, offset1Y, offset2X, offset2Y, reverseOrder);
        boolean needsReverse = arcPath.isClockwise();

        emitPathSegments(context, state, offsetX, offsetY, useRight, needsReverse, arcPath.getPath());
    }

    private void emitPathSegments(final OutlineContext context, final OffsetState state, final float offsetX, final float offsetY, final boolean useRight, boolean reverseOrder, ArcSegmentList path)
    {
        // moveTo, closePath2 and finish are dropped, so the arc is appended to the outline the
        // context is already building. Each drawing call is shifted by the segment start point and
        // tagged with useRight.
        PathSink sink = new PathSink()
        {
            @Override
            public void moveTo(float x, float y)
            {
            }

            @Override
            public void lineTo2(float x, float y)
            {
                context.lineTo(state, x + offsetX, y + offsetY, useRight);
            }

            @Override
            public void quadTo2(float cx, float cy, float x, float y)
            {
                context.quadTo(state, cx + offsetX, cy + offsetY, x + offsetX, y + offsetY, useRight);
            }

            @Override
            public void curveTo2(float cx1, float cy1, float cx2, float cy2, float x, float y)
            {
                context.cubicTo(state, cx1 + offsetX, cy1 + offsetY, cx2 + offsetX, cy2 + offsetY, x + offsetX, y + offsetY, useRight);
            }

            @Override
            public void closePath2()
            {
            }

            @Override
            public void finish()
            {
            }
        };

        // descendingIterator replays the arc's items last to first, and each item dispatches
        // itself to the matching sink method.
        Iterator<PathItem> it = reverseOrder ? path.descendingIterator() : path.iterator();
        while(it.hasNext())
        {
            PathItem item = it.next();
            item.dispatch(sink);
        }
    }
}
