/*
 * Decodes a rectangular region of a TIFF image into ARGB int pixels, or into 64-bit long pixels
 * for 16-bit data, and hands them to the caller's pixel callback. decodeStrip picks one of three
 * nested visitors: a tile decoder, a decoder for interleaved strips (planar configuration 1), and
 * a decoder for separate colour planes. Each visitor seeks the right strip or tile, calls the
 * subclass's prepareReader and then decodeSegment to get raw bytes, and feeds those bytes to a
 * BitmapSource from createPixelDecoder. The strip visitors can paint the rows of a corrupt strip
 * with a fill colour instead of failing, depending on the settings. The static pixel limit is
 * shared by every instance.
 */
package com.belvovio.parser.internal.imaging.raster.codecs.internal.tiffstrips;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.raster.codecs.internal.io.DataStream;
import com.belvovio.parser.internal.imaging.raster.codecs.internal.options.TiffOptions;
import com.belvovio.parser.internal.c.a.b.internal.pixelcodec.ImageDecoder;
import com.belvovio.parser.internal.c.a.b.internal.pixelcodec.SubsampledImage;
import com.belvovio.parser.internal.c.a.b.internal.streams.BitmapSource;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.raster.codecs.internal.processing.CodecHelper;
import com.belvovio.parser.internal.imaging.raster.codecs.internal.processing.DataBarLimitedSettings;
import com.belvovio.parser.internal.imaging.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.filters.BaseRenderer;
import com.belvovio.parser.internal.common.api.base.internal.fax.StripReader2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.MethodFilter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Subclasses supply the byte-level decompression through prepareReader and decodeSegment; this
 * class owns strip and plane bookkeeping, chroma upsampling and pixel conversion.
 */
abstract class Segment extends StripImage
{
	/**
	 * Shared with every decoder: its colour fills rows of corrupt strips, getIndex() of 0 makes
	 * corrupt strips throw, and isEnabled() gates renderIntData in the strip paths.
	 */
	private final DataBarLimitedSettings settings;
	private int rowCount;
	private boolean reversed;
	private int offsetX;
	private int offsetY;
	/**
	 * Multiplies the tile area to size the raw tile buffer in decodeContiguous; for example, a
	 * 256x256 tile with length 3 gives a 196608-byte buffer.
	 */
	private int length;
	/**
	 * Static, so one value applies to all instances; a value of zero or less turns the check off,
	 * and a larger region makes the strip decoders throw OutOfMemoryException2 before they
	 * allocate the pixel buffer.
	 */
	private static int pixelLimit;

	public Segment(TiffOptions tiffOptions, int width, int height, DataBarLimitedSettings settings)
	{
		super(tiffOptions, width, height);
		this.settings = settings;
	}

	public static int getPixelLimit()
	{
		return pixelLimit;
	}

	public static void setPixelLimit(int value)
	{
		pixelLimit = value;
	}

	public final int getRowCount()
	{
		return this.rowCount;
	}

	public final void setRowCount(int value)
	{
		this.rowCount = value;
	}

	public final boolean isReversed()
	{
		return this.reversed;
	}

	public final void setReversed(boolean value)
	{
		this.reversed = value;
	}

	public final int getOffsetX()
	{
		return this.offsetX;
	}

	public final void setOffsetX(int value)
	{
		this.offsetX = value;
	}

	public final int getOffsetY()
	{
		return this.offsetY;
	}

	public final void setOffsetY(int value)
	{
		this.offsetY = value;
	}

	public final int getLength()
	{
		return this.length;
	}

	public final void setLength(int value)
	{
		this.length = value;
	}

	/**
	 * Tiling takes precedence over the planar configuration, so tiled images always go to
	 * ContiguousDecoder, which itself tells chunky from planar tiles; each decoder gets its own
	 * copy of the region, and the chosen visitor is then run over the region.
	 */
	@Override
	public void decodeStrip(DataStream stream, Rectangle2 region, IntArrayCallback pixels)
	{
		BaseRenderer decoder = null;
		int planarConfiguration = getTiffOptions().getPlanarConfiguration();
		if (this.tiled)
		{
			decoder = new ContiguousDecoder(this, stream, pixels, region.copy());
		}
		else if (planarConfiguration == 1)
		{
			decoder = new SequentialDecoder(this, stream, pixels, region.copy());
		}
		else
		{
			decoder = new PlanarDecoder(this, stream, pixels, region.copy());
		}
		AreaProcessor.processFullArea(region.copy(), decoder);
	}

	/**
	 * Called after every strip or tile seek and before decodeSegment, so the subclass works on the
	 * reader's current position.
	 */
	protected abstract void prepareReader(StripReader2 stripReader);

	/**
	 * Fills rawStrip with up to length decoded bytes; in the returned options, enabled false
	 * signals failure with label as the message, and index holds the number of bytes produced.
	 * Callers copy the result before using it.
	 */
	protected abstract RenderOptions decodeSegment(byte[] rawStrip, int length);

	/**
	 * Decodes tiled images: accept hands the region to a TileWriter, passing this object as the
	 * TileSource so that each tile's pixels come from getTile.
	 */
	private static class ContiguousDecoder extends BaseRenderer implements Visitor, TileSource
	{
		private final Segment image;
		private final IntArrayCallback pixelLoader;
		private final StripReader2 stripReader;
		private final int bytesPerRow;
		private BitmapSource pixelSource;
		private final boolean upsampling;
		private final int[][] lookupTables;
		private final Rectangle2 region = new Rectangle2();
		private final int rowsPerStrip;
		private final DataBarLimitedSettings settings;
		private ImageDecoder imageDecoder;
		private int index;
		private int stripIndex;
		private boolean dirty;

