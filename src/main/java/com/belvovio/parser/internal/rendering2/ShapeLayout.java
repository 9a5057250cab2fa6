/*
 * Turns a connector's endpoints, routing type and line properties into a drawable layout made of a
 * geometry, a bounding box in EMU and a text anchor. fromConnector dispatches on the geometry name
 * and routing type to one builder. Elbow routes come from findPath and tryRoute over site pairs,
 * curved ones from computeArc and ArcGeometry, and straight bars from computeInsetBounds. Points
 * travel as packed longs whose low 32 bits hold the x float bits and whose y is read with decodeY.
 * Preset geometries come from find and are tuned through the putAdjust helpers.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;

import static com.belvovio.parser.internal.rendering2.PresetShapes.find;
import static com.belvovio.parser.internal.chart.render.internal.FixedPoint.decodeY;
import static com.belvovio.parser.internal.chart.render.internal.FixedPoint.encode;
import static com.belvovio.parser.internal.chart.render.internal.FloatUtil.isZero;
import static com.belvovio.parser.internal.chart.render.internal.FloatUtil.normalizeAngle;
import static com.belvovio.parser.internal.chart.render.internal.NodeUtils.syncBoundsAttrs;
import static com.belvovio.parser.internal.chart.render.internal.NodeUtils.toAdjustValue;
import static com.belvovio.parser.internal.chart.render.internal.NodeUtils.toEmu;
import static java.lang.Math.PI;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Holds one build result. Instances come only from the static builders through the private
 * constructor, and the getters return the stored objects themselves.
 */
final class ShapeLayout
{
    private ShapeGeometry shape;
    public final ShapeGeometry getShape()
    {
        return shape;
    }

    /**
     * A layout counts as empty when isZero accepts its bounds width. Routed connectors never
     * qualify, because their width is floored at 91440.
     */
    public final boolean isEmpty()
    {
        return isZero(bounds.getWidth());
    }

    private ShapeBounds2 bounds;
    public final ShapeBounds2 getBounds()
    {
        return bounds;
    }

    private TextBounds textBox;
    public final TextBounds getTextBox()
    {
        return textBox;
    }

    private ShapeLayout(ShapeGeometry shape, ShapeBounds2 bounds, TextBounds textBox)
    {
        this.shape = shape;
        this.bounds = bounds;
        this.textBox = textBox;
    }

    /**
     * Entry point. It chooses a builder from the geometry name first, then from the routing type
     * and its straight flag.
     */
    public static ShapeLayout fromConnector(ShapeSource source, ShapeProperties2 properties, RoutingInfo routing, Shape2 autoShape)
    {
        // Any geometry other than "conn" keeps its own preset shape and is only placed and rotated
        // along the connector.
        if(!"conn".equals(autoShape.getGeometryName()))
            return buildConnector(source, properties, autoShape);

        switch(routing.getType())
        {
            case 0:
                return buildRoutedConnector(source, properties);
            // Types 1 and 2 share builders and differ only in the flag, which changes the centre
            // choice in computeArc and the arrow-angle offsets.
            case 1:
                if(routing.isStraight())
                    return buildArc(source, properties, false);

                return buildCircularArrow(source, properties, false, routing);
            case 2:
                if(routing.isStraight())
                    return buildArc(source, properties, true);

                return buildCircularArrow(source, properties, true, routing);
            // Type 3 gives a plain line when straight; otherwise it gives an arrow, or a rectangle
            // when there are no arrowheads.
            case 3:
                if(routing.isStraight())
                    return buildRotated(source, properties);
                else
                    return buildArrow(source, properties, routing);
        }

        // Any routing type outside 0 to 3 ends here.
        throw new IllegalStateException("Unexpected connector routing.");
    }

