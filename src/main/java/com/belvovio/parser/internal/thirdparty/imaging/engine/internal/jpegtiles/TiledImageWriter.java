/*
 * release rewinds the decoder input, clips the requested rectangle to the frame and allocates one
 * tile buffer per component. It then subscribes onTileData and onFrameComplete to the decoder's
 * signals and calls decodeRows over the region in steps whose size divides batchSize. onTileData
 * copies each decoded row into its tile slot and grows currentRegion. onFrameComplete runs the
 * component filters on a full tile and calls emitTile, which writes pixels into the BufferedImage
 * and notifies the output. release and the callbacks share frameIndex, firstIndex, regionRows,
 * batchSize and buffers.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpegtiles;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpeg6.LineFilter;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.streams.ResultFilterBase;
import com.belvovio.parser.internal.barcode.core.ConsumerTask;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.events.JpegScanDecoder.DecodedBlocks;
import com.belvovio.parser.internal.events.JpegScanDecoder.ScanEndEvent;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.imagingexceptions.ImageAllocationException;
import com.belvovio.parser.internal.pixelconvert3.BgrWriter;
import com.belvovio.parser.internal.pixelconvert3.CmykWriter;
import com.belvovio.parser.internal.pixelconvert3.GrayscaleWriter;
import com.belvovio.parser.internal.pixelconvert3.IccCmykWriter;
import com.belvovio.parser.internal.pixelconvert3.PixelWriter;
import com.belvovio.parser.internal.pixelconvert3.RgbWriter;
import com.belvovio.parser.internal.pixelconvert3.YccIccWriter;
import com.belvovio.parser.internal.pixelconvert3.YccLookupWriter;

import java.awt.image.BufferedImage;

/**
 * Decodes an image region in horizontal tiles of MCU rows and writes each
 * finished tile to the output. When memory runs out, the number of rows per
 * decoding step and then the tile height are reduced and decoding restarts.
 */
public class TiledImageWriter implements ImageReleasable
{
	private final JpegScanDecoder context;
	private final ByteRowFilter output;
	private final JpegImage2 options;
	private final boolean convertColorspace;
	private final FrameFormat colorProfile;
	private final BufferedImage image;
	private int frameIndex = 0;
	/**
	 * One slot per frame component, so the frame's component count must fit within
	 * CodecSettings.defaultIterations.
	 */
	private byte[][] buffers = new byte[CodecSettings.defaultIterations][];
	/**
	 * Tile height in MCU rows. It starts as the region's row count and is halved on each
	 * out-of-memory retry.
	 */
	private int batchSize = 1;
	/**
	 * MCU rows in the whole frame; decodeRows receives its last index.
	 */
	private int totalRows = 0;
	/**
	 * Pixel bounds of the tile being assembled, passed to emitTile.
	 */
	private Rectangle2 currentRegion = new Rectangle2();

	public TiledImageWriter(JpegScanDecoder context, ByteRowFilter output,
							FrameFormat outputFormat, JpegImage2 options,
							BufferedImage image)
	{
		this.context = context;
		this.output = output;
		this.options = options;
		FrameFormat format = outputFormat;
		if (format == null)
			format = this.context.getBitmapHeader();
		this.colorProfile = format;
		// Conversion is needed only when an output format is given and its color type differs from
		// the decoded header's.
		this.convertColorspace = outputFormat != null
			&& this.context.getBitmapHeader().getColorFormat().getColorType() != outputFormat.getColorFormat().getColorType();
		this.image = image;
	}

