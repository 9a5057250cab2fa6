/*
 * Encodes ARGB pixels as CCITT bilevel fax data for TIFF compression 2 (1D only), 3 (T.4,
 * optionally mixing 1D and 2D rows) and 4 (T.6, 2D rows). decode may receive chunks that end
 * mid-row, so the column, the open run length and the reference-row runs live in fields and carry
 * over between calls. Each pixel is thresholded on luminance against the colour of the current
 * run. A colour change closes the run, which encode1D writes with writeRun and encode2D codes
 * against the reference row through encodeRuns or writeHorizontal.
 */
package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.PixelDecoder;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.fax.BitWriter;
import com.belvovio.parser.internal.fax.CodeTable;
import com.belvovio.parser.internal.fax.RunTable;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.ccitt.CcittTables;

public class CcittDecoder extends PixelDecoder
{
	/** 
	 Run-length coding table.
	*/
	private final RunTable runTable;

	/**
	 * Length of the run still open when the previous chunk ended; both encoders resume counting
	 * from it.
	 */
	private int pendingRunLength;
	/**
	 * Index of the next run in refRuns; reset to 0 at each row start and advanced by encodeRuns.
	 */
	private int refIndex;
	/**
	 * Next free slot in curRuns while the current row's runs are recorded.
	 */
	private int curRunIndex;
	/**
	 * Column of the next pixel within the current row, kept across calls and reset to 0 when a row
	 * completes.
	 */
	private int columnPos;
	/**
	 * Position along the reference row reached by encodeRuns, reset to 0 at each row end.
	 */
	private int refPosition;
	/**
	 * Pixels consumed over all calls; its remainder modulo the width marks row starts, and its
	 * remainder modulo width × group size selects the coding mode.
	 */
	private int pixelCount;
	/**
	 * Run lengths of the row being coded; a row holds at most width + 1 runs because its first run
	 * may be empty.
	 */
	private int[] curRuns;
	private int[] refRuns;

	private BitWriter bitWriter;

	/** 
	 Initializes a new instance of the 
	 {@link CcittDecoder} class.
	 
	 @param options The options.
	 @param width The width.
	 @param height The height.
	*/
	public CcittDecoder(TiffOptions options, int width, int height)
	{
		super(options, width, height);
		// The flag passed to RunTable is true when the photometric interpretation is 0, which TIFF
		// defines as WhiteIsZero.
		this.runTable = new RunTable(this.getWidth(), this.getOptions().getPhotometric() == 0);
	}