    /**
     * Builds an elbow connector as a polyline from start through the bends to end. The polyline
     * sits in the box spanned by the two endpoints.
     */
    private static ShapeLayout buildRoutedConnector(ShapeSource source, ShapeProperties2 properties)
    {
        ConnectorPath path;

        // When no site pair gives an acceptable route, the connector falls back to a straight
        // rotated line.
        if((path = findPath(source)) == null)
            return buildRotated(source, properties);

        ShapeBounds2 bounds = new ShapeBounds2();
        // Bounds span only the start and end points. Every bend tryRoute adds reuses their
        // coordinates or a midpoint between them, so the bends stay inside the box.
        bounds.setX(toEmu(min(Float.intBitsToFloat((int) path.getStart()), Float.intBitsToFloat((int) path.getEnd()))));
        bounds.setY(toEmu(min(decodeY(path.getStart()), decodeY(path.getEnd()))));
        bounds.setWidth(toEmu(max(Float.intBitsToFloat((int) path.getStart()), Float.intBitsToFloat((int) path.getEnd()))) - bounds.getX());
        bounds.setHeight(toEmu(max(decodeY(path.getStart()), decodeY(path.getEnd()))) - bounds.getY());

        // Floors each side at 91440 EMU so an axis-aligned route still gets a nonzero box. For
        // example, endpoints sharing x give width 0, which is raised to 91440.
        bounds.setWidth(max(91440.0, bounds.getWidth()));
        bounds.setHeight(max(91440.0, bounds.getHeight()));

        ShapeGeometry shape = new ShapeGeometry();
        GeometryPath2 shapePath = new GeometryPath2();
        shape.getPaths().add(shapePath);
        // Path coordinates are relative to the box origin, which is why toPoint subtracts the
        // bounds X and Y.
        shapePath.addCommand(new PathMove(toPoint(path.getStart(), bounds)));
        
        for (long point : path.getPoints())
        {
            shapePath.addCommand(new PathLine(toPoint(point, bounds)));
        }
        
        shapePath.addCommand(new PathLine(toPoint(path.getEnd(), bounds)));

        // The text anchor is the midpoint of the source endpoints with a default angle. These are
        // the same points findPath routed between.
        long point = encode((Float.intBitsToFloat((int) source.getStartPoint()) + Float.intBitsToFloat((int) source.getEndPoint())) / 2.0f, (decodeY(source.getStartPoint()) + decodeY(source.getEndPoint())) / 2.0f);
        TextBounds textBox = new ShapeTransform(point, new Angle());
        return new ShapeLayout(shape, bounds, textBox);
    }

    /**
     * Tries every start site against every end site, in list order, and returns the first route
     * tryRoute accepts. It returns null when either list is empty or no pair passes.
     */
    private static ConnectorPath findPath(ShapeSource info)
    {
        for(int from : info.getStartSites())
            for(int to : info.getEndSites())
            {
                ConnectorPath path;

                if((path = tryRoute(info.getStartPoint(), info.getEndPoint(), from, to)) != null)
                    return path;
            }

        return null;
    }

    private static PathPoint toPoint(long value, ShapeBounds2 bounds)
    {
        // the low 32 bits of a packed point hold the x coordinate as float bits
        return new PathPoint(toEmu(Float.intBitsToFloat((int) value)) - bounds.getX(), toEmu(decodeY(value)) - bounds.getY());
    }

