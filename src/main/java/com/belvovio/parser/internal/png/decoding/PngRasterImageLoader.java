/*
 * Loads PNG image data for a requested rectangle and hands the rows to partial pixel loaders. The
 * constructor copies every data chunk, in list order, into one buffer from the memory scope, and
 * each scanline reader is built over a stream on that buffer. Non-interlaced images use a reader
 * cached per pixel loader and are read in row bands. A scheduler passes each band to a row loader
 * that cuts out the requested columns. Interlaced images are rebuilt pass by pass into a row
 * buffer or per-row containers before delivery. When the source and requested pixel formats
 * differ, a converting loader is placed between decoding and the caller.
 */
package com.belvovio.parser.internal.png.decoding;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb64PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.LimitMemoryException;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.imageformats.PngImageException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.core.api.imaging.internal.common.RectangleCallback;
import com.belvovio.parser.internal.core.api.imaging.internal.common.Argb32Buffer;
import com.belvovio.parser.internal.core.api.imaging.internal.common.Argb64Buffer;
import com.belvovio.parser.internal.core.api.imaging.internal.common.DecodeScheduler;
import com.belvovio.parser.internal.core.api.imaging.internal.common.ByteCopyHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.common.StreamContainerFactory;
import com.belvovio.parser.internal.c.a.i.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.i.internal.pixelconvert.PixelConverterFactory;
import com.belvovio.parser.internal.core.api.imaging.internal.pngchunks.PngDataChunk;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.GrayscaleScanlineFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.PaethFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.AverageFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.ScanlineFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.UpFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngfilters.SubFilter;
import com.belvovio.parser.internal.core.api.imaging.internal.pngheader.PngImageHeader;
import com.belvovio.parser.internal.core.api.imaging.internal.pnginterlace.Adam7Utils;
import com.belvovio.parser.internal.core.api.imaging.internal.pngpixels.PixelLoaderFactory;
import com.belvovio.parser.internal.core.api.imaging.internal.pngreader.ConvertingRawDataLoader;
import com.belvovio.parser.internal.core.api.imaging.internal.pngreader.PngRawDataSettings;
import com.belvovio.parser.internal.core.api.imaging.internal.pngreader.ScanlineReader;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.core.api.imaging.internal.buffers.DataBuffer;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.buffer.internal.window.SequentialStreamWriter;
import com.belvovio.parser.internal.core.api.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.multithreading.InterruptMonitor;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;

import java.util.Iterator;

/**
 * DO NOT DOCUMENT
 * Class to load PNG images into the ARGB32 pixel buffer.
 */
