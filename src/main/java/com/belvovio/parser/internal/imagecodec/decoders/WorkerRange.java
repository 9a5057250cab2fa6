/*
 * Abstract base for TIFF strip decoders: decodeFrame wraps the target area in a StripFillTask and
 * passes it to ImageWriter2.processRegion. The task's release fills an int buffer for an area row
 * by row. For each strip it starts, it calls the subclass's initDecoder with a shared TableReader
 * and builds a RunDecoder through createRunDecoder. It then pulls compressed bytes through the
 * subclass's decodeStrip and lets the RunDecoder turn them into pixels. Strip position, restart
 * flag and skipped-row bound live in the task, so they carry over between release calls on the
 * same task.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.cache.lookup.base.internal.runs.RunDecoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.c.a.b.internal.tiff.ArrayTransform;
import com.belvovio.parser.internal.cache.lookup.base.internal.tiff.BaseDecoder;
import com.belvovio.parser.internal.cache.lookup.base.internal.input.ImageInput;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.fax.TableReader;
import com.belvovio.parser.internal.tiff.TiffOptions2;

/// <summary>
    /// Base TIFF decoder class
    /// </summary>
abstract class WorkerRange extends BaseDecoder
{
	// maximum image size allowed
	private static int _maxPixels;

	/**
	 * Static, so one limit is shared by every decoder; release throws only when the value is above
	 * zero and the area's pixel count exceeds it, so zero or a negative value turns the check off.
	 */
	public static int getMaxPixels()
	{
		return _maxPixels;
	}

	public static void setMaxPixels(int value)
	{
		_maxPixels = value;
	}

	/**
	 * release reads this frame's transparent color to fill rows it skips and its recovery mode to
	 * decide whether a corrupt strip throws or is skipped.
	 */
	private final FrameData source;

	/// <summary>
	/// Initializes a new instance of the <see cref="WorkerRange"/> class.
	/// </summary>
	/// <param name="options">The options.</param>
	/// <param name="width">The width.</param>
	/// <param name="height">The height.</param>
	/// <param name="image">The image.</param>

	public WorkerRange(TiffOptions2 options, int width, int height, FrameData image)
	{
		super(options, width, height);

		this.source = image;
	}

	/// <summary>
	/// Gets or sets the width.
	/// </summary>

	private int width;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	/// <summary>
	/// Gets or sets a value indicating whether this instance is flipped.
	/// </summary>

	private boolean flipped;

	public boolean isFlipped()
	{
		return flipped;
	}

	public void setFlipped(boolean value)
	{
		flipped = value;
	}

	/// <summary>
	/// Gets or sets the height.
	/// </summary>

	private int height;

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	/// <summary>
	/// Gets or sets the bits per pixel.
	/// </summary>
	private int bitsPerPixel;

	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	public void setBitsPerPixel(int value)
	{
		bitsPerPixel = value;
	}

	/// <summary>
	/// Gets or sets the stride.
	/// </summary>

	private int stride;

	public int getStride()
	{
		return stride;
	}

	public void setStride(int value)
	{
		stride = value;
	}

	/// <summary>
	/// Decodes the frame data into the provided buffer.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="area">The area.</param>
	/// <param name="dest">The dest.</param>

	@Override
	public void decodeFrame(ImageInput reader, Rectangle2 area, IntPixelTransform dest)
	{
		// The task and processRegion each get their own copy of the area, not the caller's
		// rectangle.
		StripFillTask writer = new StripFillTask(this, reader, dest, area.copy());
		ImageWriter2.processRegion(area.copy(), writer);
	}

	/// <summary>
	/// Initializes the decoder.
	/// </summary>
	/// <param name="reader">The reader.</param>

	protected abstract void initDecoder(TableReader reader);

	/// <summary>
	/// Decodes the strip.
	/// </summary>
	/// <param name="pixels">The pixels.</param>
	/// <param name="offset">The offset.</param>

	protected abstract DecodeResult decodeStrip(byte[] pixels, int offset);

	/**
	 * Holds the decoding state for one decodeFrame call: the current RunDecoder, how far into the
	 * strip it is, and which rows to skip after a failure.
	 */
	private static class StripFillTask implements ImageReleasable
	{
		private final WorkerRange owner;

		private final IntPixelTransform output;

		private final Rectangle2 region;

		/**
		 * Computed once from the options and handed to every RunDecoder created when a strip
		 * restarts.
		 */
		private final int[][] rowOffsets;

		/**
		 * Rows per strip; together with rowBytes it sizes the read buffer and caps stripEnd for
		 * the strip being decoded.
		 */
		private final int sampleSize;

		private final TableReader reader;

		/**
		 * Stays null until the first strip is started; release then replaces it each time a strip
		 * restarts.
		 */
		private RunDecoder decompressor;

		private final int rowBytes;

		/**
		 * Rows with an index below this are filled with the transparent color instead of being
		 * decoded; starts at 0 and is raised only when a strip fails in recovery mode.
		 */
		private int lastStrip;

		private boolean needsReset;

		/**
		 * Compared with the decompressor's position to tell when the current strip is used up, and
		 * caps how much decodeStrip is asked for.
		 */
		private int stripEnd;

		private final FrameData source;

		public StripFillTask(WorkerRange owner, ImageInput reader, IntPixelTransform output, Rectangle2 area)
		{
			this.region = new Rectangle2();
			area.copyTo(region);

			this.owner = owner;
			this.output = output;

			// Only the array's length is used here, as the strip count given to the TableReader.
			long[] offsets = this.owner.getOptions().getStripOffsets();
			this.sampleSize = this.owner.getRowsPerStrip();
			int bpp = this.owner.getOptions().getBitsPerPixel();
			// Bytes per row rounded up to a whole byte, e.g. width 10 at 1 bit per pixel gives (10
			// + 7) / 8 = 2.
			this.rowBytes = (this.owner.getFrameWidth() * bpp + 7) / 8;
			this.reader = new TableReader(reader.getStream(), this.owner.getOptions(), this.owner.getFrameHeight(), offsets.length, sampleSize);

			this.rowOffsets = ArrayTransform.getRowOffsets(this.owner.getOptions());
			this.source = this.owner.source;
		}

		public void release(Rectangle2 area)
		{
			// allocate output buffer
			int outLength = area.getWidth() * area.getHeight();
			// Example: a 2000 by 3000 area is 6,000,000 pixels and throws when the limit is
			// 5,000,000.
			if (getMaxPixels() > 0 && outLength > getMaxPixels())
				throw new OutOfMemoryException2();
			int[] stripOut = IntArrays.allocate(outLength);
			int outIndex = 0;
			// allocate decompression buffer
			int maxRead = this.rowBytes * this.sampleSize;
			// The read buffer holds exactly one full strip, rowBytes times rows per strip, e.g. 2
			// × 16 = 32 bytes.
			byte[] output = ImageSettings.allocateBytes(maxRead);

			try
			{
				// outIndex walks the area in row-major order; each pass flushes buffered pixels,
				// fills skipped rows, or decodes one more chunk.
				while (outIndex < outLength)
				{
					// image row of the current output position
					int row = outIndex / area.getWidth() + area.getTop();
					// Row of the current output position, e.g. width 50, top 10, outIndex 120
					// gives row 12; rows below lastStrip belong to a strip that failed under
					// recovery mode.
					if (row < this.lastStrip)
					{
						if (this.decompressor != null)
						{
							int tmp[] = new int[]{outIndex};
							// Pixels the decompressor still holds are written first; if that
							// completes the area, continue ends the loop.
							this.decompressor.flush(stripOut, tmp);
							outIndex = tmp[0];
							if (outIndex == outLength)
							{
								continue;
							}
						}

						// fill transparent
						int trnsValue = this.source.getTransparentColor();
						// Fills up to the end row of the strip holding this row, capped at the
						// area's end, e.g. top 0, width 10, strip end row 16, outIndex 50 gives
						// 160 - 50 = 110.
						int count = MathUtil.min((reader.getStripEndRow(row) - area.getTop()) * area.getWidth() - outIndex, outLength - outIndex);
						for (int i = 0; i < count; i++)
						{
							stripOut[outIndex++] = trnsValue;
						}


						// The decompressor's position no longer matches the next row to decode, so
						// a fresh strip start is forced.
						this.needsReset = true;
						continue;
					}

					int offset = 0;
					boolean useLineOffset = false;
					// With no decompressor yet, offset stays 0 and the flag stays false;
					// needsReset and stripEnd then decide whether a strip is started.
					if (this.decompressor != null)
					{
						offset = this.decompressor.getPosition();
						useLineOffset = this.decompressor.usesLineOffset();
					}

					// start a new strip when requested or when the current one is used up
					if (this.needsReset || (offset == this.stripEnd && !useLineOffset))
					{
						// A strip restarts when needsReset is set, or when the position reached
						// stripEnd and line offsets are not used. initDecoder has to run before
						// decodeStrip, since the subclass builds its stream there.
						offset = this.reader.getStripStartRow(row);
						this.owner.initDecoder(this.reader);
						this.decompressor =
								this.owner.createRunDecoder(this.owner.getOptions(), this.rowOffsets, this.region.copy());
						// Shorter last strips are handled here, e.g. frame height 100, 16 rows per
						// strip, start row 96 and 2 row bytes give min(4, 16) × 2 = 8.
						this.stripEnd = MathUtil.min(this.owner.getFrameHeight() - offset, this.sampleSize) * this.rowBytes;
						this.decompressor.seekRow(offset);
						this.needsReset = false;
					}

					int outTmp[] = new int[]{outIndex};
					// Buffered pixels are written before more bytes are read; if the area is
					// already full, no read happens.
					this.decompressor.flush(stripOut, outTmp);
					outIndex = outTmp[0];
					if (outIndex >= outLength) continue;

					// Asks for the bytes left in the strip, at most one buffer, e.g. position 0,
					// buffer 32, stripEnd 8 gives 8.
					int lengthToRead =
							MathUtil.min(this.decompressor.getPosition() + output.length, this.stripEnd) -
									this.decompressor.getPosition();
					DecodeResult decodeResult = this.owner.decodeStrip(output, lengthToRead).copy();

					// check result and flush row
					int length = decodeResult.count;
					{
						outTmp[0] = outIndex;
						// Bytes from a failed result are still decoded before success is checked,
						// so partial data from a corrupt strip reaches the output.
						this.decompressor.decode(output, length, stripOut, outTmp);
						outIndex = outTmp[0];
					}

					// Throws when there is no source frame or its recovery mode is 0; any other
					// mode falls through to skipping.
					if (!decodeResult.success && (this.source == null || this.source.getRecoveryMode() == 0))
						throw new InvalidOperationException2(StringUtils.concat(new String[]{"TiffImageException: The strip ",
								IntFormatter.format(this.reader.getStripIndex()),
								" has corrupt data and cannot be decoded. Error: ", decodeResult.errorMessage}));
					if (!decodeResult.success)
					{
						// Recovery: rows up to this strip's end row are filled with the
						// transparent color and the next decodable row restarts a strip.
						this.lastStrip = this.reader.getStripEndRow(row);
						this.needsReset = true;
					}
				}

				// flush the strip
				this.output.writePixels(area.copy(), stripOut, area.getSize().getWidth(), new Point2(area.getLocationX(), area.getLocationY()));
			}
			catch (OutOfMemoryError e)
			{
				// An OutOfMemoryError from either allocation or decoding is rethrown as
				// OutOfMemoryException2 with the error as its cause.
				throw new OutOfMemoryException2("FrameworkException: Fatal error", e);
			}
		}
	}
}
