/*
 * Encodes ARGB pixels as CCITT bilevel runs in one of three modes, chosen by the TIFF compression
 * value. Mode 2 codes each row as one-dimensional runs. Mode 3 writes end-of-line codes and codes
 * rows either one-dimensionally or, with option flag 1, in groups: each group's first row is
 * one-dimensional and its later rows are coded against the row before. Mode 4 codes every row
 * against the previous row, starting each strip from an imaginary one-run line. Pixels become runs
 * by comparing a weighted luminance with the current colour's weight from RunState. Row progress,
 * the open run and the reference cursors live in fields, so encode can take slices that split
 * rows, but the slices must arrive in image order.
 */
package com.belvovio.parser.internal.c.a.p.internal.codec;

import com.belvovio.parser.internal.codec.ccitt.BitWriter;
import com.belvovio.parser.internal.codec.ccitt.LengthCode;
import com.belvovio.parser.internal.codec.ccitt.RunState;
import com.belvovio.parser.internal.c.a.p.internal.ccitttables.CcittTables;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.CodecOptions;
import com.belvovio.parser.internal.c.a.p.internal.output.StripOutput;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffCodec;

/// <summary>
/// Defines CCITT Encoder.
/// </summary>
public class CcittEncoder extends TiffCodec {
    /**
     * Run-colour state shared by both row coders: it is advanced at each colour change and reset
     * to the starting colour at each row end.
     */
    private final RunState runTracker;
    /**
     * Run lengths of the previous row, in alternating colour order; summing them gives the
     * changing positions that the two-dimensional coder compares against.
     */
    private int[] refLine;
    /**
     * Run lengths of the row being coded two-dimensionally, filled through codingCount; once the
     * row is complete it replaces refLine.
     */
    private int[] codingLine;
    private int codingCount;
    /**
     * Cursor into refLine, kept across calls so that a row split between encode calls resumes
     * where it stopped; reset at each row start.
     */
    private int refIndex;
    /**
     * Pixels consumed over all encode calls: columnPos / width is the current row and columnPos %
     * width is the offset within it.
     */
    private int columnPos;
    /**
     * Offset within the current row as the row coders see it; reaching the width ends the row and
     * sets it back to 0.
     */
    private int rowPos;
    /**
     * Length of the run still open when a call's slice ends, carried into the next call.
     */
    private int runLength;
    /**
     * Reference-line position reached by the sums in encodeRunLength, kept across the runs of one
     * row and cleared at row end.
     */
    private int pendingRun;
    private BitWriter bitSink;

    public CcittEncoder(CodecOptions options, int frameWidth, int frameHeight) {
        super(options, frameWidth, frameHeight);
        // The second argument is true only when the photometric interpretation is 0.
        runTracker = new RunState(getWidth(), getOptions().getPhotometricInterpretation() == 0);
    }

