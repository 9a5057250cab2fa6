/*
 * Turns parsed shape elements (circles, ellipses, rectangles, polylines and curve path commands)
 * into path figures built from cubic Bezier segments, polyline segments and lines. Coordinates
 * come from element attributes through the shared LengthParser, and a polyline's transform is
 * handed to ExternalArcs. Rounded rectangle corners come from the nested ArcCurves, which scales
 * fixed unit matrices by the rectangle and its corner radii. convertCommand also appends each
 * command's resolved points to that command's coords map, and a later smooth command reads them
 * back through its prev argument, so path commands must be converted in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierCurve;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.common.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.svgdom.SvgElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts per-element shape drawings into abstract shape drawing primitives
 */
class ShapeConverter {
    /**
     * Converts every length-bearing attribute read in this class; the unit name passed with each
     * value is the attribute name or StringHelper.DEFAULT_UNIT.
     */
    private LengthParser lengthParser;
    /**
     * Receives the result node of convertPolyline when the element has a transform attribute.
     */
    private ExternalArcs externalArcs;
    /**
     * Each converter owns one ArcCurves, but the matrices it fills are static, so building another
     * converter refills the same shared arrays with identical values.
     */
    private ArcCurves arcs;
    /**
     * The switch cases in convertCircle and convertEllipse depend on this order (cx=0, cy=1, r=2,
     * rx=3, ry=4), so reordering these names changes which variable each attribute fills.
     */
    private static final AttributeNames ellipseAttributes = new AttributeNames(
            "cx", "cy", "r", "rx", "ry");

    ShapeConverter(LengthParser lengthParser, ExternalArcs externalArcs) {
        this.lengthParser = lengthParser;
        this.externalArcs = externalArcs;
        this.arcs = new ArcCurves();
    }

    /** Converts an index-to-coordinate map into a poly line segment. */
    PolyLineSegment fromFloatMap(SvgElement element, Map<Integer, Float> coords, boolean line) {
        // The array is sized from the map and filled by key, so the keys must be exactly 0 to
        // size-1; a missing key yields a null that fails when unboxed to float.
        float[] arr = new float[coords.size()];
        for (int i = 0; i < coords.size(); i++)
        {
            arr[i] = coords.get(i);
        }

        PolyLineSegment polyLineSegment = new PolyLineSegment(arr);

        return polyLineSegment;
    }

    /// Samples the given number of points along a cubic Bezier curve given as start, two control and end coordinates
    static PointF2[] createBezierSegments(float[] coords, int segments) {
        // The caller supplies eight coordinates: start x,y, control 1 x,y, control 2 x,y, end x,y;
        // a segments value of zero returns an empty array.
        PointF2[] points = new PointF2[segments];

        for (int i = 0; i < segments; i++)
        {
            // Spreads t evenly from 0 to 1 so the first and last samples fall on the start and end
            // points, which needs segments of at least two; with 5, t is 0, 0.25, 0.5, 0.75 and 1.
            float t = (float)i / (segments - 1);

            PointF2 startPoint = new PointF2(coords[0], coords[1]);
            PointF2 controlPoint1 = new PointF2(coords[2], coords[3]);
            PointF2 controlPoint2 = new PointF2(coords[4], coords[5]);
            PointF2 endPoint = new PointF2(coords[6], coords[7]);

            points[i] = CurveMath.pointAt(startPoint, controlPoint1, controlPoint2, endPoint, t);
        }

        return points;
    }

    /**
     * Builds a curve straight from an eight-value array laid out as start, control 1, control 2
     * and end, with no sampling or conversion.
     */
    BezierCurve createCubicCurve(float[] coords)
    {
        BezierCurve curve = new BezierCurve();
        curve.copyStartPointTo(new PointF2(coords[0], coords[1]));
        curve.copyControlPoint1To(new PointF2(coords[2], coords[3]));
        curve.copyControlPoint2To(new PointF2(coords[4], coords[5]));
        curve.copyEndPointTo(new PointF2(coords[6], coords[7]));
        return curve;
    }