	/** 
	 Decodes the specified pixels, writing encoded data to the specified writer.
	 
	 @param pixels Decoded pixel colors as packed ARGB values.
	 @param updatedArea The area that have been updated.
	 @param output Stream to write data to.
	*/
	@Override
	public void decode(int[] pixels, Rectangle2 updatedArea, ScanlineWriter output)
	{
		// Created only once, so every later call keeps writing to the output of the first call and
		// continues from its bit position.
		if (this.bitWriter == null)
		{
			this.bitWriter = new BitWriter(output, this.getWidth());
		}

		switch (this.getCompression())
		{
		case 2:
			this.encode1D(pixels, 0, pixels.length, this.getWidth(), this.bitWriter, null, 0);
			break;
		case 3:
			long options = this.getOptions().getT4Options();

			// T4Options bit 2 requests fill bits before each EOL, bit 0 enables 2D coding and bit
			// 1 uncompressed mode; bit 1 is only checked when bit 0 is clear.
			boolean fillOrder = (options & 4) == 4;
			int groupFactor = 1;
			if ((options & 1) == 1)
			{
				// With 2D coding, rows form groups of rowsPerStrip: the first row of a group is
				// coded 1D and the rest 2D.
				groupFactor = getRowsPerStrip();
			}
			else if ((options & 2) == 2)
			{
				throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
			}

			for (int i = 0, end; i < pixels.length; i = end)
			{
				// Limits the chunk to the end of the current row, so each pass handles at most one
				// row; e.g. width 100 and pixelCount 250 allow 50 pixels.
				end = MathUtil.min(pixels.length, i + this.getWidth() - this.pixelCount % this.getWidth());
				if (this.pixelCount % this.getWidth() == 0)
				{
					if (fillOrder)
					{
						// Zero-bit padding of (bit position mod 8 − 4), wrapped into 0..7; at bit
						// position 2 this gives −2 + 8 = 6 zero bits. As in writeEol, a
						// CodeTable's first value is the bit count and its second the code.
						int bits = this.bitWriter.getBitPosition() % 8 - 4;
						if (bits < 0)
						{
							bits += 8;
						}

						CodeTable fillBytes = new CodeTable();
						fillBytes.setSecondValue(0);
						fillBytes.setFirstValue(bits);
						this.bitWriter.writeBits(fillBytes);
					}

					// Each row starts with an EOL whose tag bit tells whether this row number
					// starts a group.
					this.writeEol(this.bitWriter, options, groupFactor, this.pixelCount / this.getWidth());
					this.refIndex = 0;
				}

				// Chooses by position within the group: the first row is 1D with its runs saved as
				// the next reference, middle rows are 2D with runs saved, and the last row is 2D
				// without saving. With groupFactor 1 the first test always holds, so every row is
				// 1D.
				if (this.pixelCount % (this.getWidth() * groupFactor) < this.getWidth())
				{
					if (this.pixelCount % this.getWidth() == 0)
					{
						this.refRuns = new int[this.getWidth() + 1];
					}

					this.pixelCount += this.encode1D(pixels, i, end, this.getWidth(), this.bitWriter, this.refRuns, this.refIndex);
				}
				else if (this.pixelCount % (this.getWidth() * groupFactor) < this.getWidth() * (groupFactor - 1))
				{
					if (this.pixelCount % this.getWidth() == 0)
					{
						this.curRuns = new int[this.getWidth() + 1];
						this.curRunIndex = 0;
					}


					// One-element arrays let encode2D update the indexes, which are copied back
					// into the fields afterwards.
					int[] tangentRef = new int[] {this.refIndex};

					int[] tdelChangingElement = new int[] {this.curRunIndex};

					this.pixelCount += this.encode2D(pixels, i, end, this.getWidth(), this.bitWriter, this.refRuns, tangentRef, this.curRuns, tdelChangingElement, true, false);
					this.refIndex = tangentRef[0];
					this.curRunIndex = tdelChangingElement[0];
					// Once the row is complete, it becomes the reference line for the following row.
					if (this.pixelCount % this.getWidth() == 0)
					{
						// curRuns is reallocated at the next row start, so this alias is not
						// overwritten by that row.
						this.refRuns = this.curRuns;
					}
				}
				else
				{
					int[] tangentRef2 = new int[] {this.refIndex};

					int[] tdelChangingElement2 = new int[] {this.curRunIndex};

					// Nothing references the last row of a group, so its runs are not recorded.
					this.pixelCount += this.encode2D(pixels, i, end, this.getWidth(), this.bitWriter, this.refRuns, tangentRef2, null, tdelChangingElement2, true, true);
					this.refIndex = tangentRef2[0];
					this.curRunIndex = tdelChangingElement2[0];
				}
			}

			break;
		case 4:
			// T.6 rows are grouped by rowsPerStrip, and each strip restarts from an imaginary
			// reference row.
			int k = this.getRowsPerStrip();

			for (int j = 0, end; j < pixels.length; j = end)
			{
				if (this.pixelCount % this.getWidth() == 0)
				{
					this.refIndex = 0;
				}

				end = MathUtil.min(pixels.length, j + this.getWidth() - this.pixelCount % this.getWidth());

				if (this.pixelCount % (this.getWidth() * k) == 0)
				{
					// The imaginary reference row is a single run covering the full width.
					this.refRuns = new int[1];
					this.refRuns[0] = this.getWidth();
				}

				// Rows are 2D coded with recording except the last image row and the last row of
				// each strip. Those pass patch as true, so the bit stream is byte-aligned after
				// them; recorded rows are not aligned.
				if (this.pixelCount < (this.getHeight() - 1) * this.getWidth() && this.pixelCount % (this.getWidth() * k) < this.getWidth() * (k - 1))
				{
					if (this.pixelCount % this.getWidth() == 0)
					{
						this.curRuns = new int[this.getWidth() + 1];
						this.curRunIndex = 0;
					}

					int[] tangentRef3 = new int[] {this.refIndex};

					int[] tdelChangingElement3 = new int[] {this.curRunIndex};

					this.pixelCount += this.encode2D(pixels, j, end, this.getWidth(), this.bitWriter, this.refRuns, tangentRef3, this.curRuns, tdelChangingElement3, false, false);
					this.refIndex = tangentRef3[0];
					this.curRunIndex = tdelChangingElement3[0];
					if (this.pixelCount % this.getWidth() == 0)
					{
						this.refRuns = this.curRuns;
					}
				}
				else
				{
					int[] tangentRef4 = new int[] {this.refIndex};

					int[] tdelChangingElement4 = new int[] {this.curRunIndex};

					this.pixelCount += this.encode2D(pixels, j, end, this.getWidth(), this.bitWriter, this.refRuns, tangentRef4, null, tdelChangingElement4, true, true);
					this.refIndex = tangentRef4[0];
					this.curRunIndex = tdelChangingElement4[0];
				}
			}

			break;
		default:
			throw new ArgumentOutOfRangeException2(StringUtils.format("Compression {0} is not supported", new Object[] {TypeUtils.getName(getCompression())}));
		}
	}

