/*
 * Produces a UPC-E module pattern. normalize limits the input to six or seven allowed characters,
 * and encode pads or truncates it to a number-system digit plus six data digits. It expands that
 * code to its UPC-A form to get a check digit. The number system and check digit then choose an
 * odd or even pattern for each data digit, between the start guard and the end guard; the check
 * digit itself is never drawn.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.thirdparty.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.encoding.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class UpcEEncoder extends SymbologyBase {

    private String[] parityPatternsSystemZero;
    private String[] parityPatternsSystemOne;

    private static final int dataLength = 6;

    public UpcEEncoder(BaseEncodeOptions options) {
        super(options);
        // Both tables are indexed by check digit, and each number-system-1 entry is the exact O/E
        // opposite of the number-system-0 entry at the same index.
        parityPatternsSystemZero = new String[]{"EEEOOO", "EEOEOO", "EEOOEO", "EEOOOE", "EOEEOO", "EOOEEO", "EOOOEE", "EOEOEO", "EOEOOE", "EOOEOE"};
        parityPatternsSystemOne = new String[]{"OOOEEE", "OOEOEE", "OOEEOE", "OOEEEO", "OEOOEE", "OEEOOE", "OEEEOO", "OEOEOE", "OEOEEO", "OEEOEO"};
    }

    @Override
    protected String normalize(String input) {
        // Seven characters are allowed unless the input is exactly six long, or is longer than six
        // and starts with neither '0' nor '1'; so "9876543" gets 6 and "1234567" gets 7.
        int acceptableChars = 7;

        if ((input.length() > 6) && (input.charAt(0) != '0') && (input.charAt(0) != '1')) {
            acceptableChars = 6;
        }
        if (input.length() == 6) {
            acceptableChars = 6;
        }

        String str = BarcodeCleaner.clean(input, BarcodeCleaner.allowedChars, acceptableChars);

        if ((!StringUtils.equals(str, input)) && (getSettings().isHumanReadable())) {
            throw new BarCodeException(getInvalidMessage());
        }

        return str;
    }

    @Override
    public String encode(String input) {
        String encodedText = "";

        String fixedInput = "";
        String str2 = normalize(input);
        // Eight or more characters are cut to their first six, which get a leading '0' below;
        // shorter input is right-padded with '0' to six.
        if (str2.length() > 7) {
            str2 = StringUtils.substring(str2, 0, 6);
        } else {
            while (str2.length() < 6) {
                str2 = StringUtils.concat(str2, TypeUtils.charToString('0'));
            }
        }
        // Only six-character strings reach here without a number system, so '0' is prepended;
        // every path ends with seven characters, e.g. "1234" becomes "123400" and then "0123400".
        if (str2.length() == 6) {
            str2 = StringUtils.concat(new Object[]{TypeUtils.charToString('0'), str2});
        }
        // The text holds the number-system digit and the six data digits, never the check digit.
        setText(str2);

        int num1 = 0;
        // Only a leading '1' selects the number-system-1 parity table; any other first character
        // uses number system 0.
        if (str2.charAt(0) == '1') {
            num1 = 1;
        }
        String str3 = expandUpcE(str2);
        char ch = Character.MIN_VALUE;
        // Checksum NO is refused for types the factory reports as fixed-length, because the check
        // digit is what chooses the parity string below.
        if ((getChecksumMode() == EnableChecksum.NO) && (ChecksumCalculatorFactory.isFixedLengthType(getSettings().getEncodeType()))) {
            throw new BarCodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{getSettings().getEncodeType()}));
        }

        if ((getChecksumMode() == EnableChecksum.DEFAULT) || (getChecksumMode() == EnableChecksum.YES)) {
            ChecksumGenerator checksumGenerator = new ChecksumCalculatorFactory().createEncodeCalculator(getSettings().getEncodeType(), str3);
            if (checksumGenerator != null) {
                String str4 = checksumGenerator.generate();
                if (str4 != null) {
                    setChecksumText(str4);
                    ch = str4.charAt(0);
                }
            }

            // ch still being Character.MIN_VALUE means no check digit came back, either because
            // the generator or its result was null.
            if (ch == '\0') {
                throw new BarCodeException("Unable to calculate checksum for UPC-E.");
            }
        }

        // ch - 48 turns the check digit into 0-9 to pick one of the ten parity strings.
        int num2 = ch - 48;
        String str5;
        if (num1 == 0) {
            str5 = parityPatternsSystemZero[num2];
        } else {
            str5 = parityPatternsSystemOne[num2];
        }

        encodedText = StringUtils.concat(encodedText, BarcodeCleaner.startGuard);
        // Data digit index (1-6) takes its parity from character index - 1. System 0 with check
        // digit 5 gives "EOOEEO", so the first, fourth and fifth data digits use evenPatterns and
        // the rest use oddPatterns.
        for (int index = 1; index < 7; ++index) {
            if (str5.charAt(index - 1) == 'O') {
                encodedText = StringUtils.concat(encodedText, BarcodeCleaner.oddPatterns[str2.charAt(index) - 48]);
            } else if (str5.charAt(index - 1) == 'E') {
                encodedText = StringUtils.concat(encodedText, BarcodeCleaner.evenPatterns[str2.charAt(index) - 48]);
            }
        }
        encodedText = StringUtils.concat(encodedText, StringUtils.concat(new Object[]{BarcodeCleaner.endGuard, TypeUtils.charToString('1')}));

        return encodedText;
    }

    // Expands a seven-character UPC-E code (number system plus six digits) to its UPC-A form
    // without check digit; returns an empty string when it cannot be expanded.
    private String expandUpcE(String upcEInput) {
        String str = "";

        if (((upcEInput.charAt(0) != '0') && (upcEInput.charAt(0) != '1')) || (upcEInput.length() != 7)) {
            return "";
        }

        // The last character decides where the zeros go, and every branch returns eleven digits;
        // e.g. "0123452" ends in '2' and becomes "012" + "2" + "0000" + "345" = "01220000345".
        switch (upcEInput.charAt(6)) {
            case '0':
            case '1':
            case '2':
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(0)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(1)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(2)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(6)));
                str = StringUtils.concat(str, "0000");
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(3)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(4)));
                return StringUtils.concat(new Object[]{str, TypeUtils.charToString(upcEInput.charAt(5))});
            case '3':
                // With a last digit of '3', a fourth character of '0', '1' or '2' makes the code
                // impossible to expand.
                if ((upcEInput.charAt(3) == '0') || (upcEInput.charAt(3) == '1') || (upcEInput.charAt(3) == '2')) {
                    return "";
                }
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(0)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(1)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(2)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(3)));
                str = StringUtils.concat(str, "00000");
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(4)));
                return StringUtils.concat(new Object[]{str, TypeUtils.charToString(upcEInput.charAt(5))});
            // A '4' keeps the first five characters and adds five zeros before the sixth data
            // digit, e.g. "0123454" becomes "01234000005".
            case '4':
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(0)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(1)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(2)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(3)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(4)));
                str = StringUtils.concat(str, "00000");
                return StringUtils.concat(new Object[]{str, TypeUtils.charToString(upcEInput.charAt(5))});
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                // Last digits 5-9 keep all six leading characters and put the last digit after
                // four zeros, e.g. "0123457" becomes "01234500007".
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(0)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(1)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(2)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(3)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(4)));
                str = StringUtils.concat(str, TypeUtils.charToString(upcEInput.charAt(5)));
                str = StringUtils.concat(str, "0000");
                return StringUtils.concat(new Object[]{str, TypeUtils.charToString(upcEInput.charAt(6))});
        }

        // Reached only when the last character is not a digit, giving the empty string.
        return str;
    }
}