    /// Reflects a point about the mirror point
    private PointF2 reflectPoint(PointF2 point, PointF2 mirrorPoint)
    {
        PointF2 result = new PointF2();
        // Mirrors through the mirror point as mirror + (mirror - point) per axis; for point (2,3)
        // and mirror (5,5) this gives (8,7).
        result.setX(mirrorPoint.getX() + (mirrorPoint.getX() - point.getX()));
        result.setY(mirrorPoint.getY() + (mirrorPoint.getY() - point.getY()));
        return result;
    }

    /// Converts the first command into a cubic Bezier segment starting at the given point and records the command's coordinates
    BezierSegment convertCommand(SvgElement node, PathSegment[] commands, PathSegment prev, boolean isRightHand, float startX, float startY)
    {
        // Command codes: 9/10 cubic, 11/12 smooth cubic, 13/14 quadratic, 15/16 smooth quadratic; even codes are relative
        float[] coords = new float[8];
        // These lists are only checked against prev.type to decide whether a smooth command may
        // reflect the previous control point; a smooth cubic after a quadratic therefore uses the
        // current point.
        List<Integer> cubicCommandCodes = new LinkedList<Integer>();
        cubicCommandCodes.addAll(Arrays.asList(9, 10, 11, 12));
        List<Integer> quadraticCommandCodes = new LinkedList<Integer>();
        quadraticCommandCodes.addAll(Arrays.asList(13, 14, 15, 16));

        // Only commands[0] is converted; the returned segment always starts at startX, startY.
        if (commands[0].type == 9 || commands[0].type == 10)
        {
            // Generate Bezier cubic spline
            coords[0] = startX;
            coords[1] = startY;

            if (commands[0].type == 10)
            {
                // Relative form: all six parameters are offsets from the current point, so control
                // 1, control 2 and end share the same origin.
                coords[2] = startX + commands[0].params.get(0);
                coords[3] = startY + commands[0].params.get(1);

                coords[4] = startX + commands[0].params.get(2);
                coords[5] = startY + commands[0].params.get(3);

                coords[6] = startX + commands[0].params.get(4);
                coords[7] = startY + commands[0].params.get(5);
            }
            else  // using absolute commands
            {
                coords[2] = commands[0].params.get(0);
                coords[3] = commands[0].params.get(1);

                coords[4] = commands[0].params.get(2);
                coords[5] = commands[0].params.get(3);

                coords[6] = commands[0].params.get(4);
                coords[7] = commands[0].params.get(5);
            }
            // Appends all eight resolved values after any existing entries, so the last four
            // entries are the second control point and the end point, which a following smooth
            // cubic reads.
            for (float val : coords) { commands[0].coords.put(commands[0].coords.size(), val); }
        }
        else if (commands[0].type == 11 || commands[0].type == 12)
        {
            // Generate Bezier cubic spline
            if (cubicCommandCodes.contains(prev.type))
            {
                coords[0] = startX;
                coords[1] = startY;

                // Second control point of the previous cubic, taken from the fourth- and
                // third-last recorded values.
                PointF2 startPoint1 = new PointF2(prev.coords.get(prev.coords.size() - 4), prev.coords.get(prev.coords.size() - 3));
                PointF2 startPoint2 = new PointF2(prev.coords.get(prev.coords.size() - 2), prev.coords.get(prev.coords.size() - 1));
                // Reflects that control point about the previous end point; a control of (4,6) and
                // end of (5,5) give a first control point of (6,4).
                PointF2 startPoint3 = reflectPoint(startPoint1, startPoint2);

                coords[2] = startPoint3.getX();
                coords[3] = startPoint3.getY();
            }
            else  // no previous cubic: the first control point is the current point
            {
                coords[0] = startX;
                coords[1] = startY;

                coords[2] = startX;
                coords[3] = startY;
            }

            // Smooth cubic parameters hold only the second control point and the end point, as
            // four values.
            if (commands[0].type == 12)
            {
                coords[4] = startX + commands[0].params.get(0);
                coords[5] = startY + commands[0].params.get(1);

                coords[6] = startX + commands[0].params.get(2);
                coords[7] = startY + commands[0].params.get(3);
            }
            else  //using absolute commands
            {
                coords[4] = (commands[0].params.get(0));
                coords[5] = (commands[0].params.get(1));

                coords[6] = (commands[0].params.get(2));
                coords[7] = (commands[0].params.get(3));
            }
            for (float val : coords) { commands[0].coords.put(commands[0].coords.size(), val); }
        }
        else if (commands[0].type == 13 || commands[0].type == 14)
        {
            float[] quadCoords = new float[6];

            quadCoords[0] = startX;
            quadCoords[1] = startY;

            // Calculate the quadratic spline
            if (commands[0].type == 14)
            {
                quadCoords[2] = startX + commands[0].params.get(0);
                quadCoords[3] = startY + commands[0].params.get(1);

                quadCoords[4] = startX + commands[0].params.get(2);
                quadCoords[5] = startY + commands[0].params.get(3);
            }
            else  // data is already in absolute coordinates
            {
                quadCoords[2] = commands[0].params.get(0);
                quadCoords[3] = commands[0].params.get(1);

                quadCoords[4] = commands[0].params.get(2);
                quadCoords[5] = commands[0].params.get(3);
            }

            // Transform the points to bezier curve.
            coords = (CurveMath.toCubic(quadCoords));
            // Records the six quadratic values rather than the cubic ones, so the last four
            // entries of a quadratic command are its control point and end point.
            for (float val : quadCoords) { commands[0].coords.put(commands[0].coords.size(), val); }
        }
        else if (commands[0].type == 15 || commands[0].type == 16)
        {
            // Start at the current point.
            float[] quadCoords = new float[6];
            quadCoords[0] = startX;
            quadCoords[1] = startY;

            // Calculate the quadratic spline
            if (quadraticCommandCodes.contains(prev.type))
            {
                // Reflect the previous control point about the current point
                PointF2 startPoint1 = new PointF2(prev.coords.get(prev.coords.size() - 4), prev.coords.get(prev.coords.size() - 3));
                // Mirrors about the current point given by startX, startY; a previous control of
                // (2,4) and a current point of (3,3) give (4,2).
                PointF2 startPoint3 = reflectPoint(startPoint1, new PointF2(startX, startY));

                quadCoords[2] = startPoint3.getX();
                quadCoords[3] = startPoint3.getY();
            }
            else  // no previous quadratic: the control point is the current point
            {
                quadCoords[2] = startX;
                quadCoords[3] = startY;
            }

            if (commands[0].type == 16)
            {
                // Smooth quadratic parameters hold only the end point, as two values.
                quadCoords[4] = startX + commands[0].params.get(0);
                quadCoords[5] = startY + commands[0].params.get(1);
            }
            else  // data is already in absolute coordinates
            {
                quadCoords[4] = commands[0].params.get(0);
                quadCoords[5] = commands[0].params.get(1);
            }

            // Transform the points to bezier curve.
            coords = CurveMath.toCubic(quadCoords);
            for (float val : quadCoords) { commands[0].coords.put(commands[0].coords.size(), val); }
        }

        // For a code outside 9 to 16, coords keeps its zeros, so the segment lies at the origin
        // and nothing is recorded on the command.
        BezierCurve result = new BezierCurve();
        result.copyStartPointTo(new PointF2(coords[0], coords[1]));
        result.copyControlPoint1To(new PointF2(coords[2], coords[3]));
        result.copyControlPoint2To(new PointF2(coords[4], coords[5]));
        result.copyEndPointTo(new PointF2(coords[6], coords[7]));

        // The segment is built from a copy of the assembled curve.
        BezierSegment segment = new BezierSegment(result.copy());

        return segment;

    }

