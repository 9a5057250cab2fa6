package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The members of System.Int64, as static helpers over long. It also holds the integer parsing
 * and formatting that the other integer types share. Number styles follow
 * System.Globalization.NumberStyles (7 Integer, 111 Number, 231 Float | AllowThousands,
 * 515 HexNumber); numbers are read and written with the invariant culture's symbols.
 */
@Extensions
public final class Int64Extensions {

    private static final int ALLOW_LEADING_WHITE = 1;
    private static final int ALLOW_TRAILING_WHITE = 2;
    private static final int ALLOW_LEADING_SIGN = 4;
    private static final int ALLOW_TRAILING_SIGN = 8;
    private static final int ALLOW_PARENTHESES = 16;
    private static final int ALLOW_DECIMAL_POINT = 32;
    private static final int ALLOW_THOUSANDS = 64;
    private static final int ALLOW_EXPONENT = 128;
    private static final int ALLOW_HEX_SPECIFIER = 512;

    private Int64Extensions() {
    }

    public static int getHashCode(long value) {
        // XOR of the low and high 32-bit halves: 1L << 32 gives 0 ^ 1 = 1, and -1 gives -1 ^ -1 =
        // 0.
        return (int) value ^ (int) (value >> 32);
    }

    public static String toString(long value) {
        return Long.toString(value);
    }

    public static String toString(long value, IFormatProvider provider) {
        return Long.toString(value);
    }

    public static String toString(long value, String format) {
        return formatInteger(BigInteger.valueOf(value), 64, format);
    }

    public static String toString(long value, String format, IFormatProvider provider) {
        return toString(value, format);
    }

    public static long parse(String s, int style, IFormatProvider provider) {
        return parseInteger(s, style, Long.MIN_VALUE, Long.MAX_VALUE, 64).longValue();
    }

