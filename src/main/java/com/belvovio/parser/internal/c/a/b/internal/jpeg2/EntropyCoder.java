/*
 * Base for entropy coders that pair an EncoderState with a BitWriter2; subclasses supply the
 * tables and the scan steps (beginScan, decodeScan, handleRestart, endScan). Its static buildTable
 * turns symbol counts into a HuffmanTable in three passes. It first merges the two least frequent
 * entries again and again to get code lengths, then folds lengths above 16 down, and finally lists
 * the symbols in order of length. The completed flag is only stored and read here.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.BitWriter2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

public abstract class EntropyCoder {
    private static final int MAX_CODE_LENGTH = 32;

    protected static int acLookupBits = 11;

    protected static int dcLookupBits = 10;

    protected static int acMaxBits = 15;

    protected static int dcMaxBits = 14;

    protected BitWriter2 rawDataWriter;

    private EncoderState encoderState;
    private boolean completed = false;

    /**
     * Both arguments are required; a null one throws ArgumentNullException2 naming that argument,
     * before any field is set.
     */
    protected EntropyCoder(EncoderState encoderState, BitWriter2 rawDataWriter) {

        if (encoderState == null) {
            throw new ArgumentNullException2("encoderState");
        }
        if (rawDataWriter == null) {
            throw new ArgumentNullException2("rawDataWriter");
        }

        setEncoderState(encoderState);
        this.rawDataWriter = rawDataWriter;
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final void setCompleted(boolean value) {
        completed = value;
    }

    public final EncoderState getEncoderState() {
        return encoderState;
    }

    public final void setEncoderState(EncoderState value) {
        encoderState = value;
    }

    public abstract HuffmanTable[] getTables();

    public abstract void decodeBlock(short[][] sample);

    public abstract void beginScan();

    public abstract void decodeScan(short[][] block);

    public abstract void handleRestart();

    public abstract void endScan();

    // Builds a Huffman table from symbol frequencies; code lengths are limited to 16 bits.
    static HuffmanTable buildTable(long[] freq) {
        HuffmanTable table = new HuffmanTable();

        // bitCounts[k] counts codes of length k, up to 32 before limiting. codesize holds each
        // symbol's length, and others links the symbols merged into the same subtree as a chain
        // that ends at -1.
        byte[] bitCounts = new byte[33];
        int[] codesize = new int[257];
        int[] others = new int[257];
        for (int n = 0; n < 257; n++) {
            others[n] = -1;
        }

        // Reserves symbol 256 with count 1; one code at the longest length is dropped again below,
        // and symbol 256 is never listed. The caller's array is modified: it must hold at least
        // 257 entries, and its counts are merged away.
        freq[256] = 1;

        while (true) {
            int first = -1;
            long firstFreq = Long.MAX_VALUE;
            for (int n = 0; n <= 256; n++) {
                // Using <= sends ties to the higher symbol index; zero counts are skipped, so
                // unused symbols get no code.
                if ((freq[n] != 0) && (freq[n] <= firstFreq)) {
                    firstFreq = freq[n];
                    first = n;
                }
            }
            int second = -1;
            long secondFreq = Long.MAX_VALUE;
            for (int n = 0; n <= 256; n++) {
                if ((freq[n] != 0) && (freq[n] <= secondFreq) && (n != first)) {
                    secondFreq = freq[n];
                    second = n;
                }
            }
            // Stops once a single nonzero entry remains, which means every counted symbol sits in
            // one tree.
            if (second < 0) {
                break;
            }

            // The merged count moves into first. Every symbol on both chains gets one bit longer,
            // then second's chain is appended to first's. Example, ignoring symbol 256: counts
            // A=1, B=1, C=2 merge A and B first (lengths 1,1), then that pair with C, giving A=2,
            // B=2, C=1.
            freq[first] += freq[second];
            freq[second] = 0;

            codesize[first]++;
            while (others[first] >= 0) {
                first = others[first];
                codesize[first]++;
            }
            others[first] = second;
            codesize[second]++;
            while (others[second] >= 0) {
                second = others[second];
                codesize[second]++;
            }
        }

        for (int n = 0; n <= 256; n++) {
            if (codesize[n] != 0) {
                bitCounts[codesize[n]]++;
            }
        }
        int len;
        // For each length above 16, removes two codes at len and adds one at len-1, then splits
        // one code at the longest shorter length j into two at j+1. The code count is unchanged
        // (-2+1+2-1), and lengths shrink until none exceed 16.
        for (len = 32; len > 16; len--) {
            while ((bitCounts[len] & 0xFF) > 0) {
                int j;
                for (j = len - 2; (bitCounts[j] & 0xFF) == 0; j--) {
                }
                bitCounts[len] -= 2;
                bitCounts[len - 1]++;
                bitCounts[j + 1] += 2;
                bitCounts[j]--;
            }
        }
        // len is now 16 or less; finds the longest length still in use and drops one code there
        // for the reserved symbol.
        while ((bitCounts[len] & 0xFF) == 0) {
            len--;
        }
        bitCounts[len]--;

        table.setBitCounts(bitCounts);

        int symbolIndex = 0;
        // Symbols are listed by increasing code length, with lower values first within a length;
        // sym stops at 255, so symbol 256 is left out.
        for (int codeLength = 1; codeLength <= 32; codeLength++) {
            for (int sym = 0; sym <= 255; sym++) {
                if (codesize[sym] == codeLength) {
                    table.getSymbols()[symbolIndex] = (byte) sym;
                    symbolIndex++;
                }
            }
        }
        table.build();

        return table;
    }
}
