/*
 * Builds key tables for a CharCipher from the ASCII bytes of a key string, a second encoding of
 * those bytes passed through Array.reverse, and three rows of CipherTable. A single loop fills all
 * three tables at each index. It uses row 0 with the forward key for firstTable, row 1 with the
 * reversed key for secondTable, and row 2 with the forward key for thirdTable. decodeChar,
 * maskChar and deriveChar each read one table plus a constant or a CipherTable row.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Derives key bytes from a string, its reversed bytes and the shared cipher table.
 */
class XorStringEncoderE extends CharCipher
{
    public XorStringEncoderE(String value)
    {
        super(value);

        byte[] bytes = Encoding.getASCII().getBytes(value);
        byte[] revBytes = Encoding.getASCII().getBytes(value);
        Array.reverse(Array.boxing(revBytes), 0, revBytes.length);

        // The loop is bounded by firstTable's length but writes all three tables at the same
        // index, so each table and row must be at least that long.
        for (int i = 0; i < firstTable().length; i += 1)
        {
            firstTable()[i] = (byte)((Operators.castToInt32(CipherTable.rows[0][i], 6) & Operators.castToInt32(bytes[i], 6)));
            secondTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[1][i], 6) ^ Operators.castToInt32(revBytes[i], 6));
            thirdTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[2][i], 6) | Operators.castToInt32(bytes[i], 6));
        }
    }

    @Override
    public char decodeChar(String s, int index)
    {
        // The character is lowered by 10 before the XOR with firstTable.
        return (char)(Operators.castToInt32(firstTable()[index], 6) ^ (s.charAt(index) - 10));
    }

    @Override
    public char maskChar(String s, int index)
    {
        return (char)(Operators.castToInt32(secondTable()[index], 6) | (Operators.castToInt32(CipherTable.rows[1][index], 6) - 20));
    }

    @Override
    public char deriveChar(String s, int index)
    {
        int digit0Value = '0';
        if (index % 3 == 0)
        {
            // Every third index, starting at 0, XORs thirdTable with row 0. The other indexes AND
            // it with row 1.
            return (char)(Operators.castToInt32(thirdTable()[index], 6) ^ Operators.castToInt32(CipherTable.rows[0][index], 6));
        }
        return (char)(Operators.castToInt32(thirdTable()[index], 6) & Operators.castToInt32(CipherTable.rows[1][index], 6));
    }

    @Override
    public CharCipher createEncoder(String key)
    {
        return new XorStringEncoderE(key);
    }
}
