/*
 * Encodes ARGB pixel rows as CCITT bilevel fax data, chosen by the TIFF compression value: 2 for
 * one-dimensional run codes, 3 for Group 3 with optional two-dimensional rows, and 4 for Group 4
 * two-dimensional coding. Pixels are split into black and white runs by luma. Each finished run is
 * written either as a Huffman run code or, against the previous row's runs, as a pass, vertical or
 * horizontal mode code, and the BitWriter is closed at each row end. A row may arrive in several
 * calls, so column, runLength, pixelPosition, the run cursor and the run arrays carry the open run
 * and the reference row from one call to the next.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.lib.imaging.port.internal.ccitt.BitWriter;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.CodeTableEntry;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.RunCursor;
import com.belvovio.parser.internal.lib.imaging.port.internal.faxtables.CcittCodes;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;
import com.belvovio.parser.internal.lib.imaging.port.internal.tiff2.ScanlineWriter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.lib.imaging.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.imaging.port.system.exceptions.NotSupportedException;

/**
 * Class encodes single scanline of raw data using CCITT algorithm
 */
public class CcittScanlineWriter extends ScanlineWriter {

    private final RunCursor runCursor; // tracks the colour of the current run

    /**
     * Run lengths of the reference row, in alternating colours, used to locate the changing
     * elements b1 and b2.
     */
    private int[] referenceRuns;
    /**
     * Runs of the row being coded two-dimensionally; once the row is complete it replaces
     * referenceRuns.
     */
    private int[] currentRuns;

    /**
     * Next free slot in currentRuns, kept across calls while a row is split.
     */
    private int currentRunIndex;
    /**
     * Index into referenceRuns that serves as the b2 cursor in encodeRunLengthPass.
     * encodeOneDimensional sets it to the count of runs it recorded.
     */
    private int referenceIndex;

    /**
     * Pixels consumed so far in modes 3 and 4. Modulo rowBytes it is the column, and divided by
     * rowBytes it is the row; with width 100, position 250 is row 2, column 50.
     */
    private int pixelPosition;

    /**
     * Column within the current row, shared by both encoders and reset to 0 at each row end.
     */
    private int column;
    /**
     * Length of the run that was still open when the previous call ended.
     */
    private int runLength;
    /**
     * Position of b1 in the reference row, carried across calls and reset at each row end.
     */
    private int refCursor;

    private BitWriter bitWriter;

