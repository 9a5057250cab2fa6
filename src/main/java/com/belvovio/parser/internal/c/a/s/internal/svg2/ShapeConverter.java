/*
 * Turns parsed SVG shape nodes into path geometry. Circles and ellipses become chains of cubic
 * Bézier segments. Rectangles become either a plain rectangle or a rounded outline built from
 * fixed unit tables. Point lists become polylines, and single curve commands or elliptical arcs
 * become cubic segments. Lengths in attribute strings go through the injected UnitConverter, and
 * when a rectangle or polyline node has a transform attribute the injected TextTransformApplier
 * runs on the finished result. Curve commands append their resolved points to indexedValues on the
 * command, and a smooth command reads the previous command's entries from there, so the previous
 * command must be resolved first.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.curves.ShapeHelper;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierCurve;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.svg2.ArcConverter;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ShapeConverter {

    /**
     * Attribute names matched by position. createCircle handles indices 0 to 2 and createEllipse
     * handles 0, 1, 3 and 4, so r is ignored for an ellipse and rx/ry are ignored for a circle.
     */
    private static final NameTable attributeKeys = new NameTable("cx", "cy", "r", "rx", "ry");
    /**
     * Parses every length string here, always given the node and either the attribute name or an
     * empty string.
     */
    private UnitConverter lengthParser;
    /**
     * Used only by createRectangle and createPolyline, and only when the node carries a transform
     * attribute.
     */
    private TextTransformApplier transformer;

    public ShapeConverter(UnitConverter lengthParser, TextTransformApplier transformer) {
        this.lengthParser = lengthParser;
        this.transformer = transformer;
    }

    /**
     * Looks up the dictionary by the keys 0 to size-1 in order, copies each value into a flat
     * array and wraps it as one polyline, so the keys are expected to run contiguously from zero.
     */
    public final PolylinePath toPointArray(SvgNode node, Dictionary<Integer, Float> pairs, boolean isClosed) {
        float[] values = new float[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            values[i] = pairs.get_Item(i).floatValue();
        }
        PolylinePath array = new PolylinePath(values);
        return array;
    }

    /**
     * Mirrors point through flip: result = 2·flip − point. For point (1, 2) and flip (3, 3) the
     * result is (5, 4).
     */
    private PointF2 reflectPoint(PointF2 point, PointF2 flip) {
        PointF2 result = new PointF2();
        result.setX(flip.getX() + (flip.getX() - point.getX()));
        result.setY(flip.getY() + (flip.getY() - point.getY()));
        return result;
    }

    /**
     * Resolves only commands[0] into one cubic segment. result holds start, first control, second
     * control and end as x,y pairs, and the start is the current point (x, y). Codes 9–12 are
     * cubic and 13–16 are quadratic. Within each pair of codes, the even one adds (x, y) to its
     * values and the odd one uses them unchanged. Any other code leaves result all zeros. Example:
     * x=10, y=20, code 10 and values 1..6 give (10,20), (11,22), (13,24), (15,26).
     */
    public final BezierPath buildPathSegment(SvgNode node, PathSegment[] commands, PathSegment prevCommand, boolean isAbsolute, float x, float y) {
        float[] result = new float[8];
        // Codes that count as a preceding cubic or quadratic for the smooth-reflection tests
        // below; both lists are rebuilt on every call.
        List<Integer> cubics = new List<Integer>(ArrayHelper2.asEnumerable(ArrayHelper2.boxArray(new int[] { 9, 10, 11, 12 })));
        List<Integer> quadratics = new List<Integer>(ArrayHelper2.asEnumerable(ArrayHelper2.boxArray(new int[] { 13, 14, 15, 16 })));

        // Full cubic: six values give both control points and the end point.
        if (commands[0].commandType == 9 || commands[0].commandType == 10) {
            result[0] = x;
            result[1] = y;
            if (commands[0].commandType == 10) {
                result[2] = x + commands[0].values.get_Item(0).floatValue();
                result[3] = y + commands[0].values.get_Item(1).floatValue();
                result[4] = x + commands[0].values.get_Item(2).floatValue();
                result[5] = y + commands[0].values.get_Item(3).floatValue();
                result[6] = x + commands[0].values.get_Item(4).floatValue();
                result[7] = y + commands[0].values.get_Item(5).floatValue();
            } else {
                result[2] = commands[0].values.get_Item(0).floatValue();
                result[3] = commands[0].values.get_Item(1).floatValue();
                result[4] = commands[0].values.get_Item(2).floatValue();
                result[5] = commands[0].values.get_Item(3).floatValue();
                result[6] = commands[0].values.get_Item(4).floatValue();
                result[7] = commands[0].values.get_Item(5).floatValue();
            }

            // All eight coordinates are stored, so the last four entries are the second control
            // point and the end point, which a following smooth cubic reads.
            for (float _i : result) {
                commands[0].indexedValues.addItem(commands[0].indexedValues.size(), Float.valueOf(_i));
            }
        } else if (commands[0].commandType == 11 || commands[0].commandType == 12) {
            // Smooth cubic: after a cubic (codes 9–12), the previous second control point (entries
            // size-4, size-3) is mirrored through the previous end point (size-2, size-1) to give
            // this curve's first control point. prevCommand must be non-null here. Example:
            // previous control (4,0) and end (6,2) give (8,4).
            if (cubics.containsItem(prevCommand.commandType)) {
                result[0] = x;
                result[1] = y;

                PointF2 flip = reflectPoint(
                        new PointF2(prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 4).floatValue(), prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 3).floatValue()),
                        new PointF2(prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 2).floatValue(), prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 1).floatValue()));
                PointF2 start = flip.copy();

                result[2] = start.getX();
                result[3] = start.getY();
            } else {
                // Without a preceding cubic, the first control point coincides with the current
                // point.
                result[0] = x;
                result[1] = y;
                result[2] = x;
                result[3] = y;
            }

            // Four values give the second control point and the end point; code 12 offsets them by
            // (x, y).
            if (commands[0].commandType == 12) {
                result[4] = x + commands[0].values.get_Item(0).floatValue();
                result[5] = y + commands[0].values.get_Item(1).floatValue();
                result[6] = x + commands[0].values.get_Item(2).floatValue();
                result[7] = y + commands[0].values.get_Item(3).floatValue();
            } else {
                result[4] = commands[0].values.get_Item(0).floatValue();
                result[5] = commands[0].values.get_Item(1).floatValue();
                result[6] = commands[0].values.get_Item(2).floatValue();
                result[7] = commands[0].values.get_Item(3).floatValue();
            }

            for (float _i : result) {
                commands[0].indexedValues.addItem(commands[0].indexedValues.size(), Float.valueOf(_i));
            }
        } else if (commands[0].commandType == 13 || commands[0].commandType == 14) {
            // Quadratic: the start, single control point and end point (six floats) are converted
            // to the eight-float cubic by ShapeHelper.quadraticToCubic.
            float[] values = new float[6];
            values[0] = x;
            values[1] = y;

            if (commands[0].commandType == 14) {
                values[2] = x + commands[0].values.get_Item(0).floatValue();
                values[3] = y + commands[0].values.get_Item(1).floatValue();
                values[4] = x + commands[0].values.get_Item(2).floatValue();
                values[5] = y + commands[0].values.get_Item(3).floatValue();
            } else {
                values[2] = commands[0].values.get_Item(0).floatValue();
                values[3] = commands[0].values.get_Item(1).floatValue();
                values[4] = commands[0].values.get_Item(2).floatValue();
                values[5] = commands[0].values.get_Item(3).floatValue();
            }

            result = ShapeHelper.quadraticToCubic(values);
            // The six quadratic values are stored rather than the converted cubic, so the last
            // four entries are the control point and end point that a following smooth quadratic
            // expects.
            for (float _i : values) {
                commands[0].indexedValues.addItem(commands[0].indexedValues.size(), Float.valueOf(_i));
            }
        } else if (commands[0].commandType == 15 || commands[0].commandType == 16) {
            float[] values = new float[6];

            // Smooth quadratic: after a quadratic (codes 13–16), the previous control point
            // (entries size-4, size-3) is mirrored through the current point (x, y) rather than
            // through a stored end point; otherwise the control point equals the current point.
            // prevCommand must be non-null. Example: previous control (2,2) and current point
            // (4,4) give (6,6).
            if (quadratics.containsItem(prevCommand.commandType)) {
                values[0] = x;
                values[1] = y;

                PointF2 start = new PointF2();
                reflectPoint(
                        new PointF2(prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 4).floatValue(), prevCommand.indexedValues.get_Item(prevCommand.indexedValues.size() - 3).floatValue()),
                        new PointF2(x, y)).copyTo(start);

                values[2] = start.getX();
                values[3] = start.getY();
            } else {
                values[0] = x;
                values[1] = y;
                values[2] = x;
                values[3] = y;
            }

            // Only the end point is given; code 16 offsets it by (x, y).
            if (commands[0].commandType == 16) {
                values[4] = x + commands[0].values.get_Item(0).floatValue();
                values[5] = y + commands[0].values.get_Item(1).floatValue();
            } else {
                values[4] = commands[0].values.get_Item(0).floatValue();
                values[5] = commands[0].values.get_Item(1).floatValue();
            }

            result = ShapeHelper.quadraticToCubic(values);
            for (float _i : values) {
                commands[0].indexedValues.addItem(commands[0].indexedValues.size(), Float.valueOf(_i));
            }
        }
        // Packs the eight coordinates into a curve and returns it as a single Bézier segment.
        BezierCurve curveSegment = new BezierCurve();
        curveSegment.setStartPoint(new PointF2(result[0], result[1]));
        curveSegment.setFirstControlPoint(new PointF2(result[2], result[3]));
        curveSegment.setSecondControlPoint(new PointF2(result[4], result[5]));
        curveSegment.setEndPoint(new PointF2(result[6], result[7]));
        BezierPath seg = new BezierPath(curveSegment.getPoints());
        return seg;
    }

    /**
     * Reads cx, cy and r, each defaulting to 0 when absent. ShapeHelper.circleCurves returns
     * eight-float start/control/control/end records, and each record becomes one Bézier segment in
     * the order returned. Unlike createEllipse, this method does not call resolveStyles first.
     */
    public final GraphicsPath2 createCircle(SvgNode node, SizeF2 container) {
        float centerX = 0;
        float centerY = 0;
        float radius = 0;

        // The loop only detects which known keys are present; each value is then fetched again by
        // name and parsed.
        Iterator iterator = node.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                switch (attributeKeys.indexOf((String) pair.getKey())) {
                    case 0:
                        centerX = lengthParser.parseLength(node.attributes.getValue("cx").toString(), "cx", node);
                        break;
                    case 1:
                        centerY = lengthParser.parseLength(node.attributes.getValue("cy").toString(), "cy", node);
                        break;
                    case 2:
                        radius = lengthParser.parseLength(node.attributes.getValue("r").toString(), "r", node);
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if a parse throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        List<float[]> curves = new List<float[]>(ShapeHelper.circleCurves(radius, centerX, centerY));
        GraphicsPath2 path = new GraphicsPath2();
        for (int i = 0; i < curves.size(); i++) {
            float[] _coords = curves.get_Item(i);
            BezierCurve curveSegment = new BezierCurve();
            curveSegment.setStartPoint(new PointF2(_coords[0], _coords[1]));
            curveSegment.setFirstControlPoint(new PointF2(_coords[2], _coords[3]));
            curveSegment.setSecondControlPoint(new PointF2(_coords[4], _coords[5]));
            curveSegment.setEndPoint(new PointF2(_coords[6], _coords[7]));

            path.addSegment(new BezierPath(curveSegment.getPoints()));
        }

        return path;
    }

    /**
     * Resolves styles, then reads cx, cy, rx and ry, each 0 when absent. ShapeHelper.ellipseCurves
     * receives the bounding box (left, top, width, height) rather than the center and radii. For
     * cx=50, cy=40, rx=20, ry=10 that box is (30, 30, 40, 20).
     */
    public final GraphicsPath2 createEllipse(SvgNode node, SizeF2 container) {
        node.resolveStyles();
        float radiusX = 0;
        float radiusY = 0;
        float centerX = 0;
        float centerY = 0;

        Iterator iterator = node.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                // r (index 2) has no case here, so an ellipse given only r keeps both radii at 0.
                switch (attributeKeys.indexOf(((String) pair.getKey()).toString())) {
                    case 0:
                        centerX = lengthParser.parseLength(node.attributes.getValue("cx").toString(), "cx", node);
                        break;
                    case 1:
                        centerY = lengthParser.parseLength(node.attributes.getValue("cy").toString(), "cy", node);
                        break;
                    case 3:
                        radiusX = lengthParser.parseLength(node.attributes.getValue("rx").toString(), "rx", node);
                        break;
                    case 4:
                        radiusY = lengthParser.parseLength(node.attributes.getValue("ry").toString(), "ry", node);
                        break;
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        List<float[]> rects = ShapeHelper.ellipseCurves(centerX - radiusX, centerY - radiusY, radiusX * 2, radiusY * 2);
        List<float[]> curves = new List<float[]>(rects);
        GraphicsPath2 path = new GraphicsPath2();
        // Each eight-float record becomes one cubic segment, as in createCircle.
        for (int i = 0; i < curves.size(); i++) {
            float[] _coords = curves.get_Item(i);
            BezierCurve curveSegment = new BezierCurve();
            curveSegment.setStartPoint(new PointF2(_coords[0], _coords[1]));
            curveSegment.setFirstControlPoint(new PointF2(_coords[2], _coords[3]));
            curveSegment.setSecondControlPoint(new PointF2(_coords[4], _coords[5]));
            curveSegment.setEndPoint(new PointF2(_coords[6], _coords[7]));

            path.addSegment(new BezierPath(curveSegment.getPoints()));
        }

        return path;
    }

    /**
     * Builds an open polyline, or a closed one when isClosed is set. The parsed coordinates become
     * one PolylinePath inside a GraphicsPath2, which is wrapped in a TextPath, and any transform
     * is applied to that whole fragment.
     */
    public final TextPath createPolyline(SvgNode node, SizeF2 container, boolean isClosed) {
        node.resolveStyles();
        float[] values = parsePoints(container.copy(), node, isClosed);
        TextPath fragment = new TextPath();
        GraphicsPath2 path = new GraphicsPath2();

        PolylinePath seg = new PolylinePath(values);
        path.addSegment(seg);
        fragment.addPath(path);
        path.setClosed(isClosed);

        // A node without a transform attribute returns the fragment as built.
        if (node.attributes.containsKey("transform")) {
            transformer.applyTransform(node, fragment, container.copy());
        }
        return fragment;
    }

    /**
     * Splits the points attribute on spaces, commas, CR, LF and tabs, then parses the tokens in
     * pairs into a flat x,y array. The length rounds the token count down to even, so a trailing
     * unpaired token is dropped. When closing adds a point, two more slots are reserved. Example:
     * closed "0,0 10,0 10,10" has six tokens, and its first point (0,0) differs from its last
     * (10,10), giving 0,0,10,0,10,10,0,0.
     */
    public final float[] parsePoints(SizeF2 container, SvgNode node, boolean isClosed) {
        float[] points;
        String pointsString = EnumValueConverter.convertToString(node.attributes.getValue("points"));
        String[] _values = StringHelper.split(pointsString, new String[] { " ", ",", "\r", "\n", "\t" }, 1);
        boolean addZero = false;

        if (isClosed) {
            // a closed shape repeats its first point unless the last one already matches it
            float x1 = lengthParser.parseLength(StringHelper.trim(_values[0]), StringHelper.EMPTY, node);
            // With isClosed, at least two tokens are required, because the first and last pairs
            // are indexed directly.
            float y1 = lengthParser.parseLength(StringHelper.trim(_values[1]), StringHelper.EMPTY, node);
            float x9 = lengthParser.parseLength(StringHelper.trim(_values[_values.length - 2]), StringHelper.EMPTY, node);
            float y9 = lengthParser.parseLength(StringHelper.trim(_values[_values.length - 1]), StringHelper.EMPTY, node);

            // Points count as matching when both axes differ by at most 1e-5.
            addZero = MathHelper.abs(x1 - x9) > 1e-5 || MathHelper.abs(y1 - y9) > 1e-5;
        }
        points = new float[(_values.length / 2 * 2) + (addZero ? 2 : 0)];
        // i runs 2, 4, … up to the token count, filling indices i-2 and i-1, so only complete
        // pairs are read.
        for (int i = 2; i <= _values.length; i += 2) {
            points[i - 2] = lengthParser.parseLength(StringHelper.trim(_values[i - 2]), StringHelper.EMPTY, node);
            points[i - 1] = lengthParser.parseLength(StringHelper.trim(_values[i - 1]), StringHelper.EMPTY, node);
        }
        // The appended point copies the already parsed first pair into the two reserved slots.
        if (addZero) {
            points[points.length - 2] = points[0];
            points[points.length - 1] = points[1];
        }
        return points;
    }

    /**
     * Returns an empty path unless x, y, width and height are all present. With rx or ry, a
     * rounded outline is assembled from four ArcBezierTable pieces; otherwise a plain rectangle is
     * added. Either way the path is then closed and, if the node has a transform attribute,
     * transformed.
     */
    public final GraphicsPath2 createRectangle(SvgNode node, SizeF2 container, boolean isHorizontal) {
        GraphicsPath2 path = new GraphicsPath2();
        node.resolveStyles();
        if (!node.attributes.containsKey("x") || !node.attributes.containsKey("y") || !node.attributes.containsKey("width") || !node.attributes.containsKey("height")) {
            return path;
        }
        float vpx = container.getWidth();
        float vpy = container.getHeight();
        float bbx = 0;
        if (node.attributes.containsKey("bounding-box-width")) {
            bbx = lengthParser.parseLength(node.attributes.getValue("bounding-box-width").toString(), StringHelper.EMPTY, node);
        }
        float bby = 0;
        if (node.attributes.containsKey("bounding-box-height")) {
            bby = lengthParser.parseLength(node.attributes.getValue("bounding-box-height").toString(), StringHelper.EMPTY, node);
        }
        float w = lengthParser.parseLength(node.attributes.getValue("width").toString(), "width", node);
        float h = lengthParser.parseLength(node.attributes.getValue("height").toString(), "height", node);
        float x = lengthParser.parseLength(node.attributes.getValue("x").toString(), "x", node);
        float y = lengthParser.parseLength(node.attributes.getValue("y").toString(), "y", node);

        // A missing rx or ry takes the value of the one that is given.
        if (node.attributes.containsKey("rx") || node.attributes.containsKey("ry")) {
            RectangleF2 rectangleSegment = new RectangleF2(x, y, w, h);
            float radiusX = 0;
            float radiusY = 0;
            if (node.attributes.containsKey("rx")) {
                radiusX = lengthParser.parseLength(node.attributes.getValue("rx").toString(), "rx", node);
            }
            if (node.attributes.containsKey("ry")) {
                radiusY = lengthParser.parseLength(node.attributes.getValue("ry").toString(), "ry", node);
            }
            if (!node.attributes.containsKey("rx")) {
                radiusX = radiusY;
            }
            if (!node.attributes.containsKey("ry")) {
                radiusY = radiusX;
            }
            // Both scale points are the corner diameters (2rx, 2ry), which the table builder caps
            // at the rectangle's width and height. The pieces are appended segment by segment in
            // the order top-right, bottom-right, bottom-left, top-left.
            GraphicsPath2 topRight = ArcBezierTable.buildTopRightArc(rectangleSegment.copy(), new PointF2(radiusX * 2, radiusY * 2), new PointF2(radiusX * 2, radiusY * 2));
            for (int i = 0; i < topRight.getSegmentCount(); i++) {
                path.addSegment(topRight.getSegment(i));
            }
            GraphicsPath2 bottomRight = ArcBezierTable.buildBottomRightArc(rectangleSegment.copy(), new PointF2(radiusX * 2, radiusY * 2), new PointF2(radiusX * 2, radiusY * 2));
            for (int i = 0; i < bottomRight.getSegmentCount(); i++) {
                path.addSegment(bottomRight.getSegment(i));
            }
            GraphicsPath2 bottomLeft = ArcBezierTable.buildBottomLeftArc(rectangleSegment.copy(), new PointF2(radiusX * 2, radiusY * 2), new PointF2(radiusX * 2, radiusY * 2));
            for (int i = 0; i < bottomLeft.getSegmentCount(); i++) {
                path.addSegment(bottomLeft.getSegment(i));
            }
            GraphicsPath2 topLeft = ArcBezierTable.buildTopLeftArc(rectangleSegment.copy(), new PointF2(radiusX * 2, radiusY * 2), new PointF2(radiusX * 2, radiusY * 2));
            for (int i = 0; i < topLeft.getSegmentCount(); i++) {
                path.addSegment(topLeft.getSegment(i));
            }
        } else {
            path.addRectangle(new RectangleF2(x, y, w, h));
        }
        path.setClosed(true);

        if (node.attributes.containsKey("transform")) {
            transformer.applyTransform(node, path, container.copy());
        }
        return path;
    }

    /**
     * Converts an elliptical arc from start to end into path segments through
     * ArcConverter.arcToBezier, which reports a status in arc[0]. Status -1 adds a zero-length
     * line at start, status 0 adds a straight line from start to end, and any other value adds the
     * returned points as cubics.
     */
    public static void addArcSegments(PointF2 start, PointF2 end, SizeF2 radius, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, GraphicsPath2 path) {
        // One-element array used as an out parameter that receives the converter's status.
        int[] arc = new int[] { 0 };
        List<PointF2> segments = ArcConverter.arcToBezier(start.getX(), start.getY(),
                radius.getWidth(), radius.getHeight(),
                xAxisRotation, largeArcFlag, sweepFlag,
                end.getX(), end.getY(), arc);

        if (arc[0] == -1) {
            PolylinePath lineSegment = new PolylinePath(start.copy(), start.copy());
            path.addSegment(lineSegment);
            return;
        }

        if (arc[0] == 0) {
            PolylinePath lineSegment = new PolylinePath(start.copy(), end.copy());
            path.addSegment(lineSegment);
            return;
        }

        // Returned points come in triples: first control, second control, end. Each cubic starts
        // at the previous triple's end, or at start for the first, so the list size must be a
        // multiple of three. Six points p0..p5 give (start,p0,p1,p2) and (p2,p3,p4,p5).
        for (int i = 0; i < segments.size(); i += 3) {
            PointF2 startPoint = (i == 0) ? start : segments.get_Item(i - 1);
            PointF2 controlPoint1 = segments.get_Item(i);
            PointF2 controlPoint2 = segments.get_Item(i + 1);
            PointF2 endPoint = segments.get_Item(i + 2);

            BezierPath cubic = new BezierPath(startPoint.copy(), controlPoint1.copy(), controlPoint2.copy(), endPoint.copy());
            path.addSegment(cubic);
        }
    }

    /**
     * Each table row is a run of four-number groups (a, b, c, d). Each group maps to the point
     * (rect.x + a·width + b·sx, rect.y + c·height + d·sy), where sx and sy are the scale capped at
     * the rectangle size. a and c choose an edge, and b and d offset from it in corner-diameter
     * units.
     */
    public static class ArcBezierTable {

        /**
         * Starts on the left edge half a corner below the top, rounds the top-left corner, runs
         * along the top edge to half a corner before the right and rounds the top-right corner.
         */
        private static final double[][] topRightCurves;
        /**
         * Starts on the top edge half a corner before the right, rounds the top-right corner, runs
         * down the right edge and rounds the bottom-right corner onto the bottom edge.
         */
        private static final double[][] bottomRightCurves;
        /**
         * Starts on the right edge half a corner above the bottom, rounds the bottom-right corner,
         * runs along the bottom edge and rounds the bottom-left corner.
         */
        private static final double[][] bottomLeftCurves;
        /**
         * Starts on the bottom edge half a corner from the left, rounds the bottom-left corner,
         * runs up the left edge and rounds the top-left corner onto the top edge.
         */
        private static final double[][] topLeftCurves;
        // kind of each table row: 0 = move to, 1 = line to, 3 = cubic curve
        private static final int[] segmentKinds = new int[] { 0, 3, 1, 3 };


        static {
            double _c = 0.666666666666666666667;
            double _t = (MathHelper.sqrt(2d) - 1);
            // right = 0.5 − (2/3)(√2 − 1) ≈ 0.2239. Control points therefore sit 0.5 − right ≈
            // 0.2761 of a corner diameter, about 0.5523 of a radius, from each tangent point: the
            // usual cubic approximation of a quarter circle.
            double right = 0.5 - _c * _t;
            topRightCurves = new double[4][];
            // Example: rect (0,0,100,50) with rx=ry=10 gives sx=sy=20. The path moves to (0,10),
            // curves via (0,4.48) and (4.48,0) to (10,0), lines to (90,0), then curves via
            // (95.52,0) and (100,4.48) to (100,10).
            topRightCurves[0] = new double[] { 0, 0, 0, 0.5 }; // move to
            topRightCurves[1] = new double[] { 0, 0, 0, right, 0, right, 0, 0, 0, 0.5, 0, 0 };
            topRightCurves[2] = new double[] { 1, -0.5, 0, 0 }; // line to
            topRightCurves[3] = new double[] { 1, -right, 0, 0, 1, 0, 0, right, 1, 0, 0, 0.5 };

            bottomRightCurves = new double[4][];
            bottomRightCurves[0] = new double[] { 1, -0.5, 0, 0 }; // move to
            bottomRightCurves[1] = new double[] { 1, -right, 0, 0, 1, 0, 0, right, 1, 0, 0, 0.5 };
            bottomRightCurves[2] = new double[] { 1, 0, 1, -0.5 }; // line to
            bottomRightCurves[3] = new double[] { 1, 0, 1, -right, 1, -right, 1, 0, 1, -0.5, 1, 0 };

            bottomLeftCurves = new double[4][];
            bottomLeftCurves[0] = new double[] { 1, 0, 1, -0.5 }; // move to
            bottomLeftCurves[1] = new double[] { 1, 0, 1, -right, 1, -right, 1, 0, 1, -0.5, 1, 0 };
            bottomLeftCurves[2] = new double[] { 0, 0.5, 1, 0 }; // line to
            bottomLeftCurves[3] = new double[] { 0, right, 1, 0, 0, 0, 1, -right, 0, 0, 1, -0.5 };

            topLeftCurves = new double[4][];
            topLeftCurves[0] = new double[] { 0, 0.5, 1, 0 }; // move to
            topLeftCurves[1] = new double[] { 0, right, 1, 0, 0, 0, 1, -right, 0, 0, 1, -0.5 };
            topLeftCurves[2] = new double[] { 0, 0, 0, 0.5 }; // line to
            topLeftCurves[3] = new double[] { 0, 0, 0, right, 0, right, 0, 0, 0, 0.5, 0, 0 };
        }

        /**
         * Each wrapper passes its own table plus copies of the inputs; the anchor argument scales
         * rows 0–1 and the scale argument scales rows 2–3.
         */
        public static GraphicsPath2 buildTopRightArc(RectangleF2 baseRect, PointF2 anchor, PointF2 scale) {
            return buildArcSegments(topRightCurves, baseRect.copy(), anchor.copy(), scale.copy());
        }

        public static GraphicsPath2 buildBottomRightArc(RectangleF2 baseRect, PointF2 anchor, PointF2 scale) {
            return buildArcSegments(bottomRightCurves, baseRect.copy(), anchor.copy(), scale.copy());
        }

        public static GraphicsPath2 buildBottomLeftArc(RectangleF2 baseRect, PointF2 anchor, PointF2 scale) {
            return buildArcSegments(bottomLeftCurves, baseRect.copy(), anchor.copy(), scale.copy());
        }

        public static GraphicsPath2 buildTopLeftArc(RectangleF2 baseRect, PointF2 anchor, PointF2 scale) {
            return buildArcSegments(topLeftCurves, baseRect.copy(), anchor.copy(), scale.copy());
        }

        /**
         * Walks the table rows and turns each into points. A move-to sets segPoint, the running
         * current point; a line or curve is drawn from segPoint and its end becomes the new
         * segPoint.
         */
        private static GraphicsPath2 buildArcSegments(double[][] curves, RectangleF2 rect, PointF2 topLeftScale, PointF2 bottomRightScale) {
            PointF2 segPoint = PointF2.EMPTY.copy();
            GraphicsPath2 path = new GraphicsPath2();

            // The pass with j equal to curves.length only breaks out of the loop.
            for (int i = 0, j = 0; j <= curves.length; j++) {
                float[] values = new float[6];
                if (j == curves.length) {
                    break;
                }
                int index = 0;
                double[] segmentData = curves[j];
                // Rows 0 and 1 use topLeftScale and rows 2 and 3 use bottomRightScale;
                // createRectangle passes the same value for both.
                PointF2 scale = (j <= 1) ? topLeftScale : bottomRightScale;
                // Capping example: a corner diameter of 30 on a rectangle 20 wide gives sx = 20,
                // so the rounding never exceeds the rectangle.
                float sx = MathHelper.min(rect.getWidth(), scale.getX());
                float sy = MathHelper.min(rect.getHeight(), scale.getY());

                // A four-number row yields one point in values[0..1]; a twelve-number row yields
                // three points in values[0..5].
                for (int x = 0; x < segmentData.length; x += 4) {
                    values[index++] = (float) (rect.getX() + (segmentData[x] * rect.getWidth()) + (segmentData[x + 1] * sx));
                    values[index++] = (float) (rect.getY() + (segmentData[x + 2] * rect.getHeight()) + (segmentData[x + 3] * sy));
                }

                // segPoint starts as a copy of PointF2.EMPTY, but every table opens with a
                // move-to, so no line or curve starts from it.
                switch (segmentKinds[j]) {
                    case 0:
                        segPoint = new PointF2(values[0], values[1]);
                        break;
                    case 1:
                        // Line from the current point to the row's point, which then becomes the
                        // current point.
                        PointF2 srcPos = new PointF2(values[0], values[1]);
                        path.addLine(segPoint.copy(), srcPos.copy());
                        srcPos.copyTo(segPoint);
                        break;
                    case 3:
                        // Cubic from the current point through the two control points to
                        // values[4..5], which becomes the new current point.
                        PointF2 endPoint = new PointF2(values[4], values[5]);

                        BezierPath bezierSegment = new BezierPath(segPoint.copy(), new PointF2(values[0], values[1]), new PointF2(values[2], values[3]), endPoint.copy());
                        endPoint.copyTo(segPoint);
                        path.addSegment(bezierSegment);
                        i++;
                        break;
                }
            }
            return path;
        }
    }
}
