/*
 * Turns SVG shape elements into TextPath geometry: path data, circles, ellipses, rectangles,
 * polygons and lines. It applies transforms, clip paths and element styles to each shape and
 * appends the result to a BlockElement. parsePathData walks the path segments while keeping a
 * running current point and a flat x/y buffer in the PathPoints field. It flushes that buffer into
 * GraphicsPath2 subpaths at moves, closes, arcs, curves and the end of the data. Each render
 * method builds its geometry through ShapeConverter, attaches a clip from createClipPath and
 * styles the result through SvgRenderer2; in renderShape, a feGaussianBlur filter can replace the
 * path with a blurred bitmap. Runtime errors are rethrown unless DebugFlags.suppressErrors is set,
 * in which case the failing step is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.clipping.ClipDefinition;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.fills.GradientFill;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.fills.TransformMatrix;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.GaussianBlur;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TransformVisitor;
import com.belvovio.parser.internal.drawing.render.NodeRenderer;
import com.belvovio.parser.internal.drawing.render.PathPainter;
import com.belvovio.parser.internal.render.BrushConverter;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.SvgPath;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FormatEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Shape renderer for SVG.
 */
public class SvgShapeRenderer
{
    /**
     * Built in the constructor from LengthParser and the transform applier. It produces every
     * piece of geometry used here: point arrays, bezier segments, circles, ellipses, rectangles
     * and polygons.
     */
    private ShapeConverter PathBuilder;

    public final ShapeConverter getPathBuilder()
    {
        return PathBuilder;
    }

    private SvgRenderer Document;

    public final SvgRenderer getDocument()
    {
        return Document;
    }

    /**
     * Resolves length attributes such as x, y, x1 and y2 against their node, and is passed to
     * getPathSegments when path data is read.
     */
    private UnitConverter LengthParser;
    /**
     * Applies element styles to finished paths; it is built with a reference back to this
     * renderer.
     */
    private SvgRenderer2 StyleApplier;
    /**
     * Definitions looked up by id; renderShape finds filter nodes here and createClipPath finds
     * clip definitions.
     */
    private StyleRegistry defs;
    /**
     * Pending absolute coordinates for the current subpath, keyed by insertion order 0, 1, 2 and
     * so on, with x at even keys and y at odd keys. A size above 3 means at least two points,
     * which is the threshold every flush checks. After most flushes the field is given a new
     * dictionary, so a ShapeConverter that kept the old one is not affected.
     */
    private Dictionary<Integer, Float> PathPoints = new Dictionary<Integer, Float>();
    private final Dictionary<Integer, Float> coordinates = new Dictionary<Integer, Float>();
    /**
     * The applier's target, taken once in the constructor and handed to StyleApplier.
     */
    private final TransformParser renderState;

    /**
     * Command types 9 through 16 take the bezier branch of parsePathData.
     */
    private final List<Integer> CurveCommands = new List<Integer>(ArrayHelper2.toEnumerable(ArrayHelper2.box(new int[] { 9, 10, 11, 12, 13, 14, 15, 16 })));

    /**
     * The two move types. A curve followed by one of them closes its subpath before the move
     * starts a new one.
     */
    private final List<Integer> MoveCommands = new List<Integer>(ArrayHelper2.toEnumerable(ArrayHelper2.box(new int[] { 0, 1 })));

    private final List<Integer> ImplicitCommands = new List<Integer>(ArrayHelper2.toEnumerable(ArrayHelper2.box(new int[] { 10, 18, 6, 4, 1, 14, 12, 16, 8 })));

    /**
     * Indexes 0 to 3 are the line attributes matched in renderLine. Indexes 4 to 9 are tag names
     * matched in createClipPath and getBounds. Each switch's case labels depend on this exact
     * order, so inserting a name shifts every later case.
     */
    private static final NameTable elementKinds = new NameTable(
            "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");

    private final TextTransformApplier transformApplier;

    /**
     * The order of assignments matters: renderState must be read from the applier before
     * StyleApplier is built, because StyleApplier receives it. StyleApplier also receives this
     * half-built instance, so it must not call back into methods that need fields set later.
     */
    public SvgShapeRenderer(SvgRenderer document, StyleRegistry registry, UnitConverter parser, ResourceSource host,
                            TextTransformApplier applier)
    {
        this.Document = document;
        this.defs = registry;
        this.LengthParser = parser;
        this.PathBuilder = new ShapeConverter(this.LengthParser, applier);
        this.transformApplier = applier;
        this.renderState = applier.getTarget();
        this.StyleApplier = new SvgRenderer2(this, this.defs, this.LengthParser, this.renderState, host,
                this.transformApplier);
    }