    public CcittScanlineWriter(TiffDirectory directory, int rowBytes, int bufferSize) {
        super(directory, rowBytes, bufferSize);
        // The cursor gets the row width and whether the photometric interpretation is 0
        // (WhiteIsZero in TIFF).
        runCursor = new RunCursor(rowBytes(), directory().photometric() == 0);
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        // Created once with the first call's sink, so later sink arguments are not used.
        if (bitWriter == null)
            bitWriter = new BitWriter(sink, rowBytes());

        switch (compression()) {
            case 2:
                // Mode 2 codes every pixel one-dimensionally, with no EOL codes and no run
                // recording. Row ends come from the column field, so the array does not have to
                // start or end on a row boundary.
                encodeOneDimensional(pixels, 0, pixels.length, rowBytes(), bitWriter, null, 0);
                break;
            case 3:
                // option bits: 4 = fill bits before EOL, 1 = two-dimensional coding, 2 = uncompressed mode
                long options = directory().group3Options();
                boolean fillBits = (options & 4L) == 4L;
                // With k = 1 every row is coded one-dimensionally. With the 2D bit set, rows form
                // groups of k = rowsPerStrip, and each group starts with a one-dimensional row.
                int k = 1;
                if ((options & 1L) == 1L)
                    k = rowsPerStrip();
                else if ((options & 2L) == 2L)
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");

                for (int firstPixel = 0, lastPixel; firstPixel < pixels.length; firstPixel = lastPixel) {
                    // Each chunk stops at the next row boundary so row-start work can run between
                    // chunks. For example, with width 100, pixelPosition 250 and firstPixel 0,
                    // lastPixel is 50.
                    lastPixel = MathHelper.min(pixels.length, firstPixel + rowBytes() - pixelPosition % rowBytes());

                    if (pixelPosition % rowBytes() == 0 && fillBits) {
                        // Zero fill bits are written before the EOL: (bitCount mod 8) minus 4,
                        // wrapped into 0..7. A bit count ending at 6 gives 2 bits, and one ending
                        // at 1 gives 5.
                        int numBits = bitWriter.bitCount() % 8;
                        numBits -= 4;
                        if (numBits < 0)
                            numBits += 8;
                        CodeTableEntry code = new CodeTableEntry();
                        code.setCode(0);
                        code.setLength(numBits);
                        bitWriter.writeBits(code);
                    }
                    if (pixelPosition % rowBytes() == 0)
                        writeEol(bitWriter, options, k, pixelPosition / rowBytes());
                    if (pixelPosition % rowBytes() == 0)
                        referenceIndex = 0;
                    // With width 100 and k 4, positions 0–99 take this one-dimensional branch,
                    // 100–299 take the recording 2D branch, and 300–399 take the final branch.
                    if (pixelPosition % (rowBytes() * k) < rowBytes()) {
                        if (pixelPosition % rowBytes() == 0)
                            referenceRuns = new int[rowBytes() + 1];
                        // encodeOneDimensional leaves referenceIndex at its next free slot, so a
                        // row split across calls keeps appending to the same array.
                        pixelPosition += encodeOneDimensional(pixels,
                                firstPixel,
                                lastPixel,
                                rowBytes(),
                                bitWriter,
                                referenceRuns,
                                referenceIndex);

                    } else if (pixelPosition % (rowBytes() * k) < rowBytes() * (k - 1)) {
                        if (pixelPosition % rowBytes() == 0) {
                            currentRuns = new int[rowBytes() + 1];
                            currentRunIndex = 0;
                        }
                        // Single-element arrays let encodeTwoDimensional hand back the advanced
                        // cursors.
                        int[] referenceIndexHolder = new int[]{referenceIndex};
                        int[] currentRunIndexHolder = new int[]{currentRunIndex};
                        pixelPosition += encodeTwoDimensional(pixels,
                                firstPixel,
                                lastPixel,
                                rowBytes(),
                                bitWriter,
                                referenceRuns,
                                referenceIndexHolder,
                                currentRuns,
                                currentRunIndexHolder,
                                true,
                                false);
                        referenceIndex = referenceIndexHolder[0];
                        currentRunIndex = currentRunIndexHolder[0];

                        // Once the row is complete, it becomes the reference row for the following row.
                        if (pixelPosition % rowBytes() == 0)
                            referenceRuns = currentRuns;
                    } else {
                        int[] referenceIndexHolder = new int[]{referenceIndex};
                        int[] currentRunIndexHolder = new int[]{currentRunIndex};
                        pixelPosition += encodeTwoDimensional(pixels,
                                firstPixel,
                                lastPixel,
                                rowBytes(),
                                bitWriter,
                                referenceRuns,
                                referenceIndexHolder,
                                null,
                                currentRunIndexHolder,
                                true,
                                true);
                        referenceIndex = referenceIndexHolder[0];
                        currentRunIndex = currentRunIndexHolder[0];
                    }
                }
                break;
            case 4:
                // Group 4 codes every row two-dimensionally, using groups of rowsPerStrip rows.
                k = rowsPerStrip();
                for (int firstPixel = 0, lastPixel; firstPixel < pixels.length; firstPixel = lastPixel) {
                    if (pixelPosition % rowBytes() == 0)
                        referenceIndex = 0;
                    lastPixel = MathHelper.min(pixels.length, firstPixel + rowBytes() - pixelPosition % rowBytes());
                    if (pixelPosition % (rowBytes() * k) == 0) {
                        // At the start of each group the reference is one run spanning the whole
                        // row, so each group is coded without earlier rows.
                        referenceRuns = new int[1];
                        referenceRuns[0] = rowBytes();
                    }
                    // Runs are recorded unless this is the image's last row or the group's last
                    // row. For example, with 10 rows and k 4, rows 3, 7 and 9 take the else
                    // branch. Here g3 is false, so rows are not byte-aligned; only the else branch
                    // aligns.
                    if (pixelPosition < (rowCount() - 1) * rowBytes() && pixelPosition % (rowBytes() * k) < rowBytes() * (k - 1)) {
                        if (pixelPosition % rowBytes() == 0) {
                            currentRuns = new int[rowBytes() + 1];
                            currentRunIndex = 0;
                        }
                        int[] referenceIndexHolder = new int[]{referenceIndex};
                        int[] currentRunIndexHolder = new int[]{currentRunIndex};
                        pixelPosition += encodeTwoDimensional(pixels,
                                firstPixel,
                                lastPixel,
                                rowBytes(),
                                bitWriter,
                                referenceRuns,
                                referenceIndexHolder,
                                currentRuns,
                                currentRunIndexHolder,
                                false,
                                false);
                        referenceIndex = referenceIndexHolder[0];
                        currentRunIndex = currentRunIndexHolder[0];

                        if (pixelPosition % rowBytes() == 0)
                            referenceRuns = currentRuns;
                    } else {
                        int[] referenceIndexHolder = new int[]{referenceIndex};
                        int[] currentRunIndexHolder = new int[]{currentRunIndex};
                        pixelPosition += encodeTwoDimensional(pixels,
                                firstPixel,
                                lastPixel,
                                rowBytes(),
                                bitWriter,
                                referenceRuns,
                                referenceIndexHolder,
                                null,
                                currentRunIndexHolder,
                                true,
                                true);
                        referenceIndex = referenceIndexHolder[0];
                        currentRunIndex = currentRunIndexHolder[0];
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported",
                        new Object[]{TypeHelper.getName(compression())}));
        }
    }

