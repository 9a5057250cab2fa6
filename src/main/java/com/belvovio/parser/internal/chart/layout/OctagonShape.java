/*
 * Builds the clip outline for an octagon by cutting the four corners of the client rectangle at 45
 * degrees, placed at baseX and baseY. The cut size comes from the first shape adjustment, or a
 * default, and a cut of zero or less gives a plain rectangle.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;

class OctagonShape extends ShapeBase {
	OctagonShape(Canvas canvas, float left, float top, ChartOptions options)
	{
	    super(canvas, left, top, options);
	}

	@Override
	GraphicsPath2 createClip(RectangleF2 clientRectangle) {
		GraphicsPath2 path = new GraphicsPath2();
		float adjusment;
		if (this.shape.adjustments.values.size() > 0)
		{
		    // The adjustment is read as a fraction of 21600 of the shorter side; a 200 by 100
		    // rectangle with value 5400 gives 100 * 0.25 = 25.
		    adjusment =  Math.min(clientRectangle.getWidth(), clientRectangle.getHeight()) *  (AngleConverter.toFloat(((AdjustValue) this.shape.adjustments.values.get(0)).getValue()) / 21600.0f);
		}
		else
		{
		    // Without an adjustment the cut is 30 percent of the shorter side, 30 for a 200 by 100
		    // rectangle.
		    adjusment = Math.min(clientRectangle.getWidth(), clientRectangle.getHeight()) * 0.3f;
		}

		// A cut of zero or less would make a degenerate octagon, so the rectangle is used as is.
		if (adjusment <= 0)
		{
		    path.addRectangle(clientRectangle);
		    path.closeFigure();
		}
		else
		{
		    // Points run clockwise from the left end of the top edge; each is offset by baseX and
		    // baseY, not by the rectangle's own position.
		    PointF2[] points = new PointF2[8];
		    points[0] = new PointF2(adjusment + baseX, baseY);
		    points[1] = new PointF2(clientRectangle.getWidth() - adjusment + baseX, baseY);
		    points[2] = new PointF2(clientRectangle.getWidth() + baseX, adjusment + baseY);
		    points[3] = new PointF2(clientRectangle.getWidth() + baseX, clientRectangle.getHeight() - adjusment + baseY);
		    points[4] = new PointF2(clientRectangle.getWidth() - adjusment + baseX, clientRectangle.getHeight() + baseY);
		    points[5] = new PointF2(adjusment + baseX, clientRectangle.getHeight() + baseY);
		    points[6] = new PointF2(baseX, clientRectangle.getHeight() - adjusment + baseY);
		    points[7] = new PointF2(baseX, adjusment + baseY);

		    path.addLine(points[0], points[1]);
		    path.addLine(points[1], points[2]);
		    path.addLine(points[2], points[3]);
		    path.addLine(points[3], points[4]);
		    path.addLine(points[4], points[5]);
		    path.addLine(points[5], points[6]);
		    path.addLine(points[6], points[7]);
		    path.addLine(points[7], points[0]);
		    path.closeFigure();
		}

		return path;
	}
}
