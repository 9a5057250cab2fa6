/*
 * Encodes a twelve-character input, cut or zero-padded to length, as an EAN-13 module string. The
 * first character is never drawn; through the switch it picks whether each of the next six uses an
 * odd (A) or even (B) left pattern. The last five use right patterns, and the checksum digit fills
 * the final right slot between edge and center guards. The stored text is the normalized input
 * plus the checksum.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.c.a.b.internal.helpers.BarcodeCleaner;

public class Ean13Encoder extends SymbologyBase
{
    public Ean13Encoder(BaseEncodeOptions options) {
        super(options);
    }

    @Override
    protected String normalize(String data) {
        String d2 = BarcodeCleaner.filter(data, BarcodeCleaner.ALLOWED_CHARS, 12);
        // When human-readable text is on, any change made by the filter raises BarCodeException,
        // so the shown text cannot differ from the input.
        if (!StringUtils.areEqual(d2, data) && getSettings().isHumanReadable()) {
            throw new BarCodeException(getInvalidMessage());
        }

        return d2;
    }

    @Override
    public String encode(String data) {
        String encodedData = "";
        String sequence = "";
        int length = 12;
        data = normalize(data);
        // Stored before padding, so input 12345 is shown as 12345 plus the checksum, not in its
        // padded form.
        setText(data);

        if (data.length() > length) {
            data = StringUtils.substring(data, 0, length);
        } else {
            // Short input is left-padded with zeros: "12345" becomes "000000012345".
            data = StringUtils.padLeft(data, length, '0');
        }

        // sequence is still empty here, so the output starts with the edge guard alone.
        encodedData = StringUtils.concat(new String[]{sequence, BarcodeCleaner.EDGE_GUARD});

        // Example: a leading '4' gives ABAABB, so data positions 2, 5 and 6 use even patterns and
        // 1, 3 and 4 use odd ones.
        switch (data.charAt(0)) {
            case '0':
                sequence = "AAAAAA";
                break;
            case '1':
                sequence = "AABABB";
                break;
            case '2':
                sequence = "AABBAB";
                break;
            case '3':
                sequence = "AABBBA";
                break;
            case '4':
                sequence = "ABAABB";
                break;
            case '5':
                sequence = "ABBAAB";
                break;
            case '6':
                sequence = "ABBBAA";
                break;
            case '7':
                sequence = "ABABAB";
                break;
            case '8':
                sequence = "ABABBA";
                break;
            case '9':
                sequence = "ABBABA";
                break;
        }

        // Subtracting '0' turns each character into a pattern index, so every position must hold a
        // digit 0 to 9.
        for (int index = 1; index < 7; index++) {
            if (sequence.charAt(index - 1) == 'A') {
                encodedData = StringUtils.concat(new String[]{encodedData, BarcodeCleaner.LEFT_ODD_PATTERNS[data.charAt(index) - '0']});
            } else if (sequence.charAt(index - 1) == 'B') {
                encodedData = StringUtils.concat(new String[]{encodedData, BarcodeCleaner.LEFT_EVEN_PATTERNS[data.charAt(index) - '0']});
            }
        }

        encodedData = StringUtils.concat(new String[]{encodedData, BarcodeCleaner.CENTER_GUARD});

        // Only five right-half digits come from data; the sixth right-half slot is the checksum
        // added below.
        for (int index = 7; index < 12; index++) {
            encodedData = StringUtils.concat(new String[]{encodedData, BarcodeCleaner.RIGHT_PATTERNS[data.charAt(index) - '0']});
        }

        // Fixed-length types cannot drop their check digit, so EnableChecksum.NO is rejected for
        // them.
        if (getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(getSettings().getEncodeType())) {
            throw new BarCodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{getSettings().getEncodeType()}));
        }

        // The calculator works on the padded twelve digits; a null generator or checksum leaves
        // the symbol with no check digit.
        if (getChecksumMode() == EnableChecksum.DEFAULT || getChecksumMode() == EnableChecksum.YES) {
            ChecksumGenerator generator = new ChecksumCalculatorFactory().createEncodeCalculator(getSettings().getEncodeType(), data);

            if (generator != null) {
                String checksum = generator.generate();

                if (checksum != null) {
                    setChecksumText(checksum);

                    // Only the first checksum character is drawn, with a right-half pattern.
                    encodedData = StringUtils.concat(encodedData, BarcodeCleaner.RIGHT_PATTERNS[checksum.charAt(0) - '0']);
                }
            }
        }

        encodedData = StringUtils.concat(new String[]{encodedData, BarcodeCleaner.EDGE_GUARD});
        setText(StringUtils.concat(new String[]{getText(), getChecksumText()}));

        return encodedData;
    }
}
