package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.BlockSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ByteSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ComponentInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

/**
 * Handles decoding process for progressive scans.
 */
public class ProgressiveScanDecoder extends HuffmanDecoderBase
{
    /** Holds huffman tables for DC coefficient decoding */
    private final HuffmanTable[] dcTables = new HuffmanTable[Constants.MAX_TABLES];

    /** Number of block that are skipped from encoding by "runlength" encoding */
    private int eobRun;

    /**
     * Huffman table for AC coefficient decoding.
     */
    private HuffmanTable acTable;

    /** Holds scan type */
    private int scanMode;

    /**
     * Initializes a new instance of the {@link ProgressiveScanDecoder} class.
     *
     * @param reader
     *            Reader that holds original encoded bitstream.
     */
    public ProgressiveScanDecoder(ByteSourceReader reader)
    {
        super(reader);
        // Room for the default component count. ensureCapacity grows it when a scan names larger
        // component ids.
        allocateCoefficients(Constants.DEFAULT_COMPONENT_COUNT);
    }

    /**
     * Handles decoding of AC component of first progressive scan.
     *
     * @param blocks
     *            Contains blocks buffer that scan data is decoded to.
     * @return True if everything is ok, false if an error occured.
     */
    public boolean decodeAcFirst(BlockSet blocks)
    {
        int k;
        int s;
        int run;
        // With a restart interval, the decoder is reset once the per-interval block count is used
        // up, before this block is decoded.
        if ((scan.getRestartInterval() != 0) && (restartsLeft == 0))
        {
            resetDecoder();
        }
        if (!endOfData)
        {
            // A block inside an EOB run has all band coefficients zero, and nothing is read from
            // the stream for it.
            if (eobRun > 0)
            {
                eobRun--;
            }
            else
            {
                k = scan.getScanHeader().spectralStart & 0xFF;
                while (k <= (scan.getScanHeader().spectralEnd & 0xFF))
                {
                    // single-element arrays carry the symbol and the bit state back from the call
                    int[] symbol = {0};
                    BitState[] state = {bitState};
                    boolean rs = !decodeSymbol(acTable, symbol, state);
                    s = symbol[0];
                    state[0].copyTo(bitState);
                    if (rs)
                    {
                        return false;
                    }

                    // The symbol packs a zero run in its high nibble and a magnitude size in its
                    // low nibble. For example, 0x32 means skip 3 zeros, then read a 2-bit value.
                    run = s >> 4;
                    s = s & 0x0F;
                    if (s != 0)
                    {
                        k += run;
                        // The run can push k past the band or the zigzag table, so k is checked
                        // before it is used as an index.
                        if (k > (scan.getScanHeader().spectralEnd & 0xFF) || k >= ZigZag.ZIGZAG_ORDER.length)
                        {
                            return false;
                        }

                        state[0] = bitState;
                        boolean noBits = !hasBits(s, state);
                        state[0].copyTo(bitState);
                        if (noBits)
                        {
                            return false;
                        }
                        state[0] = bitState;
                        int bits = takeBits(s, state);
                        state[0].copyTo(bitState);
                        // Shifting by approxLow puts the value at this scan's bit position. For
                        // example, 3 with Al=2 is stored as 12.
                        blocks.getBlocks()[0].getCoefficients()[ZigZag.ZIGZAG_ORDER[k]] = (short) (extend(bits, s) << scan.getScanHeader().getApproxLow());
                    }
                    else
                    {
                        // A size of 0 with run 15 is a 16-zero skip (k+=15 here plus k++ below).
                        // Any other run ends the block as an EOB or an EOB run.
                        if (run != 0x0F)
                        {
                            if (run != 0)
                            {
                                // An EOB run covers 2^run blocks plus the value of the next run
                                // bits, and the current block is one of them, so one is
                                // subtracted. For example, run=2 with extra bits 3 gives 4+3=7
                                // blocks: this one and the next 6, which the eobRun>0 branch
                                // skips.
                                eobRun = 1 << run;
                                state[0] = bitState;
                                boolean noBits = !hasBits(run, state);
                                state[0].copyTo(bitState);
                                if (noBits)
                                {
                                    return false;
                                }
                                BitState[] runState = {bitState};
                                int runBits = takeBits(run, runState);
                                runState[0].copyTo(bitState);
                                eobRun += runBits;
                                eobRun--;
                            }
                            // End of band for this block. With run 0, eobRun stays 0 and only this
                            // block is ended.
                            break;
                        }

                        // rrrr = 15, s = 0
                        k += 15;
                    }

                    k++;
                }
            }
        }

        // This is decremented for every block, including skipped and end-of-data ones, so the
        // restart count tracks blocks rather than coded symbols.
        restartsLeft--;
        return true;
    }