    private static ConnectorPath tryRoute(long startConn, long endConn, int startSite, int endSite)
    {
        // Each endpoint must lie past the other on the side its site names: 0 means larger x, 1
        // smaller x, 2 larger y and 3 smaller y. Otherwise this pair is rejected.
        if(!isBeyond(startConn, startSite, endConn) || !isBeyond(endConn, endSite, startConn))
            return null;

        // When the points share x or y within nearlyEqual tolerance, a straight path with no bends
        // is enough.
        if(FloatUtil.nearlyEqual(Float.intBitsToFloat((int) startConn), Float.intBitsToFloat((int) endConn)) || FloatUtil.nearlyEqual(decodeY(startConn), decodeY(endConn)))
            return new ConnectorPath(startConn, endConn);

        // Adjacent sides need one bend. A horizontal start site runs along the start y to the end
        // x; a vertical one runs along the start x to the end y.
        if(!isOppositeSide(startSite, endSite))
        {
            if(isHorizontal(startSite))
                return new ConnectorPath(startConn, endConn, encode(Float.intBitsToFloat((int) endConn), decodeY(startConn)));

            return new ConnectorPath(startConn, endConn, encode(Float.intBitsToFloat((int) startConn), decodeY(endConn)));
        }
        else if(isHorizontal(startSite))
            return new ConnectorPath(startConn, endConn, encode((Float.intBitsToFloat((int) startConn) + Float.intBitsToFloat((int) endConn)) / 2, decodeY(startConn)), encode((Float.intBitsToFloat((int) startConn) + Float.intBitsToFloat((int) endConn)) / 2, decodeY(endConn)));

        // Opposite vertical sites bend twice at the midpoint y. For the horizontal case above:
        // start (0,0) on site 1 and end (10,6) on site 0 pass both checks and bend at (5,0) and
        // (5,6).
        return new ConnectorPath(startConn, endConn, encode(Float.intBitsToFloat((int) startConn), (decodeY(startConn) + decodeY(endConn)) / 2), encode(Float.intBitsToFloat((int) endConn), (decodeY(startConn) + decodeY(endConn)) / 2));
    }
    

    /**
     * Site values outside 0 to 3 throw IllegalStateException.
     */
    private static boolean isBeyond(long point1, int site, long point2)
    {
        switch(site)
        {
            case 0: return Float.intBitsToFloat((int) point1) > Float.intBitsToFloat((int) point2);
            case 1: return Float.intBitsToFloat((int) point1) < Float.intBitsToFloat((int) point2);
            case 2: return decodeY(point1) > decodeY(point2);
            case 3: return decodeY(point1) < decodeY(point2);
        }

        throw new IllegalStateException();
    }

    /**
     * Pairs site 0 with 1 and site 2 with 3. A first site outside 0 to 3 throws.
     */
    private static boolean isOppositeSide(int a, int b)
    {
        switch(a)
        {
            case 0: return b == 1;
            case 1: return b == 0;
            case 2: return b == 3;
            case 3: return b == 2;
        }

        throw new IllegalStateException();
    }

    /**
     * Sites 0 and 1 count as horizontal and 2 and 3 as vertical; anything else throws.
     */
    private static boolean isHorizontal(int site)
    {
        switch(site)
        {
            case 0:
            case 1: return true;

            case 2:
            case 3: return false;
        }

        throw new IllegalStateException();
    }

