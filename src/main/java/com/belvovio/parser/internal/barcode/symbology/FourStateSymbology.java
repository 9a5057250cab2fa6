/*
 * Builds a 65-bar four-state string from a 20-digit code plus an optional extension of 5, 9 or 11
 * digits. decode packs the digits into a 13-byte big-endian integer in remainderBuffer using
 * multiplyCodewords and addCheckValue. computeChecksum takes an 11-bit CRC of that integer, and
 * calculateRemainders then splits it into ten values by repeated division. Each value selects a
 * 13-bit pattern from tables filled by buildTable, CRC bits invert some patterns, and fixed index
 * and shift tables take one ascender bit and one descender bit per bar. The instance fields are
 * scratch state that each call rewrites.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.ext.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.ext.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.ext.lib.barcode.internal.encoding.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.ext.lib.barcode.internal.ms.System.Text.BitStringBuilder;

public class FourStateSymbology extends SymbologyBase {

    public static String errorMessage = "Invalid codetext was specified. Expected codetext is 20, 25, 29 or 31 digits.";
    /**
     * One ascender bit and one descender bit per bar, refilled from bitMasks for all 65 bars on
     * each call.
     */
    private final int[] ascenderBits = new int[65];
    private final int[] descenderBits = new int[65];

    /**
     * For each of the ten characters, [0] holds the divisor used by calculateRemainders and [1]
     * the remainder it produces, which later becomes the table index.
     */
    private final double[][] values;
    /**
     * The 13 bytes of the packed integer, with index 0 the most significant; divideCodewords
     * divides it in place.
     */
    private int[] remainderBuffer;
    private double[][] bitMasks;

    /**
     * Together with ascenderShift, this gives for bar k the character (0 to 9) and the bit of that
     * character's 13-bit pattern that sets the ascender.
     */
    private static final int[] ascenderIndex
            = {
                    4, 0, 2, 6, 3, 5, 1, 9, 8, 7, 1, 2, 0, 6, 4, 8, 2, 9, 5, 3, 0, 1, 3, 7, 4,
                    6, 8, 9, 2, 0, 5, 1, 9, 4, 3, 8, 6, 7, 1, 2, 4, 3, 9, 5, 7, 8, 3, 0, 2, 1,
                    4, 0, 9, 1, 7, 0, 2, 4, 6, 3, 7, 1, 9, 5, 8
            };

    private static final int[] ascenderShift
            = {
                    3, 0, 8, 11, 1, 12, 8, 11, 10, 6, 4, 12, 2, 7, 9, 6, 7, 9, 2, 8, 4, 0, 12, 7,
                    10, 9, 0, 7, 10, 5, 7, 9, 6, 8, 2, 12, 1, 4, 2, 0, 1, 5, 4, 6, 12, 1, 0, 9,
                    4, 7, 5, 10, 2, 6, 9, 11, 2, 12, 6, 7, 5, 11, 0, 3, 2
            };

    /**
     * The descender counterpart of ascenderIndex, paired with descenderShift.
     */
    private static final int[] descenderIndex
            = {
                    7, 1, 9, 5, 8, 0, 2, 4, 6, 3, 5, 8, 9, 7, 3, 0, 6, 1, 7, 4, 6, 8, 9, 2, 5,
                    1, 7, 5, 4, 3, 8, 7, 6, 0, 2, 5, 4, 9, 3, 0, 1, 6, 8, 2, 0, 4, 5, 9, 6, 7,
                    5, 2, 6, 3, 8, 5, 1, 9, 8, 7, 4, 0, 2, 6, 3
            };

    private static final int[] descenderShift
            = {
                    2, 10, 12, 5, 9, 1, 5, 4, 3, 9, 11, 5, 10, 1, 6, 3, 4, 1, 10, 0, 2, 11,
                    8, 6, 1, 12, 3, 8, 6, 4, 4, 11, 0, 6, 1, 9, 11, 5, 3, 7, 3, 10, 7, 11, 8,
                    2, 10, 3, 5, 8, 0, 3, 12, 11, 8, 4, 5, 1, 3, 0, 7, 12, 9, 8, 10
            };

    public FourStateSymbology(BaseEncodeOptions options)
    {
        super(options);
        values = new double[10][];
        for (int i = 0; i < 10; i++)
            values[i] = new double[2];
    }

    @Override
    public String encode(String text)
    {
        // decode does all the work, including setting the display text.
        return decode(text);
    }

    private String decode(String codetext)
    {
        long zip;
        double ascender;
        int signature;
        int i;
        BitStringBuilder encodedstring;

        bitMasks = new double[10][];
        for (i = 0; i < 10; i++)
            bitMasks[i] = new double[2];

        // 78 and 1287 are the counts of 13-bit values with exactly two and exactly five bits set,
        // so buildTable fills each table completely.
        final int[] mapping2 = new int[78];
        final int[] mapping5 = new int[1287];
        buildTable(mapping5, 5, 1287);
        buildTable(mapping2, 2, 78);

        try
        {
            // Non-digit characters are dropped before the length checks.
            String txt = BarcodeCleaner.clean(codetext, BarcodeCleaner.digitsOnly);

            if (txt.length() < 20)
                throw new BarCodeException(errorMessage);
            // The first 20 digits are the fixed part; anything after them is the extension, which
            // must be 5, 9 or 11 digits long.
            String postcode = StringHelper.substring(txt, 0, 20);
            String extension = StringHelper.substringFrom(txt, 20);

            // The digit at index 1 must be 0 to 4 because it is packed below with a multiplier of
            // 5.
            if (IntFormatter.parseDigit(StringHelper.substring(postcode, 1, 1)) > 4)
                throw new BarCodeException(errorMessage);

            // Calculate the extension optional field
            zip = 0;
            // Each longer extension length is offset past every value of the shorter ones, so the
            // lengths stay distinct: no extension gives 0, "00000" gives 1, and "000000000" gives
            // 100001.
            if (extension.length() == 5)
            {
                zip = LongHelper.parse(extension) + 1;
            }
            else if (extension.length() == 9)
            {
                zip = LongHelper.parse(extension) + 100000 + 1;
            }
            else if (extension.length() == 11)
            {
                zip = LongHelper.parse(extension) + 1000000000 + 100000 + 1;
            }
            else if (extension.length() > 0)
            {
                throw new BarCodeException(errorMessage);
            }

            // Only the low five bytes of zip are stored, at indexes 8 to 12 with index 12 the
            // lowest; indexes 0 to 7 start at zero.
            remainderBuffer = new int[13];
            remainderBuffer[12] = (int) (zip & 0xffL);
            remainderBuffer[11] = (int) ((zip >> 8) & 0xffL);
            remainderBuffer[10] = (int) ((zip >> 16) & 0xffL);
            remainderBuffer[9] = (int) ((zip >> 24) & 0xffL);
            remainderBuffer[8] = (int) ((zip >> 32) & 0xffL);

            // Add the postcode characters to the data string
            multiplyCodewords(remainderBuffer, 10);
            // The packed value grows as zip*10 + d0, then *5 + d1, then *10 + each of the
            // remaining 18 digits, all in base-256 arithmetic on the buffer.
            addCheckValue(remainderBuffer, IntFormatter.parseDigit(StringHelper.substring(postcode, 0, 1)));

            multiplyCodewords(remainderBuffer, 5);
            addCheckValue(remainderBuffer, IntFormatter.parseDigit(StringHelper.substring(postcode, 1, 1)));

            for (i = 2; i < 20; i++)
            {
                multiplyCodewords(remainderBuffer, 10);
                addCheckValue(remainderBuffer, IntFormatter.parseDigit(StringHelper.substring(postcode, i, 1)));
            }

            // The CRC must be taken here, because calculateRemainders divides the buffer in place
            // and the packed value is lost.
            signature = computeChecksum(remainderBuffer);

            for (i = 0; i < 10; i++)
            {
                // Characters 1 to 8 use divisor 1365, character 0 uses 659 and character 9 uses
                // 636. Division starts at character 9, so its remainder is the lowest digit of
                // this mixed-radix form.
                values[i][0] = 1365;
                values[i][1] = 0;
            }

            values[0][0] = 659;
            values[9][0] = 636;

            if (!calculateRemainders())
                throw new BarCodeException(errorMessage);

            if (values[0][1] >= 659)
                throw new BarCodeException(errorMessage);

            if (values[9][1] >= 636)
                throw new BarCodeException(errorMessage);

            // Doubling makes character 9's value an even number below 1272.
            values[9][1] = values[9][1] * 2;

            // Character 0 carries CRC bit 10 by moving its value into the range 659 to 1317.
            if ((signature & 1024) != 0)
            {
                values[0][1] = values[0][1] + 659;
            }

            for (i = 0; i < 10; i++)
            {
                // Values below 1287 index the five-bit table directly, and 1287 to 1364 index the
                // two-bit table from its start; 1290, for example, picks mapping2[3].
                if (values[i][1] >= 1365)
                {
                    throw new BarCodeException(errorMessage);
                }
                else if (values[i][1] >= 1287)
                {
                    bitMasks[i][0] = 8192;
                    bitMasks[i][1] = mapping2[(int) TypeUtils.wrap(values[i][1] - 1287, 14)];
                }
                else
                {
                    bitMasks[i][0] = 8192;
                    bitMasks[i][1] = mapping5[(int) TypeUtils.wrap(values[i][1], 14)];
                }
            }

            for (i = 0; i < 10; i++)
            {

                // Bits 0 to 9 of the CRC each invert the 13-bit pattern of the matching character,
                // so with bit 10 used above, all 11 CRC bits are carried.
                ascender = signature & (int) (1 << i);
                if (ascender != 0)
                    bitMasks[i][1] = ~(int) TypeUtils.wrap(bitMasks[i][1], 14) & 8191;

            }

            for (i = 0; i < 65; i++)
            {
                // For bar k the ascender is bit ascenderShift[k] of the pattern of character
                // ascenderIndex[k]; the descender is chosen the same way from the descender
                // tables.
                ascenderBits[i] = (int) (TypeUtils.wrap(bitMasks[ascenderIndex[i]][1], 14) >> ascenderShift[i]) & 1;
                descenderBits[i] = (int) (TypeUtils.wrap(bitMasks[descenderIndex[i]][1], 14) >> descenderShift[i]) & 1;
            }

            encodedstring = new BitStringBuilder();

            for (i = 0; i < 65; i++)
            {
                // A bar becomes 'T' with neither bit set, 'D' with only the descender, 'A' with
                // only the ascender and '1' with both.
                if (ascenderBits[i] == 0)
                {
                    if (descenderBits[i] == 0)
                        encodedstring.append('T');
                    else
                        encodedstring.append('D');
                }
                else
                {
                    if (descenderBits[i] == 0)
                        encodedstring.append('A');
                    else
                        encodedstring.append('1');
                }
                // A '0' separates adjacent bars: 65 symbols plus 64 separators give 129
                // characters.
                if (i < 64)
                    encodedstring.append('0');
            }

            setText(postcode);
            // Only extension lengths 0, 5, 9 and 11 reach this point, so this appends any
            // extension.
            if (extension.length() > 1)
                setText(getText() + extension);

            // Spaces are inserted from the highest position down so that lower positions still
            // index the unspaced digits. For example, 01234567094987654321 ends as "01 234 567094
            // 987654321".
            if (extension.length() == 11)
                setText(StringHelper.concat(StringHelper.substring(getText(), 0, 29), " ", StringHelper.substringFrom(getText(), 29)));
            if (extension.length() >= 9)
                setText(StringHelper.concat(StringHelper.substring(getText(), 0, 25), " ", StringHelper.substringFrom(getText(), 25)));
            if (extension.length() >= 5)
                setText(StringHelper.concat(StringHelper.substring(getText(), 0, 20), " ", StringHelper.substringFrom(getText(), 20)));

            setText(StringHelper.concat(StringHelper.substring(getText(), 0, 11), " ", StringHelper.substringFrom(getText(), 11)));
            setText(StringHelper.concat(StringHelper.substring(getText(), 0, 5), " ", StringHelper.substringFrom(getText(), 5)));
            setText(StringHelper.concat(StringHelper.substring(getText(), 0, 2), " ", StringHelper.substringFrom(getText(), 2)));

            return encodedstring.toString();

        }
        catch (IoBaseException object)
        {
            // An IoBaseException raised while encoding yields an empty bar string instead of an
            // error.
            return "";

        }

    }

    /**
     * Fills table with every 13-bit value that has exactly bitCount bits set. A value and its
     * 13-bit reversal are stored as a pair from the front, and the second value of the pair is
     * skipped when reached. Values equal to their own reversal are stored from the back. For
     * bitCount 2, value 3 is stored followed by 6144, its reversal.
     */
    private static void buildTable(int[] table, int bitCount, int size)
    {
        int first = 0;
        int last = size - 1;

        for (int i = 0; i < 8192; i++)
        {
            int ones = 0;
            for (int j = 0; j < 13; j++)
            {
                if ((i & 1 << j) != 0)
                    ones++;
            }
            if (ones == bitCount)
            {
                // reverseBits reverses 16 bits, so a right shift by 3 leaves the 13-bit reversal.
                int reversed = reverseBits(i) >> 3;
                boolean half = (i == reversed);
                if (reversed < i)
                    continue;
                if (half)
                    table[last--] = i;
                else
                {
                    table[first++] = i;
                    table[first++] = reversed;
                }
            }
        }

    }

    /**
     * Reverses the low 16 bits, so 1 becomes 32768.
     */
    private static int reverseBits(int value)
    {
        int result = 0;
        for (int i = 0; i < 16; i++)
        {
            result = (result << 1) | (value & 1);
            value >>= 1;
        }
        return result;
    }

    /**
     * Divides the buffer by each character's divisor, from character 9 down to 0, and stores each
     * remainder; a negative remainder signals failure and returns false.
     */
    private boolean calculateRemainders()
    {
        int i;
        int words_count = 13;
        int polynomial = 10;
        short remainder;

        for (i = 9; i >= 0; i--)
        {
            remainder = divideCodewords(words_count, (int) TypeUtils.wrap(values[i][0], 14));
            if (remainder < 0)
                return false;
            else
                values[i][1] = remainder;
        }
        return true;
    }

    /**
     * Long division of the big-endian buffer by polynomial, done in place, returning the
     * remainder, or -1 for a null buffer, fewer than two words or a zero divisor. With an odd
     * count, byte 0 is divided alone. Each pair of bytes is then divided as t = remainder*65536 +
     * hi*256 + lo.
     */
    private short divideCodewords(int words_count, int polynomial)
    {
        short remainder;
        int i;
        int t;

        if (remainderBuffer == null)
            return -1;

        if (words_count < 2)
            return -1;

        if (polynomial == 0)
            return -1;

        i = 0;

        remainder = 0;
        if (words_count % 2 == 1)
        {
            t = remainderBuffer[0] % polynomial;
            remainder = (short) t;
            remainderBuffer[0] = TypeUtils.wrap((byte) (remainderBuffer[0] / polynomial), 6);
            i = 1;
        }

        while (i < words_count)
        {
            t = (remainder << 16) | (remainderBuffer[i] << 8) | remainderBuffer[i + 1];
            remainder = (short) (t % polynomial);
            t = t / polynomial;
            remainderBuffer[i] = (t >> 8);
            remainderBuffer[i + 1] = t;
            i += 2;
        }

        return remainder;
    }

    /**
     * Computes an 11-bit CRC over the 13 bytes with generator 3893 and start value 2047, testing
     * bit 10 at each step. Only the low six bits of byte 0 take part: a shift left by 5 puts its
     * bit 5 at bit 10, and six steps run. Each later byte is shifted by 3 and runs all eight
     * steps, 102 bits in all.
     */
    public static int computeChecksum(int[] codewords)
    {
        final int generator = 3893;

        int crc = 2047;
        int c_word = codewords[0] << 5;
        int i, e;

        for (i = 2; i < 8; i++)
        {
            if (((crc ^ c_word) & 1024) != 0)
                crc = (crc << 1) ^ (int) generator;
            else
                crc = crc << 1;

            crc = crc & 2047;

            c_word = c_word << 1;
        }

        for (i = 1; i < 13; i++)
        {
            c_word = codewords[i] << 3;
            for (e = 0; e < 8; e++)
            {
                if (((crc ^ c_word) & 1024) != 0)
                    crc = (crc << 1) ^ (int) generator;
                else
                    crc = crc << 1;

                crc = crc & 2047;

                c_word = c_word << 1;
            }
        }
        return crc;
    }

    /**
     * Adds check to the low 16 bits of the 13-byte big-endian number in place; a carry of 1 is
     * passed up byte by byte and stops before index 0.
     */
    private static void addCheckValue(int[] codewords, int check)
    {
        int i;
        final int words_count = 13;

        if (codewords == null)
            return;

        int value;

        value = codewords[words_count - 1] | (codewords[words_count - 2] << 8);
        value += check;
        codewords[words_count - 1] = value & 255;
        codewords[words_count - 2] = (value >> 8) & 255;

        // The carry out of the low 16 bits is propagated into the higher bytes below.
        value = value >> 16;

        i = words_count - 3;
        while (value == 1 && i > 0)
        {
            value = value + codewords[i];
            codewords[i] = (value) & 255;
            value = value >> 8;
            i--;
        }

    }

    /**
     * Multiplies the 13-byte big-endian number by multiplier in place, 16 bits at a time from the
     * low end, carrying overflow to the next pair. Byte 0 is handled alone and keeps only its low
     * eight bits.
     */
    private static void multiplyCodewords(int[] codewords, int multiplier)
    {
        int i;
        final int words_count = 13;
        int value;

        if (codewords == null)
            return;

        value = 0;

        for (i = words_count - 1; i > 0; i -= 2)
        {
            value = (codewords[i] | (codewords[i - 1] << 8)) * multiplier + value;
            codewords[i] = value & 255;
            codewords[i - 1] = ((value >> 8) & 255);
            value >>= 16;
        }

        if (i == 0)
            codewords[0] = (codewords[0] * multiplier + value) & 255;

    }

}
