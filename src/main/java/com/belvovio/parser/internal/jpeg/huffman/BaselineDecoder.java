/*
 * Decodes one sequential Huffman-coded JPEG MCU per decodeBlock call. For each component in the
 * current scan it reads a DC difference and adds it to that component's running predictor. It then
 * reads run/size AC symbols and writes the values, in zigzag order, into a fresh coefficient
 * table. prepare must run before a scan's first block: it binds each scan position to its DC and
 * AC Huffman tables and resets the bit buffer and restart state, which ScanDecoder's helpers share
 * across calls.
 */
package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.ZigzagTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.BlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;

import java.util.Iterator;

/**
 * The baseline decoder.
 */
public class BaselineDecoder extends ScanDecoder {
    /**
     * AC tables.
     */
    private final HuffmanTable[] acTables;
    /**
     * DC tables.
     */
    private final HuffmanTable[] dcTables;

    /**
     * The baseline decoder.
     *
     * @param context Frame header.
     */
    public BaselineDecoder(JpegDecodeContext context) {
        // The base constructor takes the reader from the context and allocates the per-component
        // DC predictors.
        super(context);

        this.frameInfo = context;
        // Both arrays are indexed by position within the scan, not by table id; prepare fills the
        // first componentCount slots.
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];

        // The getPrecision() value serves as the restart interval: the counter drops by one per
        // block and a reset happens when it reaches zero.
        restartCounter = frameInfo.getPrecision();
        bitBuffer = new IntPair();
    }

    /**
     * Decodes next block.
     *
     * @param target Target block.
     * @return Success.
     */
    @Override
    public boolean decodeBlock(BlockBuffer target) {
        ShortTable[] rows = target.getBlocks();

        // if a restart interval exists and the counter ran out, reset the decoder
        if (frameInfo.getPrecision() != 0) {
            if (restartCounter == 0) {
                // Skips to the restart marker, zeroes the DC predictors and reloads the counter.
                resetDecoder();
            }
        }

        // Once end of data has been seen, no bits are read and the blocks go back unchanged,
        // though the call still counts toward the restart interval and returns true.
        if (!endOfData) {
            // standard JPEG interleaving
            for (int j = 0; j < frameInfo.getScanInfo().componentCount(); ++j) {
                // A new table per scan position means no coefficients carry over from the previous
                // MCU.
                rows[j] = new ShortTable();

                int extraBits;
                int[] codeLength = new int[]{0};
                int[] t = codeLength;
                boolean localEndOfData = false;
                // The bit buffer is passed through a one-slot array so the helpers can work on it,
                // then copied back into the field.
                IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
                localEndOfData = !decodeCoefficient(dcTables[j], t, boxedBitBuffer);
                codeLength = t;

                bitBuffer = boxedBitBuffer[0];

                if (localEndOfData) {
                    return false;
                }

                // For DC the symbol is the bit count of the difference, and 0 means a zero
                // difference with no extra bits. Example: symbol 3 with bits 010 reads 2, and
                // extend gives 2 - 7 = -5.
                if (codeLength[0] != 0) {
                    // read extra bits
                    extraBits = codeLength[0];
                    boxedBitBuffer = new IntPair[]{bitBuffer};
                    localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                    bitBuffer = boxedBitBuffer[0];

                    if (localEndOfData) {
                        return false;
                    }

                    boxedBitBuffer = new IntPair[]{bitBuffer};
                    int read = readBits(extraBits, boxedBitBuffer);
                    bitBuffer = boxedBitBuffer[0];
                    codeLength[0] = extend(read, extraBits);
                }

                // update DC predictor
                codeLength[0] += dcPredictions[frameInfo.getScanInfo().componentIndices()[j]];
                // The predictor is kept per component index, so it carries from MCU to MCU until a
                // restart zeroes it; it holds the absolute DC value, not the difference.
                dcPredictions[frameInfo.getScanInfo().componentIndices()[j]] = codeLength[0];
                rows[j].getValues()[0] = (short) codeLength[0];

                int x = 1;
                // decode the block
                while (x < CodecSettings.defaultSize) {
                    int s;
                    t = codeLength;
                    boxedBitBuffer = new IntPair[]{bitBuffer};
                    localEndOfData = !decodeCoefficient(acTables[j], t, boxedBitBuffer);
                    codeLength = t;
                    bitBuffer = boxedBitBuffer[0];

                    if (localEndOfData) {
                        return false;
                    }

                    // High nibble is the count of zero coefficients to skip, low nibble the bit
                    // size of the next value.
                    int r = codeLength[0] >> 4;
                    s = codeLength[0] & 0x0F;

                    if (s != 0) {
                        // Example: symbol 0x23 skips two zero positions, then reads 3 bits for the
                        // coefficient at the new x; a run past the block's end stops decoding.
                        x += r;
                        if (x >= CodecSettings.defaultSize) {
                            break;
                        }
                        // read extra bits
                        extraBits = s;
                        boxedBitBuffer = new IntPair[]{bitBuffer};
                        localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                        bitBuffer = boxedBitBuffer[0];

                        if (localEndOfData) {
                            return false;
                        }

                        boxedBitBuffer = new IntPair[]{bitBuffer};
                        int read = readBits(extraBits, boxedBitBuffer);
                        bitBuffer = boxedBitBuffer[0];
                        codeLength[0] = extend(read, extraBits);
                        rows[j].getValues()[ZigzagTable.zigzag[x]] = (short) codeLength[0];
                    } else {
                        // Size 0 with any run other than 15 ends the block, leaving the rest at
                        // zero.
                        if (r != 15) {
                            break;
                        }
                        // Run 15 with size 0 skips sixteen zeros: fifteen here plus the increment
                        // below.
                        x += 15;
                    }

                    ++x;
                }
            }
        }

        target.setBlocks(rows);

        --restartCounter;
        return true;
    }

    /**
     * Prepares decoder to decode next group of components.
     */
    @Override
    public void prepare() {
        for (int j = 0; j < frameInfo.getScanInfo().componentCount(); ++j) {
            int componentIndex = getFrameInfo().getScanInfo().componentIndices()[j];
            ComponentInfo component = frameInfo.getFrameHeader().getComponents()[componentIndex];
            Iterator iterator = frameInfo.getTiles().getHuffmanTables().iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // Class 1 tables are AC and match the component's low nibble; any other class is
                // treated as DC and matches the high nibble; a later match overwrites an earlier
                // one.
                if ((table.getTableClass() & 0xff) == 1) {
                    if ((table.getTableId() & 0xff) == (component.getPackedLowNibble() & 0xff)) {
                        acTables[j] = table;
                    }
                } else {
                    if ((table.getTableId() & 0xff) == (component.getPackedHighNibble() & 0xff)) {
                        dcTables[j] = table;
                    }
                }
            }
        }

        // Resetting the bit buffer and restart counter keeps leftovers from a previous scan out of
        // this one.
        bitBuffer = new IntPair();
        restartCounter = frameInfo.getPrecision();
        bitReader.resetRestartIndex();
    }
}
