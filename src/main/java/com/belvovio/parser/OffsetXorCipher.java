/*
 * Builds three per-position tables from CipherTable rows and the ASCII bytes of the hint, with the
 * second table using the hint reversed. Row 2 is XORed with the hint, row 1 is added to the
 * reversed hint minus 50, and row 0 is ORed with hint bits masked by 0x33. decodeChar shifts the
 * chunk character before XORing it; the other two methods read only the tables and rows.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class OffsetXorCipher extends CharCipher {
    public OffsetXorCipher(String hint) {
        super(hint);
        byte[] hintBytes = Encoding.getASCII().getBytes(hint);
        byte[] reverseHintBytes = Encoding.getASCII().getBytes(hint);
        Array.reverse(Array.boxing(reverseHintBytes), 0, reverseHintBytes.length);

        // Hint bytes are indexed by table position, so the hint must be at least as long as the
        // tables.
        for (int i = 0; i < firstTable().length; ++i) {
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[2][i], 6) ^ Operators.castToInt32(hintBytes[i], 6));
            // The cast keeps only the low 8 bits of the sum.
            secondTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[1][i], 6) + Operators.castToInt32(reverseHintBytes[i], 6) - 50);
            thirdTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) | (Operators.castToInt32(hintBytes[i], 6) & 0x33));
        }
    }

    @Override
    public char decodeChar(String chunk, int i) {
        // Addition binds tighter than XOR, so the character is raised by 5 first: 'A' (65) becomes
        // 70 before being XORed with the table byte.
        return (char)(Operators.castToInt32(firstTable()[i], 6) ^ chunk.charAt(i) + 5);
    }

    @Override
    public char maskChar(String chunk, int i) {
        return (char)(Operators.castToInt32(secondTable()[i], 6) | Operators.castToInt32(CipherTable.rows[1][i], 6));
    }

    @Override
    public char deriveChar(String chunk, int i) {
        int base = 48;
        char ch;
        // At positions 0, 3, 6 and so on, row 0 is lowered by 10 before the OR; the other
        // positions OR row 1 unchanged.
        if ((i % 3) == 0) {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) | (Operators.castToInt32(CipherTable.rows[0][i], 6) - 10));
        } else {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) | Operators.castToInt32(CipherTable.rows[1][i], 6));
        }
        return ch;
    }

    @Override
    public CharCipher createEncoder(String hint) {
        return new OffsetXorCipher(hint);
    }
}
