/*
 * Decodes the entropy-coded data of progressive JPEG scans one block at a time, in the four modes
 * a progressive scan can take: a first or refining pass over DC, or over an AC band. reset reads
 * the current scan header to pick the mode and load the Huffman tables, and clears the DC
 * predictors and any pending end-of-band run; it must run for each scan before decodeBlock.
 * decodeBlock routes each call to one mode method, which reads through bitStream2 and writes
 * coefficients into the caller's BlockData, returning false on a bad or short code. Restart
 * intervals are counted down per block, and at zero handleRestart checks the marker and resets the
 * predictors, run and bit buffer.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.thirdparty.imaging.runtime.internal.tables.JpegConstants;
import com.belvovio.parser.internal.thirdparty.imaging.runtime.internal.tables.ZigZag;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.decoding2.BlockData;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.HuffmanTable;

/**
 * State carries from block to block within a scan (eobRun, the DC predictors, the restart
 * countdown), so blocks must be fed in stream order.
 */
public class ProgressiveScanDecoder extends HuffmanDecoderBase {

    /**
     * DC Huffman tables indexed by table id, the high nibble of a component's CodeEntry; reset
     * fills it only for first DC scans, since refining DC scans read raw bits.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants.TABLE_SIZE];

    /**
     * At the end of each decode call, holds how many following blocks still belong to the current
     * end-of-band run; while positive, an AC first scan leaves the block untouched and an AC
     * refine scan only reads correction bits.
     */
    private int eobRun;

    /**
     * The one AC table used for the scan's band; reset takes it from the segment store at key 0x10
     * OR the table id, keeping the last listed component's table.
     */
    private HuffmanTable acTable;

    /**
     * One of the DecoderScanType codes, chosen by reset from whether the band starts at 0 and
     * whether approxHigh is 0.
     */
    private int scanType;

    /**
     * Blocks left before the next restart marker; reset and handleRestart set it to the scan's
     * limit, and each successful decode call decrements it.
     */
    private int restartCountdown;

    // Working bit reader buffer for decode functions.
    private BitBuffer bitStream2;

    /**
     * Allocates per-component arrays of BLOCK_SIZE entries on the shared scan state, all set to
     * -1; reset later overwrites each scan's band with that scan's approxLow, so -1 stays only
     * where no scan has reached.
     */
    public ProgressiveScanDecoder(DecoderState scan) {
        super(scan);
        this.bitStream2 = new BitBuffer();
        scan.setPixels(new int[JpegConstants.COMPONENTS][]);
        for (int i = 0; i < JpegConstants.COMPONENTS; i++) {
            scan.getPixels()[i] = new int[JpegConstants.BLOCK_SIZE];
            for (int j = 0; j < JpegConstants.BLOCK_SIZE; j++) {
                scan.getPixels()[i][j] = -1;
            }
        }
    }

    /**
     * Decodes one block's AC band on a first pass: each symbol holds a zero run in its high nibble
     * and a magnitude size in its low nibble. Returns false on a bad code, too few bits, or a run
     * that passes the band end.
     */
    public boolean decodeAcFirst(BlockData result) {
        // A countdown of zero at the start of a block means a restart marker sits before it in the
        // stream.
        if (scan.getLimit() != 0 && (this.restartCountdown == 0)) {
            this.handleRestart();
        }

        // The block lies inside a pending end-of-band run, so it has no coded AC data and its
        // coefficients stay as they are.
        if (this.eobRun > 0) {
            this.eobRun--;
        } else {
            int symbol = 0;
            int end = this.lastSpectralIndex();
            for (int k = scan.getState().spectralStart & 0xFF; k <= end; k++) {
                boolean error = false;
                // One-element holders let the helpers hand back the symbol and the reader; the
                // reader is copied back into bitStream2 each time so the next read continues where
                // this one stopped.
                int[] tempSymbol = new int[]{0};
                BitBuffer[] tempBuffer = new BitBuffer[]{this.bitStream2};
                error = !this.decodeSymbol(this.acTable, tempSymbol, tempBuffer);
                symbol = tempSymbol[0];
                tempBuffer[0].copyTo(this.bitStream2);

                if (error) {
                    return false;
                }

                int low = symbol & 15;
                int high = symbol >> 4;

                if (low != 0) {
                    // Skipping the zero run leaves k on the position of the coded value; the
                    // loop's own k++ then moves past it.
                    k += high;
                    if (k > end) {
                        return false;
                    }
                    tempBuffer[0] = this.bitStream2;
                    error = !this.hasBits(low, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);
                    if (error) {
                        return false;
                    }

                    tempBuffer[0] = this.bitStream2;
                    int bits = this.takeBits(low, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);

                    int value = extend(bits, low);
                    // The value is stored shifted left by approxLow so a later refine scan can
                    // supply the lower bits, e.g. -3 at approxLow 1 is stored as -6.
                    result.getBlocks()[0].getCoefficients()[ZigZag.order[k]] = (short) (value << scan.getState().getApproxLow());
                } else {
                    // Symbol 0xF0 skips sixteen zeros: 15 here plus the loop increment.
                    if (high == 15) {
                        k += 15;
                    } else {
                        // The run covers 2^high blocks plus high extra bits, e.g. symbol 0x20
                        // followed by bits 11 gives 4 + 3 = 7 blocks; the decrement below counts
                        // this block, leaving 6 to skip.
                        this.eobRun = 1 << high;
                        if (high != 0) {
                            tempBuffer[0] = this.bitStream2;
                            error = !this.hasBits(high, tempBuffer);
                            tempBuffer[0].copyTo(this.bitStream2);
                            if (error) {
                                return false;
                            }
                            tempBuffer[0] = this.bitStream2;
                            int extra = this.takeBits(high, tempBuffer);
                            tempBuffer[0].copyTo(this.bitStream2);
                            this.eobRun += extra;
                        }
                        this.eobRun--;
                        break;
                    }
                }
            }
        }

        // Reached only on success, so a failed block leaves the countdown unchanged.
        this.restartCountdown--;
        return true;
    }

