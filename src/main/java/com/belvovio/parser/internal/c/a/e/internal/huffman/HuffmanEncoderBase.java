package com.belvovio.parser.internal.c.a.e.internal.huffman;

import com.belvovio.parser.internal.c.a.e.internal.tiling.CoefficientBlock;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.RasterImage2;

public abstract class HuffmanEncoderBase
{
    private RasterImage2 context;
    /**
     * Upper bound on AC value bit size; DC allows one bit more.
     */
    protected static int maxDctBits = 10;

    protected HuffmanEncoderBase(RasterImage2 context)
    {
        setContext(context);
    }

    public RasterImage2 getContext()
    {
        return context;
    }

    public void setContext(RasterImage2 context)
    {
        this.context = context;
    }

    public abstract HuffmanTable[] collectTables();

    public abstract void encodeMcu(CoefficientBlock[] block);

    public abstract void flush();

    public abstract void encodeBlocksAc(CoefficientBlock[] mcu);

    public abstract void initTables();

    public abstract void prepareFrequencies();

    /**
     * Builds a Huffman table by repeatedly merging the two least frequent nodes, then limits code
     * lengths to 16. The caller's array is altered: slot 256 is set to 1 and merged slots are
     * zeroed. It needs at least 257 entries.
     */
    protected HuffmanTable buildTable(long[] frequencies)
    {
        HuffmanTable table = new HuffmanTable();
        // Code length count table
        byte[] bits = new byte[33];
        int[] codesize = new int[257];
        // Links to the next symbol of each merged tree, -1 for none
        int[] others = new int[257];
        for (int l = 0; l < 257; ++l)
            others[l] = -1;
        // Sentinel, ensures that no symbol gets the code with all 1's
        frequencies[256] = 1;
        for (;;)
        {
            int c1 = -1;
            long v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; ++i)
            {
                // With <= the higher index wins ties; c2 may tie c1's frequency but never be c1.
                if (frequencies[i] != 0 && frequencies[i] <= v)
                {
                    v = frequencies[i];
                    c1 = i;
                }
            }
            int c2 = -1;
            v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; ++i)
            {
                if (frequencies[i] != 0 && frequencies[i] <= v && i != c1)
                {
                    v = frequencies[i];
                    c2 = i;
                }
            }
            // Done. Only one non-empty node in the frequencies array
            if (c2 < 0)
                break;
            // Merge the two into one
            frequencies[c1] += frequencies[c2];
            frequencies[c2] = 0;
            // Every symbol in both merged chains moves one level deeper, so each gains one bit of
            // code length.
            codesize[c1]++;
            while (others[c1] >= 0)
            {
                c1 = others[c1];
                codesize[c1]++;
            }
            // c2's chain is appended at the end of c1's chain.
            others[c1] = c2;
            codesize[c2]++;
            while (others[c2] >= 0)
            {
                c2 = others[c2];
                codesize[c2]++;
            }
        }
        // Count the number of symbols of each code length
        for (int i = 0; i <= 256; ++i)
        {
            if (codesize[i] == 0)
                continue;
            bits[codesize[i]]++;
        }
        // Limit the code length to 16 bits, as per JPEG spec
        int maxlength = 32;
        while (maxlength > 16)
        {
            while ((bits[maxlength] & 255) > 0)
            {
                // j is the longest length below maxlength - 1 that still has a symbol to pair
                // with.
                int j = maxlength - 2;
                while ((bits[j] & 255) == 0)
                    j--;
                bits[maxlength] -= 2; // Take a pair of symbols off this length
                bits[maxlength - 1]++; // One of them moves up one length
                bits[j + 1] += 2; // The other joins a symbol from length j at length j + 1
                bits[j]--;
            }
            maxlength--;
        }
        // Remove the count for the pseudo symbol 256
        while ((bits[maxlength] & 255) == 0)
            maxlength--;
        // The sentinel has one of the longest codes; dropping one count there removes it so no
        // real symbol gets the all-ones code.
        bits[maxlength]--;
        // Copy bit length counts to output
        System.arraycopy(bits, 0, table.getBitCounts(), 0, table.getBitCounts().length);
        // Emit symbols
        int k = 0;
        // Symbols are listed by increasing code length and ascending value within a length; j
        // stops at 255, so the sentinel is never emitted.
        for (int i = 1; i <= 32; ++i)
        {
            for (int j = 0; j <= 255; ++j)
            {
                if (codesize[j] == i)
                {
                    table.getSymbols()[k] = (byte)j;
                    k++;
                }
            }
        }
        table.build();
        return table;
    }
}
