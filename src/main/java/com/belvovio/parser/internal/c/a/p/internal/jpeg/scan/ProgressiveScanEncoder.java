package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.EncoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.ScanDefinition;
import com.belvovio.parser.internal.c.a.p.internal.jpegtables.JpegConstants;
import com.belvovio.parser.internal.c.a.p.internal.jpegtables.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;

/**
 * Encodes data for Progressive scan.
 */
public class ProgressiveScanEncoder extends ScanCoder {

    // Buffer settings
    private static final int BUFFER_SIZE = 1000;

    // Private fields
    private boolean dryRun;
    private byte currentSymbol;
    private int mode;
    private int bufferedBits;
    private int bufferedCount;
    private int[] correctionBits;
    private int[] previousDc = new int[JpegConstants.MAX_COMPONENTS + 1];
    private final long[][] frequencies = new long[4][];

    /**
     * Initializes a new instance of the {@link ProgressiveScanEncoder} class.
     *
     * @param encoderContext The encoder context.
     */
    public ProgressiveScanEncoder(EncoderContext encoderContext) {
        super(encoderContext);
    }

    /**
     * Calculates frequencies for scan and returns required tables.
     */
    @Override
    public HuffmanTable[] getTables() {
        GenericList<HuffmanTable> tables = new GenericList<>();
        emitEobRun();
        boolean[] knownTables = new boolean[JpegConstants.TABLE_ID_COUNT];
        ScanDefinition scan = getContext().getScan();
        boolean isDcScan = (scan.spectralStart & 255) == 0;

        for (int i = 0; i < scan.componentIndices.length; ++i) {
            Component component = getContext().getFrame().getComponents()[scan.componentIndices[i]];
            HuffmanTable huff = null;
            byte tableId = component.getAcTableId();

            // Skip if such table already exist.
            if (!isDcScan && knownTables[tableId & 255]) {
                continue;
            }

            if (isDcScan) {
                if (scan.getSuccessiveHigh() != 0) {
                    continue;
                }

                tableId = component.getDcTableId();
                if (knownTables[tableId & 255]) {
                    continue;
                }

                huff = buildTable(frequencies[tableId & 255]);
                huff.setTableClass((byte) 0);
                huff.setTableId(tableId);
            } else {
                huff = buildTable(frequencies[tableId]);
                huff.setTableClass((byte) 1);
                huff.setTableId(tableId);
            }
            tables.addItem(huff);
            knownTables[tableId & 255] = true;
        }

        dryRun = false;
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Encodes data blocks using current algorithm.
     *
     * @param blocks The blocks to encode.
     */
    @Override
    public void encodeBlocks(Block[] blocks) {
        switch (mode) {
            case ScanMode.DC_FIRST:
                encodeDcFirst(blocks);
                break;

            case ScanMode.AC_FIRST:
                encodeAcFirst(blocks);
                break;

            case ScanMode.DC_REFINE:
                encodeDcRefine(blocks);
                break;

            case ScanMode.AC_REFINE:
                encodeAcRefine(blocks);
                break;

            default:
                throw new ArgumentException();
        }
    }

    /**
     * Finishes scan by writing all buffered data.
     */
    @Override
    public void finishScan() {
        emitEobRun();
        flushWriter();
    }

    /**
     * Measures blocks structures, prepares for encoding.
     */
    @Override
    public void measureBlocks(Block[] blocks) {
        dryRun = true;
        encodeBlocks(blocks);
    }

    /**
     * Initializes encoder state for the current scan.
     */
    @Override
    public void initScan() {
        previousDc = new int[JpegConstants.MAX_COMPONENTS + 1];
        boolean isDcScan = (getContext().getScan().spectralStart & 255) == 0;
        byte tableId;
        ScanDefinition scan = getContext().getScan();
        for (int i = 0; i < scan.componentIndices.length; ++i) {
            int componentIndex = scan.componentIndices[i];
            Component component = getContext().getFrame().getComponents()[componentIndex];
            tableId = isDcScan ? component.getDcTableId() : component.getAcTableId();

            if (!isDcScan) {
                currentSymbol = tableId;

                // Init AC corrections data.
                if (correctionBits == null) {
                    correctionBits = new int[BUFFER_SIZE];
                }
            }

            // Init frequencies.
            if (frequencies[tableId & 255] == null) {
                frequencies[tableId & 255] = new long[257];
            }

            ArrayUtil.clearLongs(frequencies[tableId & 255], 0, 257);
        }

        if (scan.getSuccessiveHigh() == 0) {
            mode = isDcScan ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDcScan ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;
        }
    }

    /**
     * Prepares structures for frequencies calculation.
     */
    @Override
    public void prepareFrequencies() {
        dryRun = true;
        boolean isDcScan = (getContext().getScan().spectralStart & 255) == 0;
        byte tableId;
        ScanDefinition scan = getContext().getScan();

        for (int i = 0; i < scan.componentIndices.length; ++i) {
            int componentIndex = scan.componentIndices[i];
            Component component = getContext().getFrame().getComponents()[componentIndex];
            tableId = isDcScan ? component.getDcTableId() : component.getAcTableId();
            currentSymbol = tableId;

            // Freqs
            if (frequencies[tableId & 255] == null) {
                frequencies[tableId & 255] = new long[257];
            }

            ArrayUtil.clearLongs(frequencies[tableId & 255], 0, frequencies[tableId & 255].length);
        }

        // Mode
        if (scan.getSuccessiveHigh() == 0) {
            mode = isDcScan ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDcScan ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;

            if (!isDcScan) {
                correctionBits = new int[BUFFER_SIZE];
            }
        }
    }

    /**
     * Encodes blocks for the progressive AC first scan.
     */
    public void encodeAcFirst(Block[] blocks) {
        int r, s, k;

        // Encode coefficients
        r = 0;
        for (k = getContext().getScan().spectralStart & 255; k <= (getContext().getScan().spectralEnd & 255); k++) {
            short value = blocks[0].getCoefficients()[ZigZag.ORDER[k]];
            if (value == 0) {
                r++;
            } else {
                int amplitude;

                // Handle negative coefficients.
                if (value < 0) {
                    amplitude = -value >> getContext().getScan().getSuccessiveLow();

                    // One's complement.
                    s = ~amplitude;
                } else {
                    amplitude = value >> getContext().getScan().getSuccessiveLow();
                    s = amplitude;
                }

                if (amplitude == 0) {
                    r++;
                    continue;
                }

                // If buffered EOBRun is pending, emit EOBRun.
                if (bufferedCount > 0) {
                    emitEobRun();
                }

                // We emit zeroes.
                while (r > 15) {
                    emitSymbol(false, currentSymbol, 0xF0);
                    r -= 16;
                }

                // Measure number of bits to encode coefficient in AC table.
                int a = amplitude;
                int nbits = 1;
                while ((a >>= 1) != 0) {
                    nbits++;
                }

                if (nbits > maxBits) {
                    throw new PdfEncryptionException("");
                }

                emitSymbol(false, currentSymbol, (r << 4) + nbits);
                emitBits(s, nbits);
                r = 0;
            }
        }

        // If there are EOB - store them
        if (r > 0) {
            // Buffer end run.
            bufferedCount++;

            // If size of buffer is big enough, emit (and clear) EOB run.
            if (bufferedCount == 0x7FFF) {
                emitEobRun();
            }
        }
    }

    /**
     * Encodes blocks for the progressive DC first scan.
     */
    public void encodeDcFirst(Block[] block) {
        // Compute minimum bit count for value.
        for (int j = 0; j < getContext().getComponentCount(); ++j) {
            int value;
            int valueBits;
            int d;
            int temp;
            int c;
            temp = d = block[j].getCoefficients()[0] >> getContext().getScan().getSuccessiveLow();

            // Get difference from previous DC coefficient.
            d -= previousDc[getContext().getScan().getBlockComponentIndices()[j]];

            // Update previously coded value.
            previousDc[getContext().getScan().getBlockComponentIndices()[j]] = temp;

            c = d;

            // Negative values are emitted as one's complement of the magnitude.
            if (c < 0) {
                c = -c;
                d--;
            }

            // Measure amplitude of the value.
            value = 0;
            while ((c) != 0) {
                ++value;
                c >>= 1;
            }

            if (value > maxBits + 1) {
                throw new PdfEncryptionException("");
            }

            emitSymbol(true, getContext().getFrame().getComponents()[getContext().getScan().getBlockComponentIndices()[j]].getDcTableId(), value);

            // Find total bits count.
            valueBits = value;

            // If value is non-zero, emit it.
            if (value != 0) {
                emitBits(d, valueBits);
            }
        }
    }

    /**
     * Encodes blocks for the progressive AC refine scan.
     */
    public void encodeAcRefine(Block[] blocks) {
        int k;
        int r;
        int pos;
        int last = 0;
        int bitIndex = bufferedBits;
        int[] absValues = new int[JpegConstants.BLOCK_SIZE];
        ScanDefinition scan = getContext().getScan();

        // Prepare absolute values block.
        for (k = (scan.spectralStart) & 255; k <= ((scan.spectralEnd) & 255); ++k) {
            int value = blocks[0].getCoefficient(ZigZag.ORDER[k]);
            if (value < 0) {
                value = -value;
            }

            value >>= scan.getSuccessiveLow();
            absValues[k] = value;

            // If we have found value equal with 1, we should remember end coefficient.
            if (value == 1) {
                last = k;
            }
        }

        r = 0;
        pos = 0;

        // Now encode refinement information
        for (k = (scan.spectralStart) & 255; k <= ((scan.spectralEnd) & 255); ++k) {
            int absValue = absValues[k];

            // Get the value of coefficient.
            if (absValue == 0) {
                // Check the counter.
                r++;
                continue;
            }

            // If run length is greater than 15 AND a newly significant coefficient still follows, we should emit ZRL.
            while (r > 15 && k <= last) {
                // If there is buffered EOB run
                emitEobRun();

                // Emit ZRL.
                emitSymbol(false, currentSymbol, 0xF0);

                r -= 16;

                // Emit buffered bits.
                emitBufferedBits(bitIndex, pos);

                pos = 0;
                bitIndex = 0;
            }

            // If absolute value larger than 1, than add it to pending buffered coefficient bits.
            if (absValue > 1) {
                correctionBits[bitIndex + pos] = (char) (absValue & 1);
                pos++;
                continue;
            }

            // Flush buffered EOB run.
            emitEobRun();

            // Emit symbol for run length / number of bits.
            int t = (r << 4) + 1;

            emitSymbol(false, currentSymbol, t);

            // The coefficient itself.
            t = 0;

            if (blocks[0].getCoefficients()[ZigZag.ORDER[k]] >= 0) {
                t = 1;
            }

            emitBits(t, 1);

            // Emit buffered correction bits.
            emitBufferedBits(bitIndex, pos);

            pos = 0;
            bitIndex = 0;
            r = 0;
        }

        // Save the current state.
        if (r > 0 || pos > 0) {
            bufferedCount++;
            bufferedBits += pos;

            if (bufferedCount == 0x7FFF || (bufferedBits > BUFFER_SIZE - JpegConstants.BLOCK_SIZE + 1)) {
                emitEobRun();
            }
        }
    }

    /**
     * Encodes blocks for the progressive DC refine scan.
     */
    public void encodeDcRefine(Block[] block) {
        for (int i = 0; i < getContext().getComponentCount(); i++) {
            int bit = block[i].getCoefficients()[0] >> getContext().getScan().getSuccessiveLow();
            emitBits(bit, 1);
        }
    }

    /**
     * Encode bits.
     */
    private void emitBits(int value, int length) {
        if (!dryRun) {
            getContext().getWriter().writeBits(value, length);
        }
    }

    private void emitBufferedBits(int bitIndex, int pos) {
        if (dryRun) {
            return;
        }

        for (int k = 0; k < pos; k++) {
            emitBits(correctionBits[bitIndex + k], 1);
        }
    }

    private void flushWriter() {
        if (!dryRun) {
            getContext().getWriter().flush();
        }
    }

    private void emitEobRun() {
        if (bufferedCount > 0) {
            // Find EOB symbol.
            int t = bufferedCount;
            int nbits = 0;
            while ((t >>= 1) != 0) {
                ++nbits;
            }

            // Check the huffman table has required symbol
            if (nbits > 14) {
                throw new PdfEncryptionException("Huff missing code");
            }

            emitSymbol(false, currentSymbol, (nbits << 4));

            // Emit EOBRUN buffered value.
            if (nbits != 0) {
                emitBits(bufferedCount, nbits);
            }

            // Reset EOBRUN count
            bufferedCount = 0;

            emitBufferedBits(0, bufferedBits);

            bufferedBits = 0;
        }
    }

    private void emitSymbol(boolean dc, byte tableId, int symbol) {
        if (dryRun) {
            frequencies[tableId & 255][symbol]++;
        } else {
            // AC tables are keyed by 16 + table id.
            if (!dc) {
                tableId = (byte) (16 + (tableId & 255));
            }

            emitBits(getContext().getHuffmanTables().get_Item(tableId).getCodes()[symbol]
                    , getContext().getHuffmanTables().get_Item(tableId).getCodeLengths()[symbol]);
        }
    }

    private void closeScan() {
        emitEobRun();
        getContext().getWriter().flush();
    }

    /**
     * Progressive scan mode.
     */
    private static final class ScanMode extends EnumBase {

        /**
         * First phase of DC band encoding.
         */
        public static final int DC_FIRST = 0;

        /**
         * First phase of AC band encoding.
         */
        public static final int AC_FIRST = 1;

        /**
         * Refine phase of DC band encoding.
         */
        public static final int DC_REFINE = 2;

        /**
         * Refine phase of AC band encoding.
         */
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.EnumRegistration(ScanMode.class, Integer.class) {
                {
                    add("DCFirstEncoder", 0L);
                    add("ACFirstEncoder", 1L);
                    add("DCRefineEncoder", 2L);
                    add("ACRefineEncoder", 3L);
                }
            });
        }
    }
}
