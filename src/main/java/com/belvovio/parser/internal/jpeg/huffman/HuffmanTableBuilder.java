package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ImageState;

/**
 * Base for entropy coders; buildTable turns symbol counts into a table limited to 16-bit codes.
 */
public abstract class HuffmanTableBuilder {
    /**
     * The Max Code Len
     */
    private static final int MAX_CODE_LENGTH = 32;

    /**
     * Default limit.
     */
    protected static int defaultLimit = 10;

    private ImageState stream;

    /**
     * Huffman table builder.
     *
     * @param stream Stream.
     */
    protected HuffmanTableBuilder(ImageState stream) {
        this.setStream(stream);
    }

    /**
     * Stream reader.
     */
    public ImageState getStream() {
        return stream;
    }

    public void setStream(ImageState value) {
        stream = value;
    }

    /**
     * Get Huffman tables data.
     *
     * @return Huffman tables.
     */
    public abstract HuffmanTable[] getHuffmanTables();

    /**
     * Decodes rows of tiles.
     *
     * @param target Target.
     */
    public abstract void decodeRows(ShortTable[] target);

    /**
     * Reset state.
     */
    public abstract void reset();

    /**
     * Encode rows of tiles.
     *
     * @param rows Rows of tiles.
     */
    public abstract void encodeRows(ShortTable[] rows);

    /**
     * Start encoding.
     */
    public abstract void start();

    /**
     * Finish encoding.
     */
    public abstract void finish();

    /**
     * Builds Huffman table.
     *
     * @param freqs Frequency table.
     * @return Huffman table.
     */
    protected HuffmanTable buildTable(long[] freqs) {
        // freqs needs at least 257 entries and is overwritten: entry 256 is set to 1 and merged
        // counts replace the input values.
        HuffmanTable huffmanTable = new HuffmanTable();
        byte[] bits = new byte[MAX_CODE_LENGTH + 1];
        int[] codesize = new int[257];
        int[] others = new int[257];

        // Initialize "others" array
        for (int i = 0; i < 257; i++) {
            // others chains together the symbols of one merged tree; -1 ends a chain.
            others[i] = -1;
        }

        // Give freqs[last symbol] a nonzero value to ensure it doesn't disappear
        freqs[256] = 1;

        int i;

        // The main loop needs to end with one tree containing all symbols
        while (true) {

            // Find smallest nonzero frequency
            int fcLow = -1;

            long freqLow = Long.MAX_VALUE;
            for (i = 0; i <= 256; i++) {
                // Ties use <=, so among equal counts the highest symbol index is chosen.
                if (freqs[i] != 0 && freqs[i] <= freqLow) {
                    freqLow = freqs[i];
                    fcLow = i;
                }
            }

            // Find next smallest nonzero frequency
            int fcNext = -1;

            freqLow = Long.MAX_VALUE;
            for (i = 0; i <= 256; i++) {
                if (freqs[i] != 0 && freqs[i] <= freqLow && i != fcLow) {
                    freqLow = freqs[i];
                    fcNext = i;
                }
            }

            // If no second smallest nonzero frequency was found, we're done
            if (fcNext < 0) {
                // When only one nonzero count remains, every counted symbol has been merged into a
                // single tree.
                break;
            }

            // Merge the two smallest frequencies
            freqs[fcLow] += freqs[fcNext];
            freqs[fcNext] = 0;

            // Increment the codesize of everything in fcLow's tree
            codesize[fcLow]++;

            while (others[fcLow] >= 0) {
                fcLow = others[fcLow];
                codesize[fcLow]++;
            }

            // The walk stopped at the end of fcLow's chain, so linking fcNext here joins the two
            // trees into one chain.
            others[fcLow] = fcNext; // chain fcNext onto the fcLow tree
            codesize[fcNext]++;

            // Increment the codesize of everything in fcNext's tree
            while (others[fcNext] >= 0) {
                fcNext = others[fcNext];
                codesize[fcNext]++;
            }
        }

        // Count the number of symbols of each length
        for (i = 0; i <= 256; i++) {
            if (codesize[i] != 0) {
                bits[codesize[i]]++;
            }
        }

        // JPEG doesn't allow symbols with code lengths over 16 bits, so if the pure Huffman algorithm
        // gave us any 17..MAX_CLEN-bit codes, adjust the codelist
        i = MAX_CODE_LENGTH;

        // Each pass takes two codes of length i, moves one up to i-1, and splits a shorter code at
        // j into two at j+1, which keeps the code set complete. Example: bits[18]=2 and bits[15]=1
        // become bits[17]+1, bits[16]+2 and bits[15]=0.
        while (i > 16) {
            while ((bits[i] & 0xFF) > 0) {
                int j = i - 2;
                while ((bits[j] & 0xFF) == 0) {
                    j--; // Find a pair of nonzero bits
                }

                bits[i] = (byte) ((bits[i] & 0xFF) - 2);
                bits[i - 1]++;
                bits[j + 1] = (byte) ((bits[j + 1] & 0xFF) + 2);
                bits[j]--;

            }

            i--;
        }

        // After the loop, i is 16; step down to the longest length still in use.
        while ((bits[i] & 0xFF) == 0) {
            i--; // Find the highest length
        }

        // One count at the longest length stands for the reserved symbol 256. The listing below
        // stops at 255, so removing it keeps the counts matching the listed symbols.
        bits[i]--; // Remove a dummy symbol added above

        // Copy the number-of-symbols-of-each-code-length counts into the output structure
        System.arraycopy(bits, 0, huffmanTable.getBitCounts(), 0, huffmanTable.getBitCounts().length);

        // List the symbols ordered by code length
        int p = 0;

        // Symbols are listed by increasing code length, and in increasing value within each
        // length.
        for (int l = 1; l <= 32; l++) {
            for (i = 0; i <= 255; i++) {
                if (codesize[i] == l) {
                    huffmanTable.getSymbols()[p] = (byte) i;
                    p++;
                }
            }
        }

        huffmanTable.build();

        return huffmanTable;
    }
}
