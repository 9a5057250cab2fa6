/*
 * Holds the scan context shared by encoders and builds a length-limited Huffman table from a
 * symbol frequency array. buildHuffmanTable repeatedly merges the two rarest symbols to get code
 * lengths, caps them at 16 bits and removes the reserved slot. It then fills the table's bit
 * counts and symbol order before calling finalizeTable.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.ScanContext;

public abstract class HuffmanEncoderBase {
    private static final int maxCodeLength = 32;

    /**
     * This is the largest bit length allowed for an AC value; DC differences are allowed one more
     * bit.
     */
    protected static int maxValueBits = 10;
    private ScanContext scanInfo;

    protected HuffmanEncoderBase(ScanContext scanInfo) {
        this.setScanInfo(scanInfo);
    }

    public ScanContext getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(ScanContext value) {
        this.scanInfo = value;
    }

    public abstract HuffmanTable[] getTables();

    public abstract void encodeBlock(BlockCoefficients[] blocks);

    public abstract void flush();

    public abstract void encodeBlocksNoRestart(BlockCoefficients[] blocks);

    public abstract void initTables();

    public abstract void resetStatistics();

    protected HuffmanTable buildHuffmanTable(long[] table) {
        HuffmanTable hufftable = new HuffmanTable();

        byte[] bitsList = new byte[maxCodeLength + 1];
        int[] codeSizes = new int[257];
        int[] others = new int[257];
        for (int i = 0; i < 257; i++)
            others[i] = -1;

        // reserved symbol, keeps any real code from being all ones
        table[256] = 1;

        // Each round merges the two least frequent non-zero entries into min1, with ties giving
        // min1 the highest index. Every symbol in both merged chains gets one bit longer, and
        // others links min2's chain onto the end of min1's. Example with counts 5, 2, 1 for
        // symbols 0, 1, 2 plus the reserved 1: the lengths end as 1, 2, 3, and 3 for slot 256.
        while (true) {
            int min1 = -1;
            long minFreq = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++)
                if (table[i] != 0 && table[i] <= minFreq) {
                    minFreq = table[i];
                    min1 = i;
                }
            int min2 = -1;
            minFreq = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++)
                if (table[i] != 0 && table[i] <= minFreq && i != min1) {
                    minFreq = table[i];
                    min2 = i;
                }

            if (min2 < 0) break;

            table[min1] += table[min2];
            table[min2] = 0;

            codeSizes[min1]++;
            while (others[min1] >= 0) {
                min1 = others[min1];
                codeSizes[min1]++;
            }
            others[min1] = min2;
            codeSizes[min2]++;
            while (others[min2] >= 0) {
                min2 = others[min2];
                codeSizes[min2]++;
            }
        }

        for (int i = 0; i <= 256; i++) {
            if (codeSizes[i] != 0)
                bitsList[codeSizes[i]]++;
        }

        int j;
        // limit code lengths to 16 bits
        for (j = maxCodeLength; j > 16; j--) {
            while ((bitsList[j] & 0xFF) > 0) {
                int k = j - 2;
                while ((bitsList[k] & 0xFF) == 0) {
                    k--;
                }
                bitsList[j] -= 2;
                bitsList[j - 1]++;
                bitsList[k + 1] += 2;
                bitsList[k]--;
            }
        }

        // drop the code of the reserved symbol
        while ((bitsList[j] & 0xFF) == 0) {
            j--;
        }
        // Starting from 16, j has stopped at the longest length in use, and one code there is
        // removed for the reserved slot.
        bitsList[j]--;

        // Copies as many counts as getBitCounts() holds, starting from index 0, so index i is the
        // number of codes i bits long.
        System.arraycopy(bitsList, 0, hufftable.getBitCounts(), 0, hufftable.getBitCounts().length);

        int index = 0;
        // Symbols are listed by code length, then by symbol number; slot 256 is never scanned, so
        // it never enters the value list.
        for (int i = 1; i <= maxCodeLength; i++) {
            for (int k = 0; k <= 255; k++) {
                if (codeSizes[k] == i)
                    hufftable.getValues()[index++] = (byte) k;
            }
        }

        hufftable.finalizeTable();
        return hufftable;

    }
}
