/*
 * Collects drawing commands into a tree of canvas nodes, with currentNode receiving new shapes and
 * pendingNodes as its root. Shapes either go straight into currentNode as styled GraphicsPath2
 * children or, between beginPath and a fill or stroke call, accumulate in currentGroup. There,
 * drawing calls grow currentPath, finishPath moves it into the group, and fillPath, strokePath or
 * fillAndStrokePath style the group and commit it to currentNode. Pens, brushes, colors and text
 * resources come from abstract getters, while fill mode, origin and the transformation matrix come
 * from settings, which nothing in this class assigns. getNodes returns the root after dropping
 * empty groups.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nodes.NodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

/**
 * Stores data about document elements and allows creating instances of objects in document.
 */
public abstract class CanvasBase {
    /**
     * Current document settings.
     */
    protected DescriptorItem settings;
    /**
     * Container of nodes representing current state of document.
     */
    protected Canvas currentNode;
    /**
     * Root container holding the current node.
     */
    protected Canvas pendingNodes;
    /**
     * Factory creating nodes.
     */
    protected final NodeFactory nodeFactory;
    /**
     * Current path object that is being accumulated before it is added to the current group.
     */
    protected PathFigure currentPath;
    /**
     * Current group of paths representing document elements to be commited to current node.
     */
    protected GraphicsPath2 currentGroup;
    /**
     * <b>true</b> if path creation is in-progress and <b>false</b> otherwise.
     */
    protected boolean pathOpen;

    /**
     * Initializes a new instance of the {@link CanvasBase} class.
     *
     * @param nodeFactory The node factory to create nodes for document.
     */
    protected CanvasBase(NodeFactory nodeFactory) {
        // The first node comes from the factory and is parented under a fresh root; pushNode
        // depends on currentNode having that parent.
        this.nodeFactory = nodeFactory;
        this.currentNode = this.nodeFactory.createNode(new Canvas());
        this.pendingNodes = new Canvas();
        this.pendingNodes.addChild(this.currentNode);
    }

    protected CanvasBase(CanvasBase copy) {
        this.nodeFactory = copy.nodeFactory;
        // The copy starts from the other canvas's tree as returned by getNodes, so empty groups
        // are already dropped and a default canvas may have been added.
        this.currentNode = this.nodeFactory.createNode(copy.getNodes());
        this.pendingNodes = new Canvas();
        this.pendingNodes.addChild(this.currentNode);
    }

    public static GraphicsPath2 createPathWithBrush(TextShape text, Color2 brush) {
        // Builds a brush-only path from the text's shape; addText adds it to currentNode before
        // the text node.
        GraphicsPath2 path = GraphicsPath2.fromShape(text.getShape());
        path.setBrush(new ColorBrush(brush));
        return path;
    }

    /**
     * Gets canvas settings.
     */
    public final DescriptorItem getSettings() {
        return settings;
    }

    /**
     * Gets current node of compound graphics.
     */
    public final Canvas getCurrentNode() {
        return currentNode;
    }

    public void addPoint(PointF2 point) {
        if (this.pathOpen) {
            ensurePath();
            currentPath.addPolyLine(new PointF3[] { ObjectConverter.toPoint(point) });
        }
        // Emits the point as a standalone zero-length line from the point to itself, stroked with
        // the pen only.
        addSubpath(PathFigure.fromLine(ObjectConverter.toPoint(point), ObjectConverter.toPoint(point)));
    }

    public void addLine(PointF2 p1, PointF2 p2) {
        // Inside a path the line joins currentPath, so consecutive lines and polylines build one
        // figure until it is finished; outside, the line becomes its own pen-only path.
        if (this.pathOpen) {
            ensurePath();
            currentPath.addPolyLine(ObjectConverter.toPoints(new PointF2[] { p1, p2 }));
        } else {
            addSubpath(PathFigure.fromLine(ObjectConverter.toPoint(p1), ObjectConverter.toPoint(p2)));
        }
    }

    public final void addRectangle(RectangleF2 rectangle) {
        addStrokedSubpath(PathFigure.fromRectangle(ObjectConverter.toRectangle(rectangle)));
    }

