/*
 * Turns rows of packed RGB pixels into CCITT bilevel fax codes, written through a BitWriter that
 * is created on the first call and kept for the rest of the image. Each pixel is reduced to a
 * weighted grey value and compared with the current run colour held in a DualBuffer, and a run
 * ends when they differ by more than half of full scale. Compression 2 codes every row
 * one-dimensionally, compression 3 follows T.4 with optional two-dimensional rows, and compression
 * 4 follows T.6. Rows may arrive split over several calls, so column, pending-run and reference
 * cursors live in fields, and pixels must be fed in order.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.layout.internal.codetable.CcittCodeTables;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.common.api.base.internal.fax.BitWriter;
import com.belvovio.parser.internal.common.api.base.internal.fax.CodeEntry;
import com.belvovio.parser.internal.common.api.base.internal.fax.DualBuffer;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.ScanlineImage;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

/**
 * Encodes pixel rows with CCITT coding.
 */
public class CcittEncoder extends ScanlineImage {

	/**
	 * Holds the colour of the run being built: advance() flips it at each change and reset()
	 * restores the starting colour at each row end; its index, given to writeRunLength, selects
	 * the white table when it is 0.
	 */
	private final DualBuffer colorBuffer;
	/**
	 * Stores the run lengths of the reference row in order from the row start, so summing them
	 * gives its change positions; at a T.6 strip start it is {width}, a single run covering the
	 * whole row.
	 */
	private int[] referenceLine;
	/**
	 * Records the run lengths of the row being coded; it is sized width + 1 and becomes
	 * referenceLine once its row completes.
	 */
	private int[] currentLine;
	/**
	 * Counts the entries written to currentLine; it is kept between calls because a row can end in
	 * a later call.
	 */
	private int currentLineCount;
	/**
	 * Holds the next index into the reference runs and is reset to 0 at each row start;
	 * encodeOneDim also stores here how many runs it recorded.
	 */
	private int referenceIndex;
	/**
	 * Counts the pixels consumed so far in compressions 3 and 4, so pixelCount / width is the
	 * current row and pixelCount % width its column.
	 */
	private int pixelCount;
	private int column;
	/**
	 * Holds the length of the run left unfinished at the end of the last chunk, so a run that
	 * spans two calls is coded once.
	 */
	private int runLength;
	/**
	 * Holds the absolute position reached in the reference row (b1), found by summing runs; it is
	 * cleared at each row end.
	 */
	private int referencePosition;
	/**
	 * Keeps the first run of a horizontal-mode pair until the second run ends; pendingHorizontal
	 * is true while such a pair is outstanding.
	 */
	private int pendingRun;
	private boolean pendingHorizontal;
	private BitWriter stream;

	public CcittEncoder(TiffOptions2 options, int width, int height) {
		super(options, width, height);
		// The flag is true only for photometric interpretation 0, which is WhiteIsZero in TIFF.
		this.colorBuffer = new DualBuffer(getWidth(), getOptions().getPhotometric() == 0);
	}

