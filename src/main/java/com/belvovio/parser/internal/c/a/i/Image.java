package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.ImageCreateException;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.ImageException;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.ImageSaveException;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.bootstrap.StaticInitializer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.containers.BoundedContainer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.features.BufferSizeInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.features.RenderResources;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.files.FileHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.lang.InternalApi;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.memory.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.output.StreamBackedOutputStream;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.randomaccess.RandomAccessFileStream;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.shared.AfterCreateCallback;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.shared.AfterLoadCallback;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.shared.CompositeImage;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.shared.SharedStream;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.shared.SharedStreamPool;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.streaming.StreamBridge;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.streaming.StreamBridgeTask;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.streams.StreamUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.multithreading.InterruptMonitor;
import com.belvovio.parser.internal.vendor.graphics.imaging.progressmanagement.EventType;
import com.belvovio.parser.internal.vendor.graphics.imaging.progressmanagement.ProgressEventHandlerInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.sources.StreamSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.Event;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.FileStream;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Image is an abstract class and a root of all image types.
 */
public abstract class Image extends DataStreamSupporter implements IObjectWithBounds, RenderResources, BufferSizeInfo
{
	static AfterLoadCallback afterLoadHandler;
	/**
	 * Raised after an image is loaded.
	 * The handler receives the stream that contains the loaded image's data.
	 */
	public static final Event<AfterLoadCallback> afterLoadEvent = new Event<AfterLoadCallback>()
	{
		{
			// The instance initializer stores the handler in a static field while the event object
			// is being built. notifyAfterLoad can therefore call it without going through the
			// event, and treats null as "no listeners".
			afterLoadHandler = new AfterLoadEventHandler(this);
		}
	};

	static AfterCreateCallback afterCreateHandler;
	/**
	 * Raised after a new image is created.
	 * The handler receives the created image's pixel count.
	 */
	public static final Event<AfterCreateCallback> afterCreateEvent = new Event<AfterCreateCallback>()
	{
		{
			afterCreateHandler = new AfterCreateEventHandler(this);
		}
	};

	/**
	 * This static block runs after the two event fields are initialized, because static
	 * initializers run in source order.
	 */
	static
	{
		// One-time static setup.
		new StaticInitializer().run();
	}

	private Image container;
	private IColorPalette palette;
	private Object tag;
	private boolean pendingLoad = false;
	private boolean autoAdjustPalette;
	private InterruptMonitor interruptMonitor;
	private final AtomicReference<MemoryScope> bufferSettings = new AtomicReference<MemoryScope>(null);
	private boolean settingsOwned;

	protected StreamContainer streamContainer;

	private ProgressEventHandlerInfo progressInfo;

	private final Color backgroundColor = Color.getWhite();

	/**
	 * Initializes a new instance of the {@link Image} class.
	 */
	protected Image()
	{
	}

	/**
	 * Initializes a new instance of the {@link Image} class with color palette.
	 * @param palette The palette.
	 */
	protected Image(IColorPalette palette)
	{
		this.palette = palette;
	}

	/**
	 * Checks whether image from the specified file may be loaded.
	 * @param fileName The image's file name to be loaded.
	 * @return True if the specified image is supported, otherwise false.
	 */
	public static boolean canLoad(String fileName)
	{
		return canLoad(fileName, null);
	}

	/**
	 * Checks whether image from the specified file may be loaded.
	 * @param fileName The image's file name to be loaded.
	 * @param options Options for loading process.
	 * @return True if the specified image is supported, otherwise false.
	 */
	public static boolean canLoad(String fileName, LoadOptions options)
	{
		// File-based checks are serialized on SyncOperation, and the opened file stream is always
		// disposed.
		synchronized (SyncOperation)
		{
			FileStream stream = FileHelper.open(fileName, 3, 1, 3);
			try
			{
				return canLoadStreamWithOptions(stream, options);
			}
			finally
			{
				stream.dispose();
			}
		}
	}

	public static boolean canLoad(InputStream stream)
	{
		return canLoadFromStream(Stream.fromJava(stream));
	}

	/**
	 * Checks whether image from the specified stream may be loaded.
	 * @param stream The image's source stream to be analyzed.
	 * @return True if the specified image is supported, otherwise false.
	 */
	public static boolean canLoadFromStream(Stream stream)
	{
		return canLoadStreamWithOptions(stream, null);
	}

	public static boolean canLoad(InputStream stream, LoadOptions options)
	{
		return canLoadStreamWithOptions(Stream.fromJava(stream), options);
	}

	/**
	 * Checks whether image from the specified stream may be loaded.
	 * @param stream The image's source stream to be analyzed.
	 * @param options Options for loading process.
	 * @return True if the specified image is supported, otherwise false.
	 */
	public static boolean canLoadStreamWithOptions(Stream stream, LoadOptions options)
	{
		// The pooled wrapper is always returned in the finally block, even when descriptor lookup
		// throws.
		SharedStream streamWrapper = SharedStreamPool.getInstance().acquire(stream);
		try
		{
			return ImageLoadersRegistry.findDescriptor(streamWrapper, options) != null;
		}
		finally
		{
			SharedStreamPool.getInstance().release(streamWrapper);
		}
	}

	/**
	 * Creates a new image with the specified options as image representation and creation size.
	 * @param imageOptionsBase the image options to represent the created image. Cannot be null.
	 * @param width The image's width.
	 * @param height The image's height.
	 * @return The new image.
	 */
	public static Image create(ImageOptionsBase imageOptionsBase, int width, int height)
	{
		if (imageOptionsBase == null)
		{
			throw new ArgumentNullException("imageOptions");
		}
		if (imageOptionsBase.getSource() == null)
		{
			throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
		}
		// Zero and negative sizes are rejected before any creator is looked up.
		if (width <= 0)
		{
			throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
		}
		if (height <= 0)
		{
			throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
		}
		return createImage(imageOptionsBase, width, height);
	}