    /**
     * Routes to the mode chosen by the last reset; any other scanType value throws.
     */
    @Override
    public boolean decodeBlock(BlockData result) {
        switch (scanType) {
            case DecoderScanType.dcFirst:
                return this.decodeDCFirst(result);

            case DecoderScanType.acFirst:
                return this.decodeAcFirst(result);

            case DecoderScanType.dcRefine:
                return this.decodeDCRefine(result);

            case DecoderScanType.acRefine:
                return this.decodeAcRefine(result);

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void reset() {
        // A limit of zero disables restarts, and the countdown is then left as it is.
        if (scan.getLimit() > 0) {
            this.restartCountdown = scan.getLimit();
        }

        // A band starting at coefficient 0 is a DC scan; AC bands start above 0.
        boolean isDCScan = (scan.getState().spectralStart & 0xFF) == 0;

        for (int i = 0; i < scan.getState().componentIds.length; i++) {
            int comp = scan.getState().componentIds[i];
            // Only the scan's band of each listed component is overwritten, e.g. band 1..5 at
            // approxLow 2 sets entries 1 to 5 to 2.
            for (int cc = scan.getState().spectralStart & 0xFF; cc <= this.lastSpectralIndex(); cc++) {
                this.scan.getPixels()[comp][cc] = scan.getState().getApproxLow();
            }

            // Each scan starts its DC differences from zero for the components it lists.
            this.dcPredictors[comp] = 0;
        }

        if (scan.getState().getApproxHigh() == 0) {
            this.scanType = isDCScan ? DecoderScanType.dcFirst : DecoderScanType.acFirst;
        } else {
            this.scanType = isDCScan ? DecoderScanType.dcRefine : DecoderScanType.acRefine;
        }

        for (int i = 0; i < scan.getState().getComponentCount(); i++) {
            int comp = scan.getState().getComponentIndices()[i];
            CodeEntry info = scan.getTable().getCodes()[comp];

            if (isDCScan) {
                if (scan.getState().getApproxHigh() == 0) {
                    // Refining DC scans use no Huffman table, so tables are loaded only for the
                    // first DC pass.
                    this.dcTables[info.getHighNibble() & 0xFF] = (HuffmanTable) scan.getSegments().get_Item(info.getHighNibble() & 0xFF);
                }
            } else {
                // AC tables are stored at 0x10 plus the id, e.g. id 1 is key 0x11.
                this.acTable = (HuffmanTable) scan.getSegments().get_Item(0x10 | (info.getLowNibble() & 0xFF));
            }
        }

        // Any run or buffered bits left from the previous scan are dropped.
        this.eobRun = 0;
        this.bitStream2 = new BitBuffer();
    }

    /**
     * Integer codes for the four scan modes, registered with EnumHelper under display names.
     */
    private final static class DecoderScanType extends EnumHelper {

        public final static int dcFirst = 0;

        public final static int acFirst = 1;

        public final static int dcRefine = 2;

        public final static int acRefine = 3;

        static {
            EnumHelper.register(new EnumHelper.SimpleEnum(DecoderScanType.class, Integer.class) {
                {
                    addValue("DCFirstDecoder", dcFirst);
                    addValue("ACFirstDecoder", acFirst);
                    addValue("DCRefineDecoder", dcRefine);
                    addValue("ACRefineDecoder", acRefine);
                }
            });
        }

    }

    /**
     * Refines one block's AC band by one bit plane: coefficients that are already nonzero each
     * take a correction bit, and each symbol places at most one new coefficient of value plus or
     * minus 2^approxLow after passing the given count of zero positions. Returns false on a bad
     * code, missing bits, or a new coefficient past the band end.
     */
    public boolean decodeAcRefine(BlockData block) {
        // For approxLow 2, positive is 4 and negative is -4: the size of a new coefficient and of
        // one correction step.
        int positive = 1 << (scan.getState().getApproxLow());
        int negative = -1 << (scan.getState().getApproxLow());

        if (scan.getLimit() != 0 && (this.restartCountdown == 0)) {
            this.handleRestart();
        }

        int start = scan.getState().spectralStart & 0xFF;
        int end = this.lastSpectralIndex();

        // New symbols are read only when no earlier run is pending; otherwise the whole band goes
        // to the correction loop below.
        if (this.eobRun == 0) {
            for (; start <= end; start++) {
                boolean error = false;
                int[] tempSymbol = new int[]{0};
                BitBuffer[] tempBuffer = new BitBuffer[]{this.bitStream2};
                error = !this.decodeSymbol(this.acTable, tempSymbol, tempBuffer);
                int symbol = tempSymbol[0];
                int position = 0;

                tempBuffer[0].copyTo(this.bitStream2);
                if (error) {
                    return false;
                }
                int low = symbol & 15;
                int high = symbol >> 4;

                // A nonzero size means one new coefficient, and the one bit that follows gives its
                // sign.
                if (low != 0) {
                    tempBuffer[0] = this.bitStream2;
                    error = !this.hasBits(1, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);
                    if (error) {
                        return false;
                    }
                    tempBuffer[0] = this.bitStream2;
                    low = this.takeBits(1, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);
                    position = low != 0 ? positive : negative;
                } else if (high != 15) {
                    // As in the first pass, the run is 2^high plus high extra bits, but this block
                    // is counted by the decrement at the end, after its remaining coefficients get
                    // their correction bits; start stays at the current position for that loop.
                    this.eobRun = 1 << high;

                    if (high != 0) {
                        tempBuffer[0] = this.bitStream2;
                        error = !this.hasBits(high, tempBuffer);
                        tempBuffer[0].copyTo(this.bitStream2);
                        if (error) {
                            return false;
                        }
                        tempBuffer[0] = this.bitStream2;
                        low = this.takeBits(high, tempBuffer);
                        tempBuffer[0].copyTo(this.bitStream2);
                        this.eobRun += low;
                    }

                    break;
                }

                // Each nonzero coefficient takes a correction bit and each zero counts down high;
                // the walk stops on the zero reached once high zeros have passed, which is where
                // the new coefficient goes. E.g. high 2 over history 0,5,0,0 stops on the fourth
                // position; for ZRL it stops on the sixteenth zero.
                do {
                    int zigZagStart = ZigZag.order[start];
                    short delta = block.getBlocks()[0].getCoefficients()[zigZagStart];

                    if (delta != 0) {
                        tempBuffer[0] = this.bitStream2;
                        error = !this.hasBits(1, tempBuffer);
                        tempBuffer[0].copyTo(this.bitStream2);
                        if (error) {
                            return false;
                        }

                        tempBuffer[0] = this.bitStream2;
                        low = this.takeBits(1, tempBuffer);
                        tempBuffer[0].copyTo(this.bitStream2);

                        // A set bit moves the value 2^approxLow further from zero, unless that bit
                        // of the value is already set.
                        if (low != 0 && (delta & positive) == 0) {
                            if (delta >= 0) {
                                block.getBlocks()[0].getCoefficients()[zigZagStart] += (short) positive;
                            } else {
                                block.getBlocks()[0].getCoefficients()[zigZagStart] += (short) negative;
                            }
                        }
                    } else if (--high < 0) {
                        break;
                    }

                    start++;
                } while (start <= end);

                // Running past the band end before finding the slot for a new coefficient is an
                // error.
                if (position != 0) {
                    if (start > end) {
                        return false;
                    }
                    int okZigzag = ZigZag.order[start];
                    block.getBlocks()[0].setCoefficient(okZigzag, (short) position);
                }
            }
        }

        // Blocks in a run carry only correction bits for their already nonzero coefficients, from
        // start to the band end.
        if (this.eobRun > 0) {
            for (; start <= end; start++) {
                int z = ZigZag.order[start];

                short delta = block.getBlocks()[0].getCoefficients()[z];

                if (delta != 0) {
                    BitBuffer[] tempBuffer = new BitBuffer[]{this.bitStream2};
                    boolean error = !this.hasBits(1, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);
                    if (error) {
                        return false;
                    }
                    tempBuffer[0] = this.bitStream2;
                    int bit = this.takeBits(1, tempBuffer);
                    tempBuffer[0].copyTo(this.bitStream2);

                    if (bit != 0 && (delta & positive) == 0) {
                        if (delta >= 0) {
                            block.getBlocks()[0].getCoefficients()[z] += (short) positive;
                        } else {
                            block.getBlocks()[0].getCoefficients()[z] += (short) negative;
                        }
                    }
                }
            }

            // Counts this block against the run.
            this.eobRun--;
        }

        this.restartCountdown--;
        return true;
    }

    /**
     * Reads one raw bit per component in the scan and ORs it into bit approxLow of that block's DC
     * coefficient; no Huffman codes are involved.
     */
    public boolean decodeDCRefine(BlockData result) {
        if (scan.getLimit() != 0 && (this.restartCountdown == 0)) {
            this.handleRestart();
        }

        for (int i = 0; i < scan.getState().getComponentCount(); i++) {
            BitBuffer[] tempBuffer = new BitBuffer[]{this.bitStream2};
            boolean error = !this.hasBits(1, tempBuffer);
            tempBuffer[0].copyTo(this.bitStream2);
            if (error) {
                return false;
            }
            tempBuffer[0] = this.bitStream2;
            int bit = this.takeBits(1, tempBuffer);
            tempBuffer[0].copyTo(this.bitStream2);

            if (bit != 0) {
                result.getBlocks()[i].getCoefficients()[0] |= (short) (1 << scan.getState().getApproxLow());
            }
        }

        this.restartCountdown--;
        return true;
    }

    /**
     * Decodes one DC difference per scan component: a category from the component's DC table, then
     * that many raw bits, then the predictor is added. E.g. predictor 10 and difference -5 give DC
     * 5, stored as 10 at approxLow 1. Block i of result belongs to the i-th component of the scan.
     */
    private boolean decodeDCFirst(BlockData result) {
        if (scan.getLimit() != 0 && (this.restartCountdown == 0)) {
            this.handleRestart();
        }

        for (int i = 0; i < scan.getState().getComponentCount(); i++) {
            int componenetIndex = scan.getState().getComponentIndices()[i];
            int dc = 0;
            boolean error = false;
            int[] tempDC = new int[]{0};
            BitBuffer[] tempBuffer = new BitBuffer[]{this.bitStream2};
            error = !this.decodeSymbol(this.dcTables[scan.getTable().getCodes()[componenetIndex].getHighNibble() & 0xFF], tempDC, tempBuffer);
            dc = tempDC[0];
            tempBuffer[0].copyTo(this.bitStream2);
            if (error) {
                return false;
            }

            // Category 0 means a difference of zero with no extra bits.
            if (dc != 0) {
                tempBuffer[0] = this.bitStream2;
                error = !this.hasBits(dc, tempBuffer);
                tempBuffer[0].copyTo(this.bitStream2);
                if (error) {
                    return false;
                }
                tempBuffer[0] = this.bitStream2;
                int low = this.takeBits(dc, tempBuffer);
                tempBuffer[0].copyTo(this.bitStream2);
                dc = extend(low, dc);
            }

            dc += this.dcPredictors[componenetIndex];
            this.dcPredictors[componenetIndex] = dc;
            result.getBlocks()[i].getCoefficients()[0] = (short) (dc << scan.getState().getApproxLow());
        }

        this.restartCountdown--;
        return true;
    }

    /**
     * Clamps the band end to the last index of a block so ZigZag.order is never read past
     * BLOCK_SIZE - 1.
     */
    private int lastSpectralIndex() {
        return Math.min(scan.getState().spectralEnd & 0xFF, JpegConstants.BLOCK_SIZE - 1);
    }

    /**
     * Expects a marker in 0xD0 to 0xD7 (RST0 to RST7) from the underlying stream and throws
     * otherwise, then zeroes every DC predictor, drops any run and discards bits buffered before
     * the marker.
     */
    private void handleRestart() {
        this.restartCountdown = scan.getLimit();

        byte marker = this.bitStream.readMarker();

        if ((marker & 0xFF) < 0xD0 || (marker & 0xFF) > 0xD7) {
            throw new com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.Exception("Invalid jpeg marker");
        }

        for (int i = 0; i < this.dcPredictors.length; i++) {
            this.dcPredictors[i] = 0;
        }

        this.eobRun = 0;
        this.bitStream2 = new BitBuffer();
    }
}
