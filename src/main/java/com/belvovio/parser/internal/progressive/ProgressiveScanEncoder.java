/*
 * Entropy-codes one progressive JPEG scan at a time (DC first, AC first, DC refinement or AC
 * refinement), either writing Huffman codes and raw bits through the inherited bitWriter or, while
 * gatherStatistics is set, only counting each symbol per table in symbolCounts. A scan begins with
 * initScan or initStatistics, which zero the counts of the scan's tables and pick scanMode from
 * the scan header. Blocks then pass through encodeBlock or countBlock. The scan ends with flush,
 * or with getEncoders, which builds Huffman encoders from the counts. Consecutive empty AC blocks
 * accumulate in eobRun until flushEobRun emits them as one symbol.
 */
package com.belvovio.parser.internal.progressive;

import com.belvovio.parser.internal.shared.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.core.imaging.internal.Exceptions.Exception;
import com.belvovio.parser.internal.shared.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpeg.HuffmanEncoder;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpeg.JpegComponent2;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpeg.JpegFrame2;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpeg.JpegTransformReader;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpeg.Pen2;
import com.belvovio.parser.internal.shared.core.imaging.internal.jpegtables.ZigzagOrder;
import com.belvovio.parser.internal.shared.core.imaging.system.Enum;
import com.belvovio.parser.internal.shared.core.imaging.system.collections.Generic.List;

import java.util.Arrays;

public class ProgressiveScanEncoder extends AccumulatingPixelWriter {
    /**
     * Capacity of correctionBits; AC refinement flushes its EOB run once more than 1000 - 63 = 937
     * bits are pending, so one more block of at most 63 AC coefficients still fits.
     */
    private static final int JPEG_BUFFER_SIZE = 1000;
    /**
     * Symbol counts indexed by Huffman table id 0 to 3, each 257 entries long, allocated on first
     * use by initScan or initStatistics and incremented by writeHuffmanCode.
     */
    private final long[][] symbolCounts = new long[4][];
    
    private static final class ScanType extends Enum {
        static final int DC_FIRST = 0;
        static final int AC_FIRST = 1;
        static final int DC_REFINE = 2;
        static final int AC_REFINE = 3;

        static {
            Enum.register(new ScanTypeValues());
        }

        private ScanType() {
        }

        private static final class ScanTypeValues extends SimpleEnum {

            ScanTypeValues() {
                super(ScanType.class, Integer.class);
                addConstant("DCFirstEncoder", DC_FIRST);
                addConstant("ACFirstEncoder", AC_FIRST);
                addConstant("DCRefineEncoder", DC_REFINE);
                addConstant("ACRefineEncoder", AC_REFINE);
            }
        }
    }

    /**
     * Number of AC-refinement correction bits held in correctionBits for blocks inside the pending
     * EOB run; flushEobRun writes them and resets it.
     */
    private int bufferedCount;
    /**
     * Count of consecutive blocks ending in EOB that have not been emitted yet; kept below 0x7FFF
     * so its size fits an EOB-run symbol.
     */
    private int eobRun;
    private int[] correctionBits;
    /**
     * Huffman table used by AC symbols and EOB runs; when a scan has several components, the last
     * one examined sets it.
     */
    private byte tableId;
    private int scanMode;
    private boolean gatherStatistics;
    /**
     * Previous shifted DC value per frame component index, used for difference coding and reset to
     * zeros by initScan.
     */
    private int[] lastDcValues = new int[5];

    public ProgressiveScanEncoder(JpegFrame2 frame, Pen2 outStream) {
        super(frame, outStream);
    }