	/**
	 * Writes the codes for samples, packed RGB ints that continue where the previous call stopped;
	 * rect is not read.
	 */
	@Override
	public void decodeScanline(int[] samples, Rectangle2 rect, StatefulWriter writer) {
		// Only the first call creates the bit writer, so the writer argument of later calls is not
		// used.
		if (this.stream == null) {
			this.stream = new BitWriter(writer, getWidth());
		}

		switch (getCompression()) {
			// TIFF compression 2 (modified Huffman): each chunk is run-length coded with no EOLs
			// and no reference row, and pixelCount is not advanced on this path.
			case 2: {
				encodeOneDim(samples, 0, samples.length, getWidth(), this.stream, null, 0);
				break;
			}

			// TIFF compression 4 (T.6): every row is coded two-dimensionally, and k, the rows per
			// strip, sets how often the reference resets.
			case 4: {
				int k = getRowsPerStrip();
				for (int startY = 0, endX; startY < samples.length; startY = endX) {
					if (this.pixelCount % getWidth() == 0) {
						this.referenceIndex = 0;
					}

					// Chunks stop at row ends. Example: with width 100, pixelCount 250 and 120
					// samples, the first chunk ends at 50 and the next at 120.
					endX = MathUtil.min(samples.length, startY + getWidth() - this.pixelCount % getWidth());
					// At the first row of each strip the reference becomes one run of width
					// pixels.
					if (this.pixelCount % (getWidth() * k) == 0) {
						this.referenceLine = new int[1];
						this.referenceLine[0] = getWidth();
					}

					// A row is recorded as the next reference unless it is the last image row or
					// the last row of its strip. Example: width 100 and k 4 record rows 0 to 2 of
					// a strip but not row 3.
					if (this.pixelCount < (getHeight() - 1) * getWidth() && this.pixelCount % (getWidth() * k) < getWidth() * (k - 1)) {
						if (this.pixelCount % getWidth() == 0) {
							this.currentLine = new int[getWidth() + 1];
							this.currentLineCount = 0;
						}

						int[] runPairs = {this.referenceIndex};
						int[] changeCount = {this.currentLineCount};

						// The one-element arrays let encodeTwoDim move the cursors, and their
						// values are copied back right after; align is false because T.6 rows are
						// not byte-aligned.
						this.pixelCount += encodeTwoDim(samples, startY, endX, getWidth(), this.stream,
								this.referenceLine, runPairs, this.currentLine, changeCount, false);
						this.referenceIndex = runPairs[0];
						this.currentLineCount = changeCount[0];
						// Only a finished row replaces the reference, so a row split across calls
						// keeps the old reference until its last chunk.
						if (this.pixelCount % getWidth() == 0) {
							this.referenceLine = this.currentLine;
						}
					} else {
						int[] runPairs = {this.referenceIndex};
						int[] changeCount = {this.currentLineCount};

						this.pixelCount += encodeTwoDim(samples, startY, endX, getWidth(), this.stream,
								this.referenceLine, runPairs, null, changeCount, true);
						this.referenceIndex = runPairs[0];
						this.currentLineCount = changeCount[0];
					}
				}
				break;
			}

			// TIFF compression 3 (T.4): in T4Options, bit value 1 selects 2-D coding with k rows
			// per group, value 2 throws when 1 is clear, and value 4 pads before each EOL.
			case 3: {
				long opt = getOptions().getT4Options();
				int noFill = 1;
				if ((opt & 4) == 4) {
					noFill = 0;
				}
				// With k = 1 every row is the first of its group, so every row is coded
				// one-dimensionally below.
				int k = 1;
				if ((opt & 1) == 1) {
					k = getRowsPerStrip();
				} else if ((opt & 2) == 2) {
					throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
				}

				for (int startY = 0, endX; startY < samples.length; startY = endX) {
					endX = MathUtil.min(samples.length, startY + getWidth() - this.pixelCount % getWidth());
					if (this.pixelCount % getWidth() == 0) {
						if (noFill == 0) {
							// pad so that the following EOL ends on a byte boundary
							int n = this.stream.getBitCount() % 8;
							// Example: a bit count of 3 gives n = 3 - 4 = -1, which wraps to 7 and
							// is written as an entry with count 0 and state 7.
							n -= 4;
							if (n < 0) {
								n += 8;
							}

							CodeEntry eolPadding = new CodeEntry();
							eolPadding.setCount(0);
							eolPadding.setState(n);
							this.stream.writeBits(eolPadding);
						}
						// The row index pixelCount / width lets writeEol tell whether this row
						// starts a k-row group.
						writeEol(this.stream, opt, k, this.pixelCount / getWidth());
						this.referenceIndex = 0;
					}

					// The first row of each group is coded 1-D while its runs fill a new
					// referenceLine for the following row.
					if (this.pixelCount % (getWidth() * k) < getWidth()) {
						if (this.pixelCount % getWidth() == 0) {
							this.referenceLine = new int[getWidth() + 1];
						}

						this.pixelCount += encodeOneDim(samples, startY, endX, getWidth(), this.stream, this.referenceLine, this.referenceIndex);
					} else if (this.pixelCount % (getWidth() * k) < getWidth() * (k - 1)) {
						if (this.pixelCount % getWidth() == 0) {
							this.currentLine = new int[getWidth() + 1];
							this.currentLineCount = 0;
						}

						int[] runPairs = {this.referenceIndex};
						int[] changeCount = {this.currentLineCount};

						this.pixelCount += encodeTwoDim(samples, startY, endX, getWidth(), this.stream, this.referenceLine,
								runPairs, this.currentLine, changeCount, true);
						this.referenceIndex = runPairs[0];
						this.currentLineCount = changeCount[0];
						if (this.pixelCount % getWidth() == 0) {
							this.referenceLine = this.currentLine;
						}
					} else {
						int[] runPairs = {this.referenceIndex};
						int[] changeCount = {this.currentLineCount};
						this.pixelCount += encodeTwoDim(samples, startY, endX, getWidth(), this.stream, this.referenceLine,
								runPairs, null, changeCount, true);
						this.referenceIndex = runPairs[0];
						this.currentLineCount = changeCount[0];
					}
				}
				break;
			}

			default:
				// Any other compression value fails here.
				throw new ArgumentOutOfRangeException2(StringUtils.format("Compression {0} is not supported",
						new Object[]{EnumHelper.getName(CompressionType.class, getCompression())}));
		}
	}

