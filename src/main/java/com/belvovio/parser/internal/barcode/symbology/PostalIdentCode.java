/*
 * Turns a string of digits into a bar pattern string. normalize cleans the input with a length
 * limit, and encode pads it to an odd length and appends a generated checksum. encode then maps
 * each digit pair to ten elements by interleaving two five-element patterns, and wraps the result
 * in the start and stop patterns. formatText builds the display text from the same digits,
 * checksum included, and encode stores it with setText. Any checksum mode other than DEFAULT or
 * YES makes encoding fail with BarCodeException.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.core.api.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.core.api.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.barcode.internal.input.BarcodeCleaner;

/**
 * PostalIdent barcode symbology.
 */
public class PostalIdentCode extends SymbologyBase {
    /**
     * Indexed by a digit from 0 to 9; every entry has five elements, exactly two of them w, and
     * encodeDigitPair reads one entry for each digit of a pair.
     */
    private static final String[] patterns = { "nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn" };
    private static final String startPattern = "1010";
    private static final String stopPattern = "201";

    public PostalIdentCode(BaseEncodeOptions settings) {
        super(settings);
    }

    @Override
    protected String normalize(String data) {
        int length;
        // Subclasses that are FormattedTextSymbology pass a limit of 13 to the cleaner; all others
        // pass 11.
        if (this instanceof FormattedTextSymbology) {
            length = 13;
        }
        else {
            length = 11;
        }

        String cleaned = BarcodeCleaner.clean(data, BarcodeCleaner.validChars, length);
        // A cleaned value that differs from the input raises an error only when the human-readable
        // setting is on; otherwise the cleaned value is encoded as it is.
        if (!StringUtils.isEqual(cleaned, data) && getSettings().isHumanReadable()) {
            throw new BarCodeException(getInvalidMessage());
        }
        return cleaned;
    }

    @Override
    public String encode(String data) {
        data = normalize(data);
        // Add 0 at the start if the length is even
        if (data.length() % 2 == 0) {
            // Eleven digits stay eleven and ten become eleven, so appending a one-character
            // checksum makes the count even for the pairing loop below.
            data = StringUtils.concat(TypeUtils.charToString('0'), data);
        }
        if (getChecksumMode() == EnableChecksum.DEFAULT || getChecksumMode() == EnableChecksum.YES) {
            ChecksumGenerator checksumCalculator = new ChecksumCalculatorFactory().createEncodeCalculator(getSettings().getEncodeType(), data);
            if (checksumCalculator != null) {
                String checksumStr = checksumCalculator.generate();
                if (checksumStr != null) {
                    setChecksumText(checksumStr);
                    data = StringUtils.concat(data, checksumStr);
                }
            }
        }
        else {
            throw new BarCodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[] { getSettings().getEncodeType()
                    .toString() }));
        }
        setText(formatText(data));
        // encode each digit pair
        String encodedData = "";
        for (int idx = 0; idx < data.length(); idx += 2) {
            // For the pair "47" this gives 10 * 4 + 7 = 47.
            int int1 = 10 * (data.charAt(idx) - '0') + (data.charAt(idx + 1) - '0');
            encodedData = StringUtils.concat(encodedData, BarcodeCleaner.toPatternString(encodeDigitPair(int1)));
        }
        encodedData = StringUtils.concat(new String[] { startPattern, encodedData });
        encodedData = StringUtils.concat(new String[] { encodedData, stopPattern });
        return encodedData;
    }

    protected String formatText(String s) {
        // Only a 12-character value is grouped; any other length is shown unchanged.
        if (s.length() != 12) {
            return s;
        }

        // Substrings are taken by start and length, so 123456789012 becomes 12.345 678.901 2,
        // sixteen characters, which matches the capacity reserved here.
        BitStringBuilder sb = new BitStringBuilder(s.length() + 4);
        // groups the digits as XX.XXX XXX.XXX X
        sb.append(StringUtils.substring(s, 0, 2));
        sb.append('.');
        sb.append(StringUtils.substring(s, 2, 3));
        sb.append(' ');
        sb.append(StringUtils.substring(s, 5, 3));
        sb.append('.');
        sb.append(StringUtils.substring(s, 8, 3));
        sb.append(' ');
        sb.append(s.charAt(11));

        return sb.toString();
    }

    private String encodeDigitPair(int digitPair) {
        String barcodePattern = "";
        // The tens digit picks the left pattern and the units digit the right: for 47, patterns[4]
        // nnwnw and patterns[7] nnnww interleave to nnnnwnnwww.
        String leftPattern = patterns[digitPair / 10];
        String rightPattern = patterns[digitPair % 10];

        for (int i = 0; i < leftPattern.length(); i++) {
            barcodePattern = StringUtils.concat(new String[] { barcodePattern, CharHelper.toString(leftPattern.charAt(i)),
                    CharHelper.toString(rightPattern.charAt(i)) });
        }
        return barcodePattern;
    }
}