    /**
     * Encodes the macro-block to bytes.
     */
    @Override
    public void encode(int[] argbData, Rectangle2 frameRect, StripOutput output) {
        // The writer is built from the first call's output and then reused, so the output passed
        // to later calls is not read.
        if (bitSink == null) {
            bitSink = new BitWriter(output, getWidth());
        }

        // compressing each row
        switch (getCompression()) {
            case 2: {
                // Mode 2 passes the whole array as one slice, with no reference line to fill.
                encodeRowsRaw(argbData, 0, argbData.length, getWidth(), bitSink, null,
                        0);
                break;
            }
            case 3: {
                long flags = getOptions().getFlags();
                boolean eol = false;
                int groupSize = 1;
                // Flag bit 1 makes groups of rowsPerStrip rows; otherwise each group is one row,
                // flag 2 throws, and flag 4 adds an extra code before each end-of-line code.
                if ((flags & 1L) == 1L) {
                    groupSize = getRowsPerStrip();
                } else {
                    if ((flags & 2L) == 2L) {
                        throw new ObjectDisposedException2(
                                "The Uncompressed options are not supported by CCITT codec at the moment.");
                    }
                    eol = (flags & 4L) == 4L;
                }

                for (int i = 0, rowSize; i < argbData.length; i = rowSize) {
                    // rowSize is the exclusive end of this pass: the end of the current row or of
                    // the array. Example: width 100 and columnPos 250 give an end of i + 50, which
                    // finishes row 2.
                    rowSize = MathHelper.min(argbData.length, i + getWidth() - columnPos % getWidth());
                    if ((columnPos % getWidth()) == 0) {
                        if (eol) {
                            // processing EOL
                            LengthCode code = new LengthCode();
                            code.setExtraBits(0);
                            code.setSymbol(4);
                            bitSink.writeBits(code);
                        }
                        // Written at every row start; the row index lets writeEndOfLine mark the
                        // first row of each group.
                        writeEndOfLine(bitSink, flags, groupSize, columnPos / getWidth());
                        refIndex = 0;
                    }

                    // First row of a group: it is coded one-dimensionally and its runs are stored
                    // in a fresh refLine for the next row. With groupSize 1 every row takes this
                    // branch.
                    if (columnPos % (getWidth() * groupSize) < getWidth()) {
                        if ((columnPos % getWidth()) == 0) {
                            // Current row is reference line now
                            refLine = new int[getWidth() + 1];
                        }

                        columnPos += encodeRowsRaw(argbData, i, rowSize, getWidth(), bitSink, refLine, refIndex);
                    } else if (columnPos % (getWidth() * groupSize) < getWidth() * (groupSize - 1)) {
                        if ((columnPos % getWidth()) == 0) {
                            codingLine = new int[getWidth() + 1];
                            codingCount = 0;
                        }

                        {
                            // One-element arrays let encodeRows update these cursors; the values
                            // are copied back into the fields right after.
                            int[] refIndexBox = new int[] { refIndex };
                            int[] codingCountBox = new int[] { codingCount };

                            columnPos += encodeRows(
                                    argbData,
                                    i,
                                    rowSize,
                                    getWidth(),
                                    bitSink,
                                    refLine,
                                    refIndexBox,
                                    codingLine,
                                    codingCountBox,
                                    true,
                                    false);

                            refIndex = refIndexBox[0];
                            codingCount = codingCountBox[0];
                        }
                        // Once the row is complete, it becomes the reference for the next one;
                        // refIndex is not reset until the next row start.
                        if ((columnPos % getWidth()) == 0) {
                            refLine = codingLine;
                        }
                    } else {
                        {
                            // The last row of a group is coded against refLine but not recorded,
                            // since the next group restarts from a one-dimensional row.
                            int[] refIndexBox = new int[] { refIndex };
                            int[] codingCountBox = new int[] { codingCount };

                            columnPos += encodeRows(
                                    argbData,
                                    i,
                                    rowSize,
                                    getWidth(),
                                    bitSink,
                                    refLine,
                                    refIndexBox,
                                    null,
                                    codingCountBox,
                                    true,
                                    true);

                            refIndex = refIndexBox[0];
                            codingCount = codingCountBox[0];
                        }
                    }
                }
                break;
            }
            case 4: {
                int rowsPerStrip = getRowsPerStrip();
                for (int i = 0, rowSize; i < argbData.length; i = rowSize) {
                    if ((columnPos % getWidth()) == 0) {
                        // Each row starts reading its reference line from the first run.
                        refIndex = 0;
                    }

                    rowSize = MathHelper.min(argbData.length, i + getWidth() - columnPos % getWidth());
                    if (columnPos % (getWidth() * rowsPerStrip) == 0) {
                        // the first row of a strip is coded against an imaginary line of a single run
                        refLine = new int[1];
                        refLine[0] = getWidth();
                    }

                    // A row is recorded as the next reference only when another row of the same
                    // strip and image follows. The last row of a strip or of the image is coded
                    // without recording and with cps true, so only those rows end byte-aligned.
                    if (columnPos < (getHeight() - 1) * getWidth()
                            && columnPos % (getWidth() * rowsPerStrip) < getWidth() * (rowsPerStrip - 1)) {
                        if ((columnPos % getWidth()) == 0) {
                            codingLine = new int[getWidth() + 1];
                            codingCount = 0;
                        }

                        {
                            int[] refIndexBox = new int[] { refIndex };
                            int[] codingCountBox = new int[] { codingCount };

                            columnPos += encodeRows(
                                    argbData,
                                    i,
                                    rowSize,
                                    getWidth(),
                                    bitSink,
                                    refLine,
                                    refIndexBox,
                                    codingLine,
                                    codingCountBox,
                                    false,
                                    false);

                            refIndex = refIndexBox[0];
                            codingCount = codingCountBox[0];
                        }
                        if ((columnPos % getWidth()) == 0) {
                            refLine = codingLine;
                        }
                    } else {
                        {
                            int[] refIndexBox = new int[] { refIndex };
                            int[] codingCountBox = new int[] { codingCount };

                            columnPos += encodeRows(
                                    argbData,
                                    i,
                                    rowSize,
                                    getWidth(),
                                    bitSink,
                                    refLine,
                                    refIndexBox,
                                    null,
                                    codingCountBox,
                                    true,
                                    true);

                            refIndex = refIndexBox[0];
                            codingCount = codingCountBox[0];
                        }
                    }
                }
                break;
            }
            default:
                // Any compression value other than 2, 3 or 4 is rejected.
                throw new ArgumentException4(StringHelper.format(
                        "Compression {0} is not supported",
                        new Object[] { TypeHelper.toObject(Integer.valueOf(getCompression())) }));
        }
    }

