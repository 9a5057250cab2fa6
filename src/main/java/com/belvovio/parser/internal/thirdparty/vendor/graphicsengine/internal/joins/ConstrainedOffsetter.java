/*
 * Decides whether to run SegmentOffsetter's corner computation for a join. offsetSegments examines
 * a single side: the first if needsFirstOffset holds, otherwise the second. It intersects the
 * offset lines and returns true when they have no valid intersection or meet farther than
 * halfWidth from the joint, and in that case nothing is stored. When it returns false, including
 * when neither side is needed, the inherited applyOffset runs and may update both sides of the
 * range.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.core.graphics.drawing.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.LineFilter;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.SegmentMode;
import com.belvovio.parser.internal.core.graphics.drawing.internal.outline.WorkerRange;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.graphics.drawing.internal.vectors.Vector2;

public class ConstrainedOffsetter extends SegmentOffsetter {

	public ConstrainedOffsetter(Pen2 pen) {
		super(pen);
	}

	@Override
	public void applyOffset(SegmentMode mode, WorkerRange range, PointF2 nextPoint, Vector2 nextLines, boolean isClosed) {
		if (!offsetSegments(mode, mode.getSegment(), range, nextPoint, nextLines, isClosed)) {
			// The base call re-examines both sides on its own, so it may store corners for a side
			// this method did not check.
			super.applyOffset(mode, range, nextPoint, nextLines, isClosed);
		}
	}

	private boolean offsetSegments(SegmentMode mode, LineFilter pointSegment, WorkerRange range,
							   	   PointF2 nextPoint, Vector2 nextLines, boolean isClosed) {
		float x1 = pointSegment.previous.getX(), y1 = pointSegment.previous.getY();
		float x2 = nextPoint.getX(), y2 = nextPoint.getY();
		float x3 = pointSegment.joint.getX(), y3 = pointSegment.joint.getY();
		
		Vector2 localLines = range.offsets;
		
		// Only one branch runs, so when the first side is needed the second side is never examined
		// here.
		if (needsFirstOffset(mode, range, isClosed)) {
			return isClear(x3, y3, x1, y1, x2, y2, 
						   localLines.dx1, localLines.dy1, 
						   nextLines.dx1, nextLines.dy1, halfWidth);
		} else if (needsSecondOffset(mode, range, isClosed)) {
			return isClear(x3, y3, x1, y1, x2, y2,
					   	   localLines.dx2, localLines.dy2,
					   	   nextLines.dx2, nextLines.dy2, halfWidth);
		}
		// Returning false sends control to the base applyOffset.
		return false; // no offset
	}

	/**
	 * Callers pass the joint first, then the previous and next points, the same order that
	 * computeCorners in the base class expects.
	 */
	private boolean isClear(float x1, float y1, float x2, float y2, 
							float x3, float y3, 
							float xb1, float yb1, float xb2, float yb2, 
							float halfWidth) {
		PointF2 intersection = intersectOffsetLines(x1, y1, x2, y2, x3, y3, xb1, yb1, xb2, yb2);
		if (!GeometryUtil.isValid(intersection)) {
			// Offset lines with no valid meeting point count as clear, and the base computation is
			// skipped.
			return true;
		} else {
			// Example: with halfWidth 5, an intersection 8 away from the joint returns true; one 3
			// away returns false and the base applyOffset runs.
			return (halfWidth < (float)GeometryUtil.distance(new PointF2(x1, y1), intersection));
		}
	}
}
