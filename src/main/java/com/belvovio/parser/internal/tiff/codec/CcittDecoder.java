/*
 * Decodes fax-coded TIFF strips into int pixel tiles. decodeStrip wraps each request in a
 * StripDecoder and hands it to RegionProcessor.processArea; StripDecoder.decodeBlock checks a
 * pixel limit, calls decodeTile and forwards the pixels through a TileCopier to the output. The
 * StripDecoder constructor positions a StreamBitReader at the area's first row, creates the
 * FaxRowDecoder that collects runs, and picks one row decoder from the compression value. All row
 * decoders share that reader and FaxRowDecoder, and reference changes pass from row to row through
 * copyChanges and setChanges. Faults met while reading row codes go through reportError, which
 * fills a row or throws depending on the options.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.NamedFlag;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.lib.imaging.engine.internal.enums.TiffCompressionType;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.DecodeResult;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.FaxRowDecoder;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.RunState;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.StreamBitReader;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.lib.imaging.engine.internal.streams.TiffDataStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.CodeTables;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.StripDataReader;
import com.belvovio.parser.internal.lib.imaging.engine.system.exceptions.OutOfMemoryException;

public class CcittDecoder extends StripDataReader {
    /**
     * Handed to every row decoder; DecoderBase reads its error mode and padding value from these
     * settings, and null leaves both at 0 so every row error throws.
     */
    private final ColorSettings options;

    /**
     * Pixel limit per decoded block, read by decodeBlock; a value of 0 or less turns the check
     * off. Being static, one value holds for every instance.
     */
    private static int maxPixels;

    public CcittDecoder(TiffDirectory exif, int width, int height, ColorSettings options) {
        super(exif, width, height);

        this.options = options;
    }

    public static int getMaxPixels() { return maxPixels; }

    @Override
    public void decodeStrip(TiffDataStream dataStream, RectangleF2 area, IntBlockDecoder output) {
        // Each call builds a new StripDecoder, so bit reader position, row state and reference
        // changes start fresh for every strip request.
        StripDecoder strip = new StripDecoder(this, dataStream, output, area.copy());
        // The area given to the region processor is the same one the StripDecoder was built for;
        // atOrigin later compares each tile's right value with it.
        RegionProcessor.processArea(area.copy(), strip);
    }

    private static class StripDecoder implements BlockDecoder {
        private final IntBlockDecoder output;
        /**
         * Chosen once in the constructor from the compression value and reused for every block of
         * this request.
         */
        private final BaseRowDecoder decoder;

        public StripDecoder(CcittDecoder owner, TiffDataStream dataStream, IntBlockDecoder output, RectangleF2 area) {
            this.output = output;

            // Create strip/row reader.
            long[] offsets = owner.getDirectory().getStripOffsets();

            // Extract bit reversal.
            int fillOrder = owner.getFillOrder();
            // The reader gets the image height, the number of strip offsets and the fill order;
            // seek below relies on it to turn a row index into a starting position.
            StreamBitReader reader = new StreamBitReader(dataStream.getStream(), owner.getDirectory(), owner.getHeight(), offsets.length, fillOrder);

            // Position the reader at the first row of the area.
            int rowDataStart = reader.seek(area.getY());

            // Create ccitt fax data.
            boolean lsb2Msb = (owner.getDirectory().getFaxOptions() == 0);
            // lsb2Msb is true only when the directory's fax options value is 0, and the row
            // collector starts at rowDataStart, the value seek returned for area.getY().
            FaxRowDecoder rowData = new FaxRowDecoder(area.copy(), owner.getWidth(), rowDataStart, lsb2Msb);

            // Save options.
            ColorSettings options = owner.options;
            // Compression 2 decodes run-length rows that each start on a byte boundary, 3 decodes
            // rows preceded by EOL codes, and 4 decodes every row against the previous row's
            // changes; any other value throws below.
            switch (owner.getCompression()) {
                case 2:
                    decoder = new TwoDOnlyDecoder(owner.getWidth(), reader, rowData, options, area.copy());
                    break;
                case 3:
                    // Flag bit 2 set rejects the strip; otherwise bit 1 selects the mixed decoder
                    // that reads a one-bit tag per row. Example: flags 1 give MixedModeDecoder, 0
                    // gives OneDimensionalDecoder and 3 throws.
                    long comp = owner.getDirectory().getFlags();
                    if ((comp & 2) == 2)
                        throw new InflateDataException("Uncompressed mode is not supported for CcittFax3.");

                    if ((comp & 1) == 1)
                        decoder = new MixedModeDecoder(owner.getWidth(), reader, rowData, options, area.copy());
                    else
                        decoder = new OneDimensionalDecoder(owner.getWidth(), reader, rowData, options, area.copy());
                    break;
                case 4:
                    decoder = new PassDecoder(owner.getWidth(), reader, rowData, options, area.copy());
                    break;
                default:
                    // The message names the value through TiffCompressionType rather than printing
                    // the raw number.
                    throw new InflateDataException(StringHelper.concat(new String[]{"The compression ",
                            com.belvovio.parser.internal.lib.imaging.engine.system.Enum.getName(TiffCompressionType.class, owner.getCompression()),
                            " is not supported"}));
            }
        }

        @Override
        public void decodeBlock(RectangleF2 area) {
            // Width times height is checked before any buffer is allocated. Example: a 3000 by
            // 2000 block is 6,000,000 pixels and throws only if a positive limit below that is
            // set.
            int count = area.getWidth() * area.getHeight();
            int maxPixels = getMaxPixels();
            if (maxPixels > 0 && count > maxPixels) {
                throw new OutOfMemoryException();
            }

            // decodeTile allocates a new int buffer sized for this area and runs the chosen
            // decoder's decodeLines into it.
            int[] buffer = decoder.decodeTile(area.copy());

            // Copy data if data area doesn't overlay with data that is exactly decoded.
            TileCopier copier = new TileCopier(buffer, output, area.copy());
            RegionProcessor.processArea(area.copy(), copier);
        }

        /**
         * Decodes one row against a reference row whose changes array is read as successive
         * lengths: refPosition is the running sum of consumed entries and codingPosition is how
         * far the current row has been filled.
         */
        private static class TwoDRowDecoder extends DecoderBase {
            private final int width;

            private int[] changes;
            private int changeIndex;
            private int refPosition;
            private int codingPosition;

            public TwoDRowDecoder(FaxRowDecoder rowData, int width, StreamBitReader reader, ColorSettings options) {
                super(reader, rowData, options);
                this.width = width;
            }

            /**
             * Resets the index and both positions, so it must be called before each row that uses
             * a new reference; a null array makes decodeRow report a missing reference.
             */
            public void setChanges(int[] changes) {
                this.changes = changes;
                this.changeIndex = 0;
                this.refPosition = 0;
                this.codingPosition = 0;
            }

            public void decodeRow() {
                RunState[] runs = new RunState[width * 2];
                int runCount = 0;

                if (changes != null) {
                    // Every error path sets codingPosition to width, so the loop ends once
                    // reportError returns.
                    while (codingPosition < width) {
                        // Decode 7 bits at most.
                        DecodeResult result = bitReader.readCode(7, true).copy();
                        // A nonzero start marks a failed read; the row is abandoned after
                        // reportError, which may throw or fill depending on the options.
                        if (result.start != 0) {
                            reportError(result.text);
                            codingPosition = width;
                            return;
                        } else {
                            int code = result.value;

                            // Find appropriate run length or error.
                            RunState run = RunState.fromCode(CodeTables.modeTable(), code);

                            // Step past the decoded code.
                            bitReader.skipBits(run.getLength() & 255);
                            runs[runCount++] = run;

                            // Process current run state.
                            switch (run.getState()) {
                                case 3:
                                    // Vertical code without offset.
                                    decodeVertical(0);
                                    break;
                                case 1:
                                    // Pass code.
                                    if (changeIndex + 1 >= changes.length) {
                                        reportError("Cannot do pass. There is no more changes exist.");
                                        codingPosition = width;
                                        break;
                                    }

                                    // Read two next changes.
                                    refPosition += changes[changeIndex++];
                                    refPosition += changes[changeIndex++];
                                    // Example: refPosition 10, next entries 4 and 6,
                                    // codingPosition 12: refPosition becomes 20 and a run of 8 is
                                    // added without endRun, unlike vertical and horizontal runs.
                                    int len = refPosition - codingPosition;
                                    rowData.addRun(len);
                                    codingPosition += len;
                                    break;
                                case 2:
                                    // Horizontal code: two runs follow.
                                    int whiteColor = 12;
                                    int blackColor = 13;
                                    if (rowData.getColor() == 0) {
                                        whiteColor = 13;
                                        blackColor = 12;
                                    }

                                    // 0 color - white run, 1 color - black run.
                                    if (readHorizontalRun(blackColor)) {
                                        if (readHorizontalRun(whiteColor)) {
                                            // Step further to horizontal run.
                                            while (changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= codingPosition) {
                                                refPosition += changes[changeIndex++];
                                                refPosition += changes[changeIndex++];
                                            }
                                        }
                                    }
                                    break;
                                case 4:
                                    // Vertical code with offset to the right.
                                    decodeVertical(run.getCount());
                                    break;
                                case 5:
                                    // Vertical code with offset to the left.
                                    decodeVertical(-run.getCount());
                                    break;
                                case 12:
                                    // Fill the rest of the row.
                                    int remaining = width - codingPosition;
                                    if (remaining > 0) {
                                        rowData.addRun(remaining);
                                        codingPosition += remaining;
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // Without a reference array the row cannot be decoded here, so the whole row
                    // goes to reportError.
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    codingPosition = width;
                }
            }

            /**
             * Reads one horizontal run of makeup codes ended by a terminating code, using the
             * table for the current color and index as the bit limit; returns false after an error
             * or an end-of-line code.
             */
            private boolean readHorizontalRun(int index) {
                boolean result = true;
                int count = 0;

                int[] codeTable = CodeTables.whiteTable();
                if (rowData.getColor() == 1)
                    codeTable = CodeTables.blackTable();

                for (boolean decoding = true; decoding; ) {
                    // Read color code at most index bits with discarding.
                    DecodeResult result1 = bitReader.readCode(index, true).copy();
                    int code = result1.value;

                    // A code of zero or less counts as a failed read, the same as a nonzero start.
                    if (code <= 0 || result1.start != 0) {
                        // Report error in decoded image. Initial data is incorrect.
                        reportError(result1.text);
                        codingPosition = width;
                        result = false;
                        break;
                    } else {
                        // Find appropriate run
                        RunState run = RunState.fromCode(codeTable, code);

                        // Step further with length returned
                        bitReader.skipBits(run.getLength() & 0xff);

                        // Analyze result
                        switch (run.getState()) {
                            // States 0 and 12 inside a horizontal run are treated as an
                            // end-of-line code and reported as an error.
                            case 0:
                            case 12:
                                // Report error in decoded image. Initial data is incorrect.
                                reportError("EOL has been found");
                                codingPosition = width;
                                result = false;
                                decoding = false;
                                break;
                            case 7:
                            case 8:
                                // Example: makeup 128 then terminating 3 give count 131, added as
                                // one run and closed with endRun.
                                count += run.getCount();

                                // Add run
                                rowData.addRun(count);
                                rowData.endRun();
                                codingPosition += count;
                                decoding = false;
                                break;
                            case 9:
                            case 10:
                            case 11:
                                // Accumulate the run length.
                                count += run.getCount();
                                break;
                        }
                    }
                }

                return result;
            }

            /**
             * Decodes a vertical code whose offset is index. Example: refPosition 0, changes {5,
             * 3, ...}, changeIndex 0, codingPosition 0, index 1: next is 5, the skip loop is
             * bypassed, the run is 6, codingPosition becomes 6, and refPosition moves to 5 with
             * changeIndex 1.
             */
            private void decodeVertical(int index) {
                int next = refPosition;
                if (changeIndex < changes.length)
                    next += changes[changeIndex];

                // The skip runs once coding has started or the target would fall left of 0; it
                // advances a local sum in pairs of entries until the target lies past
                // codingPosition, leaving changeIndex untouched.
                if (codingPosition > 0 || next + index < 0) {
                    int i = 1;

                    // Skip current position and find position which can be encoded.
                    while (changeIndex + i + 1 < changes.length && (next <= codingPosition || next + index <= codingPosition)) {
                        int l = changes[changeIndex + i++];
                        l = next += l;
                        l += changes[changeIndex + i++];
                        next = l;
                    }
                }

                next += index;

                // Get position to insert.
                index = next - codingPosition;
                // A run of zero or less is an error only after the first entry has been consumed;
                // at changeIndex 0 it is added as it stands.
                if (index <= 0 && changeIndex > 0) {
                    reportError("Vertical code is incorrect.");

                    // Fill remaining row
                    codingPosition = width;
                } else {
                    // Add run
                    rowData.addRun(index);
                    rowData.endRun();
                    codingPosition = next;
                    // If the coded change landed left of the reference, the reference steps back
                    // one entry so the next code is measured from an earlier change.
                    if (refPosition > codingPosition) {
                        // Move one elem back and adjust reference position.
                        if (changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            codingPosition = width;
                        } else {
                            refPosition -= changes[--changeIndex];
                        }
                    } else {
                        // Step further to ref position.
                        if (changeIndex < changes.length) {
                            // Otherwise the reference moves one entry forward, then in pairs while
                            // the following change lies at or before codingPosition and
                            // refPosition is below width.
                            refPosition += changes[changeIndex++];

                            // Step further to horizontal run.
                            while (refPosition < width && (changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= codingPosition)) {
                                refPosition += changes[changeIndex++];
                                refPosition += changes[changeIndex++];
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shared run-length row decoding: position resets only when rowData reports a row start,
         * and pendingRun holds makeup totals until a terminating code, so both carry over between
         * calls.
         */
        private abstract static class AbstractRowDecoder extends BaseRowDecoder {
            private final int width;

            private int pendingRun;
            private int position;

            protected AbstractRowDecoder(int width, StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 area) {
                super(reader, rowData, options, area.copy());
                this.width = width;
            }

            protected void decodeHuffmanRow() {
                if (rowData.isRowStart())
                    position = 0;

                boolean decoding = true;
                boolean result = true;
                int color = rowData.getColor();
                while (position < width && decoding) {
                    // Color 0 uses the white table with a 12-bit limit; any other color uses the
                    // black table with 13 bits.
                    int colorCount = 13;
                    int[] codeTable = CodeTables.blackTable();
                    if (color == 0) {
                        codeTable = CodeTables.whiteTable();
                        colorCount = 12;
                    }

                    // Read color code at most colorCount bits with discarding.
                    DecodeResult result1 = bitReader.readCode(colorCount, true).copy();
                    // Only start 2 is treated as an error here; any other nonzero start is decoded
                    // as RunState.terminal().
                    if (result1.start == 2) {
                        // Report error in decoded image. Initial data is incorrect.
                        reportError(result1.text);
                        position = width;
                        result = false;
                        break;
                    } else {
                        // Find appropriate run or termination.
                        RunState run;
                        if (result1.start == 0)
                            run = RunState.fromCode(codeTable, result1.value);
                        else
                            run = RunState.terminal();

                        // Step further with length returned.
                        bitReader.skipBits(run.getLength() & 0xff);

                        // Analyze result.
                        switch (run.getState()) {
                            // State 12 ends the loop without an error, so the rest of the row is
                            // padded after the loop.
                            case 12:
                                decoding = false;
                                break;
                            case 7:
                            case 8:
                                // Example: makeup 64 then terminating 5 give count 69; position
                                // moves by 69 and the color is read again after endRun.
                                int count = run.getCount() + pendingRun;
                                position += count;
                                pendingRun = 0;

                                // Add run.
                                rowData.addRun(count);
                                rowData.endRun();
                                color = rowData.getColor();
                                break;
                            case 9:
                            case 10:
                            case 11:
                                // Accumulate the run length.
                                pendingRun += run.getCount();
                                break;
                        }
                    }
                }

                // Add remaining bits.
                if (result) {
                    // Padding is added only when no error occurred. Example: width 100 with
                    // position 96 adds a final run of 4.
                    int count = width - position;
                    if (count > 0)
                        rowData.addRun(count);
                }
            }
        }

        /**
         * Decodes run-length rows with no EOL codes; each new row resets the collector, may
         * reseek, and starts on a byte boundary.
         */
        private static class TwoDOnlyDecoder extends AbstractRowDecoder {
            public TwoDOnlyDecoder(int width, StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 area) {
                super(width, reader, rowData, options, area.copy());
            }

            @Override
            protected void decodeLines() {
                while (rowData.hasMore()) {
                    // At a row end the collector is reset, skipIfAligned may reposition the
                    // reader, and the reader is aligned to the next byte before the next row.
                    if (rowData.isRunEnd()) {
                        rowData.reset();
                        skipIfAligned();
                        bitReader.alignToByte();
                    }

                    // Decode current row.
                    decodeHuffmanRow();
                }
            }
        }

        /**
         * Decodes run-length rows each preceded by an EOL code; a row whose EOL cannot be read is
         * reported and the loop starts over.
         */
        private static class OneDimensionalDecoder extends AbstractRowDecoder {
            public OneDimensionalDecoder(int width, StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 area) {
                super(width, reader, rowData, options, area.copy());
            }

            @Override
            protected void decodeLines() {
                while (rowData.hasMore()) {
                    if (rowData.isRunEnd()) {
                        rowData.reset();

                        skipIfAligned();
                    }

                    if (rowData.isRowStart()) {
                        NamedFlag result = readEol(bitReader).copy();

                        // If eol is not enabled header is incorrect.
                        if (!result.enabled) {
                            reportError(result.name);
                            // continue skips decoding, so hasMore and the row start are checked
                            // again after reportError returns.
                            continue;
                        }
                    }

                    // Decode current row.
                    decodeHuffmanRow();
                }
            }
        }

        /**
         * Mixes run-length rows and rows coded against a reference: refChanges keeps the previous
         * row's changes and useTwoDRow holds the tag read for the current row.
         */
        private static class MixedModeDecoder extends AbstractRowDecoder {
            private final TwoDRowDecoder rowDecoder;
            private boolean useTwoDRow;
            private int[] refChanges;

            public MixedModeDecoder(int width, StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 area) {
                super(width, reader, rowData, options, area.copy());

                rowDecoder = new TwoDRowDecoder(rowData, width, reader, options);
            }

            @Override
            protected void decodeLines() {
                while (rowData.hasMore()) {
                    if (rowData.isRunEnd()) {
                        // Copy current changes array.
                        refChanges = rowData.copyChanges();

                        // Reset pointer and members.
                        rowData.reset();

                        // After skipIfAligned repositions the reader, the reference is dropped; a
                        // following reference-coded row then reports missing changes.
                        if (skipIfAligned())
                            refChanges = null;
                    }

                    if (rowData.isRowStart()) {
                        NamedFlag result = readEol(bitReader).copy();

                        // If eol is not enabled this is an error.
                        if (!result.enabled) {
                            reportError(result.name);
                            continue;
                        }

                        // Read the one-bit tag that selects the row's coding.
                        DecodeResult result1 = bitReader.readCode(1, true).copy();

                        if (result1.start != 0) {
                            // A failed tag read is reported with the EOL result's name, and the
                            // row is retried from the top of the loop.
                            reportError(result.name);
                            continue;
                        }

                        // A nonzero tag selects run-length decoding; zero selects decoding against
                        // refChanges, which are loaded into rowDecoder at the start of the row.
                        useTwoDRow = result1.value != 0;

                        // Skip tag bit.
                        bitReader.skipBits(1);
                        if (!useTwoDRow)
                            rowDecoder.setChanges(refChanges);
                    }

                    if (useTwoDRow) {
                        // Decode row using Huffman run-length coding.
                        decodeHuffmanRow();
                    } else {
                        rowDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * Decodes every row against the previous row's changes; the first row and any row after a
         * reseek use {width, 0} as the reference.
         */
        private static class PassDecoder extends BaseRowDecoder {
            private final TwoDRowDecoder rowDecoder;
            private final int width;

            public PassDecoder(int width, StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 area) {
                super(reader, rowData, options, area.copy());
                this.rowDecoder = new TwoDRowDecoder(rowData, width, reader, options);

                // When no previous changes exist to act as the reference line, set the initial reference point past the right side of the buffer.
                this.rowDecoder.setChanges(new int[]{width, 0});

                this.width = width;
            }

            @Override
            protected void decodeLines() {
                while (rowData.hasMore()) {
                    if (rowData.isRunEnd()) {
                        // Each finished row's changes become the reference for the next row.
                        int[] changes = rowData.copyChanges();
                        rowData.reset();

                        // If row skipping occurs then copy the default change list to emulate a reset row.
                        if (skipIfAligned())
                            changes = new int[]{width, 0};

                        rowDecoder.setChanges(changes);
                    }

                    // Decode current row.
                    rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Base for the strip row decoders: keeps the region's right value from construction,
         * decodes tiles into new buffers, reads EOL codes and handles reseeks.
         */
        private abstract static class BaseRowDecoder extends DecoderBase {
            private final int originX;
            private boolean atOrigin;

            protected BaseRowDecoder(StreamBitReader reader, FaxRowDecoder rowData, ColorSettings options, RectangleF2 region) {
                super(reader, rowData, options);

                // Initialize fields.
                originX = region.getRight();
            }

            public int[] decodeTile(RectangleF2 area) {
                int[] buffer = new int[area.getWidth() * area.getHeight()];

                // atOrigin is true only when the tile has the same right value as the region the
                // decoder was built for; skipIfAligned acts only then.
                atOrigin = (originX == area.getRight());

                // The buffer goes to rowData before decodeLines runs, and the same buffer is
                // returned once decodeLines finishes.
                rowData.decodeInto(buffer, area.copy());

                decodeLines();

                return buffer;
            }

            /**
             * Consumes an EOL: moves bit by bit until 11 zero bits come next, skips whole zero
             * bytes, then skips the remaining zero bits and the closing one bit. Example: fifteen
             * zeros then a one pass the first loop at once, skip one zero byte, then seven zero
             * bits and the one bit, 16 bits in all.
             */
            protected static NamedFlag readEol(StreamBitReader bitreader) {
                boolean ok = true;
                NamedFlag result = new NamedFlag();
                result.enabled = true;

                DecodeResult result1;
                // Find either last member with length 0 which actually indicates eol or first member which contains actual bits.
                for (; ; ) {
                    result1 = bitreader.readCode(11, false).copy();
                    // Start 2 disables the result with the reader's message; any other nonzero
                    // start stops the search but leaves the result enabled, so callers go on
                    // decoding.
                    if (result1.start == 2) {
                        // Flag error.
                        ok = false;
                        result.name = result1.text;
                        result.enabled = false;
                        break;
                    } else if (result1.start != 0) {
                        ok = false;
                        break;
                    } else if (bitreader.peekBits(11) == 0)
                        break;

                    // Step to next bit.
                    bitreader.skipBits(1);
                }

                if (ok) {
                    for (; ; ) {
                        // Skip whole zero bytes of fill.
                        result1 = bitreader.readCode(8, false).copy();
                        if (result1.start == 2) {
                            // Start is invalid.
                            ok = false;
                            result.name = result1.text;
                            result.enabled = false;
                            break;
                        } else if (result1.start != 0) {
                            ok = false;
                            break;
                        } else if (bitreader.peekBits(8) != 0)
                            break;

                        // Step to next byte.
                        bitreader.skipBits(8);
                    }

                    // Zero bits are skipped only if both loops ended on a found pattern rather
                    // than a read failure.
                    if (ok) {
                        while (bitreader.peekBits(1) == 0)
                            bitreader.skipBits(1);

                        // Skip the terminating one bit.
                        bitreader.skipBits(1);
                    }
                }

                return result;
            }

            protected abstract void decodeLines();

            /**
             * When atOrigin is set and the reader's current row equals rowData.getChanges(), the
             * reader seeks to that row and true is returned so callers can reset their reference
             * state.
             */
            protected boolean skipIfAligned() {
                boolean result = false;

                // Skip current row.
                if (atOrigin && bitReader.getCurrentRow() == rowData.getChanges()) {
                    // Move row index.
                    int index = rowData.getChanges();
                    bitReader.seek(index);
                    result = true;
                }

                return result;
            }
        }

        private abstract static class DecoderBase {
            protected final StreamBitReader bitReader;
            protected final FaxRowDecoder rowData;

            private int kFactor;
            private int eolPadding;

            protected DecoderBase(StreamBitReader bitreader, FaxRowDecoder rowData, ColorSettings options) {
                this.bitReader = bitreader;
                this.rowData = rowData;

                // With null options both fields stay 0, so reportError always throws.
                if (options != null) {
                    this.kFactor = options.getTransparentColor();
                    this.eolPadding = options.getBackgroundColor();
                }
            }

            /**
             * A mode of 2 fills from rowData.getChanges() + 1 with eolPadding, 1 fills from the
             * reader's offset for that row, and any other value throws with the strip index and
             * message.
             */
            protected void reportError(String message) {
                if (kFactor == 2) {
                    rowData.fillRow(rowData.getChanges() + 1, eolPadding);
                } else if (kFactor == 1) {
                    int offset = bitReader.getRowOffset(rowData.getChanges());
                    rowData.fillRow(offset, eolPadding);
                } else {
                    throw new InflateDataException(StringHelper.concat(new String[]{"Cannot decode strip ",
                            IntConverter.formatInt(bitReader.getStripIndex()), ". Details: ", message}));
                }

            }
        }

        /**
         * Forwards decoded pixels to the output, cutting out a sub-rectangle when the requested
         * area differs from the decoded one.
         */
        private static class TileCopier implements BlockDecoder {
            private final IntBlockDecoder output;
            private final int[] pixels;
            private final RectangleF2 sourceRegion = new RectangleF2();

            public TileCopier(int[] data, IntBlockDecoder output, RectangleF2 area) {
                this.output = output;
                this.pixels = data;
                area.copyTo(sourceRegion);
            }

            @Override
            public void decodeBlock(RectangleF2 area) {
                // When bounds match, the whole decoded buffer goes to the output with no copy.
                if (RectangleF2.sameBounds(area, sourceRegion)) {
                    output.decodeBlockInts(area.copy(), pixels, area.getLocation().copy(),
                            new Point2(area.getRightEdge(), area.getBottomEdge()));
                } else {
                    // Allocate buffer for requested data.
                    int width = area.getWidth();

                    // Copy data from raw data array into area into the requested rectangle.
                    int tileWidth = width * area.getHeight();

                    int[] tileBuffer = new int[tileWidth];

                    // Determine buffer start position.
                    int dOffset = area.getBottom() - sourceRegion.getBottom();

                    // Determine current row buffer start.
                    int rDelta = sourceRegion.getWidth();

                    // When both right values match the source's, one contiguous block of width
                    // times height values is copied from row offset dOffset; otherwise rows are
                    // copied one by one.
                    if (area.getRight() == sourceRegion.getRight() && area.getRightEdge() == sourceRegion.getRightEdge()) {
                        System.arraycopy(pixels, dOffset * rDelta, tileBuffer, 0, tileWidth);
                    } else {
                        // Determine start index with current delta.
                        int rowStart = area.getRight() - sourceRegion.getRight();

                        // Copy row by row.
                        int rowIndex = 0;
                        int count = area.getHeight();
                        while (rowIndex < count) {
                            // Example: source width 100, area width 20 and height 2, dOffset 3 and
                            // rowStart 10 copy indices 310 to 329 and 410 to 429 into positions 0
                            // and 20.
                            int start = (dOffset++) * rDelta + rowStart;
                            System.arraycopy(pixels, start, tileBuffer, rowIndex * width, width);
                            rowIndex++;
                        }
                    }

                    output.decodeBlockInts(area.copy(), tileBuffer, area.getLocation().copy(),
                            new Point2(area.getRightEdge(), area.getBottomEdge()));
                }
            }
        }
    }
}