	// Codes the run relative to the reference line; returns true when it has to be coded in horizontal mode.
	private static boolean encodeRuns(int pixelCount, int[] tcurlength, int[] tref, int[] refRuns, int[] trefindex, BitWriter bitwriter)
	{
		boolean result = false;
		boolean loop = true;

		// markPosition is where the current run ends; e.g. a run starting at 10 with length 20
		// ends at 30.
		int markPosition = pixelCount + tcurlength[0];
		while (loop)
		{
			loop = false;

			// Steps the reference position forward by one run unless every run has been consumed.
			if (trefindex[0] < refRuns.length)
			{
				tref[0] += refRuns[trefindex[0]++];
			}

			// Steps back two runs at a time while the position overshoots the run start by more
			// than one pair; moving in pairs keeps the colour parity of trefindex.
			while (tref[0] > pixelCount && trefindex[0] > 2 && tref[0] - refRuns[trefindex[0] - 1] - refRuns[trefindex[0] - 2] > pixelCount)
			{
				tref[0] -= refRuns[trefindex[0] - 1] + refRuns[trefindex[0] - 2];
				trefindex[0] -= 2;
			}

			// Then steps forward in pairs until the reference change lies beyond the run start.
			while (pixelCount > 0 && tref[0] <= pixelCount && trefindex[0] < refRuns.length - 1)
			{
				tref[0] += refRuns[trefindex[0]++];
				tref[0] += refRuns[trefindex[0]++];
			}

			int reflen = tref[0];
			if (trefindex[0] < refRuns.length)
			{
				reflen += refRuns[trefindex[0]];
			}

			// When the following reference change lies before the run end, a createMode4 code is
			// written and coding restarts from reflen with a shorter run. E.g. run start 10,
			// length 20 and reflen 18 leave length 12 starting at 18.
			if (reflen < markPosition)
			{
				bitwriter.writeBits(CodeTable.createMode4());

				tcurlength[0] -= reflen - pixelCount;
				pixelCount = reflen;
				tref[0] = reflen;
				trefindex[0]++;
				loop = true;
			}
		}

		// This is the distance from the reference change to the run end. Within −3..3 it is coded
		// by CodeTable.fromIndex; e.g. tref 28 and run end 30 give −2. Otherwise the last run is
		// backed out of tref and true asks the caller for horizontal coding.
		int runlength = tref[0] - markPosition;
		if (runlength < -3 || runlength > 3)
		{
			tref[0] -= refRuns[--trefindex[0]];
			result = true;
		}
		else
		{
			bitwriter.writeBits(CodeTable.fromIndex(runlength));
		}

		return result;
	}

