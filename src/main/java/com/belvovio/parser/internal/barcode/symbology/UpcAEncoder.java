/*
 * Builds the UPC-A bar pattern. normalize cleans the input, and encode fixes it at eleven digits.
 * encode then wraps six left-set and five right-set digit patterns in side and center guards, and
 * adds the check digit's right-set pattern when the checksum mode allows it.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.shaded.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.patterns.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Internal UPC-A encoder.
 */
public class UpcAEncoder extends SymbologyBase {
    public UpcAEncoder(BaseEncodeOptions settings) {
        super(settings);
    }

    @Override
    protected String normalize(String data) {
        // When human-readable text is shown, any change made by cleaning throws, so the printed
        // text cannot differ from the input.
        String result = BarcodeCleaner.clean(data, BarcodeCleaner.validCharacters, 11);
        if (!StringUtils.equals(result, data) && getSettings().isHumanReadable()) {
            throw new BarCodeException(getInvalidMessage());
        }
        return result;
    }

    @Override
    public String encode(String data) {
        String data2 = normalize(data);
        // Anything past eleven characters is cut off and shorter input is right-padded with '0':
        // "12345" becomes "12345000000".
        if (data2.length() > 11) {
            data2 = StringUtils.substring(data2, 0, 11);
        } else {
            while (data2.length() < 11) {
                data2 = StringUtils.concat(new Object[]{data2, TypeUtils.toString('0')});
            }
        }
        setText(data2);
        String result = "";
        result = StringUtils.concat(new String[]{result, BarcodeCleaner.sideGuard});
        int i2 = 0;
        while (i2 < 6) {
            // The digit's value indexes the pattern table, so '7' picks leftPatterns[7].
            result = StringUtils.concat(new String[]{result, BarcodeCleaner.leftPatterns[data2.charAt(i2) - '0']});
            i2++;
        }
        result = StringUtils.concat(new String[]{result, BarcodeCleaner.centerGuard});
        int i4 = 6;
        // Digits 6 to 10 fill five right-side slots; the check digit below fills the sixth.
        while (i4 < 11) {
            result = StringUtils.concat(new String[]{result, BarcodeCleaner.rightPatterns[data2.charAt(i4) - '0']});
            i4++;
        }
        // Checksum mode NO is refused when the factory treats UPC-A as fixed length.
        if (getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(EncodeTypes.UPCA)) {
            throw new BarCodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{EncodeTypes.UPCA}));
        }
        // DEFAULT and YES both add the check digit; only the first character of the generated text
        // is encoded.
        if (getChecksumMode() == EnableChecksum.DEFAULT || getChecksumMode() == EnableChecksum.YES) {
            ChecksumCalculatorFactory checkFactory = new ChecksumCalculatorFactory();
            ChecksumGenerator checksumCalculator = checkFactory.createEncodeCalculator(EncodeTypes.UPCA, data2);
            if (checksumCalculator != null) {
                String checksumStr = checksumCalculator.generate();
                if (checksumStr != null) {
                    setChecksumText(checksumStr);
                    result = StringUtils.concat(new String[]{result, BarcodeCleaner.rightPatterns[checksumStr.charAt(0) - '0']});
                }
            }
        }
        // A closing side guard ends the pattern, whether or not a check digit was added.
        return StringUtils.concat(new String[]{result, BarcodeCleaner.sideGuard});
    }
}
