/*
 * Represents one TIFF page as a raster and writes a region of a raster as a TIFF image file
 * directory followed by its pixel strips. writeFrame works on a private copy of the
 * ImageDirectory: it adjusts the strip and compression tags, then sizes the IFD using placeholder
 * strip entries. It then writes the pixels right after that IFD through a PixelLoader, whose
 * StripTable records each strip's offset and byte count. Once the pixels are written, the real
 * strip entries replace the placeholders, along with the JPEG offset and length entries for
 * compression 6, and the IFD is written back at its reserved position. OldJpegLoader and
 * BufferingStripTable keep a buffered copy of the strip bytes so that the start-of-scan marker
 * position can shift the first strip's offset and count.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiff3.ImageCodecFactory;
import com.belvovio.parser.internal.c.a.s.internal.directory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.factories.IntegerSourceFactory;
import com.belvovio.parser.internal.c.a.s.internal.processors.ProcessorFactory;
import com.belvovio.parser.internal.c.a.s.internal.ifd.IfdWriter;
import com.belvovio.parser.internal.c.a.s.internal.exif.JpegLoader;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.c.a.s.internal.loaders.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.loaders.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.loaders.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.loaders.StripSink;
import com.belvovio.parser.internal.c.a.s.internal.values.IntegerSource;
import com.belvovio.parser.internal.c.a.s.internal.output.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.output.DataWriterFactory;
import com.belvovio.parser.internal.streams2.ColorReplacer;
import com.belvovio.parser.internal.streams2.ColorTintFilter;
import com.belvovio.parser.internal.streams2.DisposableObject2;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.InterlacedRasterProcessor;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.RenderingBase;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.tiff.ifd.TiffTagBuilder;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UndefinedByteArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedIntArrayValue;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.tiff3.JpegScanContext;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TiffPage extends RenderingBase
{
	/**
	 * Page settings; nulled on release, and getOptions checks for disposal before returning them.
	 */
	private ImageDirectory options;
	private int height;
	private int width;
	/**
	 * When set, supplies extra header and trailer IFD entries to writeFrame; when null, none are
	 * added.
	 */
	private JpegScanContext scanContext;
	private XmpDocument metadata;

	/**
	 * Rejects a null directory and leaves the brush style unset.
	 */
	public TiffPage(ImageDirectory options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
	}

	/**
	 * Reached through create; unlike the public constructor it applies a brush style, skipping a
	 * null one.
	 */
	private TiffPage(ImageDirectory options, int width, int height, BrushStyle brush)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
		if (brush != null)
		{
			setBrushStyle(brush);
		}
	}

	@Override
	public Color2 getBackgroundColor()
	{
		return getOptions().getBackgroundColor();
	}

	@Override
	public boolean hasAlpha()
	{
		// An extra sample type of 1 makes both hasAlpha and isIndexed true, while a type of 0
		// makes both false.
		return getOptions().hasExtraSamples() && getOptions().getExtraSampleType() != 0;
	}

	@Override
	public boolean isIndexed()
	{
		return getOptions().hasExtraSamples() && getOptions().getExtraSampleType() == 1;
	}

	@Override
	public XmpDocument getMetadata()
	{
		return metadata;
	}

	@Override
	public void setMetadata(XmpDocument value)
	{
		metadata = value;
	}

	public final ImageDirectory getOptions()
	{
		checkNotDisposed();
		return options;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	public final JpegScanContext getScanContext()
	{
		return scanContext;
	}

	public final void setScanContext(JpegScanContext value)
	{
		scanContext = value;
	}

	public static TiffPage create(ImageDirectory options, int width, int height, BrushStyle brush)
	{
		return new TiffPage(options, width, height, brush);
	}

	/**
	 * Writes the IFD at the writer's current position and the pixels of rect right after it. The
	 * directory is copied under its own lock, so every tag change below touches only the copy,
	 * which is disposed at the end.
	 */
	public static void writeFrame(RasterImage2 image, DataWriter writer, boolean writeAll, ImageDirectory imageDirectory,
		JpegScanContext scanContext, XmpDocument metadata, Rectangle2 rect)
	{
		ImageDirectory options;
		synchronized (imageDirectory)
		{
			options = new ImageDirectory(imageDirectory);
		}

		try
		{
			options.normalize();
			if (rect.isTiled())
			{
				image.getExtensionHolder().seek(rect);
			}

			// The masks give the unsigned 32-bit value of each int dimension as a long.
			options.setImageWidth(rect.getWidth() & 0xFFFFFFFFL);
			options.setImageLength(rect.getHeight() & 0xFFFFFFFFL);
			// 4294967295 is the largest unsigned 32-bit value; it is replaced by the region
			// height, so a 300-row region becomes one 300-row strip.
			options.setRowsPerStrip((options.getRowsPerStrip() == 4294967295L) ? (rect.getHeight() & 0xFFFFFFFFL)
				: options.getRowsPerStrip());
			// With compression 7 the whole region is one strip. Missing tags get defaults:
			// subsampling 2,2 for photometric 6 and 1,1 otherwise, and planar configuration 1.
			if (options.getCompression() == 7)
			{
				options.setRowsPerStrip(rect.getHeight() & 0xFFFFFFFFL);
				if (options.getPhotometricInterpretation() == 6)
				{
					if (!options.hasTag(530)) // YCbCrSubSampling
					{
						options.setYCbCrSubSampling(new int[] { 2, 2 });
					}
				}
				else if (!options.hasTag(530)) // YCbCrSubSampling
				{
					options.setYCbCrSubSampling(new int[] { 1, 1 });
				}
				if (!options.hasTag(284)) // PlanarConfiguration
				{
					options.setPlanarConfiguration(1);
				}
			}

			// Compression 6 also uses one strip and reserves one-value entries for tags 513 and
			// 514. Their zero values are patched after the pixels are written, once the data
			// position and length are known.
			if (options.getCompression() == 6)
			{
				options.setRowsPerStrip(rect.getHeight() & 0xFFFFFFFFL);

				// [JPEG offsets] - put the 0 to reserve memory.
				UnsignedIntArrayValue jpeg01 = new UnsignedIntArrayValue(513);
				jpeg01.setValues(new long[] { 0L });
				options.addEntry(jpeg01);

				// [JPEG lengths] - put the 0 to reserve memory.
				UnsignedIntArrayValue jpeg = new UnsignedIntArrayValue(514);
				jpeg.setValues(new long[] { 0L });
				options.addEntry(jpeg);
			}

			// Applies the 2,2 default for photometric 6 when the compression is not 7 as well.
			if (options.getPhotometricInterpretation() == 6 && !options.hasTag(530))
			{
				options.setYCbCrSubSampling(new int[] { 2, 2 });
			}
			// Single zero placeholders let the IFD size be computed before the strip layout
			// exists; they are replaced with the loader's arrays after the pixels are written.
			options.setStripByteCounts(new long[] { 0L });
			options.setStripOffsets(new long[] { 0L });
			if (!options.hasTag(278)) // RowsPerStrip
			{
				options.setRowsPerStrip(4294967295L);
			}
			// Tags are gathered into the builder, and the directory's entries are then replaced by
			// the merged result, which is what the IFD is built from.
			IntegerSource integerSource = IntegerSourceFactory.create(options);
			TiffTagBuilder builder = ProcessorFactory.create(options, image, rect.getRegion());
			IfdWriter ifdWriter = new IfdWriter(builder, integerSource, true);
			ifdWriter.write(options);
			options.setEntries(builder.mergeTags(false).toArray(new TiffDataType2[0]));
			TiffDataType2[] header = null;
			TiffDataType2[] trailer = null;
			if (scanContext != null)
			{
				header = scanContext.getHeaderEntries();
				trailer = scanContext.getTrailerEntries();
			}

			TiffDataType2[] extra = null;
			// Metadata is serialized and stored as ASCII bytes in an undefined-type entry with tag
			// 700, which goes to the IFD builder as an extra entry.
			if (metadata != null)
			{
				UndefinedByteArrayValue v = new UndefinedByteArrayValue(700);
				String tmp = metadata.serialize();
				v.setData(AsciiEncoding.getInstance().getBytes(tmp));
				extra = new TiffDataType2[] { v };
			}

			IfdBuilder ifdBuilder = new IfdBuilder(options.getEntries(), header, trailer, extra);

			// p is where the IFD goes, and pixel data starts right after it at p + size; with p 8
			// and size 200, the first strip begins at 208.
			long p = writer.getPosition();
			final long size = ifdBuilder.getIfdSize();
			PixelLoader pixelLoader = createLoader(options, (p + size) & 0xFFFFFFFFL, writer, rect.getWidth(), rect.getHeight());

			try
			{
				// Only the part of the region inside the image bounds is drawn. If that
				// intersection is empty, no pixels are written, but pending rows are still flushed
				// and the strip entries still updated.
				Rectangle2 area = Rectangle2.intersect(rect.getRegion(), image.getExtensionHolder().getBounds()).getRegion();
				InterlacedRasterProcessor pixReader = new InterlacedRasterProcessor(
					image, rect.getRegion(), pixelLoader, image.getExpectedWidth(), true
				);

				try
				{
					if (area.getWidth() > 0 && area.getHeight() > 0)
					{
						// fast scan loader - can be used only with CMYK images,
						// for other cases should be used default loaded considering samples
						if (image.isNativeRendering() && image.isAvailable() && options.getPhotometricInterpretation() == 5
							&& image.createColorSpace() != null &&
							(PixelFormat2.areEqual(image.createColorSpace(), PixelFormat2.createCmyk5()) ||
								PixelFormat2.areEqual(image.createColorSpace(), PixelFormat2.getCmyk())))
						{
							// The raw path hands CMYK bytes straight to the loader. The state's
							// flags are set to channel count times image width, so a 4-channel
							// format 100 pixels wide gives 400.
							GraphicsState2 gs = new GraphicsState2();
							gs.setClipPath(PixelFormat2.getCmyk());
							gs.setFlags(gs.getClipPath().getChannelCount() * image.getWidth());

							RawLoader loader = new RawLoader(pixelLoader, gs);
							image.writeRaw(image.getExtensionHolder().getBounds(), gs, loader);
						}
						else
						{
							// Filters wrap the raster processor in construction order: when both
							// apply, ColorTintFilter is outermost and ColorReplacer sits between
							// it and the processor.
							ColorSink sink = pixReader;

							if (image.isIndexed())
							{
								// replace one color with the background color
								sink = new ColorReplacer(image.getPixelFormat().getArgb(),
									image.getBackgroundColor().getArgb(), sink);
							}
							if (image.hasAlpha() && options.getExtraSampleType() == 0)
							{
								// blend alpha with the background color
								sink = new ColorTintFilter(options.getBackgroundColor().getArgb(), sink);
							}
							image.writePixels(area.getRegion(), sink);
						}
					}

					// Runs before disposal so that buffered rows reach the loader before its strip
					// arrays are read below.
					pixReader.flushPendingRows();
				}
				finally
				{
					if (pixReader != null)
					{
						pixReader.dispose();
					}
				}

				// The loader's real strip arrays and rows-per-strip replace the zero placeholders
				// that were set before the IFD was sized.
				options.setStripByteCounts(pixelLoader.getByteCounts());
				options.setStripOffsets(pixelLoader.getOffsets());
				options.setRowsPerStrip(pixelLoader.getStripTable().getRowsPerStrip());

				// Only the entries whose values changed after pixel writing are passed to
				// replaceEntries.
				List<TiffDataType2> entries = new List<>();
				entries.addItem(options.getEntry(278)); // RowsPerStrip
				entries.addItem(options.getEntry(279)); // StripByteCounts
				entries.addItem(options.getEntry(273)); // StripOffsets

				// update old JPEG entries.
				if (options.getCompression() == 6)
				{
					// The JPEG offset is the start of pixel data, and the length runs from there
					// to the end of the first strip. With OldJpegLoader, data at 208, the scan
					// marker at 600 and a 5000-byte strip, the strip entries hold 808 and 4400, so
					// the length is (808 - 208) + 4400 = 5000.
					long jpegOffset = (p + size) & 0xFFFFFFFFL;
					UnsignedIntArrayValue offsetEntry = ObjectCasts.castTo(
						options.getEntry(513), UnsignedIntArrayValue.class);
					if (offsetEntry != null && offsetEntry.getValues() != null)
					{
						offsetEntry.getValues()[0] = jpegOffset;
					}
					UnsignedIntArrayValue countEntry = ObjectCasts.castTo(
						options.getEntry(514), UnsignedIntArrayValue.class);
					if (countEntry != null && countEntry.getValues() != null)
					{
						countEntry.getValues()[0] = ((((options.getStripOffsets()[0] & 0xFFFFFFFFL) - (jpegOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (options.getStripByteCounts()[0] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
					}
					entries.addItem(offsetEntry); // [JPEG offsets]
					entries.addItem(countEntry); // [JPEG lengths]
				}

				ifdBuilder.replaceEntries(entries.toArray(new TiffDataType2[0]));
				// position is the strip table's write position after the last strip. The IFD is
				// written back at p under the writer's sync root, the same lock StripTable takes
				// when it moves that writer.
				long position = pixelLoader.getStripTable().getPosition();
				synchronized (writer.getSyncRoot())
				{
					writer.setPosition(p);
					ifdBuilder.write(writer, position & 0xFFFFFFFFL, writeAll);
				}
			}
			finally
			{
				if (pixelLoader != null)
				{
					pixelLoader.dispose();
				}
			}
		}
		finally
		{
			if (options != null)
			{
				options.dispose();
			}
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		options = null;
		super.releaseManagedResources();
	}

	@Override
	protected void writeTo(SeekableStream stream)
	{
		checkNotDisposed();

		int order = 18761; // Little-endian (Intel, "II") byte order.
		// A TiffImage2 source supplies its own byte order from initialize, replacing the
		// little-endian default.
		if (ObjectCasts.isInstanceOf(getSourceObject(), TiffImage2.class))
		{
			order = ObjectCasts.castTo(getSourceObject(), TiffImage2.class).initialize();
		}

		StreamContainer2 container = new StreamContainer2(stream);
		try
		{
			writeFrame(this, DataWriterFactory.create(container, order), true,
				options, scanContext, getMetadata(), getExtensionHolder().getBounds());
		}
		finally
		{
			if (container != null)
			{
				container.dispose();
			}
		}
	}

	@Override
	protected void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		setModified(true);
	}

	/**
	 * Compression 6 gets an OldJpegLoader, which shifts the first strip's offset and count by the
	 * scan marker position; any other compression gets a plain PixelLoader.
	 */
	protected static PixelLoader createLoader(ImageDirectory directory, long offset, DataWriter writer, int width, int height)
	{
		PixelLoader loader;
		switch (directory.getCompression())
		{
			case 6:
				loader = new OldJpegLoader(directory, offset, writer, width, height);
				break;
			default:
				loader = new PixelLoader(directory, offset, writer, width, height);
				break;
		}
		return loader;
	}


	/**
	 * Adapts raw byte writes from the image to PixelLoader's byte path, passing along the
	 * GraphicsState2 built for the CMYK path.
	 */
	private static class RawLoader implements FrameLoader
	{
		// actual pixel loader
		private final PixelLoader pixelLoader;
		// state used during raw writing
		private final GraphicsState2 state;

		public RawLoader(PixelLoader pixelLoader, GraphicsState2 state)
		{
			this.pixelLoader = pixelLoader;
			this.state = state;
		}

		@Override
		public final void write(Rectangle2 region, byte[] data, Point2 size, Point2 offset)
		{
			// The four-argument form delegates with no layer state.
			write(region.getRegion(), data, size.toPoint(), offset.toPoint(), null);
		}

		public final void write(Rectangle2 region, byte[] data, Point2 size, Point2 offset, LayerState layers)
		{
			// Only the two CMYK formats are accepted; any other clip-path format throws
			// NotSupportedException before anything is written.
			if (!PixelFormat2.areEqual(state.getClipPath(), PixelFormat2.getCmyk()) &&
				!PixelFormat2.areEqual(state.getClipPath(), PixelFormat2.createCmyk5()))
			{
				throw new NotSupportedException(StringHelper.format(
					"PixelDataFormat {0} not supported the raw loader", new Object[] { state.getClipPath() }
				));
			}

			pixelLoader.write(region.getRegion(), data, state, size.toPoint(), offset.toPoint());
		}
	}

	/**
	 * Loader for compression 6 whose strip table also buffers the written bytes, so the JPEG scan
	 * position can be found in them.
	 */
	private static class OldJpegLoader extends PixelLoader
	{
		/**
		 * Cache for the first scan marker position; value stays -1 until a marker is found.
		 */
		private boolean loaded = false;
		private int value = -1;

		public OldJpegLoader(ImageDirectory directory, long offset, DataWriter writer, int width, int height)
		{
			super(directory, offset, writer, width, height);
		}

		@Override
		public long[] getOffsets()
		{
			// Works on a copy, so the strip table's own array is untouched and repeated calls do
			// not add the marker position twice; a first offset of 208 with the marker at 600
			// becomes 808.
			long[] offsets = new long[getStripTable().getOffsets().length];
			ArrayHelper2.copy(getStripTable().getOffsets(), 0, offsets, 0, offsets.length);
			offsets[0] = ((offsets[0] & 0xFFFFFFFFL) + (readJpegInfo() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			return offsets;
		}

		@Override
		public long[] getByteCounts()
		{
			long[] counts = new long[getStripTable().getByteCounts().length];
			ArrayHelper2.copy(getStripTable().getByteCounts(), 0, counts, 0, counts.length);
			// Subtracts the same marker position from the first count, so 5000 bytes with the
			// marker at 600 becomes 4400; the mask keeps the result in the unsigned 32-bit range.
			counts[0] = ((counts[0] & 0xFFFFFFFFL) - (readJpegInfo() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			return counts;
		}

		/**
		 * Parses the buffered strip bytes as a JPEG once and takes the first position reported for
		 * the start-of-scan marker 0xDA. If no marker is found, loaded stays false, so the next
		 * call parses again and -1 is returned meanwhile. Any RuntimeException is rethrown as
		 * DecodeException.
		 */
		private int readJpegInfo()
		{
			if (!loaded)
			{
				try
				{
					// If the cast gives null, nothing is parsed and the cached value is returned.
					BufferingStripTable table = ObjectCasts.castTo(getStripTable(), BufferingStripTable.class);
					if (table != null)
					{
						JpegLoader loader = new JpegLoader();
						table.getBuffer().setPosition(0L);
						StreamContainer2 container = null;
						try
						{
							container = new StreamContainer2(table.getBuffer());
							IDisposable image = ((JpegImage2) loader.load(container, null));
							try
							{
								List<Integer> list = JpegLoader.findPositions((byte) 0xDA, loader.getMarkerPositions());
								if (list != null && list.size() != 0)
								{
									this.value = (Integer) list.get_Item(0);
									this.loaded = true;
								}
							}
							finally
							{
								if (image != null)
								{
									image.dispose();
								}
							}
						}
						finally
						{
							((ImageStreamCache) ImageStreamCache.getInstance()).releaseStream(container);
						}

					}
				}
				catch (RuntimeException e)
				{
					throw new DecodeException("Failed to load JPEG image with old-style compression", e);
				}
			}
			return value;
		}
	}

	/**
	 * ColorSink that passes pixel samples through the directory's codec into a StripTable, which
	 * writes the resulting bytes after the IFD and records the strip layout.
	 */
	public static class PixelLoader extends DisposableObject2 implements ColorSink
	{
		private final StripTable stripTable;
		private SampleDecoder codec;

		public PixelLoader(ImageDirectory directory, long offset, DataWriter writer, int width, int height)
		{
			// The codec is created first because the strip table is built from the codec's row
			// bytes and pixel source.
			codec = ImageCodecFactory.createCodec(directory, width, height);
			long rowsPerStrip = directory.getRowsPerStrip();
			stripTable = StripTable.create(directory, writer, offset, codec.getRowBytes() & 0xFFFFFFFFL, rowsPerStrip,
				codec.getImage().getPixelSource() == 2);
		}

		public long[] getOffsets()
		{
			return stripTable.getOffsets();
		}

		public long[] getByteCounts()
		{
			return stripTable.getByteCounts();
		}

		public final StripTable getStripTable()
		{
			return stripTable;
		}

		@Override
		public final void write(Rectangle2 region, int[] data, Point2 size, Point2 offset)
		{
			try
			{
				// An OutOfMemoryError raised while decoding is rethrown as DecodeException.
				codec.decodeSamples(data, region.getRegion(), stripTable);
			}
			catch (OutOfMemoryError ex)
			{
				throw new DecodeException("Fatal error", ex);
			}
		}

		public final void write(Rectangle2 region, byte[] data, GraphicsState2 state, Point2 size, Point2 offset)
		{
			try
			{
				codec.decodeSamples(data, region.getRegion(), stripTable, state);
			}
			catch (OutOfMemoryError ex)
			{
				throw new DecodeException("Fatal error", ex);
			}
		}

		@Override
		protected void releaseManagedResources()
		{
			// The codec is disposed and cleared only when it implements IDisposable; otherwise the
			// reference is kept.
			final IDisposable disposable = ObjectCasts.castTo(codec, IDisposable.class);
			if (disposable != null)
			{
				disposable.dispose();
				codec = null;
			}

			super.releaseManagedResources();
		}
	}

	/**
	 * Strip table for compression 6 that keeps an in-memory copy of every chunk written, which
	 * OldJpegLoader later parses.
	 */
	private static class BufferingStripTable extends StripTable
	{
		private final MemoryStream2 buffer = new MemoryStream2();

		public BufferingStripTable(ImageDirectory directory, DataWriter writer, long position, long imageLength, long rowsPerStrip, boolean computeChecksum)
		{
			super(directory, writer, position, imageLength, rowsPerStrip, computeChecksum);
		}

		final SeekableStream getBuffer()
		{
			return buffer;
		}

		@Override
		public final void write(byte[] buffer, int count)
		{
			// Each chunk goes to the file through the base class and is then appended to the
			// memory buffer.
			super.write(buffer, count);
			this.buffer.write(buffer, 0, count);
		}
	}

	/**
	 * StripSink that writes strip bytes one after another from a start position and fills the
	 * offset and byte-count arrays as rows complete.
	 */
	public static class StripTable implements StripSink
	{
		private final DataWriter stream;
		private final long rowsPerStrip;
		private final long[] offsets;
		private final long[] byteCounts;
		private final long imageLength;
		private final boolean computeChecksum;
		/**
		 * position is the next file position to write, and byteCount counts finished or skipped
		 * rows rather than bytes. stripBytes accumulates the bytes of the open strip, and
		 * stripIndex is the strip being filled.
		 */
		private long position;
		private long byteCount;
		private long stripIndex;
		private long stripBytes;

		public StripTable(ImageDirectory directory, DataWriter writer, long position, long imageLength, long rowsPerStrip, boolean computeChecksum)
		{
			this.computeChecksum = computeChecksum;
			this.stream = writer;
			this.position = position;
			// A zero rowsPerStrip means one strip covering imageLength.
			this.rowsPerStrip = (rowsPerStrip & 0xFFFFFFFFL) != 0 ? rowsPerStrip : imageLength;
			// The strip count is imageLength divided by rowsPerStrip, rounded up: 100 and 32 give
			// 3 with remainder 4, so 4 strips.
			long stripCount = ((imageLength & 0xFFFFFFFFL) / (this.rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

			if (((imageLength & 0xFFFFFFFFL) % (this.rowsPerStrip & 0xFFFFFFFFL)) != 0)
			{
				stripCount++;
			}
			// Planar configurations other than 1 need one set of strips per sample, so 4 strips
			// and 3 samples give 12 entries.
			long count = directory.getPlanarConfiguration() == 1 ? stripCount
				: ((stripCount & 0xFFFFFFFFL) * (directory.getSamplesPerPixel() & 0xFFFF)) & 0xFFFFFFFFL;
			offsets = new long[(int) (count & 0xFFFFFFFFL)];
			byteCounts = new long[(int) (count & 0xFFFFFFFFL)];
			// The first strip starts at the given position. A zero imageLength leaves the arrays
			// empty and makes this store throw, so imageLength must be positive.
			offsets[0] = position;
			this.imageLength = imageLength;
		}

		public final long[] getOffsets()
		{
			return offsets;
		}

		public final long[] getByteCounts()
		{
			return byteCounts;
		}

		public final long getRowsPerStrip()
		{
			return rowsPerStrip;
		}

		public final long getPosition()
		{
			return position;
		}

		/**
		 * Compression 6 gets a BufferingStripTable so that the written bytes stay available to
		 * OldJpegLoader.
		 */
		static StripTable create(ImageDirectory directory, DataWriter writer, long position, long imageLength, long rowsPerStrip, boolean computeChecksum)
		{
			StripTable table;
			switch (directory.getCompression())
			{
				case 6:
					table = new BufferingStripTable(directory, writer, position, imageLength, rowsPerStrip, computeChecksum);
					break;
				default:
					table = new StripTable(directory, writer, position, imageLength, rowsPerStrip, computeChecksum);
					break;
			}
			return table;
		}

		@Override
		public void write(byte[] buffer, int count)
		{
			// When computeChecksum is set, CodecBase bit-reverses the first count bytes before
			// they are written.
			if (computeChecksum)
			{
				CodecBase.reverseBits(buffer, 0, count);
			}

			// write strip data.
			synchronized (stream.getSyncRoot())
			{
				// Seeking and writing under the writer's sync root keep any other user of the same
				// writer from moving its position between the two calls.
				stream.setPosition(position & 0xFFFFFFFFL);
				stream.write(buffer, 0, count);
			}

			// The position and the open strip's byte total both advance by count, masked to 32
			// bits.
			position = ((position & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			stripBytes = ((stripBytes & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
		}

		@Override
		public final void endRow()
		{
			// Closes the current strip when the row count reaches a multiple of rowsPerStrip or of
			// imageLength; with 32 and 100 that happens at rows 32, 64, 96 and 100, filling all 4
			// slots. The next offset is the current position, stored only while slots remain.
			byteCount++;

			if (((byteCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL)) == 0
				|| ((byteCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL)) == 0)
			{
				byteCounts[(int) stripIndex++] = stripBytes;
				if ((stripIndex & 0xFFFFFFFFL) < offsets.length)
				{
					offsets[(int) stripIndex] = position;
				}
				stripBytes = 0;
			}
		}

		@Override
		public final void skip(int count)
		{
			// Advances the row count without writing bytes. The strip closes only if the new count
			// lands exactly on a multiple, so from row 30 a skip of 5 reaches 35 and closes
			// nothing.
			byteCount = ((byteCount & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

			if (((byteCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL)) == 0
				|| ((byteCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL)) == 0)
			{
				byteCounts[(int) stripIndex++] = stripBytes;
				if ((stripIndex & 0xFFFFFFFFL) < offsets.length)
				{
					offsets[(int) stripIndex] = position;
				}
				stripBytes = 0;
			}
		}
	}
}
