package com.belvovio.parser.internal.c.a.p.internal.l52k;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p460.z2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p460.z3;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.io.z1;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.z11;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.z13;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.z9;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z30;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z48;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.z15;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z100;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z145;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z50;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z79;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z80;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z99;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z7;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 Base class for all classes that represent images.
 It is also the entry point for loading, creating, resizing and saving images.
 */
public abstract class l4n extends l1p implements z2, z3, l4if {
	/**
	 * The hook is assigned as a side effect of initializing e, so h stays null until e has been
	 * initialized. a(long[], ld) checks for that null.
	 */
	static z145 h;
	public static final com.belvovio.parser.internal.c.a.p.internal.l60l.lt<z145> e = new com.belvovio.parser.internal.c.a.p.internal.l60l.lt<z145>() {
        {
            l4n.h = new l10u( this );
        }
    };
	/**
	 * Same pattern as h: i is set while f is initialized, and doAfterCreate skips it while it is
	 * null.
	 */
	static z80 i;
	public static final com.belvovio.parser.internal.c.a.p.internal.l60l.lt<z80> f = new com.belvovio.parser.internal.c.a.p.internal.l60l.lt<z80>() {
        {
            l4n.i = new l10h( this );
        }
    };
	private WeakReference<l4n> j;
	private l3if k;
	private Object l;
	private boolean m;
	private boolean n;
	private com.belvovio.parser.internal.c.a.p.internal.l59h.lf o;
	private final AtomicReference<z13> p;
	private com.belvovio.parser.internal.c.a.p.internal.l59n.lf q;
	private final lv r;
	protected l9l g;
	private static final String s = "Cannot open an image. The image file format may be not supported at the moment.";
	private boolean t;
	 
	static
	{
		// Runs z2 once when the class is first initialized, before any image is loaded or created.
		new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p542.z2().run();
	}


	protected l4n() {
		m = false;
		p = new AtomicReference<z13>(null);
		r = lv.getWhite();
		j = new WeakReference<l4n>(null);
	}

	protected l4n(l3if palette) {
		m = false;
		p = new AtomicReference<z13>(null);
		r = lv.getWhite();
		j = new WeakReference<l4n>(null);
		this.k = palette;
	}

	/**
	 Determines whether an image can be loaded from the specified file name.
	 @param fileName A name of the file to check.
	 @return Returns <c>true</c> if the specified file can be opened as an image; otherwise, <c>false</c>.
	 */
	public static boolean canLoad(String fileName) {
		return canLoad(fileName, null);
	}

	/**
	 * Determines whether an image can be loaded from the specified file name with specified settings.
	 * @param fileName A name of the file to check.
	 * @param source The image loading options.
	 * @return Returns <c>true</c> if the specified file can be opened as an image; otherwise, <c>false</c>.
	 */
	public static boolean canLoad(String fileName, l5f source) {
		// Probing from a path is serialized on SyncOperation, and the opened stream is always
		// disposed.
		synchronized (SyncOperation) {
			com.belvovio.parser.internal.c.a.p.internal.l60p.lt stream = z15.m1(fileName, 3, 1, 3);
			try {
				return a(stream, source);
			} finally {
				stream.dispose();
			}
		}
	}