public class PngRasterImageLoader extends DisposableObject implements IRasterImageArgb32PixelLoader
{
	/**
	 * Creates a new instance of the PngRasterImageLoader class.
	 *
	 * @param header   Image header.
	 * @param dataList DataList containing data chunks.
	 * @param options  Load options.
	 * @param factory  Provides objects to be used during loading to prevent memory
	 *                 limit violation.
	 */
	public PngRasterImageLoader(PngImageHeader header, List<PngDataChunk> dataList, LoadOptions options,
								MemoryScope factory)
	{
		// The header must be set first because createRawDataSettings, called a few lines below,
		// reads this.header.
		setHeader(header);

		this.loadOptions = options;
		this.streamFactory = factory;
		this.rawDataSettings = createRawDataSettings();

		// The first pass only sums the chunk lengths, so the buffer can be allocated once at its
		// final size before any bytes are copied.
		int length = 0;
		Iterator<PngDataChunk> chunks = dataList.iterator();
		try
		{
			while (chunks.hasNext())
			{
				length += chunks.next().getLength();
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable.
			if (TypeUtils.isType(chunks, IDisposable.class))
			{
				((IDisposable) chunks).dispose();
			}
		}

		// The buffer holds exactly the sum of all chunk lengths. For example, chunks of 8192 and
		// 500 bytes give an 8692-byte buffer.
		this.dataStream = this.streamFactory.createBuffer((long) length);
		SequentialStreamWriter writeStream = new SequentialStreamWriter(this.dataStream);
		try
		{
			writeStream.setPosition(0L);
			Iterator<PngDataChunk> dataChunks = dataList.iterator();
			try
			{
				while (dataChunks.hasNext())
				{
					PngDataChunk dataChunk = dataChunks.next();
					// Each chunk's source stream is positioned at that chunk's offset before its
					// length in bytes is copied, so the chunks are appended back to back without
					// gaps.
					dataChunk.getStream().setPosition(dataChunk.getOffset());
					writeStream.writeFrom(dataChunk.getStream(), dataChunk.getLength());
				}
			}
			finally
			{
				((IDisposable) dataChunks).dispose();
			}
		}
		finally
		{
			// Only the writer is disposed here; dataStream stays alive until
			// releaseManagedResources.
			writeStream.dispose();
		}
	}

	/**
	 * Built once from the header; loadRawData compares a caller's requested format against this
	 * one.
	 */
	private final PngRawDataSettings rawDataSettings;
	private final LoadOptions loadOptions;
	private final MemoryScope streamFactory;
	/**
	 * Guards filterCache, which loadPartialArgb32Pixels, disposeReaders and the dispose runnable
	 * in loadTiled can reach from different calls.
	 */
	private final Object syncRoot = new Object();
	private final BufferCollection dataStream;
	/**
	 * Maps each pixel loader to its scanline reader, so that successive rectangle calls for the
	 * same loader keep reading from where the previous call stopped.
	 */
	private final Dictionary<IPartialArgb32PixelLoader, ScanlineReader> filterCache =
			new Dictionary<IPartialArgb32PixelLoader, ScanlineReader>();
	/**
	 * Bottom row of the current target; when a loaded region reaches it, the reader for that
	 * region is removed from the cache and disposed. It is overwritten on every call.
	 */
	private int lastRowIndex = -1;
	private PngImageHeader header;

	/**
	 * Gets the image header.
	 *
	 * @return The image header.
	 */
	public PngImageHeader getHeader()
	{
		return this.header;
	}

	/**
	 * Gets a value indicating whether raw data could be loaded.
	 *
	 * @return Always returns false.
	 */
	@Override
	public boolean isRawDataAvailable()
	{
		return false;
	}

	/**
	 * Returns RawDataSettings object describing loadable raw data properties.
	 *
	 * @return RawDataSettings object describing loadable raw data properties.
	 */
	@Override
	public RawDataSettings getRawDataSettings()
	{
		return this.rawDataSettings;
	}

	/**
	 * Loads ARGB32 pixels from the specified image rectangle.
	 *
	 * @param rectangle        Image rectangle to load.
	 * @param pixelDataLoader  Partial pixel loader which will receive loaded pixel
	 *                         values.
	 */
	@Override
	public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader pixelDataLoader)
	{
		// Remember the last row the loader needs; the cached scanline reader
		// is disposed once a region reaching this row has been read.
		Argb32Buffer argb32 = TypeUtils.asType(pixelDataLoader, Argb32Buffer.class);
		// Argb32 and Argb64 target buffers report their own bottom row. Any other loader is
		// treated as needing the whole image, so the header height is used, read as an unsigned
		// value.
		if (argb32 != null)
		{
			this.lastRowIndex = argb32.getBounds().getBottom();
		}
		else
		{
			Argb64Buffer argb64 = TypeUtils.asType(pixelDataLoader, Argb64Buffer.class);
			if (argb64 != null)
			{
				this.lastRowIndex = argb64.getBounds().getBottom();
			}
			else
			{
				this.lastRowIndex = (int) (header.getHeight() & 0xffffffffL);
			}
		}

		// A fresh settings object is used per call, so the reader attached below is never stored
		// in the shared rawDataSettings.
		PngRawDataSettings settings = createRawDataSettings();

		// Readers are cached only for non-interlaced images; the interlaced path creates and
		// disposes its own reader.
		if ((header.getInterlaceMethod() & 0xFF) == 0)
		{
			ScanlineReader reader;
			synchronized (this.syncRoot)
			{
				// The lookup and the insert both happen under the lock, so concurrent calls for
				// the same loader end up sharing one reader.
				if (!this.filterCache.containsKey(pixelDataLoader))
				{
					reader = this.createScanlineReader();
					this.filterCache.addItem(pixelDataLoader, reader);
				}
				else
				{
					reader = this.filterCache.get_Item(pixelDataLoader);
				}
			}
			settings.setScanlineReader(reader);
		}

		ScanlineFilter scanlineFilter = this.createScanlineFilter(pixelDataLoader);
		int bitsPerChannel = header.getBitDepth() & 0xFF;

		IPartialRawDataLoader rawDataLoader;

		// At bit depth 8, or at 16 with a loader that also takes ARGB64, the filter receives raw
		// rows directly. For example, depth 16 with an ARGB32-only loader, or depth 1, 2 or 4, is
		// wrapped by PixelLoaderFactory, which is also told whether the color type is 3.
		if (bitsPerChannel == 8 || (bitsPerChannel == 16 && TypeUtils.isInstance(pixelDataLoader, IPartialArgb64PixelLoader.class)))
		{
			rawDataLoader = scanlineFilter;
		}
		else
		{
			rawDataLoader = PixelLoaderFactory.create(bitsPerChannel, header.getColorType() == 3, scanlineFilter);
		}
		// The settings come from the same header as rawDataSettings, so loadRawData finds matching
		// formats and adds no converter on this path.
		this.loadRawData(rectangle, settings, rawDataLoader);
	}

	// Creates new scanline filter object for specified color type.
	private ScanlineFilter createScanlineFilter(IPartialArgb32PixelLoader rawDataLoader)
	{
		ScanlineFilter returnValue;
		// Color types 0, 2, 3, 4 and 6 each get their own filter class, and only type 3 also
		// receives the palette. Any other value throws.
		switch (header.getColorType())
		{
			case (byte) 0:
				returnValue = new GrayscaleScanlineFilter(rawDataLoader,
						header);
				break;
			case (byte) 2:
				returnValue = new UpFilter(rawDataLoader, header);
				break;
			case (byte) 3:
				returnValue = new AverageFilter(rawDataLoader,
						header.getPalette(), header);
				break;
			case (byte) 4:
				returnValue = new PaethFilter(rawDataLoader, header);
				break;
			case (byte) 6:
				returnValue = new SubFilter(rawDataLoader, header);
				break;
			default:
				throw new PngImageException("Unsupported color mode.",
						new ArgumentOutOfRangeException("Unsupported color mode."));
		}
		return returnValue;
	}