	private static void writeHorizontal(BitWriter bitwriter, RunTable runTable, int length1, int length2)
	{
		bitwriter.writeBits(CodeTable.createMode3());
		writeRun(bitwriter, runTable.getNextColorIndex(), length1);
		writeRun(bitwriter, runTable.getColorIndex(), length2);
	}

	/**
	 * Codes pixels dataIndex..end of the current row in 2D against refRuns, records runs into
	 * curRuns when it is given, and returns end − dataIndex as the count consumed.
	 */
	private int encode2D(int[] pixels, int dataIndex, int end, int width, BitWriter bitwriter, int[] refRuns, int[] trefindex, int[] curRuns, int[] tcurindex, boolean patch, boolean last)
	{
		int color = this.runTable.getCurrentScore();
		int curlength = this.pendingRunLength;
		int prevlength = 0;
		boolean hmode = false;

		for (int i = dataIndex; i < end; ++i)
		{
			// weighted luminance (x100) compared with the colour of the current run
			int clr = (pixels[i] >> 16 & 0xFF) * 30 + (pixels[i] >> 8 & 0xFF) * 59 + (pixels[i] & 0xFF) * 11;
			// The threshold 12750 is half of the largest weighted value, 255 × 100 = 25500.
			if (MathUtil.abs(clr - color) > 12750)
			{
				if (curRuns != null)
				{
					curRuns[tcurindex[0]++] = curlength;
				}

				boolean bmode;
				int[] ptr0 = new int[] {curlength};
				// hmode means the previous run was deferred to horizontal mode, so this run
				// completes the pair with prevlength.
				if (hmode)
				{
					writeHorizontal(bitwriter, this.runTable, prevlength, curlength);
					bmode = false;
				}
				else
				{
					int[] tref = new int[] {this.refPosition};

					// The run starts at columnPos − curlength because columnPos has not yet
					// counted pixel i.
					bmode = encodeRuns(this.columnPos - ptr0[0], ptr0, tref, refRuns, trefindex, bitwriter);
					this.refPosition = tref[0];
				}

				hmode = bmode;
				if (bmode)
				{
					// Keeps the run for the horizontal code written at the next change.
					prevlength = ptr0[0];
				}

				this.runTable.advance();
				color = this.runTable.getCurrentScore();
				curlength = 0;
			}

			++curlength;
			++this.columnPos;

			// At row end the last run is coded the same way, then colour, column and reference
			// position restart for the next row.
			if (this.columnPos == width)
			{
				if (curRuns != null)
				{
					curRuns[tcurindex[0]++] = curlength;
				}

				boolean bmode;
				int[] ptr0 = new int[] {curlength};
				if (hmode)
				{
					writeHorizontal(bitwriter, this.runTable, prevlength, curlength);
					bmode = false;
				}
				else
				{
					int[] tref = new int[] {this.refPosition};

					bmode = encodeRuns(this.columnPos - ptr0[0], ptr0, tref, refRuns, trefindex, bitwriter);
					this.refPosition = tref[0];
				}

				hmode = bmode;
				// A horizontal request on the row's last run has no partner, so it is written with
				// a zero-length second run.
				if (bmode)
				{
					this.runTable.advance();
					writeHorizontal(bitwriter, this.runTable, ptr0[0], 0);
				}

				this.runTable.reset();
				color = this.runTable.getCurrentScore();

				if (patch)
				{
					bitwriter.alignToByte3();
				}

				bitwriter.finish();
				curlength = 0;
				this.columnPos = 0;
				this.refPosition = 0;
			}
		}

		this.pendingRunLength = curlength;
		return end - dataIndex;
	}

