/*
 * Builds key tables for a CharCipher from the ASCII bytes of a key string, a second encoding of
 * those bytes passed through Array.reverse, and rows of CipherTable. Unlike the other encoders,
 * secondTable is filled first, and firstTable is then computed from it. decodeChar combines the
 * input character with all three tables. maskChar and deriveChar depend only on secondTable and
 * row 1. createEncoder makes a fresh instance for another key.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Derives key bytes from a string, its reversed bytes and the shared cipher table.
 */
class XorStringEncoderB extends CharCipher
{
    public XorStringEncoderB(String value)
    {
        super(value);

        byte[] bytes = Encoding.getASCII().getBytes(value);
        // A separate encoding is used so the reversal cannot affect the forward bytes in bytes.
        byte[] revBytes = Encoding.getASCII().getBytes(value);
        Array.reverse(Array.boxing(revBytes), 0, revBytes.length);

        for (int i = 0; i < firstTable().length; i += 1)
        {
            // Row 0 is masked by the reversed key byte, XORed with row 1, and narrowed to a byte.
            // The key must have at least as many bytes as the tables have entries.
            secondTable()[i] = (byte)((Operators.castToInt32(CipherTable.rows[0][i], 6) & Operators.castToInt32(revBytes[i], 6))
                    ^ Operators.castToInt32(CipherTable.rows[1][i], 6));
        }

        for (int i = 0; i < secondTable().length; i += 1)
        {
            // Row 1 divided by the forward key byte uses Java int division, which truncates toward
            // zero. That quotient is ORed with the reversed byte and XORed with the matching
            // secondTable entry, which must already be set.
            firstTable()[i] = (byte)(Operators.castToInt32(secondTable()[i], 6)
                    ^ ((Operators.castToInt32(CipherTable.rows[1][i], 6) / Operators.castToInt32(bytes[i], 6)) | Operators.castToInt32(revBytes[i], 6)));
        }
    }

    @Override
    public char decodeChar(String s, int index)
    {
        // The character is shifted by secondTable minus thirdTable, then XORed with firstTable and
        // narrowed to char.
        return (char)(Operators.castToInt32(firstTable()[index], 6)
                ^ (s.charAt(index) + Operators.castToInt32(secondTable()[index], 6) - Operators.castToInt32(thirdTable()[index], 6)));
    }

    @Override
    public char maskChar(String s, int index)
    {
        // The result depends only on index, not on s.
        return (char)(Operators.castToInt32(secondTable()[index], 6) | Operators.castToInt32(CipherTable.rows[1][index], 6));
    }

    @Override
    public char deriveChar(String s, int index)
    {
        int digit0Value = '0';
        if (index % 3 == 0)
        {
            return (char)(Operators.castToInt32(secondTable()[index], 6) | Operators.castToInt32(CipherTable.rows[1][index], 6));
        }
        return (char)(Operators.castToInt32(secondTable()[index], 6) | Operators.castToInt32(CipherTable.rows[1][index], 6));
    }

    @Override
    public CharCipher createEncoder(String key)
    {
        return new XorStringEncoderB(key);
    }
}