	public void release(Rectangle2 scanlines)
	{
		// Decoding restarts from the beginning of the input on every call.
		this.context.getDecodeState().getInputStream().rewind();
		try
		{
			Rectangle2 copy = new Rectangle2(scanlines.getX(), scanlines.getY(), scanlines.getWidth(), scanlines.getHeight());
			this.context.decodeScanData(this.context.getDecodeState().getInputStream(), copy.copy(), -1, -1, -1, false);
			context.computeScanStride();
			Rectangle2 imageRectangle = new Rectangle2(0, 0, TypeUtils.convert(Integer.valueOf(context.getDecodeState().getFrame().getWidth()), 8), TypeUtils.convert(Integer.valueOf(context.getDecodeState().getFrame().getHeight()), 8));
			Rectangle2 requiredRegion = Rectangle2.intersect(imageRectangle, scanlines.copy());
			// The clipped region is written back into the caller's rectangle, so later steps use
			// the clipped bounds.
			requiredRegion.copyTo(scanlines);
			// Index of the first MCU row, since an MCU is 8 times maxVerticalSampling pixels tall.
			// With sampling 2 and y = 40, 40 / 16 gives row 2.
			int startRow = scanlines.getLocation().getY() / (context.getDecodeState().getFrame().getMaxVerticalSampling() * 8);
			// Rounded up so a partial last MCU row counts: a height of 100 with 16-pixel MCUs
			// gives 7.
			this.totalRows = BitMath.divideCeil(TypeUtils.convert(context.getDecodeState().getFrame().getHeight(), 8), context.getDecodeState().getFrame().getMaxVerticalSampling() * 8);
			// Despite its name, this is the number of MCU rows in the region, not an index: a
			// height of 50 with 16-pixel MCUs gives 4.
			int lastRow = BitMath.divideCeil(scanlines.getHeight(), context.getDecodeState().getFrame().getMaxVerticalSampling() * 8);
			this.regionRows = lastRow;
			this.batchSize = lastRow;
			// Row stride in bytes: the width rounded up to whole MCUs, so a width of 100 with
			// horizontal sampling 2 gives 112.
			int widthSqn_b = BitMath.alignUp(TypeUtils.convert(context.getDecodeState().getFrame().getWidth(), 8), 8 * context.getDecodeState().getFrame().getMaxHorizontalSampling());
			int heightSqn = 8 * context.getDecodeState().getFrame().getMaxVerticalSampling();
            boolean finished = false;
			while (!finished)
			{
				frameIndex = 0;
				try
				{
					for (int i = 0; i < context.getDecodeState().getFrame().getComponents().length; i += 1)
						this.buffers[i] = new byte[this.batchSize * widthSqn_b * heightSqn];
					int rowCountLeft = lastRow;
					int step;
					// largest number of rows per step that divides the tile height
					for (step = rowCountLeft; this.batchSize % step != 0; --step) ;
                    firstIndex = startRow;
					int top = startRow;
					// bot is inclusive and is clamped when fewer than step rows remain.
					int bot = rowCountLeft > step ? top + step - 1 : top + rowCountLeft - 1;
                    boolean ended = false;

					final ConsumerTask<DecodedBlocks> scanDataEvent = new ConsumerTask<DecodedBlocks>()
					{
						@Override
						public void accept(Object sender, DecodedBlocks arg)
						{
							onTileData(sender, arg);
						}
					};
					final ConsumerTask<ScanEndEvent> eventEvent = new ConsumerTask<ScanEndEvent>()
					{
						@Override
						public void accept(Object sender, ScanEndEvent arg)
						{
							onFrameComplete(sender, arg);
						}
					};

					while (!ended)
					{
						try
						{
							// Listeners are added on each attempt and removed in finally, so a
							// retry never registers them twice.
							context.blockListenerSignal.add(scanDataEvent);
							context.endListenerSignal.add(eventEvent);
							do
							{
								context.decodeRows(top, bot, this.totalRows - 1, scanlines.copy());
								// With 5 rows and step 2, the passes cover 2, 2 and then 1 row.
								rowCountLeft -= rowCountLeft > step ? step : rowCountLeft;
								top = bot + 1;
								bot = rowCountLeft > step ? top + step - 1 : top + rowCountLeft - 1;
							}
							while (rowCountLeft != 0);
							ended = true;
						}
						catch (OutOfMemoryError exc)
						{
							// A step of 1 cannot shrink, so the error reaches the outer handler,
							// which halves batchSize.
							if (step == 1)
								throw exc;
							rowCountLeft = lastRow;
							step--;
							// The step is lowered to the next divisor of batchSize, for example
							// from 4 to 2, and decoding restarts at the region's first row.
							for (step = MathUtil.max(1, step); this.batchSize % step != 0; --step) ;
                            top = startRow;
                            bot = rowCountLeft > step ? top + step - 1 : top + rowCountLeft - 1;
						}
						finally
						{
							context.blockListenerSignal.remove(scanDataEvent);
							context.endListenerSignal.remove(eventEvent);
						}
					}
					finished = true;
				}
				catch (OutOfMemoryError exc)
				{
					if (this.batchSize == 1)
						throw exc;
					// Halving goes, for example, 5 to 2 to 1. A batchSize of 1 rethrows and ends
					// as ImageAllocationException.
					this.batchSize = this.batchSize >> 1;
					// The old buffers are dropped before reallocation so their memory can be
					// reclaimed.
					for (int i = 0; i < context.getDecodeState().getFrame().getComponents().length; i += 1)
						this.buffers[i] = null;
				}
			}
		}
		catch (OutOfMemoryError ex)
		{
			throw new ImageAllocationException("Cannot allocate image in memory. Image size exceeds memory size", ex);
		}
	}

