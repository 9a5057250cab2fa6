/*
 * Decodes CCITT bi-level TIFF data into an int pixel array for each requested area and hands the
 * pixels to a rendering context. decode wraps the area in a StripHandler and dispatches it. The
 * handler builds a BitReader positioned at the area's top row and a RunCodec sink, then picks a
 * row decoder from the compression value and the T4 options. For each dispatched area it checks
 * the pixel limit, decodes, and passes the pixels to ImageRegionCopier, which crops them to each
 * sub-area. All row decoders share the reader and the sink, and they advance the sink by run
 * lengths; errors go through reportError.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.codec.ccitt.BitReader;
import com.belvovio.parser.internal.codec.ccitt.ReadResult;
import com.belvovio.parser.internal.codec.ccitt.RunCodec;
import com.belvovio.parser.internal.codec.ccitt.Token;
import com.belvovio.parser.internal.c.a.p.internal.enums.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.DecodingException;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.CodecOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EolResult;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PixelLimitException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PixelHandler;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tables.CcittTables;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDecoderBase;

/**
 * Implements decoding of images compressed with CCITT RLE, CCITT Fax3 and CCITT Fax4.
 */
public class CcittDecoder extends TiffDecoderBase
{
	/**
	 * Shared by every decoder instance; a value of zero or less turns the pixel limit check in
	 * StripHandler.decode off.
	 */
	private static int maxPixelCount;

	private final CodecOptions options;

	public CcittDecoder(ImageOptions imageOptions, int x, int y, CodecOptions options)
	{
		super(imageOptions, x, y);
		this.options = options;
	}

	public static int getMaxPixelCount()
	{
		return maxPixelCount;
	}

	public static void setMaxPixelCount(int value)
	{
		maxPixelCount = value;
	}

	/**
	 * Decodes tile
	 *
	 * @param input  input stream
	 * @param area   decoding area
	 * @param output output object to render decoded pixels
	 */
	@Override
	public void decode(DataStream input, ByteWriter area, RenderingContext output)
	{
		// The handler is built once per decode call, so the bit reader and the chosen row decoder
		// exist before any dispatched area is decoded.
		PixelHandler callback = new StripHandler(this, input, output, area.copy());
		Dispatcher.dispatch(area.copy(), callback);
	}

	private static class StripHandler implements PixelHandler
	{
		private final RenderingContext output;
		private final RowDecoderBase decoder;

		public StripHandler(CcittDecoder owner, DataStream input, RenderingContext output, ByteWriter area)
		{
			this.output = output;

			long[] stripOffsets = owner.getTiffFrame().getStripOffsets();
			int fillOrder = owner.getFillOrder();

			BitReader reader = new BitReader(input.getStream(), owner.getTiffFrame(), owner.getStripInfo(), stripOffsets.length, fillOrder);

			// The bit position returned for the area's top row becomes the codec's starting
			// position, so decoding begins at that row rather than at the strip start.
			int initialBitPos = reader.seek(area.getY());
			// photometric interpretation 0: white is zero
			RunCodec codec = new RunCodec(area.copy(), owner.getWidth(), initialBitPos, owner.getTiffFrame().getPhotometric() == 0);

			CodecOptions opts = owner.options;
			// Only compression values 2, 3 and 4 get a decoder; any other value throws with the
			// enum name of the compression.
			switch (owner.getCompression())
			{
				case 2: // CCITT RLE
					this.decoder = new Group4Decoder(owner.getWidth(), reader, codec, opts, area.copy());
					break;

				case 3: // CCITT Fax3
				{
					long options = owner.getTiffFrame().getT4Options();
					// A T4 option with bit value 2 set is rejected up front; bit value 1 selects
					// the decoder that reads a per-row tag bit choosing one- or two-dimensional
					// coding.
					if ((options & 0x2) == 0x2)
					{
						throw new DecodingException("Uncompressed mode is not supported for CcittFax3.");
					}

					if ((options & 0x1) == 0x1)
					{
						this.decoder = new Group3MixedDecoder(owner.getWidth(), reader, codec, opts, area.copy());
					}
					else
					{
						this.decoder = new Group3Decoder(owner.getWidth(), reader, codec, opts, area.copy());
					}
				}
				break;

				case 4: // CCITT Fax4
					// Compression 4 decodes every row two-dimensionally, with no EOL codes between
					// rows.
					this.decoder = new UncompressedRowDecoder(owner.getWidth(), reader, codec, opts, area.copy());
					break;

				default:
					throw new DecodingException(StringHelper.concat(new String[]{
							"The compression ",
							EnumBase.getName(CompressionType.class, owner.getCompression()),
							" is not supported"}));
			}
		}

