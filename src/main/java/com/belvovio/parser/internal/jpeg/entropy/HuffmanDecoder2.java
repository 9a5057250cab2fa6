/*
 * Decodes baseline Huffman-coded MCUs one at a time from the frame's bit reader, making a new
 * block for each scan component. reset() must run before decodeBlock, because it binds the DC and
 * AC tables for each scan position and resets the bit hold, the restart countdown and the reader.
 * decodeBlock reads a DC difference and adds it to the component's running predictor, then reads
 * AC run/size symbols and stores the values in zigzag order, handling restart intervals through
 * the inherited restart(). Once markerHit is set, decodeBlock stores the blocks array back
 * unchanged and still reports success.
 */
package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.JpegConstants;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.ZigZag;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Block;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Component;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Mcu;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.Dictionary;

import java.util.Iterator;

/**
 * Holds state and code for decoding Huffman encoded entropy data.
 */
public class HuffmanDecoder2 extends EntropyDecoder {
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    /**
     * Initializes a new instance of the HuffmanDecoder2 class.
     *
     * @param frame The frame to decode.
     */
    public HuffmanDecoder2(DecoderState frame) {
        super(frame);
        this.frame = frame;
        // Both arrays are indexed by position in the scan, not by table id, so a scan may have at
        // most ten components.
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCountdown = this.frame.getRestartInterval();
        this.bitState = new BitState();
    }

    @Override
    public boolean decodeBlock(Mcu target) {
        Block[] blocks = target.getBlocks();
        int k;
        // A zero interval disables restarts; otherwise, when the countdown reaches zero, restart()
        // reads the RST marker, clears every predictor and reloads the countdown before this MCU
        // is decoded.
        if (this.frame.getRestartInterval() != 0 && this.restartCountdown == 0)
            this.restart();
        // After a marker has cut the data short, nothing more is decoded, but the countdown still
        // advances below.
        if (!this.markerHit) {
            for (int i = 0; i < this.frame.getScanHeader().getComponentCount(); i++) {
                blocks[i] = new Block();
                boolean error = false;
                int[] res = {0};
                BitState[] state = {this.bitState};
                // dc
                {
                    error = !this.decodeSymbol(this.dcTables[i], res, state);
                    k = res[0];
                }
                if (error)
                    return false;
                // The DC symbol is a bit count k: category 0 means a zero difference with no extra
                // bits, and otherwise k more bits follow.
                if (k != 0) {
                    if (!this.hasBits(k, state))
                        return false;

                    // Example with k = 3 and bits 010: the value 2 is below 4, so extend returns 2
                    // - 7 = -5, while bits 110 give 6, which stays positive.
                    k = extend(readBits(k, state), k);
                }
                // The predictor is keyed by the component selector rather than the scan position,
                // so a component's DC chain continues across MCUs until a restart clears it.
                k = k + this.predictors[this.frame.getScanHeader().getComponentSelectors()[i]];
                this.predictors[this.frame.getScanHeader().getComponentSelectors()[i]] = k;
                blocks[i].getData()[0] = (short) k;
                for (int j = 1; j < JpegConstants.BLOCK_SIZE; j++) {
                    // ac
                    {
                        int r;
                        int s;
                        {
                            error = !this.decodeSymbol(this.acTables[i], res, state);
                            r = res[0];
                        }
                        // The low nibble is the coefficient's bit count and the high nibble is the
                        // number of zeros before it; for example, symbol 0x23 skips two zeros and
                        // reads three bits.
                        s = r & 15;
                        r = r >> 4;
                        if (error)
                            return false;
                        if (s != 0) {
                            j += r;
                            // A run that would reach past coefficient 63 means corrupt data, so
                            // the block is rejected rather than written out of bounds.
                            if (j >= JpegConstants.BLOCK_SIZE)
                                return false;
                            r = s;

                            if (!this.hasBits(r, state))
                                return false;

                            s = extend(readBits(r, state), r);
                            blocks[i].getData()[ZigZag.ORDER[j]] = (short) s;
                        } else {
                            // Size 0 with a run other than 15 is end-of-block, and the remaining
                            // coefficients stay zero from the new Block.
                            if (r != 15)
                                break;

                            // Run 15 with size 0 stands for sixteen zeros: 15 here plus the loop's
                            // own increment.
                            j += 15;
                        }
                    }
                }
            }
        }

        target.setBlocks(blocks);
        // Decremented once per MCU, even when decoding was skipped after a marker.
        this.restartCountdown--;
        return true;
    }

    @Override
    public void reset() {
        int componentCount = this.frame.getScanHeader().getComponentCount();
        int[] componentSelectors = this.getFrame().getScanHeader().getComponentSelectors();

        // components of the frame
        Component[] components = this.frame.getFrameHeader().getComponents();
        // Huffman tables of the frame
        Dictionary.ValueCollection huffmanTableValues = this.frame.getHuffmanTables().getValues();
        // find the DC and AC table of every scan component

        for (int i = 0; i < componentCount; ++i) {
            // The selector maps the scan position to the frame component that names the table ids
            // to look for.
            Component component = components[componentSelectors[i]];

            Iterator iterator = huffmanTableValues.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // looking for a Huffman table of class 1 (AC)
                if ((table.getTableClass() & 0xFF) == 1) {
                    // Every table in the collection is checked, so if more than one table matches
                    // an id, the last one the iterator returns is kept.
                    if ((table.getTableId() & 0xFF) == (component.getAcTableId() & 0xFF)) {
                        this.acTables[i] = table;
                    }
                } else {
                    if ((table.getTableId() & 0xFF) == (component.getDcTableId() & 0xFF)) {
                        this.dcTables[i] = table;
                    }
                }
            }
        }

        // A fresh hold drops any bits left over from an earlier scan, and the countdown starts
        // again at the full interval.
        this.bitState = new BitState();
        this.restartCountdown = this.frame.getRestartInterval();
        this.bitReader.reset();
    }
}
