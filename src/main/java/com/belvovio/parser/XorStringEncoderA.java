/*
 * Builds key tables for a CharCipher by mixing the ASCII bytes of a key string with rows of
 * CipherTable, then computes characters from those tables. The constructor fills firstTable first
 * and secondTable after it, because each secondTable entry reads the matching firstTable entry.
 * decodeChar combines the input character at an index with all three tables. maskChar and
 * deriveChar depend only on secondTable and row 1. createEncoder makes a fresh instance for
 * another key.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Derives key bytes from a string and the shared cipher table.
 */
class XorStringEncoderA extends CharCipher
{
    public XorStringEncoderA(String value)
    {
        super(value);

        // The key bytes are read at each table position, so the key must encode to at least as
        // many ASCII bytes as each table has entries; otherwise the loops throw
        // ArrayIndexOutOfBoundsException.
        byte[] bytes = Encoding.getASCII().getBytes(value);

        for (int i = 0; i < firstTable().length; i += 1)
        {
            // At each position, the bits of row 0 are kept only where the key byte has them, then
            // every bit of row 1 is added, and the result is narrowed to a byte.
            firstTable()[i] = (byte)((Operators.castToInt32(CipherTable.rows[0][i], 6) & Operators.castToInt32(bytes[i], 6))
                    | Operators.castToInt32(CipherTable.rows[1][i], 6));
        }

        for (int i = 0; i < secondTable().length; i += 1)
        {
            // XORs the finished firstTable entry with the OR of row 1 and the key byte.
            secondTable()[i] = (byte)(Operators.castToInt32(firstTable()[i], 6)
                    ^ (Operators.castToInt32(CipherTable.rows[1][i], 6) | Operators.castToInt32(bytes[i], 6)));
        }
    }

    @Override
    public char decodeChar(String s, int index)
    {
        // Computes the character plus secondTable minus thirdTable, XORs that with firstTable, and
        // narrows the result to char. index must be valid for both s and the tables.
        return (char)(Operators.castToInt32(firstTable()[index], 6)
                ^ (s.charAt(index) + Operators.castToInt32(secondTable()[index], 6) - Operators.castToInt32(thirdTable()[index], 6)));
    }

    @Override
    public char maskChar(String s, int index)
    {
        // s is not read, so the result depends only on index.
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
        return new XorStringEncoderA(key);
    }
}