		@Override
		public void decode(ByteWriter area)
		{
			int pixelCount = area.getWidth() * area.getHeight();
			// For example, a 2000 by 3000 area gives 6,000,000 pixels; with a limit of 5,000,000
			// this throws before any bits are read.
			if (getMaxPixelCount() > 0 && pixelCount > getMaxPixelCount())
			{
				throw new PixelLimitException();
			}

			int[] pixels = this.decoder.decodeTile(area.copy());

			// The pixels cover the whole area; the copier crops them for whatever sub-areas the
			// dispatcher then reports.
			PixelHandler callback = new ImageRegionCopier(pixels, this.output, area.copy());
			Dispatcher.dispatch(area.copy(), callback);
		}

		/**
		 * Holds the reader, sink and error policy shared by the row decoders; when options is
		 * null, mode and pad stay 0, so reportError throws.
		 */
		private abstract static class CodecState
		{
			protected final BitReader bitReader;
			protected final RunCodec sink;
			private int mode;
			private int pad;

			protected CodecState(BitReader bitReader, RunCodec codec, CodecOptions options)
			{
				this.bitReader = bitReader;
				this.sink = codec;
				if (options != null)
				{
					this.mode = options.getErrorMode();
					this.pad = options.getPadValue();
				}
			}

			/**
			 * Mode 2 pads one pixel past the current column, and mode 1 pads up to the column
			 * returned by lookupNext. Any other mode throws with the reader's strip index. Callers
			 * then set codingPosition to width, so in padding modes the rest of the row is
			 * abandoned.
			 */
			protected void reportError(String error)
			{
				if (this.mode == 2)
				{
					sink.fillTo(sink.getColumn() + 1, this.pad);
				}
				else if (this.mode == 1)
				{
					int nextPos = bitReader.lookupNext(sink.getColumn());
					sink.fillTo(nextPos, this.pad);
				}
				else
				{
					throw new DecodingException(StringHelper.concat(new String[]{
							"Cannot decode strip ",
							IntParser.format(bitReader.getIndex()),
							". Details: ",
							error}));
				}
			}
		}

		/**
		 * Binds a fresh pixel buffer to the sink and lets subclasses fill it row by row through
		 * the shared sink.
		 */
		private abstract static class RowDecoderBase extends CodecState
		{
			private final int stripIndex;
			private boolean atStripStart;

			protected RowDecoderBase(BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(bitReader, codec, options);
				// The left edge seen at construction is kept, so later tiles can tell whether they
				// begin at the same place.
				this.stripIndex = area.getLeft();
			}

			public int[] decodeTile(ByteWriter area)
			{
				int[] pixels = new int[area.getWidth() * area.getHeight()];

				// RTC detection in skipRtcIfPresent is enabled only for tiles whose left edge
				// matches the value recorded at construction.
				this.atStripStart = this.stripIndex == area.getLeft();

				this.sink.decodeRow(pixels, area.copy());
				decodeRows();

				return pixels;
			}

			/**
			 * Abstract method to be implemented in derived classes to perform actual decoding.
			 */
			protected abstract void decodeRows();

			/**
			 * Serves for handling RTC (return to control) code.
			 *
			 * @return true if RTC code has been found, otherwise false
			 */
			protected boolean skipRtcIfPresent()
			{
				boolean rtcFound = false;
				// An RTC is taken to be present only at strip start, when the reader's next index
				// equals the sink column; the reader is then re-seeked there, and callers drop the
				// reference row.
				if (this.atStripStart && this.bitReader.nextIndex() == this.sink.getColumn())
				{
					// RTC found at the beginning of the strip
					int startPos = this.sink.getColumn();
					this.bitReader.seek(startPos);
					rtcFound = true;
				}

				return rtcFound;
			}

