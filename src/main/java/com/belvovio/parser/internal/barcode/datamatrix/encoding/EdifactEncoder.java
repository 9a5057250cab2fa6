/*
 * Encodes text in EDIFACT mode, starting with codeword 0xF0. Each run of four characters has the
 * low six bits of each character packed into three bytes. The one to three characters left over go
 * through AsciiEncoder after unlatchCode. The three-argument encode also works out from a capacity
 * whether that unlatch and tail are written.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.internal.symbols.SymbolCapacities;

import java.util.ArrayList;
import java.util.List;

public class EdifactEncoder
    extends SymbolEncoder
{
    private byte unlatchCode = (byte)0x7C;

    @Override
    public byte[] encode(String codeText)
    {
        List <Byte> curOut = new ArrayList<Byte>();
        curOut.add((byte)0xF0);

        int chars = 0;
        // Runs while four characters remain; for empty or short text, length - 4 is negative and
        // no group is packed.
        while (chars <= codeText.length() - 4)
        {
            // Only the low six bits are kept, so 'A' (0x41) becomes 1.
            byte c0 = (byte)(codeText.charAt(chars) & 0x3F);
            byte c1 = (byte)(codeText.charAt(chars + 1) & 0x3F);
            byte c2 = (byte)(codeText.charAt(chars + 2) & 0x3F);
            byte c3 = (byte)(codeText.charAt(chars + 3) & 0x3F);

            // Packs 24 bits into three bytes, so "ABCD" (1, 2, 3, 4) gives 4, 32, 196.
            byte o1 = (byte)(c0 << 2 | c1 >> 4);
            byte o2 = (byte)(c1 << 4 | c2 >> 2);
            byte o3 = (byte)(c2 << 6 | c3);
            curOut.add((byte)o1);
            curOut.add((byte)o2);
            curOut.add((byte)o3);
            chars += 4;
        }

        int remeining = codeText.length() - chars;
        // Written even when no characters are left.
        curOut.add((byte) unlatchCode);
        if (remeining > 0)
        {
            AsciiEncoder asciiEncoder = new AsciiEncoder();
            byte[] output = asciiEncoder.encode(codeText.substring(chars));
            for (byte b : output)
                curOut.add((byte)b);
        }

        byte[] outArr = new byte[curOut.size()];
        for (int i = 0; i < outArr.length; i++)
            outArr[i] = curOut.get(i);

        return outArr;
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC)
    {
        return encode(codeText, numberOfEC, 0);
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC, int differDueOversize)
    {
        List <Byte> curOut = new ArrayList<Byte>();
        curOut.add((byte)0xF0);

        int chars = 0;
        while (chars <= codeText.length() - 4)
        {
            byte c0 = (byte)(codeText.charAt(chars) & 0x3F);
            byte c1 = (byte)(codeText.charAt(chars + 1) & 0x3F);
            byte c2 = (byte)(codeText.charAt(chars + 2) & 0x3F);
            byte c3 = (byte)(codeText.charAt(chars + 3) & 0x3F);

            byte o1 = (byte)(c0 << 2 | c1 >> 4);
            byte o2 = (byte)(c1 << 4 | c2 >> 2);
            byte o3 = (byte)(c2 << 6 | c3);
            curOut.add((byte)o1);
            curOut.add((byte)o2);
            curOut.add((byte)o3);
            chars += 4;
        }

        int left = codeText.length() - chars;
        // With no capacity given, picks the first DATA_CAPACITIES entry from index 1 on that holds
        // the offset, the packed bytes, the leftover characters and one more codeword when three
        // characters are left.
        if (numberOfEC <= 0)
        {
            for (int i = 1; i < SymbolCapacities.DATA_CAPACITIES.length; i++)
            {
                if (SymbolCapacities.DATA_CAPACITIES[i] >= differDueOversize + curOut.size() + left + (left > 2 ? 1 : 0))
                {
                    numberOfEC = SymbolCapacities.DATA_CAPACITIES[i];
                    break;
                }
            }
        }

        // Nothing more is written unless numberOfEC exceeds the codewords already used, offset
        // included.
        if (numberOfEC > differDueOversize + curOut.size())
        {
            int dif = numberOfEC - (differDueOversize + curOut.size());
            // unlatchCode goes in only with more than two codewords of room: with 10 allowed and 7
            // used the gap is 3, so it is written, while with 8 used the ASCII tail follows the
            // packed bytes directly.
            if (dif > 2)
            {
                curOut.add((byte)unlatchCode);
            }

            if (left > 0)
            {
                AsciiEncoder asciiEncoder = new AsciiEncoder();
                byte[] output = asciiEncoder.encode(codeText.substring(chars));
                for (byte b : output)
                {
                    curOut.add((byte)b);
                }
            }
        }

        byte[] outArr = new byte[curOut.size()];
        for (int i = 0; i < outArr.length; i++)
        {
            outArr[i] = curOut.get(i);
        }

        return outArr;
    }
}