    /**
     * Builds one HuffmanEncoder from the counts of each distinct table the scan used; the
     * encountered flags ensure components that share a table produce a single encoder. Table class
     * is 0 for DC and 1 for AC.
     */
    @Override
    public HuffmanEncoder[] getEncoders() {
        List<HuffmanEncoder> countEncoders = new List<HuffmanEncoder>();
        // Must come first: a trailing EOB run is still pending, and its symbol would otherwise be
        // missing from the counts.
        flushEobRun();
        boolean[] encountered = new boolean[4];
        JpegTransformReader scanHeader = getCompressor().getScanInfo();
        // A spectral start of 0 marks a DC scan; any other start marks an AC scan.
        boolean isDcPass = (scanHeader.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int id = scanHeader.componentIds[i];
            JpegComponent2 componentInfo = getCompressor().getFrameInfo().getComponents()[id];
            byte acId = componentInfo.getAcTableId();
            if (!isDcPass && encountered[acId & 0xFF]) {
                continue;
            }
            HuffmanEncoder countEncoder;
            if (isDcPass) {
                // DC refinement scans write raw bits only, so no Huffman table is built for them.
                if (scanHeader.getApproxHigh() != 0) {
                    continue;
                }
                byte dcId = componentInfo.getDcTableId();
                if (encountered[dcId & 0xFF]) {
                    continue;
                }
                countEncoder = AccumulatingPixelWriter.createEncoder(symbolCounts[dcId & 0xFF]);
                countEncoder.setTableClass((byte) 0);
                countEncoder.setTableId(dcId);
                countEncoders.addItem(countEncoder);
                encountered[dcId & 0xFF] = true;
            } else {
                if (!encountered[acId & 0xFF]) {
                    countEncoder = AccumulatingPixelWriter.createEncoder(symbolCounts[acId & 0xFF]);
                    countEncoder.setTableClass((byte) 1);
                    countEncoder.setTableId(acId);
                    countEncoders.addItem(countEncoder);
                    encountered[acId & 0xFF] = true;
                }
            }
        }
        // From here on, writeBits and writeHuffmanCode produce real output instead of counting.
        gatherStatistics = false;
        return (HuffmanEncoder[]) countEncoders.toArray(new HuffmanEncoder[0]);
    }

    /**
     * Dispatches on the scanMode chosen at scan setup; DC scans read input[ci][0] for each scan
     * component, while AC scans read only input[0].
     */
    @Override
    public void encodeBlock(short[][] input) {
        switch (scanMode) {
            case ScanType.DC_FIRST:    this.encodeDcFirst(input); break;
            case ScanType.AC_FIRST:    this.encodeAcFirst(input); break;
            case ScanType.DC_REFINE:   this.encodeDcRefine(input); break;
            case ScanType.AC_REFINE:   this.encodeAcRefine(input); break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * The pending EOB run and its buffered correction bits are written before the bit writer is
     * flushed, so they come out ahead of the flush.
     */
    @Override
    public void flush() {
        this.flushEobRun();
        this.flushEncoder();
    }

    /**
     * Runs the normal encoding path with gathering forced on, so symbols are counted and no bits
     * are written.
     */
    @Override
    public void countBlock(short[][] input) {
        this.gatherStatistics = true;
        this.encodeBlock(input);
    }

    /**
     * Prepares a real encoding pass: it clears the DC predictors, zeroes the counts of each table
     * the scan uses, and for AC scans sets tableId and allocates correctionBits if needed.
     * scanMode comes from spectral start (DC or AC) and approxHigh (first pass or refinement); for
     * example, spectralStart 1 with approxHigh 2 gives AC_REFINE.
     */
    @Override
    public void initScan() {
        lastDcValues = new int[5];
        boolean isDcPass = (getCompressor().getScanInfo().spectralStart & 0xFF) == 0;
        JpegTransformReader scanHeader = getCompressor().getScanInfo();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int id = scanHeader.componentIds[i];
            JpegComponent2 componentInfo = getCompressor().getFrameInfo().getComponents()[id];
            byte tableId = isDcPass ? componentInfo.getDcTableId() : componentInfo.getAcTableId();
            if (!isDcPass) {
                this.tableId = tableId;
                if (correctionBits == null) {
                    correctionBits = new int[JPEG_BUFFER_SIZE];
                }
            }
            if (symbolCounts[tableId & 0xFF] == null) {
                symbolCounts[tableId & 0xFF] = new long[257];
            }
            // Reused count arrays are zeroed as well, so each scan's statistics start fresh.
            Arrays.fill(symbolCounts[tableId & 0xFF], 0L);
        }
        if (scanHeader.getApproxHigh() == 0) {
            scanMode = isDcPass ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            scanMode = isDcPass ? ScanType.DC_REFINE : ScanType.AC_REFINE;
        }
    }

    /**
     * Like initScan, but it also switches gathering on here and through setGatheringStatistics,
     * sets tableId for DC scans too, and allocates a new correctionBits only for AC refinement;
     * lastDcValues is left unchanged.
     */
    @Override
    public void initStatistics() {
        gatherStatistics = true;
        boolean isDcPass = (getCompressor().getScanInfo().spectralStart & 0xFF) == 0;
        JpegTransformReader scanHeader = getCompressor().getScanInfo();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int id = scanHeader.componentIds[i];
            JpegComponent2 componentInfo = getCompressor().getFrameInfo().getComponents()[id];
            byte tableId = isDcPass ? componentInfo.getDcTableId() : componentInfo.getAcTableId();
            this.tableId = tableId;
            if (symbolCounts[tableId & 0xFF] == null) {
                symbolCounts[tableId & 0xFF] = new long[257];
            }
            Arrays.fill(symbolCounts[tableId & 0xFF], 0L);
        }
        if (scanHeader.getApproxHigh() == 0) {
            scanMode = isDcPass ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            scanMode = isDcPass ? ScanType.DC_REFINE : ScanType.AC_REFINE;
            if (!isDcPass) {
                correctionBits = new int[JPEG_BUFFER_SIZE];
            }
        }
        this.setGatheringStatistics(true);
    }

