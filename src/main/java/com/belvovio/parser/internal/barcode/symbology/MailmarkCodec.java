/*
 * Turns a 22- or 26-character Mailmark input into a string of bar letters, each followed by '0'.
 * encode picks the format from the input length, and buildFields cuts the text into fields that
 * computeValue packs into one BigInteger by mixed radix. That number is split into base-30 and
 * base-32 digits, IdCodes supplies the check values, and the digits and checks are mapped through
 * the group tables, reordered and expanded into three bars per value. The format field is set
 * first in encode, and every helper that branches on it depends on that order.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.codes.IdCodes;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ms.System.Text.BitStringBuilder;

import java.math.BigInteger;

/**
 * Implements Mailmark barcode codetext generation.
 */
public class MailmarkCodec extends SymbologyBase {
    /**
     * 0 for 22-character input, 1 for 26; read by buildFields, computeValue and encode.
     */
    private int format;

    /**
     * Creates new instance.
     * @param settings Encoding settings.
     */
    public MailmarkCodec(BaseEncodeOptions settings) {
        super(settings);
    }

    /**
     * Generates symbol codetext.
     * @param text Input text.
     * @return Symbol codetext.
     */
    @Override
    public String encode(String text) {
        // Length alone decides the format; the content is checked only later, when fields are
        // parsed and range-checked.
        if (text.length() == 22) {
            this.format = 0;
        } else if (text.length() == 26) {
            this.format = 1;
        } else {
            throw new BarCodeException("Incorrect codetext!");
        }

        IdCodes.Record f = buildFields(text);

        BigInteger v = computeValue(f);

        // The long format yields 19 digits and the short format 16, and each is paired with its
        // own check routine and interleave.
        int[] digits = this.format == 1 ? toDigitsLong(v) : toDigitsShort(v);
        int[] check = this.format == 1 ? IdCodes.computeCheck7(digits) : IdCodes.computeCheck6(digits);

        String barString = toBitString(this.format == 1 ? interleaveLong(digits, check) : interleaveShort(digits, check));

        // Each bar letter is copied, except F, which becomes '1', and a '0' follows every bar,
        // doubling the length: 26 values × 3 bars give 156 characters, and 22 × 3 give 132.
        BitStringBuilder code = new BitStringBuilder();
        for (int i = 0; i < barString.length(); i++) {
            char ch = barString.charAt(i);
            if (ch == 'A')
                code.append('A');
            else if (ch == 'D')
                code.append('D');
            else if (ch == 'T')
                code.append('T');
            else if (ch == 'F')
                code.append('1');

            code.append('0');
        }

        // The input is recorded only after every step has succeeded, so a rejected input leaves
        // the previous text in place.
        this.setText(text);
        return code.toString();
    }

    /**
     * StringUtils.substring is used as (start, length). Format 0 reads 1+1+1+2+8+9 = 22
     * characters, and format 1 reads 1+1+1+6+8+9 = 26, with the nine-character postcode field
     * last.
     */
    private IdCodes.Record buildFields(String text) {
        IdCodes.Record f = new IdCodes.Record();
        f.setFirst(IntFormatter.parseInt(StringUtils.substring(text, 0, 1)));
        // Stored one lower because it fills the last radix-4 slot in computeValue, so an input
        // digit of 1 becomes 0.
        f.setSecond(IntFormatter.parseInt(StringUtils.substring(text, 1, 1)) - 1);
        f.setThird(IntFormatter.parseInt(StringUtils.substring(text, 2, 1), 515));
        f.setFourth(0);
        f.setFifth(0);
        f.setValue(BigInteger.ZERO);
        if (format == 0) {
            f.setFourth(IntFormatter.parseInt(StringUtils.substring(text, 3, 2)));
            f.setFifth(IntFormatter.parseInt(StringUtils.substring(text, 5, 8)));
            f.setValue(encodePostcode(StringUtils.substring(text, 13, 9)));
        }
        if (format == 1) {
            f.setFourth(IntFormatter.parseInt(StringUtils.substring(text, 3, 6)));
            f.setFifth(IntFormatter.parseInt(StringUtils.substring(text, 9, 8)));
            f.setValue(encodePostcode(StringUtils.substring(text, 17, 9)));
        }
        return f;
    }