	/**
	 * Creates a new image on the basis of the provided images table.
	 * @param images The images composing the created image.
	 * @return The created image.
	 */
	public static Image create(Image[] images)
	{
		return new CompositeImage(images, false);
	}

	/**
	 * Creates a new image on the basis of the provided images table.
	 * @param images The images composing the created image.
	 * @param autoDispose Indicates whether {@code images} array items will be automatically disposed once the
	 * resulting image will be disposed.
	 * @return The created image.
	 */
	public static Image create(Image[] images, boolean autoDispose)
	{
		return new CompositeImage(images, autoDispose);
	}

	/**
	 * Reads and determines a format of image from the specified file.
	 * @param fileName The image's file name.
	 * @return The format supported by the matching loader, or 0 if no loader matches.
	 */
	public static long getFileFormat(String fileName)
	{
		FileStream fileStream = FileHelper.open(fileName, 3, 1, 1);
		// The SharedStream is locked during detection, so reads from other users of the same
		// stream cannot move its position in the meantime.
		SharedStream streamWrapper = SharedStreamPool.getInstance().acquireWithFlags(fileStream, false, true);
		synchronized (streamWrapper.getSyncRoot())
		{
			try
			{
				return getFileFormatFromStream(streamWrapper);
			}
			finally
			{
				// The wrapper is released to the pool and disposed only when nothing else still
				// references it. The file stream opened here is always disposed.
				SharedStreamPool.getInstance().release(streamWrapper);
				if (streamWrapper.getReferenceCount() <= 0)
				{
					streamWrapper.dispose();
				}
				fileStream.dispose();
			}
		}
	}

	/**
	 * Determines a format of image from the specified stream.
	 * @param stream The image's source stream to be analyzed.
	 * @return The format supported by the matching loader, or 0 if no loader matches.
	 */
	public static long getFileFormat(InputStream stream)
	{
		return getFileFormatFromStream(Stream.fromJava(stream));
	}

	/**
	 * Determines a format of image from the specified stream.
	 * @param stream The image's source stream to be analyzed.
	 * @return The format supported by the matching loader, or 0 if no loader matches.
	 */
	public static long getFileFormatFromStream(Stream stream)
	{
		long format = 0;
		IImageLoaderDescriptor loader = ImageLoadersRegistry.findDescriptor(stream, null);
		if (loader != null)
		{
			format = loader.getSupportedFormat();
		}
		return format;
	}

	/**
	 * Gets rectangle that fits image size. Creates an intersection of the provided rectangle with the specified dimensions.
	 * @param rect The rectangle.
	 * @param width Width.
	 * @param height Height.
	 * @return Rectangle that fits image size.
	 */
	public static Rectangle getFittingRectangle(Rectangle rect, int width, int height)
	{
		// The rectangle is clipped to the image area (0,0)-(width,height). For example, rect
		// (90,90,20,20) on a 100x100 image becomes (90,90,10,10). An intersection with no area
		// throws instead of returning an empty rectangle.
		Rectangle finalRect = Rectangle.intersect(rect, new Rectangle(new Point(), new Size(MathHelper.toDimension(width), MathHelper.toDimension(height))));
		if (finalRect.getWidth() > 0 && finalRect.getHeight() > 0)
		{
			return finalRect;
		}
		else
		{
			throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
		}
	}