    /**
     * Builds a TextPath from a path node's segments. x and y track the current point, and
     * PathPoints collects coordinates until a move, close, arc or curve flushes them into the
     * current subpath. Absolute coordinates are also written into each segment's indexedValues,
     * which the close branch reads to find where the subpath began.
     */
    public final TextPath parsePathData(SvgNode node, SizeF2 viewport)
    {
        TextPath path = new TextPath();

        // Empty or missing segment data returns a TextPath with no subpaths and no transform
        // applied.
        List<PathSegment> segments = ((SvgPath) node).getPathSegments(this.LengthParser, viewport.getSizeF());
        if (segments == null || segments.size() == 0)
        {
            return path;
        }

        // PathPoints is shared instance state, so it is cleared here and the current point starts
        // at the origin.
        this.PathPoints.clear();
        float x = 0;
        float y = 0;
        // Index of the segment that opened the current subpath; the close branch reads its first
        // two indexed values as the point to return to.
        int startPathCommand = 0;
        // A subpath is registered before the loop so segments that come before any move still have
        // somewhere to go.
        GraphicsPath2 subPath = new GraphicsPath2();
        path.addPath(subPath);

        for (int i = 0; i < segments.size(); i++)
        {
            this.coordinates.clear();
            PathSegment previousSegment = null;

            try
            {
                PathSegment segment = segments.get_Item(i);
                PathSegment nextSegment = null;

                if (i < segments.size() - 1)
                {
                    nextSegment = segments.get_Item(i + 1);
                }

                if (i > 0)
                {
                    previousSegment = segments.get_Item(i - 1);
                }

                // Move commands: type 0 is absolute and type 1 is relative.
                if (segment.commandType == 0 || segment.commandType == 1)
                {
                    // A pending run of at least two points is flushed as a closed subpath, and a
                    // fresh subpath is started for the move.
                    if (this.PathPoints.size() > 3)
                    {
                        subPath.addSegments(this.PathBuilder.toPointArray(node, this.PathPoints, false));
                        subPath.setClosed(true);
                        this.PathPoints = new Dictionary<Integer, Float>();
                        subPath = new GraphicsPath2();
                        path.addPath(subPath);
                    }

                    startPathCommand = i;

                    // For the absolute move the offset is zero. For the relative move every pair
                    // in this segment is offset by the same current point rather than being
                    // chained: from (10,10), values 5 5 3 3 give (15,15) and (13,13).
                    if (segment.commandType == 0)
                    {
                        x = 0;
                        y = 0;
                    }

                    // Values are read in pairs, so an odd count would read past the end on its
                    // last y.
                    for (int j = 0; j < segment.values.size(); j = j + 2)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), segment.values.get_Item(j) + x);
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));
                        this.PathPoints.addItem(this.PathPoints.size(), segment.values.get_Item(j + 1) + y);
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));
                    }

                    // The last pair written becomes the current point.
                    x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                    y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                }
                //Absolute line
                else if (segment.commandType == 3)
                {
                    // After an arc, curve or close has emptied PathPoints, the current point is
                    // seeded so the line starts from where the previous segment ended.
                    if (previousSegment != null && this.PathPoints.size() == 0)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), x);
                        this.PathPoints.addItem(this.PathPoints.size(), y);
                    }

                    // Values are copied one by one and are taken to alternate between x and y. The
                    // current point update below assumes at least one full pair was written.
                    for (int j = 0; j < segment.values.size(); j++)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), segment.values.get_Item(j));
                        // As in the other branches, the key is the next free index in
                        // indexedValues.
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));
                    }

                    x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                    y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                }
                //Relative line
                else if (segment.commandType == 4)
                {
                    // Each pair is relative to the end of the previous pair: from (10,10), values
                    // 5 0 5 0 give (15,10) and then (20,10).
                    float x1 = x;
                    float y1 = y;
                    if (previousSegment != null && this.PathPoints.size() == 0)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), x);
                        this.PathPoints.addItem(this.PathPoints.size(), y);
                    }
                    for (int j = 0; j < segment.values.size(); j = j + 2)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), x1 + segment.values.get_Item(j));
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));

                        this.PathPoints.addItem(this.PathPoints.size(), y1 + segment.values.get_Item(j + 1));
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));

                        x1 = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                        y1 = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                    }

                    x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                    y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                }
                //Absolute horizontal line
                else if (segment.commandType == 5)
                {
                    // Each value is a new x paired with the unchanged current y: from (3,4),
                    // values 8 12 give (8,4) and (12,4).
                    if (previousSegment != null && this.PathPoints.size() == 0)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), x);
                        this.PathPoints.addItem(this.PathPoints.size(), y);
                    }

                    for (int j = 0; j < segment.values.size(); j++)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), segment.values.get_Item(j));
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));

                        this.PathPoints.addItem(this.PathPoints.size(), y);
                        segment.indexedValues.addItem(segment.indexedValues.size(),
                                this.PathPoints.get_Item(this.PathPoints.size() - 1));
                    }

                    x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                    y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                }
                //Relative horizontal line
                else if (segment.commandType == 6)
                {
                    // Runs only when there is a previous segment. It appends the current point
                    // first regardless of what PathPoints already holds, then chains each value as
                    // an x offset: from (3,4), values 2 2 give (5,4) and (7,4).
                    if (previousSegment != null)
                    {
                        float lastX = x;
                        float lastY = y;
                        this.PathPoints.addItem(this.PathPoints.size(), lastX);
                        this.PathPoints.addItem(this.PathPoints.size(), lastY);

                        for (int j = 0; j < segment.values.size(); j++)
                        {
                            float newX = lastX + segment.values.get_Item(j);
                            this.PathPoints.addItem(this.PathPoints.size(), newX);
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));

                            this.PathPoints.addItem(this.PathPoints.size(), lastY);
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));

                            lastX = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                            lastY = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                        }

                        x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                        y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                    }
                }
                //Absolute vertical line
                else if (segment.commandType == 7)
                {
                    // Runs only when there is a previous segment. Each value is a new y paired
                    // with the unchanged current x, after the current point is appended.
                    if (previousSegment != null)
                    {
                        this.PathPoints.addItem(this.PathPoints.size(), x);
                        this.PathPoints.addItem(this.PathPoints.size(), y);

                        for (int j = 0; j < segment.values.size(); j++)
                        {
                            this.PathPoints.addItem(this.PathPoints.size(), x);
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));
                            this.PathPoints.addItem(this.PathPoints.size(), segment.values.get_Item(j));
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));
                        }

                        x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                        y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                    }
                }
                //Vertical line relative
                else if (segment.commandType == 8)
                {
                    // Like the relative horizontal branch, but each value is a y offset chained
                    // from the last y: from (3,4), values 1 1 give (3,5) and (3,6).
                    if (previousSegment != null)
                    {
                        float lastX = x;
                        float lastY = y;
                        this.PathPoints.addItem(this.PathPoints.size(), lastX);
                        this.PathPoints.addItem(this.PathPoints.size(), lastY);

                        for (int j = 0; j < segment.values.size(); j++)
                        {
                            float newY = lastY + segment.values.get_Item(j);
                            this.PathPoints.addItem(this.PathPoints.size(), lastX);
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));
                            this.PathPoints.addItem(this.PathPoints.size(), newY);
                            segment.indexedValues.addItem(segment.indexedValues.size(),
                                    this.PathPoints.get_Item(this.PathPoints.size() - 1));

                            lastX = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                            lastY = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                        }

                        x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                        y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                    }
                }
                //Arc command
                else if (segment.commandType == 17 || segment.commandType == 18)
                {
                    // Arcs go straight into subPath, so pending points are flushed first without
                    // closing the subpath. A run of only one point is dropped when PathPoints is
                    // replaced below.
                    if (this.PathPoints.size() > 3)
                    {
                        subPath.addSegments(this.PathBuilder.toPointArray(node, this.PathPoints, false));
                    }

                    // Each arc uses seven values: two radii, the rotation, the large-arc flag, the
                    // sweep flag, and the end x and y. The flags count as set when they are
                    // non-zero.
                    for (int j = 0; j < segment.values.size(); j = j + 7)
                    {
                        float offsetX = 0;
                        float offsetY = 0;
                        // Type 18 is relative. The offset is re-read from the current point for
                        // each arc, so several arcs in one segment chain end to end.
                        if (segment.commandType == 18)
                        {
                            offsetX = x;
                            offsetY = y;
                        }

                        ShapeConverter.addArcSegments(new PointF2(x, y),
                                new PointF2(segment.values.get_Item(j + 5) + offsetX, segment.values.get_Item(j + 6) + offsetY),
                                new SizeF2(segment.values.get_Item(j), segment.values.get_Item(j + 1)),
                                segment.values.get_Item(j + 2), segment.values.get_Item(j + 3) != 0,
                                segment.values.get_Item(j + 4) != 0, subPath);

                        // Worked example: from (10,10), a relative arc ending at 20 0 moves the
                        // current point to (30,10), and the next arc in the same segment starts
                        // there.
                        x = segment.values.get_Item(j + 5) + offsetX;
                        y = segment.values.get_Item(j + 6) + offsetY;
                    }

                    // The arc points now live in subPath, so the buffer restarts empty and the
                    // next line segment seeds itself from the current point.
                    this.PathPoints = new Dictionary<Integer, Float>();
                }
                else if (this.CurveCommands.containsItem(segment.commandType))
                {
                    // Pending straight points are flushed before the curve so that order is kept
                    // inside subPath.
                    if (this.PathPoints.size() > 3)
                    {
                        subPath.addSegments(this.PathBuilder.toPointArray(node, this.PathPoints, false));
                    }

                    // The one-element array lets buildPathSegment replace the segment. The
                    // previous segment and the current point are passed along with it.
                    PathSegment[] segmentRef = new PathSegment[] { segment };
                    BezierPath bezier = this.PathBuilder.buildPathSegment(node, segmentRef, previousSegment, true, x, y);
                    segment = segmentRef[0];
                    subPath.addBezier(bezier);
                    // If a move follows, the segment is swapped for a synthetic type 2 so that the
                    // close block below closes this subpath before the move.
                    if (nextSegment != null && this.MoveCommands.containsItem(nextSegment.commandType))
                    {
                        segment = new PathSegment(2);
                    }

                    this.PathPoints = new Dictionary<Integer, Float>();
                    // The curve's end point becomes the current point.
                    x = bezier.getCurve().getEndPoint().getX();
                    y = bezier.getCurve().getEndPoint().getY();
                }

                // Close handling. It also runs for the synthetic close created after a curve.
                if (segment.commandType == 2)
                {
                    this.PathPoints.addItem(this.PathPoints.size(), x);
                    this.PathPoints.addItem(this.PathPoints.size(), y);

                    // Relies on the segment at startPathCommand having at least two indexed
                    // values, which the move and line branches write. Example: M 0 0 L 10 0 10 10
                    // Z leaves 0,0,10,0,10,10 in the buffer, and the close appends 10,10 and then
                    // 0,0.
                    this.PathPoints.addItem(this.PathPoints.size(), segments.get_Item(startPathCommand).indexedValues.get_Item(0));
                    segment.indexedValues.addItem(segment.indexedValues.size(), this.PathPoints.get_Item(this.PathPoints.size() - 1));

                    this.PathPoints.addItem(this.PathPoints.size(), segments.get_Item(startPathCommand).indexedValues.get_Item(1));
                    segment.indexedValues.addItem(segment.indexedValues.size(), this.PathPoints.get_Item(this.PathPoints.size() - 1));

                    // Only a run of at least two points is emitted and closed, and only then does
                    // a new subpath start.
                    if (this.PathPoints.size() > 3)
                    {
                        subPath.addSegments(this.PathBuilder.toPointArray(node, this.PathPoints, false));
                        subPath.setClosed(true);
                        subPath = new GraphicsPath2();
                        path.addPath(subPath);
                    }

                    // After a close, the current point is the subpath's start point.
                    x = this.PathPoints.get_Item(this.PathPoints.size() - 2);
                    y = this.PathPoints.get_Item(this.PathPoints.size() - 1);
                    this.PathPoints = new Dictionary<Integer, Float>();

                    // The segment after a close is treated as the start of the next subpath.
                    if (i < segments.size() - 1)
                    {
                        startPathCommand = i + 1;
                    }
                }
            }
            catch (RuntimeException e)
            {
                // With suppressErrors set, the failing segment is skipped and parsing continues
                // with the next one.
                if (!DebugFlags.suppressErrors)
                {
                    throw e;
                }
            }
        }
        // Points left at the end are added as an open subpath.
        if (this.PathPoints.size() > 3)
        {
            subPath.addSegments(this.PathBuilder.toPointArray(node, this.PathPoints, false));
        }

        // The transform applies to the whole TextPath at once, after every subpath is built.
        if (node.attributes.hasAttribute("transform"))
        {
            this.transformApplier.applyTransform(node, path, viewport.getSizeF());
        }

        return path;
    }

    /// <summary>
    /// Renders an SVG path element.
    /// </summary>
    /// <param name="node">SVG node.</param>
    /// <param name="block">Block to add the result to.</param>
    /// <param name="viewport">Process viewport.</param>
    public final void renderShape(SvgNode node, BlockElement block, SizeF2 viewport)
    {
        try
        {
            // Holds the translate text built from x and y; it stays empty when neither attribute
            // is present.
            String value = StringHelper.empty;

            // x and y are not applied as coordinates. They are turned into a translate that is
            // appended to the node's transform attribute.
            if (node.attributes.hasAttribute("x") || node.attributes.hasAttribute("y"))
            {
                float transX = 0;
                float transY = 0;
                if (node.attributes.hasAttribute("x"))
                {
                    transX = this.LengthParser.getLength(node.attributes.getAttribute("x").toString(), "x", node);
                }

                if (node.attributes.hasAttribute("y"))
                {
                    transY = this.LengthParser.getLength(node.attributes.getAttribute("y").toString(), "y", node);
                }

                // Worked example: x of 5 and y of 10 yield " translate(5, 10)" with FloatHelper's
                // formatting. The leading space separates it from an existing transform.
                value = StringHelper.concat(new String[] {" translate(", FloatHelper.format(transX), ", ", FloatHelper.format(transY), ")"});

                // The node's attributes are changed in place, so the translate stays on the node
                // after this call.
                if (node.attributes.hasAttribute("transform"))
                {
                    node.attributes.setAttribute("transform", node.attributes.getAttribute("transform") + value);
                }
                else
                {
                    node.attributes.addAttribute("transform", value);
                }
            }
            // Runs after the transform attribute is written, so the applyTransform call inside
            // parsePathData includes the x/y translate.
            TextPath path = this.parsePathData(node, viewport.getSizeF());

            // The clip is built from the node's own attributes, separately from the path geometry.
            if (node.attributes.hasAttribute("clip-path") || node.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), node));
            }

            // Styling runs before the filter check, so the fill that the blur branch reads through
            // path.getFill is already set.
            this.StyleApplier.applyElementStyle(path, node, viewport.getSizeF(), block);

            // Only url(#id) references whose id exists in defs are handled. Anything else falls
            // through and the plain path is added.
            if (node.attributes.hasAttribute("filter"))
            {
                String filterId = node.attributes.getAttribute("filter");
                if (StringHelper.startsWith(filterId, "url(#"))
                {
                    filterId = SvgHelper.extractUrlId(filterId);
                    if (this.defs.getStyles().containsKey(filterId))
                    {
                        // The first feGaussianBlur child found takes the bitmap route and returns.
                        // Other child types are passed over.
                        Iterator<KeyValuePair<String, SvgNode>> iterator = ((SvgNode) this.defs.getStyles().get_Item(filterId)).getChildren().iterator();
                        try
                        {
                            while (iterator.hasNext())
                            {
                                KeyValuePair<String, SvgNode> pair = iterator.next();
                                if ("feGaussianBlur".equals(pair.getValue().tagName))
                                {
                                    // The painter measures the path under its normalized extent
                                    // matrix, or under a new TransformMatrix when the path has no
                                    // extent.
                                    PathPainter painter = new PathPainter();
                                    painter.endFrame(path);
                                    RectangleF2 bounds = painter.getPathBuilder().applyMatrix(
                                            MatrixHelper.normalize(path.getExtent() == null ? new TransformMatrix() : path.getExtent()))
                                            .getOffsetBounds();
                                    RectangleF2 pathBounds = bounds.getOffsetBounds();

                                    // Paths whose bounding area exceeds 4,000,000 skip the blur:
                                    // 2500 by 2000 gives 5,000,000, so the loop breaks and the
                                    // unblurred path is added below.
                                    final float AREA_LIMIT = 4e6f;
                                    float area = bounds.getWidth() * bounds.getHeight();
                                    if (area > AREA_LIMIT)
                                    {
                                        break;
                                    }

                                    NodeRenderer renderer = new NodeRenderer();
                                    Bitmap2 image2 = null;

                                    // The bitmap is made 1.25 times the path bounds in each
                                    // direction.
                                    float offset = 1.25f;
                                    float blurRadius = 1f;

                                    SvgNode filterNode = pair.getValue();
                                    // Without stdDeviation the blur radius is 1. The value is
                                    // parsed with the invariant culture, so a dot is the decimal
                                    // separator.
                                    if (filterNode.attributes.hasAttribute("stdDeviation"))
                                    {
                                        blurRadius = ObjectCasts.toSingle(FormatEntry.parse(filterNode.attributes.getAttribute("stdDeviation"),
                                                Cultures.getInvariantCulture()), 15);
                                    }

                                    pathBounds.setFloatPair( blurRadius,  blurRadius);

                                    // Worked example: path bounds of 100 by 80 give a 125 by 100
                                    // bitmap after the int conversion.
                                    image2 = new Bitmap2(
                                            ObjectCasts.toInt32(pathBounds.getWidth() * offset, 13),
                                            ObjectCasts.toInt32(pathBounds.getHeight() * offset, 13),
                                            2498570);
                                    try
                                    {
                                        image2.setFloatPair(120f, 120f);
                                        GraphicsContext context2 = GraphicsContext.fromBitmap(image2);
                                        try
                                        {
                                            // The background defaults to white with an alpha of 1.
                                            // Image and gradient fills replace it below.
                                            Paint2 fillBrush = new SolidBrush2(Color2.fromArgb(1, 255, 255, 255).toPaint());

                                            // An image fill is converted to a solid brush whose
                                            // color is kept but whose alpha is forced to 1.
                                            ImageObject fillImage = ObjectCasts.castTo(path.getFill(), ImageObject.class);
                                            if (fillImage != null)
                                            {
                                                SolidBrush2 opaqueBrush = (SolidBrush2) BrushConverter.convert(fillImage);
                                                opaqueBrush.setPaint(Color2.fromArgb(1,
                                                        (opaqueBrush.getColor().getRed() & 255),
                                                        (opaqueBrush.getColor().getGreen() & 255),
                                                        (opaqueBrush.getColor().getBlue() & 255)).toPaint());
                                                fillBrush = opaqueBrush;
                                            }
                                            else
                                            {
                                                GradientFill brush = ObjectCasts.castTo(path.getFill(), GradientFill.class);
                                                if (brush != null)
                                                {
                                                    // The stop colours are set to alpha 0 just long
                                                    // enough to build the background brush, then put
                                                    // back from the saved alpha values. The fill keeps
                                                    // its original stops afterwards. The background
                                                    // brush must be converted inside this window.
                                                    int[] alphas = new int[brush.getStops().length];
                                                    for (int stopIndex = 0; stopIndex < brush.getStops().length; stopIndex++)
                                                    {
                                                        DashPattern stop = brush.getStops()[stopIndex];
                                                        // The saved alpha is the top byte of the packed ARGB
                                                        // value, so it lies in the range 0 to 255.
                                                        alphas[stopIndex] = (stop.getColor().toArgb() >>> 24) & 255;
                                                        stop.setColor(ArgbColor.fromArgb(0,
                                                                stop.getColor().getRed(),
                                                                stop.getColor().getGreen(),
                                                                stop.getColor().getBlue()));
                                                    }

                                                    fillBrush = (LinearGradientBrush) BrushConverter.convert(brush);
                                                    for (int stopIndex = 0; stopIndex < brush.getStops().length; stopIndex++)
                                                    {
                                                        DashPattern stop = brush.getStops()[stopIndex];
                                                        stop.setColor(ArgbColor.fromArgb(
                                                                alphas[stopIndex],
                                                                stop.getColor().getRed(),
                                                                stop.getColor().getGreen(),
                                                                stop.getColor().getBlue()));
                                                    }
                                                }
                                            }

                                            // The background brush covers the whole bitmap before
                                            // the path is drawn.
                                            context2.fillRectangle(fillBrush, new RectangleF2(0, 0, image2.getWidth(), image2.getHeight()));

                                            // Scaling by 0.75 and translating by the scaled origin
                                            // maps the path's top-left corner to the bitmap
                                            // origin: with x at 40, 40 times 0.75 minus 30 is 0.
                                            float blurScale = 0.75f;
                                            context2.setTransformObject(new Matrix2(blurScale, 0, 0, blurScale,
                                                    -pathBounds.getX() * blurScale, -pathBounds.getY() * blurScale));
                                            renderer.render(path, context2);
                                        }
                                        finally
                                        {
                                            // The context is released before the blur reads the
                                            // bitmap.
                                            if (context2 != null)
                                            {
                                                context2.dispose();
                                            }
                                        }

                                        // opacity takes precedence over fill-opacity, and the
                                        // alpha defaults to 1 when neither is set.
                                        float alpha = 1f;
                                        if (node.attributes.hasAttribute("opacity"))
                                        {
                                            alpha = ObjectCasts.toSingle(FormatEntry.parse(node.attributes.getAttribute("opacity"),
                                                    Cultures.getInvariantCulture()), 15);
                                        }
                                        else if (node.attributes.hasAttribute("fill-opacity"))
                                        {
                                            alpha = ObjectCasts.toSingle(FormatEntry.parse(node.attributes.getAttribute("fill-opacity"),
                                                    Cultures.getInvariantCulture()), 15);
                                        }

                                        // Kernel size is 3 when either side of the bounds is under
                                        // 10 or the area exceeds 1,000,000; any other area that
                                        // reaches here, which is at most 4,000,000, gets 17.
                                        float[][] kernel = GaussianBlur.createGaussianKernel(bounds.getWidth() < 10 || bounds.getHeight() < 10 ? 3 :
                                                (area > 1e6f ? 3 : (area > 5e6f ? 15 : 17)), blurRadius);
                                        Bitmap2 bluredImage = GaussianBlur.blur(image2, kernel, alpha);
                                        try
                                        {
                                            MemoryStream2 stream = new MemoryStream2();
                                            // The blurred bitmap is encoded to bytes. The
                                            // resulting item is placed at the path bounds' origin
                                            // and size, not at the bitmap's pixel size.
                                            bluredImage.saveTo(stream, BlendMode2.getDefault());
                                            byte[] bytes = stream.toArray();
                                            block.add(new GraphicsState2(pathBounds.getOrigin().getPointF(), pathBounds.getSize().getSizeF(), bytes));
                                        }
                                        finally
                                        {
                                            if (bluredImage != null)
                                            {
                                                bluredImage.dispose();
                                            }
                                        }
                                    }
                                    finally
                                    {
                                        if (image2 != null)
                                        {
                                            image2.dispose();
                                        }
                                    }

                                    // The blurred image stands in for the shape, so the path
                                    // itself is never added to the block.
                                    return;
                                }
                            }
                        }
                        finally
                        {
                            // Iterators are disposed only when they implement IDisposable.
                            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                            {
                                ((IDisposable) iterator).dispose();
                            }
                        }
                    }
                }
            }
            // Reached when there is no filter, the filter is not a blur, or the area limit was
            // exceeded.
            block.add(path);
        }
        catch (RuntimeException e)
        {
            // With suppressErrors set, a failure leaves the block without this shape.
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * Resolves styles, then builds geometry through createCircle and applies clip, transform and
     * style, in that order.
     */
    public final void renderGroup(SvgNode node, BlockElement block, SizeF2 viewport)
    {
        try
        {
            node.resolveStyles();
            TextPath path = new TextPath();
            // The path is added to the block before its geometry exists, so a suppressed error
            // later still leaves a possibly empty path in the block.
            block.add(path);

            // Geometry is built after resolveStyles, so ShapeConverter sees the resolved
            // attributes.
            path.addPath(this.PathBuilder.createCircle(node, viewport.getSizeF()));

            if (node.attributes.hasAttribute("clip-path") || node.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), node));
            }

            // The transform is applied before styling, so the style step works on transformed
            // geometry.
            if (node.attributes.hasAttribute("transform"))
            {
                this.transformApplier.applyTransform(node, path, viewport.getSizeF());
            }

            this.StyleApplier.applyElementStyle(path, node, viewport.getSizeF(), block);
        }
        catch (RuntimeException e)
        {
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * Builds rectangle geometry, passing isHatch through to createRectangle. No transform
     * attribute is applied here.
     */
    public final void renderShapeWithFlag(SvgNode node, BlockElement block, SizeF2 viewport, boolean isHatch)
    {
        try
        {
            GraphicsPath2 shape = this.PathBuilder.createRectangle(node, viewport.getSizeF(), isHatch);
            TextPath path = new TextPath();
            path.addPath(shape);
            // Styling runs before the path is added, and the clip is set on the same path object
            // afterwards.
            this.StyleApplier.applyElementStyle(path, node, viewport.getSizeF(), block);
            block.add(path);

            if (node.attributes.hasAttribute("clip-path") || node.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), node));
            }
        }
        catch (RuntimeException e)
        {
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * createPolygon returns a finished TextPath, which is clipped, styled and added. No transform
     * attribute is applied here.
     */
    public final void renderGroupWithFlag(SvgNode node, BlockElement block, SizeF2 viewport, boolean isHatch)
    {
        try
        {
            TextPath path = this.PathBuilder.createPolygon(node, viewport.getSizeF(), isHatch);
            if (node.attributes.hasAttribute("clip-path") || node.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), node));
            }

            this.StyleApplier.applyElementStyle(path, node, viewport.getSizeF(), block);
            block.add(path);
        }
        catch (RuntimeException e)
        {
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * Builds ellipse geometry and then applies clip, transform and style before adding the path.
     */
    public final void renderPath(SvgNode node, BlockElement block, SizeF2 viewport)
    {
        try
        {
            TextPath path = new TextPath();
            path.addPath(this.PathBuilder.createEllipse(node, viewport.getSizeF()));

            if (node.attributes.hasAttribute("clip-path") || node.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), node));
            }

            if (node.attributes.hasAttribute("transform"))
            {
                this.transformApplier.applyTransform(node, path, viewport.getSizeF());
            }

            this.StyleApplier.applyElementStyle(path, node, viewport.getSizeF(), block);
            block.add(path);
        }
        catch (RuntimeException e)
        {
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * Builds a two-point line from x1, y1, x2 and y2.
     */
    public final void renderLine(SvgNode pathNode, BlockElement block, SizeF2 viewport)
    {
        try
        {
            TextPath path = new TextPath();
            // Holds x1, y1, x2 and y2 in that order; any attribute that is absent stays 0.
            float[] values = new float[4];

            Iterator<KeyValuePair<String, String>> iterator = pathNode.attributes.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, String> attr = iterator.next();

                    // Each attribute name is looked up in elementKinds, and only indexes 0 to 3
                    // are read. Other attributes match no case and are ignored.
                    switch (elementKinds.indexOf(attr.getKey()))
                    {
                        case 0:
                            values[0] = this.LengthParser.getLength(pathNode.attributes.getAttribute("x1"), "x1", pathNode);
                            break;

                        case 1:
                            values[1] = this.LengthParser.getLength(pathNode.attributes.getAttribute("y1"), "y1", pathNode);
                            break;

                        case 2:
                            values[2] = this.LengthParser.getLength(pathNode.attributes.getAttribute("x2"), "x2", pathNode);
                            break;

                        case 3:
                            values[3] = this.LengthParser.getLength(pathNode.attributes.getAttribute("y2"), "y2", pathNode);
                            break;
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }

            // The four values are read as the start point followed by the end point.
            PolylinePath line = new PolylinePath(values);
            GraphicsPath2 linePart = new GraphicsPath2();
            linePart.addPolyline(line);
            path.addPath(linePart);

            // Here the transform is applied before the clip is built, which is the reverse of
            // renderPath.
            if (pathNode.attributes.hasAttribute("transform"))
            {
                this.transformApplier.applyTransform(pathNode, path, viewport.getSizeF());
            }

            if (pathNode.attributes.hasAttribute("clip-path") || pathNode.attributes.hasAttribute("view-clip-id"))
            {
                path.setClipping(this.createClipPath(viewport.getSizeF(), pathNode));
            }

            this.StyleApplier.applyElementStyle(path, pathNode, viewport.getSizeF(), block);
            block.add(path);
        }
        catch (RuntimeException e)
        {
            if (!DebugFlags.suppressErrors)
            {
                throw e;
            }
        }
    }

    /**
     * Builds a clip from the clip-path attribute and returns null when no segments result. Each id
     * resolves to a ClipDefinition, and an id that resolves produces a new result, so the last
     * resolvable id wins.
     */
    public final TextPath createClipPath(SizeF2 viewport, SvgNode node)
    {
        TextPath resultPath = null;
        // Only these tags are rescaled to the node's bounds. Polylines and lines are not in the
        // list.
        List<String> geometricNames = new List<String>(ArrayHelper2.asEnumerable(new String[] { "circle", "ellipse", "path", "polygon", "rect" }));

        if (node.attributes.hasAttribute("clip-path"))
        {
            // Several references can be given, separated by semicolons.
            String[] clipPathIds = StringHelper.split(
                    node.attributes.getAttribute("clip-path").toString(),
                    new String[] { ";" }, 1);

            for (String id : clipPathIds)
            {
                // The url(#...) wrapper is removed before the definition is looked up; ids that do
                // not resolve to a ClipDefinition are skipped.
                String clipId = SvgHelper.extractUrlId(id);
                ClipDefinition clipDef = ObjectCasts.castTo(this.defs.getStyle(clipId), ClipDefinition.class);

                if (clipDef != null)
                {
                    // When the definition reports isUserSpace, the children's coordinates are
                    // treated as fractions of the node's bounds.
                    boolean isUserSpace = clipDef.isUserSpace();
                    RectangleF2 nodeBounds = new RectangleF2();
                    if (isUserSpace)
                    {
                        // getBounds fills in only the size, so the scaling below uses width and
                        // height with the origin left at its default.
                        this.getBounds(node, viewport.getSizeF()).copyTo(nodeBounds);
                    }

                    resultPath = new TextPath();
                    Iterator<KeyValuePair<String, SvgNode>> iterator = clipDef.getChildren().iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            KeyValuePair<String, SvgNode> pair = iterator.next();
                            SvgNode refSelector = pair.getValue();
                            // The child's attributes are replaced by scaled copies, so the
                            // definition itself changes and keeps the scaled values for later
                            // uses.
                            if (isUserSpace)
                            {
                                if (geometricNames.containsItem(refSelector.tagName))
                                {
                                    SvgNode[] nodeRef = new SvgNode[] { refSelector };
                                    this.scaleCoordinates(nodeRef, nodeBounds.getOffsetBounds());
                                    refSelector = nodeRef[0];
                                }
                            }

                            // Circles, ellipses and rectangles are added to the running result.
                            // Path and polygon children replace the result, dropping any children
                            // added before them.
                            switch (elementKinds.indexOf(refSelector.tagName))
                            {
                                case 4:
                                    resultPath.addPath(this.PathBuilder.createCircle(refSelector, viewport.getSizeF()));
                                    break;

                                case 5:
                                    resultPath.addPath(this.PathBuilder.createEllipse(refSelector, viewport.getSizeF()));
                                    break;

                                case 6:
                                    resultPath = this.parsePathData(refSelector, viewport.getSizeF());
                                    break;

                                case 7:
                                    resultPath = this.PathBuilder.createPolygon(refSelector, viewport.getSizeF(), true);
                                    break;

                                case 8:
                                    resultPath.addPath(this.PathBuilder.createRectangle(refSelector, viewport.getSizeF(), true));
                                    break;
                            }

                            if (resultPath != null)
                            {
                                // The definition's transform is applied to the accumulated result
                                // after each child.
                                if (clipDef.hasTransform())
                                {
                                    this.transformApplier.applyTransform(clipDef, resultPath, viewport.getSizeF());
                                }

                                // The extent is moved into the fill slot and cleared, so the clip
                                // carries no extent of its own.
                                if (resultPath.getExtent() != null)
                                {
                                    resultPath.setFill(resultPath.getExtent());
                                    resultPath.setExtent(null);
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                        {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
        }

        if (node.attributes.hasAttribute("view-clip-id"))
        {
            // view clipping is not applied
        }

        // A result with no segments counts as no clip.
        if (resultPath != null && resultPath.getSegmentCount() != 0)
        {
            return resultPath;
        }

        return null;
    }

    /**
     * Replaces the node's attributes with only the positional and size attributes, each scaled by
     * the bounds and given a pt unit; every other attribute is dropped.
     */
    private void scaleCoordinates(SvgNode[] nodeRef, RectangleF2 clipClotBounds)
    {
        // x, cx, r and width scale with the bounds' width; y, cy and height scale with its height.
        List<String> posAttrs = new List<String>(ArrayHelper2.asEnumerable(new String[] { "x", "cx", "r", "width" }));
        List<String> rangeAttrs = new List<String>(ArrayHelper2.asEnumerable(new String[] { "y", "cy", "height" }));
        Dictionary<String, String> result = new Dictionary<String, String>();

        Iterator<KeyValuePair<String, String>> iterator = nodeRef[0].attributes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair<String, String> attr = iterator.next();
                if (posAttrs.containsItem(attr.getKey()) || rangeAttrs.containsItem(attr.getKey()))
                {
                    // Values are parsed as numbers with the invariant culture before they are
                    // scaled.
                    float value = ObjectCasts.toSingle(EnumValueConverter.parse(attr.getValue(),
                            Cultures.getInvariantCulture()), 15);

                    if (posAttrs.containsItem(attr.getKey()))
                    {
                        value = value * clipClotBounds.getWidth();
                    }

                    if (rangeAttrs.containsItem(attr.getKey()))
                    {
                        value = value * clipClotBounds.getHeight();
                    }

                    // Worked example: cx of 0.5 with bounds 200 wide becomes "100pt".
                    result.addItem(attr.getKey(), StringHelper.concat(new String[] { FloatHelper.format(value), "pt" }));
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        // The array slot lets callers read the node back, and here the same node receives a new
        // attribute set.
        nodeRef[0].attributes = new SvgAttributes2(result);
    }

    /**
     * Returns only the measured size of a shape, with the rectangle's origin left at its default.
     * A tag outside indexes 4 to 9 returns an empty rectangle.
     */
    public final RectangleF2 getBounds(SvgNode node, SizeF2 viewport)
    {
        RectangleF2 result = new RectangleF2();
        switch (elementKinds.indexOf(node.tagName))
        {
            case 4:
                TextPath circlePath = new TextPath();
                circlePath.addPath(this.PathBuilder.createCircle(node, viewport.getSizeF()));
                result.copyFrom(this.measure(circlePath).getSize().getSizeF());
                break;

            case 5:
                TextPath ellipsePath = new TextPath();
                ellipsePath.addPath(this.PathBuilder.createEllipse(node, viewport.getSizeF()));
                result.copyFrom(this.measure(ellipsePath).getSize().getSizeF());
                break;

            case 6:
                result.copyFrom(this.measure(this.parsePathData(node, viewport.getSizeF())).getSize().getSizeF());
                break;

            case 7:
                result.copyFrom(this.measure(this.PathBuilder.createPolygon(node, viewport.getSizeF(), true)).getSize().getSizeF());
                break;

            case 8:
                result.copyFrom(this.measure(this.PathBuilder.createRectangle(node, viewport.getSizeF(), true)).getSize().getSizeF());
                break;

            // A polyline is measured through createPolygon, in the same way as a polygon.
            case 9:
                result.copyFrom(this.measure(this.PathBuilder.createPolygon(node, viewport.getSizeF(), true)).getSize().getSizeF());
                break;
        }

        return result;
    }

    /**
     * Measures an item with a new TransformVisitor on each call.
     */
    public final RectangleF2 measure(BaseItem element)
    {
        return new TransformVisitor().measure(element);
    }

}
