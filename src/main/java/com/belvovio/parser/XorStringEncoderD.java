/*
 * Builds key tables for a CharCipher from the ASCII bytes of a key string and rows of CipherTable.
 * firstTable drives a plain-XOR decodeChar, which reverses itself when applied twice at the same
 * index. secondTable feeds maskChar and both branches of deriveChar. createEncoder makes a fresh
 * instance for another key.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Derives key bytes from a string and the shared cipher table.
 */
class XorStringEncoderD extends CharCipher
{
    public XorStringEncoderD(String value)
    {
        super(value);

        byte[] bytes = Encoding.getASCII().getBytes(value);

        for (int i = 0; i < firstTable().length; i += 1)
        {
            // The key byte is lowered by 15 before the XOR with row 0, and the result is narrowed
            // to a byte.
            firstTable()[i] = (byte)(Operators.castToInt32(CipherTable.rows[0][i], 6) ^ (Operators.castToInt32(bytes[i], 6) - 15));
        }
        for (int i = 0; i < secondTable().length; i += 1)
        {
            // Masking with 204 leaves only bits 2, 3, 6 and 7 possible in each entry.
            secondTable()[i] = (byte)((Operators.castToInt32(CipherTable.rows[1][i], 6) + Operators.castToInt32(bytes[i], 6)) & 204);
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
            // Every third index, starting at 0, XORs secondTable with row 1 minus 50. The other
            // indexes use the difference below, offset by 61.
            return (char)((Operators.castToInt32(secondTable()[index], 6) ^ (Operators.castToInt32(CipherTable.rows[1][index], 6) - 50)));
        }
        return (char)((Operators.castToInt32(secondTable()[index], 6) - Operators.castToInt32(CipherTable.rows[1][index], 6)) + 61);
    }

    @Override
    public CharCipher createEncoder(String key)
    {
        return new XorStringEncoderD(key);
    }

}
