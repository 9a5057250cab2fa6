/*
 * Supplies the reading, writing and value-parsing helpers that the markup element classes build
 * on. A subclass reads itself in its constructor: readAttributes feeds each attribute to an
 * AttributeHandler, then readChildren or skipElement walks the child elements with an
 * ElementHandler up to the element's own end tag, and writeElement serialises it again. The static
 * parsers turn attribute text into numbers, durations, tri-state booleans and hex codes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;

public abstract class ElementBase
{    
    /**
     * A handler returns true when it has taken the attribute; false lets readAttributes try the
     * resolved name or pass on.
     */
    public abstract static class AttributeHandler extends DelegateBase
    {
        public abstract boolean handle(String name, String value);
    }

    public abstract static class ElementHandler extends DelegateBase
    {
        public abstract boolean handle(XmlReader2 element);
    }

    /**
     * Entries 0 to 4 are namespace URIs mapped to prefixes by resolveQualifiedName and entries 5
     * to 9 are number spellings for tryParseSpecial; both switch on these positions, so the order
     * must stay.
     */
    private static final NameTable knownStrings = new NameTable(new String[]
    {
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
        "urn:schemas-microsoft-com:vml",
        "urn:schemas-microsoft-com:office:office",
        "http://schemas.microsoft.com/office/powerpoint/2010/main",
        "http://schemas.openxmlformats.org/officeDocument/2006/math",
        "Infinity",
        "INF",
        "-Infinity",
        "-INF",
        "-"
    });

    public abstract void writeElement(String prefix, TransitionalUriWriter writer, String localName);

    protected static void readAttributes(XmlReader2 reader, AttributeHandler handler)
    {
        while (reader.moveToNextAttribute())
        {
            // The condition runs only for its calls: attributes with the xmlns prefix are passed
            // over, otherwise the handler gets the raw name and, if it refuses, the
            // prefix-resolved name.
            if ("xmlns".equals(reader.getPrefix())
                    || !handler.handle(reader.getName(), reader.getValue())
                    && !handler.handle(resolveQualifiedName(reader), reader.getValue()))
            {
            }
        }

        reader.moveToElement();

    }

    protected static void readChildren(XmlReader2 reader, ElementHandler handler)
    {
        // An empty element has no children and no end tag to look for.
        if (reader.isEmptyElement())
            return;

        final String localName = reader.getLocalName();
        boolean skip = false;

        // After a skip the reader already sits on the following node, so while not at the end the
        // next pass tests that node without calling hasPendingNode.
        while ((skip && !reader.isAtEnd()) || reader.hasPendingNode())
        {
            skip = false;

            if (reader.getNodeType() == 1/*XmlNodeType.Element*/)
            {
                skip = !handler.handle(reader);
                if (skip)
                    reader.skip();
            }
            else if (reader.getNodeType() == 15/*XmlNodeType.EndElement*/
                    && StringExtensions.stringEquals(reader.getLocalName(), localName))
            {
                break;
            }
        }
    }

    protected static void skipElement(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                return false;
            }
        });
    }

    protected static String resolveQualifiedName(XmlReader2 reader)
    {
        if ("".equals(reader.getNamespaceUri()))
            return reader.getName();

        switch (knownStrings.indexOf(reader.getNamespaceUri()))
        {
            // For example, an attribute id in the relationships namespace resolves to r:id,
            // whatever prefix the document itself used.
            case 0:
                return StringExtensions.concat(new String[]{"r:", reader.getLocalName()});
            case 1:
                return StringExtensions.concat(new String[]{"v:", reader.getLocalName()});
            case 2:
                return StringExtensions.concat(new String[]{"o:", reader.getLocalName()});
            case 3:
                return StringExtensions.concat(new String[]{"p14:", reader.getLocalName()});
            case 4:
                return StringExtensions.concat(new String[]{"m:", reader.getLocalName()});
            default:
                return reader.getName();
        }
    }

    protected static double parseDouble(String value)
    {
        double[] result = {0.0D};

        if (tryParseSpecial(value, result))
            return result[0];

        if (!DoubleHelper.tryParse(value, 167/*NumberStyles.Float*/,
                NumberFormatInfo.getInstance(), result))
        {
            // A string that fails numeric parsing is normalised and checked once more against the
            // special spellings only; anything else throws FormatException.
            String localValue = StringExtensions.normalizeNumber(value);

            if (tryParseSpecial(localValue, result))
                return result[0];

            throw new FormatException(StringExtensions.concat(new String[]{"Couldn't parse string '", value, "' as a Double"}));
        }

        // Keeps the sign of a negative zero, so "-0.0" gives -0.0 rather than 0.0.
        if (result[0] == 0.0d && value.charAt(0) == '-')
            return -0.0d;

        return result[0];
    }

    private static boolean tryParseSpecial(String value, double[] result)
    {
        switch (knownStrings.indexOf(value))
        {
            case 5:
            case 6:
                result[0] = Double.POSITIVE_INFINITY;
                return true;
            case 7:
            case 8:
                result[0] = Double.NEGATIVE_INFINITY;
                return true;
            case 9:
                result[0] = -0.0d;
                return true;
            default:
                result[0] = 0.0d;
                return false;
        }
    }

    protected final void writeTextValue(
            String opt$ns, XmlWriter writer, String localName, String value, boolean allowSpaces)
    {
        // Text with a leading or trailing space is written by hand so xml:space="preserve" can be
        // added when allowSpaces is set; other text, including null or empty, goes through
        // writeElementString.
        if (value != null && value.length() > 0 && (value.charAt(value.length() - 1) == ' ' || value.charAt(0) == ' '))
        {
            writer.writeStartElement(opt$ns, localName, null);
            if (allowSpaces)
                writer.writeAttributeString("xml:space", "", "preserve");
            writer.writeString(value);
            writer.writeEndElement();
        }
        else
            writer.writeElementString(opt$ns, localName, null, value);
    }

    protected static TimeSpan2 parseDuration(String value)
    {
        String hours = "0";
        String minutes = "0";
        String seconds = "0";

        // Each unit takes only the digit run just before its letter, so "PT1H30M5S" gives 1 hour,
        // 30 minutes and 5 seconds; absent units stay 0.
        RegexMatch match = new RegexSplitter("[0-9]+(?=S)").match(value);
        if (match.isSuccess())
            seconds = match.getValue();

        match = new RegexSplitter("[0-9]+(?=M)").match(value);
        if (match.isSuccess())
            minutes = match.getValue();

        match = new RegexSplitter("[0-9]+(?=H)").match(value);
        if (match.isSuccess())
            hours = match.getValue();

        TimeSpan2 result = TimeSpan2.add(TimeSpan2.add(TimeSpan2.fromHours(DoubleHelper.parse(hours)),
                TimeSpan2.fromMinutes(DoubleHelper.parse(minutes))), TimeSpan2.fromSeconds(DoubleHelper.parse(seconds))).normalize();

        // With no milliseconds part, the whole string is also read by parseDurationMillis and any
        // positive result is added as seconds: "2s" matches no unit letter, then "2" is parsed and
        // 2 seconds added.
        if (result.getMilliseconds() == 0.0d)
        {
            float extraMillis = parseDurationMillis(value, 0.0f);
            if (extraMillis > 0.0f)
                result = TimeSpan2.add(result, TimeSpan2.fromSeconds(extraMillis));
        }

        return result;
    }

    protected static String formatDuration(TimeSpan2 value)
    {
        // Writes the hours, minutes and seconds fields, so 1 hour 30 minutes 5 seconds gives
        // "PT1H30M5S".
        return StringExtensions.format(
                "PT{0}H{1}M{2}S",
                new Object[]{value.getHours(), value.getMinutes(), value.getSeconds()});
    }

    /**
     * Returns 1 for true, 0 for false and -1 if the value can't be parsed.
     */
    protected static byte parseBoolean(String value)
    {
        try
        {
            return XmlConvert.toBoolean(value) ? (byte) 1/*true*/ : (byte) 0/*false*/;
        }
        catch (FormatException e)
        {
            return -1;
        }
    }

    protected static long parseCompactCode(String name)
    {
        // Codes shorter than six hex digits are padded on the right by whole bytes: "FF" gives (6
        // - 2) / 2 = 2, so 0xFF becomes 0xFF0000, and "FFF" gives 0xFFF00; six or more digits are
        // not shifted.
        final int octetCount = (6 - name.length()) / 2;
        long value = UInt32Helper.parse(name, 515/*NumberStyles.HexNumber*/);

        if (octetCount > 0)
            value = (value & 0xFFFFFFFFL) << (8 * octetCount) & 0xFFFFFFFFL;

        return value;
    }

    protected static float parseDurationMillis(String value, float defaultValue)
    {
        if (StringExtensions.isNullOrEmpty(value))
            return defaultValue;

        // A value with an s suffix returns the number itself, while a bare number is multiplied by
        // 1000: "1.5s" gives 1.5 and "1.5" gives 1500.
        if (StringExtensions.endsWith(value, "s"))
            return parseFloatValue(StringExtensions.substring(value, 0, value.length() - 1), defaultValue);

        return parseFloatValue(value, defaultValue) * 1000.0f;
    }

    protected static float parseFloatValue(String value, float defaultValue)
    {
        float[] result = {0.0f};

        // Parses with the invariant culture, so the decimal separator is a dot; any failure
        // returns defaultValue instead of throwing.
        if (!FloatHelper.tryParse(value, 111/*NumberStyles.Number*/,
                InvariantCulture.getInstance(), result))
            return defaultValue;

        return result[0];
    }

    protected static long parseUnsignedInt(String value)
    {
        // Keeps the low 32 bits, so "-1" becomes 4294967295.
        return parseLong(value) & 0xFFFFFFFFL;
    }

    private static long parseLong(String value)
    {
        // Parses as a double and casts, so fractions are dropped toward zero and "2.9" gives 2;
        // thousands separators and a trailing sign are accepted.
        return (long) DoubleHelper.parse(value, 239/*NumberStyles.Float
                                                    | NumberStyles.AllowThousands
                                                    | NumberStyles.AllowTrailingSign*/,
                NumberFormatInfo.getInstance());
    }
}
