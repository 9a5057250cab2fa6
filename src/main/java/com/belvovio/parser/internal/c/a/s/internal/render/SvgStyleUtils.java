/*
 * Resolves inherited SVG presentation attributes down a node tree, then draws shapes with fill,
 * stroke, dashes, joins, caps and start/mid/end markers, and builds clip brushes. resolveStyles
 * walks the tree once and copies each listed attribute, inline style or class declaration into
 * child nodes that lack it, so later rendering reads resolved values straight off each node.
 * renderShape overlays matching CSS class rules onto the node, calls applyFill before applyStroke,
 * and then places markers from the path's points. Paint servers referenced by url(#id) are looked
 * up through the renderer's node factory, with any color written after the url used as a fallback.
 * createClipPath combines a referenced clipPath element and a rect() clip into one Brush2,
 * recursing for nested clip paths.
 */
package com.belvovio.parser.internal.c.a.s.internal.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.clipping.ClipPath;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssSelectorRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fillmode.FillRuleMapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsState3;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.ImageHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.svg.LinearGradient;
import com.belvovio.parser.internal.c.a.s.internal.svg.Marker;
import com.belvovio.parser.internal.c.a.s.internal.svg.RadialGradient;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgPattern;
import com.belvovio.parser.internal.svg2.CssStyleMap;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgDefs;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgMask;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.SvgColor;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ValueList;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

/**
 * All members are static, so apart from the two constant tables all state lives in the nodes,
 * paths and renderer passed in.
 */
public class SvgStyleUtils {
    // Comma-delimited list of the presentation attributes that are passed down to child nodes
    private static final String presentationAttributes = StringExtensions.join(new String[]{
            ",width,height,opacity,cap-height,rotate,text-anchor,view-clip-id,color,visibility,display,xml:base,",
            "font-family,font-style,font-size,font-weight,font-variant,glyph-orientation-horizontal,glyph-orientation-vertical,",
            ",fill,fill-rule,fill-opacity,",
            ",stroke,stroke-width,stroke-opacity,stroke-linejoin,stroke-miterlimit,stroke-dasharray,stroke-dashoffset,stroke-linecap,",
            ",marker-start,marker-mid,marker-end,"
    });

    // stroke-linejoin values with their own join style; anything else is treated as miter
    private static final NameTable lineJoinValues = new NameTable(
            "bevel",
            "round"
    );

    /**
     * Starts the walk with clipMaskDefs false, so any defs, clipPath or mask subtree met during
     * the walk is left unresolved.
     */
    public static void resolveStyles(SvgNode node) {
        resolveStylesRecursive(node, false);
    }