    /**
     * Packs the fields in mixed radix from the postcode value down: ×10^8 plus fifth, ×100 (format
     * 0) or ×10^6 (format 1) plus fourth, ×15 plus third, ×5 plus first, ×4 plus second. For
     * example, third = 2 with every other field zero gives (2×5)×4 = 40.
     */
    private BigInteger computeValue(IdCodes.Record f) {
        BigInteger v = BigInteger.ZERO;
        v = v.add(f.getValue());
        v = v.multiply(BigInteger.valueOf(100000000L));
        v = v.add(BigInteger.valueOf(f.getFifth()));
        v = v.multiply(BigInteger.valueOf(this.format == 0 ? 100 : 1000000));
        v = v.add(BigInteger.valueOf(f.getFourth()));
        v = v.multiply(BigInteger.valueOf(15));
        v = v.add(BigInteger.valueOf(f.getThird()));
        v = v.multiply(BigInteger.valueOf(5));
        v = v.add(BigInteger.valueOf(f.getFirst()));
        v = v.multiply(BigInteger.valueOf(4));
        v = v.add(BigInteger.valueOf(f.getSecond()));

        // Rejects results outside zero to the fixed upper bound. Because second is stored minus
        // one, input whose second character is '0' and whose other fields are all zero yields −1
        // and is rejected here.
        if (v.compareTo(BigInteger.ZERO) < 0 || v.compareTo(new BigInteger("6233760000029999999999999999")) > 0)
            throw new BarCodeException("Incorrect codetext!");

        return v;
    }

    /**
     * Classifies each postcode character as F, L, N or S, validates the class map, and returns 1
     * plus the offsets of the formats checked before it plus the in-format value. The exact string
     * tested first maps to zero.
     */
    private BigInteger encodePostcode(String postcode) {
        if ("XY11     ".equals(postcode)) {
            return BigInteger.ZERO;
        }


        char[] map = new char[postcode.length()];
        for (int i = 0; i < postcode.length(); i++) {
            char ch = postcode.charAt(i);
            map[i] = 'F';
            // Order matters: N overrides L, and a space overrides both. L is only accepted after
            // the fourth character, or at the fourth when the second is a digit, and anything
            // unmatched stays F.
            if (StringUtils.indexOf(IdCodes.charClasses.get(Character.valueOf('L')), ch) != -1 && (i > 3 || (i == 3 && map[1] == 'N'))) {
                map[i] = 'L';
            }
            if (StringUtils.indexOf(IdCodes.charClasses.get(Character.valueOf('N')), ch) != -1) {
                map[i] = 'N';
            }
            if (ch == ' '){
                map[i] = 'S';
            }
        }

        // Builds the class map string, one letter per postcode character.
        String mapAsString = "";
        for (int i = 0; i< map.length; i++) {
            mapAsString = StringUtils.concat(mapAsString, String.valueOf(map[i]));
        }

        // Passing the pattern check is not enough, because a map that matches none of the six
        // layouts below still throws at the end.
        if (!IdCodes.patterns.matches(mapAsString)) {
            throw new BarCodeException("Wrong format of 'Destination Post Code plus DPS'.");
        }

        // Starting at 1 keeps zero for the special postcode above. Each later layout adds the
        // earlier factors, so for "FFNNLLNLS" the result is 1 + LARGE_FACTOR_C + its value, and
        // the order of these checks must not change.
        BigInteger v = BigInteger.ONE;
        if ("FNFNLLNLS".equals(mapAsString)) {
            return v.add(computePostcodeValue(postcode, mapAsString));
        }

        v = v.add(IdCodes.LARGE_FACTOR_C);

        if ("FFNNLLNLS".equals(mapAsString))
            return v.add(computePostcodeValue(postcode, mapAsString));

        v = v.add(IdCodes.LARGE_FACTOR_C);

        if ("FFNNNLLNL".equals(mapAsString))
            return v.add(computePostcodeValue(postcode, mapAsString));

        v = v.add(IdCodes.LARGE_FACTOR_B);

        if ("FFNFNLLNL".equals(mapAsString))
            return v.add(computePostcodeValue(postcode, mapAsString));

        v = v.add(IdCodes.LARGE_FACTOR_A);

        if ("FNNLLNLSS".equals(mapAsString))
            return v.add(computePostcodeValue(postcode, mapAsString));

        v = v.add(IdCodes.LARGE_FACTOR_D);

        if ("FNNNLLNLS".equals(mapAsString))
            return v.add(computePostcodeValue(postcode, mapAsString));

        throw new BarCodeException("Wrong format of 'Destination Post Code plus DPS'.");
    }

    /**
     * Reads the postcode as a mixed-radix number: each position's radix is the size of its class
     * string and its digit is the character's index in that string, so after an F then an N the
     * value is idxF × size(N) + idxN. Reading stops at the first S, so trailing spaces add
     * nothing.
     */
    private BigInteger computePostcodeValue(String postcode, String map) {
        BigInteger v = BigInteger.ZERO;
        for (int i = 0; i < postcode.length(); i++) {
            if (map.charAt(i) == 'S')
                break;

            v = v.multiply(BigInteger.valueOf(IdCodes.charClasses.get(Character.valueOf(map.charAt(i))).length()));
            v = v.add(BigInteger.valueOf(StringUtils.indexOf(IdCodes.charClasses.get(Character.valueOf(map.charAt(i))), postcode.charAt(i))));
        }

        return v;
    }