    /**
     * Codes a run against the reference line; returns true when the run has to be written in horizontal mode.
     */
    private static boolean encodeRunLength(int pixelPos, int[] runLengthBox, int[] pendingRunBox, int[] refLine, int[] refIndexBox, BitWriter writer) {
        // Returns true when the run cannot be coded by its offset from the reference line; the
        // caller then writes it in horizontal mode together with the next run. Positions are
        // absolute within the row: pixelPos is where the run starts and pendingRun is the sum of
        // reference runs passed so far.
        boolean hor = false;
        int nextRunLen = pixelPos + runLengthBox[0];
        boolean repeat = true;
        while (repeat) {
            repeat = false;
            // passing changing element of the reference line
            if (refIndexBox[0] < refLine.length) {
                // Taking one more reference run moves to the next changing position.
                pendingRunBox[0] += refLine[refIndexBox[0]++];
            }

            // stepping back over changing elements that lie past the current position
            while (pendingRunBox[0] > pixelPos && refIndexBox[0] > 2
                    && (pendingRunBox[0] - refLine[refIndexBox[0] - 1] - refLine[refIndexBox[0] - 2]) > pixelPos) {
                // Backing up two runs at a time keeps the colour order of the reference position
                // while returning to the first change past pixelPos.
                pendingRunBox[0] -= refLine[refIndexBox[0] - 1] + refLine[refIndexBox[0] - 2];
                refIndexBox[0] -= 2;
            }

            // passing changing element of the reference line
            while (pixelPos > 0 && pendingRunBox[0] <= pixelPos && refIndexBox[0] < refLine.length - 1) {
                // Advances in pairs to the first same-kind change beyond pixelPos; this is skipped
                // at row start, so position 0 keeps the first change.
                pendingRunBox[0] += refLine[refIndexBox[0]++];
                pendingRunBox[0] += refLine[refIndexBox[0]++];
            }

            // nextKeySize is the change after pendingRun; past the end of refLine it stays equal
            // to pendingRun.
            int nextKeySize = pendingRunBox[0];
            if (refIndexBox[0] < refLine.length) {
                nextKeySize += refLine[refIndexBox[0]];
            }

            // the reference line's changing element lies before the end of the run
            if (nextKeySize < nextRunLen) {
                // changing position of the changing element of the ref. line
                writer.writeBits(LengthCode.createLength());

                // The run is cut to the part left after nextKeySize and coding resumes there, so
                // one long run can emit several of these codes.
                runLengthBox[0] -= nextKeySize - pixelPos;
                pixelPos = nextKeySize;
                pendingRunBox[0] = nextKeySize;
                ++refIndexBox[0];

                repeat = true;
            }
        }

        // value is the reference change minus the run end. Example: refLine {10,20,70} and a run
        // of 11 from 0 give pendingRun 10; nextKeySize 30 is not below 11, so value is -1 and the
        // code at index -1 is written.
        int value = pendingRunBox[0] - nextRunLen;

        // processing Vertical mode
        if (value >= -3 && value <= 3) {
            writer.writeBits(LengthCode.fromIndex(value));
        } else {
            // Out of range: the last reference step is undone so the next run resumes from it.
            // Example: refLine {100} and a run of 30 from 0 give value 70, so pendingRun and
            // refIndex go back to 0.
            pendingRunBox[0] -= refLine[--refIndexBox[0]];
            hor = true;
        }

        return hor;
    }

