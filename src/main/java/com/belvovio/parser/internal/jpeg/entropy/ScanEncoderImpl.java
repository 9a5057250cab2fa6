/*
 * Entropy-codes blocks of a progressive JPEG scan in one of four modes: DC first, AC first, DC
 * refinement or AC refinement. buildTables() or resetStatistics() picks the mode from spectral
 * start and approxHigh, and encodeBlock runs it. While statsOnly is set, emitCode only counts
 * symbols in hist and no bits reach the bit writer. buildCodes turns those counts into DC (class
 * 0) and AC (class 1) Huffman tables and clears statsOnly, so later calls write real bits. AC
 * scans collect blocks that end early in runLength, and AC refinement queues correction bits in
 * correctionBits. emitEobRun writes both, so flush() must end each scan.
 */
package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.Generic.List;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.BlockState;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.CoefficientBlock;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.Handler;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.currentLink;

/**
 * Progressive scan encoder; can also run in a statistics-only mode to gather
 * symbol frequencies for building optimal Huffman tables.
 */
public class ScanEncoderImpl extends EntropyCoder {

	/**
	 * Equals the 1000-entry size used for correctionBits and the bufc limit in encodeAcRefine.
	 */
	private static final int MAX_BUFFER = 1000;

	/**
	 * One 257-entry symbol-count histogram per table id, allocated on first use.
	 */
	private final long[][] hist = new long[4][];

	/**
	 * Table id used for AC symbols and EOB runs; with several components, the last one's id wins.
	 */
	private byte lastHuffTableId;

	private int mode;

	/**
	 * Correction bits for already nonzero coefficients. The first bufc entries belong to the
	 * pending EOB run, and later entries belong to the block in progress.
	 */
	private int[] correctionBits;

	private boolean statsOnly;

	/**
	 * Number of correction bits held for the pending EOB run.
	 */
	private int bufc;

	/**
	 * Blocks whose band ended with zeros or only corrections, not yet written as one EOB-run
	 * symbol.
	 */
	private int runLength;

	/**
	 * Previous DC value per component index, already shifted by approxLow.
	 */
	private int[] lastdc = new int[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.MAX_COMPONENT_INDEX + 1];

	public ScanEncoderImpl(BlockState decoder)
    {
        super(decoder);
    }

