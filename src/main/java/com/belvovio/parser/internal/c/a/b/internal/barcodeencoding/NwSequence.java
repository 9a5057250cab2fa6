/*
 * Converts a string of 'n' and 'w' letters into a symbol string in which each output character
 * depends on both the letter and whether its position is even or odd. The char constants are
 * shared values, and this conversion uses four of them.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;

public class NwSequence {
    public static final char ONE_CHAR = '1';
    public static final char ZERO_CHAR = '0';
    public static final char DOT_CHAR = '.';
    public static final char TWO_CHAR = '2';
    public static final char STAR_CHAR = '*';
    public static final char THREE_CHAR = '3';
    public static final char NEWLINE_CHAR = '\n';
    public static final char M_CHAR = 'M';
    public static final char F_CHAR = 'F';
    public static final char A_CHAR = 'A';
    public static final char T_CHAR = 'T';
    public static final char D_CHAR = 'D';
    public static final char CARET_CHAR = '^';
    public static final char COMMA_CHAR = ',';
    public static final char COLON_CHAR = ':';
    public static final char SEMICOLON_CHAR = ';';
    public static final char AT_CHAR = '@';
    public static final char V_CHAR = 'v';
    public static final char SLASH_CHAR = '/';

    public static String convertNwSequence(String input) {
        BitStringBuilder sb = new BitStringBuilder();
        // Starts true, so index 0 and every even index use the '1'/'2' mapping while odd indices
        // use '0'/'*'. Example: "nwwn" gives "1*20".
        boolean wide = true;
        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);
            if (wide) {
                if (currentChar == 'n')
                    sb.append(ONE_CHAR);
                else if (currentChar == 'w')
                    sb.append(TWO_CHAR);
                else {
                    // Any letter other than lowercase 'n' or 'w', including 'N' or a space, aborts
                    // the whole conversion with BarCodeException. Empty input returns an empty
                    // result.
                    throw new BarCodeException("Invalid NW Sequence.Please Report.");
                }
            } else {
                if (currentChar == 'n')
                    sb.append(ZERO_CHAR);
                else if (currentChar == 'w')
                    sb.append(STAR_CHAR);
                else {
                    throw new BarCodeException("Invalid NW Sequence.Please Report.");
                }
            }
            wide = !wide;
        }
        return sb.toString();
    }
}