    /**
     * The first length is written with the colour from getNextColor and the second with
     * getRunIndex.
     */
    private static void writeRowHeader(BitWriter writer, RunState runTracker, int len1, int len2) {
        // marking Horizontal mode
        writer.writeBits(LengthCode.createLiteral());

        // writing length of both runs in current color
        writeRun(writer, runTracker.getNextColor(), len1);
        writeRun(writer, runTracker.getRunIndex(), len2);
    }

    /**
     * Scans px from start up to size, cuts it into runs and codes each run against refLine,
     * returning the count of pixels consumed. A run that needs horizontal mode is held (pend, with
     * its length in pos) until the next run's length is known. State that must outlive the slice
     * is put back into runLength, rowPos and pendingRun.
     */
    private int encodeRows(int[] px, int start, int size, int step, BitWriter bitWriter, int[] refLine, int[] refIndexBox, int[] codingLine, int[] codingCountBox, boolean cps, boolean forced) {
        int val = runTracker.getColorWeight();
        int len = runLength;
        int pos = 0;
        boolean pend = false;
        for (int x = start; x < size; x++) {
            int pixel = px[x];
            // pixel luminance differs enough from the current colour to start a new run
            if (MathHelper.abs(((pixel >> 16) & 0xFF) * 30 + ((pixel >> 8) & 0xFF) * 59 + (pixel & 0xFF) * 11 - val) > 12750) {
                if (codingLine != null) {
                    // A colour change at the row's first pixel records a zero-length run, which
                    // keeps the recorded runs in alternating order.
                    codingLine[codingCountBox[0]++] = len;
                }

                if (pend) {
                    // a pending horizontal-mode run is written together with this one
                    writeRowHeader(bitWriter, runTracker, pos, len);
                    pend = false;
                } else {
                    // coding the run relative to the reference line
                    int[] lenBox = new int[] { len };
                    int[] pendingRunBox = new int[] { pendingRun };
                    // rowPos - len is the start of the run just closed, since rowPos has not yet
                    // counted this pixel.
                    pend = encodeRunLength(rowPos - lenBox[0], lenBox, pendingRunBox, refLine, refIndexBox, bitWriter);
                    int remaining = lenBox[0];
                    pendingRun = pendingRunBox[0];
                    if (pend) {
                        // pos keeps the first run's length until the next run closes and both go
                        // out through writeRowHeader.
                        pos = remaining;
                    }
                }
                runTracker.advanceRun();
                val = runTracker.getColorWeight();
                len = 0;
            }
            ++len;
            ++rowPos;

            // end of row: flushing the pending run and resetting the row state
            if (rowPos == step) {
                if (codingLine != null) {
                    codingLine[codingCountBox[0]++] = len;
                }

                if (pend) {
                    writeRowHeader(bitWriter, runTracker, pos, len);
                    pend = false;
                } else {
                    int[] lenBox = new int[] { len };
                    int[] pendingRunBox = new int[] { pendingRun };
                    pend = encodeRunLength(rowPos - lenBox[0], lenBox, pendingRunBox, refLine, refIndexBox, bitWriter);
                    int remaining = lenBox[0];
                    pendingRun = pendingRunBox[0];
                    if (pend) {
                        // The row ends while a run still needs horizontal mode, so it is written
                        // with a zero second length after the colour advances.
                        runTracker.advanceRun();
                        writeRowHeader(bitWriter, runTracker, remaining, 0);
                    }
                }

                runTracker.resetColor();
                val = runTracker.getColorWeight();

                // Byte alignment is added only when cps is set; mode 3 always sets it.
                if (cps) {
                    bitWriter.finishByte();
                }

                bitWriter.close();

                len = 0;
                rowPos = 0;
                // Cleared so the next row sums its reference positions from zero.
                pendingRun = 0;
            }
        }

        // An unfinished run carries into the next call.
        runLength = len;

        // The count of pixels consumed, which encode adds to columnPos.
        return size - start;
    }