    /// Converts a circle drawing into a set of approximate bezier curve segments
    PathFigure convertCircle(SvgElement node, boolean isRightHand, SizeF2  bbox)
    {
        float cx = 0, cy = 0, r = 0;
        // Walks the element's attributes and picks each value out by its index in
        // ellipseAttributes; rx and ry match no case here, and any attribute that is absent leaves
        // its variable at 0.
        for (Map.Entry<String, Object> attribute : node.attributes.entrySet())
        {
            switch (ellipseAttributes.indexOf(attribute.getKey().toString()))
            {
                case 0: cx = lengthParser.parseLength(node.attributes.get("cx").toString(), "cx", node); break;
                case 1: cy = lengthParser.parseLength(node.attributes.get("cy").toString(), "cy", node); break;
                case 2: r = lengthParser.parseLength(node.attributes.get("r").toString(),"r", node); break;
            }
        }

        // Each returned array holds one cubic as eight values, which the loop below turns into one
        // segment per array.
        List<float[]> curves = CurveMath.circleCurves(r, cx, cy); // x, y, c1x, c1y, c2x, c2y, x2, y2
        PathFigure path = new PathFigure();
        float[] coords;


        for (int i = 0; i < curves.size(); i++)
        {
            coords = curves.get(i);
            BezierCurve curve = new BezierCurve();
            curve.copyStartPointTo(new PointF2(coords[0], coords[1]));
            curve.copyControlPoint1To(new PointF2(coords[2], coords[3]));
            curve.copyControlPoint2To(new PointF2(coords[4], coords[5]));
            curve.copyEndPointTo(new PointF2(coords[6], coords[7]));
            path.addPath(new BezierSegment(curve.copy()));
        }
        return path;
    }

