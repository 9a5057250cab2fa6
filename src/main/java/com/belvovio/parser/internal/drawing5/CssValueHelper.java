/*
 * Stateless static helpers that turn text attribute values (lengths with in, pt, cm or mm units,
 * percentages, flags, colors, angles, durations and integer lists) into numbers, colors,
 * rectangles and time spans, and format numbers and colors back into such text. Length parsing
 * runs through parseLengthOrDefault, which picks parseInches, parsePoints or parseCentimeters by
 * suffix so all three return one common unit, and the format methods convert from that unit back
 * to text. Numbers are parsed and printed with InvariantCulture, so the decimal separator is
 * always a dot. A second group walks NamedObject sequences and returns, collects or adds the
 * values whose name matches.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.engine.core.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.office.engine.core.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.office.engine.core.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.office.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.office.engine.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.office.engine.core.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.office.engine.core.internal.graphics.ColorFactory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.office.engine.core.internal.ooxml.IOoxmlHelperBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.office.engine.core.ms.System.CharHelper;
import com.belvovio.parser.internal.office.engine.core.ms.System.DateTime2;
import com.belvovio.parser.internal.office.engine.core.ms.System.DelegateBase;
import com.belvovio.parser.internal.office.engine.core.ms.System.DoubleHelper;
import com.belvovio.parser.internal.office.engine.core.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.office.engine.core.ms.System.FloatHelper;
import com.belvovio.parser.internal.office.engine.core.ms.System.IDisposable;
import com.belvovio.parser.internal.office.engine.core.ms.System.Int32;
import com.belvovio.parser.internal.office.engine.core.ms.System.MathHelper;
import com.belvovio.parser.internal.office.engine.core.ms.System.StringHelper;
import com.belvovio.parser.internal.office.engine.core.ms.System.TimeSpan2;
import com.belvovio.parser.internal.office.engine.core.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 * Has no fields, so no state is shared between calls and the methods can be used in any order.
 */
class CssValueHelper {
    public static RectangleF2 parseRectangle(String left, String top, String width, String height) {
        // Each side goes through parseLength, so a null or empty string yields NaN; only width and
        // height are reset below, so a missing left or top stays NaN.
        RectangleF2 rectangle = new RectangleF2((float) parseLength(left), (float) parseLength(top),
                (float) parseLength(width), (float) parseLength(height));
        // An empty width becomes 0 instead of NaN, e.g. parseRectangle("1cm", "1cm", "", "2cm")
        // gives width 0.
        if (FloatHelper.isNaN(rectangle.getWidth())) {
            rectangle.setWidth(0);
        }
        if (FloatHelper.isNaN(rectangle.getHeight())) {
            rectangle.setHeight(0);
        }
        return rectangle;
    }

