/*
 * Turns shape elements read from a Graphics2 attribute dictionary (circle, ellipse, rect,
 * polyline) into path figures made of cubic Bezier, line and polyline segments. Every length goes
 * through the injected LengthParser. Only the polyline and rect converters hand their result to
 * the TransformApplier, and only when a "transform" attribute is present. Circle and ellipse
 * outlines come from PathMath as arrays of eight floats, each wrapped in a BezierSegment2. Rounded
 * rectangles are traced by the nested EllipseSegments, corner by corner. buildCommandSegment
 * converts path curve commands and records the points it computes on the command, so a later
 * smooth command can reflect the previous control point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgdom.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PathMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.FloatList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lookup.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

class ShapeToPathConverter {

    /**
     * The switch statements in convertCircle and convertEllipse depend on these positions: cx is
     * 0, cy 1, r 2, rx 3 and ry 4. Reordering the list silently changes which attribute each case
     * parses, and a key whose index matches no case is skipped.
     */
    private static final KeyIndex attributeNames = new KeyIndex("cx", "cy", "r", "rx", "ry");
    private final LengthParser lengthParser;
    private final TransformApplier transformApplier;

    ShapeToPathConverter(LengthParser lengthParser, TransformApplier transformApplier) {
        this.lengthParser = lengthParser;
        this.transformApplier = transformApplier;
    }

    /**
     * Copies the list's values in order into a new float array and wraps that array as a single
     * polyline segment.
     */
    static PolyLineSegment floatsFromList(Graphics2 dh, FloatList points, boolean forContainer) {
        float[] r = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            r[i] = points.get(i);
        }

        return new PolyLineSegment(r);
    }

    /**
     * Samples k points along the cubic whose start, control 1, control 2 and end are the x,y pairs
     * in a0, at t = i/(k-1). For k = 3 the parameters are 0, 0.5 and 1, so the first sample is the
     * start and the last is the end. With k of 1 the float division is 0/0, which gives NaN.
     */
    static PointF3[] createCubicCurves(float[] a0, int k) {
        PointF3[] result = new PointF3[k];
        for (int i = 0; i < k; i++) {
            result[i] = PathMath.interpolateBezier(new PointF3(a0[0], a0[1]), new PointF3(a0[2], a0[3]),
                    new PointF3(a0[4], a0[5]), new PointF3(a0[6], a0[7]), (float) i / (float) (k - 1));
        }

        return result;
    }

    /**
     * a0 must hold at least eight floats, read as start, control 1, control 2 and end x,y pairs.
     */
    static BezierSegment createBezierPath(float[] a0) {
        BezierSegment bezierSegment = new BezierSegment();
        bezierSegment.copyStartPointTo(new PointF3(a0[0], a0[1]));
        bezierSegment.copyControlPoint1To(new PointF3(a0[2], a0[3]));
        bezierSegment.copyControlPoint2To(new PointF3(a0[4], a0[5]));
        bezierSegment.copyEndPointTo(new PointF3(a0[6], a0[7]));

        return bezierSegment;
    }

    /**
     * Mirrors point through center, giving 2*center - point on each axis; point (1,2) with center
     * (3,3) becomes (5,4).
     */
    private static PointF3 reflectPoint(PointF3 point, PointF3 center) {
        PointF3 newPoint = new PointF3();
        newPoint.setX(center.getX() + (center.getX() - point.getX()));
        newPoint.setY(center.getY() + (center.getY() - point.getY()));
        return newPoint;
    }

    /**
     * Builds a cubic Bezier segment for the first command of the sequence, starting at (startx, starty),
     * and appends the computed points to that command's values.
     * Command codes: 9/10 cubic curve, 11/12 smooth cubic curve, 13/14 quadratic curve,
     * 15/16 smooth quadratic curve; the even code of each pair uses relative coordinates.
     */
    static BezierSegment2 buildCommandSegment(Graphics2 dh, MetricsHelper[] commandSequence, MetricsHelper old,
                                              boolean noFillBorder, float startx, float starty) {
        // a0 holds the finished cubic (start, control 1, control 2, end). kb holds a quadratic
        // (start, control, end) until PathMath.quadraticToCubic turns it into a0.
        float[] a0 = new float[8];
        float[] kb = new float[6];
        // The two masks decide when a smooth command may reflect the previous control point: codes
        // 9 to 12 for smooth cubics and 13 to 16 for smooth quadratics.
        BitmapMask cmdMask1 = new BitmapMask();
        cmdMask1.setIndices(new int[]{9, 10, 11, 12});
        BitmapMask cmdMask2 = new BitmapMask();
        cmdMask2.setIndices(new int[]{13, 14, 15, 16});

        // Only the first entry of commandSequence is read or changed.
        if (commandSequence[0].command == 9 || commandSequence[0].command == 10) {

            a0[0] = startx;
            a0[1] = starty;
            if (commandSequence[0].command == 10) {
                // In relative form each argument pair is an offset from the start point: start
                // (10,20) with arguments 5,0 gives control 1 at (15,20).
                a0[2] = (startx + commandSequence[0].arguments.get(0));
                a0[3] = (starty + commandSequence[0].arguments.get(1));
                a0[4] = (startx + commandSequence[0].arguments.get(2));
                a0[5] = (starty + commandSequence[0].arguments.get(3));
                a0[6] = (startx + commandSequence[0].arguments.get(4));
                a0[7] = (starty + commandSequence[0].arguments.get(5));
            } else {
                a0[2] = (commandSequence[0].arguments.get(0));
                a0[3] = (commandSequence[0].arguments.get(1));
                a0[4] = (commandSequence[0].arguments.get(2));
                a0[5] = (commandSequence[0].arguments.get(3));
                a0[6] = (commandSequence[0].arguments.get(4));
                a0[7] = (commandSequence[0].arguments.get(5));
            }

            // Each float is written at index values.size(), past the last stored entry, so values
            // ends with these eight coordinates. The smooth branches later read the last four of
            // them from old.
            for (float v : a0) {
                commandSequence[0].values.set(commandSequence[0].values.size(), (v));
            }
        } else if (commandSequence[0].command == 11 || commandSequence[0].command == 12) {
            // After a cubic command, the last four stored floats of old are its control 2 and end
            // point. The new control 1 is control 2 reflected through that end, so control 2 at
            // (4,6) with end (5,5) gives (6,4). After any other command, control 1 equals the
            // start point.
            if (cmdMask1.contains(old.command)) {
                a0[0] = startx;
                a0[1] = starty;

                PointF3 last = new PointF3(old.values.get(old.values.size() - 4), old.values.get(old.values.size() - 3));
                PointF3 currentPoint = reflectPoint(last, new PointF3(old.values.get(old.values.size() - 2),
                        old.values.get(old.values.size() - 1)));
                a0[2] = currentPoint.getX();
                a0[3] = currentPoint.getY();
            } else {
                a0[0] = startx;
                a0[1] = starty;
                a0[2] = startx;
                a0[3] = starty;
            }

            // Code 12 offsets control 2 and the end point from the start point, like code 10.
            if (commandSequence[0].command == 12) {
                a0[4] = startx + commandSequence[0].arguments.get(0);
                a0[5] = starty + commandSequence[0].arguments.get(1);
                a0[6] = startx + commandSequence[0].arguments.get(2);
                a0[7] = starty + commandSequence[0].arguments.get(3);
            } else {
                a0[4] = commandSequence[0].arguments.get(0);
                a0[5] = commandSequence[0].arguments.get(1);
                a0[6] = commandSequence[0].arguments.get(2);
                a0[7] = commandSequence[0].arguments.get(3);
            }

            for (float v : a0) {
                commandSequence[0].values.set(commandSequence[0].values.size(), (v));
            }
        } else if (commandSequence[0].command == 13 || commandSequence[0].command == 14) {
            // The six quadratic floats, not the converted cubic, are written into values. A
            // following smooth quadratic therefore finds the control point at size-4 and size-3.
            kb[0] = startx;
            kb[1] = starty;

            if (commandSequence[0].command == 14) {
                kb[2] = (startx + commandSequence[0].arguments.get(0));
                kb[3] = (starty + commandSequence[0].arguments.get(1));
                kb[4] = (startx + commandSequence[0].arguments.get(2));
                kb[5] = (starty + commandSequence[0].arguments.get(3));
            } else {
                kb[2] = commandSequence[0].arguments.get(0);
                kb[3] = commandSequence[0].arguments.get(1);
                kb[4] = commandSequence[0].arguments.get(2);
                kb[5] = commandSequence[0].arguments.get(3);
            }

            a0 = PathMath.quadraticToCubic(kb);
            for (float v : kb) {
                commandSequence[0].values.set(commandSequence[0].values.size(), (v));
            }
        } else if (commandSequence[0].command == 15 || commandSequence[0].command == 16) {
            kb = new float[6];

            // After a quadratic command, old's control point sits at size-4 and size-3 of its
            // values. It is reflected through (startx, starty) rather than through old's stored
            // end. Otherwise the control point equals the start point, so the curve has no bend at
            // its start.
            if (cmdMask2.contains(old.command)) {
                kb[0] = startx;
                kb[1] = starty;

                PointF3 last = new PointF3(old.values.get(old.values.size() - 4), old.values.get(old.values.size() - 3));
                PointF3 currentPoint = reflectPoint(last, new PointF3(startx, starty));
                kb[2] = currentPoint.getX();
                kb[3] = currentPoint.getY();
            } else {
                kb[0] = startx;
                kb[1] = starty;
                kb[2] = startx;
                kb[3] = starty;
            }

            if (commandSequence[0].command == 16) {
                kb[4] = (startx + commandSequence[0].arguments.get(0));
                kb[5] = (starty + commandSequence[0].arguments.get(1));
            } else {
                kb[4] = commandSequence[0].arguments.get(0);
                kb[5] = commandSequence[0].arguments.get(1);
            }

            a0 = PathMath.quadraticToCubic(kb);
            for (float v : kb) {
                commandSequence[0].values.set(commandSequence[0].values.size(), (v));
            }
        }

        // If the command code matches no branch, a0 stays all zeros, values is left as it was, and
        // the segment collapses to the origin.
        BezierSegment bezierSegment = new BezierSegment();
        bezierSegment.copyStartPointTo(new PointF3(a0[0], a0[1]));
        bezierSegment.copyControlPoint1To(new PointF3(a0[2], a0[3]));
        bezierSegment.copyControlPoint2To(new PointF3(a0[4], a0[5]));
        bezierSegment.copyEndPointTo(new PointF3(a0[6], a0[7]));

        return new BezierSegment2(bezierSegment);
    }

    /**
     * cx, cy and r each default to 0 when the attribute is absent. The parsed values go to
     * PathMath.circleSegments, and no transform is applied here.
     */
    PathFigure convertCircle(Graphics2 dh, boolean forContainer, SizeF2 bb) {
        float cx = 0.0f;
        float cy = 0.0f;
        float r = 0.0f;

        FontDictionary attributes = dh.getAttributes();
        // Visits every attribute and dispatches on the key's position in attributeNames. The value
        // is then fetched again by its literal name for parsing.
        for (FontDictionaryEntry val : (Iterable<FontDictionaryEntry>) attributes) {
            switch (attributeNames.indexOf(val.getKey().toString())) {
                case 0: {
                    cx = lengthParser.parseLength(attributes.get("cx").toString(), "cx", dh);
                    break;
                }
                case 1: {
                    cy = lengthParser.parseLength(attributes.get("cy").toString(), "cy", dh);
                    break;
                }
                case 2: {
                    r = lengthParser.parseLength(attributes.get("r").toString(), "r", dh);
                    break;
                }
            }
        }

        // Each element of the returned list is an eight-float cubic, copied into a BezierSegment2
        // and added in list order.
        ObjectList c = PathMath.circleSegments(r, cx, cy);
        PathFigure pf = new PathFigure();

        float[] a0;
        for (int i = 0, n = c.size(); i < n; i++) {
            a0 = (float[]) c.get_Item(i);
            BezierSegment bezierSegment = new BezierSegment();
            bezierSegment.copyStartPointTo(new PointF3(a0[0], a0[1]));
            bezierSegment.copyControlPoint1To(new PointF3(a0[2], a0[3]));
            bezierSegment.copyControlPoint2To(new PointF3(a0[4], a0[5]));
            bezierSegment.copyEndPointTo(new PointF3(a0[6], a0[7]));

            pf.addSegments(new BezierSegment2(bezierSegment));
        }

        return pf;
    }

    PathFigure convertEllipse(Graphics2 dh, SizeF2 bb) {
        dh.resetState();

        float cx = 0.0f;
        float cy = 0.0f;
        float rx = 0.0f;
        float ry = 0.0f;

        // Attributes outside the index (including r, position 2, which has no case here) are
        // ignored.
        FontDictionary attributes = dh.getAttributes();
        for (FontDictionaryEntry val : (Iterable<FontDictionaryEntry>) attributes) {
            switch (attributeNames.indexOf(val.getKey().toString())) {
                case 0: {
                    cx = lengthParser.parseLength(attributes.get("cx").toString(), "cx", dh);
                    break;
                }
                case 1: {
                    cy = lengthParser.parseLength(attributes.get("cy").toString(), "cy", dh);
                    break;
                }
                case 3: {
                    rx = lengthParser.parseLength(attributes.get("rx").toString(), "rx", dh);
                    break;
                }
                case 4: {
                    ry = lengthParser.parseLength(attributes.get("ry").toString(), "ry", dh);
                    break;
                }
            }
        }

        float[] a0;
        // PathMath.ellipseSegments takes a bounding box rather than a center: cx 10 with rx 4
        // gives left 6 and width 8.
        ObjectList ell = PathMath.ellipseSegments(cx - rx, cy - ry, rx * 2, ry * 2);
        PathFigure pf = new PathFigure();

        for (int i = 0, n = ell.size(); i < n; i++) {
            a0 = (float[]) ell.get_Item(i);
            BezierSegment bezierSegment = new BezierSegment();
            bezierSegment.copyStartPointTo(new PointF3(a0[0], a0[1]));
            bezierSegment.copyControlPoint1To(new PointF3(a0[2], a0[3]));
            bezierSegment.copyControlPoint2To(new PointF3(a0[4], a0[5]));
            bezierSegment.copyEndPointTo(new PointF3(a0[6], a0[7]));

            pf.addSegments(new BezierSegment2(bezierSegment));
        }

        return pf;
    }

    GraphicsPath2 convertPolyline(Graphics2 handler, SizeF2 bb, boolean forContainer) {
        // rounding is passed as true. The points become one polyline in a fresh figure, and any
        // transform is applied to the whole path afterwards.
        float[] points = parsePoints(bb.copy(), handler, forContainer, true);
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure pf2 = new PathFigure();
        pf2.addSegments(new PolyLineSegment(points));
        path.addFigure(pf2);

        if (handler.getAttributes().containsKey("transform")) {
            transformApplier.apply(handler, path, bb);
        }

        return path;
    }

    /**
     * Parses the "points" attribute; when forContainer is set, the first point is repeated at the end.
     */
    float[] parsePoints(SizeF2 bb, Graphics2 dh, boolean forContainer, boolean rounding) {
        // The attribute value goes through Base64.decode before it is split on commas and spaces.
        String polyString = Base64.decode(dh.getAttributes().get("points"));
        String[] tokens = StringUtils.split(polyString, new String[]{",", " "}, 1);
        float[] points;
        // The array is sized from the raw token count, plus two slots for the closing point when
        // forContainer is set. Blank tokens are skipped without advancing i, so each one leaves an
        // unused zero slot at the end.
        if (forContainer) {
            points = new float[tokens.length + 2];
        } else {
            points = new float[tokens.length];
        }

        int i = 0;
        boolean _first = false;
        for (String token : tokens) {
            if (!StringUtils.isEmpty(token.trim())) {
                // Each non-blank token is normalized and parsed as a length, and i counts only the
                // values actually stored.
                points[i] = lengthParser.parseLength(StringUtils.normalize(token), StringUtils.attributeName, dh);
                _first = !_first;
                i++;
            }
        }

        if (forContainer) {
            // Copies the first x,y right after the last parsed value. For "0,0 10,0" with
            // forContainer the result is 0,0,10,0,0,0. With no tokens at all, zeros are copied
            // onto themselves.
            points[i] = points[0];
            points[i + 1] = points[1];
        }

        return points;
    }

    PathFigure convertRect(Graphics2 dh, SizeF2 bb) {
        PathFigure path = new PathFigure();
        dh.resetState();
        FontDictionary attributes = dh.getAttributes();

        // Unless all four of x, y, width and height are present, an empty figure is returned that
        // is neither closed nor transformed.
        if (attributes.containsKey("x") && attributes.containsKey("y") && attributes.containsKey("width")
                && attributes.containsKey("height")) {

            float width = lengthParser.parseLength(attributes.get("width").toString(), "width", dh);
            float height = lengthParser.parseLength(attributes.get("height").toString(), "height", dh);
            float x = lengthParser.parseLength(attributes.get("x").toString(), "x", dh);
            float y = lengthParser.parseLength(attributes.get("y").toString(), "y", dh);

            if (!attributes.containsKey("rx") && !attributes.containsKey("ry")) {
                path.addRectangle(new RectangleF2(x, y, width, height));
            } else {
                RectangleF2 area = new RectangleF2(x, y, width, height);

                float r1 = 0;
                float r2 = 0;
                if (attributes.containsKey("rx")) {
                    r1 = lengthParser.parseLength(attributes.get("rx").toString(), "rx", dh);
                }
                if (attributes.containsKey("ry")) {
                    r2 = lengthParser.parseLength(attributes.get("ry").toString(), "ry", dh);
                }

                // A missing or non-positive rx takes ry, or 0 if ry is negative, and a
                // non-positive ry then takes rx. Both are clamped to half the size. With rx=30, no
                // ry, width 40 and height 100, r1 becomes 30, r2 becomes 30, and r1 is then
                // clamped to 20.
                if (r1 <= 0) {
                    r1 = MathUtils.max(r2, 0.0f);
                }
                if (r2 <= 0) {
                    r2 = r1;
                }
                if (r1 > width / 2) {
                    r1 = width / 2;
                }
                if (r2 > height / 2) {
                    r2 = height / 2;
                }

                // Corners A, B, C and D are appended in that order so the outline is traced
                // continuously. Each corner adds its curve and then the straight edge leading to
                // the next corner, and setClosed then joins the last edge back to the start.
                PathFigure pf = EllipseSegments.buildArcSegments(area, r1, r2);
                for (int i = 0; i < pf.getSegmentCount(); i++) {
                    path.addSegments(pf.getSegment(i));
                }
                pf = EllipseSegments.buildArcSegmentsB(area, r1, r2);
                for (int i = 0; i < pf.getSegmentCount(); i++) {
                    path.addSegments(pf.getSegment(i));
                }
                pf = EllipseSegments.buildArcSegmentsC(area, r1, r2);
                for (int i = 0; i < pf.getSegmentCount(); i++) {
                    path.addSegments(pf.getSegment(i));
                }
                pf = EllipseSegments.buildArcSegmentsD(area, r1, r2);
                for (int i = 0; i < pf.getSegmentCount(); i++) {
                    path.addSegments(pf.getSegment(i));
                }
            }

            path.setClosed(true);

            if (attributes.containsKey("transform")) {
                transformApplier.apply(dh, path, bb);
            }
        }
        return path;
    }

    private static final class EllipseSegments {
        /**
         * MoveTo point segment
         */
        private static final int SEG_MOVE = 0;

        /**
         * LineTo point segment
         */
        private static final int SEG_LINE = 1;

        /**
         * CurveTo point segment
         */
        private static final int SEG_CURVE = 3;

        /**
         * distance of the curve control points from the corner, relative to the radius
         */
        private static final double KAPPA = 1.0 - 4.0 / 3.0 * (MathUtils.sqrt(2.0) - 1.0);

        /**
         * Row i of every corner table is interpreted as SEGMENT_TYPES[i]: row 0 is a move, row 1 a
         * curve and row 2 a line. Each table must keep three rows in that order.
         */
        private static final int[] SEGMENT_TYPES = {SEG_MOVE, SEG_CURVE, SEG_LINE};

        // each group of four factors: x by width, x by arc width, y by height, y by arc height
        private static final double[][] cornerMatricesA = {{0.0, 0.0, 0.0, 1.0}, {0.0, 0.0, 0.0, KAPPA, 0.0, KAPPA, 0.0, 0.0,
                0.0, 1.0, 0.0, 0.0}, {1.0, -1.0, 0.0, 0.0},};
        /**
         * Corner B moves to (x+w-rx, y), curves to (x+w, y+ry) and runs a line down to (x+w,
         * y+h-ry).
         */
        private static final double[][] cornerMatricesB = {{1.0, -1.0, 0.0, 0.0}, {1.0, -KAPPA, 0.0, 0.0, 1.0, 0.0, 0.0, KAPPA,
                1.0, 0.0, 0.0, 1.0}, {1.0, 0.0, 1.0, -1.0},};
        /**
         * Corner C starts at (x+w, y+h-ry), curves to (x+w-rx, y+h) and runs a line to (x+rx,
         * y+h).
         */
        private static final double[][] cornerMatricesC = {{1.0, 0.0, 1.0, -1.0}, {1.0, 0.0, 1.0, -KAPPA, 1.0, -KAPPA, 1.0,
                0.0, 1.0, -1.0, 1.0, 0.0}, {0.0, 1.0, 1.0, 0.0},};
        /**
         * Corner D starts at (x+rx, y+h), curves to (x, y+h-ry) and runs a line back up to (x,
         * y+ry), where corner A began.
         */
        private static final double[][] cornerMatricesD = {{0.0, 1.0, 1.0, 0.0}, {0.0, KAPPA, 1.0, 0.0, 0.0, 0.0, 1.0, -KAPPA,
                0.0, 0.0, 1.0, -1.0}, {0.0, 0.0, 0.0, 1.0},};

        static PathFigure buildArcSegments(RectangleF2 bounds, float arcWidth, float arcHeight) {
            return buildSegments(cornerMatricesA, bounds.copy(), arcWidth, arcHeight);
        }

        static PathFigure buildArcSegmentsB(RectangleF2 bounds, float arcWidth, float arcHeight) {
            return buildSegments(cornerMatricesB, bounds.copy(), arcWidth, arcHeight);
        }

        static PathFigure buildArcSegmentsC(RectangleF2 bounds, float arcWidth, float arcHeight) {
            return buildSegments(cornerMatricesC, bounds.copy(), arcWidth, arcHeight);
        }

        public static PathFigure buildArcSegmentsD(RectangleF2 bounds, float arcWidth, float arcHeight) {
            return buildSegments(cornerMatricesD, bounds.copy(), arcWidth, arcHeight);
        }

        /**
         * Each group of four factors in a row yields one point: x = X + f0*W + f1*arcW and y = Y +
         * f2*H + f3*arcH. For example, {1,-1,0,0} with X 0, W 100 and arcW 10 gives x = 90. A
         * curve row has twelve factors, filling all three point slots in ctrlPoints.
         */
        private static PathFigure buildSegments(double[][] matrices, RectangleF2 bounds, float arcWidth,
                                                float arcHeight) {
            // Every corner table begins with a move row, so this starting value is replaced before
            // any segment uses it. The move itself adds no segment.
            PointF3 currentPoint = PointF3.EMPTY.toPointF();
            PathFigure path = new PathFigure();

            float[] ctrlPoints = new float[6];

            for (int i = 0; i < matrices.length; i++) {
                int j = 0;
                double[] m = matrices[i];
                for (int j2 = 0; j2 < m.length; j2 += 4) {
                    ctrlPoints[j++] = (float) (bounds.getX() + m[j2] * bounds.getWidth() + m[j2 + 1] * arcWidth);
                    ctrlPoints[j++] = (float) (bounds.getY() + m[j2 + 2] * bounds.getHeight() + m[j2 + 3] * arcHeight);
                }
                switch (SEGMENT_TYPES[i]) {
                    case SEG_MOVE:
                        currentPoint = new PointF3(ctrlPoints[0], ctrlPoints[1]);
                        break;

                    case SEG_LINE:
                        PointF3 p1 = new PointF3(ctrlPoints[0], ctrlPoints[1]);

                        // A line is added only when it would have nonzero length. When arcWidth is
                        // half the width, as with width 40 and radius 20, the line ends exactly
                        // where the curve ended and is skipped.
                        if (p1.getX() != currentPoint.getX() || p1.getY() != currentPoint.getY()) {
                            path.addLine(currentPoint, p1);
                            p1.copyTo(currentPoint); // update 'last' point
                        }

                        break;

                    case SEG_CURVE:
                        PointF3 p3 = new PointF3(ctrlPoints[4], ctrlPoints[5]);
                        BezierSegment2 curve = new BezierSegment2(currentPoint,
                                new PointF3(ctrlPoints[0], ctrlPoints[1]),
                                new PointF3(ctrlPoints[2], ctrlPoints[3]),
                                p3);

                        // The curve's end becomes the current point from which the following line
                        // row starts.
                        p3.copyTo(currentPoint);
                        path.addSegments(curve);
                        break;

                    default:
                        break;
                }
            }

            return path;
        }
    }
}