    PathFigure convertEllipse(SvgElement node, SizeF2  bbox)
    {
        // Normalizes the element before its attributes are read, which convertCircle does not do.
        node.normalize();
        float cx = 0, cy = 0, rx = 0, ry = 0;
        // Same attribute dispatch as convertCircle, except that r (index 2) is ignored and rx, ry
        // (indexes 3 and 4) are read.
        for (Map.Entry<String, Object> attribute : node.attributes.entrySet())
        {
            switch (ellipseAttributes.indexOf(attribute.getKey().toString()))
            {
                case 0: cx = lengthParser.parseLength(node.attributes.get("cx").toString(), "cx", node); break;
                case 1: cy = lengthParser.parseLength(node.attributes.get("cy").toString(), "cy", node); break;
                case 3: rx = lengthParser.parseLength(node.attributes.get("rx").toString(), "rx", node); break;
                case 4: ry = lengthParser.parseLength(node.attributes.get("ry").toString(), "ry", node); break;
            }
        }
        // Passes the ellipse's bounding box as left, top, width, height; cx=10, cy=20, rx=4, ry=3
        // gives 6, 17, 8, 6.
        List<float[]> curves = CurveMath.ellipseCurves(cx - rx, cy - ry, rx * 2, ry * 2);
        PathFigure path = new PathFigure();
        float[] coords;

        for (int i = 0; i < curves.size(); i++)
        {
            coords = curves.get(i);
            BezierCurve curve = new BezierCurve();
            curve.copyStartPointTo(new PointF2(coords[0], coords[1]));
            curve.copyControlPoint1To(new PointF2(coords[2], coords[3]));
            curve.copyControlPoint2To(new PointF2(coords[4], coords[5]));
            curve.copyEndPointTo(new PointF2(coords[6], coords[7]));

            path.addPath(new BezierSegment(curve.copy()));
        }
        return path;
    }

    /// Builds a polyline figure from the element's points and applies the element's transform, if any
    AnnotationNode convertPolyline(SvgElement node, SizeF2 bbox, boolean closed)
    {
        // The closed flag also goes to parsePoints, so a closed figure gets its first point
        // repeated at the end as well as being marked closed.
        float[] polyArrays = parsePoints(bbox.copy(), node, closed, true);

        AnnotationNode result = new AnnotationNode();

        PathFigure pathFigure = new PathFigure();

        PolyLineSegment segment = new PolyLineSegment(polyArrays);

        // The figure holds a single polyline segment and is the only child of the result node.
        pathFigure.addPolyLine(segment);
        pathFigure.setClosed(closed);
        result.addChild((ApsNode) pathFigure);
        // The transform is handled only when the attribute is present and only after the figure is
        // attached, so the whole result node is what goes to ExternalArcs.applyTransform.
        if (node.attributes.containsKey("transform"))
        {
            externalArcs.applyTransform(node, result, bbox.copy());
        }

        return result;
    }