    /**
     * Builds a preset circular arrow around the arc from computeArc. The arc's start and end
     * angles become the arrow's angle adjustments, shortened or extended by arrowAngle at the ends
     * that carry heads.
     */
    private static ShapeLayout buildCircularArrow(ShapeSource source, ShapeProperties2 properties, boolean flag, RoutingInfo info)
    {
        ArcGeometry geometry = computeArc(source, properties.getArcAngle(), flag);

        // Without any arrowhead, a plain block arc is used instead.
        if(!info.hasStartArrow() && !info.hasEndArrow())
            return buildBlockArc(geometry, properties.getThickness());

        // Worked example: radius 10, offset 2 and thickness 4 give size 10 + 2 + 1.2 = 13.2. This
        // gives adj1 = 4 / 13.2 * 0.6 ≈ 0.18 and adj5 = (2 − 1.2) / 13.2 ≈ 0.06.
        float size = geometry.getRadius()  + properties.getOffset() + (properties.getThickness() * 0.30f);
        ShapeBounds2 bounds = new ShapeBounds2();

        // arrowAngle is twice the asin of chord over radius. When the chord exceeds the radius in
        // magnitude, asin returns NaN.
        double a, b, arrowAngle = asin(properties.getChord() / geometry.getRadius()) * 2;
        // Bounds form a square of side size centred on the arc centre.
        bounds.setX(toEmu(Float.intBitsToFloat((int) geometry.getCenter()) - size / 2.0f));
        bounds.setY(toEmu(decodeY(geometry.getCenter()) - size / 2.0f));
        bounds.setWidth(toEmu(size));
        bounds.setHeight(toEmu(size));

        String name;

        // With both heads, a and b follow the arc direction. The flag then widens the pair (a
        // down, b up) or narrows it by arrowAngle.
        if(info.hasStartArrow() && info.hasEndArrow())
        {
            name = "leftRightCircularArrow";

            if (geometry.isClockwise())
            {
                a = geometry.getStartAngle();
                b = geometry.getEndAngle();
            }
            else
            {
                a = geometry.getEndAngle();
                b = geometry.getStartAngle();
            }

            if (flag)
            {
                a -= arrowAngle;
                b += arrowAngle;
            }
            else
            {
                a += arrowAngle;
                b -= arrowAngle;
            }
        }
        else if(info.hasStartArrow())
        {
            // With only a start head, a is always the end angle and b is the start angle moved by
            // arrowAngle. The name and the sign depend on direction.
            if (geometry.isClockwise())
            {
                name = "leftCircularArrow";
                a = geometry.getEndAngle();
                b = geometry.getStartAngle() + arrowAngle;
            }
            else
            {
                name = "circularArrow";
                a = geometry.getEndAngle();
                b = geometry.getStartAngle() - arrowAngle;
            }
        }
        else if(geometry.isClockwise())
        {
            // With only an end head, a is the start angle and b is the end angle pulled back by
            // arrowAngle against the direction.
            name = "circularArrow";
            a = geometry.getStartAngle();
            b = geometry.getEndAngle() - arrowAngle;
        }
        else
        {
            name = "leftCircularArrow";
            a = geometry.getStartAngle();
            b = geometry.getEndAngle() + arrowAngle;
        }

        // Both angles are normalized before conversion, so the offsets above may wrap past a full
        // turn.
        a = normalizeAngle(a);
        b = normalizeAngle(b);

        // adj3 receives b and adj4 receives a. The ratios go in as fixed values and the angles in
        // toAdjustValue units.
        ShapeGeometry shape = find(name);
        putAdjustFixed(shape, "adj1", properties.getThickness() / size * 0.60f);
        putAdjustScaled(shape, "adj2", arrowAngle);
        putAdjustScaled(shape, "adj3", b);
        putAdjustScaled(shape, "adj4", a);
        putAdjustFixed(shape, "adj5", (properties.getOffset() - (properties.getThickness() * 0.30f)) / size);

        return new ShapeLayout(shape, bounds, new TextRectangle(shape, bounds));
    }

    /**
     * Builds a block arc for an arc without arrowheads. Its square box is sized by the radius plus
     * 0.3 of the thickness.
     */
    private static ShapeLayout buildBlockArc(ArcGeometry geometry, float thickness)
    {
        float size = geometry.getRadius() + (thickness * 0.30f);
        ShapeBounds2 bounds = new ShapeBounds2();
        bounds.setX(toEmu(Float.intBitsToFloat((int) geometry.getCenter()) - size / 2.0f));
        bounds.setY(toEmu(decodeY(geometry.getCenter()) - size / 2.0f));
        bounds.setWidth(toEmu(size));
        bounds.setHeight(toEmu(size));

        ShapeGeometry shape = find("blockArc");

        // The angle pair is swapped for counterclockwise arcs, so adj1 and adj2 always run in the
        // clockwise sense.
        putAdjustScaled(shape, "adj1", geometry.isClockwise() ? geometry.getStartAngle() : geometry.getEndAngle());
        putAdjustScaled(shape, "adj2", geometry.isClockwise() ? geometry.getEndAngle() : geometry.getStartAngle());
        putAdjustFixed(shape, "adj3", thickness / size * 0.60f);

        return new ShapeLayout(shape, bounds, new TextRectangle(shape, bounds));
    }

    private static void putAdjust(ShapeGeometry shape, String key, double value)
    {
        shape.getAdjustments().put(key, value);
    }

    /**
     * Stores an angle after toAdjustValue conversion.
     */
    private static void putAdjustScaled(ShapeGeometry shape, String key, double value)
    {
        putAdjust(shape, key, toAdjustValue(value));
    }