			/**
			 * Finds an EOL and leaves the reader just after its terminating 1 bit. It moves bit by
			 * bit until 11 zero bits are ahead, then skips whole zero bytes, then single zero
			 * bits, then the 1 bit. A status of 2 marks the result invalid and carries the
			 * reader's message; other nonzero statuses stop the search but return a valid result.
			 */
			protected static EolResult readEolCode(BitReader bitReader)
			{
				boolean hasData = true;
				EolResult result = new EolResult();
				result.valid = true;

				while (true)
				{
					// Looking for EOL -- 000000000001 (11 zeroes)
					ReadResult r = bitReader.readValue(11, false).copy();
					if (r.status == 2)
					{
						hasData = false;
						result.message = r.text;
						result.valid = false;
						break;
					}

					if (r.status != 0)
					{
						hasData = false;
						break;
					}

					int actual = bitReader.peekBits(11);
					if (actual == 0)
					{
						break;
					}

					// Move 1 bit before the next reading
					bitReader.skipBits(1);
				}

				if (hasData)
				{
					while (true)
					{
						ReadResult r = bitReader.readValue(8, false).copy();
						if (r.status == 2)
						{
							hasData = false;
							result.message = r.text;
							result.valid = false;
							break;
						}

						if (r.status != 0)
						{
							hasData = false;
							break;
						}

						int actual = bitReader.peekBits(8);
						if (actual != 0)
						{
							break;
						}

						bitReader.skipBits(8);
					}

					if (hasData)
					{
						// Move through 0 until next 1
						while (bitReader.peekBits(1) == 0)
						{
							bitReader.skipBits(1);
						}

						bitReader.skipBits(1);
					}
				}

				return result;
			}
		}

		/**
		 * The initial reference {width, 0} puts the only reference change at the row's right edge,
		 * so the first row is coded against a row with no color changes inside it.
		 */
		private static class UncompressedRowDecoder extends RowDecoderBase
		{
			private final TwoDimensionalDecoder decoder;
			private final int width;

			public UncompressedRowDecoder(int width, BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(bitReader, codec, options, area.copy());
				this.decoder = new TwoDimensionalDecoder(codec, width, bitReader, options);
				this.decoder.setReferenceChanges(new int[]{width, 0});
				this.width = width;
			}

			@Override
			protected void decodeRows()
			{
				while (this.sink.hasMorePixels())
				{
					if (this.sink.isRowEnd())
					{
						// The changes of the row just finished become the next row's reference.
						// After an RTC an empty, non-null array is used, so decoding continues
						// without reference changes instead of reporting the missing-reference
						// error that null triggers.
						int[] changes = this.sink.takeRowChanges();
						this.sink.startNewRow();
						if (skipRtcIfPresent())
						{
							// after RTC code the reference changes are reset
							changes = new int[]{};
						}

						this.decoder.setReferenceChanges(changes);
					}

					this.decoder.decodeRow();
				}
			}
		}

		/**
		 * Decodes two-dimensionally coded rows against the changes of a reference row.
		 */
		private static class TwoDimensionalDecoder extends CodecState
		{
			private final int width;
			/**
			 * These are run lengths, not positions; referencePosition is their running sum up to
			 * referenceIndex, and codingPosition is the current column of this row.
			 */
			private int[] referenceChanges;
			private int referenceIndex;
			private int referencePosition;
			private int codingPosition; // Always set after last run

			public TwoDimensionalDecoder(RunCodec codec, int width, BitReader bitReader, CodecOptions options)
			{
				super(bitReader, codec, options);
				this.width = width;
			}

			/**
			 * Resets every position, so it must run once before the first decodeRow of each row;
			 * calling it mid-row would restart reference tracking at column 0.
			 */
			public void setReferenceChanges(int[] referenceChanges)
			{
				this.referenceChanges = referenceChanges;
				this.referenceIndex = 0;
				this.referencePosition = 0;
				this.codingPosition = 0;
			}

