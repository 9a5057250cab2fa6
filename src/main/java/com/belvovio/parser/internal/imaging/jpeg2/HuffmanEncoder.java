/*
 * Encodes quantized DCT blocks for four kinds of scan and can make a counting pass before the
 * writing pass. initScan or collectFrequencies sets the scan mode and clears symbol counts. While
 * gatherOnly is set, emitHuffmanCode only counts symbols, and the bit, flush and deferred-bit
 * writers do nothing. buildHuffmanTables turns the counts into tables and clears gatherOnly, so
 * later encodeBlocks calls write through bitWriter with tables from the state's segments.
 * runLength, pendingBits and deferredValues carry an unfinished end-of-band run across blocks
 * until emitZeroRun or finish writes it.
 */
package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.LayerState;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/*<summary>
        Differential, Huffman-encoded entropy encoder.
        </summary>*/
public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Symbol counts, one array per table id of 0 to 3. Each holds 257 counters, so symbols 0 to
     * 255 fit.
     */
    private final long[][] frequencies = new long[4][];
    /*<summary>
            Number of deferred correction bits
            </summary>*/
    private int pendingBits;
    /*<summary>
            Number of pending end-of-band runs
            </summary>*/
    private int runLength;

    /*<summary>
            Buffered correction bits, emitted together with the next code
            </summary>*/
    private int[] deferredValues;

    /*<summary>
            Huffman Table index used by the encoding methods
            </summary>*/
    private byte currentTable;

    /*<summary>
            Decides which encoding method will be used
            </summary>*/
    private int scanMode;

    /*<summary>
            Whether statistics are gathered
            </summary>*/
    private boolean gatherOnly;

    /*<summary>
            Last DC value of each component, used by encodeDcCoefficients
            </summary>*/
    private int[] lastDc = new int[5];

    public HuffmanEncoder(LayerState state, BitWriter writer) {
        super(state, writer);
    }

    /**
     * Emits any pending run first so its symbol is counted. flags stops a table id from being
     * built twice.
     */
    @Override
    public HuffmanTable[] buildHuffmanTables() {
        List list = new List();
        this.emitZeroRun();
        boolean[] flags = new boolean[4];
        JpegScanHeader scan = getState().getCurrent();
        boolean isDc = (scan.spectralStart & 0xff) == 0;
        for (int j = 0; j < scan.componentIds.length; ++j) {
            DecodeParams params = getState().getFilter().getParams()[scan.componentIds[j]];
            HuffmanTable table;
            byte cb;
            int k;
            byte cb2 = params.getDcTableId();
            k = (cb2 & 0xff);
            if (!flags[k]) {
                if (isDc) {
                    // For scans starting at coefficient 0, a class 0 table is built from the
                    // getAcTableId counts only when getDcTableId() is 0.
                    if (scan.getDcTableId() == 0) {
                        cb = params.getAcTableId();
                        k = (cb & 0xff);
                        if (flags[k]) {
                            continue;
                        }
                        table = createTable(frequencies[cb & 0xff]);
                        table.setTableClass((byte) 0);
                        table.setTableId(cb);
                        list.addItem(table);
                        flags[cb & 0xff] = true;
                    }

                } else {
                    // For other scans, a class 1 table is built from the getDcTableId counts.
                    table = createTable(frequencies[cb2 & 0xff]);
                    table.setTableClass((byte) 1);
                    table.setTableId((byte) k);
                    list.addItem(table);
                    flags[k] = true;
                }
            }

        }

        // Later encodeBlocks calls write bits instead of counting.
        this.gatherOnly = false;

        HuffmanTable[] result = (HuffmanTable[])list.toArray(new HuffmanTable[0]);
        return result;
    }

    @Override
    public void encodeBlocks(short[][] blocks) {
        // Modes are set in initScan or collectFrequencies: 0 and 1 when getDcTableId() is 0, 2 and
        // 3 otherwise. The lower mode of each pair is for scans starting at coefficient 0.
        switch (scanMode) {
            case 0:
                this.encodeDcCoefficients(blocks);
                break;
            case 1:
                this.encodeAcCoefficients(blocks);
                break;
            case 2:
                this.encodeRefinementScan(blocks);
                break;
            case 3:
                this.encodeProgressiveAc(blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Writes any end-of-band run still pending, then flushes the writer. In counting mode the
     * flush is skipped.
     */
    @Override
    public void finish() {

        emitZeroRun();
        flushBitBuffer();
    }

    @Override
    public void gatherStatistics(short[][] blocks) {

        // Runs the same encoding path, but symbols are only counted.
        gatherOnly = true;
        this.encodeBlocks(blocks);
    }

    @Override
    public void initScan() {
        // Predictions restart at zero for each scan. Predictor indexes must be below 5.
        lastDc = new int[5];

        boolean isDc = (getState().getCurrent().spectralStart & 0xff) == 0;

        JpegScanHeader scan = getState().getCurrent();

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];

            DecodeParams params = getState().getFilter().getParams()[componentId];
            // Scans starting at coefficient 0 count into the component's AC table id, and other
            // scans count into its DC table id.
            byte t = isDc ? params.getAcTableId() : params.getDcTableId();

            if (!isDc) {
                currentTable = t;
                if (deferredValues == null) {
                    deferredValues = new int[1000];
                }
            }

            if (frequencies[t & 0xff] == null) {
                frequencies[t & 0xff] = new long[257];
            }

            ArrayHelper2.fill(frequencies[t & 0xff], 0, 257);
        }

        // getDcTableId() of 0 with a start of 0 selects mode 0, and with a later start mode 1.
        // Nonzero values select modes 2 and 3.
        if (scan.getDcTableId() == 0) {
            scanMode = isDc ? 0 : 1;
        } else {
            scanMode = isDc ? 2 : 3;
        }
    }

    @Override
    public void collectFrequencies() {
        gatherOnly = true;
        int i;
        boolean isDc = (getState().getCurrent().spectralStart & 0xff) == 0;
        JpegScanHeader scan = getState().getCurrent();
        for (i = 0; i < scan.componentIds.length; i++) {
            int componentIndex = scan.componentIds[i];
            DecodeParams params = getState().getFilter().getParams()[componentIndex];
            byte t = isDc ? params.getAcTableId() : params.getDcTableId();
            // currentTable ends as the last component's table, which is the one the AC paths count
            // into.
            currentTable = t;
            if (frequencies[t & 0xff] == null) {
                frequencies[t & 0xff] = new long[257];
            }
            ArrayHelper2.fill(frequencies[t & 0xff], 0, frequencies[t & 0xff].length);
        }

        if (scan.getDcTableId() == 0) {
            scanMode = isDc ? 0 : 1;
        } else {
            scanMode = isDc ? 2 : 3;

            if (!isDc) {
                // Only mode 3 uses the deferred correction bits, so only it gets a fresh buffer
                // here.
                deferredValues = new int[1000];
            }
        }

        this.beginScan(true);

    }

    /*<summary>
            Encodes the non-DC coefficients.
            </summary>*/
    public final void encodeAcCoefficients(short[][] block) {
        int r;
        int nbits;
        int temp;
        int temp2;
        int nPrecision = (getState().getSampler().getPrecision() & 0xff);

        r = 0;
        // Walks block[0] in zigzag order over the scan's spectral range. Each magnitude is shifted
        // right by getAcTableId(), and a coefficient that shifts to 0 counts as a zero.
        for (int k = (getState().getCurrent().spectralStart & 0xff); k <= (getState().getCurrent().spectralEnd & 0xff); k++) {
            temp = (block[0][ZigZagOrder.getOrder()[k]]);
            if (temp == 0) {
                r++;
                continue;
            }

            // Negatives keep the ones' complement, whose low bits are the magnitude inverted: 5
            // gives 101 and -5 gives 010.
            if (temp < 0) {
                temp = -temp;
                temp = temp >> (getState().getCurrent().getAcTableId());
                nbits = temp;
                temp2 = ~temp;
            } else {
                temp = temp >> (getState().getCurrent().getAcTableId());
                nbits = temp;
                temp2 = temp;
            }

            if (nbits == 0) {
                r++;
                continue;
            }

            // A pending end-of-band run must be written before the next nonzero coefficient.
            if (runLength > 0) {
                emitZeroRun();
            }

            // Each run of 16 zeros becomes symbol 0xF0. A run of 20 writes one 0xF0 and leaves r
            // at 4.
            while (r > 15) {
                emitHuffmanCode(false, currentTable, 0xf0);
                r -= 16;
            }

            // nbits is the bit length of the shifted magnitude, so 5 gives 3.
            nbits = 1;
            while (true) {
                temp >>= 1;
                if (temp == 0) {
                    break;
                }
                ++nbits;
            }

            // Only 8 or 12 bit precision is accepted, and each has its own size limit.
            boolean throwString = false;
            if (nPrecision == 8) {
                if (nbits > acMaxBits) {
                    throwString = true;
                }
            } else if (nPrecision == 12) {
                if (nbits > acMaxBits12) {
                    throwString = true;
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }


            if (throwString) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Bad DCT coef");
            }

            // The symbol packs the run in the high nibble: run 2 and size 3 give 0x23.
            emitHuffmanCode(false, currentTable, (r << 4) + nbits);
            emitBits(temp2, nbits);
            r = 0;
        }

        // Trailing zeros extend the end-of-band run instead of being written. It is forced out at
        // 32767 blocks.
        if (r > 0) {
            runLength++;
            if (runLength == 32767) {
                emitZeroRun();
            }
        }
    }

    /**
     * Encodes each block's shifted DC value as the difference from the previous one of the same
     * component. lastDc keeps the shifted value, not the difference.
     */
    public final void encodeDcCoefficients(short[][] block) {
        int diff;
        int nbits;
        int temp;
        int temp2;

        for (int i = 0; i < getState().getFrameCount(); i++) {
            temp = block[i][0];
            temp = temp >> getState().getCurrent().getAcTableId();
            diff = temp - lastDc[getState().getCurrent().getPredictors()[i]];

            lastDc[getState().getCurrent().getPredictors()[i]] = temp;
            temp2 = temp = diff;
            // A negative difference is written as diff - 1. For -3, nbits is 2 and the low 2 bits
            // of -4 are 00.
            if (temp < 0) {
                temp = -temp;
                --temp2;
            }

            nbits = 0;
            while (temp != 0) {
                ++nbits;
                temp = temp >> 1;
            }

            boolean throwString = false;
            int nPrecision = getState().getSampler().getPrecision() & 0xFF;

            if (nPrecision == 8) {
                if (nbits > dcMaxBits) {
                    throwString = true;
                }
            } else if (nPrecision == 12) {
                if (nbits > dcMaxBits12) {
                    throwString = true;
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            if (throwString) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Bad DCT coef");
            }

            int comp = getState().getCurrent().getPredictors()[i];
            // DC symbols use the table id without the 0x10 offset. A difference of 0 writes symbol
            // 0 and no extra bits.
            emitHuffmanCode(true, getState().getFilter().getParams()[comp].getAcTableId(), nbits);
            if (nbits != 0) {
                emitBits(temp2, nbits);
            }
        }
    }

    /**
     * Codes coefficients that become nonzero in this pass, and defers one correction bit for each
     * coefficient that was already nonzero. ixx starts at pendingBits so new corrections follow
     * those already buffered.
     */
    public final void encodeProgressiveAc(short[][] block) {

        int r;
        int nbits;
        int temp;

        // index of the last coefficient whose magnitude is 1
        int fir = 0;
        int i;
        int ixx = pendingBits;
        int[] tvalues = new int[64];

        JpegScanHeader scan = getState().getCurrent();
        // Stores shifted absolute values first, so the second pass can know where the last new
        // coefficient is.
        for (i = (scan.spectralStart & 0xff); i <= (scan.spectralEnd & 0xff); ++i) {
            temp = (block[0][ZigZagOrder.getOrder()[i]]);
            if (temp < 0) {
                temp = -temp;
            }
            temp = temp >> (scan.getAcTableId());

            tvalues[i] = temp;
            if (temp == 1) {
                fir = i;
            }

        }

        r = 0;
        int deferIdx = 0;

        i = (scan.spectralStart & 0xff);
        while (i <= (scan.spectralEnd & 0xff)) {
            nbits = tvalues[i];
            if (nbits == 0) {
                r++;
                i++;
                continue;
            } else {
                // Zero runs of 16 or more get 0xF0 only before a new coefficient still to come.
                // Past fir they stay in the end-of-band run.
                while (r > 15 && i <= fir) {
                    emitZeroRun();
                    emitHuffmanCode(false, currentTable, 0xF0);
                    r -= 16;

                    flushDeferred(ixx, deferIdx);
                    ixx = deferIdx = 0;
                }

                // A magnitude above 1 was already nonzero, so only its low bit is saved for later.
                if (nbits > 1) {
                    deferredValues[ixx + deferIdx] = (char) (nbits & 1);
                    deferIdx++;
                } else {
                    // A newly nonzero coefficient writes its run/size symbol, one sign bit (1 for
                    // positive, 0 for negative) and then the correction bits saved before it.
                    emitZeroRun();
                    emitHuffmanCode(false, currentTable, (r << 4) + nbits);
                    int s = (block[0][ZigZagOrder.getOrder()[i]] < 0) ? 0 : 1;
                    emitBits(s, nbits);

                    flushDeferred(ixx, deferIdx);
                    ixx = deferIdx = 0;
                    r = 0;
                }

                i = i + 1;
            }
        }

        if (r > 0 || deferIdx > 0) {
            runLength++;
            pendingBits += deferIdx;
            // This path runs only for scans starting after coefficient 0, so a block adds at most
            // 63 bits. Flushing above 937 keeps every index below 937 + 63 = 1000, the buffer
            // length.
            if (runLength == 32767 || pendingBits > 937) {
                emitZeroRun();
            }
        }
    }

    /*<summary>
            Encodes the DC coefficients in a refinement scan.
            </summary>*/
    public final void encodeRefinementScan(short[][] block) {
        int i;
        int temp;

        // Writes one bit per block, taken from the DC value shifted by getAcTableId().
        for (i = 0; i < getState().getFrameCount(); ++i) {
            temp = block[i][0];
            temp = temp >> getState().getCurrent().getAcTableId();

            emitBits(temp, 1);
        }
    }

    /*<summary>
            Emits words of Huffman-encoded data to the output stream.
            </summary>*/
    private void emitBits(int code, int size) {
        // In counting mode no bits are written.
        if (gatherOnly) {
            return;
        }

        this.bitWriter.writeBits(code, size);
    }

    /**
     * Writes numBits saved bits starting at offset, one bit each.
     */
    private void flushDeferred(int offset, int numBits) {
        int i;

        if (gatherOnly) return;

        for (i = 0; i < numBits; i++) {
            emitBits(deferredValues[i + offset], 1);
        }
    }

    private void flushBitBuffer() {

        if (gatherOnly) return;

        //Flushes the bit buffer.
        bitWriter.flush();
    }

    /**
     * Writes the pending end-of-band run as symbol nbits << 4 followed by the low nbits of the
     * count. A run of 5 gives nbits 2, symbol 0x20, then bits 01.
     */
    private void emitZeroRun() {
        if (runLength > 0) {
            int nbits = 0;
            int ist = runLength;
            while (true) {
                ist >>= 1;
                if (ist == 0) {
                    break;
                }
                ++nbits;
            }

            // runLength stays at or below 32767, which is less than 2^15, so nbits is at most 14
            // here.
            if (nbits > 14) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Huff missing code");
            }

            emitHuffmanCode(false, currentTable, nbits << 4);
            if (nbits != 0) {
                emitBits(runLength, nbits);
            }

            runLength = 0;
            // Correction bits held back with the run are written after it, then cleared.
            flushDeferred(0, pendingBits);
            pendingBits = 0;
        }
    }

    private void emitHuffmanCode(boolean dc, byte table, int val) {

        if (gatherOnly) {
            // Counting mode adds one to the symbol's count in the table's frequency array.
            frequencies[table & 0xff][val] += 1;
            return;
        }

        // AC tables are looked up under their id plus 0x10. The code and its length for val then
        // come from that segment.
        if (!dc) {
            table = (byte)(table + 0x10);
        }

        this.emitBits(((HuffmanTable) getState().getSegmentsByByte().get_Item(Byte.valueOf(table))).getCodeByValue()[val],
                ((HuffmanTable) getState().getSegmentsByByte().get_Item(Byte.valueOf(table))).getCodeLengthByValue()[val]);
    }
}
