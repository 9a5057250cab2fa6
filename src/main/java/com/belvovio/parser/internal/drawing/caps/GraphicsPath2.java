package com.belvovio.parser.internal.drawing.caps;

import com.belvovio.parser.internal.c.a.p.internal.componentmodel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontNameParser;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ParagraphOptions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ShapeContainer;
import com.belvovio.parser.internal.c.a.p.internal.graphics.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.geom.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.geom.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.geom.NativePath;
import com.belvovio.parser.internal.c.a.p.internal.geom.NativePathIterator;
import com.belvovio.parser.internal.c.a.p.internal.geom.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.geom.PerspectiveTransform;
import com.belvovio.parser.internal.c.a.p.internal.geom.PointMapper;
import com.belvovio.parser.internal.c.a.p.internal.geom.PointValue;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullReferenceException;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class GraphicsPath2 extends ShapeContainer implements DeepCloneable
{
	private int fillMode = 0;
	private boolean needsMoveTo = true;

	public NativePath getNativePath()
	{
		return (NativePath) getNativeShape();
	}

	private GraphicsPath2(NativePath nativePath)
	{
		super(nativePath);
	}

	private GraphicsPath2(GeneralPath javaPath)
	{
		super(new NativePath(javaPath));
	}

	public GraphicsPath2()
	{
		this(0);
	}

	public GraphicsPath2(int fillMode)
	{
		this(new NativePath());
		if (fillMode == 0 || fillMode == 1)
		{
			this.getNativePath().setWindingRule(NativePath.toWindingRule(fillMode));
		}

		this.fillMode = fillMode;
	}

	public GraphicsPath2(ErrorLogger[] pts, byte[] types)
	{
		this(pts, types, 0);
	}

	public GraphicsPath2(PointF2[] pts, byte[] types)
	{
		this(pts, types, 0);
	}

	GraphicsPath2(PointValue[] pts, byte[] types, int fillMode)
	{
		this(new NativePath());
		this.getNativePath().setWindingRule(NativePath.toWindingRule(fillMode));
		this.fillMode = fillMode;
		this.applyPoints(pts, types);
	}

	public GraphicsPath2(ErrorLogger[] pts, byte[] types, int fillMode)
	{
		this(PointValue.fromPoints(pts), types, fillMode);
	}

	public GraphicsPath2(PointF2[] pts, byte[] types, int fillMode)
	{
		this(PointValue.fromPoints(pts), types, fillMode);
	}

	@Override
	public Object deepClone()
	{
		GraphicsPath2 copy = new GraphicsPath2((NativePath) this.getNativePath().deepClone());
		copy.fillMode = this.fillMode;
		copy.needsMoveTo = this.needsMoveTo;
		return copy;
	}

	public int getFillMode()
	{
		int nativeFillMode = this.getNativePath().getFillMode();
		if (nativeFillMode != this.fillMode)
		{
			return this.fillMode;
		}
		else if (nativeFillMode == 0)
		{
			return 0;
		}
		else if (nativeFillMode == 1)
		{
			return 1;
		}
		else
		{
			return nativeFillMode;
		}
	}

	public void setFillMode(int value)
	{
		if (value >= 0 && value <= 1)
		{
			this.getNativePath().setWindingRule(NativePath.toWindingRule(value));
			this.fillMode = value;
		}
		else
		{
			throw new InvalidEnumArgumentException("value");
		}
	}

	public PathData getPathData()
	{
		return new PathData(this.getNativePath());
	}

	public PointF2[] getPoints()
	{
		if (this.getPointCount() < 1)
		{
			throw new ArgumentException3("Parameter is invalid");
		}
		else
		{
			return this.getPathData().getPoints();
		}
	}

	public byte[] getPointTypes()
	{
		if (this.getPathData().getTypes().length < 1)
		{
			throw new ArgumentException3("Parameter is invalid");
		}
		else
		{
			return this.getPathData().getTypes();
		}
	}

	public int getPointCount()
	{
		return (int) this.getPathData().getPoints().length;
	}

	public void addArc(Rectangle2 rect, float startAngle, float sweepAngle)
	{
		this.addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	public void addArc(RectangleF2 rect, float startAngle, float sweepAngle)
	{
		this.addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle)
	{
		this.addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
	}

	public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		RectangularShape figure = null;
		if (sweepAngle >= 360.0F)
		{
			figure = new Ellipse2D.Float(x, y, width, height);
		}
		else
		{
			double aspect = width / height;
			double aspect2 = aspect * aspect;
			double start = getEllipticAngle(aspect2, startAngle);
			double sweep = getEllipticAngle(aspect2, startAngle + sweepAngle) - start;
			figure = new Arc2D.Double(x, y, width, height, -start, -sweep, Arc2D.OPEN);
		}

		this.getNativePath().append(figure, !this.consumeFigureStart());
	}

	static double getEllipticAngle(double aspect2, double angle)
	{
		double t = Math.tan(Math.toRadians(angle));
		double theta = Math.toDegrees(Math.acos(1.0D / Math.sqrt(aspect2 * (t * t) + 1.0D)));
		switch ((Math.abs((int) angle) / 90) & 3)
		{
			case 1:
				theta = 180.0D - theta;
				break;
			case 2:
				theta = 180.0D + theta;
				break;
			case 3:
				theta = 360.0D - theta;
				break;
		}

		if (angle < 0.0D)
		{
			theta = -theta;
		}

		return theta + (((int) angle) / 360) * 360;
	}

	public void addBezier(ErrorLogger pt1, ErrorLogger pt2, ErrorLogger pt3, ErrorLogger pt4)
	{
		this.addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
	}

	public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4)
	{
		this.addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
	}

	public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
	{
		this.addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
	}

	public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
	{
		CubicCurve2D.Float cubic = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
		this.getNativePath().append(cubic, !this.consumeFigureStart());
	}

	private void addBezierPoints(PointValue[] points)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("points");
		}
		else if (points.length >= 4 && points.length % 3 == 1)
		{
			this.addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3]
				.getX().floatValue(), points[3].getY().floatValue());
			int i = 4;

			while (i < points.length)
			{
				this.getNativePath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2]
					.getY().floatValue());
				i += 3;
			}

		}
		else
		{
			throw new ArgumentException3("points");
		}
	}

	public void addBeziers(ErrorLogger[] points)
	{
		this.addBezierPoints(PointValue.fromPoints(points));
	}

	public void addBeziers(PointF2[] points)
	{
		this.addBezierPoints(PointValue.fromPoints(points));
	}

	public void addEllipse(float x, float y, float width, float height)
	{
		Ellipse2D.Float el = new Ellipse2D.Float(x, y, width, height);
		if (el.isEmpty())
		{
			this.addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
			this.addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
			this.addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
			this.addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
			this.closeIfNonEmpty();
		}
		else
		{
			this.getNativePath().append(el, false);
		}

		this.needsMoveTo = true;
	}

	public void addEllipse(RectangleF2 rect)
	{
		this.addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void addEllipse(Rectangle2 rect)
	{
		this.addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void addEllipse(int x, int y, int width, int height)
	{
		this.addEllipse((float) x, (float) y, (float) width, (float) height);
	}

	public void addLine(float x1, float y1, float x2, float y2)
	{
		Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
		this.getNativePath().append(line, !this.consumeFigureStart());
	}

	public void addLine(ErrorLogger pt1, ErrorLogger pt2)
	{
		this.addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	public void addLine(PointF2 pt1, PointF2 pt2)
	{
		this.addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	public void addLine(int x1, int y1, int x2, int y2)
	{
		this.addLine((float) x1, (float) y1, (float) x2, (float) y2);
	}

	private void addLinePoints(PointValue[] points)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("Value of 'points' cannot be null");
		}
		else
		{
			if (points.length == 0)
			{
				throw new ArgumentException3("Value of 'points' cannot be empty");
			}

			if (!(this.consumeFigureStart()) && !(this.getNativePath().isClosed()))
			{
				if (points[0].getX().floatValue() != this.getLastPoint().getX() || points[0].getY().floatValue() != this.getLastPoint().getY())
				{
					this.getNativePath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
				}
			}
			else
			{
				this.getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
			}

			for (int i = 1; i < points.length; ++i)
			{
				this.getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
			}

		}
	}

	public void addLines(ErrorLogger[] points)
	{
		this.addLinePoints(PointValue.fromPoints(points));
	}

	public void addLines(PointF2[] points)
	{
		this.addLinePoints(PointValue.fromPoints(points));
	}

	public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		Arc2D arc = null;
		{
			double aspect = width / height;
			double aspect2 = aspect * aspect;
			double start = getEllipticAngle(aspect2, startAngle);
			double sweep = getEllipticAngle(aspect2, startAngle + sweepAngle) - start;
			arc = new Arc2D.Double(x, y, width, height, -start, -sweep, Arc2D.PIE);
		}

		GraphicsPath2 arcPath = new GraphicsPath2();
		arcPath.getNativePath().append(arc, false);
		PointF2[] pts = arcPath.getPoints();
		byte[] types = arcPath.getPointTypes();
		PointF2 last = pts[pts.length - 1];
		for (int i = types.length - 1; i >= 1; --i)
		{
			pts[i] = pts[i - 1];
		}

		pts[0] = last;
		types[1] = 1;
		// 0x83: last Bezier point that also closes the figure
		types[types.length - 1] = -125;
		if (startAngle == 0.0F && sweepAngle % 360.0F == 0.0F)
		{
			pts[0].setY((int) ((float) y + height / 2.0F));
			pts[1].setY(pts[0].getY());
			pts[pts.length - 1].setY(pts[0].getY());
		}

		this.getNativePath().append(new GraphicsPath2(pts, types).getNativePath(), false);
		this.needsMoveTo = true;
	}

	public void addPie(Rectangle2 rect, float startAngle, float sweepAngle)
	{
		this.addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
	}

	public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle)
	{
		this.addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
	}

	private void addPolygonPoints(PointValue[] points)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("points");
		}
		else if (points.length < 3)
		{
			throw new ArgumentException3("Invalid parameter used.");
		}
		else
		{
			this.getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
			for (int i = 1; i < points.length; ++i)
			{
				if (points.length > 3 && i == points.length - 1 && points[i].isSameAs(points[0]))
				{
					break;
				}
				else
				{
					this.getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
				}
			}

			this.getNativePath().closePath();
			this.needsMoveTo = true;
		}
	}

	public void addPolygon(ErrorLogger[] points)
	{
		this.addPolygonPoints(PointValue.fromPoints(points));
	}

	public void addPolygon(PointF2[] points)
	{
		this.addPolygonPoints(PointValue.fromPoints(points));
	}

	public void addRectangle(float x, float y, float width, float height)
	{
		if (width > 0.0F && height > 0.0F)
		{
			this.getNativePath().moveTo(x, y);
			this.getNativePath().lineTo(x + width, y);
			this.getNativePath().lineTo(x + width, y + height);
			this.getNativePath().lineTo(x, y + height);
			this.getNativePath().closePath();
			this.needsMoveTo = true;
		}
	}

	public void addRectangle(RectangleF2 rect)
	{
		this.addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void addRectangle(Rectangle2 rect)
	{
		this.addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void addRectangles(Rectangle2[] rects)
	{
		if (rects == null)
		{
			throw new ArgumentNullException2("Value of 'rects' cannot be null");
		}
		else if (rects.length == 0)
		{
			throw new ArgumentException3("Value of 'rects' cannot be empty");
		}
		else
		{
			for (Rectangle2 r : rects)
			{
				this.addRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
			}

		}
	}

	public void addRectangles(RectangleF2[] rects)
	{
		if (rects == null)
		{
			throw new ArgumentNullException2("Value of 'rects' cannot be null");
		}
		else if (rects.length == 0)
		{
			throw new ArgumentException3("Value of 'rects' cannot be empty");
		}
		else
		{
			for (RectangleF2 r : rects)
			{
				this.addRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
			}

		}
	}

	public void addPath(GraphicsPath2 addingPath, boolean connect)
	{
		if (addingPath == null)
		{
			throw new ArgumentNullException2("Value of 'addingPath' cannot be null");
		}
		else
		{
			if (this.consumeFigureStart() || this.getNativePath().isClosed() || addingPath
				.getNativePath().isClosed())
			{
				connect = false;
			}

			this.getNativePath().append(addingPath.getNativePath(), connect);
		}
	}

	public PointF2 getLastPoint()
	{
		return this.getNativePath().getLastPoint();
	}

	public void closeFigure()
	{
		this.closeIfNonEmpty();
	}

	public RectangleF2 getBounds()
	{
		return this.getBounds((Matrix2) null, (Bitmap2) null);
	}

	public RectangleF2 getBounds(Matrix2 matrix)
	{
		return this.getBounds(matrix, (Bitmap2) null);
	}

	private RectangleF2 getWidenedBounds(Matrix2 matrix, Bitmap2 pen)
	{
		MutableValue<RectangleF2> result = new MutableValue<RectangleF2>(new RectangleF2());
		if (this.getNativePath().tryGetBounds(result, matrix, pen))
		{
			return (RectangleF2) result.value;
		}
		else
		{
			throw new ArgumentException3();
		}
	}

	public RectangleF2 getBounds(Matrix2 matrix, Bitmap2 pen)
	{
		RectangleF2 rectEmpty = new RectangleF2(LineLayout.limitShape.getBounds());
		RectangleF2 pathBounds = new RectangleF2(this.getNativePath().getBounds2D());
		if (!(pathBounds.getX() <= rectEmpty.getX()) && !(pathBounds.getY() <= rectEmpty.getY()) && !(pathBounds.getWidth() >= rectEmpty.getWidth()) && !(pathBounds.getHeight() >= rectEmpty.getHeight()))
		{
			return this.getWidenedBounds(matrix, pen);
		}
		else
		{
			return rectEmpty.copy();
		}
	}

	public void transform(Matrix2 matrix)
	{
		if (matrix == null)
		{
			throw new ArgumentNullException2("matrix");
		}
		else
		{
			this.getNativePath().transform(matrix.getAffineTransform());
		}
	}

	public boolean isVisible(ErrorLogger pt)
	{
		return this.isVisible(pt.getX(), pt.getY(), (Canvas) null);
	}

	public boolean isVisible(PointF2 pt)
	{
		return this.isVisible(pt.getX(), pt.getY(), (Canvas) null);
	}

	public boolean isVisible(int x, int y)
	{
		return this.isVisible(x, y, (Canvas) null);
	}

	public boolean isVisible(float x, float y)
	{
		return this.isVisible(x, y, (Canvas) null);
	}

	public boolean isVisible(ErrorLogger pt, Canvas canvas)
	{
		return this.isVisible(pt.getX(), pt.getY(), canvas);
	}

	public boolean isVisible(PointF2 pt, Canvas canvas)
	{
		return this.isVisible(pt.getX(), pt.getY(), canvas);
	}

	public boolean isVisible(int x, int y, Canvas canvas)
	{
		return this.isVisible((float) x, (float) y, (Canvas) null);
	}

	public boolean isVisible(float x, float y, Canvas canvas)
	{
		return this.getNativePath().contains(Math.round(x), Math.round(y));
	}

	public void reset()
	{
		this.getNativePath().reset();
	}

	public void addClosedCurve(ErrorLogger[] points)
	{
		this.addClosedCurve(points, 0.5F);
	}

	public void addClosedCurve(PointF2[] points)
	{
		this.addClosedCurve(points, 0.5F);
	}

	private void addClosedCurvePoints(PointValue[] points, float tension)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("Value of 'points' cannot be null");
		}
		else if (points.length < 3)
		{
			throw new ArgumentException3("Value of 'points' is not valid");
		}
		else
		{
			int i = (points.length + 3) * 2;
			float[] pts = new float[i--];
			pts[i--] = points[1].getY().floatValue();
			pts[i--] = points[1].getX().floatValue();
			pts[i--] = points[0].getY().floatValue();
			pts[i--] = points[0].getX().floatValue();

			for (int j = points.length - 1; j >= 0; --j)
			{
				pts[i--] = points[j].getY().floatValue();
				pts[i--] = points[j].getX().floatValue();
			}

			pts[i--] = points[points.length - 1].getY().floatValue();
			pts[i--] = points[points.length - 1].getX().floatValue();
			this.addCubicSegments(pts, false, tension);
			this.closeIfNonEmpty();
		}
	}

	public void addClosedCurve(ErrorLogger[] points, float tension)
	{
		this.addClosedCurvePoints(PointValue.fromPoints(points), tension);
	}

	public void addClosedCurve(PointF2[] points, float tension)
	{
		this.addClosedCurvePoints(PointValue.fromPoints(points), tension);
	}

	public void addCurve(ErrorLogger[] points)
	{
		this.addCurve(points, 0.5F);
	}

	public void addCurve(PointF2[] points)
	{
		this.addCurve(points, 0.5F);
	}

	private void addCurvePoints(PointValue[] points, float tension)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("Value of 'points' cannot be null");
		}
		else
		{
			this.addCurveSegments(points, 0, (int) (points.length - 1), tension);
		}
	}

	public void addCurve(ErrorLogger[] points, float tension)
	{
		this.addCurvePoints(PointValue.fromPoints(points), tension);
	}

	public void addCurve(PointF2[] points, float tension)
	{
		this.addCurvePoints(PointValue.fromPoints(points), tension);
	}

	private void addCurveSegments(PointValue[] points, int arrayOffset, int numberOfSegments, float tension)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("Value of 'points' cannot be null");
		}
		else if (points.length < 2)
		{
			throw new ArgumentException3("Value of 'points' is not valid");
		}
		else if (numberOfSegments <= 0)
		{
			throw new ArgumentException3("Value of 'numberOfSegments' is not valid");
		}
		else if (arrayOffset < 0)
		{
			throw new ArgumentException3("Value of 'offset' is not valid");
		}
		else if (arrayOffset + numberOfSegments >= points.length)
		{
			throw new ArgumentException3("Value of 'offset' or 'numberOfSegments' is not valid");
		}
		else
		{
			int count = numberOfSegments + 1;
			int length = ((count * 2)) + 4;
			float[] pts = new float[length];
			int ptsOffset = arrayOffset + count;
			if (ptsOffset == points.length)
			{
				pts[--length] = points[--ptsOffset].getY().floatValue();
				pts[--length] = points[ptsOffset].getX().floatValue();
			}

			while (length > 0 && ptsOffset >= 0)
			{
				pts[--length] = points[ptsOffset].getY().floatValue();
				pts[--length] = points[ptsOffset--].getX().floatValue();
			}

			if (length > 0)
			{
				pts[1] = points[0].getY().floatValue();
				pts[0] = points[0].getX().floatValue();
			}

			this.addCubicSegments(pts, !this.consumeFigureStart() && !this.getNativePath().isClosed(), tension);
		}
	}

	public void addCurveSegments(ErrorLogger[] points, int arrayOffset, int numberOfSegments, float tension)
	{
		this.addCurveSegments(PointValue.fromPoints(points), arrayOffset, numberOfSegments, tension);
	}

	public void addCurveSegments(PointF2[] points, int arrayOffset, int numberOfSegments, float tension)
	{
		this.addCurveSegments(PointValue.fromPoints(points), arrayOffset, numberOfSegments, tension);
	}

	private void addCubicSegments(float[] pts, boolean isSubpath, float tension)
	{
		float t = tension / 3.0F;
		if (isSubpath)
		{
			if (pts[2] != this.getLastPoint().getX() || pts[3] != this.getLastPoint().getY())
			{
				this.getNativePath().lineTo(pts[2], pts[3]);
			}
		}
		else
		{
			this.getNativePath().moveTo(pts[2], pts[3]);
		}

		float dx = pts[4] - pts[0];
		float dy = pts[5] - pts[1];
		float x1 = pts[2] + t * dx;
		float y1 = pts[3] + t * dy;
		int end = pts.length - 4;

		int i;
		for (i = 2; i < end; i += 2)
		{
			int p0 = i;
			int p1 = i + 1;
			int p2 = i + 2;
			int p3 = i + 3;
			int p4 = i + 4;
			int p5 = i + 5;
			dx = pts[p4] - pts[p0];
			dy = pts[p5] - pts[p1];
			float x2 = pts[p2] - t * dx;
			float y2 = pts[p3] - t * dy;
			this.getNativePath().curveTo(x1, y1, x2, y2, pts[p2], pts[p3]);
			x1 = pts[p2] + t * dx;
			y1 = pts[p3] + t * dy;
		}

	}

	public void addString(String s, FontNameParser family, int style, float emSize, Rectangle2 layoutRect, ParagraphOptions parOptions)
	{
		this.addStringPath(s, family, emSize, style, 2, (float) layoutRect.getX(), (float) layoutRect.getY(), (float) layoutRect.getWidth(), (float) layoutRect.getHeight(), parOptions);
	}

	public void addString(String s, FontNameParser family, int style, float emSize, PointF2 origin, ParagraphOptions parOptions)
	{
		this.addStringPath(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
			parOptions);
	}

	public void addString(String s, FontNameParser family, int style, float emSize, ErrorLogger origin, ParagraphOptions parOptions)
	{
		this.addStringPath(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
			parOptions);
	}

	public void addString(String s, FontNameParser family, int style, float emSize, RectangleF2 layoutRect, ParagraphOptions parOptions)
	{
		this.addStringPath(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), parOptions);
	}

	private void addStringPath(String s, FontNameParser family, float emSize, int style, int unit, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, ParagraphOptions parOptions)
	{
		if (s == null)
		{
			throw new NullReferenceException("Value of 's' cannot be null");
		}
		else if (family == null)
		{
			throw new ArgumentException3("Value of 'family' cannot be null");
		}
		else
		{
			String text = s.replaceAll("\u0000", "");
			TextStyle textStyle = null;
			TextStyle scaledStyle = null;
			short SCALE = 128;
			if (emSize <= 0.0F)
			{
				textStyle = new TextStyle(family, (float) 1.0E-4D, style, unit);
				textStyle = FontNameParser.resolveFont(textStyle, text);
			}
			else
			{
				textStyle = new TextStyle(family, emSize, style, unit);
				textStyle = FontNameParser.resolveFont(textStyle, text);
				scaledStyle = new TextStyle(textStyle.getFontFamily(), emSize * (float) SCALE, style, unit);
			}

			// Small text is laid out at a larger size and scaled back down
			if (scaledStyle != null && (emSize < 80.0F))
			{
				GraphicsPath2 backPath = new GraphicsPath2();
				backPath.addGlyphs((GraphicsPath2) null, scaledStyle, text, 0.0F, 0.0F, layoutRectWidth * (float) SCALE, layoutRectHeight * (float) SCALE, parOptions);
				backPath.transform(new Matrix2(1.0F / (float) SCALE, 0.0F, 0.0F, 1.0F / (float) SCALE, layoutRectX, layoutRectY));
				this.addGlyphs(backPath, textStyle, text, layoutRectX, layoutRectY, layoutRectWidth, layoutRectHeight, parOptions);
			}
			else
			{
				this.addGlyphs((GraphicsPath2) null, textStyle, text, layoutRectX, layoutRectY, layoutRectWidth, layoutRectHeight, parOptions);
			}

		}
	}

	private void addGlyphs(GraphicsPath2 backPath, TextStyle textStyle, String s, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, ParagraphOptions parOptions)
	{
		TextMeasurer2 textMeasurer = new TextMeasurer2((Canvas) null, s, textStyle, new FontRenderContext((AffineTransform) null, true, true), parOptions, layoutRectWidth, layoutRectHeight);
		int i = this.getNativePath().getPointCount();
		int startIndex = i * 2;
		if (startIndex > 0)
		{
			this.getNativePath().ensureCapacity(i);
		}

		if (backPath == null)
		{
			GlyphRun glyph;
			boolean italic = textStyle.isItalic() && textStyle.getAwtFont().getItalicAngle() == 0.0F;

			for (glyph = textMeasurer.nextGlyph(); glyph != null; glyph = textMeasurer.nextGlyph())
			{
				Shape shape = italic ? glyph.getOutline(layoutRectX, layoutRectY, textStyle) : glyph.getOutline(layoutRectX, layoutRectY);
				this.getNativePath().append(shape, false);
			}
		}
		else
		{
			this.addPath(backPath, false);
		}

		this.simplify();
		AffineTransform matrix = textMeasurer.getTransform();
		if (matrix != null)
		{
			this.getNativePath().transformRange(matrix, startIndex, this.getNativePath().getCoordinateCount() - startIndex);
		}
	}

	public void discard()
	{
		this.getNativePath().discard();
	}

	public void normalize()
	{
		if (this.getPointCount() < 1)
		{
			return;
		}
		else
		{
			NativePath p = this.getNativePath();
			p.completeFigure();

			if (!p.isClosed())
			{
				p.closePath();
			}

			this.needsMoveTo = true;
		}
	}

	public void closeIfNonEmpty()
	{
		PathData pathData = new PathData(this.getNativePath());
		if (pathData.getTypes().length > 0)
		{
			this.getNativePath().closePath();
		}

		this.needsMoveTo = true;
	}

	public void flatten()
	{
		this.flatten((Matrix2) null, 0.25F);
	}

	public void flatten(Matrix2 matrix)
	{
		this.flatten(matrix, 0.25F);
	}

	public void flatten(Matrix2 matrix, float flatness)
	{
		AffineTransform aft = null;
		if (matrix != null)
		{
			aft = matrix.getAffineTransform();
		}

		if (!(this.hasFigures()))
		{
			return;
		}
		else
		{
			this.replaceWith((NativePathIterator) this.getNativePath().getPathIterator(aft, flatness));
		}
	}

	private void flatten(GeneralPath nativePath, Matrix2 matrix, float flatness)
	{
		AffineTransform aft = null;
		if (matrix != null)
		{
			aft = matrix.getAffineTransform();
		}

		this.replaceWith((NativePathIterator) PathConverter
			.convert(nativePath).getPathIterator(aft, flatness));
	}

	private void flatten(NativePath nativePath, Matrix2 matrix, float flatness)
	{
		AffineTransform aft = null;
		if (matrix != null)
		{
			aft = matrix.getAffineTransform();
		}

		this.replaceWith((NativePathIterator) nativePath.getPathIterator(aft, flatness));
	}

	private void replaceWith(NativePathIterator iter)
	{
		NativePath path2 = new NativePath();
		path2.append(iter, false);
		this.setNativePath(path2);
	}

	public boolean isStrokeVisible(ErrorLogger pt, Bitmap2 pen)
	{
		return this.isStrokeVisible(pt.getX(), pt.getY(), pen, (Canvas) null);
	}

	public boolean isStrokeVisible(PointF2 pt, Bitmap2 pen)
	{
		return this.isStrokeVisible(pt.getX(), pt.getY(), pen, (Canvas) null);
	}

	public boolean isStrokeVisible(int x, int y, Bitmap2 pen)
	{
		return this.isStrokeVisible(x, y, pen, (Canvas) null);
	}

	public boolean isStrokeVisible(float x, float y, Bitmap2 pen)
	{
		return this.isStrokeVisible(x, y, pen, (Canvas) null);
	}

	public boolean isStrokeVisible(ErrorLogger pt, Bitmap2 pen, Canvas graphics)
	{
		return this.isStrokeVisible(pt.getX(), pt.getY(), pen, graphics);
	}

	public boolean isStrokeVisible(PointF2 pt, Bitmap2 pen, Canvas graphics)
	{
		return this.isStrokeVisible(pt.getX(), pt.getY(), pen, graphics);
	}

	public boolean isStrokeVisible(int x, int y, Bitmap2 pen, Canvas graphics)
	{
		return this.isStrokeVisible((float) x, (float) y, pen, graphics);
	}

	private static boolean strokeContains(GraphicsPath2 path, float x, float y, Bitmap2 pen, Canvas graphics)
	{
		float penInset = 0.5F;
		int renderingMode = 2;
		if (path != null && pen != null)
		{
			ClipRegion savedClip = null;
			Canvas canvas;
			if (graphics != null)
			{
				canvas = graphics;
				savedClip = graphics.getClip();
				renderingMode = canvas.getRenderingMode();
			}
			else
			{
				canvas = Canvas.fromImage(new Bitmap3(1, 1));
			}

			canvas.setRenderingMode(2);
			Bitmap2 insetPen = new Bitmap2(pen.getBrush(), pen.getWidth() - penInset);
			if (graphics == null)
			{
				canvas.drawPath(insetPen, path);
			}
			boolean contains = insetPen.createStrokedShape(PathConverter.convert(path.getNativePath()))
				.contains(Math.round(x), Math.round(y));
			if (graphics != null)
			{
				graphics.setClip(savedClip);
				canvas.setRenderingMode(renderingMode);
			}

			return contains;
		}

		throw new ArgumentNullException2();
	}

	private static boolean strokeAndClipContains(GraphicsPath2 path, float x, float y, Bitmap2 pen, Canvas graphics)
	{
		int renderingMode = 2;
		if (path != null && pen != null)
		{
			ClipRegion savedClip = null;
			Canvas canvas;
			if (graphics != null)
			{
				canvas = graphics;
				savedClip = graphics.getClip();
				renderingMode = canvas.getRenderingMode();
			}
			else
			{
				canvas = Canvas.fromImage(new Bitmap3(1, 1));
			}

			canvas.setRenderingMode(2);
			boolean contains = pen.createStrokedShape(PathConverter.convert(path.getNativePath()))
				.contains(Math.round(x), Math.round(y)) && canvas.isVisible(x, y);
			if (graphics != null)
			{
				graphics.setClip(savedClip);
				canvas.setRenderingMode(renderingMode);
			}

			return contains;
		}

		throw new ArgumentNullException2();
	}

	public boolean isStrokeVisible(float x, float y, Bitmap2 pen, Canvas graphics)
	{
		if (pen == null)
		{
			throw new ArgumentNullException2("pen");
		}
		else
		{
			return strokeContains(this, x, y, pen, graphics);
		}
	}

	public void simplify()
	{
		this.getNativePath().simplify();
	}

	public void markFigureStart()
	{
		this.needsMoveTo = true;
	}

	private boolean consumeFigureStart()
	{
		boolean result = this.needsMoveTo;
		this.needsMoveTo = false;
		return result;
	}

	public void fitPoints(PointF2[] destPoints, RectangleF2 boundingRect)
	{
		this.fitPoints(destPoints, boundingRect.copy(), (Matrix2) null, 0, 0.25F);
	}

	public void fitPoints(PointF2[] destPoints, RectangleF2 boundingRect, Matrix2 matrix)
	{
		this.fitPoints(destPoints, boundingRect.copy(), matrix, 0, 0.25F);
	}

	public void fitPoints(PointF2[] destPoints, RectangleF2 boundingRect, Matrix2 matrix, int fitMode)
	{
		this.fitPoints(destPoints, boundingRect.copy(), matrix, fitMode, 0.25F);
	}

	public boolean hasFigures()
	{
		return this.getNativePath().hasFigures();
	}

	public boolean hasOpenFigure()
	{
		if (!(this.getNativePath().isClosed()))
		{
			return true;
		}
		else
		{
			byte[] types = this.getPointTypes();

			for (int i = 1; i < types.length; ++i)
			{
				if (types[i] == 0 && (types[i - 1] & 0x80) == 0)
				{
					return true;
				}
			}

			return false;
		}
	}

	public boolean hasCurves()
	{
		if (this.getPointCount() == 0)
		{
			return false;
		}
		else
		{
			byte[] types = this.getPointTypes();

			for (int i = 0; i < types.length; ++i)
			{
				if ((types[i] & 7) == 3)
				{
					return true;
				}
			}

			return false;
		}
	}

	boolean isCurveStraight()
	{
		if (!(this.getNativePath().isClosed()))
		{
			return false;
		}
		else
		{
			byte[] types = this.getPointTypes();
			PointF2[] pts = this.getPoints();
			int start = 0;

			for (int i = 0; i < types.length; ++i)
			{
				if ((types[i] & 0x80) != 0)
				{
					if (i - start >= 2)
					{
						for (int j = start; j + 2 <= i; ++j)
						{
							if (!(GeometryUtils.areCollinear(pts[j], pts[j + 1], pts[j + 2], 0.499F)))
							{
								return true;
							}
						}
					}

					start = i + 1;
				}
			}

			return false;
		}
	}

	private void appendTransformed(Matrix2 matrix, float flatness)
	{
		if (this.hasFigures())
		{
			this.flatten(matrix, flatness);
		}
		else if (!(MatrixUtils.isIdentity(matrix)))
		{
			this.transform(matrix);
		}
	}

	public void fitPoints(PointF2[] destPoints, RectangleF2 boundingRect, Matrix2 matrix, int fitMode, float initialFlatness)
	{
		if (destPoints == null)
		{
			throw new ArgumentNullException2("destPoints");
		}
		else if (destPoints.length < 1)
		{
			throw new ArgumentException3("destPoints");
		}
		else
		{
			int numPoints = this.getPointCount();
			if (numPoints == 0)
			{
				return;
			}
			else if (fitMode != 0 && fitMode != 1 || numPoints == 1)
			{
				this.closeFigure();
			}
			else if (!(boundingRect.getWidth() < 0.0F) && !(boundingRect.getHeight() < 0.0F))
			{
				if (boundingRect.isEmpty())
				{
					this.getNativePath().clearPoints();
				}
				else
				{
					if (destPoints.length < 3)
					{
						this.getNativePath().clearFigures();
						if (matrix != null)
						{
							this.transform(matrix);
						}

					}
					else
					{
						PointF2[] pt4 = destPoints;
						if (destPoints.length >= 3)
						{
							pt4 = GeometryUtils.toParallelogram(destPoints[0], destPoints[1], destPoints[2]);
						}

						PointF2[] src = GeometryUtils.orderCorners(pt4[0], pt4[1], pt4[2], pt4[3]);
						double hdx0 = GeometryUtils.horizontalDistance(src[0], src[1]);
						double hdx1 = GeometryUtils.horizontalDistance(src[1], src[2]);
						double hdy0 = GeometryUtils.verticalDistance(src[0], src[1]);
						double hdy1 = GeometryUtils.verticalDistance(src[0], src[3]);
						RectangleF2 bounds = (new RectangleF2((float) this
							.getNativeShape().getBounds2D().getX(), (float) this.getNativeShape().getBounds2D().getY(), (float) this.getNativeShape().getBounds2D().getWidth() == 0.0F ? 1.0F
								: (float) this.getNativeShape().getBounds2D().getWidth(), (float) this.getNativeShape().getBounds2D().getHeight() == 0.0F ? 1.0F : (float) this.getNativeShape().getBounds2D().getHeight())).copy();
						GraphicsPath2 renderRect = new GraphicsPath2();
						renderRect.addRectangle(bounds);
						Matrix2 scaleMatrix = new Matrix2();
						double widthScale = bounds.getWidth() / boundingRect.getWidth();
						double heightScale = bounds.getHeight() / boundingRect.getHeight();
						scaleMatrix.scale((float) (1.0D / widthScale), (float) (1.0D / heightScale));
						renderRect.transform(scaleMatrix);
						Matrix2 moveMatrix = new Matrix2();
						moveMatrix.translate(-(float) ((double) (bounds.getX() * 1.0F) / widthScale), -(float) ((double) (bounds.getY() * 1.0F) / heightScale));
						moveMatrix.translate(-(-boundingRect.getX() * 1.0F), -(-boundingRect.getY() * 1.0F));
						renderRect.transform(moveMatrix);
						PointF2[] sourcePoints;
						int i;
						if (fitMode == 0)
						{
							sourcePoints = this.getPoints();

							for (i = 0; i < sourcePoints.length; ++i)
							{
								sourcePoints[i] = PointMapper.mapPoint(renderRect.getBounds(), src[0], hdx0, hdx1, hdy0, hdy1, sourcePoints[i]);
							}

							this.setPoints(sourcePoints, this.getPointTypes());
							this.flatten(matrix, !(initialFlatness < 0.0F) && !(initialFlatness > 1.0F) ? initialFlatness : 0.5F);
						}
						else
						{
							sourcePoints = this.getPoints();
							PerspectiveTransform transform = new PerspectiveTransform(renderRect.getBounds().getLeft(), renderRect.getBounds().getTop(), renderRect.getBounds().getRight(), renderRect.getBounds().getBottom(),
								new float[] { src[0].getX(), src[0].getY(), src[1].getX(), src[1].getY(), src[2].getX(), src[2].getY(), src[3].getX(), src[3].getY() });

							for (i = 0; i < sourcePoints.length; ++i)
							{
								sourcePoints[i] = transform.transform(sourcePoints[i]);
							}

							this.setPoints(sourcePoints, this.getPointTypes());
							if (matrix != null)
							{
								this.transform(matrix);
							}

							this.flatten(new Matrix2(), !(initialFlatness < 0.0F) && !(initialFlatness > 1.0F) ? initialFlatness : 0.5F);
						}

					}
				}
			}
		}
	}

	public void widen(Bitmap2 pen)
	{
		this.widen(pen, (Matrix2) null);
	}

	public void widen(Bitmap2 pen, Matrix2 matrix)
	{
		this.widen(pen, matrix, 0.6666667F);
	}

	public GraphicsPath2[] splitFigures(boolean useMoveHeuristic)
	{
		if (this.getNativePath().getSegmentCount() < 2)
		{
			return new GraphicsPath2[] { (GraphicsPath2) this.deepClone() };
		}

		byte[] types = this.getPointTypes();
		int[] figStarts = new int[types.length];
		int figStartCount = 0;

		for (int i = 0; i < types.length; ++i)
		{
			byte type = types[i];
			if (type == 0)
			{
				figStarts[figStartCount++] = i;
			}
		}

		if (figStartCount == 1)
		{
			return new GraphicsPath2[] { (GraphicsPath2) this.deepClone() };
		}

		GraphicsPath2[] result = null;
		PointF2[] oldPoints = this.getPoints();
		List<GraphicsPath2> pathList = new ArrayList<GraphicsPath2>();

		for (int f = 0; f < figStartCount; ++f)
		{
			int figTypeCount = (f == figStartCount - 1 ? types.length : figStarts[f + 1]) - figStarts[f];
			byte[] figTypes = new byte[figTypeCount];
			PointF2[] figPoints = new PointF2[figTypeCount];

			for (int i = 0; i < figTypeCount; ++i)
			{
				figPoints[i] = oldPoints[figStarts[f] + i].copy();
				figTypes[i] = types[figStarts[f] + i];
			}

			GraphicsPath2 figPath = new GraphicsPath2(figPoints, figTypes);
			if (useMoveHeuristic)
			{
				throw new NotSupportedException2();
			}

			pathList.add(figPath);
		}

		result = pathList.toArray(new GraphicsPath2[pathList.size()]);
		return result;
	}

	private static GraphicsPath2 widenSegment(GraphicsPath2 segmentPath, Bitmap2 pen, Matrix2 matrix, float flatness)
	{
		GraphicsPath2 seg = (GraphicsPath2) segmentPath.deepClone();
		GraphicsPath2 result = new GraphicsPath2();
		if (matrix != null)
		{
			// Flatten in transformed space, then undo the transform before stroking
			seg.transform(matrix);
			seg.flatten((Matrix2) null, flatness);
			Matrix2 stretchMatrix = matrix.copy();
			stretchMatrix.invert();
			seg.transform(stretchMatrix);
			result.setNativePath(PathConverter.convert(pen.strokePath(PathConverter.convert(seg.getNativePath()))));
			result.transform(matrix);
		}
		else
		{
			seg.flatten((Matrix2) null, flatness);
			result
				.setNativePath(PathConverter.convert(pen.strokePath(PathConverter.convert(seg.getNativePath()))));
		}

		return result;
	}

	public void widen(Bitmap2 pen, Matrix2 matrix, float flatness)
	{
		if (pen == null)
		{
			throw new ArgumentNullException2("pen");
		}
		else if (this.getPointCount() == 0)
		{
			return;
		}
		else if (this.getPointCount() <= 1)
		{
			throw new InvalidOperationException("Path count must be greater than 1");
		}
		else
		{
			CustomLineCap[] customCaps = this.hasOpenFigure() && this.getNativePath().getSegmentCount() >= 2 ? pen.getCustomCaps() :
					new CustomLineCap[] { (CustomLineCap) null, (CustomLineCap) null };
			boolean addCaps = customCaps[0] != null || customCaps[1] != null;
			GraphicsPath2 path = (GraphicsPath2) this.deepClone();
			if (customCaps[0] != null)
			{
				path = CustomLineCap.applyCap(path, pen.getCapScale(), customCaps[0], true)[1];
			}

			if (customCaps[1] != null)
			{
				path = CustomLineCap.applyCap(path, pen.getCapScale(), customCaps[1], false)[1];
			}

			GraphicsPath2[] segmentPaths = path.splitFigures(false);
			GraphicsPath2 pathMain = new GraphicsPath2();

			for (GraphicsPath2 segment : segmentPaths)
			{
				GraphicsPath2 segWidened = widenSegment(segment, pen, matrix, flatness);
				segWidened.simplify();
				if (!(segment.getNativePath().isClosed()))
				{
					segWidened.getPointTypes()[segWidened.getPointCount() - 1] &= ~0x80;
				}

				pathMain.addPath(segWidened, false);
			}

			Bitmap2 capPen = (Bitmap2) pen.deepClone();
			capPen.setLineJoin(0);
			capPen.setLineCaps(0, 0, capPen.getDashCap());
			GraphicsPath2 pathCap = new GraphicsPath2();
			Matrix2[] offsets = new Matrix2[] { new Matrix2(), new Matrix2() };
			GraphicsPath2 capWidened;
			if (addCaps)
			{
				CustomLineCap.drawLineCaps(capPen, PathConverter.convert(this.getNativePath()),
					customCaps[0], customCaps[1], offsets);
			}

			capWidened = null;
			float SCALE = 1.0F;
			if (addCaps)
			{
				for (int i = 0; i < 2; ++i)
				{
					if (customCaps[i] != null)
					{
						if (customCaps[i].strokePath != null)
						{
							capWidened = customCaps[i].strokePath;
						}
						else if (customCaps[i].fillPath != null)
						{
							capWidened = customCaps[i].fillPath;
						}

						if (i == 0)
						{
							if (customCaps[i].strokePath != null)
							{
								capWidened.transform(offsets[0]);
								capWidened = widenSegment(capWidened, capPen, matrix, flatness);
							}
							else
							{
								offsets[0].scale(SCALE, SCALE);
								capWidened.transform(offsets[0]);
							}

							pathCap.addPath(capWidened, false);
							pathCap.addPath(pathMain, false);
						}
						else
						{
							if (customCaps[i].strokePath != null)
							{
								capWidened.transform(offsets[1]);
								capWidened = widenSegment(capWidened, capPen, matrix, flatness);
							}
							else
							{
								offsets[1].scale(SCALE, SCALE);
								capWidened.transform(offsets[1]);
							}

							if (pathCap.getPointCount() <= 0)
							{
								pathCap.addPath(pathMain, false);
							}

							pathCap.addPath(capWidened, false);
						}
					}
				}
			}

			if (pathCap.getPointCount() <= 0)
			{
				pathCap.addPath(pathMain, true);
			}

			this.setNativePath(pathCap.getNativePath());
			this.setFillMode(1);
		}
	}

	private void widenWithFallback(Bitmap2 pen, Matrix2 matrix, float flatness)
	{
		if (pen == null)
		{
			throw new ArgumentNullException2("pen");
		}
		else if (this.getPointCount() == 0)
		{
			return;
		}
		else if (this.getPointCount() <= 1)
		{
			throw new InvalidOperationException("Path count must be greater than 1");
		}
		else
		{
			GraphicsPath2 appendPath = new GraphicsPath2();
			CustomLineCap[] customCaps = new CustomLineCap[] { (CustomLineCap) null, (CustomLineCap) null };
			try { customCaps[0] = pen.getCustomStartCap(); } catch (Exception ignored) { }

			try { customCaps[1] = pen.getCustomEndCap(); } catch (Exception ignored) { }

			Matrix2[] capOffsets = new Matrix2[] { new Matrix2(), new Matrix2() };
			CustomLineCap.drawLineCaps(pen, PathConverter.convert(this.getNativePath()), customCaps[0], customCaps[1], capOffsets);
			if (pen.getPenTransform() != null)
			{
			}

			GraphicsPath2 capWidened = null;
			if (!(this.getNativePath().isClosed()) && this.getNativePath().getSegmentCount() >= 2)
			{
				for (int i = 0; i < 2; ++i)
				{
					if (customCaps[i] != null)
					{
						if (customCaps[i].strokePath != null)
						{
							capWidened = customCaps[i].strokePath;
						}
						else if (customCaps[i].fillPath != null)
						{
							capWidened = customCaps[i].fillPath;
						}

						if (i == 0)
						{
							capWidened.transform(capOffsets[0]);
							appendPath.addPath(capWidened, false);
							appendPath.addPath(this, false);
						}
						else
						{
							capWidened.transform(capOffsets[1]);
							if (appendPath.getPointCount() <= 0)
							{
								appendPath.addPath(this, false);
							}

							appendPath.addPath(capWidened, false);
						}
					}
				}
			}

			if (appendPath.getPointCount() <= 0)
			{
				appendPath.addPath(this, true);
			}

			if (matrix != null)
			{
				appendPath.transform(matrix);
				appendPath.flatten((Matrix2) null, flatness);
				Matrix2 stretchMatrix = matrix.copy();
				stretchMatrix.invert();
				appendPath.transform(stretchMatrix);
				this.setNativePath(PathConverter.convert(pen.strokePath(PathConverter.convert(appendPath.getNativePath()))));
				this.transform(matrix);
			}
			else
			{
				appendPath.flatten((Matrix2) null, flatness);
				this.setNativePath(PathConverter.convert(pen.strokePath(PathConverter.convert(appendPath.getNativePath()))));
			}

		}
	}

	private static boolean isCollinear(PointF2 point1, PointF2 point2, PointF2 point3)
	{
		float dy1 = point2.getY() - point1.getY();
		float dx1 = point2.getX() - point1.getX();
		float dy2 = point3.getY() - point2.getY();
		float dx2 = point3.getX() - point2.getX();
		if (dx1 == 0.0F && dy1 == 0.0F || dx2 == 0.0F && dy2 == 0.0F)
		{
			return point1.equals(point3) && point2.equals(point3);
		}
		else if (point1.getX() == point2.getX() && point1.getX() == point3.getX())
		{
			return true;
		}
		else if (point1.getY() == point2.getY() && point1.getY() == point3.getY())
		{
			return true;
		}
		else
		{
			float angle1 = dy1 / dx1;
			float angle2 = dy2 / dx2;
			return Math.abs(angle1 - angle2) < 0.01F;
		}
	}

	private void removeRedundantPoints()
	{
		PointF2[] points = this.getPoints();
		if (points.length < 3)
		{
			return;
		}

		byte[] types = this.getPointTypes();
		LinkedList<PointF2> pointList = new LinkedList<PointF2>();
		LinkedList<Integer> typeList = new LinkedList<Integer>();

		int i;
		for (PointF2 point : points)
		{
			pointList.add(point);
		}

		for (byte type : types)
		{
			typeList.add(type & 255);
		}

		for (i = 2; i < pointList.size(); ++i)
		{
			if (isCollinear((PointF2) pointList.get(i),
				(PointF2) pointList.get(i - 1),
				(PointF2) pointList.get(i - 2)))
			{
				if ((typeList.get(i - 1)).intValue() != 0
					&& ((typeList.get(i - 1)).intValue() & 128) != 0
					&& ((typeList.get(i - 1)).intValue() & 32) != 0)
				{
					pointList.remove(i - 1);
					typeList.remove(i - 1);
				}
				else if ((typeList.get(i - 2)).intValue() != 0
					&& ((typeList.get(i - 2)).intValue() & 128) != 0
					&& ((typeList.get(i - 2)).intValue() & 32) != 0)
				{
					pointList.remove(i - 2);
					typeList.remove(i - 2);
				}
				else if ((typeList.get(i)).intValue() != 0
					&& ((typeList.get(i)).intValue() & 128) != 0
					&& ((typeList.get(i)).intValue() & 32) != 0)
				{
					pointList.remove(i);
					typeList.remove(i);
				}
			}
		}

		PointF2[] resultPoints = new PointF2[pointList.size()];
		byte[] resultTypes = new byte[typeList.size()];

		for (i = 0; i < typeList.size(); ++i)
		{
			resultPoints[i] = (PointF2) pointList.get(i);
			resultTypes[i] = (typeList.get(i)).byteValue();
		}

		this.setPoints(resultPoints, resultTypes);
	}

	void setPoints(PointF2[] points, byte[] types)
	{
		this.applyPoints(PointValue.fromPoints(points), types);
	}

	private void applyPoints(PointValue[] pts, byte[] types)
	{
		if (pts == null)
		{
			throw new ArgumentNullException2("Value of 'pts' cannot be null");
		}
		else if (types == null)
		{
			throw new NullReferenceException("Value of 'types' cannot be null");
		}
		else if (pts.length != types.length)
		{
			throw new ArgumentException3("Value of 'pts.length' must be equal to 'types.length'");
		}
		else
		{
			this.getNativePath().clear();

			int cntIndex;
			if (types.length > 0)
			{
				cntIndex = types[0] & 255 & 7;
				if (cntIndex != 0)
				{
					types[0] = 0;
				}
			}

			for (int i = 0; i < pts.length; ++i)
			{
				switch (types[i] & 255 & 7)
				{
					case 0:
						this.getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
						break;
					case 1:
						this.getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
						break;
					case 2:
					default:
						break;
					case 3:
						if (i + 2 >= pts.length || (types[i + 1] & 255 & 7) != 3 || (types[i + 2] & 255 & 7) != 3)
						{
							this.setPoints(new PointF2[0], new byte[0]);
							return;
						}

						float x1 = pts[i].getX().floatValue();
						float y1 = pts[i].getY().floatValue();
						++i;
						float x2 = pts[i].getX().floatValue();
						float y2 = pts[i].getY().floatValue();
						++i;
						float x3 = pts[i].getX().floatValue();
						float y3 = pts[i].getY().floatValue();
						this.getNativePath().curveTo(x1, y1, x2, y2, x3, y3);
				}

				if ((types[i] & 255 & 128) != 0)
				{
					this.getNativePath().closePath();
				}

				if ((types[i] & 255 & 4) != 0)
				{
					this.getNativePath().closePath();
				}

				if (i == pts.length - 1 && pts.length == types.length - 1)
				{
					if ((types[i + 1] & 255 & 128) != 0)
					{
						this.getNativePath().closePath();
					}

					if ((types[i + 1] & 255 & 4) != 0)
					{
						this.getNativePath().closePath();
					}
				}

				if ((types[i] & 255 & 32) != 0)
				{
					this.simplify();
				}
			}

		}
	}

	public static Shape toShape(GraphicsPath2 path)
	{
		return path == null ? null : path.getNativePath().toShape();
	}

	public static GraphicsPath2 fromShape(Shape shape)
	{
		return shape == null ? null : (shape instanceof GeneralPath ? new GraphicsPath2((GeneralPath) shape) :
				new GraphicsPath2(new NativePath(shape)));
	}

	public static final class PathSegmentType
	{
		public static final int moveTo = 0;
		public static final int lineTo = 1;
		public static final int quadTo = 2;
		public static final int cubicTo = 3;
		public static final int close = 4;

		static
		{
			EnumBase.register(new EnumBase.EnumRegistration(PathSegmentType.class, Integer.class)
			{
				{
					this.addMember("SegMoveTo", 0L);
					this.addMember("SegLineTo", 1L);
					this.addMember("SegQuadTo", 2L);
					this.addMember("SegCubicTo", 3L);
					this.addMember("SegClose", 4L);
				}
			});
		}
	}
}
