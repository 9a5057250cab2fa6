/*
 * Builds three per-position tables from CipherTable rows and the ASCII bytes of the hint, with the
 * second table using the hint reversed. Row 0 is XORed with the hint, row 1 gains half the
 * reversed byte, and row 2 loses a third of the hint byte. decodeChar offsets the chunk character
 * before the XOR, while maskChar and deriveChar mix the tables with rows arithmetically.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class ScaledCipher extends CharCipher {
    public ScaledCipher(String hint) {
        super(hint);
        byte[] hintBytes = Encoding.getASCII().getBytes(hint);
        byte[] reverseHintBytes = Encoding.getASCII().getBytes(hint);
        Array.reverse(Array.boxing(reverseHintBytes), 0, reverseHintBytes.length);

        for (int i = 0; i < firstTable().length; ++i) {
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) ^ Operators.castToInt32(hintBytes[i], 6));
            // Division binds first, so the reversed byte is halved before adding: 'd' (100) adds
            // 50.
            secondTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[1][i], 6) + Operators.castToInt32(reverseHintBytes[i], 6) / 2);
            // A third of the hint byte is subtracted, rounded down: 'a' (97) subtracts 32.
            thirdTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[2][i], 6) - Operators.castToInt32(hintBytes[i], 6) / 3);
        }
    }

    @Override
    public char decodeChar(String chunk, int i) {
        // The character is raised by 17 before the XOR, so 'A' (65) becomes 82.
        return (char)(Operators.castToInt32(firstTable()[i], 6) ^ chunk.charAt(i) + 17);
    }

    @Override
    public char maskChar(String chunk, int i) {
        // Row 1 is ORed with 0xCC first, and the result is XORed with the second table.
        return (char)(Operators.castToInt32(secondTable()[i], 6) ^ (0xCC | Operators.castToInt32(CipherTable.rows[1][i], 6)));
    }

    @Override
    public char deriveChar(String chunk, int i) {
        int base = 48;
        char ch;
        if ((i % 3) == 0) {
            // At multiples of 3 the table byte is divided by row 0, so a zero row byte throws
            // ArithmeticException; elsewhere it is multiplied by row 1 and then divided by 12, so
            // 24 and 5 give 10.
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) / Operators.castToInt32(CipherTable.rows[0][i], 6));
        } else {
            ch = (char)(Operators.castToInt32(thirdTable()[i], 6) * Operators.castToInt32(CipherTable.rows[1][i], 6) / 12);
        }
        return ch;
    }

    @Override
    public CharCipher createEncoder(String hint) {
        return new ScaledCipher(hint);
    }
}