    @Override
    public HuffmanTable[] buildCodes() {
        List<HuffmanTable> listOfTable = new List();
        // Emits any pending run first, so its symbol is counted before tables are built.
        this.emitEobRun();
        boolean[] build = new boolean[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.HUFF_TABLE_COUNT];
        currentLink c = this.getScan().getCurrentLink();
        boolean isDcScan = (c.spectralStart & 255) == 0;

        for (int i = 0; i < c.components.length; ++i) {
            HuffmanTable huffmanTable = null;
            Handler h = this.getScan().getFrame().getHandlers()[c.components[i]];
            byte id = h.getAcId();
            // A table id is built once even if several components share it. DC refinement scans
            // are skipped because they use no Huffman codes.
            if (isDcScan || !build[id & 255]) {
                if (isDcScan) {
                    if (c.getApproxHigh() != 0) {
                        continue;
                    }

                    id = h.getDcId();
                    if (build[id & 255]) {
                        continue;
                    }

                    huffmanTable = buildHuffmanTable(this.hist[id & 255]);
                    huffmanTable.setClass((byte) 0);
                    huffmanTable.setId(id);
                } else {
                    huffmanTable = buildHuffmanTable(this.hist[id]);
                    huffmanTable.setClass((byte) 1);
                    huffmanTable.setId(id);
                }

                listOfTable.addItem(huffmanTable);
                build[id & 255] = true;
            }
        }

        // Later encodeBlock calls write real bits with the tables just built.
        this.statsOnly = false;
        return (HuffmanTable[]) listOfTable.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlock(CoefficientBlock[] block) {
        switch(this.mode) {
            case 0:
                this.encodeDcFirst(block);
                break;
            case 1:
                this.encodeAcFirst(block);
                break;
            case 2:
                this.encodeDcRefine(block);
                break;
            case 3:
                this.encodeAcRefine(block);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

    }

    @Override
    public void flush() {
        this.emitEobRun();
        this.flushOutput();
    }

    @Override
    public void countBlocks(CoefficientBlock[] block) {
        // Sets stats mode first, so encodeBlock only updates hist.
        this.statsOnly = true;
        this.encodeBlock(block);
    }

    @Override
    public void buildTables() {
        // A new lastdc array resets DC prediction for the scan; i is 1 for a DC scan.
        this.lastdc = new int[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.MAX_COMPONENT_INDEX + 1];
        int i = (this.getScan().getCurrentLink().spectralStart & 255) == 0 ? 1 : 0;
        currentLink c = this.getScan().getCurrentLink();

        for (int k = 0; k < c.components.length; ++k) {
            int index = c.components[k];
            Handler h = this.getScan().getFrame().getHandlers()[index];
            byte idx = i != 0 ? h.getDcId() : h.getAcId();
            if (i == 0) {
                this.lastHuffTableId = idx;
                // Allocated once, with the same 1000 capacity that encodeAcRefine's bufc check
                // relies on.
                if (this.correctionBits == null) {
                    this.correctionBits = new int[1000];
                }
            }

            if (this.hist[idx & 255] == null) {
                this.hist[idx & 255] = new long[257];
            }

            com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.ArrayUtil.clear(this.hist[idx & 255], 0, 257);
        }

        if (c.getApproxHigh() == 0) {
            this.mode = i != 0 ? 0 : 1;
        } else {
            this.mode = i != 0 ? 2 : 3;
        }

    }

    @Override
    public void resetStatistics() {
        // Unlike buildTables, this sets stats mode, keeps lastdc, and allocates new correctionBits
        // for AC refinement scans.
        this.statsOnly = true;
        int i = (this.getScan().getCurrentLink().spectralStart & 255) == 0 ? 1 : 0;
        currentLink c = this.getScan().getCurrentLink();

        for (int k = 0; k < c.components.length; ++k) {
            int j = c.components[k];
            Handler h = this.getScan().getFrame().getHandlers()[j];
            byte idx = i != 0 ? h.getDcId() : h.getAcId();
            this.lastHuffTableId = idx;
            if (this.hist[idx & 255] == null) {
                this.hist[idx & 255] = new long[257];
            }

            com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.ArrayUtil.clear(this.hist[idx & 255], 0, this.hist[idx & 255].length);
        }

        if (c.getApproxHigh() == 0) {
            this.mode = i != 0 ? 0 : 1;
        } else {
            this.mode = i != 0 ? 2 : 3;
            if (i == 0) {
                this.correctionBits = new int[1000];
            }

        }
    }

    /**
     * Shifts each coefficient right by approxLow, counts zero runs, and emits run/size symbols
     * followed by value bits.
     */
    public void encodeAcFirst(CoefficientBlock[] block) {
        int r = 0;
        int[] k = new int[]{0};
        int ac = 0;
        currentLink c = this.getScan().getCurrentLink();

        for (k[0] = c.spectralStart & 255; k[0] <= (c.spectralEnd & 255); ++k[0]) {
            ac = block[0].getCoefficients()[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k[0]]];
            if (ac == 0) {
                ++r;
            } else {
                int temp;
                if (ac < 0) {
                    temp = -ac;
                    temp >>= c.getApproxLow();
                    // For negatives, the low nbits of ~temp form the value bits. Example: -5 at
                    // approxLow 0 gives ~5 = -6, whose low 3 bits are 010.
                    ac = ~temp;
                } else {
                    temp = ac;
                    temp >>= c.getApproxLow();
                    ac = temp;
                }

                // A value that shifts to zero in this pass counts as part of the zero run.
                if (temp == 0) {
                    ++r;
                } else {
                    // The pending EOB run must be written before this block's first nonzero
                    // symbol.
                    if (this.runLength > 0) {
                        this.emitEobRun();
                    }

                    while (r > 15) {
                        // Symbol 240 (0xF0) stands for 16 zeros.
                        emitCode(false, this.lastHuffTableId, 240);
                        r -= 16;
                    }

                    int nbits;
                    // Counts significant bits; for example, temp 5 gives nbits 3.
                    for (nbits = 1; (temp >>= 1) != 0; ++nbits) {
                    }

                    if (nbits > this.maxCategory) {
                        throw new com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.Exception("Bad dct coef");
                    }

                    // Example: run 2 and size 3 give symbol 35 (0x23).
                    this.emitCode(false, this.lastHuffTableId, (r << 4) + nbits);
                    this.writeBits(ac, nbits);
                    r = 0;
                }
            }
        }

        // A band ending in zeros joins the EOB run. The run is emitted at 32767, which keeps its
        // size within the 14-bit limit checked in emitEobRun.
        if (r > 0) {
            ++this.runLength;
            if (this.runLength == 32767) {
                this.emitEobRun();
            }
        }

    }

    /**
     * Codes the difference between each component's shifted DC value and its previous one.
     */
    public void encodeDcFirst(CoefficientBlock[] block) {
        int i = 0;
        currentLink c = this.getScan().getCurrentLink();

        for (int index = 0; index < this.getScan().getComponentCount(); ++index) {
            int value = block[index].getCoefficients()[0];
            int temp = value;
            temp = value >> c.getApproxLow();
            int diff = temp - this.lastdc[c.getComponentIndexes()[index]];
            this.lastdc[c.getComponentIndexes()[index]] = temp;
            int nbits = 0;
            int temp2 = diff;
            if (diff < 0) {
                temp2 = -diff;
                // Example: value 20 at approxLow 1 gives 10; against lastdc 13, diff is -3, nbits
                // 2, and diff becomes -4, whose low 2 bits 00 are written.
                --diff;
            }

            while (temp2 != 0) {
                ++nbits;
                temp2 >>= 1;
            }

            // DC sizes may go one above maxCategory.
            if (nbits > this.maxCategory + 1) {
                throw new com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.Exception("Bad dct coef");
            }

            i = c.getComponentIndexes()[index];
            Handler h = this.getScan().getFrame().getHandlers()[i];
            this.emitCode(true, h.getDcId(), nbits);
            if (nbits != 0) {
                this.writeBits(diff, nbits);
            }
        }

    }

    /**
     * Refines AC coefficients by one bit. The first loop stores shifted magnitudes in e and
     * records in eob the last index whose magnitude is exactly 1, meaning newly significant.
     */
    public void encodeAcRefine(CoefficientBlock[] block) {
        int eob = 0;
        int[] e = new int[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE];
        currentLink c = this.getScan().getCurrentLink();

        int k;
        for (k = c.spectralStart & 255; k <= (c.spectralEnd & 255); ++k) {
            int checkCoeff = block[0].getCoefficient(com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k]);
            if (checkCoeff < 0) {
                checkCoeff = -checkCoeff;
            }

            checkCoeff >>= c.getApproxLow();
            e[k] = checkCoeff;
            if (checkCoeff == 1) {
                eob = k;
            }
        }

        int r = 0;
        int br = 0;
        // br counts correction bits for this block, stored from index temp onward so the pending
        // run's bits are kept.
        int temp = this.bufc;

        for (k = c.spectralStart & 255; k <= (c.spectralEnd & 255); ++k) {
            int absValue = e[k];
            if (absValue == 0) {
                ++r;
            } else {
                // Writes 16-zero symbols only before eob. Zeros after the last new coefficient
                // fall into the EOB run.
                while (r > 15 && k <= eob) {
                    this.emitEobRun();
                    this.emitCode(false, this.lastHuffTableId, 240);
                    r -= 16;
                    this.writeBufferedBits(temp, br);
                    br = temp = 0;
                }

                // Magnitudes above 1 were already nonzero, so only their low bit is queued as a
                // correction.
                if (absValue > 1) {
                    this.correctionBits[temp + br] = (char) (absValue & 1);
                    ++br;
                } else {
                    // A new coefficient gets symbol run/size 1, a sign bit of 1 for positive, and
                    // then the queued corrections.
                    this.emitEobRun();
                    this.emitCode(false, this.lastHuffTableId, (r << 4) + 1);
                    this.writeBits(block[0].getCoefficients()[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k]] < 0 ? 0 : 1, 1);
                    this.writeBufferedBits(temp, br);
                    br = temp = 0;
                    r = 0;
                }
            }
        }

