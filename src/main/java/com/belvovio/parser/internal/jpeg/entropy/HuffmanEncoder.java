/*
 * Entropy-codes MCUs with Huffman tables in two passes over the same blocks. The counting pass
 * runs resetStatistics and then countBlocks or encodeBlocksRaw for each MCU, tallying DC
 * categories and AC run/size symbols for each table id, and buildCodes turns those counts into one
 * optimized table per distinct id. buildTables then binds the scan's tables by id and clears the
 * DC predictors, so encodeBlock sees the same DC differences the counting pass saw. encodeBlock
 * writes codes and extra bits through the scan's bit writer and inserts restart markers, and flush
 * ends the output. countSymbols and writeCoefficients must derive the symbols the same way, or the
 * counted tables would not cover the emitted codes.
 */
package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.JpegConstants;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.ZigZag;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.helpers.ArrayHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Block;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.BlockState;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Component;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Holds state and code for Huffman encoding of entropy data.
 */
public class HuffmanEncoder extends EntropyCoder {
    /**
     * Last DC value of each frame component, indexed by component selector; each DC is coded as
     * the difference from it.
     */
    private final int[] dcPredictors;
    /**
     * One 257-entry count array per table id, created by resetStatistics; entry 256 is left free
     * for the reserved symbol that buildHuffmanTable adds.
     */
    private final long[][] acFrequencies;
    private final HuffmanTable[] acCodes;
    private final long[][] dcFrequencies;
    private final HuffmanTable[] dcCodes;
    /**
     * Cycles 0 to 7 and picks which of the eight RST markers is written next.
     */
    private int restartIndex;
    private int restartCountdown;

    /**
     * Initializes a new instance of the {@code HuffmanEncoder} class.
     *
     * @param scan The scan instance this encoder will be used on.
     */
    public HuffmanEncoder(BlockState scan) {
        super(scan);
        this.dcPredictors = new int[JpegConstants.MAX_COMPONENTS];
        this.acFrequencies = new long[JpegConstants.MAX_TABLES][];
        this.acCodes = new HuffmanTable[JpegConstants.MAX_TABLES];
        this.dcFrequencies = new long[JpegConstants.MAX_TABLES][];
        this.dcCodes = new HuffmanTable[JpegConstants.MAX_TABLES];
    }

    /**
     * Creates custom Huffman in-bitstream-frame tables, based on DC/AC frequencies
     * for given scan.
     */
    @Override
    public HuffmanTable[] buildCodes() {
        List<HuffmanTable> list = new List<HuffmanTable>();
        boolean[] dcSeen = new boolean[JpegConstants.MAX_TABLES];
        boolean[] acSeen = new boolean[JpegConstants.MAX_TABLES];

        ScanHeader info = this.getScan().getScanHeader();
        for (int i = 0; i < info.componentIndices.length; i++) {
            byte dcId = this.getScan().getFrameHeader().getComponents()[info.componentIndices[i]].getDcTableId(); // id of DC table
            byte acId = this.getScan().getFrameHeader().getComponents()[info.componentIndices[i]].getAcTableId(); // id of AC table

            // buildHuffmanTable merges and zeroes the counts in the array it is given, so a second
            // build from the same array would read counts that were already consumed; the seen
            // flags make each id build once even when components share it.
            if (!dcSeen[((int) dcId & 0xFF)]) {
                HuffmanTable dc = this.buildHuffmanTable(this.dcFrequencies[((int) dcId & 0xFF)]);
                dc.setTableClass((byte) 0);
                dc.setTableId(dcId);
                list.addItem(dc);
                dcSeen[((int) dcId & 0xFF)] = true;
            }

            if (!acSeen[(int) acId & 0xFF]) {
                HuffmanTable ac = this.buildHuffmanTable(this.acFrequencies[(int) acId & 0xFF]);
                ac.setTableId(acId);
                ac.setTableClass((byte) 1);
                list.addItem(ac);
                acSeen[(int) acId & 0xFF] = true;
            }
        }

        // The list holds DC and AC tables in scan component order, with at most one of each class
        // per id.
        return (HuffmanTable[]) list.toArray(new HuffmanTable[0]);
    }

