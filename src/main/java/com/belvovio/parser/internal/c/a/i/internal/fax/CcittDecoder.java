/*
 * Decodes CCITT-compressed bilevel TIFF strips into int pixel buffers and passes them, region by
 * region, to an ImageProgressListener. decode wraps the stream in a StripDecoder and gives it to
 * RegionProcessor. The StripDecoder's constructor places a BitReader at the region's first row,
 * builds a RowWriter and picks one row decoder from the compression value and the T4 options. On
 * each region callback it checks the shared static pixel limit, decodes the rows into a new buffer
 * and lets CachedRegionWriter slice that buffer for the listener. Every row decoder reads from one
 * BitReader and writes runs through one RowWriter; BaseDecoder.reportError either throws or moves
 * the writer to another row, depending on the error mode.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.embedded.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.bitio.BitReader;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.bitio.BitsResult;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.bitio.CcittCode;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.bitio.RowWriter;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.codecs.TiffDecoderBase;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.codes.HuffmanCodes2;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.enums.TiffCompression;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.errors.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.geometry.Point2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.geometry.RegionProcessor;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.geometry.StatusResult;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.sinks.ImageProgressListener;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.sinks.RegionHandler;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.util.Int32Formatter;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.util.StringUtils;

/**
 * The CCITT decoder.
 */
public class CcittDecoder extends TiffDecoderBase
{
	/**
	 * Static, so one limit applies to every CcittDecoder in the process; zero or a negative value
	 * turns off the size check in StripDecoder.process.
	 */
	private static int maxPixels;
    /**
     * The load options are handed to each row decoder, which reads the error mode and error offset
     * from them.
     */
    private final LoadOptions2 options;

    /**
     * Initializes a new instance of the {@link CcittDecoder} class.
     * @param options The tag ifd data.
     * @param width Image width.
     * @param height Image height.
     * @param loadOptions The load options.
     */
    public CcittDecoder(TiffOptions2 options, int width, int height, LoadOptions2 loadOptions)
    {
        super(options, width, height);
        this.options = loadOptions;
    }

	public static int getMaxPixels() {
		return maxPixels;
	}

	/**
	 * Changes the limit for all instances at once, including decodes already running, because the
	 * field is static.
	 */
	public static void setMaxPixels(int value) {
    	maxPixels = value;
	}

	/**
	 * A single StripDecoder is built per call, so the bit reader position and the row writer state
	 * carry over between all the subregions that RegionProcessor hands to it.
	 */
	@Override
    public void decode(DataStream dataStream, Rectangle2 region, ImageProgressListener output)
    {
        StripDecoder decoder = new StripDecoder(this, dataStream, output, region.copy());
        RegionProcessor.process(region.copy(), decoder);
    }

    /**
     * Implements RegionHandler: for each region it receives, it decodes that rectangle's rows and
     * forwards the pixels.
     */
    private static class StripDecoder implements RegionHandler {

    	/**
    	 * Chosen once in the constructor; it keeps the reader and writer state across successive
    	 * process calls.
    	 */
    	private final RowStripDecoder rowDecoder;
    	private final ImageProgressListener output;
    	
