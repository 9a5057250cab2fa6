/*
 * Builds three per-position tables from CipherTable rows and the ASCII bytes of the hint, with the
 * second table using the hint reversed. Row 0 gains half the hint byte, while rows 1 and 2 are
 * ORed with a third or a quarter of a hint byte. decodeChar XORs a chunk character with the first
 * table; maskChar and deriveChar read only the tables and rows.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class ShiftOrCipher extends CharCipher {
    public ShiftOrCipher(String hint) {
        super(hint);
        byte[] hintBytes = Encoding.getASCII().getBytes(hint);
        byte[] reverseHintBytes = Encoding.getASCII().getBytes(hint);
        Array.reverse(Array.boxing(reverseHintBytes), 0, reverseHintBytes.length);

        // Hint bytes are indexed by table position, so the hint must be at least as long as the
        // tables.
        for (int i = 0; i < firstTable().length; ++i) {
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) + Operators.castToInt32(hintBytes[i], 6) / 2);
            // Division binds before OR, so hint 'c' (99) contributes 33 here and 24 in the next
            // line.
            secondTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[1][i], 6) | Operators.castToInt32(reverseHintBytes[i], 6) / 3);
            thirdTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[2][i], 6) | Operators.castToInt32(hintBytes[i], 6) / 4);
        }
    }

    @Override
    public char decodeChar(String chunk, int i) {
        return (char)(Operators.castToInt32(firstTable()[i], 6) ^ chunk.charAt(i));
    }

    @Override
    public char maskChar(String chunk, int i) {
        // Row 1 is lowered by 15 before being ORed with the second table.
        return (char)(Operators.castToInt32(secondTable()[i], 6) | (Operators.castToInt32(CipherTable.rows[1][i], 6) - 15));
    }

    @Override
    public char deriveChar(String chunk, int i) {
        int base = 48;
        char ch;
        if ((i % 3) == 0) {
            // At multiples of 3, the product of table byte and row 0 is halved; elsewhere the
            // table byte is ORed with a third of row 1.
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) * Operators.castToInt32(CipherTable.rows[0][i], 6) / 2);
        } else {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) | Operators.castToInt32(CipherTable.rows[1][i], 6) / 3);
        }
        return ch;
    }

    @Override
    public CharCipher createEncoder(String hint) {
        return new ShiftOrCipher(hint);
    }
}