    /**
     * Encodes block using Huffman codec, emits rst markers if necessary performs
     * dc prediction.
     *
     * @param blocks
     */
    @Override
    public void encodeBlock(Block[] blocks) {
        // The marker is written before this MCU, after a full interval has been coded; the
        // countdown is zero here only after buildTables or after a previous interval has run out.
        if (this.getScan().getRestartInterval() != 0 && this.restartCountdown == 0)
            this.emitRestartMarker(this.restartIndex);
        for (int i = 0; i < this.getScan().getComponentCount(); i++) {
            int s = this.getScan().getScanHeader().getComponentSelectors()[i];
            Component c = this.getScan().getFrameHeader().getComponents()[s];
            // The predictor is looked up by selector, while the tables are looked up by id,
            // because buildTables stores them in acCodes and dcCodes under their table ids.
            this.writeCoefficients(blocks[i].getData(), this.dcPredictors[s], this.dcCodes[(int) c.getDcTableId() & 0xFF], this.acCodes[(int) c.getAcTableId() & 0xFF]);
            this.dcPredictors[s] = (int) blocks[i].getData()[0];
        }
        // Example with interval 2: the countdown starts at 2 and falls to 1 and then 0 over two
        // MCUs; before the third MCU, RST0 is written, the countdown reloads to 2 and drops to 1,
        // and the index moves to 1.
        if (this.getScan().getRestartInterval() != 0) {
            if (this.restartCountdown == 0) {
                this.restartCountdown = this.getScan().getRestartInterval();
                this.restartIndex = this.restartIndex + 1;
                // Masking with 7 wraps the index after the eighth marker, so 7 + 1 becomes 0.
                this.restartIndex = this.restartIndex & 7;
            }
            this.restartCountdown--;
        }
    }

    @Override
    public void flush() {
        this.getScan().getBitWriter().flush();
    }

    /**
     * Advances the dc predictors and performs symbol frequency statistics for the specific bitstreamframe.
     *
     * @param blocks
     */
    @Override
    public void countBlocks(Block[] blocks) {
        // This loop runs over blocks.length, so the caller must pass exactly one block per scan
        // component in selector order.
        for (int i = 0; i < blocks.length; i++) {
            int s = this.getScan().getScanHeader().getComponentSelectors()[i];
            this.countSymbols(blocks[i].getData(), this.dcPredictors[s], this.dcFrequencies[(int) this.getScan().getFrameHeader().getComponents()[s].getDcTableId() & 0xFF],
                    this.acFrequencies[(int) this.getScan().getFrameHeader().getComponents()[s].getAcTableId() & 0xFF]);
            // The predictor advances the same way encodeBlock advances it, so the counted DC
            // differences match the ones written later.
            this.dcPredictors[s] = (int) blocks[i].getData()[0];
        }
    }

    /**
     * Counts the symbol frequencies of the given blocks for the scan's components
     * and advances the dc predictors.
     *
     * @param blocks
     */
    public void encodeBlocksRaw(Block[] blocks) {
        for (int i = 0; i < this.getScan().getComponentCount(); i++) {
            int s = this.getScan().getScanHeader().getComponentSelectors()[i];
            Component c = this.getScan().getFrameHeader().getComponents()[s];
            this.countSymbols(blocks[i].getData(), this.dcPredictors[s], this.dcFrequencies[(int) c.getDcTableId() & 0xFF],
                    this.acFrequencies[(int) c.getAcTableId() & 0xFF]);
            this.dcPredictors[s] = (int) blocks[i].getData()[0];
        }
    }

