package com.belvovio.parser.internal.c.a.s.internal.tiffstrips;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.ccitt.CcittCodeTables;
import com.belvovio.parser.internal.c.a.s.internal.codec.BitWriter;
import com.belvovio.parser.internal.c.a.s.internal.codec.CodeEntry;
import com.belvovio.parser.internal.c.a.s.internal.codec.DualCodeState;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.enums.TiffCompression;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.sinks.StripOutput;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.tiff4.SampleDecoder;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Encodes pixels as CCITT modified Huffman, Group 3 (1D or 2D) or Group 4; rowPosition counts
 * pixels written so far and drives the row and strip boundaries.
 */
public class CcittStripDecoder extends SampleDecoder {

    /**
     * The change index.
     */
    private int changeIndex;

    /**
     * The column index.
     */
    private int columnIndex;

    /**
     * The next deltas.
     */
    private int[] nextChanges;

    /**
     * The coder.
     */
    private final DualCodeState coder;

    /**
     * The current deltas.
     */
    private int[] currentChanges;

    /**
     * The bit writer.
     */
    private BitWriter bitWriter;

    /**
     * The reference index.
     */
    private int refIndex;

    /**
     * The run length.
     */
    private int runLength;

    /**
     * The run offset.
     */
    private int runOffset;

    /**
     * The row position.
     */
    private int rowPosition;

    /**
     * The run held for a horizontal code.
     */
    private int heldRun;

    /**
     * Whether a run is held for a horizontal code.
     */
    private boolean runHeld;

