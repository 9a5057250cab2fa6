/*
 * Decodes TIFF frames compressed with CCITT Modified Huffman, Group 3 or Group 4 fax coding
 * (compression values 2, 3 and 4) into int pixel arrays. decodeFrame gives ImageWriter2 a
 * RowDecoder. The RowDecoder picks one mode decoder per frame from the compression and T4 options.
 * Each release decodes the requested tile into a new array, which a TileCopier passes to the pixel
 * transform whole or in sub-rectangles. All mode decoders share one TableReader for bit input and
 * one RunDecoder that records the current color, position and per-row change lists, which 2D
 * decoding uses as its reference row. Decode failures go through reportError, which throws or
 * restarts according to the frame's decode mode.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.enums.TiffCompressions;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.fax.BitRead;
import com.belvovio.parser.internal.fax.CodeEntry;
import com.belvovio.parser.internal.fax.RunDecoder;
import com.belvovio.parser.internal.fax.TableReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.faxcodes.FaxCodeTables;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.NamedFlag;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.streams.DataStream;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.tiff.TiffFrameDecoder;

/**
 * Modified Huffman, CCITT Group 3 and CCITT Group 4
 */
public class CcittFaxDecoder extends TiffFrameDecoder {

    /**
     * Static, so one limit covers every instance at once; a value of zero or less turns the tile
     * size check in release off.
     */
    private static int maxPixels;
    /**
     * Passed to every row decoder, which reads decode mode and parameter from it; it may be null,
     * and RowDecoderState then keeps mode 0, so errors throw.
     */
    private final FrameData imageParams;

