/*
 * Records a path as a list of move, line, Bezier and close segments, tracking the current point so
 * each line or curve starts where the last one ended. buildGeometry turns the list into a
 * GraphicsPath2 the first time it finds that path empty. applyState and applyStrokeState then
 * attach fill and stroke settings, a shading curve, a pen, a clip and a graphics state. applyClip
 * maps the built geometry, the pen and the curve through a matrix, so it affects only geometry
 * that was already built when it is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;

import java.util.Iterator;

public class PathBuilder
{
	public interface PathSegment
	{
	}

	/**
	 * Keeps its point, but buildGeometry uses a move only to start a new figure. The point itself
	 * enters the geometry through the segment that follows.
	 */
	public static class MoveSegment implements PathSegment
	{
		private PointF2 point = new PointF2();

		private void setPoint(PointF2 value)
		{
			point = value.copy();
		}

		public MoveSegment(PointF2 point)
		{
			setPoint(point.copy());
		}
	}

	public static class LineSegment implements PathSegment
	{
		private PointF2 start = new PointF2();
		private PointF2 end = new PointF2();

		public final PointF2 getStart()
		{
			return start.copy();
		}

		private void setStart(PointF2 value)
		{
			start = value.copy();
		}

		public final PointF2 getEnd()
		{
			return end.copy();
		}

		private void setEnd(PointF2 value)
		{
			end = value.copy();
		}

		public LineSegment(PointF2 start, PointF2 end)
		{
			setStart(start.copy());
			setEnd(end.copy());
		}
	}

	public static class CloseSegment implements PathSegment
	{
	}

	public static class BezierSegment implements PathSegment
	{
		private PointF2 point1 = new PointF2();
		private PointF2 point2 = new PointF2();
		private PointF2 point3 = new PointF2();
		private PointF2 point4 = new PointF2();

		public final PointF2 getPoint1()
		{
			return point1.copy();
		}

		private void setPoint1(PointF2 value)
		{
			point1 = value.copy();
		}

		public final PointF2 getPoint2()
		{
			return point2.copy();
		}

		private void setPoint2(PointF2 value)
		{
			point2 = value.copy();
		}

		public final PointF2 getPoint3()
		{
			return point3.copy();
		}

		private void setPoint3(PointF2 value)
		{
			point3 = value.copy();
		}

		public final PointF2 getPoint4()
		{
			return point4.copy();
		}

		private void setPoint4(PointF2 value)
		{
			point4 = value.copy();
		}

		public BezierSegment(PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4)
		{
			setPoint1(point1.copy());
			setPoint2(point2.copy());
			setPoint3(point3.copy());
			setPoint4(point4.copy());
		}
	}


	/**
	 * Segments are stored in call order, and buildGeometry replays them in that order.
	 */
	private final List<PathSegment> segments;
	/**
	 * Holds no value until the first moveTo. lineTo and curveTo need it and move it to their end
	 * point. closePath leaves it unchanged.
	 */
	private Nullable2<PointF2> currentPosition = new Nullable2<PointF2>();
	private GraphicsPath2 geometry;

	/**
	 * The list is converted only while the geometry holds no points and there is at least one
	 * segment. After the first build, later segments are not added to the returned geometry.
	 */
	public final GraphicsPath2 buildGeometry()
	{
		if (geometry.getPointCount() == 0 && segments.size() != 0)
		{
			Iterator<PathSegment> tempIterator_iSeg = segments.iterator();
			try
			{
				while (tempIterator_iSeg.hasNext())
				{
					PathSegment iSeg = tempIterator_iSeg.next();
					// The type checks are independent ifs, so a segment of none of these types
					// adds nothing.
					if (ObjectCasts.isInstanceOf(iSeg, LineSegment.class))
					{
						LineSegment lSeg = ObjectCasts.castTo(iSeg, LineSegment.class);
						geometry.addLine(new PointF2(lSeg.getStart().getX(), lSeg.getStart().getY()), new PointF2(lSeg.getEnd().getX(), lSeg.getEnd().getY()));
					}
					if (ObjectCasts.isInstanceOf(iSeg, PathBuilder.BezierSegment.class))
					{
						PathBuilder.BezierSegment bSeg = ObjectCasts.castTo(iSeg, PathBuilder.BezierSegment.class);
						geometry.addBezier(bSeg.getPoint1().copy(), bSeg.getPoint2().copy(), bSeg.getPoint3().copy(), bSeg.getPoint4().copy());
					}
					if (ObjectCasts.isInstanceOf(iSeg, MoveSegment.class))
					{
						geometry.markNewFigure();
					}
					if (ObjectCasts.isInstanceOf(iSeg, CloseSegment.class))
					{
						geometry.closeOpenFigure();
					}
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(tempIterator_iSeg, IDisposable.class))
				{
					((IDisposable)tempIterator_iSeg).dispose();
				}
			}
		}

		return geometry;
	}

	private Color2 transform = new Color2();

	public final Color2 getTransform()
	{
		return transform.copy();
	}

	private void setTransform(Color2 value)
	{
		transform = value.copy();
	}

	private Color2 inverseTransform = new Color2();

	public final Color2 getInverseTransform()
	{
		return inverseTransform.copy();
	}

	private void setInverseTransform(Color2 value)
	{
		inverseTransform = value.copy();
	}

	private boolean closed;

	public final boolean isClosed()
	{
		return closed;
	}

	private void setClosed(boolean value)
	{
		closed = value;
	}

	private boolean filled;

	public final boolean isFilled()
	{
		return filled;
	}

	public final void setFilled(boolean value)
	{
		filled = value;
	}

	private boolean clipped;

	public final boolean isClipped()
	{
		return clipped;
	}

	private void setClipped(boolean value)
	{
		clipped = value;
	}

	private float lineWidth;

	public final float getLineWidth()
	{
		return lineWidth;
	}

	private void setLineWidth(float value)
	{
		lineWidth = value;
	}

	private int lineCap;

	public final int getLineCap()
	{
		return lineCap;
	}

	private void setLineCap(int value)
	{
		lineCap = value;
	}

	private int lineJoin;

	public final int getLineJoin()
	{
		return lineJoin;
	}

	private void setLineJoin(int value)
	{
		lineJoin = value;
	}

	private int fillRule;

	public final int getFillRule()
	{
		return fillRule;
	}

	private void setFillRule(int value)
	{
		fillRule = value;
	}

	private float miterLimit;

	public final float getMiterLimit()
	{
		return miterLimit;
	}

	private void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	private float[] dashArray;

	public final float[] getDashArray()
	{
		return dashArray;
	}

	private void setDashArray(float[] value)
	{
		dashArray = value;
	}

	private float dashPhase;

	public final float getDashPhase()
	{
		return dashPhase;
	}

	private void setDashPhase(float value)
	{
		dashPhase = value;
	}

	private int flatness;

	public final int getFlatness()
	{
		return flatness;
	}

	private void setFlatness(int value)
	{
		flatness = value;
	}

	private int strokeAlpha;

	public final int getStrokeAlpha()
	{
		return strokeAlpha;
	}

	private void setStrokeAlpha(int value)
	{
		strokeAlpha = value;
	}

	private int blendMode;

	public final void setBlendMode(int value)
	{
		blendMode = value;
	}

	private FlattenedCurve curve;

	public final FlattenedCurve getCurve()
	{
		return curve;
	}

	private void setCurve(FlattenedCurve value)
	{
		curve = value;
	}

	private RadialShading pen;

	public final RadialShading getPen()
	{
		return pen;
	}

	private void setPen(RadialShading value)
	{
		pen = value;
	}

	private ImageNode colorSpace;

	public final ImageNode getColorSpace()
	{
		return colorSpace;
	}

	private void setColorSpace(ImageNode value)
	{
		colorSpace = value;
	}

	private Matrix2 clip;

	public final Matrix2 getClip()
	{
		return clip;
	}

	private void setClip(Matrix2 value)
	{
		clip = value;
	}

	private GraphicsState2 pattern;

	public final GraphicsState2 getPattern()
	{
		return pattern;
	}

	private void setPattern(GraphicsState2 value)
	{
		pattern = value;
	}

	/**
	 * Starts the path at the given point, so lineTo and curveTo can be called at once.
	 */
	public PathBuilder(PointF2 point, int strokeAlpha)
	{
		setBlendMode(-1);
		setStrokeAlpha(strokeAlpha);
		segments = new List<PathSegment>();
		geometry = new GraphicsPath2();
		moveTo(point.copy());
	}

	/**
	 * Starts the path as a closed rectangle between pt1 and (x2, y2).
	 */
	public PathBuilder(PointF2 pt1, float x2, float y2, int strokeAlpha, float lineWidth)
	{
		setBlendMode(-1);
		setStrokeAlpha(strokeAlpha);
		segments = new List<PathSegment>();
		geometry = new GraphicsPath2();
		addRectangle(pt1.copy(), x2, y2, lineWidth);
	}

	/**
	 Moves current point.
	 @param point  Target point.
	*/
	public final void moveTo(PointF2 point)
	{
		moveTo(point.getX(), point.getY());
	}

	/**
	 Draws line to specified point.
	 @param point Target point.
	*/
	public final void lineTo(PointF2 point)
	{
		lineTo(point.getX(), point.getY());
	}


	/**
	 * The corners are pt1 and (pt2X, pt2Y). For example, (10, 20) and (40, 60) give width 30 and
	 * height 40, visited as (10, 20), (40, 20), (40, 60), (10, 60) and then closed. The lineWidth
	 * argument is not used.
	 */
	public final void addRectangle(PointF2 pt1, float pt2X, float pt2Y, float lineWidth)
	{
		float rectX = pt1.getX();
		float rectY = pt1.getY();
		float rectWidth = pt2X - pt1.getX();
		float rectHeight = pt2Y - pt1.getY();

		this.moveTo(rectX, rectY);
		this.lineTo(rectX + rectWidth, rectY);
		this.lineTo(rectX + rectWidth, rectY + rectHeight);
		this.lineTo(rectX, rectY + rectHeight);
		this.closePath();
	}

	/**
	 Moves current point.
	 @param x Destination x-axis.
	 @param y Destination y-axis.
	*/
	public final void moveTo(float x, float y)
	{
		// Replaces the current point and records a MoveSegment, which makes buildGeometry start a
		// new figure.
		currentPosition = new Nullable2<PointF2>(new PointF2(x, y));
		segments.addItem(new MoveSegment(currentPosition.getValue().copy()));
	}

	/**
	 Draws line to specified point.
	 @param x Target x-axis.
	 @param y Target y-axis.
	*/
	public final void lineTo(float x, float y)
	{
		// Both constructors call moveTo, so on a built object this check fails only if the current
		// point was never set.
		if (currentPosition.getHasValue())
		{
			PointF2 point = new PointF2(x, y);
			segments.addItem(new LineSegment(currentPosition.getValue().copy(), point.copy()));
			currentPosition = new Nullable2<PointF2>(point.copy());
		}
		else
		{
			throw new ArgumentNullException("LineTo(): m_currentPosition is null");
		}
	}

	/**
	 Closes path.
	*/
	public final void closePath()
	{
		segments.addItem(new CloseSegment());
	}

	/**
	 * Does the same as closePath.
	 */
	public final void closeSubpath()
	{
		closePath();
	}

	/**
	 Draws Bezier curve.
	 @param point1 The first control point.
	 @param point2 The second control point.
	 @param point3 The third control point.
	*/
	public final void curveTo(PointF2 point1, PointF2 point2, PointF2 point3)
	{
		// The curve's first point is the current point and its last is point3, which becomes the
		// new current point. For example, from (0, 0) with points (1, 2), (3, 2) and (4, 0), the
		// segment is (0, 0) to (4, 0), and the next segment starts at (4, 0).
		if (currentPosition.getHasValue())
		{
			segments.addItem(new BezierSegment(currentPosition.getValue().copy(), point1.copy(), point2.copy(), point3.copy()));
			currentPosition = new Nullable2<PointF2>(point3.copy());
		}
		else
		{
			throw new ArgumentNullException("BezierCurveTo(): m_currentPosition is null");
		}
	}

	public final void applyClip(Matrix2 ctm)
	{
		// Transforms the geometry as it stands. Call buildGeometry, for example through
		// applyState, first, or the recorded segments will be built later without this matrix.
		geometry.transform(ctm);
		if (getPen() != null)
		{
			getPen().transform(ctm);
		}
		if (getCurve() != null)
		{
			getCurve().transform(ctm);
		}
	}

	public final void applyState(Color2 transform, int fillRule, FlattenedCurve curve, RadialShading pen, ImageNode colorSpace, Matrix2 clip, GraphicsState2 gstate)
	{
		// The given transform is stored as the inverse transform. The transform property is set
		// only by applyStrokeState.
		setInverseTransform(transform.copy());
		// Calling buildGeometry here ensures the recorded segments are turned into geometry before
		// the fill mode is set on it.
		buildGeometry().setFillMode(fillRule);
		setClosed(true);
		setCurve(curve);
		setPen(pen);
		setColorSpace(colorSpace);
		setClip(clip);
		setPattern(gstate);
	}

	public final void applyStrokeState(Color2 transform, float lineWidth, int cap, int join, float miterLimit, float phase, float[] dash, Matrix2 clip, GraphicsState2 gstate)
	{
		setTransform(transform.copy());
		setClipped(true);
		setLineWidth(lineWidth);
		setLineCap(cap);
		setFillRule(join);
		setLineJoin(getLineCap() == 0 ? 0 : (getLineCap() == 2 ? 2 : 3));
		// The flatness value is computed from the dash array by DashArrays.computeFlatness.
		setFlatness(DashArrays.computeFlatness(dash));
		setMiterLimit(miterLimit);
		setDashArray(dash);
		setDashPhase(phase);
		setClip(clip);
		setPattern(gstate);
	}
}
