/*
 * Decodes the four kinds of progressive JPEG scan: DC first, DC refine, AC first and AC refine.
 * Before each scan, loadTables reads the scan header to choose the mode, sizes the shared tables,
 * marks the band's coefficients with the successive-approximation low bit, selects the Huffman
 * tables, and resets the predictors, the end-of-band run and the bit state. decodeBlock then
 * dispatches to the mode's routine. All four routines share bitReader, dcPredictors,
 * restartCountdown and eobRun across calls. They each process any due restart first and return -1
 * when the bit source fails.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.decoders;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.EntropyDecoder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.jpeg8.Segment;
import com.belvovio.parser.internal.vendor.imaging.core.internal.runtime.DecodeStrategy;

/**
 * Represents progressive decoder.
 */
public class ProgressiveDecoder extends EntropyDecoder {
    /**
     * Represents initial state.
     */
    private BitState bitReader;

    /**
     * Represents DC tables.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * Represents AC table.
     */
    private HuffmanTable acTable;

    /**
     * Represents scan type.
     */
    private int scanMode;

    /**
     * Blocks left before the next restart marker. Each decode routine decrements it once per call.
     */
    private int restartCountdown;

    /**
     * Number of further blocks in the current AC band that carry no new coefficients, as announced
     * by an end-of-band symbol.
     */
    private int eobRun;

    public ProgressiveDecoder(FrameSession session) {
        super(session);
        bitReader = new BitState();

        // Ten tables of 64 entries are created. Every entry stays -1 until loadTables sets the
        // entries in a scan's band to that scan's successive-approximation low bit.
        int[][] tables = new int[10][];
        for (int i = 0; i < tables.length; ++i) {
            int[] table = new int[64];
            for (int j = 0; j < table.length; ++j) {
                table[j] = -1;
            }

            tables[i] = table;
        }
        session.setCoefficientBits(tables);
    }

    //#region EntropyDecoder

