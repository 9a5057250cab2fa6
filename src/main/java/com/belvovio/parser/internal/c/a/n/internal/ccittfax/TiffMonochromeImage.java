/*
 * Reads uncompressed strips by computing each row's byte position in the file rather than running
 * a decompressor. readRegion passes a MonochromeStripReader to RegionProcessor; for each
 * rectangle, run finds each row's strip through a StripTable, reads the needed bytes with
 * StripBufferReader and lets the RowDecoder turn them into int pixels. Whole rows are read up to a
 * strip at a time, partial rows one row at a time. When a read fails and recovery is enabled,
 * stripEnd marks the failed strip so its remaining rows are painted with the fill color.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.imaging.core.runtime.internal.exif.ExifBlock;
import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RegionTask;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RowSink;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferKey;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RegionProcessor;
import com.belvovio.parser.internal.imaging.core.runtime.internal.raster.StripBufferReader;
import com.belvovio.parser.internal.imaging.core.runtime.internal.rows.RowDecoder;
import com.belvovio.parser.internal.imaging.core.runtime.internal.rows.StripTable;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.HorizontalPredictor;
import com.belvovio.parser.internal.imaging.core.runtime.internal.tiff.TiffImageBase;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.OutOfMemoryException;

import java.awt.Color;

/**
 * Reads uncompressed strips row by row straight from the stream.
 */
public class TiffMonochromeImage extends TiffImageBase {
	public TiffMonochromeImage(TiffOptions2 tiffOptions, int width, int height, ParseContext rasterImage) {
		super(tiffOptions, width, height);
		this.fallback = rasterImage;
	}

	/**
	 * Shared by all instances; zero or less turns off the limit checked in run.
	 */
	private static int maxPixelCount;
	public static int getMaxPixelCount() {
		return maxPixelCount;
	}
	public static void setMaxPixelCount(int value) {
		maxPixelCount = value;
	}
	
	private final ParseContext fallback;

	@Override
	public void readRegion(ExifBlock stream, Rectangle2 region, RowSink output) {
		MonochromeStripReader reader = new MonochromeStripReader(
				this, stream, output, region.copy());
		RegionProcessor.process(region.copy(), reader);
	}

	static class MonochromeStripReader implements RegionTask {
		private final ExifBlock stream;
		private final long[] stripOffsets;
		private final RowSink sink;
		private final StripTable stripIndex;
		private final int bytesPerRow;
		private final RowDecoder rowDecoder;
		private final ParseContext fallback;
		/**
		 * White unless the ParseContext enables recovery, in which case its fill color is used.
		 */
		private int fillColor = Color.WHITE.getRGB();
		private final int width;
		private final int lastByteIndex;
		private final int startRow;
		/**
		 * Start row of the previous run call; a repeat call with the same start row first drains
		 * pixels left in the decoder.
		 */
		private int lastRow;
		/**
		 * First row after the most recent failed strip; rows below it are filled rather than read.
		 */
		private int stripEnd;

		public MonochromeStripReader(TiffMonochromeImage raster,
				ExifBlock stream, RowSink output, Rectangle2 source) {

			startRow = source.getLeft();
			sink = output;
			this.stream = stream;
			stripOffsets = raster.getOptions().getStripOffsets();
			stripIndex = new StripTable(raster.getHeight(),
					stripOffsets.length, raster.getStripHeight());
			int[][] lookupTables = HorizontalPredictor
					.buildLookupTables(raster.getOptions());
			rowDecoder = raster.createRowDecoder(raster.getOptions(), lookupTables,
					source.copy());

			// Holds the bits per pixel from the options; bytesPerRow and the byte offsets below
			// multiply pixel counts by it.
			width = raster.getOptions().getBitsPerPixel();
			bytesPerRow = (width * raster.getWidth() + 7) / 8;
			fallback = raster.fallback;

			// Index of the last byte holding pixel data in a row: 10 pixels at 1 bit give
			// bytesPerRow 2 and lastByteIndex (10-1)/8 = 1.
			lastByteIndex = (width * raster.getWidth() - 1) / 8;
			if (fallback != null && fallback.getRecoveryMode() != 0) {
				fillColor = fallback.getFillColor();
			}
		}