			public void decodeRow()
			{
				// Continue decoding the given row
				Token[] tokens = new Token[this.width * 2];
				int tokensWriteIndex = 0;

				// Without a reference row nothing can be decoded, so the error is reported and the
				// row is marked complete.
				if (referenceChanges == null)
				{
					// Cannot perform direct decoding - doesn't have values of previous row
					reportError("Cannot perform 2d decoding. Missing changes from previous row.");
					this.codingPosition = this.width;
					return;
				}

				while (this.codingPosition < this.width)
				{
					// Up to 7 bits are looked up; the low byte of the token's extra field gives
					// how many of them the mode code actually used.
					ReadResult result = this.bitReader.readValue(7, true).copy();
					if (result.status != 0)
					{
						reportError(result.text);
						this.codingPosition = this.width;
						return;
					}

					int index = result.value;

					// Find the longest code available
					Token token = Token.fromTable(CcittTables.modeTable(), index);

					// Skip processed bits
					this.bitReader.skipBits(token.getExtra() & 0xFF);
					tokens[tokensWriteIndex++] = token;

					// Code 12 fills the rest of the row, codes 4 and 5 are vertical modes with
					// positive and negative offsets, and code 3 is the zero-offset vertical mode.
					switch (token.getCode())
					{
						case 12:
							// end of row?
							int remaining = this.width - this.codingPosition;
							if (remaining > 0)
							{
								this.sink.advance(remaining);
								this.codingPosition += remaining;
							}

							break;
						case 4:
							decodeVertical(token.getValue());
							break;
						case 5:
							decodeVertical(-token.getValue());
							break;
						case 3:
							decodeVertical(0);
							break;

						case 1: // pass
							// A pass consumes two reference runs. For example, at
							// referencePosition 100 with next runs 30 and 20, the target is 150,
							// and the sink advances 150 minus codingPosition.
							if (this.referenceIndex + 1 >= referenceChanges.length)
							{
								reportError("Cannot do pass. There is no more changes exist.");
								this.codingPosition = this.width;
								break;
							}

							this.referencePosition += this.referenceChanges[this.referenceIndex++];
							this.referencePosition += this.referenceChanges[this.referenceIndex++];
							int dist = this.referencePosition - this.codingPosition;
							this.sink.advance(dist);
							this.codingPosition += dist;
							break;

						case 2: // horizontal
							// Two runs are read: the first in the current color, using a 12-bit
							// lookup for color 0 and 13 bits otherwise, and the second in the
							// other color.
							int firstCode = 13;
							int secondCode = 12;
							if (this.sink.currentColor() == 0)
							{
								firstCode = 12;
								secondCode = 13;
							}

							if (readEolRun(firstCode) &&
									readEolRun(secondCode))
							{
								// Find b1
								while (this.referenceIndex < this.referenceChanges.length - 1 &&
										this.referencePosition + this.referenceChanges[this.referenceIndex] <= this.codingPosition)
								{
									this.referencePosition += this.referenceChanges[this.referenceIndex++];
									this.referencePosition += this.referenceChanges[this.referenceIndex++];
								}
							}

							break;
					}
				}
			}

