/*
 * Turns an SVG element's presentation attributes into the brush, pen and fill mode of a Path2.
 * applyStyle sends each declaration of the inline style attribute, and then every plain attribute,
 * through applyProperty. applyProperty either writes the path directly (fill, fill-rule) or
 * collects values in a per-call SvgStyleState. applyStyle then applies opacity, builds the pen and
 * adds a default black fill. Paint references are looked up in the shared elementsById map and
 * become linear gradients, radial path gradients, or rendered pattern content. The class only
 * reads that map and hands it out through getElementsById. Colours in every form pass through
 * parseColor.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.belvovio.parser.internal.chart.layout.graphics.model.ArcSegment2;
import com.belvovio.parser.internal.chart.layout.graphics.model.GraphicsElement;
import com.belvovio.parser.internal.chart.layout.graphics.model.GraphicsGroup;
import com.belvovio.parser.internal.emfplus.Path2;
import com.belvovio.parser.internal.chart.layout.graphics.model.PathFigure2;
import com.belvovio.parser.internal.chart.layout.graphics.model.PathGradientBrush2;
import com.belvovio.parser.internal.chart.layout.graphics.model.PathPointCollector;
import com.belvovio.parser.internal.chart.layout.graphics.model.Pen2;
import com.belvovio.parser.internal.chart.layout.platform.system.IntegerParser;
import com.belvovio.parser.internal.chart.layout.platform.system.MathUtil;
import com.belvovio.parser.internal.chart.layout.platform.system.NumberConverter;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.ColorBlend2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.LinearGradientBrush2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.shapes.PolygonShape;
import com.belvovio.parser.internal.chart.layout.platform.system.globalization.CultureSettings;

/**
 * Applies SVG attributes such as fill and stroke to paths.
 */
class SvgStyleApplier {
    /**
     * Id-to-element map used to resolve fill references, gradient xlink:href links and mask ids.
     * This class never inserts entries; callers fill it through the map that getElementsById
     * returns.
     */
    private final HashMap<String, SvgElement> elementsById = new HashMap<String, SvgElement>();
    /**
     * Substring replacements applied to lowercased colour names before Color.fromName. The
     * constructor fills it once.
     */
    private final HashMap<String, String> colorAliases = new HashMap<String, String>();

    /**
     * Collaborator that recognizes references and extracts their ids, measures path bounds, builds
     * paths from elements and renders pattern children.
     */
    private SvgElementRenderer referenceResolver;
    private final SvgLengthConverter lengthConverter;
    private final SvgTransformParser transformParser;

    /**
     * The switch statements below depend on positions in this list: 0 to 10 are style property
     * names, 11 is the transform command scale, and 12 to 16 are cap and join keywords. Reordering
     * or inserting entries silently changes which case runs. Index 13 (round) is shared by
     * parseLineCap and parseLineJoin.
     */
    private static final com.belvovio.parser.internal.chart.layout.platform.runtime.switching.AttributeNameSet keywords = new com.belvovio.parser.internal.chart.layout.platform.runtime.switching.AttributeNameSet(
            "fill",
            "fill-opacity",
            "fill-rule",
            "opacity",
            "stroke",
            "stroke-dasharray",
            "stroke-dashoffset",
            "stroke-linecap",
            "stroke-linejoin",
            "stroke-opacity",
            "stroke-width",
            "scale",
            "butt",
            "round",
            "square",
            "miter",
            "bevel");

    /**
     * Stores the collaborators and registers colour aliases, so normalizeColorName has its alias
     * table before any colour is parsed.
     */
    SvgStyleApplier(SvgElementRenderer renderer, SvgLengthConverter converter, SvgTransformParser parser) {
        this.lengthConverter = converter;
        this.transformParser = parser;
        this.referenceResolver = renderer;
        addColorAliases();
    }

    /**
     * Returns the field itself as a raw HashMap, so entries a caller adds are visible to later
     * reference lookups here.
     */
    public HashMap getElementsById() {
        return elementsById;
    }