		@Override
		public void run(Rectangle2 source) {
			int sizeX = source.getWidth();
			int top = source.getLeft();
			int sizeY = source.getHeight();
			int left = source.getRight();
			int start = source.getTop();
			int end = source.getBottom();
			int size = sizeX * sizeY;
			if (maxPixelCount > 0 && size > maxPixelCount) {
				throw new OutOfMemoryException();
			}

			int[] posRef = null;
			int position = 0;
			int[] pixels = ArrayUtils.newIntArray(size);

			if (lastRow == start) {
				posRef = new int[] { 0 };
				rowDecoder.drainPixels(pixels, posRef);
				position = posRef[0];
			}

			if (position < size) {
				// Byte range inside each row that covers the rectangle: at 1 bit per pixel, top 0,
				// left 10 and nothing drained give fromByte 0, toByte 1, count 2.
				int fromByte = width * (top + position) / 8;
				int toByte = (width * left - 1) / 8;
				int count = toByte - fromByte + 1;
				int row = start;
				int index = 0;
				// Row 0 always lies in strip 0, so the lookup is skipped there.
				if (row > 0) {
					index = stripIndex.getStripIndex(row);
				}

				while (position < size && row < end) {
					// The strip index advances on every strip boundary.
					if (row == stripIndex.getFirstRow(index + 1)) {
						index++;
					}

					// Rows below stripEnd lie in a strip that already failed; after filling, row
					// is recomputed from the new position.
					if (row < stripEnd) {
						// fill the rest of the failed strip
						posRef = new int[] { position };
						fillRun(pixels, start, sizeX, posRef);
						position = posRef[0];
						row = position / sizeX + start;
						continue;
					}

					// Repositions the decoder only when top equals startRow, both taken from
					// getLeft.
					if (top == startRow) {
						rowDecoder.moveTo(top, row);
					}

					// The strip offset is read as unsigned 32-bit: offset 1000, the third row of
					// the strip, bytesPerRow 2 and fromByte 0 give 1000 + 2*2 = 1004.
					long filePosition = (stripOffsets[index] & 0xFFFFFFFFL)
							+ (row - stripIndex.getFirstRow(index))
							* bytesPerRow
							+ fromByte;
					int rowCount = 1;

					// we can read multiple rows at once only if we read full rows
					if (fromByte == 0 && toByte == lastByteIndex) {
						// Rows left in the strip, capped at the region's end: row 20 in a strip
						// whose next starts at 32, with end 25, reads 5 rows.
						rowCount = FloatMath.min(stripIndex.getFirstRow(index + 1)- row, end - row);
					}
					// Pixel count at which this batch is complete: start 0, row 0, rowCount 16 and
					// sizeX 10 give 160.
					long targetY = (row + rowCount - start) * sizeX;

					StripBufferReader reader = new StripBufferReader(
							stream.getStream(), filePosition, rowCount
									* count);
					// Keeps reading chunks until the batch's pixels are all decoded; a chunk with
					// a nonzero index is a read failure.
					while (true) {
						BufferKey buffer = reader.readAsync().getResult();
						if (buffer.index == 0) {
							posRef = new int[] { position };
							rowDecoder
									.decode(buffer.bytes, buffer.count,
											pixels, posRef);
							position = posRef[0];
							if (position < targetY) {
								continue; // while
							}
						} else {
							// Recovery marks the whole strip as failed and paints it; without
							// recovery the failure throws with the strip index.
							if (fallback != null && fallback.getRecoveryMode() != 0) {
								stripEnd = stripIndex.getFirstRow(index + 1);
								posRef = new int[] { position };
								fillRun(pixels, start, sizeX, posRef);
								position = posRef[0];
							}

							else {
								throw new InvalidOperationException(StringHelper
										.concat(new String[] { "TiffImageException: Failed to decode the image strip ",
												IntFormatter.format(index),
												". Details: ",
												buffer.name }));
							}
						}
						break;
					}

					row += rowCount;
				}
			}

			// Recorded so a following call with the same start row drains the decoder first.
			lastRow = start;

			sink.write(source.copy(), pixels, source.getLocation().copy(),
					new Callback(source.getRight(), source.getBottom()));

		}

		/**
		 * Paints from position up to the first pixel of row stripEnd, counted from row top of the
		 * rectangle, never past the array: stripEnd 32, top 16 and sizeX 10 stop at 160.
		 */
		private void fillRun(int[] destBuffer, int top, int sizeX, int[] position) {
			int targetY = sizeX
					* (stripEnd - top);
			int n = FloatMath.min(destBuffer.length - position[0], targetY
					- position[0]);
			for (int i = 0; i < n; i++) {
				destBuffer[position[0]++] = fillColor;
			}
		}
	}
}