	/**
	 * MCU row index where the region starts; the callbacks subtract it to get 1-based positions.
	 */
	private int firstIndex = 0;
	/**
	 * Region row count, used to flush a short final tile.
	 */
	private int regionRows = 0;

	/**
	 * Copies a decoded row segment of each component into the tile buffers
	 * and extends the region covered by the current tile.
	 */
	private void onTileData(Object sender, DecodedBlocks e)
	{
		// This is a 1-based row position within the region, derived from the event's getComponent
		// value.
		frameIndex = e.getComponent() - firstIndex + 1;
		if (e.getBlocks() == null)
			throw new ArgumentNullException2("e.ImageData");
		if (e.getBlocks().length == 0)
			return;
		int colorChannels = 0;

		// Only non-null entries count. The copy below then uses indices 0 to colorChannels - 1.
		for (byte[] imageDatum : e.getBlocks())
		{
			if (imageDatum != null)
				colorChannels++;
		}

		int swt = e.getBlocks()[0].length;
		// A stage of 1 marks the first row of a tile: with batchSize 4, rows 1, 5 and 9 start new
		// tiles.
		int stage = frameIndex % this.batchSize;

		for (int i = 0; i < colorChannels; i += 1)
		{
			ComponentInfo comp = context.getDecodeState().getFrame().getComponents()[i];
			// The slot within the tile: row 6 with batchSize 4 lands in slot 1.
			int bindex = this.batchSize == 1 ? 0 : (this.frameIndex - 1) % this.batchSize;
			// The segment is scaled by this component's sampling (read unsigned) over the maximum
			// vertical sampling. A segment of 1792 with sampling 1 and maximum 2 copies 896 bytes.
			int swx = swt * (comp.getSamplingLow() & 0xff) / context.getDecodeState().getFrame().getMaxVerticalSampling();
			LineFilter.copy(e.getBlocks()[i], 0, this.buffers[i], bindex * swx, swx);
		}

		// Later rows of a tile extend its height only when they reach further down. The first row
		// of a tile, and every row when batchSize is 1, starts a fresh region.
		if (stage != 1 && this.batchSize != 1)
		{
			if (currentRegion.getBottom() < e.getRect().getBottom())
				currentRegion.setHeight(currentRegion.getHeight() + e.getRect().getHeight());
		}
		else
			currentRegion = new Rectangle2(e.getRect().getX(), e.getRect().getY(), e.getRect().getWidth(),
				e.getRect().getHeight());
	}