			/**
			 * Sums makeup codes (9, 10, 11) until a terminating code (7, 8) arrives, then advances
			 * and commits the whole run; for example, makeup 64 plus terminating 5 advances 69
			 * columns. The name is misleading: EOL codes 0 and 12 are errors here. An EOL code, a
			 * lookup value of 0 or less, or a bad status ends the row with an error and returns
			 * false.
			 */
			private boolean readEolRun(int codeLen)
			{
				int sum = 0;
				boolean search = false;
				int[] table = CcittTables.whiteTable();
				// The table follows the sink's current color, which flips after each committed
				// run, so the second call of a horizontal pair reads the other color.
				if (this.sink.currentColor() == 1)
				{
					table = CcittTables.blackTable();
				}

				while (!search)
				{
					ReadResult result = bitReader.readValue(codeLen, true).copy();
					int code = result.value;
					int status = result.status;
					if (code <= 0 || status != 0)
					{
						reportError(result.text);
						this.codingPosition = this.width;
						return false;
					}

					Token cw = Token.fromTable(table, code);
					bitReader.skipBits(cw.getExtra() & 0xFF);
					switch (cw.getCode())
					{
						case 0:
						case 12:
							reportError("EOL has been found");
							this.codingPosition = this.width;
							return false;

						case 9:
						case 10:
						case 11:
							sum += cw.getValue();
							break;

						case 7:
						case 8:
							sum += cw.getValue();
							this.sink.advance(sum);
							this.sink.commitRun();
							this.codingPosition = this.codingPosition + sum;
							search = true;
							break;
					}
				}

				return true;
			}

			/**
			 * Finds b1 from the reference runs and places the new change at b1 plus delta. At row
			 * start with a non-negative target, the first change is used directly. For example, at
			 * column 0 with runs [10, ...] and delta -1, the new position is 9, and the sink
			 * advances 9.
			 */
			private void decodeVertical(int delta)
			{
				// get reference shift b1
				int refPos1 = this.referencePosition;
				if (this.referenceIndex < this.referenceChanges.length)
				{
					refPos1 += this.referenceChanges[this.referenceIndex];
				}

				// Find the first b1 shift
				int shift = 1;
				if (this.codingPosition > 0 ||
						refPos1 + delta < 0)
				{
					while (((this.referenceIndex + shift + 1) < this.referenceChanges.length) &&
							(refPos1 <= this.codingPosition || // b1 behind codingPos
									refPos1 + delta <= this.codingPosition))
					{
						refPos1 += this.referenceChanges[this.referenceIndex + shift++];
						refPos1 += this.referenceChanges[this.referenceIndex + shift++];
					}
				}

				int newPosition = refPos1 + delta;
				int dif = newPosition - this.codingPosition;
				// A run of zero or fewer columns is rejected only once some reference change has
				// been consumed; at referenceIndex 0 it is allowed.
				if (dif <= 0 && this.referenceIndex > 0)
				{
					reportError("Vertical code is incorrect.");
					this.codingPosition = this.width;
					return;
				}

				this.sink.advance(dif);

				this.sink.commitRun();
				this.codingPosition = newPosition;
				// After moving, the reference position is re-synchronized: it steps back one run
				// if it now lies past the current column, otherwise it moves forward past the
				// current column.
				if (this.referencePosition > this.codingPosition)
				{
					// b1 behind, moving backwards
					if (this.referenceIndex != 0)
					{
						this.referencePosition -= this.referenceChanges[--this.referenceIndex]; // get prev value
					}
					else
					{
						reportError("Cannot adjust reference position backwards. No more changes exist.");
						this.codingPosition = this.width;
					}
				}
				else
				{
					// Move b1 forward
					if (this.referenceIndex < this.referenceChanges.length)
					{
						this.referencePosition += this.referenceChanges[this.referenceIndex++];
						while ((this.referencePosition < this.width) &&
								(this.referenceIndex < this.referenceChanges.length - 1) && // Has another position
								(this.referencePosition + this.referenceChanges[this.referenceIndex] <= this.codingPosition))
						{
							// Travel until current position doesn't go ahead the color switching position
							this.referencePosition += this.referenceChanges[this.referenceIndex++];
							this.referencePosition += this.referenceChanges[this.referenceIndex++];
						}
					}
				}
			}
		}

		private abstract static class OneDimensionalDecoder extends RowDecoderBase
		{
			private final int width;
			/**
			 * pendingRun carries makeup lengths across calls until a terminating code closes the
			 * run; it is not reset at row start.
			 */
			private int pendingRun;
			private int codingPosition;

			protected OneDimensionalDecoder(int width, BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(bitReader, codec, options, area.copy());
				this.width = width;
			}

