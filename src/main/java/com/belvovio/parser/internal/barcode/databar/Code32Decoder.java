package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

//
// Code32 specific decoder.
//
class Code32Decoder extends BarcodeDecoder {
    //
    // Convert Base32 string to a 9 digit decimal string.
    //
    // @param c Six Base32 characters
    // @return Digit string or null for invalid characters
    private static String convertBase32ToDigits(String c) {
        // Alphabet of 32 symbols with no vowels; a character's index is its digit value.
        final String base32List = "0123456789BCDFGHJKLMNPQRSTUVWXYZ";

        //
        // Build base32 number to base 10.
        //
        int[] base32Number = new int[6];

        for (int i = 0; i < 6; i++) {
            int idx = StringUtils.indexOf(base32List, c.charAt(i));
            if (idx == -1) {
                return null;
            }

            base32Number[i] = idx;
        }

        //
        // Transform to digits.
        //
        int f = 1;
        int number = 0;
        // Most significant first: six base-32 digits reach at most 32^6 - 1 = 1073741823, which
        // fits in an int.
        for (int i = 5; i >= 0; i--) {
            number += base32Number[i] * f;
            f = f * 32;
        }

        // Format
        String result = StringUtils.padLeft(IntFormatter.toDecimalString(number), 9, '0');
        return result;
    }

    //
    // NewInstance of this class.
    //
    @Override
    public BarcodeDecoder newInstance() {
        return new Code32Decoder();
    }

    //
    // Decodes specified row counters.
    //
    // @param counters Run length encoded counters.
    // @param complete Decode types to detect.
    // @param settings Decoder settings.
    // @return Decoding result or null.
    @Override
    public DecodeResult decode(Integer[] counters, BaseDecodeType complete, DecodeOptions2 settings) {
        DecodeResult result = new DecodeResult(DecodeType.CODE_32, counters);

        //
        // Validate min len = start + 1 digit + end.
        //
        if (counters.length < 3) {
            return null;
        }

        String s;
        // Remove begin and end of pattern.
        s = IntegerArrayUtils.subString(counters, 1, counters.length - 2);

        if (StringUtils.isNullOrEmpty(s)) {
            return null;
        }

        //
        // Validate length : 6 Base32 characters expected.
        //
        if (s.length() != 6) {
            return null;
        }

        String digits = convertBase32ToDigits(s);
        if (StringUtils.isNullOrEmpty(digits)) {
            return null;
        }

        //
        // Validate length : 8 digits + check digit.
        //
        if (digits.length() != 9) {
            return null;
        }

        ChecksumResult tmp = verifyChecksum(digits, DecodeType.CODE_32, 1);

        //
        // CHECKSUM calculation and comparison.
        //
        if (null == tmp) {
            return null;
        }

        // The check digit is appended to the text instead of being reported separately.
        result.checkDigit = "";
        result.checksumType = 3;

        result.text = StringUtils.concat(
            new String[] { tmp.value, tmp.checkDigit });

        return result;
    }
}
