/*
 * Wraps one raster frame of a TIFF image and writes it out as a strip-based image directory
 * followed by its encoded pixel data. A frame is built from another image, or from options and
 * dimensions alone, and keeps the options, size and an optional directory of tags to carry along
 * when it is written. Writing starts at the stream's current position and reserves room for the
 * directory. Pixels are then encoded at the data offset through StripWriter, with StripTracker
 * recording each strip's offset and byte count. Finally the stream seeks back and the directory is
 * written with the real strip values.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImagePixelCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FrameworkException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.processing.PixelFormat2;

/// <summary>
/// Represents frame in TIFF image.
/// </summary>
public final class TiffFrame2 extends RasterImage2
{
	/**
	 * Frame size in pixels, set by the constructors or by initCache, and passed into writeFrame
	 * through getWidth and getHeight.
	 */
	private int width;
	private int height;
	/**
	 * Options that drive bit depth and encoding; set to null on dispose, so getOptions and
	 * getBitDepth must check disposal first.
	 */
	private com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options;
	/**
	 * Directory whose tag values and fields are passed to the IfdWriter when the frame is saved;
	 * it may stay null.
	 */
	private com.belvovio.parser.internal.c.a.p.internal.metadata.ImageFileDirectory ifd;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffFrame2"/> class.
	/// </summary>
	/// <param name="frame">The frame.</param>
	public TiffFrame2(RasterImage3 frame)
	{
		// Uses options built with the argument 0 when the caller supplies none.
		this(frame, new com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions(0));
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffFrame2"/> class.
	/// </summary>
	/// <param name="frame">The frame.</param>
	/// <param name="options">The options.</param>
	/// <exception cref="System.ArgumentNullException">options</exception>
	public TiffFrame2(RasterImage3 frame, com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		// Wraps the source in an ImageFrame so initialize can read its size and pixel format.
		this.initialize(new ImageFrame(frame), options);
	}

	/**
	 * Builds an empty frame of the given size with no source image; pixels come later, for example
	 * through an ImagePixelCopier in the copy methods.
	 */
	public TiffFrame2(com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
	}

	public TiffFrame2(com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options, int width, int height, PixelFormat2 pixelFormat)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;

		// A null pixel format leaves the base class's format as it is.
		if (pixelFormat != null)
		{
			this.setPixelFormat(pixelFormat);
		}
	}

	/// <summary>
	/// Gets the depth of the bit.
	/// </summary>
	/// <value>
	/// The depth of the bit.
	/// </value>
	@Override
	public int getBitDepth()
	{
		this.verifyNotDisposed();
		// Bit depth comes from the options, not from the pixel format, so it throws once the frame
		// is disposed.
		return this.getOptions().getBitsPerPixel();
	}

	/// <summary>
	/// Gets the options.
	/// </summary>
	/// <value>
	/// The options.
	/// </value>
	public com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions getOptions()
	{
		this.verifyNotDisposed();
		return options;
	}

	/// <summary>
	/// Gets the height.
	/// </summary>
	/// <value>
	/// The height.
	/// </value>
	@Override
	public int getHeight()
	{
		return this.height;
	}

	/// <summary>
	/// Gets the width.
	/// </summary>
	/// <value>
	/// The width.
	/// </value>
	@Override
	public int getWidth()
	{
		return this.width;
	}

	/// <summary>
	/// Gets the IFD.
	/// </summary>
	/// <value>
	/// The IFD.
	/// </value>
	public com.belvovio.parser.internal.c.a.p.internal.metadata.ImageFileDirectory getIfd()
	{
		return this.ifd;
	}

	/// <summary>
	/// Sets the IFD.
	/// </summary>
	/// <value>
	/// The IFD.
	/// </value>
	public void setCacheImage(com.belvovio.parser.internal.c.a.p.internal.metadata.ImageFileDirectory value)
	{
		// Despite the method name, this only replaces the stored directory used by save.
		this.ifd = value;
	}

	/// <summary>
	/// Copies the frame.
	/// </summary>
	/// <param name="tiffFrame">The TIFF frame.</param>
	/// <returns>Copy of the frame.</returns>
	/// <exception cref="System.ArgumentNullException">tiffFrame</exception>
	public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException2("tiffFrame");
		}

		// The copy gets its own options object built from the source's options, so later tag
		// changes during writing do not reach the source.
		com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options = new com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions(tiffFrame.options);
		TiffFrame2 clone = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
		// When the source has a cached image, the copy reuses that value instead of loading
		// pixels; otherwise every pixel in the bounds is pushed into the new frame.
		if (tiffFrame.getCacheImage() != null)
		{
			clone.setCacheImage(tiffFrame.getCacheImage());
		}
		else
		{
			tiffFrame.loadPixels(tiffFrame.getBounds().toRectangle(), new ImagePixelCopier(clone));
		}

		return clone;
	}

	/// <summary>
	/// Copies the frame with options.
	/// </summary>
	/// <param name="tiffFrame">The TIFF frame.</param>
	/// <param name="options">The options.</param>
	/// <returns>Copy of the frame.</returns>
	/// <exception cref="System.ArgumentNullException">tiffFrame;options</exception>
	public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException2("tiffFrame");
		}

		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		// Unlike copyFrame, the given options object is used as is, and pixels are always copied.
		TiffFrame2 clone = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
		tiffFrame.loadPixels(tiffFrame.getBounds().toRectangle(), new ImagePixelCopier(clone));
		return clone;
	}

	/// <summary>
	/// Writes the frame.
	/// </summary>
	/// <param name="source">The source.</param>
	/// <param name="dataStream">The data stream.</param>
	/// <param name="isLastFrame">if set to <c>true</c> [is last frame].</param>
	/// <param name="options">The options.</param>
	/// <param name="ifd">The ifd.</param>
	public static void writeFrame(RasterImage3 source, com.belvovio.parser.internal.c.a.p.internal.streams.DataStream dataStream, boolean isLastFrame, com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options, com.belvovio.parser.internal.c.a.p.internal.metadata.ImageFileDirectory ifd)
	{
		// Width and height tags are overwritten from the source, so values already in the options
		// are replaced.
		options.validate();
		options.setImageWidth(TypeHelper.castTo(Integer.valueOf(source.getWidth()), 9));
		options.setImageLength(TypeHelper.castTo(Integer.valueOf(source.getHeight()), 9));

		// For compression value 7 the whole image is one strip (rows per strip equals height), and
		// two extra array tags are added before the directory length is measured.
		if (options.getCompression() == 7)
		{
			options.setRowsPerStrip(TypeHelper.castTo(Integer.valueOf(source.getHeight()), 9));
			com.belvovio.parser.internal.c.a.p.internal.chunks.ShortArrayField subSampling = new com.belvovio.parser.internal.c.a.p.internal.chunks.ShortArrayField(530);
			subSampling.setData(new short[] {2, 2});
			com.belvovio.parser.internal.c.a.p.internal.chunks.IntArrayField ycbCrPositioning = new com.belvovio.parser.internal.c.a.p.internal.chunks.IntArrayField(284);
			ycbCrPositioning.setValues(new int[] {1});
			options.addTag(subSampling);
			options.addTag(ycbCrPositioning);
		}

		// Single-zero placeholders make both strip tags present in the tag list, so the IfdWriter
		// built below includes them when it measures its length; the real arrays are filled in
		// after encoding.
		options.setStripByteCounts(new long[] {0});
		options.setStripOffsets(new long[] {0});

		// Without a rows-per-strip tag the largest unsigned 32-bit value is used; StripTracker
		// then gets one strip for any smaller row count, for example 500 rows gives 500 /
		// 4294967295 = 0 plus one for the remainder.
		if (!options.hasTag(278))
		{
			options.setRowsPerStrip(0xffffffffL);
		}

		com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] ifdValues = null;
		com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] ifdFields = null;

		if (ifd != null)
		{
			ifdValues = ifd.getTagValues();
			ifdFields = ifd.getTagFields();
		}

		com.belvovio.parser.internal.c.a.p.internal.tiff.IfdWriter writer = new com.belvovio.parser.internal.c.a.p.internal.tiff.IfdWriter(options.getTagList(), ifdValues, ifdFields);

		long start = dataStream.getPosition();
		long headerLength = writer.getLength();
		// Pixel data begins right after the space reserved for the directory; for example, start 8
		// and header length 150 put the first strip at 158.
		long offsets = TypeHelper.castTo(TypeHelper.castTo(TypeHelper.castTo(start, 11), 10) + TypeHelper.castTo(headerLength, 10), 10);

		StripWriter strips = new StripWriter(options, offsets, dataStream, source.getWidth(), source.getHeight());

		// With a transparent colour, pixels pass through ImageWriter2, which is also given the
		// background colour, before reaching the strip encoder.
		if (source.hasTransparentColor())
		{
			ImageWriter2 alphaWriter = new ImageWriter2(source.getTransparentColor(), source.getBackgroundColor(), strips);
			source.loadPixels(source.getBounds().toRectangle(), alphaWriter);
		}
		else
		{
			source.loadPixels(source.getBounds().toRectangle(), strips);
		}

		// Only after every row is encoded are the strip counts, offsets and strip length known;
		// they replace the placeholders.
		options.setStripByteCounts(strips.getTracker().getByteCounts());
		options.setStripOffsets(strips.getTracker().getOffsets());
		options.setRowsPerStrip(strips.getTracker().getStripLength());

		// RowsPerStrip, StripByteCounts and StripOffsets tags
		writer.setValues(new com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] {options.getTag(278), options.getTag(279), options.getTag(273) });

		// The tracker's offset now points just past the last byte written, and it is passed to the
		// directory writer as the end of this frame's data.
		long end = strips.getTracker().getOffset();

		// The directory goes back into the space reserved at the start, after the pixel data is
		// already in place.
		dataStream.seek(start, 0);
		writer.write(dataStream, end, isLastFrame);
	}

	/// <summary>
	/// Disposes the resources.
	/// </summary>
	@Override
	protected void disposeResources()
	{
		// Options are cleared before the base class releases its own resources.
		this.options = null;
		super.disposeResources();
	}

	/// <summary>
	/// Saves the specified stream.
	/// </summary>
	/// <param name="stream">The stream.</param>
	@Override
	public void save(Stream stream)
	{
		this.verifyNotDisposed();

		// Default byte order used when the data loader does not report one.
		int byteOrder = 0x4949;

		if (TypeHelper.isInstanceOf(this.getDataLoader(), com.belvovio.parser.internal.c.a.p.internal.tiff.ByteOrderLoader.class))
		{
			byteOrder = TypeHelper.castAs(this.getDataLoader(), com.belvovio.parser.internal.c.a.p.internal.tiff.ByteOrderLoader.class).getByteOrder();
		}

		// Writes this frame as the last one, using its own options and stored directory.
		writeFrame(this, com.belvovio.parser.internal.c.a.p.internal.streams.DataStreamFactory.create(stream, byteOrder), true, this.options, this.ifd);
	}

	/// <summary>
	/// Initializes the cache.
	/// </summary>
	/// <param name="width">The width.</param>
	/// <param name="height">The height.</param>
	@Override
	protected void initCache(int width, int height)
	{
		// Only records the new size; no pixel buffer is allocated here.
		this.width = width;
		this.height = height;
	}

	private void initialize(ImageFrame frame, com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options)
	{
		this.setImageFrame(frame);

		this.options = options;
		this.width = frame.getImage().getWidth();
		this.height = frame.getImage().getHeight();

		this.setPixelFormat(frame.getImage().getPixelFormat());
	}

	/**
	 * Receives pixel rectangles from loadPixels and encodes them, sending the bytes to the stream
	 * through its StripTracker.
	 */
	private static class StripWriter implements com.belvovio.parser.internal.c.a.p.internal.processing.RenderingContext
	{
		private final com.belvovio.parser.internal.c.a.p.internal.tiff.BrowsingContext writer;
		private final StripTracker tracker;

		public StripWriter(com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions options, long offset, com.belvovio.parser.internal.c.a.p.internal.streams.DataStream stream, int width, int height)
		{
			this.writer = com.belvovio.parser.internal.c.a.p.internal.tiff.BrowsingContextFactory.create(options, width, height);
			// The tracker's total is the encoder's row count, so strips are measured in the
			// encoder's rows.
			long stripLength = options.getRowsPerStrip();
			// predictor 2 is horizontal differencing
			this.tracker = new StripTracker(stream, offset, TypeHelper.castTo(this.writer.getRowCount(), 9), stripLength, this.writer.getSettings().getPredictor() == 2);
		}

		public StripTracker getTracker()
		{
			return this.tracker;
		}

		@Override
		public void process(Rectangle2 rectangle, int[] pixels, Dimensions2 sizeA, Dimensions2 sizeB)
		{
			try
			{
				this.writer.encode(pixels, rectangle.toRectangle(), this.tracker);
			}
			catch (java.lang.OutOfMemoryError e)
			{
				// An out-of-memory error during encoding is rethrown as a FrameworkException that
				// keeps the original error as its cause.
				throw new FrameworkException("FrameworkException: Fatal error", e);
			}
		}
	}

	/**
	 * Writes encoded bytes to the stream and splits them into strips, keeping one offset and one
	 * byte count per strip.
	 */
	private static class StripTracker implements com.belvovio.parser.internal.c.a.p.internal.processing.ScanlineWriter
	{
		private final long[] offsets;
		private final long[] byteCounts;
		private final long stripLength;
		private final com.belvovio.parser.internal.c.a.p.internal.streams.DataStream stream;
		private final long totalLength;
		private final boolean predict;

		public StripTracker(com.belvovio.parser.internal.c.a.p.internal.streams.DataStream stream, long offset, long length, long stripLength, boolean predict)
		{
			this.predict = predict;
			this.stream = stream;
			this.offset = offset;
			// A strip length of zero means the whole image is one strip.
			this.stripLength = (TypeHelper.castTo(Long.valueOf(stripLength), 10) == 0 ? length : stripLength);

			// Strip count rounds up: 10 rows with 4 rows per strip give 10 / 4 = 2, and the
			// remainder 2 adds a third strip.
			long stripCount = TypeHelper.castTo(TypeHelper.castTo(length, 10) / TypeHelper.castTo(this.stripLength, 10), 10);
			if (TypeHelper.castTo(Long.valueOf(TypeHelper.castTo(Long.valueOf(length), 10) % TypeHelper.castTo(Long.valueOf(this.stripLength), 10)), 10) != 0)
			{
				++stripCount;
			}

			this.offsets = new long[(int)TypeHelper.castTo(stripCount, 10)];
			this.byteCounts = new long[(int)TypeHelper.castTo(stripCount, 10)];

			// The first strip starts at the data offset given by writeFrame; later offsets are
			// filled in as strips close.
			this.offsets[0] = offset;
			this.totalLength = length;
		}

		public long[] getOffsets()
		{
			return this.offsets;
		}

		public long[] getByteCounts()
		{
			return this.byteCounts;
		}

		public long getStripLength()
		{
			return this.stripLength;
		}

		public long getOffset()
		{
			return this.offset;
		}

		@Override
		public void write(byte[] src, int count)
		{
			if (this.predict)
			{
				// Horizontal differencing is applied in place to the buffer before it is written,
				// so the caller's bytes are changed.
				com.belvovio.parser.internal.c.a.p.internal.tiff.HorizontalPredictor.apply(src, 0, count);
			}

			// Seeks before every write, so output lands at the tracked offset even if the stream
			// was moved elsewhere.
			this.stream.seek(TypeHelper.convertTo(Long.valueOf(this.offset), 10), 0);
			this.stream.write(src, 0, count);

			this.offset = TypeHelper.castTo(TypeHelper.castTo(this.offset, 10) + TypeHelper.castTo(TypeHelper.castTo(count, 9), 10), 10);
			this.stripBytes = TypeHelper.castTo(TypeHelper.castTo(this.stripBytes, 10) + TypeHelper.castTo(TypeHelper.castTo(count, 9), 10), 10);
		}

		/**
		 * Next write position in the stream, and after encoding the end of the frame's data.
		 */
		private long offset;
		/**
		 * Bytes written since the current strip began.
		 */
		private long stripBytes;
		/**
		 * Rows finished so far, compared with the strip length and total to find strip ends.
		 */
		private long position;
		/**
		 * Index of the strip being filled.
		 */
		private long stripIndex;

		@Override
		public void advance()
		{
			this.position++;

			// A strip closes when the row count reaches a multiple of the strip length or the
			// total; with 10 rows and 4 per strip, strips close at rows 4, 8 and 10.
			if (TypeHelper.castTo(Long.valueOf(TypeHelper.castTo(Long.valueOf(this.position), 10) % TypeHelper.castTo(Long.valueOf(this.stripLength), 10)), 10) == 0 || TypeHelper.castTo(Long.valueOf(this.position), 10) == TypeHelper.castTo(Long.valueOf(this.totalLength), 10))
			{
				this.byteCounts[(int)this.stripIndex++] = this.stripBytes;
				// After the last strip the index equals the array length, so no start offset is
				// recorded for a strip that does not exist.
				if (TypeHelper.castTo(this.stripIndex, 10) < this.offsets.length)
				{
					this.offsets[(int)this.stripIndex] = this.offset;
				}

				this.stripBytes = 0;
			}
		}

		@Override
		public void advanceBy(int length)
		{
			// Moves ahead by several rows at once; a strip closes only if the new position is
			// exactly a multiple of the strip length or equals the total, for example 0, then 3,
			// then 4 with 4 rows per strip closes one strip at 4.
			this.position = TypeHelper.castTo(TypeHelper.castTo(this.position, 10) + TypeHelper.castTo(TypeHelper.castTo(length, 9), 10), 10);

			if (TypeHelper.castTo(Long.valueOf(TypeHelper.castTo(Long.valueOf(this.position), 10) % TypeHelper.castTo(Long.valueOf(this.stripLength), 10)), 10) == 0 || TypeHelper.castTo(Long.valueOf(this.position), 10) == TypeHelper.castTo(Long.valueOf(this.totalLength), 10))
			{
				this.byteCounts[(int)this.stripIndex++] = this.stripBytes;
				if (TypeHelper.castTo(this.stripIndex, 10) < this.offsets.length)
				{
					this.offsets[(int)this.stripIndex] = this.offset;
				}

				this.stripBytes = 0;
			}
		}
	}
}