    /**
     * Perform the actual data processing in concrete decoder.
     *
     * @param data Input data.
     * @return The number of processed data.
     */
    @Override
    public int decodeBlock(short[][] data) {
        // scanMode starts at 0, which is DC_FIRST, until loadTables sets it.
        switch (scanMode) {
            case ScanType.DC_FIRST:
                return decodeDcFirst(data);

            case ScanType.AC_FIRST:
                return decodeAcFirst(data);

            case ScanType.DC_REFINE:
                return decodeDcRefine(data);

            case ScanType.AC_REFINE:
                return decodeAcRefine(data);

            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
    /**
     * Loads structures related to entropy decoding.
     */
    @Override
    public void loadTables() {
        // Grows the coefficient tables and the predictor array to cover the highest component id
        // in this scan.
        ensureTableCapacity(scan.getScanInfo().componentIds);
        // With no restart interval, the countdown keeps its old value. That value is harmless
        // because every routine checks the interval before the countdown.
        if (scan.getRestartInterval() > 0){
            restartCountdown = scan.getRestartInterval();
        }

        // If 0 then it is DC scan
        boolean dc = (scan.getScanInfo().spectralStart & 0xff) == 0;

        // Clear predictors and indexes
        for (int i = 0; i < scan.getScanInfo().componentIds.length; ++i) {
            int componentId = scan.getScanInfo().componentIds[i];
            // Marks entries Ss through min(Se, 63). For example, Ss=1, Se=5 and Al=2 set entries
            // 1..5 to 2.
            for (int j = scan.getScanInfo().spectralStart & 0xff; j <= Math.min(scan.getScanInfo().spectralEnd & 0xff, 63); ++j)
                scan.getCoefficientBits()[componentId][j] = scan.getScanInfo().getSuccessiveLow();
            dcPredictors[componentId] = 0;
        }

        // A zero successive-approximation high bit means the first pass over the band. Otherwise
        // the scan refines values that are already decoded.
        if (scan.getScanInfo().getSuccessiveHigh() == 0)
            scanMode = dc ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        else
            scanMode = dc ? ScanType.DC_REFINE : ScanType.AC_REFINE;

        for (int i = 0; i < scan.getScanInfo().getComponentCount(); ++i) {
            int component = scan.getScanInfo().getComponentIndexes()[i];
            FrameInfo frame = scan.getFrameHeader().getComponents()[component];
            if (dc) {
                // DC refine scans read raw bits, so DC tables are only loaded for first passes.
                // They are indexed by the component's vertical sampling value, the same index
                // decodeDcFirst uses.
                if (scan.getScanInfo().getSuccessiveHigh() == 0)
                    dcTables[frame.getVerticalSampling() & 0xff] = (HuffmanTable)scan.getHuffmanTables().getItem((Object)(frame.getVerticalSampling() & 0xff));
            } else
                acTable = (HuffmanTable)scan.getHuffmanTables().getItem((Object)(0x10 | frame.getHorizontalSampling() & 0xff));
        }


        // A new scan starts with no pending end-of-band run and no buffered bits.
        eobRun = 0;
        bitReader = new BitState();
    }
    /**
     * Decodes one block of a single-component AC first scan into data[0]. It returns 1 when a
     * block is decoded, 0 when a pending end-of-band run skips it, and -1 on error.
     */
    public final int decodeAcFirst(short[][] data) {

        if (scan.getRestartInterval() != 0)
            if (restartCountdown == 0)
                resetState();

        int processed = 0;
        // Skip the block while an end-of-band run is pending
        if (eobRun > 0) {
            --eobRun;
        } else {
            int k = scan.getScanInfo().spectralStart;
            int se = scan.getScanInfo().spectralEnd;
            short[] block = data[0];
            // Coefficients are stored shifted left by the low bit. For example, a decoded -3 with
            // Al=1 is stored as -6.
            int correction = scan.getScanInfo().getSuccessiveLow();
            k = k & 0xff;

            for (; k <= Math.min(se & 0xff, 63); ++k) {
                boolean error;
                // The decoding helpers hand back the value and the bit state through these arrays
                int[] symbol = {0};
                BitState[] state = {bitReader};

                //Decode huffman code
                error = !decodeSymbol(acTable, symbol, state);
                int rs = symbol[0];
                int r = rs >> 4;
                int s = rs & 0xf;
                state[0].copyTo(bitReader);

                if (error) {
                    return -1;
                }

                if (s != 0) {
                    // Huffman coded zero run length
                    k += r;
                    if (k > 63) {
                        break;
                    }
                    //Decode the next element size
                    state[0] = bitReader;
                    error = !ensureBits(s, state);
                    state[0].copyTo(bitReader);

                    if (error) {
                        return -1;
                    }

                    state[0] = bitReader;
                    int bits = readBits(s, state);
                    state[0].copyTo(bitReader);
                    s = extend(bits, s);
                    //Store coefficient
                    block[Segment.getNaturalOrder()[k]] = (short) (s << correction);

                } else {
                    if (r != 15) {
                        //Decode EOB run

                        eobRun = 1 << r;

                        if (r != 0) {
                            //Read eobRun
                            state[0] = bitReader;
                            error = !ensureBits(r, state);
                            state[0].copyTo(bitReader);

                            if (error) {
                                return -1;
                            }

                            state[0] = bitReader;
                            r = readBits(r, state);
                            state[0].copyTo(bitReader);
                            eobRun += r;
                        }

                        --eobRun;
                        break;
                    }

                    // Symbol 0xF0 skips sixteen zero coefficients: 15 here plus 1 from the loop
                    // increment.
                    k += 15;
                }
            }
            processed = 1;
        }
        --restartCountdown;
        return processed;
    }
    /**
     * Refines one block of a single-component AC scan in data[0]. It adds one correction bit to
     * coefficients that are already non-zero and places new coefficients of magnitude 2^Al. It
     * returns 1 unless reading fails.
     */
    public final int decodeAcRefine(short[][] data) {



        /* Refinement adds correctionBit to positive coefficients
         * and correctionFill to negative ones.
         */
        int correctionBit = 1 << scan.getScanInfo().getSuccessiveLow();
        // For example, Al=1 gives correctionBit 2 and correctionFill -2.
        int correctionFill = -1 << scan.getScanInfo().getSuccessiveLow();

        if (scan.getRestartInterval() != 0)
            if (restartCountdown == 0)
                resetState();

        int k = scan.getScanInfo().spectralStart & 0xff;
        int se = Math.min(scan.getScanInfo().spectralEnd & 0xff, 63);
        // kZ marks where the trailing end-of-band refinement starts. If a run is already pending,
        // the whole band from Ss is refined.
        int kZ = k;

        if (eobRun == 0) {
            for (; k <= se; ++k) {
                boolean error;
                int s,r;
                // The decoding helpers hand back the value and the bit state through these arrays
                int[] symbol = {0};
                BitState[] state = {bitReader};

                //Decode huffman code
                error = !decodeSymbol(acTable, symbol, state);
                int rs = symbol[0];
                state[0].copyTo(bitReader);

                if (error) {
                    return -1;
                }

                r = rs >> 4;
                s = rs & 0xf;

                if (s != 0) {
                    //New non zero coefficient, its sign follows
                    state[0] = bitReader;
                    error = !ensureBits(1, state);
                    state[0].copyTo(bitReader);
                    if (error) {
                        return -1;
                    }

                    state[0] = bitReader;
                    int correction = readBits(1, state);
                    state[0].copyTo(bitReader);
                    // Only one sign bit is read whatever the size nibble holds. The new value is
                    // +correctionBit or correctionFill.
                    s = correction != 0 ? correctionBit : correctionFill;
                } else {
                    // Run of zero coefficients
                    if (r != 15) {
                        eobRun = 1 << r;

                        if (r != 0) {
                            state[0] = bitReader;
                            error = !ensureBits(r, state);
                            state[0].copyTo(bitReader);
                            if (error) {
                                return -1;
                            }

                            state[0] = bitReader;
                            int bits = readBits(r, state);
                            state[0].copyTo(bitReader);
                            eobRun += bits;
                        }
                        // The break leaves k at the current position, so the end-of-band pass
                        // below refines the rest of this block.
                        break;
                    }
                }

                // Walks forward through the band. Each non-zero coefficient takes a correction
                // bit. Each zero coefficient uses up one of the r pending zeros, and the walk
                // stops on the zero where r drops below zero. That zero is where a new coefficient
                // goes. With 0xF0, sixteen zeros are passed.
                do {
                    //Refinement encoded
                    int zigzag = Segment.getNaturalOrder()[k];
                    short coefficient = data[0][zigzag];
                    int correction = 0;

                    if (coefficient != 0) {
                        state[0] = bitReader;
                        error = !ensureBits(1, state);
                        state[0].copyTo(bitReader);
                        if (error) {
                            return -1;
                        }

                        state[0] = bitReader;
                        correction = readBits(1, state);
                        state[0].copyTo(bitReader);
                        if (correction != 0) {
                            //Correction value read as bit
                            if ((coefficient & correctionBit) == 0) {
                                //If no correction was loaded
                                if (coefficient >= 0)
                                    coefficient += (short) (correctionBit);
                                else
                                    coefficient += (short) (correctionFill);
                            }

                            data[0][zigzag] = coefficient;
                        }
                    } else {
                        r--;
                        if (r < 0) {
                            break;
                        }
                    }

                } while (++k <= se);

                // The new coefficient takes the zero position where the run ended. If the walk ran
                // past the band, it is dropped.
                if (s != 0 && k <= se) {
                    int zigzag = Segment.getNaturalOrder()[k];
                    data[0][zigzag] = (short) (s);
                }

            }
            kZ = k;
        }

        if (eobRun > 0) {
            // Refinement only for already decoded values
            for (k = kZ; k <= se; k++) {
                int zigzag = Segment.getNaturalOrder()[k];
                short coefficient = data[0][zigzag];

                if (coefficient != 0) {
                    BitState[] state = {bitReader};
                    boolean error = !ensureBits(1, state);
                    state[0].copyTo(bitReader);

                    if (error) {
                        return -1;
                    }

                    state[0] = bitReader;
                    int correction = readBits(1, state);
                    state[0].copyTo(bitReader);

                    if (correction != 0) {
                        // Correction value read as bit
                        if ((coefficient & correctionBit) == 0) {
                            // If no correction was loaded
                            if (coefficient >= 0)
                                coefficient += (short) (correctionBit);
                            else
                                coefficient += (short) (correctionFill);
                        }

                        data[0][zigzag] = coefficient;
                    }
                }
            }

            // This counts the current block against the run, including a run that was just decoded
            // above.
            --eobRun;
        }

        --restartCountdown;
        return 1;
    }
    /**
     * Adds one more low bit to each component's DC value. Each bit set at position Al is ORed in.
     * For example, with Al=0, a stored 6 becomes 7 when the bit is 1.
     */
    public final int decodeDcRefine(short[][] data) {
        if (scan.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                resetState();
            }
        }

        int scanComponentsCount = scan.getScanInfo().getComponentCount();
        int correction = scan.getScanInfo().getSuccessiveLow();

        for (int i = 0; i < scanComponentsCount; ++i) {
            BitState[] state = {bitReader};
            boolean error = !ensureBits(1, state);
            state[0].copyTo(bitReader);

            if (error) {
                return -1;
            }

            state[0] = bitReader;
            int bit = readBits(1, state);
            state[0].copyTo(bitReader);

            if (bit != 0)
                data[i][0] |= (short) (1 << correction);
        }

        --restartCountdown;
        return scanComponentsCount;
    }
    /**
     * Decodes the first DC pass for every component in the scan, writing only entry 0 of each
     * block.
     */
    private int decodeDcFirst(short[][] data) {

        if (scan.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                resetState();
            }
        }

        int componentsInScan = scan.getScanInfo().getComponentCount();

        for (int i = 0; i < componentsInScan; ++i) {
            int componentId = scan.getScanInfo().getComponentIndexes()[i];
            // The DC table is found by the component's vertical sampling value, matching the index
            // loadTables stored it under.
            int ti = scan.getFrameHeader().getComponents()[componentId].getVerticalSampling() & 0xff;
            HuffmanTable dcTable = dcTables[ti];
            int[] symbol = {0};
            BitState[] state = {bitReader};
            boolean error;

            error = !decodeSymbol(dcTable, symbol, state);
            int s = symbol[0];
            state[0].copyTo(bitReader);

            if (error) {
                return -1;
            }

            if (s != 0) {
                state[0] = bitReader;
                error = !ensureBits(s, state);
                state[0].copyTo(bitReader);
                if (error) {
                    return -1;
                }
                state[0] = bitReader;
                int bits = readBits(s, state);
                state[0].copyTo(bitReader);
                s = extend(bits, s);
            }
            // The predictor holds the unshifted value and only the stored coefficient is shifted.
            // For example, predictor 10, difference -2 and Al=1 leave the predictor at 8 and store
            // 16.
            s += dcPredictors[componentId];
            dcPredictors[componentId] = s;

            data[i][0] = (short) (s << scan.getScanInfo().getSuccessiveLow());
        }

        --restartCountdown;
        return componentsInScan;
    }
    //#endregion

