/*
 * Encodes progressive JPEG scans with Huffman coding, using one code path for both a counting pass
 * and a writing pass. start and finish pick one of four modes from the scan's spectral start and
 * its successive-approximation high bit, and finish also turns statistics gathering on and clears
 * the frequency counts. encodeRows sets gatherStatistics and goes through decodeRows, where
 * writeSymbol increments freqs and the bit writers do nothing. getHuffmanTables then flushes the
 * pending end-of-band run, builds tables from freqs and turns gathering off, so later decodeRows
 * calls write real bits. eobRun, bufferedCount and correctionBits carry end-of-band runs and
 * buffered refinement bits across blocks until emitEobRun writes them.
 */
package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.media.imaging.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.ZigzagTable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ImageState;
import com.belvovio.parser.internal.media.imaging.core.internal.jpeg.ScanInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.media.imaging.core.internal.system.DecodeStrategy;

public class ProgressiveScanEncoder extends HuffmanTableBuilder
{
    private static final int BUFFER_LIMIT = 1000;

    /**
     * Symbol counts per table id, with 257 slots each; a scan is either DC or AC, so a single id
     * space serves both classes within a scan.
     */
    private final long[][] freqs = new long[4][];
    private int bufferedCount;
    /**
     * eobRun counts consecutive blocks ending in an end-of-band; bufferedCount counts the
     * correction bits held in correctionBits for those blocks.
     */
    private int eobRun;
    private int[] correctionBits;
    /**
     * AC table id used by the AC modes and by emitEobRun; it comes from the last scan component
     * examined, and is set in start for AC scans and in finish for every scan.
     */
    private byte tableId;
    private int mode;
    private boolean gatherStatistics;
    private int[] lastDc = new int[CodecSettings.defaultMinRun + 1];

    public ProgressiveScanEncoder(ImageState state)
    {
        super(state);
    }