	/**
	 * Loads raw pixel data stream from the specified image rectangle.
	 *
	 * @param rectangle     Image rectangle to load.
	 * @param settings      Raw data settings.
	 * @param rawDataLoader Partial pixel loader which will receive loaded pixel
	 *                      values.
	 */
	@Override
	public void loadRawData(Rectangle rectangle, RawDataSettings settings, IPartialRawDataLoader rawDataLoader)
	{
		// Starts as the caller's loader and is replaced by a converting wrapper only when the
		// formats differ.
		IPartialRawDataLoader partialRawDataLoader = rawDataLoader;

		//Result pixels might be converted during loading.
		RawDataSettings sourceRawDataSettings = this.getRawDataSettings();
		PngImageHeader header = this.header;

		PixelDataFormat sourceDataFormat = sourceRawDataSettings.getPixelDataFormat();
		PixelDataFormat neededDataFormat = settings.getPixelDataFormat();

		// Handle any pixel change only if changed
		if (sourceDataFormat.getPixelFormat() != neededDataFormat.getPixelFormat()
				|| sourceDataFormat.getBitsPerPixel() != neededDataFormat.getBitsPerPixel()
				|| sourceDataFormat.getChannelsCount() != neededDataFormat.getChannelsCount())
		{
			//Prepare for color conversion
			Object callbackState = null;
			// Without load options, the converter receives a null callback state.
			if (this.loadOptions != null)
			{
				callbackState = this.loadOptions.getCallbackState();
			}

			// The source stride is the line size of the full image width. The target stride is the
			// rectangle width times the target bits per pixel divided by 8; for example, 10 pixels
			// at 32 bpp give 40 bytes per row.
			ColorConverter converter = PixelConverterFactory.convert(
					(int) (header.getWidth() & 0xffffffffL),
					rectangle.getHeight(),
					header.getLineSize((int) (header.getWidth() & 0xffffffffL)),
					header.getPalette(),
					sourceDataFormat, rectangle,
					settings.getColorPalette(),
					neededDataFormat,
					rectangle.getWidth() * neededDataFormat.getBitsPerPixel() / 8,
					settings.getDitheringMethod(),
					settings.getIndexedColorConverter(),
					settings.getCustomColorConverter(),
					settings.getFallbackIndex(),
					callbackState);

			// The wrapper converts each block and then passes it on to the caller's loader.
			partialRawDataLoader = new ConvertingRawDataLoader(converter, rawDataLoader);
		}

		switch (header.getInterlaceMethod())
		{
			case (byte) 0: //Non-interlaced.
			{
				// A reader is taken from the settings only when they are PNG settings that carry
				// one. Otherwise a new reader is created that is not placed in filterCache.
				PngRawDataSettings pngSettings = TypeUtils.asType(settings, PngRawDataSettings.class);
				ScanlineReader scanlineReader = pngSettings != null ? pngSettings.getScanlineReader() : null;
				if (scanlineReader == null)
				{
					scanlineReader = this.createScanlineReader();
				}

				this.loadTiled(rectangle, partialRawDataLoader, scanlineReader);
				break;
			}
			case (byte) 1: //Adam7 interlaced.
			{
				//Load interlaced data
				try
				{
					// The first attempt builds one buffer for the whole rectangle. On
					// OutOfMemoryError the load is retried in low-memory mode with one container
					// per row, and a second failure gets one more low-memory attempt before being
					// wrapped in a FrameworkException.
					this.loadInterlacedPasses(rectangle, partialRawDataLoader, false);
				}
				catch (OutOfMemoryError e)
				{
					try
					{
						this.loadInterlacedPasses(rectangle, partialRawDataLoader, true);
					}
					catch (OutOfMemoryError e0)
					{
						try
						{
							this.loadInterlacedPasses(rectangle, partialRawDataLoader, true);
						}
						catch (OutOfMemoryError e2)
						{
							throw new FrameworkException("PNG decoder out of memory.", e2);
						}
					}
				}

				break;
			}
			default:
			{
				// Interlace values other than 0 and 1 are rejected.
				throw new FrameworkException(StringUtils.format("This interlace {0} method is not supported yet.",
						new Object[]{Byte.valueOf(this.header.getInterlaceMethod())}),
						new NotSupportedException());
			}
		}
	}

	/**
	 * Releases object resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		//Dispose all available ScanlineReader objects.
		this.disposeReaders(null);
		// The cached readers read from streams over dataStream, so they are released before the
		// buffer itself.
		this.dataStream.dispose();
		super.releaseManagedResources();
	}

	/**
	 * Initializes a new instance of the ScanlineReader class.
	 *
	 * @return new instance of the ScanlineReader class.
	 */
	private ScanlineReader createScanlineReader()
	{
		// Each reader gets its own stream over the shared buffer, so the read positions of
		// different readers do not interfere.
		Stream stream = new SequentialStreamWriter(this.dataStream);
		// Seek origin 0 is the start of the stream; the reader starts two bytes into the
		// concatenated chunk data.
		stream.seek(2L, 0);

		return new ScanlineReader(stream, header);
	}