    /**
     * Int64.TryParse: result[0] gets the value, or 0 when s is not a number in range.
     */
    public static boolean tryParse(String s, int style, IFormatProvider provider, long[] result) {
        try {
            // result needs at least one element. A null s also yields false, because parseInteger
            // throws ArgumentNullException for it.
            result[0] = parse(s, style, provider);
            return true;
        } catch (FormatException | OverflowException | ArgumentNullException e) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Reads an integer under the number styles and checks it against [min, max]. With hex, a
     * value of up to bits binary digits is read as two's complement, as .NET does.
     */
    static BigInteger parseInteger(String s, int style, long min, long max, int bits) {
        // Checked here because parseNumber would otherwise fail on s.length() with a
        // NullPointerException.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        BigDecimal number = parseNumber(s, style);
        BigInteger value;
        if ((style & ALLOW_HEX_SPECIFIER) != 0) {
            value = number.toBigInteger();
            // A value with more than bits binary digits cannot fit even as unsigned; for 8 bits,
            // "1FF" has bitLength 9.
            if (value.bitLength() > bits) {
                throw new OverflowException("Value was either too large or too small for the type.");
            }
            // For signed types a set top bit means negative: "FF" with 8 bits becomes 255 - 256 =
            // -1. Unsigned types (min >= 0) keep 255.
            if (min < 0 && value.testBit(bits - 1)) {
                value = value.subtract(BigInteger.ONE.shiftLeft(bits));
            }
            return value;
        }
        try {
            // "12.00" gives 12, while "12.5" or "1e-1" fails here and is reported as an overflow.
            value = number.toBigIntegerExact();
        } catch (ArithmeticException e) {
            // Digits after the decimal point are allowed only when they are zeros.
            throw new OverflowException("Value was either too large or too small for the type.");
        }
        // A negative max is taken as an unsigned 64-bit bound, so -1 stands for 2^64 - 1 =
        // 18446744073709551615.
        BigInteger upper = max >= 0 ? BigInteger.valueOf(max) : BigInteger.valueOf(max).add(BigInteger.ONE.shiftLeft(64));
        if (value.compareTo(BigInteger.valueOf(min)) < 0 || value.compareTo(upper) > 0) {
            throw new OverflowException("Value was either too large or too small for the type.");
        }
        return value;
    }

    /**
     * The number in s under the number styles, exactly; FormatException when s does not match
     * them.
     */
    static BigDecimal parseNumber(String s, int style) {
        int pos = 0;
        int end = s.length();
        if ((style & ALLOW_LEADING_WHITE) != 0) {
            while (pos < end && isParseWhite(s.charAt(pos))) {
                pos++;
            }
        }
        if ((style & ALLOW_TRAILING_WHITE) != 0) {
            while (end > pos && isParseWhite(s.charAt(end - 1))) {
                end--;
            }
        }
        // The digit check runs before new BigInteger(..., 16), which on its own would accept a
        // leading sign. Hex allows no sign, prefix or point, and an empty rest fails.
        if ((style & ALLOW_HEX_SPECIFIER) != 0) {
            if (pos == end) {
                throw badNumber();
            }
            for (int i = pos; i < end; i++) {
                if (Character.digit(s.charAt(i), 16) < 0) {
                    throw badNumber();
                }
            }
            return new BigDecimal(new BigInteger(s.substring(pos, end), 16));
        }
        boolean negative = false;
        boolean parentheses = false;
        // A leading sign and an opening parenthesis exclude each other; '(' is taken only when no
        // sign was.
        if (pos < end && (s.charAt(pos) == '-' || s.charAt(pos) == '+') && (style & ALLOW_LEADING_SIGN) != 0) {
            negative = s.charAt(pos) == '-';
            pos++;
        } else if (pos < end && s.charAt(pos) == '(' && (style & ALLOW_PARENTHESES) != 0) {
            parentheses = true;
            negative = true;
            pos++;
        }
        if (parentheses) {
            // '(' requires ')' as the last character after trailing white space is stripped, so
            // "(12)" gives -12.
            if (end == pos || s.charAt(end - 1) != ')') {
                throw badNumber();
            }
            end--;
        } else if (end > pos && (s.charAt(end - 1) == '-' || s.charAt(end - 1) == '+')
                && (style & ALLOW_TRAILING_SIGN) != 0 && !negative) {
            negative = s.charAt(end - 1) == '-';
            end--;
        }
        StringBuilder digits = new StringBuilder();
        boolean seenDigit = false;
        boolean seenPoint = false;
        int i = pos;
        for (; i < end; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
                seenDigit = true;
            } else if (c == '.' && (style & ALLOW_DECIMAL_POINT) != 0 && !seenPoint) {
                digits.append(c);
                seenPoint = true;
            } else if (c == ',' && (style & ALLOW_THOUSANDS) != 0 && !seenPoint && seenDigit) {
                continue;
            } else {
                break;
            }
        }
        if (!seenDigit) {
            throw badNumber();
        }
        int exponent = 0;
        if (i < end && (s.charAt(i) == 'e' || s.charAt(i) == 'E') && (style & ALLOW_EXPONENT) != 0) {
            i++;
            boolean negativeExponent = false;
            // The exponent carries its own sign, independent of the number's sign.
            if (i < end && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
                negativeExponent = s.charAt(i) == '-';
                i++;
            }
            int start = i;
            long e = 0;
            while (i < end && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                // Clamped at 100000 so that neither the long nor the later int cast can overflow;
                // "1e999999999999" scales as 1e100000.
                e = Math.min(e * 10 + (s.charAt(i) - '0'), 100000);
                i++;
            }
            // An 'e' must be followed by digits, so "1e" and "1e+" fail.
            if (i == start) {
                throw badNumber();
            }
            exponent = (int) (negativeExponent ? -e : e);
        }
        // Any leftover character, such as a second point or a sign in the middle, fails the whole
        // string.
        if (i != end) {
            throw badNumber();
        }
        // digits holds only digits and at most one point, so BigDecimal accepts it. "1.5" with
        // exponent 2 gives 150.
        BigDecimal value = new BigDecimal(digits.toString()).scaleByPowerOfTen(exponent);
        return negative ? value.negate() : value;
    }

    private static boolean isParseWhite(char c) {
        // Space and the control characters tab through carriage return (U+0009 to U+000D) count as
        // white space.
        return c == ' ' || (c >= '\t' && c <= '\r');
    }

    private static FormatException badNumber() {
        return new FormatException("Input string was not in a correct format.");
    }

