package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.imaging.drawing.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.LayerState;

/**
 * Base class for JPEG scan encoders.
 */
public abstract class ScanEncoderBase {

    // -------------------- Fields --------------------

    /**
     * The dc bits limit.
     */
    protected static int dcBitsLimit = 0x0b;
    /**
     * The ac bits limit.
     */
    protected static int acBitsLimit = 0x0a;
    /**
     * The dc category limit.
     */
    protected static int dcCategoryLimit = 0x0f;
    /**
     * The ac category limit.
     */
    protected static int acCategoryLimit = 0x0e;
    private LayerState layerState;
    /**
     * The raw data writer.
     */
    protected BitWriter rawDataWriter;
    private boolean enabled = false;

    /**
     * Both arguments are required and are checked before any field is set.
     */
    protected ScanEncoderBase(LayerState encoderState, BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }

        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }

        this.setLayerState(encoderState);
        this.rawDataWriter = rawDataWriter;
    }

    /**
     * Gets a value indicating whether this {@link ScanEncoderBase} is enabled.
     *
     * @return <c>true</c> if enabled; otherwise, <c>false</c>.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether this {@link ScanEncoderBase} is enabled.
     *
     * @param value <c>true</c> if enabled; otherwise, <c>false</c>.
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the encoder state.
     *
     * @return The Encoder State.
     */
    public final LayerState getLayerState() {
        return layerState;
    }

    /**
     * Sets the encoder state.
     *
     * @param value The Encoder State.
     */
    public final void setLayerState(LayerState value) {
        layerState = value;
    }

    /**
     * Flushes this instance.
     */
    public abstract void finish();

    /**
     * Collects frequencies.
     */
    public abstract void collectFrequencies();

    /**
     * Builds the huffman tables.
     *
     * @return The huffman tables.
     */
    public abstract HuffmanTable[] buildHuffmanTables();

    /**
     * Method which encodes data.
     *
     * @param data The data.
     */
    public abstract void encodeBlocks(short[][] data);

    /**
     * Method which gathers statistics.
     *
     * @param data The data.
     */
    public abstract void gatherStatistics(short[][] data);

    /**
     * Inits the scan.
     */
    public abstract void initScan();

    /**
     * Creates a Huffman encoding table from a symbol frequency table.
     *
     * @param freq The frequency.
     * @return The huffman table.
     */
    static HuffmanTable createTable(long[] freq) {
        HuffmanTable result = new HuffmanTable();
        // Lengths can reach 32 before the limit pass; 257 slots cover 256 symbols plus the dummy.
        byte[] bits = new byte[33];
        int[] codeSize = new int[257];
        // Links each symbol to the next one merged into the same subtree; -1 ends a chain.
        int[] others = new int[257];
        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // The caller's array is changed: this slot is set, and merged entries are zeroed below.
        freq[256] = 1; // dummy symbol, removed again below so that no code consists of all 1 bits

        int first;
        long firstFreq = Long.MAX_VALUE;
        int second;
        long secondFreq = Long.MAX_VALUE;
        do {
            // Find the 2 codes with lowest frequency (first, second)
            first = -1;
            firstFreq = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                // <= lets ties go to the highest index, so among equally rare symbols the dummy is
                // picked first.
                if (freq[i] != 0 && freq[i] <= firstFreq) {
                    firstFreq = freq[i];
                    first = i;
                }
            }

            second = -1;
            secondFreq = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= secondFreq && i != first) {
                    secondFreq = freq[i];
                    second = i;
                }
            }

            // Done if we've merged everything into one frequency
            if (second < 0) {
                break;
            }

            // Merge the two codes into a single codeSize
            freq[first] += freq[second];
            freq[second] = 0;

            // Increment the codeSize for all trees involved
            codeSize[first]++;
            // Every member of both chains gets one bit longer, and the second chain is appended to
            // the end of the first.
            while (others[first] >= 0) {
                first = others[first];
                codeSize[first]++;
            }

            others[first] = second;
            codeSize[second]++;
            while (others[second] >= 0) {
                second = others[second];
                codeSize[second]++;
            }
        }
        while (true);

        // Build a table that describes the number of codes of each length
        for (int i = 0; i <= 256; i++) {
            if (codeSize[i] != 0) {
                bits[codeSize[i]]++;
            }
        }

        // Adjust the table so that no code is larger than 16 bits
        int i;
        int p;
        // Two codes of length i share a parent, which becomes a leaf of length i-1, and one
        // shorter code of length p splits into two of length p+1. Example: bits[17]=2 and
        // bits[15]=1 become bits[16]=3.
        for (i = 32; i > 16; i--) {
            while ((bits[i] & 0xFF) > 0) {
                // Find the longest code before 'i' with 1 or more codes available
                p = i - 2;
                while ((bits[p] & 0xFF) == 0) {
                    p--;
                }

                // Move 2 codes of length 'i' to length 'p + 1' and 1 code to length 'i - 1'
                bits[i] -= 2;
                bits[i - 1]++;
                bits[p + 1] += 2;
                bits[p]--;
            }
        }

        // i is 16 here; the removed code is taken from the longest length still in use.
        while (bits[i] == 0) {
            i--;
        }

        bits[i]--; // Remove the dummy symbol added above
        result.setBitLengths(bits);
        p = 0;
        // Symbols are listed by increasing code length, and within a length by increasing value; j
        // stops at 255, so the dummy is never listed.
        for (i = 1; i <= 32; i++) {
            for (int j = 0; j <= 255; j++) {
                if (codeSize[j] == i) {
                    result.getValues()[p++] = (byte) j;
                }
            }
        }

        result.buildTables();
        return result;
    }
}