    /**
     * Later applyProperty calls overwrite earlier ones. Because plain attributes run after the
     * style declarations, a fill or stroke attribute replaces what the style attribute set.
     * Opacity, the pen and the black default are resolved only after both passes, so they see the
     * final values.
     */
    void applyStyle(Path2 path, SvgElement element, SizeF2 viewportSize, GraphicsGroup defaultFill, ClipHistory clipHistory) throws Exception {
        // Fresh state for each element. In the checks below, -1 for strokeWidth, dashOffset,
        // lineCap and lineJoin means the value was never set.
        SvgStyleState style = new SvgStyleState();
        // fill:none in the style attribute sets no brush, so without this flag the black default
        // at the end would still fire.
        boolean styleFillNone = false;

        if (element.getAttributes().containsKey("style")) {
            // Carriage returns, newlines and tabs become spaces before the split on ';', so
            // multi-line style attributes still split into clean declarations.
            for (String property : TextSplitter.split(com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(element.getAttributes().get("style")), "\r", " "), "\n", " "), "\t", " "), ";")) {
                // Fragments without a colon, such as the empty piece after a trailing ';', carry
                // no name and value and are skipped.
                if (property.indexOf(':') < 0) {
                    continue;
                }
                String[] nameValue = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.split(property, ':');
                String name = nameValue[0].trim();
                String value = nameValue[1].trim();
                // Only this exact pairing is recorded; the declaration is still passed on, where a
                // fill of none changes nothing.
                if ("fill".equals(name) && "none".equals(value)) {
                    styleFillNone = true;
                }
                applyProperty(
                        name,
                        value,
                        path,
                        element,
                        viewportSize,
                        style,
                        defaultFill,
                        clipHistory);
            }
        }

        // Every attribute is offered, including "style" itself and names outside the keyword list.
        // Each such call still passes through the fill-mode reset and the transform scale pass at
        // the end of applyProperty.
        for (Object key : element.getAttributes().keySet()) {
            applyProperty(
                    com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(key).trim(),
                    com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(element.getAttributes().get(key)).trim(),
                    path,
                    element,
                    viewportSize,
                    style,
                    defaultFill,
                    clipHistory);
        }

        // A zero fill-opacity or opacity drops the brush entirely rather than making it
        // transparent, and this affects gradient brushes as well.
        if (style.fillOpacity == 0.0f || style.opacity == 0.0f) {
            path.setBrush((Brush2) null);
        } else if (path.getBrush() != null && path.getBrush() instanceof SolidBrush2) {
            SolidBrush2 brush = (SolidBrush2) path.getBrush();
            brush.setColor(Color.fromArgb(
                    (int) ((brush.getColor().getA() & 0xff) * style.fillOpacity * style.opacity),
                    brush.getColor().getR() & 0xff,
                    brush.getColor().getG() & 0xff,
                    brush.getColor().getB() & 0xff));
        }

        // A pen is built only when a stroke colour was given and the width is neither zero nor the
        // unset value -1.
        if (style.hasStroke && style.strokeWidth != 0.0f && -1.0f != style.strokeWidth) {
            Color strokeColor = Color.getTransparent();
            // A stroke opacity of zero or less keeps the transparent colour. Example: 0.5 with
            // alpha 255 gives alpha 127.
            if (style.strokeOpacity > 0.0f) {
                if (style.strokeOpacity < 1.0f) {
                    strokeColor = Color.fromArgb(
                            (int) ((style.strokeColor.getA() & 0xff) * style.strokeOpacity),
                            style.strokeColor.getR() & 0xff,
                            style.strokeColor.getG() & 0xff,
                            style.strokeColor.getB() & 0xff);
                } else {
                    strokeColor = style.strokeColor;
                }
            }
            // The width is multiplied by the magnitude of the transform scale. Example:
            // stroke-width 2 under scale(-3,4) uses min -3, so the width is 2 × 3 = 6.
            Pen2 pen = new Pen2(strokeColor, style.strokeWidth * Math.abs(style.scale));
            // A single-value dash array is not applied. Entries are rewritten in place as
            // multiples of the unscaled stroke width and clamped to at least 1. Example: "6,2" at
            // width 4 becomes 1.5 and 0.5, and 0.5 clamps to 1.
            if (style.dashArray.length > 1) {
                float[] dash = style.dashArray;
                for (int i = 0; i < dash.length; i++) {
                    dash[i] /= style.strokeWidth;
                    dash[i] = dash[i] < 1.0f ? 1.0f : dash[i];
                }
                pen.setDashPattern(dash);
            }
            // -1 means no stroke-dashoffset was seen.
            if (style.dashOffset != -1.0f) {
                pen.setDashOffset(style.dashOffset);
            }

            // The codes come from parseLineCap (0 butt, 1 square, 2 round). Round keeps dash cap
            // 2, while butt and square fall to dash cap 0. The start and end caps take the code
            // unchanged.
            if (style.lineCap != -1) {
                switch (style.lineCap) {
                    case (2):
                        pen.setDashCap(2);
                        break;
                    case (3):
                        pen.setDashCap(3);
                        break;
                    default:
                        pen.setDashCap(0);
                        break;
                }
                pen.setStartCap(style.lineCap);
                pen.setEndCap(style.lineCap);
            }

            // parseLineJoin's codes (0 miter, 1 round, 2 bevel) are remapped to the pen's join
            // values: round becomes 2 and bevel becomes 1. Any other value leaves the pen's join
            // as it is.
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
            path.setPen(pen);
        }

        // Filled shapes with no fill attribute and no brush so far get black. A fill set through
        // the style attribute leaves a brush in place, and that brush blocks this default, as
        // does a fill of none in the style attribute.
        if (!element.getAttributes().containsKey("fill") && !styleFillNone && path.getBrush() == null && ("path".equals(element.getName()) || "circle".equals(element.getName()) || "rect".equals(element.getName()) || "ellipse".equals(element.getName()) || "polygon".equals(element.getName()))) {
            path.setBrush(new SolidBrush2(Color.getBlack()));
        }

        // Runs last, after the brush, pen and default fill have been decided.
        SvgPathDecorator.apply(path, element);
    }

    /**
     * Handles one name and value pair. Empty values and the literal text "null" are ignored before
     * anything, including the fill-mode reset, is touched.
     */
    void applyProperty(String name, String value, Path2 path, SvgElement element, SizeF2 viewportSize, SvgStyleState style, GraphicsGroup defaultFill, ClipHistory clipHistory) throws Exception {
        if (com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.isNullOrEmpty(value) || "null".equals(value)) {
            return;
        }

        // Mode 1 is the value the winding branch below uses. It is set on every call that gets
        // past the empty-value check, before the switch runs.
        path.setFillMode(1);
        switch (keywords.indexOf(name)) {
            case (0):
                // A fill of none leaves whatever brush the path already has. Any other value is
                // either an id reference or a colour, and applyPaintReference tells them apart.
                if (!"none".equals(value)) {
                    applyPaintReference(path, element, value, viewportSize, defaultFill, clipHistory);
                }
                break;
            case (1):
                // The invariant culture means '.' is always the decimal separator, whatever the
                // system locale.
                style.fillOpacity = NumberConverter.parseFloat(value, CultureSettings.getInvariantCulture());
                break;

            case (2):
                if ("winding".equals(value)) {
                    path.setFillMode(1);
                } else if ("evenodd".equals(value)) {
                    path.setFillMode(0);
                }
                break;
            case (3):
                style.opacity = NumberConverter.parseFloat(value, CultureSettings.getInvariantCulture());
                break;
            case (4):
                // none turns off the pen that applyStyle would build; any other value is parsed as
                // a colour through parseColor.
                if ("none".equals(value) || "".equals(value)) {
                    style.hasStroke = false;
                } else {
                    style.hasStroke = true;
                    style.strokeColor = parseColor(value);
                }
                break;
            case (5):
                // A value of "none" or "null" yields an empty array, which applyStyle then skips.
                style.dashArray = parseFloatList(value, path, viewportSize);
                break;
            case (6):
                // The offset is floored to whole pixels, so 2.7 becomes 2.
                style.dashOffset = (float) Math.floor(lengthConverter.toPixels(value, "", element));
                break;
            case (7):
                style.lineCap = parseLineCap(value);
                break;
            case (8):
                style.lineJoin = parseLineJoin(value);
                break;
            case (9):
                if (!com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.isNullOrEmpty(value) && !"null".equals(value)) {
                    // The opacity goes through the length converter with no axis, not through
                    // parseFloat.
                    style.strokeOpacity = lengthConverter.toPixels(value, "", element);
                }
                break;
            case (10):
                // The "xy" axis lets the converter use both viewport dimensions when resolving the
                // width.
                style.strokeWidth = lengthConverter.toPixels(value, "xy", element);
                break;
        }

        // Runs on every call whose element has a transform containing "scale", so the transform is
        // parsed again for each attribute. Scale commands are walked from the last index to the
        // first. Each one contributes the smaller of its two values, and the contributions
        // multiply together. Example: "scale(2,3) rotate(45) scale(4,5)" gives 4 and then 4 × 2 =
        // 8.
        if (element.getAttributes().containsKey("transform") && com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(element.getAttributes().get("transform")).contains("scale")) {
            HashMap<Integer, TransformCommand> transforms = transformParser.parseTransformList(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(element.getAttributes().get("transform")), viewportSize);
            float widthScale = 1f;
            // Reads keys size-1 down to 0, so the parser's map is expected to use contiguous
            // integer keys starting at 0.
            for (int i = transforms.size() - 1; i >= 0; i--) {
                TransformCommand transformItem = transforms.get(i);
                String command = transformItem.name;
                float[] values = transformItem.values;
                switch (keywords.indexOf(command)) {
                    case (11):
                        float minValue = values[0];
                        if (values[1] < minValue) {
                            minValue = values[1];
                        }
                        // When the running product is exactly 1, assignment and multiplication
                        // give the same result.
                        if (widthScale == 1) {
                            widthScale = (float) (minValue);
                        } else {
                            widthScale = widthScale * minValue;
                        }
                        break;
                }
            }
            // Written only when the transform mentions scale; otherwise the scale keeps the value
            // in SvgStyleState.
            style.scale = widthScale;
        }
    }

    /**
     * Maps butt to 0, round to 2 and square to 1. Unknown keywords fall back to 0, the same as
     * butt.
     */
    int parseLineCap(String value) {
        switch (keywords.indexOf(value)) {
            case (12): // butt
                return 0;
            case (13): // round
                return 2;
            case (14): // square
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps miter to 0, round to 1 and bevel to 2. Unknown keywords fall back to 0, the same as
     * miter.
     */
    int parseLineJoin(String value) {
        switch (keywords.indexOf(value)) {
            case (15): // miter
                return 0;
            case (13): // round
                return 1;
            case (16):// bevel
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Accepts none, rgb(r,g,b), rgba(r,g,b,a), #rrggbb, #rgb and named colours, with the prefix
     * checks ignoring case. A '#' value of any other length is treated as a colour name.
     */
    Color parseColor(String value) {
        Color output = Color.getTransparent();
        if ("none".equals(value.toLowerCase())) {
            return Color.getTransparent();
        } else if (value.toLowerCase().startsWith("rgb(")) {
            String body = value;
            body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, "rgb(", "");
            // Removes every ')' in the text, not just the trailing one.
            if (body.toLowerCase().endsWith(")")) {
                body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, ")", "");
            }
            // The components are split on commas only. Missing components make the indexing fail.
            String[] numbers = TextSplitter.splitAny(body, new String[]{","});
            output = Color.fromArgb(255, NumberConverter.parseInt(numbers[0]), NumberConverter.parseInt(numbers[1]), NumberConverter.parseInt(numbers[2]));
        } else if (value.toLowerCase().startsWith("rgba(")) {
            String body = value;
            body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, "rgba(", "");
            if (body.toLowerCase().endsWith(")")) {
                body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, ")", "");
            }
            String[] numbers = TextSplitter.splitAny(body, new String[]{","});
            // The alpha is a 0 to 1 fraction that is scaled and truncated, so 0.5 gives 127.
            output = Color.fromArgb(
                    (int) (NumberConverter.parseFloat(numbers[3], CultureSettings.getInvariantCulture()) * 255f),
                    NumberConverter.parseInt(numbers[0]),
                    NumberConverter.parseInt(numbers[1]),
                    NumberConverter.parseInt(numbers[2]));
        } else if (value.toLowerCase().startsWith("#") && value.length() == 7) {
            String body = value;
            body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, "#", "");
            String[] numbers = new String[]{
                    body.substring(0, 2),
                    body.substring(2, 4),
                    body.substring(4, 6)
            };
            output = Color.fromArgb(
                    255,
                    IntegerParser.parse(numbers[0], 512),
                    IntegerParser.parse(numbers[1], 512),
                    IntegerParser.parse(numbers[2], 512));
        } else if (value.toLowerCase().startsWith("#") && value.length() == 4) {
            // Example: "#f80" gives red, green and blue of 255, 136 and 0.
            String body = value;
            body = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(body, "#", "");
            String[] numbers = new String[]{
                    body.substring(0, 1),
                    body.substring(1, 2),
                    body.substring(2, 3)
            };
            // Each short hex digit expands to a doubled digit (0xF -> 0xFF).
            output = Color.fromArgb(
                    255,
                    17 * IntegerParser.parse(numbers[0], 512),
                    17 * IntegerParser.parse(numbers[1], 512),
                    17 * IntegerParser.parse(numbers[2], 512));
        } else {
            // The name is lowercased and aliased before lookup, so "Grey" is looked up as "gray".
            output = Color.fromName(normalizeColorName(value));
        }
        // Every branch is rebuilt from channels masked with 0xff, so the result always carries 0
        // to 255 integer components.
        return Color.fromArgb(
                output.getA() & 0xff,
                output.getR() & 0xff,
                output.getG() & 0xff,
                output.getB() & 0xff);
    }

    /**
     * Splits on spaces and commas. A lone "null" or "none" gives an empty array. Each token is
     * converted by the length converter with no axis and no element.
     */
    float[] parseFloatList(String value, Path2 path, SizeF2 viewportSize) {
        String[] temp = TextSplitter.splitAny(value, new String[]{" ", ","});
        if ((temp.length == 1 && "null".equals(temp[0])) || (temp.length == 1 && "none".equals(temp[0]))) {
            return new float[0];
        }

        float[] output = new float[temp.length];
        for (int i = 0; i < temp.length; i++) {
            output[i] = lengthConverter.toPixels(temp[i], "", null);
        }
        return output;
    }

    /**
     * Reference values are resolved by id through elementsById. An id that is not registered
     * changes nothing and leaves the current brush in place. Plain values become solid brushes.
     */
    void applyPaintReference(Path2 path, SvgElement element, String refValue, SizeF2 viewportSize, GraphicsGroup defaultFill, ClipHistory clipHistory) throws Exception {
        if (referenceResolver.isReference(refValue)) {
            String id = referenceResolver.getReferenceId(refValue);
            if (elementsById.containsKey(id)) {
                SvgElement container = elementsById.get(id);
                if ("linearGradient".equals(container.getName())) {
                    // The linked gradient's children are copied into the container by index. This
                    // overwrites the container's own children at those indices and stays on the
                    // shared element after this call.
                    if (container.getAttributes().containsKey("xlink:href")) {
                        String href = referenceResolver.getReferenceId(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("xlink:href")));
                        if (elementsById.containsKey(href)) {
                            SvgElement refContainer = elementsById.get(href);
                            for (int i = 0; i < refContainer.getChildren().size(); i++) {
                                container.getChildren().put(i, refContainer.getChildren().get(i));
                            }
                        }
                    }

                    List<Color> colors = new ArrayList<Color>();
                    List<Float> offsets = new ArrayList<Float>();
                    // Non-stop children are skipped. Each stop adds one colour and one offset, so
                    // both lists stay the same length. Example: offset "25%" becomes 0.25, while
                    // "0.25" is parsed directly.
                    for (int i = 0; i < container.getChildren().size(); i++) {
                        if ("stop".equals(((SvgElement) container.getChildren().get(i)).getName())) {
                            SvgElement stop = (SvgElement) container.getChildren().get(i);
                            Color stopColor = parseColor(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("stop-color")));
                            if (stop.getAttributes().containsKey("stop-opacity")) {
                                // stop-opacity multiplies the colour's alpha, so 255 × 0.4 gives
                                // 102.
                                stopColor = Color.fromArgb(
                                        (short) ((stopColor.getA() & 0xff) * NumberConverter.parseFloat(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("stop-opacity")), CultureSettings.getInvariantCulture())),
                                        stopColor.getR() & 0xff,
                                        stopColor.getG() & 0xff,
                                        stopColor.getB() & 0xff);
                            }
                            float offset;
                            if (com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")).contains("%")) {
                                offset = NumberConverter.toFloat((Object) com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")), "%", "")) / 100f;
                            } else {
                                offset = NumberConverter.parseFloat(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")), CultureSettings.getInvariantCulture());
                            }
                            com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(colors, stopColor);
                            com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(offsets, offset);
                        }
                    }
                    // With no stops the brush is left unchanged. Otherwise the first offset is
                    // forced to 0 and, when there are two or more stops, the last to 1. Example:
                    // 0.2, 0.5, 0.9 become 0, 0.5, 1.
                    if (offsets.size() > 0) {
                        if (offsets.get(0) != 0) {
                            offsets.set(0, 0f);
                        }
                        int temp = offsets.size();
                        if (temp > 1) {
                            if (offsets.get(temp - 1) != 1) {
                                offsets.set(temp - 1, 1f);
                            }
                        }

                        RectangleF2 bounds = referenceResolver.getBounds(path, true);
                        PointF2 pointStart = null;
                        PointF2 pointEnd = null;
                        // All four coordinates are needed, and they are converted with the
                        // gradient element as context. If any one is missing, the gradient runs
                        // horizontally across the path's bounds at y 0.
                        if (container.getAttributes().containsKey("x1") && container.getAttributes().containsKey("x2") && container.getAttributes().containsKey("y1") && container.getAttributes().containsKey("y2")) {
                            float x1 = lengthConverter.toPixels(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("x1")), "x1", container);
                            float y1 = lengthConverter.toPixels(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("y1")), "y1", container);
                            float x2 = lengthConverter.toPixels(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("x2")), "x2", container);
                            float y2 = lengthConverter.toPixels(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("y2")), "y2", container);
                            pointStart = new PointF2(x1, y1);
                            pointEnd = new PointF2(x2, y2);
                        } else {
                            pointStart = new PointF2(bounds.getLeft(), 0f);
                            pointEnd = new PointF2(bounds.getRight(), 0f);
                        }
                        // The two-colour constructor takes the first and last stops, and the
                        // interpolation blend then supplies the full list of stops.
                        LinearGradientBrush2 linearGradient = new LinearGradientBrush2(pointStart, pointEnd, colors.get(0), colors.get(colors.size() - 1));
                        ColorBlend2 gradientBrush = new ColorBlend2();
                        gradientBrush.setColors((Color[]) com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.toArray(colors, Color.class));
                        gradientBrush.setPositions((float[]) com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.toArray(offsets, float.class));
                        linearGradient.setInterpolationColors(gradientBrush);
                        linearGradient.setWrapMode(1);

                        // The parsed gradientTransform is set as the brush transform, so it
                        // applies on top of the start and end points.
                        if (container.getAttributes().containsKey("gradientTransform")) {
                            Matrix2 transform = transformParser.parseMatrix(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("gradientTransform")), viewportSize);
                            linearGradient.setTransform(transform);
                        }

                        path.setBrush(linearGradient);
                    }
                }

                // Like the linear branch, this copies a linked gradient's children over the
                // container's by index before reading the stops.
                if ("radialGradient".equals(container.getName())) {
                    if (container.getAttributes().containsKey("xlink:href")) {
                        String href = referenceResolver.getReferenceId(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("xlink:href")));
                        if (elementsById.containsKey(href)) {
                            SvgElement refContainer = elementsById.get(href);
                            for (int i = 0; i < refContainer.getChildren().size(); i++) {
                                container.getChildren().put(i, refContainer.getChildren().get(i));
                            }
                        }
                    }

                    // Defaults before the attributes are read: the centre is the bounds origin
                    // plus 50 percent from percentOfBounds on each axis, the radius reuses the
                    // x-axis result, and the focus is 0,0.
                    RectangleF2 bounds = referenceResolver.getBounds(path, true);

                    float cx = bounds.getX() + lengthConverter.percentOfBounds(bounds, 50f, false);
                    float cy = bounds.getY() + lengthConverter.percentOfBounds(bounds, 50f, true);
                    float fx = 0f;
                    float fy = 0f;
                    float r = lengthConverter.percentOfBounds(bounds, 50f, false);

                    if (container.getAttributes().containsKey("cx")) {
                        // Unlike the linear case, these values are resolved relative to the bounds
                        // size, with the referencing element rather than the gradient as context.
                        cx = lengthConverter.toPixelsRelative(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("cx")), "x", element, bounds.getSize());
                    }
                    if (container.getAttributes().containsKey("cy")) {
                        cy = lengthConverter.toPixelsRelative(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("cy")), "y", element, bounds.getSize());
                    }
                    if (container.getAttributes().containsKey("fx")) {
                        fx = lengthConverter.toPixelsRelative(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("fx")), "x", element, bounds.getSize());
                    }
                    if (container.getAttributes().containsKey("fy")) {
                        fy = lengthConverter.toPixelsRelative(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("fy")), "y", element, bounds.getSize());
                    }
                    if (container.getAttributes().containsKey("r")) {
                        r = lengthConverter.toPixelsRelative(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("r")), "xy", element, bounds.getSize());
                    }

                    List<GradientStop> stops = new ArrayList<GradientStop>();
                    List<Float> offsets = new ArrayList<Float>();

                    // A stop without an offset takes position 0, the SVG default.
                    for (int i = 0; i < container.getChildren().size(); i++) {
                        if ("stop".equals(((SvgElement) container.getChildren().get(i)).getName())) {
                            GradientStop items = new GradientStop();
                            SvgElement stop = (SvgElement) container.getChildren().get(i);
                            if (stop.getAttributes().containsKey("offset")) {
                                if (com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")).contains("%")) {
                                    com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(offsets, NumberConverter.toFloat((Object) com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")), "%", "")) / 100f);
                                } else {
                                    com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(offsets, NumberConverter.parseFloat(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("offset")), CultureSettings.getInvariantCulture()));
                                }
                            } else {
                                com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(offsets, 0f);
                            }
                            // A stop without stop-color or stop-opacity keeps the default from a
                            // new GradientStop.
                            if (stop.getAttributes().containsKey("stop-color")) {
                                items.color = parseColor(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("stop-color")));
                            }
                            if (stop.getAttributes().containsKey("stop-opacity")) {
                                items.opacity = NumberConverter.parseFloat(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(stop.getAttributes().get("stop-opacity")), CultureSettings.getInvariantCulture());
                            }
                            com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.add(stops, items);
                        }
                    }
                    // Only the stops are reversed, not the offsets, so colours pair with offsets
                    // from opposite ends. Example: stops A at 0 and B at 1 become B at 0 and A at
                    // 1.
                    Collections.reverse(stops);

                    boolean isUserSpaceOnUse = container.getAttributes().containsKey("gradientUnits") && container.getAttributes().get("gradientUnits").equals("userSpaceOnUse");

                    Path2 clipSpace = null;
                    // When the element has a mask that resolves, the first path inside the mask
                    // element becomes the gradient outline.
                    if (element.getAttributes().containsKey("mask")) {
                        String maskId = referenceResolver.getReferenceId(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(element.getAttributes().get("mask")));
                        if (elementsById.containsKey(maskId)) {
                            SvgElement refContainer = elementsById.get(maskId);
                            clipSpace = findFirstPath(refContainer, viewportSize);
                        }
                    }

                    // Copies the six elements of the parsed gradientTransform into a new Matrix2
                    // rather than keeping the parsed instance.
                    Matrix2 matrix = null;
                    if (container.getAttributes().containsKey("gradientTransform")) {
                        Matrix2 transform = transformParser.parseMatrix(com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(container.getAttributes().get("gradientTransform")), viewportSize);
                        float[] referenceMatrix = transform.getElements();
                        matrix = new Matrix2(referenceMatrix[0], referenceMatrix[1], referenceMatrix[2], referenceMatrix[3], referenceMatrix[4], referenceMatrix[5]);
                    }

                    // Without a mask path, the outline is a closed full-circle arc around the
                    // centre. Example: cx 50, cy 40 and r 30 give a 60 by 60 box at (20, 10).
                    if (clipSpace == null) {
                        PathFigure2 stream = new PathFigure2();
                        ArcSegment2 ellipse = new ArcSegment2();

                        ellipse.setLocation(new PointF2(cx - r, cy - r));
                        ellipse.setSize(new SizeF2(r * 2f, r * 2f));
                        ellipse.setStartAngle(0);
                        ellipse.setSweepAngle(360f);
                        stream.addSegment(ellipse);
                        stream.setClosed(true);
                        clipSpace = new Path2();
                        clipSpace.addElement((GraphicsElement) stream);
                    }

                    // buildGradientPaint indexes the offsets by stop position. Both arrays got one
                    // entry per stop above, so their lengths match.
                    path.setBrush(buildGradientPaint(cx, cy, fx, fy, stops.toArray(new GradientStop[0]), (float[]) com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper.toArray(offsets, float.class), clipSpace, matrix));
                } else if ("pattern".equals(container.getName()) && elementsById.containsKey(id)) {
                    GraphicsGroup defaultPaintProperties = new GraphicsGroup();
                    RectangleF2 space = new RectangleF2();
                    for (Object nodeIndex : container.getChildren().keySet()) {
                        // The one-element array carries the running bounds into the render call
                        // and back out, so each child sees the space that earlier children
                        // accumulated.
                        RectangleF2[] temp = new RectangleF2[]{space};
                        referenceResolver.getNodeRenderer().render((SvgElement) container.getChildren().get(nodeIndex), defaultPaintProperties, viewportSize, temp, false, true, clipHistory);
                        space = temp[0];
                    }
                    defaultFill.add((GraphicsElement) defaultPaintProperties);
                }
            }
        } else {
            // A fill of none never gets here, because applyProperty filters it out first.
            path.setBrush(new SolidBrush2(parseColor(refValue)));
        }
    }

    /**
     * The brush outline is the polygon made of the points collected from the clip path, and the
     * brush is created with mode 3. Each stop's colour keeps its RGB, but its alpha is replaced by
     * the rounded product of opacity and 255, so opacity 1 gives 255.
     */
    Brush2 buildGradientPaint(float cx, float cy, float fx, float fy, GradientStop[] stops, float[] offsets, Path2 clip, Matrix2 matrix) throws Exception {
        PointF2 pointCenterWpf = new PointF2(cx, cy);
        PathPointCollector items = new PathPointCollector(new FallbackFontResolver());
        // The clip must not be null; both callers' paths either resolve a mask path or build the
        // circle.
        clip.accept(items);

        PolygonShape gradientPolygon = new PolygonShape(items.getPoints());
        GraphicsPath2 pathCenterWpf = new GraphicsPath2(gradientPolygon);

        PathGradientBrush2 gradientBrush = new PathGradientBrush2(pathCenterWpf, 3);
        gradientBrush.setInterpolationColors(new ColorBlend2(stops.length));
        for (int i = 0; i < stops.length; i++) {
            GradientStop item = stops[i];
            gradientBrush.getInterpolationColors().getColors()[i] = Color.fromArgb(
                    (int) MathUtil.round(item.opacity * 255f),
                    item.color.getR() & 0xff,
                    item.color.getG() & 0xff,
                    item.color.getB() & 0xff);
            // offsets needs at least stops.length entries, or this index fails.
            gradientBrush.getInterpolationColors().getPositions()[i] = offsets[i];
        }
        return gradientBrush;
    }

    /**
     * Scans the children in the key order of their map and builds the first path element found. It
     * returns null when there is none, which makes the caller fall back to the circle.
     */
    private Path2 findFirstPath(SvgElement container, SizeF2 imageBounds) {
        for (Object nodeIndex : container.getChildren().keySet()) {
            SvgElement item = (SvgElement) container.getChildren().get(nodeIndex);
            if (item != null && "path".equals(item.getName())) {
                return referenceResolver.buildPath(item, imageBounds);
            }
        }
        return null;
    }

    private void addColorAliases() {
        colorAliases.put("grey", "gray");
    }

    /**
     * Replacement is by substring over the lowercased name, so "LightGrey" becomes "lightgray".
     */
    private String normalizeColorName(String name) {
        String output = name.toLowerCase();
        for (Object alias : colorAliases.keySet()) {
            output = com.belvovio.parser.internal.chart.layout.platform.system.StringHelper.replace(output, com.belvovio.parser.internal.chart.layout.platform.system.Graphics2.asString(alias), colorAliases.get(alias));
        }
        return output;
    }
}