    /**
     * Stores a ratio wrapped by FixedValue.of.
     */
    private static void putAdjustFixed(ShapeGeometry shape, String key, double value)
    {
        putAdjust(shape, key, FixedValue.of(value));
    }

    /**
     * Draws the arc itself as a path: a move to the start point, then one arc command.
     */
    private static ShapeLayout buildArc(ShapeSource source, ShapeProperties2 properties, boolean flag)
    {
        ArcGeometry geometry = computeArc(source, properties.getArcAngle(), flag);

        ShapeBounds2 bounds = new ShapeBounds2();
        // getRadius is used as the full diameter here: the square bounds take it as their side,
        // and the arc radius segments are half of it.
        bounds.setX(toEmu(Float.intBitsToFloat((int) geometry.getCenter()) - geometry.getRadius() / 2.0f));
        bounds.setY(toEmu(decodeY(geometry.getCenter()) - geometry.getRadius() / 2.0f));
        bounds.setWidth(toEmu(geometry.getRadius()));
        bounds.setHeight(toEmu(geometry.getRadius()));

        ShapeGeometry shape = new ShapeGeometry();
        GeometryPath2 shapePath = new GeometryPath2();
        shape.getPaths().add(shapePath);
        shapePath.addCommand(new PathMove(new PathPoint(toEmu(Float.intBitsToFloat((int) source.getStartPoint())) - bounds.getX(), toEmu(decodeY(source.getStartPoint())) - bounds.getY())));

        // The arc command gets two equal radius segments, the start angle and then the sweep, all
        // derived from the chosen ArcGeometry.
        ArcPath arcPath = new ArcPath();
        arcPath.copyWith(new RadiusSegment(toEmu(geometry.getRadius() / 2.0)));
        arcPath.append(new RadiusSegment(toEmu(geometry.getRadius() / 2.0)));
        arcPath.append(new AngleSegment(toAdjustValue(geometry.getStartAngle())));

        double angle = geometry.getSweepAngle();

        // Counterclockwise arcs take a negative sweep. For example, a normalized sweep of π/2
        // becomes −3π/2.
        if (!geometry.isClockwise())
            angle -= 2.0 * PI;

        arcPath.copyWith(new AngleSegment(toAdjustValue(angle)));
        shapePath.addCommand(arcPath);

        // Text is anchored at the centre and turned to the mean of the start and end angles.
        TextBounds textBox = new ShapeTransform(geometry.getCenter(), Angle.ofRadians((geometry.getStartAngle() + geometry.getEndAngle()) / 2.0));
        return new ShapeLayout(shape, bounds, textBox);
    }

    /**
     * Picks one of the two circles through both endpoints with the given size. The sign of arc and
     * the flag set the direction.
     */
    private static ArcGeometry computeArc(ShapeSource source, float arc, boolean flag)
    {
        boolean clockwise = !flag ? arc > 0.0f : arc < 0.0f;
        // Taking the larger of size and |arc| keeps the radius at least the chord, so the square
        // root in ArcGeometry is never negative. Size 8 with arc 5 gives radius 8, which puts the
        // centre at the chord midpoint.
        float radius = source.getSize() < Math.abs(arc) ? Math.abs(arc) : source.getSize();
        // Rule: flag false with arc > 0 makes the expression true ^ true ^ s, so the first centre
        // wins only when its sweep is under π. Flag true with arc < 0 gives true ^ false ^ s, so
        // the first centre wins only when its sweep is at least π.
        ArcGeometry first = new ArcGeometry(source, radius, true, clockwise);
        ArcGeometry second = new ArcGeometry(source, radius, false, clockwise);

        // choose between the two possible centres by direction and sweep size
        if (clockwise ^ !flag ^ first.getSweepAngle() < PI)
            return first;

        return second;
    }