    /**
     * <p>Performs CCITT-2D encoding algorithm pass for one scanline.</p>
     *
     * @param pixelIndex Current pixel position.
     * @param rl         Holds the run length.
     * @param b1Holder   Holds the position of the changing element b1.
     * @param b2Holder   Holds the current index in <code>refRuns</code>.
     * @param refRuns    Reference coding.
     * @return Boolean indicating whether the run has to be written in horizontal mode.
     */
    private static boolean encodeRunLengthPass(int pixelIndex, int[] rl, int[] b1Holder, int[] b2Holder, int[] refRuns, BitWriter writer) {
        boolean runOn = false;
        // a1 is where the current run ends, which is the next changing element on the coding line.
        int a1 = pixelIndex + rl[0];
        // searching for b1
        {
            boolean repeat = true;
            while (repeat) {
                repeat = false;
                if (b2Holder[0] < refRuns.length) {
                    // b1 advances past the next reference run.
                    b1Holder[0] += refRuns[b2Holder[0]++];
                }
                // b1 moves back by pairs of runs, which keeps its colour parity, while it would
                // still lie beyond a0 after the step back.
                while (b1Holder[0] > pixelIndex &&
                        b2Holder[0] > 2 &&
                        b1Holder[0] - (refRuns[b2Holder[0] - 1]) - refRuns[b2Holder[0] - 2] > pixelIndex) {
                    b1Holder[0] -= refRuns[b2Holder[0] - 1] + refRuns[b2Holder[0] - 2];
                    b2Holder[0] -= 2;
                }
                // b1 moves forward by pairs until it lies past a0; this is skipped at row start,
                // where a0 is 0.
                while (pixelIndex > 0 && b1Holder[0] <= pixelIndex && b2Holder[0] < refRuns.length - 1) {
                    b1Holder[0] += refRuns[b2Holder[0]++];
                    b1Holder[0] += refRuns[b2Holder[0]++];
                }
                // b2 is the changing element that follows b1.
                int b2 = b1Holder[0];
                if (b2Holder[0] < refRuns.length) {
                    b2 += refRuns[b2Holder[0]];
                }
                // Pass mode applies when b2 lies before a1. For a0 10, run 8 and b2 14, a pass
                // code is written, a0 becomes 14 and 4 pixels of run remain; the search then
                // repeats.
                if (b2 < a1) {
                    writer.writeBits(CodeTableEntry.pass());
                    rl[0] -= b2 - pixelIndex;
                    pixelIndex = b2;
                    b1Holder[0] = b2;
                    ++b2Holder[0];
                    repeat = true;
                }
            }
        }
        // For a1 15 and b1 13 the offset is -2, which writes vertical(-2); offsets beyond ±3
        // require horizontal mode.
        int colorChangeOffset = b1Holder[0] - a1;
        if (colorChangeOffset >= -3 && colorChangeOffset <= 3) {
            writer.writeBits(CodeTableEntry.vertical(colorChangeOffset));
        } else {
            // offset too large for vertical mode; the caller falls back to horizontal mode
            b1Holder[0] -= refRuns[--b2Holder[0]];
            runOn = true;
        }
        return runOn;
    }

    /**
     * Writes the horizontal mode code, then two runs: lcl in the previous colour and r in the
     * current colour.
     */
    private static void writeHorizontalMode(final BitWriter writer, final RunCursor runCursor, final int lcl, final int r) {
        writer.writeBits(CodeTableEntry.horizontal());
        writeRun(writer, runCursor.previousColor(), lcl);
        writeRun(writer, runCursor.currentColor(), r);
    }

