/*
 * Decodes one group of blocks per call from an entropy-coded JPEG scan. For each component in the
 * scan it reads a Huffman-coded DC difference and adds the running per-component prediction. It
 * then reads run/size coded AC coefficients into zig-zag positions until an end-of-block symbol or
 * a full block. initTables must run first: it picks each component's two Huffman tables by class
 * and id, and resets the restart countdown and the bit state.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.BlockGroup;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.DecoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.jpegtables.JpegConstants;
import com.belvovio.parser.internal.c.a.p.internal.jpegtables.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

/**
 * Decodes data for Progressive scan.
 */
public class ProgressiveScanDecoder extends BlockDecoder {

    // Private fields
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * Groups left before the next restart marker is expected; it is only consulted when the
     * restart interval is non-zero.
     */
    private int restartRemaining;
    /**
     * Bit-reader state shared by every fillBits, readBits and decodeSymbol call; it persists
     * across groups and is replaced only by initTables.
     */
    private DecodeState state = new DecodeState();

    /**
     * Initializes a new instance of the {@link ProgressiveScanDecoder} class.
     */
    public ProgressiveScanDecoder(DecoderContext scanEncoder) {
        super(scanEncoder);
        this.scanEncoder = scanEncoder;
        this.acTables = new HuffmanTable[10];
        this.dcTables = new HuffmanTable[10];
        this.restartRemaining = this.scanEncoder.getRestartInterval();
        this.state = new DecodeState();
    }

    /**
     * Reads block group from the decoder.
     */
    @Override
    public boolean readScan(BlockGroup group) {
        Block[] blocks = group.getBlocks();

        if (scanEncoder.getRestartInterval() != 0) {
            // The countdown reaches zero after a whole interval of groups, so the marker is
            // consumed before the first block of the next interval.
            if (restartRemaining == 0) {
                // Restart interval reached.
                readRestartMarker();
            }
        }

        int componentsInScan = scanEncoder.getScan().getComponentCount();

        for (int j = 0; j < componentsInScan; j++) {
            blocks[j] = new Block();

            // Read DC coefficient
            int[] value = new int[1];
            // The helpers take the state through a one-element holder; copying the holder back
            // after each call keeps the field current whether the callee changed the object in
            // place or swapped it.
            DecodeState[] localState = new DecodeState[1];
            localState[0] = state;

            // acTables holds the non-class-1 table chosen in initTables; its symbol is the bit
            // size of the DC difference, and zero means a difference of 0 with no extra bits.
            boolean decoded = decodeSymbol(acTables[j], value, localState);
            int valueSize = value[0];
            localState[0].copyTo(state);

            if (!decoded) {
                return false;
            }

            int localValueSize = valueSize;

            if (localValueSize != 0) {
                localState[0] = state;
                boolean filled = fillBits(localValueSize, localState);
                localState[0].copyTo(state);

                if (!filled) {
                    return false;
                }

                localState[0] = state;
                int code = readBits(localValueSize, localState);
                localState[0].copyTo(state);

                valueSize = extend(code, localValueSize);
            }

            localValueSize = valueSize;

            // Add previous DC.
            localValueSize += dcPredictions[scanEncoder.getScan().getBlockComponentIndices()[j]];
            dcPredictions[scanEncoder.getScan().getBlockComponentIndices()[j]] = localValueSize; // Save as predicted value for next block.
            blocks[j].getCoefficients()[0] = (short) localValueSize; // Also set it as the DC coefficient.

            // Read the remainder of the block.
            int symbol;
            int bitsCount = localValueSize;
            int k = 1;
            int i;

            while (k < JpegConstants.BLOCK_SIZE) {
                value[0] = bitsCount;
                localState[0] = state;

                decoded = decodeSymbol(dcTables[j], value, localState);

                // Value is returned in array first field
                symbol = value[0];
                localState[0].copyTo(state);

                if (!decoded) {
                    return false;
                }

                // Split to run length / bits count.
                int runLength = symbol >> 4;
                bitsCount = symbol & 0xF;

                // Each AC symbol packs a zero run in the high nibble and a bit size in the low
                // one: 0x32 skips three zeros and reads two bits, 0xF0 skips sixteen zeros (15
                // plus the increment below), and 0x00 ends the block.
                if (bitsCount != 0) {
                    // Skip zeroes
                    k += runLength;

                    // A run past the last coefficient position is corrupt data and throws rather
                    // than returning false.
                    if (k >= JpegConstants.BLOCK_SIZE) {
                        throw new PdfEncryptionException("Invalid jpeg coefficient index");
                    }

                    localState[0] = state;
                    boolean filled = fillBits(bitsCount, localState);
                    localState[0].copyTo(state);

                    if (!filled) {
                        return false;
                    }

                    localState[0] = state;
                    i = readBits(bitsCount, localState);
                    localState[0].copyTo(state);

                    bitsCount = extend(i, bitsCount);
                    blocks[j].getCoefficients()[ZigZag.ORDER[k]] = (short) bitsCount;
                } else {
                    if (runLength != 15) {
                        // EOB
                        break;
                    }

                    k += 15; // Skip zeroes
                }
                k++;
            }
        }

        group.setBlocks(blocks);
        // This is decremented even when no restart interval is set, since it is only compared with
        // zero while the interval is non-zero.
        restartRemaining--;
        return true;
    }

    /**
     * Initializes Huffman tables.
     */
    @Override
    public void initTables() {
        int rem = scanEncoder.getScan().getComponentCount();
        for (int j = 0; j < rem; j++) {
            int z = getDecoderContext().getScan().getBlockComponentIndices()[j];
            Component compz = scanEncoder.getFrame().getComponents()[z];
            for (HuffmanTable huff : scanEncoder.getHuffmanTables().getValues()) {
                // Class 1 tables matching the component's AC id go to dcTables, which drive the
                // run/size loop; other classes matching the DC id go to acTables. A later match
                // replaces an earlier one.
                int l0 = huff.getTableClass() & 255;
                if (l0 == 1) {
                    if ((huff.getTableId() & 255) == (compz.getAcTableId() & 255)) {
                        dcTables[j] = huff;
                    }
                } else {
                    if ((huff.getTableId() & 255) == (compz.getDcTableId() & 255)) {
                        acTables[j] = huff;
                    }
                }
            }
        }

        restartRemaining = scanEncoder.getRestartInterval();
        state = new DecodeState();
    }

    /**
     * Read restart marker.
     */
    private void readRestartMarker() {
        // Check for restart marker
        state.bitCount = 0;
        restartRemaining = scanEncoder.getRestartInterval();

        // Clearing the buffered bit count above drops the bits left before the marker; only RST0
        // to RST7 (0xD0 to 0xD7) are accepted.
        byte marker = browsingContext.readMarker();
        int markerId = marker & 255;
        if ((markerId < 208) || (markerId > 215)) {
            throw new PdfEncryptionException("Invalid jpeg marker");
        }

        // Reset DC predictions.
        for (int i = 0; i < dcPredictions.length; i++) {
            // Each new restart interval starts every component's DC prediction from zero.
            dcPredictions[i] = 0;
        }
    }
}