    /**
     * Peels digits from the least significant end: eight base-32 digits into indices 18 to 11,
     * then ten base-30 digits into indices 10 to 1. The quotient left after these 18 divisions
     * goes into digits[0] through TypeUtils.toRadix.
     */
    private int[] toDigitsLong(BigInteger v) {
        int[] digits = new int[19];

        digits[18] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[17] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[16] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[15] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[14] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[13] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[12] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[11] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[10] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[9] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[8] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[7] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[6] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[5] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[4] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[3] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[2] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[1] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[0] = TypeUtils.toRadix(v.longValue(),10);

        return digits;
    }

    /**
     * Same scheme as toDigitsLong, but with seven base-32 digits (indices 15 to 9) and eight
     * base-30 digits (indices 8 to 1).
     */
    private int[] toDigitsShort(BigInteger v) {
        int[] digits = new int[16];

        digits[15] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[14] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[13] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[12] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[11] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[10] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[9] = v.mod(BigInteger.valueOf(32L)).intValue();
        v = v.divide(BigInteger.valueOf(32L));

        digits[8] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[7] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[6] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[5] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[4] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[3] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[2] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[1] = v.mod(BigInteger.valueOf(30L)).intValue();
        v = v.divide(BigInteger.valueOf(30L));

        digits[0] = TypeUtils.toRadix(v.longValue(),10);

        return digits;
    }

    /**
     * Maps the base-30 digits and digits[0] (indices 0 to 10) through groupB, and the base-32
     * digits and all check values through groupA. The fixed reorder reads indices up to 25, so 19
     * digits need seven check values.
     */
    private int[] interleaveLong(int[] digits, int[] check) {
        int[] data = new int[digits.length + check.length];
        for (int i = 0; i < 11; i++) {
            data[i] = IdCodes.groupB.valueAt(digits[i]);
        }
        for (int i = 11; i < digits.length; i++) {
            data[i] = IdCodes.groupA.valueAt(digits[i]);
        }
        for (int i = 0; i < check.length; i++) {
            data[digits.length + i] = IdCodes.groupA.valueAt(check[i]);
        }

        return new int[]{data[11],data[12],data[0],data[13],data[14],data[1],data[15],data[2],data[3],data[16],
        data[17],data[18],data[19],data[4],data[5],data[6],data[7],data[20],data[21],data[22],data[23],data[8],
        data[9],data[10],data[24],data[25]};
    }

    /**
     * Like interleaveLong with the split at index 9; the reorder reads indices up to 21, so 16
     * digits need six check values.
     */
    private int[] interleaveShort(int[] digits, int[] check) {
        int[] data = new int[digits.length + check.length];
        for (int i = 0; i < 9; i++) {
            data[i] = IdCodes.groupB.valueAt(digits[i]);
        }
        for (int i = 9; i < digits.length; i++) {
            data[i] = IdCodes.groupA.valueAt(digits[i]);
        }
        for (int i = 0; i < check.length; i++) {
            data[digits.length + i] = IdCodes.groupA.valueAt(check[i]);
        }

        return new int[]{data[9],data[10],data[11],data[0],data[12],data[1],data[13],data[2],data[14],data[15],
        data[16],data[3],data[17],data[4],data[5],data[18],data[6],data[7],data[19],data[8],data[20],data[21]};
    }

    /**
     * Each value becomes three bars. For bit positions 2, 1 and 0, the pair (bit0, bit1) gives F
     * when both are set, A for bit0 only, D for bit1 only, and T for neither.
     */
    private String toBitString(int[] values) {
        BitStringBuilder builder = new BitStringBuilder();
        for (int i = 0; i < values.length; i++) {
            // p0 holds everything above the low three bits and p1 holds the low three bits.
            byte p0 = (byte) (values[i] >> 3);
            byte p1 = (byte) (values[i] & 7);

            for (int bitNum = 2; bitNum >= 0 ; bitNum--) {
                // On odd indices the two halves trade places, so p1 supplies bit0 and p0 supplies
                // bit1.
                boolean swap = (i % 2) != 0;
                boolean bit0 = swap ? getBit(p1, bitNum) : getBit(p0, bitNum);
                boolean bit1 = swap ? getBit(p0, bitNum) : getBit(p1, bitNum);
                if (bit0 && bit1) {
                    builder.append("F");
                } else if (!bit0 && bit1) {
                    builder.append("D");
                } else if (bit0 && !bit1) {
                    builder.append("A");
                } else if (!bit0 && !bit1) {
                    builder.append("T");
                }
            }
        }
        return builder.toString();
    }

    /**
     * toBitString calls this only with pos 2, 1 and 0, and the mask is applied to the result of
     * TypeUtils.toRadix rather than to the raw byte.
     */
    private boolean getBit(byte value, int pos) {
        return (TypeUtils.toRadix(Byte.valueOf(value), 6) & (0x1 << pos)) != 0;
    }
}
