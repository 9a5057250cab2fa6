/*
 * Converts numbers, dates and booleans to and from strings. Most methods pass the invariant
 * culture, and a few pass the current one. The real work is delegated to DoubleChecks,
 * GroupCodeFactory, LongFormatter and DateFormatter, with a fixed style flag or format pattern for
 * each method. Failed parses show up as different sentinels depending on the method: NaN,
 * Integer.MIN_VALUE, 0 or DateFormatter.DEFAULT. Before user-supplied number patterns are
 * formatted, the current culture's separators and symbols in them are first rewritten to the
 * invariant pattern characters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.LongFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.NumberValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p572.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p572.CultureProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p572.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

public final class NumberFormatter {
    public static String formatDateTimeZone(DateFormatter dateTime) {
        return dateTime.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo2.invariant());
    }

    public static String formatDateTime(DateFormatter dateTime) {
        return dateTime.format("yyyy-MM-ddTHH:mm:ss", CultureInfo2.invariant());
    }

    public static String formatCompactDateTime(DateFormatter dateTime) {
        return dateTime.format("yyyyMMddHHmmssZ", CultureInfo2.invariant());
    }

    public static String formatIntegerDefault(int value) {
        return formatInt(value);
    }

    /**
     * Goes through parseDoubleOrZero, so unparsable, NaN or infinite input becomes 0 before
     * ArgumentValidator.toInt converts it.
     */
    public static int parseInt(String text) {
        return ArgumentValidator.toInt(parseDoubleOrZero(text));
    }

    public static double parseDoubleOrZero(String text) {
        double value = parseDouble(text);
        return DoubleChecks.isNotFinite(value) ? 0.0 : value;
    }

    public static double parseDouble(String text) {
        // The one-element array serves as the out parameter that tryParseDouble fills on success.
        double[] result = new double[]{0.0};
        return DoubleChecks.tryParseDouble(text, 167, CultureInfo2.invariant(), result)
            ? result[0]
            : Double.NaN;
    }

    public static boolean isNonNegativeInteger(String text) {
        double[] result = new double[]{0.0};
        // The (int) cast truncates toward zero, so a parsed -0.5 becomes 0 and counts as
        // non-negative.
        return DoubleChecks.tryParseDouble(text, 111, CultureInfo2.invariant(), result) && (int)result[0] >= 0;
    }

    /**
     * Integer.MIN_VALUE is the failure sentinel, so input that really parses to that value cannot
     * be told apart from a failure.
     */
    public static int parseIntOrMin(String text) {
        double[] result = new double[]{0.0};
        return DoubleChecks.tryParseDouble(text, 7, CultureInfo2.invariant(), result)
            ? ArgumentValidator.toInt(result[0])
            : Integer.MIN_VALUE;
    }

    /**
     * Drops one trailing character at a time until parseIntOrMin succeeds. For example, '12ab' is
     * tried as '12ab', '12a' and '12', giving 12 if the first two fail. Empty input, or input with
     * no parsable prefix, returns Integer.MIN_VALUE.
     */
    public static int parseLeadingInt(String text) {
        int value = Integer.MIN_VALUE;

        while (text.length() > 0) {
            value = parseIntOrMin(text);
            if (value != Integer.MIN_VALUE) {
                break;
            }

            text = StringUtils.substring(text, 0, text.length() - 1);
        }

        return value;
    }

    /**
     * Unlike parseDouble, this uses the current culture and a different style flag, and still
     * returns NaN on failure.
     */
    public static double parseDoubleInvariant(String text) {
        double[] result = new double[]{0.0};
        return DoubleChecks.tryParseDouble(text, 383, CultureInfo2.current(), result)
            ? result[0]
            : Double.NaN;
    }

    public static DateFormatter parseDateTime(String text) {
        return parseDateTimeWith(text, CultureInfo2.current());
    }

    private static DateFormatter parseDateTimeWith(String text, CultureInfo2 culture) {
        // The preset element is only a placeholder. On failure the method returns
        // DateFormatter.DEFAULT, not that element.
        DateFormatter[] result = new DateFormatter[]{new DateFormatter()};
        return DateFormatter.tryParse(text, culture, 16, result)
            ? result[0]
            : DateFormatter.DEFAULT;
    }

    public static int parseIntegerStrict(String text) {
        return GroupCodeFactory.parseIntValue(text, 7, CultureInfo2.invariant());
    }

    public static long parseLong(String text) {
        return LongFormatter.parseLongValue(text, 7, CultureInfo2.invariant());
    }

    public static int parseHexInt(String text) {
        return GroupCodeFactory.parseIntValue(text, 515, CultureInfo2.invariant());
    }

    /**
     * Returns Integer.MIN_VALUE on failure, so callers must test for that value.
     */
    public static int tryParseHexInt(String text) {
        int[] result = new int[]{0};
        return GroupCodeFactory.parseIntValue(text, 515, CultureInfo2.invariant(), result)
            ? result[0]
            : Integer.MIN_VALUE;
    }

    public static boolean isValidNumber(String text) {
        return NumberValidator.isNumeric(text);
    }

    public static String boolToString(boolean value) {
        return value ? "true" : "false";
    }

    public static String formatInt(int value) {
        return GroupCodeFactory.formatIntValue(value, CultureInfo2.invariant());
    }

    public static String formatIntPadded2(int value) {
        return GroupCodeFactory.formatIntValue(value, "D2", CultureInfo2.invariant());
    }

    public static String formatIntPadded3(int value) {
        return GroupCodeFactory.formatIntValue(value, "D3", CultureInfo2.invariant());
    }

    public static String formatIntPadded4(int value) {
        return GroupCodeFactory.formatIntValue(value, "D4", CultureInfo2.invariant());
    }

    public static String formatIntPadded10(int value) {
        return GroupCodeFactory.formatIntValue(value, "D10", CultureInfo2.invariant());
    }

    public static String formatIntOrZero(int value) {
        // Zero returns the shared StringUtils.ZERO constant without calling the formatter.
        return value == 0 ? StringUtils.ZERO : formatInt(value);
    }

    public static String formatHexUpper(int value) {
        return GroupCodeFactory.formatIntValue(value, "X", CultureInfo2.invariant());
    }

    public static String formatHexLower(int value) {
        return GroupCodeFactory.formatIntValue(value, "x", CultureInfo2.invariant());
    }

    public static String formatHexUpper2(int value) {
        return GroupCodeFactory.formatIntValue(value, "X2", CultureInfo2.invariant());
    }

    public static String formatHexLower2(int value) {
        return GroupCodeFactory.formatIntValue(value, "x2", CultureInfo2.invariant());
    }

    public static String formatHexUpper4(int value) {
        return GroupCodeFactory.formatIntValue(value, "X4", CultureInfo2.invariant());
    }

    public static String formatHexUpper6(int value) {
        return GroupCodeFactory.formatIntValue(value, "X6", CultureInfo2.invariant());
    }

    public static String formatHexUpper8(int value) {
        return GroupCodeFactory.formatIntValue(value, "X8", CultureInfo2.invariant());
    }

    public static String formatDouble(double value) {
        return DoubleChecks.format(value, CultureInfo2.invariant());
    }

    public static String formatDoubleExponent(double value) {
        return DoubleChecks.format(value, "###########e0", CultureInfo2.invariant());
    }

    public static String formatDoubleTwoDecimals(double value) {
        return DoubleChecks.format(value, "0.##", CultureInfo2.invariant());
    }

    public static String formatDoubleNineDecimals(double value) {
        return DoubleChecks.format(value, "0.#########", CultureInfo2.invariant());
    }

    public static String formatFloat(float value) {
        return DoubleChecks.format(value, "0.########", CultureInfo2.invariant());
    }

    public static String formatFloatNineDecimals(float value) {
        // A value that FloatFormatter.isInfinite reports is replaced by Float.MAX_VALUE, so the
        // pattern always gets a finite number.
        if (FloatFormatter.isInfinite(value)) {
            value = Float.MAX_VALUE;
        }

        return DoubleChecks.format(value, "0.#########", CultureInfo2.invariant());
    }

    public static String formatDoubleWithOptions(double value, boolean currency, boolean grouped) {
        String pattern;
        // currency wins over grouped when both are true. Both non-currency patterns keep up to
        // seven decimals, and all three are formatted with the current culture.
        if (currency) {
            pattern = "c";
        } else if (grouped) {
            pattern = "#,##0.#######";
        } else {
            pattern = "0.#######";
        }

        return DoubleChecks.format(value, pattern, CultureInfo2.current());
    }

    public static String formatDoubleWithPattern(double value, String pattern, boolean percentScaling) {
        pattern = normalizeNumberPattern(pattern);
        // A percent sign counts only when no quoted '%' exists anywhere. If the pattern already
        // holds one quoted '%', any other unquoted signs are left as they are.
        boolean hasPercent = StringUtils.indexOf(pattern, "%") >= 0
            && StringUtils.indexOf(pattern, "'%'") < 0;

        // Quote an unquoted percent sign so it is printed literally
        if (hasPercent && !percentScaling) {
            pattern = StringUtils.replace(pattern, "%", "'%'");
        }

        return DoubleChecks.format(value, pattern, CultureInfo2.current());
    }

    /**
     * Rewrites the current culture's decimal separator, group separator, percent and per-mille
     * symbols into '.', ',', '%' and '‰'. At each position they are tested in that order, and the
     * index advances past the whole matched symbol. For example, with ',' as decimal and '.' as
     * group separator, '#.##0,00' becomes '#,##0.00'.
     */
    private static String normalizeNumberPattern(String pattern) {
        BooleanItem formatInfo = BooleanItem.current();
        StringAccumulator builder = new StringAccumulator();

        for (int index = 0; index < pattern.length(); ) {
            if (startsWithAt(pattern, index, formatInfo.decimalSeparator())) {
                builder.append('.');
                index += formatInfo.decimalSeparator().length();
            } else if (startsWithAt(pattern, index, formatInfo.groupSeparator())) {
                builder.append(',');
                index += formatInfo.groupSeparator().length();
            } else if (startsWithAt(pattern, index, formatInfo.percentSymbol())) {
                builder.append('%');
                index += formatInfo.percentSymbol().length();
            } else if (startsWithAt(pattern, index, formatInfo.perMilleSymbol())) {
                builder.append('‰');
                index += formatInfo.perMilleSymbol().length();
            } else {
                builder.append(pattern.charAt(index));
                index++;
            }
        }

        return builder.toString();
    }

    private static boolean startsWithAt(String text, int offset, String part) {
        // Compares the whole of part against text starting at offset.
        return StringComparisonHelper.regionEquals(
            text, offset, part, 0, part.length()
        );
    }

    public static String getDateSeparator() {
        return CultureProvider.current().dateSeparator();
    }

    public static String getAmPmMarkers() {
        return StringUtils.replace(
            CultureProvider.current().amPmPattern(), "strategies", "am/pm"
        );
    }

    public static char getDecimalSeparator() {
        String separator = BooleanItem.current().decimalSeparator();
        // Falls back to '.' when the culture's separator is empty. A separator longer than one
        // character is cut to its first character.
        return ArgumentValidator.isNotEmpty(separator) ? separator.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String separator = BooleanItem.current().groupSeparator();
        // Falls back to ',' when the culture's group separator is empty, and otherwise returns
        // only its first character.
        return ArgumentValidator.isNotEmpty(separator) ? separator.charAt(0) : ',';
    }

    public static String getCurrencySymbol() {
        return BooleanItem.current().currencySymbol();
    }

    private NumberFormatter() {
    }
}
