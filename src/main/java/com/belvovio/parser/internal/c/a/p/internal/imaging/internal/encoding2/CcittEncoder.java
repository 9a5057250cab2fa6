/*
 * Turns packed RGB pixels into CCITT fax bit codes for TIFF compression values 2, 3 and 4. Each
 * pixel's colour is decided by comparing its luminance with the reference luminance of the current
 * run colour, which rowCoder keeps. encode may receive blocks that do not line up with rows, so
 * columnPos, pixelCount, runLength and the run-array indexes are fields, and a row split across
 * calls continues where it stopped. One-dimensional rows write run codes directly through
 * writeRun. Two-dimensional rows compare each run end with the runs of a reference row through
 * encodeVerticalMode, falling back to writeHorizontal.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.AbstractCodec;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding.BitWriter;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding.CodeEntry;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding.RunCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fax.CodeTables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.output.ByteSink;

public class CcittEncoder extends AbstractCodec {
    /**
     * Holds the current run colour and its reference luminance; the coding loops call advanceColor
     * at each run end and endRow at each row end, then reread getReferenceLuma.
     */
    private final RunCodec rowCoder;
    /**
     * Run lengths of the reference row read by two-dimensional coding; filled by a one-dimensional
     * row, replaced by curRuns when a recorded row completes, or set to one full-width run at each
     * k-row group start under compression 4.
     */
    private int[] refRuns;
    /**
     * Run lengths of a two-dimensionally coded row that the next row will use as reference;
     * allocated with width + 1 slots.
     */
    private int[] curRuns;
    /**
     * Next free slot in curRuns, kept between calls so a split row keeps appending.
     */
    private int curRunIndex;
    /**
     * Reset to 0 at every row start; a one-dimensional row uses it as the next write slot in
     * refRuns, a two-dimensional row as the read position in refRuns.
     */
    private int runCarry;
    /**
     * Counts pixels consumed over all encode calls, so columnPos % width is the column and
     * columnPos / width the row.
     */
    private int columnPos;
    /**
     * Pixels of the current row seen so far; reaching the width ends the row and resets it to 0.
     */
    private int pixelCount;
    /**
     * Length of the run left open when a call ended inside a row, resumed by the next call.
     */
    private int runLength;
    /**
     * Pixel offset reached in the reference row by encodeVerticalMode; reset to 0 at each row end.
     */
    private int runIndex;
    /**
     * Created from the sink of the first encode call and reused by every later call.
     */
    private BitWriter bitSink;

    public CcittEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.rowCoder = new RunCodec(this.getWidth(), this.getOptions().getPhotometric() == 0);
    }

    @Override
    public void encode(int[] pixels, Rectangle2 rectangle2, ByteSink sink) {
        if (this.bitSink == null) {
            this.bitSink = new BitWriter(sink, this.getWidth());
        }
        switch (this.getCompression()) {
            case 2:
                // Compression 2: every row is coded one-dimensionally with no EOL and no run
                // recording.
                this.encodeOneDimensional(pixels, 0, pixels.length, this.getWidth(), this.bitSink, null, 0);
                break;
            case 3:
                // Compression 3: option value 1 turns on two-dimensional coding in groups of k
                // rows (otherwise k stays 1 and every row is one-dimensional), value 2 is
                // rejected, and value 4 adds zero bits before each EOL.
                long t4Options = this.getOptions().getT4Options();
                boolean fillOrderLsb = (t4Options & 4L) == 4L;
                int k = 1;
                if ((t4Options & 1L) == 1L) {
                    k = this.getK();
                } else if ((t4Options & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                for (int i = 0, rowStop; i < pixels.length; i = rowStop) {
                    // Stops at the end of the current row or of the input; e.g. width 100 and
                    // columnPos 250 give column 50, so at most 50 pixels are taken.
                    rowStop = MathUtils.min(pixels.length, i + this.getWidth() - this.columnPos % this.getWidth());
                    if (this.columnPos % this.getWidth() == 0) {
                        if (fillOrderLsb) {
                            // The zero-bit count is bitPosition % 8 minus 4, wrapped into 0..7;
                            // e.g. position 1 gives -3, then 5 zero bits.
                            int extraBits = this.bitSink.getBitPosition() % 8 - 4;
                            if (extraBits < 0) {
                                extraBits += 8;
                            }
                            CodeEntry fillCode = new CodeEntry();
                            fillCode.setCode(0);
                            fillCode.setLength(extraBits);
                            this.bitSink.writeBits(fillCode);
                        }
                        // An EOL precedes every row, including the first.
                        this.writeEol(this.bitSink, t4Options, k, this.columnPos / this.getWidth());
                        this.runCarry = 0;
                    }
                    // The first row of each k-row group is coded one-dimensionally, and its runs
                    // are stored in a fresh refRuns as the reference for the next row; with k = 1
                    // every row takes this path.
                    if (this.columnPos % (this.getWidth() * k) < this.getWidth()) {
                        if (this.columnPos % this.getWidth() == 0) {
                            this.refRuns = new int[this.getWidth() + 1];
                        }
                        // runCarry is the write slot passed in and stored back by
                        // encodeOneDimensional, so a row split over calls keeps filling refRuns.
                        this.columnPos += this.encodeOneDimensional(pixels, i, rowStop, this.getWidth(), this.bitSink, this.refRuns, this.runCarry);
                        continue;
                    }
                    // Middle rows of a group are coded against refRuns while their own runs are
                    // recorded for the following row.
                    if (this.columnPos % (this.getWidth() * k) < this.getWidth() * (k - 1)) {
                        if (this.columnPos % this.getWidth() == 0) {
                            this.curRuns = new int[this.getWidth() + 1];
                            this.curRunIndex = 0;
                        }
                        // One-element arrays act as in/out parameters; copying them back lets the
                        // next call resume at the same reference run and curRuns slot.
                        int[] carry2 = new int[]{this.runCarry};
                        int[] runIdx2 = new int[]{this.curRunIndex};
                        this.columnPos += this.encodeTwoDimensional(pixels, i, rowStop, this.getWidth(), this.bitSink, this.refRuns, carry2, this.curRuns, runIdx2, true, false);
                        this.runCarry = carry2[0];
                        this.curRunIndex = runIdx2[0];
                        // Once the row is complete, its runs become the reference, so the next row
                        // is coded against this one.
                        if (this.columnPos % this.getWidth() == 0) {
                            this.refRuns = this.curRuns;
                        }
                        continue;
                    }
                    // The last row of a group is coded without recording runs, since the next row
                    // starts a new group with a one-dimensional row.
                    int[] carry1 = new int[]{this.runCarry};
                    int[] runIdx1 = new int[]{this.curRunIndex};
                    this.columnPos += this.encodeTwoDimensional(pixels, i, rowStop, this.getWidth(), this.bitSink, this.refRuns, carry1, null, runIdx1, true, true);
                    this.runCarry = carry1[0];
                    this.curRunIndex = runIdx1[0];
                }
                break;
            case 4:
                // Compression 4: no EOLs are written and every row is coded two-dimensionally.
                int k4 = this.getK();
                for (int i = 0, rowStop; i < pixels.length; i = rowStop) {
                    if (this.columnPos % this.getWidth() == 0) {
                        this.runCarry = 0;
                    }
                    rowStop = MathUtils.min(pixels.length, i + this.getWidth() - this.columnPos % this.getWidth());
                    // At the start of each k4-row group the reference becomes one run spanning the
                    // whole width.
                    if (this.columnPos % (this.getWidth() * k4) == 0) {
                        this.refRuns = new int[1];
                        this.refRuns[0] = this.getWidth();
                    }
                    // The last image row and the last row of each group skip run recording,
                    // because no later row in the group is coded against them.
                    if (this.columnPos >= (this.getHeight() - 1) * this.getWidth() || this.columnPos % (this.getWidth() * k4) >= this.getWidth() * (k4 - 1)) {
                        int[] carry = new int[]{this.runCarry};
                        int[] runIdx = new int[]{this.curRunIndex};
                        this.columnPos += this.encodeTwoDimensional(pixels, i, rowStop, this.getWidth(), this.bitSink, this.refRuns, carry, null, runIdx, true, true);
                        this.runCarry = carry[0];
                        this.curRunIndex = runIdx[0];
                        continue;
                    }
                    if (this.columnPos % this.getWidth() == 0) {
                        this.curRuns = new int[this.getWidth() + 1];
                        this.curRunIndex = 0;
                    }
                    int[] carry3 = new int[]{this.runCarry};
                    int[] runIdx3 = new int[]{this.curRunIndex};
                    // align is false here, so rows are flushed but not padded to a byte.
                    this.columnPos += this.encodeTwoDimensional(pixels, i, rowStop, this.getWidth(), this.bitSink, this.refRuns, carry3, this.curRuns, runIdx3, false, false);
                    this.runCarry = carry3[0];
                    this.curRunIndex = runIdx3[0];
                    if (this.columnPos % this.getWidth() == 0) {
                        this.refRuns = this.curRuns;
                    }
                }
                break;
            default:
                // Any other compression value is rejected.
                throw new ArgumentOutOfRangeException(StringUtils.format("Compression {0} is not supported", new Object[]{Integer.valueOf(this.getCompression())}));
        }
    }

    // Writes pass codes and, if possible, a vertical code; returns true when horizontal mode is needed instead.
    private static boolean encodeVerticalMode(int currentOffset, int[] currentPos, int[] refIndex, int[] refRuns, int[] refRunIndex, BitWriter bitWriter) {
        boolean written = false;
        boolean repeat = true;
        // target is the pixel where the current run ends: its start currentOffset plus the length
        // in currentPos[0].
        int target = currentOffset + currentPos[0];
        while (repeat) {
            repeat = false;
            if (refRunIndex[0] < refRuns.length) {
                // Steps refIndex to the next colour change in the reference row.
                refIndex[0] += refRuns[refRunIndex[0]++];
            }
            // Steps back two runs at a time, keeping the same colour, while the change two runs
            // earlier still lies past the run start.
            while (refIndex[0] > currentOffset && refRunIndex[0] > 2 && refIndex[0] - refRuns[refRunIndex[0] - 1] - refRuns[refRunIndex[0] - 2] > currentOffset) {
                refIndex[0] -= refRuns[refRunIndex[0] - 1];
                refIndex[0] -= refRuns[refRunIndex[0] - 2];
                refRunIndex[0] -= 2;
            }
            // Steps forward in pairs until the reference change lies past the run start; skipped
            // at row start, where currentOffset is 0.
            while (currentOffset > 0 && refIndex[0] <= currentOffset && refRunIndex[0] < refRuns.length - 1) {
                refIndex[0] += refRuns[refRunIndex[0]++];
                refIndex[0] += refRuns[refRunIndex[0]++];
            }
            int nextRefIndex = refIndex[0];
            if (refRunIndex[0] < refRuns.length) {
                nextRefIndex += refRuns[refRunIndex[0]];
            }
            // If the change after refIndex lies before target, a pass code moves the run start
            // there, shrinks the remaining length and repeats; e.g. reference runs 3, 5, 4 and a
            // run 0..10: 8 < 10 passes, leaving 2 pixels, then refIndex 12 gives diff 2.
            if (nextRefIndex < target) {
                bitWriter.writeBits(CodeEntry.passCode());
                currentPos[0] -= nextRefIndex - currentOffset;
                currentOffset = refIndex[0] = nextRefIndex;
                ++refRunIndex[0];
                repeat = true;
            }
        }
        // A diff in -3..3 gets a vertical code; otherwise the last reference step is undone and
        // true tells the caller to use horizontal mode with currentPos[0] as the first run.
        int diff = refIndex[0] - target;
        if (diff >= -3 && diff <= 3) {
            bitWriter.writeBits(CodeEntry.verticalCode(diff));
        } else {
            refIndex[0] -= refRuns[--refRunIndex[0]];
            written = true;
        }
        return written;
    }

    private static void writeHorizontal(BitWriter bitWriter, RunCodec runCodec, int run1, int run2) {
        // The first run is written in the previous colour because the caller has already advanced
        // the colour past it.
        bitWriter.writeBits(CodeEntry.horizontalCode());
        CcittEncoder.writeRun(bitWriter, runCodec.getPreviousColor(), run1);
        CcittEncoder.writeRun(bitWriter, runCodec.getCurrentColor(), run2);
    }

    /**
     * Codes pixels start..end of the current row at each colour change and at row end, returning
     * end - start for columnPos; curRuns may be null when runs need no recording, and align pads
     * each finished row to a byte.
     */
    private int encodeTwoDimensional(int[] pixels, int start, int end, int scanlineSize, BitWriter bitWriter, int[] refRuns, int[] refRunIndex, int[] curRuns, int[] curRunIndex, boolean align, boolean finishLine) {
        int localLen;
        int refLen = this.rowCoder.getReferenceLuma();
        int missingRuns = 0;
        boolean pendingCommand = false;
        localLen = this.runLength;
        for (int index = start; index < end; ++index) {
            int pixel = pixels[index];
            // luminance scaled by 100, compared against the reference colour
            int pixLen = (pixel >> 16 & 0xFF) * 30 + (pixel >> 8 & 0xFF) * 59 + (pixel & 0xFF) * 11;
            // A pixel changes colour when its luminance differs from the reference by more than
            // 12750, half of the 25500 maximum; e.g. white at 25500 against a reference of 0
            // differs by 25500.
            if (MathUtils.abs(pixLen - refLen) > 12750) {
                if (curRuns != null) {
                    curRuns[curRunIndex[0]++] = localLen;
                }
                // A pending horizontal pair is completed with the run that just ended as its
                // second run.
                if (pendingCommand) {
                    CcittEncoder.writeHorizontal(bitWriter, this.rowCoder, missingRuns, localLen);
                    pendingCommand = false;
                } else {
                    int[] localLenRef = new int[]{localLen};
                    int[] positionRef = new int[]{this.runIndex};
                    // pixelCount - localLen is where the ending run started, because pixelCount
                    // does not yet count the current pixel; pass codes may shrink localLenRef[0].
                    pendingCommand = CcittEncoder.encodeVerticalMode(this.pixelCount - localLenRef[0], localLenRef, positionRef, refRuns, refRunIndex, bitWriter);
                    this.runIndex = positionRef[0];
                    if (pendingCommand) {
                        // The pair's first run waits until the next run ends.
                        missingRuns = localLenRef[0];
                    }
                }
                this.rowCoder.advanceColor();
                refLen = this.rowCoder.getReferenceLuma();
                localLen = 0;
            }
            ++localLen;
            ++this.pixelCount;
            // Only the pixel that completes the row falls through to the row-end coding.
            if (this.pixelCount != scanlineSize) continue;
            if (curRuns != null) {
                curRuns[curRunIndex[0]++] = localLen;
            }
            if (pendingCommand) {
                CcittEncoder.writeHorizontal(bitWriter, this.rowCoder, missingRuns, localLen);
                pendingCommand = false;
            } else {
                int[] localLenRef = new int[]{localLen};
                int[] positionRef = new int[]{this.runIndex};
                pendingCommand = CcittEncoder.encodeVerticalMode(this.pixelCount - localLenRef[0], localLenRef, positionRef, refRuns, refRunIndex, bitWriter);
                this.runIndex = positionRef[0];
                if (pendingCommand) {
                    // A row-end run that needs horizontal mode is written as a pair of that run
                    // and a zero-length run of the next colour.
                    this.rowCoder.advanceColor();
                    CcittEncoder.writeHorizontal(bitWriter, this.rowCoder, localLenRef[0], 0);
                }
            }
            this.rowCoder.endRow();
            refLen = this.rowCoder.getReferenceLuma();
            if (align) {
                bitWriter.alignToByte();
            }
            bitWriter.flush();
            this.runIndex = 0;
            localLen = 0;
            this.pixelCount = 0;
        }
        // Keeps the open run for the next call.
        this.runLength = localLen;
        return end - start;
    }

    /**
     * Writes one run code per colour change and one at row end, optionally storing each run in
     * runs from runIndex on; the final index goes to runCarry.
     */
    private int encodeOneDimensional(int[] pixels, int start, int end, int scanlineSize, BitWriter bitWriter, int[] runs, int runIndex) {
        int localLen;
        int refLen = this.rowCoder.getReferenceLuma();
        localLen = this.runLength;
        for (int index = start; index < end; ++index) {
            int pixel = pixels[index];
            // luminance scaled by 100, compared against the reference colour
            int pixLen = (pixel >> 16 & 0xFF) * 30 + (pixel >> 8 & 0xFF) * 59 + (pixel & 0xFF) * 11;
            if (MathUtils.abs(pixLen - refLen) > 12750) {
                if (runs != null) {
                    runs[runIndex++] = localLen;
                }
                CcittEncoder.writeRun(bitWriter, this.rowCoder.getCurrentColor(), localLen);
                this.rowCoder.advanceColor();
                refLen = this.rowCoder.getReferenceLuma();
                localLen = 0;
            }
            ++localLen;
            ++this.pixelCount;
            if (this.pixelCount != scanlineSize) continue;
            if (runs != null) {
                runs[runIndex++] = localLen;
            }
            CcittEncoder.writeRun(bitWriter, this.rowCoder.getCurrentColor(), localLen);
            // Each one-dimensional row is padded to a byte boundary and flushed.
            bitWriter.alignToByte();
            bitWriter.flush();
            this.rowCoder.endRow();
            refLen = this.rowCoder.getReferenceLuma();
            localLen = 0;
            this.pixelCount = 0;
        }
        this.runLength = localLen;
        this.runCarry = runIndex;
        return end - start;
    }

    private void writeEol(BitWriter bitWriter, long t4Options, int k, int row) {
        // A 12-bit EOL of value 1; with two-dimensional coding a tag bit is shifted in, 1 only for
        // the first row of each k-row group, e.g. k = 4 gives code 3 for row 8 and 2 for row 9.
        CodeEntry eol = new CodeEntry();
        eol.setCode(1);
        eol.setLength(12);
        if ((t4Options & 1L) == 1L) {
            eol.setCode(eol.getCode() * 2);
            if (row % k == 0) {
                eol.setCode(eol.getCode() + 1);
            }
            eol.setLength(eol.getLength() + 1);
        }
        bitWriter.writeBits(eol);
    }

    private static void writeRun(BitWriter bitWriter, int gray, int length) {
        int[] table;
        // Colour 0 uses the white table, any other the black table.
        if (gray == 0) {
            table = CodeTables.whiteRunTable();
        } else {
            table = CodeTables.blackRunTable();
        }
        CodeEntry result = CodeEntry.lookup(CodeTables.extendedMakeupTable(), 12);
        // Entry 12 of the extended makeup table is repeated while the run is at least its length,
        // so runs of any size are split.
        while (length >= result.getRunLength()) {
            length -= result.getRunLength();
            bitWriter.writeBits(result);
        }
        if (length >= CodeEntry.lookup(CodeTables.extendedMakeupTable(), 0).getRunLength()) {
            // At most one extended makeup entry follows at index (length >> 6) - 28, e.g. length
            // 1900 gives 29 - 28 = index 1.
            result = CodeEntry.lookup(CodeTables.extendedMakeupTable(), (length >> 6) - 28);
            bitWriter.writeBits(result);
            length -= result.getRunLength();
        }
        if (length >= CodeEntry.lookup(table, 64).getRunLength()) {
            // At most one ordinary makeup entry follows at index (length >> 6) + 63, e.g. length
            // 200 gives index 66.
            result = CodeEntry.lookup(table, (length >> 6) + 63);
            bitWriter.writeBits(result);
            length -= result.getRunLength();
        }
        // The remainder is written as the terminating code indexed by its length.
        bitWriter.writeBits(CodeEntry.lookup(table, length));
    }
}