    public final void addRectangleOutline(RectangleF2 rectangle) {
        addFilledSubpath(PathFigure.fromRectangle(ObjectConverter.toRectangle(rectangle)));
    }

    public final void addRoundedRectangle(RectangleF2 rect, SizeF2 roundedRect) {
        // The corner rectangle keeps rect's top-left corner and takes the corner size, then moves
        // to each corner in turn; e.g. rect (0,0,100,50) with corner size (20,10) gives arcs at
        // (0,0), (80,0), (80,40) and (0,40).
        RectangleF2 arcRect = new RectangleF2(rect.getLocation(), roundedRect);
        GraphicsPath2 path = new GraphicsPath2();
        // An empty corner size gives a plain rectangle with the same pen and brush.
        if (roundedRect.isEmpty()) {
            path.addFigure(PathFigure.fromRectangle(ObjectConverter.toRectangle(rect)));
            this.addStyledStrokedPath(path);
            return;
        }
        PathFigure figure = new PathFigure();
        // Quarter arcs are added top-left, top-right, bottom-right, bottom-left, starting at 180,
        // 270, 0 and 90 degrees, each sweeping 90.
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(arcRect), 180.0, 90.0));
        arcRect.setX(rect.getRight() - roundedRect.getWidth());
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(arcRect), 270.0, 90.0));
        arcRect.setY(rect.getBottom() - roundedRect.getHeight());
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(arcRect), 0.0, 90.0));
        arcRect.setX(rect.getLeft());
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(arcRect), 90.0, 90.0));
        figure.setClosed(true);
        path.addFigure(figure);
        this.addStyledStrokedPath(path);
    }

    public final void addArc(Rectangle2 rectangle, Point2 p1, Point2 p2) {
        PathFigure figure = new PathFigure();
        // Distinct endpoints select a partial arc whose angles come from
        // BooleanItem.computeArcAngles; equal endpoints use the one-argument Arc2 that addEllipse
        // also uses. The result is always a standalone pen-only path, even when a path is open.
        if (Point2.op_Inequality(p1, p2)) {
            float arcStart = 0.0f;
            float arcSweep = 0.0f;
            // The one-element arrays act as output parameters: computeArcAngles writes the start
            // angle into s[0] and the sweep into sw[0].
            float[] s = new float[]{0.0f};
            float[] sw = new float[]{0.0f};
            BooleanItem.computeArcAngles(
                    RectangleF2.to_RectangleF(rectangle),
                    Point2.to_PointF(p1),
                    Point2.to_PointF(p2),
                    this.settings.getStepSize(),
                    s,
                    sw);
            arcStart = s[0];
            arcSweep = sw[0];
            figure.addSegments(new Arc2(RectangleF3.fromRectangle(ObjectConverter.toRectangle(rectangle)), arcStart, arcSweep));
        } else {
            figure.addSegments(new Arc2(RectangleF3.fromRectangle(ObjectConverter.toRectangle(rectangle))));
        }
        this.addSubpath(figure);
    }

    public final void addArc(RectangleF2 rectangle, float startAngle, float sweepAngle) {
        if (this.pathOpen) {
            ensurePath();
            currentPath.addSegments(new Arc2(ObjectConverter.toRectangle(rectangle), startAngle, sweepAngle));
        } else {
            PathFigure figure = new PathFigure();
            figure.addSegments(new Arc2(ObjectConverter.toRectangle(rectangle), startAngle, sweepAngle));
            this.addSubpath(figure);
        }
    }

    public final void addArcSegment(Rectangle2 rectangle, Point2 p1, Point2 p2) {
        PathFigure figure;
        float arcStart;
        float arcSweep;
        figure = new PathFigure();
        // With distinct endpoints the computed angles go to addPie, which builds a closed wedge
        // around the rectangle's center.
        if (Point2.op_Inequality(p1, p2)) {
            arcStart = 0.0f;
            arcSweep = 0.0f;
            float[] s = new float[]{0.0f};
            float[] sw = new float[]{0.0f};
            BooleanItem.computeArcAngles(
                    RectangleF2.to_RectangleF(rectangle),
                    Point2.to_PointF(p1),
                    Point2.to_PointF(p2),
                    this.settings.getStepSize(),
                    s,
                    sw);
            arcStart = s[0];
            arcSweep = sw[0];
            this.addPie(RectangleF2.to_RectangleF(rectangle), arcStart, arcSweep);
        } else {
            figure.addSegments(new Arc2(RectangleF3.fromRectangle(ObjectConverter.toRectangle(rectangle))));
            this.addStrokedSubpath(figure);
        }
    }

    public final void addEllipse(RectangleF2 rectangle) {
        PathFigure figure = new PathFigure();
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(rectangle)));
        this.addStrokedSubpath(figure);
    }

    public final void addPie(RectangleF2 rectangle, float startAngle, float sweepAngle) {
        PathFigure figure = new PathFigure();
        // The wedge point is the rectangle's center, e.g. (10,20,40,30) gives (30,35).
        float centerX = rectangle.getX() + rectangle.getWidth() / 2.0f;
        float centerY = rectangle.getY() + rectangle.getHeight() / 2.0f;
        figure.addSegments(new Arc2(ObjectConverter.toRectangle(rectangle), startAngle, sweepAngle));

        // Reads the arc's first point by treating the first segment as a BezierSegment2; if the
        // arc adds no segments, the empty point is used instead.
        PointF2 firstPoint = (figure.getSegmentCount() > 0) ? ObjectConverter.toPoint(((BezierSegment2) figure.getSegment(0))
                .getPoints()
                .getFirst()) : PointF2.getEmpty();
        // Adds a line from the center to the arc's start and closes the figure, outlining a wedge.
        figure.addLine(ObjectConverter.toPoint(new PointF2(centerX, centerY)), ObjectConverter.toPoint(firstPoint));
        figure.setClosed(true);
        this.addStrokedSubpath(figure);
    }

    public final void addPieSlice(Rectangle2 rectangle, Point2 p1, Point2 p2) {
        PathFigure figure = new PathFigure();
        // Unlike addPie no center point is added, so with distinct endpoints the figure is the
        // closed arc alone.
        if (Point2.op_Inequality(p1, p2)) {
            float arcStart = 0.0f;
            float arcSweep = 0.0f;
            float[] s = new float[]{0.0f};
            float[] sw = new float[]{0.0f};
            BooleanItem.computeArcAngles(
                    RectangleF2.to_RectangleF(rectangle),
                    Point2.to_PointF(p1),
                    Point2.to_PointF(p2),
                    this.settings.getStepSize(),
                    s,
                    sw);
            arcStart = s[0];
            arcSweep = sw[0];
            figure.addSegments(new Arc2(RectangleF3.fromRectangle(ObjectConverter.toRectangle(rectangle)), arcStart, arcSweep));
            figure.setClosed(true);
        } else {
            figure.addSegments(new Arc2(RectangleF3.fromRectangle(ObjectConverter.toRectangle(rectangle))));
        }
        this.addStrokedSubpath(figure);
    }

    public final void addPolygon(PointF2[] points) {
        // Inside a path the polygon's points are appended to any figure already in progress, and
        // the result is at once finished as a closed child path of the group; outside, it becomes
        // a closed figure with pen, brush and fill mode.
        if (this.pathOpen) {
            ensurePath();
            currentPath.addPolyLine(ObjectConverter.toPoints(points));
            finishPathWithGroup(true);
        } else {
            addFilledStrokedSubpath(PathFigure.fromPoints(ObjectConverter.toPoints(points), true));
        }
    }

    public final void addPolyline(PointF2[] points) {
        // Polylines stay open; inside a path they extend the current figure rather than starting a
        // new one.
        if (pathOpen) {
            ensurePath();
            this.currentPath.addPolyLine(ObjectConverter.toPoints(points));
        } else {
            addSubpath(PathFigure.fromPoints(ObjectConverter.toPoints(points), false));
        }
    }

    public final void addBezier(PointF2[] points) {
        PathFigure figure = new PathFigure();
        if (pathOpen) {
            ensurePath();
            currentPath.addBeziers(ObjectConverter.toPoints(points));
        } else {
            figure.addBeziers(ObjectConverter.toPoints(points));
            addSubpath(figure);
        }
    }

    public final void addImage(RectangleF2 rect, RasterImage4 image, int rop) {
        // The stream is rewound before reading and disposed in the finally block even if reading
        // throws.
        DataStream ms = ImageStreams.openStream(image);
        try {
            ms.setPosition(0);
            addImage(rect, ms, rop);
        } finally {
            ms.dispose();
        }
    }

    public final void addImage(RectangleF2 rect, DataStream ms, int rop) {
        // Buffers the stream's full length, read from its current position, and passes the bytes
        // on.
        byte[] data = new byte[(int) ms.getLength()];
        ms.read(data, 0, data.length);
        addImage(rect, data, rop);
    }

    public void addImage(RectangleF2 rect, byte[] data, int rop) {
        // Each image sits in its own Canvas carrying the settings' class key, and the raster
        // operation is stored on the element.
        FilterElement element = new FilterElement(ObjectConverter.toPoint(rect.getLocation()), ObjectConverter.toSize(rect.getSize()), data);
        element.setRasterOperation(rop);
        Canvas container = new Canvas();
        container.setClassKey(settings.getClassKey());
        container.addChild(element);
        currentNode.addChild(container);
    }

    public final void addImage(RectangleF2 rect, byte[] data) {
        // SRCCOPY raster operation
        addImage(rect, data, 13369376);
    }

    public final void addNode(Canvas node) {
        currentNode.addChild(node);
    }

    public abstract Background getBrush();

    public abstract Color2 getColor();

    public abstract TextMeasurer2 getResources();

    public abstract ArrowTip getStrokeStyle();

    public abstract ArrowTip getFillStyle();

    public final Canvas getNodes() {
        // Before pruning, an empty current node may receive the default canvas from
        // ensureNodeInitialized.
        ensureNodeInitialized();
        int docElemCount = pendingNodes.getCount();
        // Drop empty groups.
        for (int i = 0; i < docElemCount; i++) {
            ChildItem node = pendingNodes.getChild(i);
            GroupShape2 compoundNode = TypeUtils.tryCast(node, GroupShape2.class);
            // Only direct children of the root are checked. After a removal both the index and the
            // count step back, so the element shifted into slot i is examined next; e.g. children
            // [empty, empty, full] lose both empty groups.
            if (compoundNode != null && compoundNode.getCount() == 0) {
                pendingNodes.removeChild(node);
                i--;
                docElemCount--;
            }
        }
        return pendingNodes;
    }

    protected final void addPath(GraphicsPath2 path) {
        // Every path added to currentNode is stamped with the settings' class key as it stands at
        // the time of adding.
        path.setClassKey(settings.getClassKey());
        currentNode.addChild((ChildItem) path);
    }

    private void addStyledStrokedPath(GraphicsPath2 path) {
        // Pen from getStrokeStyle plus brush; fill mode is left unchanged.
        path.setPen(getStrokeStyle());
        path.setBrush(getBrush());
        addPath(path);
    }

    private void addFullStyledPath(GraphicsPath2 path) {
        // Like addStyledStrokedPath but also takes the fill mode from settings; addPolylines uses
        // it outside a path.
        path.setPen(getStrokeStyle());
        path.setBrush(getBrush());
        path.setFillMode(settings.getFillMode());
        addPath(path);
    }

    protected final void addSubpath(PathFigure subpath) {
        // Pen only, no brush; used for points, lines, arcs, polylines and Beziers outside a path.
        GraphicsPath2 path = new GraphicsPath2();
        path.setPen(getStrokeStyle());
        path.addFigure(subpath);
        addPath(path);
    }

    private void addFilledSubpath(PathFigure subpath) {
        // Brush only, no pen.
        GraphicsPath2 path = new GraphicsPath2();
        path.setBrush(getBrush());
        path.addFigure(subpath);
        addPath(path);
    }

    private void addStrokedSubpath(PathFigure subpath) {
        GraphicsPath2 path = new GraphicsPath2();
        // The pen here comes from getFillStyle rather than getStrokeStyle, paired with the brush;
        // addRectangle, addEllipse, addPie, addPieSlice and addArcSegment use it.
        path.setPen(getFillStyle());
        path.setBrush(getBrush());
        path.addFigure(subpath);
        addPath(path);
    }

    private void addFilledStrokedSubpath(PathFigure subpath) {
        // Pen, brush and fill mode together; used for polygons drawn outside a path.
        GraphicsPath2 path = new GraphicsPath2();
        path.setPen(getStrokeStyle());
        path.setBrush(getBrush());
        path.setFillMode(settings.getFillMode());
        path.addFigure(subpath);
        addPath(path);
    }

    public final void addPolygons(PathData pathData) {
        // Polygons are drawn exactly as polylines: each one is finished as its own closed child
        // path in the current group, or as a closed figure of one fully styled path.
        addPolylines(pathData);
    }

    public final void addPolylines(PathData pathData) {
        PointF2[][] paths = pathData.getPaths();
        // Inside a path the first array joins any figure already in progress; finishPathWithGroup
        // clears currentPath after each array, so every later array starts a fresh figure.
        if (this.pathOpen) {
            for (PointF2[] p : paths) {
                ensurePath();
                currentPath.addPolyLine(ObjectConverter.toPoints(p));
                finishPathWithGroup(true);
            }
        } else {
            GraphicsPath2 graphicsPath = new GraphicsPath2();
            for (PointF2[] points : paths) {
                graphicsPath.addFigure(PathFigure.fromPoints(ObjectConverter.toPoints(points), true));
            }
            addFullStyledPath(graphicsPath);
        }
    }

    protected final void finishPath(boolean closed) {
        // With no figure in progress this does nothing, so repeated closePath or endPath calls add
        // nothing.
        if (currentPath == null) {
            return;
        }
        currentPath.setClosed(closed);
        // The transform is applied when the figure is finished, using the matrix current at that
        // moment rather than when its points were added.
        Matrix2 matrix = settings.getClassKey();
        if (!matrix.isEmpty()) {
            currentPath.transform(matrix);
        }
        // The figure joins the group as one more figure of the same path, sharing the group's
        // later pen, brush and fill mode; clearing currentPath makes the next drawing call start a
        // new figure.
        currentGroup.addFigure(currentPath);
        this.currentPath = null;
    }

    private void finishPathWithGroup(boolean closed) {
        if (currentPath == null) {
            return;
        }
        currentPath.setClosed(closed);
        if (!settings.getClassKey().isEmpty()) {
            currentPath.transform(settings.getClassKey());
        }
        // Unlike finishPath, the figure is wrapped in its own GraphicsPath2 with the current fill
        // mode and added as a child of the group, not as a figure of it.
        GraphicsPath2 grPath = new GraphicsPath2();
        grPath.setFillMode(settings.getFillMode());
        grPath.addFigure(currentPath);
        currentGroup.addChild((ChildItem) grPath);
        currentPath = null;
    }

    public final void addText(
            String value,
            TextMeasurer2 resources,
            ArrowTip pen,
            Background brush,
            Color2 shapeFill,
            RectangleF2 rectangle,
            Matrix2 matrix) {
        TextShape text = new TextShape(resources, brush, pen, ObjectConverter.toPoint(rectangle.getLocation()), value, ObjectConverter.toSize(rectangle.getSize()), 0.0f);
        text.setMatrix(matrix);
        // A non-null shape fill that differs from preset142 adds a brush-filled copy of the text
        // shape before the text node itself.
        if (shapeFill != null && Color2.isNotEqual(shapeFill, Color2.preset142)) {
            GraphicsPath2 filledText = createPathWithBrush(text, shapeFill);
            currentNode.addChild((ChildItem) filledText);
        }
        currentNode.addChild(text);
    }

    public final void addText(
            String value,
            RectangleF2 rect,
            Matrix2 matrix) {
        // Uses the canvas's text resources, a brush of its current color, and preset141 for both
        // the pen and the shape fill.
        addText(value, getResources(), new ArrowTip(Color2.preset141), 
                new ColorBrush(getColor()), Color2.preset141, rect, matrix);
    }

    public final void addText(
            String value,
            PointF2 location,
            Matrix2 matrix) {
        TextMeasurer2 measurer = getResources();
        // The layout box starts at location and takes the measured size of the text.
        addText(value, measurer, new ArrowTip(Color2.preset141), 
                new ColorBrush(getColor()), Color2.preset141, 
                new RectangleF2(location, ObjectConverter.toSize(measurer.measureSize(value))), matrix);
    }

    public final void fillPath() {
        Background brush = getBrush();
        // Filling needs both a pending group and a brush; otherwise nothing happens and the group
        // stays pending.
        if (currentGroup == null || brush == null) {
            return;
        }
        // The last figure is closed before filling, and the fill mode is read from settings at
        // this call.
        finishPath(true);
        currentGroup.setBrush(brush);
        currentGroup.setFillMode(settings.getFillMode());
        commitGroup();
    }

    public final void strokePath() {
        ArrowTip pen = getStrokeStyle();
        if (currentGroup == null || pen == null) {
            return;
        }
        // Stroking leaves the last figure open.
        finishPath(false);
        currentGroup.setPen(pen);
        commitGroup();
    }

    public final void fillAndStrokePath() {
        ArrowTip pen = getStrokeStyle();
        Background brush = getBrush();
        // Unlike fillPath and strokePath, only a missing group stops this call; a null pen or
        // brush is still assigned.
        if (currentGroup == null) {
            return;
        }
        finishPath(true);
        currentGroup.setPen(pen);
        currentGroup.setBrush(brush);
        currentGroup.setFillMode(settings.getFillMode());
        commitGroup();
    }

    public final void resetPathState() {
        // Drops any group and figure in progress without committing them.
        this.pathOpen = false;
        this.currentGroup = null;
        this.currentPath = null;
    }

    public final void beginPath() {
        // Starts a new empty group, replacing any uncommitted one; later drawing calls accumulate
        // into it.
        pathOpen = true;
        currentGroup = new GraphicsPath2();
        currentPath = null;
    }

    public final void endPath() {
        // The group stays uncommitted, so a later fillPath or strokePath can still commit it,
        // while new shapes now go straight to currentNode.
        finishPath(false);
        pathOpen = false;
    }

    public final void closePath() {
        finishPath(true);
    }

    public final void setOrigin(PointF2 origin) {
        settings.setOrigin(origin);
    }

    protected final void ensurePath() {
        if (currentPath == null) {
            currentPath = new PathFigure();
        }
    }

    protected void commitGroup() {
        // Callers must ensure currentGroup is not null. Pen and brush are adjusted with the
        // settings' class key before the group is added, and the group is then cleared, so another
        // fill or stroke needs a new beginPath.
        if (currentGroup.getPen() != null) {
            ObjectConverter.applySettings(currentGroup.getPen(), settings.getClassKey());
        }
        if (currentGroup.getBrush() != null) {
            ObjectConverter.applySettings(currentGroup.getBrush(), settings.getClassKey());
        }
        currentNode.addChild((ChildItem) currentGroup);
        currentGroup = null;
    }

    protected final void finishOpenPath() {
        finishPath(false);
    }

    protected final void beginNode() {
        ensureNodeInitialized();
        pushNode();
    }

    protected final void ensureNodeInitialized() {
        // A current node without children gets the default canvas from settings unless settings
        // report both a ready path and a set origin.
        if (currentNode.getChildren() == null || currentNode.getChildren().getCount() == 0) {
            if (!settings.isPathReady() || !settings.isOriginSet()) {
                this.currentNode.addChild(settings.getDefaultCanvas());
            }
        }
    }

    private void pushNode() {
        Canvas newNode = new Canvas();
        // The new node takes over the current node's items, is added beside it under the same
        // parent, and then receives later shapes.
        newNode.setChildren(currentNode.getItems());
        GroupShape2 parentNode = (GroupShape2) currentNode.getParent();
        // The constructors place currentNode under pendingNodes, which supplies this parent.
        ErrorLogger.require(parentNode != null, "Parent must be not null.");
        parentNode.addChild(newNode);
        currentNode = newNode;
    }
}