	/**
	 * Checks the provided rectangle and the specified pixels table to be consistent with each other.
	 * Creates an intersection of the {@code rect} with the specified dimensions.
	 * @param rect The rectangle to be checked.
	 * @param pixels The pixels table.
	 * @param width Image's width.
	 * @param height Image's height.
	 * @return The intersection result.
	 */
	public static Rectangle getFittingRectangle(Rectangle rect, int[] pixels, int width, int height)
	{
		if (pixels == null)
		{
			throw new ArgumentNullException("pixels");
		}
		Rectangle finalRect = getFittingRectangle(rect, width, height);

		// The pixel array must cover at least the clipped area, not the requested one. For
		// example, a clip of 10x10 needs 100 or more entries, and longer arrays are accepted.
		if (pixels.length < finalRect.getWidth() * finalRect.getHeight())
		{
			String msg = StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[] { finalRect.getWidth() * finalRect.getHeight(), pixels.length });

			ImageException exception = new ImageException(msg);
			throw exception;
		}
		return finalRect;
	}

	/**
	 * Loads an image from specified file name and options.
	 * @param fileName The file name to open image from.
	 * @param options The {@link LoadOptions} used to load the image.
	 * @return Loaded image.
	 */
	public static Image load(String fileName, LoadOptions options)
	{
		return loadImage(FileStreamContainer.openFileStream(fileName, true), options);
	}

	/**
	 * Loads an image from specified file.
	 * @param fileName The image's file name to be loaded.
	 * @return Loaded image.
	 */
	public static Image load(String fileName)
	{
		return loadImage(FileStreamContainer.openFileStream(fileName, true), null);
	}

	/**
	 * The RandomAccessFile is wrapped and loaded starting at offset 0.
	 */
	public static Image load(RandomAccessFile source, LoadOptions options)
	{
		return loadStreamWithOptions(new RandomAccessFileStream(source), options);
	}

	public static Image load(RandomAccessFile source)
	{
		return loadStreamWithOptions(new RandomAccessFileStream(source), null);
	}

	public static Image load(InputStream stream, LoadOptions options)
	{
		return loadStreamWithOptions(Stream.fromJava(stream), options);
	}

	/**
	 * Loads an image from the specified stream and options.
	 * @param stream The stream to open image from.
	 * @param options The {@link LoadOptions} used to load the image.
	 * @return Loaded image.
	 */
	public static Image loadStreamWithOptions(Stream stream, LoadOptions options)
	{
		// The container starts at offset 0 and is opened with false as its third argument.
		return loadImage(new StreamContainer(stream, 0L, false), options);
	}

	public static Image load(InputStream stream)
	{
		return loadStream(Stream.fromJava(stream));
	}

	/**
	 * Loads an image from the specified stream.
	 * @param stream The stream to open image from.
	 * @return Loaded image.
	 */
	public static Image loadStream(Stream stream)
	{
		return loadStreamWithOptions(stream, null);
	}

	public static Image loadStreamAtOffsetWithOptions(Stream stream, long offset, LoadOptions options)
	{
		return loadImage(new StreamContainer(stream, offset, false), options);
	}

	/**
	 * Loads an image from the specified {@link Stream} and starting position.
	 * @param stream The image source stream to read image from.
	 * @param startPosition The position of the image start.
	 * @return Loaded image.
	 */
	public static Image loadStreamAtOffset(Stream stream, long startPosition)
	{
		return loadStreamAtOffsetWithOptions(stream, startPosition, null);
	}

	public static Image loadStreamFromStart(Stream stream)
	{
		return loadStreamAtOffsetWithOptions(stream, 0L, null);
	}

	/**
	 * Computes the width proportional to the required height, rounded to the nearest integer.
	 * @param originalWidth Original width.
	 * @param originalHeight Original height.
	 * @param requiredHeight Required height.
	 * @return Proportional width.
	 */
	public static int getProportionalWidth(int originalWidth, int originalHeight, int requiredHeight)
	{
		// The result is rounded to the nearest integer by adding 0.5 before the cast. For example,
		// 1920x1080 with required height 500 gives 500/1080*1920 = 888.89, which becomes 889. An
		// originalHeight of zero divides by zero in double arithmetic.
		double tempWidth = (double) requiredHeight / (double) originalHeight * (double) originalWidth;
		return TypeUtils.castToInt(tempWidth + 0.5);
	}

	/**
	 * Computes the height proportional to the required width, rounded to the nearest integer.
	 * @param originalWidth Original width.
	 * @param originalHeight Original height.
	 * @param requiredWidth Required width.
	 * @return Proportional height.
	 */
	public static int getProportionalHeight(int originalWidth, int originalHeight, int requiredWidth)
	{
		// Mirrors getProportionalWidth. For example, 1920x1080 with required width 1000 gives
		// 1000/1920*1080 = 562.5, which becomes 563.
		double tempHeight = (double) requiredWidth / (double) originalWidth * (double) originalHeight;
		return TypeUtils.castToInt(tempHeight + 0.5);
	}

	/**
	 * Creates a bounded container for the image with the specified options.
	 */
	public abstract BoundedContainer createFromOptions(ImageOptionsBase imageOptionsBase, int binaryCacheLevel, Rectangle boundsRectangle);

	protected static void doAfterLoad(long[] memoryUsed, InputStream stream)
	{
		notifyAfterLoad(memoryUsed, Stream.fromJava(stream));
	}

	protected static void notifyAfterLoad(long[] memoryUsed, Stream stream)
	{
		if (afterLoadHandler != null)
		{
			afterLoadHandler.invoke(memoryUsed, stream);
		}
	}

	protected static void doAfterCreate(long[] memoryUsed, long dataSize)
	{
		if (afterCreateHandler != null)
		{
			afterCreateHandler.invoke(memoryUsed, dataSize);
		}
	}

	private static void raiseProgressEvent(ProgressEventHandlerInfo progressEvents, EventType type)
	{
		if (progressEvents != null)
		{
			progressEvents.raiseEvent(type);
		}
	}

	private static Image createImage(ImageOptionsBase imageOptionsBase, int width, int height)
	{
		StreamSource streamSource = TypeUtils.asType(imageOptionsBase.getSource(), StreamSource.class);
		Stream source = streamSource != null ? streamSource.getStream() : null;

		// The lock is the sync root of the source stream, so creations that share one stream are
		// serialized. With no stream source, a fresh Object is used, which makes the lock
		// uncontended.
		synchronized (SharedStream.syncRootOf(source, (source != null) ? source : new Object()))
		{
			ProgressEventHandlerInfo progressInfo = null;
			if (imageOptionsBase.getProgressEventHandler() != null)
			{
				progressInfo = ProgressEventHandlerInfo.create(4);
				progressInfo.setHandler(imageOptionsBase.getProgressEventHandler());
			}
			raiseProgressEvent(progressInfo, EventType.Initialization);
			StreamContainer streamContainer = imageOptionsBase.getSource().getStreamContainer();
			// Same ownership pattern as loading. release drops to false only once the image is
			// fully set up, so any failure closes both the half-built image and the stream
			// container.
			boolean release = true;
			try
			{
				IImageCreator creator = ImageCreatorsRegistry.createFirstSupportedCreator(imageOptionsBase);
				if (creator == null)
				{
					throw new ImageLoadException("Cannot create a new image. The image file format may be not supported at the moment.");
				}
				raiseProgressEvent(progressInfo, EventType.PreProcessing);
				Image image = creator.create(streamContainer, imageOptionsBase, width, height);
				try
				{
					image.progressInfo = progressInfo;
					raiseProgressEvent(progressInfo, EventType.Processing);
					image.setDataStreamContainer(streamContainer);
					image.setBufferSettings(NumberFormatInfo.fromImageOptions(imageOptionsBase), true);
					raiseProgressEvent(progressInfo, EventType.Finalization);
					if (!imageOptionsBase.isAfterCreateSuppressed())
					{
						// The callback receives memoryMaximum in a one-element array and may
						// replace it. The value written back becomes the image's limit.
						long[] memoryUsed = { image.memoryMaximum };
						// The pixel count is computed in long so that large sizes do not overflow
						// int. For example, 50000 x 50000 = 2500000000, which is above
						// Integer.MAX_VALUE.
						doAfterCreate(memoryUsed, (long)image.getWidth() * (long)image.getHeight());
						image.memoryMaximum = memoryUsed[0];
					}
					release = false;
					return image;
				}
				finally
				{
					if (release)
					{
						image.close();
					}
				}
			}
			catch (RuntimeException ex)
			{
				throw new ImageCreateException("Image creation failed.", ex);
			}
			catch (Error ex)
			{
				throw new ImageCreateException("Image creation failed.", ex);
			}
			finally
			{
				if (release)
				{
					streamContainer.close();
				}
			}
		}
	}

	private static Image loadImage(StreamContainer streamContainer, LoadOptions options)
	{
		// release flags whether the finally block must free the container and scope. It is set to
		// false only right before a successful return.
		boolean release = true;
		MemoryScope scope = null;
		try
		{
			synchronized (streamContainer.getSyncRoot())
			{
				ProgressEventHandlerInfo progressInfo = null;
				if (options != null && options.getProgressEventHandler() != null)
				{
					progressInfo = ProgressEventHandlerInfo.create(4);
					progressInfo.setHandler(options.getProgressEventHandler());
				}
				raiseProgressEvent(progressInfo, EventType.Initialization);
				IImageLoader loader = ImageLoadersRegistry.createLoader(streamContainer.getStream(), options, false);
				if (loader == null)
				{
					Stream fileFormatRecognized = StreamUtils.unwrap(streamContainer.getStream());
					if (fileFormatRecognized != null)
					{
						// Fallback when no loader recognizes the stream: if StreamUtils.unwrap
						// yields an inner stream, the load is retried on it. The resulting image
						// then keeps the outer container as its streamContainer, so save() and
						// releaseManagedResources still reach the caller's original stream.
						Image image = loadImage(new StreamContainer(fileFormatRecognized), options);
						image.streamContainer = streamContainer;
						// Clearing release here keeps the finally block from releasing the outer
						// container that the returned image now references.
						release = false;
						return image;
					}
					else
					{
						throw new ImageLoadException("Cannot open an image. The image file format may be not supported at the moment.");
					}

				}
				raiseProgressEvent(progressInfo, EventType.PreProcessing);
				scope = NumberFormatInfo.fromLoadOptions(options);
				// Only loaders that implement SettingsHolder receive the memory scope before
				// loading.
				if (TypeUtils.isInstance(loader, SettingsHolder.class))
				{
					((SettingsHolder)loader).setMemoryScope(scope);
				}
				raiseProgressEvent(progressInfo, EventType.Processing);
				Image image = loader.load(streamContainer, options);
				// A loader may attach its own data container. That container is disposed if still
				// open, and the container opened here replaces it, so the image always ends up
				// bound to streamContainer.
				if (image.getDataStreamContainer() != streamContainer)
				{
					StreamContainer streamContainer2 = image.getDataStreamContainer();
					if (streamContainer2 != null && !streamContainer2.getDisposed())
					{
						streamContainer2.dispose();
					}
					image.setDataStreamContainer(streamContainer);
				}
				// Passing owner=true makes the image dispose the scope on release. This is why the
				// finally block closes the scope only while release is still true.
				image.setBufferSettings(scope, true);
				image.progressInfo = progressInfo;
				raiseProgressEvent(progressInfo, EventType.Finalization);
				if (options == null || !options.isAfterLoadSuppressed())
				{
					long[] memoryUsed = { image.memoryMaximum };
					// The after-load handler receives the container's stream. As with creation, it
					// may change memoryMaximum through the array.
					notifyAfterLoad(memoryUsed, streamContainer.getStream());
					image.memoryMaximum = memoryUsed[0];
				}
				// pendingLoad is cleared only after every step above has succeeded, so an image
				// that escapes through an exception is never marked as loaded.
				image.pendingLoad = false;
				release = false;
				return image;
			}
		}
		catch (OperationInterruptedException ex)
		{
			throw ex;
		}
		catch (ImageException ex)
		{
			throw ex;
		}
		catch (Error ex)
		{
			throw new ImageLoadException("Image loading failed.", ex);
		}
		catch (RuntimeException ex)
		{
			// Unexpected runtime failures are logged before being wrapped, whereas Errors are
			// wrapped without logging.
			DiagnosticLog.report(ex);
			throw new ImageLoadException("Image loading failed.", ex);
		}
		finally
		{
			// release stays true on every path that throws. The container goes back to the pool
			// and the memory scope is closed, so a failed load holds neither.
			if (release)
			{
				SharedStreamPool.releaseContainer(streamContainer);
				if (scope != null)
				{
					scope.close();
				}
			}
		}
	}

	/**
	 * Gets pixel depth in bits per pixel.
	 */
	public abstract int getBitsPerPixel();

	/**
	 * Gets bounds of the image.
	 */
	@Override
	public Rectangle getBounds()
	{
		verifyNotDisposed();
		return new Rectangle(Point.getEmpty(), getSize());
	}

	/**
	 * Gets the image's container if the image is a part of other image. null if not.
	 */
	public Image getContainer()
	{
		return this.container;
	}

	/**
	 * Gets the image height in pixels.
	 */
	@Override
	public abstract int getHeight();

	/**
	 * Gets the reference to {@link IColorPalette} instance associated with the image.
	 */
	public IColorPalette getPalette()
	{
		return palette;
	}

	/**
	 * Sets the reference to {@link IColorPalette} instance associated with the image.
	 */
	public void setPalette(IColorPalette value)
	{
		// The change hooks fire only when the palette reference actually changes.
		// onPaletteChanging sees the old value still in place.
		if (palette != value)
		{
			IColorPalette oldValue = palette;
			onPaletteChanging(oldValue, value);
			palette = value;
			onPaletteChanged(oldValue, value);
		}
	}

	/**
	 * Gets a value indicating whether an image's pixels are represented with discrete palette colors only.
	 */
	public boolean isUsePalette()
	{
		return false;
	}

	/**
	 * Gets size of the image in pixels.
	 */
	@Override
	public Size getSize()
	{
		verifyNotDisposed();
		return new Size(getWidth(), getHeight());
	}

	/**
	 * Gets the image width in pixels.
	 */
	@Override
	public abstract int getWidth();

	/**
	 * Gets the object used to determine whether the loading or saving process should be interrupted.
	 * Default is null.
	 */
	public InterruptMonitor getInterruptMonitor()
	{
		return interruptMonitor;
	}

	/**
	 * Sets the object used to determine whether the loading or saving process should be interrupted.
	 */
	public void setInterruptMonitor(InterruptMonitor value)
	{
		interruptMonitor = value;
	}

	/**
	 * Gets the size limitation of the image's data buffering capacity.
	 */
	public final int getBufferSizeHint()
	{
		return getBufferSettings().getLimit();
	}

	/**
	 * Sets the size limitation of the image's data buffering capacity.
	 * Has no effect while the default buffer settings are in use.
	 */
	public final void setBufferSizeHint(int value)
	{
		MemoryScope scope = getBufferSettings();
		// The shared DEFAULT scope is never changed, so the hint is ignored until the image has
		// its own settings.
		if (!ObjectsHelper.areEqual(scope, MemoryScope.DEFAULT))
		{
			scope.setLimit(value);
		}
	}

	/**
	 * Gets a value indicating whether the palette is adjusted automatically.
	 */
	public boolean isAutoAdjustPalette()
	{
		return autoAdjustPalette;
	}

	/**
	 * Sets a value indicating whether the palette is adjusted automatically.
	 */
	public void setAutoAdjustPalette(boolean value)
	{
		autoAdjustPalette = value;
	}

	/**
	 * Gets a value indicating whether the background color is specified.
	 */
	public boolean hasBackgroundColor()
	{
		return false;
	}

	/**
	 * Returns the format of the image's file; 0 in the base implementation.
	 * @return The image's file format.
	 */
	public long getFileFormat()
	{
		return 0;
	}

	/**
	 * Gets the image's background color; white in the base implementation.
	 */
	public Color getBackgroundColor()
	{
		return Color.getWhite();
	}

	/**
	 * Does nothing in the base implementation.
	 */
	public void setBackgroundColor(boolean value)
	{
	}

	/**
	 * Sets the image's background color.
	 */
	public void setBackgroundColor(Color value)
	{
		// The color is copied into the existing final field rather than replacing it, and a null
		// value throws.
		value.CloneTo(this.backgroundColor);
	}

	/**
	 * Gets a value indicating whether the image is pending load.
	 */
	public boolean isPendingLoad()
	{
		return pendingLoad;
	}

	/**
	 * Sets a value indicating whether the image is pending load.
	 */
	public void setPendingLoad(boolean value)
	{
		pendingLoad = value;
	}

	/**
	 * Gets the image's buffer settings, or the default ones when none are set.
	 */
	public MemoryScope getBufferSettings()
	{
		MemoryScope settings = bufferSettings.get();
		return settings != null ? settings : MemoryScope.DEFAULT;
	}

	/**
	 * Gets a value indicating whether size limitation for the image's data buffering capacity is configured automatically.
	 */
	@Override
	public boolean isBufferSizeAutomatic()
	{
		// Reports whether the current scope has a limit. For DEFAULT, it reports whatever DEFAULT
		// has.
		return getBufferSettings().hasLimit();
	}

	@InternalApi
	@Override
	public final ProgressEventHandler getProgressEventHandler()
	{
		if (progressInfo == null)
		{
			return null;
		}
		else
		{
			return progressInfo.getHandler();
		}
	}

	@InternalApi
	@Override
	public final ProgressEventHandlerInfo getProgressEventHandlerInfo()
	{
		return progressInfo;
	}

	/**
	 * Checks whether an exporter supports saving this image with the specified options.
	 * @param options The image options.
	 * @return The value indicating whether the image may be saved with the provided options.
	 */
	public boolean canSave(ImageOptionsBase options)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		verifyNotDisposed();
		return ImageExportersRegistry.getFirstSupportedDescriptor(this, options) != null;
	}

	/**
	 * Resizes the image to the specified size.
	 * @param newWidth The required width.
	 * @param newHeight The required height.
	 */
	public void resize(int newWidth, int newHeight)
	{
		synchronized (textLayout)
		{
			try
			{
				// Plain resize is always bracketed as recursive, and it uses processing mode 7.
				beginOperation(true);
				resize(newWidth, newHeight, 7);
			}
			finally
			{
				endOperation(true);
			}
		}
	}

	/**
	 * Resizes the image to the specified size.
	 * @param newWidth The required width.
	 * @param newHeight The required height.
	 * @param processing The value specifying image processing methods.
	 */
	public abstract void resize(int newWidth, int newHeight, int processing);

	/**
	 * Resizes the image to the specified size.
	 * @param newWidth The required width.
	 * @param newHeight The required height.
	 * @param resizeSettings The resize settings.
	 */
	public abstract void resize(int newWidth, int newHeight, ImageResizeSettings resizeSettings);

	/**
	 * Gets the default options; null in the base implementation.
	 * @return ImageOptionsBase.
	 */
	public ImageOptionsBase getDefaultOptions(Object[] args)
	{
		return null;
	}

	/**
	 * Gets the options defining the image's current representation; null in the base implementation.
	 * @return ImageOptionsBase.
	 */
	public ImageOptionsBase getOriginalOptions()
	{
		return null;
	}

	/**
	 * Resizes the image to the new width keeping the proportions.
	 * @param newWidth The new width.
	 */
	public void resizeWidthProportionally(int newWidth)
	{
		synchronized (textLayout)
		{
			// Subclasses decide through doUseRecursion whether the operation is bracketed as
			// recursive. The base class always answers false.
			boolean recursiveLocked = doUseRecursion(ImageOperation.ResizeWidthProportionally);
			try
			{
				beginOperation(recursiveLocked);
				resizeWidthProportionally(newWidth, 1);
			}
			finally
			{
				endOperation(recursiveLocked);
			}
		}
	}

	/**
	 * Resizes the image to the new height keeping the proportions.
	 * @param newHeight The new height.
	 */
	public void resizeHeightProportionally(int newHeight)
	{
		synchronized (textLayout)
		{
			boolean recursiveLocked = doUseRecursion(ImageOperation.ResizeHeightProportionally);
			try
			{
				beginOperation(recursiveLocked);
				resizeHeightProportionally(newHeight, 1);
			}
			finally
			{
				endOperation(recursiveLocked);
			}
		}
	}

	/**
	 * Resizes the image to the new width keeping the proportions.
	 * @param newWidth The new width.
	 * @param processing The value specifying image processing methods.
	 */
	public void resizeWidthProportionally(int newWidth, int processing)
	{
		resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), processing);
	}

	/**
	 * Resizes the image to the new height keeping the proportions.
	 * @param newHeight The new height.
	 * @param processing The value specifying image processing methods.
	 */
	public void resizeHeightProportionally(int newHeight, int processing)
	{
		resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, processing);
	}

	/**
	 * Resizes the image to the new width keeping the proportions.
	 * @param newWidth The new width.
	 * @param resizeSettings The new resize settings.
	 */
	public void resizeWidthProportionally(int newWidth, ImageResizeSettings resizeSettings)
	{
		synchronized (textLayout)
		{
			try
			{
				beginOperation(true);
				resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), resizeSettings);
			}
			finally
			{
				endOperation(true);
			}
		}
	}

	/**
	 * Resizes the image to the new height keeping the proportions.
	 * @param newHeight The new height.
	 * @param resizeSettings The new resize settings.
	 */
	public void resizeHeightProportionally(int newHeight, ImageResizeSettings resizeSettings)
	{
		synchronized (textLayout)
		{
			try
			{
				beginOperation(true);
				resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, resizeSettings);
			}
			finally
			{
				endOperation(true);
			}
		}
	}

	/**
	 * Rotates and/or flips the image.
	 */
	public abstract void rotateFlip(int rotateFlipType);

	/**
	 * Saves image's data. When the image keeps an original stream container, the saved data is copied into it.
	 * Not allowed for an image that has a container.
	 */
	@Override
	public final void save()
	{
		// A contained image cannot save alone; the parent container has to save it.
		if (this.container != null)
		{
			throw new FrameworkException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
		}
		super.save();
		// After the base save, the whole internal data stream is copied from position 0 into the
		// original stream container, which is also rewound to 0 first.
		if (this.streamContainer != null)
		{
			streamContainer.setPosition(0);
			Stream internalStream = getDataStreamContainer().getStream();
			internalStream.setPosition(0);
			StreamUtils.copy(internalStream, this.streamContainer.getStream());
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified file with the specified format.
	 * @param fileName The file's name.
	 * @param options The options.
	 */
	public void save(String fileName, ImageOptionsBase options)
	{
		this.save(fileName, options, Rectangle.getEmpty());
	}

	/**
	 * Saves the image's actual pixels data to the specified file with the specified format.
	 * @param fileName The file's name.
	 * @param options The options.
	 * @param boundsRectangle Rectangle with the required image's bounds  {@link Rectangle}.
	 */
	public void save(String fileName, ImageOptionsBase options, Rectangle boundsRectangle)
	{
		verifyNotDisposed();
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		try
		{
			// Errors raised while saving to a file are wrapped in ImageLoadException, while
			// runtime failures become ImageSaveException. Existing ImageSaveExceptions and
			// interruptions are rethrown unchanged.
			FileStream stream = FileHelper.create(fileName);
			try
			{
				saveToStream(stream, options, boundsRectangle);
				stream.flush();
			}
			finally
			{
				stream.dispose();
			}
		}
		catch (OperationInterruptedException ex)
		{
			throw ex;
		}
		catch (Error ex)
		{
			throw new ImageLoadException("Image saving failed.", ex);
		}
		catch (ImageSaveException ex)
		{
			throw ex;
		}
		catch (RuntimeException ex)
		{
			throw new ImageSaveException("Image saving failed.", ex);
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified {@code file} with the specified format.
	 * @param file The file where image will be saved.
	 * @param options The options.
	 */
	public void save(RandomAccessFile file, ImageOptionsBase options)
	{
		// The wrapper is disposed after saving, whether the save succeeds or fails.
		Stream s = new RandomAccessFileStream(file);
		try
		{
			saveToStream(s, options, Rectangle.getEmpty());
		}
		finally
		{
			s.dispose();
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified {@code file} with the specified format.
	 * @param file The file where image will be saved.
	 * @param options The options.
	 * @param boundsRectangle Rectangle with the required image's bounds {@link Rectangle}.
	 */
	public void save(RandomAccessFile file, ImageOptionsBase options, Rectangle boundsRectangle)
	{
		Stream s = new RandomAccessFileStream(file);
		try
		{
			saveToStream(s, options, boundsRectangle);
		}
		finally
		{
			s.dispose();
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified OutputStream with the specified format.
	 * @param stream The stream.
	 * @param options The options.
	 */
	public void save(final OutputStream stream, final ImageOptionsBase options)
	{
		// A stream that is already backed by a library Stream is written directly. Any other
		// OutputStream goes through StreamBridge, which hands saveToStream a Stream to write into.
		if (stream instanceof StreamBackedOutputStream)
		{
			saveToStream(((StreamBackedOutputStream)stream).getStream(), options, Rectangle.getEmpty());
		}
		else
		{
			StreamBridge.run(new StreamBridgeTask(stream)
			{
				@Override
				public void write(Stream dataStream)
				{
					saveToStream(dataStream, options, Rectangle.getEmpty());
				}
			});
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified OutputStream with the specified format.
	 * @param stream The stream.
	 * @param optionsBase The options base.
	 * @param boundsRectangle Rectangle with the required image's bounds {@link Rectangle}.
	 */
	public void save(final OutputStream stream, final ImageOptionsBase optionsBase, final Rectangle boundsRectangle)
	{
		if (stream instanceof StreamBackedOutputStream)
		{
			saveToStream(((StreamBackedOutputStream)stream).getStream(), optionsBase, boundsRectangle);
		}
		else
		{
			StreamBridge.run(new StreamBridgeTask(stream)
			{
				@Override
				public void write(Stream dataStream)
				{
					saveToStream(dataStream, optionsBase, boundsRectangle);
				}
			});
		}
	}

	/**
	 * Saves the image's actual pixels data to the specified stream with the specified format.
	 * @param stream The stream.
	 * @param optionsBase The options base.
	 * @param boundsRectangle Rectangle with the required image's bounds  {@link Rectangle}.
	 */
	public void saveToStream(Stream stream, ImageOptionsBase optionsBase, Rectangle boundsRectangle)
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
		boolean isRecursiveExecution = false;
		try
		{
			synchronized (textLayout)
			{
				// A save into the stream the image was read from is flagged as recursive. The flag
				// is cleared again in the finally block only when this call set it.
				isRecursiveExecution = isSameSourceStream_internalized(stream);
				isRecursiveCall = isRecursiveExecution;
				// Blocks until no mutually exclusive operation is running, so a save never
				// overlaps one.
				MutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne(); // Signaled when save operation is not running

				// A handler in the options starts a fresh four-step progress run. Without one, an
				// existing run is extended by four steps and its handler is copied into the
				// options, so the exporter reports to the same listener.
				if (optionsBase.getProgressEventHandler() != null)
				{
					progressInfo = ProgressEventHandlerInfo.create(4);
					progressInfo.setHandler(optionsBase.getProgressEventHandler());
				}
				else if (progressInfo != null)
				{
					progressInfo.setMaxValue(progressInfo.getMaxValue() + 4);
					optionsBase.setProgressEventHandler(progressInfo.getHandler());
				}

				synchronized (SyncNonExclusiveOperation_internalized)
				{
					// The counter counts concurrent saves. Each increment resets the non-exclusive
					// "not running" event, and the decrement in the finally block sets it again
					// when the count returns to zero.
					if (NonExclusiveRunningOperationsCount_internalized.incrementAndGet() > 0)
					{
						NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.reset(); // Not signaled with the first non-exclusive operation
					}
				}
			}
			raiseProgressEvent(progressInfo, EventType.Initialization);

			IImageExporter exporter = ImageExportersRegistry.createFirstSupportedExporter(this, optionsBase);
			if (exporter == null)
			{
				String message = getCanNotSaveMessage(optionsBase);
				throw new ArgumentException(message, "optionsBase");
			}

			// Subclasses may export a different image than this one. The base class returns this.
			Image image2Export = getImage2Export(optionsBase, boundsRectangle);
			SharedStream destination = null;

			try
			{
				raiseProgressEvent(progressInfo, EventType.PreProcessing);
				destination = SharedStreamPool.getInstance().acquire(stream);
				synchronized (destination.getSyncRoot())
				{
					// The destination is rewound to 0, so the export always writes from the start
					// of the stream whatever its current position.
					destination.setPosition(0);
					// The export image is given the destination through tryCacheImage before the
					// exporter runs.
					image2Export.tryCacheImage(destination);

					raiseProgressEvent(progressInfo, EventType.Processing);
					exporter.export(image2Export, destination.toOutputStream(), optionsBase, boundsRectangle);

					raiseProgressEvent(progressInfo, EventType.Finalization);
					// onSaved receives the destination while its lock is still held.
					onSaved(destination);
				}
			}
			finally
			{
				// Release runs even when acquire was never reached, so destination may be null
				// here.
				SharedStreamPool.getInstance().release(destination);
			}
		}
		catch (OperationInterruptedException ex)
		{
			throw ex;
		}
		catch (RuntimeException ex)
		{
			throw new ImageSaveException("Image export failed.", ex);
		}
		finally
		{
			// This bookkeeping runs on every exit path, including the missing-exporter
			// ArgumentException. Otherwise the running count would stay raised and the event would
			// never be signaled again.
			synchronized (SyncNonExclusiveOperation_internalized)
			{
				if (isRecursiveExecution)
				{
					isRecursiveCall = false;
				}
				if (NonExclusiveRunningOperationsCount_internalized.decrementAndGet() <= 0)
				{
					NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.set(); // Signaled when the last non-exclusive operation completes
				}
			}
		}
	}

	/**
	 * Sets color palette, to paint an image.
	 * @param palette New color palette.
	 * @param useDefault Whether to use default color palette.
	 */
	public abstract void setPalette(IColorPalette palette, boolean useDefault);

	/**
	 * Gets an arbitrary object associated with the current instance.
	 */
	public Object getTag()
	{
		return tag;
	}

	/**
	 * Sets an arbitrary object associated with the current instance.
	 */
	public void setTag(Object value)
	{
		tag = value;
	}

	public void setContainer(Image value)
	{
		container = value;
	}

	public final void reportProgress(EventType progressEventType)
	{
		if (progressInfo != null)
		{
			// The step counter is incremented before the event is raised, so listeners receive a
			// 1-based step index.
			progressInfo.setValue(progressInfo.getValue() + 1);
			progressInfo.raiseEventAt(progressEventType, progressInfo.getValue());
		}
	}

	public final void addProgressMaximum(int value)
	{
		if (progressInfo != null)
		{
			progressInfo.setMaxValue(progressInfo.getMaxValue() + value);
		}
	}

	/**
	 * Sets the buffer settings; {@code owner} tells whether the image disposes them later.
	 */
	public void setBufferSettings(MemoryScope value, boolean owner)
	{
		// Ownership rule: the old scope is disposed only when this image owned it and the new
		// value is a different object. Setting the same scope again keeps it alive. The owner flag
		// is then replaced by the caller's, so it always describes the value just stored.
		if (settingsOwned)
		{
			// MemoryScope.DEFAULT is never stored; it is kept as null, and getBufferSettings maps
			// null back to DEFAULT. So DEFAULT can never reach the dispose call below.
			MemoryScope oldValue = bufferSettings.getAndSet(ObjectsHelper.areEqual(value, MemoryScope.DEFAULT) ? null : value);
			if (oldValue != null && !ObjectsHelper.areEqual(oldValue, value))
			{
				oldValue.dispose();
			}
		}
		else
		{
			// A scope this image did not own is dropped without being disposed, since another
			// party is responsible for it.
			bufferSettings.set(ObjectsHelper.areEqual(value, MemoryScope.DEFAULT) ? null : value);
		}
		settingsOwned = owner;
	}

	protected boolean doUseRecursion(int operationType)
	{
		return false;
	}

	protected String getCanNotSaveMessage(ImageOptionsBase options)
	{
		return "Cannot save to the specified format as it is not supported at the moment";
	}

	/**
	 * Returns this image.
	 */
	public Image getSelf()
	{
		return this;
	}

	public boolean isPaletteAdjustmentNeeded()
	{
		// The setting is inherited up the container chain, so any ancestor with auto-adjust turned
		// on makes this true.
		return this.autoAdjustPalette || (this.container != null && this.container.isPaletteAdjustmentNeeded());
	}

	protected Rectangle getFitRectangle(Rectangle rect)
	{
		return getFittingRectangle(rect, getWidth(), getHeight());
	}

	protected Image getImage2Export(ImageOptionsBase optionsBase, Rectangle boundsRectangle)
	{
		return this;
	}

	protected Rectangle getFitRectangle(Rectangle rect, int[] pixels)
	{
		// The pixel array is checked against this image's own width and height.
		return getFittingRectangle(rect, pixels, getWidth(), getHeight());
	}

	protected void onPaletteChanged(IColorPalette oldValue, IColorPalette newValue)
	{
	}

	protected void onPaletteChanging(IColorPalette oldValue, IColorPalette newValue)
	{
	}

	@Override
	protected void releaseManagedResources()
	{
		this.container = null;
		this.palette = null;
		// getAndSet(null) ensures the scope is seen and disposed at most once, even if release
		// runs more than once.
		MemoryScope scope = bufferSettings.getAndSet(null);
		if (scope != null)
		{
			if (settingsOwned)
			{
				scope.dispose();
			}
		}

		// Order matters here. The original stream and its container are disposed before the
		// internal data container. When the internal stream is a SharedStream, its file name is
		// read before disposal so that the backing file can be deleted afterwards.
		if (streamContainer != null)
		{
			try
			{
				streamContainer.getStream().dispose();
				streamContainer.dispose();

				Stream internalStream = getDataStreamContainer().getStream();
				if (internalStream instanceof SharedStream)
				{
					// This cast assumes the SharedStream wraps a FileStream. Any failure in this
					// block is swallowed, so the release of the base class below still runs.
					String fileName = ((FileStream)((SharedStream)internalStream).getInnerStream()).getName();
					internalStream.dispose();
					getDataStreamContainer().dispose();
					FileHelper.delete(fileName);
				}
			}
			catch (Throwable exception)
			{
			}
		}

		super.releaseManagedResources();
	}

	public final static class ImageOperation extends com.belvovio.parser.internal.vendor.graphics.imaging.system.Enum
	{
		/**
		 * Change image's size.
		 */
		public static final int Resize = 0;
		/**
		 * Change image's width proportionally to it's height.
		 */
		public static final int ResizeWidthProportionally = 1;
		/**
		 * Change image's height proportionally to it's width.
		 */
		public static final int ResizeHeightProportionally = 2;
		/**
		 * Apply art effects for the image.
		 */
		public static final int Filter = 3;
		/**
		 * Read image's raw pixels data.
		 */
		public static final int LoadPixels = 4;
		/**
		 * Write image's raw pixels data.
		 */
		public static final int SavePixels = 5;
		/**
		 * Crop image.
		 */
		public static final int Crop = 6;
		/**
		 * Binarize using fixed threshold.
		 */
		public static final int BinarizeFixed = 7;
		/**
		 * Binarize using Otsu method.
		 */
		public static final int BinarizeOtsu = 8;
		/**
		 * Binarize using Bradley method.
		 */
		public static final int BinarizeBradley = 9;
		/**
		 * Convert colors to grayscale.
		 */
		public static final int Grayscale = 10;
		/**
		 * Adjust image brightness.
		 */
		public static final int AdjustBrightness = 11;
		/**
		 * Adjust image contrast.
		 */
		public static final int AdjustContrast = 12;
		/**
		 * Adjust image gamma.
		 */
		public static final int AdjustGamma = 13;
		/**
		 * Rotate image.
		 */
		public static final int Rotate = 14;
		/**
		 * Change image's flip settings.
		 */
		public static final int RotateFlip = 15;

		private ImageOperation()
		{
		}

		static
		{
			// Registers the constant names so that the enum helper can map between names and
			// values.
			register(new ImageOperationRegistration());
		}

		private static final class ImageOperationRegistration extends com.belvovio.parser.internal.vendor.graphics.imaging.system.Enum.SimpleEnum
		{
			ImageOperationRegistration()
			{
				super(ImageOperation.class, Integer.class);
				addConstant("Resize", Resize);
				addConstant("ResizeWidthProportionally", ResizeWidthProportionally);
				addConstant("ResizeHeightProportionally", ResizeHeightProportionally);
				addConstant("Filter", Filter);
				addConstant("LoadPixels", LoadPixels);
				addConstant("SavePixels", SavePixels);
				addConstant("Crop", Crop);
				addConstant("BinarizeFixed", BinarizeFixed);
				addConstant("BinarizeOtsu", BinarizeOtsu);
				addConstant("BinarizeBradley", BinarizeBradley);
				addConstant("Grayscale", Grayscale);
				addConstant("AdjustBrightness", AdjustBrightness);
				addConstant("AdjustContrast", AdjustContrast);
				addConstant("AdjustGamma", AdjustGamma);
				addConstant("Rotate", Rotate);
				addConstant("RotateFlip", RotateFlip);
			}
		}
	}
}
