/*
 * Shared strip decoding for compressed TIFF images whose subclasses supply the byte-level
 * decompressor through initDecoder and decodeStrip. readRegion builds a StripReader2 from the
 * image options and passes it to RegionProcessor, which calls run with rectangles. run fills an
 * int pixel array for each rectangle by restarting the subclass decoder at strip starts, asking it
 * for decompressed bytes and passing those bytes through a RowDecoder that turns them into pixels.
 * When a strip fails and the ParseContext enables recovery, the rest of that strip is painted with
 * its fill color instead of throwing.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.imaging.core.runtime.internal.exif.ExifBlock;
import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RegionTask;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RowSink;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.imaging.core.runtime.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RegionProcessor;
import com.belvovio.parser.internal.imaging.core.runtime.internal.rows.RowDecoder;
import com.belvovio.parser.internal.imaging.core.runtime.internal.strips.StripDecodeState;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.HorizontalPredictor;
import com.belvovio.parser.internal.imaging.core.runtime.internal.tiff.TiffImageBase;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.OutOfMemoryException;

abstract class TiffBaseImage extends TiffImageBase {
	public TiffBaseImage(TiffOptions2 tiffOptions, int width, int height,
			ParseContext rasterImage) {
		super(tiffOptions, width, height);
		this.fallback = rasterImage;
	}
	
	/**
	 * Shared by every instance and every StripReader2; zero or less turns off the pixel limit
	 * checked in run.
	 */
	private static int maxPixelCount;
	public static int getMaxPixelCount() {
		return maxPixelCount;
	}
	public static void setMaxPixelCount(int value) {
		maxPixelCount = value;
	}
	
	private int rowsPerStrip;
	public int getRowsPerStrip() {
		return rowsPerStrip;
	}
	public void setRowsPerStrip(int rowsPerStrip) {
		this.rowsPerStrip = rowsPerStrip;
	}
	
	private boolean inverted;
	public boolean isInverted() {
		return inverted;
	}
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}
	
	private int samplesPerPixel;
	public int getSamplesPerPixel() {
		return samplesPerPixel;
	}
	public void setSamplesPerPixel(int samplesPerPixel) {
		this.samplesPerPixel = samplesPerPixel;
	}
	
	private int bitsPerSample;
	public int getBitsPerSample() {
		return bitsPerSample;
	}
	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}
	
	private int sampleFormat;
	public int getSampleFormat() {
		return sampleFormat;
	}
	public void setSampleFormat(int sampleFormat) {
		this.sampleFormat = sampleFormat;
	}
	
	/**
	 * Optional recovery settings; when null, any strip decoding failure throws.
	 */
	private final ParseContext fallback;

	@Override
	public void readRegion(ExifBlock stream, Rectangle2 region, RowSink output) {
		StripReader2 reader = new StripReader2(this, stream, output, region.copy());
		RegionProcessor.process(region.copy(), reader);
	}
	
	/**
	 * Called at every decoder restart in run, before decodeStrip is asked for bytes of the new
	 * strip.
	 */
	protected abstract void initDecoder(StripDecodeState state);
	/**
	 * Writes decompressed bytes into buffer and reports how many in the result length; a false
	 * success makes run throw or switch to recovery.
	 */
	protected abstract DecodeResult decodeStrip(byte[] buffer, int bufOffset);
	
	/**
	 * Keeps decoder state in fields, so a later run call on the same task continues from where the
	 * previous one stopped.
	 */
	private static class StripReader2 implements RegionTask {
		private final Rectangle2 scratchRect = new Rectangle2();
		private final RowSink sink;
		private final TiffBaseImage owner;
		private final StripDecodeState reader;
		private final int rowSize;
		private final int stride;
		private final int[][] lookupTables;
		private final ParseContext fallback;

		public StripReader2(TiffBaseImage image, ExifBlock stream,
				RowSink output, Rectangle2 source) {
			source.copyTo(scratchRect);
			this.sink = output;
			this.owner = image;
			long[] stripOffsets = image.getOptions().getStripOffsets();

			rowSize = image.getStripHeight();
			int bitCount = image.getOptions().getBitsPerPixel();
			// Bytes per row rounded up to whole bytes: 10 pixels at 1 bit give (10+7)/8 = 2, 100
			// pixels at 24 bits give 300.
			stride = (image.getWidth() * bitCount + 7) / 8;

			reader = new StripDecodeState(stream.getStream(), image.getOptions(), image.getHeight(),
					stripOffsets.length, rowSize);

			lookupTables = HorizontalPredictor.buildLookupTables(image.getOptions());
			fallback = image.fallback;
		}

		/**
		 * Rows below pendingRow belong to a strip that failed and are painted instead of decoded;
		 * it is only set on the recovery path, so fallback is non-null whenever it is used.
		 */
		private int pendingRow;
		private RowDecoder rowDecoder;
		/**
		 * Byte count the current strip decodes to, compared with the RowDecoder position: rows in
		 * the strip times stride.
		 */
		private int decodedUntil;
		private boolean needsReset;
		
		@Override
		public void run(Rectangle2 source) {
			int size = source.getWidth() * source.getHeight();
			// Checked before allocation, so an oversized region throws rather than allocating.
			if (maxPixelCount > 0 && size > maxPixelCount) {
				throw new OutOfMemoryException();
			}

			int[] pixels = ArrayUtils.newIntArray(size);
			int pos = 0;

			// The byte buffer holds one whole strip, except when that equals the pixel array's
			// byte size, where it shrinks to one row; stride 300 and rowSize 16 give 4800 bytes.
			int bufSize = stride * rowSize;
			byte[] buffer = BufferAllocator
					.allocateBytes((long) (bufSize == size * 4 ? stride
							: bufSize));
			try {
				while (pos < size) {
					int[] posRef = null;

					int decoderPos = 0;
					// Absolute image row of the next pixel to fill: pos 25 in a 10-wide region
					// starting at row 40 is row 42.
					int row = pos / source.getWidth() + source.getTop();

					// Inside a failed strip: take any pixels the decoder still holds, paint up to
					// the strip's end row, and force a decoder restart for the following strip.
					if (row < pendingRow) {
						if (rowDecoder != null) {
							posRef = new int[] { pos };
							rowDecoder.drainPixels(pixels, posRef);
							pos = posRef[0];

							if (pos == size) {
								continue; // while
							}
						}

						int color = fallback.getFillColor();
						int n = FloatMath.min((reader.getStripEndRow(row) - source.getTop())
								* source.getWidth()
								- pos, size - pos);
						for (int i = 0; i < n; i++) {
							pixels[pos++] = color;
						}
						needsReset = true;
						continue; // while
					}

					boolean end = false;
					if (rowDecoder != null) {
						decoderPos = rowDecoder.getPosition();
						end = rowDecoder.isFinished();
					}

					// Restarts on the first pass (no decoder yet, both counters zero), after a
					// failure, or when the decoder has consumed the whole strip without finishing.
					if (needsReset || decoderPos == decodedUntil && !end) {
						int stripIndex = reader.getStripStartRow(row);
						owner.initDecoder(reader);
						rowDecoder = owner.createRowDecoder(owner.getOptions(),
								lookupTables, scratchRect.copy());
						// The last strip may be short: height 100, rowSize 16 and a strip starting
						// at row 96 give min(4, 16) = 4 rows times stride.
						decodedUntil = FloatMath.min(owner.getHeight()
								- stripIndex, rowSize)
								* stride;
						rowDecoder.startAtRow(stripIndex);
						needsReset = false;
					}

					int len = 0;
					posRef = new int[] { pos };

					// Emits pixels the decoder is still holding before asking the subclass for
					// more bytes.
					rowDecoder.drainPixels(pixels, posRef);
					pos = posRef[0];

					if (pos < size) {
						// Asks for at most one buffer of bytes and never past decodedUntil:
						// position 0, a 4800-byte buffer and decodedUntil 1200 ask for 1200.
						int n = FloatMath.min(
								rowDecoder.getPosition() + buffer.length, decodedUntil)
								- rowDecoder.getPosition();
						DecodeResult result = owner.decodeStrip(
								buffer, n).copy();
						len = result.length;
						posRef[0] = pos;
						rowDecoder.decode(buffer, len, pixels, posRef);
						pos = posRef[0];

						// With recovery on, the rest of the strip is painted by the pendingRow
						// branch on the next pass of the loop.
						if (!result.success) {
							if (fallback == null || fallback.getRecoveryMode() == 0) {
								throw new InvalidOperationException(
										StringHelper.concat(new String[] {
												"TiffImageException: The strip ",
												IntFormatter.format(reader.getCurrentStrip()),
												" has corrupt data and cannot be decoded. Error: ",
												result.error }));
							}

							pendingRow = reader.getStripEndRow(row);
							needsReset = true;
							continue; // while
						}
					}
				}

				sink.write(source.copy(), pixels, source.getLocation().copy(), new Callback(source.getRight(), source.getBottom()));
				return;
			} catch (OutOfMemoryError e) {
				throw new OutOfMemoryException("FrameworkException: Fatal error", e);
			}
		}
	}
}