    @Override
    public void buildTables() {
        int componentCount = this.getScan().getComponentCount();
        int[] componentSelectors = this.getScan().getScanHeader().getComponentSelectors();

        // components of the frame
        Component[] components = this.getScan().getFrameHeader().getComponents();
        // Huffman tables of the scan
        Dictionary.ValueCollection huffmanTableValues = this.getScan().getHuffmanTables().getValues();
        // find the DC and AC table of every scan component

        for (int i = 0; i < componentCount; ++i) {
            Component component = components[componentSelectors[i]];

            Iterator iterator = huffmanTableValues.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // looking for a Huffman table of class 1 (AC)
                if ((table.getTableClass() & 0xFF) == 1) {
                    if ((table.getTableId() & 0xFF) == (component.getAcTableId() & 0xFF)) {
                        this.acCodes[(int) component.getAcTableId() & 0xFF] = table;
                    }
                } else {
                    if ((table.getTableId() & 0xFF) == (component.getDcTableId() & 0xFF)) {
                        this.dcCodes[(int) component.getDcTableId() & 0xFF] = table;
                    }
                }
            }
        }

        // Clearing the predictors makes the writing pass start from the same zero predictors that
        // resetStatistics set for the counting pass.
        ArrayHelper.clear(this.dcPredictors, 0, this.dcPredictors.length);
        // With no restart interval, the countdown is left as it is, and encodeBlock ignores it.
        if (this.getScan().getRestartInterval() > 0)
            this.restartCountdown = this.getScan().getRestartInterval();
    }

    /**
     * Clears the frequency statistics for this instance's scan.
     */
    @Override
    public void resetStatistics() {
        ScanHeader info = this.getScan().getScanHeader();
        Component[] components = this.getScan().getFrameHeader().getComponents();

        for (int i = 0; i < info.componentIndices.length; i++) {
            Component frame = components[info.componentIndices[i]];
            // Arrays are allocated only where the slot is empty, so an array already present keeps
            // its counts; components that share an id share one array.
            if (this.dcFrequencies[(int) frame.getDcTableId() & 0xFF] == null)
                this.dcFrequencies[(int) frame.getDcTableId() & 0xFF] = new long[257];
            if (this.acFrequencies[(int) frame.getAcTableId() & 0xFF] == null)
                this.acFrequencies[(int) frame.getAcTableId() & 0xFF] = new long[257];
            this.dcPredictors[info.componentIndices[i]] = 0;
        }
    }

    /**
     * Performs statistical run length analysis on the given block.
     *
     * @param data
     * @param predictor
     * @param dcSymbolFrequencies
     * @param acSymbolFrequencies
     */
    public void countSymbols(short[] data, int predictor, long[] dcSymbolFrequencies, long[] acSymbolFrequencies) {
        int c = 0;
        // The DC category is the bit length of the absolute difference: a difference of 0 gives
        // category 0, and -5 gives 101, which is category 3.
        int d = data[0] - predictor;
        int l = d;
        if (d < 0) {
            l = -l;
        }
        while (l != 0) {
            l = l >> 1;
            c++;
        }
        dcSymbolFrequencies[c]++;

        int zeroes = 0;
        int k = 1;
        while (k < JpegConstants.BLOCK_SIZE) {
            d = data[ZigZag.ORDER[k]];
            if (d == 0) {
                zeroes++;
            } else {
                // Each full run of 16 zeros before a nonzero value is counted as symbol 240 (run
                // 15, size 0).
                while (zeroes > 15) {
                    acSymbolFrequencies[240]++;
                    zeroes -= 16;
                }

                l = d;
                if (l < 0) {
                    l = -l;
                }
                // The AC size starts at 1 because d is nonzero here; values 2 and 3 give size 2,
                // and 4 to 7 give size 3.
                c = 1;
                while (true) {
                    l >>= 1;
                    if (l == 0) {
                        break;
                    }
                    c++;
                }

                // For example, two zeros followed by -5 count symbol (2 << 4) + 3 = 35.
                acSymbolFrequencies[(zeroes << 4) + c]++;
                zeroes = 0;
            }
            ++k;
        }
        // Trailing zeros count one end-of-block symbol 0, and a block whose last coefficient is
        // nonzero needs none.
        if (zeroes > 0) {
            ++acSymbolFrequencies[0];
        }
    }

    /**
     * Emits a restart marker into the bit stream.
     *
     * @param index The restart marker index.
     */
    private void emitRestartMarker(int index) {
        // Pending bits are written out before the marker so that the marker starts on a byte
        // boundary in the output.
        this.getScan().getBitWriter().flush();
        // 208 is 0xD0, the first of the eight JPEG RSTn marker codes, so indexes 0 to 7 give RST0
        // to RST7.
        this.getScan().getBitWriter().writeMarker((byte) (208 + index));
        // The predictors are reset at each marker, matching the decoder, which clears its
        // predictors when it reads a restart.
        ArrayHelper.clear(this.dcPredictors, 0, this.dcPredictors.length);
    }

    /**
     * Prepare the entropy value of the coefficient and pass it down to the bit
     * writer.
     *
     * @param data
     * @param predictor
     * @param dc
     * @param ac
     */
    private void writeCoefficients(short[] data, int predictor,
                                   HuffmanTable dc,
                                   HuffmanTable ac) {
        int t;
        int symbol;
        int d = data[0] - predictor;
        int l = d;

        // A negative value is written as d - 1, whose low n bits are the one's complement of |d|;
        // for example, -5 gives -6, whose low three bits are 010, and the decoder's extend maps
        // that back to -5.
        if (d < 0) {
            t = -d;
            l--;
        } else {
            t = d;
        }

        int n = 0;
        while (t != 0) {
            t = t >> 1;
            n++;
        }

        // The DC category may be one larger than maxCategory, so differences of up to 11 bits are
        // accepted before this throws.
        if (n > maxCategory + 1) {
            throw new com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.Exception("Bad DCT coef");
        }

        // The category selects the Huffman code, and the difference bits follow it only when the
        // category is nonzero.
        this.getScan().getBitWriter().writeBits(dc.getCodes()[n], dc.getCodeLengths()[n]);
        if (n != 0) {
            this.getScan().getBitWriter().writeBits(l, n);
        }

        int zeroes = 0;
        int k = 1;
        while (k < JpegConstants.BLOCK_SIZE) {
            d = data[ZigZag.ORDER[k]];
            if (d == 0) {
                zeroes++;
            } else {
                // Long zero runs are emitted as repeated ZRL codes (symbol 240) so that the run
                // left before a value fits in four bits.
                while (zeroes > 15) {
                    this.getScan().getBitWriter().writeBits(ac.getCodes()[240], ac.getCodeLengths()[240]);
                    zeroes -= 16;
                }

                l = d;
                if (d < 0) {
                    t = -d;
                    l--;
                } else {
                    t = d;
                }

                n = 1;
                while (true) {
                    t = t >> 1;
                    if (t == 0) {
                        break;
                    }
                    n++;
                }

                // AC values are limited to maxCategory bits, which keeps the size inside the
                // symbol's low nibble.
                if (n > maxCategory) {
                    throw new com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.Exception("Bad dct coef");
                }

                symbol = (zeroes << 4) + n;
                this.getScan().getBitWriter().writeBits(ac.getCodes()[symbol], ac.getCodeLengths()[symbol]);
                this.getScan().getBitWriter().writeBits(l, n);
                zeroes = 0;
            }
            ++k;
        }

        // The end-of-block code (symbol 0) is written only when zeros trail the last nonzero
        // coefficient.
        if (zeroes > 0) {
            this.getScan().getBitWriter().writeBits(ac.getCodes()[0], ac.getCodeLengths()[0]);
        }
    }
}