		public ContiguousDecoder(Segment image, DataStream stream, IntArrayCallback pixels, Rectangle2 region)
		{
			region.copyTo(this.region);
			this.pixelLoader = pixels;
			this.image = image;
			this.rowsPerStrip = image.getRowsPerStrip();
			int bufs = this.image.getTiffOptions().getBitsPerPixel();
			// Rounds bits up to whole bytes; for example, width 100 at 12 bits per pixel gives
			// (1200 + 7) / 8 = 150 bytes.
			this.bytesPerRow = (this.image.getWidth() * bufs + 7) / 8;
			// Built over the tile offsets and byte counts, so seekStrip(n) addresses tile n rather
			// than a strip.
			this.stripReader = new StripReader2(stream, image.getTiffOptions(), image.getHeight(), image.tileOffsets, image.tileByteCounts, this.rowsPerStrip);
			this.lookupTables = TiffColorConverter.buildLookupTables(image.getTiffOptions());
			this.settings = image.settings;
			// YCbCr data needs chroma upsampling unless a JPEG compression handles it
			boolean isSubsampled = this.image.getTiffOptions().getPhotometricInterpretation() == 6;
			// imageDecoder is created only when this is true; otherwise it stays null, and every
			// use below is guarded by upsampling.
			this.upsampling = isSubsampled && this.image.getCompression() != 7 && this.image.getCompression() != 6;
			if (this.upsampling)
			{
				this.imageDecoder = SubsampledImage.createDecoder(this.image.getTiffOptions(), this.image.tileWidth, this.image.tileHeight);
			}
		}

		@Override
		public void accept(Rectangle2 region)
		{
			new TileWriter(this.image.getWidth(), this.image.tileWidth, this.image.tileHeight, this.pixelLoader).writeTiles(region.copy(), this);
		}

		/**
		 * Dispatches on the planar configuration; column is used as the tile number passed to
		 * seekStrip.
		 */
		public final int[] getTile(int column, int row, int index, Rectangle2 region)
		{
			int[] result = null;
			if (this.image.getTiffOptions().getPlanarConfiguration() == 1)
			{
				result = decodeContiguous(column, row, index, region.copy());
			}
			else
			{
				result = decodePlanar(column, row, index, region.copy());
			}
			return result;
		}

		/**
		 * Decodes one interleaved tile into a fresh int array sized to the area.
		 */
		private int[] decodeContiguous(int column, int row, int index, Rectangle2 area)
		{
			// The memory estimate is pixels times the size reported for type 9, plus whatever
			// extra a LongMapper callback adds, and it is checked before the int array is
			// allocated; a 64x64 area counts 4096 pixels.
			int scale = area.getWidth() * area.getHeight();
			long unscaled = scale * TypeUtils.getPixelSize(9);
			LongMapper lengthCallback = TypeUtils.tryCast(this.pixelLoader, LongMapper.class);
			if (lengthCallback != null)
			{
				unscaled += lengthCallback.map(unscaled);
			}
			this.image.checkMemoryLimit(unscaled);
			int[] data = new int[scale];
			int dstIndex = 0;
			// The long product is range-checked before narrowing; a 65536x65536 tile with length 4
			// exceeds Integer.MAX_VALUE and throws instead of wrapping negative.
			int length = checkedLength((long) this.image.tileHeight * this.image.tileWidth * this.image.getLength());
			byte[] buffer = AllocatorFactory.getShared(0).allocate(length);
			RenderOptions result = null;
			// The seek must come before prepareReader, so the subclass sees the selected tile.
			this.stripReader.seekStrip(column);
			this.image.prepareReader(this.stripReader);
			// With upsampling, only the subsampled byte count is read; it must fit in the buffer
			// allocated from the full tile size, or the method throws.
			length = this.upsampling ? checkedLength(this.imageDecoder.decodedLength()) : buffer.length;
			if (length > buffer.length)
			{
				throw new ErrorCodeException(StringUtils.format("Invalid tile buffer length {0}",
						new Object[] { Integer.valueOf(length) }));
			}
			result = this.image.decodeSegment(buffer, length).copy();
			if (!result.enabled)
			{
				throw new ErrorCodeException(result.label);
			}
			// Upsampled output is expanded to full-resolution samples before pixel conversion;
			// otherwise the raw buffer is used as is.
			byte[] output = this.upsampling ? this.imageDecoder.decode(buffer) : buffer;
			this.pixelSource = this.image.createPixelDecoder(this.image.getTiffOptions(), this.lookupTables, area.copy(), false);
			// The tile is converted from its first row, since each tile has its own pixel decoder.
			this.pixelSource.skip(0);
			int[] consumed = new int[1];
			consumed[0] = 0;
			// consumed carries the destination index in and out; it starts at 0 because the array
			// holds only this tile.
			this.pixelSource.readRow(output, output.length, data, scale, consumed);
			dstIndex = consumed[0];
			// This path always renders, unlike the strip decoders, which render only when settings
			// is null or enabled.
			renderIntData(this.image.getTiffOptions(), data, area.copy(), this.settings);
			if (this.image.hasPostProcessing())
			{
				this.image.postProcess(data, 0, data.length);
			}
			return data;
		}

