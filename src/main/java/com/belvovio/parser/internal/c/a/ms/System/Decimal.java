package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * System.Decimal: a 96-bit integer scaled by a power of ten from 0 to 28. The scale is kept, so
 * 1.50 prints as "1.50", while values compare and hash by their number.
 */
public class Decimal extends Struct<Decimal> implements Comparable<Decimal> {

    /**
     * 2^96 - 1 = 79228162514264337593543950335, the largest unscaled magnitude a Decimal holds.
     */
    private static final BigInteger MAX_UNSCALED = BigInteger.ONE.shiftLeft(96).subtract(BigInteger.ONE);
    private static final int MAX_SCALE = 28;

    public static final Decimal Zero = new Decimal(BigDecimal.ZERO);

    private BigDecimal value;

    public Decimal() {
        this.value = BigDecimal.ZERO;
    }

    private Decimal(BigDecimal value) {
        this.value = value;
    }

    /**
     * The nearest decimal: the scale is cut to 28 digits with banker's rounding, and a number
     * beyond 96 bits throws OverflowException.
     */
    private static Decimal of(BigDecimal value) {
        if (value.scale() > MAX_SCALE) {
            value = value.setScale(MAX_SCALE, RoundingMode.HALF_EVEN);
        }
        // stripTrailingZeros can leave a negative scale, e.g. 100 as 1E+2. Raising the scale to 0
        // is exact and makes it print as 100.
        if (value.scale() < 0) {
            value = value.setScale(0);
        }
        // Drops one fractional digit at a time until the unscaled value fits 96 bits. A whole
        // number that still does not fit overflows.
        while (value.unscaledValue().abs().compareTo(MAX_UNSCALED) > 0) {
            if (value.scale() == 0) {
                throw new OverflowException("Value was either too large or too small for a Decimal.");
            }
            value = value.setScale(value.scale() - 1, RoundingMode.HALF_EVEN);
        }
        return new Decimal(value);
    }

    public static Decimal newDecimalFromLong(long value) {
        return new Decimal(BigDecimal.valueOf(value));
    }

    public static Decimal to_DecimalFromByte(byte value) {
        // Masking reads the byte as unsigned: (byte) -1 becomes 255.
        return new Decimal(BigDecimal.valueOf(value & 0xFF));
    }

    public static Decimal to_DecimalFromSByte(byte value) {
        return new Decimal(BigDecimal.valueOf(value));
    }

    public static Decimal to_DecimalFromShort(short value) {
        return new Decimal(BigDecimal.valueOf(value));
    }

    public static Decimal to_DecimalFromInt(int value) {
        return new Decimal(BigDecimal.valueOf(value));
    }

    public static Decimal to_DecimalFromLong(long value) {
        return new Decimal(BigDecimal.valueOf(value));
    }

    /**
     * As in .NET, a float keeps 7 significant digits.
     */
    public static Decimal to_DecimalFromFloat(float value) {
        return fromFloating(value, 7);
    }

    /**
     * As in .NET, a double keeps 15 significant digits.
     */
    public static Decimal to_DecimalFromDouble(double value) {
        return fromFloating(value, 15);
    }

    private static Decimal fromFloating(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new OverflowException("Value was either too large or too small for a Decimal.");
        }
        // new BigDecimal(double) is the exact binary value. Rounding keeps the digits .NET keeps,
        // e.g. 0.1 becomes 0.100000000000000, then 0.1 once zeros are stripped.
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_EVEN));
        return of(rounded.stripTrailingZeros());
    }

    public static double to_DoubleFromDecimal(Decimal value) {
        return value.value.doubleValue();
    }

    public static float to_FloatFromDecimal(Decimal value) {
        return value.value.floatValue();
    }

    /**
     * Compares numbers, not scales: 1.50 and 1.5 give 0.
     */
    public static int compare(Decimal d1, Decimal d2) {
        return d1.value.compareTo(d2.value);
    }

    @Override
    public int compareTo(Decimal other) {
        return compare(this, other);
    }

    public static Decimal parse(String s) {
        return parse(s, 111, null);
    }

    public static Decimal parse(String s, IFormatProvider provider) {
        return parse(s, 111, provider);
    }

    /**
     * Decimal.Parse under the number styles (111 Number by default); the written scale is kept.
     */
    public static Decimal parse(String s, int style, IFormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // The provider is not read; the invariant symbols apply.
        return of(Int64Extensions.parseNumber(s, style));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Decimal && ((Decimal) obj).value.compareTo(value) == 0;
    }

    @Override
    public int hashCode() {
        // Stripping zeros makes 1.50 and 1.5 hash alike, as equals treats them as equal.
        return value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

    public String toString(String format) {
        if (format == null || format.length() == 0 || format.equalsIgnoreCase("G")) {
            return toString();
        }
        Integer precision = Int64Extensions.standardPrecision(format);
        if (precision == null) {
            return Int64Extensions.customFormat(value, format);
        }
        char kind = Character.toUpperCase(format.charAt(0));
        // D and X take integers only, so a Decimal rejects them.
        if (kind == 'D' || kind == 'X') {
            throw new FormatException("Format specifier was invalid.");
        }
        if (kind == 'G') {
            // Rounds half away from zero to the given significant digits, e.g. G3 turns 1.235 into
            // 1.24.
            BigDecimal rounded = value.round(new MathContext(precision.intValue(), RoundingMode.HALF_UP));
            return Int64Extensions.stripZeros(rounded);
        }
        return DoubleExtensions.formatDecimal(value, format);
    }

    public String toString(String format, IFormatProvider provider) {
        return toString(format);
    }

    @Override
    public void CloneTo(Decimal that) {
        // BigDecimal is immutable, so both instances may share it.
        that.value = this.value;
    }

    @Override
    public Decimal Clone() {
        return new Decimal(value);
    }

    @Override
    public Object clone() {
        return Clone();
    }
}
