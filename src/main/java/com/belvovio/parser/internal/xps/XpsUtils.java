/*
 * Static helpers for reading XPS markup. They parse numbers, flags, booleans, points, sizes,
 * rectangles, matrices and enum values from attribute text, and resolve a property given either as
 * an attribute or as a property element. They also turn path data strings into XpsFigure lists
 * with polyline, Bezier, quadratic and arc segments, and return the fill rule. parsePathData scans
 * characters and hands each command with its numbers to appendSegment, carrying the current point
 * and last control point between calls in single-element arrays. parseStructuredPathData runs the
 * same per-command logic over regex matches. Besides parsing, the class hashes a sampled stream
 * and copies one stream into another.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XpsNodeList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexGroup;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexCaptureList;
import com.belvovio.parser.internal.c.a.p.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private holder of helpers. pixelsToPoints is its only instance method and needs an
 * XpsUtils object; every other method and every field is static and is used through the class.
 */
class XpsUtils
{
    /**
     * Optional blanks followed by one captured signed decimal. The integer part, the dot and the
     * fraction are each optional, so the pattern can also match zero characters.
     */
    static final String numberPattern = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)";
    /**
     * numberPattern plus an optional exponent, with two capture groups: the whole number and,
     * nested inside it, the exponent. A run of numbers joined by separatorPattern therefore puts
     * the k-th number in group 2k-1. For "2e1", group 1 is "2e1" and group 2 is "e1"; for "3.5"
     * group 2 is absent.
     */
    static final String numberExponentPattern = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*([Ee]?[-+]?[0-9]+)?)";
    /**
     * Matches text of the form {StaticResource key} with blanks allowed around each part. The
     * single group captures what follows the keyword up to the closing brace; because the group is
     * greedy, it also takes any blanks before that brace.
     */
    static final String staticResourcePattern = "[\\p{Blank}]*\\{[\\p{Blank}]*StaticResource[\\p{Blank}]*(.*)?[\\p{Blank}]*\\}";

    /**
     * One or more commas with optional blanks on both sides. It has no capture group, so placing
     * it between numbers does not shift their group numbers.
     */
    private static final String separatorPattern = "[\\p{Blank}]*,+[\\p{Blank}]*";
    /**
     * One alternative per command letter, each followed by its number tuple repeated one or more
     * times. f, h and v take one number, m and l two, q and s four, c six and a seven, while z
     * takes none. Doubled braces come out as literal braces once StringExtensions.format has
     * filled placeholders {0} to {8}; this yields the {1,} quantifiers and the \p{Blank} classes.
     * Inside a tuple, numbers without a comma are still separated, because each number pattern
     * starts with optional blanks.
     */
    private static final String pathCommandPattern = StringExtensions.format(
        "[\\p{{Blank}}]*(f)({0}){{1,}}|[\\p{{Blank}}]*(m)({1}){{1,}}|[\\p{{Blank}}]*(l)({2}){{1,}}|[\\p{{Blank}}]*(h)({3}){{1,}}|[\\p{{Blank}}]*(v)({4}){{1,}}|[\\p{{Blank}}]*(c)({5}){{1,}}|[\\p{{Blank}}]*(q)({6}){{1,}}|[\\p{{Blank}}]*(s)({7}){{1,}}|[\\p{{Blank}}]*(a)({8}){{1,}}|[\\p{{Blank}}]*(z)",
        new Object[] {
        numberExponentPattern,
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern}),
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern}),
        numberExponentPattern,
        numberExponentPattern,
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern, numberExponentPattern, separatorPattern, numberExponentPattern, numberExponentPattern, separatorPattern, numberExponentPattern}),
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern, numberExponentPattern, separatorPattern, numberExponentPattern}),
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern, numberExponentPattern, separatorPattern, numberExponentPattern}),
        StringExtensions.concat(new String[] {numberExponentPattern, separatorPattern, numberExponentPattern, numberExponentPattern, numberExponentPattern, numberExponentPattern, numberExponentPattern, separatorPattern, numberExponentPattern})
        }
    );

    static Regex emptyPattern = new Regex("", 0);
    /**
     * Matches a parenthesised run of digits with optional colon-and-digit parts, such as "(3:4)"
     * or "()". Each group repeats a single digit, so it keeps only the last digit: for "(12)"
     * group 1 is "2".
     */
    static Regex parenthesesPattern = new Regex("\\(([0-9])*(:[0-9])*\\)", 66);
    /**
     * Built once from pathCommandPattern and reused by every parseStructuredPathData call.
     */
    private static final Regex pathDataPattern = new Regex(pathCommandPattern, 70);

    /**
     * Twenty entries. A command string is looked up here with indexOf, and the resulting index
     * selects the switch case in appendSegment and parseStructuredPathData.
     */
    private static final AttributeNames emptyNames = new AttributeNames("",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "",  "");
    /**
     * Six names whose positions 0 to 5 are switched on by parseLineCap, parseLineJoin and
     * parseDashCap. Each of those methods maps a position to its own integer code, so the same
     * name can give different numbers in different methods.
     */
    private static final AttributeNames lineJoinNames = new AttributeNames("Flat",  "Round", "Square", "Triangle", "Bevel",  "Miter");

    /**
     * Joins two fixed parts into the evaluation-mode message about the four-element limit on page
     * and composite element child collections.
     */
    static String elementLimitMessage()
    {
        return StringExtensions.concat(new String[] {"4 elements maximum (for any page or composite element children collection) ", "can be added or accessed in evaluation mode."});
    }

    /**
     * Adds a leading '/' only when the first character is not one already. "page1" becomes
     * "/page1", while "/page1" is returned unchanged. The name must hold at least one character,
     * since charAt(0) is read first.
     */
    static String ensureLeadingSlash(String pieceName)
    {
        String output = pieceName;
        if (pieceName.charAt(0) != '/')
        {
            output = StringExtensions.concat(new Object[] {TypeHelper.toText('/'), pieceName});
        }

        return output;
    }

    /**
     * Returns quietly when FileHelper reports that the path exists. Otherwise it throws
     * IllegalArgumentException with the path in the message, before any caller tries to open the
     * file.
     */
    static void checkFileExists(String path)
    {
        if (!FileHelper.exists(path))
        {
            throw new IllegalArgumentException(StringExtensions.format("File not found: {0}.", new Object[] {path}));
        }
    }

    /**
     * Hashes a sample instead of the whole stream: ten equal chunks are read from ten evenly
     * spaced positions and packed back to back into one buffer. That buffer is hashed and rendered
     * as hex text. The stream is left positioned after the last chunk read, not where the caller
     * had it.
     */
    static String computeStreamHash(Stream stream)
    {
        String hash;
        long len = stream.getLength();
        // Streams over 50000 bytes are sampled at 10 percent, smaller ones at 50 percent. For a
        // 100000-byte stream, sampleSize is 10000 and chunkSize is 1000, and chunk i is read from
        // position i*10000 into buffer offset i*1000. For 1000 bytes, sampleSize is 500 and chunks
        // of 50 come from positions 0, 100, 200 and so on.
        float factor = len > 50000 ? 0.1f : 0.5f;
        int sampleSize = (int)((float)len * factor);
        int chunksCount = 10;
        // Integer division. When sampleSize is not a multiple of ten, the last sampleSize % 10
        // buffer bytes are never filled and stay zero; a 505-byte sample is read as ten chunks of
        // 50 and leaves 5 zero bytes at the end, which still go into the hash.
        int chunkSize = sampleSize / chunksCount;
        byte[] buffer = new byte[sampleSize];
        for (int i = 0; i < chunksCount; i++)
        {
            // len / chunksCount is also integer division, so chunk starts are spaced floor(len /
            // 10) bytes apart; with len 1005 they fall at 0, 100, 200 and so on.
            stream.setPosition(i * (len / chunksCount));
            stream.read(buffer, i * chunkSize, chunkSize);
        }

        // The hasher is disposed in the finally block, both after a normal return and when hashing
        // or hex conversion throws.
        HashProvider hasher = HashProvider.create();
        try
        {
            // Any '-' characters in the hex text are removed and the rest is lowercased, so equal
            // samples always produce the same string.
            hash = StringExtensions.toLower(StringExtensions.replace(ByteConverter2.toHex(hasher.computeHash(buffer)), "-", ""));
            return hash;
        }
        finally
        {
            if (hasher != null)
            {
                hasher.dispose();
            }
        }
    }

    /**
     * Copies all of source into target in 4096-byte blocks until read returns 0. It then returns
     * source to the position it had on entry, so the caller's read position in source is not
     * disturbed by the copy.
     */
    static void copyStream(Stream source, Stream target)
    {
        long currentPosition = source.getPosition();
        // The entry position is saved first, so this seek to offset 0 only affects the copy; the
        // copy covers the whole stream regardless of where the caller left it.
        source.seek(0L, 0);
        byte[] buffer = new byte[4096];
        int bytesRead;
        // A read returning 0 ends the loop. Only bytesRead bytes are written per block, so a short
        // last block does not copy stale buffer contents.
        while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0)
            target.write(buffer, 0, bytesRead);
        // Restores the saved position. Without this step, source would be left at its end and
        // later reads by the caller would return nothing.
        source.seek(currentPosition, 0);
    }

    /**
     * Each replace works on the output of the previous step, so the order of the steps decides how
     * the entity references are resolved.
     */
    static String unescapeXml(String xml)
    {
        String nonEscapedString = xml;
        nonEscapedString = nonEscapedString.replace("", "&");
        nonEscapedString = nonEscapedString.replace("", "<");
        nonEscapedString = nonEscapedString.replace("", ">");
        // The quot and apos references become a double quote and an apostrophe; text without them
        // passes through these two steps unchanged.
        nonEscapedString = nonEscapedString.replace("&quot;", "\"");
        nonEscapedString = nonEscapedString.replace("&apos;", "'");

        return nonEscapedString;
    }

    /**
     * Scales by 0.75, so 100 pixels give 75 points and 96 give 72.
     */
    float pixelsToPoints(float pixels)
    {
        return pixels * 0.75f;
    }

    /**
     * Appends a version 1.0, utf-8 declaration and returns the node that appendChild gives back.
     * appendChild adds at the end, so the declaration is first in the document only if nothing was
     * appended before this call.
     */
    static XmlNode loadXmlDocument(XmlDocumentFactory documentFactory)
    {
        return documentFactory.appendChild((XmlNode)documentFactory.createDeclaration("1.0", "utf-8", null));
    }

	/**
	 * Parses with the invariant culture, so the decimal separator does not depend on the machine's
	 * locale. All float parsing in the class goes through here except the arc size and angle in
	 * parseStructuredPathData.
	 */
	static float parseFloat(String value)
    {
        return FloatParser.parse(value, 511, CultureInfo.getInvariantCulture());
    }

    /**
     * Trims the separators from both ends, then splits on them and parses each part with
     * parseFloat. " 1 2.5 " yields {1, 2.5}, and every resulting part must be a number.
     */
    static float[] parseFloatArray(String value)
    {
        float[] output;
        char whiteSpaceChar = TypeHelper.toChar(160, 9);
        char[] separators = new char[] {' ', whiteSpaceChar};
        String[] parts = StringExtensions.split(StringExtensions.trim(value, separators), separators);
        output = new float[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            output[i] = parseFloat(parts[i]);
        }

        return output;
    }

    static Point2D[] parsePoints(String pointString)
    {
        // Points are separated by a space or by the second separator character, and each point is
        // written "x,y". "0,0 10,5" gives (0,0) and (10,5).
        String[] pointParts = StringExtensions.split(pointString, ' ', TypeHelper.toChar(Integer.valueOf(160), 9));
        // The array is created through SystemArray with Point2D.Float as its element type, so the
        // raw array can be cast to Point2D.Float[] and returned as Point2D[].
        Point2D.Float[] points =
                (Point2D.Float[])SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(Point2D.Float.class), pointParts.length));
        for (int i = 0; i < pointParts.length; i++)
        {
            String[] coordinates = StringExtensions.splitByChar(pointParts[i], ',');
            // Only the first two comma-separated values of each part are used; a third value in a
            // part is ignored.
            points[i] = new Point2D.Float(parseFloat(coordinates[0]), parseFloat(coordinates[1]));
        }

        return points;
    }

    /**
     * Each value is formatted by ColorParser.formatDouble and followed by one space. The space
     * after the last value is left to trimEnd, and an empty array produces whatever trimEnd
     * returns for empty text.
     */
    static String formatFloats(float[] floats)
    {
        TextBuilder builder = new TextBuilder();
        for (float f : floats)
        {
            builder.append(ColorParser.formatDouble(f)).append(" ");
        }

        return StringExtensions.trimEnd(builder.toString(), new char[] {});
    }

    /**
     * Integer counterpart of parseFloat, with the same style argument and invariant culture.
     */
    static int parseInt(String intValue)
    {
        return IntParser.parse(intValue, 511, CultureInfo.getInvariantCulture());
    }

    /**
     * Only text that parses to exactly 1 counts as set, so "0" and "2" both give false. Text that
     * is not an integer is left to IntParser.
     */
    static boolean parseFlag(String boolValue)
    {
        return IntParser.parse(boolValue, 511, CultureInfo.getInvariantCulture()) == 1;
    }

    /**
     * Only the word true counts, compared in lower case after StringExtensions.trim, so "TRUE" and
     * "True" are true. "1", "yes", null and empty text all give false.
     */
    static boolean parseBoolean(String boolValue)
    {
        if (!(StringExtensions.isNullOrEmpty(boolValue)))
        {
            if ("true".equals(StringExtensions.toLower(StringExtensions.trim(boolValue, new char[] {}))))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null for null or empty text, and throws IllegalArgumentException quoting the text
     * when six comma-separated numbers cannot be matched. Each number spans two regex groups, so
     * the values sit in groups 1, 3, 5, 7, 9 and 11 and go to the Matrix2 constructor in the order
     * written. "1,0,0,1,10,20" gives the arguments 1, 0, 0, 1, 10, 20.
     */
    static Matrix2 parseMatrix(String matrix)
    {
        Matrix2 output = null;
        if (!(StringExtensions.isNullOrEmpty(matrix)))
        {
            RegexMatch boxMatch = Regex.match(
                matrix,
                StringExtensions.concat(new String[] {
                    numberExponentPattern, separatorPattern,
                    numberExponentPattern, separatorPattern,
                    numberExponentPattern, separatorPattern,
                    numberExponentPattern, separatorPattern,
                    numberExponentPattern, separatorPattern,
                    numberExponentPattern}),
                66);
            if (boxMatch.isSuccess())
            {
                RegexGroup group = boxMatch.getGroups();
                output = new Matrix2(
                    parseFloat(group.getGroup(1).getValue()),
                    parseFloat(group.getGroup(3).getValue()),
                    parseFloat(group.getGroup(5).getValue()),
                    parseFloat(group.getGroup(7).getValue()),
                    parseFloat(group.getGroup(9).getValue()),
                    parseFloat(group.getGroup(11).getValue()));
            }
            else
            {
                throw new IllegalArgumentException(StringExtensions.format("The matrix contains incorrect symbols: {0}", new Object[] {matrix}));
            }
        }

        return output;
    }

    /**
     * Reads two comma-separated numbers from groups 1 and 3; groups 2 and 4 are only their
     * exponents. For "1.5, 2e1", x comes from "1.5" and y from "2e1". Text that does not match
     * throws IllegalArgumentException quoting it.
     */
    static Point2D.Float parsePoint(String point)
    {
        Point2D.Float output;
        RegexMatch boxMatch = Regex.match(
            point,
            StringExtensions.concat(new String[] {
                numberExponentPattern, separatorPattern,
                numberExponentPattern}),
            66);
        if (boxMatch.isSuccess())
        {
            RegexGroup group = boxMatch.getGroups();
            output = new Point2D.Float(parseFloat(group.getGroup(1).getValue()), parseFloat(group.getGroup(3).getValue()));
        }
        else
        {
            throw new IllegalArgumentException(StringExtensions.format("The point contains incorrect symbols: {0}", new Object[] {point}));
        }

        return output;
    }

    /**
     * Uses the same two-number pattern as parsePoint. The first and second numbers, from groups 1
     * and 3, are passed to XpsSize in that order, and there is no null or empty shortcut as there
     * is in parseMatrix.
     */
    static XpsGeometry.XpsSize parseSize(String size)
    {
        RegexMatch boxMatch = Regex.match(
            size,
            StringExtensions.concat(new String[] {
                numberExponentPattern, separatorPattern,
                numberExponentPattern}),
            66);
        if (boxMatch.isSuccess())
        {
            RegexGroup group = boxMatch.getGroups();
            return new XpsGeometry.XpsSize(parseFloat(group.getGroup(1).getValue()), parseFloat(group.getGroup(3).getValue()));
        }
        else
        {
            throw new IllegalArgumentException(StringExtensions.format("The size contains incorrect symbols: {0}", new Object[] {size}));
        }
    }

    /**
     * Four numbers go to Rectangle2D.Float as x, y, width and height, so "0,0,100,50" is a 100 by
     * 50 box at the origin. Groups 1, 3, 5 and 7 skip over the exponent groups.
     */
    static Rectangle2D.Float parseRect(String box)
    {
        RegexMatch boxMatch = Regex.match(
            box,
            StringExtensions.concat(new String[] {
                numberExponentPattern, separatorPattern,
                numberExponentPattern, separatorPattern,
                numberExponentPattern, separatorPattern,
                numberExponentPattern}),
            66);
        if (boxMatch.isSuccess())
        {
            RegexGroup group = boxMatch.getGroups();
            return new Rectangle2D.Float(
                parseFloat(group.getGroup(1).getValue()),
                parseFloat(group.getGroup(3).getValue()),
                parseFloat(group.getGroup(5).getValue()),
                parseFloat(group.getGroup(7).getValue()));
        }
        else
        {
            throw new IllegalArgumentException(StringExtensions.format("The box contains incorrect symbols: {0}", new Object[] {box}));
        }
    }

    /**
     * Resolves a property that may be given either as an attribute or as a child element named
     * owner.property, for example Path.Data for a Path node and attribute Data. Returns the
     * attribute, the single matching element, or null when neither exists. An attribute with an
     * empty value throws as undefined.
     */
    static XmlNode findResourceElement(XpsDocumentContext context, XmlElement node, String attributeName)
    {
        XmlAttribute attribute = node.getAttributes().get(attributeName);
        if ((attribute != null) && StringExtensions.isNullOrEmpty(attribute.getValue()))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {attributeName, node.getName()}));
        }

        // The namespace comes from the resources of the scope on top of the context's scope stack.
        // A scope must therefore have been pushed before this is called, and the lookup only sees
        // elements in the fpage prefix of that namespace.
        XpsNodeList elements = node.selectNodes(StringExtensions.concat(new String[] {"fpage:", node.getName(), ".", attributeName}), context.getScopeStack().peek().getResources().getNamespace());
        // Ambiguity covers two cases: the attribute and a property element are both present, or
        // more than one property element is present. Exactly one source is allowed.
        if (((attribute != null) && (elements.getCount() > 0)) || (elements.getCount() > 1))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} ambiguously defined: {1}", new Object[] {attributeName, node.getName()}));
        }

        if (attribute == null)
        {
            if (elements.getCount() == 1)
            {
                return elements.getItem(0);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return attribute;
        }
    }

    /**
     * Non-mandatory with default 0, so a missing or empty attribute reads as 0.
     */
    static float getFloatAttribute(XmlElement node, String name)
    {
        return getFloatAttribute(node, name, 0f);
    }

    static float getFloatAttribute(XmlElement node, String name, float defaultValue)
    {
        return getFloatAttribute(node, name, defaultValue, false);
    }

    /**
     * Missing and empty attributes are treated alike. Both throw when mandatory, and both return
     * defaultValue otherwise, so only non-empty text reaches parseFloat.
     */
    static float getFloatAttribute(XmlElement node, String name, float defaultValue, boolean mandatory)
    {
        float output;
        // The lookup is repeated instead of stored; a missing attribute becomes null here so that
        // isNullOrEmpty covers both the missing and the empty case.
        String value = node.getAttributes().get(name) != null ? node.getAttributes().get(name).getValue() : null;
        if (mandatory && StringExtensions.isNullOrEmpty(value))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, node.getName()}));
        }

        output = StringExtensions.isNullOrEmpty(value) ? defaultValue : parseFloat(value);
        return output;
    }

    /**
     * Returns null when the attribute is absent, unlike getStringAttribute, which returns empty
     * text. A present attribute is always passed to parseFloatArray, even when its value is empty.
     */
    static float[] getFloatArrayAttribute(XmlElement node, String name)
    {
        float[] output = node.getAttributes().get(name) != null ? parseFloatArray(node.getAttributes().get(name).getValue()) : null;
        return output;
    }

    static String getStringAttribute(XmlElement node, String name)
    {
        return getStringAttribute(node, name,false);
    }

    /**
     * Returns StringExtensions.EMPTY instead of null for a missing or empty attribute, so callers
     * can test for emptiness without a null check. It reads getValue.
     */
    static String getStringAttribute(XmlElement node, String name, boolean mandatory)
    {
        String value = node.getAttributes().get(name) != null ? node.getAttributes().get(name).getValue() : null;
        if (mandatory && StringExtensions.isNullOrEmpty(value))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, node.getName()}));
        }

        return StringExtensions.isNullOrEmpty(value) ? StringExtensions.EMPTY : value;
    }

    static String getAttributeText(XmlElement node, String name)
    {
        return getAttributeText(node, name, false);
    }

    /**
     * Same contract as getStringAttribute, but it reads getRawValue instead of getValue.
     */
    static String getAttributeText(XmlElement node, String name, boolean mandatory)
    {
        String value = node.getAttributes().get(name) != null ? node.getAttributes().get(name).getRawValue() : null;
        if (mandatory && StringExtensions.isNullOrEmpty(value))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, node.getName()}));
        }

        return StringExtensions.isNullOrEmpty(value) ? StringExtensions.EMPTY : value;
    }

    static boolean getBooleanAttribute(XmlElement node, String name)
    {
        return getBooleanAttribute(node, name, false);
    }

    /**
     * An absent attribute gives null and an empty one gives empty text. parseBoolean maps both to
     * false, so an optional boolean defaults to false.
     */
    static boolean getBooleanAttribute(XmlElement node, String name, boolean mandatory)
    {
        String raw_value = node.getAttributes().get(name) == null ? null : getStringAttribute(node, name);
        if (mandatory && StringExtensions.isNullOrEmpty(raw_value))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, node.getName()}));
        }

        return parseBoolean(raw_value);
    }

    static <T> int getIntAttribute(Class<T> type, XmlElement node, String name)
    {
        return getIntAttribute(type, node, name, false);
    }
	
	/**
	 * Parses the attribute text as a constant name of the enum class type and returns the result
	 * cast to int; a missing or empty attribute gives 0. The mandatory check is done by
	 * getStringAttribute, so a missing mandatory value throws before any enum parse.
	 */
	static <T> int getIntAttribute(Class<T> type, XmlElement node, String name, boolean mandatory)
    {
        int output = 0;
        String value = getStringAttribute(node, name, mandatory);
        try
        {
            output = StringExtensions.isNullOrEmpty(value) ? 0 : (int)EnumBase.parse(TypeHelper.getType(type), value);
        }
        catch (ArgumentException3 ex)
        {
            // The enum parse failure is rethrown as IllegalArgumentException naming the element
            // and the attribute; the original exception is not attached.
            throw new IllegalArgumentException(StringExtensions.format("Invalid value. Object: {0}, attribute: {1}.", new Object[] {node.getName(), name}));
        }

        return output;
    }

    static Point2D.Float getPointAttribute(XmlElement node, String name)
    {
        return getPointAttribute(node, name, false);
    }

    /**
     * When mandatory, a missing or empty value throws first. Otherwise the value, which is null
     * for an absent attribute, goes to parsePoint unchanged, so there is no default point.
     */
    static Point2D.Float getPointAttribute(XmlElement node, String name, boolean mandatory)
    {
        String value = node.getAttributes().get(name) == null ? null : getStringAttribute(node, name);
        if (mandatory && StringExtensions.isNullOrEmpty(value))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, node.getName()}));
        }

        return parsePoint(value);
    }

    static XpsGeometry.XpsSize getSizeAttribute(XmlElement node, String name)
    {
        return getSizeAttribute(node, name, false);
    }

    static XpsGeometry.XpsSize getSizeAttribute(XmlElement node, String name, boolean mandatory)
    {
        return getSizeAttribute(node, name, mandatory, null);
    }

    /**
     * The undefined-property message names ownerName instead of the element, and the two shorter
     * overloads pass null for it. Past the mandatory check, the value always goes through
     * parseSize, so there is no default size.
     */
    static XpsGeometry.XpsSize getSizeAttribute(XmlElement node, String name, boolean mandatory, String ownerName)
    {
        String size = node.getAttributes().get(name) == null ? null : getStringAttribute(node, name);
        if (mandatory && StringExtensions.isNullOrEmpty(size))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, ownerName}));
        }

        return parseSize(size);
    }

    static Rectangle2D.Float getRectAttribute(XmlElement node, String name)
    {
        return getRectAttribute(node, name, false);
    }

    static Rectangle2D.Float getRectAttribute(XmlElement node, String name, boolean mandatory)
    {
        return getRectAttribute(node, name, mandatory, null);
    }

    /**
     * Same flow as getSizeAttribute: ownerName appears only in the undefined message, and the text
     * is always handed to parseRect once the mandatory check passes.
     */
    static Rectangle2D.Float getRectAttribute(XmlElement node, String name, boolean mandatory, String ownerName)
    {
        String box = node.getAttributes().get(name) == null ? null : getStringAttribute(node, name);
        if (mandatory && StringExtensions.isNullOrEmpty(box))
        {
            throw new IllegalArgumentException(StringExtensions.format("Property {0} undefined: {1}", new Object[] {name, ownerName}));
        }

        return parseRect(box);
    }

    /**
     * Maps the trimmed name's position in lineJoinNames: Flat gives 0, Round 2, Square 1 and
     * Triangle 3. Bevel, Miter and unknown names all fall through to 0, so 0 is also the result
     * for anything unrecognised.
     */
    static int parseLineCap(String capName)
    {
        switch (lineJoinNames.indexOf(StringExtensions.trim(capName, new char[] {})))
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                break;
            case 5:
                break;
			default:
				break;
        }

        return 0;
    }

    /**
     * The name is looked up without trimming, unlike in the two cap parsers. Round gives 2, Bevel
     * 1 and Miter 0; Flat, Square, Triangle and unlisted names all end at 0.
     */
    static int parseLineJoin(String lineJoinName)
    {
        switch (lineJoinNames.indexOf(lineJoinName))
        {
            case 0:
                break;
            case 1:
                return 2;
            case 2:
                break;
            case 3:
                break;
            case 4:
                return 1;
            case 5:
                return 0;
        }

        return 0;
    }

    /**
     * Like parseLineCap except that Square maps to 0 instead of 1: Flat gives 0, Round 2, Square 0
     * and Triangle 3, and anything else gives 0.
     */
    static int parseDashCap(String capName)
    {
        switch (lineJoinNames.indexOf(StringExtensions.trim(capName, new char[] {})))
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 0;
            case 3:
                return 3;
            case 4:
                break;
            case 5:
                break;
        }

        return 0;
    }

    /**
     * Parses the attribute's value as path data, appends the figures to output and returns the
     * fill rule.
     */
    static XpsFillRule parseFillRule(XpsDocumentContext context, XmlAttribute attribute, List<XpsFigure> output)
    {
        return parsePathData(context, attribute.getValue(), output);
    }

    /**
     * Scans the text one character at a time. A letter other than E or e ends the previous
     * command: the pending number is flushed, the previous command runs, and the letter becomes
     * the current command. A comma or whitespace ends a number, and every other character, such as
     * digits, signs, dots and exponent letters, is collected into the current number. Geometry
     * commands go to appendSegment, which carries the current point and last control point between
     * calls through the two holder arrays.
     */
    static XpsFillRule parsePathData(XpsDocumentContext context, String pathData, List<XpsFigure> output)
    {
        XpsFigure figure = null;
        // Stays EvenOdd unless an f or F command with a nonzero first value runs. A later fill
        // command overrides an earlier one.
        XpsFillRule fillRule = XpsFillRule.EvenOdd;
        // Single-element holders keep the points from one command to the next
        Point2D.Float[] lastControlPoint = {new Point2D.Float(0f, 0f)};
        Point2D.Float[] lastPoint = {new Point2D.Float(0f, 0f)};
        char command = 0;
        java.util.List<Float> parameters = new ArrayList<Float>();
        StringBuilder number = new StringBuilder();
        char[] chars = StringExtensions.replace(StringExtensions.replace(pathData, '\t', ' '), '\n', ' ').toCharArray();
        float value;
        for (int i = 0; i < chars.length; i++)
        {
            // E and e are excluded so that an exponent such as 1e5 stays part of its number
            // instead of starting a command.
            if (Character.isLetter(chars[i]) && chars[i] != 'E' && chars[i] != 'e')
            {
                if (command != 0)
                {
                    // execute the command
                    if (number.length() > 0)
                    {
                        value = parseFloat(number.toString());
                        parameters.add(value);
                        // A new builder per number keeps the digits of the next value separate
                        // from the one just stored.
                        number = new StringBuilder();
                    }

                    // The parameters are copied into an array before clear() empties the list for
                    // the next command.
                    Float[] parameterList = (Float[])parameters.toArray(new Float[parameters.size()]);
                    if (command != 'f' && command != 'F')
                    {
                        figure = appendSegment(context, command, parameterList, output, figure, lastPoint, lastControlPoint);
                    }
                    else
                    {
                        // A fill command only sets the rule, with 0 selecting EvenOdd and any
                        // other first value NonZero. It adds no geometry and does not touch the
                        // current figure.
                        fillRule = FloatParser.isEqual(parameterList[0], 0f) ? XpsFillRule.EvenOdd : XpsFillRule.NonZero;
                    }

                    parameters.clear();
                }

                // The values that follow are collected for this letter until the next command
                // letter or the end of the text.
                command = chars[i];
            }
            else if (chars[i] == ',' || Character.isWhitespace(chars[i]))
            {
                if (number.length() > 0)
                {
                    value = parseFloat(number.toString());
                    parameters.add(value);
                    number = new StringBuilder();
                }
            }
            else
            {
                number.append(chars[i]);
            }
        }

        // The last command has no following letter to trigger it, so it runs here once the final
        // number has been flushed.
        if (command != 0)
        {
            if (number.length() > 0)
            {
                value = parseFloat(number.toString());
                parameters.add(value);
                number = new StringBuilder();
            }

            figure = appendSegment(context, command, (Float[])parameters.toArray(new Float[parameters.size()]), output, figure, lastPoint, lastControlPoint);
        }

        // The open figure is kept when it has segments, or when output is still empty, so that
        // data with no drawn segments still returns one figure. For a move, a two-point line and a
        // close, the close adds the closed figure and starts an empty one at the line's end. That
        // empty figure has no segments and output is not empty, so it is dropped.
        if ((figure != null) && (figure.getSegmentCount() > 0 || output.size() == 0))
        {
            output.add(figure);
        }
        return fillRule;
    }

    /**
     * Runs one command against the figure being built and returns the figure that is current
     * afterwards, which may be a new one. Finished figures are appended to output here, but the
     * returned figure is not. All cases except the two move cases need a figure to exist already,
     * and that figure is created by a move.
     */
    private static XpsFigure appendSegment(XpsDocumentContext context, char command, Float[] parameters, List<XpsFigure> output, XpsFigure figure, Point2D.Float[] lastPointRef, Point2D.Float[] lastControlPointRef)
    {
        XpsPathSegment segment = null;
        // last starts as a copy of the previous control point and x, y as the current point. The
        // cases change these locals, and they are written back to the holders only at the end.
        Point2D.Float last = (Point2D.Float)lastControlPointRef[0].clone();
        float x = lastPointRef[0].x;
        float y = lastPointRef[0].y;
        // The index of the command string in emptyNames selects the case. An index that matches no
        // case leaves the figure, the current point and the control point unchanged.
        switch (emptyNames.indexOf(String.valueOf(command)))
        {
            // Adds every coordinate pair to the current point and starts a new filled figure
            // there, so extra pairs move the start further. From (10,10) with 5,5,1,1 the figure
            // starts at (16,16).
            case 2:
                {
                    // The previous figure is kept only if it has segments. An empty figure left by
                    // a close or an earlier move is replaced without being output.
                    if ((figure != null) && (figure.getSegmentCount() > 0))
                    {
                        output.add(figure);
                    }

                    segment = null;
                    figure = new XpsFigure(context);
                    figure.setFilled(true);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        x += parameters[i];
                        y += parameters[i + 1];
                    }

                    figure.setStartPoint(new Point2D.Float(x, y));
                    last = (Point2D.Float)figure.getStartPoint().clone();
                    break;
                }

            // Like the previous case, but each pair replaces the point, so the last pair wins, and
            // the new figure is not marked filled.
            case 3:
                {
                    if ((figure != null) && (figure.getSegmentCount() > 0))
                    {
                        output.add(figure);
                    }

                    segment = null;
                    figure = new XpsFigure(context);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        x = parameters[i];
                        y = parameters[i + 1];
                    }

                    figure.setStartPoint(new Point2D.Float(x, y));
                    last = (Point2D.Float)figure.getStartPoint().clone();
                    break;
                }

            // Each pair is an offset from the previous vertex and adds one point; from (10,10),
            // the values 5,0,0,5 add (15,10) and (15,15). The segment is stroked and is added only
            // when it received at least one point.
            case 4:
                {
                    segment = new XpsPolyLineSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        x += parameters[i];
                        y += parameters[i + 1];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    // The end point becomes the control point reference, so a smooth curve right
                    // after a line mirrors through the same point and its first control point
                    // equals the current point.
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Pairs are used as given, and this segment is not marked stroked, unlike the offset
            // form above.
            case 5:
                {
                    segment = new XpsPolyLineSegment(context);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        x = parameters[i];
                        y = parameters[i + 1];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Each single value shifts x while y stays fixed, adding one vertex per value; from
            // (2,3), the values 4,1 add (6,3) and (7,3).
            case 6:
                {
                    segment = new XpsPolyLineSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);
                    for (int i = 0; i < parameters.length; i++)
                    {
                        x += parameters[i];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Each value replaces x, with y kept, and one vertex is added per value.
            case 7:
                {
                    segment = new XpsPolyLineSegment(context);
                    for (int i = 0; i < parameters.length; i++)
                    {
                        x = parameters[i];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Each value shifts y while x stays fixed, adding one vertex per value.
            case 8:
                {
                    segment = new XpsPolyLineSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);
                    for (int i = 0; i < parameters.length; i++)
                    {
                        y += parameters[i];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Each value replaces y, with x kept, and one vertex is added per value.
            case 9:
                {
                    segment = new XpsPolyLineSegment(context);
                    for (int i = 0; i < parameters.length; i++)
                    {
                        y = parameters[i];
                        ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    last = new Point2D.Float(x, y);
                    break;
                }

            // Cubic Bezier with offsets. Values come in groups of six, which is three points per
            // curve, all relative to that curve's start. From (0,0), the values 1,1,2,2,3,0 add
            // (1,1), (2,2) and (3,0), leave (2,2) as last and make (3,0) the current point.
            case 10:
                {
                    segment = new XpsBezierSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);
                    float initX = x;
                    float initY = y;
                    // A group that starts with fewer than six values left is dropped whole, so
                    // 1,1,2,2,3,0,4 adds only the first curve, and the current point stays at that
                    // curve's end.
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        // Exit if the data is incomplete
                        if ((i % 6 == 0) && (i + 6 > parameters.length))
                        {
                            break;
                        }

                        x = initX + parameters[i];
                        y = initY + parameters[i + 1];
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        // For even i this holds at i = 2, 8, 14 and so on, which is the second
                        // control point of each curve.
                        if ((i + 1) % 3 == 0)
                        {
                            last = new Point2D.Float(x, y);
                        }

                        // This holds at i = 4, 10 and so on, each curve's end point, which becomes
                        // the base for the next curve's offsets.
                        if ((i + 2) % 3 == 0)
                        {
                            initX = x;
                            initY = y;
                        }
                    }

                    if (((XpsBezierSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    break;
                }

            // Same six-value grouping with points used as given; last is set to each curve's
            // second control point, and the segment is not marked stroked.
            case 11:
                {
                    segment = new XpsBezierSegment(context);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        // Exit if the data is incomplete
                        if ((i % 6 == 0) && (i + 6 > parameters.length))
                        {
                            break;
                        }

                        x = parameters[i];
                        y = parameters[i + 1];
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        if ((i + 1) % 3 == 0)
                        {
                            last = new Point2D.Float(x, y);
                        }
                    }

                    if (((XpsBezierSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    break;
                }

            // Quadratic with offsets. Values come in groups of four, a control point then an end
            // point, both relative to the curve's start. From (0,0), the values 1,2,3,0 add
            // control (1,2) and end (3,0), and (1,2) becomes last.
            case 12:
                {
                    segment = new XpsPolyQuadSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);
                    float initX = x;
                    float initY = y;
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        // Exit if the data is incomplete
                        if ((i % 4 == 0) && (i + 4 > parameters.length))
                        {
                            break;
                        }

                        x = initX + parameters[i];
                        y = initY + parameters[i + 1];
                        ((XpsPolyQuadSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        // i % 4 == 0 is each curve's control point; i % 4 == 2 is its end point
                        // and the base for the next curve.
                        if (i % 4 == 0)
                        {
                            last = new Point2D.Float(x, y);
                        }

                        if (i % 4 == 2)
                        {
                            initX = x;
                            initY = y;
                        }
                    }

                    if (((XpsPolyQuadSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    break;
                }

            // Same four-value grouping with coordinates used as given; last tracks each control
            // point and the segment is not stroked.
            case 13:
                {
                    segment = new XpsPolyQuadSegment(context);
                    for (int i = 0; i < parameters.length; i += 2)
                    {
                        // Exit if the data is incomplete
                        if ((i % 4 == 0) && (i + 4 > parameters.length))
                        {
                            break;
                        }

                        x = parameters[i];
                        y = parameters[i + 1];
                        ((XpsPolyQuadSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        if (i % 4 == 0)
                        {
                            last = new Point2D.Float(x, y);
                        }
                    }

                    if (((XpsPolyQuadSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }
                    break;
                }

            // Smooth cubic with offsets. Each group of four values yields three points. The first
            // control point mirrors the previous control point through the current point, and the
            // other two are offsets from the point where the group starts. From (10,10) with
            // previous control (8,6) and the values 1,2,5,0, the points are (12,14), (11,12) and
            // (15,10).
            case 14:
                {
                    segment = new XpsBezierSegment(context);
                    ((XpsPathSegment)segment).setStroked(true);

                    // Values are read four at a time without a count check. Each group updates
                    // last, so the next group mirrors the control point just added.
                    for (int i = 0; i < parameters.length; i += 4)
                    {
                        float lastX = x;
                        float lastY = y;
                        float fp2X = 2 * x - last.x;
                        float fp2Y = 2 * y - last.y;
                        float fp3X = parameters[i + 2];
                        float fp3Y = parameters[i + 3];
                        x += fp3X;
                        y += fp3Y;
                        last = new Point2D.Float(lastX + parameters[i], lastY + parameters[i + 1]);
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(fp2X, fp2Y));
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(last.x, last.y));
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsBezierSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }

                    break;
                }

            // Same mirroring as above, but the second control point and the end point are taken as
            // given instead of as offsets.
            case 15:
                {
                    segment = new XpsBezierSegment(context);

                    for (int i = 0; i < parameters.length; i += 4)
                    {
                        float fp2X = 2 * x - last.x;
                        float fp2Y = 2 * y - last.y;
                        float fp3X = parameters[i + 2];
                        float fp3Y = parameters[i + 3];
                        x = fp3X;
                        y = fp3Y;
                        last = new Point2D.Float(parameters[i], parameters[i + 1]);
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(fp2X, fp2Y));
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(last.x, last.y));
                        ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                    }

                    if (((XpsBezierSegment)segment).getPoints().size() > 0)
                    {
                        figure.addSegment(segment);
                    }

                    break;
                }

            // Each group of seven values makes its own XpsArcSegment, which is added directly to
            // the figure. Values 0 and 1 go to the size and value 2 to the rotation angle. Value 3
            // equal to 1 sets large arc, and value 4 equal to 1 selects clockwise. Values 5 and 6
            // are added to the current point, and the result is passed to setCenter. Arcs leave
            // last unchanged.
            case 16:
                {
                    for (int i = 0; i < parameters.length; i += 7)
                    {
                        segment = new XpsArcSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        x += parameters[i + 5];
                        y += parameters[i + 6];
                        ((XpsArcSegment)segment).setCenter(new Point2D.Float(x, y));
                        ((XpsArcSegment)segment).setSize(new XpsGeometry.XpsSize(parameters[i], parameters[i + 1]));
                        ((XpsArcSegment)segment).setRotationAngle(parameters[i + 2]);
                        ((XpsArcSegment)segment).setLargeArc(FloatParser.isEqual(parameters[i + 3], 1f));
                        ((XpsArcSegment)segment).setSweepDirection(FloatParser.isEqual(parameters[i + 4], 1f) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                        figure.addSegment(segment);
                    }

                    break;
                }

            // Values 5 and 6 replace the current point instead of offsetting it, and these arc
            // segments are not marked stroked.
            case 17:
                {
                    for (int i = 0; i < parameters.length; i += 7)
                    {
                        segment = new XpsArcSegment(context);
                        x = parameters[i + 5];
                        y = parameters[i + 6];
                        ((XpsArcSegment)segment).setCenter(new Point2D.Float(x, y));
                        ((XpsArcSegment)segment).setSize(new XpsGeometry.XpsSize(parameters[i], parameters[i + 1]));
                        ((XpsArcSegment)segment).setRotationAngle(parameters[i + 2]);
                        ((XpsArcSegment)segment).setLargeArc(FloatParser.isEqual(parameters[i + 3], 1f));
                        ((XpsArcSegment)segment).setSweepDirection(FloatParser.isEqual(parameters[i + 4], 1f) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                        figure.addSegment(segment);
                    }

                    break;
                }

            // Marks the figure closed and appends it to output even when it has no segments. A new
            // unfilled figure then starts at the current point, so later drawing continues from
            // there.
            case 18:
            case 19:
                {
                    figure.setClosed(true);

                    // begin new figure
                    output.add(figure);
                    figure = new XpsFigure(context);
                    figure.setStartPoint(new Point2D.Float(x, y));
                    segment = null;
                    break;
                }
        }

        // Written back for the next call. The next command reads its control point and current
        // point only from these two holders.
        lastControlPointRef[0] = (Point2D.Float)last.clone();
        lastPointRef[0] = new Point2D.Float(x, y);

        return figure;
    }

    // Parses the path data by walking the matches of the path command pattern
    static XpsFillRule parseStructuredPathData(XpsDocumentContext context, String input, List<XpsFigure> outGeometry)
    {
        // Keeps the same state as parsePathData and appendSegment: the figure, the current point
        // x, y and the control point pntCtrl. Here that state lives in locals updated across
        // matches. The cases mirror appendSegment one by one, except that every value is parsed
        // from a regex capture.
        XpsPathSegment segment = null;
        XpsFigure figure = null;
        XpsFillRule fillRule = XpsFillRule.EvenOdd;

        String pathData = input;
        pathData = StringExtensions.replace(pathData, '\t', ' ');
        pathData = StringExtensions.replace(pathData, '\n', ' ');
        float x = 0;
        float y = 0;
        Point2D.Float pntCtrl = new Point2D.Float();
        String empty = StringExtensions.EMPTY;
        RegexMatch boxMatch;
        int capacity = 32;
        int count = 0;

        // Each successful match is one command with its repeated tuples. Text that fits no
        // alternative is passed over by nextMatch, and parsing ends when no further match
        // succeeds.
        for (boxMatch = pathDataPattern.match(pathData); boxMatch.isSuccess(); boxMatch = boxMatch.nextMatch())
        {
            RegexCaptureList cmdList = boxMatch.getGroups().getGroup("cmd").getCaptures();
            RegexCaptureList floatList = boxMatch.getGroups().getGroup("float").getCaptures();

            // The first cmd capture is looked up in emptyNames, and the float captures are indexed
            // the same way appendSegment indexes its parameter array.
            switch (emptyNames.indexOf(cmdList.getCapture(0).getValue()))
            {
                case 0:
                case 1:
                    {
                        // Parsed as an integer without the invariant-culture argument: 0 gives
                        // EvenOdd and any other value NonZero.
                        fillRule = IntParser.parse(floatList.getCapture(0).getValue()) == 0 ? XpsFillRule.EvenOdd : XpsFillRule.NonZero;
                        break;
                    }

                // Adds each pair to the current point, keeps the previous figure only if it has
                // segments, and starts a filled figure at the result.
                case 2:
                    {
                        if ((figure != null) && (figure.getSegmentCount() > 0))
                        {
                            outGeometry.add(figure);
                        }

                        segment = null;
                        figure = new XpsFigure(context);
                        figure.setFilled(true);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            x += parseFloat(floatList.getCapture(i).getValue());
                            y += parseFloat(floatList.getCapture(i + 1).getValue());
                        }

                        figure.setStartPoint(new Point2D.Float(x, y));
                        pntCtrl = (Point2D.Float)figure.getStartPoint().clone();

                        break;
                    }

                // Replaces the point with each pair, so the last pair wins; the new figure is not
                // marked filled.
                case 3:
                    {
                        if ((figure != null) && (figure.getSegmentCount() > 0))
                        {
                            outGeometry.add(figure);
                        }

                        segment = null;
                        figure = new XpsFigure(context);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            x = parseFloat(floatList.getCapture(i).getValue());
                            y = parseFloat(floatList.getCapture(i + 1).getValue());
                        }

                        figure.setStartPoint(new Point2D.Float(x, y));
                        pntCtrl = (Point2D.Float)figure.getStartPoint().clone();

                        break;
                    }

                // Adds one vertex per pair as running offsets from the previous vertex; the
                // segment is stroked and is added only if it has points.
                case 4:
                    {
                        segment = new XpsPolyLineSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            x += parseFloat(floatList.getCapture(i).getValue());
                            y += parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Uses the pairs as given, and the segment is not marked stroked.
                case 5:
                    {
                        segment = new XpsPolyLineSegment(context);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            x = parseFloat(floatList.getCapture(i).getValue());
                            y = parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Each value shifts x and adds a vertex at the unchanged y.
                case 6:
                    {
                        segment = new XpsPolyLineSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        for (int i = 0; i < floatList.getCount(); i++)
                        {
                            x += parseFloat(floatList.getCapture(i).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Each value replaces x and adds a vertex at the unchanged y.
                case 7:
                    {
                        segment = new XpsPolyLineSegment(context);
                        for (int i = 0; i < floatList.getCount(); i++)
                        {
                            x = parseFloat(floatList.getCapture(i).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Each value shifts y and adds a vertex at the unchanged x.
                case 8:
                    {
                        segment = new XpsPolyLineSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        for (int i = 0; i < floatList.getCount(); i++)
                        {
                            y += parseFloat(floatList.getCapture(i).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Each value replaces y and adds a vertex at the unchanged x.
                case 9:
                    {
                        segment = new XpsPolyLineSegment(context);
                        for (int i = 0; i < floatList.getCount(); i++)
                        {
                            y = parseFloat(floatList.getCapture(i).getValue());
                            ((XpsPolyLineSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsPolyLineSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }
                        pntCtrl = new Point2D.Float(x, y);

                        break;
                    }

                // Cubic with offsets in groups of six, relative to each curve's start. An
                // incomplete trailing group is dropped, and pntCtrl keeps the second control point
                // of the last full curve.
                case 10:
                    {
                        segment = new XpsBezierSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        float initX = x;
                        float initY = y;
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            // Exit if the data is incomplete
                            if ((i % 6 == 0) && (i + 6 > floatList.getCount()))
                            {
                                break;
                            }

                            x = initX + parseFloat(floatList.getCapture(i).getValue());
                            y = initY + parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                            if ((i + 1) % 3 == 0)
                            {
                                pntCtrl = new Point2D.Float(x, y);
                            }

                            if ((i + 2) % 3 == 0)
                            {
                                initX = x;
                                initY = y;
                            }
                        }

                        if (((XpsBezierSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Cubic with points used as given, in groups of six; pntCtrl keeps each curve's
                // second control point.
                case 11:
                    {
                        segment = new XpsBezierSegment(context);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            // Exit if the data is incomplete
                            if ((i % 6 == 0) && (i + 6 > floatList.getCount()))
                            {
                                break;
                            }

                            x = parseFloat(floatList.getCapture(i).getValue());
                            y = parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                            if ((i + 1) % 3 == 0)
                            {
                                pntCtrl = new Point2D.Float(x, y);
                            }
                        }

                        if (((XpsBezierSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Quadratic with offsets in groups of four. pntCtrl keeps the control point, and
                // each end point becomes the base for the next curve.
                case 12:
                    {
                        segment = new XpsPolyQuadSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        float initX = x;
                        float initY = y;
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            // Exit if the data is incomplete
                            if ((i % 4 == 0) && (i + 4 > floatList.getCount()))
                            {
                                break;
                            }

                            x = initX + parseFloat(floatList.getCapture(i).getValue());
                            y = initY + parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsPolyQuadSegment)segment).getPoints().add(new Point2D.Float(x, y));
                            if (i % 4 == 0)
                            {
                                pntCtrl = new Point2D.Float(x, y);
                            }

                            if (i % 4 == 2)
                            {
                                initX = x;
                                initY = y;
                            }
                        }

                        if (((XpsPolyQuadSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Quadratic with points used as given, in groups of four; pntCtrl keeps each
                // control point.
                case 13:
                    {
                        segment = new XpsPolyQuadSegment(context);
                        for (int i = 0; i < floatList.getCount(); i += 2)
                        {
                            // Exit if the data is incomplete
                            if ((i % 4 == 0) && (i + 4 > floatList.getCount()))
                            {
                                break;
                            }

                            x = parseFloat(floatList.getCapture(i).getValue());
                            y = parseFloat(floatList.getCapture(i + 1).getValue());
                            ((XpsPolyQuadSegment)segment).getPoints().add(new Point2D.Float(x, y));
                            if (i % 4 == 0)
                            {
                                pntCtrl = new Point2D.Float(x, y);
                            }
                        }

                        if (((XpsPolyQuadSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Smooth cubic with offsets. The first control point mirrors pntCtrl through the
                // current point, and the rest are offsets from the group's start. From (0,0) with
                // pntCtrl (-2,-2) and the values 1,0,4,4, the points are (2,2), (1,0) and (4,4).
                case 14:
                    {
                        segment = new XpsBezierSegment(context);
                        ((XpsPathSegment)segment).setStroked(true);
                        for (int i = 0; i < floatList.getCount(); i += 4)
                        {
                            float oldX = x;
                            float oldY = y;
                            float fp2X = 2 * x - pntCtrl.x;
                            float fp2Y = 2 * y - pntCtrl.y;
                            x += parseFloat(floatList.getCapture(i + 2).getValue());
                            y += parseFloat(floatList.getCapture(i + 3).getValue());
                            pntCtrl = new Point2D.Float(oldX + parseFloat(floatList.getCapture(i).getValue()), oldY + parseFloat(floatList.getCapture(i + 1).getValue()));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(fp2X, fp2Y));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(pntCtrl.x, pntCtrl.y));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsBezierSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Smooth cubic where the second control point and the end point are taken as
                // given; the first control point is still the mirror of pntCtrl.
                case 15:
                    {
                        segment = new XpsBezierSegment(context);
                        for (int i = 0; i < floatList.getCount(); i += 4)
                        {
                            float fp2X = 2 * x - pntCtrl.x;
                            float fp2Y = 2 * y - pntCtrl.y;
                            x = parseFloat(floatList.getCapture(i + 2).getValue());
                            y = parseFloat(floatList.getCapture(i + 3).getValue());
                            pntCtrl = new Point2D.Float(parseFloat(floatList.getCapture(i).getValue()), parseFloat(floatList.getCapture(i + 1).getValue()));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(fp2X, fp2Y));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(pntCtrl.x, pntCtrl.y));
                            ((XpsBezierSegment)segment).getPoints().add(new Point2D.Float(x, y));
                        }

                        if (((XpsBezierSegment)segment).getPoints().size() > 0)
                        {
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Seven captures per arc segment. Size and rotation go through FloatParser.parse
                // without the invariant-culture argument used by parseFloat. The flags are
                // compared as text, so only the exact string "1" sets large arc or clockwise, and
                // "1.0" does not.
                case 16:
                    {
                        float oldX = x;
                        float oldY = y;
                        for (int i = 0; i < floatList.getCount(); i += 7)
                        {
                            segment = new XpsArcSegment(context);
                            ((XpsPathSegment)segment).setStroked(true);
                            x += parseFloat(floatList.getCapture(i + 5).getValue());
                            y += parseFloat(floatList.getCapture(i + 6).getValue());
                            ((XpsArcSegment)segment).setCenter(new Point2D.Float(x, y));
                            ((XpsArcSegment)segment).setSize(new XpsGeometry.XpsSize(FloatParser.parse(floatList.getCapture(i).getValue()), FloatParser.parse(floatList.getCapture(i + 1).getValue())));
                            ((XpsArcSegment)segment).setRotationAngle(FloatParser.parse(floatList.getCapture(i + 2).getValue()));
                            ((XpsArcSegment)segment).setLargeArc("1".equals(floatList.getCapture(i + 3).getValue()));
                            ((XpsArcSegment)segment).setSweepDirection("1".equals(floatList.getCapture(i + 4).getValue()) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Same seven-capture layout as above, but captures 5 and 6 replace the current
                // point and the segments are not marked stroked.
                case 17:
                    {
                        for (int i = 0; i < floatList.getCount(); i += 7)
                        {
                            segment = new XpsArcSegment(context);
                            x = parseFloat(floatList.getCapture(i + 5).getValue());
                            y = parseFloat(floatList.getCapture(i + 6).getValue());
                            ((XpsArcSegment)segment).setCenter(new Point2D.Float(x, y));
                            ((XpsArcSegment)segment).setSize(new XpsGeometry.XpsSize(FloatParser.parse(floatList.getCapture(i).getValue()), FloatParser.parse(floatList.getCapture(i + 1).getValue())));
                            ((XpsArcSegment)segment).setRotationAngle(FloatParser.parse(floatList.getCapture(i + 2).getValue()));
                            ((XpsArcSegment)segment).setLargeArc("1".equals(floatList.getCapture(i + 3).getValue()));
                            ((XpsArcSegment)segment).setSweepDirection("1".equals(floatList.getCapture(i + 4).getValue()) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                            figure.addSegment(segment);
                        }

                        break;
                    }

                // Marks the figure closed and appends it, then starts a new figure at the current
                // point for any following drawing.
                case 18:
                case 19:
                    {
                        figure.setClosed(true);

                        // begin new figure
                        outGeometry.add(figure);
                        figure = new XpsFigure(context);
                        figure.setStartPoint(new Point2D.Float(x, y));
                        segment = null;
                        break;
                    }
            }
        }

        // Same final rule as parsePathData: the open figure is kept if it has segments or if
        // nothing has been output yet.
        if ((figure != null) && (figure.getSegmentCount() > 0 || outGeometry.size() == 0))
        {
            outGeometry.add(figure);
        }
        return fillRule;
    }
}
