package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.codec.DecodeResult;
import com.belvovio.parser.internal.c.a.s.internal.codec.RowRunWriter;
import com.belvovio.parser.internal.c.a.s.internal.codec.TableEntry;
import com.belvovio.parser.internal.c.a.s.internal.codec.TileDecoder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.enums.TiffCompression;
import com.belvovio.parser.internal.c.a.s.internal.errors.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.huffman.HuffmanTables;
import com.belvovio.parser.internal.imaging.io.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.metadata.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.pixels.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.pixels.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams2.EolResult;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileCopier;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileSource;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Encapsulates Modified Huffman, CcittFax3, and CcittFax4 codecs.
/// </summary>
public class CcittDecoder extends TiffCodec2 {
    /*
     * The maximum pixel count of an area to decode.
     * 0 means no limit.
     */
    private static int memoryLimit;

    /// <summary>
    /// Configuration options
    /// </summary>
    private final LayerState options;

    public CcittDecoder(ImageDirectory settings, int bitsPerSample, int samplesPerPixel, LayerState options) {
        super(settings, bitsPerSample, samplesPerPixel);
        this.options = options;
    }

    /**
     * Gets the memory limit; 0 means no limit.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Reads the image data from stream into the destination.
     *
     * @param reader The stream reader.
     * @param area   The area of pixels.
     * @param target The destination pixel data.
     */
    @Override
    public void readImageData(DataReader reader, Rectangle2 area, ColorSink target) {
        // For tiled images each decoder covers one tile, with its origin at 0,0. Strip images
        // decode the requested area directly.
        Rectangle2 segmentSource = (this.tiled
                ? new Rectangle2(0, 0, this.tileWidth, this.tileHeight)
                : area).copy();
        CompressionDispatcher decoder = this.tiled
                ? new PassThroughDecoder(this, reader, target, segmentSource.copy())
                : new CompressionDispatcher(this, reader, target, area.copy());

        TileSplitter.processArea(area.copy(), decoder);
    }

    /**
     * For reading tiled CCITT compressed data.
     */
    private static class PassThroughDecoder extends CompressionDispatcher implements TileSource {
        /**
         * The owning codec.
         */
        private final CcittDecoder owner;

        /**
         * Initializes a new instance of the {@link PassThroughDecoder} class.
         *
         * @param owner     The owner of input data.
         * @param reader    The reader.
         * @param target    The color sink.
         * @param blockSize The block size.
         */
        public PassThroughDecoder(CcittDecoder owner, DataReader reader, ColorSink target, Rectangle2 blockSize) {
            super(owner, reader, target, blockSize.copy());
            this.owner = owner;
        }

        /**
         * @param area The area to process.
         */
        @Override
        public void decode(Rectangle2 area) {
            // The product is computed in int, so a very large area can overflow before the limit
            // check.
            int areaSize = area.getWidth() * area.getHeight();
            if (CcittDecoder.getMemoryLimit() > 0) {
                if (areaSize > CcittDecoder.getMemoryLimit()) {
                    // refuses to decode into a buffer larger than the memory limit
                    throw new OutOfMemoryException();
                }
            }

            // Tiles are decoded one by one through readTile and copied into the sink by image
            // position.
            TileCopier copier = new TileCopier(this.owner.getImageWidth(), this.owner.tileWidth, this.owner.tileHeight, sink);
            copier.copyRegion(area.copy(), this);
        }

        /**
         * Decodes the tile data of the specified region.
         *
         * @param index  The count of bits to skip before decoding.
         * @param window The region to decode.
         * @return The decoded values.
         */
        @Override
        public final int[] readTile(int index, int size, int sampleIndex, Rectangle2 window) {
            // Each tile gets its own writer, with the tile width as row width and start row 0. The
            // bit offset of the tile is then skipped before decoding.
            decoder.setWriter(new RowRunWriter(window.copy(), owner.tileWidth, 0, owner.getDirectory().getByteOrder() == 0));
            decoder.skipBits(index);
            return decoder.decodeBlock(window.copy());
        }

    }


    /**
     * Selects the decoder for the compression and decodes strip areas with it.
     */
    private static class CompressionDispatcher implements RecordHandler {
        /**
         * The sink.
         */
        protected final ColorSink sink;

        protected final RowDecoderBase decoder;

