/*
 * Converts parsed CDR drawing objects into renderable geometry, transform matrices, pixel data and
 * drawn text. rectanglePath and curvePath first fill a PathBuilder and then pass it to buildPath,
 * which turns its segments into figures of a Clip2. getBounds measures a Clip2 by visiting it with
 * a PathPainter. drawText resolves a brush and font from the first text style, sets them on the
 * context's target, and hands off to drawTextLines, which splits, wraps, aligns and draws the
 * lines one below another. Every method is static and no state is shared between calls.
 */
package com.belvovio.parser.internal.cdr.geometry;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrBmp;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrFillTransform;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrObjectContainer;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrPolygonTransform;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrPpdt;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrRectangle;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrStyle;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrText;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.objects.CdrTransforms;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.cdr.types.PointD;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.bitmaps.BitmapConverter;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.figures.Clip2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.figures.CurveSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.figures.QuadraticBezier;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.figures.closeDocument;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.fonts.FontProvider;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Brush2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.interop.CurveSmoothing;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.interop.DrawingConverter;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.painting.PathPainter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pathbuilding.PathBuilder;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.render.LabPaletteWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.render.RenderTarget;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.BezierSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.CloseSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.LineSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.MoveSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.PathSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.QuadraticSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.segments.SplineSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.IDisposable;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * CDR shape converter
 */
public final class CdrShapeConverter {
    /**
     * The class has only static members, so it is never instantiated.
     */
    private CdrShapeConverter() {
    }