			/**
			 * Decodes next rows as one-dimensional rows.
			 */
			protected void decodeOneDimensional()
			{
				if (this.sink.isRowStart())
				{
					this.codingPosition = 0;
				}

				boolean hasData = true;
				boolean terminatingCodeExpected = true;

				int shift = 0;
				int colorIndex = sink.currentColor();

				while (this.codingPosition < this.width && hasData)
				{
					// White runs are looked up with 12 bits, black with 13, and the table is
					// chosen from the color at each iteration.
					int codeLen = 13;
					int[] table = CcittTables.blackTable();
					if (colorIndex == 0)
					{
						table = CcittTables.whiteTable();
						codeLen = 12;
					}

					ReadResult result = bitReader.readValue(codeLen, true).copy();
					// Only status 2 abandons the row with an error; other statuses fall through
					// with an empty token.
					if (result.status == 2)
					{
						reportError(result.text);
						this.codingPosition = this.width;
						hasData = false;
						terminatingCodeExpected = false;
						break;
					}

					Token cw = Token.empty();
					if (result.status == 0)
					{
						cw = Token.fromTable(table, result.value);
					}

					// Skip processed bits
					this.bitReader.skipBits(cw.getExtra() & 0xFF);
					switch (cw.getCode())
					{
						case 7:
						case 8:
							// For example, a pending makeup of 128 plus a terminating 3 commits a
							// 131-column run, after which the color is re-read from the sink.
							this.pendingRun += cw.getValue();
							this.codingPosition += this.pendingRun;
							shift += this.pendingRun;
							this.pendingRun = 0;

							this.sink.advance(shift);
							this.sink.commitRun();

							// Reset shift
							shift = 0;
							colorIndex = sink.currentColor();
							break;

						case 9:
						case 10:
						case 11:
							this.pendingRun = this.pendingRun + cw.getValue();
							break;

						// Code 12 ends the row early without an error; the remaining columns are
						// then filled below.
						case 12:
							hasData = false;
							break;
					}
				}

				// Pads the row to width after a normal end or code 12; after a read error
				// codingPosition already equals width, so nothing is added.
				if (terminatingCodeExpected)
				{
					shift = this.width - this.codingPosition;
					if (shift > 0)
					{
						this.sink.advance(shift);
					}
				}
			}
		}

		/**
		 * Each row starts with an EOL and a tag bit: a nonzero tag decodes the row
		 * one-dimensionally, and zero decodes it two-dimensionally against the previous row's
		 * changes.
		 */
		private static class Group3MixedDecoder extends OneDimensionalDecoder
		{
			private final TwoDimensionalDecoder twoDimDecoder;
			private boolean expectOneDimensional;
			private int[] referenceRow;

			public Group3MixedDecoder(int width, BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(width, bitReader, codec, options, area.copy());
				this.twoDimDecoder = new TwoDimensionalDecoder(codec, width, bitReader, options);
			}

			@Override
			protected final void decodeRows()
			{
				// Each row starts with the EOL code
				while (this.sink.hasMorePixels())
				{
					if (this.sink.isRowEnd())
					{
						// We are just before the next row
						this.referenceRow = this.sink.takeRowChanges();
						this.sink.startNewRow();

						if (skipRtcIfPresent())
						{
							// RTC found. Clear reference row to say decoder that old values cannot be used
							this.referenceRow = null;
						}
					}

					if (this.sink.isRowStart())
					{
						EolResult eol = readEolCode(bitReader).copy();
						if (!eol.valid)
						{
							reportError(eol.message);
							// In padding modes reportError has moved the sink, so the loop makes
							// progress; otherwise it has already thrown.
							continue;
						}

						// We expect here the next bit indicating one-dimensional encoding of the next line
						ReadResult result = bitReader.readValue(1, true);
						if (result.status != 0)
						{
							reportError(result.text);
							continue;
						}

						this.expectOneDimensional = result.value != 0;

						// skip tag
						bitReader.skipBits(1);

						if (!this.expectOneDimensional)
						{
							// After an RTC the reference is null, so the two-dimensional decoder
							// reports an error for this row.
							this.twoDimDecoder.setReferenceChanges(this.referenceRow);
						}
					}

					if (this.expectOneDimensional)
					{
						// Decode as one-dimensional
						decodeOneDimensional();
					}
					else
					{
						// Decode the row as 2 dim
						this.twoDimDecoder.decodeRow();
					}
				}
			}
		}

