/*
 * Decodes CCITT fax-compressed TIFF strips into int pixel arrays and passes them to an image sink.
 * decodeStrip wraps the request in a StripDecoder, which builds one BitReader and one RowBuffer
 * and picks a line decoder from the compression value and the T4 option bits. RegionProcessor then
 * calls decodeImage for each region; it decodes the rectangle into an array and hands that array
 * to a StripImageSink, which copies sub-regions into the sink. The line decoders append
 * alternating colour runs to the shared RowBuffer. On an error they call handleError, which fills
 * rows or throws depending on the mode taken from ParseContext.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.export.html.core.internal.bits.BitReader;
import com.belvovio.parser.internal.export.html.core.internal.bits.DecodeResult;
import com.belvovio.parser.internal.export.html.core.internal.bits.HuffmanCode;
import com.belvovio.parser.internal.export.html.core.internal.bits.RowBuffer;
import com.belvovio.parser.internal.export.html.core.internal.codec.TiffCodec;
import com.belvovio.parser.internal.export.html.core.internal.compression.CompressionType;
import com.belvovio.parser.internal.export.html.core.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.export.html.core.internal.exif.ExifBlock;
import com.belvovio.parser.internal.export.html.core.internal.options.TiffOptions2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageOptions;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RegionProcessor;
import com.belvovio.parser.internal.export.html.core.internal.sink.ImageDecoder;
import com.belvovio.parser.internal.export.html.core.internal.sink.ImageSink;
import com.belvovio.parser.internal.export.html.core.internal.tables.CcittTables;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.core.system.exceptions.OutOfMemoryException;

public class CcittFaxFilter extends TiffCodec
{
    /**
     * Limit on pixels per decoded region, shared by every instance; zero or a negative value turns
     * the check in decodeImage off, and zero is the default for a static int.
     */
    private static int maxPixels;

    /**
     * Passed unchanged to every line decoder; it may be null, in which case AbstractDecoder keeps
     * mode 0 and every decoding error throws.
     */
    private final ParseContext params;

    public CcittFaxFilter(TiffOptions2 tiffOption, final int imageHeight, final int imageWidth, ParseContext parseParams)
    {
        // The superclass receives height before width, matching this constructor's parameter
        // order, not the width-then-height order used in other constructors.
        super(tiffOption, imageHeight, imageWidth);
        this.params = parseParams;
    }

    public static int getMaxPixels()
    {
        return CcittFaxFilter.maxPixels;
    }

    public static void setMaxPixels(int value)
    {
        CcittFaxFilter.maxPixels = value;
    }

    @Override
    public void decodeStrip(ExifBlock tag, Rectangle2 rect, ImageSink sink)
    {
        // The StripDecoder is built before any region is processed, so an unsupported compression
        // or T4 option throws here. The decoder and RegionProcessor each get their own copy of the
        // rectangle.
        final StripDecoder decoder = new CcittFaxFilter.StripDecoder(this, tag, sink, rect.copy());
        RegionProcessor.process(rect.copy(), decoder);
    }

    /**
     * Adapts a CCITT line decoder to ImageDecoder. One instance keeps its reader and row buffer
     * across every region RegionProcessor hands it.
     */
    private static class StripDecoder implements ImageDecoder
    {
        private final ImageSink sink;
        private final BaseDecoder decoder;

        public StripDecoder(CcittFaxFilter rasterData, ExifBlock tag, ImageSink sink, Rectangle2 tile)
        {
            this.sink = sink;
            long[] offsets = rasterData.getOptions().getStripOffsets();
            int stripHeight = rasterData.getRowsPerStrip();
            // The reader is given the strip count and rows per strip along with the image height
            // and options, which it needs to locate rows across strips.
            BitReader reader = new BitReader(tag.getData(), rasterData.getOptions(), rasterData.getHeight(), offsets.length, stripHeight);
            // The reader is positioned at the tile's top row, and the returned value is passed
            // on to the row buffer.
            int length = reader.moveToLine(tile.getTop());
            // The last argument is true when the photometric value is 0, which in TIFF means
            // WhiteIsZero.
            RowBuffer state = new RowBuffer(tile.copy(), rasterData.getWidth(), length, rasterData.getOptions().getPhotometric() == 0);
            ParseContext params = rasterData.params;
            switch (rasterData.getCompression())
            {
                case 2:
                    this.decoder = new HuffmanRleDecoder(rasterData.getWidth(), reader, state, params, tile.copy());
                    break;
                case 3:
                    {
                        // T4Options bit 1 (value 2) requests uncompressed mode, which is rejected;
                        // bit 0 (value 1) selects mixed 1D/2D coding, otherwise rows are pure 1D.
                        long options = rasterData.getOptions().getT4Options();
                        if ((options & 2) == 2)
                        {
                            throw new ImageFormatException("Uncompressed mode is not supported for CcittFax3.");
                        }

                        if ((options & 1) == 1)
                        {
                            this.decoder = new Group3MixedDecoder(rasterData.getWidth(), reader, state, params, tile.copy());
                        }
                        else
                        {
                            this.decoder = new Group3Decoder(rasterData.getWidth(), reader, state, params, tile.copy());
                        }

                        break;
                    }
                case 4:
                    this.decoder = new Group4Decoder(rasterData.getWidth(), reader, state, params, tile.copy());
                    break;
                default:
                    // The message names the compression through the CompressionType enum name for
                    // its numeric value.
                    throw new ImageFormatException(StringHelper.concat(new String[]{"The compression ",
                        EnumHelper.getName(CompressionType.class, rasterData.getCompression()), " is not supported"}));
            }
        }

        /**
         * Decodes image for specified area.
         *
         * @param rect Rectangle which specifies image part.
         */
        @Override
        public void decodeImage(final Rectangle2 rect)
        {
            // For example, with a limit of 1,000,000, a region 2000 wide and 600 high gives
            // 1,200,000 pixels and throws before any decoding.
            final int pixelsCount = rect.getWidth() * rect.getHeight();
            if (CcittFaxFilter.getMaxPixels() > 0 && pixelsCount > CcittFaxFilter.getMaxPixels())
            {
                throw new OutOfMemoryException();
            }

            // The whole rectangle is decoded into one array, then RegionProcessor splits it again
            // and StripImageSink copies each piece out.
            final int[] src = decoder.decode(rect.copy());
            final ImageDecoder fill = new StripImageSink(src, sink, rect.copy());
            RegionProcessor.process(rect.copy(), fill);
        }

        /**
         * Decodes one 2D-coded row against a reference row. refChanges holds the reference row as
         * alternating run lengths, consumed in pairs. refPos is the summed position of the entries
         * consumed so far, refIndex is the next entry, and codingPos is how far the current row
         * has been written.
         */
        private static class TwoDimensionalDecoder extends AbstractDecoder
        {
            private final int width;
            private int[] refChanges;
            private int refIndex;
            private int refPos;
            private int codingPos;

            public TwoDimensionalDecoder(final RowBuffer rleBuffer, final int width, final BitReader reader, final ParseContext params)
            {
                super(reader, rleBuffer, params);
                this.width = width;
            }

            /**
             * Must be called before each 2D row: it installs the reference runs and rewinds the
             * three cursors to the row start.
             */
            public void reset(int[] refChanges)
            {
                this.refChanges = refChanges;
                this.refIndex = 0;
                this.refPos = 0;
                this.codingPos = 0;
            }

            /**
             * Reads mode codes until codingPos reaches the row width. A null reference means there
             * is no previous row to code against, and that is treated as an error.
             */
            public void decodeRow()
            {
                final HuffmanCode[] codes = new HuffmanCode[width * 2];
                int codesIndex = 0;
                if (refChanges != null)
                {
                    while (this.codingPos < width)
                    {
                        // Seven bits are requested because that is the longest 2D mode code in
                        // T.4/T.6. The code is looked up, and only its actual length is consumed.
                        DecodeResult result = this.reader.ensureBits(7, true).copy();
                        if (result.status != 0)
                        {
                            this.handleError(result.message);
                            this.codingPos = this.width;
                            return;
                        }

                        int bitsCount = result.value;
                        final HuffmanCode code = HuffmanCode.lookup(
                                CcittTables.getModeCodes(), bitsCount);

                        // The bit length is masked with 0xFF so that it is read as an unsigned
                        // byte value.
                        this.reader.skipBits(code.getBitLength() & 0xFF);
                        codes[codesIndex++] = code;
                        int width;
                        switch (code.getType())
                        {
                            case 12:
                                // The local width shadows the field. Here it is the remaining
                                // pixels, filled as one run in the current colour without
                                // inverting it.
                                width = this.width - this.codingPos;
                                if (width > 0)
                                {
                                    this.rowBuffer.addRun(width);
                                    this.codingPos += width;
                                }

                                break;
                            case 1:

                                // Pass mode. Calculates number of pixels is existed
                                // on a reference line.

                                if (this.refIndex + 1 >= this.refChanges.length)
                                {
                                    handleError("Cannot do pass. There is no more changes exist.");
                                    this.codingPos = this.width;
                                    break;
                                }

                                // Pass mode adds both of the next reference runs. For example,
                                // with refPos 0 and entries 10 and 5 ahead, refPos becomes 15; if
                                // codingPos is 0, a run of 15 is added and the colour is not
                                // inverted.
                                this.refPos += this.refChanges[this.refIndex++];
                                this.refPos += this.refChanges[this.refIndex++];
                                width = this.refPos - this.codingPos;

                                this.rowBuffer.addRun(width);
                                this.codingPos += width;
                                break;
                            case 2:
                                // Horizontal mode codes two runs, the first in the current colour.
                                // White (colour 0) runs are read with 12-bit lookups and black
                                // runs with 13-bit lookups, so the pair is ordered by the starting
                                // colour.
                                int codeLength = 13;
                                int oppositeCodeLength = 12;
                                if (this.rowBuffer.getColor() == 0)
                                {
                                    codeLength = 12;
                                    oppositeCodeLength = 13;
                                }

                                if (this.decodeRun(codeLength) && this.decodeRun(oppositeCodeLength))
                                {
                                    // After both runs, reference pairs that end at or before the
                                    // new codingPos are skipped, so the next code is measured
                                    // against a reference change beyond it. The check keeps the
                                    // last entry unconsumed.
                                    while (this.refIndex < this.refChanges.length - 1
                                            && this.refPos + this.refChanges[this.refIndex] <= this.codingPos)
                                    {
                                        this.refPos += this.refChanges[this.refIndex++];
                                        this.refPos += this.refChanges[this.refIndex++];
                                    }
                                }

                                break;
                            case 3:
                                this.decodeVertical(0);
                                break;
                            case 4:
                                this.decodeVertical(code.getValue());
                                break;
                            case 5:
                                this.decodeVertical(-code.getValue());
                                break;
                        }
                    }
                }
                else
                {
                    this.handleError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.codingPos = this.width;
                }
            }

            /**
             * Reads one run of the current colour. Makeup codes (types 9–11) are summed into
             * prefix until a terminating code (7 or 8) completes the run. The terminating code
             * then adds the run, inverts the colour and advances codingPos; for example, makeup 64
             * plus terminating 5 gives a run of 69.
             */
            private boolean decodeRun(int mode)
            {
                int prefix = 0;
                boolean needMore = true;
                int[] bits = CcittTables.getWhiteCodes();
                if (this.rowBuffer.getColor() == 1)
                {
                    bits = CcittTables.getBlackCodes();
                }

                while (needMore)
                {
                    DecodeResult result = this.reader.ensureBits(mode, true).copy();
                    int bitsCount = result.value;
                    int resultCode = result.status;
                    // A zero value falls through to the error path even when the status is 0. Any
                    // non-zero status also ends the run as an error.
                    if (bitsCount > 0)
                    {
                        if (resultCode == 0)
                        {
                            HuffmanCode code = HuffmanCode.lookup(
                                    bits, bitsCount);
                            this.reader.skipBits(code.getBitLength() & 0xFF);
                            switch (code.getType())
                            {
                                case 7:
                                case 8:
                                    prefix += code.getValue();
                                    this.rowBuffer.addRun(prefix);
                                    this.rowBuffer.invertColor();
                                    this.codingPos += prefix;
                                    needMore = false;
                                    break;
                                case 12:
                                case 0:
                                    // Seems stream is bad ending...
                                    handleError("EOL has been found");
                                    this.codingPos = this.width;
                                    return false;
                                case 9:
                                case 10:
                                case 11:
                                    prefix += code.getValue();
                                    break;
                            }

                            // This keeps looping while needMore is still true, which happens after
                            // a makeup code or any type not listed.
                            continue;
                        }
                    }

                    this.handleError(result.message);
                    this.codingPos = this.width;
                    return false;
                }

                return true;
            }

            private void decodeVertical(int dia)
            {
                // The candidate reference change starts at refPos plus the next unconsumed entry,
                // when one exists.
                int referencePos = this.refPos;
                if (this.refIndex < this.refChanges.length)
                {
                    referencePos += this.refChanges[this.refIndex];
                }

                // Except at the very start of a row with a non-negative target, the search steps
                // through reference pairs until a change lies beyond codingPos. It does not modify
                // refIndex.
                if (this.codingPos > 0 || referencePos + dia < 0)
                {
                    // Goto reference position that lower or equal than coding position.
                    int increment = 1;
                    while ((this.refIndex + increment + 1) < this.refChanges.length
                            && (referencePos <= this.codingPos || referencePos + dia <= this.codingPos))
                    {
                        referencePos += this.refChanges[this.refIndex + increment++];
                        referencePos += this.refChanges[this.refIndex + increment++];
                    }
                }

                // The new change sits at the reference change plus the vertical offset. For
                // example, with refPos 0, entries 8 and 4, codingPos 0 and offset 0, the target is
                // 8. That adds a run of 8, inverts the colour and sets codingPos to 8.
                int width = referencePos + dia;
                int run = width - this.codingPos;
                // A zero or negative run is accepted only while no reference entry has been
                // consumed. This allows a change at the row start; anywhere else it is reported as
                // an invalid vertical code.
                if (run > 0 || this.refIndex <= 0)
                {
                    this.rowBuffer.addRun(run);
                    this.rowBuffer.invertColor();
                    this.codingPos = width;
                    // If refPos ran ahead of the new position, it steps back one entry. Otherwise
                    // it steps forward one entry and then over pairs still at or before codingPos.
                    // In the example above, refPos becomes 8 and refIndex 1, and since 8 + 4
                    // exceeds 8 the loop stops.
                    if (this.refPos > this.codingPos)
                    {
                        if (this.refIndex == 0)
                        {
                            this.handleError("Cannot adjust reference position backwards. No more changes exist.");
                            this.codingPos = this.width;
                        }
                        else
                        {
                            this.refPos -= this.refChanges[--this.refIndex];
                        }
                    }
                    else if (this.refIndex < this.refChanges.length)
                    {
                        this.refPos += this.refChanges[this.refIndex++];
                        while (this.refPos < this.width
                                && (this.refIndex < this.refChanges.length - 1 && this.refPos + this.refChanges[this.refIndex] <= this.codingPos))
                        {
                            this.refPos += this.refChanges[this.refIndex++];
                            this.refPos += this.refChanges[this.refIndex++];
                        }
                    }
                }
                else
                {
                    handleError("Vertical code is incorrect.");
                    this.codingPos = this.width;
                }
            }
        }

        /**
         * Base class for one-dimensional (Modified Huffman and Group3) decoders.
         */
        private abstract static class AbstractModeDecoder extends BaseDecoder
        {
            private final int columns;

            /**
             * Stores white or black runs which could be
             * catched over several bytes.
             */
            private int runLength;
            /**
             * Pixel position inside the current row, counted up to columns.
             */
            private int position;

            protected AbstractModeDecoder(final int width, final BitReader reader, final RowBuffer rleBuffer, final ParseContext params,
                                          final Rectangle2 tile)
            {
                super(reader, rleBuffer, params, tile.copy());
                this.columns = width;
            }

            protected void decodeMode()
            {
                // The position is reset only at a row start, so a call that lands mid-row
                // continues from where the previous one stopped.
                if (super.rowBuffer.isRowStart())
                {
                    this.position = 0;
                }

                boolean go = true;
                boolean isDecoding = true;
                int colour = super.rowBuffer.getColor();
                while (this.position < this.columns && go)
                {
                    // Black runs use 13-bit lookups in the black table and white runs use 12-bit
                    // lookups in the white table; the colour is re-read after each completed run.
                    int bits = 13;
                    int[] table = CcittTables.getBlackCodes();
                    if (colour == 0)
                    {
                        bits = 12;
                        table = CcittTables.getWhiteCodes();
                    }

                    DecodeResult resultCode = super.reader.ensureBits(bits, true).copy();
                    // Status 2 aborts the row through handleError. Status 0 yields a real table
                    // lookup. Any other status yields HuffmanCode.empty(), whose bits are skipped
                    // and whose type is handled by the same switch.
                    if (resultCode.status != 2)
                    {
                        HuffmanCode code;
                        if (resultCode.status == 0)
                        {
                            code = HuffmanCode.lookup(
                                    table, resultCode.value);
                        }
                        else
                        {
                            code = HuffmanCode.empty();
                        }

                        super.reader.skipBits(code.getBitLength() & 0xFF);
                        switch (code.getType())
                        {
                            case 7:
                            case 8:
                                // A terminating code completes the run using the accumulated
                                // makeup sum; for example, 1728 plus 0 gives a 1728-pixel run. The
                                // run is added, the colour is inverted and the makeup sum is
                                // cleared.
                                int length = this.runLength + code.getValue();
                                this.position += length;
                                this.runLength = 0;
                                super.rowBuffer.addRun(length);
                                super.rowBuffer.invertColor();
                                colour = super.rowBuffer.getColor();
                                break;
                            // A line-end code stops the row early; the remainder is then filled
                            // below.
                            case 12:
                                go = false;
                                break;
                            case 9:
                            case 10:
                            case 11:
                                this.runLength += code.getValue();
                                break;
                        }

                        continue;
                    }

                    this.handleError(resultCode.message);
                    this.position = this.columns;
                    isDecoding = false;
                    break;
                }

                if (isDecoding)
                {
                    // Unless an error occurred, any shortfall is filled with one run in the
                    // current colour; for example, with 100 columns and position 90, a run of 10
                    // is added.
                    int width2Fill = this.columns - this.position;
                    if (width2Fill > 0)
                    {
                        super.rowBuffer.addRun(width2Fill);
                    }
                }
            }
        }

        /**
         * Modified Huffman decoder; every row starts at a byte boundary.
         */
        private static class HuffmanRleDecoder extends AbstractModeDecoder
        {
            public HuffmanRleDecoder(final int width, BitReader reader,
                                     RowBuffer rowBuffer, final ParseContext params, final Rectangle2 tile)
            {
                super(width, reader, rowBuffer, params, tile.copy());
            }

            /**
             * Each new row is aligned to a byte boundary before decoding, as Modified Huffman rows
             * begin on whole bytes. The reader may first be repositioned by decodeDefaultPosition.
             */
            @Override
            protected void decodeLines()
            {
                while (this.rowBuffer.hasRows())
                {
                    if (this.rowBuffer.isRowEnd())
                    {
                        this.rowBuffer.nextRow();
                        this.decodeDefaultPosition();
                        this.reader.alignToByte();
                    }

                    this.decodeMode();
                }
            }
        }

        /**
         * Group3 (T.4) one-dimensional decoder.
         */
        private static class Group3Decoder extends AbstractModeDecoder
        {
            public Group3Decoder(final int width, BitReader reader,
                                 RowBuffer rowBuffer, final ParseContext params, final Rectangle2 tile)
            {
                super(width, reader, rowBuffer, params, tile.copy());
            }

            @Override
            protected void decodeLines()
            {
                while (this.rowBuffer.hasRows())
                {
                    if (this.rowBuffer.isRowEnd())
                    {
                        this.rowBuffer.nextRow();
                        this.decodeDefaultPosition();
                    }

                    // Each Group 3 row is preceded by an EOL, which is consumed before the first
                    // run. If the EOL cannot be read, handleError runs and the loop re-checks the
                    // row state.
                    if (this.rowBuffer.isRowStart())
                    {
                        ImageOptions result = readEol(this.reader).copy();
                        if (!result.enabled)
                        {
                            handleError(result.label);
                            continue;
                        }
                    }

                    this.decodeMode();
                }
            }
        }

        /**
         * Group3 (T.4) Mixed 1D and 2D decoder.
         */
        private static class Group3MixedDecoder extends AbstractModeDecoder
        {
            /**
             * Shares the reader and row buffer with this decoder, so 1D and 2D rows write into the
             * same output.
             */
            private final TwoDimensionalDecoder twoD;
            private boolean oneDimensional;
            /**
             * The changes of the previous row, used as the reference for a following 2D row.
             */
            private int[] referenceChanges;

            public Group3MixedDecoder(final int width,
                                      final BitReader reader,
                                      final RowBuffer rowBuffer, final ParseContext params, final Rectangle2 tile)
            {
                super(width, reader, rowBuffer, params, tile.copy());

                this.twoD = new TwoDimensionalDecoder(rowBuffer,
                        width, reader, params);
            }

            /**
             * Decodes scan lines.
             */
            @Override
            protected final void decodeLines()
            {
                while (super.rowBuffer.hasRows())
                {
                    if (this.rowBuffer.isRowEnd())
                    {
                        // The finished row's changes must be taken before nextRow moves on. If
                        // decodeDefaultPosition then repositions the reader, the reference is
                        // dropped, and a 2D row there reports a missing-reference error.
                        this.referenceChanges = this.rowBuffer.getChanges();
                        this.rowBuffer.nextRow();
                        if (this.decodeDefaultPosition())
                        {
                            this.referenceChanges = null;
                        }
                    }

                    if (this.rowBuffer.isRowStart())
                    {
                        ImageOptions result = readEol(this.reader).copy();
                        if (result.enabled == false)
                        {
                            handleError(result.label);
                            continue;
                        }

                        // Checking reading a tag.
                        DecodeResult bitResult = this.reader.ensureBits(1, true);
                        if (bitResult.status != 0)
                        {
                            handleError(bitResult.message);
                            continue;
                        }

                        this.oneDimensional = bitResult.value != 0;
                        this.reader.skipBits(1);
                        // The 2D decoder is reset only at a 2D row start. A 1D row needs no
                        // reference, and its changes become the reference when it ends.
                        if (!this.oneDimensional)
                        {
                            this.twoD.reset(this.referenceChanges);
                        }
                    }

                    if (this.oneDimensional)
                    {
                        this.decodeMode();
                    }
                    else
                    {
                        this.twoD.decodeRow();
                    }
                }
            }
        }

        /**
         * Group4 (T.6) decoder.
         */
        private static class Group4Decoder extends BaseDecoder
        {
            private final TwoDimensionalDecoder twoD;
            private final int columns;

            public Group4Decoder(final int width, BitReader reader, RowBuffer rowBuffer, final ParseContext params, final Rectangle2 tile)
            {
                super(reader, rowBuffer, params, tile.copy());
                this.twoD = new TwoDimensionalDecoder(rowBuffer, width, reader, params);
                // Group 4 starts from an imaginary reference row of one colour-0 run spanning the
                // full width, followed by a zero entry so that entries can be consumed in pairs.
                this.twoD.reset(new int[]
                        {
                                width,
                                0
                        });

                this.columns = width;
            }

            @Override
            protected void decodeLines()
            {
                while (this.rowBuffer.hasRows())
                {
                    if (this.rowBuffer.isRowEnd())
                    {
                        // Each finished row becomes the reference for the next. After the reader
                        // is repositioned, the imaginary starting row is used instead.
                        int[] referenceChanges = this.rowBuffer.getChanges();
                        this.rowBuffer.nextRow();
                        if (this.decodeDefaultPosition())
                        {
                            referenceChanges = new int[]{this.columns, 0};
                        }

                        this.twoD.reset(referenceChanges);
                    }

                    this.twoD.decodeRow();
                }
            }
        }

        private abstract static class BaseDecoder extends AbstractDecoder
        {
            /**
             * Holds the left edge of the tile given at construction; decode compares it with each
             * requested rectangle.
             */
            private final int rowLength;
            private boolean useDefault;

            protected BaseDecoder(BitReader reader, RowBuffer rowBuffer, ParseContext params, final Rectangle2 tile)
            {
                super(reader, rowBuffer, params);
                this.rowLength = tile.getLeft();
            }

            /**
             * Decodes row data.
             *
             * @return Decoded pixels.
             */
            public int[] decode(Rectangle2 rectangle)
            {
                // The output holds width × height pixels of the requested rectangle. The row
                // buffer is attached to it before decodeLines, so every run lands in this array.
                int[] data1 = new int[rectangle.getWidth() * rectangle.getHeight()];
                // Repositioning in decodeDefaultPosition is enabled only when the requested
                // rectangle starts at the same left edge as the construction tile.
                this.useDefault = this.rowLength == rectangle.getLeft();
                super.rowBuffer.attach(data1, rectangle.copy());
                this.decodeLines();
                return data1;
            }

            /**
             * Read end of line.
             */
            protected static ImageOptions readEol(BitReader reader)
            {
                boolean ok = true;
                ImageOptions result = new ImageOptions();
                result.enabled = true;
                while (true)
                {
                    DecodeResult bitsResult = reader.ensureBits(11, false).copy();
                    if (bitsResult.status == 2)
                    {
                        ok = false;
                        result.label = bitsResult.message;
                        result.enabled = false;
                        break;
                    }

                    if (bitsResult.status != 0)
                    {
                        ok = false;
                        break;
                    }

                    // Eleven zero bits are the start of the 000000000001 EOL pattern, so leading
                    // fill bits are dropped one at a time until the pattern aligns.
                    if (reader.peekBits(11) == 0)
                    {
                        break;
                    }

                    reader.skipBits(1);
                }

                if (ok)
                {
                    while (true)
                    {
                        DecodeResult bitsResult = reader.ensureBits(8, false).copy();
                        if (bitsResult.status == 2)
                        {
                            ok = false;
                            result.label = bitsResult.message;
                            result.enabled = false;
                            break;
                        }

                        if (bitsResult.status != 0)
                        {
                            ok = false;
                            break;
                        }

                        // Whole zero bytes are skipped while 8 bits are available, which moves
                        // quickly over long zero fill.
                        if (reader.peekBits(8) != 0)
                        {
                            break;
                        }

                        reader.skipBits(8);
                    }

                    if (ok)
                    {
                        // Read first bit to case if image contains rtc.
                        while (true)
                        {
                            // This stage peeks without calling ensureBits. It moves bit by bit to
                            // the 1 that ends the EOL, and the skip after it consumes that bit.
                            if (reader.peekBits(1) != 0)
                            {
                                break;
                            }

                            reader.skipBits(1);
                        }

                        reader.skipBits(1);
                    }
                }

                return result;
            }

            /**
             * Decodes line.
             */
            protected abstract void decodeLines();

            /**
             * This moves the reader to the current row only when repositioning is enabled and the
             * reader reports the same line as the row buffer's current index. It returns true when
             * it does so. Callers treat true as the loss of the previous row's reference.
             */
            protected boolean decodeDefaultPosition()
            {
                boolean decodedDefault = false;
                if (this.useDefault && this.reader.getLine() == this.rowBuffer.getRowIndex())
                {
                    int length = this.rowBuffer.getRowIndex();
                    this.reader.moveToLine(length);
                    decodedDefault = true;
                }

                return decodedDefault;
            }
        }

        private abstract static class AbstractDecoder
        {
            protected final BitReader reader;
            protected final RowBuffer rowBuffer;
            /**
             * Error mode and fill value come from ParseContext; without it both stay 0, so
             * handleError throws.
             */
            private int mode;
            private int position;

            protected AbstractDecoder(BitReader reader, RowBuffer rowBuffer, ParseContext params)
            {
                this.reader = reader;
                this.rowBuffer = rowBuffer;
                if (params != null)
                {
                    this.mode = params.getMode();
                    this.position = params.getPosition();
                }
            }

            /**
             * Processes decoder error.
             *
             * @param message Error message.
             * @throws ImageFormatException If the mode neither skips nor resynchronizes.
             */
            protected void handleError(final String message)
            {
                // Mode 2 fills through the end of the current row with the configured value. Mode
                // 1 asks the reader to resynchronise and fills up to the line it returns. Any
                // other mode throws with the strip index and the message.
                if (this.mode == 2)
                {
                    // set default values.
                    this.rowBuffer.fillUntil(this.rowBuffer.getRowIndex() + 1, this.position);
                }
                else if (this.mode == 1)
                {
                    int length = this.reader.resyncLine(this.rowBuffer.getRowIndex());
                    this.rowBuffer.fillUntil(length, this.position);
                }
                else
                {
                    throw new ImageFormatException(
                        StringHelper.concat(new String[]{"Cannot decode strip ", IntFormatter.format(this.reader.getStripIndex()), ". Details: ", message}));
                }
            }
        }

        /**
         * Writes a decoded rectangle to the sink. previous keeps the rectangle the data array was
         * decoded for, so later regions can be cut out of it.
         */
        private static class StripImageSink implements ImageDecoder
        {
            private final ImageSink sink;
            private final int[] data;
            private final Rectangle2 previous = new Rectangle2();

            public StripImageSink(final int[] rowData, final ImageSink sink, Rectangle2 rect)
            {
                this.sink = sink;
                this.data = rowData;
                rect.copyTo(previous);
            }

            /**
             * @param rect Region of an image.
             */
            @Override
            public void decodeImage(final Rectangle2 rect)
            {
                // When the requested region equals the decoded one, the array is written directly
                // with its width as the row stride.
                if (Rectangle2.isEqual(rect, previous))
                {
                    this.sink.writePixels(rect.copy(), data, rect.getSize().getWidth(), new Callback(rect.getX(), rect.getY()));
                }
                else
                {
                    int rowLength = rect.getWidth();
                    int colors = rowLength * rect.getHeight();
                    int[] data1 = new int[colors];
                    // startOffset is the number of rows between the decoded top and the requested
                    // top, and the decoded width is the source row stride.
                    int startOffset = rect.getTop() - previous.getTop();
                    int widthStriped = previous.getWidth();
                    // With the same left edge and the same width, the rows are contiguous, so one
                    // block copy starting at the row offset is enough.
                    if (rect.getLeft() == previous.getLeft() && rect.getX() == previous.getX() && rowLength == widthStriped)
                    {
                        // For example, with a decoded width of 100, a request starting 4 rows
                        // lower and 3 rows tall copies 300 values from index 400.
                        Buffers.blockCopy(Buffers.wrap(data),
                            startOffset * widthStriped, Buffers.wrap(data1), 0, colors);
                    }
                    else
                    {
                        // When the edges or width differ, rows are copied one at a time. Each
                        // source row starts at its row offset times the decoded width plus the
                        // left-edge difference; for example, row 2 with an edge difference of 5
                        // and a width of 100 starts at 205.
                        int offset = rect.getLeft() - previous.getLeft();
                        int height = rect.getHeight();
                        for (int i = 0; i < height; i++)
                        {
                            int srcOffset = startOffset++ * widthStriped + offset;
                            Buffers.blockCopy(Buffers.wrap(data), srcOffset, Buffers.wrap(data1), i * rowLength, rowLength);
                        }
                    }

                    this.sink.writePixels(rect.copy(), data1, rect.getSize().getWidth(), new Callback(rect.getX(), rect.getY()));
                }
            }
        }
    }
}
