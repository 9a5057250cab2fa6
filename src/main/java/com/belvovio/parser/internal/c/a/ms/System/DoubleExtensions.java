package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The members of System.Double, as static helpers over double. ToString gives the shortest text
 * that reads back as the same value, switching to E notation for exponents of 15 and more or
 * below -5, as .NET does; the invariant culture's symbols are used.
 */
@Extensions
public final class DoubleExtensions {

    private DoubleExtensions() {
    }

    /**
     * Double.GetHashCode: 0 and -0 hash alike.
     */
    public static int getHashCode(double value) {
        // 0 and -0 compare equal here but differ in the sign bit, so both return 0 to keep equal
        // values hashing alike.
        if (value == 0) {
            return 0;
        }
        long bits = Double.doubleToLongBits(value);
        // Folds the high 32 bits into the low 32.
        return (int) bits ^ (int) (bits >> 32);
    }

    /**
     * Double.CompareTo: NaN sorts before every other value and equals itself.
     */
    public static int compareTo(double a, double b) {
        if (a < b) {
            return -1;
        }
        if (a > b) {
            return 1;
        }
        if (a == b) {
            return 0;
        }
        // Every comparison with NaN is false, so reaching here means at least one side is NaN.
        if (Double.isNaN(a)) {
            return Double.isNaN(b) ? 0 : -1;
        }
        return 1;
    }

    public static String toString(double value, IFormatProvider provider) {
        return toString(value, (String) null);
    }

    public static String toString(double value, String format) {
        return formatFloating(value, Double.toString(value), 15, format);
    }

    /**
     * Formats a double or float: shortest is its shortest round-trip text in Java notation and
     * generalDigits the precision above which the default format turns to E notation.
     */
    static String formatFloating(double value, String shortest, int generalDigits, String format) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (format == null || format.length() == 0 || format.equals("R") || format.equals("r")
                || format.equals("G") || format.equals("g")) {
            if (value == 0) {
                // 1 / -0.0 is negative infinity, which is what tells -0 apart from 0.
                return 1 / value < 0 ? "-0" : "0";
            }
            // The shortest text is used, not the exact binary value, so 0.1 formats as 0.1 and not
            // as its long binary expansion.
            return general(new BigDecimal(shortest), generalDigits, format != null && format.startsWith("g") ? 'e' : 'E');
        }
        Integer precision = Int64Extensions.standardPrecision(format);
        if (precision == null) {
            return Int64Extensions.customFormat(new BigDecimal(value), format);
        }
        if (Character.toUpperCase(format.charAt(0)) == 'G') {
            int digits = precision.intValue() <= 0 ? generalDigits : precision.intValue();
            // Unlike the default format, this gives "0" for -0 as well.
            if (value == 0) {
                return "0";
            }
            // Rounds the exact binary value half to even, to digits significant digits.
            BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_EVEN));
            return general(rounded, digits, format.charAt(0) == 'g' ? 'e' : 'E');
        }
        return formatDecimal(new BigDecimal(value), format);
    }

    private static String general(BigDecimal value, int digits, char e) {
        BigDecimal stripped = value.stripTrailingZeros();
        // Power of ten of the first digit: 123.45 has precision 5 and scale 2, so 5 - 2 - 1 = 2.
        int exponent = stripped.precision() - stripped.scale() - 1;
        // With 15 digits, 1e15 gives exponent 15 and goes to E notation; 0.0001 gives -4 and stays
        // plain; 0.000001 gives -6 and goes to E.
        if (exponent >= digits || exponent < -5) {
            return Int64Extensions.formatExponent(stripped, stripped.precision() - 1, e, 2, true);
        }
        return Int64Extensions.stripZeros(stripped);
    }

    /**
     * The F, N, E and P formats of an exact value, rounding half away from zero.
     */
    static String formatDecimal(BigDecimal value, String format) {
        char kind = format.charAt(0);
        int precision = Int64Extensions.standardPrecision(format).intValue();
        switch (Character.toUpperCase(kind)) {
            case 'F':
                // A precision below zero falls back to 2 decimals, as in N and P.
                return value.setScale(precision < 0 ? 2 : precision, RoundingMode.HALF_UP).toPlainString();
            case 'N':
                return group(value.setScale(precision < 0 ? 2 : precision, RoundingMode.HALF_UP));
            case 'E':
                return Int64Extensions.formatExponent(value, precision < 0 ? 6 : precision, kind, 3, false);
            case 'P':
                // Scales by 100 before rounding, so 0.5 gives "50.00 %".
                return group(value.movePointRight(2).setScale(precision < 0 ? 2 : precision, RoundingMode.HALF_UP)) + " %";
            default:
                throw new FormatException("Format specifier was invalid.");
        }
    }

    private static String group(BigDecimal value) {
        String plain = value.abs().toPlainString();
        int point = plain.indexOf('.');
        String whole = point < 0 ? plain : plain.substring(0, point);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            // A comma goes before each digit that leaves a multiple of three digits after it:
            // 1234567 becomes 1,234,567.
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(whole.charAt(i));
        }
        // Grouping works on the absolute value, so the sign is put back here.
        return (value.signum() < 0 ? "-" : "") + sb + (point < 0 ? "" : plain.substring(point));
    }

    public static double parse(String s, IFormatProvider provider) {
        return parse(s, 231, provider);
    }

    /**
     * Double.Parse under the number styles; the infinity and NaN symbols are read too.
     */
    public static double parse(String s, int style, IFormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        String trimmed = s.trim();
        if (trimmed.equals("NaN")) {
            return Double.NaN;
        }
        if (trimmed.equals("Infinity") || trimmed.equals("\u221e")) {
            return Double.POSITIVE_INFINITY;
        }
        if (trimmed.equals("-Infinity") || trimmed.equals("-\u221e")) {
            return Double.NEGATIVE_INFINITY;
        }
        BigDecimal value = Int64Extensions.parseNumber(s, style);
        double result = value.doubleValue();
        // BigDecimal has no negative zero, so the sign of "-0" is taken back from the text.
        if (result == 0 && trimmed.startsWith("-")) {
            return -0.0;
        }
        return result;
    }

    /**
     * Double.TryParse: result[0] gets the value, or 0 when s is not a number.
     */
    public static boolean tryParse(String s, int style, IFormatProvider provider, double[] result) {
        try {
            result[0] = parse(s, style, provider);
            return true;
        } catch (FormatException | ArgumentNullException e) {
            result[0] = 0;
            return false;
        }
    }
}
