/*
 * Abstract raster image whose pixel and raw-byte reads all go through a replaceable PixelSurface,
 * while writes go to the subclass's writePixels. A read such as readPixels clips the area, then
 * feeds each region of the current surface to a PixelProcessor. The default surface,
 * DefaultSource, calls back into loadPixels and loadRawData, which split the area with
 * RegionSplitter and hand out buffers from createPixelArray or createRawDataArray. PixelCollector
 * joins the delivered blocks into one array for getPixel, getRow, readPixels and readColors. The
 * surface field is shared state: setSurface and onDispose dispose the old surface when it is
 * Disposable, and onDispose then clears it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ScanInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

public abstract class RasterImage2 extends RasterImage3 implements PixelSurface
{
	/**
	 * Starts as a DefaultSource bound to this image, so a fresh image reads back through its own
	 * loadPixels and loadRawData. setSurface replaces it and onDispose sets it to null.
	 */
	private PixelSurface surface = new DefaultSource(this);
	
	protected RasterImage2()
	{
	}
	
	protected RasterImage2(ColorMapData colorMap)
	{
		super(colorMap);
	}

	/**
	 * This field and the color map and bits-per-pixel fields below are laid over the surface's
	 * settings by getRawDataSettings.
	 */
	private ScanInfo palette5;

	public ScanInfo getPalette4()
	{
		return this.palette5;
	}

	public void setPalette(ScanInfo value)
	{
		this.palette5 = value;
	}

	private ColorMap colorMap;

	public ColorMap getColorMap()
	{
		return this.colorMap;
	}

	public void setColorMap(ColorMap value)
	{
		this.colorMap = value;
	}

	private int bitsPerPixel;

	public int getBitsPerPixel3()
	{
		return this.bitsPerPixel;
	}

	public void setBitsPerPixel(int value)
	{
		this.bitsPerPixel = value;
	}

	@Override
	public RawDataSettings2 getRawDataSettings()
	{
		// Starts from the surface's settings and then overwrites palette, bits per pixel and color
		// map with this image's values. With the default surface and a 100-pixel-wide image, the
		// result keeps format rgb32Bpp and stride 400 (100 * 4).
		RawDataSettings2 settings = surface.getRawDataSettings();
		settings.setPalette(this.palette5);
		settings.setBitsPerPixel(this.bitsPerPixel);
		settings.setColorMap(this.colorMap);
		return settings;
	}

	public PixelFormat2 getPixelFormat()
	{
		return PixelFormat2.rgbIndexed1Bpp();
	}

	public int getLineAlignment()
	{
		return 0;
	}

	@Override
	public boolean isAvailable()
	{
		this.checkNotDisposed();
		return surface.isAvailable();
	}

	public double getHorizontalResolution()
	{
		return 96;
	}

	public void setHorizontalResolution(double value)
	{
	}

	public double getVerticalResolution()
	{
		return 96;
	}

	public void setVerticalResolution(double value)
	{
	}

	public boolean isPremultiplied()
	{
		return false;
	}

	public void setPremultiplied(boolean value)
	{
	}

	public int getActiveFrameIndex()
	{
		return 0;
	}

	public void setActiveFrameIndex(int value)
	{
	}

	/**
	 * For each region it is given, allocates a byte buffer sized by createRawDataArray and passes
	 * it to the sink. The start point is the region's top-left and the end point is (right,
	 * bottom), which is the pair validateRawDataRect accepts.
	 */
	private static class RawDataLoader implements ImageWriter2
	{
		private final ImageSink sink;
		private final RasterImage2 owner;
		private final RawDataSettings2 settings;

		public RawDataLoader(RasterImage2 owner, ImageSink sink, RawDataSettings2 settings)
		{
			this.owner = owner;
			this.sink = sink;
			this.settings = settings;
		}

		@Override
		public void processRegion(Rectangle2 region)
		{
			byte[] data = owner.createRawDataArray(region.copy(), this.settings);
			sink.writeRawData(region.copy(), data, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
		}
	}

	/**
	 * Runs validatePixelsRect on every block before handing it to the wrapped processor, so a
	 * short array or mismatched corners throw before the processor sees them.
	 */
	private static class ValidatingPixelsLoader implements PixelProcessor
	{
		private final PixelProcessor processor;
		private final RasterImage2 owner;

		public ValidatingPixelsLoader(RasterImage2 owner, PixelProcessor processor)
		{
			this.processor = processor;
			this.owner = owner;
		}

		@Override
		public void processPixels(Rectangle2 area, int[] pixels, Point2 start, Point2 end)
		{
			validatePixelsRect(area.copy(), pixels, start.copy(), end.copy());
			processor.processPixels(area.copy(), pixels, start.copy(), end.copy());
		}
	}

	/**
	 * Lets a PixelCallback stand in where a PixelProcessor is expected; loadPixelsCallback uses
	 * it.
	 */
	private static class PixelsCallbackAdapter implements PixelProcessor
	{
		private final PixelCallback callback;

		public PixelsCallbackAdapter(PixelCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void processPixels(Rectangle2 area, int[] pixels, Point2 start, Point2 end)
		{
			callback.onPixels(area.copy(), pixels, start.copy(), end.copy());
		}
	}

	/**
	 * Gives each region a fresh array from createPixelArray, already filled with the palette's
	 * first color, and passes it on with the region's top-left and bottom-right corners.
	 */
	private static class PixelsLoader implements ImageWriter2
	{
		private final RasterImage2 owner;
		private final PixelProcessor processor;

		public PixelsLoader(RasterImage2 owner, PixelProcessor processor)
		{
			this.owner = owner;
			this.processor = processor;
		}

		@Override
		public void processRegion(Rectangle2 region)
		{
			int[] rawPixels = owner.createPixelArray(region.copy());
			processor.processPixels(region.copy(), rawPixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
		}
	}

	/**
	 * Pulls each region from the given surface and does not allocate anything itself; the surface
	 * decides what data reaches the processor.
	 */
	private static class SourceLoader implements ImageWriter2
	{
		private final PixelSurface source;
		private final PixelProcessor processor;

		public SourceLoader(PixelSurface source, PixelProcessor processor)
		{
			this.source = source;
			this.processor = processor;
		}

		@Override
		public void processRegion(Rectangle2 region)
		{
			source.readPixelsWithCallback(region.copy(), processor);
		}
	}

	public PixelSurface getSurface()
	{
		return surface;
	}

	public void setSurface(PixelSurface value)
	{
		// Null is refused, so reads never find the surface field unset while the image is alive.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// Setting the current instance again is a no-op; without this check, the surface would be
		// disposed and then kept.
		if (value != surface)
		{
			Disposable sourceDisposable = TypeUtils.tryCast(surface, Disposable.class);
			if (sourceDisposable != null)
			{
				sourceDisposable.dispose();
			}

			surface = value;
		}
	}

	public void resize(int newWidth, int newHeight)
	{
		// Passes a null color map to the subclass's three-argument resize.
		this.resize(newWidth, newHeight, null);
	}

	public abstract void resize(int newWidth, int newHeight, ColorMapData colorMap);

	@Override
	public void setResolution(int x, int y, int bitMax)
	{
		throw new NotImplementedException();
	}

	public void fillRegion(Rectangle2 rectangle)
	{
		throw new NotImplementedException();
	}

	public void fill(byte alpha)
	{
		throw new NotImplementedException();
	}

	public void rotate()
	{
		throw new NotImplementedException();
	}

	public void flip()
	{
		throw new NotImplementedException();
	}

	public void adjustBrightness(int brightness)
	{
		throw new NotImplementedException();
	}

	public void adjustContrast(float contrast)
	{
		throw new NotImplementedException();
	}

	public void adjustColorBalance(float red, float green, float blue)
	{
		throw new NotImplementedException();
	}

	public void adjustGamma(float gamma)
	{
		throw new NotImplementedException();
	}

	public void crop(int left, int right, int top, int bottom)
	{
		// Right and bottom are margins, not coordinates: on a 100x80 image, crop(10, 20, 5, 15)
		// yields a rectangle at (10, 5), 70 wide and 60 tall.
		fillRegion(new Rectangle2(left, top, getWidth() - left - right, getHeight() - top - bottom));
	}

	public void applyFilter(float radius, boolean newMagic, int newMaxValue)
	{
		throw new NotImplementedException();
	}

	public void rotateByAngle(float angle)
	{
		applyFilter(angle, true, 0);
	}

	public void loadPixels(Rectangle2 rectangle, PixelProcessor processor)
	{
		// The processor gets locally allocated buffers, not data from the surface field;
		// DefaultSource routes here.
		PixelsLoader pixelsLoader = new PixelsLoader(this, processor);
		RegionSplitter.processArea(rectangle.copy(), pixelsLoader);
	}

	public void loadRawData(Rectangle2 rectangle, ImageSink sink, RawDataSettings2 rawDataSettings)
	{
		RawDataLoader rawDataLoader = new RawDataLoader(this, sink, rawDataSettings);
		RegionSplitter.processArea(rectangle.copy(), rawDataLoader);
	}

	protected void readPixelsAsync(Rectangle2 rectangle, PixelProcessor processor)
	{
		// Goes through the current surface, so a replaced surface changes what every public read
		// returns.
		SourceLoader sl = new SourceLoader(surface, processor);
		RegionSplitter.processArea(rectangle.copy(), sl);
	}

	public int[] createPixelArray(Rectangle2 rectangle)
	{
		// Every pixel starts as the inherited palette's ARGB entry 0, or 0 when there is no
		// palette. For example, a 3x2 rectangle yields 6 equal ints.
		int defaultColor = 0;
		if (getPalette() != null)
		{
			defaultColor = getPalette().getArgbColor(0);
		}

		int[] pixels;
		try
		{
			// The product is computed in long so that the multiplication itself cannot wrap before
			// the cast.
			pixels = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
		}
		catch (OverflowException e)
		{
			throw new OutOfMemoryException();
		}

		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = defaultColor;
		}

		return pixels;
	}

	public byte[] createRawDataArray(Rectangle2 rectangle, RawDataSettings2 rawDataSettings)
	{
		// Stride and pixel format are read below, so missing settings are rejected first.
		if (rawDataSettings == null)
		{
			throw new ArgumentNullException("rawDataSettings");
		}

		long length = 0;
		// A row spanning the full image width uses the settings' stride, which may include padding
		// beyond the pixel bytes.
		if ((rectangle.getLeft() == 0) && (rectangle.getRight() == getWidth()))
		{
			length = rawDataSettings.getStride();
		}
		else
		{
			// A partial row covers every byte that any of its pixels touches: the start is rounded
			// down and the end rounded up. At 1 bpp with left 3 and right 12, that gives bytes 0
			// to (12 + 7) / 8 = 2, so 2 bytes per row; with height 5 the buffer is 10 bytes.
			int bitsPerPixel = rawDataSettings.getPixelFormat().getBitsPerPixel();
			int x = (bitsPerPixel * rectangle.getLeft()) / 8;
			int right = ((bitsPerPixel * rectangle.getRight()) + 7) / 8;
			length = right - x;
		}

		length *= rectangle.getHeight();
		try
		{
			return new byte[(int) length];
		}
		catch (OverflowException e)
		{
			throw new OutOfMemoryException();
		}
	}

	protected abstract void writePixels(Rectangle2 rectangle, int[] pixels);

	private void writePixelsInternal(Rectangle2 rectangle, int[] pixels, boolean validateArguments)
	{
		// Every public write path ends here, so the disposal check comes before writePixels. All
		// callers in this class pass true.
		this.checkNotDisposed();
		if (validateArguments)
		{
			writePixels(rectangle.copy(), pixels);
		}
	}

	public int getPixel(int x, int y)
	{
		this.checkNotDisposed();
		Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);

		// The collector is bounded by the same 1x1 rectangle; if no block reaches it, it reports
		// null and the exception below is thrown instead of an index error.
		PixelCollector collector = new PixelCollector(rectangle.copy());
		readPixelsWithCallback(rectangle.copy(), true, collector);
		int[] result = collector.getPixels();
		if ((result == null) || (result.length == 0))
		{
			throw new ImageAllocationException("Cannot get pixel in evaluation mode. Please set license first.");
		}
		return result[0];
	}

	public int getPixelValue(int x, int y)
	{
		return getPixel(x, y);
	}

	public void setPixel(int x, int y, int value)
	{
		this.checkNotDisposed();
		Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
		int[] pixels = new int[1];
		pixels[0] = value;
		writePixelsInternal(rectangle, pixels, true);
	}

	public void setPixelValue(int x, int y, int value)
	{
		setPixel(x, y, value);
	}

	public int[] getRow(int row)
	{
		this.checkNotDisposed();
		// One row at full image width. Unlike getPixel, this returns null rather than throwing
		// when no block was delivered.
		Rectangle2 rectangle = new Rectangle2(0, row, getWidth(), 1);
		PixelCollector collector = new PixelCollector(rectangle.copy());
		readPixelsWithCallback(rectangle.copy(), true, collector);
		int[] result = collector.getPixels();
		return result;
	}

	public void setRow(int row, int[] rawPixels)
	{
		this.checkNotDisposed();
		Rectangle2 rectangle = new Rectangle2(0, row, getWidth(), 1);
		writePixelsInternal(rectangle, rawPixels, true);
	}

	@Override
	public void readPixelsWithCallback(Rectangle2 area, PixelProcessor callback)
	{
		this.checkNotDisposed();
		// The removeAlpha argument is always true from the public entry points shown here.
		this.readPixelsWithCallback(area.copy(), true, callback);
	}

	private int[] readPixelsWithCallback(Rectangle2 area, boolean removeAlpha, PixelProcessor callback)
	{
		this.checkNotDisposed();
		// The clipped rectangle is written back into the parameter. Callers pass a copy, so their
		// own rectangle stays unclipped; this matters because PixelCollector keeps the original
		// bounds and uses its overlap path for clipped blocks.
		this.clipToBounds(area.copy()).copyTo(area);
		int[] actualRawPixels = new int[1];
		return loadPixelsInternal(area.copy(), actualRawPixels, removeAlpha, callback);
	}

	public void loadPixelsCallback(Rectangle2 area, PixelCallback callback)
	{
		this.checkNotDisposed();
		this.readPixelsWithCallback(area.copy(), true, new PixelsCallbackAdapter(callback));
	}

	public int[] readPixels(Rectangle2 area)
	{
		this.checkNotDisposed();
		PixelCollector callbackRaw = new PixelCollector(area.copy());
		this.readPixelsWithCallback(area.copy(), true, callbackRaw);
		int[] resultPixels = callbackRaw.getPixels();
		return resultPixels;
	}

	public int[] readPixelsRegion(Rectangle2 area)
	{
		return readPixels(area.copy());
	}

	public ColorEntry[] readColors(Rectangle2 area)
	{
		this.checkNotDisposed();
		PixelCollector callbackRaw = new PixelCollector(area.copy());
		this.readPixelsWithCallback(area.copy(), true, callbackRaw);
		int[] rawPixels = callbackRaw.getPixels();
		ColorEntry[] colors = null;
		// Stays null when the collector received nothing; otherwise each ARGB int becomes one
		// ColorEntry.
		if (rawPixels != null)
		{
			colors = ColorConverter.toColorEntries(rawPixels);
		}

		return colors;
	}

	@Override
	public void readRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ImageSink sink)
	{
		this.checkNotDisposed();
		// Clipping and the surface call happen in readRawDataInternal; the sink gets the bytes
		// region by region.
		readRawDataInternal(area.copy(), true, rawDataSettings, sink);
	}

	public void setRawData(byte[] rawData, int padding, Rectangle2 area, RawDataSettings2 rawDataSettings)
	{
		throw new NotImplementedException();
	}

	public void setPixels(Rectangle2 area, int[] rawPixels)
	{
		this.checkNotDisposed();
		writePixelsInternal(area.copy(), rawPixels, true);
	}

	public void setPixelsRegion(Rectangle2 area, int[] rawPixels)
	{
		this.setPixels(area.copy(), rawPixels);
	}

	public void setColors(Rectangle2 area, ColorEntry[] colors)
	{
		// Colors are turned into ARGB ints and then take the same route as setPixels.
		this.setPixels(area.copy(), ColorConverter.fromColorEntries(colors));
	}

	public void setResolution(double horizontal, double vertical)
	{
	}

	@Override
	public void applyPalette(ColorMapData palette, boolean preserveImageData)
	{
		// When preserving, the whole image is read as ARGB before the palette changes and written
		// back afterwards, so colors are re-expressed through the new palette. Reversing the order
		// would read indices under the new palette.
		if (preserveImageData)
		{
			final Rectangle2 area1 = this.getBounds();
			int[] rawPixels = readPixels(area1);
			this.setPalette(palette);
			setPixels(area1, rawPixels);
		}
		else
		{
			this.setPalette(palette);
		}
	}

	@Override
	protected void onDispose()
	{
		// Mirrors setSurface: only a surface that is Disposable is released. The field is then
		// nulled so no later call reaches a disposed surface.
		Disposable sourceDisposable = TypeUtils.tryCast(surface, Disposable.class);
		if (sourceDisposable != null)
		{
			sourceDisposable.dispose();
		}
		surface = null;
		super.onDispose();
	}

	private static void validatePixelsRect(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end)
	{
		if (pixels == null)
		{
			throw new ArgumentNullException("pixels");
		}

		// Only whole-rectangle blocks are accepted: start must equal the top-left and end must
		// equal (right, bottom).
		if (Point2.areNotEqual(start, rectangle.getLocation()))
		{
			throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
		}

		if (Point2.areNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
		{
			throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
		}

		// A larger array passes; for example, a 4x3 rectangle needs at least 12 ints.
		int minRawPixelsCount = rectangle.getWidth() * rectangle.getHeight();
		if (pixels.length < minRawPixelsCount)
		{
			throw new ArgumentOutOfRangeException("pixels", StringUtils.concat(new String[] { "The pixels array cannot have less values than specified rectangle. Expected at least ", GroupCodeFactory.format(minRawPixelsCount), " integer values." }));
		}
	}

	private int[] loadPixelsInternal(Rectangle2 startRegion, int[] processedPixels, boolean validateArguments, PixelProcessor callback)
	{
		int[] retval = null;
		// The callback gets its data through readPixelsAsync.
		readPixelsAsync(startRegion.copy(), callback);

		return retval;
	}

	private static void validateRawDataRect(Rectangle2 rectangle, byte[] rawData, Point2 start, Point2 end, RawDataSettings2 rawDataSettings)
	{
		if (rawData == null)
		{
			throw new ArgumentNullException("data");
		}

		if (rawDataSettings == null)
		{
			throw new ArgumentNullException("rawDataSettings");
		}

		if (Point2.areNotEqual(start, rectangle.getLocation()))
		{
			throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
		}

		if (Point2.areNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
		{
			throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
		}

		// startByte rounds the left edge down to a byte, and lineSize runs through the byte
		// holding the last pixel. At 1 bpp with left 3 and right 12: startByte = 0 and lineSize =
		// (11 / 8) - 0 + 1 = 2.
		int startByte = (rectangle.getLeft() * rawDataSettings.getPixelFormat().getBitsPerPixel()) / 8;
		int lineSize = (((rectangle.getRight() * rawDataSettings.getPixelFormat().getBitsPerPixel()) - 1) / 8) - startByte + 1;
		if (rawDataSettings.getStride() < lineSize)
		{
			throw new ArgumentOutOfRangeException("rawDataSettings", StringUtils.concat(new String[] { "The line size for raw data settings is incorrect. Expected ", GroupCodeFactory.format(lineSize), " bytes at least." }));
		}

		// Continuing that example with stride 4 and height 5, the data must hold 20 bytes. A
		// single-row rectangle needs only lineSize (2), since no padding follows the last row.
		int minRawDataSize = rawDataSettings.getStride() * rectangle.getHeight();
		if (rectangle.getHeight() == 1)
		{
			minRawDataSize = lineSize;
		}

		if (rawData.length < minRawDataSize)
		{
			throw new ArgumentOutOfRangeException("data", StringUtils.concat(new String[] { "The raw data array cannot have less values than specified rectangle. Expected at least ", GroupCodeFactory.format(minRawDataSize), " raw data values." }));
		}
	}

	private byte[] readRawDataInternal(Rectangle2 area, boolean validateArguments, RawDataSettings2 rawDataSettings, ImageSink callback)
	{
		this.checkNotDisposed();
		// Clips the area the same way as the pixel path before asking the surface.
		this.clipToBounds(area.copy()).copyTo(area);
		byte[] actualRawData = new byte[4];
		byte[] scratchData = new byte[8];
		loadRawDataInternal(area.copy(), actualRawData, validateArguments, rawDataSettings, callback);
		return actualRawData;
	}

	private byte[] loadRawDataInternal(Rectangle2 area, byte[] rawData, boolean validateArguments, RawDataSettings2 rawDataSettings, ImageSink sink)
	{
		byte[] retval = null;
		// Bytes come from the current surface; with DefaultSource this leads back to loadRawData.
		surface.readRawData(area.copy(), rawDataSettings, sink);

		return retval;
	}

	/**
	 * Joins any number of blocks into one row-major array shaped like the bounds given at
	 * construction.
	 */
	private static class PixelCollector implements PixelProcessor
	{
		private int[] pixels;
		private Rectangle2 bounds = new Rectangle2();

		public PixelCollector(Rectangle2 bounds)
		{
			// Copies into its own rectangle, so later changes to the caller's rectangle do not
			// move the bounds.
			bounds.copyTo(this.bounds);
		}

		public int[] getPixels()
		{
			return pixels;
		}

		// Copies the part of each incoming block that overlaps the requested bounds.
		@Override
		public void processPixels(Rectangle2 rectangle, int[] rawPixels, Point2 start, Point2 end)
		{
			// A block that matches the bounds exactly is adopted as is, with no copy, so the
			// result shares that block's array.
			if (rectangle.equals(bounds))
			{
				pixels = rawPixels;
			}
			else
			{
				Rectangle2 intersect = Rectangle2.intersect(bounds, rectangle);
				if ((intersect.getWidth() > 0) && (intersect.getHeight() > 0))
				{
					// Allocated on the first overlapping block and reused for the rest, so blocks
					// that never overlap leave the result null.
					if (pixels == null)
					{
						try
						{
							pixels = new int[(int) ((long) bounds.getWidth() * bounds.getHeight())];
						}
						catch (OutOfMemoryError mex)
						{
							throw new ImageAllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
						}
						catch (OverflowException ofex)
						{
							throw new ImageAllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
						}
					}

					// When the block has the same left and right edges as the bounds, its rows are
					// laid out like the result's, so one contiguous copy is enough. For example,
					// with width 10, a block at top 2 and bounds at top 5 give destOffset -30, so
					// the copy starts 30 pixels into the block at result index 0.
					if ((rectangle.getLeft() == bounds.getLeft()) && (rectangle.getRight() == bounds.getRight()))
					{
						int srcOffset = 0;
						int destOffset = (rectangle.getTop() - bounds.getTop()) * bounds.getWidth();
						if (destOffset < 0)
						{
							srcOffset = destOffset * -1;
							destOffset = 0;
						}

						System.arraycopy(rawPixels, srcOffset, pixels, destOffset, intersect.getWidth() * intersect.getHeight());
					}
					else
					{
						// Otherwise rows are copied one at a time. For bounds (5,5,10,10) and a
						// block (0,8,8,4): destRowOffset is 3 and destColOffset -5 becomes
						// srcOffset 5. The overlap is 3 wide and 4 tall, so row r copies from 5 +
						// 8r to (3 + r) * 10.
						int srcOffset = 0;
						int destRowOffset = rectangle.getTop() - bounds.getTop();
						if (destRowOffset < 0)
						{
							srcOffset = (bounds.getTop() - rectangle.getTop()) * rectangle.getWidth();
							destRowOffset = 0;
						}

						int destColOffset = rectangle.getLeft() - bounds.getLeft();
						if (destColOffset < 0)
						{
							srcOffset += destColOffset * -1;
							destColOffset = 0;
						}

						int verticalOffset = intersect.getHeight();
						int horizontalOffset = intersect.getWidth();
						int stride = rectangle.getWidth();
						int destinationStride = bounds.getWidth();
						for (int row = 0; row < verticalOffset; row++)
						{
							int srcStartOffset = srcOffset + (row * stride);
							// The post-increment moves the destination down one result row on each
							// pass.
							int dstStartOffset = (destRowOffset++ * destinationStride) + destColOffset;
							System.arraycopy(rawPixels, srcStartOffset, pixels, dstStartOffset, horizontalOffset);
						}
					}
				}
			}
		}
	}

	/**
	 * Fallback surface: always available, default settings of 32 bits per pixel with stride width
	 * * 4, and reads routed back into the owner's loadPixels and loadRawData.
	 */
	private static class DefaultSource implements PixelSurface
	{
		private final RasterImage2 owner;

		public DefaultSource(RasterImage2 owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean isAvailable()
		{
			return true;
		}

		@Override
		public RawDataSettings2 getRawDataSettings()
		{
			RawDataSettings2 defaults = new RawDataSettings2();
			defaults.setPixelFormat(PixelFormat2.rgb32Bpp());
			defaults.setStride(owner.getWidth() * 4);
			return defaults;
		}

		@Override
		public void readPixelsWithCallback(Rectangle2 area, PixelProcessor callback)
		{
			owner.loadPixels(area.copy(), callback);
		}

		@Override
		public void readRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ImageSink sink)
		{
			owner.loadRawData(area.copy(), sink, rawDataSettings);
		}
	}

    /**
     * Checks each raw block with validateRawDataRect against the stored settings before forwarding
     * it, so undersized data or bad corners throw before reaching the wrapped sink.
     */
    private static class RawDataCopier implements ImageSink {
        private final ImageSink sink;
        private final RasterImage2 owner;
        private final RawDataSettings2 settings;

        public RawDataCopier(RasterImage2 image, RawDataSettings2 rawDataSettings, ImageSink callback)
        {
            this.sink = callback;
            this.owner = image;
            this.settings = rawDataSettings;
        }

        @Override
        public void writeRawData(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end)
        {
        	validateRawDataRect(rectangle.copy(), data, start.copy(), end.copy(), settings);
            sink.writeRawData(rectangle.copy(), data, start.copy(), end.copy());
        }

		@Override
		public void writeRawData(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, RawDataListener listener) {
			throw new NotImplementedException();
		}
    };
}