    /**
     * Returns false and leaves bits untouched unless the bitmap has data, colour model 99 and 8
     * bits per pixel. Otherwise each source byte goes into the fourth byte of a 4-byte group in
     * the result. Example: width 3 and bytesPerLine 4 send row 0 to result indices 3, 7 and 11,
     * and row 1 (source 4..6) to 15, 19 and 23.
     */
    public static boolean copyBitmap(final byte[] bits, CdrBmp bitmap) {
        if ((bitmap == null) || (bitmap.getData() == null) || (bitmap.getColorModel() != 99) ||
                (bitmap.getBpp() != 8))
            return false;

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int bytesPerLine = bitmap.getBytesPerLine();

        BitmapConverter.convert(bitmap.getData(), bits, new BitmapConverter.PixelCopier() {
            @Override
            public void copy(byte[] source, byte[] result) {
                // ss is the start of the current source row; sd walks the result in steps of 4,
                // starting at the last byte of the first group.
                int ss = 0;
                int sd = 3;

                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        result[sd] = source[ss + j];
                        sd += 4;
                    }

                    // Rows advance by bytesPerLine rather than width, so any padding bytes at the
                    // end of a source row are never copied.
                    ss += bytesPerLine;
                }
            }
        });

        return true;
    }

    /**
     * Looks only at CdrFillTransform children of the shape and multiplies in the matrix of each
     * CdrTransforms nested one level inside them, in iteration order. A shape that is not a
     * container, or that has no such children, yields the freshly constructed Matrix2.
     */
    public static Matrix2 getFillTransforms(CdrObject shape, LabPaletteWriter context) {
        Matrix2 result = new Matrix2();
        CdrObjectContainer container = TypeUtils.safeCast(shape, CdrObjectContainer.class);
        if (container != null) {
            Iterator iterator = container.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    CdrObject cdrFillTransform = (CdrObject) iterator.next();
                    if (TypeUtils.isInstance(cdrFillTransform, CdrFillTransform.class)) {
                        Iterator transformIterator = TypeUtils.safeCast(cdrFillTransform, CdrFillTransform.class)
                                .getChildren().iterator();
                        try {
                            while (transformIterator.hasNext()) {
                                CdrObject cdrTransforms = (CdrObject) transformIterator.next();
                                if (TypeUtils.isInstance(cdrTransforms, CdrTransforms.class))
                                    result.multiply(toMatrix(TypeUtils.safeCast(cdrTransforms, CdrTransforms.class)), 1);
                            }
                        } finally {
                            // Disposal runs in finally, so the iterator is released even if
                            // building a matrix throws.
                            if (TypeUtils.implementsType(transformIterator, IDisposable.class))
                                ((IDisposable) transformIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtils.implementsType(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Like getFillTransforms, but only direct CdrTransforms children count; transforms nested
     * inside fill-transform children are ignored here.
     */
    public static Matrix2 getTransforms(CdrObject shape, LabPaletteWriter context) {
        Matrix2 result = new Matrix2();
        CdrObjectContainer container = TypeUtils.safeCast(shape, CdrObjectContainer.class);
        if (container != null) {
            Iterator iterator = container.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    CdrObject cdrTransforms = (CdrObject) iterator.next();
                    if (TypeUtils.isInstance(cdrTransforms, CdrTransforms.class))
                        result.multiply(toMatrix(TypeUtils.safeCast(cdrTransforms, CdrTransforms.class)), 1);
                }
            } finally {
                if (TypeUtils.implementsType(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    public static Matrix2 transformToRect(Matrix2 matrix, RectangleF rect) {
        // Only the four linear coefficients are kept. The source offsets are dropped, and
        // placement comes solely from the two translations below.
        Matrix2 result =
                new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0);
        // These are the rectangle's corners taken relative to its own origin, so the minima found
        // below measure how far the linear part pushes the box into negative coordinates.
        PointF2[] pointsToMove = new PointF2[]
        {

                PointF2.ZERO,	//(0; 0)
                new PointF2(rect.getWidth(), 0),	//(rect.getWidth(); 0)
                new PointF2(rect.getWidth(), rect.getHeight()),	//(rect.getWidth(); rect.getHeight())
                new PointF2(0, rect.getHeight())	//(0; rect.getHeight())
        };

        // The array is transformed in place, which is why the loop below reads the moved corners
        // from pointsToMove.
        result.transformPoints(pointsToMove);

        // Example: a 180-degree matrix (-1, 0, 0, -1) and a 10 by 5 rectangle move the corners to
        // (0,0), (-10,0), (-10,-5) and (0,-5), giving minX -10 and minY -5.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;

        for (PointF2 point : pointsToMove) {
            if (minX > point.getX())
                minX = point.getX();

            if (minY > point.getY())
                minY = point.getY();
        }

        // Both translations use the same order flag as the multiplications elsewhere: first the
        // rectangle position, then the negated minima (10 and 5 in the example).
        result.translate(rect.getX(), rect.getY(), 1);

        result.translate(-minX, -minY, 1);

        return result;
    }


    /**
     * Only the first style in text.getStyles() is consulted. The baseline arrays act as in/out
     * parameters and must have at least one element; baselineVertical[0] is changed in the
     * caller's array.
     */
    public static void drawText(LabPaletteWriter context, CdrText text, boolean outlineText,
                                SizeF boundsSize, float[] baselineHorizontal, float[] baselineVertical) {
        // This default size is used when there is no style; it also seeds fontSize before a style
        // overrides it.
        float fontSize = context.getDocument().getSettings().getDefaultFont().getSize();
        String textStr = text.getText();
        CdrStyle textStyle = null;
        if (text.getStyles() != null && text.getStyles().length > 0)
            textStyle = text.getStyles()[0];

        int textAlign = 0;

        RenderTarget target = context.getTarget();
        AlphaMaskPixelWriter font;
        if (textStyle != null) {
            String fontName = textStyle.getFontName();
            fontSize = (float) textStyle.getFontSize();

            // Styles from documents with a version below 1600 store the size in other units and
            // are converted first; the zero check below runs after this conversion.
            if (context.getDocument().getVersion() < 1600)
                fontSize = CdrConverter.convertUnits(fontSize);

            // Weight 600 itself stays regular; only values above it select the bold style.
            boolean bold = (textStyle.getFontWeight() > 600);

            // Brush priority: the style's first fill colour, then the context's first fill colour,
            // then Brush2.DEFAULT.
            if (textStyle.getFill() != null && textStyle.getFill().getColor1() != null)
                target.setBrush(CdrConverter.toBrush(textStyle.getFill().getColor1().getRgbColorValue()));
            else if (context.getFill() != null && context.getFill().getColor1() != null)
                target.setBrush(CdrConverter.toBrush(context.getFill().getColor1().getRgbColorValue()));
            else
                target.setBrush(Brush2.DEFAULT);

            // A missing font name or a zero size falls back to the document's default font, so a
            // style can override just one of the two.
            if (fontName == null)
                fontName = context.getDocument().getSettings().getDefaultFont().getName();

            if (fontSize == 0)
                fontSize = context.getDocument().getSettings().getDefaultFont().getSize();

            textAlign = textStyle.getAlign();

            font = FontProvider.getInstance().getFont(fontName,
                    fontSize, DrawingConverter.toFontStyle(bold ? 1 : 0));
        } else {
            // Without a style, the default brush and the default font name are used in regular
            // style, at the default size set above.
            target.setBrush(Brush2.DEFAULT);
            font = FontProvider.getInstance().getFont(context.getDocument().getSettings().getDefaultFont().getName(),
                    fontSize, DrawingConverter.toFontStyle(0));
        }

        // The font is set on the target and also passed to drawTextLines, which measures lines
        // with it.
        target.setFont(font);

        // shift the baseline only for non-outline text
        if (!outlineText)
            baselineVertical[0] += fontSize;

        // The start point is read after the vertical adjustment, so non-outline text begins one
        // font size lower than the given baseline.
        drawTextLines(textStr, font, new PointF(baselineHorizontal[0],
                baselineVertical[0]), textAlign, context, outlineText, boundsSize);

    }

    /**
     * Walks the segments in order and tracks the pen position in current, which starts at (0, 0).
     * A move only updates current and does not start a new figure. A close appends a new empty
     * figure, so a path ending in a close ends with an empty figure. Segments of any other type
     * are skipped without changing current.
     */
    public static Clip2 buildPath(PathBuilder shape) {
        Clip2 path = new Clip2();
        PointD current = new PointD(0, 0);

        closeDocument spline = new closeDocument();
        path.addFigure(spline);

        for (int i = 0; i < shape.getSegments().size(); i++) {
            PathSegment curve = (PathSegment) shape.getSegments().get_Item(i);

            MoveSegment moveTo = TypeUtils.safeCast(curve, MoveSegment.class);
            if (moveTo != null) {
                // The point is copied into the existing current object, so current stays a single
                // mutable holder and the segment's point is not shared with it.
                moveTo.getPoint().CloneTo(current);
                continue;
            }

            LineSegment lineTo = TypeUtils.safeCast(curve, LineSegment.class);
            if (lineTo != null) {
                spline.addLine(DrawingConverter.toPoint(CdrConverter.toPointF(current)),
                        DrawingConverter.toPoint(CdrConverter.toPointF(lineTo.getPoint())));
                lineTo.getPoint().CloneTo(current);
                continue;
            }

            // Spline points are smoothed together with the current point as their start; the last
            // smoothed point becomes the new current point, so smoothPoints must return a
            // non-empty array.
            SplineSegment curveTo = TypeUtils.safeCast(curve, SplineSegment.class);
            if (curveTo != null) {
                PointD[] points = smoothPoints(curveTo.getPoints(), current, curveTo.getPrecision());
                spline.addBeziers(DrawingConverter.toPoints(CdrConverter.toPointFArray(points)));
                points[points.length - 1].CloneTo(current);
                continue;
            }

            // Later segments go into the new figure; the earlier figure is left as it is in the
            // path.
            CloseSegment close = TypeUtils.safeCast(curve, CloseSegment.class);
            if (close != null) {
                spline = new closeDocument();
                path.addFigure(spline);
                continue;
            }

            // The cubic uses current as its start, getPoint and getControlPoint2 as its two
            // control points, and getEndPoint as its end.
            BezierSegment curveToBezier = TypeUtils.safeCast(curve, BezierSegment.class);
            if (curveToBezier != null) {
                spline.addBeziers(DrawingConverter.toPoints(new PointF[]
                        {
                                CdrConverter.toPointF(current),
                                CdrConverter.toPointF(curveToBezier.getPoint()),
                                CdrConverter.toPointF(curveToBezier.getControlPoint2()),
                                CdrConverter.toPointF(curveToBezier.getEndPoint())
                        }));

                curveToBezier.getEndPoint().CloneTo(current);
                continue;
            }

            // The quadratic runs from current through getPoint as the control point to
            // getEndPoint, and is added as a CurveSegment rather than converted to a cubic.
            QuadraticSegment lineToBezier = TypeUtils.safeCast(curve, QuadraticSegment.class);
            if (lineToBezier != null) {
                QuadraticBezier line = new QuadraticBezier(
                        DrawingConverter.toPoint(CdrConverter.toPointF(current)),
                        DrawingConverter.toPoint(CdrConverter.toPointF(lineToBezier.getPoint())),
                        DrawingConverter.toPoint(CdrConverter.toPointF(lineToBezier.getEndPoint())));
                spline.addSegment(new CurveSegment(line));
                lineToBezier.getEndPoint().CloneTo(current);
                continue;
            }
        }
        return path;
    }

    /**
     * Traces the rectangle in local coordinates from x 0 to width and y 0 to height. Corner radii
     * are divided by the scale on each axis, then clamped to the width and height. Corners are
     * visited in this order: R1 at (0, height), R2 at (width, height), R3 at (width, 0), and R0 at
     * (0, 0). Corner type 0 adds a quadratic whose control point is the rectangle corner itself.
     * Type 1 puts the control point at the inner point. Type 2 draws a straight cut. Any other
     * type leaves only the straight edges.
     */
    public static Clip2 rectanglePath(CdrRectangle rect) {
        PathBuilder path = new PathBuilder();

        // The start point matches the point where the R0 corner finishes at the end, so the closed
        // outline meets itself. Example: R0 10, scaleY 1 and height -100 give max(-10, -100) =
        // -10, so the path starts at (0, -10).
        if (rect.getR0() > 0) {
            double val = Math.max(-(rect.getR0() / rect.getScaleY()), rect.getHeight());
            path.moveTo(new PointD(0, val));
        } else
            path.moveTo(new PointD(0, 0));

        if (rect.getR1() > 0) {
            double rx = rect.getR1() / rect.getScaleX();
            double ry = rect.getR1() / rect.getScaleY();
            double l = Math.min(rx, rect.getWidth());
            double h;

            // Example: height -100 and ry 10 give h = 10, so the edge stops at (0, -90). When ry
            // is 200, -200 < -100 gives h = 100 and the edge stops at (0, 0), so the radius cannot
            // exceed the height.
            if (-ry < rect.getHeight())
                h = -rect.getHeight();
            else
                h = ry;

            path.lineTo(new PointD(0, rect.getHeight() + h));
            if (rect.getCornerType() == 0)
                path.quadraticTo(new PointD(0, rect.getHeight()), new PointD(l, rect.getHeight()));
            else if (rect.getCornerType() == 1)
                path.quadraticTo(new PointD(l, rect.getHeight() + h), new PointD(l, rect.getHeight()));
            else if (rect.getCornerType() == 2)
                path.lineTo(new PointD(l, rect.getHeight()));

        } else
            path.lineTo(new PointD(0, rect.getHeight()));

        if (rect.getR2() > 0) {
            double rx = rect.getR2() / rect.getScaleX();
            double ry = rect.getR2() / rect.getScaleY();
            double l = Math.min(rx, rect.getWidth());
            double h;

            if (-ry < rect.getHeight())
                h = -rect.getHeight();
            else
                h = ry;

            path.lineTo(new PointD(rect.getWidth() - l, rect.getHeight()));
            if (rect.getCornerType() == 0)
                path.quadraticTo(new PointD(rect.getWidth(), rect.getHeight()),
                        new PointD(rect.getWidth(), rect.getHeight() + h));
            else if (rect.getCornerType() == 1)
                path.quadraticTo(new PointD(rect.getWidth() - l, rect.getHeight() + h),
                        new PointD(rect.getWidth(), rect.getHeight() + h));
            else if (rect.getCornerType() == 2)
                path.lineTo(new PointD(rect.getWidth(), rect.getHeight() + h));
        } else
            path.lineTo(new PointD(rect.getWidth(), rect.getHeight()));

        if (rect.getR3() > 0) {
            double rx = rect.getR3() / rect.getScaleX();
            double ry = rect.getR3() / rect.getScaleY();
            double l = Math.min(rx, rect.getWidth());
            // Here the clamp uses max(-ry, height) directly. With ry 10 and height -100 that is
            // -10, so the right edge runs from (width, -90) down to (width, -10).
            double h = Math.max(-ry, rect.getHeight());

            path.lineTo(new PointD(rect.getWidth(), h));
            if (rect.getCornerType() == 0)
                path.quadraticTo(new PointD(rect.getWidth(), 0),
                        new PointD(rect.getWidth() - l, 0));
            else if (rect.getCornerType() == 1)
                path.quadraticTo(new PointD(rect.getWidth() - l, h),
                        new PointD(rect.getWidth() - l, 0));
            else if (rect.getCornerType() == 2)
                path.lineTo(new PointD(rect.getWidth() - l, 0));

        } else
            path.lineTo(new PointD(rect.getWidth(), 0));

        if (rect.getR0() > 0) {
            double rx = rect.getR0() / rect.getScaleX();
            double ry = rect.getR0() / rect.getScaleY();
            double l = Math.min(rx, rect.getWidth());
            double h = Math.max(-ry, rect.getHeight());

            path.lineTo(new PointD(l, 0));
            if (rect.getCornerType() == 0)
                path.quadraticTo(new PointD(0, 0),
                        new PointD(0, h));
            else if (rect.getCornerType() == 1)
                path.quadraticTo(new PointD(l, h),
                        new PointD(0, h));
            else if (rect.getCornerType() == 2)
                path.lineTo(new PointD(0, h));
        } else
            path.lineTo(new PointD(0, 0));

        // buildPath turns this close into a new empty figure after the outline.
        path.closeFigure();
        return buildPath(path);
    }

    /**
     * Returns null when the points or the knot vector are missing or empty. knotVector is indexed
     * by point position, so it needs at least as many entries as there are points. Example: five
     * points P0..P4 with knots [0,1,0,0,1] give a line to P1, then a spline through P1..P4; the
     * leftover single node P4 emits nothing.
     */
    public static Clip2 curvePath(CdrPpdt shape) {
        PointD[] nurbsPoints = shape.getPoints();
        int[] knotVector = shape.getKnotVector();

        if ((nurbsPoints == null) || (knotVector == null) || (nurbsPoints.length == 0) || (knotVector.length == 0))
            return null;

        PathBuilder path = new PathBuilder();
        PointD p;

        p = nurbsPoints[0].Clone();
        path.moveTo(p.Clone());

        // nurbsNodes collects the points since the last break. It always starts with the previous
        // break point, so each emitted piece starts where the previous one ended.
        List<PointD> nurbsNodes = new List<PointD>();
        nurbsNodes.addItem(p.Clone());

        for (int i = 1; i < nurbsPoints.length; i++) {
            nurbsNodes.addItem(nurbsPoints[i].Clone());
            // A positive knot ends a piece. Two nodes become a line, three a quadratic, and more a
            // spline that receives the knot value as its second argument.
            if (knotVector[i] > 0) {
                if (nurbsNodes.size() == 2)
                    path.lineTo(nurbsNodes.get_Item(1));
                else if (nurbsNodes.size() == 3)
                    path.quadraticTo((nurbsNodes.get_Item(1)), nurbsNodes.get_Item(2));
                else
                    path.splineTo(nurbsNodes.toArray(new PointD[0]), knotVector[i]);
                nurbsNodes.clear();
                nurbsNodes.addItem(nurbsPoints[i].Clone());
            }
        }
        // Nodes left after the last positive knot are emitted the same way, but a spline gets 1 as
        // its second argument; a single leftover node adds nothing.
        if (nurbsNodes.size() == 2)
            path.lineTo(nurbsNodes.get_Item(1));
        else if (nurbsNodes.size() == 3)
            path.quadraticTo(nurbsNodes.get_Item(1), nurbsNodes.get_Item(2));
        else if (nurbsNodes.size() > 3)
            path.splineTo(nurbsNodes.toArray(new PointD[0]), 1);
        path.closeFigure();
        return buildPath(path);
    }

    /**
     * Returns null when the polygon has no angles. Otherwise the result starts with the original
     * path and appends rotated copies of it, then scales everything by the radii and moves it to
     * the polygon position. currentPath is transformed in place, so each copy adds its rotation to
     * the previous copy's.
     */
    public static PathBuilder applyPolygonTransform(CdrPolygonTransform polygon, PathBuilder path) {
        final int numAngles = polygon.getNumAngles();
        final int nextPoint = polygon.getNextPoint();

        if (numAngles == 0)
            return null;

        PathBuilder resPath = new PathBuilder();
        resPath.append(path);

        PathBuilder currentPath = PathBuilder.copyOf(path);

        // Example: 6 angles give a step of -60 degrees; with nextPoint 2, matrix rotates by -120
        // per copy.
        float angle = -360.0f / (float) numAngles;
        Matrix2 matrix = new Matrix2();
        matrix.rotate(angle * nextPoint);
        // When nextPoint does not divide numAngles, one chain of numAngles copies visits every
        // vertex. Example: 5 angles and nextPoint 2 give copies at -144, -288 and so on, six
        // pieces in total.
        if ((nextPoint != 0) && (numAngles % nextPoint) != 0) {
            for (int i = 0; i < numAngles; i++) {
                currentPath.transform(matrix);
                resPath.append(currentPath);
            }
        } else {
            // Otherwise the outline splits into nextPoint separate loops, each offset by one extra
            // step. Example: 6 angles and nextPoint 2 give copies at -120 and -240, then -300,
            // -420 and -180, forming two triangles. A nextPoint of 0 skips the loop, so only the
            // original path remains and the division is never reached.
            Matrix2 additionalRotate = new Matrix2();
            additionalRotate.rotate(angle);

            for (int i = 0; i < nextPoint; i++) {
                if (i != 0) {
                    currentPath.transform(additionalRotate);
                    resPath.append(currentPath);
                }

                for (int j = 1; j < numAngles / nextPoint; j++) {
                    currentPath.transform(matrix);
                    resPath.append(currentPath);
                }
                // Each loop is closed on its own so the groups do not join into one figure.
                resPath.closeFigure();
            }
        }

        resPath.closeFigure();

        // The matrix puts the radii on the diagonal and the position in the offsets, so the
        // rotated outline is stretched to the radii and then moved to the position.
        resPath.transform(new Matrix2((float) polygon.getXRadius(), 0, 0, (float) polygon.getYRadius(),
                (float) polygon.getPosition().getX(), (float) polygon.getPosition().getY()));

        return resPath;
    }

    /**
     * A null path gives an empty rectangle. Otherwise the bounds come from the path built up by
     * the PathPainter after it visits the Clip2.
     */
    public static RectangleF getBounds(Clip2 path) {
        if (path == null)
            return RectangleF.getEmpty();

        PathPainter pathPainter = new PathPainter();
        path.accept(pathPainter);
        return DrawingConverter.toRectangleF(pathPainter.getPath().getBounds().toRectangle());
    }

    /**
     * The start point is placed before the pattern points, so the smoothed curve begins at the
     * current pen position. Coordinates pass through float, losing double precision. The length of
     * the result is set by the smoothing, not by the input length.
     */
    private static PointD[] smoothPoints(PointD[] pattern, PointD start, int accuracy) {
        PointF[] smoothed = new PointF[pattern.length + 1];
        smoothed[0] = new PointF((float) start.getX(), (float) start.getY());
        for (int i = 1; i < smoothed.length; i++)
            smoothed[i] = new PointF((float) pattern[i - 1].getX(), (float) pattern[i - 1].getY());

        // The false argument and the accuracy value are passed to the smoothing call unchanged.
        smoothed = DrawingConverter.toPointFArray(CurveSmoothing.smooth(DrawingConverter.toPoints(smoothed), false, accuracy));
        PointD[] result = new PointD[smoothed.length];
        for (int i = 0; i < smoothed.length; i++)
            result[i] = new PointD(smoothed[i].getX(), smoothed[i].getY());

        return result;
    }

    /**
     * Only the first matrix of the transform list is used. The result is null when trans is null
     * or has no matrices.
     */
    private static Matrix2 toMatrix(CdrTransforms trans) {
        if (trans != null) {
            Iterator iterator = trans.getMatrices().iterator();
            try {
                if (iterator.hasNext()) {
                    Matrix2 m = (Matrix2) iterator.next();
                    // Offsets go through unit conversion, and the y offset is negated.
                    float dx = CdrConverter.convertUnits(m.getOffsetX());
                    float dy = -CdrConverter.convertUnits(m.getOffsetY());

                    // A zero diagonal entry is replaced with 1, so the scale on each axis is never
                    // zero and det below is never zero.
                    float xs = (m.getM11() == 0) ? 1 : m.getM11();
                    float ys = (m.getM22() == 0) ? 1 : m.getM22();

                    int det = MathHelper.sign(xs) * MathHelper.sign(ys);

                    // Each shear keeps the magnitude of one entry and the sign of the other, times
                    // the sign of the scale product. Example: m11 2, m22 -1, m12 0.5 and m21 -0.25
                    // give det -1, s1 0.5 and s2 -0.25.
                    float s1 = det * MathHelper.sign(m.getM21()) * MathHelper.abs(m.getM12());
                    float s2 = det * MathHelper.sign(m.getM12()) * MathHelper.abs(m.getM21());

                    // s2, which carries the magnitude of m21, goes into the m12 slot, and s1 into
                    // the m21 slot. The example yields (2, -0.25, 0.5, -1, dx, dy).
                    return new Matrix2(xs, s2, s1, ys, dx, dy);
                }
            } finally {
                if (TypeUtils.implementsType(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Lines are split on '\n'. They are wrapped only when boundsSize is not empty, and then to the
     * absolute value of its width, so a negative width wraps the same as a positive one.
     */
    private static void drawTextLines(String originalText, AlphaMaskPixelWriter font, PointF startPoint,
                                      int alignment, LabPaletteWriter context, boolean outlineText, SizeF boundsSize) {
        List<String> lines = new List<String>();
        String[] split = StringUtils.split(originalText, '\n');
        if (boundsSize.isEmpty())
            lines.addRange(ArrayUtils.asList(split));
        else {
            for (String lineText : split)
                lines.addRange(wrapText(lineText, font, MathHelper.abs(boundsSize.getWidth())));
        }

        // lineOrigin is a copy of the start point. Its y grows line by line, and its x is reset
        // from startPoint for centred or right-aligned text; any other alignment keeps
        // startPoint's x.
        PointF lineOrigin = startPoint.Clone();
        Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                // Stray '\r' characters from CRLF text are removed before measuring, so they
                // affect neither the width nor the drawn text.
                String lineText = StringUtils.replace((String) iterator.next(), "\r", "");
                SizeF lineSize = DrawingConverter.toSizeF(font.measureString(lineText));

                switch (alignment) {
                    case 2: //centered
                        lineOrigin.setX(startPoint.getX() - lineSize.getWidth() / 2);
                        break;
                    case 3: //right
                        lineOrigin.setX(startPoint.getX() - lineSize.getWidth());
                        break;
                }

                // The rectangle is built before y advances, so the first line sits at startPoint
                // and each following line sits one measured line height lower.
                RectangleF bounds = new RectangleF(lineOrigin, new SizeF(boundsSize.getWidth(), lineSize.getHeight()));
                lineOrigin.setY(lineOrigin.getY() + lineSize.getHeight());

                // Outline text is drawn with the target's current pen; otherwise the pen argument
                // is null.
                context.getTarget().drawString(lineText,
                        bounds, outlineText ? context.getTarget().getPen() : null);
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    /**
     * Text narrower than maxWidth stays one line. Otherwise words are packed greedily by measuring
     * the current line plus a space and the next word. Example: if " aa" is 30 wide, " aa bb" 70
     * and " aa bb cc" 110 with maxWidth 100, the result is " aa bb" followed by "cc". The first
     * piece keeps its leading space because the line starts empty.
     */
    private static List<String> wrapText(String text, AlphaMaskPixelWriter font, float maxWidth) {
        List<String> result = new List<String>();
        SizeF size = DrawingConverter.toSizeF(font.measureString(text));

        if (size.getWidth() < maxWidth) {
            result.addItem(text);
        } else {
            String line = StringUtils.EMPTY;
            for (String segment : StringUtils.split(text, ' ')) {
                String newLine = StringUtils.concat(new Object[]{line, ' ', segment});
                DrawingConverter.toSizeF(font.measureString(newLine)).CloneTo(size);

                // When adding the word makes the line too wide, the line so far is emitted and the
                // word starts a new line. An exact fit emits the extended line and starts the next
                // line empty. A smaller width keeps extending the line.
                if (size.getWidth() > maxWidth) {
                    result.addItem(line);
                    line = segment;
                } else if (size.getWidth() == maxWidth) {
                    result.addItem(newLine);
                    line = StringUtils.EMPTY;
                } else
                    line = newLine;
            }

            // The last partial line is added only if it has text, so an exact fit on the final
            // word adds no empty line.
            if (!StringUtils.isNullOrEmpty(line))
                result.addItem(line);
        }
        return result;
    }
}
