/*
 * Decodes a sequence of tall ('H') and short ('L') bar letters into digits using five-letter
 * lookup tables, and computes and checks a modulo-10 check digit. The static block fills two
 * tables once, at class load: each evenTable key has two tall bars and each oddTable key has
 * three. decode looks up five-letter groups in evenTable, while checkDigit and isValid work on
 * strings of decimal digits.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.generics.ObjectMap;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.BitStringBuilder;

public class PostNetCodec {
    public static ObjectMap<String, Character> oddTable;
    public static ObjectMap<String, Character> evenTable;

    static {
        PostNetCodec.oddTable = new ObjectMap<String, Character>();
        PostNetCodec.evenTable = new ObjectMap<String, Character>();
        PostNetCodec.oddTable.put("LLHHH", '0');
        PostNetCodec.oddTable.put("HHHLL", '1');
        PostNetCodec.oddTable.put("HHLHL", '2');
        PostNetCodec.oddTable.put("HHLLH", '3');
        PostNetCodec.oddTable.put("HLHHL", '4');
        PostNetCodec.oddTable.put("HLHLH", '5');
        PostNetCodec.oddTable.put("HLLHH", '6');
        PostNetCodec.oddTable.put("LHHHL", '7');
        PostNetCodec.oddTable.put("LHHLH", '8');
        PostNetCodec.oddTable.put("LHLHH", '9');
        PostNetCodec.evenTable.put("HHLLL", '0');
        PostNetCodec.evenTable.put("LLLHH", '1');
        PostNetCodec.evenTable.put("LLHLH", '2');
        PostNetCodec.evenTable.put("LLHHL", '3');
        PostNetCodec.evenTable.put("LHLLH", '4');
        PostNetCodec.evenTable.put("LHLHL", '5');
        PostNetCodec.evenTable.put("LHHLL", '6');
        PostNetCodec.evenTable.put("HLLLH", '7');
        PostNetCodec.evenTable.put("HLLHL", '8');
        PostNetCodec.evenTable.put("HLHLL", '9');
    }

    public static String decode(String barStr, boolean fromRight) {
        if (fromRight) {
            // Reverses barStr so the rest of the method can read it left to right.
            final BitStringBuilder sb = new BitStringBuilder();
            for (int posFromRight = barStr.length() - 1, l = 0; l < barStr.length(); ++l, --posFromRight) {
                sb.append(barStr.charAt(posFromRight));
            }
            barStr = sb.toString();
        }
        // The input must start with a tall bar, or no digits are returned.
        if (barStr.charAt(0) != 'H') {
            return null;
        }
        // try each start offset inside the leading run of tall bars
        for (int barInd = 0; barStr.charAt(barInd) == 'H'; ) {
            // barInd is advanced first, so the first attempt starts right after the first tall
            // bar. Each later attempt starts one letter further, as long as the previous letter
            // was tall.
            ++barInd;
            final BitStringBuilder sb2 = new BitStringBuilder();
            int i;
            // Groups are taken every five letters, and this attempt stops at the first group not
            // found in evenTable.
            for (i = barInd; i <= barStr.length() - 5; i += 5) {
                final String token = StringUtils.substring(barStr.toString(), i, 5);
                if (!PostNetCodec.evenTable.containsKey(token)) {
                    break;
                }
                sb2.append(PostNetCodec.evenTable.get(token));
            }
            // accepted only when the symbols end right before the closing tall bar
            if (i >= barStr.length() - 5 && i < barStr.length() && barStr.charAt(i) == 'H') {
                return sb2.toString();
            }
        }
        return null;
    }

    /**
     * Sums the digit values and returns what is needed to reach the next multiple of ten. For
     * '1234' the sum is 10, and 10 - 0 = 10 becomes 0; for '12345' the sum is 15 and the result is
     * 5.
     */
    public static int checkDigit(final String str) {
        int checkSum = 0;
        for (int i = 0; i < str.length(); ++i) {
            checkSum += str.charAt(i) - '0';
        }
        final int checkDigit = 10 - checkSum % 10;
        return checkDigit % 10;
    }

    /**
     * Treats the last character as the check digit for everything before it, so '123455' is valid
     * because checkDigit('12345') is 5. Null, blank and strings shorter than five characters are
     * rejected.
     */
    public static boolean isValid(final String postNetBarcode) {
        if (postNetBarcode == null || "".equals(StringUtils.trim(postNetBarcode))) {
            return false;
        }
        if (postNetBarcode.length() < 5) {
            return false;
        }
        final String content = (postNetBarcode.length() > 1) ? StringUtils.substring(postNetBarcode, 0, postNetBarcode.length() - 1) : postNetBarcode;
        final String digit = (postNetBarcode.length() > 1) ? CharHelper.toString(postNetBarcode.charAt(postNetBarcode.length() - 1)) : null;
        final int check = checkDigit(content);
        return digit != null && digit.length() == 1 && digit.charAt(0) - '0' == check;
    }
}