	/**
	 Determines whether an image can be loaded from the specified stream.
	 @param stream A stream to check
	 @return Returns <c>true</c> if the specified stream can be opened as an image; otherwise, <c>false</c>.
	 */
	public static boolean canLoad(InputStream stream) {
		return c(com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream));
	}

	/**
	 Determines whether an image can be loaded from the specified data stream.
	 @param stream A data stream to check
	 @return Returns <c>true</c> if the specified data stream can be opened as an image; otherwise, <c>false</c>.
	 */
	public static boolean c(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream) {
		return a(stream, null);
	}

	/**
	 Determines whether an image can be loaded from the specified stream with specified settings.
	 @param stream A stream to check
	 @param source The image loading options.
	 @return Returns <c>true</c> if the specified stream can be opened as an image; otherwise, <c>false</c>.
	 */
	public static boolean canLoad(InputStream stream, l5f source) {
		return a(com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream), source);
	}

	/**
	 * The stream is wrapped only for the duration of the probe, and the wrapper is always handed
	 * back in the finally block.
	 */
	public static boolean a(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream, l5f source) {
		z99 wrapper = z100.m1().m1(stream);
		try {
			return l5t.a(wrapper, source) != null;
		} finally {
			z100.m1().m1(wrapper);
		}
	}

	/**
	 Creates a new image with the specified options.
	 @param imageOptions The options of a new image.
	 @param width The width in pixels.
	 @param height The height in pixels.
	 @return A new image instance.
	 */
	public static l4n create(l5v imageOptions, int width, int height) {
		if (imageOptions == null)
			throw new ArgumentNullException("imageOptions");
		if (imageOptions.getSource() == null)
			throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
		if (width <= 0)
			throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
		if (height <= 0)
			throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
		return a(imageOptions, width, height);
	}

	/**
	 Creates a new multipaged image from the specified page images.
	 @param pages An array containing images for the pages of the multipaged image.
	 @return A new multipaged image instance.
	 */
	public static l4n create(l4n[] pages) {
		return new z50(pages, false);
	}

	/**
	 Creates a new multipaged image from the specified page images.
	 @param pages An array containing images for each page of the multipaged image.
	 @param useRgb A flag passed on to the multipaged image.
	 @return A new multipaged image instance.
	 */
	public static l4n create(l4n[] pages, boolean useRgb) {
		return new z50(pages, useRgb);
	}

	/**
	 Returns a file format of the specified file name.
	 @param fileName A name of the file to check.
	 @return Returns the file format of the specified file.
	 */
	public static long getFileFormat(String fileName) {
		com.belvovio.parser.internal.c.a.p.internal.l60p.lt stream = z15.m1(fileName, 3, 1, 1);
		// The wrapper is released to the pool and disposed only when its m1() count is not
		// positive. The file stream opened here is always disposed.
		z99 wrapper = z100.m1().m1(stream, false, true);
		synchronized (wrapper.getSyncRoot()) {
			try {
				return f(wrapper);
			} finally {
				z100.m1().m1(wrapper);
				if (wrapper.m1() <= 0) {
					wrapper.dispose();
				}
				stream.dispose();
			}
	    }
	}

	/**
	 * Loads an image from the specified file with the specified loadOptions.
	 * @param fileName A string containing a path to a file with an image.
	 * @param source The loading options that contain image loading settings.
	 * @return Returns the loaded image.
	 */
	public static l4n load(String fileName, l5f source) {
		// The file stream is disposed here only when loading throws. On success, the returned
		// image owns it.
		l1k fileStream = l1k.lI(fileName, true);
		boolean tryDisposeOnException = true;
		try
		{
			l4n image = a(fileStream, source);
			tryDisposeOnException = false;
			return image;
		}
		finally
		{
            if (tryDisposeOnException == true)
            {
                fileStream.dispose();
            }
		}
	}

	/**
	 * Loads an image from the specified file.
	 * @param fileName A string containing a path to a file with an image.
	 * @return Returns the loaded image.
	 */
	public static l4n load(String fileName) {
		l1k fileStream = l1k.lI(fileName, true);
		boolean tryDisposeOnException = true;
		try
		{
			l4n image = a(fileStream, null);
			tryDisposeOnException = false;
			return image;
		}
		finally
		{
			if (tryDisposeOnException == true)
			{
				fileStream.dispose();
			}
		}
	}

	/**
	 * Loads an image from the specified file with the specified loadOptions.
	 * @param file A raw file with an image.
	 * @param source The loading options that contain image loading settings.
	 * @return Returns the loaded image.
	 */
	public static l4n load(RandomAccessFile file, l5f source) {
		z1 stream = new z1(file);
		boolean tryDisposeOnException = true;
		try {
			l4n image = b(stream, source);
			tryDisposeOnException = false;
			return image;
		} finally
		{
			if (tryDisposeOnException) {
				stream.close();
			}
		}
	}

	/**
	 * Loads an image from the specified file.
	 * @param file A raw file with an image.
	 * @return Returns the loaded image.
	 */
	public static l4n load(RandomAccessFile file) {
		z1 stream = new z1(file);
		boolean tryDisposeOnException = true;
		try {
			l4n image = b(stream, null);
			tryDisposeOnException = false;
			return image;
		} finally
		{
			if (tryDisposeOnException) {
				stream.close();
			}
		}
	}

	/**
	 * Loads an image from the specified stream with the specified loadOptions.
	 * @param stream A stream containing an image.
	 * @param source The loading options that contain image loading settings.
	 * @return Returns the loaded image.
	 */
	public static l4n load(InputStream stream, l5f source) {
		return b(com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream), source);
	}

	/**
	 * Loads an image from the specified data stream with the specified loadOptions.
	 * @param stream A stream containing an image.
	 * @param source The loading options that contain image loading settings.
	 * @return Returns the loaded image.
	 */
	public static l4n b(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream, l5f source) {
		// The container starts at offset 0 and is disposed only if loading fails.
		l9l dataContainer = new l9l(stream, 0L, false);
		boolean tryDisposeOnException = true;
		l4n image;
		try {
			image = a(dataContainer, source);
			tryDisposeOnException = false;
		} finally
		{
			if (tryDisposeOnException) {
				dataContainer.dispose();
			}
		}
		return image;
	}

	/**
	 * Loads an image from the specified stream.
	 * @param stream A stream containing an image.
	 * @return Returns the loaded image.
	 */
	public static l4n load(InputStream stream) {
		return d(com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream));
	}

	/**
	 * Loads an image from the specified data stream.
	 * @param stream A stream containing an image.
	 * @return Returns the loaded image.
	 */
	public static l4n d(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream) {
		return b(stream, null);
	}

	/**
	 * Loads an image from the specified data stream starting at the given offset.
	 * @param stream A stream containing an image.
	 * @param offset The offset of the image data in the stream.
	 * @param source The loading options that contain image loading settings.
	 * @return Returns the loaded image.
	 */
	public static l4n a(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream, long offset, l5f source) {
		// On failure, this container is released by the core loader's finally block.
		return a(new l9l(stream, offset, false), source);
	}

	public static l4n a(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream, long offset) {
		return a(stream, offset, null);
	}

	public static l4n e(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream) {
		return a(stream, 0L, null);
	}

	/**
	 * Gets the file format of the specified stream.
	 */
	public static long getFileFormat(InputStream stream) {
		return f(com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream));
	}

	/**
	 * Gets the file format of the specified stream.
	 */
	public static long f(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream) {
		long retVal = 0L;
		l3h loader = l5t.a(stream, null);
		if (loader != null)
			retVal = loader.getSupportedFormat();
		return retVal;
	}

	/**
	 * Checks the rectangle and fits it to correspond the image frame sizes
	 * @param imageRectangle The rectangle of the image
	 * @param width Width of the image sides
	 * @param height Height of the image sides
	 * @return The fitted rectangle of the image
	 */
	public static l7k getFittingRectangle(l7k imageRectangle, int width, int height)
	{
		// Intersect the rectangle with the image frame
		l7k tmpRect = l7k.intersect(imageRectangle, new l7k(new l7v(), new l8y(z82.m1(width), z82.m1(height))));
		if (tmpRect.getWidth() <= 0 || tmpRect.getHeight() <= 0)
			throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
		return tmpRect;
	}

	/**
	 * Checks the rectangle and fits it to correspond the image frame sizes
	 * @param imageRectangle The rectangle of the image
	 * @param pixels The image pixels
	 * @param width Width of the image sides
	 * @param height Height of the image sides
	 * @return The fitted rectangle of the image
	 */
	public static l7k getFittingRectangle(l7k imageRectangle, int[] pixels, int width, int height)
	{
		if (pixels == null) throw new ArgumentNullException("pixels");
		l7k tmpRect = getFittingRectangle(imageRectangle, width, height);
		// The pixel array must cover at least the fitted area. For example, a 10x20 fit needs 200
		// pixels, and more is allowed.
		if (pixels.length < tmpRect.getWidth() * tmpRect.getHeight())
		{
			String msg = z48.m1(
				"The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, " +
				"passed: {1} pixels.", 
				new Object[]{Integer.valueOf(tmpRect.getWidth() * tmpRect.getHeight()), Integer.valueOf(pixels.length)});
			throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lb(msg);
		}
		return tmpRect;
	}

	/**
	 * Gets the proportional width by specified original size and destination height
	 * @param originalWidth Width of the original size
	 * @param originalHeight Height of the original size
	 * @param desiredHeight Height of the destination size
	 * @return The proportional width
	 */
	public static int getProportionalWidth(int originalWidth, int originalHeight, int desiredHeight) {
		// Rounds half up. For example, an original of 200x100 with desired height 50 gives
		// 50/100*200+0.5 = 100.5, so the width is 100 under truncation.
		return z4.m5((double) desiredHeight / originalHeight * originalWidth + 0.5);
	}

	/**
	 * Gets the proportional height by specified original size and destination width
	 * @param originalWidth Width of the original size
	 * @param originalHeight Height of the original size
	 * @param desiredWidth Width of the destination size
	 * @return The proportional height
	 */
	public static int getProportionalHeight(int originalWidth, int originalHeight, int desiredWidth) {
		// Mirror of getProportionalWidth. For example, an original of 200x100 with desired width
		// 50 gives 25.5, so the height is 25. A zero original width divides by zero.
		return z4.m5((double) desiredWidth / originalWidth * originalHeight + 0.5);
	}

	public abstract com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p524.z4 a(l5v options, int scanLineSize, l7k bounds);

	protected static void doAfterLoad(long[] dataSizes, InputStream stream)
	{
		a(dataSizes, com.belvovio.parser.internal.c.a.p.internal.l60p.ld.fromJava(stream));
	}

	protected static void a(long[] dataSizes, com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream) {
		if (h != null) {
			h.m1(dataSizes, stream);
		}
	}

	protected static void doAfterCreate(long[] dataSizes, long imageSize)
	{
		if (i != null)
		{
			i.m1(dataSizes, imageSize);
		}
	}


	private static void a(com.belvovio.parser.internal.c.a.p.internal.l59n.lf progress,
			com.belvovio.parser.internal.c.a.p.internal.l59n.lI stage)
	{
		if (progress != null) progress.lI(stage);
	}

	/**
	 * Core creator behind create(l5v, int, int). It locks on the source stream's sync root, or on
	 * a fresh private object when the source has no byte stream, so creations over the same stream
	 * are serialized.
	 */
	private static l4n a(l5v options, int width, int height)
	{
		com.belvovio.parser.internal.c.a.p.internal.l60if.lt byteSource = z4.m1(options.getSource(),
				com.belvovio.parser.internal.c.a.p.internal.l60if.lt.class);
		com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream = (byteSource != null)? byteSource.lI(): null;
        Object sync = z99.m1(stream, (stream == null)? new Object() : stream);
		synchronized (sync)
		{
			com.belvovio.parser.internal.c.a.p.internal.l59n.lf progress = null;
			if (options.getProgressEventHandler() != null)
			{
				// The progress tracker starts with 4 steps, one for each stage reported below:
				// Initialization, PreProcessing, Processing and Finalization.
				progress = com.belvovio.parser.internal.c.a.p.internal.l59n.lf.lI(4);
				progress.lI(options.getProgressEventHandler());
			}

			a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Initialization);

			l9l streamContainer = options.getSource().getStreamContainer();
			boolean tryDisposeOnException = true;
			try
			{
                l3l creator = l4f.createFirstSupportedCreator(options);
				if (creator == null)
				{
					throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Cannot create a new image. The image file format may be not supported at the moment.");
				}
				a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.PreProcessing);
				l4n retVal = creator.create(streamContainer, options, width, height);
				try
				{
					retVal.q = progress;
					a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Processing);

					retVal.a(streamContainer);
					// The created image gets a memory context built from the options, marked
					// temporary so that the image disposes it.
					retVal.a(z11.m1(options), true);

					a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Finalization);
					// The after-create hook runs unless options.a() suppresses it. The image size
					// passed is width times height as a long, so 50000 x 50000 gives 2500000000
					// without int overflow.
					if (!options.a())
					{
						long[] dataSizes = { retVal.d };
						doAfterCreate(dataSizes, (long)retVal.getWidth() * retVal.getHeight());
						retVal.d = dataSizes[0];
					}
					tryDisposeOnException = false;
				}
				finally
				{
		            // If finishing the setup fails, the half-built image is closed. The outer
		            // finally then also closes the stream container.
		            if (tryDisposeOnException == true)
		            {
		                retVal.close();
		            }
				}
				return retVal;
			}
			catch (RuntimeException e)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lt("Image creation failed.", e);
			}
			catch (Error e)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lt("Image creation failed.", e);
			}
			finally
			{
				if (tryDisposeOnException == true)
				{
					streamContainer.close();
				}
			}
		}
	}

	/**
	 * Core loader shared by all load overloads. On any failure the container and any created
	 * context are released in the finally block. On success the returned image takes ownership of
	 * the stream container.
	 */
	private static l4n a(l9l stream, l5f source)
	{
		boolean tryDisposeOnException = true;
		z13 context = null;
		try
		{
			// An empty container is rejected before any loader probing starts.
			if (stream.getLength() == 0L)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Cannot open an image. The image size can not be 0!");
			}
			synchronized (stream.getSyncRoot())
			{
				com.belvovio.parser.internal.c.a.p.internal.l59n.lf progress = null;
				if (source != null && source.getProgressEventHandler() != null)
				{
					progress = com.belvovio.parser.internal.c.a.p.internal.l59n.lf.lI(4);
					progress.lI(source.getProgressEventHandler());
				}

				a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Initialization);

				// When no loader recognizes the data, the stream may be an envelope (z2.m1 returns
				// an inner stream). The inner stream is loaded recursively, and the outer
				// container is kept in g so that save() can write back to it.
				l3j loader = l5t.b(stream.a(), source, false);
				if (loader == null)
				{
				    com.belvovio.parser.internal.c.a.p.internal.l60p.ld stm = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p541.z2.m1(stream.a());
					if (stm != null)
					{
						// An empty inner stream is closed here because the recursive call that
						// would own it is never made.
						if (stm.getLength() == 0L)
						{
							stm.close();
							throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Cannot open an image. The image size can not be 0!");
						}
						l9l data = new l9l(stm);
						try
						{
							l4n loadedImage = a(data, source);
							loadedImage.g = stream;
							tryDisposeOnException = false;
							return loadedImage;
						}
						finally
				        {
				            if (tryDisposeOnException == true)
				            {
				                data.close();
				            }
				        }
					}
					// Reached only when neither the stream nor an unwrapped inner stream can be
					// loaded.
					throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld(s);
				}
				a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.PreProcessing);

				context = z11.m1(source);
	            if (z4.m2(loader, z9.class))
	            {
					((z9)loader).m1(context);
	            }

				a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Processing);
				l4n image = loader.load(stream, source);
				// Some loaders build the image over their own container. That container is
				// disposed, unless it is already disposed, and replaced with the caller's, so that
				// the image owns exactly one container.
				if (image.getDataStreamContainer() != stream)
				{
					l9l oldStream = image.getDataStreamContainer();
					if (oldStream != null && !oldStream.getDisposed())
					{
						oldStream.dispose();
					}
					image.a(stream);
				}
				image.a(context, true);
				image.q = progress;

				a(progress, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Finalization);

				// The after-load hook h runs unless the load options' b() flag suppresses it. The
				// hook may rewrite the data size through the one-element array.
				if (source == null || !source.b())
				{
					long dataSizes[] = { image.d };
					a(dataSizes, stream.a());
					image.d = dataSizes[0];
				}
				image.m = false;

				tryDisposeOnException = false;
				return image;
			}
		}
		catch (com.belvovio.parser.internal.c.a.p.internal.l53t.lc e)
		{
			throw e;
		}
		catch (com.belvovio.parser.internal.c.a.p.internal.l53t.lb e)
		{
			throw e;
		}
		catch (Error e)
		{
		    throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Image loading failed.", e);
		}
		catch (RuntimeException e)
		{
		    com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p565.z1.m1(e);
		    throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Image loading failed.", e);
		}
		finally
		{
		    if (tryDisposeOnException == true)
		    {
		        z100.m1(stream);
		        if (context != null) context.close();
		    }
		}
	}

	/**
	 Gets number of bits per pixel at current image.
	*/	
	public abstract int getBitsPerPixel();

	/**
	 Gets bounds of this image.
	*/
    @Override
    public l7k getBounds()
    {
        verifyNotDisposed();
        return new l7k(l7v.getEmpty(), getSize());
    }

	/**
	 Gets the container image. Returns null if has no container.
	*/
	public l4n getContainer() {
		return j.get();
	}

	/**
	 Gets the height of this image in pixels.
	*/	
	@Override
	public abstract int getHeight();

	/**
	 Gets or sets the palette for this image.
	*/
	public l3if getPalette() {
		return k;
	}

	public void setPalette(l3if value) {
		// The hooks fire only on an actual change, as compared by reference. The changing hook
		// sees the old palette still set.
		if (k != value) {
			l3if oldPalette = k;
			onPaletteChanging(oldPalette, value);

			k = value;

			onPaletteChanged(oldPalette, value);
		}
	}

	/**
	 Returns true if current image use palette and in other case returns false.
	*/		
	public boolean isUsePalette() {
		return false;
	}

	/**
	 Gets size of this image.
	*/
    @Override
    public l8y getSize()
    {
        verifyNotDisposed();
        return new l8y(getWidth(), getHeight());
    }

	/**
	 Gets the width of this image in pixels.
	*/		
	@Override
	public abstract int getWidth();

	/**
	 Gets or sets the interrupt monitor.
	*/	
	public com.belvovio.parser.internal.c.a.p.internal.l59h.lf getInterruptMonitor() {
		return o;
	}

	public void setInterruptMonitor(com.belvovio.parser.internal.c.a.p.internal.l59h.lf value) {
		o = value;
	}

	/**
	 Gets or sets the buffer size hint of the current memory context.
	*/
	public final int getBufferSizeHint() {
		return g().m2();
	}

	public final void setBufferSizeHint(int value) {
		z13 context = g();
		// The hint is ignored when no private context is set, so the shared default z13.m1 is
		// never modified.
		if (!z30.m1(context, z13.m1)) {
			context.m3(value);
		}
	}

	/**
	 Gets or sets whether the palette of this image is adjusted automatically.
	*/
	public boolean isAutoAdjustPalette() {
		return n;
	}

	public void setAutoAdjustPalette(boolean value) {
		n = value;
	}

	public boolean hasBackgroundColor() {
		return false;
	}

	public long getFileFormat() {
		return 0L;
	}

	public lv getBackgroundColor() {
		return lv.getWhite();
	}
	
	public void setBackgroundColor(boolean value) {}
	public void setBackgroundColor(lv value) {
		// The value is copied into the field r and does not replace it, so r stays the same
		// object. Passing null fails.
		value.CloneTo(r);
	}

	public boolean f() {
		return m;
	}

	public void d(boolean value) {
		m = value;
	}

	/**
	 * Never returns null. Without a private context it returns the shared default z13.m1.
	 */
	public z13 g() {
		z13 context = p.get();
		return (context != null)? context : z13.m1;
	}

	@Override
	public boolean z_()
	{
		return g().m3();
	}

	@Override
	public final @z7 l7u getProgressEventHandler()
	{
		if (q == null) return null;
		return q.lb();
	}

	@Override
	public final @z7 com.belvovio.parser.internal.c.a.p.internal.l59n.lf getProgressEventHandlerInfo()
	{
		return q;
	}

	/**
	 Determines whether this image can be saved with the specified options.
	 @param options An object containing information on how to save the image.
	 @return Returns <c>true</c> if the image can be saved; otherwise, <c>false</c>
	 */
	public boolean canSave(l5v options) {
		if (options == null)
			throw new ArgumentNullException("options");
		verifyNotDisposed();
		return l5if.getFirstSupportedDescriptor(this, options) != null;
	}

	public void resize(int width, int height) {
		synchronized (c) {
			try {
				// The plain resize always uses the recursion flag and size calculation 7. The
				// proportional overloads ask doUseRecursion, which is false unless a subclass
				// overrides it.
				b(true);
				resize(width, height, 7);
			} finally {
				c(true);
			}
		}
	}

	public abstract void resize(int width, int height, int sizeCalculation);

	public abstract void resize(int width, int height, l5p sizeCalculation);

	/**
	 Gets default saving options for current image
	 @return Default saving options for current image
	 */
	public l5v getDefaultOptions(Object[] modifiedProperties) {
		// the base implementation has no default options
		return null;
	}

	public l5v getOriginalOptions() {
		// the base implementation has no original options
		return null;
	}

	public void resizeWidthProportionally(int width) {
		synchronized (c) {
			boolean _doUseRecursion = doUseRecursion((int) lI.ResizeWidthProportionally);
			try {
				b(_doUseRecursion);
				resizeWidthProportionally(width, 7);
			} finally {
				c(_doUseRecursion);
			}
		}
	}

	public void resizeHeightProportionally(int height) {
		synchronized (c) {
			boolean _doUseRecursion = doUseRecursion((int) lI.ResizeHeightProportionally);
			try {
				b(_doUseRecursion);
				resizeHeightProportionally(height, 7);
			} finally {
				c(_doUseRecursion);
			}
		}
	}

	public void resizeWidthProportionally(int width, int sizeCalculation) {
		resize(width, getProportionalHeight(getWidth(), getHeight(), width), sizeCalculation);
	}

	public void resizeHeightProportionally(int height, int sizeCalculation) {
		resize(getProportionalWidth(getWidth(), getHeight(), height), height, sizeCalculation);
	}

	public void resizeWidthProportionally(int width, l5p sizeCalculation) {
		synchronized (c) {
			boolean _doUseRecursion = true;
			try {
				b(_doUseRecursion);
				resize(width, getProportionalHeight(getWidth(), getHeight(), width), sizeCalculation);
			} finally {
				c(_doUseRecursion);
			}
		}
	}

	public void resizeHeightProportionally(int height, l5p sizeCalculation) {
		synchronized (c) {
			boolean _doUseRecursion = true;
			try {
				b(_doUseRecursion);
				resize(getProportionalWidth(getWidth(), getHeight(), height), height, sizeCalculation);
			} finally {
				c(_doUseRecursion);
			}
		}
	}

	public abstract void rotateFlip(int rotateFlipType);

	/**
	Saves this image and copies the result back to its source stream, if any.
	*/
	@Override public final void save()
	{
		if (j.get() != null)
		{
			throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lj("The result of this method is unpredictable since the current image has " +
				"Container defined. Use the parent Container's Save() method instead.");
		}
		super.save();
		// When the image was loaded from an unwrapped inner stream, the saved data is copied from
		// the start back into the outer stream g.
		if (g != null)
		{
			g.setPosition(0L);
			com.belvovio.parser.internal.c.a.p.internal.l60p.ld tmpStream = getDataStreamContainer().a();
			tmpStream.setPosition(0L);
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p541.z2.m1(tmpStream, g.a());
		}
	}

	public void save(String filename, l5v options)
	{
		save(filename, options, l7k.getEmpty());
	}

	public void save(String filename, l5v options, l7k rectangle)
	{
		verifyNotDisposed();
		if (options == null) throw new ArgumentNullException("options");
		try
		{
			com.belvovio.parser.internal.c.a.p.internal.l60p.lt stream = z15.m2(filename);
			try
			{
				a(stream, options, rectangle);
				stream.flush();
			}
			finally
			{
				stream.dispose();
			}
		}
		catch (com.belvovio.parser.internal.c.a.p.internal.l53t.lc e) {
			throw e;
		}
		catch (Error e) {
			throw new com.belvovio.parser.internal.c.a.p.internal.l53t.ld("Image saving failed.", e);
		}
		catch (com.belvovio.parser.internal.c.a.p.internal.l53t.lu e) {
			throw e;
		}
		catch (RuntimeException e) {
			throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lu("Image saving failed.", e);
		}
	}

	public void save(RandomAccessFile file, l5v options)
	{
		com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream = new z1(file);
		try
		{
			a(stream, options, l7k.getEmpty());
		}
		finally
		{
			stream.dispose();
		}
	}

	public void save(RandomAccessFile file, l5v options, l7k rectangle)
	{
		com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream = new z1(file);
		try
		{
			a(stream, options, rectangle);
		}
		finally
		{
			stream.dispose();
		}
	}

	public void save(OutputStream stream, l5v options)
	{
		// A z4 stream exposes its inner data stream directly. Any other OutputStream is adapted
		// through a z2 callback.
		if (stream instanceof com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p787.z4)
		{
			a(((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p787.z4)stream).m1(), options, l7k.getEmpty());
		}
		else
		{
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p825.z3.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p825.z2(stream) {
				@Override
				public void m1(com.belvovio.parser.internal.c.a.p.internal.l60p.ld dataStream) {
					l4n.this.a(dataStream, options, l7k.getEmpty());
				}
			});
		}
	}

	public void save(OutputStream stream, l5v options, l7k rectangle)
	{
		if (stream instanceof com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p787.z4)
		{
			a(((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p787.z4)stream).m1(), options, rectangle);
		}
		else
		{
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p825.z3.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p825.z2(stream) {
				@Override
				public void m1(com.belvovio.parser.internal.c.a.p.internal.l60p.ld dataStream) {
					l4n.this.a(dataStream, options, rectangle);
				}
			});
		}
	}

	/**
	 * Core export path behind all save overloads. It registers as a non-exclusive operation so
	 * that exclusive operations wait until the count drops back to zero in the finally block.
	 */
	public void a(com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream, l5v optionsBase, l7k boundsRectangle)
	{
		verifyNotDisposed();
		if (optionsBase == null)
		{
			throw new ArgumentNullException("optionsBase");
		}
		// An empty rectangle means the whole image. Any other rectangle must have a positive width
		// and height.
		if (!boundsRectangle.isEmpty() && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0))
		{
			throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");
		}
		boolean b_isRecursiveCall = false;
		try
		{
			synchronized (c)
			{
				// A save into the image's own source stream is flagged as recursive, and the flag
				// is cleared again on exit.
				b_isRecursiveCall = isSameSourceStream_internalized(stream);
				isRecursiveCall = b_isRecursiveCall;

				// Blocks until no mutually exclusive operation is running, such as a resize that
				// uses the c lock with b/c.
				MutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne();

				if (optionsBase.getProgressEventHandler() != null)
				{
					q = com.belvovio.parser.internal.c.a.p.internal.l59n.lf.lI(4);

					q.lI(optionsBase.getProgressEventHandler());
				}
				else if (q != null)
				{
					q.lf(q.lj() + 4);
					optionsBase.setProgressEventHandler(q.lb());
				}

				synchronized (SyncNonExclusiveOperation_internalized)
				{
					// The first increment above zero signals that non-exclusive work is running.
					// The matching decrement in the finally block resets the signal at zero, so
					// every increment needs exactly one decrement.
					if (NonExclusiveRunningOperationsCount_internalized.incrementAndGet() > 0)
					{
						NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.lI();
					}
				}
			}

			a(q, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Initialization);

			l3p factory = l5if.createFirstSupportedExporter(this, optionsBase);
			if (factory == null)
			{
				String msg = getCanNotSaveMessage(optionsBase);
				throw new ArgumentException(msg, "optionsBase");
			}

			// The container may hold a derived export image. container.m1() in the finally block
			// releases it whether or not the export succeeded.
			z79 container = a(optionsBase, boundsRectangle, factory);
			l4n image = container.m3();
			z99 wrapper = null;
			try
			{
				a(q, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.PreProcessing);

				wrapper = z100.m1().m1(stream);
				synchronized (wrapper.getSyncRoot())
				{
					// Export always writes from position 0 of the target stream.
					wrapper.setPosition(0L);
					image.tryCacheImage(wrapper);
					a(q, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Processing);
					factory.export(image, wrapper.toOutputStream(), optionsBase, boundsRectangle);
					a(q, com.belvovio.parser.internal.c.a.p.internal.l59n.lI.Finalization);
					b(wrapper);
				}
			}
			finally
			{
				z100.m1().m1(wrapper);
				container.m1();
			}
		}
		catch (com.belvovio.parser.internal.c.a.p.internal.l53t.lc e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw new com.belvovio.parser.internal.c.a.p.internal.l53t.lu("Image export failed.", e);
		}
		finally
		{
			synchronized (SyncNonExclusiveOperation_internalized)
			{
				if (b_isRecursiveCall)
					isRecursiveCall = false;

				if (NonExclusiveRunningOperationsCount_internalized.decrementAndGet() <= 0)
				{
					NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.lf();
				}
			}
		}
	}

	public abstract void setPalette(l3if newPalette, boolean updateColors);

	/**
	 Gets or sets the object attached to this image.
	*/
	public Object h() {
		return l;
	}

	public void a(Object value) {
		l = value;
	}

	public void a(l4n value) {
		// The container is held weakly so that a page does not keep its container alive.
		j = new WeakReference<l4n>(value);
		i();
	}

	public final void a(com.belvovio.parser.internal.c.a.p.internal.l59n.lI stage)
	{
		if (q != null)
		{
			// Each call advances the tracker's current step by one and reports the stage at the
			// new step.
			q.lj(q.lt() + 1);
			q.lI(stage, q.lt());
		}
	}

	public final void a(int steps)
	{
		if (q != null)
		{
			q.lf(q.lj() + steps);
		}
	}

	public void i() {}

	/**
	 * Stores the memory context. When the previously held context was marked temporary, it is
	 * disposed on replacement unless it equals the new one. The shared default context z13.m1 is
	 * never stored; it is kept as null so that g() falls back to it.
	 */
	public void a(z13 context, boolean isTemporary) {
		if (t) {
			// the previously owned context is disposed when it is replaced
			z13 previousValue = p.getAndSet(z30.m1(context, z13.m1) ? null : context);
			if (previousValue != null && !z30.m1(previousValue, context)) {
				previousValue.dispose();
			}
		}
		else p.set(z30.m1(context, z13.m1) ? null : context);
		// The flag applies to the context just stored. It decides whether the next replacement or
		// releaseManagedResources disposes that context.
		t = isTemporary;
	}

	protected boolean doUseRecursion(int operationType)
	{
		return false;
	}

	protected String getCanNotSaveMessage(l5v saveOptions)
	{
		return "Cannot save to the specified format as it is not supported at the moment";
	}
	public l4n j() { return this; }

	public boolean k() {
		l4n imgContainer = j.get();
		// Auto palette adjustment also applies when any container up the chain has it enabled.
		return n || (imgContainer != null && imgContainer.k());
	}

	protected l7k getFitRectangle(l7k imageRectangle) {
		return getFittingRectangle(imageRectangle, getWidth(), getHeight());
	}

	protected l4n getImage2Export(l5v optionsBase, l7k boundsRectangle, l3p factory) {
		return this;
	}

	public z79 a(l5v optionsBase, l7k boundsRectangle, l3p factory) {
		return new z79(getImage2Export(optionsBase, boundsRectangle, factory), false);
	}

	protected l7k getFitRectangle(l7k imageRectangle, int[] pixels) {
		return getFittingRectangle(imageRectangle, pixels, getWidth(), getHeight());
	}

	protected void onPaletteChanged(l3if oldPalette, l3if newPalette) {}

	protected void onPaletteChanging(l3if oldPalette, l3if newPalette) {}

	@Override protected void releaseManagedResources()
	{
		j = null;
		k = null;
		// The context is taken out atomically so it is disposed at most once, and only when it was
		// marked temporary.
		z13 context = p.getAndSet(null);
		if (context != null && t) {
			context.dispose();
		}

		// Field g is set only when the data was unwrapped from an outer stream during loading. The
		// unwrapped copy lives in a z99 wrapper whose backing file is deleted through z15.m4 after
		// both streams are disposed.
		if (g != null)
		{
			try
			{
				g.a().dispose();
				g.dispose();
				com.belvovio.parser.internal.c.a.p.internal.l60p.ld stream = getDataStreamContainer().a();
				if (stream instanceof z99)
				{
					// The file name must be read before the stream is disposed, because the name
					// is needed afterwards to delete the file.
					String fileName = ((com.belvovio.parser.internal.c.a.p.internal.l60p.lt)((z99)stream).m2()).lI();
					stream.dispose();
					getDataStreamContainer().dispose();
					z15.m4(fileName);
				}
			}
			catch (Throwable throwable)
			{
				// errors during cleanup are ignored
			}
		}
		super.releaseManagedResources();
	}


	public static final class lI extends com.belvovio.parser.internal.c.a.p.internal.l60l.lf
	{
		private lI()
		{
		}

		private final static class lI_2 extends com.belvovio.parser.internal.c.a.p.internal.l60l.lf.lb
		{
			lI_2()
			{
				// Registers names for the operation codes. The names and numbers must stay in step
				// with the int constants below.
				super(l4n.lI.class, Integer.class);
				addConstant("Resize", 0L);
				addConstant("ResizeWidthProportionally", 1L);
				addConstant("ResizeHeightProportionally", 2L);
				addConstant("Filter", 3L);
				addConstant("LoadPixels", 4L);
				addConstant("SavePixels", 5L);
				addConstant("Crop", 6L);
				addConstant("BinarizeFixed", 7L);
				addConstant("BinarizeOtsu", 8L);
				addConstant("BinarizeBradley", 9L);
				addConstant("Grayscale", 10L);
				addConstant("AdjustBrightness", 11L);
				addConstant("AdjustContrast", 12L);
				addConstant("AdjustGamma", 13L);
				addConstant("Rotate", 14L);
				addConstant("RotateFlip", 15L);
			}
		}

		public static final int Resize = 0;
		public static final int ResizeWidthProportionally = 1;
		public static final int ResizeHeightProportionally = 2;
		public static final int Filter = 3;
		public static final int LoadPixels = 4;
		public static final int SavePixels = 5;
		public static final int Crop = 6;
		public static final int BinarizeFixed = 7;
		public static final int BinarizeOtsu = 8;
		public static final int BinarizeBradley = 9;
		public static final int Grayscale = 10;
		public static final int AdjustBrightness = 11;
		public static final int AdjustContrast = 12;
		public static final int AdjustGamma = 13;
		public static final int Rotate = 14;
		public static final int RotateFlip = 15;

		static
		{
		    com.belvovio.parser.internal.c.a.p.internal.l60l.lf.register(new lI_2());
		}
	}
}
