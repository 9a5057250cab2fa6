package com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.graphics.Font2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.graphics.Matrix2Widener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.graphics.PathHolder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.fonts.FontFactory;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.GeometryUtils;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.NativePath;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.PathTransformer;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.FloatPoint;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.ShapeConverter;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.PathIteratorWrapper;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.shapes.PathPointMapper;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.scripts.ScriptUtils;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.text.GlyphOutline;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.text.TextPathBuilder;
import com.belvovio.parser.internal.core.api.platform.internal.enums.EnumBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.util.Ref2;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath2 extends PathHolder implements DeepCloneable {
    private int fillMode = 0;
    private boolean startsNewFigure = true;

    public NativePath getNativePath() {
        return (NativePath) getNative();
    }

    private GraphicsPath2(NativePath gp) {
        super(gp);
    }

    private GraphicsPath2(GeneralPath gp) {
        super(new NativePath(gp));
    }

    public GraphicsPath2() {
        this(0);
    }

    public GraphicsPath2(int aFillMode) {
        this(new NativePath());
        if (aFillMode == 0 || aFillMode == 1) {
            getNativePath().setFillMode(NativePath.convertFillMode(aFillMode));
        }
        fillMode = aFillMode;
    }

    public GraphicsPath2(Point3[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath2(PointF3[] pts, byte[] types) {
        this(pts, types, 0);
    }

    GraphicsPath2(FloatPoint[] pts, byte[] types, int aFillMode) {
        this(new NativePath());
        getNativePath().setFillMode(NativePath.convertFillMode(aFillMode));
        fillMode = aFillMode;
        setPathDataPoints(pts, types);
    }

    public GraphicsPath2(Point3[] pts, byte[] types, int aFillMode) {
        this(FloatPoint.of(pts), types, aFillMode);
    }

    public GraphicsPath2(PointF3[] pts, byte[] types, int aFillMode) {
        this(FloatPoint.of(pts), types, aFillMode);
    }

    @Override
    public Object deepClone() {
        GraphicsPath2 clone = new GraphicsPath2((NativePath) getNativePath().deepClone());
        clone.fillMode = fillMode;
        clone.startsNewFigure = startsNewFigure;
        return clone;
    }

    public int getFillMode() {
        int npfm = getNativePath().getFillMode();
        int afm = fillMode;
        if (npfm != afm) {
            return afm;
        }
        switch (npfm) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return npfm;
    }

    public void setFillMode(int value) {
        if (value >= 0 && value <= 1) {
            getNativePath().setFillMode(NativePath.convertFillMode(value));
            fillMode = value;
        } else {
            throw new InvalidEnumArgumentException("value");
        }
    }

    public PathData getPathData() {
        return new PathData(getNativePath());
    }

    public PointF3[] getPathPoints() {
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPathData().getPoints();
    }

    public byte[] getPathTypes() {
        if (getPathData().getPointTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPathData().getPointTypes();
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(Rectangle2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double ratio2 = ratio * ratio;
        double arcAngle = toArcAngle(ratio2, startAngle);
        double totalAngle = toArcAngle(ratio2, startAngle + sweepAngle) - arcAngle;
        Shape arcShape = new Arc2D.Double(x, y, width, height, -arcAngle, -totalAngle, Arc2D.OPEN);

        getNativePath().appendShape(arcShape, !consumeStartsNewFigure());

        if (width != height && (startAngle == 270 || startAngle == 90) && sweepAngle == 90) {
            PointF3 ppt = getNativePath().getLastPoint();
            if (ppt != null) {
                getNativePath().cubicTo(ppt.getX(), ppt.getY(), ppt.getX(), ppt.getY(), ppt.getX(), ppt.getY());
            }
        }
    }

    // Converts an angle on an ellipse with the given squared aspect ratio to the angle Arc2D expects.
    static double toArcAngle(double ratio2, double angle) {
        double angle2 = Math.tan(Math.toRadians(angle));
        angle2 *= angle2;
        double result = Math.toDegrees(Math.acos(1 / Math.sqrt(ratio2 * angle2 + 1)));
        switch ((Math.abs((int) angle) / 90) & 3) {
            case 1:
                result = 180 - result;
                break;
            case 2:
                result = 180 + result;
                break;
            case 3:
                result = 360 - result;
                break;
        }
        if (angle < 0) {
            result = -result;
        }
        result += (int) angle / 360 * 360;
        return result;
    }

    public void addBezier(Point3 pt1, Point3 pt2, Point3 pt3, Point3 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(PointF3 pt1, PointF3 pt2, PointF3 pt3, PointF3 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        getNativePath().appendShape(new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4), !consumeStartsNewFigure());
    }

    private void addBezierPoints(FloatPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 4 || points.length % 3 != 1) {
            throw new ArgumentException("points");
        }

        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());
        for (int i = 4; i < points.length; i += 3) {
            getNativePath().cubicTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(),
                    points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addBeziers(Point3[] points) {
        addBezierPoints(FloatPoint.of(points));
    }

    public void addBeziers(PointF3[] points) {
        addBezierPoints(FloatPoint.of(points));
    }

    public void addEllipse(float x, float y, float width, float height) {
        getNativePath().appendShape(new Ellipse2D.Float(x, y, width, height), false);
        startsNewFigure = true;
    }

    public void addEllipse(RectangleF2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(Rectangle2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        getNativePath().appendShape(new Line2D.Float(x1, y1, x2, y2), !consumeStartsNewFigure());
    }

    public void addLine(Point3 pt1, Point3 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(PointF3 pt1, PointF3 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addLinePoints(FloatPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        if (consumeStartsNewFigure() || getNativePath().hasCurves()) {
            getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else {
            if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
                getNativePath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }
        for (int i = 1; i < points.length; i++) {
            getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addLines(Point3[] points) {
        addLinePoints(FloatPoint.of(points));
    }

    public void addLines(PointF3[] points) {
        addLinePoints(FloatPoint.of(points));
    }

    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double ratio2 = ratio * ratio;
        double arcAngle = toArcAngle(ratio2, startAngle);
        double totalAngle = toArcAngle(ratio2, startAngle + sweepAngle) - arcAngle;
        Shape arcShape = new Arc2D.Double(x, y, width, height, -arcAngle, -totalAngle, Arc2D.PIE);
        GraphicsPath2 gp = new GraphicsPath2();
        gp.getNativePath().appendShape(arcShape, false);
        PointF3[] points = gp.getPathPoints();
        byte[] types = gp.getPathTypes();
        PointF3 lastPoint = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; i--) {
            points[i] = points[i - 1];
        }
        points[0] = lastPoint;
        types[1] = 1;
        types[types.length - 1] = ((byte) (-125));

        if (startAngle == 0 && (sweepAngle % 360 == 0)) {
            points[0].setX((int) (y + height / 2));
            points[1].setX(points[0].getY());
            points[points.length - 1].setX(points[0].getY());
        }
        getNativePath().appendPath(new GraphicsPath2(points, types).getNativePath(), false);
        startsNewFigure = true;
    }

    public void addPie(Rectangle2 rect, float startAngle, float sweepAngle) {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
    }

    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    private void addPolygonPoints(FloatPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }

        getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; i++) {
            if (points.length <= 3 || (i != points.length - 1) || !points[i].isSamePoint(points[0])) {
                getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            } else {
                break;
            }
        }
        getNativePath().closeFigure();
        startsNewFigure = true;
    }

    public void addPolygon(Point3[] points) {
        addPolygonPoints(FloatPoint.of(points));
    }

    public void addPolygon(PointF3[] points) {
        addPolygonPoints(FloatPoint.of(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        if (width > 0 && height > 0) {
            getNativePath().moveTo(x, y);
            getNativePath().lineTo(x + width, y);
            getNativePath().lineTo(x + width, y + height);
            getNativePath().lineTo(x, y + height);
            getNativePath().closeFigure();
            startsNewFigure = true;
        }
    }

    public void addRectangle(RectangleF2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangles(Rectangle2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rectangle2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public void addRectangles(RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectangleF2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public void addPath(GraphicsPath2 addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        if (consumeStartsNewFigure() || getNativePath().hasCurves() || addingPath.getNativePath().hasCurves()) {
            connect = false;
        }

        getNativePath().appendPath(addingPath.getNativePath(), connect);
    }

    public PointF3 getLastPoint() {
        return getNativePath().getLastPoint();
    }

    public void closeFigure() {
        closeSubpaths();
    }

    public RectangleF2 getPathBounds() {
        return getBoundsWithPen((Matrix2) null, (Pen2) null);
    }

    public RectangleF2 getPathBounds(Matrix2 matrix) {
        return getBoundsWithPen(matrix, null);
    }

    private RectangleF2 computeBounds(Matrix2 matrix, Pen2 pen) {
        Ref2<RectangleF2> bounds = new Ref2<RectangleF2>(new RectangleF2());
        if (getNativePath().computeBounds(bounds, matrix, pen)) {
            return bounds.value;
        } else
            throw new ArgumentException();
    }

    public RectangleF2 getBoundsWithPen(Matrix2 matrix, Pen2 pen) {
        RectangleF2 infinite = new RectangleF2(new PointF2().getBounds());
        RectangleF2 bounds = new RectangleF2(getNativePath().getBounds2D());
        if (bounds.getX() <= infinite.getX() || bounds.getY() <= infinite.getY()
                || bounds.getWidth() >= infinite.getWidth() || bounds.getHeight() >= infinite.getHeight()) {
            return infinite.copy();
        } else {
            return computeBounds(matrix, pen);
        }
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        getNativePath().transform(matrix.getTransform());
    }

    public boolean isVisible(Point3 point) {
        return this.isVisible(point.getX(), point.getY(), (GraphicsContext)null);
    }

    public boolean isVisible(PointF3 point) {
        return this.isVisible(point.getX(), point.getY(), (GraphicsContext)null);
    }

    public boolean isVisible(int x, int y) {
        return this.isVisible(x, y, (GraphicsContext)null);
    }

    public boolean isVisible(float x, float y) {
        return this.isVisible(x, y, (GraphicsContext)null);
    }

    public boolean isVisible(Point3 point, GraphicsContext context) {
        return this.isVisible(point.getX(), point.getY(), context);
    }

    public boolean isVisible(PointF3 point, GraphicsContext context) {
        return this.isVisible(point.getX(), point.getY(), context);
    }

    public boolean isVisible(int x, int y, GraphicsContext context) {
        return this.isVisible((float)x, (float)y, (GraphicsContext)null);
    }

    public boolean isVisible(float x, float y, GraphicsContext context) {
        return getNativePath().contains(Math.round(x), Math.round(y));
    }

    public void startFigure() {
        getNativePath().startFigure();
    }

    public void addCurve(Point3[] points) {
        addCurve(points, 0.5f);
    }

    public void addCurve(PointF3[] points) {
        addCurve(points, 0.5f);
    }

    private void addClosedCurvePoints(FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        float[] m = new float[(points.length + 3) * 2];
        int mi = m.length - 1;
        m[mi--] = points[1].getY().floatValue();
        m[mi--] = points[1].getX().floatValue();
        m[mi--] = points[0].getY().floatValue();
        m[mi--] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--) {
            m[mi--] = points[i].getY().floatValue();
            m[mi--] = points[i].getX().floatValue();
        }
        m[mi--] = points[points.length - 1].getY().floatValue();
        m[mi--] = points[points.length - 1].getX().floatValue();

        addCurveData(m, false, tension);
        closeSubpaths();
    }

    public void addCurve(Point3[] points, float tension) {
        addCurvePoints(FloatPoint.of(points), tension);
    }

    public void addCurve(PointF3[] points, float tension) {
        addCurvePoints(FloatPoint.of(points), tension);
    }

    public void addClosedCurve(Point3[] points) {
        addClosedCurve(points, 0.5f);
    }

    public void addClosedCurve(PointF3[] points) {
        addClosedCurve(points, 0.5f);
    }

    private void addCurvePoints(FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        addCurvePoints(points, 0, points.length - 1, tension);
    }

    public void addClosedCurve(Point3[] points, float tension) {
        addClosedCurvePoints(FloatPoint.of(points), tension);
    }

    public void addClosedCurve(PointF3[] points, float tension) {
        addClosedCurvePoints(FloatPoint.of(points), tension);
    }

    private void addCurvePoints(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        int count = numberOfSegments + 1;
        int i = 4 + count * 2;
        float[] m = new float[i];
        int last = offset + count;
        if (last == points.length) {
            last--;
            m[--i] = points[last].getY().floatValue();
            m[--i] = points[last].getX().floatValue();
        }
        for (; i > 0 && last >= 0; last--) {
            m[--i] = points[last].getY().floatValue();
            m[--i] = points[last].getX().floatValue();
        }

        if (i > 0) {
            m[1] = points[0].getY().floatValue();
            m[0] = points[0].getX().floatValue();
        }

        addCurveData(m, !consumeStartsNewFigure() && !getNativePath().hasCurves(), tension);
    }

    public void addCurve(Point3[] points, int offset, int numberOfSegments, float tension) {
        addCurvePoints(FloatPoint.of(points), offset, numberOfSegments, tension);
    }

    public void addCurve(PointF3[] points, int offset, int numberOfSegments, float tension) {
        addCurvePoints(FloatPoint.of(points), offset, numberOfSegments, tension);
    }

    // m holds x/y pairs; the first and last pairs only serve as neighbours for the tangents.
    private void addCurveData(float[] m, boolean connect, float tension) {
        tension /= 3;
        if (connect) {
            if (m[2] != getLastPoint().getX() || m[3] != getLastPoint().getY()) {
                getNativePath().lineTo(m[2], m[3]);
            }
        } else {
            getNativePath().moveTo(m[2], m[3]);
        }

        float dx, dy, dx1, dy1, x1, y1, x2, y2;
        dx = m[4] - m[0];
        dy = m[5] - m[1];
        x1 = m[2] + tension * dx;
        y1 = m[3] + tension * dy;

        for (int i = 2; i < m.length - 4; i += 2) {
            int j = i;
            int p0 = j++;
            int p1 = j++;
            int p2 = j++;
            int p3 = j++;
            int p4 = j++;
            int p5 = j++;
            dx1 = m[p4] - m[p0];
            dy1 = m[p5] - m[p1];
            x2 = m[p2] - tension * dx1;
            y2 = m[p3] - tension * dy1;
            getNativePath().cubicTo(x1, y1, x2, y2, m[p2], m[p3]);
            x1 = m[p2] + tension * dx1;
            y1 = m[p3] + tension * dy1;
        }
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, Point3 origin, StringFormat2 format) {
        addString(s, family, emSize, size, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, PointF3 origin, StringFormat2 format) {
        addString(s, family, emSize, size, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, Rectangle2 layoutRect, StringFormat2 format) {
        addString(s, family, emSize, size, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, RectangleF2 layoutRect, StringFormat2 format) {
        addString(s, family, emSize, size, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, Point3 origin, StringFormat2 format, boolean isReuse) {
        addString(s, family, emSize, size, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, isReuse);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, PointF3 origin, StringFormat2 format, boolean isReuse) {
        addString(s, family, emSize, size, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, isReuse);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, Rectangle2 layoutRect, StringFormat2 format, boolean isReuse) {
        addString(s, family, emSize, size, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, isReuse);
    }

    public void addString(String s, FontDescriptor family, int size, float emSize, RectangleF2 layoutRect, StringFormat2 format, boolean isReuse) {
        addString(s, family, emSize, size, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, isReuse);
    }

    private void addString(String s, FontDescriptor family, float emSize, int size, int quality, float x, float y, float width, float height, StringFormat2 format) {
        addString(s, family, emSize, size, quality, x, y, width, height, format, false);
    }

    private void addString(String s, FontDescriptor family, float emSize, int size, int quality, float x, float y, float width, float height, StringFormat2 format, boolean isReuse) {
        if (s == null) {
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        s = s.replaceAll("\u0000", "");
        // small text is built at a larger scale and scaled back down afterwards
        final int factor = 128;

        Font2 tmpFont = null;
        Font2 tmpFont2 = null;
        Font2 font, subsFont;
        String string;
        if (emSize <= 0f) {
            font = new Font2(family, 0.0001f, size, quality);
            string = ScriptUtils.adjust(font.getCharMap(), s);
            string = ScriptUtils.adjustForFont(font, string);
            subsFont = ScriptUtils.buildFont(font, string);
        } else {
            font = new Font2(family, emSize, size, quality);
            string = ScriptUtils.adjust(font.getCharMap(), s);
            string = ScriptUtils.adjustForFont(font, string);
            subsFont = ScriptUtils.buildFont(font, string);
            emSize = subsFont.getSize();
            float emSize2 = emSize * factor;
            float emSize3 = font.getSize() * factor;
            tmpFont2 = new Font2(subsFont.getDescriptor(), emSize2, size, quality);
            tmpFont = new Font2(font.getDescriptor(), emSize3, size, quality);
        }


        if ((tmpFont2 != null) && emSize < 80) {
            String string0 = string;
            GraphicsPath2 gp2 = new GraphicsPath2();
            gp2.appendString(null, FontFactory.create(tmpFont2, format, 4), tmpFont, string0,
                    x * factor, y * factor,
                    width * factor, height * factor, format);
            gp2.transform(new Matrix2(1f / factor, 0f, 0f, 1f / factor, 0f, 0f));
            this.appendPathCopy(gp2);
        } else {
            appendString(null, FontFactory.create(subsFont, format, 4), font, string,
                    x, y, width, height, format);
        }
    }

    private void appendString(GraphicsPath2 g, Font2 font, Font2 drawingFont, String s, float x, float y, float width, float height, StringFormat2 format) {
        buildString(false, g, font, drawingFont, s, x, y, width, height, format);
    }

    private GraphicsPath2 buildString(boolean reusePath, GraphicsPath2 g, Font2 font, Font2 drawingFont, String s, float x, float y, float width, float height, StringFormat2 format) {
        GraphicsPath2 gp = reusePath ? new GraphicsPath2() : this;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextPathBuilder tpb = new TextPathBuilder(null, s, font, drawingFont, frc, format, width, height, false);
        int offset = gp.getNativePath().getPathLength();
        int cnt = offset * 2;
        if (cnt > 0) {
            gp.getNativePath().truncate(offset);
        }

        if (g == null) {
            boolean useOutline = font.isItalic() && font.getFontObject().getItalicAngle() == 0;
            for (GlyphOutline glyphOutline = tpb.nextGlyph(); glyphOutline != null; glyphOutline = tpb.nextGlyph()) {
                Shape cp = useOutline
                        ? glyphOutline.outline(x, y, font)
                        : glyphOutline.outline(x, y);
                gp.getNativePath().appendShape(cp, false);
            }
        } else {
            gp.addPath(g, false);
        }
        gp.closeAll();

        AffineTransform transform = tpb.getTransform();
        if (transform != null) {
            gp.getNativePath().transformRange(transform, cnt, gp.getNativePath().getPointCount() - cnt);
        }
        return gp;
    }

    private void appendPathCopy(GraphicsPath2 path) {
        GraphicsPath2 p2 = new GraphicsPath2();
        int offset = this.getNativePath().getPathLength();
        int cnt = offset * 2;
        if (cnt > 0) {
            this.getNativePath().truncate(offset);
        }

        p2.addPath(path, false);
        this.addPath(p2, false);
        this.closeAll();
    }

    public void clearFigures() {
        getNativePath().clearFigures();
    }

    public void closeAllFigures() {
        if (getPointCount() < 1) {
            return;
        }
        NativePath path = getNativePath();
        path.finish();
        if (!path.hasCurves()) {
            path.closeFigure();
        }
        startsNewFigure = true;
    }

    public void closeSubpaths() {
        if (new PathData(getNativePath()).getPointTypes().length > 0)
            getNativePath().closeFigure();

        startsNewFigure = true;
    }

    public void flatten() {
        flatten(null, 0.25f);
    }

    public void flatten(Matrix2 matrix) {
        flatten(matrix, 0.25f);
    }

    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.getTransform();
        }
        if (!this.hasPath()) {
            return;
        }

        replaceWithIterator((PathIteratorWrapper) getNativePath().getPathIterator(transform, flatness));
    }

    private void replaceWithIterator(PathIteratorWrapper i) {
        NativePath gp = new NativePath();
        gp.appendIterator(i, false);
        setNative(gp);
    }

    public boolean isOutlineVisible(Point3 point, Pen2 pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(PointF3 point, Pen2 pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(int x, int y, Pen2 pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(float x, float y, Pen2 pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(Point3 point, Pen2 pen, GraphicsContext context) {
        return isOutlineVisible(point.getX(), point.getY(), pen, context);
    }

    public boolean isOutlineVisible(PointF3 point, Pen2 pen, GraphicsContext context) {
        return isOutlineVisible(point.getX(), point.getY(), pen, context);
    }

    public boolean isOutlineVisible(int x, int y, Pen2 pen, GraphicsContext context) {
        return this.isOutlineVisible((float)x, (float)y, pen, context);
    }

    private static boolean containsPoint(GraphicsPath2 graphicsPath, float x, float y, Pen2 pen, GraphicsContext context) {
        if ((graphicsPath != null) && (pen != null)) {
            int smoothingMode = 2;
            float penInflation = 0.5f;
            Settings state = null;
            GraphicsContext ctx = null;
            if (context != null) {
                ctx = context;
                state = context.getSettings();
                smoothingMode = context.getSmoothing();
            } else {
                ctx = GraphicsContext.createPrimary(new Bitmap2(1, 1));
            }
            ctx.setSmoothing(2);
            Pen2 pen2 = new Pen2(pen.getBrush(), pen.getWidth() - penInflation);
            if (context == null) {
                ctx.drawPath(pen2, graphicsPath);
            }
            Shape strokedShape = pen2.createStrokedShape(ShapeConverter.toShape(graphicsPath.getNativePath()));
            boolean result = strokedShape.contains(Math.round(x), Math.round(y));
            if (context != null) {
                context.applySettings(state);
                ctx.setSmoothing(smoothingMode);
            }
            return result;
        } else {
            throw new ArgumentNullException();
        }
    }

    public boolean isOutlineVisible(float x, float y, Pen2 pen, GraphicsContext context) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        return containsPoint(this, x, y, pen, context);
    }

    public void closeAll() {
        getNativePath().closePath();
    }

    public void markDirty() {
        startsNewFigure = true;
    }

    // Returns the flag and clears it.
    private boolean consumeStartsNewFigure() {
        boolean temp = startsNewFigure;
        startsNewFigure = false;
        return temp;
    }

    public void warp(PointF3[] destPoints, RectangleF2 srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    public void warp(PointF3[] destPoints, RectangleF2 srcRect, Matrix2 matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    public void warp(PointF3[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode) {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    public boolean hasPath() {
        return getNativePath().hasSegments();
    }

    public boolean hasOpenFigures() {
        if (!getNativePath().hasCurves()) {
            return true;
        }
        byte[] types = getPathTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0 && (types[i - 1] & 128) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasClosedFigure() {
        if (getPointCount() == 0) {
            return false;
        } else if (getNativePath().hasCurves()) {
            return true;
        }
        byte[] types = getPathTypes();
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 128) != 0) {
                return true;
            }
        }
        return false;
    }

    boolean hasSharpCurves() {
        if (!getNativePath().hasCurves()) {
            return false;
        }

        byte[] types = getPathTypes();
        PointF3[] points = getPathPoints();
        for (int i = 0, start = 0; i < types.length; i++) {
            if ((types[i] & 128) != 0) {
                if (i - start >= 2) {
                    for (int j = start; j + 2 <= i; j++) {
                        if (!GeometryUtils.isNearlyLinear(points[j], points[j + 1], points[j + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                start = i + 1;
            }
        }
        return false;
    }

    public void warp(PointF3[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode, float flatness) {
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }
        if (destPoints.length < 1) {
            throw new ArgumentException("destPoints");
        }

        int pointCount = getPointCount();
        if (pointCount == 0) {
            return;
        }

        if ((warpMode != 0 && warpMode != 1) || pointCount == 1) {
            closeFigure();
            return;
        }

        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0) {
            // srcRect is an invalid rectangle
            return;
        }

        if (srcRect.isEmpty()) {
            getNativePath().clearAll();
            return;
        }

        PointF3[] sourcePoints;
        if (destPoints.length < 3) {
            getNativePath().startNewFigure();
            if (matrix != null) {
                transform(matrix);
            }
            return;
        } else if (destPoints.length >= 3) {
            sourcePoints = GeometryUtils.computeControlPoints(destPoints[0], destPoints[1], destPoints[2]);
        } else {
            sourcePoints = destPoints;
        }

        PointF3[] bezierPoints = GeometryUtils.computeBezierPoints(sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3]);
        double dtop = GeometryUtils.distance(bezierPoints[0], bezierPoints[1]);
        double dbtm = GeometryUtils.distance(bezierPoints[1], bezierPoints[2]);
        double degl = GeometryUtils.angle(bezierPoints[0], bezierPoints[1]);
        double degw = GeometryUtils.angle(bezierPoints[0], bezierPoints[3]);

        RectangleF2 rectToUse = new RectangleF2((float)getNative().getBounds2D().getX(), (float)getNative().getBounds2D().getY(),
                (float)getNative().getBounds2D().getWidth() == 0 ? 1 : (float)getNative().getBounds2D().getWidth(), (float)getNative().getBounds2D().getHeight() == 0 ? 1 : (float)getNative().getBounds2D().getHeight());

        GraphicsPath2 clone = new GraphicsPath2();
        clone.addRectangle(rectToUse);

        Matrix2 scaleMatrix = new Matrix2();
        double scx = rectToUse.getWidth() / srcRect.getWidth();
        double scy = rectToUse.getHeight() / srcRect.getHeight();

        scaleMatrix.scale((float)(1.0 / scx), (float)(1.0 / scy));
        clone.transform(scaleMatrix);

        Matrix2 translateMatrix = new Matrix2();
        float tt = 1.0f;
        translateMatrix.translate(-(float)((rectToUse.getX() * tt) / scx), -(float)((rectToUse.getY() * tt) / scy));
        translateMatrix.translate(-(-srcRect.getX() * tt), -(-srcRect.getY() * tt));
        clone.transform(translateMatrix);

        PointF3[] t1 = this.getPathPoints();
        if (warpMode == 0) {
            for (int i = 0; i < t1.length; i++) {
                t1[i] = PathPointMapper.mapPoint(clone.getPathBounds(), bezierPoints[0], dtop, dbtm, degl, degw, t1[i]);
            }
            this.setPathData(t1, this.getPathTypes());

            flatten(matrix == null ? null : matrix, flatness < 0 || flatness > 1 ? 0.5f : flatness);

        } else {
            t1 = this.getPathPoints();
            PathTransformer tq = new PathTransformer(
                    clone.getPathBounds().getLeft(),
                    clone.getPathBounds().getTop(),
                    clone.getPathBounds().getRight(),
                    clone.getPathBounds().getBottom(),
                    new float[]{bezierPoints[0].getX(), bezierPoints[0].getY(),
                            bezierPoints[1].getX(), bezierPoints[1].getY(),
                            bezierPoints[2].getX(), bezierPoints[2].getY(),
                            bezierPoints[3].getX(), bezierPoints[3].getY()});
            for (int i = 0; i < t1.length; i++) {
                t1[i] = tq.transform(t1[i]);
            }
            this.setPathData(t1, this.getPathTypes());

            if (matrix != null) {
                transform(matrix);
            }

            flatten(new Matrix2(), flatness < 0 || flatness > 1 ? 0.5f : flatness);
        }
    }

    public void widen(Pen2 pen) {
        widen(pen, null);
    }

    public void widen(Pen2 pen, Matrix2 matrix) {
        widen(pen, matrix, (2f / 3f));
    }

    public GraphicsPath2[] getSubpaths(boolean autoclose) {
        if (getNativePath().getFigureCount() < 2) {
            return new GraphicsPath2[]{(GraphicsPath2) this.deepClone()};
        }

        byte[] types = getPathTypes();
        int[] index = new int[types.length];
        int count = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                index[count++] = i;
            }
        }
        if (count == 1) {
            return new GraphicsPath2[]{(GraphicsPath2) this.deepClone()};
        }

        PointF3[] points = getPathPoints();
        List<GraphicsPath2> paths = new ArrayList<GraphicsPath2>();
        for (int figure = 0; figure < count; figure++) {
            int pathLength = ((figure == count - 1) ? types.length : index[figure + 1]) - index[figure];
            byte[] types2 = new byte[pathLength];
            PointF3[] points2 = new PointF3[pathLength];
            for (int i = 0; i < pathLength; i++) {
                points2[i] = points[index[figure] + i].copy();
                types2[i] = types[index[figure] + i];
            }
            GraphicsPath2 path = new GraphicsPath2(points2, types2);
            if (autoclose) {
                // autoclose is not supported
                throw new NotImplementedException();
            }
            paths.add(path);
        }
        return paths.toArray(new GraphicsPath2[0]);
    }

    public void widen(Pen2 pen, Matrix2 matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (getPointCount() == 0) {
            return;
        }
        if (getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        Matrix2Widener.widen(this, pen, matrix, flatness);
    }

    void setPathData(PointF3[] pts, byte[] types) {
        setPathDataPoints(FloatPoint.of(pts), types);
    }

    private void setPathDataPoints(FloatPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        getNativePath().reset();

        if ((types.length > 0) && (((types[0] & 0xff) & 0x7)) != GraphicsPath2.SegmentType.MOVE_TO) {
            types[0] = GraphicsPath2.SegmentType.MOVE_TO;
        }

        for (int i = 0; i < pts.length; i++) {

            switch ((types[i] & 0xff) & 0x7) {
                case GraphicsPath2.SegmentType.MOVE_TO:
                    getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case GraphicsPath2.SegmentType.LINE_TO:
                    getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case GraphicsPath2.SegmentType.CUBIC_TO:
                    if ((i + 2 < pts.length) &&
                            ((types[i + 1] & 0xff) & 0x7) == GraphicsPath2.SegmentType.CUBIC_TO &&
                            ((types[i + 2] & 0xff) & 0x7) == GraphicsPath2.SegmentType.CUBIC_TO) {
                        float x1 = pts[i].getX().floatValue(), y1 = pts[i].getY().floatValue();
                        float x2 = pts[++i].getX().floatValue(), y2 = pts[i].getY().floatValue();
                        float x3 = pts[++i].getX().floatValue(), y3 = pts[i].getY().floatValue();
                        getNativePath().cubicTo(x1, y1, x2, y2, x3, y3);
                    } else {
                        setPathData(new PointF3[0], new byte[0]);
                        return;
                    }
                    break;
            }

            if (((types[i] & 0xff) & 0x80) != 0)
                getNativePath().closeFigure();

            if (((types[i] & 0xff) & 0x04) != 0)
                getNativePath().closeFigure();

            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if (((types[i + 1] & 0xff) & 0x80) != 0) {
                    getNativePath().closeFigure();
                }
                if (((types[i + 1] & 0xff) & 0x04) != 0) {
                    getNativePath().closeFigure();
                }
            }

            if (((types[i] & 0xff) & 0x20) != 0) {
                closeAll();
            }
        }
    }

    public static Shape toShape(GraphicsPath2 gp)
    {
        if (gp == null)
            return null;

        return gp.getNativePath().toShape();
    }

    public static GraphicsPath2 fromShape(Shape s)
    {
        if (s == null)
            return null;

        if (s instanceof GeneralPath)
            return new GraphicsPath2((GeneralPath)s);

        return new GraphicsPath2(new NativePath(s));
    }

    /**
     * Specifies the type of drawing command used to create a path.
     */
    public static final class SegmentType extends EnumBase {
        public static final int MOVE_TO = 0;

        public static final int LINE_TO = 1;

        public static final int QUAD_TO = 2;

        public static final int CUBIC_TO = 3;

        public static final int CLOSE = 4;

        static {
            register(new EnumRegistration(SegmentType.class, Integer.class) {{
                addConstant("SegMoveTo", 0L);
                addConstant("SegLineTo", 1L);
                addConstant("SegQuadTo", 2L);
                addConstant("SegCubicTo", 3L);
                addConstant("SegClose", 4L);
            }});
        }
    }
}
