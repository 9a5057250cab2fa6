/*
 * Builds a bar pattern string from digits. After a start marker, up to eleven cleaned digits are
 * each mapped to a ten-character pattern, and then the check digit's pattern and an end marker
 * follow. The consumed digits become the text, and the check digit becomes the checksum text.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.core.api.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.barcode.internal.input.BarcodeCleaner;

/**
 * POSTNET barcode symbology.
 */
public class PostnetCode extends SymbologyBase {
    private static final String startMarker = "10";
    private static final String endMarker = "1";
    private static final String[] digitPatterns = new String[] { "1010.0.0.0", ".0.0.01010", ".0.010.010", ".0.01010.0", ".010.0.010", ".010.010.0",
            ".01010.0.0", "10.0.0.010", "10.0.010.0", "10.010.0.0" };

    public PostnetCode(BaseEncodeOptions settings) {
        super(settings);
    }

    @Override
    protected String normalize(String data) {
        String cleaned = BarcodeCleaner.clean(data, BarcodeCleaner.validChars);
        // Cleaning changes cause an error only when the human-readable setting is on.
        if (!StringUtils.isEqual(cleaned, data) && getSettings().isHumanReadable()) {
            throw new BarCodeException(getInvalidMessage());
        }
        return cleaned;
    }

    @Override
    public String encode(String data) {
        String newData = normalize(data);
        String text = "";
        int checksum = 0;
        String encodeText = StringUtils.concat(new String[] { "", startMarker });
        int i = 0;
        // at most 11 digits are encoded
        for (char ch : StringUtils.toCharArray(newData)) {
            text = StringUtils.concat(text, TypeUtils.charToString(ch));
            // convert to digit and accumulate the sum
            int digit = ch - '0';
            checksum += digit;
            encodeText = StringUtils.concat(new String[] { encodeText, digitPatterns[digit] });
            if (++i >= 11) {
                break;
            }
        }
        // the check digit brings the digit sum up to a multiple of 10
        checksum = (10 - checksum % 10) % 10;
        setChecksumText(StringUtils.concat(new String[] { "", IntFormatter.format(checksum) }));
        // add the checksum and the closing bar pattern to the barcode string
        encodeText = StringUtils.concat(new String[] { encodeText, digitPatterns[checksum] });
        encodeText = StringUtils.concat(new String[] { encodeText, endMarker });
        // text holds only the consumed digits, so any input beyond eleven digits is left out of
        // both the text and the pattern.
        setText(text);
        return encodeText;
    }
}