        /**
         * Initializes a new instance of the {@link StripDecoder} class.
         * @param decoder The CCITT decoder instance.
         * @param dataStream The data stream.
         * @param output The output.
         * @param rect The region to decode.
         */
        public StripDecoder(CcittDecoder decoder, DataStream dataStream, ImageProgressListener output, Rectangle2 rect)
        {
            this.output = output;
            long[] stripOffsets = decoder.getOptions().getStripOffsets();

			int rowsPerStrip = decoder.getRowsPerStrip();
            // The number of strip offsets is passed as the strip count, and rowsPerStrip lets the
            // reader map a row to its strip.
            BitReader bitReader = new BitReader(dataStream.getStream(), decoder.getOptions(), decoder.getHeight(), stripOffsets.length, rowsPerStrip);
            // The row the reader actually lands on is returned and becomes the writer's starting
            // row, so the reader and the writer agree on which row comes next.
            int y = bitReader.seekToRow(rect.getY());
			// The flag is true when the photometric interpretation is 0, which TIFF defines as
			// WhiteIsZero.
			RowWriter rowWriter = new RowWriter(rect.copy(), decoder.getWidth(), y,
            		decoder.getOptions().getPhotometricInterpretation() == 0);
            LoadOptions2 options = decoder.options;
            // Compression 2 selects HuffmanRowDecoder, 3 selects a T4 decoder based on the T4
            // options, and 4 selects Fax4Decoder; any other value throws with the enum name of the
            // value.
            switch (decoder.getCompression())
            {
                case 2:
                    this.rowDecoder = new HuffmanRowDecoder(decoder.getWidth(), bitReader, rowWriter, options, rect.copy());
                    break;
                case 3:
                {
                    // Bit 1 (mask 2) marks uncompressed mode and is checked before bit 0, so a
                    // value of 3 throws even though two-dimensional coding is also set.
                    long t4Options = decoder.getOptions().getT4Options();
					if ((t4Options & 2L) == 2L)
                    {
                        throw new ImageLoadException(
                                            "Uncompressed mode is not supported for CcittFax3.");
                    }
					else
                    {
						// bit 0 selects two-dimensional coding
						if ((t4Options & 1L) == 1L)
                        {
                            this.rowDecoder = new T4TwoDimDecoder(decoder.getWidth(), bitReader, rowWriter, options, rect.copy());
                        }
                        else
                        {
                            this.rowDecoder = new T4OneDimDecoder(decoder.getWidth(), bitReader, rowWriter, options, rect.copy());
                        }
                    }

                    break;
                }

                case 4:
                    this.rowDecoder = new Fax4Decoder(decoder.getWidth(), bitReader, rowWriter, options, rect.copy());
                    break;
                // Any compression value other than 2, 3 or 4 is rejected here, before a row
                // decoder is created.
                default:
            		throw new ImageLoadException(StringUtils.concat(new String[]{"The compression ",
                            com.belvovio.parser.internal.embedded.graphics.imaging.system.Enum.getName(TiffCompression.class,
                            decoder.getCompression()), " is not supported"}));
            }
        }
        /**
         * Decodes the strip rows of a region and passes them to the output.
         * @param rect The region.
         */
        @Override
        public void process(Rectangle2 rect)
        {
        	// The pixel count equals the size of the buffer that decodeStrip will allocate; for
        	// example, 1728 x 100 gives 172800, and a limit of 100000 throws before any
        	// allocation.
        	int bitmapSize = rect.getWidth() * rect.getHeight();
            if (getMaxPixels() > 0 && bitmapSize > getMaxPixels())
            {
                throw new OutOfMemoryException();
            }

            // Rows are decoded into a new buffer for this rectangle only, and RegionProcessor then
            // breaks the rectangle into the pieces that CachedRegionWriter delivers.
            int[] bitmap = this.rowDecoder.decodeStrip(rect.copy());
            CachedRegionWriter cachedRegionWriter = new CachedRegionWriter(bitmap, output, rect.copy());
            RegionProcessor.process(rect.copy(), cachedRegionWriter);
        }
        /**
         * Strip decoder.
         */
        private abstract static class RowStripDecoder extends BaseDecoder
        {
        	/**
        	 * Holds the left edge of the region given at construction; decodeStrip compares each
        	 * later region's left edge with it.
        	 */
        	private final int startRow;
        	/**
        	 * Set again on every decodeStrip call; skipFillBits resynchronises only while this is
        	 * true.
        	 */
        	private boolean firstRow;
            /**
             * Initializes a new instance of the {@link RowStripDecoder} class.
             * @param bitReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options.
             * @param rect The region.
             */
            protected RowStripDecoder(
                BitReader bitReader, RowWriter rowWriter,
                LoadOptions2 options, Rectangle2 rect)
            {
            	super(bitReader, rowWriter, options);

                this.startRow = rect.getLeft();
            }
            /**
             * Decodes the rows of a region.
             * @param rect The region.
             * @return The decoded pixels.
             */
            public int[] decodeStrip(Rectangle2 rect)
            {
            	// One int per pixel in row-major order, width x height of the requested rectangle.
            	int[] buffer = new int[rect.getWidth() * rect.getHeight()];
                this.firstRow = this.startRow == rect.getLeft();
                // The writer must own the buffer before decodeRows runs, because subclasses only
                // write runs through rowWriter and never touch the buffer directly.
                this.rowWriter.setBuffer(buffer, rect.copy());
                this.decodeRows();
                return buffer;
            }

            protected abstract void decodeRows();
            /**
             * Skips the fill bits.
             * @return {@code true} if skipped.
             */
            protected boolean skipFillBits()
            {
            	boolean skipped = false;
            	int pos;
                // Resynchronises only when the writer's current row is the first row of the strip
                // the reader is in; the reader then seeks to that row's data.
                if (this.firstRow && this.bits.getStripStartRow() == this.rowWriter.getCurrentRow())
                {
                	pos = this.rowWriter.getCurrentRow();
                    this.bits.seekToRow(pos);
                    skipped = true;
                }

                // A true result tells the two-dimensional decoders to drop their reference line,
                // since a new strip has begun.
                return skipped;
            }