	/**
	 * Writes pass codes and a vertical code when possible; returns true when the run
	 * has to be written in horizontal mode instead.
	 */
	private static boolean encodePassMode(int position, int[] a0, int[] b1, int[] runLengths,
										  int[] runPairs, BitWriter stream) {
		// Set only when neither pass nor vertical mode applies.
		boolean sawB1 = false;
		// Holds position + a0[0], the end of the current run (a1 in T.4/T.6 terms); each pass step
		// moves position and a0 in opposite directions, so this sum stays fixed.
		int b2 = position + a0[0];

		boolean first = true;
		while (first) {
			first = false;

			// Step b1 to the next change in the reference row.
			if (runPairs[0] < runLengths.length) {
				b1[0] += runLengths[runPairs[0]++];
			}
			// Back off by whole pairs of runs while the change two runs earlier still lies past
			// position, so b1 stays the first change past position with the same run parity.
			while (b1[0] > position && runPairs[0] > 2
					&& b1[0] - runLengths[runPairs[0] - 1] - runLengths[runPairs[0] - 2] > position) {
				b1[0] -= runLengths[runPairs[0] - 1] + runLengths[runPairs[0] - 2];
				runPairs[0] -= 2;
			}
			// Advance by pairs until b1 passes position; this is skipped at the row start, where
			// position is 0.
			while (position > 0 && b1[0] <= position && runPairs[0] < runLengths.length - 1) {
				b1[0] += runLengths[runPairs[0]++];
				b1[0] += runLengths[runPairs[0]++];
			}

			// rightBound is b2, the change after b1; once the reference runs are used up it equals
			// b1.
			int rightBound = b1[0];
			if (runPairs[0] < runLengths.length) {
				rightBound += runLengths[runPairs[0]];
			}

			// Pass mode applies when b2 lies left of a1. Example: reference runs {3, 4, 5} and a
			// run of 10 from 0 give b2 = 7 < 10, so position becomes 7 and a0 becomes 3; the next
			// loop gives b1 = 12 and a vertical code with delta 2.
			if (rightBound < b2) {
				stream.writeBits(CodeEntry.createSecond());
				a0[0] -= rightBound - position;
				position = rightBound;
				b1[0] = rightBound;
				runPairs[0]++;
				first = true;
			}
		}

		// Vertical mode covers b1 within 3 of a1. Example: runs {3, 4, 5} and a run of 6 from 0
		// give b1 = 3 and delta -3.
		int delta = b1[0] - b2;
		if (delta >= -3 && delta <= 3) {
			stream.writeBits(CodeEntry.fromIndex(delta));
		} else {
			// For horizontal mode, undo the last cursor step so the next call resumes from the
			// same reference change.
			--runPairs[0];
			b1[0] -= runLengths[runPairs[0]];
			sawB1 = true;
		}

		return sawB1;
	}