    /**
     * namedType is only used to build the fallback value; a match is cast to T unchecked, so a
     * value of another type fails only where the caller uses it.
     */
    public static <T extends IOoxmlHelperBase> T findNamedObject(Class<T> namedType, String name,
            IGenericEnumerable<NamedObject> namedObjects) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException("name");
        }
        if (namedObjects == null) {
            throw new ArgumentNullException("namedObjects");
        }
        Iterator<NamedObject> iterator = namedObjects.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject object = iterator.next();
                // The first object whose name matches wins; later duplicates are never seen.
                if (StringHelper.equals(object.getName(), name)) {
                    return (T) object.getValue();
                }
            }
        } finally {
            // Runs on the early return above as well, so the iterator is disposed whether or not a
            // match was found.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return (T) ObjectCasts.defaultOf(namedType);
    }

    /**
     * Falls back to objectFactory when the lookup gives null, either because no name matched or
     * because the stored value itself was null.
     */
    public static <T extends IOoxmlHelperBase> T findNamedObjectOrDefault(Class<T> namedType, String name,
            IGenericEnumerable<NamedObject> namedObjects, NamedObject.NodeFactory objectFactory) {
        IOoxmlHelperBase result = findNamedObject(namedType, name, namedObjects);
        if (result == null) {
            result = objectFactory.create(name).getValue();
        }
        return (T) result;
    }

    /**
     * Expects at least four space-separated tokens; extra tokens are ignored.
     */
    public static void parseIntQuad(String stringValues, int[] a, int[] b, int[] c, int[] d) {
        // The outputs are reset first so a null or empty input leaves all four at 0.
        d[0] = c[0] = b[0] = a[0] = 0;
        if (StringHelper.isNullOrEmpty(stringValues)) {
            return;
        }
        String[] stringArray = StringHelper.split(stringValues, ' ');
        a[0] = EnumValueConverter.toInt32(stringArray[0]);
        b[0] = EnumValueConverter.toInt32(stringArray[1]);
        c[0] = EnumValueConverter.toInt32(stringArray[2]);
        d[0] = EnumValueConverter.toInt32(stringArray[3]);
    }

    /**
     * Results go into element 0 of each array; both start at 0, and at least two space-separated
     * tokens are required once the input is non-empty.
     */
    public static void parseIntPair(String input, int[] a, int[] b) {
        b[0] = a[0] = 0;
        if (StringHelper.isNullOrEmpty(input)) {
            return;
        }
        String[] numbers = StringHelper.split(input, ' ');
        Int32.tryParse(numbers[0], a);
        Int32.tryParse(numbers[1], b);
    }

    /**
     * Reads a flat run of numbers split on spaces or commas and groups them in twos, so "1,2 3,4"
     * gives [1,2] and [3,4]; the token count must be even.
     */
    public static List<int[]> parsePairList(String stringValues) {
        List<int[]> list = new List<int[]>();
        if (!StringHelper.isNullOrEmpty(stringValues)) {
            String[] array = StringHelper.splitAny(stringValues, ' ', ',');
            for (int i = 0; i < array.length; i += 2) {
                int[] item = new int[2];
                item[0] = EnumValueConverter.toInt32(array[i]);
                item[1] = EnumValueConverter.toInt32(array[i + 1]);
                list.addItem(item);
            }
        }
        return list;
    }

    /**
     * Unlike findNamedObject, gathers every matching value in iteration order; the result is an
     * empty array when nothing matches.
     */
    public static <T extends IOoxmlHelperBase> Object[] findAllNamed(String name,
            IGenericEnumerable<NamedObject> namedObjects) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException("name");
        }
        if (namedObjects == null) {
            throw new ArgumentNullException("namedObjects");
        }
        List<Object> list = new List<Object>();
        Iterator<NamedObject> iterator = namedObjects.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject object = iterator.next();
                if (StringHelper.equals(object.getName(), name)) {
                    list.addItem(object.getValue());
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return list.toArray(new Object[0]);
    }

    /**
     * True when a percent sign appears anywhere, not only at the end.
     */
    public static boolean isPercent(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return false;
        }
        return StringHelper.indexOf(value, "%") > -1;
    }

    public static boolean hasValue(String value) {
        return !StringHelper.isNullOrEmpty(value);
    }

    /**
     * Compares against the default instance with !=, so only that exact value counts as unset.
     */
    public static boolean isSet(ValueState value) {
        return value != ValueState.getDefault();
    }

    public static int parseInt(String value) {
        // Same as parsePercent with 100 as the default, so a value without a percent sign yields
        // 100.
        return parsePercent(value, 100);
    }

    /**
     * Only values that contain '%' are parsed; "50%" gives 50, while a plain "50" or an unparsable
     * "x%" returns defaultValue.
     */
    public static int parsePercent(String value, int defaultValue) {
        if (hasValue(value) && isPercent(value)) {
            double result = 0.0D;
            // Every percent sign is removed before parsing, not just a trailing one.
            value = StringHelper.replace(value, "%", "");
            double[] output = new double[] { result };
            if (DoubleHelper.tryParse(value, 511, InvariantCulture.getCulture(), output)) {
                result = output[0];
                return ObjectCasts.castToInt32(Double.valueOf(result), 14);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    public static byte parseFlag(String value) {
        // The default of -1 lets callers tell a missing value apart from an explicit 0 or 1.
        return parseFlagOrDefault(value, (byte) -1);
    }

    // Returns 0 for "false", "0" or "f", 1 for any other non-empty value.
    public static byte parseFlagOrDefault(String value, byte defaultValue) {
        if (!hasValue(value)) {
            return defaultValue;
        }
        return (byte) (("false".equals(value) || "0".equals(value) || "f".equals(value)) ? 0 : 1);
    }

    public static double parseLength(String value) {
        return parseLengthOrDefault(value, Double.NaN);
    }

    /**
     * The unit is looked for past the first character, "in" before "pt", and anything else
     * (including no suffix) is read as centimeters; "2in" gives 2 × 72.02813067150636 ≈ 144.056
     * and "10" gives about 283.48.
     */
    public static double parseLengthOrDefault(String value, double defaultValue) {
        if (!hasValue(value)) {
            return defaultValue;
        }
        if (StringHelper.indexOf(value, "in", (short) 4) > 0) {
            return parseInches(value);
        }
        if (StringHelper.indexOf(value, "pt", (short) 4) > 0) {
            return parsePoints(value);
        }
        return parseCentimeters(value);
    }

    public static double parseSignedLength(String value) {
        return parseSignedLengthOrDefault(value, Double.NaN);
    }

    /**
     * A percent value is returned as parsePercent's number unchanged, while any other value comes
     * back as the negated length; "2cm" gives about -56.696, which formatLength turns back into
     * "2cm".
     */
    public static double parseSignedLengthOrDefault(String value, double defaultValue) {
        if (!hasValue(value)) {
            return defaultValue;
        }
        if (isPercent(value)) {
            return parseInt(value);
        }
        return -1 * parseLength(value);
    }

    /**
     * Multiplies by 72.02813067150636 so the result matches the unit parsePoints returns; "1.5in"
     * gives about 108.04.
     */
    public static double parseInches(String value) {
        if (StringHelper.indexOf(value, "in") > 0) {
            value = StringHelper.replace(value, "in", "");
        }
        return 72.02813067150636D * DoubleHelper.parse(value, InvariantCulture.getCulture());
    }

    /**
     * Also used for unitless input by parseLengthOrDefault; "1cm" gives 28.348214285714285.
     */
    public static double parseCentimeters(String value) {
        if (StringHelper.indexOf(value, "cm") > 0) {
            value = StringHelper.replace(value, "cm", "");
        }
        return 28.348214285714285D * DoubleHelper.parse(value, InvariantCulture.getCulture());
    }

    /**
     * The number is returned as is, which makes points the common unit the other two parsers scale
     * into.
     */
    public static double parsePoints(String value) {
        if (StringHelper.indexOf(value, "pt") > 0) {
            value = StringHelper.replace(value, "pt", "");
        }
        return DoubleHelper.parse(value, InvariantCulture.getCulture());
    }

    /**
     * opacity is a percentage scaled to 0–255 for the alpha channel; 40 gives 0.4 × 255 = 102,
     * combined with a copy of color.
     */
    public static Color2 applyOpacity(Color2 color, int opacity) {
        return Color2.fromArgb(ObjectCasts.castToByte(MathHelper.round(((float) opacity / 100F) * 255), 14) & 0xff,
                color.copy());
    }

    public static Color2 parseColorOrDefault(String value) {
        // Falls back to the color built by ColorFactory.create(255) when the value is null or
        // empty.
        return parseColor(value, ColorFactory.create(255).copy());
    }

    // Accepts "#rrggbb", "#rgb" and "transparent".
    public static Color2 parseColor(String value, Color2 defaultColor) {
        int r;
        int g;
        int b;

        if (!hasValue(value)) {
            return defaultColor;
        }
        // The '#' check comes first, so "transparent" is only recognized without a '#', and the
        // name comparison ignores case.
        if (StringHelper.indexOf(value, '#') != -1) {
            value = StringHelper.replace(value, "#", "");
        } else if (StringHelper.equals(StringHelper.toLower(value), "transparent")) {
            return Color2.TRANSPARENT;
        }
        // Any length other than 6 or 3 leaves all channels at 0.
        r = g = b = 0;

        // Six characters are split into three two-character pairs, one per channel.
        if (value.length() == 6) {
            r = Int32.parse(StringHelper.substring(value, 0, 2), 512);
            g = Int32.parse(StringHelper.substring(value, 2, 2), 512);
            b = Int32.parse(StringHelper.substring(value, 4, 2), 512);
        } else if (value.length() == 3) {
            r = Int32.parse(StringHelper.concat(new Object[] {
                                    value.charAt(0), CharHelper.toString(value.charAt(0)) }), 512);
            g = Int32.parse(StringHelper.concat(new Object[] {
                                    value.charAt(1), CharHelper.toString(value.charAt(1)) }), 512);
            b = Int32.parse(StringHelper.concat(new Object[] {
                                    value.charAt(2), CharHelper.toString(value.charAt(2)) }), 512);
        }
        return Color2.fromArgb(r, g, b);
    }

    public static String formatColor(Color2 color) {
        // Mirrors parseColor, so a transparent color round-trips as the word.
        if (Color2.equals(color, Color2.TRANSPARENT)) {
            return "transparent";
        }
        int r = color.getR() & 0xff;
        int g = color.getG() & 0xff;
        int b = color.getB() & 0xff;
        String red = EnumValueConverter.toString(r, 16);
        String green = EnumValueConverter.toString(g, 16);
        String blue = EnumValueConverter.toString(b, 16);
        // Pads each channel to two hex digits; a red of 10 prints as "a" and becomes "0a", giving
        // "#0a..." instead of a shorter string.
        if (red.length() == 1) {
            red = StringHelper.concat(new String[] { "0", red });
        }
        if (green.length() == 1) {
            green = StringHelper.concat(new String[] { "0", green });
        }
        if (blue.length() == 1) {
            blue = StringHelper.concat(new String[] { "0", blue });
        }
        return StringHelper.concat(new String[] { "#", red, green, blue });
    }

    /**
     * The inch factor applies only when "in" is found past the first character; the "pt", "in" and
     * "%" suffixes are all stripped, so "1.5in" gives 108 and "50%" gives 50.
     */
    public static double parseScaledLength(String value) {
        double scale = 1.0D;
        if (StringHelper.indexOf(value, "in") > 0) {
            scale = 72.0D;
        }
        double result = DoubleHelper.parse(
                StringHelper.replace(StringHelper.replace(StringHelper.replace(value, "pt", ""), "in", ""), "%", ""),
                InvariantCulture.getCulture());
        return result * scale;
    }

    /**
     * Does nothing unless namedObject has the given name; a matching value that is not a valueType
     * instance throws InvalidOperationException.
     */
    public static <T> void addNamedToDictionary(Class<T> valueType, IGenericDictionary<String, T> dictionary,
            String name, NamedObject namedObject, ValueFormatter<T> keyFormatter) {
        if (StringHelper.equals(namedObject.getName(), name)) {
            T callbackResult = ObjectCasts.as(namedObject.getValue(), valueType);
            if (callbackResult == null) {
                throw new InvalidOperationException();
            }
            // Keys come from keyFormatter, and a key already present is skipped, so the first
            // value for a key stays.
            if (!dictionary.containsKey(keyFormatter.format(callbackResult))) {
                dictionary.addItem(keyFormatter.format(callbackResult), callbackResult);
            }
        }
    }

    /**
     * Same name and type checks as addNamedToDictionary, but every match is appended, duplicates
     * included.
     */
    public static <T> void addNamedToList(Class<T> valueType, IGenericList<T> list, String name, NamedObject namedObject,
            ValueFormatter<T> keyFormatter) {
        if (StringHelper.equals(namedObject.getName(), name)) {
            T callbackResult = ObjectCasts.as(namedObject.getValue(), valueType);
            if (callbackResult == null) {
                throw new InvalidOperationException();
            }
            list.addItem(callbackResult);
        }
    }

    /**
     * Units are tried in the order cm, mm, in, pt, each past the first character; with no unit, or
     * with pt, the factor stays 1, so "2.5mm" gives 2.5 × 2.8348214285714284 ≈ 7.087.
     */
    public static double parseUnitLength(String stringValues) {
        double unit = 1.0D;
        if (StringHelper.indexOf(stringValues, "cm", (short) 4) > 0) {
            unit = 28.348214285714285D;
        } else {
            if (StringHelper.indexOf(stringValues, "mm", (short) 4) > 0) {
                unit = 2.8348214285714284D;
            } else {
                if (StringHelper.indexOf(stringValues, "in", (short) 4) > 0) {
                    unit = 72.02813067150636D;
                } else if (StringHelper.indexOf(stringValues, "pt", (short) 4) > 0) {
                    unit = 1.0D;
                }
            }
        }
        // Every character other than digits, dots and minus signs is dropped before parsing, so a
        // leading '-' survives.
        double size = DoubleHelper.parse(RegexSplitter.replace(stringValues, "[^0-9.-]", ""),
                InvariantCulture.getCulture());
        return unit * size;
    }

    /**
     * Multiplies by 0.0352755905511811, close to the reciprocal of the parseCentimeters factor,
     * and rounds to three decimals, so 56.696 becomes "2cm".
     */
    public static String formatCentimeters(double value) {
        return StringHelper.format("{0}cm", new Object[] {
                                DoubleHelper.toString(MathHelper.round(0.0352755905511811D * value, 3),
                                        InvariantCulture.getCulture()) });
    }

    /**
     * Divides by the same factor parseInches multiplies by and keeps five decimals, so 144.056
     * becomes "2in".
     */
    public static String formatInches(double value) {
        return StringHelper.format("{0}in", new Object[] {
                                DoubleHelper.toString(MathHelper.round(value / 72.02813067150636D, 5),
                                        InvariantCulture.getCulture()) });
    }

    public static String formatPoints(double value) {
        return StringHelper.format("{0}pt",
                new Object[] { DoubleHelper.toString(value, InvariantCulture.getCulture()) });
    }

    public static String formatNumber(double input) {
        return DoubleHelper.toString(input, InvariantCulture.getCulture());
    }

    public static byte booleanToByte(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static String formatPercent(double value) {
        // NaN prints as "100%", matching the default parseInt falls back to.
        String text = DoubleHelper.toString(DoubleHelper.isNaN(value) ? 100.0D : value, InvariantCulture.getCulture());
        return StringHelper.concat(new String[] {
                                text,
                                "%" });
    }

    // Non-positive values are written as centimeters, positive ones as an integer percentage.
    public static String formatLength(double value) {
        // Zero falls in this branch and prints as "0cm"; the value is negated so the text is
        // positive, undoing parseSignedLength.
        if (value <= 0.0D) {
            return formatCentimeters(-value);
        }
        return formatPercentInt(ObjectCasts.castToInt32(Double.valueOf(value), 14));
    }

    public static void getShapeBounds(IShape shape, String[] xValue, String[] yValue, String[] widthValue,
            String[] heightValue) {
        // Each side of the shape goes through formatCentimeters and is handed back in element 0 of
        // its array.
        xValue[0] = formatCentimeters(shape.getX());
        yValue[0] = formatCentimeters(shape.getY());
        widthValue[0] = formatCentimeters(shape.getWidth());
        heightValue[0] = formatCentimeters(shape.getHeight());
    }

    public static String formatPointValue(double value) {
        String source = DoubleHelper.toString(value, InvariantCulture.getCulture());
        return StringHelper.concat(new String[] {
                                source,
                                "pt" });
    }

    public static String formatPercentInt(int value) {
        return StringHelper.concat(new String[] {
                                XmlConvert.toString(value),
                                "%" });
    }

    public static int[] parseIntArray(String stringValues) {
        // A new default array is made on each call, so callers can change it without affecting
        // later calls.
        return parseIntArrayOrDefault(stringValues, new int[] { 0 });
    }

    /**
     * True when the input holds nothing but CR, LF and whitespace.
     */
    public static boolean isBlankAfterStrip(String input) {
        String transformed = stripLineBreaks(input);
        transformed = StringHelper.trim(transformed);
        if (StringHelper.isNullOrEmpty(transformed)) {
            return true;
        }
        return false;
    }

    public static String stripLineBreaks(String source) {
        return StringHelper.replace(StringHelper.replace(source, "\r", ""), "\n", "");
    }

    public static String getStringValue(NamedObject item) {
        return ObjectCasts.as(item.getContent(), String.class);
    }

    /**
     * Turns a baseline value such as "super 33%" or "sub 33%" into a signed number; a null or
     * empty value gives 0.
     */
    public static float parseBaselineOffset(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return 0.0f;
        }
        String result = value;
        int percentIndex = StringHelper.indexOf(result, '%');
        // Cuts at the first '%' when it is past index 0, so "33%" becomes "33".
        if (percentIndex > 0) {
            result = StringHelper.substring(result, 0, percentIndex);
        }
        if (StringHelper.startsWith(result, "super")) {
            // Skips six characters after "super", so "super 33" leaves "33", and trims what is
            // left.
            result = StringHelper.trim(StringHelper.substring(result, 6));
        } else if (StringHelper.startsWith(result, "sub")) {
            // A number must follow "sub", because the first character of the rest is read next.
            result = StringHelper.trim(StringHelper.substring(result, 3));
            // Forces the sign negative, so "sub 33%" gives -33 while "sub -33%" is left as is.
            if (result.charAt(0) != '-') {
                result = StringHelper.concat(new Object[] {
                                        Character.valueOf('-'), result });
            }
        }
        return FloatHelper.parse(result, InvariantCulture.getCulture().getNumberFormat());
    }

    public static int[] parseIntArrayOrDefault(String stringValues, int[] defaultValue) {
        if (!hasValue(stringValues)) {
            return defaultValue;
        }
        // Splits on StringHelper.split's default separators; each token is read as a double and
        // rounded, so "1.6 2" gives [2, 2].
        String[] strings = StringHelper.split(stringValues);
        int[] result = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            result[i] = ObjectCasts.castToInt32(
                    MathHelper.round(EnumValueConverter.toDouble(strings[i], InvariantCulture.getCulture())), 14);
        }
        return result;
    }

    // Parses a duration of the form [-]PnYnMnDTnHnMnS; an "M" after "T" means minutes.
    public static TimeSpan2 parseDuration(String stringValue) {
        String years = "0";
        String months = "0";
        String days = "0";
        String hours = "0";
        String minutes = "0";
        String seconds = "0";
        // The position of 'T' decides whether an "M" is read as months or minutes below.
        int tIndex = StringHelper.indexOf(stringValue, 'T');

        // Each unit takes the first run of digits directly before its letter; a missing unit stays
        // "0".
        RegexSplitter onlySeconds = new RegexSplitter("[0-9]+(?=S)");
        RegexMatch secondsMatch = onlySeconds.match(stringValue);
        if (secondsMatch.isSuccess()) {
            seconds = secondsMatch.getValue();
        }
        RegexSplitter onlyHours = new RegexSplitter("[0-9]+(?=H)");
        RegexMatch hoursMatch = onlyHours.match(stringValue);
        if (hoursMatch.isSuccess()) {
            hours = hoursMatch.getValue();
        }
        RegexSplitter onlyDays = new RegexSplitter("[0-9]+(?=D)");
        RegexMatch daysMatch = onlyDays.match(stringValue);
        if (daysMatch.isSuccess()) {
            days = daysMatch.getValue();
        }
        RegexSplitter onlyYears = new RegexSplitter("[0-9]+(?=Y)");
        RegexMatch yearsMatch = onlyYears.match(stringValue);
        if (yearsMatch.isSuccess()) {
            years = yearsMatch.getValue();
        }
        RegexSplitter onlyMonths = new RegexSplitter("[0-9]+(?=M)");
        // With a 'T' present, the first "M" from the 'T' onward is read as minutes and one before
        // it as months; "PT2H30M" gives 2 hours and 30 minutes and no months.
        if (tIndex >= 0 && tIndex < stringValue.length()) {
            RegexMatch monthsMatch = onlyMonths.match(stringValue, tIndex);
            if (monthsMatch.isSuccess()) {
                minutes = monthsMatch.getValue();
            }
            if (tIndex > 0) {
                RegexMatch monthsBeforeTMatch = onlyMonths.match(stringValue, 0, tIndex);
                if (monthsBeforeTMatch.isSuccess()) {
                    months = monthsBeforeTMatch.getValue();
                }
            }
        } else {
            RegexMatch monthsMatch = onlyMonths.match(stringValue);
            if (monthsMatch.isSuccess()) {
                months = monthsMatch.getValue();
            }
        }
        // Year, month and day are built one above their counts so that zero counts give a valid
        // date, and the span is that date minus MIN_VALUE; "P1DT2H" becomes a date with day 2 at
        // 02:00, i.e. 1 day 2 hours.
        TimeSpan2 span = DateTime2.subtract(new DateTime2(Int32.parse(years) + 1, Int32.parse(months) + 1,
                Int32.parse(days) + 1, Int32.parse(hours), Int32.parse(minutes), Int32.parse(seconds)),
                DateTime2.MIN_VALUE).copy();
        // Only a minus sign at index 0 makes the span negative.
        if (StringHelper.indexOf(stringValue, '-') == 0) {
            span.negate().copyTo(span);
        }
        return span;
    }

    public static String formatDuration(TimeSpan2 duration) {
        // Works on the absolute length as a date, so each calendar field minus one, or each time
        // field as is, is the count to print, the reverse of parseDuration.
        DateTime2 normalizedDuration = new DateTime2(duration.duration().getTicks());
        // The sign is taken from the original duration since normalizedDuration has lost it.
        String result = TimeSpan2.lessThan(duration, TimeSpan2.ZERO) ? "-P" : "P";
        if (normalizedDuration.getYear() - 1 > 0) {
            result = StringHelper.concat(result,
                    StringHelper.concat(new String[] {
                                            Int32.toString(normalizedDuration.getYear() - 1),
                                            "Y" }));
        }
        if (normalizedDuration.getMonth() - 1 > 0) {
            result = StringHelper.concat(result,
                    StringHelper.concat(new String[] {
                                            Int32.toString(normalizedDuration.getMonth() - 1),
                                            "M" }));
        }
        if (normalizedDuration.getDay() - 1 > 0) {
            result = StringHelper.concat(result,
                    StringHelper.concat(new String[] {
                                            Int32.toString(normalizedDuration.getDay() - 1),
                                            "D" }));
        }
        // The 'T' is written only when at least one time part is non-zero, so 1 day 2 hours prints
        // as "P1DT2H" and a whole day as "P1D".
        if (normalizedDuration.getHour() > 0 || normalizedDuration.getMinute() > 0
                || normalizedDuration.getSecond() > 0) {
            result = StringHelper.concat(result, "T");
            if (normalizedDuration.getHour() > 0) {
                result = StringHelper.concat(result,
                        StringHelper.concat(new String[] {
                                                Int32.toString(normalizedDuration.getHour()),
                                                "H" }));
            }
            if (normalizedDuration.getMinute() > 0) {
                result = StringHelper.concat(result,
                        StringHelper.concat(new String[] {
                                                Int32.toString(normalizedDuration.getMinute()),
                                                "M" }));
            }
            if (normalizedDuration.getSecond() > 0) {
                result = StringHelper.concat(result,
                        StringHelper.concat(new String[] {
                                                Int32.toString(normalizedDuration.getSecond()),
                                                "S" }));
            }
        }
        return result;
    }

    // Converts an angle to degrees; "rad" and "grad" units are scaled, anything else is taken as degrees.
    public static float parseAngle(String value, float defaultValue) {
        if (StringHelper.isNullOrEmpty(value)) {
            return defaultValue;
        }
        float unit = 1.0f;
        // "grad" must be tested before "rad" since it contains "rad"; "90grad" gives 90 × 0.9 =
        // 81.
        if (StringHelper.indexOf(value, "grad", (short) 4) > 0) {
            unit = 0.9f;
        } else {
            if (StringHelper.indexOf(value, "rad", (short) 4) > 0) {
                unit = 57.29578F;
            }
        }
        // Drops every character other than digits, dots and minus signs, so the unit letters never
        // reach the parser.
        float size = FloatHelper.parse(RegexSplitter.replace(value, "[^0-9.-]", ""), InvariantCulture.getCulture());
        return size * unit;
    }

    /**
     * Supplies the dictionary key for addNamedToDictionary and is called there once for the lookup
     * and once more for the insert.
     */
    abstract static class ValueFormatter<T> extends DelegateBase {
        abstract public String format(T input);
    }
}