            /**
             * Reads the end of the line.
             * @param bitReader The bit reader.
             * @return true if the bits match to EOL pattern.
             */
            protected static StatusResult readEndOfLine(BitReader bitReader)
            {
                // EOL (11 zeros + 1) + 0 tag (8 zero) + 1 tag + fill bits
                StatusResult seResult = new StatusResult();
                // Starts as success; only a read status of 2 clears it and carries the reader's
                // error text. Other non-zero statuses stop the scan but still report success.
                seResult.success = true;
                boolean flag = true;
                while (true)
                {
                	// Moves forward one bit at a time until the next 11 bits are all zero, the
                	// zero run that begins an EOL code.
                	BitsResult result = bitReader.tryPeekBits(11, false).copy();
                	// Status 2 is the only error status; any other non-zero status ends the scan
                	// and skips the later steps.
                	if (result.status == 2)
                    {
                        flag = false;
						seResult.message = result.error;
						seResult.success = false;
                        break;
                    }
                    else if (result.status != 0)
                    {
                        flag = false;
                        break;
                    }
                    else if (bitReader.peekBits(11) == (byte) 0)
                    {
                        break;
                    }

                    bitReader.skipBits(1);
                }

                // Runs only once 11 zero bits have been found without a read failure.
                if (flag)
                {
                    // skip whole bytes of zero bits
                    while (true)
                    {
                        // Whole zero bytes are consumed next, so an EOL that is padded with extra
                        // zero bytes is still found.
                        BitsResult result = bitReader.tryPeekBits(8, false).copy();
                        {
                            if (result.status == 2)
                            {
                                flag = false;
                                seResult.message = result.error;
								seResult.success = false;
                                break;
                            }
                            else if (result.status != 0)
                            {
                                flag = false;
                                break;
                            }
                            else if (bitReader.peekBits(8) == (byte) 0)
                            {
                                bitReader.skipBits(8);
                            }
                            else
                            {
                                break;
                            }
                        }
                    }

                    // Finishes the EOL by dropping the remaining zeros and the terminating 1 bit.
                    // For 11 zeros followed by 1, the byte loop skips 8 zeros, stops on the
                    // nonzero byte, and this part drops 3 zeros and the 1, which is 12 bits in
                    // all.
                    if (flag)
                    {
						// skip bits until a 1 bit
                        while (bitReader.peekBits(1) == 0)
                        {
                            bitReader.skipBits(1);
                        }

						// skip 1 bit
                        bitReader.skipBits(1);
                    }
                }

                // The caller reports the message only when success is false.
                return seResult;
            }
        }

        /**
         * Decoder implementation for Huffman format.
         */
        private static class HuffmanRowDecoder extends RowDecoder
        {
            /**
             * Initializes a new instance of the {@link HuffmanRowDecoder} class.
             * @param width The width.
             * @param bitReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options.
             * @param rect The region.
             */
            public HuffmanRowDecoder(int width, BitReader bitReader, RowWriter rowWriter, LoadOptions2 options, Rectangle2 rect)
            {
                // The modified Huffman variant has no EOL codes, so only the fill-bit and
                // byte-alignment handling differs from T4 one-dimensional decoding.
                super(width, bitReader, rowWriter, options, rect.copy());
            }

            /**
             * Decodes the rows of the strip.
             */
            @Override
			protected void decodeRows()
            {
                // Runs until the writer has filled every row of the buffer; decodeRow1D may stop
                // partway through a row and carry on in the next pass, because its index is reset
                // only at the start of a row.
                while (this.rowWriter.hasMoreRows())
                {
                    if (this.rowWriter.isRowFinished())
                    {
                        this.rowWriter.nextRow();

                    	// Runs before the alignment, so at the start of a strip the reader is
                    	// first placed on the row and then aligned to a byte.
                    	this.skipFillBits();
                    	// each row starts at a byte boundary
                    	this.bits.alignToByte();
                    }

                    // code 1d
                    this.decodeRow1D();

                }
            }
        }
        /**
         * Decoder implementation for T4 one dimensional format.
         */
        private static class T4OneDimDecoder extends RowDecoder
        {
            /**
             * Initializes a new instance of the {@link T4OneDimDecoder} class.
             * @param width The width.
             * @param bitReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options.
             * @param rect The region.
             */
            public T4OneDimDecoder(
                int width, BitReader bitReader, RowWriter rowWriter, LoadOptions2 options, Rectangle2 rect)
            {
            	super(width, bitReader, rowWriter, options, rect.copy());
            }