	/**
	 * Calculates buffer data size for provided rectangle and color type.
	 *
	 * @param rectangle Image rectangle.
	 * @return Buffer data size.
	 */
	private int calculateDataSize(Rectangle rectangle)
	{
		PngImageHeader header = this.header;
		int width = (int) (header.getWidth() & 0xffffffffL);
		int height = rectangle.getHeight();

		// Non-interlaced example: 10 rows with a line size of 300 bytes need 10 * 301 = 3010
		// bytes.
		if ((header.getInterlaceMethod() & 0xFF) == 0)
		{
			// Each scanline carries one extra filter byte.
			return height * (this.header.getLineSize(width) + 1);
		}
		else if ((header.getInterlaceMethod() & 0xFF) == 1)
		{
			// Calculate size by summing the size of each of the seven interlaced passes.
			int dataSize = 0;
			// The passes are taken in order 0 to 6, and every pass row has its own filter byte
			// added. The row counts here come from the rectangle height, while the widths come
			// from the image width.
			for (int i = 0; i < 7; i++)
			{
				int stripeWidth = Adam7Utils.getPassWidth(width, i);

				int rows = Adam7Utils.getPassHeight(height, i);
				int lineSize = this.header.getLineSize(stripeWidth) + 1;
				dataSize += rows * lineSize;
			}
			return dataSize;
		}

		// Interlace values other than 0 and 1 cannot be sized and throw.
		throw new FrameworkException("Interlace not supported.",
				new PngImageException(StringUtils.format("Interlace {0} method is not supported.",
						new Object[]{Byte.valueOf(header.getInterlaceMethod())})));
	}

	/**
	 * Sets the header.
	 *
	 * @param value The header.
	 */
	private void setHeader(PngImageHeader value)
	{
		this.header = value;
	}

	/**
	 * Disposes cached ScanlineReader objects.
	 *
	 * @param except The single reader to remove from the cache and dispose;
	 *               when null, all cached readers are disposed.
	 */
	private void disposeReaders(ScanlineReader except)
	{
		synchronized (this.syncRoot)
		{
			// With a reader given, only that reader is removed and disposed. With null, every
			// cached reader is disposed and the cache is emptied.
			if (except != null)
			{
				Iterator<KeyValuePair<IPartialArgb32PixelLoader, ScanlineReader>> enumerator =
						this.filterCache.iterator();
				try
				{
					while (enumerator.hasNext())
					{
						KeyValuePair<IPartialArgb32PixelLoader, ScanlineReader> pair = enumerator.next();
						// Values are compared by identity, and the walk stops at the first match.
						if (pair.getValue() == except)
						{
							this.filterCache.removeItemByKey(pair.getKey());
							break;
						}
					}
				}
				finally
				{
					if (TypeUtils.isType(enumerator, IDisposable.class))
					{
						((IDisposable) enumerator).dispose();
					}
				}
				// The reader is disposed even when it was not found in the cache, as happens with
				// a reader created outside filterCache.
				except.dispose();
			}
			else
			{
				Iterator<KeyValuePair<IPartialArgb32PixelLoader, ScanlineReader>> enumerator =
						this.filterCache.iterator();
				try
				{
					while (enumerator.hasNext())
					{
						enumerator.next().getValue().dispose();
					}
				}
				finally
				{
					if (TypeUtils.isType(enumerator, IDisposable.class))
					{
						((IDisposable) enumerator).dispose();
					}
				}
				// The cache is cleared only after every reader in it has been disposed.
				this.filterCache.clear();
			}
		}
	}

	/**
	 * Creates the raw data settings.
	 *
	 * @return The raw data settings.
	 */
	private PngRawDataSettings createRawDataSettings()
	{
		PngImageHeader header = this.header;
		PngRawDataSettings settings = new PngRawDataSettings();
		// The palette is taken from the header, no custom or indexed converters are set, the
		// fallback index is 0, and the line size is that of the full image width.
		settings.setColorPalette(header.getPalette());
		settings.setCustomColorConverter(null);
		settings.setFallbackIndex(0);
		settings.setIndexedColorConverter(null);
		settings.setLineSize(header.getLineSize((int) (this.header.getWidth() & 0xffffffffL)));

		int bitsPerChannel = (this.header.getBitDepth() & 0xFF);

		switch (header.getColorType())
		{
			case (byte) 0:
				settings.setPixelDataFormat(PixelDataFormat.getGrayscale(bitsPerChannel));
				break;
			case (byte) 2:
				settings.setPixelDataFormat(PixelDataFormat.getRgb(bitsPerChannel));
				break;
			case (byte) 3:
				// Color type 3 always reports the 8 bpp indexed format, whatever the header bit
				// depth is.
				settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed8Bpp());
				break;
			case (byte) 4:
				settings.setPixelDataFormat(PixelDataFormat.getGrayscaleAlpha(bitsPerChannel));
				break;
			case (byte) 6:
				settings.setPixelDataFormat(PixelDataFormat.getRgba(bitsPerChannel));
				break;
			default:
				throw new PngImageException("Unsupported color mode.",
						new ArgumentOutOfRangeException("Unsupported color mode."));
		}