    /**
     * Parses the comma- or space-separated values of the element's "points" attribute
     * into a flat array of coordinates.
     *
     * @param bbox The current bounding box.
     * @param node The element to parse the points from.
     * @param ignoreUnits Not used.
     * @param makeClosed adds the first point at the end again to close the figure.
     */
    float[] parsePoints(SizeF2 bbox, SvgElement node, boolean makeClosed, boolean ignoreUnits)
    {
        float[] result = new float[0];
        String _str = Dispatcher.convertToString(node.attributes.get("points"));
        String str = SvgTextRenderer.cleanText(_str, false);
        // Commas and spaces both act as separators, so "1,2 3,4" yields four tokens.
        String[] numbers = StringHelper.split(str, new String[]{",", " "}, 1);

        // Two extra slots hold the repeated first x,y when the figure is closed.
        float[] coords = makeClosed ? new float[numbers.length + 2] : new float[numbers.length];
        boolean flag = false;
        int k = 0;

        for (String number : numbers)
        {
            // Each token is parsed as a length in the default unit and stored in the order it
            // appeared, as x,y pairs.
            coords[k] = lengthParser.parseLength(number.trim(), StringHelper.DEFAULT_UNIT, node);
            k++;
            flag = !flag;
        }

        if (makeClosed)
        {
            // k equals the token count here, so the first coordinate pair is copied into the two
            // reserved slots.
            coords[k] = coords[0];
            coords[k + 1] = coords[1];
        }

        return coords;
    }

    /// Makes a PathData of a single rectangle
    PathFigure convertRectangle(SvgElement node, SizeF2  bbox)
    {
        PathFigure path = new PathFigure();
        // Attributes are normalized before the presence checks and parsing below.
        node.normalize();
        // Look up x, y, width, height
        if (!node.attributes.containsKey("x") || !node.attributes.containsKey("y") || !node.attributes.containsKey("width") || !node.attributes.containsKey("height"))
        {
            return path;
        }

        bbox.save();
        bbox.restore();

        if (node.attributes.containsKey("bounding-box-width")) {
            lengthParser.parseLength(node.attributes.get("bounding-box-width").toString(), StringHelper.DEFAULT_UNIT, node);
        }

        if (node.attributes.containsKey("bounding-box-height")) {
            lengthParser.parseLength(node.attributes.get("bounding-box-height").toString(), StringHelper.DEFAULT_UNIT, node);
        }

        // Width and height are parsed before x and y; each uses its own attribute name as the unit
        // argument.
        float w = lengthParser.parseLength(node.attributes.get("width").toString(), "width", node);
        float h = lengthParser.parseLength(node.attributes.get("height").toString(), "height", node);
        float x = lengthParser.parseLength(node.attributes.get("x").toString(), "x", node);
        float y = lengthParser.parseLength(node.attributes.get("y").toString(), "y", node);

        // With neither rx nor ry, this is a plain rectangle. If only one is given, the other
        // radius takes its value.
        if (!node.attributes.containsKey("rx") && !node.attributes.containsKey("ry"))
        {
            RectangleF2 rect = new RectangleF2(x, y, w, h);
            path.addRect(rect);
        }
        else
        {
            float rx = 0, ry = 0;
            RectangleF2 rect = new RectangleF2(x, y, w, h);

            if (node.attributes.containsKey("rx")){
                rx = lengthParser.parseLength(node.attributes.get("rx").toString(), "rx", node);
            }

            if (node.attributes.containsKey("ry")){
                ry = lengthParser.parseLength(node.attributes.get("ry").toString(), "ry", node);
            }

            // Copies a missing radius from the other one, so rx="5" alone gives rx=5 and ry=5;
            // when both are given, each keeps its own value.
            if (!node.attributes.containsKey("rx")) rx = ry;
            if (!node.attributes.containsKey("ry")) ry = rx;

            // Corners are appended as top right, bottom right, bottom left, top left, each with
            // the same rx,ry pair for both radius arguments, and each arc figure's segments are
            // copied into this path in order.
            PathFigure topRight = arcs.topRightArc(rect.copy(), new PointF2(rx, ry),  new PointF2(rx, ry));
            for (int i = 0; i < topRight.size(); i++)
            {
                path.addPath(topRight.getSegment(i));
            }

            PathFigure bottomRight = arcs.bottomRightArc(rect.copy(), new PointF2(rx, ry),  new PointF2(rx, ry));
            for (int i = 0; i < bottomRight.size(); i++)
            {
                path.addPath(bottomRight.getSegment(i));
            }

            PathFigure bottomLeft = arcs.bottomLeftArc(rect.copy(), new PointF2(rx, ry),  new PointF2(rx, ry));
            for (int i = 0; i < bottomLeft.size(); i++)
            {
                path.addPath(bottomLeft.getSegment(i));
            }

            PathFigure topLeft = arcs.topLeftArc(rect.copy(), new PointF2(rx, ry),   new PointF2(rx, ry));
            for (int i = 0; i < topLeft.size(); i++)
            {
                path.addPath(topLeft.getSegment(i));
            }
        }
        // Both plain and rounded rectangles end up closed; only the early return above leaves a
        // path open.
        path.setClosed(true);
        return path;
    }

