package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;

/**
 Represents the processed raster image.
 */
public abstract class RasterImageBase extends DisposableResource implements Imageable, PixelProcessor2
{
	/**
	 The size of the image. 
	 */
	private final Size2 size;

	/**
	 The stream that represents the image. 
	 */
	private DwgOutputStream stream;

	/**
	 The bitmap cache. 
	 */
	private PixelCache bitmapCache;

	/**
	 The memory manager for processing images.
	 */

	private MemoryManager processingMode;

	/**
	 Initializes a new instance of the "RasterImageBase" class.
	 
	 @param size The size of the image.
	 */
	protected RasterImageBase(Size2 size)
	{
		// This constructor fills the background with the transparent colour's ARGB value.
		this(size.Clone(), Color2.getTransparent().toArgb());
	}

	/**
	 Initializes a new instance of the "RasterImageBase" class.
	 
	 @param size       The size of the image.
	 @param background The background value.
	 */
	protected RasterImageBase(Size2 size, int background)
	{
		// The constructor copies the caller's size into its own Size2, so later changes to the
		// argument do not resize the raster.
		this.size = new Size2();
		size.CloneTo(this.size);

		this.background = background;
	}

	/**
	 Gets the bitmap.
	 
	 @return The cache. 
	 */
	public final PixelCache getBitmapCache()
	{
		// Storage is allocated lazily on first access. After that exactly one of the cache or the
		// stream is non-null.
		this.ensureInitialized();
		return this.bitmapCache;
	}

	/**
	 Gets the stream that represents the image.
	 
	 @return The stream. 
	 */
	public final DwgOutputStream getStream()
	{
		this.ensureInitialized();
		return this.stream;
	}

	/**
	 Gets the size of the image.
	 
	 @return The size of the image. 
	 */
	public final Size2 getSize()
	{
		return this.size;
	}

	/**
	 Gets the memory manager for processing the image.
	 
	 @return The memory manager. 
	 */
	@Override
	public final MemoryManager getProcessingMode()
	{
		MemoryManager currentProcessingMode = processingMode;
		// When no memory manager has been set, or it was set to null, MemoryManager.root is used.
		return currentProcessingMode != null ? currentProcessingMode : MemoryManager.root;
	}

	/**
	 Sets the memory manager for processing the image.
	 
	 @param value The memory manager. 
	 */
	@Override
	public final void setProcessingMode(MemoryManager value)
	{
		this.processingMode = value;
	}

	/**
	 Processes the image.
	 
	 @param rectangle The rectangle to process.
	 @param buffer    The buffer that represents the image data.
	 @param origin    The destination origin.
	 @param magnitude The destination magnitude.
	 */
	@Override
	public abstract void process(Rectangle2 rectangle, int[] buffer, Point2 origin, Point2 magnitude);

	/**
	 Releases the managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		// Either backing may never have been created if the getters were not called, so each is
		// checked for null before it is disposed.
		if (this.bitmapCache != null)
		{
			this.bitmapCache.dispose();
		}
		if (this.stream != null)
		{
			this.stream.dispose();
		}
		super.releaseManagedResources();
	}

	/**
	 The background value.
	 */
	private final int background;

	/**
	 Creates the bitmap cache.
	 
	 @param size The size of the bitmap.
	 @param background The background value.
	 @param manager The memory manager.
	 @return The created bitmap. 
	 */
	private static PixelCache createBitmapCache(Size2 size, int background, MemoryManager manager)
	{
		// An OutOfMemoryError from the allocation is swallowed and null is returned. The caller
		// then falls back to a stream.
		PixelCache bitmapCache0 = null;
		try
		{
			Rectangle2 rect = new Rectangle2(Point2.getEmpty(), size);
			bitmapCache0 = manager.allocateIntBuffer(rect, false, background);
		}
		catch (OutOfMemoryError ex)
		{
		}
		return bitmapCache0;
	}

	/**
	 Creates the stream.
	 
	 @param numelements The number of elements to write.
	 @param background  The background value of the stream.
	 @return The output stream. 
	 */
	private static DwgOutputStream createStream(int numelements, int background)
	{
		// in case we have no RAM
		DwgOutputStream stream = StreamAllocator.allocateStream((long) (numelements * 4));
		stream.seekBegin();
		// A zero background needs no fill. Any other value is written across the whole stream, 4
		// bytes per pixel, and the position is then rewound.
		if (background != (Integer) TypeUtils.defaultValue(Integer.TYPE))
		{
			// this array will consume 4 bytes in memory
			byte[] bckground = IntBytes.toBytes(background);
			while (stream.getPosition() < stream.getLength())
			{
				stream.write(bckground, 0, 4);
			}
			stream.seekBegin();
		}
		return stream;
	}

	private boolean initialized;

	/**
	 Ensure the bitmap or stream created to operate on raster image.
	 */
	private void ensureInitialized()
	{
		if (initialized)
		{
			return;
		}
		// The flag is set before allocating, so a failure during allocation is not retried on the
		// next call.
		initialized = true;
		this.bitmapCache = createBitmapCache(this.size, this.background, getProcessingMode());
		if (this.bitmapCache == null)
		{
			this.stream = createStream(this.size.getWidth() * this.size.getHeight(), this.background);
		}
	}
}