	/**
	 * Writes the horizontal-mode prefix and then both runs; the first run uses getNextIndex()
	 * because the buffer has already advanced past its colour when the pair is written.
	 */
	private static void writeRunPair(BitWriter stream, DualBuffer buffer, int firstRun, int secondRun) {
		stream.writeBits(CodeEntry.createFirst());
		writeRunLength(stream, buffer.getNextIndex(), firstRun);
		writeRunLength(stream, buffer.getIndex(), secondRun);
	}

	/**
	 * Codes pixels offset up to end against runLengths and returns end - offset; run, pending pair
	 * and column carry over in fields so a row can span calls.
	 */
	private int encodeTwoDim(int[] pixels, int offset, int end, int width, BitWriter stream,
							 int[] runLengths, int[] runPairs, int[] changingElements, int[] changeCount, boolean align) {
		int color = this.colorBuffer.getValue();
		int run = this.runLength;
		int pendingStart = this.pendingRun;
		boolean pendingPass = this.pendingHorizontal;

		for (int i = offset; i < end; i++) {
			int value = pixels[i];
			// The weights 30, 59 and 11 sum to 100, so the grey value lies in 0..25500.
			value = (((value >> 16) & 255) * 30) + (((value >> 8) & 255) * 59) + ((value & 255) * 11);
			value = value - color;
			value = MathUtil.abs(value);
			// A change needs a difference above 12750, half of full scale; for example, pure red
			// gives 7650, which against a current value of 0 is no change.
			value = value > 255 * 50 ? 1 : 0;
			if (value > 0) {
				if (changingElements != null) {
					changingElements[changeCount[0]++] = run;
				}

				if (pendingPass) {
					writeRunPair(stream, this.colorBuffer, pendingStart, run);
					pendingPass = false;
				} else {
					int[] runHolder = {run};
					int[] positionHolder = {this.referencePosition};
					// Passes column - run, the start of the run (a0), with the run length in the
					// holder; encodePassMode may shorten that length through pass steps.
					pendingPass = encodePassMode(this.column - runHolder[0], runHolder, positionHolder, runLengths, runPairs, stream);
					int remaining = runHolder[0];
					this.referencePosition = positionHolder[0];
					if (pendingPass) {
						// Keep the remaining first-run length until the next run ends.
						pendingStart = remaining;
					}
				}

				this.colorBuffer.advance();
				color = this.colorBuffer.getValue();
				run = 0;
			}

			run++;
			this.column++;
			if (this.column == width) {
				if (changingElements != null) {
					changingElements[changeCount[0]++] = run;
				}

				if (pendingPass) {
					writeRunPair(stream, this.colorBuffer, pendingStart, run);
					pendingPass = false;
				} else {
					int[] runHolder = {run};
					int[] positionHolder = {this.referencePosition};
					pendingPass = encodePassMode(this.column - runHolder[0], runHolder, positionHolder, runLengths, runPairs, stream);
					int remaining = runHolder[0];
					this.referencePosition = positionHolder[0];
					// At the row end a pending horizontal pair is closed with a zero-length second
					// run, after flipping colour so that the first run still gets its own code
					// table.
					if (pendingPass) {
						this.colorBuffer.advance();
						writeRunPair(stream, this.colorBuffer, remaining, 0);
						pendingPass = false;
					}
				}

				this.colorBuffer.reset();
				color = this.colorBuffer.getValue();

				// Only the T.4 paths pass align as true.
				if (align) {
					stream.alignToByte2();
				}
				stream.finish();

				run = 0;
				this.column = 0;
				this.referencePosition = 0;
			}
		}

		// Save the loop state so the next chunk continues the same row.
		this.runLength = run;
		this.pendingRun = pendingStart;
		this.pendingHorizontal = pendingPass;
		return end - offset;
	}