    /// Builds the segments of a rounded rectangle's sides and corners from unit coordinate matrices
    static class ArcCurves
    {
        // move, line, cubic
        private static final int SEG_MOVE = 0, SEG_LINE = 1, SEG_CUBIC = 3;
        /**
         * Works out to about 0.2239, the unit offset these matrices use for Bezier control points;
         * it is static and shared by every instance.
         */
        private static double KAPPA = 0.5 - (2.0 / 3.0) * (MathHelper.sqrt(2.0) - 1.0);
        /**
         * One type per matrix row: row 0 moves the pen, row 1 is a cubic, row 2 a line and row 3 a
         * cubic, so each corner matrix must have exactly these four rows.
         */
        private int[] segmentTypes = {SEG_MOVE, SEG_CUBIC, SEG_LINE, SEG_CUBIC};
        /**
         * The four corner matrices are static but filled by the instance constructor, so they hold
         * data only after the first ArcCurves is built.
         */
        private static double[][] arcMatricesQ1;
        private static double[][] arcMatricesQ2;
        private static double[][] arcMatricesQ3;
        private static double[][] arcMatricesQ4;

        ArcCurves()
        {
            // Each group of four values (a, b, c, d) encodes a point x = left + a*width + b*rx and
            // y = top + c*height + d*ry; a four-value row is one point, and a twelve-value row is
            // the two control points and the end of a cubic.
            arcMatricesQ1 = new double[4][];
            arcMatricesQ1[0] = new double[] { 0, 0d, 0d,  0.5 };
            arcMatricesQ1[1] = new double[] { 0, 0, 0, KAPPA, 0, KAPPA, 0, 0, 0, 0.5, 0.0, 0.0 };
            // For example, this line row puts its point at x = left + width - 0.5*rx and y = top.
            arcMatricesQ1[2] = new double[] { 1.0, -0.5, 0.0, 0.0 };
            arcMatricesQ1[3] = new double[] { 1.0, -KAPPA, 0, 0, 1.0, 0, 0, KAPPA, 1.0, 0.0, 0.0, 0.5 };

            arcMatricesQ2 = new double[4][];
            arcMatricesQ2[0] = new double[] { 1.0, -0.5, 0.0, 0.0 };
            arcMatricesQ2[1] = new double[] { 1.0, -KAPPA, 0.0, 0.0, 1.0, 0, 0, KAPPA, 1.0, 0, 0, 0.5 };
            arcMatricesQ2[2] = new double[] { 1.0, 0.0, 1.0, -0.5 };
            arcMatricesQ2[3] = new double[] { 1.0, 0.0, 1.0, -KAPPA, 1.0, -KAPPA, 1.0, 0.0, 1.0, -0.5, 1.0, 0.0 };

            arcMatricesQ3 = new double[4][];
            arcMatricesQ3[0] = new double[] { 1.0, 0.0, 1.0, -0.5 };
            arcMatricesQ3[1] = new double[] { 1.0, 0.0, 1.0, -KAPPA, 1.0, -KAPPA, 1.0, 0.0, 1.0, -0.5, 1.0, 0.0 };
            arcMatricesQ3[2] = new double[] { 0.0, 0.5, 1.0, 0.0 };
            arcMatricesQ3[3] = new double[] { 0.0, KAPPA, 1.0, 0.0, 0, 0.0, 1.0, -KAPPA, 0.0, 0.0, 1.0, -0.5 };

            arcMatricesQ4 = new double[4][];
            arcMatricesQ4[0] = new double[] { 0.0, 0.5, 1.0, 0.0 };
            arcMatricesQ4[1] = new double[] { 0.0, KAPPA, 1.0, 0.0, 0.0, 0, 1.0, -KAPPA, 0, 0, 1.0, -0.5 };
            arcMatricesQ4[2] = new double[] { 0.0, 0, 0, 0.5 };
            arcMatricesQ4[3] = new double[] { 0.0, 0, 0, KAPPA, 0, KAPPA, 0, 0, 0, 0.5, 0, 0 };
        }

