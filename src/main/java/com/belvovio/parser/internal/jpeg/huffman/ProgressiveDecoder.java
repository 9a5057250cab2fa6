/*
 * Decodes progressive JPEG scans, with prepare choosing one of four passes from the scan header:
 * first DC, DC refinement, first AC over a spectral band, or AC refinement. decodeBlock then
 * routes every call to that pass. The passes share ScanDecoder's bit buffer, DC predictors and
 * restart counter, plus an end-of-band run that lets one symbol cover many later blocks. AC passes
 * touch only the buffer's first block, while DC passes walk every component of the scan. prepare
 * must run before each scan's first block.
 */
package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.ZigzagTable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.BlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;

public class ProgressiveDecoder extends ScanDecoder {

    /**
     * Indexed by the DC table id from a component's high nibble, so components with the same id
     * share a slot.
     */
    private final HuffmanTable[] dcTables;
    /**
     * Count of further blocks in the band needing no new symbols; the first AC pass leaves them as
     * they are, refinement only reads correction bits for them.
     */
    private int eobRun;
    /**
     * One AC table serves both AC passes; prepare assigns it per scan component, so the last
     * component's table is kept.
     */
    private HuffmanTable acTable;
    /**
     * Holds one of the DecodeMode constants, set by prepare and read by decodeBlock.
     */
    private int mode;

    {
        dcTables = new HuffmanTable[CodecSettings.defaultWindow];
    }

    public ProgressiveDecoder(JpegDecodeContext context) {
        super(context);
        // Each component starts with a coefficient table of CodecSettings.defaultSize entries set
        // to -1.
        allocateTables(CodecSettings.maximumNumberOfComponents);
    }

    public boolean decodeAcFirst(BlockBuffer rows) {
        // if a restart interval exists and the counter ran out, reset the decoder
        if (frameInfo.getPrecision() != 0) {
            if (restartCounter == 0) {
                resetDecoder();
            }
        }

        if (!endOfData) {
            // With a run pending, this block has no coefficients in the band: it is left untouched
            // and the run shrinks by one.
            if (eobRun > 0) {
                --eobRun;
            } else {
                // Only spectralStart through spectralEnd are decoded; the masks read those bytes
                // as unsigned.
                int x = frameInfo.getScanInfo().spectralStart & 0x0FF;
                for (; x <= (frameInfo.getScanInfo().spectralEnd & 0x0FF); x++) {
                    int extraBits;
                    int[] codeLength = new int[]{0};
                    int[] t = codeLength;
                    boolean localEndOfData = false;
                    IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
                    localEndOfData = !decodeCoefficient(acTable, t, boxedBitBuffer);
                    codeLength = t;

                    bitBuffer = boxedBitBuffer[0];

                    if (localEndOfData) {
                        return false;
                    }

                    int s;
                    // Run in the high nibble, bit size in the low nibble, as in sequential AC
                    // coding.
                    int run = codeLength[0] >> 4;
                    s = codeLength[0] & 0x0F;

                    if (s != 0) {
                        x += run;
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
                        int v = extend(read, s);

                        // Shifting by successive-low undoes the point transform: extend giving -3
                        // with a shift of 1 stores -6.
                        int value = v << frameInfo.getScanInfo().successiveLow();
                        rows.getBlocks()[0].getValues()[ZigzagTable.zigzag[x]] = (short) value;
                    } else {
                        // Size 0 with run 15 skips sixteen zeros (fifteen here plus the loop
                        // increment); any other run ends the band.
                        if (run != 15) {
                            if (run != 0) {
                                // An end-of-band symbol with run r covers 2^r blocks plus r extra
                                // bits, minus this block. Example: r = 2 and extra bits 3 give 4 +
                                // 3 - 1 = 6 later blocks to skip. Run 0 ends only this block and
                                // leaves the count at zero.
                                eobRun = 1 << run;

                                // read extra bits
                                extraBits = run;
                                boxedBitBuffer = new IntPair[]{bitBuffer};
                                localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                                bitBuffer = boxedBitBuffer[0];

                                if (localEndOfData) {
                                    return false;
                                }

                                boxedBitBuffer = new IntPair[]{bitBuffer};
                                int read = readBits(extraBits, boxedBitBuffer);
                                bitBuffer = boxedBitBuffer[0];
                                eobRun += read;
                                --eobRun;
                            }
                            break;
                        }

                        x += 15;
                    }
                }
            }
        }

        --restartCounter;
        return true;
    }