    /**
     * An integer under a .NET numeric format: G, D, X, N, F, E, P or a custom pattern. X writes
     * the two's complement of a negative value in the type's width.
     */
    static String formatInteger(BigInteger value, int bits, String format) {
        // A null or empty format gives the plain decimal form.
        if (format == null || format.length() == 0) {
            return value.toString();
        }
        char kind = format.charAt(0);
        Integer precision = standardPrecision(format);
        if (precision == null) {
            return customFormat(new BigDecimal(value), format);
        }
        int p = precision.intValue();
        switch (Character.toUpperCase(kind)) {
            case 'G':
                // Exponent form is used only when a precision is given and the digit count exceeds
                // it: G3 on 12345 gives 1.23E+04. A lowercase 'g' writes 'e'.
                if (p > 0 && value.abs().toString().length() > p) {
                    return formatExponent(new BigDecimal(value), p - 1, kind == 'G' ? 'E' : 'e', 2, true);
                }
                return value.toString();
            case 'D': {
                String digits = value.abs().toString();
                // The zeros pad the digits, not the sign: D5 on -42 gives -00042.
                return (value.signum() < 0 ? "-" : "") + padZeros(digits, p);
            }
            case 'X': {
                // A negative value becomes its two's complement in the type's width, so -1 as a
                // short gives FFFF and as an int gives FFFFFFFF.
                BigInteger unsigned = value.signum() < 0 ? value.add(BigInteger.ONE.shiftLeft(bits)) : value;
                String hex = unsigned.toString(16);
                hex = kind == 'X' ? hex.toUpperCase(Locale.ROOT) : hex;
                return padZeros(hex, p);
            }
            default:
                // The remaining standard kinds (N, F, E, P, C, R) pass the whole format on to
                // DoubleExtensions.formatDecimal.
                return DoubleExtensions.formatDecimal(new BigDecimal(value), format);
        }
    }

    /**
     * The precision of a standard format ("X2" gives 2, "N" gives -1), or null when the format is
     * a custom one.
     */
    static Integer standardPrecision(String format) {
        char kind = format.charAt(0);
        // Only a known letter followed by up to two decimal digits is standard. "0.00", "X100" or
        // "N2x" return null and are treated as custom.
        if ("GgDdXxNnFfEePpCcRr".indexOf(kind) < 0) {
            return null;
        }
        if (format.length() == 1) {
            return -1;
        }
        if (format.length() > 3) {
            return null;
        }
        for (int i = 1; i < format.length(); i++) {
            if (format.charAt(i) < '0' || format.charAt(i) > '9') {
                return null;
            }
        }
        return Integer.parseInt(format.substring(1));
    }

    static String padZeros(String digits, int width) {
        // Never truncates. A string already width long or longer, or any width of -1 or less,
        // leaves the digits unchanged.
        return digits.length() >= width ? digits : StringExtensions.newString('0', width - digits.length()) + digits;
    }

    static String formatExponent(BigDecimal value, int decimals, char e, int minExponentDigits, boolean trimZeros) {
        // Zero always gets exponent +0 whatever its scale; 0.000 would otherwise compute an
        // exponent of -3.
        if (value.signum() == 0) {
            return "0" + (trimZeros || decimals <= 0 ? "" : "." + StringExtensions.newString('0', decimals)) + e + "+" + padZeros("0", minExponentDigits);
        }
        // The exponent of the leading digit: 12345 (precision 5, scale 0) gives 4, and 0.0012
        // (precision 2, scale 4) gives -3.
        int exponent = value.precision() - value.scale() - 1;
        BigDecimal mantissa = value.movePointLeft(exponent).setScale(decimals, RoundingMode.HALF_UP);
        // Rounding can carry into a new digit: 9.99 with one decimal becomes 10.0. The exponent
        // then rises by one and the mantissa is rounded again from the original value.
        if (mantissa.abs().compareTo(BigDecimal.TEN) >= 0) {
            exponent++;
            mantissa = value.movePointLeft(exponent).setScale(decimals, RoundingMode.HALF_UP);
        }
        String m = trimZeros ? stripZeros(mantissa) : mantissa.toPlainString();
        return m + e + (exponent < 0 ? "-" : "+") + padZeros(Integer.toString(Math.abs(exponent)), minExponentDigits);
    }

    static String stripZeros(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        // Only trailing fraction zeros are dropped: 1.50 gives "1.5", 2.00 gives "2", and 100
        // stays "100".
        return stripped.scale() < 0 ? stripped.setScale(0).toPlainString() : stripped.toPlainString();
    }

    /**
     * A custom numeric format ("0.00", "#,##0", ...) through java.text.DecimalFormat, whose
     * patterns read the same for these; rounding is half away from zero, as in .NET.
     */
    static String customFormat(BigDecimal value, String format) {
        // Locale.ROOT symbols keep '.' and ',' whatever the default locale is.
        DecimalFormat decimalFormat = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(value);
    }
}
