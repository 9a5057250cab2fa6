/*
 * Converts ODF drawing attributes on a style node into geometry values. Lengths in cm become
 * hundredths of an inch by multiplying by 39.4, a draw:transform string fills fields of a Margins,
 * svg:viewBox becomes an int rectangle, and draw:points becomes scaled, offset points. Attribute
 * text is read through getAttributeValue and numbers through NumberParser; a value that fails to
 * parse is dropped or left at its buffer's content rather than throwing. The transform reader
 * chains findMatches calls, first pulling whole operations and then the number-like runs inside
 * them. Iterators are disposed in finally blocks whenever they implement Disposable.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.image.PointF;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.JsonObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.PropertyCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.StyleNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.StyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.generic.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.NumberParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.lists.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.textstyle.Margins;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that read ODF drawing attributes: draw:transform, the svg
 * geometry attributes, draw:points and the kind names.
 */
public final class ShapeGeometryParser {

    // Lookup table for the kind names mapped by mapShapeKind.
    private static final KeyIndex shapeKinds = new KeyIndex("section", "cut", "arc");

    // Apply the draw:transform attribute (rotate / translate / skewX /
    // skewY) to a Margins struct. The rotation is read in radians and stored
    // as 360 minus its degrees; translate lengths are read in cm and
    // converted to hundredths of an inch.
    public static void applyTransform(String transform, Margins margin) {
        // A character class of minus, comma, dot, digits and E, repeated zero or more times, so it
        // also matches empty runs. The commas inside the brackets are literal members of the
        // class.
        String value = "[-,\\.,0-9,E]*";
        // Each operation pattern needs exactly one whitespace character between the name and the
        // opening parenthesis, so "rotate(0.5)" without the space is not found.
        String rotate = StringUtils.concat(new String[]{
                "rotate\\s\\(", value, "\\)"});
        String translate = StringUtils.concat(new String[]{
                "translate\\s\\(", value, "cm\\s", value, "cm\\)"});
        String skewX = StringUtils.concat(new String[]{
                "skewX\\s\\(", value, "\\)"});
        String skewY = StringUtils.concat(new String[]{
                "skewY\\s\\(", value, "\\)"});

        // The inner findMatches pulls every full operation, such as "rotate (0.5)", and the outer
        // one pulls the number-like runs inside it. parseTransformValues then drops runs that do
        // not parse, and only the first value of each list is used below.
        FloatCollection rotationDegrees = parseTransformValues(
                findMatches(findMatches(transform, rotate), value));
        FloatCollection positions = parseTransformValues(
                findMatches(findMatches(transform, translate), value));
        FloatCollection skewXList = parseTransformValues(
                findMatches(findMatches(transform, skewX), value));
        FloatCollection skewYList = parseTransformValues(
                findMatches(findMatches(transform, skewY), value));

        if (rotationDegrees.count() > 0) {
            // For example, 0.5 radians gives 0.5 * 57.29578 = 28.64789 degrees, which is stored as
            // 331.35211.
            margin.setLeft(360f - rotationDegrees.get(0) * 57.29578f);
        }
        // For "translate (1cm 2cm)", top becomes 39.4 and right becomes 78.8. A single value sets
        // only top.
        if (positions.count() > 0) {
            margin.setTop(positions.get(0) * 39.4f);
        }
        if (positions.count() > 1) {
            margin.setRight(positions.get(1) * 39.4f);
        }
        // Skew values are stored exactly as read, with no unit conversion.
        if (skewXList.count() > 0) {
            margin.setBottom(skewXList.get(0));
        }
        if (skewYList.count() > 0) {
            margin.setDepth(skewYList.get(0));
        }
    }

    // Appends every non-empty match of `pattern` in `input`, in order.
    private static void appendMatches(String input, String pattern, ObjectList<String> matches) {
        Matcher matcher = Pattern.compile(pattern, 34).matcher(input);
        while (matcher.find()) {
            // Empty matches are skipped because the value pattern can match zero characters at
            // every position.
            if (matcher.end() > matcher.start()) {
                matches.add(matcher.group());
            }
        }
    }

