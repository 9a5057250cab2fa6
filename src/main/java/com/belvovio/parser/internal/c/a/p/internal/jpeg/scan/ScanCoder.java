/*
 * Base for coders that pass a scan's blocks through Huffman coding. It holds the encoder context
 * they work on and leaves table access, scan data, reset, decoding and finishing to subclasses.
 * Its one shared routine builds an optimal Huffman table from symbol frequencies, with no code
 * longer than 16 bits.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.EncoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;

/**
 * Encodes or decodes a set of blocks.
 */
public abstract class ScanCoder {
    private static final int maxCodeLength = 32;
    protected static int maxBlockCount = 10;
    private EncoderContext segment;

    protected ScanCoder(EncoderContext segment) {
        setSegment(segment);
    }

    public EncoderContext getSegment() {
        return segment;
    }

    public void setSegment(EncoderContext segment) {
        this.segment = segment;
    }

    public abstract HuffmanTable[] getHuffmanTables();

    public abstract void setScanData(Block[] blocks);

    public abstract void reset();

    public abstract void setCoefficients(Block[] blocks);

    public abstract void decodeAll();

    public abstract void finish();

    /**
     * freq needs at least 257 entries and is changed in place: entry 256 is set to 1 and merged
     * entries are zeroed. Example: frequencies a=3 and b=1 give a a 1-bit code and b a 2-bit code.
     * The reserved symbol takes the other 2-bit slot and is then dropped, so the bit counts hold
     * one code of length 1 and one of length 2.
     */
    protected HuffmanTable buildHuffmanTable(long[] freq) {
        HuffmanTable table = new HuffmanTable();

        // Optimal Huffman table algorithm is used
        // Only symbols with maximum code length of 32 may be used
        byte[] bits = new byte[maxCodeLength + 1];
        // sym ends up holding each symbol's code length; others links symbols merged into the same
        // subtree into a chain that ends at -1.
        int[] sym = new int[256 + 1];
        int[] others = new int[256 + 1];
        for (int i = 0; i < 256 + 1; i++) {
            others[i] = -1;
        }

        // Set reserved code point
        freq[256] = 1;

        while (true) {

            // Find minimum frequency symbol
            int c1 = -1;
            long v = Long.MAX_VALUE;
            // Ties go to the highest index because of <=, so symbol 256 is picked first among
            // equally rare symbols.
            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0) {
                    if (freq[i] <= v) {
                        v = freq[i];
                        c1 = i;
                    }
                }
            }

            // Find second minimum frequency symbol
            int c2 = -1;
            v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0) {
                    if (freq[i] <= v && i != c1) {
                        v = freq[i];
                        c2 = i;
                    }
                }
            }

            // quit loop if only one symbol
            if (c2 < 0) {
                break;
            }

            // add the two symbols' frequencies
            freq[c1] = freq[c1] + freq[c2];
            freq[c2] = 0;

            // Every symbol in both merged chains moves one level deeper, so its code length grows
            // by one; the c2 chain is then appended to the end of the c1 chain.
            sym[c1]++;
            while (others[c1] >= 0) {
                c1 = others[c1];
                sym[c1]++;
            }
            others[c1] = c2;
            sym[c2]++;
            while (others[c2] >= 0) {
                c2 = others[c2];
                sym[c2]++;
            }
        }

        // Count code lengths
        for (int i = 0; i <= 256; i++) {
            if (sym[i] != 0) {
                bits[sym[i]]++;
            }
        }

        // Limit code length to maximum
        for (int i = maxCodeLength; i > 16; i--) {
            while ((bits[i] & 255) > 0) {
                int j;
                for (j = i - 2; (bits[j] & 255) == 0; j--) {

                }
                bits[i] -= (byte) 2;
                bits[i - 1]++;
                bits[j + 1] += (byte) 2;
                bits[j]--;
            }
        }
        int k;
        for (k = maxCodeLength; (bits[k] & 255) == 0; k--) {

        }
        // Drops one code from the longest length present, the slot held by the reserved symbol
        // 256.
        bits[k]--;

        System.arraycopy(bits, 0, table.getBitCounts(), 0, table.getBitCounts().length);

        // Only symbols with non-zero frequencies are included,
        // ordered by ascending code length
        int pos = 0;
        // Symbols are listed by ascending code length and, within a length, by ascending value;
        // the reserved symbol 256 is never listed.
        for (int i = 1; i <= maxCodeLength; i++) {
            for (int j = 0; j <= 255; j++) {
                if (sym[j] == i) {
                    table.getSymbols()[pos] = (byte) j;
                    pos++;
                }
            }
        }
        table.generateCodes();
        return table;
    }
}