        PathFigure topRightArc(RectangleF2 rect, PointF2 topRight,  PointF2 bottomRight)
        {
            return buildArcSegments(arcMatricesQ1, rect.copy(), topRight.copy(), bottomRight.copy());
        }

        PathFigure bottomRightArc(RectangleF2 rect, PointF2 topRight, PointF2  bottomRight)
        {
            return buildArcSegments(arcMatricesQ2, rect.copy(), topRight.copy(), bottomRight.copy());
        }

        PathFigure bottomLeftArc(RectangleF2 rect, PointF2 topRight,  PointF2 bottomRight)
        {
            return buildArcSegments(arcMatricesQ3, rect.copy(), topRight.copy(), bottomRight.copy());
        }

        PathFigure topLeftArc(RectangleF2 rect, PointF2 topRight,  PointF2 bottomRight)
        {
            return buildArcSegments(arcMatricesQ4, rect.copy(), topRight.copy(), bottomRight.copy());
        }

        private PathFigure buildArcSegments(double[][] rectMatrix, RectangleF2 rectangle, PointF2 topRight,  PointF2 bottomRight)
        {
            // decimalPoint is the pen position; the move row sets it, and every line or cubic
            // starts at it and then moves it to its own end point.
            PointF2 decimalPoint = PointF2.EMPTY.copy();
            PathFigure path = new PathFigure();

            int bezierStartingPoint = 0;
            // The pass with i equal to the row count stops at once, so rows 0 to length-1 are
            // processed and segmentTypes[i] stays in range for up to four rows.
            for (int i = 0; i <= rectMatrix.length; i++)
            {
                float[] coords = new float[6];
                if (i == rectMatrix.length) break;
                int j = 0;
                double[] m = rectMatrix[i];
                // Rows 0 and 1 scale with the first radius point and rows 2 and 3 with the second;
                // convertRectangle passes the same values for both.
                float rx = MathHelper.ratio(rectangle.getWidth(), i <= 1 ? topRight.getX() : bottomRight.getX());
                float ry = MathHelper.ratio(rectangle.getHeight(), i <= 1 ? topRight.getY() : bottomRight.getY());
                // Fills coords two values per group of four, so a cubic row fills all six slots
                // and a point row only the first two.
                for (int k = 0; k < m.length; k += 4)
                {
                    // Each coordinate is passed to TypeHelper.round with 14 before it is stored.
                    coords[j++] = TypeHelper.round(rectangle.getX() + m[k + 0] * rectangle.getWidth() + m[k + 1] * rx, 14);
                    coords[j++] = TypeHelper.round(rectangle.getY() + m[k + 2] * rectangle.getHeight() + m[k + 3] * ry, 14);
                }
                switch (segmentTypes[i])
                {
                    case SEG_MOVE:
                        // A move emits no segment; it only positions the pen for the segments that
                        // follow.
                        decimalPoint = new PointF2(coords[0], coords[1]);
                        break;

                    case SEG_LINE:
                        PointF2 end = new PointF2(coords[0], coords[1]);
                        // The line runs from the pen to the row's point, and the pen then moves to
                        // that point.
                        path.addLine(decimalPoint.copy(), end.copy());
                        decimalPoint = end.copy();
                        break;

                    case SEG_CUBIC:
                        PointF2 p2 = new PointF2(coords[4], coords[5]);
                        // The cubic starts at the pen and uses the row's first two points as
                        // controls and its third as the end, so consecutive segments join without
                        // gaps.
                        BezierSegment bezier = new BezierSegment(decimalPoint.copy(), new PointF2(coords[0], coords[1]), new PointF2(coords[2], coords[3]), p2.copy());
                        decimalPoint = p2.copy();
                        path.addPath(bezier);
                        bezierStartingPoint++;
                        break;
                }
            }
            return path;
        }
    }
}