            /**
             * Decodes rows.
             */
            @Override
            protected void decodeRows()
            {
                // Each row must begin with an EOL code; readEndOfLine is called only when the
                // writer is at the start of a row, not when a row resumes.
                while (this.rowWriter.hasMoreRows())
                {
                    if (this.rowWriter.isRowFinished())
                    {
                        this.rowWriter.nextRow();
                        // The return value is ignored here, because one-dimensional rows need no
                        // reference line.
                        this.skipFillBits();
                    }

                    if (this.rowWriter.isAtRowStart())
                    {
                        StatusResult eol = readEndOfLine(this.bits).copy();
                        if (!eol.success)
                        {
                            // reportError either throws or moves the writer to another row;
                            // continue re-checks the loop so that no decoding starts from the bad
                            // position.
                            this.reportError(eol.message);
                            continue;
                        }
                    }

                    // code 1d
                    this.decodeRow1D();
                }
            }

        }
        /**
         * Decoder implementation for T4 two dimensional format.
         */
        private static class T4TwoDimDecoder extends RowDecoder
        {
            /**
             * Uses the same reader and writer as this decoder, so one-dimensional and
             * two-dimensional rows advance a single stream position and a single output position.
             */
            private final TwoDimRowDecoder rowDecoder;
        	/**
        	 * Set from the tag bit after each EOL and kept for the rest of that row.
        	 */
        	private boolean oneDimensional;
        	/**
        	 * The change list of the previous row, or null right after a strip start.
        	 */
        	private int[] refChanges;

            /**
             * Initializes a new instance of the {@link T4TwoDimDecoder} class.
             * @param width The width.
             * @param bitsReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options.
             * @param rect The region.
             */
            public T4TwoDimDecoder(
                int width, BitReader bitsReader, RowWriter rowWriter, LoadOptions2 options, Rectangle2 rect)
            {
                super(width, bitsReader, rowWriter, options, rect.copy());
                this.rowDecoder = new TwoDimRowDecoder(rowWriter, width, bitsReader, options);
            }

            /**
             * Decodes rows.
             */
            @Override
            protected final void decodeRows()
            {
                while (this.rowWriter.hasMoreRows())
                {
                    if (this.rowWriter.isRowFinished())
                    {
                        // Taken before nextRow moves the writer on; it becomes the reference line
                        // for the next two-dimensional row.
                        refChanges = this.rowWriter.getRowChanges();
                        this.rowWriter.nextRow();
                        if (this.skipFillBits())
                        {
                        	// At a strip start there is no reference row. A two-dimensional first
                        	// row then reports the error about missing changes from decodeRow.
                        	refChanges = null;
                        }
                    }

                    if (this.rowWriter.isAtRowStart())
                    {
                        StatusResult eol = readEndOfLine(this.bits).copy();
                        if (!eol.success)
                        {
                            this.reportError(eol.message);
                            continue;
                        }

                        // After the EOL, a single tag bit follows: 1 means the row is coded
                        // one-dimensionally, 0 means it is coded against refChanges.
                        BitsResult result = this.bits.tryPeekBits(1, true).copy();
                        if (result.status != 0)
                        {
                            this.reportError(eol.message);
                            continue;
                        }
                        else
                        {
                            this.oneDimensional = result.value != 0;
                            this.bits.skipBits(1);
                            if (!this.oneDimensional)
                            {
                                // Only two-dimensional rows need the reference; setChanges also
                                // sets changeIndex, position and column to 0, and decodeRow uses
                                // column as the row's progress.
                                this.rowDecoder.setChanges(refChanges);
                            }
                        }
                    }

                    // code 2d
                    if (this.oneDimensional)
                    {
                        this.decodeRow1D();
                    }
                    else
                    {
                        this.rowDecoder.decodeRow();
                    }
                }
            }
        }
        /**
         * Decoder implementation for Fax4 format.
         */
        private static class Fax4Decoder extends RowStripDecoder
        {
            /**
             * Uses the same reader and writer as this decoder.
             */
            private final TwoDimRowDecoder rowDecoder;
            /**
             * Kept to rebuild the all-white reference line whenever a new strip begins.
             */
            private final int columns;

            /**
             * Initializes a new instance of the {@link Fax4Decoder} class.
             * @param width The width.
             * @param bitReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options.
             * @param rect The region.
             */
            public Fax4Decoder(int width, BitReader bitReader, RowWriter rowWriter, LoadOptions2 options, Rectangle2 rect)
            {
                super(bitReader, rowWriter, options, rect.copy());
                this.rowDecoder = new TwoDimRowDecoder(rowWriter, width, bitReader, options);
				
                // The starting reference line is one run of the full width followed by a zero run,
                // so its first changing element falls at the end of the row, which is an all-white
                // line.
                int[] initRefChanges = { width, 0 };
                this.rowDecoder.setChanges(initRefChanges);
                this.columns = width;
            }