	/**
	 * Codes pixels offset up to end as modified Huffman runs; when changingElements is given, it
	 * stores run lengths from changeIndex on, and the final index ends up in referenceIndex.
	 */
	private int encodeOneDim(int[] pixels, int offset, int end, int width, BitWriter stream,
							 int[] changingElements, int changeIndex) {
		int color = this.colorBuffer.getValue();
		int run = this.runLength;

		for (int index = offset; index < end; index++) {
			int pixel = pixels[index];
			int gray = ((pixel >> 16) & 255) * 30
					+ ((pixel >> 8) & 255) * 59
					+ ((pixel) & 255) * 11;

			int delta = gray - color;
			if (delta < 0) {
				delta = -delta;
			}
			// Same threshold as encodeTwoDim: a difference above 12750 starts a new run.
			if (delta > (255 * 50)) {
				if (changingElements != null) {
					changingElements[changeIndex++] = run;
				}
				writeRunLength(stream, this.colorBuffer.getIndex(), run);

				this.colorBuffer.advance();
				color = this.colorBuffer.getValue();
				run = 0;
			}

			run++;
			this.column++;
			if (this.column == width) {
				if (changingElements != null) {
					changingElements[changeIndex++] = run;
				}

				writeRunLength(stream, this.colorBuffer.getIndex(), run);
				// Every 1-D row ends byte-aligned, both in compression 2 and in T.4.
				stream.alignToByte2();
				stream.finish();

				this.colorBuffer.reset();
				color = this.colorBuffer.getValue();
				run = 0;
				this.column = 0;
			}
		}

		this.runLength = run;
		this.referenceIndex = changeIndex;
		return end - offset;
	}

	/**
	 * Builds the EOL from count 1 and state 12; with option bit value 1 the count becomes 2, or 3
	 * when row % k == 0, and the state becomes 13. Example: k 4 and row 8 give count 3.
	 */
	private void writeEol(BitWriter stream, long options, int k, int row) {
		CodeEntry eol = new CodeEntry();
		eol.setCount(1);
		eol.setState(0x000C);

		if ((options & 1) == 1) {
			eol.setCount(eol.getCount() * 2);
			if (row % k == 0) {
				eol.setCount(eol.getCount() + 1);
			}
			eol.setState(eol.getState() + 1);
		}
		stream.writeBits(eol);
	}

	/**
	 * Splits count into make-up codes plus one terminating code, taken from the white table when
	 * state is 0 and from the black table otherwise.
	 */
	private static void writeRunLength(BitWriter stream, int state, int count) {
		int[] tableA1;
		if (state == 0) {
			tableA1 = CcittCodeTables.getWhiteCodes();
		} else {
			tableA1 = CcittCodeTables.getBlackCodes();
		}

		// Entry 12 is the largest extended make-up entry and is written repeatedly while count
		// reaches its offset.
		CodeEntry table = CodeEntry.fromArray(CcittCodeTables.getExtendedMakeupCodes(), 12);
		while (count >= table.getOffset()) {
			count -= table.getOffset();
			stream.writeBits(table);
		}

		if (count >= CodeEntry.fromArray(CcittCodeTables.getExtendedMakeupCodes(), 0).getOffset()) {
			// (count >> 6) - 28 maps count onto the extended table; for example, count 1800 gives
			// 28 - 28 = 0.
			table = CodeEntry.fromArray(CcittCodeTables.getExtendedMakeupCodes(), (count >> 6) - 28);
			stream.writeBits(table);
			count -= table.getOffset();
		}

		if (count >= CodeEntry.fromArray(tableA1, 64).getOffset()) {
			// (count >> 6) + 63 indexes past the 64 terminating entries; count 100 gives 64 and
			// count 130 gives 65.
			table = CodeEntry.fromArray(tableA1, (count >> 6) + 63);
			stream.writeBits(table);
			count -= table.getOffset();
		}

		// The remainder indexes a terminating entry directly.
		table = CodeEntry.fromArray(tableA1, count);
		stream.writeBits(table);
	}

	/**
	 * Byte-sample input always throws; only the int[] overload writes codes.
	 */
	@Override
	public void decodeScanline(byte[] samples, Rectangle2 rect, StatefulWriter writer, ConversionSettings settings) {
		throw new NotImplementedException2();
	}
}