    /**
     * One-dimensional coder: each run is written directly with writeRun and, when refLine is
     * given, its length is recorded there starting at refIndex. Every row ends byte-aligned, and
     * the advanced refIndex is stored back into the field.
     */
    private int encodeRowsRaw(int[] px, int start, int size, int step, BitWriter bitWriter, int[] refLine, int refIndex) {
        int val = runTracker.getColorWeight();
        int len = runLength;
        for (int x = start; x < size; x++) {
            int pixel = px[x];
            // pixel luminance differs enough from the current colour to start a new run
            if (MathHelper.abs(((pixel >> 16) & 0xFF) * 30 + ((pixel >> 8) & 0xFF) * 59 + (pixel & 0xFF) * 11 - val) > 12750) {
                if (refLine != null) {
                    // Recorded in order so that the next row can sum them into changing positions.
                    refLine[refIndex++] = len;
                }

                writeRun(bitWriter, runTracker.getRunIndex(), len);

                runTracker.advanceRun();
                val = runTracker.getColorWeight();
                len = 0;
            }
            ++len;
            ++rowPos;

            // end of row: writing the last run and resetting the row state
            if (rowPos == step) {
                if (refLine != null) {
                    refLine[refIndex++] = len;
                }

                writeRun(bitWriter, runTracker.getRunIndex(), len);

                bitWriter.finishByte();
                bitWriter.close();
                runTracker.resetColor();
                val = runTracker.getColorWeight();
                len = 0;
                rowPos = 0;
            }
        }

        runLength = len;
        this.refIndex = refIndex;

        return size - start;
    }

    /**
     * Flag bit 1 doubles the extra bits and sets the low bit only on the first row of each
     * group, widening the code by one bit.
     */
    private void writeEndOfLine(BitWriter writer, long flags, int groupSize, int rowIndex) {
        // Example with flag bit 1 and groupSize 4: row 8 gets extra bits 3 and symbol 13, and row
        // 9 gets 2 and 13; without the flag every row gets 1 and 12.
        LengthCode length = new LengthCode();
        length.setExtraBits(1);
        length.setSymbol(12);
        if ((flags & 1L) == 1L) {
            length.setExtraBits(length.getExtraBits() * 2);
            if ((rowIndex % groupSize) == 0) {
                length.setExtraBits(length.getExtraBits() + 1);
            }
            length.setSymbol(length.getSymbol() + 1);
        }

        writer.writeBits(length);
    }

    private static void writeRun(BitWriter writer, int color, int nextLength) {
        int[] values;
        // Colour 0 selects the white table; any other value selects the black table.
        if (color == 0) {
            values = CcittTables.white();
        } else {
            values = CcittTables.black();
        }
        // processing large length of the run
        LengthCode code = LengthCode.fromTable(CcittTables.extended(), 12);
        while (nextLength >= code.getCount()) {
            nextLength -= code.getCount();
            writer.writeBits(code);
        }

        // processing extended table records
        if (nextLength >= LengthCode.fromTable(CcittTables.extended(), 0).getCount()) {
            // The index (n >> 6) - 28 maps the remainder to its extended entry, so remainders with
            // n >> 6 equal to 28 pick entry 0.
            LengthCode extended = LengthCode.fromTable(CcittTables.extended(), (nextLength >> 6) - 28);
            writer.writeBits(extended);
            nextLength -= extended.getCount();
        }

        // processing make-ups table
        if (nextLength >= LengthCode.fromTable(values, 64).getCount()) {
            // Make-up codes start at index 64 of the colour table: (n >> 6) + 63 is 64 when n >> 6
            // is 1. The chosen code's count is subtracted, and the rest goes to the terminating
            // code at index nextLength.
            LengthCode makeup = LengthCode.fromTable(values, (nextLength >> 6) + 63);
            writer.writeBits(makeup);
            nextLength -= makeup.getCount();
        }

        // terminating with key
        writer.writeBits(LengthCode.fromTable(values, nextLength));
    }
}
