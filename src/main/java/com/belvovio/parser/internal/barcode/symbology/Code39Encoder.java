/*
 * Converts text into Code 39 element widths. normalize keeps the permitted characters, and encode
 * wraps them in '*' with an optional check character before the closing '*'. Each character
 * becomes ten digits read from the bits of its codePatterns entry. codeIndex picks that entry, and
 * the order of bitMasks decides which bit feeds each bar and space.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.thirdparty.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.encoding.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Encode in Code 3/9
 * Code 3/9 Barcode only allows encoding alphanumeric characters 0-9, A-Z (upper-case only), and some symbols from: ., /, -, +, %, $ and Space. (* is reserved as start/stop symbol).
 * Bars are written as '1' (narrow) or '2' (wide), spaces as '0' (narrow) or '*' (wide).
 */

public class Code39Encoder extends SymbologyBase {

    // Upper five bits of a pattern are the bars, lower five bits the spaces; a set bit means wide.
    private static final int[] codePatterns = new int[]{0b0011001000, 0b1000101000, 0b0100101000, 0b1100001000, 0b0010101000, 0b1010001000, 0b0110001000, 0b0001101000, 0b1001001000, 0b0101001000, 0b1000100100, 0b0100100100, 0b1100000100, 0b0010100100, 0b1010000100, 0b0110000100, 0b0001100100, 0b1001000100, 0b0101000100, 0b0011000100, 0b1000100010, 0b0100100010, 0b1100000010, 0b0010100010, 0b1010000010, 0b0110000010, 0b0001100010, 0b1001000010, 0b0101000010, 0b0011000010, 0b1000110000, 0b0100110000, 0b1100010000, 0b0010110000, 0b1010010000, 0b0110010000, 0b0001110000, 0b0000001110, 0b0000011100, 0b0011010000, 0b1001010000, 0b0000010110, 0b0101010000, 0b0000011010};

    /**
     * Entry i has only bit 9 - i set: masks 0-4 select the bar bits from high to low, masks 5-9
     * the space bits.
     */
    private final int[] bitMasks = new int[]{0b1000000000, 0b0100000000, 0b0010000000, 0b0001000000, 0b0000100000, 0b0000010000, 0b0000001000, 0b0000000100, 0b0000000010, 0b0000000001};
    private static final String startChar = "*";
    private static final String stopChar = "*";

    // Maps a character to its index in codePatterns, or -1 if it has none.
    private static int codeIndex(char ch) {
        int index = -1;
        if (CharHelper.isDigit(ch)) {
            index = (short) ch - 48;
        } else if (CharHelper.isLetter(ch)) {
            int num1 = (short) ch;
            // Lower-case letters drop by 32 to their upper-case code, so 'a' and 'A' both map to
            // 10 and 'Z' to 35.
            if (CharHelper.isLower(ch)) {
                num1 -= 32;
            }
            index = num1 - 65 + 10;
        } else {
            // Symbols take indices 36-43, with '*' at 39; any other character keeps -1, which is
            // not a valid codePatterns index.
            switch (ch) {
                case '$':
                    index = 38;
                    break;
                case '%':
                    index = 37;
                    break;
                case '*':
                    index = 39;
                    break;
                case '+':
                    index = 41;
                    break;
                case '-':
                    index = 36;
                    break;
                case '.':
                    index = 40;
                    break;
                case '/':
                    index = 43;
                    break;
                case ' ':
                    index = 42;
                    break;
            }
        }
        return index;
    }

    public Code39Encoder(BaseEncodeOptions options) {
        super(options);
    }

    @Override
    protected String normalize(String input) {
        String str = BarcodeCleaner.clean(input, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%");
        // The allowed set contains neither '*' nor lower-case letters; in human-readable mode any
        // change made by the cleaner throws.
        if (!StringUtils.equals(str, input) && getSettings().isHumanReadable()) {
            throw new BarCodeException(getInvalidMessage());
        }

        return str;
    }


    @Override
    public String encode(String input) {
        // Text is taken from the raw input before normalize runs, so it can differ from the data
        // actually encoded.
        setText(input);

        String str1 = "";
        String str2 = normalize(input);
        String str3 = StringUtils.concat(new String[]{"*", str2});

        // VIN and CODE_32 get no check character even with YES; for other types it is computed
        // from the cleaned data without the '*' characters.
        if (getChecksumMode() == EnableChecksum.YES && (!getSettings().getEncodeType().equals(EncodeTypes.VIN) && !getSettings().getEncodeType().equals(EncodeTypes.CODE_32))) {
            ChecksumGenerator checksumGenerator = new ChecksumCalculatorFactory().createEncodeCalculator(getSettings().getEncodeType(), str2);
            if (checksumGenerator != null) {
                String str4 = checksumGenerator.generate();
                if (str4 != null) {
                    setChecksumText(str4);
                    str3 = StringUtils.concat(str3, str4);
                }
            }
        }
        str3 = StringUtils.concat(str3, "*");

        // Each character adds ten digits, alternating bar and space: for index 0-4, a bar from bit
        // 9 - index, then a space from bit 4 - index. Every entry has bit 0 clear, so the tenth
        // digit is always a narrow space '0'.
        for (char ch : StringUtils.toCharArray(str3)) {
            int codeIndex = codePatterns[codeIndex(ch)];
            for (int index = 0; index < 5; ++index) {
                // Subtraction binds tighter than >>, so the masked bit is shifted down to 0 or 1
                // and cases 2 and 3 never match; '0' uses 0b0011001000 and yields "101*202010".
                switch ((codeIndex & bitMasks[index]) >> 9 - index) {
                    case 0:
                    case 2:
                        str1 = StringUtils.concat(str1, TypeUtils.charToString('1'));
                        break;
                    case 1:
                    case 3:
                        str1 = StringUtils.concat(str1, TypeUtils.charToString('2'));
                        break;
                }
                switch ((codeIndex & bitMasks[index + 5]) >> 4 - index) {
                    case 0:
                    case 2:
                        str1 = StringUtils.concat(str1, TypeUtils.charToString('0'));
                        break;
                    case 1:
                    case 3:
                        str1 = StringUtils.concat(str1, TypeUtils.charToString('*'));
                        break;
                }
            }
        }

        return str1;
    }
}