    /**
     * Resolves the presentation attributes of this node and passes them down to all descendant nodes.
     */
    public static void resolveStylesRecursive(SvgNode node, boolean clipMaskDefs) {
        // Unless clipMaskDefs is set, a defs, clipPath or mask node returns here before its own
        // attributes or its children are touched; the flag is passed unchanged to every recursive
        // call.
        if (!clipMaskDefs &&
                (ObjectExtensions.isInstanceOf(node, SvgDefs.class) ||
                        ObjectExtensions.isInstanceOf(node, ClipPath.class) ||
                        ObjectExtensions.isInstanceOf(node, SvgMask.class))
        ) return;

        // replace "currentColor" with "color" or "black"
        for (String colorKey : new String[]{"fill", "stroke", "stop-color", "flood-color", "lighting-color"}) {

            // The check reads the node's attributes as they are now, and a parent pushes its
            // values into its children before they are visited, so color may be an inherited
            // value; e.g. parent color="red" and child fill="currentColor" make the child's fill
            // red, and with no color anywhere it becomes black.
            if (node.attributes.containsKey(colorKey) && "currentColor".equals(node.attributes.get(colorKey))) {
                node.attributes.set(colorKey, node.attributes.containsKey("color") ? node.attributes.get("color") : "black");
            }
        }

        // Each attribute of this node is pushed to its direct children through
        // setInheritedProperty; deeper descendants receive it when the recursion below processes
        // those children in turn.
        Iterator iterator = node.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair attribute = (KeyValuePair) iterator.next();
                String nodeAttr = (String) attribute.getKey();
                String nodeAttrValue = (String) attribute.getValue();
                // The name is wrapped in commas before the lookup so that it matches a
                // comma-delimited entry and not part of a longer name; for example ",width," is
                // not found inside "stroke-width,".
                if (ListHelper.contains(presentationAttributes, StringExtensions.join(new String[]{",", nodeAttr, ","}), true)) {
                    if ("style".equals(attribute.getKey()) || "class".equals(attribute.getKey())) {

                        // Collects "prop: value; ..." text either directly from the style
                        // attribute or from the class names resolved through CssStyleMap, then
                        // pushes each declaration as if it were a plain attribute.
                        String inlineStyle = StringExtensions.EMPTY;
                        if ("style".equals(attribute.getKey()))
                            inlineStyle = (String) attribute.getValue();
                        else if ("class".equals(attribute.getKey())) {
                            inlineStyle = new CssStyleMap().resolve((String) attribute.getValue());
                        }

                        // "prop: value; [...]"
                        for (String styleClass : StringExtensions.split(inlineStyle, new String[]{";"}, 1)) {

                            // A declaration without a colon yields fewer than two parts and is
                            // ignored; names and values are trimmed, so " fill : red " pushes
                            // fill=red.
                            String[] styleClassParts = StringExtensions.split(styleClass, new String[]{":"}, 1);
                            if (styleClassParts.length >= 2) {
                                setInheritedProperty(node, StringExtensions.trim(styleClassParts[0]), StringExtensions.trim(styleClassParts[1]));
                            }
                        }
                    } else
                        setInheritedProperty(node, nodeAttr, nodeAttrValue);
                }
            }
        } finally {
            if (ObjectExtensions.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Children are visited only after this node's values have been pushed into them, so each
        // child passes on both its own values and the ones it inherited.
        Iterator childIterator = node.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                resolveStylesRecursive((SvgNode) ((KeyValuePair) childIterator.next()).getValue(), clipMaskDefs);
            }
        } finally {
            if (ObjectExtensions.canCastTo(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }
    }

    /**
     * Writes to direct children only. A child keeps its own value unless that value is the word
     * inherit in any letter case; e.g. a child with stroke="Inherit" takes the parent's stroke,
     * while one with stroke="blue" stays blue.
     */
    public static void setInheritedProperty(SvgNode node, String property, String value) {
        // Property value is only set on child nodes if node does not have own attribute, or has attribute "inherit"
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                SvgNode child = (SvgNode) ((KeyValuePair) iterator.next()).getValue();
                if (!child.attributes.containsKey(property) || StringExtensions.equalsIgnoreCase("inherit", child.attributes.get(property), (short) 3)) {
                    child.attributes.set(property, value);
                }
            }
        } finally {
            if (ObjectExtensions.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * An empty path returns before anything is transformed or added, so the brush is left
     * unchanged.
     */
    public static void finishGroup(Brush2 brush, GraphicsPath2 parentPath, SvgRenderer renderer, SvgNode groupNode, SizeF2 size) {
        if (parentPath.getPointCount() <= 0) {
            return;
        }
        // Transform all points if node has a transform matrix
        if (groupNode.hasTransform()) {
            Matrix2 groupNodeMatrix = renderer.getTextMeasurer().createTransform(groupNode.getTransform(), size.getViewport());
            // The path is transformed in place, so the caller's parentPath holds the transformed
            // points afterwards.
            parentPath.transform(groupNodeMatrix);
        }
        brush.addPath(parentPath);
    }

    /**
     * Returns an empty list unless the node has class names, has no inline style attribute and a
     * stylesheet exists. Otherwise each selector rule with declarations is tested against every
     * class, and one entry is added per matching class/selector pair, so the same rule can appear
     * more than once.
     */
    public static List<StyleEntry> findMatchingCssRules(CssRuleSet stylesheet, String htmlClasses, String styleAttribute) {
        List<StyleEntry> matches = new List<StyleEntry>();
        if (!StringExtensions.isNullOrEmpty(htmlClasses) && StringExtensions.isNullOrEmpty(styleAttribute) && stylesheet != null) {
            // The class list is trimmed at both ends and then split on single spaces.
            String[] classes = StringExtensions.split(StringExtensions.trim(htmlClasses), ' ');
            Iterator iterator = stylesheet.getRules().iterator();
            try {
                while (iterator.hasNext()) {
                    CssSelectorRule cssSelector = ObjectExtensions.castTo((CssRule) iterator.next(), CssSelectorRule.class);
                    if (cssSelector != null && cssSelector.getDeclarations() != null) {
                        // A grouped selector such as ".a, .b" is split on commas and each part is
                        // trimmed before it is compared with "." plus the class name, so class="b"
                        // matches that rule through ".b".
                        String[] selectors = StringExtensions.split(StringExtensions.trim(cssSelector.getSelectors()), ',');
                        for (String className : classes)
                            for (String selector : selectors)
                                if (StringExtensions.isSelectorMatch(StringExtensions.join(new String[]{".", className}), StringExtensions.trim(selector)))
                                    matches.addItem(new StyleEntry(cssSelector.getDeclarations()));
                    }
                }
            } finally {
                if (ObjectExtensions.canCastTo(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return matches;
    }


    /**
     * Matching CSS entries are applied in list order and written onto the node itself, so a later
     * rule's fill or stroke replaces an earlier one's; an empty fill or stroke leaves the node's
     * value as it is.
     */
    public static void renderShape(SvgRenderer renderer, GraphicsPath2 path, SvgNode node, SizeF2 size) {
        SvgStyle shapeNode = ObjectExtensions.castTo(node, SvgStyle.class);
        // get style properties from css classes on the node
        Iterator iterator = findMatchingCssRules(renderer.getFonts().getStyleSheet(), shapeNode.getClassName(), shapeNode.getStyle()).iterator();
        try {
            while (iterator.hasNext()) {
                StyleEntry entry = (StyleEntry) iterator.next();
                // A hidden or collapsed visibility, or display none, in any matching rule returns
                // before anything is drawn, including fill, stroke and markers.
                if (StringExtensions.equalsIgnoreCase("hidden", entry.getVisibility(), (short) 3) || StringExtensions.equalsIgnoreCase("collapse", entry.getVisibility(), (short) 3))
                    return;

                if (StringExtensions.equalsIgnoreCase("none", entry.getDisplay(), (short) 3))
                    return;

                if (!StringExtensions.isNullOrEmpty(entry.getFill())) shapeNode.setFill(entry.getFill());
                if (!StringExtensions.isNullOrEmpty(entry.getStroke())) shapeNode.setStroke(entry.getStroke());
            }
        } finally {
            if (ObjectExtensions.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Fill is drawn before stroke so that the stroke paints over the edge of the fill.
        applyFill(renderer, path, size.getViewport(), node);
        applyStroke(renderer, path, size.getViewport(), node);

        int pathPointsCount = path.getPointCount();

        // Markers need at least one path point. Each marker url is resolved through the node
        // factory, and anything that is not a Marker is ignored.
        if (shapeNode != null && pathPointsCount > 0) {
            byte[] pathTypes = path.getPointTypes();
            PointF2[] pathPoints = path.getPoints();

            Marker markerStart = ObjectExtensions.castTo(renderer.getNodeFactory().find(SvgHelper.extractUrlId(shapeNode.getMarkerStart()), false), Marker.class);
            Marker markerMid = ObjectExtensions.castTo(renderer.getNodeFactory().find(SvgHelper.extractUrlId(shapeNode.getMarkerMid()), false), Marker.class);
            Marker markerEnd = ObjectExtensions.castTo(renderer.getNodeFactory().find(SvgHelper.extractUrlId(shapeNode.getMarkerEnd()), false), Marker.class);

            if (markerStart != null) {
                // The start marker sits on the first point and is turned toward the second; a
                // single-point path gets angle 0.
                PointF2 location = pathPoints[0].getPoint();
                double angle = 0;
                if (pathPointsCount >= 2) {
                    PointF2 location_rel = pathPoints[1].getPoint();
                    angle = angleBetween(location.getPoint(), location_rel.getPoint());
                }
                TransformApplier.applyTransform(renderer, size.getViewport(), shapeNode, markerStart, pathPoints[0].getPoint(), angle);
            }
            if (markerMid != null) {
                int consecutiveStarts = 0;
                // Mid markers are considered for every point except the first and last. Type-3
                // points are counted in runs, and only every third one gets a marker; any other
                // type resets the count and gets a marker. Example: types 0,3,3,3,3,3,3,1 give
                // markers at indices 3 and 6.
                for (int pathIndex = 1; pathIndex < pathPointsCount - 1; pathIndex++) {
                    // points of type 3 come in runs; only every third one of a run gets a marker
                    if ((pathTypes[pathIndex] & 0xff) != 3 || ++consecutiveStarts >= 3) {
                        consecutiveStarts = 0;
                    } else {
                        continue;
                    }

                    PointF2 location_prev = pathPoints[pathIndex - 1].getPoint();
                    PointF2 location_next = pathPoints[pathIndex + 1].getPoint();

                    PointF2 location = pathPoints[pathIndex].getPoint();
                    double angle_prev = angleBetween(location_prev.getPoint(), location.getPoint());
                    double angle_next = angleBetween(location.getPoint(), location_next.getPoint());
                    // The marker angle is the plain average of the incoming and outgoing
                    // directions: prev (0,0), point (10,0) and next (10,10) give 0 and 90, so the
                    // angle is 45.
                    double angle_rel = (angle_prev + angle_next) / 2.0;
                    TransformApplier.applyTransform(renderer, size.getViewport(), shapeNode, markerMid, location.getPoint(), angle_rel);
                }
            }
            if (markerEnd != null) {
                // The end marker sits on the last point and is oriented along the segment from the
                // second-to-last point.
                PointF2 locationLast = pathPoints[pathPointsCount - 1].getPoint();
                double angle = 0;
                if (path.getPointCount() >= 2) {
                    PointF2 location_prev = pathPoints[pathPointsCount - 2].getPoint();
                    PointF2 location_rel = locationLast.getPoint();
                    angle = angleBetween(location_prev.getPoint(), location_rel);
                }
                TransformApplier.applyTransform(renderer, size.getViewport(), shapeNode, markerEnd, locationLast.getPoint(), angle);
            }
        }
    }

    // Angle of the line from p1 to p2, in degrees
    public static double angleBetween(PointF2 p1, PointF2 p2) {
        // atan2 of dy and dx gives radians in (-π, π], which are converted to degrees; e.g. from
        // (0,0) to (0,5) gives 90, and to (-5,0) gives 180.
        float dx = p2.getX() - p1.getX();
        double angle = MathHelper.atan2(p2.getY() - p1.getY(), dx);
        angle = angle * 180.0 / Math.PI;
        return angle;
    }

    // Assign stroke paint, width and dash style
    public static void applyStroke(SvgRenderer renderer, GraphicsPath2 path, SizeF2 size, SvgNode node) {
        SvgStyle shapeNode = (SvgStyle) node;
        // The width is converted to pixels first, so a zero or negative width returns without
        // drawing, just as a missing or empty stroke does.
        float strokeWidth = renderer.getElements().toPixels(shapeNode.getStrokeWidth(), "xy", node, size.getViewport());
        if (!SvgHelper.hasContent(shapeNode.getStroke()) || strokeWidth <= 0) {
            return;
        }
        String stroke = shapeNode.getStroke();
        float opacity = shapeNode.getStrokeOpacity();

        GraphicsState2 strokeBrush = null;

        // For url(#id) strokes the paint server is tried first, then any color written after the
        // url; if both fail, strokeBrush stays null and applyStrokeStyle draws nothing.
        if (StringExtensions.startsWith(stroke, "url(#")) {
            GraphicsObject paintGeometry = resolvePaintServer(renderer, path, size.getViewport(), shapeNode, opacity, stroke, true);
            if (paintGeometry == null) {
                paintGeometry = createColorFromUrl(stroke, opacity);
            }
            if (paintGeometry != null) {
                strokeBrush = new GraphicsState2(paintGeometry);
            }
        }
        else {
            Color2 color = SvgColor.parse(stroke).getColor().copy();
            // stroke-opacity scales the alpha from 255 and replaces the parsed color's own alpha;
            // e.g. opacity 0.5 gives 127.5 before the integer conversion.
            strokeBrush = new GraphicsState2(Color2.withAlpha(ObjectExtensions.toInt32(Float.valueOf(255f * opacity), 13), color.copy()).copy());
        }

        applyStrokeStyle(renderer, strokeBrush, path, size.getViewport(), shapeNode);
    }

    /**
     * Configures the pen from the node's stroke properties and draws the path with it, then
     * restores the canvas transform. For a zero-extent path with cap code 1 or 2, it fills a
     * square instead and returns early.
     */
    private static void applyStrokeStyle(SvgRenderer renderer, GraphicsState2 pen, GraphicsPath2 path, SizeF2 size, SvgStyle shapeNode) {
        if (pen == null) return;

        // The width is recomputed here because resolvePaintServer also calls this method directly;
        // a width that is not positive, including NaN, returns without drawing.
        float strokeWidth = renderer.getElements().toPixels(shapeNode.getStrokeWidth(), "xy", shapeNode, size.getViewport());

        if (!(strokeWidth > 0)) return;
        // The offset holds the stroke width; the dash scaling and thin-stroke adjustments further
        // down read it back.
        pen.setOffset(strokeWidth);

        // stroke-dasharray, relative to the stroke width
        ValueList dashArray = shapeNode.getStrokeDasharray();
        if (!ValueList.isEmpty(dashArray)) {
            List<Float> dashArray2 = new List<Float>();
            for (SvgLength dashLength : dashArray) {
                // Each dash length is divided by the stroke width; e.g. width 2 with dasharray "4
                // 2" gives 2 and 1.
                dashArray2.addItem(renderer.getElements().toPixels(dashLength, "xy", shapeNode, size.getViewport()) / strokeWidth);
            }
            // A zero length anywhere leaves the pen undashed. An odd-length list is appended to
            // itself, so "3 1 2" becomes 3 1 2 3 1 2.
            if (!dashArray2.containsItem(0.0f)) {
                // an odd number of items is repeated to get an even number
                if (dashArray2.size() % 2 != 0)
                    dashArray2.addRange(dashArray2.asReadOnly());

                float[] dashOptions = new float[dashArray2.size()];
                dashArray2.copyTo(ArrayHelper2.toObjectArray(dashOptions), 0);
                pen.setValues(dashOptions);

                // The dash offset is divided by the same stroke width, so offset 4 with width 2
                // stores 2; it is set only when a dash pattern is.
                pen.setScale(renderer.getElements().toPixels(shapeNode.getStrokeDashoffset(), "xy", shapeNode, size.getViewport()) / strokeWidth);
            }
        }

        // The lowercased stroke-linejoin is looked up in lineJoinValues: bevel sets depth 1 and
        // round sets depth 2. Any other value, including the default miter, sets depth 3 together
        // with the miter limit, which is 4 when the attribute is missing or cannot be parsed.
        switch (lineJoinValues.indexOf(StringExtensions.toLower(shapeNode.attributes.getOrDefault("stroke-linejoin", "miter")))) {
            case 0:
                pen.setDepth(1);
                break; //bevel
            case 1:
                pen.setDepth(2);
                break; //round
            default:
                pen.setDepth(3);
                pen.setOpacity(FloatParser.parseFloatOr(shapeNode.attributes.getOrDefault("stroke-miterlimit", "4"), 4.0F));
                break;
        }

        // a path without extent is drawn as a single dot
        boolean checkPoint = path.getBounds().getWidth() <= 0 && path.getBounds().getHeight() <= 0 && path.getPointCount() > 0;
        // Cap codes 1 and 2 set the pen's length and count to that code. When the path's bounds
        // have neither width nor height, a stroke-width square centred on the first point is drawn
        // with the pen's paint and the method returns, so neither the scale adjustment nor the
        // normal stroke follows.
        switch (shapeNode.getStrokeLinecap()) {
            case 1:
                pen.setLength(2);
                pen.setCount(2);

                if (checkPoint) {
                    GraphicsPath2 points = new GraphicsPath2();
                    try {
                        PointF2[] ptList = path.getPoints();
                        // Example: a first point at (10,10) with width 4 gives a 4x4 square
                        // starting at (8,8).
                        points.addRectangle(ptList[0].getX() - strokeWidth / 2, ptList[0].getY() - strokeWidth / 2, strokeWidth, strokeWidth);
                        renderer.getCanvas().draw(pen.getClip(), points);
                        return;
                    } finally {
                        if (points != null)
                            points.dispose();
                    }

                }
                break;
            case 2:
                pen.setLength(1);
                pen.setCount(1);

                if (checkPoint) {
                    GraphicsPath2 points = new GraphicsPath2();
                    try {
                        PointF2[] ptList = path.getPoints();
                        points.addClosedRectangle(new RectangleF2(ptList[0].getX() - strokeWidth / 2, ptList[0].getY() - strokeWidth / 2, strokeWidth, strokeWidth));
                        renderer.getCanvas().draw(pen.getClip(), points);
                        return;
                    } finally {
                        if (points != null)
                            points.dispose();
                    }
                }
                break;
            default:
                break;
        }

        // The transform is captured first and put back in the finally block, so the canvas keeps
        // it even if drawing throws.
        Matrix2 transform = renderer.getCanvas().getTransform();
        try {
            float[] parts = TransformParser.getScale(transform);
            float scaleX = parts[0];
            float scaleY = parts[1];

            // A pen at most one unit wide on a canvas scaled up on either axis is widened by 0.01.
            if (pen.getOffset() <= 1 && (scaleX > 1 || scaleY > 1))
                pen.setOffset(pen.getOffset() + 0.01F);
            // strokes thinner than one device pixel are drawn with a lower alpha instead
            if (pen.getOffset() * scaleX < 1 && pen.getOffset() * scaleY < 1 && ObjectExtensions.isInstanceOf(pen.getClip(), ImageHolder.class)) {
                // Example: alpha 255, width 0.5 and scales 1 and 1 give a new alpha from 127.5.
                // Only solid-color paint held in an ImageHolder is dimmed this way; other paint
                // kinds keep their alpha.
                Color2 color = pen.getClipBounds().copy();
                pen.setGeometry(Color2.withAlpha(ObjectExtensions.toInt32(Float.valueOf((color.getAlpha() & 0xff) * pen.getOffset() * scaleX), 13), color.copy()).copy());
            }

            renderer.getCanvas().draw(pen, path);
        } finally {
            renderer.getCanvas().setTransform(transform);
        }
    }

    /**
     * Returns at once when the node has no fill. The fill rule is set on the path itself, so it
     * stays on the path for the stroke call that follows in renderShape.
     */
    public static void applyFill(SvgRenderer renderer, GraphicsPath2 path, SizeF2 size, SvgNode node) {
        SvgStyle shapeNode = (SvgStyle) node;
        if (!shapeNode.hasFill())
          return;

        path.setFillMode(FillRuleMapper.toFillMode(node.getFillRule()));

        String fill = shapeNode.getFill();
        float opacity = shapeNode.getFillOpacity();

        GraphicsObject paint = null;
        // A url(#id) fill tries the paint server first, then the color written after the url; if
        // neither yields paint, nothing is drawn.
        if (StringExtensions.startsWith(fill, "url(#")) {
            paint = resolvePaintServer(renderer, path, size.getViewport(), (SvgStyle) node, opacity, fill, false);
            if (paint == null) {
                paint = createColorFromUrl(fill, opacity);
            }
        }
        else {
            Color2 color = SvgColor.parse(fill).getColor().copy();

            // Solid fills use fill-opacity as the alpha; e.g. 0.25 gives 63.75 before the integer
            // conversion.
            paint = new ImageHolder(Color2.withAlpha(ObjectExtensions.toInt32(Float.valueOf(255.0f * opacity), 13), color.copy()).copy());
        }
        if (paint != null) {
            renderer.getCanvas().draw(paint, path);
        }
    }

    // Uses the fallback color that follows the url(...) reference, if any
    private static GraphicsObject createColorFromUrl(String fill, float opacity) {
        // Each url(...) group is removed non-greedily, up to its first closing parenthesis, so
        // "url(#g) red" leaves " red". A value that holds only the url leaves blank text, and the
        // method returns null.
        String fallback = RegexSplitter.replace(fill, "url\\(.*?\\)", "");
        if (StringExtensions.isNullOrEmpty(StringExtensions.trim(fallback))) {
            return null;
        }
        Color2 color = SvgColor.parse(fallback).getColor().copy();
        return new ImageHolder(Color2.withAlpha(ObjectExtensions.toInt32(Float.valueOf(255.0F * opacity), 13), color.copy()).copy());
    }

    /**
     * Looks up the url's id in the node factory and builds paint by element kind: a linear
     * gradient, a radial gradient or a pattern, each given the path bounds and a viewport
     * rectangle anchored at the origin. Any other element, or none, returns null so that the
     * caller can use the fallback color; applyStroke chooses whether the radial pad area is
     * stroked or filled.
     */
    private static GraphicsObject resolvePaintServer(SvgRenderer renderer, GraphicsPath2 path, SizeF2 size, SvgStyle shapeNode, float opacity, String fill, boolean applyStroke) {
        GraphicsObject paint = null;

        String id = SvgHelper.extractUrlId(fill);

        SvgNode fillNode = renderer.getNodeFactory().find(id);
        RectangleF2 bounds = path.getBounds().copy();

        if (ObjectExtensions.isInstanceOf(fillNode, LinearGradient.class)) {
            paint = (((LinearGradient) fillNode)).createPaint(shapeNode, renderer.getNodeFactory(), renderer.getElements(), bounds.copy(), new RectangleF2(new PointF2(0f, 0f), size.getViewport()), opacity);
        }
        else if (ObjectExtensions.isInstanceOf(fillNode, RadialGradient.class)) {
            GraphicsPath2 fillPath = null;
            RadialGradient fillGradient = (RadialGradient) fillNode;
            // A one-slot array serves as an out parameter: createPaint may place the pad path in
            // slot 0, which is read back right after.
            GraphicsPath2[] fillPaths = {fillPath};
            paint = fillGradient.createPaint(shapeNode, renderer.getNodeFactory(), renderer.getElements(), bounds.copy(), new RectangleF2(new PointF2(0f, 0f), size.getViewport()), opacity, fillPaths);
            GraphicsPath2 padPath = fillPaths[0];

            // For spread method 0, the pad area is painted first with the gradient's first stop
            // color, and the caller then draws the returned gradient over it.
            if (paint != null && fillGradient.getSpreadMethod() == 0) {
                // The canvas brush is swapped for a copy limited to the pad path and is restored
                // in finally, so later drawing is not confined to the pad area.
                Brush2 saveBrush = renderer.getCanvas().getBrush();
                try {
                    // Pad the area given by the gradient with a solid color taken from it
                    Color2 color = ((GraphicsState3) paint).getSettings().getStops()[0].copy();
                    ImageHolder lastColorFill = new ImageHolder(color.copy());
                    try {
                        Brush2 cpBrush = saveBrush.copy();
                        cpBrush.setPath(padPath);
                        renderer.getCanvas().setBrush(cpBrush);
                        if (applyStroke)
                            applyStrokeStyle(renderer, new GraphicsState2(lastColorFill), path, size.getViewport(), shapeNode);
                        else
                            renderer.getCanvas().draw(lastColorFill, path);
                    } finally {
                        if (lastColorFill != null)
                            lastColorFill.dispose();
                    }
                } finally {
                    renderer.getCanvas().setBrush(saveBrush);
                }
            }
        }
        else if (ObjectExtensions.isInstanceOf(fillNode, SvgPattern.class)) {
            paint = ElementRenderer.renderElement(((SvgPattern) fillNode), renderer, shapeNode, bounds.copy(), new RectangleF2(new PointF2(0f, 0f), size.getViewport()), opacity);
        }
        return paint;
    }

    /**
     * Returns null when the element has neither a clip-path nor a clip attribute. Otherwise it
     * builds a brush from the referenced clipPath element and then adds, or creates, a rectangle
     * from a rect() clip, so both attributes can combine into one brush.
     */
    public static Brush2 createClipPath(SvgRenderer renderer, GeometryProvider geom, SizeF2 size, SvgNode elem) {
        Brush2 clipBrush1 = null;

        if (!elem.attributes.containsKey("clip-path") && !elem.attributes.containsKey("clip")) {
            return clipBrush1;
        }

        // --- ClipPath
        String clipPathId = elem.attributes.get("clip-path");
        if (!StringExtensions.isNullOrEmpty(clipPathId) && StringExtensions.startsWith(clipPathId, "url(#")) {
            // Only values that start with url(# are looked up, and a found element that is not a
            // ClipPath is ignored.
            ClipPath clipPath = ObjectExtensions.castTo(renderer.getNodeFactory().find(clipPathId), ClipPath.class);
            if (clipPath != null) {
                SizeF2 sizecp = size.getViewport();

                RectangleF2 bounds = RectangleF2.EMPTY.copy();

                // For objectBoundingBox units, bounds is filled in through the element's geometry
                // and its size is set to the viewport size; its X and Y later translate the clip
                // onto the element.
                if (clipPath.isObjectBoundingBox()) {
                    geom.getGeometry(renderer.getElements(), size.getViewport()).setBounds(bounds);
                    bounds.getSize().setSize(sizecp);
                }

                clipBrush1 = new Brush2();
                clipBrush1.beginClip();
                // The renderer's canvas field is switched while the clip children render and is
                // restored in finally, so an exception cannot leave it changed.
                int savedCanvas = renderer.getElements().canvas;
                // The first step recurses with the clipPath element itself, so a clip-path set on
                // the clipPath nests; the recursion ends at an element that has neither a
                // clip-path nor a clip attribute.
                try {
                    // the clip path may be clipped itself
                    Brush2 clipBrush = createClipPath(renderer, geom, size.getViewport(), clipPath);

                    // The field is 1 for objectBoundingBox units and 0 otherwise while the clip
                    // children render.
                    renderer.getElements().canvas = clipPath.isObjectBoundingBox() ? 1 : 0;

                    // The clipPath's children are drawn into clipBrush1, sized against the
                    // viewport.
                    renderer.renderChildren(clipPath, sizecp.getViewport(), clipBrush1);

                    // The clipPath's own transform is added first, then the bounding-box
                    // translation, and the nested clip last.
                    if (clipPath.hasTransform()) {
                        clipBrush1.addTransform(renderer.getTextMeasurer().createTransform(clipPath.getTransform(), sizecp.getViewport()));
                    }

                    // objectBoundingBox: move the clip to the element's bounds
                    if (clipPath.isObjectBoundingBox()) {
                        Matrix2 matrix = new Matrix2();
                        matrix.translate10(bounds.getX(), bounds.getY());
                        clipBrush1.addTransform(matrix);
                    }

                    if (clipBrush != null) {
                        clipBrush1.addClip(clipBrush);
                    }
                } finally {
                    // Restore settings
                    renderer.getElements().canvas = savedCanvas;
                }
            }
        }

        // --- Clip: rect(top, right, bottom, left)
        String clipDef = elem.attributes.get("clip");

        if (!StringExtensions.isNullOrEmpty(clipDef) && StringExtensions.startsWith(clipDef, "rect(")) {
            int leftBracketIndex = StringExtensions.indexOf(clipDef, '(');
            // substring takes a start and a length: for "rect(10 20 30 40)" the "(" is at 4 and
            // the ")" at 16, giving length 11 and the text "10 20 30 40".
            String rectCoords = StringExtensions.substring(clipDef, leftBracketIndex + 1, StringExtensions.indexOf(clipDef, ')') - leftBracketIndex - 1);
            // The coordinates may be separated by spaces or commas.
            String[] parts = StringExtensions.split(rectCoords, new String[]{" ", ","}, 1);

            List<Float> coords = new List<Float>();
            for (String part : parts) {
                coords.addItem(FloatParser.parseFloat(part));
            }
            // Exactly four numbers are required, in the order top, right, bottom, left. Example:
            // geometry (0,0,100,80) with 10 20 30 40 gives x=40, y=10, width 100-(40+20)=40 and
            // height 80-(30+10)=40.
            if (coords.size() == 4) {
                RectangleF2 rc = geom.getGeometry(renderer.getElements(), size.getViewport()).copy();
                RectangleF2 rect = new RectangleF2(
                        rc.getX() + coords.get_Item(3),
                        rc.getY() + coords.get_Item(0),
                        rc.getWidth() - (coords.get_Item(3) + coords.get_Item(1)),
                        rc.getHeight() - (coords.get_Item(2) + coords.get_Item(0)));

                // If a clip-path brush was built, the rectangle is added to it; otherwise the
                // rectangle alone becomes the clip brush.
                if (clipBrush1 != null) {
                    clipBrush1.addRectangle(rect.copy());
                }
                else {
                    clipBrush1 = new Brush2(rect.copy());
                }
            }
        }
        return clipBrush1;
    }
}