        public CompressionDispatcher(CcittDecoder owner, DataReader reader, ColorSink target, Rectangle2 stripArea) {
            this.sink = target;

            // Rows are as wide as a tile when tiled, and as the image otherwise.
            int blockWidth = owner.tiled ? owner.tileWidth : owner.getImageWidth();
            int fillOrder = owner.getFillOrder();
            TileDecoder buffer = new TileDecoder(
                    reader,
                    owner.getDirectory(),
                    owner.getStripByteCounts(),
                    owner.rowsPerStrip,
                    owner.bufferSize,
                    fillOrder);
            // The reader is placed at the strip that holds the area's top row. The writer starts
            // from the first row of that strip, so rows above the area are still decoded to keep
            // the bit position right.
            int startRow = buffer.seekTo(stripArea.getTop());
            RowRunWriter writer = new RowRunWriter(stripArea.copy(), owner.getImageWidth(), startRow, owner.getDirectory().getByteOrder() == 0);


            LayerState options = owner.options;
            int method = owner.getCompression();
            switch (method) {
                case 3:
                    long options1 = owner.getDirectory().getOptionFlags();
                    // bit 1: uncompressed mode
                    if ((options1 & 2L) == 2L) {
                        throw new TiffException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    // bit 0: two-dimensional coding
                    boolean ccittOpt = ((options1 & 1L) == 1L);
                    if (ccittOpt) {
                        decoder = new Fax3TwoDDecoder(blockWidth, buffer, writer, options, stripArea.copy());
                    } else {
                        decoder = new Fax3Decoder(blockWidth, buffer, writer, options, stripArea.copy());
                    }
                    break;
                case 4:
                    decoder = new Fax4Decoder(blockWidth, buffer, writer, options, stripArea.copy());
                    break;
                case 2:
                    decoder = new RleDecoder(blockWidth, buffer, writer, options, stripArea.copy());
                    break;
                default:
                    throw new TiffException(StringHelper.concat(new String[]{"The compression ",
                            EnumHelper.format(TiffCompression.class, method), " is not supported"}));
            }
        }

        /**
         * Processes the area specified.
         * @param area The area to read.
         */
        @Override
        public void decode(Rectangle2 area) {
            int areaSize = area.getWidth() * area.getHeight();
            if (CcittDecoder.getMemoryLimit() > 0) {
                if (areaSize > CcittDecoder.getMemoryLimit()) {
                    // refuses to decode into a buffer larger than the memory limit
                    throw new OutOfMemoryException();
                }
            }

            // The decoded block has exactly area width times height values, in row order.
            int[] rows = this.decoder.decodeBlock(area.copy());

            // Copies the decoded data to the destination
            RowCopyDecoder copier = new RowCopyDecoder(rows, this.sink, area.copy());
            TileSplitter.processArea(area.copy(), copier);
        }

        /**
         * Decodes two-dimensionally coded rows against a reference line.
         */
        private static class TwoDimensionalDecoder extends FaxDecoderBase {
            /**
             * The count of elements in each row.
             */
            private final int width;

            /**
             * The reference runs array. An array being used for 2D decompression.
             */
            private int[] referenceLine;

            /**
             * The index of used reference element.
             */
            private int refIndex;

            /**
             * The position in the reference line reached by the used reference elements.
             */
            private int changePos;

            /**
             * The current position.
             */
            private int currentPos;

            public TwoDimensionalDecoder(
                    RowRunWriter writer,
                    int width,
                    TileDecoder reader,
                    LayerState options) {
                super(reader, writer, options);
                this.width = width;
            }

            /**
             * Sets the reference runs array.
             */
            public final void setReferenceLine(int[] values) {
                this.referenceLine = values;
                this.refIndex = 0;
                this.changePos = 0;
                this.currentPos = 0;
            }

            /**
             * Performs 2D decoding of the current row.
             */
            public final void decodeTwoD() {
                DecodeResult readResult;
                int previousIndex = 0;
                // Each mode code writes at least one run or ends the row, so twice the width
                // bounds the codes of a valid row. Reaching the bound means the data is corrupt
                // and stops the row instead of looping.
                TableEntry[] previousEntries = new TableEntry[this.width * 2];

                // A 2D row needs the runs of the previous row. A null reference comes from a row
                // whose fill bits were skipped. The error is reported and the row is closed by
                // moving the position to the width.
                if (this.referenceLine == null) {
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.currentPos = this.width;
                    return;
                }

                while (this.currentPos < this.width) {
                    readResult = this.reader.readBits(7, true).copy();
                    if (readResult.code == 2) {
                        // A read error, with or without a length, is reported under the
                        // configured recovery mode.
                        this.reportError(readResult.text);

                        this.currentPos = this.width;
                        break;
                    }

                    int code = readResult.value;
                    TableEntry current = TableEntry.fromTable(HuffmanTables.getModeTable(), code);

                    // skip 2D codes length
                    this.reader.dropBits(current.getSecond() & 0xFF);
                    if (previousIndex >= previousEntries.length) {
                        this.reportError("Too many codes in the row.");
                        this.currentPos = this.width;
                        break;
                    }

                    previousEntries[previousIndex++] = current;
                    switch (current.getFirst()) {
                        // horizontal mode
                        case 2:
                            int run;
                            int run0;
                            int color = this
                                    .writer
                                    .getColor();
                            // Code lengths: a white run is read with 12 bits and a black run with
                            // 13. The first run of the pair takes the current colour's length, and
                            // the second takes the other colour's, because decodeRunPair flips the
                            // colour after each terminating code.
                            int first = 13;
                            int second = 12;
                            if (color == 0) {
                                first = 12;
                                second = 13;
                            }

                            if (this.decodeRunPair(first)) {
                                if (this.decodeRunPair(second)) {
                                    /*
                                     * skipping reference elements
                                     */
                                    while (
                                        (this.refIndex < this
                                                .referenceLine.length - 1) && (
                                                (this.changePos + this
                                                        .referenceLine[this
                                                                .refIndex]) <= this.currentPos)) {
                                        this.changePos += this
                                                .referenceLine[this
                                                        .refIndex++];
                                        this.changePos += this
                                                .referenceLine[this
                                                        .refIndex++];
                                    }
                                }
                            }
                            break;
                        // pass mode
                        case 1:
                            // Pass mode uses the next two reference elements, so two of them must
                            // be left.
                            if (this.refIndex + 1 >= this
                                    .referenceLine.length) {
                                this.reportError("Cannot do pass. There is no more changes exist.");
                                this.currentPos = this.width;
                                break;
                            }

                            this.changePos += this.referenceLine[this.refIndex++];
                            this.changePos += this.referenceLine[this.refIndex++];
                            // The run reaches the end of the second reference change. The colour
                            // is not flipped, so the next code continues the same colour.
                            run = this.changePos - this.currentPos;
                            this.writer.writeRun(run);
                            this.currentPos += run;
                            break;
                        // vertical modes
                        case 3:
                            this.decodeVertical(0);
                            break;
                        case 4:
                            this.decodeVertical(current.getExtra());
                            break;
                        case 5:
                            this.decodeVertical(-current.getExtra());
                            break;
                        // An EOL inside a 2D row fills the rest of the row with the current
                        // colour.
                        case 12:
                            run0 = this.width - this.currentPos;
                            if (run0 > 0) {
                                this.writer.writeRun(run0);
                                this.currentPos += run0;
                            }

                            break;
                    }
                }
            }

            private boolean decodeRunPair(int runBits) {
                boolean result = true;
                DecodeResult readResult;
                TableEntry entry;
                boolean finalCode = false;
                int[] currentTable = HuffmanTables.getWhiteTable();
                if (this.writer.getColor() == 1) {
                    currentTable = HuffmanTables.getBlackTable();
                }

                int currentRun = 0;
                while (!finalCode) {

                    readResult = this.reader.readBits(runBits, true).copy();
                    // A value of zero or less means no code could be read here. The row is
                    // abandoned so the caller does not loop on the same bits.
                    if (readResult.value <= 0 || readResult.code != 0) {
                        this.reportError(readResult.text);
                        this.currentPos = this.width;
                        result = false;
                        break;
                    } else {
                        entry = TableEntry.fromTable(currentTable, readResult.value);

                        // shift read length number of bits
                        this.reader.dropBits(entry.getSecond() & 0xFF);
                        switch (entry.getFirst()) {
                            // terminating codes
                            case 7:
                            case 8:
                                // Makeup codes only add to currentRun. A terminating code ends the
                                // run, writes it and flips the colour.
                                currentRun += entry.getExtra();
                                finalCode = true;
                                this.writer.writeRun(currentRun);
                                this.writer.flipColor();
                                this.currentPos += currentRun;
                                break;
                            // makeup codes
                            case 9:
                            case 10:
                            case 11:
                                currentRun += entry.getExtra();

                                // finalCode remains false
                                break;
                            // An EOL in the middle of a horizontal pair leaves the row incomplete.
                            // It is reported, and false stops the second run of the pair.
                            case 0:
                            case 12:
                                this.reportError("EOL has been found");
                                this.currentPos = this.width;
                                result = false;
                                finalCode = true;
                                break;
                        }
                    }
                }

                return result;
            }

            private void decodeVertical(int delta) {
                int currentIndex = this.changePos;
                if (this.refIndex < this.referenceLine.length) {
                    currentIndex += this.referenceLine[this.refIndex];
                }

                // skip reference changes that do not lie beyond the current position
                int i = 1;
                // The search is skipped at the very start of a row when the adjusted position is
                // not negative, so the first change of the reference line is used as it stands.
                // Later in the row, changes at or before the current position cannot be the
                // reference change and are passed over.
                if (this.currentPos > 0 || (currentIndex + delta) < 0) {
                    // Only change pairs are skipped, so refIndex stays at an even offset and the
                    // run colour stays matched with the reference colour. At least one further
                    // pair must exist beyond refIndex for both reads to stay inside the array.
                    while ((this.refIndex + i + 1) < this.referenceLine.length) {
                        if (currentIndex > this.currentPos
                                && (currentIndex + delta) > this.currentPos) {
                            break;
                        }

                        currentIndex += this.referenceLine[this.refIndex + i++];
                        currentIndex += this.referenceLine[this.refIndex + i++];
                    }
                }

                int actualIndex = currentIndex + delta;
                int run = actualIndex - this.currentPos;
                // A vertical code must move the position forward. The only zero or negative run
                // allowed is at the first reference element, where a row may start with an empty
                // run.
                if (run <= 0 && this.refIndex > 0) {
                    this.reportError("Vertical code is incorrect.");
                    this.currentPos = this.width;
                    return;
                }

                this.writer.writeRun(run);
                this.writer.flipColor();
                this.currentPos = actualIndex;

                // If the new position falls before the reference position already reached, the
                // last reference element is given back so the next code measures from a change
                // beyond the current position. This needs a previous element to exist, so refIndex
                // 0 is an error.
                if (this.changePos > this.currentPos) {
                    if (this.refIndex == 0) {
                        this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                        this.currentPos = this.width;
                        return;
                    }

                    // Stepping back one element flips the parity of refIndex. The next vertical or
                    // pass code then starts from the reference change of the opposite colour.
                    this.changePos -= this.referenceLine[--this.refIndex];
                    return;
                } else {
                    // advance the reference position past the current position
                    if (this.refIndex < this.referenceLine.length) {
                        this.changePos += this.referenceLine[this.refIndex++];
                        // This stops one element before the end so both reads of a pair stay
                        // inside the array. It also stops once changePos reaches the row width,
                        // since no later change can lie inside the row.
                        while (this.changePos < this.width && this.refIndex < this.referenceLine.length - 1) {
                            if (this.changePos + this.referenceLine[this.refIndex] > this.currentPos) {
                                break;
                            }

                            this.changePos += this.referenceLine[this.refIndex++];
                            this.changePos += this.referenceLine[this.refIndex++];
                        }
                    }
                }
            }
        }

        /**
         * The one-dimensional decoder.
         * An abstract base class for Fax3 decoders and Rle decoder.
         * Contains common functionality of this types.
         */
        protected abstract static class MixedModeDecoder extends RowDecoderBase {
            /**
             * The total count of columns.
             * This can differ from the width of currently writing area.
             */
            private final int columns;

            /**
             * The run length accumulated from makeup codes.
             */
            private int run;

            /**
             * The current position.
             * This may differ to position to write current decoded value if a tiled TIFF is processing.
             */
            private int pos;

            /**
             * Initializes a new instance of the {@link MixedModeDecoder} class.
             *
             * @param columns The count of columns in each row.
             * @param reader  The limited reader to read data.
             * @param writer  The writer to write data.
             * @param options The compression options.
             * @param area    The area to write.
             */
            protected MixedModeDecoder(int columns, TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(reader, writer, options, area.copy());
                this.columns = columns;
            }

            /**
             * Decodes one-dimensionally coded runs of the current row.
             */
            protected final void decodeMixed() {
                // a new row starts from its first column
                if (this.writer.isAtRowStart()) {
                    // pos carries over between calls while the same row continues. It is reset
                    // only at a row start so a partly written row keeps its place.
                    this.pos = 0;
                }

                boolean proceed = true;
                boolean completed = true;
                int currentRun;
                int color = this.writer.getColor();
                int runBits;
                int[] currentTable;

                // The loop ends when the columns are covered, on an EOL, or on a read error. A
                // makeup code keeps its length in run, so the run can continue across calls when a
                // row is split.
                while (this.pos < this.columns && proceed) {
                    runBits = 13;
                    currentTable = HuffmanTables.getBlackTable();
                    if (color == 0) {
                        runBits = 12;
                        currentTable = HuffmanTables.getWhiteTable();
                    }

                    // read with checking end of input array
                    DecodeResult result = this.reader.readBits(runBits, true).copy();
                    if (result.code == 2) {
                        this.reportError(result.text);
                        completed = false;

                        // error recovering, pass on this line
                        this.pos = this.columns;
                        break;
                    }

                    // A read result that is neither success nor error gives a default entry and
                    // ends the row. Its bits are dropped and no run is written.
                    if (result.code != 0) {
                        proceed = false;
                    }

                    TableEntry entry = result.code == 0
                            ? TableEntry.fromTable(currentTable, result.value)
                            : TableEntry.createDefault();

                    // skip the bits of the codeword
                    this.reader.dropBits(entry.getSecond() & 0xFF);
                    switch (entry.getFirst()) {
                        // terminating codes
                        case 7:
                        case 8:
                            currentRun = this.run + entry.getExtra();

                            this.pos += currentRun;
                            this.run = 0;
                            this.writer.writeRun(currentRun);

                            // switch to the other color
                            this.writer.flipColor();
                            color = this.writer.getColor();
                            break;
                        // makeup codes
                        case 9:
                        case 10:
                        case 11:
                            this.run += entry.getExtra();
                            break;
                        case 12:
                            proceed = false;
                            break;
                    }
                }

                // On success the row is padded to the full column count with the current colour.
                // After a read error the recovery mode fills the rows instead.
                if (completed) {
                    // fill the rest of the row
                    currentRun = this.columns - this.pos;

                    if (currentRun > 0) {
                        this.writer.writeRun(currentRun);
                    }
                }
            }
        }

        /**
         * The Rle decoding class.
         */
        protected static class RleDecoder extends MixedModeDecoder {

            /**
             * Initializes a new instance of the {@link RleDecoder} class.
             *
             * @param columns The count of columns.
             * @param reader  The limited reader.
             * @param writer  The line writer.
             * @param options The compression options.
             * @param area    The area to read.
             */
            public RleDecoder(int columns, TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(columns, reader, writer, options, area.copy());
            }

            /**
             * Decodes this area of strip.
             */
            @Override
            protected void decodeRows() {
                while (this.writer.hasMore()) {
                    if (this.writer.isRowFull()) {
                        // Modified Huffman starts each row on a byte boundary, so the reader is
                        // aligned after the row advances.
                        this.writer.nextRow();
                        this.skipFillBits();
                        this.reader.alignToByte();
                    }

                    this.decodeMixed();
                }
            }

        }

        /**
         * The one-dimensional Fax3 decoder.
         */
        protected static class Fax3Decoder extends MixedModeDecoder {

            /**
             * Initializes a new instance of the {@link Fax3Decoder} class.
             *
             * @param columns The count of columns.
             * @param reader  The limited reader.
             * @param writer  The line writer.
             * @param options The compression options.
             * @param area    The area to read.
             */
            public Fax3Decoder(int columns, TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(columns, reader, writer, options, area.copy());
            }

            /**
             * Decodes this area of strip.
             */
            @Override
            protected void decodeRows() {
                while (this.writer.hasMore()) {
                    if (this.writer.isRowFull()) {
                        this.writer.nextRow();
                        this.skipFillBits();
                    }

                    if (this.writer.isAtRowStart()) {
                        // Each Fax3 row starts with an EOL. If it cannot be found, the error is
                        // reported and the loop tries again. It then relies on recovery having
                        // moved the writer forward, or on an exception.
                        EolResult lastCode = readEolPrefix(this.reader).copy();
                        if (!lastCode.enabled) {
                            this.reportError(lastCode.name);
                            continue;
                        }
                    }

                    this.decodeMixed();
                }
            }
        }

        /**
         * The two-dimensional Fax3 decoder.
         */
        protected static class Fax3TwoDDecoder extends MixedModeDecoder {
            /**
             * The 2D decoder instance.
             */
            private final TwoDimensionalDecoder twoD;

            /**
             * Indicates that the current row is coded one-dimensionally.
             */
            private boolean oneDimensional;

            /**
             * The previous decoded line.
             */
            private int[] prevLine;

            /**
             * Initializes a new instance of the {@link Fax3TwoDDecoder} class.
             *
             * @param columns The count of columns.
             * @param reader  The limited reader.
             * @param writer  The line writer.
             * @param options The compression options.
             * @param area    The area to read.
             */
            public Fax3TwoDDecoder(int columns, TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(columns, reader, writer, options, area.copy());
                this.twoD = new TwoDimensionalDecoder(writer, columns, reader, options);
            }

            @Override
            public void setWriter(RowRunWriter value) {
                super.setWriter(value);
                this.twoD.setWriter(value);
            }

            /**
             * Decodes this area of strip.
             */
            @Override
            protected final void decodeRows() {
                while (this.writer.hasMore()) {
                    if (this.writer.isRowFull()) {
                        // decoded line will be reference line for the next 2D decoding
                        this.prevLine = this.writer.getRuns();
                        this.writer.nextRow();

                        if (this.skipFillBits()) {
                            // fill bits were skipped, so there is no reference line
                            this.prevLine = null;
                        }
                    }

                    if (this.writer.isAtRowStart()) {
                        EolResult lastCode = readEolPrefix(this.reader).copy();
                        if (!lastCode.enabled) {
                            this.reportError(lastCode.name);
                            continue;
                        }

                        DecodeResult next = this.reader.readBits(1, true).copy();
                        if (next.code != 0) {
                            this.reportError(next.text);
                            continue;
                        }

                        // The bit after the EOL selects the coding: 1 means one-dimensional, 0
                        // means two-dimensional against the previous row.
                        this.oneDimensional = (next.value != 0);

                        // skip the coding mode bit
                        this.reader.dropBits(1);

                        if (!this.oneDimensional) {
                            this.twoD.setReferenceLine(this.prevLine);
                        }
                    }

                    if (this.oneDimensional) {
                        this.decodeMixed();
                    } else {
                        this.twoD.decodeTwoD();
                    }
                }
            }
        }

        /**
         * The Fax4 decoder.
         */
        protected static class Fax4Decoder extends RowDecoderBase {
            /**
             * The 2D decoder instance.
             */
            private final TwoDimensionalDecoder
                    twoD;

            private final int columns;

            @Override
            public void setWriter(RowRunWriter value) {
                super.setWriter(value);
                this.twoD.setWriter(value);
                // The implied reference line is one white run across the full width followed by a
                // zero run. Every new writer starts as if above the first row, so each tile or
                // block decodes on its own.
                this.twoD.setReferenceLine(new int[] { this.columns, 0 });
            }

            public Fax4Decoder(int columns, TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(reader, writer, options, area.copy());
                this.twoD = new TwoDimensionalDecoder(writer, columns, reader, options);

                // write implied EOL as first line reference
                this.twoD.setReferenceLine(new int[] { columns, 0 });
                this.columns = columns;
            }

            /**
             * Decodes this area of strip.
             */
            @Override
            protected void decodeRows() {
                while (this.writer.hasMore()) {
                    if (this.writer.isRowFull()) {
                        int[] prevLine = this.writer.getRuns();
                        this.writer.nextRow();
                        if (this.skipFillBits()) {
                            // If the reader jumped to a strip boundary, the new strip starts again
                            // from the implied all-white reference line.
                            prevLine = new int[] { this.columns, 0 };
                        }

                        // decoded line will be reference line for the next 2D decoding
                        this.twoD.setReferenceLine(prevLine);
                    }

                    this.twoD.decodeTwoD();
                }
            }
        }

        /**
         * An abstract base class for decoders that return decoded values as integer arrays.
         */
        protected abstract static class RowDecoderBase extends FaxDecoderBase {
            /**
             * This is an X position of the left column of the original area to extract.
             */
            private final int origin;

            /**
             * Indicates whether region to extract starts at same x value.
             */
            private boolean sameOrigin;

            /**
             * Initializes a new instance of the {@link RowDecoderBase} class.
             *
             * @param reader  The limited reader to access source data.
             * @param writer  The line writer.
             * @param options The compression options.
             * @param area    The area to read.
             */
            protected RowDecoderBase(TileDecoder reader, RowRunWriter writer, LayerState options, Rectangle2 area) {
                super(reader, writer, options);

                this.origin = area.getLeft();
            }

            /**
             * Extracts the rows of the specified area.
             *
             * @param area The area to extract.
             * @return Extracted rows data.
             */
            public final int[] decodeBlock(Rectangle2 area) {
                int[] block = new int[area.getWidth() * area.getHeight()];
                // Fill-bit seeking depends on the block starting at the same left column as the
                // decoder's area.
                this.sameOrigin = (this.origin == area.getLeft());

                // set target area
                this.writer.setTarget(block, area.copy());
                this.decodeRows();

                return block;
            }

            /**
             * Reads EOL prefix with setting error content.
             *
             * @param reader The reader to read from.
             * @return Result of reading (disabled with the error content on failure).
             */
            protected static EolResult readEolPrefix(TileDecoder reader) {
                boolean found = true;
                EolResult last = new EolResult();
                last.enabled = true;
                DecodeResult result;

                // Part 1. Skipping single bits until 11 zero bits follow.
                while (true) {
                    // Code lengths: an EOL prefix is 11 zero bits. Ones before it are skipped one
                    // bit at a time. A code other than success or error ends the search without
                    // disabling the result, so end of data is not reported as an error.
                    result = reader.readBits(11, false).copy();

                    // a reading error, return immediately
                    if (result.code == 2) {
                        found = false;
                        last.name = result.text;
                        last.enabled = false;
                        break;
                    }

                    if (result.code != 0) {
                        found = false;
                        break;
                    }

                    if (reader.peekBits(11) == 0) {
                        break;
                    }

                    reader.dropBits(1);
                }

                if (found) {
                    // Part 2. Skipping whole zero bytes after the prefix.
                    while (true) {
                        result = reader.readBits(8, false).copy();

                        // a reading error, return immediately
                        if (result.code == 2) {
                            found = false;
                            last.name = result.text;
                            last.enabled = false;
                            break;
                        }

                        if (result.code != 0) {
                            found = false;
                            break;
                        }

                        // there is at least one non-zero bit
                        if (reader.peekBits(8) != 0) {
                            break;
                        }

                        // current 8 bits are all zeros, so they are skipped
                        reader.dropBits(8);
                    }

                    // Part 3. Skipping remaining zero bits and the terminating 1 bit.
                    if (found) {
                        // Zero bits before the terminating 1 are fill, and the 1 itself ends the
                        // EOL.
                        while (reader.peekBits(1) == 0) {
                            reader.dropBits(1);
                        }

                        reader.dropBits(1);
                    }
                }

                return last;
            }

            /**
             * Decodes this area of strip.
             */
            protected abstract void decodeRows();

            /**
             * Skips fill bits if required.
             *
             * @return Skipping result.
             */
            protected final boolean skipFillBits() {
                boolean skipped = false;
                // The reader is moved to the row's own start only when the block starts at the
                // decoder's origin column and the reader's current value equals the writer's row.
                // In the code path this is where a new strip begins. A true result tells the
                // caller the previous row cannot serve as a reference.
                if (this.sameOrigin && this.reader.currentValue() == this.writer.getRow()) {
                    int row = this.writer.getRow();

                    // skipping current row fill-in bits
                    this.reader.seekTo(row);
                    skipped = true;
                }

                return skipped;
            }
        }

        protected abstract static class FaxDecoderBase {
            /**
             * The limited reader.
             */
            protected final TileDecoder reader;

            /**
             * The line writer.
             */
            protected RowRunWriter writer;

            /**
             * The recovery mode used when a reading error is reported.
             */
            private int recoveryMode;
            /**
             * The value passed to the writer when rows are filled on recovery.
             */
            private int flags;

            /**
             * Initializes a new instance of the {@link FaxDecoderBase} class.
             *
             * @param reader  The limited reader to access source data.
             * @param writer  The line writer.
             * @param options The compression options.
             */
            protected FaxDecoderBase(TileDecoder reader, RowRunWriter writer, LayerState options) {
                this.reader = reader;
                this.writer = writer;

                // Without options, recovery mode is 0, so any reading error throws.
                if (options != null) {
                    this.recoveryMode = options.getRecoveryMode();
                    this.flags = options.getSettings().getFlags();
                }
            }


            public void setWriter(RowRunWriter value) {
                this.writer = value;
            }

            /**
             * Skip specified number of bits.
             *
             * @param count The bits count to skip.
             */
            public final void skipBits(int count) {
                this.reader.skipBits(count);
            }

            /**
             * Reports a reading error.
             *
             * @param content The error content.
             * @see #recover(int, String)
             */
            protected final void reportError(String content) {
                this.recover(this.recoveryMode, content);
            }

            /**
             * Recovers from a bit sequence reading.
             *
             * @param source  Indicates means to recover.
             *                0 - throws an exception;
             *                1 - fills rows up to the row given by the reader;
             *                2 - fills rows up to the next row.
             * @param content An error content.
             * @throws ArgumentException Invalid recover mode specified.
             * @throws TiffException     Recovering is not allowed.
             */
            protected final void recover(int source, String content) {
                int rowIndex;
                switch (source) {
                    case 0:
                        throw new TiffException(StringHelper.concat(new String[]{"Cannot decode strip ",
                                Int32.toString(this.reader.getIndex()), ". Details: ", content}));
                    case 1:
                        // Mode 1 fills up to the row the reader maps the current row to, such as
                        // the end of its strip, so decoding resumes at a point where the stream
                        // restarts.
                        rowIndex = this.reader.valueAt(this.writer.getRow());
                        this.writer.fillRows(rowIndex, this.flags);
                        break;
                    case 2:
                        // Mode 2 fills only the rest of the current row and continues with the
                        // next bits as the next row.
                        this.writer.fillRows(this.writer.getRow() + 1, this.flags);
                        break;
                    default:
                        throw new ArgumentException("recoveryMode");
                }
            }
        }

        /**
         * The copy decoder.
         */
        protected static class RowCopyDecoder implements RecordHandler {
            /**
             * The internal writer.
             */
            private final ColorSink sink;

            /**
             * The data.
             */
            private final int[] data;

            /**
             * The original reading area.
             */
            private final Rectangle2 source = new Rectangle2();

            /**
             * Initializes a new instance of the {@link RowCopyDecoder} class.
             *
             * @param data   The data to copy.
             * @param target The destination for copying.
             * @param area   The original reading area.
             */
            public RowCopyDecoder(int[] data, ColorSink target, Rectangle2 area) {
                this.sink = target;
                this.data = data;
                area.copyTo(this.source);
            }

            /**
             * Decodes the specified area.
             *
             * @param area The area to decode.
             */
            @Override
            public final void decode(Rectangle2 area) {
                int[] shrinkedData;
                // The data is copied only when the requested area differs in size from the decoded
                // one. Otherwise the decoded block is written as it is.
                if (Rectangle2.isSameSize(area, this.source)) {
                    shrinkedData = this.data;
                } else {
                    int width = area.getWidth();
                    int index = 0;

                    shrinkedData = new int[width * area.getHeight()];
                    int sourceRow = area.getRow() - this
                            .source
                            .getRow();
                    int sourceWidth = this.source.getWidth();
                    // With the same left edge, the same x and the same width, the requested rows
                    // follow one another in the source. One copy from the first requested row is
                    // enough.
                    if (area.getLeft() == this.source.getLeft() && area.getX() == this.source.getX()
                            && area.getWidth() == sourceWidth) {
                        // handle simple case
                        ArrayHelper2.copy(this.data, sourceRow * sourceWidth, shrinkedData, 0, shrinkedData.length);
                    } else {
                        // handle more complex case
                        int offset = area.getLeft() - this.source.getLeft();
                        for (int row = 0, rowCount = area.getHeight(); row < rowCount; row++) {
                            // Example: a source width of 100, a source row of 2 and an offset of 5
                            // start the copy at index 205.
                            int sourceIndex = sourceRow++ * sourceWidth + offset;
                            ArrayHelper2.copy(this.data, sourceIndex, shrinkedData, index, width);
                            index += width;
                        }
                    }
                }

                this.sink.write(area.copy(), shrinkedData, area.getFormat().getSampleCount(), new Point2(area.getX(), area.getY()));
            }
        }
    }
}