            /**
             * Decodes rows.
             */
            @Override
            protected void decodeRows()
            {
                while (this.rowWriter.hasMoreRows())
                {
                    if (this.rowWriter.isRowFinished())
                	{
                    	// Read before nextRow, so it holds the change list of the row that just
                    	// finished.
                    	int[] changes = this.rowWriter.getRowChanges();
                    	this.rowWriter.nextRow();
                        if (this.skipFillBits())
                        {
                            // A new strip restarts from the all-white reference instead of the
                            // previous strip's last row.
                            changes = new int[] { this.columns, 0 };
                        }

                        // Called for every new row, which sets changeIndex, position and column to
                        // 0 before decodeRow runs.
                        this.rowDecoder.setChanges(changes);
                    }

                    // Rows here carry no EOL codes and no mode tag bit; each call resumes at the
                    // decoder's current column.
                    this.rowDecoder.decodeRow();
                }
            }
        }
        /**
         * Decoder implementation for 1d CCITT compression.
         */
        private abstract static class RowDecoder extends RowStripDecoder
        {
            /**
             * The number of pixels in a row; decoding stops once index reaches it.
             */
            private final int width;
        	/**
        	 * Sums makeup-code lengths until a terminating code adds its own value and writes the
        	 * whole run.
        	 */
        	private int accumulatedRuns;
        	/**
        	 * The number of pixels already decoded in the current row; reset only when the writer
        	 * is at the start of a row, so a later call continues the row.
        	 */
        	private int index;
            /**
             * The Constructor
             * @param width Width
             * @param bitReader Bit reader.
             * @param rowWriter Row writer.
             * @param options Options.
             * @param rect The region.
             */
            protected RowDecoder(int width, BitReader bitReader, RowWriter rowWriter, LoadOptions2 options, Rectangle2 rect)
            {
                super(bitReader, rowWriter, options, rect.copy());
                this.width = width;
            }

            /**
             * Decodes a single row.
             */
            protected void decodeRow1D()
            {
                if (this.rowWriter.isAtRowStart())
                {
                	this.index = 0;
                }
     
            	boolean endOfData = true;
            	boolean success = true;
            	// Color 0 uses the white table with a 12-bit peek, and any other color uses the
            	// black table with a 13-bit peek.
            	int color = this.rowWriter.getColor();
            	while (this.index < this.width && endOfData)
            	{
            		int bitsLeft = 13;
					int[] codes = HuffmanCodes2.getBlackCodes();
            		// look for next color
            		if (color == 0)
            		{
            			bitsLeft = 12;
						codes = HuffmanCodes2.getWhiteCodes();
            		}

            		BitsResult result = this.bits.tryPeekBits(bitsLeft, true).copy();
            		int gValue = result.value;
                    // A read error ends the row: index is set to width to leave the loop, and
                    // success is false so that no padding run is written.
                    if (result.status == 2)
                    {
                        this.reportError(result.error);
                        this.index = this.width;
                        success = false;
                        break;
                    }
   
            		// Any other non-zero status gives an empty code, which falls into the default
            		// case and stops the loop.
            		CcittCode code = (result.status == 0) ? CcittCode.find(codes, gValue) : CcittCode.empty();
                	// Only the length of the matched code is consumed, not the full peek width.
                	this.bits.skipBits(code.getLength() & 0xFF);
                	switch (code.getType())
					{
                        // the run ends here, the color switches
                        case 7:
                        case 8:
                            // For example, a makeup value of 64 followed by a terminating value of
                            // 5 gives a single run of 69, after which the color flips for the next
                            // code.
                            int len = accumulatedRuns + code.getValue();
                            this.index += len;
                            accumulatedRuns = 0;
                            this.rowWriter.writeRun(len);
                            this.rowWriter.switchColor();
							color = this.rowWriter.getColor();
                            break;
                        // end of the row
                        case 12:
                            // Ends the loop without error; the remaining pixels are then padded
                            // below.
                            endOfData = false;
                            break;
                        // the run continues, accumulate its length
                        case 9:
                        case 10:
                        case 11:
                            accumulatedRuns += code.getValue();
                            break;
                        default:
                            // Unknown or empty codes also end the row, and the rest of the row is
                            // padded.
                            endOfData = false;
						break;
					}
            	}

                // add remaining zeros to the current row
                if (success)
            	{
                    // For example, width 1728 with index 1700 writes a final run of 28 pixels in
                    // the current color.
                    int remainingPixels = this.width - this.index;
            		if (remainingPixels > 0)
            		{
                    	this.rowWriter.writeRun(remainingPixels);
                    }
                }
            }
        }
        /**
         * The 2D decoder.
         */
        private static class TwoDimRowDecoder extends BaseDecoder
        {
            /**
             * Row width in pixels; decodeRow loops until column reaches it.
             */
            private final int width;
        	/**
        	 * The reference line as alternating run lengths; position is the absolute x reached by
        	 * summing runs up to changeIndex.
        	 */
        	private int[] changes;
        	private int changeIndex;
        	private int position;
        	/**
        	 * The x position reached in the row being decoded.
        	 */
        	private int column;

