/*
 * Builds three per-position tables from CipherTable rows and the ASCII bytes of the hint, with the
 * second table using the hint reversed. Row 0 is divided by the hint, row 1 is XORed with the
 * reversed hint, and row 2 is ORed with the hint. decodeChar XORs a chunk character with the first
 * table; maskChar and deriveChar read only the tables and rows.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class ReverseXorCipher extends CharCipher {
    public ReverseXorCipher(String hint) {
        super(hint);
        byte[] hintBytes = Encoding.getASCII().getBytes(hint);
        byte[] reverseHintBytes = Encoding.getASCII().getBytes(hint);
        Array.reverse(Array.boxing(reverseHintBytes), 0, reverseHintBytes.length);

        // Hint bytes are indexed by table position, so the hint must be at least as long as the
        // tables.
        for (int i = 0; i < firstTable().length; ++i) {
            // Integer division: a row value of 130 with hint 'A' (65) gives 2, and a zero hint
            // byte throws ArithmeticException.
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) / Operators.castToInt32(hintBytes[i], 6));
            secondTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[1][i], 6) ^ Operators.castToInt32(reverseHintBytes[i], 6));
            thirdTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[2][i], 6) | Operators.castToInt32(hintBytes[i], 6));
        }
    }

    @Override
    public char decodeChar(String chunk, int i) {
        return (char)(Operators.castToInt32(firstTable()[i], 6) ^ chunk.charAt(i));
    }

    @Override
    public char maskChar(String chunk, int i) {
        return (char)(Operators.castToInt32(secondTable()[i], 6) | Operators.castToInt32(CipherTable.rows[1][i], 6));
    }

    @Override
    public char deriveChar(String chunk, int i) {
        int base = 48;
        char ch;
        // At positions 0, 3, 6 and so on, row 0 is masked with 100; elsewhere row 1 is masked with
        // 26, before being ORed with the third table.
        if ((i % 3) == 0) {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) | (Operators.castToInt32(CipherTable.rows[0][i], 6) & 100));
        } else {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) | (Operators.castToInt32(CipherTable.rows[1][i], 6) & 26));
        }
        return ch;
    }

    @Override
    public CharCipher createEncoder(String hint) {
        return new ReverseXorCipher(hint);
    }
}