		/**
		 * Each colour plane is stored as its own run of tiles; tile offsets are laid out plane by
		 * plane.
		 */
		private int[] decodePlanar(int column, int row, int index, Rectangle2 area)
		{
			int scale = area.getWidth() * area.getHeight();
			long unscaled = scale * TypeUtils.getPixelSize(9);
			LongMapper lengthCallback = TypeUtils.tryCast(this.pixelLoader, LongMapper.class);
			if (lengthCallback != null)
			{
				unscaled += lengthCallback.map(unscaled);
			}
			this.image.checkMemoryLimit(unscaled);
			int[] data = new int[scale];
			int dstIndex = 0;
			int bufferLength = checkedLength((long) this.image.tileHeight * this.image.tileWidth);
			// The mask reads samples per pixel as an unsigned 16-bit value; zero is rejected
			// because it would divide the tile table below.
			int bpp = this.image.getTiffOptions().getSamplesPerPixel() & 0xffff;
			if (bpp == 0)
			{
				throw new ErrorCodeException("Invalid samples per pixel value 0");
			}
			byte[][] buffers = new byte[bpp][];
			int length = 0;
			SubsampledImage sampledImage = null;
			if (this.upsampling)
			{
				sampledImage = new SubsampledImage(this.image.getTiffOptions(), this.image.tileWidth, this.image.tileHeight);
			}
			// Tiles per plane; for example, 12 tiles and 3 samples give 4 per plane, so plane 2 of
			// tile 1 sits at index 2*4+1 = 9.
			int planeOffset = this.image.tileOffsets.length / bpp;
			for (int i = 0; i < bpp; i++)
			{
				//seek image strip by (i*stripOffset + column), for each color plane
				this.stripReader.seekStrip(i * planeOffset + column);
				this.image.prepareReader(this.stripReader);
				length = bufferLength;
				// Planes 1 and 2 are the chroma planes; when upsampling, only blockCount bytes are
				// read and then expanded to the full plane size.
				if (i == 1 || i == 2)
				{
					length = this.upsampling ? sampledImage.blockCount() : bufferLength;
				}
				buffers[i] = AllocatorFactory.getShared(0).allocate(length);
				RenderOptions op = this.image.decodeSegment(buffers[i], length).copy();
				if (!op.enabled)
				{
					throw new ErrorCodeException(op.label);
				}
				if (i == 1 || i == 2)
				{
					buffers[i] = this.upsampling ? sampledImage.upsample(buffers[i]) : buffers[i];
				}
			}
			// Interleaves the planes byte by byte; with 3 planes, output bytes 0, 1 and 2 are byte
			// 0 of planes 0, 1 and 2. Every plane buffer must hold at least bufferLength bytes.
			long length2 = bufferLength;
			byte[] planarBuffer = AllocatorFactory.getShared(0).allocate(checkedLength(length2 * bpp));
			for (long w = 0; w < length2; w++)
			{
				for (long p = 0; p < bpp; p++)
				{
					planarBuffer[(int)(w*bpp + p)] = buffers[(int)p][(int)w];
				}
			}
			this.pixelSource = this.image.createPixelDecoder(this.image.getTiffOptions(), this.lookupTables, area.copy(), false);
			this.pixelSource.skip(0);
			int[] consumed = new int[1];
			consumed[0] = 0;
			this.pixelSource.readRow(planarBuffer, planarBuffer.length, data, scale, consumed);
			dstIndex = consumed[0];
			return data;
		}

		/**
		 * Rejects negative or above-int sizes with an ErrorCodeException naming the value, so tile
		 * size products computed in long never wrap when cast to int.
		 */
		private static int checkedLength(long length)
		{
			if (length < 0 || length > Integer.MAX_VALUE)
			{
				throw new ErrorCodeException(StringUtils.format("Invalid tile buffer length {0}",
						new Object[] { Long.valueOf(length) }));
			}
			return (int) length;
		}
	}

	/**
	 * Decodes strips stored plane by plane, with one StripReader2 per sample over that plane's
	 * slice of the strip tables; tag 273 is StripOffsets and tag 279 is StripByteCounts.
	 */
	private static class PlanarDecoder extends BaseRenderer implements Visitor
	{
		private final Segment image;
		private final IntArrayCallback pixelLoader;
		private final StripReader2[] stripReaders;
		private final int[][] lookupTables;
		private final int bytesPerRow;
		private BitmapSource decoder;
		private final Rectangle2 region = new Rectangle2();
		private final int rowsPerStrip;
		private final DataBarLimitedSettings settings;
		private int stripBytesLimit;
		private int rowLimit;
		private boolean needsReset;
		private SubsampledImage subsampled;

