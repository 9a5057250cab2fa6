package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

/*J-*/
public class BarcodeGeometry
{
	/**
	 * The rotate argument multiplies both coordinates before the offset is added, so 1 keeps the
	 * orientation and -1 mirrors the point through the origin. For example, (3,4) with left 10,
	 * top 20 and rotate -1 gives (7,16).
	 */
	public static IntPoint offsetPoint(IntPoint src, int left, int top, int rotate)
	{
		return new IntPoint(left + src.getX()*rotate, top + src.getY()*rotate);
	}

	// //
	// lineAngle
	// Returns the angle in degrees of the edge from the top-left to the top-right corner of the quadrangle,
	// measured against the horizontal.
	// //
	public static double lineAngle(Quadrangle quad)
	{
		PointF2 tlfp = new PointF2(quad.topLeft.getX(), quad.topLeft.getY());
		PointF2 trfp = new PointF2(quad.topRight.getX(), quad.topRight.getY());

		// reference point to the right of the top-left corner, so the angle is taken against the horizontal
		PointF2 dummy = new PointF2(tlfp.getX() + 100f, tlfp.getY());

		// true if the top-left, reference and top-right points are ordered counter-clockwise
		boolean isCC = GeometryUtils.isCounterClockwise(tlfp, dummy, trfp);
		// The result is unsigned, so the isCC test below picks the side of the horizontal.
		double lineAngle = GeometryUtils.absAngleAtVertex(tlfp, dummy, trfp);
		// 0.017453292519943295 is one degree in radians
		if (0.017453292519943295 < lineAngle && isCC == false)
		{
			// Angles on the clockwise side become 2π minus the angle, so the result covers the
			// full 0 to 360 range; angles of one degree or less keep their value.
			lineAngle =  (2 * Math.PI) - lineAngle;
		}
		// The cast to float drops precision even though the method returns double.
		return (float)(lineAngle / Math.PI * 180);
	}
	
	/**
	 * A discreteAngle of 0 turns snapping off and returns the raw angle.
	 */
	public static double snappedLineAngle(Quadrangle quad, int discreteAngle)
	{
		double rv = lineAngle(quad);
		
		if (discreteAngle != 0)
		{
			// For example, 47 degrees with a step of 15 gives 3.13, which rounds to 3 and snaps to
			// 45.
			double bleed = rv / discreteAngle;
			
			// snap to a multiple of discreteAngle
			rv = MathUtil.round(bleed) * discreteAngle;
		}

		return rv;
	}
	
}