    public boolean decodeAcRefine(BlockBuffer rows) {
        // p1 is the bit being refined and m1 its negative; successive-low 2 gives 4 and -4. They
        // are added with an existing coefficient's sign, or used as a new coefficient's value.
        int p1 = 1 << frameInfo.getScanInfo().successiveLow();
        int m1 = (int) (-1) << frameInfo.getScanInfo().successiveLow();

        // if a restart interval exists and the counter ran out, reset the decoder
        if (frameInfo.getPrecision() != 0) {
            if (restartCounter == 0) {
                resetDecoder();
            }
        }

        if (!endOfData) {
            // Declared outside the symbol loop so an end-of-band found mid-block leaves x where
            // the correction sweep below starts.
            int x = frameInfo.getScanInfo().spectralStart & 0x0FF;

            if (eobRun == 0) {
                for (; x <= (frameInfo.getScanInfo().spectralEnd & 0x0FF); x++) {
                    int extraBits;
                    int[] codeLength = new int[]{0};
                    int[] t = codeLength;
                    boolean localEndOfData = false;
                    IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
                    localEndOfData = !decodeCoefficient(acTable, t, boxedBitBuffer);
                    codeLength = t;
                    bitBuffer = boxedBitBuffer[0];

                    if (localEndOfData) {
                        return false;
                    }

                    int run = codeLength[0] >> 4;
                    int v = codeLength[0] & 0x0F;

                    // In refinement a non-zero size always means one new coefficient of magnitude
                    // p1, so only its sign bit follows.
                    if (v != 0) {
                        // read extra bits
                        extraBits = 1;
                        boxedBitBuffer = new IntPair[]{bitBuffer};
                        localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                        bitBuffer = boxedBitBuffer[0];

                        if (localEndOfData) {
                            return false;
                        }

                        boxedBitBuffer = new IntPair[]{bitBuffer};
                        int read = readBits(extraBits, boxedBitBuffer); // 1 = positive, 0 = negative
                        bitBuffer = boxedBitBuffer[0];
                        v = read != 0 ? p1 : m1;
                    } else {
                        if (run != 15) {
                            // Unlike the first pass, this block is not subtracted here; the
                            // decrement after the correction sweep below does that once the rest
                            // of the block is refined.
                            eobRun = 1 << run;

                            if (run != 0) {
                                // read extra bits
                                extraBits = run;
                                boxedBitBuffer = new IntPair[]{bitBuffer};
                                localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                                bitBuffer = boxedBitBuffer[0];

                                if (localEndOfData) {
                                    return false;
                                }

                                boxedBitBuffer = new IntPair[]{bitBuffer};
                                int read = readBits(extraBits, boxedBitBuffer);
                                bitBuffer = boxedBitBuffer[0];
                                eobRun += read;
                            }
                            break;
                        }
                    }

                    // Walks from x: each non-zero coefficient takes one correction bit, and each
                    // zero counts down the run. It stops on the zero just after the run is used
                    // up, where a new coefficient goes. With v = 0 and run 15 it passes sixteen
                    // zeros this way.
                    do {
                        int i = ZigzagTable.zigzag[x];
                        short q = rows.getBlocks()[0].getValues()[i];

                        if (q != 0) {
                            // read extra bits
                            extraBits = 1;
                            boxedBitBuffer = new IntPair[]{bitBuffer};
                            localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
                            bitBuffer = boxedBitBuffer[0];

                            if (localEndOfData) {
                                return false;
                            }

                            boxedBitBuffer = new IntPair[]{bitBuffer};
                            int read = readBits(extraBits, boxedBitBuffer);
                            bitBuffer = boxedBitBuffer[0];
                            if (read != 0) {
                                // A correction bit of 1 adds the refined bit only if not already
                                // set, moving the value away from zero: with p1 = 4, 8 becomes 12
                                // and -8 becomes -12.
                                if ((q & p1) == 0) {
                                    if (q >= 0) {
                                        rows.getBlocks()[0].getValues()[i] += (short) p1;
                                    } else {
                                        rows.getBlocks()[0].getValues()[i] += (short) m1;
                                    }
                                }
                            }
                        } else {
                            if (--run < 0) {
                                break;
                            }
                        }

                        ++x;
                    } while (x <= (frameInfo.getScanInfo().spectralEnd & 0x0FF));

                    // The new coefficient goes on the zero where the walk stopped, unless the walk
                    // ran past the block.
                    if (v != 0 && x < CodecSettings.defaultSize) {
                        rows.getBlocks()[0].setValue(ZigzagTable.zigzag[x], (short) v);
                    }
                }
            }

            // Reached for a run carried from earlier blocks and for one begun in this block; the
            // rest of the band still needs correction bits for its non-zero coefficients before
            // this block is counted off.
            if (eobRun > 0) {
                for (; x <= (frameInfo.getScanInfo().spectralEnd & 0x0FF); x++) {
                    int i = ZigzagTable.zigzag[x];
                    short q = rows.getBlocks()[0].getValues()[i];

                    if (q != 0) {
                        // read extra bits
                        int[] extraBits = new int[]{1};
                        IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
                        boolean localEndOfData = !ensureBits(extraBits[0], boxedBitBuffer);
                        bitBuffer = boxedBitBuffer[0];

                        if (localEndOfData) {
                            return false;
                        }

                        boxedBitBuffer = new IntPair[]{bitBuffer};
                        int read = readBits(extraBits[0], boxedBitBuffer);
                        bitBuffer = boxedBitBuffer[0];
                        if (read != 0) {
                            if ((q & p1) == 0) {
                                if (q >= 0) {
                                    rows.getBlocks()[0].getValues()[i] += (short) p1;
                                } else {
                                    rows.getBlocks()[0].getValues()[i] += (short) m1;
                                }
                            }
                        }
                    }
                }

                --eobRun;
            }
        }

        --restartCounter;
        return true;
    }

