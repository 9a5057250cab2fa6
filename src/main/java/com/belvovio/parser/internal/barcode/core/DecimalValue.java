/*
 * Represents a signed decimal number held in a BigDecimal and kept within MIN_VALUE..MAX_VALUE,
 * with arithmetic, rounding, parsing, formatting and conversions to and from primitive types and a
 * four-int bit layout. Arithmetic and parsing results pass through fromBigDecimal, which rounds
 * half-up to 29 significant digits and at most 28 places before the public BigDecimal constructor
 * rejects anything out of range with ArithmeticOverflowException. An existing instance changes
 * only through increment, decrement, their post forms and cloneInto. The shared constants carry a
 * read-only flag, so the increment and decrement calls leave them unchanged and cloneInto refuses
 * them. Parsing strips culture-specific symbols according to the style, maps the decimal separator
 * to a point and hands the text to BigDecimal; formatting goes to NumberFormatter.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.platform.system.internal.formatting.LineFilter;
import com.belvovio.parser.internal.common.platform.system.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.DivideByZeroException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidCastException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

@Marker
public class DecimalValue extends TypedWrapper implements ValueReader, StringFormatter, Comparable {
    /**
     * Negative bound, equal to minus (2^96 - 1); the public BigDecimal constructor, fromDouble and
     * parseInternal reject any value below it.
     */
    public static final DecimalValue MIN_VALUE;
    /**
     * Positive bound 2^96 - 1, the largest magnitude that fits the 12-byte magnitude written by
     * getBits; values above it are rejected with ArithmeticOverflowException.
     */
    public static final DecimalValue MAX_VALUE;
    public static final DecimalValue MINUS_ONE;
    public static final DecimalValue ONE;
    /**
     * Shared read-only instance that multiply, divide and remainder return for a zero operand and
     * tryParse stores on failure.
     */
    public static final DecimalValue ZERO;
    private static DecimalValue MAX_VALUE_OVER_TEN;
    /**
     * Cap on the number of fractional digits applied by fromFloat, fromDouble and fromBigDecimal,
     * rounding half-up.
     */
    private static final int MAX_SCALE = 28;
    /**
     * Significant-digit limit used by fromBigDecimal before the 28-place cap.
     */
    private static final int MAX_SCALE_EXTENDED = 29;
    private static final int SIGN_BIT = Integer.MIN_VALUE;
    private static final int WORD_BITS = 16;
    private static final long INVALID_BITS_MASK = 2130771967L;
    private static final int FLOAT_DIGITS = 7;
    private static final int DOUBLE_DIGITS = 15;
    private static final int SCALE_3A = 3;
    private static final int SCALE_3B = 3;
    private static final int SCALE_5A = 5;
    private static final int SCALE_5B = 5;
    private static final int SCALE_10A = 10;
    private static final int SCALE_10B = 10;
    private static final int SCALE_19 = 19;
    private static final int SCALE_20 = 20;
    /**
     * Not final because increment, decrement and cloneInto replace it in place; since BigDecimal
     * is immutable, an instance sharing the old object keeps its old value.
     */
    private BigDecimal value;
    /**
     * Set to true only for the five constants built in the static block.
     */
    private final boolean readOnly;

    /**
     * Skips the range check, which lets the static block build MIN_VALUE and MAX_VALUE before the
     * public constructor can compare against them.
     */
    private DecimalValue(BigDecimal value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    private DecimalValue(String string, boolean readOnly) {
        this(new BigDecimal(string), readOnly);
    }

    /**
     * Produces a mutable zero with scale 0.
     */
    public DecimalValue() {
        this(BigDecimal.ZERO, false);
    }

    /**
     * Only the magnitude is checked here; fractional digits are capped in fromBigDecimal, which
     * then calls this constructor.
     */
    public DecimalValue(BigDecimal value) {
        if (value.compareTo(MAX_VALUE.value) > 0 || value.compareTo(MIN_VALUE.value) < 0) {
            throw new ArithmeticOverflowException();
        }
        this.value = value;
        this.readOnly = false;
    }

    /**
     * Scales above 28 are refused; the three words become a 12-byte magnitude with the high word
     * in bytes 0-3 and the low word in bytes 8-11, each word's bytes reversed from the order
     * getBytesUInt32 returns them.
     */
    public DecimalValue(int low, int mid, int high, boolean isNegative, byte scale) {
        if (scale > 28) {
            throw new ArgumentOutOfRangeException2("scale", "Scale out of range");
        }
        byte[] bytes = new byte[12];
        byte[] lowBytes = BitConverter2.getBytesUInt32(low);
        byte[] midBytes = BitConverter2.getBytesUInt32(mid);
        byte[] highBytes = BitConverter2.getBytesUInt32(high);
        bytes[11] = lowBytes[0];
        bytes[10] = lowBytes[1];
        bytes[9] = lowBytes[2];
        bytes[8] = lowBytes[3];
        bytes[7] = midBytes[0];
        bytes[6] = midBytes[1];
        bytes[5] = midBytes[2];
        bytes[4] = midBytes[3];
        bytes[3] = highBytes[0];
        bytes[2] = highBytes[1];
        bytes[1] = highBytes[2];
        bytes[0] = highBytes[3];
        // BigInteger reads the array as an unsigned big-endian magnitude, so an all-zero array
        // gives zero whether or not isNegative is set.
        BigInteger unscaled = new BigInteger(isNegative ? -1 : 1, bytes);
        this.value = new BigDecimal(unscaled, scale);
        this.readOnly = false;
    }

    public DecimalValue(String string) {
        this(string, false);
    }

    public static DecimalValue fromInt(int value) {
        return fromInt(value, false);
    }

    /**
     * An int always lies inside MIN_VALUE..MAX_VALUE, so the unchecked private constructor is
     * used.
     */
    private static DecimalValue fromInt(int value, boolean readOnly) {
        BigDecimal v = new BigDecimal(value);
        if (v.scale() > 10) {
            v = v.setScale(10, 4);
        }
        return new DecimalValue(v, readOnly);
    }

    public static DecimalValue fromLong(long value) {
        BigDecimal v = new BigDecimal(value & ~0L);
        if (v.scale() > 10) {
            v = v.setScale(10, 4);
        }
        return new DecimalValue(v);
    }

    public static DecimalValue fromLongScale19(long value) {
        BigDecimal v = new BigDecimal(value);
        if (v.scale() > 19) {
            v = v.setScale(19, 4);
        }
        return new DecimalValue(v);
    }

    public static DecimalValue fromLongScale20(long value) {
        BigDecimal v = new BigDecimal(value & ~0L);
        if (v.scale() > 20) {
            v = v.setScale(20, 4);
        }
        return new DecimalValue(v);
    }

    /**
     * A float inside float range can still exceed MAX_VALUE, such as 1e30f; that case is caught by
     * the range-checked constructor inside normalize.
     */
    public static DecimalValue fromFloat(float value) {
        if (value >= Float.MAX_VALUE || value < -3.4028235E38f || Float.isNaN(value) || SingleHelper.isNegativeInfinity(value) || SingleHelper.isPositiveInfinity(value)) {
            throw new ArithmeticOverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Float.valueOf(value)}));
        }
        BigDecimal v = new BigDecimal(value);
        // A value carrying more than 7 digits is rounded to 7, and then the 28-place cap applies
        // as well. Only a small fraction with leading zeros, whose scale exceeds its digit count,
        // can still be past 28 places.
        if (precision(v) > FLOAT_DIGITS) {
            // For 0.1f the exact BigDecimal is 0.100000001490116119384765625, with precision 27
            // and scale 27, so the new scale is 7 - 0 = 7, giving 0.1000000, which normalize trims
            // to 0.1.
            v = v.setScale(FLOAT_DIGITS - (precision(v) - v.scale()), 4);
            if (v.scale() > 28) {
                v = v.setScale(MAX_SCALE, 4);
            }
        }
        return normalize(new DecimalValue(v));
    }

    public static DecimalValue fromDouble(double value) {
        if (Double.isNaN(value) || DoubleHelper.isNegativeInfinity(value) || DoubleHelper.isPositiveInfinity(value) || value > Double.MAX_VALUE || value < -1.7976931348623157E308d) {
            throw new ArithmeticOverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Double.valueOf(value)}));
        }
        // For 0.1 the exact binary value has 55 fractional digits; precision 55 exceeds 15, so it
        // becomes 0.100000000000000 and normalize makes it 0.1. Large values can end with a
        // negative scale, e.g. 1e20 gets scale 15 - 21 = -6.
        BigDecimal v = new BigDecimal(value);
        if (precision(v) > DOUBLE_DIGITS) {
            v = v.setScale(DOUBLE_DIGITS - (precision(v) - v.scale()), 4);
            if (v.scale() > 28) {
                v = v.setScale(MAX_SCALE, 4);
            }
        }
        if (v.compareTo(MAX_VALUE.value) > 0 || v.compareTo(MIN_VALUE.value) < 0) {
            throw new ArithmeticOverflowException();
        }
        return normalize(new DecimalValue(v));
    }

    // Number of digits in the unscaled value, not counting the sign
    private static int precision(BigDecimal value) {
        BigInteger bigInt = value.unscaledValue();
        boolean negative = bigInt.signum() == -1;
        // For -12.30 the unscaled value is -1230, whose string has length 5, giving 4; zero gives
        // 1.
        int result = bigInt.toString().length();
        if (negative) {
            result--;
        }
        return result;
    }

    /**
     * bits must hold exactly four ints: three magnitude words, low first, and a flags word checked
     * against INVALID_BITS_MASK.
     */
    public DecimalValue(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException2("Bits is a null reference");
        }
        if (ArrayHelper2.getLength(bits, 0) != 4) {
            throw new ArgumentException2("bits does not contain four values");
        }
        byte[] bytes = new byte[12];
        byte[] bytes2 = BitConverter2.getBytesUInt32(bits[3]);
        // The byte is sign-extended to int before the unsigned shift, so sign is 1 exactly when
        // the top bit of bytes2[3] is set; the scale is read from bytes2[2].
        int sign = bytes2[3] >>> 31;
        byte scale = bytes2[2];
        if (scale > 28 || (bits[3] & INVALID_BITS_MASK) != 0L) {
            throw new ArgumentException2("Invalid bits[3]");
        }
        byte[] bytes3 = BitConverter2.getBytesUInt32(bits[0]);
        byte[] bytes4 = BitConverter2.getBytesUInt32(bits[1]);
        byte[] bytes5 = BitConverter2.getBytesUInt32(bits[2]);
        bytes[11] = bytes3[0];
        bytes[10] = bytes3[1];
        bytes[9] = bytes3[2];
        bytes[8] = bytes3[3];
        bytes[7] = bytes4[0];
        bytes[6] = bytes4[1];
        bytes[5] = bytes4[2];
        bytes[4] = bytes4[3];
        bytes[3] = bytes5[0];
        bytes[2] = bytes5[1];
        bytes[1] = bytes5[2];
        bytes[0] = bytes5[3];
        BigInteger unscaled = new BigInteger(sign == 0 ? 1 : -1, bytes);
        this.value = new BigDecimal(unscaled, scale);
        this.readOnly = false;
    }

    /**
     * Divides by 10000 with 28 places, so 12345 ticks gives 1.2345.
     */
    public static DecimalValue fromTicks(long ticks) {
        return quotient(fromLongScale19(ticks), fromInt(10000));
    }

    // Layout: three 32-bit words of the magnitude, then scale (bits 16-23) and sign (bit 31)
    public static int[] getBits(DecimalValue value) {
        boolean negativeSign = false;
        // The magnitude is taken from the absolute value and the sign is stored separately in word
        // 3.
        if (lessThan(value, ZERO)) {
            value = negate(value);
            negativeSign = true;
        }
        BigDecimal temp = value.value;
        int scale = temp.scale();
        // A negative scale is widened to 0 so the stored unscaled integer carries the full value,
        // e.g. 1E+3 becomes 1000 with scale 0.
        if (scale < 0) {
            temp = temp.setScale(0);
            scale = 0;
        }
        // toByteArray is big-endian two's complement and may start with a zero sign byte; copying
        // from the end keeps at most the low 12 bytes, so MAX_VALUE's 13-byte array loses only
        // that leading zero.
        byte[] b = temp.unscaledValue().toByteArray();
        byte[] bb = new byte[12];
        int srcReadIndex = b.length - 1;
        int dstWriteIndex = bb.length - 1;
        while (dstWriteIndex >= 0) {
            bb[dstWriteIndex] = b[srcReadIndex];
            srcReadIndex--;
            dstWriteIndex--;
            if (srcReadIndex < 0) {
                break;
            }
        }
        byte[] b2 = new byte[4];
        // Byte 1 of the flags holds the scale and byte 0 takes Byte.MIN_VALUE when the value was
        // negative; readInt32 assembles each four-byte group into one word.
        if (scale > 0) {
            b2[1] = (byte) scale;
        }
        if (negativeSign) {
            b2[0] = Byte.MIN_VALUE;
        }
        byte[] bytes1 = new byte[4];
        byte[] bytes2 = new byte[4];
        byte[] bytes3 = new byte[4];
        bytes3[3] = bb[11];
        bytes3[2] = bb[10];
        bytes3[1] = bb[9];
        bytes3[0] = bb[8];
        bytes2[3] = bb[7];
        bytes2[2] = bb[6];
        bytes2[1] = bb[5];
        bytes2[0] = bb[4];
        bytes1[3] = bb[3];
        bytes1[2] = bb[2];
        bytes1[1] = bb[1];
        bytes1[0] = bb[0];
        int[] result = new int[4];
        result[0] = LineFilter.readInt32(bytes3, 0, false);
        result[1] = LineFilter.readInt32(bytes2, 0, false);
        result[2] = LineFilter.readInt32(bytes1, 0, false);
        result[3] = LineFilter.readInt32(b2, 0, false);
        return result;
    }

    /**
     * Drops trailing zeros one place at a time while a point remains, so 1.500 becomes 1.50 and
     * then 1.5, and 2.0 becomes 2; setScale needs no rounding mode because only a zero digit is
     * removed.
     */
    public static DecimalValue normalize(DecimalValue value) {
        BigDecimal tmpValue = value.value;
        String temp = tmpValue.toPlainString();
        while (temp.endsWith("0") && temp.indexOf(".") != -1) {
            tmpValue = tmpValue.setScale(tmpValue.scale() - 1);
            temp = tmpValue.toPlainString();
        }
        return new DecimalValue(tmpValue);
    }

    public boolean isZero() {
        return isEqualTo(ZERO);
    }

    /**
     * MIN_VALUE and MAX_VALUE are symmetric, so the range check in the constructor cannot fail for
     * a negated in-range value.
     */
    public static DecimalValue negate(DecimalValue value) {
        return new DecimalValue(value.value.negate());
    }

    /**
     * Returns null when either operand is null, instead of throwing.
     */
    public static DecimalValue add(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        return fromBigDecimal(d1.value.add(d2.value));
    }

    public static DecimalValue subtract(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        return fromBigDecimal(d1.value.subtract(d2.value));
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Values that compare equal but differ in scale must hash alike
        return this.value.signum() == 0 ? 0 : this.value.stripTrailingZeros().hashCode();
    }

    /**
     * sum, difference, times, quotient and modulo forward unchanged to add, subtract, multiply,
     * divide and remainder, null results included.
     */
    public static DecimalValue sum(DecimalValue d1, DecimalValue d2) {
        return add(d1, d2);
    }

    /**
     * This changes the argument in place, unless it is read-only, and returns a detached copy of
     * the new value.
     */
    public static DecimalValue decrement(DecimalValue d) {
        // fromBigDecimal runs before the assignment, so decrementing MIN_VALUE throws and leaves d
        // unchanged; the returned object is separate from d.
        DecimalValue r = fromBigDecimal(d.value.subtract(BigDecimal.ONE));
        if (!d.readOnly) {
            d.value = r.value;
        }
        return r;
    }

    /**
     * This returns a copy of the value before the change, then updates the argument in place
     * unless it is read-only.
     */
    public static DecimalValue postDecrement(DecimalValue d) {
        // copy always yields a mutable instance sharing the current BigDecimal, so replacing
        // d.value afterwards leaves temp holding the old value.
        DecimalValue temp = d.copy();
        if (d.readOnly) {
            return temp;
        }
        d.value = fromBigDecimal(d.value.subtract(BigDecimal.ONE)).value;
        return temp;
    }

    /**
     * Mirrors decrement: overflow past MAX_VALUE throws before d is touched, and read-only
     * constants return the new value without changing.
     */
    public static DecimalValue increment(DecimalValue d) {
        DecimalValue r = fromBigDecimal(d.value.add(BigDecimal.ONE));
        if (!d.readOnly) {
            d.value = r.value;
        }
        return r;
    }

    /**
     * Mirrors postDecrement: the old value is returned and d moves up by one unless it is
     * read-only.
     */
    public static DecimalValue postIncrement(DecimalValue d) {
        DecimalValue temp = d.copy();
        if (d.readOnly) {
            return temp;
        }
        d.value = fromBigDecimal(d.value.add(BigDecimal.ONE)).value;
        return temp;
    }

    public static DecimalValue difference(DecimalValue d1, DecimalValue d2) {
        return subtract(d1, d2);
    }

    public static DecimalValue unaryMinus(DecimalValue d) {
        return negate(d);
    }

    public static DecimalValue unaryPlus(DecimalValue d) {
        // Returns the same instance, not a copy, so an in-place increment on the result also
        // changes d.
        return d;
    }

    /**
     * Range check in the constructor always passes because the bounds are symmetric.
     */
    public static DecimalValue abs(DecimalValue d) {
        return new DecimalValue(d.value.abs());
    }

    public static DecimalValue times(DecimalValue d1, DecimalValue d2) {
        return multiply(d1, d2);
    }

    public static DecimalValue quotient(DecimalValue d1, DecimalValue d2) {
        return divide(d1, d2);
    }

    public static DecimalValue modulo(DecimalValue d1, DecimalValue d2) {
        return remainder(d1, d2);
    }

    /**
     * BigDecimal.longValue drops any fraction and keeps the low 64 bits of larger integers; the
     * narrowing casts below then keep only their own low bits.
     */
    private static long lowLong(DecimalValue value) {
        return value.value.longValue();
    }

    private static long wideLong(DecimalValue value) {
        return value.value.longValue();
    }

    /**
     * Keeps the low 16 bits, so 40000 gives -25536.
     */
    public static short toInt16Raw(DecimalValue value) {
        return (short) lowLong(value);
    }

    /**
     * Keeps the low 8 bits, so 300 gives 44.
     */
    @CastOptions
    public static byte toSByteRaw(DecimalValue value) {
        return (byte) wideLong(value);
    }

    /**
     * Allows 0 through 65535 before truncating, so 65.9 gives 'A'.
     */
    public static char toCharChecked(DecimalValue value) {
        if (greaterThan(value, fromInt(Character.MAX_VALUE)) || lessThan(value, fromLongScale19(0L))) {
            throw new ArithmeticOverflowException("Value was either too large or too small for an Char.");
        }
        return (char) lowLong(value);
    }

    public static short toInt16Wrap(DecimalValue value) {
        return (short) wideLong(value);
    }

    /**
     * Masks to 16 bits, so 70000 gives 4464 and -1 gives 65535.
     */
    @CastOptions(checked = false)
    public static int toUInt16Wrap(DecimalValue value) {
        return (int) (lowLong(value) & 65535);
    }

    /**
     * Keeps the low 32 bits, so 2147483648 gives Integer.MIN_VALUE.
     */
    public static int toInt32Wrap(DecimalValue value) {
        return (int) wideLong(value);
    }

    @CastOptions(checked = false)
    public static long toUInt32Raw(DecimalValue value) {
        return lowLong(value) & ~0L;
    }

    /**
     * Within bounds the fraction is dropped toward zero, so -12.9 gives -12.
     */
    public static long toInt64Checked(DecimalValue value) {
        if (greaterThan(value, fromLongScale19(Long.MAX_VALUE))) {
            throw new ArithmeticOverflowException("Value was either too large or too small for an Int64.");
        }
        if (lessThan(value, fromLongScale19(Long.MIN_VALUE))) {
            throw new ArithmeticOverflowException("Value was either too large or too small for an Int64.");
        }
        return wideLong(value);
    }

    @CastOptions(checked = false)
    public static long toUInt64Raw(DecimalValue value) {
        return lowLong(value) & ~0L;
    }

    /**
     * floatValue returns the nearest float, so digits beyond float precision are lost.
     */
    public static float toSingleValue(DecimalValue value) {
        return value.value.floatValue();
    }

    public static double toDoubleValue(DecimalValue value) {
        return value.value.doubleValue();
    }

    /**
     * Masking reads the byte as unsigned, so -1 becomes 255; fromUInt16 does the same with 65535.
     */
    public static DecimalValue fromByte(byte value) {
        return fromInt(value & 255);
    }

    @CastOptions
    public static DecimalValue fromSByte(byte value) {
        return fromInt(value);
    }

    public static DecimalValue fromInt16(short value) {
        return fromInt(value);
    }

    @CastOptions
    public static DecimalValue fromUInt16(int value) {
        return fromInt(value & 65535);
    }

    public static DecimalValue fromInt32(int value) {
        return fromInt(value);
    }

    public static DecimalValue fromChar(char value) {
        return fromInt(value);
    }

    @CastOptions
    public static DecimalValue fromInt64(long value) {
        return fromLong(value);
    }

    public static DecimalValue fromInt64Scale19(long value) {
        return fromLongScale19(value);
    }

    @CastOptions
    public static DecimalValue fromInt64Scale20(long value) {
        return fromLongScale20(value);
    }

    public static DecimalValue fromSingle(float value) {
        return fromFloat(value);
    }

    public static DecimalValue fromDoubleValue(double value) {
        return fromDouble(value);
    }

    /**
     * Because equal returns false on null, notEqual(null, x) is true even for a null x.
     */
    public static boolean notEqual(DecimalValue d1, DecimalValue d2) {
        return !equal(d1, d2);
    }

    public static boolean equal(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return valuesEqual(d1, d2);
    }

    /**
     * All four ordering tests return false when either side is null rather than throwing.
     */
    public static boolean greaterThan(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) > 0;
    }

    public static boolean greaterThanOrEqual(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) >= 0;
    }

    public static boolean lessThan(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) < 0;
    }

    public static boolean lessThanOrEqual(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) <= 0;
    }

    /**
     * compareTo ignores scale, so 2.50 and 2.5 are equal here.
     */
    public static boolean valuesEqual(DecimalValue d1, DecimalValue d2) {
        return compare(d1, d2) == 0 || bitsEqual(d1, d2);
    }

    private static boolean bitsEqual(DecimalValue d1, DecimalValue d2) {
        int[] bits1 = getBits(d1);
        int[] bits2 = getBits(d2);
        return bits1[0] == bits2[0] && bits1[1] == bits2[1] && bits1[2] == bits2[2] && bits1[3] == bits2[3];
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof DecimalValue) {
            return valuesEqual((DecimalValue) obj, this);
        }
        if (obj instanceof Integer) {
            return isEqualTo(fromInt(Convert2.toInt32(obj)));
        }
        if (obj instanceof Long) {
            return isEqualTo(fromLongScale19(Convert2.toInt64(obj)));
        }
        if (obj instanceof Double) {
            return isEqualTo(fromDouble(Convert2.toDouble(obj)));
        }
        return false;
    }

    /**
     * Rounds toward negative infinity, so -2.5 gives -3 and 2.5 gives 2.
     */
    public static DecimalValue floor(DecimalValue d) {
        return roundTo(d, 0, (short) 3);
    }

    // Rounds toward zero
    public static DecimalValue truncate(DecimalValue d) {
        // Floors the absolute value and restores the sign, so -2.7 gives -2 and 2.7 gives 2.
        return greaterThanOrEqual(d, ZERO) ? floor(d) : negate(floor(negate(d)));
    }

    /**
     * decimals must be 0 to 28; modes 0 to 4 map to HALF_EVEN, HALF_UP, HALF_DOWN, FLOOR and
     * CEILING. Rounding 2.345 to two places gives 2.34 in mode 0 and 2.35 in mode 1.
     */
    public static DecimalValue roundTo(DecimalValue x, int decimals, short midpointRounding) {
        if (decimals < 0) {
            throw new ArgumentOutOfRangeException2("decimals");
        }
        if (decimals > 28) {
            throw new ArgumentOutOfRangeException2("decimals");
        }
        RoundingMode roundingMode;
        switch (midpointRounding) {
            case 0:
                roundingMode = RoundingMode.HALF_EVEN;
                break;
            case 1:
                roundingMode = RoundingMode.HALF_UP;
                break;
            case 2:
                roundingMode = RoundingMode.HALF_DOWN;
                break;
            case 3:
                roundingMode = RoundingMode.FLOOR;
                break;
            case 4:
                roundingMode = RoundingMode.CEILING;
                break;
            default:
                throw new ArgumentException2(StringUtils.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, midpointRounding), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        // The result is a new mutable instance, so x is never changed.
        DecimalValue result = new DecimalValue();
        // stripTrailingZeros may leave a negative scale, e.g. 1250 becomes 1.25E+3, and the next
        // step restores it to 1250 with scale 0.
        result.value = x.value.setScale(decimals, roundingMode).stripTrailingZeros();
        if (result.value.scale() < 0) {
            result.value = result.value.setScale(0);
        }
        return result;
    }

    public static DecimalValue roundToInteger(DecimalValue x, short midpointRounding) {
        return roundTo(x, 0, midpointRounding);
    }

    /**
     * Uses mode 0, so 2.5 gives 2 and 3.5 gives 4.
     */
    public static DecimalValue round(DecimalValue x) {
        return roundTo(x, 0);
    }

    public static DecimalValue roundTo(DecimalValue x, int decimals) {
        return roundTo(x, decimals, (short) 0);
    }

    public static DecimalValue multiply(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        // A zero operand returns the shared read-only ZERO, so a later in-place increment on the
        // result leaves it unchanged.
        if (d1.isZero() || d2.isZero()) {
            return ZERO;
        }
        // 0.5 times 4 gives 2.0, stripped to 2; 25 times 40 gives 1000, stripped to 1E+3 and then
        // widened back to scale 0.
        BigDecimal tmpValue = d1.value.multiply(d2.value).stripTrailingZeros();
        if (tmpValue.scale() < 0) {
            tmpValue = tmpValue.setScale(0, 4);
        }
        return fromBigDecimal(tmpValue);
    }

    public static DecimalValue divide(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        // The divisor is tested first, so 0 divided by 0 throws DivideByZeroException2.
        if (d2.isZero()) {
            throw new DivideByZeroException2();
        }
        if (d1.isZero()) {
            return ZERO;
        }
        // Quotients keep 28 places rounded half-up, so 1/3 gives 0.3333333333333333333333333333
        // and 2/3 ends in 7; 10/4 gives 2.5000 and so on, stripped to 2.5.
        BigDecimal tmpValue = d1.value.divide(d2.value, 28, 4).stripTrailingZeros();
        if (tmpValue.scale() < 0) {
            tmpValue = tmpValue.setScale(0, 4);
        }
        return fromBigDecimal(tmpValue);
    }

    public static DecimalValue remainder(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        if (d2.isZero()) {
            throw new DivideByZeroException2();
        }
        if (d1.isZero()) {
            return ZERO;
        }
        // BigDecimal.remainder takes the sign of the dividend, so -7 remainder 3 gives -1.
        BigDecimal tmpValue = d1.value.remainder(d2.value);
        return fromBigDecimal(tmpValue);
    }

    /**
     * Both arguments must be non-null; the comparison ignores scale.
     */
    public static int compare(DecimalValue x, DecimalValue y) {
        return x.value.compareTo(y.value);
    }

    public int compareTo(DecimalValue x) {
        return compare(this, x);
    }

    public boolean isEqualTo(DecimalValue x) {
        return valuesEqual(x, this);
    }

    public static DecimalValue trim(DecimalValue d) {
        return MathUtil.stripZeros(d);
    }

    /**
     * Style 111 and the current culture are the defaults for the overloads that omit them.
     */
    public static DecimalValue parse(String s) {
        return parse(s, 111, null);
    }

    public static DecimalValue parse(String s, int style) {
        return parse(s, style, null);
    }

    public static DecimalValue parse(String s, FormatProvider provider) {
        return parse(s, 111, provider);
    }

    public static DecimalValue parse(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        // Style bit 0x200 is refused before any parsing.
        if ((style & 0x200) != 0) {
            throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }
        // One-element holder that parseInternal fills; a failure throws instead of leaving it
        // null.
        DecimalValue[] result = {null};
        parseInternal(s, style, provider, result, true);
        return result[0];
    }

    /**
     * result must have at least one slot; any exception, including overflow, yields false with
     * ZERO stored.
     */
    public static boolean tryParse(String s, DecimalValue[] result) {
        if (s == null) {
            result[0] = ZERO;
            return false;
        }
        try {
            return parseInternal(s, 111, null, result, false);
        } catch (Exception e) {
            result[0] = ZERO;
            return false;
        }
    }

    public static boolean tryParse(String s, int style, FormatProvider provider, DecimalValue[] result) {
        if (s == null || (style & 0x200) != 0) {
            result[0] = ZERO;
            return false;
        }
        try {
            return parseInternal(s, style, provider, result, false);
        } catch (Exception e) {
            result[0] = ZERO;
            return false;
        }
    }

    /**
     * Falls back to the current culture when provider is null, cleans the text, normalizes the
     * decimal separator, parses with BigDecimal and range-checks. Failures surface as
     * InvalidItemFormatException or ArithmeticOverflowException.
     */
    static boolean parseInternal(String s, int style, FormatProvider provider, DecimalValue[] result, boolean throwOnError) {
        CultureProvider numberFormat;
        if (provider == null) {
            numberFormat = CultureProvider.getCurrent();
        } else {
            numberFormat = CultureProvider.getInstance(provider);
        }
        // NUL characters are removed before trimming so they cannot block the trim or BigDecimal
        // parsing.
        if (StringUtils.contains(s, "\0")) {
            s = StringUtils.replace(s, "\0", "");
        }
        String text = StringUtils.trim(s);
        // Style-specific cleanup of group separators, currency symbol and parentheses
        switch (style) {
            // Only these exact style values get symbol cleanup; any other value, including other
            // bit combinations, keeps the trimmed text as is.
            case 7:
            case 167:
                if (StringUtils.indexOf(text, numberFormat.getNumberGroupSeparator()) != -1) {
                    text = StringUtils.replace(text, numberFormat.getNumberGroupSeparator(), "");
                }
                break;
            case 111:
                // Text wrapped in parentheses is rewritten to start with the culture's negative
                // sign.
                if (text.startsWith("(") && text.endsWith(")")) {
                    String inner = StringUtils.trim(StringUtils.substring(text, 1, text.length() - 2));
                    text = numberFormat.getNegativeSign() + inner;
                }
                // The group separator is kept when it equals the decimal separator, since removing
                // it would also erase the decimal point.
                if (StringUtils.indexOf(text, numberFormat.getNumberGroupSeparator()) != -1 && !numberFormat.getNumberGroupSeparator().equals(numberFormat.getNumberDecimalSeparator())) {
                    text = StringUtils.replace(text, numberFormat.getNumberGroupSeparator(), "");
                }
                break;
            case 383:
                // The currency symbol is removed and the text retrimmed first, so parentheses
                // around symbol and number become the outermost characters.
                if (StringUtils.indexOf(text, numberFormat.getCurrencySymbol()) != -1) {
                    text = StringUtils.trim(StringUtils.replace(text, numberFormat.getCurrencySymbol(), ""));
                }
                if (text.startsWith("(") && text.endsWith(")")) {
                    String inner = StringUtils.trim(StringUtils.substring(text, 1, text.length() - 2));
                    text = numberFormat.getNegativeSign() + inner;
                }
                if (StringUtils.indexOf(text, numberFormat.getNumberGroupSeparator()) != -1) {
                    text = StringUtils.replace(text, numberFormat.getNumberGroupSeparator(), "");
                }
                break;
            default:
                break;
        }
        try {
            // With bit 0x20 clear any decimal separator makes the text invalid; bit 0x100 chooses
            // the currency separator over the number separator.
            if ((style & 0x20) == 0) {
                String separator;
                if ((style & 0x100) != 0) {
                    separator = numberFormat.getCurrencyDecimalSeparator();
                } else {
                    separator = numberFormat.getNumberDecimalSeparator();
                }
                if (StringUtils.contains(text, separator)) {
                    throw new InvalidItemFormatException();
                }
            } else {
                String separator;
                if ((style & 0x100) != 0) {
                    separator = numberFormat.getCurrencyDecimalSeparator();
                } else {
                    separator = numberFormat.getNumberDecimalSeparator();
                }
                // Rewrites the culture's separator to the point BigDecimal expects, so with a
                // comma separator 1,5 becomes 1.5.
                if (StringUtils.indexOf(text, separator) != -1) {
                    text = StringUtils.replace(text, separator, ".");
                }
            }
            // BigDecimal accepts a leading sign and exponent forms such as 1E3; any other stray
            // character raises NumberFormatException, rethrown as InvalidItemFormatException
            // below.
            BigDecimal decimal = new BigDecimal(text);
            // This overflow is not caught by the NumberFormatException handler and reaches the
            // caller unwrapped.
            if (decimal.compareTo(MAX_VALUE.value) > 0 || decimal.compareTo(MIN_VALUE.value) < 0) {
                throw new ArithmeticOverflowException();
            }
            // Extra fractional digits are rounded here, so 0.123456789012345678901234567891
            // becomes 0.1234567890123456789012345679.
            result[0] = fromBigDecimal(decimal);
            return true;
        } catch (NumberFormatException e) {
            throw new InvalidItemFormatException(e.getMessage());
        }
    }

    public int getTypeCode() {
        return 15;
    }

    /**
     * The range is checked before truncating, so -0.5 and 255.9 are refused; 128 to 255 come back
     * as negative bytes with the same bit pattern, e.g. 200 gives -56.
     */
    public static byte toByte(DecimalValue value) {
        if (greaterThan(value, fromInt(255)) || lessThan(value, ZERO)) {
            throw new ArithmeticOverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        DecimalValue n = truncate(value);
        return (byte) (n.value.byteValue() & 255);
    }

    public static byte toSByte(DecimalValue value) {
        if (greaterThan(value, fromInt(127)) || lessThan(value, fromInt(-128))) {
            throw new ArithmeticOverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.byteValue();
    }

    public static double toDouble(DecimalValue value) {
        return value.value.doubleValue();
    }

    /**
     * Range-checked first, then truncated toward zero, so -32768.9 is refused while -32767.9 gives
     * -32767.
     */
    public static short toInt16(DecimalValue value) {
        if (greaterThan(value, fromInt(32767)) || lessThan(value, fromInt(-32768))) {
            throw new ArithmeticOverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.shortValue();
    }

    /**
     * shortValue of 65535 is -1, and masking restores 65535.
     */
    public static int toUInt16(DecimalValue value) {
        if (greaterThan(value, fromInt(65535)) || lessThan(value, fromInt(0))) {
            throw new ArithmeticOverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.shortValue() & 65535;
    }

    public static int toInt32(DecimalValue value) {
        if (greaterThan(value, fromInt(Integer.MAX_VALUE)) || lessThan(value, fromInt(Integer.MIN_VALUE))) {
            throw new ArithmeticOverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.intValue();
    }

    /**
     * intValue of 4294967295 is -1, and masking with 4294967295L restores it.
     */
    public static long toUInt32(DecimalValue value) {
        if (greaterThan(value, fromLong(4294967295L)) || lessThan(value, fromLong(0L))) {
            throw new ArithmeticOverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.intValue() & 4294967295L;
    }

    public static long toInt64(DecimalValue value) {
        if (greaterThan(value, fromLongScale19(Long.MAX_VALUE)) || lessThan(value, fromLongScale19(Long.MIN_VALUE))) {
            throw new ArithmeticOverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.longValue();
    }

    /**
     * longValue keeps the low 64 bits, so values above Long.MAX_VALUE return as negative longs
     * with the same bit pattern, e.g. 18446744073709551615 gives -1.
     */
    public static long toUInt64(DecimalValue value) {
        if (greaterThan(value, new DecimalValue("18446744073709551615")) || lessThan(value, fromLongScale20(0L))) {
            throw new ArithmeticOverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        DecimalValue n = truncate(value);
        return n.value.longValue();
    }

    /**
     * Scales by 10000 and drops the fraction toward zero, so 1.23456 gives 12345 and -1.23456
     * gives -12345.
     */
    public static long toOACurrency(DecimalValue value) {
        DecimalValue n = times(value, fromInt(10000));
        return n.value.longValue();
    }

    public static float toSingle(DecimalValue value) {
        return Convert2.toSingle(value);
    }

    @Override
    public Object readObject(MetaType type, FormatProvider _provider) {
        if (type == null) {
            throw new ArgumentNullException2("targetType");
        }
        throw new NotImplementedException2();
    }

    @Override
    public boolean readBoolean(FormatProvider _provider) {
        return Convert2.toBoolean(this);
    }

    @Override
    public byte readByte(FormatProvider _provider) {
        return Convert2.toByte(this);
    }

    /**
     * Always throws InvalidCastException2.
     */
    @Override
    public char readChar(FormatProvider _provider) {
        throw new InvalidCastException2();
    }

    @Override
    public DateTime2 readDecimal(FormatProvider _provider) {
        throw new InvalidCastException2();
    }

    /**
     * Returns this same instance, not a copy.
     */
    @Override
    public DecimalValue readDate(FormatProvider _provider) {
        return this;
    }

    /**
     * Multiplying by ONE returns an equal BigDecimal with the same scale.
     */
    @Override
    public BigDecimal readBigDecimal(FormatProvider _provider) {
        BigDecimal value1 = this.value.multiply(BigDecimal.ONE);
        return value1;
    }

    @Override
    public double readDouble(FormatProvider _provider) {
        return Convert2.toDouble(this);
    }

    @Override
    public short readInt16(FormatProvider _provider) {
        return Convert2.toInt16(this);
    }

    @Override
    public int readInt32(FormatProvider _provider) {
        return Convert2.toInt32(this);
    }

    @Override
    public long readInt64(FormatProvider _provider) {
        return Convert2.toInt64(this);
    }

    @Override
    public byte readSByte(FormatProvider _provider) {
        return Convert2.toSByte(this);
    }

    @Override
    public float readSingle(FormatProvider _provider) {
        return Convert2.toSingle(this);
    }

    @Override
    public int readUInt16(FormatProvider _provider) {
        return Convert2.toUInt16(this);
    }

    @Override
    public long readUInt32(FormatProvider _provider) {
        return Convert2.toUInt32(this);
    }

    @Override
    public long readUInt64(FormatProvider _provider) {
        return Convert2.toUInt64(this);
    }

    @Override
    public String format(String format, FormatProvider _provider) {
        return NumberFormatter.format(format, this, _provider);
    }

    /**
     * Formats with the general "G" format and no provider.
     */
    @Override // java.lang.Object
    public String toString() {
        return format("G", (FormatProvider) null);
    }

    public String format(String format) {
        return format(format, (FormatProvider) null);
    }

    @Override
    public String readString(FormatProvider _provider) {
        return format("G", _provider);
    }

    /**
     * A read-only target is refused; otherwise the target shares this BigDecimal, so later
     * in-place updates to either side leave the other unchanged.
     */
    public void cloneInto(DecimalValue into) {
        if (into.readOnly) {
            throw new InvalidOperationException2("Cannot clone into read-only value");
        }
        into.value = this.value;
    }

    /**
     * The copy is always mutable, even when this is a read-only constant.
     */
    public DecimalValue copy() {
        DecimalValue r = new DecimalValue();
        r.value = this.value;
        return r;
    }

    @Override // java.lang.Object
    public Object clone() {
        return copy();
    }

    /**
     * A null input gives a new mutable zero; otherwise the value is rounded half-up to 29
     * significant digits when it has a fraction, capped at 28 places, and range-checked by the
     * public constructor.
     */
    public static DecimalValue fromBigDecimal(BigDecimal decimalValue) {
        if (decimalValue == null) {
            return new DecimalValue();
        }
        // The last condition keeps the new scale non-negative: 29 - (precision - scale) >= 0. For
        // 123.45678901234567890123456789012, precision is 32 and scale 29, so the scale becomes 26
        // and 29 digits remain.
        if (precision(decimalValue) > 0 && precision(decimalValue) != decimalValue.scale() && precision(decimalValue) > MAX_SCALE_EXTENDED && decimalValue.scale() >= precision(decimalValue) - MAX_SCALE_EXTENDED) {
            decimalValue = decimalValue.setScale(MAX_SCALE_EXTENDED - (precision(decimalValue) - decimalValue.scale()), 4);
        }
        // A value with no integer digits, such as one with 30 fractional digits, skips the branch
        // above and is cut to 28 places here.
        if (decimalValue.scale() > 28) {
            decimalValue = decimalValue.setScale(MAX_SCALE, 4);
        }
        return new DecimalValue(decimalValue);
    }

    /**
     * Returns the internal BigDecimal itself; because it is immutable, callers cannot change this
     * instance through it.
     */
    public static BigDecimal toBigDecimal(DecimalValue value) {
        if (value == null) {
            return null;
        }
        return value.value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The argument must be a DecimalValue, or the cast throws ClassCastException; a read-only
        // target throws InvalidOperationException2.
        cloneInto((DecimalValue) obj);
    }

    @Override // java.lang.Comparable
    public int compareTo(Object another) {
        // The argument must be a non-null DecimalValue.
        return compareTo((DecimalValue) another);
    }

    static {
        // MIN_VALUE and MAX_VALUE must be built first through the unchecked private constructor,
        // because the public constructor and fromBigDecimal compare against them.
        MIN_VALUE = new DecimalValue("-79228162514264337593543950335", true);
        MAX_VALUE = new DecimalValue("79228162514264337593543950335", true);
        MINUS_ONE = fromInt(-1, true);
        ONE = fromInt(1, true);
        ZERO = fromInt(0, true);
        // Built last because quotient goes through the range-checked constructor; the division is
        // exact, giving 7922816251426433759354395033.5.
        MAX_VALUE_OVER_TEN = quotient(MAX_VALUE, fromInt(10));
    }
}
