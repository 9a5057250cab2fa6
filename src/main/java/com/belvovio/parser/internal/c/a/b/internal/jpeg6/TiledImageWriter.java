/*
 * Decodes a rectangle of a jpeg through JpegScanDecoder in bands of rows and pushes each band,
 * interleaved and optionally colour-converted, into a ByteRowFilter. release clips the rectangle,
 * sizes one planar buffer per component and asks the decoder for rows chunk by chunk. The
 * decoder's block events copy row data into the buffers, and its end events flush a band once it
 * is full or the region ends. When memory runs out, band and chunk sizes shrink and decoding
 * restarts. The row counters, buffers and pending rectangle are instance state shared by release
 * and both handlers.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.errors.ImageLoadException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.pixelconvert.ColorSpaceConverter;
import com.belvovio.parser.internal.pixelconvert.IccColorConverter;
import com.belvovio.parser.internal.pixelconvert.PixelConverterFactory;
import com.belvovio.parser.internal.pixelconvert.PixelRowConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.imaging.codec.lib.internal.raster.RowExtractor;
import com.belvovio.parser.internal.barcode.core.ConsumerTask;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.ResultFilterBase;
import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.imaging.core.CodecSettings;

class TiledImageWriter implements RowExtractor
{
	/**
	 * This is the 1-based position of the latest row within the region, recomputed by both
	 * handlers as the event index minus fRow plus one.
	 */
	private int currentRow = 0;
	/**
	 * Holds one planar buffer per component, each tileRows × alignedWidth × 8 × componentCount
	 * bytes; emitRegion reads them as rows[0][component].
	 */
	private byte[][] rowBuffers = new byte[CodecSettings.defaultIterations][];
	/**
	 * Rows per band: it starts at the region's row count and halves on each failed allocation,
	 * down to 1.
	 */
	private int tileRows = 1;
	/**
	 * Holds the ceiling of frame height over componentCount × 8; release passes one less than it
	 * to decodeRows.
	 */
	private int blockWidth = 0;
	/**
	 * Row count of the whole region, which lets onPassComplete flush a final partial band.
	 */
	private int regionRows = 0;
	/**
	 * First row index of the region; subtracting it makes event indices 1-based.
	 */
	private int fRow = 0;
	/**
	 * Image area covered by the band being filled. It restarts on a band's first row and grows
	 * downward with later rows.
	 */
	private Rectangle2 pendingRect = new Rectangle2();

	private final JpegScanDecoder imageSource;
	private final ByteRowFilter outputSink;
	private final JpegImage2 options;
	private final FrameFormat colorContext;
	private final boolean needsColorConversion;

	public TiledImageWriter(
			JpegScanDecoder imageSource, ByteRowFilter outputSink, FrameFormat colorContext, JpegImage2 options)
	{
		this.imageSource = imageSource;
		this.outputSink = outputSink;
		this.options = options;
		// A null context falls back to the source header and leaves conversion off. Otherwise
		// conversion is on only when the two pixel format ids differ.
		this.colorContext = colorContext != null ? colorContext : this.imageSource.getBitmapHeader();
		this.needsColorConversion = colorContext != null
				&& this.imageSource.getBitmapHeader().getPixelFormat().getFormatId()
						!= colorContext.getPixelFormat().getFormatId();
	}

	public void release(final Rectangle2 toRect)
	{
		this.imageSource.getDecodeState().getPixelStream().beginBatch();
		try
		{
			Rectangle2 range = new Rectangle2(toRect.getX(), toRect.getY(), toRect.getWidth(), toRect.getHeight());
			// Scan data is decoded for the request as given, then computeScanStride runs; clipping
			// to the frame happens only afterwards, so every later step uses the clipped
			// rectangle.
			this.imageSource.decodeScanData(this.imageSource.getDecodeState().getPixelStream(), range.copy(), -1, -1, -1, false);
			this.imageSource.computeScanStride();
			// Clips toRect in place to the frame bounds; a 50×50 rect at (80,80) on a 100×100
			// frame becomes 20×20.
			Rectangle2.intersect(new Rectangle2(0, 0, TypeUtils.toInt(this.imageSource.getDecodeState().getFrameInfo().getWidth(), 8), TypeUtils.toInt(this.imageSource.getDecodeState().getFrameInfo().getHeight(), 8)), toRect.copy()).copyTo(toRect);
			// Divides by componentCount × 8. Example: 3 components and y = 48 gives 2.
			int rectiOffsetY = toRect.getLocation().getY() / (this.imageSource.getDecodeState().getFrameInfo().getComponentCount() * 8);
			this.blockWidth = BitMath.divideCeil(
					TypeUtils.toInt(this.imageSource.getDecodeState().getFrameInfo().getHeight(), 8),
					this.imageSource.getDecodeState().getFrameInfo().getComponentCount() * 8);
			// Region height in the same units, rounded up; with 3 components a height of 100 gives
			// ceil(100/24) = 5 rows.
			int rectiOffsetYMax = BitMath.divideCeil(toRect.getHeight(), this.imageSource.getDecodeState().getFrameInfo().getComponentCount() * 8);
			boolean allocationSucceeded = false;
			this.tileRows = rectiOffsetYMax;
			this.regionRows = rectiOffsetYMax;
			// Pads the row width to a multiple of 8 × the largest sampling factor; width 100 with
			// factor 2 becomes 112.
			int alignedWidth = BitMath.alignUp(
					TypeUtils.toInt(this.imageSource.getDecodeState().getFrameInfo().getWidth(), 8),
					8 * this.imageSource.getDecodeState().getFrameInfo().getMaxSampling());
			// Multiplier for buffer size: with 5 rows, width 112 and 3 components each buffer gets
			// 5 × 112 × 24 = 13440 bytes.
			int bitsPerPixel = 8 * this.imageSource.getDecodeState().getFrameInfo().getComponentCount();
			// Outer retry loop. An OutOfMemoryError that escapes the inner loop halves tileRows,
			// drops the buffers and starts again from the region's first row.
			while (!allocationSucceeded)
			{
				this.currentRow = 0;
				try
				{
					for (int i = 0; i < this.imageSource.getDecodeState().getFrameInfo().getComponents().length; i++)
					{
						this.rowBuffers[i] = new byte[this.tileRows * alignedWidth * bitsPerPixel];
					}

					// rows still to be decoded in this pass
					int remainingRows = rectiOffsetYMax;
					// Chunk size for decodeRows, shrunk until it divides the band size so chunk
					// ends fall on band ends. With 5 region rows and a band of 2, it goes 5, 4, 3,
					// 2.
					int tileRows = remainingRows;
					while (this.tileRows % tileRows != 0)
					{
						tileRows--;
					}

					// fRow must be set before decoding because both handlers subtract it.
					this.fRow = rectiOffsetY;
					int rectiOffsetYNext = rectiOffsetY;
					// Last row of the first chunk, inclusive; start 2 with 5 rows in chunks of 2
					// gives rows 2 to 3.
					int rectiOffsetYMaxNext = remainingRows > tileRows ? rectiOffsetYNext + tileRows - 1
							: rectiOffsetYNext + remainingRows - 1;
					boolean finished = false;
					ConsumerTask<JpegScanDecoder.DecodedBlocks> action1 = new ConsumerTask<JpegScanDecoder.DecodedBlocks>()
					{
						@Override
						public void accept(Object sender, JpegScanDecoder.DecodedBlocks e)
						{
							TiledImageWriter.this.onRowDataReady(sender, e);
						}
					};
					ConsumerTask<JpegScanDecoder.ScanEndEvent> action2 = new ConsumerTask<JpegScanDecoder.ScanEndEvent>()
					{
						@Override
						public void accept(Object sender, JpegScanDecoder.ScanEndEvent e)
						{
							TiledImageWriter.this.onPassComplete(sender, e);
						}
					};
					// Inner retry loop: after an OutOfMemoryError while decoding, it restarts from
					// the region's first row with a smaller chunk and keeps the same buffers.
					while (!finished)
					{
						try
						{
							// The handlers are attached for each attempt and removed in finally,
							// so a failed attempt never leaves them subscribed.
							this.imageSource.blockListenerSignal.subscribe(action1);
							this.imageSource.endListenerSignal.subscribe(action2);

							do
							{
								// Events the decoder raises during this call reach onRowDataReady
								// and onPassComplete, which fill and flush the bands.
								this.imageSource.decodeRows(rectiOffsetYNext, rectiOffsetYMaxNext, this.blockWidth - 1, toRect.copy());
								// Consumes a full chunk, or the remainder if smaller; 5 rows from
								// start 2 in chunks of 2 run as 2..3, 4..5, then 6..6.
								remainingRows -= remainingRows > tileRows ? tileRows : remainingRows;
								rectiOffsetYNext = rectiOffsetYMaxNext + 1;
								rectiOffsetYMaxNext = remainingRows > tileRows ? rectiOffsetYNext + tileRows - 1
										: rectiOffsetYNext + remainingRows - 1;
							}
							while (remainingRows != 0);
							finished = true;
						}
						catch (OutOfMemoryError ex)
						{
							// A one-row chunk cannot shrink further, so the error passes to the
							// outer loop, which shrinks the band instead.
							if (tileRows == 1)
							{
								throw (OutOfMemoryError) ex;
							}

							// Decoding restarts at the region start, so rows already sent are
							// decoded and sent again with the smaller chunk.
							remainingRows = rectiOffsetYMax;
							tileRows--;

							tileRows = MathUtil.max(1, tileRows);
							while (this.tileRows % tileRows != 0)
							{
								tileRows--;
							}

							rectiOffsetYNext = rectiOffsetY;
							rectiOffsetYMaxNext = remainingRows > tileRows ? rectiOffsetYNext + tileRows - 1
									: rectiOffsetYNext + remainingRows - 1;
						}
						finally
						{
							this.imageSource.blockListenerSignal.unsubscribe(action1);
							this.imageSource.endListenerSignal.unsubscribe(action2);
						}
					}

					allocationSucceeded = true;
				}
				catch (OutOfMemoryError ex)
				{
					// With a one-row band the error reaches the final catch and becomes an
					// ImageLoadException.
					if (this.tileRows == 1)
					{
						throw (OutOfMemoryError) ex;
					}

					// Halving takes a band of 5 to 2, then to 1.
					this.tileRows >>= 1;

					for (int i = 0; i < this.imageSource.getDecodeState().getFrameInfo().getComponents().length; i++)
					{
						// Dropping the references lets the old buffers be reclaimed before the
						// smaller allocation.
						this.rowBuffers[i] = null;
					}
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			throw new ImageLoadException("Cannot allocate image in memory. Image size exceeds memory size", e);
		}
	}

	private void onRowDataReady(Object sender, JpegScanDecoder.DecodedBlocks e)
	{
		// Turns the event index into a 1-based row within the region; index 4 with fRow 2 gives 3.
		this.currentRow = (e.getComponent() - this.fRow) + 1;

		if (e.getBlocks() == null)
		{
			throw new ArgumentNullException2("e.ImageData");
		}

		if (e.getBlocks().length == 0)
		{
			return;
		}

		int components = 0;

		// Only non-null blocks are counted, and the copy loop then takes that many entries from
		// the front, in order.
		for (byte[] block : e.getBlocks())
		{
			if (block != null)
			{
				++components;
			}
		}

		// Every component uses the first block's length as its stride.
		final int stride = e.getBlocks()[0].length;
		int currentRowModulus = this.currentRow % this.tileRows;

		for (int c = 0; c < components; ++c)
		{
			ComponentInfo component = this.imageSource.getDecodeState().getFrameInfo().getComponents()[c];
			// Each component's slice is stride × low sampling factor / componentCount bytes,
			// placed at its row's slot in the band. With stride 96, factor 1 and 3 components that
			// is 32 bytes, and row 3 of a 5-row band starts at 2 × 96 / 3 = 64.
			int destStart =
					(this.tileRows == 1 ? 0 : (this.currentRow - 1) % this.tileRows)
							* stride
							* (component.getSamplingLow() & 0xFF)
							/ this.imageSource.getDecodeState().getFrameInfo().getComponentCount();
			int length =
					stride
							* (component.getSamplingLow() & 0xFF)
							/ this.imageSource.getDecodeState().getFrameInfo().getComponentCount();
			LineFilter.copyRow(e.getBlocks()[c], 0, this.rowBuffers[c], destStart, length);
		}

		// A band's first row, or every row when bands are one row tall, starts a new pending rect;
		// later rows only extend it if they reach below it. With 2-row bands, rows 1 and 3 restart
		// it and rows 2 and 4 extend it.
		if (currentRowModulus == 1 || this.tileRows == 1)
		{
			this.pendingRect = new Rectangle2(e.getRect().getX(), e.getRect().getY(), e.getRect().getWidth(), e.getRect().getHeight());
		}
		else if (this.pendingRect.getBottom() < e.getRect().getBottom())
		{
			this.pendingRect.setHeight(this.pendingRect.getHeight() + e.getRect().getHeight());
		}
	}

	private void onPassComplete(Object sender, JpegScanDecoder.ScanEndEvent e)
	{
		// Recomputes the 1-based row from the end event's count, the same way onRowDataReady does.
		this.currentRow = (e.getCount() - this.fRow) + 1;
		final Rectangle2 fRect = this.pendingRect.copy();

		// The band is flushed when it is full, or at the last row of the region, which may leave a
		// partial band.
		if (this.currentRow % this.tileRows == 0)
		{
			// The buffers travel in a one-element array so decodeComponents and emitRegion can
			// swap in new arrays; rowBuffers is read back after each call.
			byte[][][] param = new byte[][][]
			{ this.rowBuffers };
			this.decodeComponents(param);
			this.rowBuffers = param[0];
			param[0] = this.rowBuffers;
			this.emitRegion(param, fRect);
			this.rowBuffers = param[0];
		}
		else if (this.currentRow == this.regionRows)
		{
			byte[][][] param = new byte[][][]
			{ this.rowBuffers };
			this.decodeComponents(param);
			this.rowBuffers = param[0];
			param[0] = this.rowBuffers;
			this.emitRegion(param, fRect);
			this.rowBuffers = param[0];
		}
	}

	/**
	 * Runs the scan spec's decoder for every frame component, in frame order, over the whole
	 * buffer set.
	 */
	private void decodeComponents(byte[][][] rows)
	{
		for (ComponentInfo sp : this.imageSource.getDecodeState().getFrameInfo().getComponents())
		{
			this.imageSource.getScanSpec().getComponentDecoder(sp).decode(rows);
		}
	}

	private void emitRegion(byte[][][] rows, Rectangle2 targetRect)
	{
		// Uses the same padded width as the buffers, so row i of a component starts at i ×
		// eachDecodeWidth.
		int eachDecodeWidth =
				BitMath.alignUp(
						TypeUtils.toInt(this.imageSource.getDecodeState().getFrameInfo().getWidth(), 8),
						8 * this.imageSource.getDecodeState().getFrameInfo().getMaxSampling());
		int components = this.imageSource.getDecodeState().getFrameInfo().getComponents().length;
		// The output is pixel-interleaved, with componentCount bytes for each of the rect's width
		// × height pixels.
		byte[] currentRegion = new byte[targetRect.getHeight() * targetRect.getWidth() * components];
		int offset = 0;

		// Rows count from the band's top while columns use image x. With 3 components, each pixel
		// yields c0, c1, c2, each taken from its planar buffer at i × eachDecodeWidth + x.
		for (int i = 0, y = targetRect.getBottom() - targetRect.getTop(); i < y; i++)
		{
			for (int x = targetRect.getLeft(); x < targetRect.getRight(); x++)
			{
				for (int c = 0; c < components; c++)
				{
					currentRegion[offset++] = rows[0][c][i * eachDecodeWidth + x];
				}
			}
		}

		if (this.needsColorConversion)
		{
			ByteBuffer2 inputFormat = this.imageSource.getBitmapHeader().getPixelFormat();

			// Format id 5 path: bytes are inverted (v becomes 255 − v), converted to the CMYK
			// layout, then mapped through ICC profiles to three bytes per pixel.
			if (this.imageSource.getBitmapHeader().getPixelFormat().getFormatId() == 5)
			{
				for (int i = 0; i < currentRegion.length; i++)
				{
					currentRegion[i] = (byte) (255 - (currentRegion[i] & 255));
				}

				byte[] decodedRegion = new byte[currentRegion.length];
				new ColorSpaceConverter(
						targetRect.getWidth(),
						targetRect.getHeight(),
						targetRect.getWidth() * ByteBuffer2.getYcckFormat().getBytesPerPixel(),
						this.imageSource.getBitmapHeader().getPixelFormat(),
						targetRect.copy(),
						ByteBuffer2.getCmykFormat(),
						targetRect.getWidth() * ByteBuffer2.getCmykFormat().getBytesPerPixel())
						.convert(targetRect.copy(), currentRegion, 0, decodedRegion, 0);
				// Four input bytes per pixel become three, so 16 bytes give 12.
				byte[] rgbRegion = new byte[(currentRegion.length / 4) * 3];
				// A set secondary profile is used unless options.isFlag() is true, otherwise the
				// default CMYK profile; the RGB side picks the primary profile the same way.
				ResultFilterBase cmykProfile =
						(this.options.getSecondaryProfile() != null && !this.options.isFlag())
								? this.options.getSecondaryProfile().getStream()
								: IccProfileHelper.getDefaultCmykProfile().getStream();
				ResultFilterBase rgbProfile =
						(this.options.getPrimaryProfile() != null && !this.options.isFlag())
								? this.options.getPrimaryProfile().getStream()
								: IccProfileHelper.getDefaultRGBProfile().getStream();
				new IccColorConverter(
						targetRect.getWidth(),
						targetRect.getHeight(),
						targetRect.getWidth() * ByteBuffer2.getCmykFormat().getBytesPerPixel(),
						this.imageSource.getBitmapHeader().getPixelFormat(),
						targetRect.copy(),
						ByteBuffer2.getBgrFormat(),
						targetRect.getWidth() * ByteBuffer2.getBgrFormat().getBytesPerPixel(),
						new OffsetStream(cmykProfile),
						new OffsetStream(rgbProfile))
						.convertRows(targetRect.copy(), decodedRegion, 0, rgbRegion, 0);
				currentRegion = rgbRegion;
				// From here the later conversion treats the region as RGB.
				inputFormat = ByteBuffer2.getRgbFormat();
			}
			else if (this.imageSource.getBitmapHeader().getPixelFormat().getFormatId() == 4)
			{
				for (int i = 0; i < currentRegion.length; i++)
				{
					currentRegion[i] = (byte) (255 - (currentRegion[i] & 255));
				}

				ResultFilterBase cmykProfile =
						(this.options.getSecondaryProfile() != null && !this.options.isFlag())
								? this.options.getSecondaryProfile().getStream()
								: IccProfileHelper.getDefaultCmykProfile().getStream();
				ResultFilterBase rgbProfile =
						(this.options.getPrimaryProfile() != null && !this.options.isFlag())
								? this.options.getPrimaryProfile().getStream()
								: IccProfileHelper.getDefaultRGBProfile().getStream();
				byte[] rgbRegion = new byte[(currentRegion.length / 4) * 3];
				new IccColorConverter(
						targetRect.getWidth(),
						targetRect.getHeight(),
						targetRect.getWidth() * ByteBuffer2.getCmykFormat().getBytesPerPixel(),
						this.imageSource.getBitmapHeader().getPixelFormat(),
						targetRect.copy(),
						ByteBuffer2.getBgrFormat(),
						targetRect.getWidth() * ByteBuffer2.getBgrFormat().getBytesPerPixel(),
						new OffsetStream(cmykProfile),
						new OffsetStream(rgbProfile)).convertRows(targetRect.copy(), currentRegion, 0, rgbRegion, 0);
				currentRegion = rgbRegion;
				inputFormat = ByteBuffer2.getRgbFormat();
			}

			// Final conversion to the target format. Its input stride is bytes per sample × input
			// bytes per pixel × width, so 8-bit samples, 3 bytes and width 10 give 30.
			PixelRowConverter converter =
					PixelConverterFactory.createConverter(
							targetRect.getWidth(),
							targetRect.getHeight(),
							(TypeUtils.toInt(
									this.imageSource.getDecodeState().getFrameInfo().getBitsPerSample(), 6)
									/ 8)
									* inputFormat.getBytesPerPixel()
									* targetRect.getWidth(),
							null,
							inputFormat,
							targetRect.copy(),
							this.colorContext.getPalette(),
							this.colorContext.getPixelFormat(),
							this.colorContext.getPixelFormat().getBytesPerPixel() * targetRect.getWidth(),
							0,
							null,
							null,
							0);
			// Output size scales by target over input bytes per pixel; 30 RGB bytes into a 4-byte
			// format give 40.
			byte[] buff =
					new byte
							[this.colorContext.getPixelFormat().getBytesPerPixel()
									* currentRegion.length
									/ inputFormat.getBytesPerPixel()];
			converter.convert(targetRect.copy(), currentRegion, 0, buff, 0);
			// The end point is the rect's right-bottom corner.
			this.outputSink.processBytes(
					targetRect.copy(),
					buff,
					targetRect.getLocation().copy(),
					new Point2(targetRect.getRight(), targetRect.getBottom()));
		}
		else
		{
			// Without conversion the interleaved bytes go out in the source's own pixel layout.
			this.outputSink.processBytes(
					targetRect.copy(),
					currentRegion,
					targetRect.getLocation().copy(),
					new Point2(targetRect.getRight(), targetRect.getBottom()));
		}
	}
}