	/**
	 * Processes and emits the buffered tile once its last row has been decoded.
	 */
	private void onFrameComplete(Object sender, ScanEndEvent e)
	{
		this.frameIndex = e.getCount() - this.firstIndex + 1;
		// A tile is emitted when it is full or when the last row of the region has been decoded,
		// so a short final tile is still written.
		if (!(this.frameIndex % this.batchSize == 0 || this.frameIndex == this.regionRows))
			return;
		// A one-element holder lets processBuffers and emitTile replace the buffer array. The
		// field is read back after each call.
		byte[][][] bufp = { this.buffers };
		processBuffers(bufp);
		this.buffers = bufp[0];
		bufp[0] = this.buffers;
		emitTile(bufp, currentRegion.copy());
		this.buffers = bufp[0];
	}

	private void processBuffers(byte[][][] prepared)
	{
		// Each component's scan filter is applied in frame component order.
		for (ComponentInfo comp : context.getDecodeState().getFrame().getComponents())
			context.getScanSpec().forComponent(comp).apply(prepared);
	}

	/**
	 * Converts the tile buffers to pixels and passes the tile to the output.
	 */
	private void emitTile(byte[][][] result, Rectangle2 tileBounds)
	{
		// Uses the same MCU-aligned stride as the tile buffers.
		int swt = BitMath.alignUp(TypeUtils.convert(context.getDecodeState().getFrame().getWidth(), 8), 8 * context.getDecodeState().getFrame().getMaxHorizontalSampling());
		ByteBuffer2 pal = context.getBitmapHeader().getColorFormat();
		PixelWriter writer = createPixelWriter(tileBounds.getWidth(),
			tileBounds.getHeight(), pal);
		writer.write(result[0], swt);
		// Pixels reach the BufferedImage through the writer, so the output gets an empty byte
		// array plus the tile's top-left and bottom-right points.
		this.output.processBytes(tileBounds.copy(), new byte[0],
			tileBounds.getLocation().copy(),
			new Point2(tileBounds.getRight(), tileBounds.getBottom()));
	}

	private PixelWriter createPixelWriter(int width, int height,
			ByteBuffer2 pal)
	{
		// Color types 5 and 4 use ICC-based writers from the CMYK profile to the RGB profile only
		// when conversion is needed. Otherwise they use CmykWriter. Unknown types throw.
		if (pal.getColorType() == 5)
		{
			if (this.convertColorspace)
			{
				return new YccIccWriter(width, height, new OffsetStream(
					getCmykProfile()), new OffsetStream(getRgbProfile()),
                    this.image);
			}
			return new CmykWriter(width, height, this.image);
		}
		if (pal.getColorType() == 4)
		{
			if (this.convertColorspace)
			{
				return new IccCmykWriter(width, height,
					new OffsetStream(getCmykProfile()), new OffsetStream(
					getRgbProfile()), this.image);
			}
			return new CmykWriter(width, height, this.image);
		}
		if (pal.getColorType() == 1)
			return new RgbWriter(width, height, this.image);
		if (pal.getColorType() == 2)
			return new BgrWriter(width, height, this.image);
		if (pal.getColorType() == 0)
			return new GrayscaleWriter(width, height, this.image);
		if (pal.getColorType() == 3)
			return new YccLookupWriter(width, height, this.image);

		throw new NotImplementedException2(StringUtils.format(
			"Cannot perform conversion for {0} format.", new Object[] { pal }));
	}

	private ResultFilterBase getCmykProfile()
	{
		// The default CMYK profile is used when no secondary profile exists or isFlag is set.
		return this.options.getSecondaryProfile() == null
			|| this.options.isFlag() ? IccProfileHelper
			.getDefaultCmykProfile().getData() : this.options.getSecondaryProfile().getData();
	}

	private ResultFilterBase getRgbProfile()
	{
		// The default RGB profile is used when no primary profile exists or isFlag is set.
		return this.options.getPrimaryProfile() == null
			|| this.options.isFlag() ? IccProfileHelper
			.getDefaultRGBProfile().getData() : this.options.getPrimaryProfile().getData();
	}
}
