/*
 * Static helpers that read drawing geometry from XML: transform strings, rectangles, lines, view
 * boxes, point lists and arc kinds. Attribute text comes through getAttributeValue, which yields
 * the empty string when a name is absent. Numbers come through tryParseFloat, and centimetre
 * lengths are scaled by 39.4. applyTransform works in two regex stages: findMatches pulls out each
 * whole "rotate (...)", "translate (...)" or skew snippet, findAllMatches extracts number-like
 * runs from those snippets, and parseFloatList keeps the runs that parse.
 */
package com.belvovio.parser.internal.opendocument.equations;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.opendocument.objects.OdTransformInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.collections.AttributeList;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.formulas.FloatExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.numbers.NumberList;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.ArrayExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.Int32Extensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.StringExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.runtime.ElementTypeTable;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.runtime.TypeExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.xml.Attribute;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.xml.StyleAttributes;
import com.belvovio.parser.internal.core.base.runtime.internal.serialization.XmlAttribute;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.xml.XmlElement;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.collections.Generic.List;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OdDrawingGeometry {
    /**
     * parseArcKind maps the ids of this table to the results 1, 2 and 3.
     */
    private static final ElementTypeTable shapeKinds = new ElementTypeTable("section", "cut", "arc");

    public static void applyTransform(String value, OdTransformInfo info) {
        // Inside the character class the commas are literal characters, so a run may contain
        // digits, '-', '.', ',' and 'E'. The class also matches the empty string, and
        // collectMatches discards those matches.
        String number = "[-,\\.,0-9,E]*";
        // Each keyword must be followed by exactly one whitespace character before the
        // parenthesis, as in "rotate (0.5)" or "translate (1cm 2cm)".
        String rotate = StringExtensions.concat(new String[]{"rotate\\s\\(", number, "\\)"});
        String translate = StringExtensions.concat(new String[]{"translate\\s\\(", number, "cm\\s", number, "cm\\)"});
        String skewX = StringExtensions.concat(new String[]{"skewX\\s\\(", number, "\\)"});
        String skewY = StringExtensions.concat(new String[]{"skewY\\s\\(", number, "\\)"});

        // For "rotate (0.5)", the whole snippet is matched first and then split into number-like
        // runs. Matching ignores case, so the 'e' in the keyword also forms a run, and only runs
        // that parse as floats reach rotateArgs.
        NumberList rotateArgs = parseFloatList(findAllMatches(findMatches(value, rotate), number));
        NumberList translateArgs = parseFloatList(findAllMatches(findMatches(value, translate), number));
        NumberList skewXArgs = parseFloatList(findAllMatches(findMatches(value, skewX), number));
        NumberList skewYArgs = parseFloatList(findAllMatches(findMatches(value, skewY), number));

        // Example: a rotate argument of 0.5 becomes 360 - 0.5 * 57.29578, which is about 331.35.
        if (rotateArgs.size() > 0) {
            // Radians to degrees, counted the other way round.
            info.setRotateAngle(360.0f - rotateArgs.get_Item(0) * 57.29578f);
        }

        // The first translate value sets the x offset and the second sets the y offset. Each is
        // scaled by 39.4 per centimetre, as readRectangle and readLine do, so "2cm" gives 78.8.
        if (translateArgs.size() > 0) {
            info.setTranslateX(translateArgs.get_Item(0) * 39.4f);
        }

        if (translateArgs.size() > 1) {
            info.setTranslateY(translateArgs.get_Item(1) * 39.4f);
        }

        // Skew values are stored as parsed, without the conversion that rotation gets.
        if (skewXArgs.size() > 0) {
            info.setSkewX(skewXArgs.get_Item(0));
        }

        if (skewYArgs.size() > 0) {
            info.setSkewY(skewYArgs.get_Item(0));
        }
    }

    private static void collectMatches(String source, String pattern, List<String> matches) {
        // The pattern is compiled on every call, with DOTALL and CASE_INSENSITIVE.
        Pattern p = Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);

        while (m.find()) {
            // Zero-length matches are skipped; a pattern like the number class produces one at
            // every position where it finds nothing.
            if (m.end() > m.start()) {
                matches.add(m.group());
            }
        }
    }

    /**
     * Runs the pattern over every input string and returns all matches as one flat list in input
     * order.
     */
    public static List<String> findAllMatches(List<String> data, String pattern) {
        List<String> matches = new List<String>();

        Iterator<String> iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                collectMatches(iterator.next(), pattern, matches);
            }
        } finally {
            if (TypeExtensions.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return matches;
    }

    /**
     * Single-string form of findAllMatches, sharing the same matching rules.
     */
    public static List<String> findMatches(String data, String pattern) {
        List<String> matches = new List<String>();

        collectMatches(data, pattern, matches);

        return matches;
    }

    /**
     * Items that fail to parse are dropped rather than turned into 0, so the result can be shorter
     * than the input.
     */
    public static NumberList parseFloatList(IGenericEnumerable<String> data) {
        NumberList result = new NumberList();

        Iterator<String> iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                String item = iterator.next();
                float[] value = {0.0f};
                boolean tryParse = FloatExtensions.tryParseFloat(item, value);
                float v1 = value[0];
                if (tryParse) {
                    result.add(v1);
                }
            }
        } finally {
            if (TypeExtensions.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Filters the same way as parseFloatList but returns a float array, which readPoints pairs
     * into points.
     */
    public static float[] parseFloatArray(IGenericEnumerable<String> data) {
        NumberList result = new NumberList();

        Iterator<String> iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                String item = iterator.next();
                float[] value = {0.0f};
                boolean tryParse = FloatExtensions.tryParseFloat(item, value);
                float v1 = value[0];
                if (tryParse) {
                    result.add(v1);
                }
            }
        } finally {
            if (TypeExtensions.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result.toArray();
    }

    /**
     * Every occurrence of postfx is removed before parsing, so "2.5cm" with "cm" gives 2.5. The
     * parse result flag is ignored: a missing attribute arrives as the empty string, and the
     * method returns whatever tryParseFloat leaves in v0, which starts at 0.
     */
    public static float getFloatAttribute(AttributeList attributes, String name, String postfx) {
        String value = getAttributeValue(attributes, name);

        if (!StringExtensions.isNullOrEmpty(postfx)) {
            value = StringExtensions.replace(value, postfx, "");
        }

        float[] v0 = {0.0f};
        FloatExtensions.tryParseFloat(value, v0);
        return v0[0];
    }

    /**
     * An XmlElement is asked for the attribute directly; any other list is scanned, and the first
     * attribute whose name matches wins. When the name is absent, both paths return the empty
     * string.
     */
    public static String getAttributeValue(AttributeList attributes, String name) {
        XmlElement element = TypeExtensions.tryCast(attributes, XmlElement.class);
        if (element != null) {
            XmlAttribute attribute = element.getAttribute(name);

            return attribute != null
                    ? attribute.getValue()
                    : StringExtensions.emptyString;
        } else {
            for (Attribute attribute : (AttributeList<Attribute>) attributes) {
                if (StringExtensions.isEqual(attribute.getName(), name)) {
                    return attribute.getValue();
                }
            }
            return StringExtensions.emptyString;
        }
    }

    /**
     * Returns the text of the first style attribute with the given name, or the empty string.
     * Unlike getAttributeValue, it reads getText rather than getValue.
     */
    public static String getStyleAttribute(StyleAttributes attributes, String name) {
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute attribute = (Attribute) iterator.next();
                if (StringExtensions.isEqual(attribute.getName(), name)) {
                    return attribute.getText();
                }
            }
        } finally {
            if (TypeExtensions.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return StringExtensions.emptyString;
    }

    /**
     * All four values are read in centimetres and scaled by 39.4, so an svg:width of "10cm"
     * becomes 394.
     */
    public static RectangleF readRectangle(XmlElement element) {
        float x = getFloatAttribute(element, "svg:x", "cm");
        float y = getFloatAttribute(element, "svg:y", "cm");
        float width = getFloatAttribute(element, "svg:width", "cm");
        float height = getFloatAttribute(element, "svg:height", "cm");

        return new RectangleF(x * 39.4f, y * 39.4f, width * 39.4f, height * 39.4f);
    }

    /**
     * Results are returned through the first slot of start and end, so each array needs at least
     * one element.
     */
    public static void readLine(XmlElement element, PointF[] start, PointF[] end) {
        float x1 = getFloatAttribute(element, "svg:x1", "cm");
        float y1 = getFloatAttribute(element, "svg:y1", "cm");
        float x2 = getFloatAttribute(element, "svg:x2", "cm");
        float y2 = getFloatAttribute(element, "svg:y2", "cm");
        start[0] = new PointF(x1 * 39.4f, y1 * 39.4f);
        end[0] = new PointF(x2 * 39.4f, y2 * 39.4f);
    }

    /**
     * With no svg:viewBox, the default 0, 0, 21600, 21600 is returned. Fewer than four
     * space-separated parts throw ArgumentException, and parts after the fourth are ignored. Each
     * part is trimmed and parsed as an int, and the parse flag is ignored.
     */
    public static Rectangle readViewBox(XmlElement element) {
        String viewBox = getAttributeValue(element, "svg:viewBox");

        if (StringExtensions.isNullOrEmpty(viewBox)) {
            return new Rectangle(0, 0, 21600, 21600);
        } else {
            String[] values = StringExtensions.split(viewBox, ' ');
            if (values.length < 4) {
                throw new ArgumentException("The svg:ViewBox have 4 arguments");
            }

            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            int[] v0 = {0};
            Int32Extensions.tryParseInt(StringExtensions.trim(values[0]), v0);
            left = v0[0];

            int[] v1 = {0};
            Int32Extensions.tryParseInt(StringExtensions.trim(values[1]), v1);
            top = v1[0];

            int[] v2 = {0};
            Int32Extensions.tryParseInt(StringExtensions.trim(values[2]), v2);
            right = v2[0];

            int[] v3 = {0};
            Int32Extensions.tryParseInt(StringExtensions.trim(values[3]), v3);
            bottom = v3[0];

            return new Rectangle(left, top, right, bottom);
        }
    }

    /**
     * Ids 0, 1 and 2 map to 1, 2 and 3; any other id gives 0.
     */
    public static int parseArcKind(String value) {
        int id = shapeKinds.getId(value);
        switch (id) {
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

    /**
     * Commas become spaces, so "1,2 3,4" splits into four numbers. Each pair becomes the point (x
     * * scaleX + relativePosition.x, y * scaleY + relativePosition.y). With scale 2 and offset
     * (10, 0), that input gives (12, 4) and (16, 8). Tokens that fail to parse are dropped before
     * pairing, so pairs form from the values that remain.
     */
    public static PointF[] readPoints(XmlElement element, float scaleX, float scaleY, PointF relativePosition) {
        String value = getAttributeValue(element, "draw:points");

        value = StringExtensions.replace(value, ",", " ");
        String[] parts = StringExtensions.split(value, ' ');
        float[] result = parseFloatArray(ArrayExtensions.toList(parts));
        // Values are paired as (x, y). With an odd count the last value is ignored.
        PointF[] points = new PointF[result.length / 2];

        int index = 0;
        // index advances once per pair, which fills points exactly.
        for (int i = 0; i + 1 < result.length; i += 2) {
            float x = result[i];
            float y = result[i + 1];
            PointF position = new PointF(x * scaleX + relativePosition.getX(), y * scaleY + relativePosition.getY());
            points[index++] = position;
        }

        return points;
    }

    private OdDrawingGeometry() {
    }
}
