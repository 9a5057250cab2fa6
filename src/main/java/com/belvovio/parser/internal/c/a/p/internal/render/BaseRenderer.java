package com.belvovio.parser.internal.c.a.p.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveShape2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;

/// <summary>
/// Serves as a base class for element renderers.
/// </summary>
public class BaseRenderer extends ElementVisitor {
	/** 
	 Gets the canvas.
	*/
	public GraphicsPath2 getCanvas() {
		return canvas;
	}

	/** 
	 Sets the canvas.
	 
	 @param value The new canvas.
	*/
	protected void setCanvas(GraphicsPath2 value) {
		canvas = value;
	}

	private GraphicsPath2 canvas;

	/** 
	 Handles a start of a rendering of an element.
	 
	 @param pathElement The path element.
	*/
	@Override
	public void beginPath(PathElement pathElement) {
		// Each path starts a new canvas with the element's fill mode, discarding the previous one.
		canvas = new GraphicsPath2(pathElement.getFillMode());
	}

	/** 
	 Handles the start of a figure.
	*/
	@Override
	public void beginFigure(ObjectPool objectPool) {
		canvas.markFigureStart();
	}

	/** 
	 Handles the finalization of a figure.
	*/
	@Override
	public void endFigure(ObjectPool objectPool) {
		// Only figures marked closed are closed; closeIfNonEmpty leaves an empty figure alone.
		if (objectPool.isClosed()) {
			canvas.closeIfNonEmpty();
		}
	}

	/** 
	 Handles a rendering of a polyline element.
	 
	 @param polyLineElement The polyline element.
	*/
	@Override
	public void visitPolyLine(PolyLineElement polyLineElement) {
		PointF2[] points = polyLineElement.getPoints().toArray(new PointF2[0]);
		// When all points coincide, the last one is shifted so the polyline is not degenerate.
		if (points != null && points.length > 1) {
			boolean areAllPointsEqual = true;
			PointF2 normalizedPoint = points[0].copy();
			for (int i = 1; i < points.length; i++) {
				if (PointF2.isNotEqual(normalizedPoint, points[i])) {
					areAllPointsEqual = false;
					break;
				}
			}

			if (areAllPointsEqual)
				points[points.length - 1] = new PointF2(normalizedPoint.getX() + 0.5f, normalizedPoint.getY());
		}
		canvas.addLines(points);
	}

	/** 
	 Handles a rendering of a Bézier element.
	 
	 @param curveShape The Bézier shape.
	*/
	@Override
	public void visitBezier(CurveShape2 curveShape) {
		// When start, both control points and end agree to two decimals, the curve is added as a
		// straight line from start to end rather than a degenerate Bezier.
		if (MathHelper.round(curveShape.getCurve().getStart().getX(), 2) ==
				MathHelper.round(curveShape.getCurve().getControl1().getX(), 2) &&
				MathHelper.round(curveShape.getCurve().getStart().getY(), 2) ==
						MathHelper.round(curveShape.getCurve().getControl1().getY(), 2) &&

				MathHelper.round(curveShape.getCurve().getControl1().getX(), 2) ==
						MathHelper.round(curveShape.getCurve().getControl2().getX(), 2) &&
				MathHelper.round(curveShape.getCurve().getControl1().getY(), 2) ==
						MathHelper.round(curveShape.getCurve().getControl2().getY(), 2) &&

				MathHelper.round(curveShape.getCurve().getControl2().getX(), 2) ==
						MathHelper.round(curveShape.getCurve().getEnd().getX(), 2) &&
				MathHelper.round(curveShape.getCurve().getControl2().getY(), 2) ==
						MathHelper.round(curveShape.getCurve().getEnd().getY(), 2)) {
			canvas.addLine(curveShape.getCurve().getStart().copy(),
					curveShape.getCurve().getEnd().copy());
		} else {
			canvas.addBezier(
					curveShape.getCurve().getStart().copy(),
					curveShape.getCurve().getControl1().copy(),
					curveShape.getCurve().getControl2().copy(),
					curveShape.getCurve().getEnd().copy());
		}
	}
}
