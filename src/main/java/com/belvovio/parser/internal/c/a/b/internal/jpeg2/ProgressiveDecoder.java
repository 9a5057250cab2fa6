/*
 * Decodes the scans of a progressive JPEG frame, one block per decodeBlock call. loadTables must
 * run at the start of each scan. It sizes the per-component buffers, records each component's
 * spectral band in the session's last-positions table and picks one of four scan kinds. It also
 * loads the Huffman tables that kind needs and clears the EOB run and bit state. The four block
 * decoders share the bit state, DC predictors, EOB run counter and a restart counter that each
 * call decrements; with a restart interval set and the counter at zero, the next call first
 * consumes a restart marker.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.imaging.core.codecs.internal.jpeg8.Segment;
import com.belvovio.parser.internal.barcode.core.EnumBase;

public class ProgressiveDecoder extends EntropyDecoder {
    /**
     * Indexed by each component's getVerticalSampling value, and filled only on first DC passes.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Number of further blocks in the current band that carry no new coefficients; it carries over
     * between decodeBlock calls.
     */
    private int eobRun;
    private HuffmanTable acTable;
    private int scanType;
    /**
     * Blocks left before the next restart marker, refilled from the session's restart interval.
     */
    private int restartCounter;
    private BitState state = new BitState();

    public ProgressiveDecoder(FrameSession scan) {
        super(scan);

        // Preallocates 10 component rows of 64 coefficient positions, all set to -1; growBuffers
        // replaces it when scan ids need more rows.
        int[][] lp = new int[10][];
        for (int i = 0; i < lp.length; i++) {
            lp[i] = new int[64];
            for (int j = 0; j < lp[i].length; j++) {
                lp[i][j] = -1;
            }
        }

        scan.setLastPositions(lp);
    }

    public final int decodeAcFirst(short[][] block) {
        // A zero counter with a nonzero interval means the previous block ended an interval, so
        // the marker is read before this block's bits.
        if (scan.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        int result = 0;
        // Inside an EOB run the block reads no bits: the counter drops and 0 is returned, leaving
        // the block unchanged.
        if (eobRun > 0) {
            eobRun--;
        } else {
            byte spectralStart = scan.getScanHeader().spectralStart;
            byte spectralEnd = scan.getScanHeader().spectralEnd;

            short[] jpegOrder = block[0];
            int approxLow = scan.getScanHeader().getApproximationLow();

            // k walks zigzag positions across the scan's spectral band.
            for (int k = spectralStart & 0xFF; k <= (spectralEnd & 0xFF); k++) {
                int[] sym = {0};
                BitState[] tmp = {state
                };
                boolean decoded = decodeSymbol(acTable, sym, tmp);
                tmp[0].copyTo(state);
                if (!decoded) return -1;
                // The high nibble is the zero-run length, and the low nibble is the bit size of
                // the next coefficient.
                int r = sym[0] >> 4;
                int s = sym[0] & 0xF;

                if (s != 0) {
                    // Skips r zero positions; a run that goes past position 63 is rejected as
                    // invalid data.
                    k += r;
                    if (k >= Segment.getZigZagOrder().length) {
                        throw new SystemException3("Invalid jpeg data");
                    }
                    tmp[0] = state;
                    boolean ready = ensureBits(s, tmp);
                    tmp[0].copyTo(state);
                    if (!ready) return -1;
                    tmp[0] = state;
                    int n = readBits(s, tmp);
                    tmp[0].copyTo(state);
                    n = extend(n, s);
                    // Stored at its natural-order index, scaled by the approximation low bit; for
                    // example n=-3 with approxLow 2 gives -12.
                    jpegOrder[Segment.getZigZagOrder()[k]] = (short) (n << approxLow);
                } else {
                    if (r != 15) {
                        // The EOB run is 2^r blocks plus r extra bits, counting this block.
                        // Example: r=2 with extra bits 3 gives 4+3=7, and subtracting this block
                        // leaves 6 later blocks skipped.
                        eobRun = 1 << r;

                        if (r != 0) {
                            tmp[0] = state;
                            boolean ready = ensureBits(r, tmp);
                            tmp[0].copyTo(state);
                            if (!ready) return -1;
                            tmp[0] = state;
                            int n = readBits(r, tmp);
                            tmp[0].copyTo(state);
                            int r2 = n;
                            eobRun += r2;
                        }

                        eobRun--;
                        break;
                    } else {
                        // ZRL (r=15, s=0) skips 16 zero positions: 15 here plus the loop's
                        // increment.
                        k += 15;
                    }
                }
            }
            // 1 means this block was decoded from the stream; -1 above means the bits ran out.
            result = 1;
        }

        restartCounter--;
        return result;
    }

    @Override
    public int decodeBlock(short[][] block) {
        // The scan kind is set by loadTables; an unknown value throws
        // ArgumentOutOfRangeException2.
        switch (scanType) {
            case ScanType.DC_FIRST:
                return decodeDcFirst(block);
            case ScanType.AC_FIRST:
                return decodeAcFirst(block);
            case ScanType.DC_REFINE:
                return decodeDcRefine(block);
            case ScanType.AC_REFINE:
                return decodeAcRefine(block);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void loadTables() {
        // Buffers are sized to the largest component id before they are indexed by id below.
        growBuffers(scan.getScanHeader().componentIds);

        if (scan.getRestartInterval() > 0) {
            restartCounter = scan.getRestartInterval();
        }

        // A spectral start of 0 marks a DC scan; any other start is an AC band.
        boolean isDcFirst = (scan.getScanHeader().spectralStart & 0xFF) == 0;

        for (int n = 0; n < scan.getScanHeader().componentIds.length; n++) {
            int componentId = scan.getScanHeader().componentIds[n];

            for (int k = (scan.getScanHeader().spectralStart & 0xFF); k <= (scan.getScanHeader().spectralEnd & 0xFF); k++) {
                // Every position in this scan's band is marked with the approximation low bit for
                // that component.
                scan.getLastPositions()[componentId][k] = scan.getScanHeader().getApproximationLow();
            }

            // DC prediction restarts at 0 for each component in the scan.
            dcPredictors[componentId] = 0;
        }

        // An approximation high of 0 means a first pass; a nonzero value means refinement.
        if (scan.getScanHeader().getApproximationHigh() == 0) {
            scanType = isDcFirst ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            scanType = isDcFirst ? ScanType.DC_REFINE : ScanType.AC_REFINE;
        }

        // DC tables are keyed by getVerticalSampling and loaded only on the first DC pass, since
        // DC refinement reads raw bits. AC tables are keyed by 0x10 | getHorizontalSampling, and
        // with several components the last one's table is kept.
        for (int n = 0; n < scan.getScanHeader().getDcTable(); n++) {
            int componentIndex = scan.getScanHeader().getCoefficients()[n];
            FrameInfo component = scan.getFrame().getComponents()[componentIndex];

            if (isDcFirst) {
                if (scan.getScanHeader().getApproximationHigh() == 0)
                    dcTables[component.getVerticalSampling() & 0xFF] = (HuffmanTable) scan.getTables().get(Integer.valueOf(component.getVerticalSampling() & 0xFF));
            } else {
                acTable = (HuffmanTable) scan.getTables().get(Integer.valueOf(0x10 | (component.getHorizontalSampling() & 0xFF)));
            }
        }

        eobRun = 0;
        state = new BitState();
    }

    public final int decodeAcRefine(short[][] block) {
        // Refinement step at the approximation low bit; for example approxLow 1 gives +2 and -2.
        int positiveBit = 1 << scan.getScanHeader().getApproximationLow();
        int negativeBit = -1 << scan.getScanHeader().getApproximationLow();

        if (scan.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }


        int start = scan.getScanHeader().spectralStart & 0xFF;
        int end = scan.getScanHeader().spectralEnd & 0xFF;

        int n = start;
        int s;
        int r;


        // A block inside an EOB run skips symbol decoding and only reads correction bits below.
        if (eobRun == 0) {
            for (; n <= end; n++) {
                int[] sym = {0};
                BitState[] tmp = {state};
                boolean decoded = decodeSymbol(acTable, sym, tmp);
                tmp[0].copyTo(state);
                if (!decoded) return -1;
                r = sym[0] >> 4;
                s = sym[0] & 0xF;

                // A new coefficient of magnitude one step: a single sign bit picks +step or -step,
                // and its position is found by the walk below.
                if (s != 0) {
                    tmp[0] = state;
                    boolean ready = ensureBits(1, tmp);
                    tmp[0].copyTo(state);
                    if (!ready) return -1;
                    tmp[0] = state;
                    int bit = readBits(1, tmp);
                    tmp[0].copyTo(state);
                    s = bit != 0 ? positiveBit : negativeBit;
                } else {
                    // An EOB with r<15 ends new coefficients for this block and the next eobRun-1
                    // blocks. The break leaves n at the current position so the correction loop
                    // below finishes this block.
                    if (r != 15) {
                        eobRun = 1 << r;

                        if (r != 0) {
                            tmp[0] = state;
                            boolean ready = ensureBits(r, tmp);
                            tmp[0].copyTo(state);
                            if (!ready) return -1;
                            tmp[0] = state;
                            int n2 = readBits(r, tmp);
                            tmp[0].copyTo(state);
                            int r2 = n2;
                            eobRun += r2;
                        }

                        break;
                    }
                }

                // Walks forward from n: each already-nonzero coefficient consumes one correction
                // bit, while zero positions count r down. The walk stops at the (r+1)th zero,
                // where the new coefficient goes, or past end; for ZRL it passes 16 zeros.
                while (true) {
                    int z = Segment.getZigZagOrder()[n];
                    if (block[0][z] != 0) {
                        tmp[0] = state;
                        boolean ready = ensureBits(1, tmp);
                        tmp[0].copyTo(state);
                        if (!ready) return -1;
                        tmp[0] = state;
                        if (readBits(1, tmp) != 0) {
                            tmp[0].copyTo(state);

                            // A correction bit is applied only if that bit is not already set, and
                            // it moves the value away from zero: with step 2, 4 becomes 6 and -4
                            // becomes -6.
                            if ((block[0][z] & positiveBit) == 0) {
                                if (block[0][z] >= 0) {
                                    block[0][z] += (short) positiveBit;
                                } else {
                                    block[0][z] += (short) negativeBit;
                                }
                            }
                        } else {
                            tmp[0].copyTo(state);
                        }
                    } else {
                        if (--r < 0) {
                            break;
                        }
                    }

                    if (++n > end) {
                        break;
                    }
                }

                if (s != 0) {
                    // The walk can end past position 63; placing a coefficient there is rejected.
                    if (n >= Segment.getZigZagOrder().length) {
                        throw new SystemException3("Invalid jpeg data");
                    }
                    block[0][Segment.getZigZagOrder()[n]] = (short) s;
                }
            }
        }

        // Remaining band positions get correction bits for nonzero coefficients only, and then the
        // run counter drops for this block.
        if (eobRun > 0) {
            for (; n <= end; n++) {
                int z = Segment.getZigZagOrder()[n];
                if (block[0][z] != 0) {
                    BitState[] tmp = {state};
                    boolean ready = ensureBits(1, tmp);
                    tmp[0].copyTo(state);
                    if (!ready) return -1;
                    tmp[0] = state;
                    if (readBits(1, tmp) != 0) {
                        tmp[0].copyTo(state);
                        if ((block[0][z] & positiveBit) == 0) {
                            if (block[0][z] >= 0) {
                                block[0][z] += (short) positiveBit;
                            } else {
                                block[0][z] += (short) negativeBit;
                            }
                        }
                    } else {
                        tmp[0].copyTo(state);
                    }
                }
            }

            eobRun--;
        }

        restartCounter--;
        // Returns 1 for every block, whether skipped or decoded, unless the bits ran out.
        return 1;
    }

    public final int decodeDcRefine(short[][] block) {
        if (scan.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        // One raw bit per scan component, with the count taken from getDcTable(); DC refinement
        // does no Huffman decoding.
        int n = scan.getScanHeader().getDcTable();
        int bit = scan.getScanHeader().getApproximationLow();

        for (int i = 0; i < n; i++) {
            BitState[] tmp = {state};
            boolean ready = ensureBits(1, tmp);
            tmp[0].copyTo(state);
            if (!ready) return -1;
            tmp[0] = state;
            int value = readBits(1, tmp);
            tmp[0].copyTo(state);
            if (value != 0) {
                // ORs the bit into block i's DC coefficient at the approximation low position.
                block[i][0] |= (short) (1 << bit);
            }
        }

        restartCounter--;
        // Returns the number of component blocks filled.
        return n;
    }

    private int decodeDcFirst(short[][] block) {
        if (scan.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        int n = scan.getScanHeader().getDcTable();

        for (int i = 0; i < n; i++) {
            int componentIndex = scan.getScanHeader().getCoefficients()[i];

            int[] sym = {0};
            BitState[] tmp = {state};
            // The symbol gives the bit size of the DC difference; zero means no difference bits
            // follow.
            boolean decoded = decodeSymbol(dcTables[scan.getFrame().getComponents()[componentIndex].getVerticalSampling() & 0xFF], sym, tmp);
            int nBits = sym[0];
            tmp[0].copyTo(state);
            if (!decoded) return -1;

            int v = nBits;

            if (nBits != 0) {
                tmp[0] = state;

                boolean ready = ensureBits(nBits, tmp);
                tmp[0].copyTo(state);
                if (!ready) return -1;
                tmp[0] = state;
                v = readBits(nBits, tmp);
                tmp[0].copyTo(state);
                v = extend(v, nBits);
            }

            // The difference is added to the component's predictor, and the sum becomes the new
            // predictor: predictor 10 and difference -3 give 7, stored as 14 when approxLow is 1.
            v += dcPredictors[componentIndex];
            dcPredictors[componentIndex] = v;

            block[i][0] = (short) (v << scan.getScanHeader().getApproximationLow());

        }

        restartCounter--;
        return n;
    }

    private void handleRestart() {
        // The counter is refilled before the marker check, so the interval restarts from this
        // block.
        restartCounter = scan.getRestartInterval();
        byte marker = input.readMarker();

        // Only RST0..RST7 markers are accepted between restart intervals.
        if ((marker & 0xFF) >= 0xD0 && (marker & 0xFF) <= 0xD7) {
            // After a valid marker, the predictors, EOB run and bit buffer all start fresh, as at
            // the start of a scan.
            for (int i = 0; i < dcPredictors.length; i++) {
                dcPredictors[i] = 0;
            }
            eobRun = 0;
            state = new BitState();
            return;
        }
        throw new SystemException3("Invalid jpeg marker");
    }

    /**
     * Same -1 fill as the constructor, sized to the given number of component ids.
     */
    private void allocateLastPositions(int size) {
        int[][] lp = new int[size][];
        for (int i = 0; i < size; i++) {
            lp[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                lp[i][j] = -1;
            }
        }

        scan.setLastPositions(lp);
    }

    private void growBuffers(int[] ids) {
        // Both buffers are indexed by component id, so they need max id + 1 entries. They only
        // grow, and growing lastPositions discards its earlier entries.
        int size = maxValue(ids);
        if (scan.getLastPositions().length < size + 1) {
            allocateLastPositions(size + 1);
        }

        if (dcPredictors.length < size + 1) {
            dcPredictors = new int[size + 1];
        }
    }


    private int maxValue(int[] array) {
        // Starts at 0, so an empty or all-negative array yields 0.
        int result = 0;

        for (int i : array) {
            if (i > result) {
                result = i;
            }
        }

        return result;
    }


    /**
     * Integer codes for the four progressive scan kinds, registered with EnumBase under display
     * names.
     */
    private static final class ScanType extends EnumBase {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.EnumEntry(ScanType.class, Integer.class) {
                {
                    add("DCFirstDecoder", 0L);
                    add("ACFirstDecoder", 1L);
                    add("DCRefineDecoder", 2L);
                    add("ACRefineDecoder", 3L);
                }
            });
        }
    }


}