    /**
     * Encodes pixels of the scanline using two-dimensional coding.
     *
     * @param data       Input data in form of ARGB pixels.
     * @param start      Start offset.
     * @param e          End offset.
     * @param width      Width of input image in pixels.
     * @param writer     Writer for output data.
     * @param refRuns    Reference coding.
     * @param refRunsPtr Cursor in <code>refRuns</code>.
     * @param currRuns   Current coding.
     * @param currRunsPtr Cursor in <code>currRuns</code>.
     * @param g3         Specifies whether each completed row is aligned to a byte boundary.
     * @param fillRow    Not used.
     * @return Count of pixels encoded.
     */
    private int encodeTwoDimensional(int[] data,
                                     int start,
                                     int e,
                                     int width,
                                     BitWriter writer,
                                     int[] refRuns,
                                     int[] refRunsPtr,
                                     int[] currRuns,
                                     int[] currRunsPtr,
                                     boolean g3,
                                     boolean fillRow) {
        // The luma level of the current colour, used to detect a colour change.
        int heldOverLuma = runCursor.currentLuma();
        int heldOverRunLength = runLength;
        boolean runOn = false;

        // Horizontal mode codes two runs at once, so the first run waits in lcl until the next run
        // ends.
        int lcl = 0;   // run length left over for a pending horizontal mode code
        for (int index = start; index < e; index++) {   // for each pixel in the strip
            int rgb = data[index];
            // Luma weights 30/59/11 sum to 100, so luma ranges from 0 (black) to 25500 (pure
            // white); a change needs a gap over half of that, 12750.
            int luma = (((rgb >> 16) & 0xff) * 30 +
                    ((rgb >> 8) & 0xff) * 59 +
                    ((rgb) & 0xff) * 11);

            if (MathHelper.abs(luma - heldOverLuma) > 12750) {  // if this is a Black-White change!
                if (currRuns != null) {
                    currRuns[currRunsPtr[0]++] = heldOverRunLength; // record the finished run
                }
                if (runOn) { // write the pending runs in horizontal mode
                    writeHorizontalMode(writer, runCursor, lcl, heldOverRunLength);
                    runOn = false;
                } else {
                    int[] runLengthHolder = new int[]{heldOverRunLength};
                    int[] refCursorHolder = new int[]{refCursor};
                    // a0 is the column where the finished run began, which is column minus the run
                    // length.
                    runOn = encodeRunLengthPass(column - runLengthHolder[0], runLengthHolder, refCursorHolder, refRunsPtr, refRuns, writer);
                    int remaining = runLengthHolder[0];
                    refCursor = refCursorHolder[0];
                    // The run is kept for writeHorizontalMode, which is called when the next run
                    // ends.
                    if (runOn) lcl = remaining;
                }
                // The next run has the other colour, so the comparison level switches with it.
                runCursor.toggle();   // switch to the other colour
                heldOverLuma = runCursor.currentLuma();
                heldOverRunLength = 0;
            }
            heldOverRunLength++;
            column++;
            // Row end: the final run is written here whatever the next pixel holds.
            if (column == width) {   // If we reach the end of the line
                if (currRuns != null)
                    currRuns[currRunsPtr[0]++] = heldOverRunLength; // record the finished run
                if (runOn) { // write the pending runs in horizontal mode
                    writeHorizontalMode(writer, runCursor, lcl, heldOverRunLength);
                    runOn = false;
                } else {
                    int[] runLengthHolder = new int[]{heldOverRunLength};
                    int[] refCursorHolder = new int[]{refCursor};
                    runOn = encodeRunLengthPass(column - runLengthHolder[0], runLengthHolder, refCursorHolder, refRunsPtr, refRuns, writer);
                    int remaining = runLengthHolder[0];
                    refCursor = refCursorHolder[0];
                    // No further run is left to pair with, so the cursor is toggled so that
                    // previousColor names the ending run, which is then written with a zero-length
                    // second run.
                    if (runOn) {
                        runCursor.toggle();
                        writeHorizontalMode(writer, runCursor, remaining, 0);
                    }
                }
                // The next row starts again from the cursor's initial colour.
                runCursor.resetLine();   // start the next line with the initial colour
                heldOverLuma = runCursor.currentLuma();
                heldOverRunLength = 0;
                // With g3 the row ends on a byte boundary before the writer is closed.
                if (g3)
                    writer.alignToByte();
                writer.close();
                column = 0;
                refCursor = 0;
            }
        }
        // A run still open at the chunk end continues in the next call.
        runLength = heldOverRunLength;
        return e - start;
    }

