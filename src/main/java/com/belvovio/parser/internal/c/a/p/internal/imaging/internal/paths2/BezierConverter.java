/*
 * Turns shapes into flat point lists: cubic Bezier chains are sampled into polylines, polygons
 * pass through, and four-corner shapes give their corners. All shapes of an image are joined into
 * one array. flattenCurvePoints walks the control points in groups of three after a shared start
 * point, picks a step size from each control polygon's length and evaluates the curve's Bernstein
 * form at every step. getEncoding is a separate lookup from a one-byte charset code to an
 * Encoding2 from CodePages.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.PointArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encodings.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Shape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PolygonShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.shapes.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class BezierConverter {
    private BezierConverter() {
        //  static class
    }

    /**
     * Cubic Bernstein form: the weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1, so t=0
     * gives p0, t=1 gives p3, and t=0.5 uses 0.125, 0.375, 0.375 and 0.125.
     */
    private static PointF2 evaluateBezier(double t, PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        PointF2 point = new PointF2();
        double t3 = t * t * t;
        double t2 = t * t;
        double t1 = 1.0 - t;
        double t13 = t1 * t1 * t1;
        double t12 = t1 * t1;
        point.setX((float) (t13 * p0.getX() + 3 * t12 * t * p1.getX() + 3 * t1 * t2 * p2.getX() + t3 * p3.getX()));
        point.setY((float) (t13 * p0.getY() + 3 * t12 * t * p1.getY() + 3 * t1 * t2 * p2.getY() + t3 * p3.getY()));
        return point;
    }

    public static PointF2[] flattenCurvePoints(PointF2[] cpts) {
        // The count must be 3n+1: 7 points make 2 curves, 1 point makes none and returns an empty
        // array, and 0 points fail because (0-1) % 3 is -1 in Java.
        if ((cpts.length - 1) % 3 != 0) {
            throw new ArgumentException(StringUtils.concat(new String[]{"The number of points is not correct", ", count= ", GroupCodeFactory.intToString(cpts.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        }

        int num = (cpts.length - 1) / 3;
        ObjectList list = new ObjectList<>();

        PointF2 startPt = cpts[0].Clone();
        int index = 1;
        for (int i = 0; i < num; i++) {
            PointF2 controlPt1 = cpts[index++].Clone();
            PointF2 controlPt2 = cpts[index++].Clone();
            PointF2 endPt = cpts[index++].Clone();

            // short curves are sampled more coarsely
            double sum = distance(startPt, controlPt1) + distance(controlPt1, controlPt2) + distance(controlPt2, endPt);
            // The control polygon's length is an upper bound on the curve's length; a step of 0.1
            // yields 11 samples per curve and 0.01 yields 101.
            double dt = sum < 100 ? 0.1 : 0.01;

            // The bound 1.0 + dt / 2 lets t reach about 1.0 despite floating-point drift, so the end
            // point is sampled; each curve after the first repeats its start point, since the
            // previous curve also emitted it.
            for (double t = 0; t < 1.0 + dt / 2; t += dt) {
                list.addItem(evaluateBezier(t, startPt, controlPt1, controlPt2, endPt));
            }

            // startPt is reused: the end point is written into it so the next group of three
            // points continues from where this curve ended.
            endPt.CloneTo(startPt);
        }

        return (PointF2[]) list.toArray(new PointF2[0]);
    }

    /**
     * Points of all shapes go into one array in shape order with no separator between shapes, so
     * the result does not show where one shape ends; shapes of other types add nothing.
     */
    public static Point2[] convertShapesToPaths(RasterImageBase image) {
        ObjectList list = new ObjectList<>();
        Shape[] shapes = image.getShapes();
        for (int i = 0; i < shapes.length; i++) {
            list.addRange(convertShape(shapes[i]));
        }
        return (Point2[]) list.toArray(new Point2[0]);
    }

    private static Point2[] convertShape(Shape shape) {
        // The type checks run in this order. byteWriter control points go through
        // flattenCurvePoints, so a count that is not 3n+1 throws ArgumentException out of
        // convertShapesToPaths.
        byteWriter data = TypeUtils.castOrNull(shape, byteWriter.class);
        if (data != null) {
            return PointArrayConverter.toPoints(flattenCurvePoints(data.getControlPoints()));
        }

        PolygonShape cp = TypeUtils.castOrNull(shape, PolygonShape.class);
        if (cp != null) {
            return PointArrayConverter.toPoints(cp.getPoints());
        }

        DxfValueList marker = TypeUtils.castOrNull(shape, DxfValueList.class);
        if (marker != null) {
            // Corners are emitted from first to fourth without repeating the first, so the outline
            // is not closed.
            return PointArrayConverter.toPoints(new PointF2[]{marker.getFirstCorner(), marker.getSecondCorner(), marker.getThirdCorner(), marker.getFourthCorner()});
        }

        return new Point2[0];
    }

    /**
     * Euclidean distance, used only to choose the sampling step.
     */
    private static double distance(PointF2 point0, PointF2 point1) {
        double dx = point1.getX() - point0.getX();
        double dy = point1.getY() - point0.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }

    // Maps a charset code to the matching encoding.
    public static Encoding2 getEncoding(byte charsetCode) {
        // Case labels are cast to byte because Java bytes are signed, so a code of 0x80 arrives as
        // -128 and matches (byte)0x80. The three codes 0xee, 0x00 and 0x01 share one code page,
        // and two codes are looked up by name rather than by number.
        switch (charsetCode) {
            case (byte)0x80:
                return CodePages.fromCodePage(932);
            case (byte)0x86:
                return CodePages.fromCodePage(936);
            case (byte)0x88:
                return CodePages.fromCodePage(950);
            case (byte)0x81:
                return CodePages.fromCodePage(949);
            case (byte)0x82:
                return CodePages.fromCodePage(1361);
            case (byte)0xa1:
                return CodePages.fromCodePage(1253);
            case (byte)0xa2:
                return CodePages.fromCodePage(1254);
            case (byte)0xa3:
                return CodePages.fromCodePage(1258);
            case (byte)0xb1:
                return CodePages.fromCodePage(1255);
            case (byte)0xb2:
                return CodePages.fromCodePage(1256);
            case (byte)0xba:
                return CodePages.fromCodePage(1257);
            case (byte)0xcc:
                return CodePages.fromCodePage(1251);
            case (byte)0xde:
                return CodePages.fromCodePage(874);
            case (byte)0xee:
            case (byte)0x00:
            case (byte)0x01:
                return CodePages.fromCodePage(1250);
            case (byte)0x02:
                return CodePages.fromName("iso-8859-1");
            case (byte)0x4d:
                return CodePages.fromName("macintosh");
            case (byte)0xff:
                return CodePages.fromCodePage(437);
            default:
                // Any code not listed throws rather than falling back to a default encoding, with
                // the code attached as the offending value.
                throw new ArgumentOutOfRangeException("charset", (byte)charsetCode, null);
        }
    }
}
