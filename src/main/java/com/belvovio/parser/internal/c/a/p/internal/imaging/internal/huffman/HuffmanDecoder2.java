/*
 * Decodes JPEG blocks: for each component of the scan, one DC difference symbol and then up to 63
 * run/size AC symbols are read from the shared bit buffer into fresh Blocks. initScan must run
 * before decodeBlock, because it picks the tables both loops use for each scan position and resets
 * the bit buffer, the restart countdown and the reader. DC values accumulate in the inherited
 * per-component predictions, which resetDecoder zeroes at each restart boundary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.BlockSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ByteSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ComponentInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanDecoderBase {
    /**
     * dcTables receives class-1 tables matched by acTableId and decodes coefficients 1 to 63,
     * while acTables receives the other class matched by dcTableId and decodes coefficient 0. Both
     * are indexed by scan position, with room for 10.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;

    public HuffmanDecoder2(ByteSourceReader scan) {
        super(scan);
        this.scan = scan;
        acTables = new HuffmanTable[10];
        dcTables = new HuffmanTable[10];
        restartsLeft = this.scan.restartInterval();
        bitState = new BitState();
    }

    @Override
    public boolean decodeBlock(BlockSet container) {
        Block[] state = container.blocks();

        // With a restart interval set, a countdown of 0 means a restart marker should be next, so
        // the decoder realigns, checks for the marker and clears predictions first.
        if ((scan.restartInterval() != 0) && (restartsLeft == 0)) {
            resetDecoder();
        }
        // Once the data has ended, the blocks are left as they are, yet the call still returns
        // true and counts toward the restart interval.
        if (!endOfData) {
            for (int i = 0; i < scan.scanHeader().componentCount(); i++) {
                state[i] = new Block();
                int value = 0;
                int[] zr = new int[]{value};
                // Helpers take the state through one-element arrays; br[0] is the shared bitState
                // itself, so their changes land directly in it.
                BitState[] br = new BitState[]{bitState};

                // On failure this returns false without calling setBlocks or counting the block
                // toward the restart interval.
                boolean fr = !decodeSymbol(acTables[i], zr, br);
                int zeroRun = zr[0];
                br[0].copyTo(bitState);

                if (fr) {
                    return false;
                }

                // zeroRun holds the DC size category here; category 0 means a difference of 0 with
                // no extra bits. Example: category 3 with bits 010 extends to -5.
                if (zeroRun != 0) {
                    br[0] = bitState;
                    boolean gr = !hasBits(zeroRun, br);
                    br[0].copyTo(bitState);

                    if (gr) {
                        return false;
                    }
                    br[0] = bitState;
                    value = takeBits(zeroRun, br);
                    br[0].copyTo(bitState);
                    zeroRun = extend(value, zeroRun);
                }

                // The decoded value is a difference from the previous DC of the same frame
                // component, so the running sum is stored back as that component's prediction.
                zeroRun += predictions[scan.scanHeader().componentIndices()[i]];
                predictions[scan.scanHeader().componentIndices()[i]] = zeroRun;
                state[i].coefficients()[0] = (short) zeroRun;

                // Декодирование AC коэффициентов
                for (int j = 1; j < Constants.BLOCK_SIZE; j++) {
                    zr[0] = zeroRun;
                    br[0] = bitState;

                    boolean dr = !decodeSymbol(dcTables[i], zr, br);
                    zeroRun = zr[0];
                    br[0].copyTo(bitState);
                    if (dr) {
                        return false;
                    }

                    // The high nibble is the number of zero coefficients to skip, and the low
                    // nibble is the bit size of the next nonzero one.
                    int shift = zeroRun >> 4;
                    int pos = zeroRun & 0xf;

                    if (pos != 0) {
                        // Skipped positions stay 0 from the new Block; j moves past them before
                        // the value is stored at its natural position through ZigZag.ORDER.
                        j += shift;
                        br[0] = bitState;
                        boolean fr2 = !hasBits(pos, br);
                        br[0].copyTo(bitState);
                        if (fr2) {
                            return false;
                        }

                        br[0] = bitState;
                        value = takeBits(pos, br);
                        br[0].copyTo(bitState);

                        value = extend(value, pos);
                        int zig = ZigZag.ORDER[j];
                        state[i].coefficients()[zig] = (short) value;
                    } else if (shift != 0xF) {
                        break;
                    } else {
                        // Run 15 with size 0 stands for 16 zeros: 15 here plus the loop's own
                        // increment.
                        j += 15;
                    }
                }
            }
        }
        container.setBlocks(state);

        restartsLeft = restartsLeft - 1;
        return true;
    }

    @Override
    public void initScan() {
        int scanComponents = getScan().scanHeader().componentCount();
        int[] componentIndices = getScan().scanHeader().componentIndices();
        ComponentInfo[] frameComponents = getScan().frame().components();
        DictionaryMap.ValueList huffmanTables = getScan().huffmanTables().getValues();

        // For each scan position this picks the class-1 table whose id equals the component's
        // acTableId and the other-class table whose id equals its dcTableId; if several tables
        // match, the last one iterated wins.
        for (int i = 0; i < scanComponents; i++) {
            ComponentInfo component = frameComponents[componentIndices[i]];
            Iterator iterator = huffmanTables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                if ((table.tableClass() & 0xFF) == 1) {
                    if ((table.id() & 0xFF) == (component.acTableId() & 0xFF)) {
                        dcTables[i] = table;
                    }
                } else if ((table.id() & 0xFF) == (component.dcTableId() & 0xFF)) {
                    acTables[i] = table;
                }
            }
        }

        bitState = new BitState();
        this.restartsLeft = scan.restartInterval();
        reader.reset();
    }
}
