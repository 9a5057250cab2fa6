/*
 * Turns an SVG element's styling into paint settings on a Clip2: a fill background, a fill rule
 * and a stroke pen. applyStyle reads the element's "style" declarations and then its attributes.
 * It passes each one to applyStyleProperty, which either changes the clip directly (fill,
 * fill-rule) or records the value in a StyleState. applyStyle then combines the recorded values
 * into the background's alpha and a Pen2. Fill values that are url(#id) references are looked up
 * in the elementsById map, which callers fill through getElements before styling. A reference
 * becomes a linear gradient, a radial gradient or a rendered pattern container; any other value is
 * parsed by parseColor as a solid color.
 */
package com.belvovio.parser.internal.c.a.i.internal.svg;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.clipping.Clip2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.clipping.ClipBuilder;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.clipping.ClipRectangle;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.clipping.ElementContainer;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.render.SvgRenderer;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.shapes.ShapeNode;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.Background;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.Brush2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.FillPaint;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.GradientStop;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.LinearGradient;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.Matrix2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.Pen2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.geometry.RadialGradient;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.raster3.BrushFactory;
import com.belvovio.parser.internal.imaging.raster3.TransformMatrix;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.Base64;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.FloatFormatter;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.Int32Formatter;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.MathHelper;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.StringUtils;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.culture.Culture;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.lists.FloatList;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.transforms.TransformList;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.styles.ElementAttributes;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.constants.FloatConstants;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.maps.AttributeEntry;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.maps.AttributeMap;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.runtime.ElementTypeTable;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.graphics.engine.system.IDisposable;
import com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.KeyValuePair;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class SvgStyleResolver {
    /**
     * Only these tag names get the default fill when an element sets no fill; List.contains
     * compares with equals, so the match is exact and case-sensitive.
     */
    private final List<String> shapeTypes = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
    /**
     * Maps ids to nodes for url(#id) fills, xlink:href stop inheritance and mask lookups; nothing
     * in this class adds entries, so only ids registered by callers through getElements resolve,
     * and an unknown id leaves the clip's paint as it was.
     */
    private final Dictionary<String, ShapeNode> elementsById = new Dictionary<>();
    /**
     * Key-to-value substring replacements that normalizeColorName applies to lowercased names
     * before Color2.fromName sees them.
     */
    private final Dictionary<String, String> colorAliases = new Dictionary<>();
    private final LengthContext lengthResolver;
    private final TransformResolver transformParser;
    private final SvgElementConverter referenceResolver;

    SvgStyleResolver(SvgElementConverter referenceResolver, LengthContext lengthResolver, TransformResolver transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.referenceResolver = referenceResolver;
        // The alias table is filled here so that parseColor can handle names through
        // normalizeColorName as soon as the object exists.
        initColorAliases();
    }

    public Dictionary<String, ShapeNode> getElements() {
        // The map itself is returned rather than a copy, so entries added by a caller are what
        // applyPaint and findStopSource later find.
        return elementsById;
    }

    /**
     * Styles one node in two passes: first the declarations of its "style" attribute, then every
     * attribute in map order, each through applyStyleProperty. Afterwards it applies the opacities
     * to the background, builds the stroke pen and adds the default fill. Any runtime exception
     * ends the method quietly, keeping whatever was already set on the clip.
     */
    void applyStyle(Clip2 clip, ShapeNode node, SizeF2 viewport, ElementContainer container, SvgRenderer renderer) {
        try {
            // Values are gathered here before any are combined, so an opacity read after the fill
            // still scales that fill.
            StyleState style = new StyleState();
            // applyStyleProperty does nothing for fill:none, so this flag is the only record that
            // the style asked for no fill; the default-fill check at the end relies on it.
            boolean styleFillNone = false;
            // The fill rule starts as 1 before any property is applied.
            clip.setFillRule(1);
            AttributeMap attributes = node.getAttributes();
            if (attributes.containsKey("style")) {
                // Splitting on ";" and on CR, LF and tab yields one declaration per piece, e.g.
                // "fill:red; stroke:blue" gives "fill:red" and " stroke:blue", which are then
                // trimmed.
                String[] declarations = StringUtils.split(attributes.get("style").toString(), new String[]{";", "\r", "\n", "\t"}, 1);
                for (String declaration : declarations) {
                    // Only the first two pieces are used, so "a:b:c" applies value "b" to name
                    // "a".
                    String[] pair = StringUtils.split(declaration, ':');
                    // A declaration with no colon is skipped.
                    if (pair.length < 2) {
                        continue;
                    }
                    String name = StringUtils.trim(pair[0]);
                    String value = StringUtils.trim(pair[1]);
                    if ("fill".equals(name) && "none".equals(value)) {
                        styleFillNone = true;
                    }
                    applyStyleProperty(name, value, clip, node, viewport, style, container, renderer);
                }
            }
            // Attributes run after the style declarations, so where both set the same field or the
            // background, the attribute's value is the one left; the "style" attribute itself also
            // passes through but matches no property case.
            Iterator iterator = attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    applyStyleProperty(StringUtils.trim(entry.getKey().toString()), StringUtils.trim(entry.getValue().toString()), clip, node, viewport, style, container, renderer);
                }
            } finally {
                // Iterators from this collection library may hold resources, so they are disposed
                // when they implement IDisposable, even if a property throws.
                if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // A zero fill or group opacity removes the background entirely instead of making it
            // transparent.
            if (style.fillOpacity == 0.0f || style.opacity == 0.0f) {
                clip.setBackground((Background) null);
            } else if (clip.getBackground() != null && TypeUtils.isInstanceOf(clip.getBackground(), FillPaint.class)) {
                FillPaint paint = (FillPaint) clip.getBackground();
                Brush2 brush = paint.getBrush();
                // Only solid FillPaint backgrounds are scaled; gradients keep their own alpha.
                // Example: alpha 255 with fill-opacity 0.5 and opacity 0.8 gives 255 * 0.4 = 102,
                // truncated by the int cast.
                paint.setBrush(new Brush2((int) (brush.alpha() * style.fillOpacity * style.opacity), brush.red(), brush.green(), brush.blue()));
            }
            // A width of 0 or the -1 unset marker means no pen is built at all, even when a stroke
            // color is given.
            if (style.hasStroke && !FloatFormatter.isEqual(style.strokeWidth, 0.0f) && !FloatFormatter.isEqual(style.strokeWidth, -1.0f)) {
                Brush2 strokeBrush = Brush2.DEFAULT_STROKE;
                // With strokeOpacity at or below 0 the pen keeps Brush2.DEFAULT_STROKE; from 0 up
                // to 1 the stroke color's alpha is scaled, e.g. 200 * 0.25 = 50; at 1 or above the
                // parsed stroke brush is used as is.
                if (style.strokeOpacity > 0.0f) {
                    if (style.strokeOpacity < 1.0f) {
                        strokeBrush = new Brush2(TypeUtils.toInt(style.strokeBrush.alpha() * style.strokeOpacity), style.strokeBrush.red(), style.strokeBrush.green(), style.strokeBrush.blue());
                    } else {
                        strokeBrush = style.strokeBrush;
                    }
                }
                // The width is multiplied by the magnitude of the scale product that
                // applyStyleProperty took from the transform; for example, width 2 under scale(3)
                // gives a pen of width 6.
                Pen2 pen = new Pen2(strokeBrush, style.strokeWidth * MathHelper.abs(style.scale));
                // A one-value dash array is ignored. The entries are divided by the stroke width,
                // in place in style.dashArray, so they become multiples of the width: "6 3" with
                // width 3 becomes [2, 1].
                if (style.dashArray.length > 1) {
                    float[] dashes = style.dashArray;
                    for (int i = 0; i < dashes.length; i++) {
                        dashes[i] /= style.strokeWidth;
                    }
                    pen.setDashArray(dashes);
                }
                // -1 marks an unset offset, so an explicit offset of -1 is not applied either.
                if (style.dashOffset != -1.0f) {
                    pen.setDashOffset(style.dashOffset);
                }
                // setLineCap gets 2 or 3 unchanged and 0 for every other parsed value, while the
                // start and end caps take the parseLineCap code directly.
                if (style.lineCap != -1) {
                    switch (style.lineCap) {
                        case 2:
                            pen.setLineCap(2);
                            break;
                        case 3:
                            pen.setLineCap(3);
                            break;
                        default:
                            pen.setLineCap(0);
                            break;
                    }
                    pen.setStartCap(style.lineCap);
                    pen.setEndCap(style.lineCap);
                }
                // Translates parseLineJoin codes to pen codes: miter stays 0, round goes from 1 to
                // 2 and bevel from 2 to 1.
                if (style.lineJoin != -1) {
                    switch (style.lineJoin) {
                        case 0:
                            pen.setLineJoin(0);
                            break;
                        case 1:
                            pen.setLineJoin(2);
                            break;
                        case 2:
                            pen.setLineJoin(1);
                            break;
                    }
                }
                clip.setPen(pen);
            }
            // Basic shapes with no fill attribute, no fill of none in style and no background get
            // the default fill; any other element stays unfilled.
            if (!attributes.containsKey("fill") && !styleFillNone && shapeTypes.contains(node.tagName) && clip.getBackground() == null) {
                clip.setBackground(new FillPaint(Brush2.DEFAULT_FILL));
            }
            // Runs after fill and stroke are decided, so it works on the final background and pen.
            ElementAttributes.apply(clip, node);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Applies one name/value pair. A fill goes straight to the clip through applyPaint and a
     * fill-rule straight to its rule; the other properties are stored in the StyleState for
     * applyStyle to combine. Names that match no case change nothing. Any runtime exception is
     * logged, and fields set earlier in the same call stay set.
     */
    void applyStyleProperty(String name, String value, Clip2 clip, ShapeNode node, SizeF2 viewport, StyleState style, ElementContainer container, SvgRenderer renderer) {
        try {
            // The case numbers are positions in styleKeywords, so reordering that table changes
            // which property each case handles.
            switch (styleKeywords.indexOf(name)) {
                case 0:
                    // fill:none leaves the background untouched here; applyStyle handles the
                    // default-fill suppression itself.
                    if (!"none".equals(value)) {
                        applyPaint(clip, node, value, viewport, container, renderer);
                    }
                    break;
                case 1:
                    style.fillOpacity = Base64.parseFloat(value, Culture.current());
                    break;
                case 2:
                    // Values other than these two keep the rule as it was, which is 1 from the
                    // start of applyStyle unless an earlier property changed it.
                    if ("winding".equals(value)) {
                        clip.setFillRule(1);
                    } else if ("evenodd".equals(value)) {
                        clip.setFillRule(0);
                    }
                    break;
                case 3:
                    style.opacity = Base64.parseFloat(value, Culture.current());
                    break;
                case 4:
                    // An empty or "none" stroke turns off a stroke set earlier, e.g. one given by
                    // a style declaration.
                    if ("none".equals(value) || "".equals(value)) {
                        style.hasStroke = false;
                    } else {
                        style.hasStroke = true;
                        style.strokeBrush = BrushFactory.fromColor(parseColor(value));
                    }
                    break;
                case 5:
                    style.dashArray = parseDashArray(value, clip, viewport);
                    break;
                case 6:
                    // The offset is resolved as a length with no axis and passed through
                    // MathHelper.asDouble before narrowing back to float.
                    style.dashOffset = (float) MathHelper.asDouble(lengthResolver.resolve(value, StringUtils.EMPTY, node));
                    break;
                case 7:
                    style.lineCap = parseLineCap(value);
                    break;
                case 8:
                    style.lineJoin = parseLineJoin(value);
                    break;
                case 9:
                    style.strokeOpacity = lengthResolver.resolve(value, StringUtils.EMPTY, node);
                    break;
                case 10:
                    // The "xy" axis lets the resolver treat the width as a length that is not tied
                    // to one direction.
                    style.strokeWidth = lengthResolver.resolve(value, "xy", node);
                    break;
            }
            AttributeMap attributes = node.getAttributes();
            // This block runs after every property, not just a transform, and only when the
            // transform text contains "scale"; it gives the same scale each time for the same
            // transform.
            if (attributes.containsKey("transform") && StringUtils.contains(attributes.get("transform").toString(), "scale")) {
                TransformList transforms = transformParser.parseList(attributes.get("transform").toString(), viewport);
                // Multiply the smaller factor of every scale() transform into the stroke scale
                float scale = 1.f;
                // Each scale() entry contributes the smaller of its two factors: "scale(2,3)
                // scale(4,5)" gives 2 * 4 = 8. An entry with fewer than two arguments would throw,
                // and the catch below leaves style.scale as it was.
                for (int i = transforms.size() - 1; i >= 0; i--) {
                    TransformEntry entry = (TransformEntry) transforms.get(i);
                    String entryName = entry.name;
                    float[] args = entry.args;
                    // Position 11 of styleKeywords is "scale", so only scale() entries count
                    // toward the stroke scale.
                    if (styleKeywords.indexOf(entryName) == 11) {
                        float factor = args[0];
                        if (args[1] < factor) {
                            factor = args[1];
                        }
                        if (scale == 1.f) {
                            scale = factor;
                        } else {
                            scale *= factor;
                        }
                    }
                }
                // If no entry matched, the scale stays 1 and the pen width is unchanged.
                style.scale = scale;
            }
        } catch (RuntimeException ex) {
            DiagnosticLog.log(ex);
        }
    }

    /**
     * Maps butt to 0, round to 2 and square to 1; unknown values also give 0.
     */
    static int parseLineCap(String value) {
        switch (styleKeywords.indexOf(value)) {
            case 12:
                return 0;
            case 13:
                return 2;
            case 14:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps miter to 0, round to 1 and bevel to 2; unknown values give 0, the same code as miter.
     */
    static int parseLineJoin(String value) {
        switch (styleKeywords.indexOf(value)) {
            case 13:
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
     * A percent value is clamped to the 0–255 range: "50%" gives Math.round(127.5) = 128, and
     * "150%" gives 255. A plain number goes to Base64.parseInt and is not clamped here.
     */
    private static int parseColorComponent(String s) {
        if (s.contains("%")) {
            float parseFloat = Float.parseFloat(s.substring(0, s.indexOf(37)));
            if (parseFloat <= 0.f) {
                return 0;
            }
            if (parseFloat >= 100.f) {
                return 255;
            }
            return Math.round(255.f * parseFloat / 100.f);
        }
        return Base64.parseInt(s);
    }

    /**
     * Tries the forms in order: "none", rgb(), rgba(), six-digit and three-digit "#" forms, then
     * color names. If anything throws, the error is logged and the color is returned as it stood,
     * which is the empty color when the failure came before any assignment.
     */
    Color2 parseColor(String s) {
        Color2 color = Color2.empty();
        if ("none".equals(StringUtils.normalize(s))) {
            return color;
        }
        try {
            if (StringUtils.startsWith(StringUtils.normalize(s), "rgb(")) {
                String body = StringUtils.replace(s, "rgb(", StringUtils.EMPTY);
                if (StringUtils.endsWith(StringUtils.normalize(body), ")")) {
                    body = StringUtils.replace(body, ")", StringUtils.EMPTY);
                }
                // Missing components, as in "rgb(10,20)", make the index access throw, so the
                // empty color is returned.
                String[] parts = StringUtils.split(body, new String[]{","}, 1);
                color = Color2.fromArgb(255, parseColorComponent(parts[0]), parseColorComponent(parts[1]), parseColorComponent(parts[2]));
            } else if (s.toLowerCase().startsWith("rgba(")) {
                String body = s.replace("rgba(", StringUtils.EMPTY);
                if (body.toLowerCase().endsWith(")")) {
                    body = body.replace(")", StringUtils.EMPTY);
                }
                String[] parts = StringUtils.split(body, new String[]{","}, 1);
                // The rgba alpha is a fraction that is scaled and truncated: 0.5 gives 127.
                color = Color2.fromArgb((int) (Float.parseFloat(parts[3]) * 255.f),
                        parseColorComponent(parts[0]), parseColorComponent(parts[1]), parseColorComponent(parts[2]));
            } else if (StringUtils.startsWith(s, "#") && s.length() == 7) {
                int[] channels = new int[3];
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = Int32Formatter.parse(StringUtils.substring(s, i * 2 + 1, 2), 512);
                }
                color = Color2.fromArgb(255, channels[0], channels[1], channels[2]);
            } else if (StringUtils.startsWith(s, "#") && s.length() == 4) {
                int[] channels = new int[3];
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = Int32Formatter.parse(StringUtils.substring(s, i + 1, 1), 512);
                }
                color = Color2.fromArgb(255, channels[0] * 17, channels[1] * 17, channels[2] * 17);
            } else {
                // Anything else is treated as a color name, lowercased and with aliases applied,
                // e.g. "DarkGrey" becomes "darkgray".
                color = Color2.fromName(normalizeColorName(s));
            }
        } catch (RuntimeException ex) {
            DiagnosticLog.log(ex);
        }
        return color;
    }

    /**
     * Splits the value on spaces and commas and resolves each piece as a length with no axis and
     * no node. A parse failure propagates to applyStyleProperty, which logs it and leaves the
     * previous dash array in place.
     */
    float[] parseDashArray(String value, Clip2 clip, SizeF2 viewport) {
        String[] parts = StringUtils.split(value, new String[]{" ", ","}, 1);
        // The literal text "null" yields the shared NULL_FLOATS constant rather than a parsed
        // array.
        if (parts.length == 1 && "null".equals(parts[0])) {
            return FloatConstants.NULL_FLOATS;
        }
        float[] values = new float[parts.length];
        Culture culture = Culture.current();
        for (int i = 0; i < parts.length; i++) {
            values[i] = Base64.toFloat(Float.valueOf(lengthResolver.resolve(parts[i], StringUtils.EMPTY, null)), culture);
        }
        return values;
    }

    /**
     * Sets the clip's fill from a paint value. A url reference to a known id produces a linear
     * gradient, a radial gradient or a pattern; a reference to an unknown id, or to another kind
     * of element, changes nothing. Any other value becomes a solid FillPaint.
     */
    void applyPaint(Clip2 clip, ShapeNode node, String value, SizeF2 viewport, ElementContainer container, SvgRenderer renderer) {
        if (SvgElementConverter.isUrlReference(value)) {
            String id = SvgElementConverter.extractId(value);
            if (elementsById.containsKey(id)) {
                ShapeNode referenced = elementsById.get_Item(id);
                Culture culture = Culture.current();
                AttributeMap attributes = referenced.getAttributes();
                if ("linearGradient".equals(referenced.tagName)) {
                    // Stops may come from a gradient named by xlink:href, while coordinates and
                    // the transform always come from the referenced gradient itself.
                    ShapeNode stopSource = findStopSource(referenced, attributes);
                    com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.List list = new com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.List<>();
                    int size = stopSource.children.size();
                    for (int i = 0; i < size; i++) {
                        ShapeNode stop = (ShapeNode) stopSource.children.get(i);
                        if ("stop".equals(stop.tagName)) {
                            // A stop without stop-color is opaque black, and stop-opacity scales
                            // its alpha with clamping, e.g. 255 * 0.5 = 127.
                            Brush2 stopBrush = Brush2.fromColor(stop.getAttributes().containsKey("stop-color") ? parseColor(stop.getAttributes().get("stop-color").toString()) : Color2.fromArgb(255, 0, 0, 0));
                            if (stop.getAttributes().containsKey("stop-opacity")) {
                                stopBrush = new Brush2(TypeUtils.clampToInt(stopBrush.alpha() * Base64.parseFloat(stop.getAttributes().get("stop-opacity").toString(), culture)), stopBrush.red(), stopBrush.green(), stopBrush.blue());
                            }
                            // A percent offset is divided by 100, so "25%" and "0.25" give the
                            // same position.
                            float offset = StringUtils.contains(stop.getAttributes().get("offset").toString(), "%")
                                    ? Base64.parseFloat(StringUtils.replace(stop.getAttributes().get("offset").toString(), "%", StringUtils.EMPTY)) / 100.f
                                    : Base64.parseFloat(stop.getAttributes().get("offset").toString(), culture);
                            list.addItem(new GradientStop(stopBrush, offset));
                        }
                    }
                    if (list.size() > 0) {
                        // The first and last stops are forced to 0 and 1, so offsets 0.2 and 0.7
                        // become 0 and 1; a single stop is only moved to 0.
                        if (((GradientStop) list.get_Item(0)).getOffset() != 0.f) {
                            ((GradientStop) list.get_Item(0)).setOffset(0.f);
                        }
                        int size1 = list.size();
                        if (size1 > 1 && ((GradientStop) list.get_Item(size1 - 1)).getOffset() != 1.f) {
                            ((GradientStop) list.get_Item(size1 - 1)).setOffset(1.f);
                        }
                        // The box used below is a separate copy, so widening it leaves these
                        // bounds unchanged.
                        RectangleF2 bounds = SvgElementConverter.computeBounds(clip).copy();
                        PointF2 start;
                        PointF2 end;
                        // All four coordinates must be present; otherwise the gradient runs
                        // horizontally from the bounds' left edge to its right edge at y 0.
                        if (attributes.containsKey("x1") && attributes.containsKey("x2") && attributes.containsKey("y1") && attributes.containsKey("y2")) {
                            float x1 = lengthResolver.resolve(attributes.get("x1").toString(), "x1", referenced);
                            float y1 = lengthResolver.resolve(attributes.get("y1").toString(), "y1", referenced);
                            float x2 = lengthResolver.resolve(attributes.get("x2").toString(), "x2", referenced);
                            float y2 = lengthResolver.resolve(attributes.get("y2").toString(), "y2", referenced);
                            start = new PointF2(x1, y1);
                            end = new PointF2(x2, y2);
                        } else {
                            start = new PointF2(bounds.left(), 0.f);
                            end = new PointF2(bounds.right(), 0.f);
                        }
                        RectangleF2 box = bounds.copy();
                        // A zero height or width, as for a horizontal or vertical line, is widened
                        // by 0.01 so the gradient box is not empty.
                        if (FloatFormatter.isEqual(box.height(), 0.f)) {
                            box.setHeight(box.height() + 0.01f);
                        }
                        if (FloatFormatter.isEqual(box.width(), 0.f)) {
                            box.setWidth(box.width() + 0.01f);
                        }
                        LinearGradient gradient = new LinearGradient(start, end, ((GradientStop) list.get_Item(0)).getColor(), ((GradientStop) list.get_Item(list.size() - 1)).getColor());
                        gradient.setBounds(box);
                        gradient.setStops((GradientStop[]) list.toArray(new GradientStop[0]));
                        // No gradient is set when no stop was found, so an earlier fill remains.
                        gradient.setSpread(1);
                        if (attributes.containsKey("gradientTransform")) {
                            gradient.setTransform(TransformMatrix.wrap(transformParser.parse(attributes.get("gradientTransform").toString(), viewport)));
                        }
                        clip.setBackground(gradient);
                    }
                }
                // Without cx, cy and r, the center and radius come from LengthContext.percentOf of
                // the bounds at 50. The focus defaults to (0, 0).
                if ("radialGradient".equals(referenced.tagName)) {
                    ShapeNode stopSource = findStopSource(referenced, attributes);
                    RectangleF2 bounds = SvgElementConverter.computeBounds(clip);
                    float cx = bounds.x() + LengthContext.percentOf(bounds, 50.f, false);
                    float cy = bounds.top() + LengthContext.percentOf(bounds, 50.f, true);
                    float radius = LengthContext.percentOf(bounds, 50.f, false);
                    float fx = 0.f;
                    float fy = 0.f;
                    if (attributes.containsKey("cx")) {
                        String cxText = attributes.get("cx").toString();
                        // Unlike the linear case, these lengths resolve against the painted node
                        // and the bounds size, not against the gradient element.
                        cx = lengthResolver.resolve(cxText, "x", node, bounds.size());
                        // A percent coordinate is shifted by the bounds origin: if the resolver
                        // gives 50 and bounds.x() is 10, the center x is 60.
                        if (cxText.endsWith("%")) {
                            cx += bounds.x();
                        }
                    }
                    if (attributes.containsKey("cy")) {
                        String cyText = attributes.get("cy").toString();
                        cy = lengthResolver.resolve(cyText, "y", node, bounds.size());
                        if (cyText.endsWith("%")) {
                            cy += bounds.top();
                        }
                    }
                    if (attributes.containsKey("fx")) {
                        fx = lengthResolver.resolve(attributes.get("fx").toString(), "x", node, bounds.size());
                    }
                    if (attributes.containsKey("fy")) {
                        fy = lengthResolver.resolve(attributes.get("fy").toString(), "y", node, bounds.size());
                    }
                    if (attributes.containsKey("r")) {
                        radius = lengthResolver.resolve(attributes.get("r").toString(), "xy", node, bounds.size());
                    }
                    com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.List list = new com.belvovio.parser.internal.vendor.graphics.engine.system.collections.Generic.List<>();
                    // Offsets are collected in the same order as the stops; a stop with no offset
                    // adds 0.
                    FloatList offsets = new FloatList(10);
                    int size = stopSource.children.size();
                    for (int i = 0; i < size; i++) {
                        ShapeNode stop = (ShapeNode) stopSource.children.get(i);
                        if ("stop".equals(stop.tagName)) {
                            ColorStop stop1 = new ColorStop();
                            AttributeMap stopAttributes = stop.getAttributes();
                            // A stop without an offset takes position 0, the SVG default.
                            if (stopAttributes.containsKey("offset")) {
                                String offsetText = stopAttributes.get("offset").toString();
                                if (StringUtils.contains(offsetText, "%")) {
                                    offsets.add(Base64.parseFloat(StringUtils.replace(offsetText, "%", StringUtils.EMPTY), culture) / 100.f);
                                } else {
                                    offsets.add(Base64.parseFloat(offsetText, culture));
                                }
                            } else {
                                offsets.add(0f);
                            }
                            if (stopAttributes.containsKey("stop-color")) {
                                parseColor(stopAttributes.get("stop-color").toString()).copyTo(stop1.color);
                            }
                            if (stopAttributes.containsKey("stop-opacity")) {
                                stop1.opacity = Base64.parseFloat(stopAttributes.get("stop-opacity").toString(), culture);
                            }
                            list.addItem(stop1);
                        }
                    }
                    // The color stop list is reversed before it reaches createGradientPaint.
                    list.reverse();
                    Clip2 mask = null;
                    // A mask attribute on the painted node supplies the clip region via its first
                    // path child; if there is none, the fallback below is used.
                    if (node.getAttributes().containsKey("mask")) {
                        String maskId = SvgElementConverter.extractId(node.getAttributes().get("mask").toString());
                        if (elementsById.containsKey(maskId)) {
                            mask = findPathPaint(elementsById.get_Item(maskId), viewport);
                        }
                    }
                    Matrix2 matrix = null;
                    if (attributes.containsKey("gradientTransform")) {
                        // The first six values of the parsed gradientTransform become the matrix.
                        float[] fs = transformParser.parse(attributes.get("gradientTransform").toString(), viewport).toArray();
                        matrix = new Matrix2(fs[0], fs[1], fs[2], fs[3], fs[4], fs[5]);
                    }
                    // The fallback region is centered on (cx, cy): for rect nodes it is twice the
                    // bounds in size, otherwise a square of side 2 * radius.
                    if (mask == null) {
                        ClipBuilder builder = new ClipBuilder();
                        if (node.tagName.equals("rect")) {
                            builder.addShape(new ClipRectangle(new RectangleF2(cx - bounds.width(), cy - bounds.height(), bounds.width() * 2.f, bounds.height() * 2.f)));
                        } else {
                            builder.addShape(new ClipRectangle(new RectangleF2(cx - radius, cy - radius, radius * 2.f, radius * 2.f)));
                        }
                        builder.setEnabled(true);
                        mask = new Clip2();
                        mask.setClip(builder);
                    }
                    // If no stop was found, createGradientPaint throws; applyStyleProperty logs it
                    // and the background stays as it was.
                    clip.setBackground(createGradientPaint(cx, cy, fx, fy, (ColorStop[]) list.toArray(new ColorStop[0]), offsets.toArray(), mask, matrix));
                } else if ("pattern".equals(referenced.tagName) && elementsById.containsKey(id)) {
                    ElementContainer pattern = new ElementContainer();
                    Iterator iterator = referenced.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            AttributeEntry child = (AttributeEntry) iterator.next();
                            referenceResolver.getContext().renderNode((ShapeNode) child.getValue(), pattern, viewport, false, true, renderer);
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    container.add(pattern);
                }
            }
        } else {
            // A plain color value always replaces the background with a solid fill.
            clip.setBackground(new FillPaint(BrushFactory.fromColor(parseColor(value))));
        }
    }

    /**
     * A gradient without children of its own takes its stops from the gradient its xlink:href
     * names; otherwise its own children are the stops.
     */
    private ShapeNode findStopSource(ShapeNode gradient, AttributeMap attributes) {
        // The href is followed only when the gradient has no children and the id is known;
        // otherwise the gradient itself is returned, even when it has no children.
        if (attributes.containsKey("xlink:href")) {
            String href = SvgElementConverter.extractId(attributes.get("xlink:href").toString());
            if (elementsById.containsKey(href) && gradient.children.size() == 0) {
                return elementsById.get_Item(href);
            }
        }
        return gradient;
    }

    /**
     * Builds the radial gradient paint, padding the stop list so it covers 0 to 1. stops must be
     * non-empty and offsets at least as long as stops. Example: offsets [0.2, 0.8] give four
     * stops: a copy of the first at 0, the two originals and a copy of the last at 1.
     */
    static RadialGradient createGradientPaint(float cx, float cy, float fx, float fy, ColorStop[] stops, float[] offsets, Clip2 clip, Matrix2 matrix) {
        int length = stops.length;
        int startExtra = 0;
        int endExtra = 0;
        // A first offset above 0 gets an extra stop at 0 in the first stop's color.
        if (offsets[0] > 0.f) {
            length++;
            startExtra = 1;
        }
        // A last offset below 1 gets an extra stop at 1 in the last stop's color.
        if (offsets[stops.length - 1] < 1.f) {
            length++;
            endExtra = 1;
        }
        PointF2 center = new PointF2(cx, cy);
        RadialGradient gradient = new RadialGradient(clip, center);
        gradient.setFocal(new PointF2(fx, fy));
        gradient.setStops(new GradientStop[length]);
        gradient.setSpread(4);
        gradient.setTransform(matrix);
        GradientStop[] gradientStops = gradient.getStops();
        int index = 0;
        if (startExtra != 0) {
            ColorStop first = stops[0];
            gradientStops[0] = new GradientStop(Brush2.fromArgb(TypeUtils.toInt(MathHelper.roundFloat(first.opacity * 255.f)), first.color.red() & 0xFF,
                    first.color.green() & 0xFF, first.color.blue() & 0xFF), 0.f);
            index++;
        }
        for (int i = 0; i < stops.length; i++) {
            ColorStop stop = stops[i];
            // Original stops are shifted one place when a start copy exists. Alpha is
            // round(opacity * 255), so 0.5 gives 128.
            gradientStops[index + i] = new GradientStop(Brush2.fromArgb(TypeUtils.toInt(MathHelper.roundFloat(stop.opacity * 255.f)), stop.color.red() & 0xFF,
                    stop.color.green() & 0xFF, stop.color.blue() & 0xFF), offsets[i]);
        }
        if (endExtra != 0) {
            ColorStop last = stops[stops.length - 1];
            gradientStops[length - 1] = new GradientStop(Brush2.fromArgb(TypeUtils.toInt(MathHelper.roundFloat(last.opacity * 255.f)), last.color.red() & 0xFF,
                    last.color.green() & 0xFF, last.color.blue() & 0xFF), 1.f);
        }
        return gradient;
    }

    /**
     * Returns the path clip built from the first child that is a path node, or null when no child
     * is one.
     */
    private Clip2 findPathPaint(ShapeNode node, SizeF2 viewport) {
        Iterator iterator = node.children.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeNode child = TypeUtils.<ShapeNode>tryCast(((AttributeEntry) iterator.next()).getValue(), ShapeNode.class);
                if (child != null && "path".equals(child.tagName)) {
                    return referenceResolver.buildPath(child, viewport);
                }
            }
            return null;
        } finally {
            if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void initColorAliases() {
        colorAliases.addItem("grey", "gray");
    }

    /**
     * Replaces each alias substring after lowercasing, so "LightGrey" becomes "lightgray".
     */
    private String normalizeColorName(String s) {
        String name = s.toLowerCase();
        Iterator iterator = colorAliases.iterator();
        while (iterator.hasNext()) {
            KeyValuePair pair = (KeyValuePair) iterator.next();
            name = name.replace((CharSequence) pair.getKey(), (CharSequence) pair.getValue());
        }
        return name;
    }

    /**
     * The positions here are the case numbers used above: 0 to 10 are style properties, 11 is the
     * scale() transform, 12 to 14 are line caps and 15 to 16 are line joins. "round" at 13 serves
     * both the cap and the join parsers.
     */
    private static final ElementTypeTable styleKeywords = new ElementTypeTable("fill",
            "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap",
            "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", /*end of property and transform names*/
            "butt", "round", "square", /*end of line cap styles*/ "miter", "bevel" /*end of line join styles*/);
}
