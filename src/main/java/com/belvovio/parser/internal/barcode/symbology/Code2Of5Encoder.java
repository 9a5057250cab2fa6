/*
 * Turns a numeric string into a string of '1' and '0' modules. normalize cleans the input, and
 * encode appends a check digit only when checksum mode is YES. Each digit is then replaced with
 * its digitPatterns entry, placed between startPattern and stopPattern.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.thirdparty.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.encoding.BarcodeCleaner;

/**
 * Encodes in Code 2 of 5, a numeric-only barcode. It encodes only numbers 0-9.
 */
public class Code2Of5Encoder extends SymbologyBase {

    /**
     * Indexed by digit value; every entry has twelve characters, so n encoded digits give 3 + 12n
     * + 4 characters in all.
     */
    private static final String[] digitPatterns = new String[]{"100100100100", "100100100110", "100100110100", "100100110110", "100110100100",
            "100110100110", "100110110100", "100110110110", "110100100100", "110100100110"};

    public static final String startPattern = "110";
    public static final String stopPattern = "1001";


    public Code2Of5Encoder(BaseEncodeOptions options) {
        super(options);
    }


    @Override
    protected String normalize(String input) {
        String s = BarcodeCleaner.clean(input, BarcodeCleaner.allowedChars);

        // Any change made by the cleaner is an error only in human-readable mode; otherwise the
        // cleaned string is what gets encoded.
        if ((!StringUtils.equals(s, input)) && (getSettings().isHumanReadable())) {
            throw new BarCodeException(getInvalidMessage());
        }

        return s;
    }


    @Override
    public String encode(String input) {
        String sInput = normalize(input);
        String encodedText = "";

        // The text is set before any check digit is added, so it holds the data alone; the check
        // digit is stored separately through setChecksumText.
        setText(sInput);
        encodedText = startPattern;

        // Only YES adds a check digit; a null generator or a null result from it leaves the data
        // unchanged.
        if (getChecksumMode() == EnableChecksum.YES) {
            ChecksumGenerator checksumGenerator = new ChecksumCalculatorFactory().createEncodeCalculator(getSettings().getEncodeType(), sInput);
            if (checksumGenerator != null) {
                String checkDigit = checksumGenerator.generate();
                if (checkDigit != null) {
                    setChecksumText(checkDigit);
                    sInput = StringUtils.concat(sInput, checkDigit);
                }
            }
        }

        // ch - 48 maps '0'..'9' to 0..9, so each character here must be a digit; "12" gives "110"
        // + digitPatterns[1] + digitPatterns[2] + "1001", 31 characters.
        for (int index = 0; index < sInput.length(); ++index)
            encodedText = StringUtils.concat(encodedText, digitPatterns[sInput.charAt(index) - 48]);
        encodedText = StringUtils.concat(new String[]{encodedText, stopPattern});

        return encodedText;
    }
}