        // Leftover zeros or corrections join the EOB run. The run is forced out once bufc exceeds
        // 1000 - 64 + 1 = 937, so one more block's bits still fit.
        if (r > 0 || br > 0) {
            ++this.runLength;
            this.bufc += br;
            if (this.runLength == 32767 || this.bufc > 1000 - com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE + 1) {
                this.emitEobRun();
            }
        }

    }

    public void encodeDcRefine(CoefficientBlock[] block) {
        for (int i = 0; i < this.getScan().getComponentCount(); ++i) {
            // Writes the single bit at position approxLow of each DC coefficient.
            this.writeBits(block[i].getCoefficients()[0] >> this.getScan().getCurrentLink().getApproxLow(), 1);
        }

    }

    /**
     * In stats mode bits are dropped, so counting passes leave the output untouched.
     */
    private void writeBits(int bits, int count) {
        if (!this.statsOnly) {
			this.getScan().getBitWriter().writeBits(bits, count);
        }

    }

    private void writeBufferedBits(int start, int length) {
        if (!this.statsOnly) {
            for (int k = 0; k < length; ++k) {
                this.writeBits(this.correctionBits[start + k], 1);
            }
        }

    }

    private void flushOutput() {
        if (!this.statsOnly) {
			this.getScan().getBitWriter().flush();
        }

    }

    /**
     * The run size is floor(log2(runLength)). Example: runLength 5 gives nbits 2, symbol 32 (0x20)
     * and extra bits 01, then every correction bit the run held.
     */
    private void emitEobRun() {
        if (this.runLength > 0) {
            int nbits = 0;
            int temp = this.runLength;

            while ((temp >>= 1) != 0) {
                ++nbits;
            }

            // Larger runs have no EOB symbol; the cap at 32767 keeps nbits at most 14.
            if (nbits > 14) {
                throw new com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.Exception("Huff missing code");
            }

            this.emitCode(false, this.lastHuffTableId, nbits << 4);
            if (nbits != 0) {
                this.writeBits(this.runLength, nbits);
            }

            this.runLength = 0;
            this.writeBufferedBits(0, this.bufc);
            this.bufc = 0;
        }

    }

    /**
     * In stats mode, counts the symbol under the table's raw id. Otherwise it writes the code and
     * length from the scan's tables, keyed by id for DC and by 16 plus id for AC.
     */
    private void emitCode(boolean isDC, byte huffTableId, int zeros) {
        if (this.statsOnly) {
            this.hist[huffTableId & 255][zeros]++;
        } else {
            if (!isDC) {
                // AC tables are keyed 16 above their table id
                huffTableId = (byte) (16 + (huffTableId & 255));
            }

            this.writeBits(((HuffmanTable) this.getScan().getTables().get_Item(huffTableId)).codes()[zeros],
                    ((HuffmanTable) this.getScan().getTables().get_Item(huffTableId)).lengths()[zeros]);
        }

    }

    /**
     * Unlike flush(), calls the bit writer's flush directly, whatever statsOnly is.
     */
    private void flushPending() {
        this.emitEobRun();
        this.getScan().getBitWriter().flush();
    }

    /**
     * Named constants for the four mode values, registered with the Enum registry under the given
     * names.
     */
    private static final class EncoderType extends com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum {
        public static final int DC_FIRST_ENCODER = 0;
        public static final int AC_FIRST_ENCODER = 1;
        public static final int DC_REFINE_ENCODER = 2;
        public static final int AC_REFINE_ENCODER = 3;

        static {
            com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum.register(new com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum.SimpleEnum(EncoderType.class, Integer.class) {
                {
                    this.addConstant("DCFirstEncoder", 0L);
                    this.addConstant("ACFirstEncoder", 1L);
                    this.addConstant("DCRefineEncoder", 2L);
                    this.addConstant("ACRefineEncoder", 3L);
                }
            });
        }
    }
}
