package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Block;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.BlockState;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.HuffmanTable;

/**
 * Base class that handles entropy encoding.
 */
public abstract class EntropyCoder {
    /**
     * The longest code length considered while building a Huffman table.
     */
    private static final int MAX_CODE_LENGTH = 32;

    /**
     * The maximum category possible for block values
     */
    protected static int maxCategory = 10;

    private BlockState scan;

    protected EntropyCoder(BlockState scan) {
        this.setScan(scan);
    }

    public BlockState getScan() {
        return scan;
    }

    public void setScan(BlockState value) {
        this.scan = value;
    }

    public abstract HuffmanTable[] buildCodes();

    public abstract void encodeBlock(Block[] blocks);

    public abstract void flush();

    /**
     * Advances the dc predictors and performs symbol frequency statistics for the
     * specific bitstreamframe
     *
     * @param blocks The interleaved MCU block.
     */
    public abstract void countBlocks(Block[] blocks);

    public abstract void buildTables();

    public abstract void resetStatistics();

    /**
     * Creates a huffman table based on the provided symbol frequencies.
     *
     * @param frequencies Symbol frequency statistics for the specific encoded data.
     * @return A custom huffman table optimized for the provided
     * frequencies.
     */
    protected HuffmanTable buildHuffmanTable(long[] frequencies) {
        // The caller's frequencies array is changed: entry 256 is set to 1 and entries are merged,
        // so afterwards only one entry is nonzero.
        HuffmanTable table = new HuffmanTable();

        // bits[n] counts the codes of length n. Index 0 is unused, and lengths above 16 can occur
        // until they are limited below.
        byte[] bits = new byte[MAX_CODE_LENGTH + 1];
        // 257 entries cover symbols 0 to 255 plus the reserved symbol 256.
        int[] codesize = new int[257];
        // Links each symbol to the next one in the same subtree, and -1 ends the chain. Merged
        // subtrees are walked through these links.
        int[] others = new int[257];

        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // reserve a code point for symbol 256
        frequencies[256] = 1;

        // Each pass merges the two least frequent live entries, until only one is left.
        for ( ; ; ) {
            // find v1
            int v1 = -1;
            long v1val = Long.MAX_VALUE;
            // With <= a tie goes to the higher index, so the reserved symbol 256 with frequency 1
            // is picked early and ends up among the longest codes.
            for (int i = 0; i <= 256; i++) {
                if (
                        frequencies[i] != 0
                                && frequencies[i] <= v1val) {
                    v1val = frequencies[i];
                    v1 = i;
                }
            }

            // find v2
            int v2 = -1;
            long v2val = Long.MAX_VALUE;
            // Second smallest live entry, never v1 itself.
            for (int i = 0; i <= 256; i++) {
                if (
                        frequencies[i] != 0
                                && frequencies[i] <= v2val
                                && i != v1) {
                    v2val = frequencies[i];
                    v2 = i;
                }
            }

            // We are done building the tree if v2 is not found
            if (v2 < 0) {
                break;
            }

            // The merged weight stays on v1, and v2 leaves the search.
            frequencies[v1] += frequencies[v2];
            frequencies[v2] = 0;

            // Every symbol in both merged subtrees gets one bit longer.
            codesize[v1]++;

            while (others[v1] >= 0) {
                v1 = others[v1];
                codesize[v1]++;
            }

            // Joins the chains by linking the tail of v1's chain to the head of v2's chain.
            others[v1] = v2;

            codesize[v2]++;
            while (others[v2] >= 0) {
                v2 = others[v2];
                codesize[v2]++;
            }
        }

        // create bits table
        for (int i = 0; i <= 256; i++) {
            if (codesize[i] != 0) {
                bits[codesize[i]]++;
            }
        }

        int k;
        // Limits code lengths to 16. Each step takes two codes of length k, adds one of length
        // k-1, and splits one code of length j into two of length j+1. The total code space stays
        // the same.
        for (k = MAX_CODE_LENGTH; k > 16; k--) {
            while ((bits[k] & 0xFF) > 0) {
                // find the next shorter code length that still has codes
                int j;
                // A used length shorter than k-1 must exist to split. The loop does not check the
                // lower bound.
                for (j = k - 2; (bits[j] & 0xFF) == 0; j--)
                    ;

                bits[k] -= 2;
                bits[k - 1]++;
                bits[j + 1] += 2;
                bits[j]--;
            }
        }

        // After the limiting loop k is 16, so this finds the longest length still in use.
        while ((bits[k] & 0xFF) == 0)
            k--;

        // Drops one code of the longest length, the one held by reserved symbol 256, so no real
        // symbol gets the all-ones code.
        bits[k]--;
        // Copies as many counts as table.getBits() holds, which must not exceed the 33 entries
        // here.
        System.arraycopy(bits, 0, table.getBits(), 0, table.getBits().length);
        k = 0;

        // build huffval table
        for (int j = 1; j <= MAX_CODE_LENGTH; j++) {
            // Symbols are listed by code length, then by value. Symbol 256 is never listed.
            for (int i = 0; i <= 255; i++) {
                if (codesize[i] == j) {
                    table.getSymbols()[k] = (byte) i;
                    k++;
                }
            }
        }

        table.generateTables();

        return table;
    }
}