    /**
     * Places a non-"conn" preset shape. StyleBuilder derives the final box and geometry, and the
     * connector rotation is added to the box's own rotation.
     */
    private static ShapeLayout buildConnector(ShapeSource source, ShapeProperties2 properties, Shape2 autoShape)
    {
        ShapeBounds2 bounds = computeBounds(source, properties);
        ShapeBounds2 shapeBounds = StyleBuilder.calculateBounds(bounds.getSource(), autoShape.getRotation());
        // The two rotation values are summed, so the shape turns by its own rotation plus the
        // connector angle.
        shapeBounds.setRotation(new Angle(shapeBounds.getRotation().getValue() + bounds.getRotation().getValue()));

        ShapeGeometry shape = StyleBuilder.createDataLabels(autoShape);
        return new ShapeLayout(shape, shapeBounds, new TextRectangle(shape, shapeBounds));
    }

    /**
     * Builds a straight connector as a single horizontal line inside the rotated inset bounds.
     */
    private static ShapeLayout buildRotated(ShapeSource source, ShapeProperties2 properties)
    {
        ShapeBounds2 bounds = computeBounds(source, properties);

        ShapeGeometry shape = new ShapeGeometry();
        GeometryPath2 path = new GeometryPath2();
        shape.getPaths().add(path);
        // The line runs along the vertical middle of the box, from x 0 to the full width.
        path.addCommand(new PathMove(new PathPoint(0, bounds.getHeight() / 2.0)));
        path.addCommand(new PathLine(new PathPoint(bounds.getWidth(), bounds.getHeight() / 2.0)));

        // The centre of the box in EMU serves as the text anchor.
        float x = (float) (bounds.getX() + bounds.getWidth() / 2.0);
        float y = (float) (bounds.getY() + bounds.getHeight() / 2.0);

        // EMU to millimetres (36000 EMU per mm)
        long point = encode(x / 36000.0f, y / 36000.0f);
        TextBounds textBox = new ShapeTransform(point, Angle.ofRadians(source.getAngle()));

        return new ShapeLayout(shape, bounds, textBox);
    }

    /**
     * Builds a straight bar with a preset arrow, or a rectangle when there are no heads. The bar
     * is placed like the rotated line.
     */
    private static ShapeLayout buildArrow(ShapeSource source, ShapeProperties2 properties, RoutingInfo info)
    {
        float inset = properties.getThickness();

        // Without heads, the bar height shrinks to 0.6 of the thickness.
        if(!info.hasStartArrow() && !info.hasEndArrow())
            inset = properties.getThickness() * 0.60f;

        ShapeBounds2 bounds = computeBoundsWithInset(source, properties, inset);

        String name;

        if(info.hasStartArrow() && info.hasEndArrow())
            name = "leftRightArrow";
        else if(info.hasStartArrow())
            name = "leftArrow";
        else if(info.hasEndArrow())
            name = "rightArrow";
        else
            name = "rect";

        ShapeGeometry shape = find(name);

        // Only arrow presets get the two fixed adjustments; "rect" keeps whatever find supplied.
        if(info.hasStartArrow() || info.hasEndArrow())
        {
            putAdjust(shape, "adj1", 60000.0);
            putAdjust(shape, "adj2", 50000.0);
        }

        return new ShapeLayout(shape, bounds, new TextRectangle(shape, bounds));
    }

    /**
     * Uses the full thickness as the box height.
     */
    private static ShapeBounds2 computeBounds(ShapeSource source, ShapeProperties2 properties)
    {
        return computeBoundsWithInset(source, properties, properties.getThickness());
    }

    private static ShapeBounds2 computeBoundsWithInset(ShapeSource source, ShapeProperties2 properties, float inset)
    {
        return computeInsetBounds(source, properties.getSize(), properties.getInsetLeft(), properties.getInsetTop(), inset);
    }

