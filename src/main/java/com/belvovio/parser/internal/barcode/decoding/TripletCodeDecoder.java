/*
 * Turns a sequence of four bar states, written as the letters F, A, D and T, into decoded text.
 * decode can reverse the input first and requires at least 37 states. It reads a 12-state block
 * near the end whose symbols are returned through DRT and, unless validation is off, compared with
 * checksum values computed over the body. The leading 37, 52 or 67 states, chosen by length, are
 * normalised, mapped to base-4 digits and cut into service class, tracking and customer fields.
 * The private helpers then convert those fields to text through the digit-pair and triplet tables
 * built in the static block.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.CustomerInformationInterpretingType;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.checksum.ChecksumCalculator;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.generic.ObjectMap;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ms.System.Text.StringBuilder;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.util.IntParser;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.util.StringHelper;

/**
 * Decoder for 4-State barcode
 */
public class TripletCodeDecoder {

    /**
     * Maps a three-digit base-4 string to one character; only decodeCTable reads it.
     */
    private static final ObjectMap<String, Character> charTable;
    /**
     * A pair's position in this array is the decimal digit it encodes, so "12" at index 5 decodes
     * to 5; decodeNumeric searches it linearly.
     */
    public static String[] digitPairs;

    /**
     * Maps F, A, D and T to 0, 1, 2 and 3, so "FADT" becomes "0123".
     */
    private static String mapToDigits(String str) {
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(str, 'F', '0'), 'A', '1'), 'D',
                '2'), 'T', '3');
    }

    private static String decodeNumeric(String str) {
        StringBuilder sb = new StringBuilder();
        // Reads two characters at a time. An odd trailing character is ignored and a pair missing
        // from digitPairs adds nothing, so "0112" gives "15" and "0113" gives "1".
        for (int i = 0; i < str.length(); i += 2) {
            if (i + 2 <= str.length()) {
                String digit = StringHelper.substring(str, i, 2);
                for (int j = 0; j < digitPairs.length; j++) {
                    if (StringHelper.equals(digitPairs[j], digit)) {
                        sb.append(j);
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }

    private static String decodeCTable(String str) {
        StringBuilder sb = new StringBuilder();
        // Reads three characters at a time and drops an incomplete tail and any triplet absent
        // from charTable, so "000322" decodes to "A9".
        for (int i = 0; i < str.length(); i += 3) {
            if (i + 3 <= str.length()) {
                String triplet = StringHelper.substring(str, i, 3);
                if (charTable.containsKey(triplet)) {
                    sb.append(
                            charTable.get(triplet).charValue());
                }
            }
        }
        return sb.toString();
    }

    private static String decodeTriplets(String str) {
        StringBuilder sb = new StringBuilder();
        // Treats each full triplet as a base-4 number and appends its decimal value: "123" gives
        // 1*16 + 2*4 + 3 = 27.
        for (int i = 0; i < str.length(); i += 3) {
            if (i + 3 <= str.length()) {
                String triplet = StringHelper.substring(str, i, 3);
                int b = 0 + (IntParser.parse(StringHelper.substring(triplet, 0, 1)) * 4 * 4);
                int b2 = b + (IntParser.parse(
                        StringHelper.substring(triplet, 1, 1))
                        * 4);
                sb.append(b2 + IntParser.parse(
                        StringHelper.substring(triplet, 2, 1)));
            }
        }
        return sb.toString();
    }

    public static boolean hasDigitPrefix(String str) {
        // True only for strings longer than four characters whose first two characters are ASCII
        // digits: "12abc" passes and "12ab" does not.
        boolean retVal = str != null && str.length() > 4;
        if (retVal) {
            retVal = retVal && isDigit(str.charAt(0));
            retVal = retVal && isDigit(str.charAt(1));
        }
        return retVal;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static String decode(String barcode, boolean reverse, DecodeContext context,
                                String[] DRT) {
        // DRT is an out-parameter and is cleared first, so a short input leaves it empty. A later
        // checksum failure still leaves the block's symbols in it.
        DRT[0] = "";
        String serviceClass = "";
        String tracking = "";
        String customerInformation = "";
        String routingCode = "";
        if (reverse) {
            StringBuilder sb = new StringBuilder();
            for (int i = barcode.length() - 1; i >= 0; i--) {
                sb.append(barcode.charAt(i));
            }
            barcode = sb.toString();
        }
        int len = barcode.length();
        // 37 is the smallest frame used below, so shorter input decodes to nothing.
        if (len < 37) {
            return null;
        }
        IntList DRCs = null;
        // The 12-state block starts 14 from the end and stops before the last two states; for 37
        // states it covers indices 23 to 34.
        DRCs = ChecksumCalculator.toSymbols(mapToDigits(StringHelper.substring(barcode, (len - 12) - 2, 12)));
        for (int i2 = 0; i2 < DRCs.size(); i2++) {
            // Each symbol is appended with a leading space, so the DRT text also begins with a
            // space.
            routingCode = StringHelper.concat(routingCode, " " + DRCs.get(i2));
        }
        DRT[0] = routingCode;
        if (context.checksumValidation != ChecksumValidation.OFF) {
            // The checksum covers the states from index 2 for len - 16 characters, ending where
            // the 12-state block starts (indices 2 to 22 for 37 states). Only the first four block
            // symbols are compared, and any mismatch rejects the read.
            int[] cd = ChecksumCalculator.calculate(ChecksumCalculator.toSymbols(mapToDigits(StringHelper.substring(barcode, 2, (barcode.length() - 12) - 4))));
            for (int i3 = 0; i3 < 4; i3++) {
                if (((Integer) DRCs.get(i3)).intValue() != cd[i3]) {
                    return null;
                }
            }
        }
        // Lengths 37 to 51 use a 37-state frame with no customer field. Lengths 52 to 66 use 52
        // states with 16 customer digits from index 22. Lengths of 67 or more use 67 states with
        // 31 customer digits from index 22.
        if (len >= 37 && len < 52) {
            String tmp = StringHelper.substring(barcode, 0, 37);
            // A frame that starts and ends with "DT" has A and D exchanged, using X as a
            // temporary. This turns it into an "AT" frame that the next check accepts.
            if (StringHelper.startsWith(tmp, "DT") && StringHelper.endsWith(tmp, "DT")) {
                tmp = StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp, 'A', 'X'), 'D', 'A'), 'X',
                        'D');
            }
            // Only an "AT"-framed read fills the fields, which are taken after mapping to digits:
            // 4 at index 2 for service class and 16 at index 6 for tracking. Otherwise
            // serviceClass stays empty and decode returns null.
            if (StringHelper.startsWith(tmp, "AT") && StringHelper.endsWith(tmp, "AT")) {
                tmp = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp, 'F', '0'), 'A', '1'),
                        'D', '2'), 'T', '3');
                serviceClass = StringHelper.substring(tmp, 2, 4);
                tracking = StringHelper.substring(tmp, 6, 16);
            }
        } else if (len < 52 || len >= 67) {
            if (len >= 67) {
                String tmp2 = StringHelper.substring(barcode, 0, 67);
                if (StringHelper.startsWith(tmp2, "DT") && StringHelper.endsWith(tmp2, "DT")) {
                    tmp2 = StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp2, 'A', 'X'), 'D', 'A'), 'X',
                            'D');
                }
                if (StringHelper.startsWith(tmp2, "AT") && StringHelper.endsWith(tmp2, "AT")) {
                    tmp2 = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp2, 'F', '0'), 'A', '1'),
                            'D', '2'), 'T', '3');
                    serviceClass = StringHelper.substring(tmp2, 2, 4);
                    tracking = StringHelper.substring(tmp2, 6, 16);
                    customerInformation = StringHelper.substring(tmp2, 22, 31);
                }
            }
        } else {
            String tmp3 = StringHelper.substring(barcode, 0, 52);
            if (StringHelper.startsWith(tmp3, "DT") && StringHelper.endsWith(tmp3, "DT")) {
                tmp3 = StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp3, 'A', 'X'), 'D', 'A'), 'X',
                        'D');
            }
            if (StringHelper.startsWith(tmp3, "AT") && StringHelper.endsWith(tmp3, "AT")) {
                tmp3 = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(tmp3, 'F', '0'), 'A', '1'),
                        'D', '2'), 'T', '3');
                serviceClass = StringHelper.substring(tmp3, 2, 4);
                tracking = StringHelper.substring(tmp3, 6, 16);
                customerInformation = StringHelper.substring(tmp3, 22, 16);
            }
        }
        if (serviceClass.length() == 4) {
            StringBuilder delimiter = new StringBuilder();
            // The result starts with the pair-decoded service class and tracking, which are two
            // and eight characters long when every pair is found in digitPairs.
            delimiter.append(decodeNumeric(serviceClass));
            delimiter.append(decodeNumeric(tracking));
            // The comparison uses the raw base-4 digits before pair decoding. Only these two
            // classes append a customer part, which is empty for a 37-state frame.
            if (StringHelper.equals(serviceClass, "1230") || StringHelper.equals(serviceClass, "2002")) {
                String cusInf = customerInformation;
                // A configured customer-information decoder overrides the table modes. If it
                // throws, the message is printed and the raw digit string is appended instead.
                if (null != context.settings.getCustomerInformationDecoder()) {
                    try {
                        cusInf = context.settings.getCustomerInformationDecoder().decode(customerInformation);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                } else {
                    // N_TABLE decodes digit pairs and C_TABLE decodes triplets; any other
                    // interpreting type appends the raw base-4 digits.
                    if (context.settings
                            .getCustomerInformationInterpretingType() == CustomerInformationInterpretingType.N_TABLE) {
                        cusInf = decodeNumeric(customerInformation);
                    }
                    if (context.settings
                            .getCustomerInformationInterpretingType() == CustomerInformationInterpretingType.C_TABLE) {
                        cusInf = decodeCTable(customerInformation);
                        if (context.settings
                                .getIgnoreEndingFillingPatternsForCTable()) {
                            // Trailing 'z' characters come from the triplet "333" and are trimmed
                            // only when this setting is on.
                            cusInf = StringHelper.trimEnd(cusInf, new char[]{'z'});
                        }
                    }
                }
                delimiter.append(cusInf);
            }
            return delimiter.toString();
        }
        return null;
    }

    static {
        // digitPairs is public and mutable, so changing it alters decodeNumeric for every caller.
        digitPairs = new String[]{"00", "01", "02", "10", "11", "12", "20", "21",
                "22", "30"};
        // The table lists every triplet of the digits 0 to 3 once, 64 entries in all.
        charTable = new ObjectMap<>();
        charTable.put("000", 'A');
        charTable.put("001", 'B');
        charTable.put("002", 'C');
        charTable.put("010", 'D');
        charTable.put("011", 'E');
        charTable.put("012", 'F');
        charTable.put("020", 'G');
        charTable.put("021", 'H');
        charTable.put("022", 'I');
        charTable.put("100", 'J');
        charTable.put("101", 'K');
        charTable.put("102", 'L');
        charTable.put("110", 'M');
        charTable.put("111", 'N');
        charTable.put("112", 'O');
        charTable.put("120", 'P');
        charTable.put("121", 'Q');
        charTable.put("122", 'R');
        charTable.put("200", 'S');
        charTable.put("201", 'T');
        charTable.put("202", 'U');
        charTable.put("210", 'V');
        charTable.put("211", 'W');
        charTable.put("212", 'X');
        charTable.put("220", 'Y');
        charTable.put("221", 'Z');
        charTable.put("222", '0');
        charTable.put("300", '1');
        charTable.put("301", '2');
        charTable.put("302", '3');
        charTable.put("310", '4');
        charTable.put("311", '5');
        charTable.put("312", '6');
        charTable.put("320", '7');
        charTable.put("321", '8');
        charTable.put("322", '9');
        charTable.put("003", ' ');
        charTable.put("013", '#');
        charTable.put("023", 'a');
        charTable.put("030", 'b');
        charTable.put("031", 'c');
        charTable.put("032", 'd');
        charTable.put("033", 'e');
        charTable.put("103", 'f');
        charTable.put("113", 'g');
        charTable.put("123", 'h');
        charTable.put("130", 'i');
        charTable.put("131", 'j');
        charTable.put("132", 'k');
        charTable.put("133", 'l');
        charTable.put("203", 'm');
        charTable.put("213", 'n');
        charTable.put("223", 'o');
        charTable.put("230", 'p');
        charTable.put("231", 'q');
        charTable.put("232", 'r');
        charTable.put("233", 's');
        charTable.put("303", 't');
        charTable.put("313", 'u');
        charTable.put("323", 'v');
        charTable.put("330", 'w');
        charTable.put("331", 'x');
        charTable.put("332", 'y');
        charTable.put("333", 'z');
    }
}