            /**
             * The Constructor
             * @param rowWriter The row writer.
             * @param width The width.
             * @param bitReader The bit reader.
             * @param options The options.
             */
            public TwoDimRowDecoder(RowWriter rowWriter, int width, BitReader bitReader, LoadOptions2 options)
            {
            	super(bitReader, rowWriter, options);
                this.width = width;
            }

            /**
             * Sets the reference line changes.
             * @param changes The changes.
             */
            public void setChanges(int[] changes)
            {
            	// Must be called before each row, because decodeRow reads column and position
            	// where the last row left them.
            	this.changes = changes;
                this.changeIndex = 0;
                this.position = 0;
                this.column = 0;
            }

            /**
             * Decodes the row using 2D approach.
             */
            public void decodeRow()
            {
				CcittCode[] codes = new CcittCode[this.width * 2];
				int index = 0;

            	if (this.changes != null)
            	{
                    // Every error path sets column to width, which ends this loop even when
                    // reportError returns instead of throwing.
                    while (this.column < this.width)
                    {
                        // Seven bits are peeked and matched against the mode code table; only the
                        // matched code's length is consumed.
                        BitsResult t = this.bits.tryPeekBits(7, true).copy();
                        if (t.status != 0)
                        {
                            this.reportError(t.error);
                            this.column = this.width;
                            return;
                        }


                        int codeLength = t.value;
                        CcittCode code = CcittCode.find(HuffmanCodes2.getModeCodes(), codeLength);

                        this.bits.skipBits(code.getLength() & 0xFF);
                        codes[index++] = code;

                        int codeType = code.getType();
						// pass
						if (codeType == 1)
                        {
                            // Pass mode moves position over two reference runs and writes a run up
                            // to that point without changing color. For example, with column 0,
                            // position 0 and changes {10, 5, ...}, position becomes 15 and a run
                            // of 15 is written.
                            if (this.changeIndex + 1 < this.changes.length)
                            {
                                 this.position += this.changes[this.changeIndex++];
                                 this.position += this.changes[this.changeIndex++];
                            }
                            else
                            {
                                // Fewer than two runs remain, so the row cannot be completed;
                                // because column equals width, continue leaves the loop.
                                this.reportError("Cannot do pass. There is no more changes exist.");
                                this.column = this.width;
                                continue;
                            }

                            int runLength = this.position - this.column;
                            this.rowWriter.writeRun(runLength);
                            this.column += runLength;
                        }
                        // horizontal
                        else if (codeType == 2)
                        {
                            // Horizontal mode codes two runs, the first in the current color and
                            // the second in the opposite one; code1 and code2 are peek widths, 12
                            // for white and 13 for black.
                            int oldPixelBit = this.rowWriter.getColor();
                            int code1 = 13;
                            int code2 = 12;
                            if (oldPixelBit == 0)
                            {
                                code1 = 12;
                                code2 = 13;
                            }

                            // The second run is decoded only if the first succeeds, and
                            // decodeHorizontal switches color after each run, so the table matches
                            // each run.
                            if (this.decodeHorizontal(code1) && this.decodeHorizontal(code2))
                            {
                                // Skips reference pairs that end at or before the new column. For
                                // example, with position 0, changes {10, 20, ...} and column 30,
                                // the first pair ends at 30 and is skipped, leaving position at
                                // 30.
                                while (this.changeIndex < this.changes.length - 1 && this.position + this.changes[this.changeIndex] <= this.column)
                                {
                                    this.position += this.changes[this.changeIndex++];
                                    this.position += this.changes[this.changeIndex++];
                                }
                            }
                        }
                        // vertical
                        else if (codeType == 3)
                        {
                            // V0: the next change is placed exactly above the reference change; VR
                            // adds the code's value and VL subtracts it.
                            this.decodeVertical(0);
                        }
                        else if (codeType == 4)
                        {
                            this.decodeVertical(code.getValue());
                        }
                        else if (codeType == 5)
                        {
                            this.decodeVertical(-code.getValue());
                        }
                        // fill the rest of the row
                        else if (codeType == 12)
                        {
                            // An end-of-line code inside a row fills what is left of the row with
                            // the current color.
                            int runLength = this.width - this.column;
                            if (runLength > 0)
                            {
                                this.rowWriter.writeRun(runLength);
                                this.column += runLength;
                            }
                        }
                    }
				}
				else
                {
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.column = this.width;
                }
            }
            /**
             * Decodes horizontal.
             * @param codeLength The code length.
             * @return {@code false} if an error or EOL was found.
             */
            private boolean decodeHorizontal(int codeLength)
            {
                // Makeup values are added here until a terminating code completes the run.
                int startLength = 0;
                int[] codes = HuffmanCodes2.getWhiteCodes();
                // The table follows the writer's current color, while codeLength only sets how
                // many bits are peeked.
                if (this.rowWriter.getColor() == 1)
                {
                    codes = HuffmanCodes2.getBlackCodes();
                    
                }

                boolean eolFound = false;
                boolean success = true;
                while (!eolFound)
                {
                    BitsResult t = this.bits.tryPeekBits(codeLength, true).copy();
                    int length = t.value;
                    int status = t.status;
                	// A zero peek value or a non-zero status is handled as a read error and ends
                	// the row.
                	if (length > 0 && status == 0)
                    {
                		CcittCode code = CcittCode.find(codes, length);
                        this.bits.skipBits(code.getLength() & 0xFF);

                        int codeType = code.getType();
                        // A terminating code writes the whole accumulated run, flips the color and
                        // advances column, ending this run.
                        if (codeType == 7 || codeType == 8)
                        {
                            startLength += code.getValue();
                            this.rowWriter.writeRun(startLength);
                            this.rowWriter.switchColor();
                            this.column += startLength;
                            eolFound = true;
                        }
                        else if (codeType == 9 || codeType == 10 || codeType == 11)
                        {
                            startLength += code.getValue();
                        }
                        else if (codeType == 0 || codeType == 12)
                        {
                            this.reportError("EOL has been found");
                            this.column = this.width;
                            eolFound = true;
                            success = false;
                        }
                    }
                    else
                    {
                        this.reportError(t.error);
                        this.column = this.width;
                        success = false;
                        break;
                    }

                }

                // False prevents decodeRow from decoding the second run and from adjusting the
                // reference position.
                return success;
            }
            /**
             * Decodes vertical.
             * @param delta The delta.
             */
            private void decodeVertical(int delta)
            {
                boolean findNextRef = true;
                // Starts from position plus the next reference run, the first candidate changing
                // element on the reference line.
                int refValue = this.position;

                if (this.changeIndex < this.changes.length)
                {
                    refValue += this.changes[this.changeIndex];
                }

                // Except at a row start with a non-negative target, it walks forward two runs at a
                // time until the candidate lies right of column both with and without delta, which
                // keeps the candidate's color parity.
                if (this.column > 0 || refValue + delta < 0)
                {
                    int index = 1;
                    while (this.changeIndex + index + 1 < this.changes.length && findNextRef)
                    {
                        if (refValue > this.column && refValue + delta > this.column)
                        {
                            findNextRef = false;
                        }
                        else
                        {
                            refValue += this.changes[this.changeIndex + index++];
                            refValue += this.changes[this.changeIndex + index++];
                        }
                    }
                }

                // For example, with column 10, position 10, the next run 8 and delta -1, refValue
                // is 18 and a run of 7 is written, ending at 17.
                int runLength = (refValue + delta) - this.column;

                // A zero or negative run is accepted only at changeIndex 0, which covers a row
                // that starts with an empty run; otherwise the code is rejected.
                if (runLength > 0 || this.changeIndex == 0)
                {
                    this.rowWriter.writeRun(runLength);
                    this.rowWriter.switchColor();
                    this.column += runLength;
                    // After a left shift, position can lie past column, and then the reference
                    // steps back one run.
                    if (this.position > this.column)
                    {
                        if (this.changeIndex == 0)
                        {
                            this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.column = this.width;
                        }
                        else
                        {
                            this.position -= this.changes[--this.changeIndex];
                        }
                    }
                    else if (this.changeIndex < this.changes.length)
                    {
                        this.position += this.changes[this.changeIndex++];
                        while (this.position < this.width && this.changeIndex < this.changes.length - 1 &&
                            this.position + this.changes[this.changeIndex] <= this.column)
                        {
                            this.position += this.changes[this.changeIndex++];
                            this.position += this.changes[this.changeIndex++];
                        }
                    }
                }
                else
                {
                    this.reportError("Vertical code is incorrect.");
                    this.column = this.width;
                }
            }

        }
		/**
         * Decoder base class.
         */
        private abstract static class BaseDecoder
        {
            /**
             * The row decoders and their TwoDimRowDecoder share one reader and one writer, so
             * every read and write advances a single position.
             */
            protected final BitReader bits;
            protected final RowWriter rowWriter;
        	/**
        	 * Stays 0 when no options are given, which makes reportError throw.
        	 */
        	private int errorMode;
        	/**
        	 * Passed to the writer's skipToRow in both recovery modes.
        	 */
        	private int errorOffset;
            /**
             * Initializes a new instance of the {@link BaseDecoder} class.
             * @param bitReader The bit reader.
             * @param rowWriter The row writer.
             * @param options The options with the error mode.
             */
            protected BaseDecoder(BitReader bitReader, RowWriter rowWriter, LoadOptions2 options)
            {
                this.bits = bitReader;
                this.rowWriter = rowWriter;
                if (options != null)
                {
                    this.errorMode = options.getErrorMode();
                    this.errorOffset = options.getErrorOffset();
                }
            }
            /**
             * Reports a error.
             * @param message The message.
             */
            protected void reportError(String message)
            {
                // Mode 2 moves the writer to the next row without moving the reader; mode 1 uses
                // findNextRow's result for the current row as the target row; any other mode
                // throws with the strip index.
                if (this.errorMode == 2)
                {
                    this.rowWriter.skipToRow(this.rowWriter.getCurrentRow() + 1, this.errorOffset);
                }
                else if (this.errorMode == 1)
                {
                    int position = this.bits.findNextRow(this.rowWriter.getCurrentRow());
                    this.rowWriter.skipToRow(position, this.errorOffset);
                }
                else
                {
					throw new ImageLoadException(StringUtils.concat(new String[]{
							"Cannot decode strip ",
							Int32Formatter.format(this.bits.getStripIndex()),
							". Details: ",
							message}));
                }
            }
        }
        /**
         * Holds one decoded buffer and serves the listener the sub-rectangles that RegionProcessor
         * asks for.
         */
        private static class CachedRegionWriter implements RegionHandler
        {
        	private final ImageProgressListener sink;
            private final Rectangle2 cachedRegion;
        	private final int[] pixels;
            public CachedRegionWriter(int[] pixels, ImageProgressListener sink, Rectangle2 rect)
            {
            	// Keeps its own rectangle, filled by copyTo, for comparing with later requests.
            	this.cachedRegion = new Rectangle2();
                this.sink = sink;
                this.pixels = pixels;
                rect.copyTo(this.cachedRegion);
            }

