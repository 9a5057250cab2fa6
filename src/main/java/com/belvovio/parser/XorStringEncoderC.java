/*
 * Builds key tables for a CharCipher from the ASCII bytes of a key string and rows of CipherTable.
 * decodeChar is a plain XOR with firstTable, so applying it to its own output at the same index
 * gives back the original character. deriveChar picks between two formulas by index position.
 * createEncoder makes a fresh instance for another key.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Derives key bytes from a string and the shared cipher table.
 */
class XorStringEncoderC extends CharCipher
{
    public XorStringEncoderC(String value)
    {
        super(value);

        byte[] bytes = Encoding.getASCII().getBytes(value);

        for (int i = 0; i < firstTable().length; i += 1)
        {
            // Each entry is row 0 XOR the key byte, so the key must be at least as long as the
            // table.
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) ^ Operators.castToInt32(bytes[i], 6));
        }
        for (int i = 0; i < secondTable().length; i += 1)
        {
            // ORing with 12 sets bits 2 and 3 in every entry, whatever the key.
            secondTable()[i] = (byte)((Operators.castToInt32(CipherTable.rows[0][i], 6) & Operators.castToInt32(bytes[i], 6)) | 12);
        }
    }

    @Override
    public char decodeChar(String s, int index)
    {
        return (char)(Operators.castToInt32(firstTable()[index], 6) ^ s.charAt(index));
    }

    @Override
    public char maskChar(String s, int index)
    {
        return (char)(Operators.castToInt32(secondTable()[index], 6) | Operators.castToInt32(CipherTable.rows[1][index], 6));
    }

    @Override
    public char deriveChar(String s, int index)
    {
        int digit0Value = '0';
        if (index % 3 == 0)
        {
            // Indexes 0, 3, 6 and so on take this branch, which adds row 1 shifted left by two;
            // indexes 1, 2, 4, 5 take the branch below.
            return (char)(Operators.castToInt32(secondTable()[index], 6) | (Operators.castToInt32(CipherTable.rows[1][index], 6) << 2));
        }
        // Uses thirdTable, which this constructor does not fill, ORed with the remainder of row 0
        // divided by 2.
        return (char)(Operators.castToInt32(thirdTable()[index], 6) | (Operators.castToInt32(CipherTable.rows[0][index], 6) % 2));
    }

    @Override
    public CharCipher createEncoder(String key)
    {
        return new XorStringEncoderC(key);
    }
}
