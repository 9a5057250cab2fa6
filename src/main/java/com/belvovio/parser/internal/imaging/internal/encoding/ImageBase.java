package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Optional;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.FormatDetector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.ExporterDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.UnsupportedFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ThrowHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableObject2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.FileStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageLike;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.errors.SaveException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public abstract class ImageBase extends DisposableObject2 implements ImageLike {
    /**
     * The container
     */
    private ImageBase container;
    /**
     * The data source
     */
    private Palette dataSource;
    /**
     * The tag object
     */
    private Object tag;
    /**
     * The default value
     */
    protected int defaultValue = 17;
    /**
     * The load options
     */
    protected LoadOptions2 loadOptions;
    /**
     * The temporary files
     */
    protected String[] tempFiles;

    protected ImageBase() {
    }

    protected ImageBase(Palette source) {
        this.dataSource = source;
    }

    /**
     * Gets the bounds with (0,0) coordinates and Size dimensions.
     *
     * @return A Rectangle that has Location (0,0) and Size equal to Size.
     */
    @Override
    public final Rectangle2 getBounds() {
        verifyNotDisposed();
        return new Rectangle2(Point2.getEmpty().Clone(), getSize().Clone());
    }

    /**
     * Gets the container.
     *
     * @return The container object.
     */
    public final ImageBase getContainer() {
        return container;
    }

    /**
     * Gets the height of the image.
     *
     * @return The image height.
     */
    @Override
    public abstract int getHeight();

    /**
     * Gets the data source.
     *
     * @return The data source.
     */
    public final Palette getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source.
     *
     * @param value The data source.
     */
    public final void setDataSource(Palette value) {
        // The hooks run only when the reference actually changes; setting the same instance again
        // fires neither.
        if (dataSource != value) {
            Palette previous = dataSource;
            // The changing hook sees the old value still set, and the changed hook runs after the
            // assignment.
            onDataSourceChanging(previous, value);
            dataSource = value;
            onDataSourceChanged(previous, value);
        }
    }

    /**
     * Gets the image size.
     *
     * @return The image size.
     */
    @Override
    public final Size2 getSize() {
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the width of the image.
     *
     * @return The image width.
     */
    @Override
    public abstract int getWidth();

    /**
     * Determines whether this instance is premultiplied.
     *
     * @return {@code true} if this instance is premultiplied; otherwise, {@code false}.
     */
    @Deprecated
    public boolean isPremultiplied() {
        return false;
    }

    /**
     * Sets the premultiplied flag.
     *
     * @param value The premultiplied flag.
     */
    @Deprecated
    public void setPremultiplied(boolean value) {
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    @Deprecated
    public Color2 getBackgroundColor() {
        return Color2.getWhite();
    }

    /**
     * Sets the background color.
     *
     * @param value The background color.
     */
    @Deprecated
    public void setBackgroundColor(Color2 value) {
    }

    public final int getDefaultValue() {
        return defaultValue;
    }

    public int getPreferredDepth() {
        return 17;
    }

    /**
     * Gets the temp files.
     *
     * @return The temp file names.
     */
    protected final String[] getTempFiles() {
        return tempFiles;
    }

    /**
     * Sets the temp files.
     *
     * @param value The temp file names.
     */
    protected final void setTempFiles(String[] value) {
        tempFiles = value;
    }

    /**
     * Determines whether file is loadable.
     *
     * @param fileName The file name.
     * @return {@code true} if file is loadable; otherwise, {@code false}.
     */
    public static boolean isLoadableFile(String fileName) {
        return isLoadableFile(fileName, (LoadOptions2) null);
    }

    /**
     * Determines whether file is loadable.
     *
     * @param fileName The file name.
     * @param loadOptions The load options (not used).
     * @return {@code true} if file is loadable; otherwise, {@code false}.
     */
    public static boolean isLoadableFile(String fileName, LoadOptions2 loadOptions) {
        FileStream2 stream = DateStringValidator.openRead(fileName);
        try {
            return isLoadable(stream);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Determines whether stream is loadable.
     *
     * @param streamToLoad The stream.
     * @return {@code true} if stream is loadable; otherwise, {@code false}.
     */
    public static boolean isLoadable(DataStream streamToLoad) {
        return isLoadable(streamToLoad, (LoadOptions2) null);
    }

    /**
     * Determines whether stream is loadable.
     *
     * @param streamToLoad The stream.
     * @param loadOptions The load options.
     * @return {@code true} if stream is loadable; otherwise, {@code false}.
     */
    public static boolean isLoadable(DataStream streamToLoad, LoadOptions2 loadOptions) {
        SynchronizedStream syncedStream = null;
        try {
            syncedStream = ImageCache.getInstance().acquire(streamToLoad);
            synchronized (syncedStream.getSyncRoot()) {
                // A non-null detector result means loadable; the sync root serialises detection on
                // shared cached streams.
                return LoaderRegistry.detect(syncedStream, loadOptions) != null;
            }
        } finally {
            // Release runs even when acquire threw and left syncedStream null.
            ImageCache.getInstance().release(syncedStream);
        }
    }

    /**
     * Gets the bit depth of the file.
     *
     * @param fileName The file name.
     * @return The bit depth.
     */
    public static long getBitDepthOfFile(String fileName) {
        FileStream2 stream = DateStringValidator.openFile(fileName, 3, 1, 1);
        SynchronizedStream syncedStream = ImageCache.getInstance().acquire(stream);
        try {
            return getBitDepth(syncedStream);
        } finally {
            ImageCache.getInstance().release(syncedStream);
            // The wrapper is disposed here only when no other holder still references it.
            if (syncedStream.getRefCount() <= 0) {
                syncedStream.dispose();
            }
        }
    }

    /**
     * Gets the embedded files.
     *
     * @return the file list.
     */
    public String[] getEmbeddedFiles() {
        return new String[0];
    }

    /**
     * Gets the bit depth of the stream.
     *
     * @param streamToLoad The stream.
     * @return The bit depth.
     */
    public static long getBitDepth(DataStream streamToLoad) {
        FormatDetector activator = null;
        {
            DwgOutputStream stream = new DwgOutputStream(streamToLoad);
            synchronized (stream.getSyncRoot()) {
                try {
                    ObjectList<FormatDetector> queue = new ObjectList<FormatDetector>();
                    queue.addRange(ArrayHelper2.asList(LoaderRegistry.getDetectors()));
                    // Detectors are tried newest-registered first, and the stream is rewound
                    // before each try so every detector sees the header.
                    for (int i = queue.size() - 1; i >= 0; i--) {
                        FormatDetector current = queue.get_Item(i);
                        stream.seekBegin();
                        if (current.matches(stream, null)) {
                            activator = current;
                            break;
                        }
                    }
                } finally {
                    // Cache references are released only when closing the wrapper won't dispose
                    // the underlying stream itself.
                    if (!stream.isStreamDisposedOnClose()) {
                        SynchronizedStream[] synchronizedStream = new SynchronizedStream[] { null };
                        if (SynchronizedStream.tryGetWrapper(stream, synchronizedStream)) {
                            ImageCache.getInstance().release(synchronizedStream[0]);
                        }
                    }
                    // The stream is rewound before closing so the next phase, and the caller,
                    // start at offset 0.
                    stream.seekBegin();
                    stream.close();
                }
            }
        }

        {
            DwgOutputStream stream = new DwgOutputStream(streamToLoad);
            // When no detector matched, the depth comes from the file format instead, filtered to
            // the allowed set, so an unsupported format yields 0.
            if (activator == null) {
                synchronized (stream.getSyncRoot()) {
                    try {
                        stream.seekBegin();
                        long value = validateBitDepth(Image2.getFileFormatOf(streamToLoad));
                        if (value == 0) {
                            return value;
                        }

                        return value;
                    } finally {
                        if (!stream.isStreamDisposedOnClose()) {
                            SynchronizedStream[] synchronizedStream = new SynchronizedStream[] { null };
                            if (SynchronizedStream.tryGetWrapper(stream, synchronizedStream)) {
                                ImageCache.getInstance().release(synchronizedStream[0]);
                            }
                        }
                        stream.seekBegin();
                        stream.close();
                    }
                }
            }

            synchronized (stream.getSyncRoot()) {
                try {
                    // The activator is non-null here because the null branch always returns.
                    return activator.detectBitDepth(streamToLoad);
                } finally {
                    if (!stream.isStreamDisposedOnClose()) {
                        SynchronizedStream[] synchronizedStream = new SynchronizedStream[] { null };
                        if (SynchronizedStream.tryGetWrapper(stream, synchronizedStream)) {
                            ImageCache.getInstance().release(synchronizedStream[0]);
                        }
                    }
                    stream.seekBegin();
                    stream.close();
                }
            }
        }
    }

    /**
     * Any value outside the listed set maps to 0.
     */
    private static long validateBitDepth(long bitDepth) {
        // Only the pixel depth of the following formats can be returned: 2,4,8,16,32,64,512.

        switch ((int) bitDepth) {
            case 2:
                return 2;
            case 4:
                return 4;
            case 8:
                return 8;
            case 16:
                return 16;
            case 32:
                return 32;
            case 64:
                return 64;
            case 512:
                return 512;
            default:
                return 0;
        }
    }

    /**
     * Clips the rectangle to the image border.
     *
     * @param area The area.
     * @param width The width.
     * @param height The height.
     * @return The clipped area.
     * @throws ArgumentException The rectangle doesn't overlap with image.
     */
    protected static Rectangle2 clipToBounds(Rectangle2 area, int width, int height) {
        // The width and height are clamped before the intersection with the image rectangle at the
        // origin, and the result is what gets checked.
        Rectangle2 clipped = Rectangle2.intersect(area.Clone(), new Rectangle2(new Point2(), new Size2(MathUtils.clampToSize(width), MathUtils.clampToSize(height)))).Clone();
        // An empty or non-overlapping area is rejected rather than returned as an empty rectangle.
        if (clipped.getWidth() <= 0 || clipped.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return clipped;
    }

    /**
     * Clips the rectangle to the image border and checks pixels array size matching.
     *
     * @param area The rectangle.
     * @param pixels The pixels.
     * @param width The width.
     * @param height The height.
     * @return The rectangle.
     * @throws ArgumentNullException pixels is null.
     * @throws ImageArgumentException The pixels array is smaller than the clipped rectangle.
     */
    protected static Rectangle2 clipToPixelBuffer(Rectangle2 area, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 clipped = clipToBounds(area.Clone(), width, height).Clone();
        // The pixel array must hold at least width * height of the clipped area; a larger array is
        // accepted.
        if (pixels.length < clipped.getWidth() * clipped.getHeight()) {
            throw new ImageArgumentException(StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{clipped.getWidth() * clipped.getHeight(), pixels.length}));
        }

        return clipped;
    }

    /**
     * Loads a new image from the specified file and options.
     *
     * @param fileName The file name.
     * @param loadOptions The load options.
     * @return The image instance.
     * @throws ErrorCause Image loading failed.
     */
    public static ImageBase loadFile(String fileName, LoadOptions2 loadOptions) {
        return loadInternal(FileStreamFactory.open(fileName, true), loadOptions);
    }

    /**
     * Loads a new image from the specified file.
     *
     * @param fileName The file name.
     * @return The image instance.
     * @throws ErrorCause Image loading failed.
     */
    public static ImageBase openFile(String fileName) {
        return loadInternal(FileStreamFactory.open(fileName, true), null);
    }

    /**
     * Loads a new image from the specified stream and options.
     *
     * @param streamToLoad The stream to load.
     * @param loadOptions The load options.
     * @return The image instance.
     * @throws ErrorCause Image loading failed.
     */
    public static ImageBase loadStream(DataStream streamToLoad, LoadOptions2 loadOptions) {
        // Here the caller keeps ownership of the stream, unlike the file loads, which open with
        // true.
        return loadInternal(DwgOutputStream.open(streamToLoad, 0L, false), loadOptions);
    }

    /**
     * Loads a new image from the specified stream.
     *
     * @param streamToLoad The stream to load.
     * @return The image instance.
     * @throws ErrorCause Image loading failed.
     */
    public static ImageBase load(DataStream streamToLoad) {
        return loadStream(streamToLoad, (LoadOptions2) null);
    }

    /**
     * Determines whether the image can be exported with the specified options.
     *
     * @param exportOptions The specific save options.
     * @return {@code true} if a suitable exporter is registered; otherwise, {@code false}.
     * @throws ArgumentNullException exportOptions is null.
     */
    public final boolean canExport(SaveOptions2 exportOptions) {
        if (exportOptions == null) {
            throw new ArgumentNullException("options");
        }
        verifyNotDisposed();
        ExporterDescriptor exporter = ExporterRegistry.findExporter(this, exportOptions);
        return exporter != null;
    }

    /**
     * Saves the image.
     *
     * @see #saveStandalone()
     */
    @Override
    public final void save() {
        saveStandalone();
    }

    /**
     * Saves the image; not allowed while a container is set.
     *
     * @throws ColorConverterException The image has a container.
     */
    public final void saveStandalone() {
        // A contained image must be saved through its container, since a standalone save of a part
        // gives unpredictable results.
        if (getContainer() != null) {
            throw new ColorConverterException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }
        super.save();
    }

    /**
     * Saves this image to the specified file.
     *
     * @param fileName The name of the file to save to.
     * @param options The {@link SaveOptions2} object, which describes the file format to save to.
     */
    public void saveAs(String fileName, SaveOptions2 options) {
        saveToFile(fileName, options);
    }

    /**
     * Saves this image to the specified file.
     *
     * @param fileName The name of the file.
     * @param options The {@link SaveOptions2} object.
     * @throws ArgumentNullException options is null.
     * @throws SaveException Image saving failed.
     */
    public void saveToFile(String fileName, SaveOptions2 options) {
        verifyNotDisposed();
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        try {
            // Any runtime failure, including from creating or disposing the file, is wrapped as
            // SaveException.
            FileStream2 stream = DateStringValidator.createFile(fileName);
            try {
                saveToStream(stream, options);
                stream.flush();
            } finally {
                stream.dispose();
            }
        } catch (RuntimeException innerException) {
            throw new SaveException("Image saving failed.", innerException);
        }
    }

    /**
     * Saves this image to the specified stream.
     *
     * @param stream The stream.
     * @param exportOptions The {@link SaveOptions2} object.
     */
    public final void saveTo(DataStream stream, SaveOptions2 exportOptions) {
        saveToStream(stream, exportOptions);
    }

    /**
     * Saves this image to the specified stream. Does nothing by default.
     *
     * @param stream The stream.
     * @param exportOptions The {@link SaveOptions2} object.
     */
    public void saveToStream(DataStream stream, SaveOptions2 exportOptions) {
    }

    /**
     * Sets an arbitrary tag object.
     *
     * @param value The tag object.
     */
    public final void setTag(Object value) {
        this.tag = value;
    }

    /**
     * Gets the tag object.
     *
     * @return The tag object.
     */
    public final Object getTag() {
        return this.tag;
    }

    /**
     * Sets the container image.
     *
     * @param value The container.
     */
    public final void setContainer(ImageBase value) {
        container = value;
    }

    /**
     * Clips the rectangle to the image border.
     *
     * @param rect The rectangle.
     * @return The clipped rectangle.
     */
    protected final Rectangle2 clipToImage(Rectangle2 rect) {
        return clipToBounds(rect, this.getWidth(), this.getHeight());
    }

    /**
     * Clips the rectangle to the image border and checks pixels array size matching.
     *
     * @param rect The rectangle.
     * @param pixels The pixels.
     * @return The rectangle.
     */
    protected final Rectangle2 clipPixels(Rectangle2 rect, int[] pixels) {
        return clipToPixelBuffer(rect, pixels, this.getWidth(), this.getHeight());
    }

    /**
     * Happens after data source changed.
     *
     * @param previous The previous data source.
     * @param next The next data source.
     */
    protected void onDataSourceChanged(Palette previous, Palette next) {
    }

    /**
     * Happens before data source changing.
     *
     * @param previous The previous data source.
     * @param next The next data source.
     */
    protected void onDataSourceChanging(Palette previous, Palette next) {
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        container = null;
        dataSource = null;
        super.releaseManagedResources();
        // The dispose hook and finalizer suppression run only when there are no load options or
        // the options are owned.
        if (loadOptions == null || loadOptions.isOwned()) {
            this.onDispose();
            ThrowHelper.suppressFinalize();
        }

        // The font factory is reset to the list recorded at load in tempFiles, for font sources 0
        // and 2.
        if (loadOptions != null && loadOptions.getFontNames() != null && loadOptions.getFontNames().length > 0) {
            if (loadOptions.getFontSource() == 0 || loadOptions.getFontSource() == 2) {
                FontFactory.getInstance().reset();
                FontFactory.getInstance().loadFonts(tempFiles, true);
            }
        }
    }

    protected void onDispose() {
    }

    /**
     * Applies the font settings of the load options to the font factory.
     */
    protected static void applyLoadOptions(ImageBase img, LoadOptions2 loadOptions) {
        if (loadOptions == null) {
            return;
        }

        if (loadOptions.getFontNames() != null) {
            if (loadOptions.getFontNames().length > 0) {
                // The current factory fonts are saved first so dispose can restore them.
                img.tempFiles = FontFactory.getInstance().getFontNames();
                ObjectList<String> fonts = new ObjectList<String>();
                fonts.addRange(ArrayHelper2.asList(loadOptions.getFontNames()));
                // Sources 0 and 1 add to the existing fonts, while other sources replace them.
                if (loadOptions.getFontSource() == 1 || loadOptions.getFontSource() == 0) {
                    fonts.addRange(ArrayHelper2.asList(FontFactory.getInstance().getFontNames()));
                } else {
                    FontFactory.getInstance().reset();
                }

                FontFactory.getInstance().loadFonts((String[]) fonts.toArray(new String[0]), true);
            }
        } else {
            FontFactory.getInstance().reset();
        }
    }

    private static ImageBase loadInternal(DwgOutputStream stream, LoadOptions2 loadOptions) {
        ImageBase image;
        try {
            synchronized (stream.getSyncRoot()) {
                // Search for a loader
                ImageLoader loader = LoaderRegistry.findLoader(DwgOutputStream.to_Stream(stream), loadOptions);
                if (loader == null) {
                    Optional errorCode = LoaderRegistry.describe(TypeUtils.castTo(stream, FileStreamFactory.class)).getErrorCode();
                    if (errorCode.hasValue()) {
                        throw new UnsupportedFormatException().withErrorCode((Integer) errorCode.getValue());
                    }

                    throw new ErrorCause("Cannot open an image. The image file format may be not supported at the moment.");
                }

                image = loader.load(stream, loadOptions);
                // Load options are stored before the stream is attached, so that dispose sees
                // them.
                image.loadOptions = loadOptions;
                image.attachStream(stream);
                applyLoadOptions(image, loadOptions);
            }
        } catch (RuntimeException e) {
            // On any failure the stream is dropped from the cache, and the failure is rethrown as
            // ErrorCause with the original message.
            ImageCache.discard(stream);
            throw new ErrorCause(StringUtils.format("Image loading failed: {0}", new Object[]{e.getMessage()}), e);
        }
        return image;
    }
}
