/*
 * Computes the corner points where the offset lines of adjacent path segments meet at a joint, and
 * stores them in the WorkerRange. applyOffset takes the previous point and the joint from the
 * mode's segment and the next point from the caller. For each side that needs it, it intersects
 * the offset lines through the inherited intersectOffsetLines. An intersection farther than
 * halfWidth from the joint is clipped against the pen's solver. A side's start and end points are
 * replaced only when both computed corners are valid.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.LineSegment;
import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.LineFilter;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.SegmentMode;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.WorkerRange;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.vectors.Vector2;

public class SegmentOffsetter extends OffsetSegmentBase {

	/**
	 * Miter limit times half the pen width; e.g. width 4 and limit 10 give 20. Intersections
	 * farther than this from the joint are clipped.
	 */
	protected float halfWidth;
	private Matrix2  solver;
	
	public SegmentOffsetter(Pen2 pen) {
		halfWidth = pen.getMiterLimit() * (pen.getWidth() / 2);
		// The solver is built once per pen from halfWidth and the pen transform's elements, and
		// intersectOffset reuses it for every clip.
		solver = Matrix2.create(halfWidth, pen.getTransform().getElements());
	}
    
    @Override
    public void applyOffset(SegmentMode mode, WorkerRange range, PointF2 nextPoint, Vector2 nextLines, boolean isClosed) {
        offsetSegments(mode, mode.getSegment(), range, nextPoint, nextLines, isClosed);
    }

    private void offsetSegments(SegmentMode mode, LineFilter pointSegment, WorkerRange range,
                                PointF2 nextPoint, Vector2 nextLines, boolean isClosed) {
    	float x1 = pointSegment.previous.getX(), y1 = pointSegment.previous.getY();
        float x2 = nextPoint.getX(), y2 = nextPoint.getY();
        float x3 = pointSegment.joint.getX(), y3 = pointSegment.joint.getY();
        Vector2 localLines = range.offsets;
        
        // Unlike ConstrainedOffsetter, both sides are checked independently, so one call may
        // update first and second corners.
        if (needsFirstOffset(mode, range, isClosed)) {
        	PointF2[] points = computeCorners(x3, y3, x1, y1, x2, y2, 
        									  localLines.dx1, localLines.dy1, 
        									  nextLines.dx1, nextLines.dy1, halfWidth);
        	// If either corner is invalid, the range keeps whatever first corners it held before.
        	if (GeometryUtil.isValid(points[0]) && GeometryUtil.isValid(points[1])) {
        		range.firstStart = points[0];
                range.firstEnd = points[1];
        	}
        }
        if (needsSecondOffset(mode, range, isClosed)) {
        	PointF2[] points = computeCorners(x3, y3, x1, y1, x2, y2,
                    						  localLines.dx2, localLines.dy2, 
                    						  nextLines.dx2, nextLines.dy2, halfWidth);
        	if (GeometryUtil.isValid(points[0]) && GeometryUtil.isValid(points[1])) {
        		range.secondStart = points[0];
                range.secondEnd = points[1];
        	}
        }
    }

    protected boolean needsFirstOffset(SegmentMode mode, WorkerRange range, boolean isClosed) {
        // A reversed direction never offsets the first side and always offsets the second.
        // Otherwise side limiting, when the mode enables it, decides through isOnSide.
        if (range.direction.isReversed()) return false;
        return !mode.isSideLimited() || isOnSide(range.firstSide, isClosed);
    }

    protected boolean needsSecondOffset(SegmentMode mode, WorkerRange range, boolean isClosed) {
        if (range.direction.isReversed()) return true;
        return !mode.isSideLimited() || isOnSide(range.secondSide, isClosed);
    }

    /**
     * Receives the joint first, then the previous and next points. It returns two corners, one for
     * each offset vector xb and yb.
     */
    protected PointF2[] computeCorners(float x1, float y1, float x2, float y2, 
                                     float x3, float y3, 
                                     float xb1, float yb1, float xb2, float yb2, 
                                     float halfWidth) {
        PointF2 intersection = intersectOffsetLines(x1, y1, x2, y2, x3, y3, xb1, yb1, xb2, yb2);
        // When the intersection is invalid or lies within halfWidth, both corners are the
        // intersection itself; an invalid one then fails the caller's check.
        PointF2 corner1 = intersection, corner2 = intersection;
        
        if (GeometryUtil.isValid(intersection)) {
        	PointF2 start = new PointF2(x1, y1);
        	float length = (float)GeometryUtil.distance(start, intersection);
            
            // Only far intersections are clipped: with halfWidth 20, a length of 30 is clipped and
            // a length of 10 is kept.
            if (halfWidth < length) {
                corner1 = intersectOffset(start, intersection, length, xb1, yb1);
                // When the solver finds nothing, the corner falls back to the joint shifted by the
                // offset vector.
                if (corner1 == null) corner1 = new PointF2(x1 + xb1, y1 + yb1);

                corner2 = intersectOffset(start, intersection, length, xb2, yb2);
                if (corner2 == null) corner2 = new PointF2(x1 + xb2, y1 + yb2);
            }
        }
        return new PointF2[] { corner1, corner2 };
    }

    private PointF2 intersectOffset(PointF2 joint, PointF2 intersection, float length, float lineofsX, float lineofsY) {
        // The line runs from the offset point to the intersection, both relative to the joint. The
        // solver result is shifted back by adding the joint.
        PointF2 translatedEnd = new PointF2(intersection.getX() - joint.getX(), intersection.getY() - joint.getY());
        PointF2[] result = solver.intersect(new LineSegment(new PointF2(lineofsX, lineofsY), translatedEnd));

        if (result != null) {
            // Of the two points the solver returns, the one nearer the translated intersection is
            // kept.
            PointF2 p = GeometryUtil.distance(result[0], translatedEnd) < GeometryUtil.distance(result[1], translatedEnd) ? result[0] : result[1];
            p.setX(p.getX() + joint.getX());
            p.setY(p.getY() + joint.getY());
            
            // if farther than the intersection, use the intersection
            if (GeometryUtil.distance(joint, p) > length) p = intersection;
            return p;
        }
        // null tells computeCorners to fall back to the joint plus the offset vector.
        return null;
    }
		
}