    public CcittFaxDecoder(TiffOptions2 tiffOptions, int width, int height, FrameData imageParams) {
        super(tiffOptions, width, height);
        this.imageParams = imageParams;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Takes effect for all decoders, including ones already built, because release reads the
     * static field each time it runs.
     */
    public static void setMaxPixels(int maxPixels) {
        CcittFaxDecoder.maxPixels = maxPixels;
    }

    @Override
    public void decodeFrame(DataStream stream, Rectangle2 rect, IntPixelTransform transform) {
        // RowDecoder does the frame-wide setup (bit reader, run decoder, mode choice) once; its
        // release then decodes whatever rectangle it is handed.
        RowDecoder rowDecoder = new RowDecoder(this, stream, transform, rect.copy());
        ImageWriter2.process(rect.copy(), rowDecoder);
    }

    /**
     * Chooses and holds the mode-specific decoder for one frame and turns each released rectangle
     * into pixels for the output transform.
     */
    private static class RowDecoder implements ImageReleasable {

        private final IntPixelTransform output;
        private final BaseRowDecoder modeDecoder;

        public RowDecoder(CcittFaxDecoder ccitt, DataStream stream, IntPixelTransform output, Rectangle2 rect) {
            this.output = output;

            long[] stripOffsets = ccitt.getOptions().getStripOffsets();
            int fillOrder = ccitt.getFillOrder();

            // The reader needs the strip count and fill order to map rows to strip data and to
            // read bits in the order the TIFF fill order gives.
            TableReader tableReader = new TableReader(stream.getBaseStream(), ccitt.getOptions(), ccitt.getHeight(), stripOffsets.length, fillOrder);
            // seek is given the first requested row, and the index it returns becomes the
            // RunDecoder's start, so decoding begins at the requested rect rather than row 0.
            int startIndex = tableReader.seek(rect.getY());
            RunDecoder runDecoder = new RunDecoder(rect.copy(), ccitt.getWidth(), startIndex, ccitt.getOptions().getByteOrder() == 0);

            final FrameData frameData = ccitt.imageParams;
            // Value 2 gets a plain 1D decoder, value 3 gets one of two EOL-driven decoders, and
            // value 4 gets the pure 2D decoder; any other value throws with the compression's enum
            // name.
            switch (ccitt.getCompression()) {
                case 2: // CCITT modified Huffman
                    modeDecoder = new OneDimDecoder(ccitt.getWidth(), tableReader, runDecoder, frameData, rect.copy());
                    break;
                case 3: // CCITT Group 3
                    // T4Options bit 0 (value 1) allows 2D-coded rows and bit 1 (value 2) marks
                    // uncompressed mode, which is rejected before any decoding.
                    long options = ccitt.getOptions().getT4Options();
                    if ((options & 2L) == 2L) {
                        throw new CodedException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    // With 2D coding allowed, each row carries a tag bit after its EOL, so the
                    // extended decoder is needed; otherwise every row is 1D run-length coded.
                    if ((options & 1L) == 1L) {
                        modeDecoder = new ExtendedModeDecoder(ccitt.getWidth(), tableReader, runDecoder, frameData, rect.copy());
                    } else {
                        modeDecoder = new MixedModeDecoder(ccitt.getWidth(), tableReader, runDecoder, frameData, rect.copy());
                    }
                    break;
                case 4: // CCITT Group 4
                    modeDecoder = new TwoDimStripDecoder(ccitt.getWidth(), tableReader, runDecoder, frameData, rect.copy());
                    break;
                default:
                    throw new CodedException(StringUtils.concat(new String[]{"The compression ", EnumBase.getName(TiffCompressions.class, ccitt.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void release(Rectangle2 rect) {
            // The limit is checked before decodeTile allocates width*height ints; for example, a
            // 2000x3000 tile is 6,000,000 pixels and fails when the limit is 5,000,000.
            int pixelCount = rect.getWidth() * rect.getHeight();
            if (getMaxPixels() > 0 && pixelCount > getMaxPixels()) {
                throw new OutOfMemoryException2();
            }
            // The returned array is row-major with rect's width as stride, which is the layout
            // TileCopier expects for its base region.
            int[] pixels = modeDecoder.decodeTile(rect);
            TileCopier tileCopier = new TileCopier(pixels, output, rect.copy());
            ImageWriter2.process(rect.copy(), tileCopier);

        }

        /**
         * Decodes 2D-coded rows against a reference given as an array of run lengths. refPos is
         * the reference position reached by summing the entries used so far, changeIndex is the
         * next unused entry and codingPos is the position in the row being decoded. Entries are
         * mostly consumed in pairs, one run of each color.
         */
        private static class TwoDimRowDecoder extends RowDecoderState {

            private final int width;
            private int[] changes;
            private int changeIndex;
            private int refPos;
            private int codingPos;

            public TwoDimRowDecoder(RunDecoder runDecoder, int width, TableReader tableReader, FrameData frameData) {
                super(tableReader, runDecoder, frameData);

                this.width = width;
            }

            /**
             * Must be called before decoding each 2D row, since all three positions restart at 0;
             * a null array is accepted here and reported by decodeRow.
             */
            public void setChanges(int[] changes) {
                this.changes = changes;
                this.changeIndex = 0;
                this.refPos = 0;
                this.codingPos = 0;
            }

            public void decodeRow() {
                final CodeEntry[] codeEntries = new CodeEntry[width * 2];
                int entryCount = 0;

                // Without a reference row no 2D code can be resolved, so the row is given up;
                // setting codingPos to width ends it if reportError does not throw.
                if (changes == null) {
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    codingPos = width;
                    return;
                }

                while (codingPos < width) {
                    // Up to 7 bits are taken for the mode-table lookup, and then only the matched
                    // entry's code length (the low byte of subKind) is skipped, so shorter codes
                    // leave the remaining bits for the next read.
                    BitRead bitRead = bitReader.readBits(7, true).copy();
                    // A non-zero code means the read failed, and text holds the reason, which is
                    // passed on as the error message.
                    if (bitRead.code != 0) {
                        reportError(bitRead.text);
                        codingPos = width;
                        return;
                    }

                    int code = bitRead.bits;
                    CodeEntry entry = CodeEntry.fromArray(FaxCodeTables.getModeCodes(), code);
                    bitReader.skipBits(entry.getSubKind() & 0xFF);
                    codeEntries[entryCount++] = entry;

                    // Kind 1 is pass, kind 2 horizontal, kinds 3 to 5 vertical and kind 12 end of
                    // line; any other kind consumes its bits and has no effect on position.
                    switch (entry.getKind()) {
                        case 1: // pass
                            // A pass consumes two reference entries, so both must exist. Example:
                            // entries {5,3,...}, refPos 0 and codingPos 2 give refPos 8 and a run
                            // of 6 at the current color, with no color toggle.
                            if (changeIndex + 1 >= changes.length) {
                                reportError("Cannot do pass. There is no more changes exist.");
                                codingPos = width;
                                break;
                            }

                            refPos += changes[changeIndex++];
                            refPos += changes[changeIndex++];
                            final int run = refPos - codingPos;
                            outputSink.advance(run);
                            codingPos += run;
                            break;

                        case 2: // horizontal
                            // the code lengths of the two runs depend on the current color
                            int first = 13;
                            int second = 12;
                            // readRun picks the white table unless the color is 1, and it toggles
                            // the color after each run, so with color 0 the first run is read with
                            // 12 bits from the white table and the second with 13 from the black
                            // table.
                            if (outputSink.getColor() == 0) {
                                first = 12;
                                second = 13;
                            }

                            // After both runs, reference pairs ending at or before the new
                            // codingPos are skipped so that refPos stays ahead. Example: entries
                            // {4,2,10,...}, refPos 0 and codingPos 7 make 0+4<=7 true, giving
                            // refPos 6 and index 2; then 6+10>7 stops.
                            if (readRun(first) && readRun(second)) {
                                while (changeIndex < changes.length - 1 && refPos + changes[changeIndex] <= codingPos) {
                                    refPos += changes[changeIndex++];
                                    refPos += changes[changeIndex++];
                                }
                            }

                            break;

                        // Kinds 3, 4 and 5 differ only in the signed offset from the reference
                        // change: 0, +value or -value.
                        case 3: // vertical, no offset
                            decodeVertical(0);
                            break;

                        case 4: // vertical
                            decodeVertical(entry.getValue());
                            break;

                        case 5: // vertical, negated offset
                            decodeVertical(-entry.getValue());
                            break;

                        case 12: // end of line
                            // End of line fills the rest of the row with the current color and
                            // does not toggle it; a row that is already full is left unchanged.
                            final int run2 = width - codingPos;
                            if (run2 > 0) {
                                outputSink.advance(run2);
                                codingPos += run2;
                            }

                            break;
                    }
                }
            }

            /**
             * Decodes one run of the current color by summing make-up codes until a terminating
             * code, for example make-up 64 plus terminating 5 giving 69. It then advances the sink
             * and toggles the color, and returns false after reporting any failure or EOL.
             */
            private boolean readRun(int bitCount) {
                boolean ok = true;
                int[] table = FaxCodeTables.getWhiteCodes();
                if (outputSink.getColor() == 1) {
                    table = FaxCodeTables.getBlackCodes();
                }

                int run = 0;
                boolean done = false;
                while (!done) {
                    BitRead bitRead = bitReader.readBits(bitCount, true).copy();
                    int bits = bitRead.bits;
                    int code = bitRead.code;
                    // A zero or negative bit value is treated as a failed read, the same as a
                    // non-zero status code.
                    if (bits <= 0 || code != 0) {
                        reportError(bitRead.text);
                        codingPos = width;
                        ok = false;
                        done = true;
                    } else {
                        CodeEntry entry = CodeEntry.fromArray(table, bits);
                        bitReader.skipBits(entry.getSubKind() & 0xFF);

                        switch (entry.getKind()) {
                            case 7: // terminating code
                            case 8:
                                run += entry.getValue();

                                outputSink.advance(run);
                                outputSink.toggleColor();

                                codingPos += run;
                                done = true;
                                break;

                            // Kind 0 (no table match) and an EOL inside a run both end the row as
                            // errors.
                            case 0:
                            case 12: // end of line
                                reportError("EOL has been found");
                                codingPos = width;
                                ok = false;
                                done = true;
                                break;

                            case 9: // make-up code
                            case 10:
                            case 11:
                                run += entry.getValue();
                                break;
                        }
                    }
                }

                return ok;
            }

            /**
             * Places the next color change at the reference change plus delta. reference starts at
             * the next unused entry, is moved forward by whole pairs until it lies beyond
             * codingPos, and refPos and changeIndex are then moved to match the new codingPos.
             */
            private void decodeVertical(int delta) {
                int reference = refPos;
                if (changeIndex < changes.length) {
                    reference += changes[changeIndex];
                }

                int count = 1;
                // At the very start of a row with a non-negative target, the first reference
                // change is used as it is, so a change exactly at position 0 is possible;
                // otherwise pairs at or before codingPos are skipped.
                if (codingPos > 0 || reference + delta < 0) {
                    while (changeIndex + count + 1 < changes.length && (reference <= codingPos || reference + delta <= codingPos)) {
                        // Java evaluates left to right, so this adds the entries at
                        // changeIndex+count and changeIndex+count+1 and then raises count by 2.
                        // Example: changeIndex 0 and count 1 add entries 1 and 2 and leave count
                        // at 3; the loop guard keeps the second index in range.
                        reference = reference + changes[changeIndex + count++] + changes[changeIndex + count++];
                    }
                }

                final int target = reference + delta;
                final int run = target - codingPos;
                // A run of zero is allowed only while no reference entry has been used yet, which
                // lets the first change of a row fall at its start; any other non-positive run is
                // an error.
                if (run > 0 || changeIndex == 0) {
                    outputSink.advance(run);
                    outputSink.toggleColor();
                    codingPos = target;

                    // If refPos has gone past the new codingPos, one entry is taken back.
                    // Otherwise the single entry is consumed and whole pairs at or before
                    // codingPos are skipped while refPos is below width.
                    if (refPos > codingPos) {
                        if (changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            codingPos = width;
                        } else {
                            refPos -= changes[--changeIndex];
                        }
                    } else {
                        if (changeIndex < changes.length) {
                            refPos += changes[changeIndex++];
                            while (refPos < width && changeIndex < changes.length - 1 && refPos + changes[changeIndex] <= codingPos) {
                                refPos += changes[changeIndex++];
                                refPos += changes[changeIndex++];
                            }
                        }
                    }
                } else {
                    reportError("Vertical code is incorrect.");
                    codingPos = width;
                }
            }
        }

        /**
         * Shared 1D run-length line decoding for the Huffman and Group 3 modes. pendingRun is a
         * field, so make-up values carry over between loop passes and calls. codingPos is reset
         * only when the sink reports a run start; otherwise it continues from its previous value.
         */
        private static abstract class RunLengthDecoder extends BaseRowDecoder {

            private final int width;
            private int pendingRun;
            private int codingPos;

            protected RunLengthDecoder(int width, TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(tableReader, runDecoder, frameData, rect.copy());

                this.width = width;
            }

            protected void decodeLine() {
                if (outputSink.isAtRunStart()) {
                    codingPos = 0;
                }

                boolean running = true;
                boolean ok = true;
                int color = outputSink.getColor();

                // Black codes are read with 13 bits from the black table and white codes with 12
                // bits from the white table; color is updated after every terminating code, so
                // runs alternate.
                while (codingPos < width && running) {
                    int bitCount = 13;
                    int[] table = FaxCodeTables.getBlackCodes();
                    if (color == 0) {
                        table = FaxCodeTables.getWhiteCodes();
                        bitCount = 12;
                    }

                    BitRead bitRead = bitReader.readBits(bitCount, true).copy();
                    // Status 2 is a hard read failure. The line stops, ok is set to false, and the
                    // remainder is not padded; any other non-zero status falls back to a default
                    // entry instead of a table lookup.
                    if (bitRead.code == 2) {
                        reportError(bitRead.text);
                        codingPos = width;
                        ok = false;
                        break;
                    }

                    CodeEntry entry;
                    if (bitRead.code == 0) {
                        entry = CodeEntry.fromArray(table, bitRead.bits);
                    } else {
                        entry = CodeEntry.createDefault();
                    }

                    bitReader.skipBits(entry.getSubKind() & 0xFF);

                    int run;
                    switch (entry.getKind()) {
                        // Terminating codes close a run by adding the pending make-up total, for
                        // example 64 + 3 = 67, and then flip the color for the next run.
                        case 7: // terminating code
                        case 8:
                            run = pendingRun + entry.getValue();
                            codingPos += run;
                            pendingRun = 0;

                            outputSink.advance(run);
                            outputSink.toggleColor();

                            color = outputSink.getColor();

                            break;

                        case 9: // make-up code
                        case 10:
                        case 11:
                            pendingRun += entry.getValue();
                            break;

                        // EOL ends the line early, and whatever is left up to width is padded
                        // after the loop.
                        case 12: // end of line
                            running = false;
                            break;
                    }
                }

                // Padding uses the current color without a toggle; for example, width 100 with
                // codingPos 90 advances 10 more pixels.
                if (ok) {
                    final int rest = width - codingPos;
                    if (rest > 0) {
                        outputSink.advance(rest);
                    }
                }
            }
        }

        /**
         * Modified Huffman (compression 2): rows are 1D coded with no EOL codes, and each new row
         * begins at a byte boundary.
         */
        private static class OneDimDecoder extends RunLengthDecoder {

            public OneDimDecoder(int width, TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(width, tableReader, runDecoder, frameData, rect.copy());
            }

            @Override
            protected void decodeRows() {
                while (outputSink.hasMore()) {
                    // Once a row is done, the sink restarts and the reader may be repositioned.
                    // Alignment then drops the bits left in the current byte, as Modified Huffman
                    // rows start byte-aligned.
                    if (outputSink.isRowComplete()) {
                        outputSink.restart();
                        this.copyPreviousRow();
                        bitReader.alignToByte();
                    }

                    decodeLine();
                }
            }
        }

        /**
         * Group 3 with 1D rows only: every row begins with an EOL sequence found by readEndOfLine
         * before its runs are decoded.
         */
        private static class MixedModeDecoder extends RunLengthDecoder {

            public MixedModeDecoder(int width, TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(width, tableReader, runDecoder, frameData, rect.copy());
            }

            @Override
            protected void decodeRows() {
                while (outputSink.hasMore()) {
                    if (outputSink.isRowComplete()) {
                        outputSink.restart();
                        this.copyPreviousRow();
                    }

                    if (outputSink.isAtRunStart()) {
                        NamedFlag result = readEndOfLine(bitReader).copy();
                        // On failure the error is reported and the loop runs again, relying on
                        // reportError either throwing or moving the sink with startRun.
                        if (!result.enabled) {
                            reportError(result.name);
                            continue;
                        }
                    }

                    decodeLine();
                }
            }
        }

        /**
         * Group 3 with 2D coding allowed. Each row's EOL is followed by one tag bit. A set bit
         * sends the row to the 1D decodeLine, and a clear bit sends it to the 2D rowDecoder, with
         * the change list kept from the previous row as its reference.
         */
        private static class ExtendedModeDecoder extends RunLengthDecoder {

            private final TwoDimRowDecoder rowDecoder;
            private boolean twoDimensional;
            private int[] changes;

            public ExtendedModeDecoder(int width, TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(width, tableReader, runDecoder, frameData, rect.copy());

                rowDecoder = new TwoDimRowDecoder(runDecoder, width, tableReader, frameData);
            }

            @Override
            protected final void decodeRows() {
                while (outputSink.hasMore()) {
                    if (outputSink.isRowComplete()) {
                        // The change list must be taken before restart, because the reference for
                        // the next row is the row just finished. When copyPreviousRow repositions
                        // the reader, the reference is dropped and a following 2D row reports an
                        // error.
                        this.changes = outputSink.getChanges();
                        outputSink.restart();
                        if (copyPreviousRow()) {
                            changes = null;
                        }
                    }

                    if (outputSink.isAtRunStart()) {
                        NamedFlag result = readEndOfLine(bitReader).copy();
                        if (!result.enabled) {
                            reportError(result.name);
                            continue;
                        }

                        BitRead bitRead = bitReader.readBits(1, true).copy();
                        if (bitRead.code != 0) {
                            reportError(result.name);
                            continue;
                        }

                        // The tag bit is only examined by the 1-bit read, so it is skipped here
                        // explicitly.
                        twoDimensional = bitRead.bits != 0;
                        bitReader.skipBits(1);

                        // The reference is installed only when a 2D row follows, since setChanges
                        // also resets the 2D decoder's positions.
                        if (!twoDimensional) {
                            rowDecoder.setChanges(changes);
                        }
                    }

                    if (twoDimensional) {
                        decodeLine();
                    } else {
                        rowDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * Group 4: there are no EOLs or tag bits, and every row is 2D coded against the previous
         * row. The reference {width, 0} is one run over the whole width, the imaginary white line
         * used before the first row and after a reader reposition.
         */
        private static class TwoDimStripDecoder extends BaseRowDecoder {

            private final TwoDimRowDecoder rowDecoder;
            private final int width;

            public TwoDimStripDecoder(int width, TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(tableReader, runDecoder, frameData, rect.copy());

                rowDecoder = new TwoDimRowDecoder(runDecoder, width, tableReader, frameData);
                rowDecoder.setChanges(new int[]{width, 0});
                this.width = width;
            }

            @Override
            protected void decodeRows() {
                while (outputSink.hasMore()) {
                    if (outputSink.isRowComplete()) {
                        // Read before restart so that the finished row becomes the next row's
                        // reference.
                        int[] changes = outputSink.getChanges();
                        outputSink.restart();
                        if (this.copyPreviousRow()) {
                            changes = new int[]{width, 0};
                        }

                        rowDecoder.setChanges(changes);
                    }

                    rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Adds tile decoding on top of the shared reader and sink. decodeTile points the sink at a
         * new array and lets the subclass's decodeRows fill it. rowIndex is fixed at construction
         * from rect's left edge, and firstRow is true for tiles with that same left edge.
         */
        private static abstract class BaseRowDecoder extends RowDecoderState {

            private final int rowIndex;
            private boolean firstRow;

            protected BaseRowDecoder(TableReader tableReader, RunDecoder runDecoder, FrameData frameData, Rectangle2 rect) {
                super(tableReader, runDecoder, frameData);

                rowIndex = rect.getLeft();
            }

            public int[] decodeTile(Rectangle2 rect) {
                // Sized as width*height of the requested tile, row-major, with every element
                // written only through the sink that loadRow connects it to.
                int[] pixels = new int[rect.getWidth() * rect.getHeight()];

                firstRow = rowIndex == rect.getLeft();

                outputSink.loadRow(pixels, rect.copy());
                decodeRows();

                return pixels;
            }

            protected abstract void decodeRows();

            /**
             * Finds an EOL in three phases. First it moves one bit at a time until 11 zero bits
             * lie ahead, then it skips whole zero bytes, then single zeros and the closing 1 bit.
             * Example: 000000000001 skips one zero byte, then sees 0001xxxx, skips three zeros and
             * the 1, which is 12 bits in all. Status 2 fails with its text, and any other non-zero
             * status stops the scan with enabled still true.
             */
            protected static NamedFlag readEndOfLine(TableReader tableReader) {
                NamedFlag result = new NamedFlag();
                result.enabled = true;
                boolean skipped = true;
                while (true) {
                    BitRead bitRead = tableReader.readBits(11, false).copy();
                    if (bitRead.code == 2) {
                        skipped = false;
                        result.name = bitRead.text;
                        result.enabled = false;
                        break;
                    } else if (bitRead.code != 0) {
                        skipped = false;
                        break;
                    }

                    // The 11 zeros are only peeked, not consumed, so the later phases skip them as
                    // part of the zero run.
                    if (tableReader.peekBits(11) == 0) {
                        break;
                    }

                    tableReader.skipBits(1);
                }

                // skip zeros
                if (skipped) {
                    while (true) {
                        BitRead bitRead = tableReader.readBits(8, false).copy();
                        if (bitRead.code == 2) {
                            skipped = false;
                            result.name = bitRead.text;
                            result.enabled = false;
                            break;
                        } else if (bitRead.code != 0) {
                            skipped = false;
                            break;
                        }

                        if (tableReader.peekBits(8) == 0) {
                            tableReader.skipBits(8);
                        } else {
                            break;
                        }
                    }

                    // skip until 1b
                    if (skipped) {
                        while (tableReader.peekBits(1) == 0) {
                            tableReader.skipBits(1);
                        }

                        tableReader.skipBits(1);
                    }
                }

                return result;
            }

            /**
             * When this is the first-row tile and the reader's nextValue() equals the sink's
             * current index, the reader is sought to that index. The returned true tells callers
             * to reset their reference row.
             */
            protected boolean copyPreviousRow() {
                boolean copied = false;
                if (firstRow && bitReader.nextValue() == outputSink.getCurrentIndex()) {
                    final int index = outputSink.getCurrentIndex();
                    bitReader.seek(index);
                    copied = true;
                }

                return copied;
            }

        }

        /**
         * Holds the reader and sink that all decoders share, plus the error policy. Mode 2
         * restarts at the next index, mode 1 restarts at the reader's row start for the current
         * index, and any other mode, including 0 when frameData is null, throws with the current
         * bit position.
         */
        private static abstract class RowDecoderState {

            protected final TableReader bitReader;
            protected final RunDecoder outputSink;
            private int decodeMode;
            private int decodeParam;

            protected RowDecoderState(TableReader bitReader, RunDecoder outputSink, FrameData frameData) {
                this.bitReader = bitReader;
                this.outputSink = outputSink;

                if (frameData != null) {
                    this.decodeMode = frameData.getDecodeMode();
                    this.decodeParam = frameData.getDecodeParam();
                }
            }

            protected void reportError(String message) {
                if (this.decodeMode == 2) {
                    this.outputSink.startRun(this.outputSink.getCurrentIndex() + 1, this.decodeParam);
                } else {
                    if (this.decodeMode != 1) {
                        throw new CodedException(StringUtils.concat(new String[]{"Cannot decode strip ", IntFormatter.format(bitReader.getPosition()), ". Details: ", message}));
                    }

                    int position = this.bitReader.getRowStart(this.outputSink.getCurrentIndex());
                    this.outputSink.startRun(position, this.decodeParam);
                }
            }
        }

        /**
         * Passes a decoded tile to the transform. The whole array goes as it is when the released
         * rect equals the decoded one; otherwise only the overlapping rows and columns are copied.
         */
        private static class TileCopier implements ImageReleasable {

            private final IntPixelTransform output;
            private final int[] data;
            private final Rectangle2 baseRegion = new Rectangle2();

            public TileCopier(int[] data, IntPixelTransform output, Rectangle2 rect) {
                this.output = output;
                this.data = data;
                rect.copyTo(this.baseRegion);
            }

            @Override
            public void release(Rectangle2 rect) {
                if (Rectangle2.areEqual(rect, baseRegion)) {
                    output.transformPixels(rect.copy(), data, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));

                } else {
                    final int width = rect.getWidth();
                    final int pixelCount = width * rect.getHeight();
                    final int[] pixels = new int[pixelCount];

                    int row = rect.getTop() - baseRegion.getTop();
                    int baseWidth = baseRegion.getWidth();

                    // A full-width sub-rect is contiguous, so one copy is enough. Example: base
                    // width 100 with rect rows 10 to 14 copies 500 ints starting at 1000.
                    if (rect.getLeft() == baseRegion.getLeft() && rect.getRight() == baseRegion.getRight()) {
                        System.arraycopy(data, row * baseWidth, pixels, 0, pixelCount);
                    } else {
                        int column = rect.getLeft() - baseRegion.getLeft();
                        final int height = rect.getHeight();
                        for (int i = 0; i < height; i++) {
                            // Each row starts at its offset in the base array plus the column
                            // shift; for example, row 3 and column 20 in a base 100 wide start at
                            // 320.
                            int src = (row++ * baseWidth) + column;
                            System.arraycopy(data, src, pixels, i * width, width);
                        }
                    }

                    output.transformPixels(rect.copy(), pixels, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
                }
            }
        }
    }
}