		/**
		 * Every row is preceded by an EOL and decoded one-dimensionally; no reference row is kept.
		 */
		private static class Group3Decoder extends OneDimensionalDecoder
		{
			public Group3Decoder(int width, BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(width, bitReader, codec, options, area.copy());
			}

			@Override
			protected void decodeRows()
			{
				// Each row starts with the EOL code
				while (this.sink.hasMorePixels())
				{
					if (this.sink.isRowEnd())
					{
						// We are just before the next row
						this.sink.startNewRow();
						skipRtcIfPresent();
					}

					if (this.sink.isRowStart())
					{
						EolResult eol = readEolCode(bitReader).copy();
						if (!eol.valid)
						{
							reportError(eol.message);
							continue;
						}
					}

					decodeOneDimensional();
				}
			}
		}

		/**
		 * Rows carry no EOL; the reader is aligned to a byte boundary after each row end, before
		 * the next row is decoded.
		 */
		private static class Group4Decoder extends OneDimensionalDecoder
		{
			public Group4Decoder(int width, BitReader bitReader, RunCodec codec, CodecOptions options, ByteWriter area)
			{
				super(width, bitReader, codec, options, area.copy());
			}

			@Override
			protected void decodeRows()
			{
				while (this.sink.hasMorePixels())
				{
					if (this.sink.isRowEnd())
					{
						// We are just before the next row
						this.sink.startNewRow();
						skipRtcIfPresent();

						bitReader.alignToByte();
					}

					decodeOneDimensional();
				}
			}
		}

		/**
		 * Keeps the decoded pixels and the frame they cover; each dispatched area either matches
		 * that frame or gets a cropped copy.
		 */
		private static class ImageRegionCopier implements PixelHandler
		{
			private final RenderingContext output;
			private final int[] reference;

			private final ByteWriter lastFrame = new ByteWriter();

			public ImageRegionCopier(int[] reference, RenderingContext output, ByteWriter frame)
			{
				this.output = output;
				this.reference = reference;
				frame.copyTo(this.lastFrame);
			}

			@Override
			public void decode(ByteWriter area)
			{
				if (ByteWriter.areEqual(area, this.lastFrame))
				{
					// Single tile - do no reallocation
					this.output.writePixels(area.copy(), this.reference, area.getBounds().getLocation(), new Dimensions2(area.getRight(), area.getBottom()));
				}
				else
				{
					// Calculate destination shift
					int targetWidth = area.getWidth();
					int len = targetWidth * area.getHeight();

					int[] destArray = new int[len];

					// This is the row offset into the stored pixels; for example, frame top 100
					// and area top 110 give row 10.
					int row = area.getTop() - this.lastFrame.getTop();
					int lastStride = this.lastFrame.getWidth();
					// With the same horizontal span the rows are contiguous, so one copy starting
					// at row times stride suffices.
					if (area.getLeft() == this.lastFrame.getLeft() &&
							area.getRight() == this.lastFrame.getRight())
					{
						// Partly copying array
						SystemArray.copyRange(
								SystemArray.wrap(this.reference), row * lastStride,
								SystemArray.wrap(destArray), 0, len);
					}
					else
					{
						// Calculate column changes
						int colToLeft = area.getLeft() - this.lastFrame.getLeft();

						int targetHeight = area.getHeight();
						for (int i = 0; i < targetHeight; i++)
						{
							// For example, at row 10 with stride 50 and colToLeft 5, reading
							// starts at index 505.
							int startRead = row++ * lastStride + colToLeft;
							SystemArray.copyRange(
									SystemArray.wrap(this.reference), startRead,
									SystemArray.wrap(destArray), i * targetWidth, targetWidth);
						}
					}

					this.output.writePixels(area.copy(), destArray, area.getBounds().getLocation(), new Dimensions2(area.getRight(), area.getBottom()));
				}
			}

		}
	}
}
