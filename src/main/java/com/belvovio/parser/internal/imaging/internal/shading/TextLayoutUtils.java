/*
 * Static helpers for a page renderer that turn document records into drawable geometry and
 * laid-out text. Shape styles and polylines are first recorded into a PathBuilder and then
 * converted by convertPathToGeometry into a GraphicsPath2 of figures, lines and Bezier segments.
 * Text runs are styled from their first character style, split into lines, wrapped to a layout
 * width and drawn through the context's painter, while measureFittingChars estimates how many
 * characters fit a box. Other helpers gather and convert transform matrices from nested records,
 * re-anchor a bounds transform, copy gray samples into a 4-byte pixel buffer and repeat a path by
 * rotation.
 */
package com.belvovio.parser.internal.imaging.internal.shading;

import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.rendering.TextPainter;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathmodel.PathBuilder;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathmodel.TextRun;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.CubicCurveItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.LineToItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.MoveToItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.NewFigureItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.PathItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.PolyCurveItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.pathitems.QuadCurveItem;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.memory.ArrayPinner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.PathRecorder;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.primitives.SizeF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.BezierCurves;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.external.engine.render.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.external.engine.render.internal.geometry.SizeF2;
import com.belvovio.parser.internal.external.engine.render.internal.document.BoundsShape;
import com.belvovio.parser.internal.external.engine.render.internal.document.CharacterStyle;
import com.belvovio.parser.internal.external.engine.render.internal.document.ContainerRecord;
import com.belvovio.parser.internal.external.engine.render.internal.document.ObjectRecord;
import com.belvovio.parser.internal.external.engine.render.internal.document.Pcl6PdfComposer;
import com.belvovio.parser.internal.external.engine.render.internal.document.PathShape;
import com.belvovio.parser.internal.external.engine.render.internal.document.PolyShape;
import com.belvovio.parser.internal.external.engine.render.internal.document.RasterImage;
import com.belvovio.parser.internal.external.engine.render.internal.document.ShapeStyle;
import com.belvovio.parser.internal.external.engine.render.internal.geom2d.Point2D2;
import com.belvovio.parser.internal.external.engine.render.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.external.engine.render.internal.collections.ObjectList;

import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods; the private constructor keeps the class from being instantiated.
 */
public final class TextLayoutUtils {
    private TextLayoutUtils() {
    }

