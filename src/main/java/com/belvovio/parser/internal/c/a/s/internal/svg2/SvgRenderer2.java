/*
 * Turns the presentation properties of an SVG node into the fill brush, fill rule and stroke pen
 * of a TextPath. applyStyles gathers properties from an inline style attribute or, when there is
 * none, from matching style sheet entries, and then from every attribute. It passes each name and
 * value to applyStyleProperty, which writes into a RenderState shared across those calls. Once all
 * properties are in, applyStyles turns that state into the final brush opacity and the pen. Paint
 * references of the form url(#id) are resolved against the style registry into linear gradient
 * brushes, rasterized radial gradient image brushes or rendered pattern groups, and
 * buildGradientStops builds the color and position blend that both gradient kinds use.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.conversion.EncodingMapper;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.render.Surface;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.c.a.s.internal.svg.GradientStop;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg2.RenderState;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.c.a.s.internal.svgcore.TransformStep;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.SvgColor;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class SvgRenderer2 {
    /**
     * Tag names of the basic shapes that receive a default brush in applyStyles when they have no
     * fill attribute and no fill was applied.
     */
    private List<String> shapeTags = new List<String>(ArrayHelper2.fromJavaArray(new String[] { "path", "circle", "rect", "ellipse", "polygon" }));
    private final UnitConverter unitResolver;
    private final StyleRegistry definitions;
    private final TransformParser transformParser;
    private final TextTransformApplier styleFactory;
    private final ResourceSource resourceSource;
    /**
     * Supplies path bounds for gradient geometry and the document used to render pattern children.
     */
    private SvgShapeRenderer renderer;

    public SvgRenderer2(SvgShapeRenderer renderer, StyleRegistry definitions, UnitConverter unitResolver, TransformParser transformParser, ResourceSource resourceSource, TextTransformApplier styleFactory) {
        this.unitResolver = unitResolver;
        this.definitions = definitions;
        this.transformParser = transformParser;
        this.resourceSource = resourceSource;
        this.styleFactory = styleFactory;
        this.renderer = renderer;
    }

    /**
     * Works in a fixed order: inline style declarations or style sheet entries first, then every
     * attribute, then the fill and stroke are finalized from the accumulated RenderState. Because
     * attributes are applied after inline declarations, an attribute overrides an inline
     * declaration of the same property. Any RuntimeException is rethrown unless
     * DebugFlags.ignoreErrors is set; in that case the path keeps whatever was applied before the
     * failure.
     */
    public final void applyStyles(TextPath path, SvgNode node, SizeF2 plane, BlockElement drawing) {
        try {
            SvgStyle style = ObjectCasts.castTo(node, SvgStyle.class);
            // One state object collects opacity, stroke, dash and cap values across all
            // applyStyleProperty calls for this node, and a fresh one per call keeps nodes from
            // sharing values.
            RenderState state = new RenderState();
            // The fill rule defaults to 1 before any property is applied.
            path.setIndex(1);

            if (node.attributes.contains("style")) {
                // Inline style declarations are split into name:value pairs. A declaration without
                // a colon is skipped.
                for (String property : StringHelper.split(node.attributes.get("style"), new String[] { ";", "\r", "\n", "\t" }, 1)) {
                    if (property.indexOf(':') < 0) {
                        continue;
                    }
                    // Only the text between the first and second colon becomes the value, and each
                    // pair gets its own copy of the plane size.
                    applyStyleProperty(StringHelper.trim(StringHelper.split(property, ':')[0]), StringHelper.trim(StringHelper.split(property, ':')[1]), path, node, plane.copy(), state, drawing);
                }
            } else {
                // Style sheet entries are consulted only when there is no inline style attribute.
                // Entries matching the node's class name and style are visited in order, so a
                // later entry's fill or stroke overwrites an earlier one.
                Iterator iterator = SvgStyleUtils.getMatchingStyles(resourceSource.getStyleSheets(), style.getClassName(), style.getStyle()).iterator();
                try {
                    while (iterator.hasNext()) {
                        StyleEntry style2 = (StyleEntry) iterator.next();
                        // A hidden, collapsed or display none entry returns at once, leaving the
                        // path with the default fill rule and its brush and pen untouched.
                        if (StringHelper.areEqual("hidden", style2.getVisibility(), (short) 3) || StringHelper.areEqual("collapse", style2.getVisibility(), (short) 3)) {
                            return;
                        }

                        if (StringHelper.areEqual("none", style2.getDisplay(), (short) 3)) {
                            return;
                        }

                        // A null or empty fill or stroke in an entry leaves the node's current
                        // value in place.
                        if (!StringHelper.isNullOrEmpty(style2.getFill())) {
                            style.setFill(style2.getFill());
                        }

                        if (!StringHelper.isNullOrEmpty(style2.getStroke())) {
                            style.setStroke(style2.getStroke());
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements IDisposable, and the
                    // finally block does this even on an early return.
                    if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            // Every attribute is passed on, including ones the property table does not know, such
            // as style itself. Those match no case but still run the transform scale check in
            // applyStyleProperty.
            Iterator iterator = node.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair property = (KeyValuePair) iterator.next();
                    // A null attribute value becomes the empty string, so trimming never receives
                    // null.
                    String v = property.getValue() != null ? (String) property.getValue() : StringHelper.Empty;

                    applyStyleProperty(StringHelper.trim((String) property.getKey()), StringHelper.trim(v), path, node, plane.copy(), state, drawing);
                }
            } finally {
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // Basic shapes without a fill attribute or an applied fill get a brush made from the
            // empty color.
            if (!node.attributes.contains("fill") && shapeTags.containsItem(node.tagName) && path.getBrush() == null) {
                path.setBrush(new ImageObject(EncodingMapper.toArgbColor(Color2.getEmpty().copy())));
            }

            // scaleY holds the last fill-opacity or opacity value applied. Only an ImageObject
            // brush has its alpha scaled; for example, alpha 255 with opacity 0.5 gives 127.5
            // before conversion to int. Other brushes keep their alpha. A zero value drops the
            // brush, so the shape is not filled.
            if (state.scaleY != 0) {
                if (path.getBrush() != null && ObjectCasts.isInstanceOf(path.getBrush(), ImageObject.class)) {
                    ImageObject fill = (ImageObject) path.getBrush();
                    fill.setColor(new ArgbColor(ObjectCasts.toInt(Float.valueOf(fill.getColor().getAlpha() * state.scaleY), 13), fill.getColor().getRed(), fill.getColor().getGreen(), fill.getColor().getBlue()));
                }
            } else {
                path.setBrush((Brush2) null);
            }

            // scaleX holds stroke-opacity. When it is zero no pen is made and any earlier pen is
            // cleared.
            if (state.scaleX != 0) {
                ArgbColor strokeColor = new ArgbColor(ObjectCasts.toInt(Float.valueOf(state.renderMode.getAlpha() * state.scaleX), 13), state.renderMode.getRed(), state.renderMode.getGreen(), state.renderMode.getBlue());
                // The width is resolved from the style's stroke width against the plane and
                // multiplied by the magnitude of state.opacity, the scale factor found in the
                // transform. For example, stroke-width 2 with transform scale(3,0.5) gives a
                // factor of 0.5 and a width of 1.
                float lineWidth = unitResolver.getLengthForViewport(style.getStrokeWidth(), "xy", node, plane.copy());
                Pen2 pen = new Pen2(strokeColor, (lineWidth * MathHelper.abs(state.opacity)));

                // A dash array with a single entry, or the empty array that parseDashArray returns
                // for "null", leaves the pen solid.
                if (state.dashArray.length > 1) {
                    pen.setDashPattern(state.dashArray);
                }

                // -1 marks that no dash offset was given; any other value, including 0, is set on
                // the pen.
                if (state.dashOffset != -1) {
                    pen.setDashOffset(state.dashOffset);
                }

                // fontIndex holds the parseLineCap result, with -1 marking none. The dash cap
                // follows only values 2 and 3, while line alignment and end cap both take the raw
                // index.
                if (state.fontIndex != -1) {
                    switch (state.fontIndex) {
                        case 2:
                            pen.setDashCap(2);
                            break;
                        case 3:
                            pen.setDashCap(3);
                            break;
                        default:
                            pen.setDashCap(0);
                            break;
                    }

                    pen.setLineAlignment(state.fontIndex);
                    pen.setEndCap(state.fontIndex);
                }

                // glyphIndex comes from parseLineJoin, where round gives 1 and bevel gives 2;
                // these map to pen joins 2 and 1. Every other value, including miter, gives join 0
                // and reads stroke-miterlimit, falling back to 4 when it is absent or cannot be
                // parsed.
                switch (state.glyphIndex) {
                    case 1:
                        pen.setLineJoin(2);
                        break;
                    case 2:
                        pen.setLineJoin(1);
                        break;
                    default:
                        pen.setLineJoin(0);
                        pen.setMiterLimit(FloatParser.parseFloatOr(node.attributes.getOrDefault("stroke-miterlimit", "4"), 4.0f));
                        break;
                }
                path.setPen(pen);
            } else {
                path.setPen((Pen2) null);
            }
        } catch (RuntimeException ex) {
            if (!DebugFlags.ignoreErrors) {
                throw ex;
            }
        }
    }

    /**
     * One table serves three lookups, so its order is fixed by the case numbers that use it.
     * Indexes 0 to 10 are property names for applyStyleProperty, 11 is the transform step name
     * scale, 12 to 14 are line cap keywords and 14 to 16 are line join keywords. Inserting or
     * moving a name shifts every later case.
     */
    private static final NameTable propertyNames = new NameTable("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "square", "round", "miter", "bevel");

    /**
     * Handles one property name and value; an unknown name matches no case. Results go into the
     * path or into the shared RenderState for applyStyles to read later, so this method alone
     * neither builds the pen nor adjusts opacity.
     */
    public final void applyStyleProperty(String name, String value, TextPath path, SvgNode node, SizeF2 plane, RenderState state, BlockElement drawing) {
        try {
            switch (propertyNames.indexOf(name)) {
                case 0:
                    // A fill of none leaves the brush as it is, so an earlier fill or a null brush
                    // remains. Because the fill attribute is present, applyStyles adds no default
                    // brush either.
                    if (!"none".equals(value)) {
                        applyFillPaint(path, node, value, plane.copy(), drawing);
                    }
                    break;
                case 1:
                    // Both fill-opacity and opacity write scaleY, so whichever is applied last
                    // wins. The value is parsed with the invariant culture, so a decimal point is
                    // expected regardless of locale.
                    state.scaleY = ObjectCasts.toSingle(EnumValueConverter.toSingle(value, Cultures.getInvariantCulture()), 15);
                    break;
                case 2:
                    // Values other than winding and evenodd leave the fill rule unchanged.
                    if ("winding".equals(value)) {
                        path.setIndex(1);
                    } else if ("evenodd".equals(value)) {
                        path.setIndex(0);
                    }
                    break;
                case 3:
                    state.scaleY = ObjectCasts.toSingle(EnumValueConverter.toSingle(value, Cultures.getInvariantCulture()), 15);
                    break;
                case 4:
                    if (!"none".equals(value)) {
                        state.isVisible = true;
                        // The parsed stroke color goes into renderMode, from which applyStyles
                        // takes the pen color.
                        state.renderMode = EncodingMapper.toArgbColor(SvgColor.parse(value).getColor().copy());
                    } else {
                        state.isVisible = false;
                    }
                    break;
                case 5:
                    state.dashArray = parseDashArray(value, path, plane.copy());
                    break;
                case 6:
                    // The dash offset is rounded to a whole number. In applyStyles it is used as
                    // the pen's dash offset.
                    state.dashOffset = (float) MathHelper.round(unitResolver.getLength(value, StringHelper.Empty, node));
                    break;
                case 7:
                    state.fontIndex = parseLineCap(value);
                    break;
                case 8:
                    state.glyphIndex = parseLineJoin(value);
                    break;
                case 9:
                    state.scaleX = ObjectCasts.toSingle(EnumValueConverter.toSingle(value, Cultures.getInvariantCulture()), 15);
                    break;
                case 10:
                    // The stroke width is resolved as a length along the xy axis of the node and
                    // stored in letterSpacing.
                    state.letterSpacing = unitResolver.getLength(value, "xy", node);
                    break;
            }

            // The smallest scale factor of the transform scales the stroke width
            if (node.attributes.contains("transform") && StringHelper.contains(node.attributes.get("transform"), "scale")) {
                Dictionary trfs = transformParser.parseSteps(node.attributes.get("transform"), plane.copy());
                float m = 1;

                // Steps are visited from last to first. Each scale step contributes the smaller of
                // its first two values: the first one replaces the starting 1 and later ones
                // multiply. For scale(0.5,2) scale(3,3), the last step gives 3, then 0.5 gives
                // 1.5. Every scale step must carry at least two values, since both are read.
                for (int i = trfs.size() - 1; i >= 0; i--) {
                    TransformStep step = (TransformStep) trfs.get_Item(i);
                    String key = step.name;
                    float[] l = step.values;

                    switch (propertyNames.indexOf(key)) {
                        case 11:
                            float min = l[0];
                            if (l[1] < min) {
                                min = l[1];
                            }

                            if (m == 1f) {
                                m = min;
                            } else {
                                m *= min;
                            }
                            break;
                    }
                }
                // A transform without scale leaves state.opacity as it was.
                state.opacity = m;
            }
        } catch (RuntimeException ex) {
            if (!DebugFlags.ignoreErrors) {
                throw ex;
            }
        }
    }

    /**
     * Maps butt to 0, square to 1 and round to 2 through the shared table; any other value is
     * treated like butt.
     */
    public final int parseLineCap(String value) {
        switch (propertyNames.indexOf(value)) {
            case 12:
                return 0;

            case 13:
                return 1;

            case 14:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Maps round to 1, miter to 0 and bevel to 2; unknown values fall back to 0, the same as
     * miter.
     */
    public final int parseLineJoin(String value) {
        switch (propertyNames.indexOf(value)) {
            case 14:
                return 1;

            case 15:
                return 0;

            case 16:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Splits on spaces and commas and resolves each part as a length with no axis and no node, so
     * "5,3" gives two entries. The value "null" on its own yields an empty array.
     */
    public final float[] parseDashArray(String value, TextPath path, SizeF2 plane) {
        String[] parts = StringHelper.split(value, new String[] { " ", "," }, 1);
        if (parts.length == 1 && "null".equals(parts[0])) {
            return new float[0];
        }

        float[] results = new float[parts.length];

        for (int i = 0; i < parts.length; i++) {
            results[i] = ObjectCasts.toSingle(EnumValueConverter.toSingle(unitResolver.getLength(parts[i], StringHelper.Empty, (SvgNode) null)), 15);
        }

        return results;
    }

    /**
     * Values starting with url(# are looked up by id in the style registry, and an unknown id sets
     * nothing, leaving the brush unchanged. Any other value is parsed as a color into a solid
     * brush.
     */
    public final void applyFillPaint(TextPath path, SvgNode node, String value, SizeF2 plane, BlockElement drawing) {
        if (StringHelper.startsWith(value, "url(#")) {
            String id = SvgHelper.extractUrlId(value);

            if (definitions.getStyles().containsKey(id)) {
                SvgNode paint = (SvgNode) definitions.getStyles().get_Item(id);

                if ("linearGradient".equals(paint.tagName)) {

                    // The referenced gradient's children overwrite the paint node's children
                    // position by position. Since the registry node itself is changed, the copied
                    // stops remain for later uses of the same id.
                    if (paint.attributes.contains("xlink:href")) {
                        String imgRef = SvgHelper.extractUrlId(paint.attributes.get("xlink:href").toString());
                        if (definitions.getStyles().containsKey(imgRef)) {
                            SvgNode linkedPaint = (SvgNode) definitions.getStyles().get_Item(imgRef);
                            for (int j = 0; j < linkedPaint.getChildren().getCount(); j++) {
                                paint.getChildren().setAt(j, linkedPaint.getChildren().getAt(j));
                            }
                        }
                    }
                    PointF2 startPoint = new PointF2();
                    PointF2 endPoint = new PointF2();
                    RectangleF2 bounds = renderer.getBounds(path).copy();

                    // Coordinates are used only when all four are present, and they are read as
                    // plain invariant-culture numbers rather than lengths. Otherwise the gradient
                    // runs horizontally from the left to the right edge of the path bounds at y 0.
                    if (paint.attributes.contains("x1") && paint.attributes.contains("x2") && paint.attributes.contains("y1") && paint.attributes.contains("y2")) {
                        float x1 = ObjectCasts.toSingle(EnumValueConverter.toSingle(paint.attributes.get("x1"), Cultures.getInvariantCulture()), 15);
                        float y1 = ObjectCasts.toSingle(EnumValueConverter.toSingle(paint.attributes.get("y1"), Cultures.getInvariantCulture()), 15);
                        float x2 = ObjectCasts.toSingle(EnumValueConverter.toSingle(paint.attributes.get("x2"), Cultures.getInvariantCulture()), 15);
                        float y2 = ObjectCasts.toSingle(EnumValueConverter.toSingle(paint.attributes.get("y2"), Cultures.getInvariantCulture()), 15);
                        startPoint = new PointF2(x1, y1);
                        endPoint = new PointF2(x2, y2);
                    } else {
                        startPoint = new PointF2(bounds.getLeft(), 0);
                        endPoint = new PointF2(bounds.getRight(), 0);
                    }

                    RectangleF2 boundingRect = bounds.copy();

                    // A zero height or width is widened by 0.01 so the brush rectangle is never
                    // empty; for example, a horizontal line with bounds height 0 gets height 0.01.
                    if (FloatHelper.isEqual(boundingRect.getHeight(), 0)) {
                        boundingRect.setHeight(boundingRect.getHeight() + 0.01f);
                    }
                    if (FloatHelper.isEqual(boundingRect.getWidth(), 0)) {
                        boundingRect.setWidth(boundingRect.getWidth() + 0.01f);
                    }

                    // createLinearGradient returns null when the paint has no stops, which clears
                    // the brush.
                    path.setBrush(createLinearGradient(paint, startPoint.copy(), endPoint.copy(), boundingRect.copy(), plane.copy()));
                }

                if ("radialGradient".equals(paint.tagName)) {
                    if (paint.attributes.contains("xlink:href")) {
                        String imgRef = SvgHelper.extractUrlId(paint.attributes.get("xlink:href").toString());
                        if (definitions.getStyles().containsKey(imgRef)) {
                            SvgNode linkedPaint = (SvgNode) definitions.getStyles().get_Item(imgRef);
                            for (int j = 0; j < linkedPaint.getChildren().getCount(); j++) {
                                paint.getChildren().setAt(j, linkedPaint.getChildren().getAt(j));
                            }
                        }
                    }

                    RectangleF2 bounds = renderer.getBounds(path).copy();
                    // Center and radius default to 50 percent of the path bounds as computed by
                    // getPercentOf, while the focus defaults to 0,0 rather than to the center.
                    float cX = unitResolver.getPercentOf(bounds.copy(), 50, false);
                    float cY = unitResolver.getPercentOf(bounds.copy(), 50, true);
                    float r = unitResolver.getPercentOf(bounds.copy(), 50, false);
                    float fx = 0, fy = 0;

                    if (paint.attributes.contains("cx")) {
                        // Explicit values are resolved against the bounds size rather than the
                        // plane.
                        cX = unitResolver.getLengthForViewport(paint.attributes.get("cx").toString(), "x", node, bounds.getSize().copy());
                    }

                    if (paint.attributes.contains("cy")) {
                        cY = unitResolver.getLengthForViewport(paint.attributes.get("cy").toString(), "y", node, bounds.getSize().copy());
                    }

                    if (paint.attributes.contains("fx")) {
                        fx = unitResolver.getLengthForViewport(paint.attributes.get("fx").toString(), "x", node, bounds.getSize().copy());
                    }

                    if (paint.attributes.contains("fy")) {
                        fy = unitResolver.getLengthForViewport(paint.attributes.get("fy").toString(), "y", node, bounds.getSize().copy());
                    }

                    if (paint.attributes.contains("r")) {
                        r = unitResolver.getLengthForViewport(paint.attributes.get("r").toString(), "xy", node, bounds.getSize().copy());
                    }

                    List<GradientStop> stops = new List<GradientStop>();
                    List<Float> stopOffsets = new List<Float>();

                    // Only children that cast to GradientStop are kept, each with its offset
                    // turned into a percentage of the bounds; buildGradientStops later divides
                    // these by the bounds width.
                    for (int j = 0; j < paint.getChildren().getCount(); j++) {
                        GradientStop stop = ObjectCasts.castTo(paint.getChildren().getAt(j), GradientStop.class);
                        if (stop != null) {
                            stopOffsets.addItem(unitResolver.getPercentOf(bounds.copy(), stop.getOffset() * 100.0f, false));
                            stops.addItem(stop);
                        }
                    }

                    // The stops are reversed before the blend is built, so the blend runs from the
                    // last stop to the first. createLinearGradient keeps the stops in order.
                    stops.reverse();

                    // The bounds width is passed as the divisor for stop offsets, and the shape is
                    // rasterized at full opacity.
                    Drawing shape = createRadialGradientShape(cX, cY, r, fx, fy, 1, stops.toArray(new GradientStop[0]), ListHelper.toFloatArray(stopOffsets), bounds.getWidth());
                    ImageBrush gradient = rasterizeDrawing(shape, bounds.copy(), 1);
                    path.setBrush(gradient);
                } else if ("pattern".equals(paint.tagName) && definitions.getStyles().containsKey(id)) {
                    BlockElement groupElement = new BlockElement();
                    Iterator iterator = paint.getChildren().iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair content = (KeyValuePair) iterator.next();
                            // Children are KeyValuePair entries whose values are the nodes to
                            // render, each against a copy of the plane.
                            renderer.getDocument().renderNode((SvgNode) content.getValue(), groupElement, plane.copy(), true);
                        }
                    } finally {
                        if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }

                    drawing.addElement(groupElement);
                }
            }
        } else {
            // Plain color values become a solid ImageObject brush carrying the parsed color's own
            // alpha, which applyStyles may scale later.
            path.setBrush(new ImageObject(EncodingMapper.toArgbColor(SvgColor.parse(value).getColor().copy())));
        }
    }

    // Renders the gradient shape into a bitmap and wraps it as an image brush
    public static ImageBrush rasterizeDrawing(Drawing shape, RectangleF2 bounds, float opacity) {
        // The bitmap size is the bounds rounded up; for example, bounds of 10.2 by 3 give an 11 by
        // 3 image.
        ImageDecoder imageDecoder = new ImageDecoder(ObjectCasts.toInt(Double.valueOf(MathHelper.ceiling((double) bounds.getWidth())), 14), ObjectCasts.toInt(Double.valueOf(MathHelper.ceiling((double) bounds.getHeight())), 14));
        try {
            Surface paint = new Surface(imageDecoder);
            try {
                MemoryStream2 stream = new MemoryStream2();
                try {

                    MatrixHelper.toMatrix(shape.getTransform());
                    // The transform is reset to identity so the shape is drawn in bitmap
                    // coordinates.
                    shape.setTransform(new Matrix2());
                    // The first blend color is painted first as a background, so pixels the
                    // gradient shape leaves uncovered show that color. For radial gradients the
                    // stops were reversed, so this is the last GradientStop child of the gradient
                    // node.
                    paint.getGraphics().fillRectangle(new SolidBrush2(shape.getBlend().getItems()[0].copy()), 0, 0, imageDecoder.getWidth(), imageDecoder.getHeight());
                    paint.getGraphics().fillRectangle(shape, 0, 0, imageDecoder.getWidth(), imageDecoder.getHeight());

                    // The encoded image bytes become the brush content. The nested finally blocks
                    // dispose the stream, surface and bitmap in reverse order of creation even if
                    // saving fails.
                    imageDecoder.save(stream, 5);

                    byte[] raw = stream.toArray();
                    ImageBrush gradient = new ImageBrush(raw);
                    gradient.setWrapMode(4);
                    gradient.setOpacity(opacity);
                    return gradient;
                } finally {
                    stream.dispose();
                }
            } finally {
                paint.dispose();
            }
        } finally {
            imageDecoder.dispose();
        }
    }

    /**
     * Builds a square of side 2r centred on cX,cY; for example, cX 50, cY 40 and r 30 give a
     * rectangle at 20,10 of size 60. The focus becomes the shape's center point and the stops
     * become its blend. A radius of zero or less yields null.
     */
    public final Drawing createRadialGradientShape(float cX, float cY, float r, float fx, float fy, float opacity, GradientStop[] stops, float[] stopOffsets, float fheight) {
        final GraphicsPath2 innerShape = new GraphicsPath2();

        if (r > 0) {
            RectangleF2 bounds = new RectangleF2(0, 0, r * 2, r * 2);
            innerShape.addRectangle(bounds.getX() - (bounds.getWidth() * 0.5f - cX), bounds.getY() - (bounds.getHeight() * 0.5f - cY), bounds.getWidth(), bounds.getHeight());
            Drawing shape = new Drawing(innerShape);
            shape.setCenterPoint(new PointF2(fx, fy));
            shape.setBlend(buildGradientStops(opacity, stops, stopOffsets, fheight));
            return shape;
        }

        return null;
    }

    /**
     * Combines the stops into a linear brush between pt1 and pt2. Alpha comes from fill-opacity on
     * the gradient node itself and defaults to 1 when that is absent or empty. Returns null when
     * no child is a GradientStop.
     */
    public final LinearGradientBrush createLinearGradient(SvgNode paint, PointF2 pt1, PointF2 pt2, RectangleF2 bounds, SizeF2 plane) {
        float alpha = 1;
        if (paint.attributes.contains("fill-opacity")) {
            String op = paint.attributes.get("fill-opacity");
            if (!StringHelper.isNullOrEmpty(op)) {
                alpha = ObjectCasts.toSingle(EnumValueConverter.toSingle(op, Cultures.getInvariantCulture()), 15);
            }
        }

        List<GradientStop> stops = new List<GradientStop>();
        List<Float> stopOffsets = new List<Float>();

        for (int i = 0; i < paint.getChildren().getCount(); i++) {
            GradientStop stop = ObjectCasts.castTo(paint.getChildren().getAt(i), GradientStop.class);

            if (stop != null) {
                stopOffsets.addItem(unitResolver.getPercentOf(bounds.copy(), stop.getOffset() * 100.0f, false));
                stops.addItem(stop);
            }
        }

        if (stops.size() > 0) {
            ArrayBuffer opacities = buildGradientStops(alpha, stops.toArray(new GradientStop[0]), ListHelper.toFloatArray(stopOffsets), bounds.getWidth());
            List<DashPattern> patterns = new List<DashPattern>();

            // Each blend entry becomes a color and position pair, keeping the order
            // buildGradientStops produced.
            for (int i = 0; i < opacities.getItems().length; i++) {
                patterns.addItem(new DashPattern(ArgbColor.fromColor(opacities.getItems()[i].copy()), opacities.getValues()[i]));
            }

            // The end colors are the first and last blend entries, which include any padding
            // entries added at positions 0 and 1.
            LinearGradientBrush result = new LinearGradientBrush(pt1.copy(), pt2.copy(), patterns.get_Item(0).getColor(), patterns.get_Item(patterns.size() - 1).getColor());
            result.setRectangle(bounds.copy());
            result.setStops(patterns.toArray(new DashPattern[0]));
            result.setWrapMode(1);

            if (paint.attributes.contains("gradientTransform")) {
                // gradientTransform is parsed against the plane size, the only use of the plane in
                // this method.
                result.setTransform(MatrixHelper.toMatrix(transformParser.parseMatrix(paint.attributes.get("gradientTransform"), plane.copy())));
            }

            return result;
        }

        return null;
    }

    /**
     * Returns parallel arrays of colors and positions. stops must be non-empty and stopOffsets
     * must have the same length, since the first and last offsets are read. A copy of the first
     * color is added at position 0 when the first offset is above 0, a copy of the last color is
     * added at position 1 when the last offset is below 100, and the final position is then set to
     * 1.
     */
    private ArrayBuffer buildGradientStops(float alpha, GradientStop[] stops, float[] stopOffsets, float fheight) {
        ArrayBuffer opacities = new ArrayBuffer();
        int length = stops.length;
        boolean hasStartStop = false;
        boolean hasEndStop = false;

        if (stopOffsets[0] > 0) {
            length++;
            hasStartStop = true;
        }

        // For example, a last offset of 50 adds an end entry, while 100 does not.
        if (stopOffsets[stops.length - 1] < 100 || stopOffsets[stops.length - 1] < 1) {
            length++;
            hasEndStop = true;
        }

        opacities.setValues(new float[length]);
        opacities.setItems((Color2[]) (Color2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), length)));

        int j = 0;
        Color2 color = Color2.getEmpty().copy();

        // i indexes the output and j the input stops. Each pass consumes one stop, and i skips
        // ahead when a padding entry is written. Tracing offsets 20 and 100 with fheight 200 and
        // stops A and B: start padding applies but end padding does not, so length is 3. Pass one
        // writes 0:A and 0.1:A, pass two writes 0.5:B, and the last position is then set to 1,
        // giving 0, 0.1 and 1.
        for (int i = j = 0; i < length; i++) {
            // The color's alpha is replaced by the fill alpha times the stop opacity on a 0 to 255
            // scale; for example, 0.5 and 1 give 127.5 before conversion to int.
            float opacity = alpha * stops[j].getStopOpacity();
            // Dividing by fheight turns offsets into blend positions; an offset of 100 with
            // fheight 200 gives 0.5.
            float stopOffset = stopOffsets[j] / fheight;
            (Color2.fromArgb(ObjectCasts.toInt(Float.valueOf(opacity * 255), 13), stops[j++].getStopColor().getColor().copy())).copyTo(color);

            if (hasStartStop) {
                if (i == 0) {
                    opacities.getValues()[i] = 0;
                    color.copyTo(opacities.getItems()[i++]);
                }
            }

            opacities.getValues()[i] = stopOffset;
            color.copyTo(opacities.getItems()[i]);

            if (hasEndStop) {
                // The end padding is written when the output has one slot left, right after the
                // last real stop.
                if (i == length - 2) {
                    opacities.getValues()[i + 1] = 1f;
                    color.copyTo(opacities.getItems()[++i]);
                }
            }
        }

        // Setting the last position to 1 makes the blend reach the end even when no end padding
        // was added. For example, a last offset of 100 over a width of 200 would otherwise end at
        // 0.5.
        if (opacities.getValues()[opacities.getValues().length - 1] != 1f) {
            opacities.getValues()[opacities.getValues().length - 1] = 1f;
        }

        return opacities;
    }
}