    /**
     * Example: source size 100, properties size 80, insets 5 and 3. This gives size 20, then x 15
     * and y 13, then sample positions 15 and 87, and width 100 − 15 − 13 = 72, which equals the
     * gap between the positions.
     */
    private static ShapeBounds2 computeInsetBounds(ShapeSource source, float size, float x, float y, float thickness)
    {
        size = source.getSize() - size;
        x = size / 2.0f + x;
        y = size / 2.0f + y;
        long a = syncBoundsAttrs(source.getStartPoint(), source.getEndPoint(), x);
        long b = syncBoundsAttrs(source.getStartPoint(), source.getEndPoint(), source.getSize() - y);
        size = source.getSize() - x - y;

        ShapeBounds2 bounds = new ShapeBounds2();
        bounds.setX(toEmu((Float.intBitsToFloat((int) a) + Float.intBitsToFloat((int) b)) / 2.0f - size / 2.0f));
        bounds.setY(toEmu((decodeY(a) + decodeY(b)) / 2.0f - thickness / 2.0f));
        bounds.setWidth(toEmu(size));
        bounds.setHeight(toEmu(thickness));
        // The box carries the source angle as its rotation, converted through toAdjustValue.
        bounds.setRotation(Angle.ofAdjust(toAdjustValue(source.getAngle())));

        return bounds;
    }

    /**
     * An elbow route: packed start and end points plus the bend points between them, in drawing
     * order.
     */
    static final class ConnectorPath
    {
        private long start = 0;
        public final long getStart()
        {
            return start;
        }

        private long end = 0;
        public final long getEnd()
        {
            return end;
        }

        private long[] points;
        public final long[] getPoints()
        {
            return points;
        }

        public ConnectorPath(long start, long end, long... points)
        {
            this.start = start;
            this.end = end;
            // The array is stored as passed. It is empty for straight routes.
            this.points = points;
        }
    }

    /**
     * One candidate circle for an arc: its centre, the value used as the diameter, the endpoint
     * angles and the direction.
     */
    static final class ArcGeometry 
    {
        private long center = 0;
        public final long getCenter()
        {
            return center;
        }

        private float radius;
        public final float getRadius()
        {
            return radius;
        }

        private double startAngle;
        public final double getStartAngle()
        {
            return startAngle;
        }

        private double endAngle;
        public final double getEndAngle()
        {
            return endAngle;
        }

        /**
         * The sweep is the normalized end minus start, taken the same way for both directions.
         * buildArc makes it negative for counterclockwise arcs.
         */
        public final double getSweepAngle()
        {
            return normalizeAngle(this.endAngle - this.startAngle);
        }

        private boolean clockwise;
        public final boolean isClockwise()
        {
            return clockwise;
        }

        /**
         * a picks the side of the chord the centre sits on; b is only stored as the direction.
         */
        public ArcGeometry(ShapeSource source, float radius, boolean a, boolean b)
        {
            this.radius = radius;
            this.clockwise = b;
            long center = encode((Float.intBitsToFloat((int) source.getStartPoint()) + Float.intBitsToFloat((int) source.getEndPoint())) / 2.0f, (decodeY(source.getStartPoint()) + decodeY(source.getEndPoint())) / 2.0f);
            // d is the distance from the chord midpoint to the centre, sqrt((r/2)² − (size/2)²),
            // written as sqrt(r² − size²) / 2. Equal values give d = 0.
            double d = sqrt(radius * radius - source.getSize() * source.getSize()) / 2.0;
            // The centre moves perpendicular to the chord angle, a quarter turn one way or the
            // other depending on a.
            double angle = source.getAngle() + PI / 2.0 * (a ? 1.0 : -1.0);

            double deltaX = d * cos(angle);
            double deltaY = d * sin(angle);
            this.center = encode(Float.intBitsToFloat((int) center) + (float)deltaX, decodeY(center) + (float)deltaY);

            // Endpoint angles are measured from the new centre with atan2(dy, dx) and then
            // normalized.
            startAngle = normalizeAngle(atan2(decodeY(source.getStartPoint()) - decodeY(this.center), Float.intBitsToFloat((int) source.getStartPoint()) - Float.intBitsToFloat((int) this.center)));
            endAngle   = normalizeAngle(atan2(decodeY(source.getEndPoint()  ) - decodeY(this.center), Float.intBitsToFloat((int) source.getEndPoint()  ) - Float.intBitsToFloat((int) this.center)));
        }
    }
}