	/**
	 * Codes each run with writeRun, records run lengths from runsIndex when runs is given, and
	 * leaves the final index in refIndex.
	 */
	private int encode1D(final int[] pixels, int dataIndex, final int end, final int width, BitWriter bitwriter, int[] runs, int runsIndex)
	{
		int color = this.runTable.getCurrentScore();
		int curlength = this.pendingRunLength;

		for (int i = dataIndex; i < end; ++i)
		{
			int clr = (pixels[i] >> 16 & 0xFF) * 30 + (pixels[i] >> 8 & 0xFF) * 59 + (pixels[i] & 0xFF) * 11;
			if (MathUtil.abs(clr - color) > 12750)
			{
				if (runs != null)
				{
					runs[runsIndex++] = curlength;
				}

				writeRun(bitwriter, this.runTable.getColorIndex(), curlength);
				this.runTable.advance();
				color = this.runTable.getCurrentScore();
				curlength = 0;
			}

			++curlength;
			++this.columnPos;

			if (this.columnPos == width)
			{
				if (runs != null)
				{
					runs[runsIndex++] = curlength;
				}

				writeRun(bitwriter, this.runTable.getColorIndex(), curlength);
				// Every 1D row ends byte-aligned.
				bitwriter.alignToByte3();
				bitwriter.finish();
				this.runTable.reset();
				color = this.runTable.getCurrentScore();
				curlength = 0;
				this.columnPos = 0;
			}
		}

		this.pendingRunLength = curlength;
		this.refIndex = runsIndex;
		return end - dataIndex;
	}

	/**
	 * Writes the 12-bit EOL code 1. With 2D coding it becomes 13 bits, value 2 or 3, where the low
	 * bit is 1 only for rows whose number is a multiple of groupFactor; e.g. row 8 with
	 * groupFactor 4 gives 3.
	 */
	private void writeEol(BitWriter bitwriter, long options, int groupFactor, int lineCount)
	{
		CodeTable eol = new CodeTable();
		eol.setSecondValue(1);
		eol.setFirstValue(12);

		if ((options & 1) == 1)
		{
			eol.setSecondValue(eol.getSecondValue() * 2);
			if (lineCount % groupFactor == 0)
			{
				eol.setSecondValue(eol.getSecondValue() + 1);
			}

			eol.setFirstValue(eol.getFirstValue() + 1);
		}

		bitwriter.writeBits(eol);
	}

	/**
	 * Splits length into codes from largest to smallest: entry 12 of the extended table as often
	 * as it fits, then at most one other extended entry, then one makeup entry, then the
	 * terminating entry indexed by the remainder.
	 */
	private static void writeRun(BitWriter bitwriter, int colorIndex, int length)
	{
		int[] codes = colorIndex == 0 ? CcittTables.whiteCodes() : CcittTables.blackCodes();
		CodeTable code = CodeTable.fromTable(CcittTables.extendedCodes(), 12);
		int rest = length;
		while (rest >= code.getThirdValue())
		{
			rest -= code.getThirdValue();
			bitwriter.writeBits(code);
		}

		if (rest >= CodeTable.fromTable(CcittTables.extendedCodes(), 0).getThirdValue())
		{
			// E.g. rest 1800: 1800 >> 6 = 28, which selects extended entry 0.
			code = CodeTable.fromTable(CcittTables.extendedCodes(), (rest >> 6) - 28);
			bitwriter.writeBits(code);
			rest -= code.getThirdValue();
		}

		if (rest >= CodeTable.fromTable(codes, 64).getThirdValue())
		{
			// E.g. rest 100: 100 >> 6 = 1, which selects entry 64.
			code = CodeTable.fromTable(codes, (rest >> 6) + 63);
			bitwriter.writeBits(code);
			rest -= code.getThirdValue();
		}

		// The remainder indexes the terminating code directly; 0 is valid, so an empty run still
		// writes a code.
		code = CodeTable.fromTable(codes, rest);
		bitwriter.writeBits(code);
	}
}