    public boolean decodeDcRefine(BlockBuffer rows) {
        // If a restart interval exists and the counter ran out,
        // reset the decoder
        if (frameInfo.getPrecision() != 0) {
            if (restartCounter == 0) {
                resetDecoder();
            }
        }

        // Progressive JPEG interleaving
        for (int j = 0; j < frameInfo.getScanInfo().componentCount(); ++j) {
            // read and process 1 bit
            int extraBits = 1;
            // Each scan component reads one raw bit with no Huffman table, which is why prepare
            // loads no table for this pass.
            IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
            boolean localEndOfData = !ensureBits(extraBits, boxedBitBuffer);
            bitBuffer = boxedBitBuffer[0];

            if (localEndOfData) {
                return false;
            }

            boxedBitBuffer = new IntPair[]{bitBuffer};
            int read = readBits(1, boxedBitBuffer);
            bitBuffer = boxedBitBuffer[0];
            if (read != 0) {
                // A 1 sets the successive-low bit of the DC value: with successive-low 1, 4
                // becomes 4 | 2 = 6; a 0 leaves it unchanged.
                rows.getBlocks()[j].getValues()[0] |= (short) (1 << frameInfo.getScanInfo().successiveLow());
            }
        }

        --restartCounter;
        return true;
    }

    @Override
    public boolean decodeBlock(BlockBuffer rows) {
        switch (mode) {
            case DecodeMode.DC_FIRST:
                return decodeDcFirst(rows);

            case DecodeMode.DC_REFINE:
                return decodeDcRefine(rows);

            case DecodeMode.AC_FIRST:
                return decodeAcFirst(rows);

            case DecodeMode.AC_REFINE:
                return decodeAcRefine(rows);

            default:
                // Reached only if mode holds a value other than the four constants prepare
                // assigns.
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void prepare() {

        // Grows the coefficient tables and DC predictors when a table index in this scan exceeds
        // their length, before the loop below indexes them.
        ensureCapacity(frameInfo.getScanInfo().tableIndices);
        if (frameInfo.getPrecision() > 0) {
            restartCounter = frameInfo.getPrecision();
        }

        // A scan starting at spectral position 0 is a DC scan; any other start is an AC band.
        boolean dcFirst = (frameInfo.getScanInfo().spectralStart & 0x0FF) == 0;

        for (int i = 0; i < frameInfo.getScanInfo().tableIndices.length; i++) {
            int index = frameInfo.getScanInfo().tableIndices[i];
            for (int j = frameInfo.getScanInfo().spectralStart & 0x0FF; j <= (frameInfo.getScanInfo().spectralEnd & 0x0FF); j++) {
                // Each band position of every listed index is marked with this scan's
                // successive-low value, and that index's DC predictor restarts at zero.
                frameInfo.getCoefficients()[index][j] = frameInfo.getScanInfo().successiveLow();
            }

            dcPredictions[index] = 0;
        }

        // determine which type of decoder to use
        if (frameInfo.getScanInfo().successiveHigh() == 0) {
            // Successive-high 0 means the first pass over these bits; non-zero means refinement.
            mode = dcFirst ? DecodeMode.DC_FIRST : DecodeMode.AC_FIRST;
        } else {
            mode = dcFirst ? DecodeMode.DC_REFINE : DecodeMode.AC_REFINE;
        }

        // initialize all needed Huffman decoders
        for (int i = 0; i < frameInfo.getScanInfo().componentCount(); ++i) {
            int componentIndex = frameInfo.getScanInfo().componentIndices()[i];
            ComponentInfo component = frameInfo.getFrameHeader().getComponents()[componentIndex];

            if (dcFirst) {
                // DC tables are loaded only for the first DC pass, since DC refinement reads plain
                // bits.
                if (frameInfo.getScanInfo().successiveHigh() == 0) {
                    dcTables[component.getPackedHighNibble() & 0xFF] = (HuffmanTable) frameInfo.getTiles().get(component.getPackedHighNibble() & 0xFF);
                }
            } else {
                // Setting 0x10 selects the AC class: low nibble 1 becomes key 0x11, while DC keys
                // are the bare high nibble.
                acTable = (HuffmanTable) frameInfo.getTiles().get(0x10 | (component.getPackedLowNibble() & 0xFF));
            }
        }

        // Clearing the run, bit buffer and restart state keeps leftovers from the previous scan
        // out of this one.
        eobRun = 0;
        bitBuffer = new IntPair();
        restartCounter = frameInfo.getPrecision();
        bitReader.resetRestartIndex();
    }

    /**
     * Decodes the DC coefficients of the next MCU.
     *
     * @param target Target blocks.
     * @return Success.
     */
    private boolean decodeDcFirst(BlockBuffer target) {
        // If a restart interval exists and the counter ran out,
        // reset the decoder
        if (frameInfo.getPrecision() != 0) {
            if (restartCounter == 0) {
                resetDecoder();
            }
        }

        if (!endOfData) {
            // Progressive JPEG interleaving

            for (int j = 0; j < frameInfo.getScanInfo().componentCount(); ++j) {
                // decode the block
                int componentIndex = frameInfo.getScanInfo().componentIndices()[j];

                int extraBits;
                int[] codeLength = new int[]{0};
                int[] t = codeLength;

                boolean localEndOfData;
                IntPair[] boxedBitBuffer = new IntPair[]{bitBuffer};
                // Chosen by the component's table id, matching how prepare stored DC tables.
                HuffmanTable refDcTable = dcTables[frameInfo.getFrameHeader().getComponents()[componentIndex].getPackedHighNibble() & 0xFF];
                localEndOfData = !decodeCoefficient(refDcTable, t, boxedBitBuffer);
                codeLength = t;
                bitBuffer = boxedBitBuffer[0];

                if (localEndOfData) {
                    return false;
                }

                // Symbol 0 means a zero difference; otherwise it is the bit count to read and
                // sign-extend.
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
                codeLength[0] += dcPredictions[componentIndex];
                // The predictor keeps the unshifted value and only the stored coefficient is
                // shifted. Example: difference 5 on predictor 10 stores 15 as predictor and, with
                // successive-low 1, 30 in the block.
                dcPredictions[componentIndex] = codeLength[0];

                // undo attenuation
                int value = codeLength[0] << frameInfo.getScanInfo().successiveLow();
                target.getBlocks()[j].getValues()[0] = (short) value;
            }
        }

        --restartCounter;
        return true;
    }

    /**
     * Resets state and the end-of-band run.
     */
    @Override
    protected void resetDecoder() {
        // The end-of-band run is dropped along with the base state, so a run cannot span a restart
        // marker.
        super.resetDecoder();
        eobRun = 0;
    }

    /**
     * Allocates the tables.
     *
     * @param size Initial size.
     */
    private void allocateTables(int size) {
        // Builds new tables and installs them in the context, so values in the previous tables are
        // not carried over when this grows them.
        int[][] tables = new int[size][];
        for (int i = 0; i < size; i++) {
            tables[i] = new int[CodecSettings.defaultSize];
            for (int j = 0; j < CodecSettings.defaultSize; j++) {
                tables[i][j] = -1;
            }
        }

        frameInfo.setCoefficients(tables);
    }

    /**
     * Ensures required capacity.
     *
     * @param tableIndices Table indices.
     */
    private void ensureCapacity(int[] tableIndices) {
        // The largest index sets the needed length; an empty array gives 0, so at least one entry
        // is required.
        int maxIndex = maxValue(tableIndices);

        // grow the coefficient tables if needed
        if (frameInfo.getCoefficients().length < maxIndex + 1) {
            allocateTables(maxIndex + 1);
        }

        if (dcPredictions.length < maxIndex + 1) {
            // A replaced predictor array starts at zero for every component.
            dcPredictions = new int[maxIndex + 1];
        }
    }

    private int maxValue(int[] values) {
        // Starting at 0 means negative indices never raise the result.
        int max = 0;
        for (int num : values) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    /**
     * Integer constants for the four passes; the static block registers each with EnumBase under a
     * name and the same numeric value.
     */
    private static final class DecodeMode extends EnumBase {
        public static final int DC_FIRST = 0;  // first DC coefficient decoder
        public static final int AC_FIRST = 1;  // first AC coefficient decoder
        public static final int DC_REFINE = 2; // DC successive approximation refinement decoder
        public static final int AC_REFINE = 3; // AC successive approximation refinement decoder

        static {
            register(new EnumBase.EnumEntry(DecodeMode.class, Integer.class) {
                {
                    add("DCFirstDecoder", (long) 0);
                    add("ACFirstDecoder", (long) 1);
                    add("DCRefineDecoder", (long) 2);
                    add("ACRefineDecoder", (long) 3);
                }
            });
        }
    }
}
