/*
 * Holds a four-point closed or open outline as a GraphicsPath2 and paints it for a data point: a
 * gradient brush fitted to the path bounds when the fill is a gradient, a fill when the fill type
 * is not 0, and four border lines when the line is visible. Resources are released once, whether
 * through dispose or finalization.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.ArrayUtil;
import com.belvovio.parser.internal.chart.layout.platform.system.Drawable;
import com.belvovio.parser.internal.chart.layout.platform.system.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.rendering.imaging.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;

class QuadrilateralShape implements Drawable {
	private GraphicsPath2 pathData = new GraphicsPath2();
	private boolean disposed = false;
	/**
	 * Template point types, with the first point having type 0 and the other three type 1;
	 * constructors clone it before changing it.
	 */
	private static byte[] pathTypes = new byte[] { 0, 1, 1, 1 };
	
	/**
	 * Uses the empty path from the field initializer, so draw returns without painting anything.
	 */
	public static final QuadrilateralShape EMPTY = new QuadrilateralShape();
	
	protected QuadrilateralShape() { }
	
	public QuadrilateralShape(PointF2 topLeft, PointF2 topRight, PointF2 bottomLeft, PointF2 bottomRight, boolean closed) {
		// The clone keeps the close bit set below from leaking into the shared static template.
		byte[] types = (byte[])ArrayUtil.cloneArray(pathTypes); 
		if (closed) {
			// Sets the high bit of the last point's type, which marks the path as closed.
			types[3] |= 0xffffff80;
		}
		
		// Points are stored around the outline, so the border in draw runs topLeft, topRight,
		// bottomRight, bottomLeft and back to topLeft.
		pathData = new GraphicsPath2(new PointF2[] { topLeft, topRight, bottomRight, bottomLeft }, types);
	}
	
	/**
	 * Passing false skips disposing pathData during finalization and only marks the object
	 * released.
	 */
	@Override
	protected void finalize() throws Exception {
		releaseResources(false);
	}
	
	@Override
	public void dispose() {
		releaseResources(true);
		// Runs after the release even if the object was already disposed, since releaseResources
		// returns early without throwing.
		PivotTableRegistry.release(this);
	}
	
	protected void releaseResources(boolean disposing) {
		// The disposed flag makes repeated calls do nothing, so pathData is disposed at most once.
		if (disposed) {
			return;
		}
		
		if (disposing) {
			pathData.dispose();
		}
		disposed = true;
	}
	
	public void draw(Canvas g, Pen2 pen, Brush2 brush, DataPoint point) throws Exception {
		if (point == null || pathData.getPointCount() == 0)
		{
		    return;
		}
		
		// A gradient needs a brush sized to this path, so the brush passed in is replaced.
		if (point.getFillContext().isGradient()) {
		    brush = PenUtil.createBrush(point.getFillContext(), BitmapDecoder.getBounds(pathData), 0.5f);
		}

		// Draw path background with specified color
		if (point.getFillContext().getFillType() != 0) {
		    g.fillPath(brush, pathData);
		}

		// Draw path border with specified color
		if (point.getLineContext().isVisible()) {
		    PointF2[] points = pathData.getPathPoints();
		    // The border is drawn as four separate lines in stored point order, which closes the
		    // outline even when the path itself is open.
		    if (points.length >= 4)
		    {
		        g.drawLine(pen, points[0], points[1]);
		        g.drawLine(pen, points[1], points[2]);
		        g.drawLine(pen, points[2], points[3]);
		        g.drawLine(pen, points[3], points[0]);
		    }
		}
	}
}