		public PlanarDecoder(Segment image, DataStream stream, IntArrayCallback pixels, Rectangle2 region)
		{
			region.copyTo(this.region);
			this.pixelLoader = pixels;
			this.image = image;
			// 273 = StripOffsets, 279 = StripByteCounts
			long[] stripOffsets = image.getTiffOptions().getCachedLongArray(273);
			long[] stripBytes = image.getTiffOptions().getCachedLongArray(279);
			this.rowsPerStrip = image.getRowsPerStrip();
			int bitsPerPixel = this.image.getTiffOptions().getBitsPerPixel();
			this.bytesPerRow = (this.image.getWidth() * bitsPerPixel + 7) / 8;
			int bitmapCount = image.getTiffOptions().getSamplesPerPixel() & 0xffff;
			if (bitmapCount == 0)
			{
				throw new ErrorCodeException("Invalid samples per pixel value 0");
			}
			// Despite the name, this is strips per plane; for example, 30 offsets and 3 samples
			// give 10, and plane 1 then reads entries 10 to 19.
			int rowsPerPlane = stripOffsets.length / bitmapCount;

			// Both tables must split evenly across the planes, or the slices copied below would
			// misalign.
			if (stripOffsets.length % bitmapCount != 0)
			{
				throw new ErrorCodeException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
						new Object[] { Integer.valueOf(stripOffsets.length), Integer.valueOf(image.getTiffOptions().getSamplesPerPixel()) }));
			}
			if (stripBytes.length % bitmapCount != 0)
			{
				throw new ErrorCodeException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}",
						new Object[] { Integer.valueOf(stripBytes.length), Integer.valueOf(image.getTiffOptions().getSamplesPerPixel()) }));
			}
			this.stripReaders = new StripReader2[bitmapCount];
			for (int i = 0; i < bitmapCount; ++i)
			{
				long[] strips = new long[rowsPerPlane];
				long[] bytes = new long[rowsPerPlane];
				ArrayUtils.copy(image.getTiffOptions().getCachedLongArray(273), i * rowsPerPlane, strips, 0, rowsPerPlane);
				ArrayUtils.copy(image.getTiffOptions().getCachedLongArray(279), i * rowsPerPlane, bytes, 0, rowsPerPlane);
				this.stripReaders[i] = new StripReader2(stream, image.getTiffOptions(), image.getHeight(),
						strips, bytes, this.rowsPerStrip);
			}
			this.lookupTables = Segment.buildLookupTables(image.getTiffOptions());
			this.settings = image.settings;
		}

		/**
		 * Returns true only when the loader accepts long pixels and every BitsPerSample entry is
		 * 16; with an empty BitsPerSample array and a long loader, it returns true.
		 */
		private boolean is16Bit()
		{
			boolean bitDepth16 = false;
			if (!TypeUtils.isInstance(this.pixelLoader, LongArrayCallback.class))
			{
				bitDepth16 = false;
			}
			else
			{
				bitDepth16 = true;
				int[] bitsPerSample = this.image.getSource().getOptions().getBitsPerSample();
				for (int i = 0; i < bitsPerSample.length; i++)
				{
					if ((bitsPerSample[i] & 0xffff) != 16)
					{
						bitDepth16 = false;
						break;
					}
				}
			}
			return bitDepth16;
		}

		@Override
		public void accept(Rectangle2 region)
		{
			// YCbCr data with compression other than 6 or 7 takes the upsampling path; everything
			// else is read directly.
			boolean isSubsampled = this.image.getTiffOptions().getPhotometricInterpretation() == 6;
			if (isSubsampled && this.image.getCompression() != 7 && this.image.getCompression() != 6)
			{
				decodeSubsampled(region.copy());
			}
			else
			{
				decodeRows(region.copy());
			}
		}

		/**
		 * Fills the area row by row: rows below rowLimit, which follow a corrupt strip, get the
		 * fill colour, and all other rows are decoded plane by plane, interleaved and converted.
		 */
		private void decodeRows(Rectangle2 area)
		{
			boolean is16bit = is16Bit();
			int scale = area.getWidth() * area.getHeight();
			if (is16bit)
			{
				long unscaled = scale * TypeUtils.getPixelSize(11);
			}
			else
			{
				long unscaled = scale * TypeUtils.getPixelSize(9);
				LongMapper lengthCallback = TypeUtils.tryCast(this.pixelLoader, LongMapper.class);
				if (lengthCallback != null)
				{
					unscaled += lengthCallback.map(unscaled);
				}
				this.image.checkMemoryLimit(unscaled);
			}
			if (Segment.pixelLimit > 0 && scale > Segment.pixelLimit)
			{
				throw new OutOfMemoryException2();
			}
			// The buffer holds longs for 16-bit output and ints otherwise; later code casts it
			// back to match.
			Object buffer = (is16bit) ? new long[scale] : new int[scale];
			int bpp = this.image.getTiffOptions().getSamplesPerPixel() & 0xffff;
			int dstIndex = 0;
			int i = 0;
			// One full strip of interleaved bytes; each plane buffer gets an equal share, so a
			// plane chunk is at most samplesPerRow / bpp bytes.
			int samplesPerRow = this.bytesPerRow * this.rowsPerStrip;
			byte[] planarBuffer = AllocatorFactory.getShared(0).allocate(samplesPerRow);
			byte[][] buffers = new byte[bpp][];
			for (int bit = 0; bit < bpp; bit++)
			{
				buffers[bit] = AllocatorFactory.getShared(0).allocate(samplesPerRow / bpp);
			}
			int fillValue = (this.settings != null) ? this.settings.getColor().toArgb() : DrawingColor.knownColor35().toArgb();
			// The same fill colour converted for the 64-bit buffer.
			long fillValue2 = CodecHelper.convertColor(fillValue);
			while (dstIndex < scale)
			{
				int limit = 0;
				// Converts the pixel index to an image row; with top 10 and width 100, index 250
				// is row 12.
				int row = dstIndex / area.getWidth() + area.getTop();
				if (row < this.rowLimit)
				{
					// A decoder left from earlier work may still hold converted rows, so they are
					// flushed before filling.
					if (this.decoder != null)
					{
						int[] consumed = new int[1];
						consumed[0] = dstIndex;
						this.decoder.writeRow(buffer, scale, consumed);
						dstIndex = consumed[0];
						if (dstIndex == scale)
						{
							continue;
						}
					}
					// The value from getStripAfter is used as a row number; with top 0, width 100,
					// a value of 48 and dstIndex 4000, the loop fills 800 pixels, covering rows 40
					// to 47.
					int stripNumber = this.stripReaders[i].getStripAfter(row);
					int dstLimit = (stripNumber - area.getTop()) * area.getWidth();
					limit = MathUtil.min(dstLimit - dstIndex, scale - dstIndex);
					if (is16bit)
					{
						long[] buf = TypeUtils.cast(buffer, long[].class);
						for (int val = 0; val < limit; val++)
						{
							buf[dstIndex++] = fillValue2;
						}
					}
					else
					{
						int[] buf = TypeUtils.cast(buffer, int[].class);
						for (int val = 0; val < limit; val++)
						{
							buf[dstIndex++] = fillValue;
						}
					}
					// Forces a new decoder and a reseek once filling ends, because the old
					// decoder's position no longer matches the data.
					this.needsReset = true;
				}
				else
				{
					int samplesRead = 0;
					boolean finished = false;
					if (this.decoder != null)
					{
						samplesRead = this.decoder.getLength();
						finished = this.decoder.isDone();
					}
					boolean changed = false;
					// A new decoder is needed after a fill, or when the current one has consumed a
					// whole strip, stripBytesLimit per plane for each plane, without finishing.
					if (this.needsReset || samplesRead == this.stripBytesLimit * bpp && !finished)
					{
						// The plane-0 reader returns the first row of the strip that holds row;
						// the decoder skips to it.
						int s = this.stripReaders[0].seek(row);
						this.decoder = this.image.createPixelDecoder(this.image.getTiffOptions(), this.lookupTables, this.region.copy(), is16bit);
						int rowsInStrip = MathUtil.min(this.image.getHeight() - s, this.rowsPerStrip);
						// Bytes per plane in this strip; for example, with height 100, 16 rows per
						// strip and s = 96, 4 rows of 300 bytes give 1200 / 3 = 400 bytes per
						// plane.
						this.stripBytesLimit = rowsInStrip * this.bytesPerRow / bpp;
						this.decoder.skip(s);
						changed = true;
						this.needsReset = false;
					}
					int[] consumed = new int[1];
					consumed[0] = dstIndex;
					this.decoder.writeRow(buffer, scale, consumed);
					dstIndex = consumed[0];
					if (dstIndex < scale)
					{
						int[] lengths = new int[bpp];
						RenderOptions[] options = createResults(bpp);
						// Bytes already taken from each plane; the next chunk is capped by the
						// plane buffer and by what remains in the strip.
						int planeLimit = this.decoder.getLength() / bpp;
						int planeLimitMax = MathUtil.min(planeLimit + buffers[0].length, this.stripBytesLimit);

						limit = planeLimitMax - planeLimit;
						final int expected = limit;
						for (int plane = 0; plane < bpp; plane++)
						{
							if (changed)
							{
								// After a reseek, every plane reader must move to the same strip;
								// otherwise each continues where it stopped.
								this.stripReaders[plane].seek(row);
							}
							this.image.prepareReader(this.stripReaders[plane]);
							this.image.decodeSegment(buffers[plane], limit).copyTo(options[plane]);
							lengths[plane] = options[plane].index;
						}
						// Succeeds only when every plane produced exactly the requested chunk
						// length.
						boolean success = ArrayUtils.all(ArrayUtils.ofInts(lengths), new MethodFilter<Integer>()
							{
								@Override
								public boolean matches(Integer value)
								{
									return value.intValue() == expected;
								}
							});
						int bestFit = limit;
						if (!success)
						{
							Integer[] fails = ArrayUtils.whereToArray(Integer.class, ArrayUtils.ofInts(lengths), new MethodFilter<Integer>()
								{
									@Override
									public boolean matches(Integer value)
									{
										return value.intValue() != expected;
									}
								});
							// On a mismatch, the first of the sorted mismatching lengths is used
							// as the number of bytes to interleave.
							ArrayUtils.sort(ArrayUtils.ofObject((Object) fails));
							bestFit = fails[0];
						}
						// The interleave layout depends on the stored sample depth, not on whether
						// the output is long.
						boolean bitDepth16 = true;
						int[] bits = this.image.getTiffOptions().getBitsPerSample();
						for (int xGamutBits = 0; xGamutBits < bits.length; xGamutBits++)
						{
							if ((bits[xGamutBits] & 0xffff) != 16)
							{
								bitDepth16 = false;
								break;
							}
						}
						int p = 0;
						if (bitDepth16)
						{
							int index = 0;
							// For 16-bit samples, each plane contributes two consecutive bytes per
							// pixel: plane 0 bytes 0 and 1, then plane 1 bytes 0 and 1, and so on.
							for (int idx = 0; idx < bestFit; idx += 2)
							{
								for (p = 0; p < bpp; p++)
								{
									planarBuffer[index++] = buffers[p][idx];
									planarBuffer[index++] = buffers[p][(idx + 1)];
								}
							}
						}
						else
						{
							int idx = 0;
							for (int q = 0; q < bestFit; q++)
							{
								for (p = 0; p < bpp; p++)
								{
									planarBuffer[(idx++)] = buffers[p][q];
								}
							}
						}
						consumed[0] = dstIndex;
						this.decoder.readRow(planarBuffer, bpp * limit, buffer, scale, consumed);
						dstIndex = consumed[0];
						if (!success)
						{
							final int memo = bestFit;
							// Records which plane produced bestFit, so the error message and
							// rowLimit refer to that plane's reader.
							i = ArrayUtils.findIndex(ArrayUtils.ofInts(lengths), new MethodFilter<Integer>()
								{
									@Override
									public boolean matches(Integer value)
									{
										return value.intValue() == memo;
									}
								});
							// With no settings or a settings index of 0, a corrupt strip is fatal;
							// otherwise the rest of that strip is filled on later passes.
							if ((this.settings == null) || (this.settings.getIndex() == 0))
							{
								throw new ErrorCodeException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
										new Object[] {
										Integer.valueOf(this.stripReaders[i].getIndex()),
										Integer.valueOf(i),
										options[i].label }));
							}
							this.rowLimit = this.stripReaders[i].getStripAfter(row);
							this.needsReset = true;
						}
					}
				}
			}
			// The 16-bit output goes to drawLong after long post-processing; the int output is
			// rendered only when settings is null or enabled.
			if (is16bit)
			{
				long[] pixels = TypeUtils.cast(buffer, long[].class);
				if ((this.settings != null) && (this.settings.isEnabled()))
				{
				}
				if (this.image.hasPostProcessing())
				{
					this.image.postProcessLong(pixels, 0, pixels.length);
				}
				((LongArrayCallback)this.pixelLoader).drawLong(
						area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
			}
			else
			{
				int[] pixels = TypeUtils.cast(buffer, int[].class);
				if ((this.settings == null) || (this.settings.isEnabled()))
				{
					renderIntData(this.image.getTiffOptions(), pixels, area.copy(), this.settings);
				}
				if (this.image.hasPostProcessing())
				{
					this.image.postProcess(pixels, 0, pixels.length);
				}
				this.pixelLoader.draw(area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
			}
		}

		/**
		 * Same strip walk as decodeRows, but chroma planes 1 and 2 hold subsampled data that is
		 * expanded before interleaving; it produces int output only.
		 */
		private void decodeSubsampled(Rectangle2 area)
		{
			boolean is16bit = is16Bit();
			if (is16bit)
			{
				throw new NotImplementedException2("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
			}
			int scale = area.getWidth() * area.getHeight();
			long unscaled = scale * TypeUtils.getPixelSize(9);
			LongMapper lengthCallback = TypeUtils.tryCast(this.pixelLoader, LongMapper.class);
			if (lengthCallback != null)
			{
				unscaled += lengthCallback.map(unscaled);
			}
			// The memory estimate is checked before the pixel limit, so both limits apply.
			this.image.checkMemoryLimit(unscaled);
			if (Segment.pixelLimit > 0 && scale > Segment.pixelLimit)
			{
				throw new OutOfMemoryException2();
			}
			int[] buffer = new int[scale];
			int bpp = this.image.getTiffOptions().getSamplesPerPixel() & 0xffff;
			int dstIndex = 0;
			int i = 0;
			int samplesPerRow = this.bytesPerRow * this.rowsPerStrip;
			byte[] planarBuffer = AllocatorFactory.getShared(0).allocate(samplesPerRow);
			byte[][] buffers = new byte[bpp][];
			for (int bit = 0; bit < bpp; bit++)
			{
				buffers[bit] = AllocatorFactory.getShared(0).allocate(samplesPerRow / bpp);
			}
			while (dstIndex < scale)
			{
				int limit = 0;
				int row = dstIndex / area.getWidth() + area.getTop();
				if (row < this.rowLimit)
				{
					if (this.decoder != null)
					{
						int[] consumed = new int[1];
						consumed[0] = dstIndex;
						this.decoder.writeRow(buffer, scale, consumed);
						dstIndex = consumed[0];
						if (dstIndex == scale)
						{
							continue;
						}
					}
					int fillValue = this.settings.getColor().toArgb();
					int stripNumber = this.stripReaders[i].getStripAfter(row);
					int dstLimit = (stripNumber - area.getTop()) * area.getWidth();
					limit = MathUtil.min(dstLimit - dstIndex, scale - dstIndex);
					for (int val = 0; val < limit; val++)
					{
						buffer[(dstIndex++)] = fillValue;
					}
					this.needsReset = true;
					continue;
				}
				else
				{
					int samplesRead = 0;
					boolean finished = false;
					if (this.decoder != null)
					{
						samplesRead = this.decoder.getLength();
						finished = this.decoder.isDone();
					}
					boolean changed = false;
					if (this.needsReset || samplesRead == this.stripBytesLimit * bpp && !finished)
					{
						int s = this.stripReaders[0].seek(row);

						this.decoder = this.image.createPixelDecoder(this.image.getTiffOptions(), this.lookupTables, this.region.copy(), is16bit);
						int rowsPerBlock = MathUtil.min(this.image.getHeight() - s, this.rowsPerStrip);
						this.stripBytesLimit = rowsPerBlock * this.bytesPerRow / bpp;
						this.decoder.skip(s);

						changed = true;

						this.needsReset = false;
						// Sized to the full width and to this strip's row count, so blockCount
						// matches the shorter last strip as well.
						this.subsampled = new SubsampledImage(this.image.getTiffOptions(), this.image.getWidth(), rowsPerBlock);
					}
					int[] consumed = new int[1];
					consumed[0] = dstIndex;
					this.decoder.writeRow(buffer, scale, consumed);
					dstIndex = consumed[0];
					if (dstIndex < scale)
					{
						int[] lengths = new int[bpp];
						int[] planarLimits = new int[bpp];
						RenderOptions[] options = createResults(bpp);
						int planeLimit = this.decoder.getLength() / bpp;
						int planeLimitMax = MathUtil.min(planeLimit + buffers[0].length, this.stripBytesLimit);
						limit = planeLimitMax - planeLimit;
						for (int plane = 0; plane < bpp; plane++)
						{
							if (changed)
							{
								this.stripReaders[plane].seek(row);
							}
							this.image.prepareReader(this.stripReaders[plane]);
							int current = limit;
							if (plane == 1 || plane == 2)
							{
								// Chroma planes are read at their subsampled size, not at the luma
								// chunk length.
								current = this.subsampled.blockCount();
							}
							planarLimits[plane] = current;
							this.image.decodeSegment(buffers[plane], current).copyTo(options[plane]);
							lengths[plane] = options[plane].index;
						}
						boolean success = true;

						for (int p = 0; p < bpp; p++)
						{
							// The first plane whose byte count differs from its planned count
							// becomes the failing plane i.
							if (lengths[p] != planarLimits[p])
							{
								success = false;
								i = p;
								break;
							}
						}
						// On failure, only as many bytes as the failing plane produced are
						// interleaved.
						int bestFit = success ? limit : lengths[i];
						byte[][] points = new byte[bpp][];
						for (int p = 0; p < bpp; p++)
						{
							// Upsampling expands chroma to one byte per pixel, so all planes can
							// be indexed by the same q below.
							points[p] = (p == 1 || p == 2) ? this.subsampled.upsample(buffers[p]) : buffers[p];
						}
						for (int q = 0; q < bestFit; q++)
						{
							for (int p = 0; p < bpp; p++)
							{
								planarBuffer[q * bpp + p] = points[p][q];
							}
						}
						consumed[0] = dstIndex;
						this.decoder.readRow(planarBuffer, bpp * limit, buffer, scale, consumed);
						dstIndex = consumed[0];
						if (!success)
						{
							if ((this.settings == null) || (this.settings.getIndex() == 0))
							{
								throw new ErrorCodeException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
										new Object[] {
										Integer.valueOf(this.stripReaders[i].getIndex()),
										Integer.valueOf(i),
										options[i].label }));
							}
							this.rowLimit = this.stripReaders[i].getStripAfter(row);
							this.needsReset = true;
						}
					}
				}
				if ((this.settings == null) || (this.settings.isEnabled()))
				{
					renderIntData(this.image.getTiffOptions(), buffer, area.copy(), this.settings);
				}
				if (this.image.hasPostProcessing())
				{
					this.image.postProcess(buffer, 0, buffer.length);
				}
				this.pixelLoader.draw(area.copy(), buffer, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
			}
		}

		/**
		 * Runs once when the class is initialised, registering a factory that makes new
		 * RenderOptions instances with TypeUtils.
		 */
		static
		{
			TypeUtils.registerFactory(RenderOptions.class, new Provider() {
				public RenderOptions create() { return new RenderOptions(); }
				public Object get() { return create(); }
			});
		}

		/**
		 * Gives each plane its own result object, so the copyTo targets never alias one another.
		 */
		private RenderOptions[] createResults(int size)
		{
			RenderOptions[] results = new RenderOptions[size];
			for (int i = 0; i < size; i++)
			{
				results[i] = new RenderOptions();
			}
			return results;
		}
	}

	/**
	 * Decodes interleaved strips through a single reader; the decoder, strip limit and rowLimit
	 * persist across accept calls on this instance.
	 */
	private static class SequentialDecoder extends BaseRenderer implements Visitor
	{
		private final Segment image;
		private final IntArrayCallback pixelLoader;
		private final int[][] lookupTables;
		private BitmapSource decoder;
		private final Rectangle2 region = new Rectangle2();
		private final int bytesPerRow;
		private int stripBytesLimit;
		private ImageDecoder imageDecoder;
		private final int rowsPerStrip;
		private final DataBarLimitedSettings settings;
		private boolean needsReset;
		private final StripReader2 stripReader;
		private int rowLimit;

		public SequentialDecoder(Segment image, DataStream stream, IntArrayCallback pixels, Rectangle2 region)
		{
			region.copyTo(this.region);
			this.pixelLoader = pixels;
			this.image = image;
			this.rowsPerStrip = image.getRowsPerStrip();
			int bitsPerPixel = this.image.getTiffOptions().getBitsPerPixel();
			this.bytesPerRow = (this.image.getWidth() * bitsPerPixel + 7) / 8;
			this.stripReader = new StripReader2(stream, image.getTiffOptions(), image.getHeight(), this.rowsPerStrip);
			this.lookupTables = Segment.buildLookupTables(image.getTiffOptions());
			this.settings = image.settings;
		}

		private boolean is16Bit()
		{
			boolean bitDepth16 = false;
			if (!TypeUtils.isInstance(this.pixelLoader, LongArrayCallback.class))
				bitDepth16 = false;
			else
			{
				bitDepth16 = true;
				int[] bitsPerSample = this.image.getSource().getOptions().getBitsPerSample();
				for (int i = 0; i < bitsPerSample.length; i++)
					if ((bitsPerSample[i] & 0xffff) != 16)
					{
						bitDepth16 = false;
						break;
					}
			}
			return bitDepth16;
		}

		@Override
		public void accept(Rectangle2 area)
		{
			boolean is16bit = is16Bit(), subSampled = this.image.getTiffOptions().getPhotometricInterpretation() == 6;
			// Compression 6 and 7 are the TIFF JPEG schemes, which deliver the colour data
			// themselves; other YCbCr data needs upsampling here.
			boolean upsampling = subSampled && this.image.getCompression() != 7 && this.image.getCompression() != 6;
			if ((is16bit) && (upsampling))
			{
				throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
			}
			int scale = area.getWidth() * area.getHeight();
			long unscaled;
			if (is16bit)
			{
				unscaled = scale * TypeUtils.getPixelSize(11);
			}
			else
			{
				unscaled = scale * TypeUtils.getPixelSize(9);
				LongMapper lengthCallback = TypeUtils.tryCast(this.pixelLoader, LongMapper.class);
				if (lengthCallback != null)
				{
					unscaled += lengthCallback.map(unscaled);
				}
			}
			this.image.checkMemoryLimit(unscaled);
			if ((Segment.pixelLimit > 0) && (scale > Segment.pixelLimit))
			{
				throw new OutOfMemoryException2();
			}
			Object buffer = (is16bit) ? new long[scale] : new int[scale];
			int dstIndex = 0;
			// Rows already decoded by a decoder kept from an earlier call are flushed first, so a
			// strip spanning two areas is not reread.
			if (this.decoder != null)
			{
				int[] consumed = new int[1];
				consumed[0] = 0;
				this.decoder.writeRow(buffer, scale, consumed);
				dstIndex = consumed[0];
			}
			if (dstIndex < scale)
			{
				byte[] buf;
				if (upsampling)
				{
					// A provisional decoder for a full strip, used only to size the raw buffer; it
					// is recreated per strip with the actual row count.
					this.imageDecoder = SubsampledImage.createDecoder(this.image.getTiffOptions(), this.image.getWidth(), this.rowsPerStrip);
					buf = AllocatorFactory.getShared(0).allocate((int)this.imageDecoder.decodedLength());
				}
				else
				{
					buf = AllocatorFactory.getShared(0).allocate(bytesPerRow * this.rowsPerStrip);
				}
				int fillValue = (this.settings != null) ? this.settings.getColor().toArgb() : DrawingColor.knownColor35().toArgb();
				long fillValue2 = CodecHelper.convertColor(fillValue);
				while (dstIndex < scale)
				{
					if (this.decoder != null)
					{
						int[] consumed = new int[1];
						consumed[0] = dstIndex;
						this.decoder.writeRow(buffer, scale, consumed);
						dstIndex = consumed[0];
					}
					// Unlike the planar decoder, the fill here runs straight up to rowLimit; with
					// top 0, width 100 and rowLimit 48, the fill reaches index 4800.
					int row = dstIndex / (area.getWidth()) + area.getTop();
					if (row < this.rowLimit)
					{
						int limit = (this.rowLimit - area.getTop()) * area.getWidth();
						limit = MathUtil.min(limit - dstIndex, scale - dstIndex);
						if (is16bit)
						{
							long[] buf2 = TypeUtils.cast(buffer, long[].class);
							for (int val = 0; val < limit; val++)
							{
								buf2[(dstIndex++)] = fillValue2;
							}
						}
						else
						{
							int[] buf2 = TypeUtils.cast(buffer, int[].class);
							for (int val = 0; val < limit; val++)
							{
								buf2[(dstIndex++)] = fillValue;
							}
						}
						this.needsReset = true;
					}
					else if (dstIndex < scale)
					{
						// A new strip is started when there is no decoder, when the current strip
						// is fully consumed, or after a fill.
						if ((this.decoder == null) || (this.decoder.getLength() == this.stripBytesLimit) || (this.needsReset))
						{
							int s = this.stripReader.seek(row);
							this.image.prepareReader(this.stripReader);

							int rowsPerBlock = MathUtil.min(this.image.getHeight() - s, this.rowsPerStrip);
							// Covers all samples of the strip, because the data is interleaved;
							// for example, width 100 at 24 bits and 16 rows give 4800 bytes.
							this.stripBytesLimit = rowsPerBlock * this.bytesPerRow;

							this.decoder = this.image.createPixelDecoder(this.image.getTiffOptions(), this.lookupTables, this.region.copy(), is16bit);
							this.decoder.skip(s);

							if (upsampling)
							{
								this.imageDecoder = SubsampledImage.createDecoder(this.image.getTiffOptions(), this.image.getWidth(), rowsPerBlock);
							}
							this.needsReset = false;
						}
						// Without upsampling, only the rest of the strip is requested, capped at
						// the buffer size, so a read never crosses into the next strip.
						int limit = upsampling ? (int)this.imageDecoder.decodedLength() : MathUtil.min(this.stripBytesLimit - this.decoder.getLength(), buf.length);
						RenderOptions result = this.image.decodeSegment(buf, limit).copy();
						if (upsampling)
						{
							if (result.enabled)
							{
								byte[] output = this.imageDecoder.decode(buf);
								int[] consumed = new int[1];
								consumed[0] = dstIndex;
								this.decoder.readRow(output, output.length, buffer, scale, consumed);
								dstIndex = consumed[0];
							}
						}
						else
						{
							// Only the bytes actually produced are converted, so a short read
							// still yields its leading rows.
							int got = result.index;
							if (got > 0)
							{
								int[] consumed = new int[1];
								consumed[0] = dstIndex;
								this.decoder.readRow(buf, got, buffer, scale, consumed);
								dstIndex = consumed[0];
							}
						}
						// A failure is fatal when settings is null or its index is 0; otherwise
						// rowLimit makes the next pass fill to the next strip, and that fill sets
						// needsReset.
						if (!result.enabled)
						{
							if ((this.settings == null) || (this.settings.getIndex() == 0))
							{
								throw new ErrorCodeException(StringUtils.concat(new String[] {
										"The strip ",
										IntFormatter.format(this.stripReader.getIndex()),
										" has corrupt data and cannot be decoded. Error: ",
										result.label }));
							}
							this.rowLimit = this.stripReader.getStripAfter(row);
						}
					}
				}
			}
			// The long output is post-processed and drawn through the long callback; the int
			// output is rendered only when settings is null or enabled, then post-processed and
			// drawn.
			if (is16bit)
			{
				long[] pixels = TypeUtils.cast(buffer, long[].class);
				if ((this.settings != null) && (this.settings.isEnabled()))
				{
				}
				if (this.image.hasPostProcessing())
				{
					this.image.postProcessLong(pixels, 0, pixels.length);
				}
				((LongArrayCallback)this.pixelLoader).drawLong(
						area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
			}
			else
			{
				int[] pixels = TypeUtils.cast(buffer, int[].class);
				if ((this.settings == null) || (this.settings.isEnabled()))
				{
					renderIntData(this.image.getTiffOptions(), pixels, area.copy(), this.settings);
				}
				if (this.image.hasPostProcessing())
				{
					this.image.postProcess(pixels, 0, pixels.length);
				}
				this.pixelLoader.draw(area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
			}
		}
	}
}