    @Override
    public HuffmanTable[] getHuffmanTables()
    {
        ObjectList tables = new ObjectList();
        emitEobRun();
        boolean[] hasId = new boolean[CodecSettings.defaultWindow];
        ScanInfo scan = getStream().getScanInfo();
        // isFirstScan is true when spectralStart is 0, which selects DC table ids (high nibble);
        // otherwise AC ids (low nibble) are used.
        boolean isFirstScan = (scan.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scan.componentIndices.length; i++)
        {
            ComponentInfo component = getStream().getFrame().getComponents()[scan.componentIndices[i]];
            HuffmanTable table = null;
            byte id = component.getPackedLowNibble();
            if (!isFirstScan && hasId[id & 0xFF])
            {
                continue;
            }
            if (isFirstScan)
            {
                // DC refinement scans (approxHigh non-zero) write raw bits only, so they get no
                // table.
                if (scan.getApproxHigh() != 0)
                {
                    continue;
                }
                id = component.getPackedHighNibble();

                if (hasId[id & 0xFF])
                {
                    continue;
                }
                table = buildTable(freqs[id & 0xFF]);
                table.setTableClass((byte) 0);
                table.setTableId(id);
            }
            else
            {
                table = buildTable(freqs[id]);
                table.setTableClass((byte) 1);
                table.setTableId(id);
            }
            tables.add(table);
            hasId[id & 0xFF] = true;
        }
        // From here on, writeSymbol and the bit writers produce real output instead of counting.
        gatherStatistics = false;
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void decodeRows(ShortTable[] rows)
    {
        // mode holds one of the ProgressiveMode values set by start or finish; any other value
        // throws.
        switch (mode)
        {
            case ProgressiveMode.DC_FIRST:
                encodeDcFirst(rows);
                break;
            case ProgressiveMode.AC_FIRST:
                encodeAcFirst(rows);
                break;
            case ProgressiveMode.DC_REFINE:
                encodeDcRefine(rows);
                break;
            case ProgressiveMode.AC_REFINE:
                encodeAcRefine(rows);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void reset()
    {
        // Emits any pending end-of-band run before flushing; in the counting pass this only counts
        // its symbol, and the flush is skipped.
        emitEobRun();
        flushWriter();
    }

    @Override
    public void encodeRows(ShortTable[] rows)
    {
        gatherStatistics = true;
        decodeRows(rows);
    }

    @Override
    public void start()
    {
        // This array is indexed by frame component index, so it is sized by the frame's component count.
        lastDc = new int[getStream().getFrame().getComponents().length];
        ScanInfo scan = getStream().getScanInfo();
        boolean isFirstScan = (scan.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scan.componentIndices.length; i++)
        {
            int componentIndex = scan.componentIndices[i];
            ComponentInfo component = getStream().getFrame().getComponents()[componentIndex];
            // AC scans also fix tableId and allocate the 1000-entry correction buffer on first
            // use.
            byte id = isFirstScan ? component.getPackedHighNibble() : component.getPackedLowNibble();
            if (!isFirstScan)
            {
                tableId = id;
                if (correctionBits == null)
                {
                    correctionBits = new int[1000];
                }
            }

            if (freqs[id & 0xFF] == null)
            {
                freqs[id & 0xFF] = new long[257];
            }
            ArrayUtils.fill(freqs[id & 0xFF], 0, 257);
        }
        // Mode 0 or 1 is chosen for a first pass (approxHigh 0) and 2 or 3 for a refinement pass;
        // DC scans get the even value.
        if (scan.getApproxHigh() == 0)
        {
            mode = isFirstScan ? 0 : 1;
        }
        else
        {
            mode = isFirstScan ? 2 : 3;
        }
    }

    @Override
    public void finish()
    {
        gatherStatistics = true;
        ScanInfo scan = getStream().getScanInfo();
        boolean isFirstScan = (scan.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scan.componentIndices.length; i++)
        {
            ComponentInfo component = getStream().getFrame().getComponents()[scan.componentIndices[i]];
            byte id = isFirstScan ? component.getPackedHighNibble() : component.getPackedLowNibble();
            tableId = id;
            if (freqs[id & 0xFF] == null)
            {
                freqs[id & 0xFF] = new long[257];
            }
            ArrayUtils.fill(freqs[id & 0xFF], 0, freqs[id & 0xFF].length);
        }

        if (scan.getApproxHigh() == 0)
        {
            mode = isFirstScan ? 0 : 1;
        }
        else
        {
            mode = isFirstScan ? 2 : 3;
            if (!isFirstScan)
            {
                // An AC refinement statistics pass gets a fresh correction buffer.
                correctionBits = new int[1000];
            }
        }
    }

    public void encodeAcFirst(ShortTable[] rows)
    {
        // Codes the single component in rows[0] over positions spectralStart through spectralEnd,
        // dividing each magnitude by 2^approxLow with a right shift.
        ScanInfo scan = getStream().getScanInfo();
        int r = 0;
        for (int k = scan.spectralStart & 0xFF; k <= (scan.spectralEnd & 0xFF); k++)
        {
            int value;
            int sign;
            int coef = rows[0].getValues()[ZigzagTable.ZIGZAG[k]];
            if (coef == 0)
            {
                ++r;
                continue;
            }
            if (coef < 0)
            {
                // For a negative coefficient, sign is ~value (that is, −value − 1), whose low nb
                // bits complement the magnitude: −6 with approxLow 1 gives value 3 and sign −4,
                // whose low two bits are 00.
                value = -coef >> scan.getApproxLow();
                sign = ~value;
            }
            else
            {
                value = coef >> scan.getApproxLow();
                sign = value;
            }
            if (value == 0)
            {
                // coefficient is zero at this precision
                ++r;
                continue;
            }
            if (eobRun > 0)
            {
                // A pending end-of-band run has to be written before any new coefficient symbol so
                // that the decoder reads it first.
                emitEobRun();
            }
            for (; r > 15; r -= 16)
                writeSymbol(false, tableId, 0xF0);
            int nb = 1;
            while ((value >>= 1) != 0)
                nb++;
            if (nb > maxCoefficientBits)
                throw new SystemException3("Bad dct coef");
            // write the run length and size symbol
            writeSymbol(false, tableId, (r << 4) + nb);
            // write the coefficient bits
            writeBits(sign, nb);
            r = 0;
        }
        if (r > 0)
        {
            // trailing zeros extend the end-of-band run
            eobRun++;
            // 32767 is the longest run emitEobRun can code (14 extra bits), so reaching it forces
            // emission.
            if (eobRun == 32767)
            {
                emitEobRun();
            }
        }
    }

    public void encodeDcFirst(ShortTable[] rows)
    {
        ScanInfo scan = getStream().getScanInfo();
        for (int i = 0; i < getStream().getComponentCount(); i++)
        {
            // The arithmetic shift applies the point transform, and the difference is taken
            // against the shifted value stored for this frame component.
            int dc = (int) rows[i].getValues()[0] >> scan.getApproxLow();
            // compute delta from previous block
            int temp = dc - lastDc[scan.getComponentIndices()[i]];
            // save dc value for next iteration
            lastDc[scan.getComponentIndices()[i]] = dc;
            int temp2 = temp;
            if (temp < 0)
            {
                temp = -temp;
                // For a negative difference, temp2 becomes diff − 1, which gives the complemented
                // extra bits.
                --temp2;
            }
            // nbits: how many bits of value to write to bitstream
            int nbits = 0;
            for (; temp != 0; temp >>= 1)
                nbits++;
            if (nbits > maxCoefficientBits + 1)
                throw new SystemException3("Bad dct coef");
            int componentIndex = scan.getComponentIndices()[i];
            // write huff code for delta
            writeSymbol(true, getStream().getFrame().getComponents()[componentIndex].getPackedHighNibble(), nbits);
            if (nbits != 0)
            {
                // write the delta bits
                writeBits(temp2, nbits);
            }
        }
    }

    public void encodeAcRefine(ShortTable[] rows)
    {
        ScanInfo scan = getStream().getScanInfo();
        int k;
        int r;
        int value;
        int lastElemPos = 0;
        int eobPosition = 0;
        // The first pass stores each magnitude after the point transform and records lastElemPos,
        // the last position whose value is exactly 1, meaning it becomes nonzero in this pass.
        int absvalues[] = new int[CodecSettings.defaultSize];
        for (k = scan.spectralStart & 0xFF; k <= (scan.spectralEnd & 0xFF); k++)
        {
            value = rows[0].getValue(ZigzagTable.ZIGZAG[k]);
            if (value < 0)
            {
                value = -value;
            }
            value = value >> scan.getApproxLow();
            absvalues[k] = (int) value;
            if (value == 1)
            {
                lastElemPos = k;
            }
        }
        r = 0;
        int localBufferedCount = 0;
        // localEobRun is the offset in correctionBits where this block's buffered bits start:
        // after the bits already held for pending end-of-band blocks, and 0 once those have been
        // written.
        int localEobRun = this.bufferedCount;
        for (k = scan.spectralStart & 0xFF; k <= (scan.spectralEnd & 0xFF); k++)
        {
            value = absvalues[k];
            if (value == 0)
            {
                ++r;
                continue;
            }
            // Zero runs longer than 15 are split with 0xF0 only while a newly nonzero coefficient
            // still follows; later zeros fold into the end-of-band.
            while ((r > 15) && (k <= lastElemPos))
            {
                emitEobRun();
                writeSymbol(false, tableId, 0xF0);
                r -= 16;
                writeBufferedBits(localEobRun, localBufferedCount);
                localEobRun = 0;
                localBufferedCount = 0;
            }
            // A coefficient already nonzero from earlier passes (value above 1) adds one
            // correction bit, value & 1, to the buffer and does not end the zero run.
            if (value > 1)
            {
                correctionBits[localEobRun + localBufferedCount] = (char) (value & 1);
                localBufferedCount++;
                continue;
            }
            // For a newly nonzero coefficient, this writes the pending run, the run/size symbol
            // with size 1, its sign bit (1 for positive, 0 for negative) and then this block's
            // buffered correction bits.
            emitEobRun();
            writeSymbol(false, tableId, (r << 4) + 1);
            writeBits(rows[0].getValues()[ZigzagTable.ZIGZAG[k]] < 0 ? 0 : 1, 1);
            writeBufferedBits(localEobRun, localBufferedCount);
            localEobRun = 0;
            localBufferedCount = 0;
            r = 0;
        }
        if ((r > 0) || (localBufferedCount > 0))
        {
            eobRun++;
            this.bufferedCount += localBufferedCount;
            // Forcing emission once bufferedCount exceeds 1000 − defaultSize + 1 leaves room in
            // the 1000-entry buffer for one more block's bits.
            if ((eobRun == 0x7FFF) || (this.bufferedCount > (1000 - CodecSettings.defaultSize + 1)))
            {
                emitEobRun();
            }
        }
    }

    public void encodeDcRefine(ShortTable[] rows)
    {
        ScanInfo scan = getStream().getScanInfo();
        for (int i = 0; i < getStream().getComponentCount(); i++)
        {
            int dc = (int) rows[i].getValues()[0];
            // Writes one bit per component, taken from dc shifted right by approxLow, with no
            // Huffman symbol, so a counting pass records nothing here.
            writeBits((dc >> scan.getApproxLow()), 1);
        }
    }

    private void writeBits(int value, int size)
    {
        if (!gatherStatistics)
        {
            getStream().getWriter().writeBits(value, size);
        }
    }


    /**
     * Writes count buffered correction bits, one bit each, starting at index start.
     */
    private void writeBufferedBits(int start, int count)
    {
        if (this.gatherStatistics)
            return;
        for (int i = 0; i < count; i++)
        {
            writeBits(correctionBits[i + start], 1);
        }
    }   

    private void flushWriter()
    {
        if (!gatherStatistics)
            getStream().getWriter().flush();
    }

    /**
     * A run of n blocks is coded as symbol (nbits << 4), where nbits is the position of n's top
     * bit, followed by n's low nbits bits: n = 5 gives symbol 0x20 and bits 01. The correction
     * bits buffered for those blocks follow, and then both counters reset.
     */
    private void emitEobRun()
    {
        if (eobRun > 0)
        {
            int temp = eobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0)
                nbits++;
            if (nbits > 14)
                throw new SystemException3("Huff missing code");            

            writeSymbol(false, tableId, nbits << 4);
            if (nbits != 0)
                writeBits(eobRun, nbits);             
            eobRun = 0;
            
            writeBufferedBits(0, bufferedCount);
            bufferedCount = 0;
        }
    }

    private void writeSymbol(boolean isDc, byte id, int symbol)
    {
        // While counting, increments freqs for the id; while writing, looks the table up in the
        // stream's map under id for DC or id + 16 for AC and writes that symbol's code and length.
        if (gatherStatistics)
        {
            ++freqs[id & 0xFF][symbol];
        }
        else
        {
            if (!isDc)
            {
                id += 16;
            }
            HuffmanTable huffEntry = (HuffmanTable) getStream().getHuffmanTables().get(id);
            writeBits(huffEntry.getCodes()[symbol], huffEntry.getLengths()[symbol]);
        }
    }

    private void finishScan()
    {
        emitEobRun();
        // flush bit buffer
        getStream().getWriter().flush();
    }

    /**
     * Names the four mode values decodeRows dispatches on and registers them with DecodeStrategy
     * under encoder names.
     */
    private static final class ProgressiveMode extends DecodeStrategy
    {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static
        {
            DecodeStrategy.register(new DecodeStrategy.EnumEntry(ProgressiveMode.class, Integer.class)
            {
                {
                    addName("DCFirstEncoder", DC_FIRST);
                    addName("ACFirstEncoder", AC_FIRST);
                    addName("DCRefineEncoder", DC_REFINE);
                    addName("ACRefineEncoder", AC_REFINE);
                }
            });
        }
    }
}