    /**
     * Initializes a new instance of the @{see CcittStripDecoder} class.
     *
     * @param directory The directory.
     * @param width  The width.
     * @param height The height.
     */
    public CcittStripDecoder(ImageDirectory directory, int width, int height) {
        super(directory, width, height);

        // The second flag is true only for photometric 0, which selects the starting color of the
        // coder.
        this.coder = (new DualCodeState(this.getWidth(), this.getDirectory().getPhotometric() == 0));
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, StripOutput output) {
        if (this.bitWriter == null) {
            this.bitWriter = new BitWriter(output, this.getWidth());
        }

        // Stays 0 for modified Huffman, where no 2D reference rows are used.
        int rowsPerStrip = 0;

        switch (this.getCompression()) {
            case 2: // CCITT modified Huffman RLE
                encodeRowBlock(samples, 0, samples.length, this.getWidth(), this.bitWriter, null, 0);
                break;
            case 3: // CCITT Group 3 fax
                long options = this.getDirectory().getT4Options();
                // fill bits before each EOL
                boolean hasEol = ((options & 4L) == 4L);
                // For 1D Group 3 every row is coded one-dimensionally.
                rowsPerStrip = 1;
                if ((options & 1L) == 1L) { // 2D coding
                    rowsPerStrip = this.getRowsPerStrip();
                } else if ((options & 2L) == 2L) { // uncompressed mode
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int i = 0, rowLength; i < samples.length; i = rowLength) {
                    // Despite the name this is an exclusive end index, clamped to the sample
                    // array.
                    rowLength = MathHelper.min(samples.length, i + this.getWidth() - this.rowPosition % this.getWidth());

                    if (this.rowPosition % this.getWidth() == 0) {
                        if (hasEol) {
                            // Pads with zero bits so the EOL that follows ends on a byte boundary,
                            // e.g. bit position 3 gives 7 fill bits.
                            int fillbits = this.bitWriter.getBitPosition() % 8 - 4;
                            if (fillbits < 0) {
                                fillbits += 8;
                            }

                            CodeEntry fill = new CodeEntry();
                            fill.setExtraBits(0);
                            fill.setCode(fillbits);
                            this.bitWriter.writeCode(fill);
                        }

                        // EOL is written only at the very start of a row, because blocks may split
                        // a row across calls.
                        this.writeEolPrefix(this.bitWriter, options, rowsPerStrip, this.rowPosition / this.getWidth());
                        this.runOffset = 0;
                    }

                    // The first row of each K-row group is coded 1D; the middle rows use 2D with a
                    // new reference, the last without one.
                    if (this.rowPosition % (this.getWidth() * rowsPerStrip) < this.getWidth()) {
                        if (this.rowPosition % this.getWidth() == 0) {
                            this.currentChanges = new int[this.getWidth() + 1];
                        }

                        // one-dimensional row; its changes become the reference for the next row
                        this.rowPosition += encodeRowBlock(samples, i, rowLength, this.getWidth(), this.bitWriter, this.currentChanges, this.runOffset);
                    } else if (this.rowPosition % (this.getWidth() * rowsPerStrip) < (this.getWidth() * (rowsPerStrip - 1))) {
                        if (this.rowPosition % this.getWidth() == 0) {
                            this.nextChanges = new int[this.getWidth() + 1];
                            this.changeIndex = 0;
                        }

                        int[] runOffsetRef = {runOffset};
                        int[] changeIndexRef = {changeIndex};
                        this.rowPosition += encodeRowSegment(samples, i, rowLength, this.getWidth(), this.bitWriter, this.currentChanges, runOffsetRef, this.nextChanges, changeIndexRef, true);
                        runOffset = runOffsetRef[0];
                        changeIndex = changeIndexRef[0];
                        if (this.rowPosition % this.getWidth() == 0) {
                            this.currentChanges = this.nextChanges;
                        }
                    } else {
                        int[] runOffsetRef = {runOffset};
                        int[] changeIndexRef = {changeIndex};
                        this.rowPosition += encodeRowSegment(samples, i, rowLength,
                                this.getWidth(), this.bitWriter, this.currentChanges, runOffsetRef, null, changeIndexRef, true);
                        runOffset = runOffsetRef[0];
                        changeIndex = changeIndexRef[0];
                    }
                }

                break;
            case 4: // CCITT Group 4 fax
                rowsPerStrip = this.getRowsPerStrip();

                for (int i = 0, rowLength; i < samples.length; i = rowLength) {
                    if (this.rowPosition % this.getWidth() == 0) {
                        // Start of a new row.
                        this.runOffset = 0;
                    }

                    rowLength = MathHelper.min(samples.length, i + this.getWidth() - this.rowPosition % this.getWidth());

                    // At the start of each strip the reference row is all white: one change at the
                    // full width.
                    if (this.rowPosition % (this.getWidth() * rowsPerStrip) == 0) {
                        this.currentChanges = new int[1];
                        this.currentChanges[0] = this.getWidth();
                    }

                    // The last image row and the last row of each strip collect no changes, since
                    // nothing follows them as a reference.
                    if ((this.rowPosition < (this.getHeight() - 1) * this.getWidth())
                            && (this.rowPosition % (this.getWidth() * rowsPerStrip)) < (this.getWidth() * (rowsPerStrip - 1))) {
                        if (this.rowPosition % this.getWidth() == 0) {
                            this.nextChanges = new int[this.getWidth() + 1];
                            this.changeIndex = 0;
                        }

                        int[] runOffsetRef = {runOffset};
                        int[] changeIndexRef = {changeIndex};
                        this.rowPosition += encodeRowSegment(samples, i, rowLength, this.getWidth(), this.bitWriter, this.currentChanges, runOffsetRef, this.nextChanges, changeIndexRef, false);
                        runOffset = runOffsetRef[0];
                        changeIndex = changeIndexRef[0];
                        if (this.rowPosition % this.getWidth() == 0) {
                            this.currentChanges = this.nextChanges;
                        }
                    } else {
                        int[] runOffsetRef = {runOffset};
                        int[] changeIndexRef = {changeIndex};
                        this.rowPosition += encodeRowSegment(samples, i, rowLength, this.getWidth(), this.bitWriter, this.currentChanges, runOffsetRef, null, changeIndexRef, true);

                        runOffset = runOffsetRef[0];
                        changeIndex = changeIndexRef[0];
                    }
                }

                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported",
                        new Object[]{EnumHelper.format(TiffCompression.class, this.getCompression())}));
        }
    }

    /**
     * Encodes the pass mode.
     *
     * @param refIndex    The start position of the current run.
     * @param runLength   The run length.
     * @param runOffset   The position reached on the reference row.
     * @param nextDeltas  The run lengths of the reference row.
     * @param changeIndex The index into the reference row run lengths.
     * @param bitWriter   The bit writer.
     * @return Whether the horizontal mode must be written.
     */
    private static boolean encodePassMode(int refIndex, int[] runLength,
                                          int[] runOffset,
                                          int[] nextDeltas,
                                          int[] changeIndex,
                                          BitWriter bitWriter) {
        boolean passFound = false;

        // b2 is the end of the current run.
        int b2 = refIndex + runLength[0];
        boolean movedBack = true;

        // Each pass code moves the start to b1 and looks for a further reference change.
        while (movedBack) {  // repeat while pass codes are written
            movedBack = false;

            if (changeIndex[0] < nextDeltas.length) {
                runOffset[0] += nextDeltas[changeIndex[0]++];
            }

            // Moves back two changes at a time so the reference position does not pass the current
            // start.
            while (runOffset[0] > refIndex && changeIndex[0] > 2 && ((runOffset[0] - nextDeltas[changeIndex[0] - 1] - nextDeltas[changeIndex[0] - 2]) > refIndex)) {
                runOffset[0] -= (nextDeltas[changeIndex[0] - 1] + nextDeltas[changeIndex[0] - 2]);
                changeIndex[0] -= 2;
            }

            // Moves forward two changes, keeping the color, until the reference position is past
            // the start.
            while (refIndex > 0 && runOffset[0] <= refIndex && changeIndex[0] < nextDeltas.length - 1) {
                runOffset[0] += nextDeltas[changeIndex[0]++];
                runOffset[0] += nextDeltas[changeIndex[0]++];
            }

            int b1 = runOffset[0];
            if (changeIndex[0] < nextDeltas.length) {
                b1 += nextDeltas[changeIndex[0]];
            }

            if (b1 < b2) //Pass
            {
                bitWriter.writeCode(CodeEntry.forCodeFour());
                runLength[0] -= b1 - refIndex;
                refIndex = b1;
                runOffset[0] = b1;
                changeIndex[0]++;
                movedBack = true;
            }
        }

        int d = runOffset[0] - b2;

        // Vertical codes cover only offsets −3..3; otherwise the step is undone and the caller
        // writes horizontal mode.
        if (d < -3 || d > 3) {
            runOffset[0] -= nextDeltas[--changeIndex[0]];
            passFound = true;
        } else {
            //вертикальный код.
            bitWriter.writeCode(CodeEntry.fromIndex(d));
        }

        return passFound;
    }

    /**
     * Writes the horizontal mode.
     *
     * @param bitWriter The bit writer.
     * @param coder   The encode coder.
     * @param a0a1    The a0 to a1.
     * @param a1a2    The a1 to a2.
     */
    private static void writeHorizontalMode(BitWriter bitWriter, DualCodeState coder, int a0a1, int a1a2) {
        bitWriter.writeCode(CodeEntry.forCodeThree());

        // The first run uses the next table and the second the current one; the order follows the
        // color sequence.
        writeRun(bitWriter, coder.nextTableIndex(), a0a1);
        writeRun(bitWriter, coder.getTableIndex(), a1a2);
    }

    /**
     * Writes the eol prefix.
     *
     * @param bitWriter The bit writer.
     * @param options   The options.
     * @param rowsPerStrip The K factor.
     * @param row       The row number.
     */
    private void writeEolPrefix(BitWriter bitWriter, long options, int rowsPerStrip, int row) {
        CodeEntry prefix = new CodeEntry();
        prefix.setExtraBits(1);
        // EOL is 11 zero bits and a one, a 12-bit code of value 1; with 2D coding a tag bit gives
        // 13 bits, 1 for 1D rows and 0 for 2D.
        prefix.setCode(12);

        if ((options & 1L) == 1L) {
            prefix.setExtraBits(prefix.getExtraBits() * 2);

            // Rows at multiples of K are the 1D rows and get the tag bit set.
            if (row % rowsPerStrip == 0) {
                prefix.setExtraBits(prefix.getExtraBits() + 1);
            }

            prefix.setCode(prefix.getCode() + 1);
        }

        bitWriter.writeCode(prefix);
    }

    /**
     * Writes the run.
     *
     * @param bitWriter The bit writer.
     * @param table   The table index.
     * @param count   The count.
     */
    private static void writeRun(BitWriter bitWriter, int table, int count) {
        // Select the code table for the current color.
        int[] codeTable;
        if (table == 0) {
            codeTable = CcittCodeTables.getWhiteRunCodes();

        } else {
            codeTable = CcittCodeTables.getBlackRunCodes();
        }

        // Write the longest extended make-up code while it fits.
        CodeEntry terminationCode = CodeEntry.fromTable(CcittCodeTables.getExtendedMakeUpCodes(), 12);
        // Runs longer than the largest extended make-up code are written as repeated copies of it.
        while (count >= terminationCode.getLength()) {
            count -= terminationCode.getLength();
            bitWriter.writeCode(terminationCode);
        }

        terminationCode = CodeEntry.fromTable(CcittCodeTables.getExtendedMakeUpCodes(), 0);
        if (count >= terminationCode.getLength()) {
            // Extended make-up codes start at 1792, that is 28 units of 64, so index (count / 64)
            // − 28.
            CodeEntry code = CodeEntry.fromTable(CcittCodeTables.getExtendedMakeUpCodes(), (count >> 6) - 28);

            bitWriter.writeCode(code);
            count -= code.getLength();
        }

        // Write the make-up codes.
        CodeEntry makeUp = CodeEntry.fromTable(codeTable, 63 + 1);
        if (count >= makeUp.getLength()) {
            // Make-up codes cover multiples of 64 at index (count / 64) + 63; the terminating code
            // then writes the rest, 0..63.
            CodeEntry code = CodeEntry.fromTable(codeTable, (count >> 6) + 63);
            bitWriter.writeCode(code);
            count -= code.getLength();
        }

        // Write the terminating code.
        bitWriter.writeCode(CodeEntry.fromTable(codeTable, count));
    }

    /**
     * Encodes the row segment.
     *
     * @param pixels         The pixels to encode.
     * @param startPos       The start position.
     * @param rowLength      The end position (exclusive).
     * @param filledPixel    The row width in pixels.
     * @param bitWriter      The bit writer.
     * @param currentChanges The run lengths of the reference row.
     * @param runOffset      The index into the reference row run lengths.
     * @param nextChanges    The run lengths collected for the next row, or null.
     * @param changeIndex    The index into the collected run lengths.
     * @param updatePos      Whether each row is finished on a byte boundary.
     * @return The number of pixels processed.
     */
    private int encodeRowSegment(int[] pixels, int startPos, int rowLength,
                                 int filledPixel, BitWriter bitWriter, int[] currentChanges, int[] runOffset,
                                 int[] nextChanges, int[] changeIndex, boolean updatePos) {
        // Start encoding the pixels.
        int refPixel = this.coder.getCurrentSize();
        int runLength = this.runLength;
        int tmpRun = this.heldRun;
        boolean passCode = this.runHeld;

        for (int i = startPos; i < rowLength; i++) {
            int p = pixels[i];

            // Weighted luminance times 100 (30/59/11) minus the current color's reference level.
            int c = ((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11 - refPixel;

            // A difference over 50 percent of full scale counts as a color change and closes the
            // current run.
            if (MathHelper.abs(c) > 50 * 255) {
                // Are we moving to another state?
                if (nextChanges != null) {
                    nextChanges[changeIndex[0]++] = runLength;
                }

                if (passCode) {
                    // After a failed vertical attempt, the held run and this run are written
                    // together as one horizontal code.
                    writeHorizontalMode(bitWriter, this.coder, tmpRun, runLength);
                    passCode = false;
                } else {
                    int[] runLengthRef = {runLength};
                    int[] refIndexRef = {refIndex};
                    // The refIndex field and currentChanges are passed as the runOffset and
                    // nextDeltas arguments, and runOffset as changeIndex; the order looks shifted,
                    // but this is the mapping encodePassMode actually receives.
                    passCode = encodePassMode(this.columnIndex - runLengthRef[0], runLengthRef,
                        refIndexRef, currentChanges, runOffset, bitWriter);
                    runLength = runLengthRef[0];
                    refIndex = refIndexRef[0];

                    if (passCode) {
                        tmpRun = runLength;
                    }
                }

                this.coder.advance();
                refPixel = this.coder.getCurrentSize();
                runLength = 0;
            }

            // Moving to the next pixel.
            runLength++;
            this.columnIndex++;

            // Have we processed all columns?
            if (this.columnIndex == filledPixel) {
                // Add the rest of the pixels.
                if (nextChanges != null) {
                    nextChanges[changeIndex[0]++] = runLength;
                }

                if (passCode) {
                    writeHorizontalMode(bitWriter, this.coder, tmpRun, runLength);
                    passCode = false;
                } else {
                    int[] runLengthRef = {runLength};
                    int[] refIndexRef = {refIndex};
                    passCode = encodePassMode(this.columnIndex - runLengthRef[0], runLengthRef,
                        refIndexRef, currentChanges, runOffset, bitWriter);
                    runLength = runLengthRef[0];
                    refIndex = refIndexRef[0];

                    if (passCode) {
                        // Closes the row with a horizontal pair whose second run is 0, after
                        // switching to the next color.
                        this.coder.advance();
                        writeHorizontalMode(bitWriter, this.coder, runLength, 0);
                        passCode = false;
                    }
                }

                this.coder.resetTable();
                refPixel = this.coder.getCurrentSize();

                if (updatePos) {
                    // Byte alignment per row is used except for Group 4 rows that supply the next
                    // reference.
                    bitWriter.finishByte();
                }

                bitWriter.flush();
                runLength = 0;
                this.columnIndex = 0;
                refIndex = 0;
            }
        }

        this.runLength = runLength;
        this.heldRun = tmpRun;
        this.runHeld = passCode;
        // Returns pixels consumed so rowPosition can track partial rows across calls.
        return rowLength - startPos;
    }

    /**
     * Encodes the row block.
     *
     * @param pixels    The pixels to encode.
     * @param startPos  The start position.
     * @param rowLength The end position (exclusive).
     * @param width     The width.
     * @param bitWriter The bit writer.
     * @param deltas    The deltas.
     * @param j         The index into the deltas.
     * @return The number of pixels processed.
     */
    private int encodeRowBlock(int[] pixels, int startPos, int rowLength,
                               int width, BitWriter bitWriter, int[] deltas, int j) {
        // Start encoding the pixels.
        int refPixel = this.coder.getCurrentSize();
        int runLength = this.runLength;

        for (int i = startPos; i < rowLength; i++) {
            int p = pixels[i];

            int c = ((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11 - refPixel;

            if (Math.abs(c) > 50 * 255) {
                // Are we moving to another state?
                if (deltas != null) {
                    // Records run lengths so this 1D row can serve as the 2D reference for the
                    // following row.
                    deltas[j++] = runLength;
                }

                writeRun(bitWriter, this.coder.getTableIndex(), runLength);

                this.coder.advance();
                refPixel = this.coder.getCurrentSize();
                runLength = 0;
            }

            // Moving to the next pixel.
            runLength++;
            this.columnIndex++;

            // Have we processed all columns?
            if (this.columnIndex == width) {
                if (deltas != null) {
                    deltas[j++] = runLength;
                }

                writeRun(bitWriter, this.coder.getTableIndex(), runLength);
                // Each modified Huffman row ends on a byte boundary.
                bitWriter.finishByte();
                bitWriter.flush();
                this.coder.resetTable();
                refPixel = this.coder.getCurrentSize();
                runLength = 0;
                this.columnIndex = 0;
            }
        }

        this.runLength = runLength;
        this.runOffset = j;
        return rowLength - startPos;
    }

    @Override
    public void decodeSamples(byte[] samples, Rectangle2 rect, StripOutput output, GraphicsState2 state) {
        throw new NotImplementedException();
    }
}