    /**
     * Copies the 8-bit raster samples into the alpha channel of a 4-byte-per-pixel buffer.
     */
    public static boolean copyPixelsToRgba(final byte[] rgba, final RasterImage image) {
        // Returns false without copying unless the image has pixels, format code 99 and 8 bits per
        // component.
        if ((image == null) || (image.getPixels() == null) || (image.getFormat() != 99) || (image.getBitsPerComponent() != 8)) {
            return false;
        }
        // An empty target also returns false. A non-empty rgba buffer must still hold at least
        // width * height * 4 bytes, because the loop below writes to index 4 * width * height - 1.
        if (rgba.length == 0) {
            return false;
        }

        final int width = image.getWidth();
        final int height = image.getHeight();
        final int stride = image.getStride();

        // The callback's copy method reads from its first array and writes into its second; its
        // parameter rgba shadows the outer one.
        ArrayPinner.pin(image.getPixels(), rgba, new ArrayPinner.Callback() {
            @Override
            public void copy(byte[] gray, byte[] rgba) {
                int pi = 0;
                // di starts at 3, so each sample lands in the fourth byte of its 4-byte pixel and
                // the first three bytes are left untouched.
                int di = 3;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rgba[di] = gray[pi + x];
                        di += 4;
                    }
                    // pi advances by stride, not width, so padding at the end of each source row
                    // is skipped. With width 2 and stride 4, row 0 copies gray[0] and gray[1] into
                    // rgba[3] and rgba[7], and row 1 copies gray[4] and gray[5] into rgba[11] and
                    // rgba[15].
                    pi += stride;
                }
            }
        });
        return true;
    }

    /**
     * Collect transform matrices. 
     */
    public static Matrix2 collectTransforms(ObjectRecord record) {
        Matrix2 result = new Matrix2();
        // A record that is not a ContainerRecord yields the fresh Matrix2 unchanged.
        ContainerRecord container = TypeUtils.as(record, ContainerRecord.class);
        if (container != null) {
            Iterator iterator = container.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    ObjectRecord rec = (ObjectRecord) iterator.next();
                    // Only PathShape records nested one level down inside Pcl6PdfComposer children
                    // contribute; PathShape records directly under the container are ignored here,
                    // unlike collectTransformsDirect.
                    if (TypeUtils.isInstance(rec, Pcl6PdfComposer.class)) {
                        Iterator childIterator = TypeUtils.as(rec, Pcl6PdfComposer.class).getChildren().iterator();
                        try {
                            while (childIterator.hasNext()) {
                                ObjectRecord r = (ObjectRecord) childIterator.next();
                                if (TypeUtils.isInstance(r, PathShape.class)) {
                                    // getFirstTransform converts each shape's first stored matrix,
                                    // and the results are combined into one matrix in child order.
                                    result.append(getFirstTransform(TypeUtils.as(r, PathShape.class)), 1);
                                }
                            }
                        } finally {
                            // Iterators that implement Disposable are disposed in finally blocks,
                            // so they are released even if a cast or append throws.
                            if (TypeUtils.isOfType(childIterator, Disposable.class)) {
                                ((Disposable) childIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtils.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    /**
     * Collects the transform matrices directly. 
     */
    public static Matrix2 collectTransformsDirect(ObjectRecord record) {
        Matrix2 result = new Matrix2();
        
        // Same walk as collectTransforms but one level only: every PathShape directly under the
        // container contributes its first transform.
        ContainerRecord container = TypeUtils.as(record, ContainerRecord.class);
        if (container != null) {
            Iterator iterator = container.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    ObjectRecord rec = (ObjectRecord) iterator.next();
                    if (TypeUtils.isInstance(rec, PathShape.class)) {
                        result.append(getFirstTransform(TypeUtils.as(rec, PathShape.class)), 1);
                    }
                }
            } finally {
                if (TypeUtils.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    /**
     * Calculates the transform of bounds. 
     */
    public static Matrix2 computeBoundsTransform(Matrix2 transform, RectangleF2 bounds) {
        // Keeps only the linear part of the transform and drops its translation, so the corners
        // below are rotated or scaled around the origin.
        Matrix2 result = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), 0, 0);
        PointF3[] p = {PointF3.ZERO, new PointF3(bounds.getWidth(), 0),
                             new PointF3(bounds.getWidth(), bounds.getHeight()), new PointF3(0, bounds.getHeight())};
        // Transforms the four corners of a box with the bounds' size but placed at the origin; the
        // minimum x and y of the result mark where the transformed box starts.
        result.transform(p);
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (PointF3 pt : p) {
            if (minX > pt.getX()) {
                minX = pt.getX();
            }
            if (minY > pt.getY()) {
                minY = pt.getY();
            }
        }
        result.translate(bounds.getX(), bounds.getY(), 1);
        // The two translations place the transformed box's minimum corner at the bounds origin.
        // For example, with m11 = -1, m22 = 1 and no shear, a 10 by 5 box maps to x values 0 and
        // -10, so minX is -10 and the extra shift of +10 moves the box back to start at
        // bounds.getX().
        result.translate(-minX, -minY, 1);
        return result;
    }

    /**
     * Layouts the text run.
     */
    public static void layoutTextRun(RenderContext context, TextRun run, boolean doMeasure, boolean addTextMargin, SizeF2 layoutArea, float[] width, float[] height, float[] fontSize) {
        // width[0], height[0] and fontSize[0] act as in/out values: width[0] is the start x,
        // height[0] is the start y and receives the y below the last line, and fontSize[0]
        // receives the final font size.
        float size = context.getPage().getResources().getDefaultFont().getSize();
        String text = run.getText();
        CharacterStyle style = null;
        // Only the run's first style is used; a null or empty style array falls back to the
        // default font and default text color.
        if ((run.getStyles() != null) && (run.getStyles().length > 0)) {
            style = run.getStyles()[0];
        }

        int alignment = 0;

        TextPainter painter = context.getPainter();
        TextMeasurer2 font;
        if (style != null) {
            String fontFamily = style.getFontName();
            size = (float)style.getFontSize();
            // The style size is converted through GraphicsConverter.toPixels only when the page
            // resolution is below 1600.
            if (context.getPage().getResolution() < 1600) {
                size = GraphicsConverter.toPixels(size);
            }
            // Weights above 600 count as bold; every other weight gives the regular style.
            int bold = style.getWeight() > 600 ? 1 : 0;
        
            // Text color comes from the style's fill brush, otherwise from the context's default
            // style brush, otherwise from Color2.defaultTextColor.
            if ((style.getFill() != null) && (style.getFill().getBrush() != null)) {
                painter.setColor(GraphicsConverter.toColor((style.getFill().getBrush().getArgb())));
            } else {
                if ((context.getDefaultStyle() != null) && (context.getDefaultStyle().getBrush() != null)) {
                    painter.setColor(GraphicsConverter.toColor((context.getDefaultStyle().getBrush().getArgb())));
                } else {
                    painter.setColor(Color2.defaultTextColor);
                }
            }

            if (fontFamily == null) { 
                fontFamily = context.getPage().getResources().getDefaultFont().getName();
            }

            // A size that is zero after conversion falls back to the page's default font size.
            if (size == 0) {
                size = context.getPage().getResources().getDefaultFont().getSize();
            }
            alignment = style.getAlignment();

            font = FontFactory.getInstance().create(fontFamily, size, ObjectConverter.convertFontStyle(bold));
        } else {
            painter.setColor(Color2.defaultTextColor);
            font = FontFactory.getInstance().create(context.getPage().getResources().getDefaultFont().getName(), size, ObjectConverter.convertFontStyle(0));
        }

        painter.setFont(font);

        // When drawing rather than measuring, an added text margin pushes the start y down by one
        // font size before the first line.
        if (!doMeasure && addTextMargin) {
            height[0] += size;
        }

        fontSize[0] = size;

        // draw text
        height[0] = drawWrappedText(text, font, new PointF2(width[0], height[0]), alignment, context, doMeasure, layoutArea);
    }

    /**
     * Converts the path to the geometry. 
     */
    public static GraphicsPath2 convertPathToGeometry(PathBuilder builder) {
        GraphicsPath2 result = new GraphicsPath2();
        // lastPoint is the start point given to each line, cubic, quadratic and poly-curve
        // segment.
        Point2D2 lastPoint = new Point2D2(0, 0);

        PathFigure figure = new PathFigure();
        // One figure exists from the start, so items that come before any NewFigureItem still have
        // a figure to draw into.
        result.addFigure(figure);

        for (int i = 0; i < builder.getItems().size(); i++) {
            // Items are handled in builder order; an item whose type matches none of the branches
            // below adds nothing.
            PathItem item = (PathItem) builder.getItems().get_Item(i);

            MoveToItem moveTo = TypeUtils.as(item, MoveToItem.class);
            LineToItem lineTo;
            PolyCurveItem polyCurve;
            CubicCurveItem cubicCurve;
            QuadCurveItem quadCurve;
            if (moveTo != null) {
                moveTo.getPoint().setLocation(lastPoint);
            } else if ((lineTo = TypeUtils.as(item, LineToItem.class)) != null) {
                figure.addLine(ObjectConverter.convertPoint(GraphicsConverter.toPoint(lastPoint)), ObjectConverter.convertPoint(GraphicsConverter.toPoint(lineTo.getPoint())));
                lineTo.getPoint().setLocation(lastPoint);
            } else if ((polyCurve = TypeUtils.as(item, PolyCurveItem.class)) != null) {
                // A poly curve is smoothed into Bezier points that begin at lastPoint, and its
                // last returned point is then used with setLocation.
                Point2D2[] points = smoothPolyline(polyCurve.getPoints(), lastPoint, polyCurve.getTension());
                figure.addBeziers(ObjectConverter.convertPoints(GraphicsConverter.toPoints(points)));
                points[points.length - 1].setLocation(lastPoint);
            } else if (TypeUtils.as(item, NewFigureItem.class) != null) {
                figure = new PathFigure();
                result.addFigure(figure);
            } else if ((cubicCurve = TypeUtils.as(item, CubicCurveItem.class)) != null) {
                // A cubic item becomes one Bezier of four points: lastPoint, its two control
                // points and its end point.
                figure.addBeziers(ObjectConverter.convertPoints(new PointF2[] { GraphicsConverter.toPoint(lastPoint), GraphicsConverter.toPoint(cubicCurve.getPoint1()), GraphicsConverter.toPoint(cubicCurve.getPoint2()), GraphicsConverter.toPoint(cubicCurve.getPoint3()) }));
                cubicCurve.getPoint3().setLocation(lastPoint);
            } else if ((quadCurve = TypeUtils.as(item, QuadCurveItem.class)) != null) {
                // A quadratic item becomes a three-point BezierSegment from lastPoint through its
                // control point to its end point, wrapped in BezierSegment2.
                BezierSegment b = new BezierSegment(ObjectConverter.convertPoint(GraphicsConverter.toPoint(lastPoint)),
                        ObjectConverter.convertPoint(GraphicsConverter.toPoint(quadCurve.getPoint1())),
                        ObjectConverter.convertPoint(GraphicsConverter.toPoint(quadCurve.getPoint2())));
                figure.addSegments(new BezierSegment2(b));
                quadCurve.getPoint2().setLocation(lastPoint);
            }
        }

        return result;
    }

    /**
     * Builds the border path. 
     */
    public static GraphicsPath2 buildBorderPath(ShapeStyle style) {
        // The border is traced as one closed figure: down the left edge, along the bottom, up the
        // right edge and back across the top, with each side that has a positive size getting a
        // corner cut whose shape depends on the corner mode.
        PathBuilder pathBuilder = new PathBuilder();

        if (style.getLeftSize() > 0) {
            // The start y is the larger of the style height and the negated left size divided by
            // the corner height.
            double len = Math.max(-(style.getLeftSize() / style.getCornerHeight()), style.getHeight());
            pathBuilder.moveTo(new Point2D2(0, len));
        } else {
            pathBuilder.moveTo(new Point2D2(0, 0));
        }

        if (style.getBottomSize() > 0) {
            // Each corner cut's x extent is the side size divided by the corner width, capped at
            // the style width; with size 10 and corner width 2 it is 5 unless the width is
            // smaller.
            double offsetX = style.getBottomSize() / style.getCornerWidth();
            double offsetY = style.getBottomSize() / style.getCornerHeight();
            double len = Math.min(offsetX, style.getWidth());
            // offsetY is replaced by -height whenever its negation is below the height, so the
            // vertical end of the cut is taken from the height in that case.
            offsetY = -offsetY < style.getHeight() ? -style.getHeight() : offsetY;
            pathBuilder.lineTo(new Point2D2(0, style.getHeight() + offsetY));

            // Corner mode 0 adds a line along the edge, mode 1 adds a line across at the offset,
            // and mode 2 continues the current line to the cut point; any other mode adds no
            // corner segment.
            if (style.getCornerMode() == 0) {
                pathBuilder.addLine(new Point2D2(0, style.getHeight()), new Point2D2(len, style.getHeight()));
            } else if (style.getCornerMode() == 1) {
                pathBuilder.addLine(new Point2D2(len, style.getHeight() + offsetY), new Point2D2(len, style.getHeight()));
            } else if (style.getCornerMode() == 2) {
                pathBuilder.lineTo(new Point2D2(len, style.getHeight()));
            }
        } else {
            pathBuilder.lineTo(new Point2D2(0, style.getHeight()));
        }

        if (style.getRightSize() > 0) {
            double offsetX = style.getRightSize() / style.getCornerWidth();
            double offsetY = style.getRightSize() / style.getCornerHeight();
            double len = Math.min(offsetX, style.getWidth());
            offsetY = -offsetY < style.getHeight() ? -style.getHeight() : offsetY;
            pathBuilder.lineTo(new Point2D2(style.getWidth() - len, style.getHeight()));

            if (style.getCornerMode() == 0) {
                pathBuilder.addLine(new Point2D2(style.getWidth(), style.getHeight()), new Point2D2(style.getWidth(), style.getHeight() + offsetY));
            } else if (style.getCornerMode() == 1) {
                pathBuilder.addLine(new Point2D2(style.getWidth() - len, style.getHeight() + offsetY), new Point2D2(style.getWidth(), style.getHeight() + offsetY));
            } else if (style.getCornerMode() == 2) {
                pathBuilder.lineTo(new Point2D2(style.getWidth(), style.getHeight() + offsetY));
            }
        } else {
            pathBuilder.lineTo(new Point2D2(style.getWidth(), style.getHeight()));
        }

        if (style.getTopSize() > 0) {
            double offsetX = style.getTopSize() / style.getCornerWidth();
            double offsetY = style.getTopSize() / style.getCornerHeight();
            double len = Math.min(offsetX, style.getWidth());
            double len2 = Math.max(-offsetY, style.getHeight());
            pathBuilder.lineTo(new Point2D2(style.getWidth(), len2));

            if (style.getCornerMode() == 0) {
                pathBuilder.addLine(new Point2D2(style.getWidth(), 0), new Point2D2(style.getWidth() - len, 0));
            } else if (style.getCornerMode() == 1) {
                pathBuilder.addLine(new Point2D2(style.getWidth() - len, len2), new Point2D2(style.getWidth() - len, 0));
            } else if (style.getCornerMode() == 2) {
                pathBuilder.lineTo(new Point2D2(style.getWidth() - len, 0));
            }
        } else {
            pathBuilder.lineTo(new Point2D2(style.getWidth(), 0));
        }

        if (style.getLeftSize() > 0) {
            double offsetX = style.getLeftSize() / style.getCornerWidth();
            double offsetY = style.getLeftSize() / style.getCornerHeight();
            double len = Math.min(offsetX, style.getWidth());
            double len2 = Math.max(-offsetY, style.getHeight());
            pathBuilder.lineTo(new Point2D2(len, 0));

            if (style.getCornerMode() == 0) {
                pathBuilder.addLine(new Point2D2(0, 0), new Point2D2(0, len2));
            } else if (style.getCornerMode() == 1) {
                pathBuilder.addLine(new Point2D2(len, len2), new Point2D2(0, len2));
            } else if (style.getCornerMode() == 2) {
                pathBuilder.lineTo(new Point2D2(0, len2));
            }
        } else {
            pathBuilder.lineTo(new Point2D2(0, 0));
        }

        pathBuilder.closeFigure();

        return convertPathToGeometry(pathBuilder);
    }

    /**
     * Builds the polyline path. 
     */
    public static GraphicsPath2 buildPolylinePath(PolyShape poly) {
        Point2D2[] points = poly.getPoints();
        int[] tensions = poly.getTensions();
        // A shape without points or tensions gives null. tensions is read at every index up to
        // points.length - 1, so it must be at least as long as points.
        if ((points == null) || (tensions == null) || (points.length == 0) || (tensions.length == 0)) {
            return null;
        }

        PathBuilder pathBuilder = new PathBuilder();
        Point2D2 p = points[0].copy();
        pathBuilder.moveTo(p.copy());
        // s collects the points of the current run; a positive tension at point i ends the run
        // there.
        ObjectList<Point2D2> s = new ObjectList<Point2D2>();
        s.addItem(p.copy());
        for (int i = 1; i < points.length; i++) {
            s.addItem(points[i].copy());
            if (tensions[i] > 0) {
                // Two collected points give a line to the second point. Three give a line between
                // the second and third. Four or more give a tension curve.
                if (s.size() == 2) {
                    pathBuilder.lineTo(s.get_Item(1));
                } else if (s.size() == 3) {
                    pathBuilder.addLine(s.get_Item(1), s.get_Item(2));
                } else {
                    pathBuilder.addCurve(s.toArray(new Point2D2[0]), tensions[i]);
                }
                s.clear();
                // After a flush the run restarts with point i, so the next run starts where this
                // one ended. With tensions 0, 0, 2 at points 1 to 3, points 0 to 3 collect and
                // then become one curve with tension 2.
                s.addItem(points[i].copy());
            }
        }
        // A run that just flushed holds one point, and a line to that point is still added before
        // any other case.
        if (s.size() == 1) {
            pathBuilder.lineTo(s.get_Item(0));
        }
        if (s.size() == 2) {
            pathBuilder.lineTo(s.get_Item(1));
        } else if (s.size() == 3) {
            pathBuilder.addLine(s.get_Item(1), s.get_Item(2));
        } else if (s.size() > 3) {
            // A trailing run of four or more points always uses tension 1, because no point after
            // it carries a tension.
            pathBuilder.addCurve(s.toArray(new Point2D2[0]), 1);
        }
        pathBuilder.closeFigure();

        return convertPathToGeometry(pathBuilder);
    }

    /**
     * Builds the rotation pattern. 
     */
    public static PathBuilder buildRotationPattern(BoundsShape bounds, PathBuilder path) {
        int steps = bounds.getSteps();
        int rings = bounds.getRings();
        // Zero steps returns null before -360 / steps is computed.
        if (steps == 0) {
            return null;
        }

        PathBuilder result = new PathBuilder();
        result.addPath(path);

        PathBuilder tmp = PathBuilder.copy(path);
        // angle is one step of a full turn in degrees, and rot turns by rings steps at once.
        float angle = -360.0f / steps;
        Matrix2 rot = new Matrix2();
        rot.rotate(angle * rings);
        // When rings is non-zero and does not divide steps, steps further copies are added, each
        // turned by another rings steps from the last.
        if ((rings != 0) && (steps % rings != 0)) {
            for (int i = 0; i < steps; i++) {
                tmp.transform(rot);
                result.addPath(tmp);
            }
        } else {
            // Otherwise each ring after the first is shifted by one step and then gets steps /
            // rings - 1 copies turned by rot. With 6 steps and 2 rings, copies land at -120, -240,
            // -300, -420 and -540 degrees, which together with the original cover every multiple
            // of 60. With rings 0 only the original path remains.
            Matrix2 ringRot = new Matrix2();
            ringRot.rotate(angle);
            for (int i = 0; i < rings; i++) {
                if (i != 0) {
                    // tmp is transformed in place, so rotations accumulate from copy to copy.
                    tmp.transform(ringRot);
                    result.addPath(tmp);
                }

                for (int j = 1; j < steps / rings; j++) {
                    tmp.transform(rot);
                    result.addPath(tmp);
                }

                result.closeFigure();
            }
        }
        result.closeFigure();

        // The finished pattern is scaled by the bounds' scale factors and moved to its center.
        result.transform(new Matrix2((float)bounds.getScaleX(), 0, 0, (float)bounds.getScaleY(), (float)bounds.getCenter().getX(), (float)bounds.getCenter().getY()));

        return result;
    }

    /**
     * Gets the path bounds. 
     */
    public static RectangleF2 getPathBounds(GraphicsPath2 path) {
        // A null path gives the empty rectangle rather than failing.
        if (path == null) {
            return RectangleF2.getEmpty();
        }
        // The bounds come from replaying the path into a PathRecorder and converting a copy of the
        // recorded path.
        PathRecorder recorder = new PathRecorder();
        path.accept(recorder);

        return ObjectConverter.convertBounds(recorder.getPath().copy());
    }

    /**
     * Smoothes the polyline. 
     */
    private static Point2D2[] smoothPolyline(Point2D2[] points, Point2D2 current, int tension) {
        PointF2[] smoothPoints = new PointF2[points.length + 1];
        // The current point is put first, so the smoothed curve starts where the previous segment
        // ended; the item's own points follow in order.
        smoothPoints[0] = new PointF2((float)current.getX(), (float)current.getY());
        for (int i = 1; i < smoothPoints.length; i++) {
            smoothPoints[i] = new PointF2((float)points[i - 1].getX(), (float)points[i - 1].getY());
        }
        // BezierCurves.createSmoothCurve is called with its flag set to false and with the item's
        // tension; the result is converted back to Point2D2.
        PointF2[] result = ObjectConverter.toPointF2Array(BezierCurves.createSmoothCurve(ObjectConverter.convertPoints(smoothPoints), false, tension));

        Point2D2[] res = new Point2D2[result.length];
        for (int i = 0; i < result.length; i++) {
            res[i] = new Point2D2(result[i].getX(), result[i].getY());
        }
        return res;
    }

    /**
     * Gets the first transform. 
     */
    private static Matrix2 getFirstTransform(PathShape shape) {
        Matrix2 transform = null;

        // A null shape or an empty transform list yields null.
        if (shape != null) {
            List l = shape.getTransforms();
            if ((l != null) && (!l.isEmpty())) {
                transform = (Matrix2) l.get(0);
                // Offsets go through GraphicsConverter.toPixels and the y offset is negated.
                float offsetX = GraphicsConverter.toPixels(transform.getOffsetX());
                float offsetY = -GraphicsConverter.toPixels(transform.getOffsetY());
                // Zero scale factors are replaced by 1, so a stored zero diagonal does not
                // collapse the matrix.
                float m11 = transform.getM11() == 0 ? 1.0f : transform.getM11();
                float m22 = transform.getM22() == 0 ? 1.0f : transform.getM22();
                float m21 = -transform.getM21();
                float m12 = -transform.getM12();
                // The shear terms are negated and swapped between the constructor's second and
                // third slots. For example, a stored m12 of 0.5 and m21 of 0.25 become a
                // second-slot value of -0.25 and a third-slot value of -0.5.
                transform = new Matrix2(m11, m21, m12, m22, offsetX, offsetY);
            }
        }

        return transform;
    }

    /**
     * Draws the wrapped text. 
     */
    private static float drawWrappedText(String text, TextMeasurer2 font, PointF2 point, int alignment, RenderContext context, boolean doMeasure, SizeF2 layoutArea) {
        ObjectList<String> lines = new ObjectList<String>();
        // Text is split on line feeds. Each part is wrapped to the clamped layout width unless the
        // layout area is empty, in which case it stays a single line.
        String[] parts = StringUtils.split(text, (char)10);
        if (layoutArea.isEmpty()) {
            lines.addRange(ArrayHelper2.asList(parts));
        } else {
            for (String s : parts) {
                lines.addRange(wrapTextLines(s, font, MathUtils.clampWidth(layoutArea.getWidth())));
            }
        }

        PointF2 p = point.Clone();

        Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                // Carriage returns are stripped from each line before it is measured and drawn.
                String line = StringUtils.replace((String) iterator.next(), "\r", "");
                SizeF2 size = ObjectConverter.convertSize(font.measure(line));

                // Alignment 2 centers the line within the layout width from the start x, alignment
                // 3 ends the line at the start x, and other values keep the start x.
                if (alignment == 2) {
                    p.setX(point.getX() + ((layoutArea.getWidth() - size.getWidth()) / 2));
                } else if (alignment == 3) {
                    p.setX(point.getX() - size.getWidth());
                }

                RectangleF2 bounds = new RectangleF2(p, new SizeF2(size.getWidth(), size.getHeight()));
                p.setY(p.getY() + size.getHeight());
                // The painter's brush is passed only when doMeasure is true; otherwise the brush
                // argument is null.
                context.getPainter().drawString(line, bounds, doMeasure ? context.getPainter().getBrush() : null);
            }
        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return p.getY();
    }

    /**
     * Wraps the text lines. 
     */
    private static ObjectList<String> wrapTextLines(String text, TextMeasurer2 font, float maxWidth) {
        ObjectList<String> result = new ObjectList<String>();
        SizeF2 sz = ObjectConverter.convertSize(font.measure(text));
        // Text narrower than maxWidth is returned whole as a single line.
        if (sz.getWidth() < maxWidth) {
            result.addItem(text);
            return result;
        }

        String line = StringUtils.EMPTY;
        for (String w : StringUtils.split(text, (char)32)) {
            // The candidate is the current line, a space and the next word, so a line started from
            // empty begins with a space.
            String str = StringUtils.concat(new Object[]{line, ' ', w});
            ObjectConverter.convertSize(font.measure(str)).CloneTo(sz);
            // A candidate wider than maxWidth emits the line built so far and starts a new one
            // with the word. A candidate of exactly maxWidth is emitted with the word and resets
            // the line.
            if (sz.getWidth() > maxWidth) {
                result.addItem(line);
                line = w;
            } else if (sz.getWidth() == maxWidth) {
                result.addItem(str);
                line = StringUtils.EMPTY;
            } else {
                line = str;
            }
        }
        // Whatever remains after the last word becomes the final line.
        if (!StringUtils.isNullOrEmpty(line)) {
            result.addItem(line);
        }
        return result;
    }

    /**
     * Measures the number of chars that fit into the specified shape area.
     */
    public static int measureFittingChars(
            String text, CharacterStyle style, Point2D2 boundSize, Point2D2[] currPos) {
        // Empty text is measured as a single line feed, so it still has a line height to compare
        // with the box.
        if ("".equals(text)) {
            text = "\n";
        }

        // The font is created at 1.08 times the style's size, with style code 0.
        TextMeasurer2 font = FontFactory.getInstance().create(style.getFontName(), (float) style.getFontSize() * 1.08f, 0);
        float textHeight = font.measure(text).getHeight();

        // Returns 0 when even one line no longer fits below the current y.
        if (currPos[0].getY() + textHeight >= boundSize.getY()) {
            return 0;
        }

        Point2D2 pos = currPos[0].copy();
        // k counts lines below the start y: 0 when continuing a line already started at x > 0, and
        // 1 when starting at the left edge.
        int k = pos.getX() > 0 ? 0 : 1;
        double x = pos.getX();

        final int n = text.length();
        StringBuilder str = new StringBuilder(n);
        int numChars = 0;
        for (int i = 0; i < n; ++i) {
            char c = text.charAt(i);
            str.append(c);

            SizeF3 size = font.measure(str.toString());

            double xNew = size.getWidth() + x;
            double yNew = k * size.getHeight() + pos.getY();

            // currPos[0] is updated after every character, so it leaves the position reached by
            // the last measured character.
            currPos[0].setX(xNew);
            currPos[0].setY(yNew);

            if (xNew >= boundSize.getX() || c == '\n' || c == '\r') {
                str.delete(0, str.length());
                x = 0;
                if (yNew > boundSize.getY() - size.getHeight()) {
                    break;
                }
                k += 1;
            }
            // The character that triggers the stop is not counted, so the result is the number of
            // characters measured before it.
            numChars += 1;
        }
        return numChars;
    }


}
