/*
 * Encodes the blocks of progressive JPEG scans in one of four modes chosen from the scan header:
 * DC or AC by whether the spectral band starts at 0, and first or refinement pass by whether the
 * high approximation value is 0. Work runs in two passes over the same blocks. While counting is
 * set (initStatistics, countSymbols), each symbol only raises a frequency count; createTables then
 * builds Huffman tables from those counts and clears counting, and encode writes bits through the
 * BitWriter2. In AC scans, blocks that end in zeros join an end-of-band run, refinement correction
 * bits wait in a buffer until that run is written, and finish flushes both.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BitWriter2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.bundled.imaging.core.internal.jpeg8.Segment;
import com.belvovio.parser.internal.bundled.imaging.core.internal.collections.ObjectList;

public class ProgressiveEncoder extends EntropyCoder {

    /**
     * Symbol counts per table number 0 to 3, with 257 entries each, indexed by symbol value.
     */
    private final long[][] frequencies = new long[4][];
    /**
     * encodeAcRefine flushes once more than 937 bits are pending, and an AC block adds at most 63,
     * so 937 + 63 = 1000 fits.
     */
    private static final int CORRECTION_CAPACITY = 1000;
    /**
     * Number of blocks whose remaining coefficients are all zero and that are not yet written as
     * one end-of-band symbol.
     */
    private int eobRun;
    private int[] correctionBits;
    /**
     * Correction bits of the blocks in the pending run, kept at the start of correctionBits.
     */
    private int pendingCorrections;
    private byte tableId;
    private int mode;
    private boolean counting;
    /**
     * Previous point-transformed DC per index from getCoefficients(), reset when a scan starts.
     */
    private int[] lastDc = new int[5];

    public ProgressiveEncoder(EncoderState encoderState, BitWriter2 bitWriter) {
        super(encoderState, bitWriter);
    }

    @Override
    public HuffmanTable[] createTables() {
        ObjectList<HuffmanTable> result = new ObjectList();

        // A pending run is counted before the tables are built so that its symbol gets a code.
        flushEobRun();
        boolean[] exist = new boolean[4];

        ScanHeader sos = this.getState().getScanHeader();
        boolean isDc = (sos.spectralStart & 0xFF) == 0;
        for (int scanIndex = 0; scanIndex < sos.componentIds.length; ++scanIndex) {
            FrameInfo f = this.getState().getComponentInfo().getComponents()[sos.componentIds[scanIndex]];

            HuffmanTable huff = null;

            // A component's horizontal sampling value serves as its AC table number and its
            // vertical value as its DC table number, as in emitHuffmanSymbol; exist keeps one
            // table per number.
            byte currenttableId = f.getHorizontalSampling();
            if (!isDc && exist[currenttableId & 0xFF]) {
                continue;
            }

            if (isDc) {
                // DC refinement scans send raw bits only, so they need no table.
                if (sos.getApproximationHigh() != 0) {
                    continue;
                }

                currenttableId = f.getVerticalSampling();
                if (exist[currenttableId & 0xFF]) {
                    continue;
                }

                huff = EntropyCoder.create(frequencies[currenttableId & 0xFF]);
                huff.setTableRole((byte) 0);
                huff.setTableClass(currenttableId);

            } else {
                huff = EntropyCoder.create(frequencies[currenttableId & 0xFF]);
                huff.setTableRole((byte) 1);
                huff.setTableClass(currenttableId);
            }

            result.addItem(huff);
            exist[currenttableId & 0xFF] = true;
        }

        // From now on, encode writes bits instead of counting.
        this.counting = false;

        return result.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(short[][] mcu) {
        switch (this.mode) {
            case 0:
                this.encodeDcFirst(mcu);
                break;
            case 1:
                this.encodeAcFirst(mcu);
                break;
            case 2:
                this.encodeDcRefine(mcu);
                break;
            case 3:
                this.encodeAcRefine(mcu);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void finish() {
        this.flushEobRun();
        this.endStream();
    }

    @Override
    public void countSymbols(short[][] mcu) {
        this.counting = true;
        this.encode(mcu);
    }

    @Override
    public void initScan() {
        this.lastDc = new int[5];

        boolean isDcScan = (this.getState().getScanHeader().spectralStart & 0xFF) == 0;

        ScanHeader header = this.getState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; ++i) {
            int index = header.componentIds[i];
            FrameInfo component = this.getState().getComponentInfo().getComponents()[index];

            byte table = isDcScan ? component.getVerticalSampling() : component.getHorizontalSampling();
            if (!isDcScan) {
                this.tableId = table;
                if (this.correctionBits == null) {
                    this.correctionBits = new int[CORRECTION_CAPACITY];
                }
            }

            if (this.frequencies[table & 0xFF] == null) {
                this.frequencies[table & 0xFF] = new long[257];
            }

            ArrayUtils.fill(this.frequencies[table & 0xFF], 0, 257);
        }

        // Modes follow ScanMode: 0 DC first, 1 AC first, 2 DC refine, 3 AC refine.
        if (header.getApproximationHigh() == 0) {
            this.mode = isDcScan ? 0 : 1;
        } else {
            this.mode = isDcScan ? 2 : 3;
        }
    }

    @Override
    public void initStatistics() {
        this.counting = true;

        boolean isDcScan = (this.getState().getScanHeader().spectralStart & 0xFF) == 0;
        ScanHeader header = this.getState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; ++i) {
            int index = header.componentIds[i];
            FrameInfo component = this.getState().getComponentInfo().getComponents()[index];

            byte table = isDcScan ? component.getVerticalSampling() : component.getHorizontalSampling();
            this.tableId = table;
            if (this.frequencies[table & 0xFF] == null) {
                this.frequencies[table & 0xFF] = new long[257];
            }

            ArrayUtils.fill(this.frequencies[table & 0xFF], 0, this.frequencies[table & 0xFF].length);
        }

        if (header.getApproximationHigh() == 0) {
            this.mode = isDcScan ? 0 : 1;
        } else {
            this.mode = isDcScan ? 2 : 3;
            if (!isDcScan) {
                this.correctionBits = new int[CORRECTION_CAPACITY];
            }
        }

        this.setStatisticsMode(true);
    }

    public final void encodeAcFirst(short[][] mcu) {
        int zeros = 0;
        int precision = this.getState().getFrame().getSamplePrecision() & 0xFF;

        for (int k = this.getState().getScanHeader().spectralStart & 0xFF; k <= (this.getState().getScanHeader().spectralEnd & 0xFF); ++k) {
            // An AC scan holds one component, so only mcu[0] is read, in zigzag order across the
            // spectral band.
            short coefficient = mcu[0][Segment.zigzag()[k]];
            if (coefficient == 0) {
                ++zeros;
                continue;
            }

            int temp2;
            int temp;
            // The magnitude is shifted right by the low approximation value. A negative value
            // becomes the complement of that magnitude, whose low bits are the JPEG form: -5
            // becomes ~5 and is sent in 3 bits as 010, which the decoder extends back to -5.
            if (coefficient < 0) {
                temp = -coefficient;

                temp >>= this.getState().getScanHeader().getApproximationLow();

                coefficient = (short) ~temp;
            } else {
                temp = coefficient;

                temp >>= this.getState().getScanHeader().getApproximationLow();

                coefficient = (short) temp;
            }

            // A value that shifts down to 0 counts as a zero in this pass.
            if (temp == 0) {
                ++zeros;
                continue;
            }
            if (this.eobRun > 0) {
                this.flushEobRun();
            }

            // Every 16 zeros before the value become one 0xF0 symbol.
            while (zeros > 15) {
                this.emitHuffmanSymbol(false, this.tableId, 240);
                zeros -= 16;
            }

            temp2 = temp;

            byte category = 1;

            while ((temp2 >>= 1) != 0) {
                ++category;
            }

            if (precision == 8) {
                if (category > MAX_AC_BITS_8) {
                    throw new SystemException3("Bad DCT coef");
                }
            } else if (precision == 12) {
                if (category > MAX_AC_BITS_12) {
                    throw new SystemException3("Bad DCT coef");
                }
            } else {
                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            // The zero run goes in the high nibble and the category (the magnitude's bit length)
            // in the low nibble: two zeros, then 5, give 0x23.
            this.emitHuffmanSymbol(false, this.tableId, (zeros << 4) + category);
            this.emitBits(coefficient, category);

            zeros = 0;
        }

        // Trailing zeros are left to the run; 32767 is the largest run that category 14 with its
        // 14 extra bits can express.
        if (zeros > 0) {
            ++this.eobRun;
            if (this.eobRun == 32767) {
                this.flushEobRun();
            }
        }
    }

    public final void encodeDcFirst(short[][] mcu) {
        for (int i = 0; i < this.getState().getComponentCount(); ++i) {
            int temp2 = (int) (mcu[i][0] >> this.getState().getScanHeader().getApproximationLow());
            int delta = temp2 - this.lastDc[this.getState().getScanHeader().getCoefficients()[i]];
            this.lastDc[this.getState().getScanHeader().getCoefficients()[i]] = temp2;
            int temp = delta;

            // A negative difference is sent as the difference minus 1: -3 becomes -4, sent in
            // category 2 as 00, which the decoder extends back to -3.
            if (temp < 0) {
                temp = -temp;
                --delta;
            }

            byte category = 0;

            while (temp != 0) {
                ++category;
                temp >>= 1;
            }

            int precision = this.getState().getFrame().getSamplePrecision() & 0xFF;

            if (precision == 8) {
                if (category > MAX_DC_BITS_8) {
                    throw new SystemException3("Bad DCT coef");
                }
            } else if (precision == 12) {
                if (category > MAX_DC_BITS_12) {
                    throw new SystemException3("Bad DCT coef");
                }
            } else {
                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            int index = this.getState().getScanHeader().getCoefficients()[i];
            this.emitHuffmanSymbol(true, this.getState().getComponentInfo().getComponents()[index].getVerticalSampling(), category);

            if (category != 0) {
                this.emitBits(delta, category);
            }

        }
    }

    public final void encodeAcRefine(short[][] mcu) {
        int lastNonZero = 0;
        int[] absCoefficients = new int[64];
        int absSign = 0;

        ScanHeader header = this.getState().getScanHeader();

        // Records point-transformed magnitudes and the last index whose magnitude is exactly 1,
        // the last coefficient that becomes nonzero in this pass.
        for (absSign = header.spectralStart & 0xFF; absSign <= (header.spectralEnd & 0xFF); ++absSign) {
            int temp = mcu[0][Segment.zigzag()[absSign]];
            if (temp < 0) {
                temp = -temp;
            }

            temp = temp >> header.getApproximationLow();
            absCoefficients[absSign] = temp;

            if (temp != 1) {
                continue;
            }

            lastNonZero = absSign;
        }

        int r = 0;
        int bufferLen = 0;
        // This block's correction bits go after those already pending, so bits equals
        // pendingCorrections until something is written.
        int bits = this.pendingCorrections;

        for (absSign = header.spectralStart & 0xFF; absSign <= (header.spectralEnd & 0xFF); ++absSign) {
            int temp = absCoefficients[absSign];

            if (temp == 0) {
                ++r;
                continue;
            }

            // Runs longer than 15 are written as 0xF0 only before the last new coefficient; later
            // zeros fall into the end-of-band run.
            while (r > 15 && absSign <= lastNonZero) {
                this.flushEobRun();
                this.emitHuffmanSymbol(false, this.tableId, 240);
                r -= 16;
                this.emitCorrectionBits(bits, bufferLen);
                bufferLen = 0;
                bits = 0;
            }

            // A magnitude above 1 was already nonzero, so only its next bit is queued as a
            // correction.
            if (temp > 1) {
                this.correctionBits[bits + bufferLen++] = (int) (temp & 1);
                continue;
            }

            // A new coefficient is sent as run plus size 1, then a sign bit that is 1 for
            // positive, then the corrections queued since the last symbol.
            this.flushEobRun();
            this.emitHuffmanSymbol(false, this.tableId, (r << 4) + 1);
            this.emitBits(mcu[0][Segment.zigzag()[absSign]] < 0 ? 0 : 1, 1);
            this.emitCorrectionBits(bits, bufferLen);
            bufferLen = 0;
            bits = 0;
            r = 0;
        }

        // A block ending in zeros or queued corrections joins the run and leaves its bits pending.
        if (r > 0 || bufferLen > 0) {
            ++this.eobRun;
            this.pendingCorrections += bufferLen;
            if (this.eobRun == 32767 || this.pendingCorrections > 937) {
                this.flushEobRun();
            }
        }
    }

    public final void encodeDcRefine(short[][] mcu) {
        for (int i = 0; i < this.getState().getComponentCount(); ++i) {
            int temp2 = (int) (mcu[i][0] >> this.getState().getScanHeader().getApproximationLow());
            // Passes the DC shifted right by the low approximation value with length 1; no Huffman
            // symbol is used.
            this.emitBits(temp2, 1);
        }
    }

    private void emitBits(int code, int bits) {
        if (this.counting) {
            return;
        }
        bitWriter.writeBits(code, bits);
    }

    private void emitCorrectionBits(int index, int len) {
        if (this.counting) {
            return;
        }

        for (int i = 0; i < len; ++i) {
            this.emitBits(this.correctionBits[index + i], 1);
        }
    }

    private void endStream() {
        if (this.counting) {
            return;
        }

        bitWriter.flush();
    }

    private void flushEobRun() {
        if (this.eobRun > 0) {
            // The category is floor(log2) of the run, and the run's lower bits follow the symbol:
            // a run of 5 gives symbol 0x20, and then 5 is passed with length 2.
            byte category = 0;
            int temp = this.eobRun;

            while ((temp >>= 1) != 0) {
                ++category;
            }

            if (category > 0xe) {
                throw new SystemException3("Huff missing code");
            }
            this.emitHuffmanSymbol(false, this.tableId, category << 4);
            if (category != 0) {
                this.emitBits(this.eobRun, category);
            }

            this.eobRun = 0;

            // The correction bits of every block in the run follow the end-of-band code.
            this.emitCorrectionBits(0, this.pendingCorrections);
            this.pendingCorrections = 0;
        }
    }

    private void emitHuffmanSymbol(boolean isDc, byte table, int symbol) {
        if (this.counting) {
            this.frequencies[table & 0xFF][(int) symbol]++;
        } else {
            if (!isDc) {
                // AC tables are stored under key 16 plus their number, DC tables under their
                // number alone.
                table = (byte) (16 + (table & 0xFF));
            }

            HuffmanTable huff = (HuffmanTable) this.getState().getHuffmanTables().get(table);

            this.emitBits(huff.getMinCodes()[symbol], huff.getMaxCodes()[symbol]);
        }
    }

    private void terminate() {
        this.flushEobRun();
        bitWriter.flush();
    }

    private static final class ScanMode extends EnumBase {

        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.EnumEntry(ProgressiveEncoder.ScanMode.class, Integer.class) {
                {
                    addConstant("DCFirstEncoder", 0L);
                    addConstant("ACFirstEncoder", 1L);
                    addConstant("DCRefineEncoder", 2L);
                    addConstant("ACRefineEncoder", 3L);
                }
            });
        }
    }
}