    /**
     * Codes coefficients spectralStart..spectralEnd of one block in zigzag order, scaled down by
     * approxLow, as run/size symbols followed by magnitude bits; trailing zeros extend eobRun
     * instead of producing a symbol.
     */
    private void encodeAcFirst(short[][] input) {
        int r, ittt, temp;
        int nbits;
        int k = 0;
        r = 0;
        int bitsPerComponent = getCompressor().getImageInfo().getBitsPerChannel() & 0xFF;
        for (k = getCompressor().getScanInfo().spectralStart & 0xFF; k <= (getCompressor().getScanInfo().spectralEnd & 0xFF); k++) {
            ittt = input[0][ZigzagOrder.naturalOrder[k]];
            if (ittt == 0) {
                r++;
                continue;
            }
            // A negative value becomes the one's complement of its shifted magnitude, so its low
            // nbits bits form the negative code: -5 with approxLow 1 gives temp 2, ittt -3, nbits
            // 2 and bits 01, while +5 gives bits 10.
            if (ittt < 0) {
                temp = -ittt;
                temp >>= getCompressor().getScanInfo().getApproxLow();
                ittt = ~temp;
            } else {
                temp = ittt;
                temp >>= getCompressor().getScanInfo().getApproxLow();
                ittt = temp;
            }
            // A value that shifts to zero at this precision counts as a zero in the run.
            if (temp == 0) {
                r++;
                continue;
            }
            // A pending EOB run from earlier blocks must be emitted before this block's first
            // symbol.
            if (this.eobRun > 0) {
                this.flushEobRun();
            }
            // Runs longer than 15 need ZRL symbols (0xF0), each covering 16 zeros; a run of 20
            // emits one ZRL and leaves 4.
            while (r > 15) {
                this.writeHuffmanCode(false, tableId, 0xF0);
                r -= 16;
            }
            // nbits becomes the bit length of temp, so temp 2 (binary 10) gives 2.
            nbits = 1;
            while ((temp >>= 1) != 0) {
                nbits++;
            }
            if (bitsPerComponent == 8) {
                if (nbits > acLimit8) {
                    throw new Exception("Bad DCT coef");
                }
            } else if (bitsPerComponent == 12) {
                if (nbits > acLimit12) {
                    throw new Exception("Bad DCT coef");
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }
            // The symbol packs the run into the high nibble and the size into the low nibble; run
            // 4 with size 2 gives 0x42.
            this.writeHuffmanCode(false, tableId, (r << 4) + nbits);
            this.writeBits(ittt, nbits);
            r = 0;
        }

        // Trailing zeros end the block with an EOB, which is pooled into eobRun and flushed at
        // 0x7FFF so flushEobRun never needs more than 14 extra bits.
        if (r > 0) {
            ++eobRun;
            if (eobRun == 0x7FFF) {
                this.flushEobRun();
            }
        }
    }

    /**
     * For each scan component, shifts the DC coefficient by approxLow, codes its difference from
     * the previous value as a size category plus extra bits, and stores the shifted value as the
     * new predictor.
     */
    private void encodeDcFirst(short[][] input) {
        int nbits, temp, temp2;
        int componentCount = getCompressor().getScanComponentCount();
        int bitsPerComponent = getCompressor().getImageInfo().getBitsPerChannel() & 0xFF;
        for (int ci = 0; ci < componentCount; ci++) {
            temp = input[ci][0];
            temp >>= getCompressor().getScanInfo().getApproxLow();
            temp2 = temp;
            // Predictors are indexed by frame component index from getComponentIndices, not by
            // position within the scan.
            temp -= lastDcValues[getCompressor().getScanInfo().getComponentIndices()[ci]];
            lastDcValues[getCompressor().getScanInfo().getComponentIndices()[ci]] = temp2;

            temp2 = temp;
            // For a negative difference the extra bits are the difference minus one; -3 gives temp
            // 3, temp2 -4, nbits 2 and bits 00.
            if (temp < 0) {
                temp = -temp;
                temp2--;
            }

            nbits = 0;
            while (temp != 0) {
                nbits++;
                temp >>= 1;
            }

            if (bitsPerComponent == 8) {
                if (nbits > dcLimit8) {
                    throw new Exception("Bad DCT coef");
                }
            } else if (bitsPerComponent == 12) {
                if (nbits > dcLimit12) {
                    throw new Exception("Bad DCT coef");
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            int tableIdx = getCompressor().getScanInfo().getComponentIndices()[ci]; // tableIdx is position in frame Component index array for current scan Component index
            this.writeHuffmanCode(true, getCompressor().getFrameInfo().getComponents()[tableIdx].getDcTableId(), nbits);
            // Size 0 means a zero difference, which carries no extra bits.
            if (nbits != 0)
                this.writeBits(temp2, nbits);
        }
    }

    /**
     * AC refinement: coefficients already nonzero from earlier passes (shifted magnitude above 1)
     * each add one buffered correction bit. Coefficients that become nonzero now (magnitude
     * exactly 1) are coded as run/1 symbols with a sign bit, followed by the correction bits
     * gathered since the previous symbol.
     */
    private void encodeAcRefine(short[][] input) {
        int r, temp;
        int corrbits;
        int k;
        int[] abs = new int[64];
        int altKp1 = 0;
        JpegTransformReader scanHeader = getCompressor().getScanInfo();
        for (k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); k++) {
            temp = input[0][ZigzagOrder.naturalOrder[k]];
            if (temp < 0)
                temp = -temp;
            temp >>= scanHeader.getApproxLow();
            // altKp1 ends at the last position whose magnitude is 1, that is, the last newly
            // nonzero coefficient.
            abs[k] = temp;
            if (temp == 1)
                altKp1 = k;
        }

        r = 0;
        corrbits = 0;
        int startOfBits = this.bufferedCount;

        for (k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); k++) {
            temp = abs[k];
            if (temp == 0) {
                r++;
                continue;
            }

            // ZRL is emitted only while a newly nonzero coefficient still follows; zeros after
            // altKp1 are left to the end-of-block run.
            while (r > 15 && (k <= altKp1)) {
                this.flushEobRun();
                this.writeHuffmanCode(false, tableId, 0xF0);
                r -= 16;

                this.writeCorrectionBits(startOfBits, corrbits);
                startOfBits = 0;
                corrbits = 0;
            }

            // For a previously nonzero coefficient, record bit temp & 1 (magnitude 5 gives 1)
            // without breaking the zero run.
            if (temp > 1) {
                correctionBits[startOfBits + corrbits] = (char)(temp & 1);
                corrbits++;
                continue;
            }

            this.flushEobRun();
            this.writeHuffmanCode(false, tableId, (r << 4) + 1);
            // The sign bit is 1 for positive and 0 for negative.
            this.writeBits(input[0][ZigzagOrder.naturalOrder[k]] < 0 ? 0 : 1, 1);

            this.writeCorrectionBits(startOfBits, corrbits);
            startOfBits = 0;
            corrbits = 0;
            r = 0;
        }

        // Leftover zeros or correction bits put the block into the EOB run, and its correction
        // bits stay buffered in bufferedCount. Flushing at 0x7FFF keeps the run codable, and
        // flushing past 937 bits keeps the next block from overflowing the buffer.
        if (r > 0 || corrbits > 0) {
            this.eobRun++;
            this.bufferedCount += corrbits;
            if (this.eobRun == 0x7FFF || this.bufferedCount > (JPEG_BUFFER_SIZE - 63)) {
                this.flushEobRun();
            }
        }
    }

    /**
     * Writes one bit per scan component, passing the DC coefficient shifted by approxLow with
     * length 1; no Huffman symbols are involved, so nothing is counted.
     */
    private void encodeDcRefine(short[][] input) {
        int componentCount = getCompressor().getScanComponentCount();
        for (int ci = 0; ci < componentCount; ci++) {
            this.writeBits((input[ci][0] >> getCompressor().getScanInfo().getApproxLow()), 1);
        }
    }

    /**
     * Bits are dropped while gathering statistics and otherwise forwarded to the inherited
     * bitWriter.
     */
    private void writeBits(int code, int size) {
        if (!this.gatherStatistics)
            bitWriter.writeBits(code, size);
    }

    /**
     * Writes count buffered bits starting at pos, one call per bit, and only in output mode.
     */
    private void writeCorrectionBits(int pos, int count) {
        if (this.gatherStatistics)
            return;
        for (int i = 0; i < count; i++) {
            this.writeBits(correctionBits[pos + i], 1);
        }
    }

    private void flushEncoder() {
        if (!gatherStatistics) {
            bitWriter.flush();
        }
    }

    /**
     * Codes the pending run as symbol nbits << 4, where nbits is floor(log2(eobRun)), followed by
     * the run's low nbits bits, then writes all correction bits buffered for those blocks. For
     * example, a run of 5 gives nbits 2, symbol 0x20 and bits 01.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int temp = eobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                nbits++;
            }

            // Runs up to 0x7FFF give nbits of at most 14, the largest EOB-run category.
            if (nbits > 14) {
                throw new Exception("Huff missing code");
            }

            this.writeHuffmanCode(false, tableId, nbits << 4);
            if (nbits != 0) {
                this.writeBits(eobRun, nbits);
            }
            eobRun = 0;

            this.writeCorrectionBits(0, bufferedCount);
            bufferedCount = 0;
        }
    }

    /**
     * In gathering mode, counts symbol code under the given table; otherwise fetches that symbol's
     * code and code length from the compressor's encoder for the table and writes them.
     */
    private void writeHuffmanCode(boolean isDcScan, byte tableId, int code) {
        if (gatherStatistics) {
            symbolCounts[tableId & 0xFF][code]++;
        } else {
            // AC tables are looked up with an offset of 16
            if (!isDcScan) {
                // AC table 1 is therefore fetched as id 17, while DC table 1 stays 1.
                tableId = ((byte) (16 + (tableId & 0xFF)));
            }

            this.writeBits(((HuffmanEncoder) getCompressor().getHuffmanEncoders().getEncoder(tableId)).getCodes()[code],
                    ((HuffmanEncoder) getCompressor().getHuffmanEncoders().getEncoder(tableId)).getCodeLengths()[code]);
        }
    }

    private void finish() {
        flushEobRun();
        bitWriter.flush();
    }
}