		return settings;
	}

	/**
	 * Loads raw data for non interlaced image.
	 *
	 * @param rectangle Image rectangle to load.
	 * @param rawLoader Pixel loader which may load raw data partially.
	 * @param reader    The reader.
	 */
	private void loadTiled(Rectangle rectangle, IPartialRawDataLoader rawLoader, ScanlineReader reader)
	{
		// Band size in pixels when a memory limit applies; a band holds 85 * 1024 / width whole
		// rows, and at least one.
		final int MAX_PIXELS = 85 * 1024;

		// Check that we should split data into groups of lines.
		final int area = rectangle.getWidth() * rectangle.getHeight();

		int origImageWidth = (int) header.getWidth();
		int origImageHeight = (int) header.getHeight();

		// The reader's version is captured here; the runnable disposes the reader only if its
		// version has changed since this point.
		final long version = reader.getVersion();
		Runnable dispose = new Runnable()
		{
			@Override
			public void run()
			{
				if (reader.getVersion() != version)
				{
					disposeReaders(reader);
				}
			}
		};

		// The flag is cleared only after every band loads, so the finally block runs the dispose
		// check for any other exception type that escapes.
		boolean disposeOnContinue = true;
		try
		{
			// Despite its name, this value is the data size of the whole image, which is passed on
			// to readRegion.
			int origLineSize = this.calculateDataSize(new Rectangle(0, 0, origImageWidth, origImageHeight));
			// Banding happens only under a memory limit and for areas above 87040 pixels. For
			// example, a 1000 x 300 rectangle gives 87 rows per band, loaded as bands of 87, 87,
			// 87 and 39 rows.
			if (this.streamFactory.getMemoryLimit() > 0 && area > MAX_PIXELS)
			{
				// Large area under a memory limit - load it in bands of lines.
				final int linesInBunch = Math.max(1, MAX_PIXELS / rectangle.getWidth());
				int startLine = 0;
				int linesCount;
				while (startLine < rectangle.getHeight())
				{
					// The last band is shortened to the rows that remain.
					if (linesInBunch + startLine > rectangle.getHeight())
					{
						linesCount = rectangle.getHeight() - startLine;
					}
					else
					{
						linesCount = linesInBunch;
					}

					Rectangle innerRect =
							new Rectangle(rectangle.getX(), rectangle.getY() + startLine, rectangle.getWidth(),
									linesCount);
					startLine += linesCount;
					// Bands are loaded top to bottom, each starting where the previous one ended.
					loadRegion(innerRect, rawLoader, reader, origImageWidth, origLineSize);
				}
			}
			else
			{
				loadRegion(rectangle, rawLoader, reader, origImageWidth, origLineSize);
			}
			disposeOnContinue = false;
		}
		catch (OutOfMemoryError e)
		{
			dispose.run();
			// The runnable is called before the error is rethrown as a memory-limit exception.
			throw new LimitMemoryException("Out of memory", e, Integer.MAX_VALUE);
		}
		catch (ArithmeticException e0)
		{
			dispose.run();
			throw new LimitMemoryException("Buffer overflow", e0, 4);
		}
		finally
		{
			if (disposeOnContinue)
			{
				dispose.run();
			}
		}
	}

	/**
	 * Loads image sub-rectangle.
	 *
	 * @param rectangle      Image rectangle to load.
	 * @param rawDataLoader  Pixel loader which may load raw data partially.
	 * @param scanlineReader The scanline reader.
	 * @param lineSize       Image width in pixels.
	 * @param origLineSize   Data size of the whole image.
	 */
	private void loadRegion(Rectangle rectangle, IPartialRawDataLoader rawDataLoader, ScanlineReader scanlineReader,
							int lineSize,
							int origLineSize)
	{
		// A negative size means the int product in calculateDataSize overflowed, so the load stops
		// before any read.
		int dataSize = this.calculateDataSize(rectangle);
		if (dataSize < 0)
		{
			throw new OverflowException();
		}
		// Each row in the data has a stride of the full image line size plus one filter byte, and
		// lineSize here holds the image width in pixels.
		byte[] data = scanlineReader.readRegion(this.header.getLineSize(lineSize) + 1, rectangle.Clone(),
				origLineSize, dataSize);

		// The reader is disposed once its bytes are already copied into data and before the rows
		// are delivered, because no later region needs it.
		if (rectangle.getBottom() >= this.lastRowIndex)
		{
			//This is the last tile of image data. Dispose ScanlineReader resources.
			this.disposeReaders(scanlineReader);
		}

		RectangleCallback loadMethod = new RegionRowLoader(data, rectangle, this.header, this.loadOptions,
				rawDataLoader, this.streamFactory);
		// The scheduler calls RegionRowLoader.loadRegion for the band, possibly split into smaller
		// rectangles.
		DecodeScheduler.execute(rectangle, loadMethod, this.loadOptions);
	}

	/**
	 * Loads raw data for interlaced image.
	 *
	 * @param rectangle      Image rectangle to load.
	 * @param rawDataLoader  Pixel loader which may load raw data partially.
	 * @param lowMemoryUsage Try to reduce memory usage at cost of CPU usage or not.
	 */
	private void loadInterlacedPasses(
			Rectangle rectangle,
			IPartialRawDataLoader rawDataLoader,
			boolean lowMemoryUsage)
	{
		int width = (int) (this.header.getWidth() & 0xffffffffL);
		int height = (int) (this.header.getHeight() & 0xffffffffL);
		// Despite its name, lineSize holds the rectangle height, which is the number of output
		// rows.
		int lineSize = rectangle.getHeight();
		int bitsPerChannel = (this.header.getBitDepth() & 0xFF);
		int colorChannelsCount = this.header.getChannelsCount();
		int bitsPerPixel = bitsPerChannel * colorChannelsCount;

		// Bytes of passes that hold no requested rows are added up here and skipped with one call
		// before the next pass that is used.
		int disrgardLineSize = 0;

		// Bytes per output row for the rectangle width.
		int owLineSize = this.header.getLineSize(rectangle.getWidth());

		BufferCollection lineBuffer = null;
		StreamContainer[] tmpImageContainer = null;
		InterruptMonitor monitor = InterruptMonitor.getThreadLocalInstance();
		try
		{
			if (lowMemoryUsage)
			{
				// Low-memory mode allocates only the array of references; each row's container is
				// created the first time a pass writes to it.
				tmpImageContainer = new StreamContainer[lineSize];
			}
			else
			{
				// The normal mode uses one image buffer of owLineSize bytes by rectangle height.
				lineBuffer = this.streamFactory.createImageBuffer(new Rectangle(Point.getEmpty(),
						new Size(owLineSize, lineSize)));
			}

			// The interlaced path uses its own reader, which is never cached and is disposed after
			// the passes.
			ScanlineReader reader = this.createScanlineReader();
			int nextLine = rectangle.getTop();
			int lastLine = rectangle.getBottom();
			try
			{
				for (int i = 0; i < 7; i++)
				{
					int rows = Adam7Utils.getPassHeight(height, i);
					int pixelsPerRow = Adam7Utils.getPassWidth(width, i);
					int passLineSize = this.header.getLineSize(pixelsPerRow);
					int stripLineSize = passLineSize + 1; // One for filter byte
					int rowShift = Adam7Utils.getRowShift(i);
					int rowStart = Adam7Utils.getRowOffset(i);
					int colShift = Adam7Utils.getColumnShift(i);
					int colStart = Adam7Utils.getColumnOffset(i);
					// Rows of pass i are rowStep apart in the image; with a row shift of 3 they
					// are 8 rows apart.
					int rowStep = 1 << rowShift;

					// The rectangle is lower than one row step of this pass and holds none of its rows.
					boolean skip = (lineSize < rowStep
							&& nextLine > lastLine - (lastLine % rowStep - rowStart));

					if (skip)
					{
						// The pass is not read now; its bytes are counted so the reader can be
						// moved past them later.
						disrgardLineSize += stripLineSize * rows;
					}
					else
					{
						if (disrgardLineSize > 0)
						{
							reader.skip(disrgardLineSize);
							disrgardLineSize = 0;
						}

						int stripLine = 0;

						if (rows != 0 && pixelsPerRow != 0)
						{
							// Passes with no rows or no columns have no data, and the reader is
							// not started for them.
							reader.beginPass(passLineSize, bitsPerChannel, colorChannelsCount);

							// Process each stripe line
							while (stripLine < rows)
							{
								// Interruption is checked once per pass row.
								if (monitor != null && monitor.isInterrupted())
								{
									throw new OperationInterruptedException("The operation has been interrupted.");
								}

								// Example: with a row shift of 3 and a row start of 0, pass row 2
								// lands on image row 16.
								int targetRow = (stripLine << rowShift) + rowStart;
								// Every pass row is read, even when it falls outside the
								// rectangle, so the reader stays aligned with the data.
								byte[] lineData = reader.readLine(stripLineSize);
								// Rows are kept only in the half-open range from the top of the
								// rectangle up to, but not including, its bottom.
								if (targetRow >= nextLine
										&& targetRow < lastLine)
								{
									int lineNo = targetRow - nextLine;
									if (!lowMemoryUsage)
									{
										if (bitsPerChannel == 8)
										{
											copyPixelsToBuffer(pixelsPerRow, colShift,
													colStart, colorChannelsCount,
													lineNo * owLineSize, rectangle,
													lineData, lineBuffer);
										}
										else
										{
											// For bit depths other than 8, offsets are counted in
											// bits, so the row offset is multiplied by 8.
											copyBitsToBuffer(pixelsPerRow,
													colShift, colStart, bitsPerPixel,
													lineNo * owLineSize * 8,
													rectangle, lineData, lineBuffer);
										}
									}
									else
									{
										if (tmpImageContainer[lineNo] == null)
										{
											// Each row container holds owLineSize bytes and is
											// reused by every later pass that writes to that row.
											tmpImageContainer[lineNo] = StreamContainerFactory
													.create((long) owLineSize);
										}

										if (bitsPerChannel == 8)
										{
											writePixelsToContainer(pixelsPerRow,
													colShift, colStart, colorChannelsCount,
													rectangle, lineData,
													tmpImageContainer[lineNo]);
										}
										else
										{
											writeBitsToContainer(pixelsPerRow,
													colShift, colStart, bitsPerPixel,
													rectangle, lineData,
													tmpImageContainer[lineNo]);
										}
									}
								}

								stripLine++;
							}
						}
					}
				}
			}
			finally
			{
				reader.dispose();
			}

			if (lowMemoryUsage)
			{
				// Low-memory mode delivers one row at a time, starting at the top of the
				// rectangle. Each container is disposed and nulled after use, so the finally block
				// skips it.
				byte[] lineData = new byte[owLineSize];
				Rectangle loadRect = new Rectangle(rectangle.getX(), nextLine,
						rectangle.getWidth(), 1);
				for (int i = 0; i < lineSize; i++)
				{
					tmpImageContainer[i].setPosition(0L);
					tmpImageContainer[i].getStream().read(lineData, 0, owLineSize);

					rawDataLoader.process(loadRect, lineData,
							loadRect.getLocation(),
							new Point(loadRect.getRight(), loadRect.getBottom()));
					tmpImageContainer[i].dispose();
					tmpImageContainer[i] = null;
					loadRect.setY(loadRect.getY() + 1);
				}
			}
			else
			{
				// Process Buffer as bunch of rows.
				int top = 0;
				// The buffer yields blocks of rows, and top tracks how far down the rectangle the
				// next block starts.
				Iterator<PixelRowBuffer> rowsEnumerator = lineBuffer.getRows(true).iterator();
				try
				{
					while (rowsEnumerator.hasNext())
					{
						PixelRowBuffer buffer = rowsEnumerator.next();
						Rectangle loadRect = new Rectangle(rectangle.getX(), rectangle.getY() + top,
								rectangle.getWidth(), buffer.bounds.getHeight());
						rawDataLoader.process(loadRect, buffer.getData(),
								loadRect.getLocation(),
								new Point(loadRect.getRight(), loadRect.getBottom()));
						top += buffer.bounds.getHeight();
					}
				}
				finally
				{
					if (TypeUtils.isType(rowsEnumerator, IDisposable.class))
					{
						((IDisposable) rowsEnumerator).dispose();
					}
				}
			}
		}
		catch (ArithmeticException e)
		{
			// Arithmetic failures while sizing or copying are reported as a memory-limit
			// exception.
			throw new LimitMemoryException("Buffer overflow", e, 4);
		}
		finally
		{
			// Containers left over after a failure or interruption are disposed here.
			if (tmpImageContainer != null)
			{
				for (StreamContainer container : tmpImageContainer)
				{
					if (container != null)
					{
						container.dispose();
					}
				}
			}

			if (lineBuffer != null)
			{
				lineBuffer.dispose();
			}
		}
	}

	/**
	 * Copies whole bytes for 8-bit samples. Pass pixel i goes to image column (i << colShift) +
	 * colStart; for example, a shift of 1, a start of 1 and i = 3 give column 7, which lands at (7
	 * - left) * channels bytes past lineOffset.
	 */
	private static void copyPixelsToBuffer(int rowWidth, int colShift, int colStart,
										   int colorChannelsCount, int lineOffset, Rectangle rectangle,
										   byte[] source, DataBuffer destination)
	{
		final int left = rectangle.getLeft();
		final int right = rectangle.getRight();
		for (int i = 0; i < rowWidth; i++)
		{
			int col = (i << colShift) + colStart;
			if (col >= left
					&& col < right)
			{
				BufferCollection.copyBytes(source, (long) i * colorChannelsCount,
						destination, (long) lineOffset + (col - left) * colorChannelsCount, colorChannelsCount);
			}
		}
	}

	/**
	 * Does the same as copyPixelsToBuffer but for a per-row container, placing each pixel by
	 * setting the position before the write.
	 */
	private static void writePixelsToContainer(int rowWidth, int colShift, int colStart,
											   int colorChannelsCount, Rectangle rectangle, byte[] source,
											   StreamContainer container)
	{
		final int right = rectangle.getRight();
		final int left = rectangle.getLeft();

		for (int i = 0; i < rowWidth; i++)
		{
			int col = (i << colShift) + colStart;
			if (col >= left
					&& col < right)
			{
				container.setPosition((long) (col - left) * colorChannelsCount);
				container.write(source, i * colorChannelsCount, colorChannelsCount);
			}
		}
	}


	/**
	 * Offsets here are in bits, so depths below 8 can pack several pixels into one byte.
	 */
	private static void copyBitsToBuffer(int rowWidth, int colShift, int colStart,
										 int bitsPerPixel, int lineOffset,
										 Rectangle rectangle, byte[] source, DataBuffer destination)
	{
		final int left = rectangle.getLeft();
		final int right = rectangle.getRight();

		for (int i = 0; i < rowWidth; i++)
		{
			int col = (i << colShift) + colStart;
			if (col >= left
					&& col < right)
			{
				ByteCopyHelper.copyBitsTo(source, i * bitsPerPixel,
						destination,
						lineOffset + (col - left) * bitsPerPixel, bitsPerPixel);
			}
		}
	}

	/**
	 * Works for sub-byte pixels by reading back the bytes that cover the target bits, copying the
	 * bits in, and writing those bytes again, so that bits left by other passes survive. For
	 * example, 2 bpp at column offset 5 gives bit 10, so 2 bytes are read from byte 1 and the copy
	 * starts at bit 2.
	 */
	private static void writeBitsToContainer(int rowWidth, int colShift, int colStart,
											 int bitsPerPixel, Rectangle rectangle,
											 byte[] source, StreamContainer container)
	{
		byte[] buffer = new byte[1 + (bitsPerPixel + 7) / 8];
		final int right = rectangle.getRight();
		final int left = rectangle.getLeft();

		for (int i = 0; i < rowWidth; i++)
		{
			int col = (i << colShift) + colStart;
			if (col >= left
					&& col < right)
			{
				int srcOffset = i * bitsPerPixel;
				int dstOffset = (col - left) * bitsPerPixel;
				int dstOffsetEnd = dstOffset + bitsPerPixel;
				int bufferBorrowStart = dstOffset / 8;
				int bufferBorrowSize = (dstOffsetEnd + 7) / 8 - bufferBorrowStart + 1;

				container.setPosition(bufferBorrowStart);
				container.read(buffer, 0, bufferBorrowSize);
				ByteCopyHelper.copyBits(source, srcOffset, buffer,
						dstOffset % 8, bitsPerPixel);

				container.setPosition(bufferBorrowStart);
				container.write(buffer, 0, bufferBorrowSize);
			}
		}
	}

	/**
	 * DO NOT DOCUMENT
	 * Implements loading of partial region from the data buffer.
	 */
	private static class RegionRowLoader implements RectangleCallback
	{
		private final byte[] pixels;
		/**
		 * bounds is filled through CloneTo rather than keeping the caller's rectangle reference;
		 * its top row is the band row that pixels starts with.
		 */
		private final Rectangle bounds = new Rectangle();
		private final PngImageHeader header;
		private final LoadOptions loadOptions;
		private final IPartialRawDataLoader rawLoader;
		private final MemoryScope streamFactory;

		/**
		 * Creates new instance of RegionRowLoader object.
		 */
		public RegionRowLoader(
				byte[] pixels,
				Rectangle bounds,
				PngImageHeader header,
				LoadOptions loadOptions,
				IPartialRawDataLoader rawLoader,
				MemoryScope streamFactory)
		{
			this.pixels = pixels;
			bounds.CloneTo(this.bounds);
			this.header = header;
			this.loadOptions = loadOptions;
			this.rawLoader = rawLoader;
			this.streamFactory = streamFactory;
		}

		@Override
		public void loadRegion(Rectangle rectangle)
		{
			int imageWidth = (int) (this.header.getWidth() & 0xffffffffL);
			int imageHeight = (int) (this.header.getHeight() & 0xffffffffL);
			int rowCount = rectangle.getHeight();
			byte[] regionData;

			// When the rectangle is the whole image at the origin, the band data is passed through
			// without a copy.
			if (rowCount == imageHeight && rectangle.getWidth() == imageWidth
					&& rectangle.getX() == 0 && rectangle.getY() == 0)
			{
				regionData = this.pixels;
				this.rawLoader.process(rectangle, regionData,
						new Point(rectangle.getX(), rectangle.getY()),
						new Point(rectangle.getRight(), rectangle.getBottom()),
						this.loadOptions);
			}
			else
			{
				// Otherwise the requested columns are copied row by row. For example, if the full
				// line size is 300, the rectangle starts 2 rows into the band and getLineSize of
				// its X is 15, copying starts at byte 615.
				regionData = new byte[rowCount * this.header.getLineSize(rectangle.getWidth())];
				int stride = this.header.getLineSize(imageWidth);
				int size = this.header.getLineSize(rectangle.getWidth());
				int payloadOffset = (rectangle.getY() - this.bounds.getY()) * stride +
						this.header.getLineSize(rectangle.getX());

				int destContainerOffset = 0;

				for (int i = 0; i < rowCount; i++)
				{
					System.arraycopy(this.pixels, payloadOffset, regionData,
							destContainerOffset, size);
					payloadOffset += stride;
					destContainerOffset += size;
				}

				this.rawLoader.process(rectangle, regionData,
						new Point(rectangle.getX(), rectangle.getY()),
						new Point(rectangle.getRight(), rectangle.getBottom()),
						this.loadOptions);
			}

			// Under a memory limit, the scope releases memory after each delivered region.
			if (this.streamFactory.getMemoryLimit() > 0)
			{
				this.streamFactory.releaseMemory();
			}
		}
	}
}