            @Override
            public void process(Rectangle2 rect)
            {
                // When the request matches the whole decoded rectangle, the buffer is passed on as
                // it is, with no copy.
                if (Rectangle2.areEqual(rect, this.cachedRegion))
                {
                    this.sink.process(rect.copy(), this.pixels, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
                }
                else
                {
					int width = rect.getWidth();
					// Holds the whole pixel count of the sub-rectangle, not a row stride.
					int stride = width * rect.getHeight();
					int[] newData = new int[stride];
                    // Offset of the request's first row within the decoded buffer.
                    int row = rect.getTop() - this.cachedRegion.getTop();
                    int bitmapWidth = this.cachedRegion.getWidth();
                    if (rect.getLeft() == this.cachedRegion.getLeft() && rect.getRight() == this.cachedRegion.getRight())
                    {
                    	// Full-width rows are contiguous. For example, with a decoded width of
                    	// 100, a request starting 20 rows down with height 10 copies 1000 ints
                    	// starting at index 2000.
                    	System.arraycopy(this.pixels, row*bitmapWidth, newData, 0, stride);
                    }
                    else
                    {
                    	// A narrower request copies width ints per row, starting col pixels into
                    	// each decoded row; erasedColumns holds the row count.
                    	int col = rect.getLeft() - this.cachedRegion.getLeft();
                    	int erasedColumns = rect.getHeight();
						for (int i = 0; i < erasedColumns; i++)
                        {
                        	System.arraycopy(this.pixels, ((row++)*bitmapWidth)+col, newData, i*width, width);
                        }
                    }

                    this.sink.process(rect.copy(), newData, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
                }
            }
        }

    }
}
