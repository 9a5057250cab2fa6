/*
 * Decodes an SSCC-18 from Code 128 codewords: the shared Code 128 decode runs first, its text goes
 * through the GS1 parser, and the digits left after removing brackets must be twenty long and
 * start with "00" before decodeInner checks the final digit with the EAN-13 calculator. Any failed
 * step returns null.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.embedded.imaging.barcode.internal.util.Pair;

class Sscc18Decoder extends Code128Reader {
    /**
     * Returns a result holding the check digit when it matches the last character, otherwise null.
     * Example: for 20 digits, last is 19, and removing index 19 and then the first two characters
     * leaves 17 digits for the calculator.
     */
    private static ChecksumResult decodeInner(String code) {
        ChecksumResult result = new ChecksumResult();

        // calculate inner checksum over the digits without the last digit and the two-digit prefix
        int last = code.length() - 1;
        String prefix = StringUtils.remove(StringUtils.remove(code, last, 1), 0, 2);
        ChecksumGenerator calculator = new ChecksumCalculatorFactory().createDecodeCalculator(DecodeType.EAN_13, prefix);
        String checksum = null;
        if (calculator != null) {
            String generated = calculator.generate();
            if (generated != null) {
                checksum = generated;
            }
        }

        // A missing calculator or a null generator output leaves checksum null for this
        // comparison.
        if (StringUtils.areEqual(checksum, CharHelper.charToString(code.charAt(last)))) {
            result.checksum = checksum;
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public BarcodeDecoder createDecoder() {
        return new Sscc18Decoder();
    }

    /**
     * @param data   The decoded codewords.
     * @param option Decode options.
     * @return A decode context containing the decoded data, or null if the data is not a valid SSCC-18.
     */
    @Override
    public BarcodeDecoder.DecodeContext decode(Integer[] data, BaseDecodeType decodeType, DecodeOptions2 option) {
        DecodeContext context = new DecodeContext(DecodeType.SSCC_18, data);

        // general code128 decode
        ChecksumResult checkResult = decodeData(data, option);

        if (null == checkResult) {
            return null;
        } else {
            context.checksum = checkResult.checksum;
            context.checkDigit = checkResult.checkDigit;
        }

        // parse the decoded result
        Pair parsed = Gs1Parser.parse(checkResult.data);

        if (!(Boolean) parsed.valid) {
            return null;
        }

        String code = (String) parsed.value;

        // remove brackets
        String digits = StringUtils.replace(StringUtils.replace(code, "(", ""), ")", "");

        // Twenty digits are the two-digit "00" prefix plus eighteen digits, the last of which is
        // the check digit.
        if (digits.length() == 20 && StringUtils.startsWith(digits, "00")) {
            ChecksumResult innerResult = decodeInner(digits);

            if (null == innerResult) {
                return null;
            } else {
                // Only checksum is replaced; checkDigit keeps the value from the Code 128 decode.
                context.checksum = innerResult.checksum;
            }

            // Markers are applied to the parsed code with its brackets, not to the stripped
            // digits.
            context.data = applyFncMarkers(true, code);
            return context;
        } else {
            return null;
        }
    }
}