    /**
     * Encodes the one-dimensional scanline.
     *
     * @param data       Input data in form of ARGB pixels.
     * @param start      Start offset.
     * @param e          End offset.
     * @param width      Width of input image in pixels.
     * @param writer     Writer for output data.
     * @param currRuns   Run-length coding of the current scanline.
     * @param currentRunPtr Points to the current element of <code>currRuns</code>.
     * @return Count of pixels encoded.
     */
    private int encodeOneDimensional(int[] data,
                                     int start,
                                     int e,
                                     int width,
                                     BitWriter writer,
                                     int[] currRuns,
                                     int currentRunPtr) {
        // Run state is restored from the fields, so a row can continue from the previous call.
        int lastLuma = runCursor.currentLuma();
        int lastRunLength = runLength;
        for (int index = start; index < e; index++) {
            int rgb = data[index];
            int luma = (((rgb >> 16) & 0xff) * 30 +
                    ((rgb >> 8) & 0xff) * 59 +
                    ((rgb) & 0xff) * 11);

            if (MathHelper.abs(luma - lastLuma) > 12750) {
                if (currRuns != null) {
                    currRuns[currentRunPtr++] = lastRunLength;
                }
                // The finished run is written in its own colour, and only then is the cursor
                // toggled.
                writeRun(writer, runCursor.currentColor(), lastRunLength);
                runCursor.toggle();
                lastLuma = runCursor.currentLuma();
                lastRunLength = 0;
            }
            lastRunLength++;
            column++;

            if (column == width) {
                if (currRuns != null) {
                    currRuns[currentRunPtr++] = lastRunLength;
                }
                // At row end the last run is written, the writer is aligned to a byte and closed,
                // and the colour and column are reset.
                writeRun(writer, runCursor.currentColor(), lastRunLength);
                writer.alignToByte();
                writer.close();
                runCursor.resetLine();
                lastLuma = runCursor.currentLuma();
                lastRunLength = 0;
                column = 0;
            }
        }
        runLength = lastRunLength;
        // Lets the caller keep appending to the same run array when a row is split across calls.
        referenceIndex = currentRunPtr;
        return e - start;
    }

    /**
     * The EOL is the 12-bit code 1. With the 2D option a tag bit is appended: 1 when the row index
     * is a multiple of k (a one-dimensional row), otherwise 0. With k 4, row 8 gives code 3 in 13
     * bits.
     */
    private void writeEol(BitWriter writer, long options, int k, int pixelPosition) {
        CodeTableEntry code = new CodeTableEntry();
        code.setCode(1);
        code.setLength(12);
        if ((options & 1L) == 1L) {
            code.setCode(code.getCode() * 2);
            if (pixelPosition % k == 0)
                code.setCode(code.getCode() + 1);
            code.setLength(code.getLength() + 1);
        }
        writer.writeBits(code);
    }

    /**
     * Writes the run-length to the specified writer.
     *
     * @param writer Writer for output data.
     * @param color  Color of the runs.
     * @param length Length of the runs.
     */
    private static void writeRun(BitWriter writer, int color, int length) {
        // Colour 0 uses the white table, and any other colour uses the black table.
        int[] codes;
        if (color == 0)
            codes = CcittCodes.whiteCodes();
        else
            codes = CcittCodes.blackCodes();

        // The makeup entry at index 12 is written repeatedly while the length is at least its run
        // length.
        CodeTableEntry makeup = CodeTableEntry.fromTable(CcittCodes.makeupCodes(), 12);
        while (length >= makeup.getRunLength()) {
            length -= makeup.getRunLength();
            writer.writeBits(makeup);
        }

        if (length >= CodeTableEntry.fromTable(CcittCodes.makeupCodes(), 0).getRunLength()) {
            // Next comes at most one makeup entry, at index (length>>6)−28, when the length
            // reaches entry 0's run length.
            CodeTableEntry e = CodeTableEntry.fromTable(CcittCodes.makeupCodes(), (length >> 6) - 28);
            writer.writeBits(e);
            length -= e.getRunLength();
        }

        if (length >= CodeTableEntry.fromTable(codes, 64).getRunLength()) {
            // Next comes at most one colour-table entry, at index (length>>6)+63; a remaining
            // length of 200 gives index 66.
            CodeTableEntry e = CodeTableEntry.fromTable(codes, (length >> 6) + 64 - 1);
            writer.writeBits(e);
            length -= e.getRunLength();
        }

        // The remainder is written with the terminating entry indexed by its length.
        writer.writeBits(CodeTableEntry.fromTable(codes, length));
    }
}
