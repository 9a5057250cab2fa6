/*
 * Collects seven points between start and finish and turns them into two relative curve segments
 * through PathOps.addRelativeCurve on the owner context. start must be called first because it
 * allocates the point arrays and resets the counter. finish builds segments[0] from
 * xPoints/yPoints and segments[1] from xControl/yControl, then clears started.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class CurveBuilder
{
	private CurveSegment[] segments;
	private double[] xPoints, yPoints;
	private double[] xControl, yControl;
	private double startX, startY;
	private boolean started = false;
	private int pointIndex;
	private OutlineContext owner;

	public CurveBuilder(OutlineContext owner)
	{
		this.owner = owner;
	}

	public final boolean isStarted()
	{
		return started;
	}

	public final CurveSegment[] getSegments()
	{
		return segments;
	}

	public final void start()
	{
		started = true;
		pointIndex = 0;
		segments = new CurveSegment[2];
		xPoints = new double[3];
		yPoints = new double[3];
		xControl = new double[3];
		yControl = new double[3];
	}

	public final void finish()
	{
		segments[0] = PathOps.addRelativeCurve(owner, xPoints[0], yPoints[0], xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
		segments[1] = PathOps.addRelativeCurve(owner, xControl[0], yControl[0], xControl[1], yControl[1], xControl[2], yControl[2]);
		started = false;
	}

	public final void addPoint(double x, double y)
	{
		// Point 0 is the origin, points 1-3 build the first curve
		// (point 1 relative to the origin), points 4-6 the second one.
		double px = x;
		double py = y;
		switch (pointIndex)
		{
			case 0:
				startX = px;
				startY = py;
				break;
			case 1:
				// Only the first curve point is shifted by the origin: for example, origin (10,5)
				// and point (2,3) store (12,8).
				xPoints[pointIndex - 1] = px + startX;
				yPoints[pointIndex - 1] = py + startY;
				break;
			case 2:
			case 3:
				xPoints[pointIndex - 1] = px;
				yPoints[pointIndex - 1] = py;
				break;
			case 4:
			case 5:
			case 6:
				xControl[pointIndex - 4] = px;
				yControl[pointIndex - 4] = py;
				break;
		}
		// Calls beyond the seventh point match no case, but they still advance the counter.
		pointIndex++;
	}
}
