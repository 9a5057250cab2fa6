/*
 * Encodes integer pixel rows as CCITT-style fax bit codes through a bit writer that passes each
 * finished row on to the sink. A row may arrive split over several calls to decodeIntSamples, so
 * the pixel count, column, open run, reference position and run arrays are kept in fields and
 * carry over from one call to the next. Depending on the compression value, each row is written as
 * plain run codes, as a row behind an EOL code that may be run-coded or reference-coded, or as a
 * reference-coded row. In the last mode each strip starts against an all-white reference row.
 * Reference coding goes through encodeRowPair and encodePass, which compare each colour change
 * with the run lengths recorded for the row above.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccittcodes.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterDecoder;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.core.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.fileformats.JpegEncoder;

public class CcittFaxEncoder extends TiffRasterDecoder {
    /**
     * Built from the width and whether the photometric value is 0. It is toggled at each colour
     * change and reset at each row end, and its current level is the value that pixels are
     * measured against.
     */
    private final ObjectItem lineCoder;
    /**
     * Run lengths of the row above, which encodePass reads. A finished codingRow replaces it, and
     * in the strip mode it is the one-element array {width} at each strip start.
     */
    private int[] referenceRow;
    /**
     * Runs recorded for the row being coded, used as the next reference. A row can record a
     * zero-length first run when its first pixel already differs from the starting colour, so it
     * holds up to width + 1 entries.
     */
    private int[] codingRow;
    private int codingRowIndex;
    /**
     * Index into referenceRow: the next entry that encodeRowPair reads, or the next free slot
     * while encodeRowSingle records a row. It is set back to 0 at each row start.
     */
    private int currentPos;
    /**
     * Pixels consumed so far across calls in the EOL and strip modes; pixelCount % width is the
     * column where the next chunk starts.
     */
    private int pixelCount;
    private int columnIndex;
    /**
     * The run still open when a call ends, resumed by the next call so that a row split across
     * calls keeps its runs whole.
     */
    private int runLength;
    /**
     * Column reached along the reference row by summing its run lengths inside encodePass; reset
     * to 0 at each row end.
     */
    private int refRunIndex;
    private NamedClassItem bitWriter;

    public CcittFaxEncoder(JpegEncoder jpegEncoder, int width, int height) {
        super(jpegEncoder, width, height);
        this.lineCoder = new ObjectItem(getWidth(), getOptions().getPhotometric() == 0);
    }

    @Override
    public void decodeByteSamples(byte[] data, Rectangle2 area, RowSink rowSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException();
    }

    @Override
    public void decodeIntSamples(int[] pixels, Rectangle2 area, RowSink rowSink) {
        int width = getWidth();
        // The writer is bound to the sink passed on the first call; later calls reuse it and their
        // sink argument is not used.
        if (this.bitWriter == null) {
            this.bitWriter = new NamedClassItem(rowSink, width);
        }
        switch (getCompression()) {
            case 2:
                // Every run becomes its own code with no EOL and no reference row; row ends are
                // found by columnIndex inside encodeRowSingle, so pixelCount is not advanced here.
                encodeRowSingle(pixels, 0, pixels.length, width, this.bitWriter, null, 0);
                return;
            case 3:
                long t4Options = getOptions().getT4Options();
                // Option bit 4 asks for padding before each EOL. Bit 1 turns on mixed rows, with
                // one run-coded row every kFactor rows, and bit 2 is rejected.
                int fillBits = (t4Options & 4) == 4 ? 1 : 0;
                int kFactor = 1;
                if ((t4Options & 1) == 1) {
                    kFactor = getRowsPerStrip();
                } else if ((t4Options & 2) == 2) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                for (int start = 0, end; start < pixels.length; start = end) {
                    // Each pass covers at most the rest of the current row, so the row-start
                    // checks run once per row. With width 100 and pixelCount 250, a chunk starting
                    // at 0 ends at 50.
                    end = MathUtils.min(pixels.length, start + width - this.pixelCount % width);
                    if (this.pixelCount % width == 0) {
                        // Fill bits ahead of the EOL code
                        if (fillBits != 0) {
                            int bitPosition = this.bitWriter.getBitPosition() % 8;
                            // The padding length comes from the writer's bit position modulo 8:
                            // position 6 gives 6 − 4 = 2 zero bits, and position 1 gives a
                            // negative value, so 1 + 4 = 5 bits are used.
                            int padding = bitPosition - 4;
                            if (padding < 0) {
                                padding = bitPosition + 4;
                            }
                            BooleanItem fill = new BooleanItem();
                            fill.setCode(0);
                            fill.setLength(padding);
                            this.bitWriter.write(fill);
                        }
                        // The row number pixelCount / width decides the tag bit that writeEol adds
                        // in the mixed mode.
                        writeEol(this.bitWriter, t4Options, kFactor, this.pixelCount / width);
                        this.currentPos = 0;
                    }
                    // Rows are grouped by kFactor. With kFactor 4 and width 100, pixels 0–99 form
                    // a run-coded row, 100–299 form reference-coded rows that are recorded, and
                    // 300–399 form the group's last row, which is not recorded. With kFactor 1
                    // every row takes this first branch.
                    if ((this.pixelCount % (width * kFactor)) < width) {
                        if (this.pixelCount % width == 0) {
                            this.referenceRow = new int[width + 1];
                        }
                        // encodeRowSingle records this row's runs into referenceRow and stores the
                        // next free slot in currentPos itself.
                        this.pixelCount += encodeRowSingle(pixels, start, end, width, this.bitWriter, this.referenceRow, this.currentPos);
                    } else if ((this.pixelCount % (width * kFactor)) < (width * (kFactor - 1))) {
                        if (this.pixelCount % width == 0) {
                            this.codingRow = new int[width + 1];
                            this.codingRowIndex = 0;
                        }
                        // Single-element arrays serve as in/out parameters, and their values are
                        // copied back into the fields after the call.
                        int[] currentPosRef = {this.currentPos};
                        int[] codingRowIndexRef = {this.codingRowIndex};
                        this.pixelCount += encodeRowPair(pixels, start, end, width, this.bitWriter, this.referenceRow, currentPosRef, this.codingRow, codingRowIndexRef, true);
                        this.currentPos = currentPosRef[0];
                        this.codingRowIndex = codingRowIndexRef[0];
                        // The run list becomes the reference only after the whole row is coded,
                        // because a partial row may still be followed by more chunks.
                        if (this.pixelCount % width == 0) {
                            this.referenceRow = this.codingRow;
                        }
                    } else {
                        int[] currentPosRef = {this.currentPos};
                        int[] codingRowIndexRef = {this.codingRowIndex};
                        // Nothing is recorded for the group's last row, since the row after it is
                        // run-coded and reads no reference.
                        this.pixelCount += encodeRowPair(pixels, start, end, width, this.bitWriter, this.referenceRow, currentPosRef, null, codingRowIndexRef, true);
                        this.currentPos = currentPosRef[0];
                        this.codingRowIndex = codingRowIndexRef[0];
                    }
                }
                return;
            case 4:
                int rowsPerStrip = getRowsPerStrip();
                int stripSize = width * rowsPerStrip;
                int lastRow = getHeight() - 1;
                // The last row of each strip and the last image row are coded without recording
                // and are byte-aligned; the other rows are recorded and left unaligned. With
                // height 10, rowsPerStrip 4 and width 100, rows 3, 7 and 9 take the first branch
                // below.
                int codedRowsSize = width * (rowsPerStrip - 1);
                for (int start = 0, end; start < pixels.length; start = end) {
                    if (this.pixelCount % width == 0) {
                        // Each row reads referenceRow from its first entry.
                        this.currentPos = 0;
                    }
                    end = MathUtils.min(pixels.length, start + width - this.pixelCount % width);
                    // Each strip starts against an imaginary all-white reference row
                    if (this.pixelCount % stripSize == 0) {
                        this.referenceRow = new int[1];
                        this.referenceRow[0] = width;
                    }
                    // pixelCount % stripSize at or above codedRowsSize means the strip's last row,
                    // because the next row restarts from the all-white reference.
                    if (this.pixelCount >= lastRow * width || (this.pixelCount % stripSize) >= codedRowsSize) {
                        int[] currentPosRef = {this.currentPos};
                        int[] codingRowIndexRef = {this.codingRowIndex};
                        this.pixelCount += encodeRowPair(pixels, start, end, width, this.bitWriter, this.referenceRow, currentPosRef, null, codingRowIndexRef, true);
                        this.currentPos = currentPosRef[0];
                        this.codingRowIndex = codingRowIndexRef[0];
                    } else {
                        if (this.pixelCount % width == 0) {
                            // A fresh array per row keeps the current reference intact while the
                            // new row is recorded.
                            this.codingRow = new int[width + 1];
                            this.codingRowIndex = 0;
                        }
                        int[] currentPosRef = {this.currentPos};
                        int[] codingRowIndexRef = {this.codingRowIndex};
                        this.pixelCount += encodeRowPair(pixels, start, end, width, this.bitWriter, this.referenceRow, currentPosRef, this.codingRow, codingRowIndexRef, false);
                        this.currentPos = currentPosRef[0];
                        this.codingRowIndex = codingRowIndexRef[0];
                        if (this.pixelCount % width == 0) {
                            this.referenceRow = this.codingRow;
                        }
                    }
                }
                return;
            default:
                // Any other compression value is rejected.
                throw new ArgumentOutOfRangeException(StringUtils.format("Compression {0} is not supported", new Object[]{Integer.valueOf(getCompression())}));
        }
    }

    // Writes pass codes and, when the offset fits, a vertical code; returns true when horizontal mode is needed
    private static boolean encodePass(int runStart, int[] run, int[] position, int[] referenceRuns, int[] referenceIndex, NamedClassItem writer) {
        boolean horizontal = false;
        // target is the column where the finished run ends. position[0] is the column reached by
        // summing reference runs up to referenceIndex[0].
        int target = runStart + run[0];
        boolean repeat = true;
        // Example: with runStart 0, run 5, reference runs {3, 4}, position 0 and index 0, position
        // advances to 3 and neither inner loop moves it. next is then 7, which is not below 5, so
        // delta 3 − 5 = −2 is written as a vertical code.
        while (repeat) {
            repeat = false;
            if (referenceIndex[0] < referenceRuns.length) {
                position[0] = position[0] + referenceRuns[referenceIndex[0]];
                referenceIndex[0] = referenceIndex[0] + 1;
            }
            // Step back two runs at a time, keeping the colour parity, while the change two runs
            // earlier still lies past runStart.
            while (position[0] > runStart && referenceIndex[0] > 2 && (position[0] - referenceRuns[referenceIndex[0] - 1]) - referenceRuns[referenceIndex[0] - 2] > runStart) {
                position[0] = position[0] - (referenceRuns[referenceIndex[0] - 1] + referenceRuns[referenceIndex[0] - 2]);
                referenceIndex[0] = referenceIndex[0] - 2;
            }
            // Step forward two runs at a time while the position has not passed runStart; this
            // step is skipped for a run starting at column 0.
            while (runStart > 0 && position[0] <= runStart && referenceIndex[0] < referenceRuns.length - 1) {
                position[0] = position[0] + referenceRuns[referenceIndex[0]];
                referenceIndex[0] = referenceIndex[0] + 1;
                position[0] = position[0] + referenceRuns[referenceIndex[0]];
                referenceIndex[0] = referenceIndex[0] + 1;
            }
            // next is the reference change that follows position, or position itself when the
            // reference runs are used up.
            int next = position[0];
            if (referenceIndex[0] < referenceRuns.length) {
                next += referenceRuns[referenceIndex[0]];
            }
            // When that later change lies before target, a pass code is written. The run is
            // shortened by the stretch passed over, and the search repeats from next.
            if (next < target) {
                writer.write(BooleanItem.passMode());
                run[0] = run[0] - (next - runStart);
                runStart = next;
                position[0] = next;
                referenceIndex[0] = referenceIndex[0] + 1;
                repeat = true;
            }
        }
        int delta = position[0] - target;
        // Offsets beyond ±3 undo the last step and leave horizontal mode to the caller. With
        // reference runs {100} and target 10, position reaches 100, delta is 90, and position
        // returns to 0.
        if (delta < -3 || delta > 3) {
            position[0] = position[0] - referenceRuns[(referenceIndex[0] - 1)];
            referenceIndex[0] = referenceIndex[0] - 1;
            horizontal = true;
        } else {
            writer.write(BooleanItem.verticalMode(delta));
        }
        return horizontal;
    }

    // Horizontal mode: the mode code followed by two run lengths
    private static void writeRowPrefix(NamedClassItem writer, ObjectItem coder, int firstRun, int secondRun) {
        writer.write(BooleanItem.horizontalMode());
        // The first run is coded with the previous colour's table and the second with the current
        // colour's table.
        writeRun(writer, coder.getPreviousColor(), firstRun);
        writeRun(writer, coder.getCurrentColor(), secondRun);
    }

    /**
     * Codes pixels start..end against referenceRuns and returns the number consumed. A run closes
     * at each colour change and at the row end. Each closed run goes through encodePass, unless an
     * earlier run is waiting to be written as the first half of a horizontal pair.
     */
    private int encodeRowPair(int[] pixels, int start, int end, int width, NamedClassItem writer, int[] referenceRuns, int[] referenceIndex, int[] codingRuns, int[] codingIndex, boolean alignRows) {
        int level = this.lineCoder.getCurrentLevel();
        int run = this.runLength;
        boolean horizontal = false;
        // The horizontal flag and pendingRun are locals, so a pending pair is only completed
        // within the same call.
        int pendingRun = 0;
        for (int i = start; i < end; i++) {
            int pixel = pixels[i];
            // Luminance (weights sum to 100) against the current colour's level; over half the range starts a new run
            if (MathUtils.abs((pixel >> 16 & 255) * 30 + (pixel >> 8 & 255) * 59 + (pixel & 255) * 11 - level) > 12750) {
                if (codingRuns != null) {
                    int index = codingIndex[0];
                    codingIndex[0] = index + 1;
                    codingRuns[index] = run;
                }
                if (horizontal) {
                    writeRowPrefix(writer, this.lineCoder, pendingRun, run);
                    horizontal = false;
                } else {
                    int[] runRef = {run};
                    int[] refRunIndexRef = {this.refRunIndex};
                    // The run's start column is columnIndex − run; for example, columnIndex 12
                    // with run 5 gives 7.
                    horizontal = encodePass(this.columnIndex - runRef[0], runRef, refRunIndexRef, referenceRuns, referenceIndex, writer);
                    int passedRun = runRef[0];
                    this.refRunIndex = refRunIndexRef[0];
                    if (horizontal) {
                        // This run becomes the first half of a horizontal pair, completed when the
                        // next run closes.
                        pendingRun = passedRun;
                    }
                }
                this.lineCoder.toggleColor();
                level = this.lineCoder.getCurrentLevel();
                run = 0;
            }
            run++;
            this.columnIndex++;
            if (this.columnIndex == width) {
                if (codingRuns != null) {
                    int index = codingIndex[0];
                    codingIndex[0] = index + 1;
                    codingRuns[index] = run;
                }
                if (horizontal) {
                    writeRowPrefix(writer, this.lineCoder, pendingRun, run);
                    horizontal = false;
                } else {
                    int[] runRef = {run};
                    int[] refRunIndexRef = {this.refRunIndex};
                    horizontal = encodePass(this.columnIndex - runRef[0], runRef, refRunIndexRef, referenceRuns, referenceIndex, writer);
                    int passedRun = runRef[0];
                    this.refRunIndex = refRunIndexRef[0];
                    // At the row end there is no later run to pair with, so the colour is toggled
                    // and the run is written with a zero-length second run.
                    if (horizontal) {
                        this.lineCoder.toggleColor();
                        writeRowPrefix(writer, this.lineCoder, passedRun, 0);
                    }
                }
                // Each row restarts from the coder's starting colour, and the level is refreshed
                // to match.
                this.lineCoder.resetLine();
                level = this.lineCoder.getCurrentLevel();
                // Only the row-pair calls that pass alignRows pad the row to a byte boundary.
                if (alignRows) {
                    writer.alignToByte();
                }
                writer.endRow();
                run = 0;
                this.columnIndex = 0;
                // The column, run and reference position restart for the next row, while
                // referenceIndex is reset by the caller.
                this.refRunIndex = 0;
            }
        }
        // A run still open at the chunk end carries over to the next call.
        this.runLength = run;
        return end - start;
    }

    /**
     * Codes each run on its own, with no reference row, and returns the number of pixels consumed.
     * When runs is non-null, each closed run is stored from runIndex onward and the final index
     * goes to currentPos.
     */
    private int encodeRowSingle(int[] pixels, int start, int end, int width, NamedClassItem writer, int[] runs, int runIndex) {
        int level = this.lineCoder.getCurrentLevel();
        int run = this.runLength;
        for (int i = start; i < end; i++) {
            int pixel = pixels[i];
            // Luminance uses the weights 30/59/11. A white pixel gives 255 × 100 = 25500, so
            // against a level of 0 it differs by more than 12750.
            int difference = (pixel >> 16 & 255) * 30 + (pixel >> 8 & 255) * 59 + (pixel & 255) * 11 - level;
            if (difference < 0) {
                difference = -difference;
            }
            if (difference > 12750) {
                if (runs != null) {
                    runs[runIndex++] = run;
                }
                // The closed run is written in the colour it had before the toggle below.
                writeRun(writer, this.lineCoder.getCurrentColor(), run);
                this.lineCoder.toggleColor();
                level = this.lineCoder.getCurrentLevel();
                run = 0;
            }
            run++;
            this.columnIndex++;
            if (this.columnIndex == width) {
                if (runs != null) {
                    runs[runIndex++] = run;
                }
                writeRun(writer, this.lineCoder.getCurrentColor(), run);
                // Every row written here ends on a byte boundary before the row is handed on.
                writer.alignToByte();
                writer.endRow();
                this.lineCoder.resetLine();
                level = this.lineCoder.getCurrentLevel();
                run = 0;
                this.columnIndex = 0;
            }
        }
        this.runLength = run;
        this.currentPos = runIndex;
        return end - start;
    }

    /**
     * Example: in the mixed mode, row 0 gives code 3 in 13 bits, and row 1 with kFactor 4 gives
     * code 2 in 13 bits. Without that mode the code is 1 in 12 bits.
     */
    private void writeEol(NamedClassItem writer, long t4Options, int kFactor, int row) {
        BooleanItem eol = new BooleanItem();
        eol.setCode(1);
        eol.setLength(12);
        // In 2D mode a tag bit follows the EOL: 1 before a 1D row, 0 before a 2D row
        if ((t4Options & 1) == 1) {
            eol.setCode(eol.getCode() * 2);
            if (row % kFactor == 0) {
                eol.setCode(eol.getCode() + 1);
            }
            eol.setLength(eol.getLength() + 1);
        }
        writer.write(eol);
    }

    /**
     * Splits a run length into makeup codes followed by one terminating code, using the white
     * table for colour 0 and the black table otherwise.
     */
    private static void writeRun(NamedClassItem writer, int color, int length) {
        int[] codes;
        if (color == 0) {
            codes = AsciiString.getWhiteCodes();
        } else {
            codes = AsciiString.getBlackCodes();
        }
        BooleanItem longestMakeup = BooleanItem.fromTable(AsciiString.getExtendedMakeupCodes(), 12);
        int remaining = length;
        // The extended makeup entry at index 12 is repeated for as long as the remaining run still
        // covers its length.
        while (remaining >= longestMakeup.getRunLength()) {
            remaining -= longestMakeup.getRunLength();
            writer.write(longestMakeup);
        }
        if (remaining >= BooleanItem.fromTable(AsciiString.getExtendedMakeupCodes(), 0).getRunLength()) {
            // (remaining >> 6) − 28 picks an entry in steps of 64; for example, remaining 1800
            // gives 28 − 28 = index 0.
            BooleanItem makeup = BooleanItem.fromTable(AsciiString.getExtendedMakeupCodes(), (remaining >> 6) - 28);
            writer.write(makeup);
            remaining -= makeup.getRunLength();
        }
        if (remaining >= BooleanItem.fromTable(codes, 64).getRunLength()) {
            // For example, remaining 200 gives index (200 >> 6) + 63 = 66, and that entry's run
            // length is subtracted before the terminating code.
            BooleanItem makeup = BooleanItem.fromTable(codes, (remaining >> 6) + 63);
            writer.write(makeup);
            remaining -= makeup.getRunLength();
        }
        // The terminating code is indexed directly by what is left, so the steps above must bring
        // it within the colour table.
        writer.write(BooleanItem.fromTable(codes, remaining));
    }
}