    /**
     * Decodes one of the scan blocks.
     *
     * @param blocks
     *            Contains blocks buffer that scan data is decoded to.
     * @return True if everything is ok, false if an error occured.
     */
    @Override
    public boolean decodeBlock(BlockSet blocks)
    {
        // scanMode is chosen by initScan, which must run before blocks are decoded.
        switch (scanMode)
        {
            case DecodeScanType.dcFirst:
                return decodeDcFirst(blocks);
            case DecodeScanType.acFirst:
                return decodeAcFirst(blocks);
            case DecodeScanType.dcRefine:
                return decodeDcRefine(blocks);
            case DecodeScanType.acRefine:
                return decodeAcRefine(blocks);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Initializes decoding of the scan.
     */
    @Override
    public void initScan()
    {
        ScanHeader header = scan.getScanHeader();
        int component;
        int blockCount;
        int[] ci;
        // Component ids index approxValues and predictions, so both are grown to cover the largest
        // id before the loops below.
        ensureCapacity(header.componentIndices);

        if (scan.getRestartInterval() > 0)
        {
            restartsLeft = scan.getRestartInterval();
        }

        // A band starting at 0 marks a DC scan. Otherwise it is an AC scan.
        boolean dcFirst = (header.spectralStart & 0xFF) == 0;
        for (int i = 0; i < header.componentIndices.length; i++)
        {
            component = header.componentIndices[i];
            for (int j = (header.spectralStart & 0xFF); j <= (header.spectralEnd & 0xFF); j++)
            {
                // Records this scan's approxLow for each coefficient in the band of each
                // component.
                scan.getApproxValues()[component][j] = header.getApproxLow();
            }

            // DC prediction restarts from 0 for each scan.
            predictions[component] = 0;
        }

        // approxHigh 0 marks a component's first pass, and any other value marks a refinement.
        if (header.getApproxHigh() == 0)
        {
            scanMode = (dcFirst) ? DecodeScanType.dcFirst : DecodeScanType.acFirst;
        }
        else
        {
            scanMode = (dcFirst) ? DecodeScanType.dcRefine : DecodeScanType.acRefine;
        }

        blockCount = header.getBlockCount();
        ci = header.getBlockComponents();
        ComponentInfo[] components = scan.getFrame().getComponents();
        DictionaryMap tables = scan.getHuffmanTables();

        // Find components that are in this scan
        for (int i = 0; i < blockCount; i++)
        {
            ComponentInfo comp = components[ci[i]];
            if (dcFirst)
            {
                // Load Huffman tables for DC coefficients for each component
                // that is first time decoded
                if (header.getApproxHigh() == 0)
                {
                    // Only first DC scans load DC tables, because DC refinement reads raw bits.
                    dcTables[comp.getDcTableId() & 0xFF] = (HuffmanTable) tables.get_Item(comp.getDcTableId() & 0xFF);
                }
            }
            else
            {
                // load Huffman table for AC coefficients, whose keys are offset by 0x10
                acTable = (HuffmanTable) tables.get_Item(0x10 | comp.getAcTableId() & 0xFF);
            }
        }

        eobRun = 0;
        bitState = new BitState();
        // Without a restart interval this is 0, which is harmless because every restart check also
        // requires a nonzero interval.
        restartsLeft = scan.getRestartInterval();
        reader.alignBuffer();
    }

    /**
     * Handles decoding of the AC coefficients in progressive later scans.
     *
     * @param blocks
     *            Contains blocks buffer that scan data is decoded to.
     * @return True if everything is ok, false if an error occured.
     */
    public boolean decodeAcRefine(BlockSet blocks)
    {
        int b;
        int r;
        int bit, u;
        // bit and u are the positive and negative step at this scan's bit position. For example,
        // Al=1 gives bit=2 and u=-2.
        bit = 1 << scan.getScanHeader().getApproxLow();
        u = -1 << scan.getScanHeader().getApproxLow();
        if ((scan.getRestartInterval() != 0) && (restartsLeft == 0))
        {
            resetDecoder();
        }

        if (!endOfData)
        {
            int k = scan.getScanHeader().spectralStart & 0xFF;

            // New symbols are read only when no EOB run is pending. Otherwise the block only gets
            // correction bits.
            if (eobRun == 0)
            {
                while (k <= (scan.getScanHeader().spectralEnd & 0xFF))
                {
                    int[] symbol = {0};
                    BitState[] state = {bitState};
                    boolean rs = !decodeSymbol(acTable, symbol, state);
                    b = symbol[0];
                    state[0].copyTo(bitState);
                    if (rs)
                    {
                        return false;
                    }

                    r = b >> 4;
                    b = b & 0x0F;

                    int s = 0;
                    if (b != 0)
                    {
                        // read the sign of the newly nonzero coefficient
                        state[0] = bitState;
                        boolean noBits = !hasBits(1, state);
                        state[0].copyTo(bitState);
                        if (noBits)
                        {
                            return false;
                        }

                        state[0] = bitState;
                        int sign = takeBits(1, state);
                        state[0].copyTo(bitState);
                        // A newly nonzero coefficient in a refinement scan is always ±(1 <<
                        // approxLow), and the sign bit decides which.
                        s = sign != 0 ? bit : u;
                    }
                    else
                    {
                        if (r != 15)
                        {
                            // Unlike the first AC scan, the current block is not subtracted here.
                            // The block still finishes its band with correction bits below, and
                            // the eobRun-- at the end accounts for it. Run 0 gives a run of
                            // exactly this block.
                            eobRun = 1 << r;
                            if (r != 0)
                            {
                                state[0] = bitState;
                                boolean noBits = !hasBits(r, state);
                                state[0].copyTo(bitState);
                                if (noBits)
                                {
                                    return false;
                                }

                                state[0] = bitState;
                                int runBits = takeBits(r, state);
                                state[0].copyTo(bitState);
                                eobRun += runBits;
                            }

                            break;
                        }
                    }

                    // This walks the band, reading one correction bit for each already-nonzero
                    // coefficient and counting down r on zeros. It stops on the (r+1)-th zero,
                    // which is where the new coefficient goes, so k must not be advanced past it.
                    do
                    {
                        int zigOrdinal = ZigZag.ZIGZAG_ORDER[k];
                        short ref = blocks.getBlocks()[0].getCoefficients()[zigOrdinal];
                        if (ref != 0)
                        {
                            state[0] = bitState;
                            boolean noBits = !hasBits(1, state);
                            state[0].copyTo(bitState);
                            if (noBits)
                            {
                                return false;
                            }

                            state[0] = bitState;
                            int correction = takeBits(1, state);
                            state[0].copyTo(bitState);
                            // A correction is applied only when that bit is not already set. It
                            // moves the value away from zero by one step at this scan's bit
                            // position.
                            if ((correction != 0) && ((ref & bit) == 0))
                            {
                                // The correction bit raises the magnitude: it is added to
                                // positive coefficients and subtracted from negative ones
                                if (ref >= 0)
                                {
                                    blocks.getBlocks()[0].getCoefficients()[zigOrdinal] += (short) bit;
                                }
                                else
                                {
                                    blocks.getBlocks()[0].getCoefficients()[zigOrdinal] += (short) u;
                                }
                            }
                        }
                        else
                        {
                            if (--r < 0)
                            {
                                break;
                            }
                        }

                        k++;
                    }
                    while (k <= (scan.getScanHeader().spectralEnd & 0xFF));

                    // The new coefficient lands on the zero position the walk stopped at. If the
                    // walk ran off the band, the data is inconsistent.
                    if (s != 0)
                    {
                        if (k > (scan.getScanHeader().spectralEnd & 0xFF) || k >= ZigZag.ZIGZAG_ORDER.length)
                        {
                            return false;
                        }

                        int zigOrd = ZigZag.ZIGZAG_ORDER[k];
                        blocks.getBlocks()[0].setCoefficient(zigOrd, (short) s);
                    }

                    k++;
                }
            }

            // Within an EOB run, only already-nonzero coefficients receive correction bits. k
            // continues where the symbol loop stopped, or from spectralStart when the run was
            // carried over from earlier blocks.
            if (eobRun > 0)
            {
                while (k <= (scan.getScanHeader().spectralEnd & 0xFF))
                {
                    int zigIndex = ZigZag.ZIGZAG_ORDER[k];
                    short coef = blocks.getBlocks()[0].getCoefficients()[zigIndex];
                    if (coef != 0)
                    {
                        BitState[] state = {bitState};
                        boolean noBits = !hasBits(1, state);
                        state[0].copyTo(bitState);
                        if (noBits)
                        {
                            return false;
                        }

                        state[0] = bitState;
                        int correction = takeBits(1, state);
                        state[0].copyTo(bitState);
                        if ((correction != 0) && ((coef & bit) == 0))
                        {
                            // The correction bit raises the magnitude: it is added to
                            // positive coefficients and subtracted from negative ones
                            if (coef >= 0)
                            {
                                blocks.getBlocks()[0].getCoefficients()[zigIndex] += (short) bit;
                            }
                            else
                            {
                                blocks.getBlocks()[0].getCoefficients()[zigIndex] += (short) u;
                            }
                        }
                    }

                    k++;
                }

                eobRun--;
            }
        }

        restartsLeft--;
        return true;
    }

    /**
     * Handles decoding of the DC coefficients in progressive later scans.
     *
     * @param blocks
     *            Contains blocks buffer that scan data is decoded to.
     * @return True if everything is ok, false if an error occured.
     */
    public boolean decodeDcRefine(BlockSet blocks)
    {
        if ((scan.getRestartInterval() != 0) && (restartsLeft == 0))
        {
            resetDecoder();
        }

        // A DC refinement reads exactly one raw bit per block, with no Huffman symbol.
        for (int i = 0; i < scan.getScanHeader().getBlockCount(); i++)
        {
            BitState[] state = {bitState};
            boolean noBits = !hasBits(1, state);
            state[0].copyTo(bitState);
            if (noBits)
            {
                return false;
            }

            state[0] = bitState;
            int correction = takeBits(1, state);
            state[0].copyTo(bitState);

            // if DC bit is 1 then we set (or 'or') correction bit to DC coefficent,
            // else we do nothing because coefficent is already correct
            if (correction != 0)
            {
                // OR sets the bit at position approxLow and leaves the higher bits from earlier
                // scans untouched.
                blocks.getBlocks()[i].getCoefficients()[0] |= (short) (1 << scan.getScanHeader().getApproxLow());
            }
        }

        restartsLeft--;
        return true;
    }

    /**
     * Initial decoding of DC coefficients.
     *
     * @param blocks
     *            Contains blocks buffer that scan data is decoded to.
     * @return True if everything is ok, false if an error occured.
     */
    private boolean decodeDcFirst(BlockSet blocks)
    {
        if ((scan.getRestartInterval() != 0) && (restartsLeft == 0))
        {
            resetDecoder();
        }

        if (!endOfData)
        {
            for (int i = 0; i < scan.getScanHeader().getBlockCount(); i++)
            {
                int ci = scan.getScanHeader().getBlockComponents()[i];
                int[] symbol = {0};
                BitState[] state = {bitState};
                // Each block uses the DC table of its own component, as loaded in initScan.
                boolean rs = !decodeSymbol(dcTables[scan.getFrame().getComponents()[ci].getDcTableId() & 0xFF], symbol, state);
                int s = symbol[0];
                state[0].copyTo(bitState);
                if (rs)
                {
                    return false;
                }

                // Size 0 means a zero difference with no extra bits.
                if (s != 0)
                {
                    state[0] = bitState;
                    boolean noBits = !hasBits(s, state);
                    state[0].copyTo(bitState);
                    if (noBits)
                    {
                        return false;
                    }

                    state[0] = bitState;
                    int bits = takeBits(s, state);
                    state[0].copyTo(bitState);

                    // extend number to match its sign
                    s = extend(bits, s);
                }

                // keep track of prediction for this component
                s += predictions[ci];
                predictions[ci] = s;

                // add correction bit to currently decoded DC coefficent -
                // in case of DC coefficents correction is actually bitshift
                blocks.getBlocks()[i].getCoefficients()[0] = (short) (s << scan.getScanHeader().getApproxLow());
            }
        }

        restartsLeft--;
        return true;
    }

    /**
     * Resets decoder to its initial state.
     */
    @Override
    protected void resetDecoder()
    {
        super.resetDecoder();
        // The EOB run is cleared on reset, so a run never continues past a restart.
        eobRun = 0;
    }

    /**
     * Allocates storage for DCT coefficients.
     *
     * @param size
     *            Count of variables used.
     */
    private void allocateCoefficients(int size)
    {
        // Every entry starts at -1 until initScan records a scan's approxLow for that coefficient.
        int[][] array = new int[size][];
        for (int i = 0; i < size; i++)
        {
            array[i] = new int[Constants.BLOCK_SIZE];
            for (int j = 0; j < Constants.BLOCK_SIZE; j++)
            {
                array[i][j] = -1;
            }
        }

        scan.setApproxValues(array);
    }

    /**
     * Ensure that decoder has enough elements of selected component.
     *
     * @param components
     *            Components to check.
     */
    private void ensureCapacity(int[] components)
    {
        // The size is the largest id plus one. An empty list yields 0, so one slot is still kept.
        int maxComponent = maxIndex(components);
        if (scan.getApproxValues().length < maxComponent + 1)
        {
            allocateCoefficients(maxComponent + 1);
        }

        if (predictions.length < maxComponent + 1)
        {
            predictions = new int[maxComponent + 1];
        }
    }

    /**
     * Returns the maximum index of the values.
     *
     * @param values
     *            Values to check.
     * @return Max index.
     */
    private int maxIndex(int[] values)
    {
        // Starting at 0 means negative values never raise the result.
        int result = 0;
        for (int val : values)
        {
            result = (val > result) ? val : result;
        }

        return result;
    }

    /**
     * Class with types of decoding.
     */
    private final static class DecodeScanType extends EnumBase
    {
        /**
         * @def dcFirst
         * Stands for @def DCFirstDecoder
         */
        public static final int dcFirst = 0;
        /**
         * @def acFirst
         * Stands for @def ACFirstDecoder
         */
        public static final int acFirst = 1;
        /**
         * @def dcRefine
         * Stands for @def DCRefineDecoder
         */
        public static final int dcRefine = 2;
        /**
         * @def acRefine
         * Stands for @def ACRefineDecoder
         */
        public static final int acRefine = 3;

        /**
         * The registered names must keep the same values as the int constants above.
         */
        static
        {
            EnumBase.register(new EnumBase.EnumRegistration(DecodeScanType.class, Integer.class)
            {
                {
                    addConstant("DCFirstDecoder", 0L);
                    addConstant("ACFirstDecoder", 1L);
                    addConstant("DCRefineDecoder", 2L);
                    addConstant("ACRefineDecoder", 3L);
                }
            });
        }
    }
}