    private void resetState(){
        bitReader.bitCount = 0;
        //Set restart counter
        restartCountdown = scan.getRestartInterval();

        // One byte is read and must be one of the restart markers RST0..RST7. Any other value
        // throws.
        final int marker = input.readByte() & 0xff;
        if (marker >= 0xd0 && marker <= 0xd7) {
            //Clear DC predictors

            for (int i = 0; i < dcPredictors.length; ++i) {
                dcPredictors[i] = 0;
            }

            // A restart also cancels any pending end-of-band run.
            eobRun = 0;
            return;
        }
        throw new SystemException3("Invalid jpeg marker");
    }



    /**
     * Replaces the session's tables with new ones set to -1, so values from earlier scans are not
     * carried over.
     */
    private void allocateTables(int count) {
        int[][] blocks = new int[count][];
        for (int i = 0; i < count; ++i) {
            blocks[i] = new int[64];
            for (int j = 0; j < 64; ++j) {
                blocks[i][j] = -1;
            }
        }
        scan.setCoefficientBits(blocks);
    }

    private void ensureTableCapacity(int[] scanComponentIds) {
        int maxIndex = findMaxIndex(scanComponentIds);
        // For example, component ids {0, 2} need 3 tables.
        if (scan.getCoefficientBits().length < maxIndex + 1) {
            allocateTables(maxIndex + 1);
        }

        int[] predictors = dcPredictors;
        if (predictors.length < maxIndex + 1) {
            // A new, zeroed array replaces the predictors whenever it has to grow.
            dcPredictors = new int[maxIndex + 1];
        }
    }

    private int findMaxIndex(int[] indexes) {
        // Returns 0 for an empty array or one holding only values of 0 or less.
        int max = 0;
        for (int index : indexes) {
            if (index > max) {
                max = index;
            }
        }
        return max;
    }

    /**
     * Holds the four scan mode values that loadTables assigns to scanMode and decodeBlock switches
     * on.
     */
    private static final class ScanType extends DecodeStrategy {
        /**
         * DC first scan.
         */
        public static final int DC_FIRST = 0;

        /**
         * AC first scan.
         */
        public static final int AC_FIRST = 1;

        /**
         * DC refine scan.
         */
        public static final int DC_REFINE = 2;

        /**
         * AC refine scan.
         */
        public static final int AC_REFINE = 3;

        static {
            // Registers the four values with names through DecodeStrategy when the class is first
            // initialized.
            register(new DecodeStrategy.EnumEntry(ScanType.class, Integer.class) {
                {
                    addConstant("DCFirstDecoder", (long) DC_FIRST);
                    addConstant("ACFirstDecoder", (long) AC_FIRST);
                    addConstant("DCRefineDecoder", (long) DC_REFINE);
                    addConstant("ACRefineDecoder", (long) AC_REFINE);
                }
            });
        }
    }
}