    /**
     * Runs the pattern over each input in order and returns all matches in one flat list, so one
     * call's results can feed the next.
     */
    public static ObjectList<String> findMatches(ObjectList<String> inputs, String pattern) {
        ObjectList<String> matches = new ObjectList<String>();
        Iterator<String> iterator = inputs.iterator();
        try {
            while (iterator.hasNext()) {
                appendMatches(iterator.next(), pattern, matches);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return matches;
    }

    public static ObjectList<String> findMatches(String input, String pattern) {
        ObjectList<String> matches = new ObjectList<String>();
        appendMatches(input, pattern, matches);
        return matches;
    }

    // Parse each string token to a float, dropping ones that don't parse.
    public static FloatCollection parseTransformValues(ResettableIterable<String> tokens) {
        FloatCollection values = new FloatCollection();
        Iterator<String> iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                String token = iterator.next();
                float value = 0f;
                float[] floatBuf = new float[]{0f};
                boolean ok = NumberParser.tryParse(token, floatBuf);
                float result = floatBuf[0];
                // Only tokens that parse are kept, so the output can be shorter than the input and
                // later values move to lower positions. An empty input gives an empty collection.
                if (ok) {
                    values.add(result);
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return values;
    }

    // Same as parseTransformValues but returns a plain float[].
    public static float[] parseFloatArray(ResettableIterable<String> tokens) {
        FloatCollection parsed = new FloatCollection();
        Iterator<String> iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                String token = iterator.next();
                float value = 0f;
                float[] floatBuf = new float[]{0f};
                boolean ok = NumberParser.tryParse(token, floatBuf);
                float result = floatBuf[0];
                if (ok) {
                    parsed.add(result);
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The array has the same filtering as parseTransformValues, so readPolygonPoints pairs
        // values only after bad tokens are removed.
        return parsed.toArray();
    }

    // Read a single attribute and parse it as a float, removing the unit
    // text (cm, ...) before parsing when one is given.
    public static float getFloatAttribute(NodeCollection node, String name, String unit) {
        String attribute = getAttributeValue(node, name);
        // Every occurrence of the unit text is removed, not only a trailing one, so "2.5cm"
        // becomes "2.5".
        if (!StringUtils.isNullOrEmpty(unit)) {
            attribute = StringUtils.replace(attribute, unit, "");
        }
        float value = 0f;
        float[] floatBuf = new float[]{0f};
        // The success flag is ignored. A missing attribute arrives as the empty string, and the
        // result is the buffer's content, which starts at 0.
        NumberParser.tryParse(attribute, floatBuf);
        return floatBuf[0];
    }

    // Look up the value for `key` in `attributes`. Returns the empty string
    // when the key is missing.
    public static String getAttributeValue(NodeCollection attributes, String key) {
        // A StyleNode is asked for the attribute directly. Any other collection is scanned as
        // JsonObject children, and the first child whose name equals key wins.
        StyleNode styleNode = TypeUtils.safeCast(attributes, StyleNode.class);
        if (styleNode != null) {
            StyleProperty property = styleNode.getAttribute(key);
            return property != null ? property.getValue() : StringUtils.EMPTY;
        }
        for (JsonObject node : (NodeCollection<JsonObject>) attributes) {
            if (StringUtils.areEqual(node.getName(), key)) {
                return node.getValue();
            }
        }
        return StringUtils.EMPTY;
    }

    public static String getAttributeValue(PropertyCollection attributes, String key) {
        // Uses the same first-match scan as the NodeCollection overload, but returns the matching
        // node's getTextValue.
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                JsonObject node = (JsonObject) iterator.next();
                if (StringUtils.areEqual(node.getName(), key)) {
                    return node.getTextValue();
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return StringUtils.EMPTY;
    }

    // Read svg:x/y/width/height and return them as a RectangleF in
    // hundredths of an inch.
    public static RectangleF readRectangle(StyleNode node) {
        float x = getFloatAttribute(node, "svg:x", "cm");
        float y = getFloatAttribute(node, "svg:y", "cm");
        float width = getFloatAttribute(node, "svg:width", "cm");
        float height = getFloatAttribute(node, "svg:height", "cm");
        // Each cm value is multiplied by 39.4, so an svg:width of "2cm" gives 78.8.
        return new RectangleF(x * 39.4f, y * 39.4f, width * 39.4f, height * 39.4f);
    }

    // Read svg:x1/y1/svg:x2/y2 and write them into the two single-element
    // out arrays.
    public static void readLineEndpoints(StyleNode shape, PointF[] lineStart, PointF[] lineEnd) {
        float x1 = getFloatAttribute(shape, "svg:x1", "cm");
        float y1 = getFloatAttribute(shape, "svg:y1", "cm");
        float x2 = getFloatAttribute(shape, "svg:x2", "cm");
        float y2 = getFloatAttribute(shape, "svg:y2", "cm");
        // Callers pass one-element arrays and read index 0 afterwards. The points use the same
        // 39.4 scaling as readRectangle.
        lineStart[0] = new PointF(x1 * 39.4f, y1 * 39.4f);
        lineEnd[0] = new PointF(x2 * 39.4f, y2 * 39.4f);
    }

    // Parse the svg:viewBox attribute into a 4-int Rectangle. A missing or
    // empty attribute gives a 21600x21600 view box.
    public static Rectangle readViewBox(StyleNode shape) {
        String viewBox = getAttributeValue(shape, "svg:viewBox");
        // getAttributeValue also returns the empty string for a missing attribute, so both cases
        // lead to this default box.
        if (StringUtils.isNullOrEmpty(viewBox)) {
            return new Rectangle(0, 0, 21600, 21600);
        }
        // The value is split on spaces. Fewer than four tokens throws ArgumentException, and
        // tokens after the fourth are ignored.
        String[] tokens = StringUtils.split(viewBox, ' ');
        if (tokens.length < 4) {
            throw new ArgumentException("The svg:ViewBox have 4 arguments");
        }
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        int[] xBuf = new int[]{0};
        // Each token is trimmed and parsed into its own buffer, which starts at 0. The success
        // flag is not checked.
        GroupCodeFactory.tryParse(StringUtils.trim(tokens[0]), xBuf);
        x = xBuf[0];
        int[] yBuf = new int[]{0};
        GroupCodeFactory.tryParse(StringUtils.trim(tokens[1]), yBuf);
        y = yBuf[0];
        int[] widthBuf = new int[]{0};
        GroupCodeFactory.tryParse(StringUtils.trim(tokens[2]), widthBuf);
        width = widthBuf[0];
        int[] heightBuf = new int[]{0};
        GroupCodeFactory.tryParse(StringUtils.trim(tokens[3]), heightBuf);
        height = heightBuf[0];
        return new Rectangle(x, y, width, height);
    }

    // Map the kind name section/cut/arc to 1/2/3; any other name gives 0.
    public static int mapShapeKind(String shapeKind) {
        // The result follows the order of the names passed to shapeKinds, so reordering that
        // constructor's arguments changes the number each kind maps to.
        switch (shapeKinds.indexOf(shapeKind)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    // Parse a draw:points list into a PointF array, scaling each value and
    // adding the per-axis offset.
    public static PointF[] readPolygonPoints(StyleNode node, float scaleX, float scaleY, PointF offset) {
        String pointsAttribute = getAttributeValue(node, "draw:points");
        // Commas become spaces, so "0,0 10,20" splits into the same tokens as "0 0 10 20".
        pointsAttribute = StringUtils.replace(pointsAttribute, ",", " ");
        String[] tokens = StringUtils.split(pointsAttribute, ' ');
        // Tokens that fail to parse are dropped before pairing, so one bad token shifts every
        // later x/y pair.
        float[] values = parseFloatArray(ArrayHelper2.toList(tokens));
        // Integer division sizes the array so that the loop fills every slot.
        PointF[] points = new PointF[values.length / 2];
        int index = 0;
        // With an odd number of values the last value is ignored.
        for (int i = 0; i + 1 < values.length; i += 2) {
            float pointX = values[i];
            float pointY = values[i + 1];
            // With scale 2 on both axes and offset (5, 5), the pair 10,20 gives the point (25,
            // 45).
            float finalX = pointX * scaleX + offset.getX();
            float finalY = pointY * scaleY + offset.getY();
            points[index++] = new PointF(finalX, finalY);
        }
        return points;
    }

    /**
     * The private constructor prevents instances; every member is static.
     */
    private ShapeGeometryParser() {
    }
}
