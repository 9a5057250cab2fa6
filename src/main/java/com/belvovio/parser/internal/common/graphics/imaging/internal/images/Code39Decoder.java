/*
 * Abstract base for images, plus static helpers that probe, open and create images through
 * FormatDetector, StreamCache and ImageCreatorRegistry. An instance keeps a parent link, path
 * data, an attached user object (the backing stream after open or create), a flag and a pending
 * state. Subclasses supply dimensions: getStart is the width and getLength the height, and
 * getRange, getPosition and the clipping helpers are built on that pairing. Opening a BaseStream
 * creates the image, attaches the stream, optionally runs the registered static pixel loader, then
 * clears pending. Disposal drops the parent and path data.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.graphics.imaging.internal.errors.ImageCreationException;
import com.belvovio.parser.internal.common.graphics.imaging.internal.errors.ImagingArgumentException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.common.graphics.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.tasks.TaskAction;
import com.belvovio.parser.internal.common.graphics.imaging.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.StreamLoader;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.common.graphics.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.callbacks.FilterWithStyle;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.RunInfo;
import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.streams.FileStreamFactory;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

/**
 * Subclasses provide getDepth, getStart, getLength and applyPathData; most other members have
 * defaults that return false, null, zero or transparent.
 */
public abstract class Code39Decoder extends StreamSource2 implements RunInfo
{
    private Code39Decoder parent;
    private PathData pathData;
    private Object userData;
    private boolean pending = false;
    /**
     * Assigned once by the static initializer to a ListenerBroadcast over loaders; loadPixels
     * skips the call while it is null.
     */
    static PixelLoader loader;
    /**
     * Created as an anonymous ObservableList subclass whose instance initializer sets loader, so
     * both fields are set together.
     */
    static final ObservableList<PixelLoader> loaders;

    protected Code39Decoder()
    {
    }

    protected Code39Decoder(PathData pathData)
    {
        this.pathData = pathData;
    }

    public abstract int getDepth();

    /**
     * Throws once disposed; otherwise returns a rectangle at the origin with the size from
     * getRange.
     */
    public final Rectangle2 getPosition()
    {
        throwIfDisposed();
        return new Rectangle2(IntPoint.EMPTY.copy(), getRange().copy());
    }

    public final Code39Decoder getParent()
    {
        return parent;
    }

    public abstract int getLength();

    public final PathData getPathData()
    {
        return pathData;
    }

    /**
     * Compares by reference, so setting the same instance again fires neither hook.
     * onPathDataChanging runs while the old value is still stored and onPathDataChanged runs after
     * the assignment, and both receive the old and new values.
     */
    public final void setPathData(PathData newData)
    {
        if (pathData != newData)
        {
            PathData oldData = pathData;
            onPathDataChanging(oldData, newData);
            pathData = newData;
            onPathDataChanged(oldData, newData);
        }
    }

    /**
     * Width comes from getStart and height from getLength; the call throws after disposal.
     */
    public final Size2 getRange()
    {
        throwIfDisposed();
        return new Size2(getStart(), getLength());
    }

    public abstract int getStart();

    private boolean flagged;

    public final boolean isFlagged()
    {
        return flagged;
    }

    /**
     * Sets the flag read by isFlagged and hasFlaggedAncestorOrSelf; nothing is written to a stream
     * here.
     */
    public final void saveToStream(boolean value)
    {
        flagged = value;
    }

    public boolean isMultiPage()
    {
        return false;
    }

    public void onSaving(boolean value)
    {
    }

    public long getByteSize()
    {
        return 0l;
    }

    public DrawingColor getDefaultColor()
    {
        return DrawingColor.getTransparent();
    }

    public void setDefaultColor(DrawingColor value)
    {

    }

    public boolean isPending()
    {
        return pending;
    }

    protected void setPending(boolean value)
    {
        pending = value;
    }

    public static boolean isImageFile(String filePath)
    {
        return isImageFile(filePath, null);
    }

    /**
     * Holds staticLock for the whole probe, so probes through this method run one at a time. The
     * file stream is closed in the finally block whether detection returns or throws.
     */
    public static boolean isImageFile(String filePath, GraphicsState2 settings)
    {
        synchronized (staticLock)
        {
            FileStream2 stream = FileStreamFactory.open(filePath, 3, 3, 3);

            try
            {
                return isImageStream(stream);
            }
            finally
            {

                if (stream != null)
                {
                    stream.close();
                }
            }
        }
    }

    public static boolean isImageStream(AbstractStream stream)
    {
        return isImageStream(stream, null);
    }

    /**
     * Wraps the stream in a reference-counted entry from the shared StreamCache and releases it in
     * finally. Any non-null result from format detection counts as an image.
     */
    public static boolean isImageStream(AbstractStream stream, GraphicsState2 settings)
    {
        RefCountedStream refStream = null;
        try
        {
            refStream = StreamCache.getInstance().acquireDefault(stream);
            return FormatDetector.detect(refStream, settings) != null;
        }
        finally
        {
            StreamCache.getInstance().release(refStream);
        }
    }

    /**
     * Checks run in a fixed order: null options, then missing container, then width, then height.
     * For example, valid options with width 0 throws for width before height is looked at.
     */
    public static Code39Decoder createImage(ImageOptionsBase2 imageOptions, int width, int height)
    {
        if (imageOptions == null)
        {
            throw new ArgumentNullException2("imageOptions");
        }

        if (imageOptions.getContainer() == null)
        {
            throw new ArgumentNullException2("imageOptions", "Please specify source for the image creation.");
        }

        if (width <= 0)
        {
            throw new ArgumentOutOfRangeException2("width", "Expected positive width value.");
        }

        if (height <= 0)
        {
            throw new ArgumentOutOfRangeException2("height", "Expected positive height value.");
        }

        return createImageCore(imageOptions, width, height);
    }

    /**
     * When the container is a ReferenceSpec, its reference is passed to syncRootOf; otherwise null
     * is passed, with a new Object as the fallback argument.
     */
    private static Code39Decoder createImageCore(ImageOptionsBase2 imageOptions, int width, int height)
    {
        Code39Decoder image;

        ReferenceSpec referenceSpec = TypeUtils.asType(imageOptions.getContainer(), ReferenceSpec.class);
        Object lockObject = RefCountedStream.syncRootOf(referenceSpec != null ? referenceSpec.getReference() : null, new Object());
        synchronized (lockObject)
        {
            // The stream is opened before the creator lookup, so the catch block closes it on a
            // failed lookup or a failed create. The error is then rethrown wrapped in
            // ImageCreationException.
            BaseStream stream = imageOptions.getContainer().openStream();
            TileFilter creator = null;
            try
            {
                creator = ImageCreatorRegistry.findCreatorOptions(imageOptions);
                if (creator == null)
                    throw new OutOfRangeException("Cannot create a new image. The image file format may be not supported at the moment.");

                image = creator.create(stream, imageOptions, width, height);
                // On success the stream is stored as user data and stays open with the image.
                image.setUserData(stream);
            }
            catch (RuntimeException ex)
            {
                stream.close();
                throw new ImageCreationException("Image creation failed.", ex);
            }
        }

        return image;
    }

    /**
     * Locks on the cached entry's value for the duration of the read. After releasing its own
     * reference in finally, it closes the entry only when the reference count has dropped to zero
     * or below.
     */
    public static long getDataLength(String filePath)
    {
        FileStream2 fileStream = FileStreamFactory.open(filePath, 3, 1, 1);
        RefCountedStream refStream = StreamCache.getInstance().acquireDefault(fileStream);

        synchronized (refStream.getValue())
        {
            try
            {
                return getDataLength(refStream);
            }
            finally
            {
                StreamCache.getInstance().release(refStream);
                if (refStream.getRefCount() <= 0)
                {
                    refStream.close();
                }
            }
        }
    }

    /**
     * Returns 0 when no format is detected; otherwise it returns the detected filter's own length.
     */
    public static long getDataLength(AbstractStream stream)
    {
        long len = 0;
        FilterWithStyle filter = FormatDetector.detect(stream, null);
        if (filter != null)
        {
            len = filter.getDataLength();
        }
        return len;
    }

    /**
     * Clips the area to the image rectangle at the origin. For example, area (-10,-10) sized 50x50
     * against width 100 and height 80 gives (0,0) sized 40x40. An intersection with zero width or
     * height throws instead of returning an empty rectangle.
     */
    public static Rectangle2 getCommonArea(Rectangle2 areaToProcess, int width, int height)
    {
        Rectangle2 commonArea = Rectangle2.intersect(areaToProcess.copy(), new Rectangle2(new IntPoint(), new Size2(MathUtil.toDimension(width), MathUtil.toDimension(height)))).copy();
        if (commonArea.getWidth() > 0 && commonArea.getHeight() > 0)
        {
            return commonArea;
        }
        throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
    }

    /**
     * The null check comes before clipping. The array must hold at least the clipped width times
     * height: for a 40x40 common area, 1600 or more values pass and 1599 throws. Longer arrays are
     * accepted.
     */
    public static Rectangle2 getCommonArea(Rectangle2 areaToProcess, int[] pixels, int width, int height)
    {

        if (pixels == null)
        {
            throw new ArgumentNullException2("pixels");
        }

        Rectangle2 commonArea = getCommonArea(areaToProcess.copy(), width, height).copy();
        if (pixels.length < commonArea.getWidth() * commonArea.getHeight())
        {
            throw new ImagingArgumentException(StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[]
                    {
                            commonArea.getWidth() * commonArea.getHeight(),
                            pixels.length
                    }));
        }

        return commonArea;
    }

    /**
     * Both path overloads open the file through FileBackedStream and use the BaseStream overload.
     */
    public static Code39Decoder openImage(String filePath, GraphicsState2 settings)
    {
        return openImage(FileBackedStream.openFile(filePath, true), settings);
    }

    public static Code39Decoder openImage(String filePath)
    {
        return openImage(FileBackedStream.openFile(filePath, true), null);
    }

    /**
     * Plain AbstractStream input is handed to StreamLoader rather than to the BaseStream overload
     * below.
     */
    public static Code39Decoder openImage(AbstractStream stream, GraphicsState2 settings)
    {
        return StreamLoader.load(stream, settings);
    }

    public static Code39Decoder openImage(AbstractStream stream)
    {
        return openImage(stream, null);
    }

    /**
     * Everything from loader lookup to clearing pending happens while holding the stream's value
     * as lock. Any RuntimeException disposes the stream through the cache and is rethrown as
     * OutOfRangeException.
     */
    public static Code39Decoder openImage(BaseStream stream, GraphicsState2 settings)
    {
        try
        {
            Code39Decoder image;
            Object lockObject = stream.getValue();
            synchronized (lockObject)
            {
                FilterFactory creator = FormatDetector.findLoader(stream.getSourceStream(), settings, false);
                if (creator == null)
                    throw new OutOfRangeException("Cannot open an image. The image file format may be not supported at the moment.");

                // The stream is attached as user data right after creation, before pixel loading
                // runs.
                image = creator.create(stream, settings);
                image.setUserData(stream);

                // Hand the image to the registered pixel loader unless the settings turn that off.
                if (settings == null || !settings.isPreloadDisabled())
                {
                    // A one-element array serves as an in-out parameter so the loader can hand
                    // back an updated lastLength, which is copied into the image afterwards.
                    long[] lastLength = new long[]
                            {
                                    image.lastLength
                            };
                    loadPixels(lastLength, stream.getSourceStream());
                    image.lastLength = lastLength[0];
                }

                // Pending is cleared only after the optional preload, so callers see the image as
                // ready once loading has finished.
                image.setPending(false);
            }

            return image;
        }
        catch (RuntimeException ex)
        {
            ((StreamCache) StreamCache.getInstance()).disposeImageStream(stream);
            throw new OutOfRangeException("Image loading failed.", ex);
        }
    }

    static Code39Decoder loadAt(AbstractStream stream, long offset, GraphicsState2 settings)
    {
        return StreamLoader.loadAt(stream, offset, settings);
    }

    static Code39Decoder loadAt(AbstractStream stream, long offset)
    {
        return loadAt(stream, offset, null);
    }

    public ImageOptionsBase2 getSaveOptions(Object[] dataContainer)
    {
        return null;
    }

    public ImageOptionsBase2 getDefaultSaveOptions()
    {
        return null;
    }

    public abstract void applyPathData(PathData pathData, boolean forceApplying);

    /**
     * Multiplies by the resize ratio and adds 0.5 before conversion. For example, value 10 scaled
     * from 100 to 150 gives 15.5 before TypeUtils.castToInt.
     */
    public static int scaleValue(int value, int originalDimentionSize, int resizedDimentionSize)
    {
        return TypeUtils.castToInt((double) resizedDimentionSize / (double) originalDimentionSize * value + 0.5, 14);
    }

    /**
     * Uses the same formula as scaleValue, applied to a dimension instead of a coordinate.
     */
    public static int scaleDimension(int originalDimentionSize, int dimentionToBeResized, int resizedDimentionSize)
    {
        return TypeUtils.castToInt((double) resizedDimentionSize / (double) originalDimentionSize * dimentionToBeResized + 0.5, 14);
    }

    public void setUserData(Object data)
    {
        userData = data;
    }

    final Object getUserData()
    {
        return userData;
    }

    public final void setParent(Code39Decoder value)
    {
        parent = value;
    }

    protected boolean isSupported(int mode)
    {
        return false;
    }

    protected String getSaveErrorMessage(ImageOptionsBase2 imageOptions)
    {
        return "Cannot save to the specified format as it is not supported at the moment";
    }

    /**
     * Recurses up the parent chain and stops at the first flagged image or at a null parent.
     */
    final boolean hasFlaggedAncestorOrSelf()
    {
        return isFlagged() || (parent != null && parent.hasFlaggedAncestorOrSelf());
    }

    /**
     * Clips against this image's own size, with getStart as width and getLength as height.
     */
    protected final Rectangle2 getCommonArea(Rectangle2 areaToProcess)
    {
        return getCommonArea(areaToProcess.copy(), getStart(), getLength());
    }

    protected Code39Decoder resolveForSave(ImageOptionsBase2 imageOptions)
    {
        return this;
    }

    protected final Rectangle2 getCommonArea(Rectangle2 areaToProcess, int[] pixels)
    {
        return getCommonArea(areaToProcess.copy(), pixels, getStart(), getLength());
    }

    protected void onPathDataChanged(PathData oldData, PathData newData)
    {
    }

    protected void onPathDataChanging(PathData oldData, PathData newData)
    {
    }

    /**
     * Clears the parent and path data before base disposal runs.
     */
    @Override
    protected void onDisposed()
    {
        parent = null;
        pathData = null;
        super.onDisposed();
    }

    static
    {
        loaders = new ObservableList<PixelLoader>()
        {
            {
                loader = new ListenerBroadcast(this);
            }
        }
        ;
    }

    /**
     * Runs synchronously on the calling thread; the only side effect on lastLength is whatever the
     * loader writes.
     */
    protected static void loadPixels(long lastLength[], AbstractStream source)
    {
        if (loader != null)
            loader.load(lastLength, source);
    }

    /**
     * Offers a synchronous load plus a begin/end pair that runs the same load through
     * TaskScheduler.
     */
    abstract static class PixelLoader extends AbstractRunnable
    {
        public abstract void load(long lastLength[], AbstractStream source);

        /**
         * The scheduled task calls load and then stores the caller's array as result 0, so endLoad
         * can read the value written during the load.
         */
        public final AsyncResult2 beginLoad(long lastLength[], AbstractStream source, ActionTask callback, Object state)
        {
            return TaskScheduler.begin(new TaskAction(this, callback, state)
            {
                @Override
                public void invoke()
                {
                    PixelLoader.this.load(lastLength, source);
                    PixelLoader.this.setResult(new Object[]
                            {
                                    lastLength
                            });
                }
            });
        }

        /**
         * After TaskScheduler.end, copies element 0 of the stored result into the given array,
         * which may be a different array from the one passed to beginLoad.
         */
        public final void endLoad(long lastLength[], AsyncResult2 asyncResult)
        {
            TaskScheduler.end(this, asyncResult);
            lastLength[0] = ((long[]) (long[]) getResult(0))[0];
        }

    }

    /**
     * The integer constants 0 to 15 must match the values registered under their names below;
     * adding an operation means updating both.
     */
    public static final class ProcessingOperation extends EnumBase
    {
        public static final int RESIZE = 0;
        public static final int RESIZE_WIDTH_PROPORTIONALLY = 1;
        public static final int RESIZE_HEIGHT_PROPORTIONALLY = 2;
        public static final int FILTER = 3;
        public static final int LOAD_PIXELS = 4;
        public static final int SAVE_PIXELS = 5;
        public static final int CROP = 6;
        public static final int BINARIZE_FIXED = 7;
        public static final int BINARIZE_OTSU = 8;
        public static final int BINARIZE_BRADLEY = 9;
        public static final int GRAYSCALE = 10;
        public static final int ADJUST_BRIGHTNESS = 11;
        public static final int ADJUST_CONTRAST = 12;
        public static final int ADJUST_GAMMA = 13;
        public static final int ROTATE = 14;
        public static final int ROTATE_FLIP = 15;

        private ProcessingOperation()
        {
        }

        static
        {
            register(new EnumBase.EnumEntry(ProcessingOperation.class, Integer.class)
            {
                {
                    add("Resize", Long.valueOf(0l));
                    add("ResizeWidthProportionally", Long.valueOf(1l));
                    add("ResizeHeightProportionally", Long.valueOf(2l));
                    add("Filter", Long.valueOf(3l));
                    add("LoadPixels", Long.valueOf(4l));
                    add("SavePixels", Long.valueOf(5l));
                    add("Crop", Long.valueOf(6l));
                    add("BinarizeFixed", Long.valueOf(7l));
                    add("BinarizeOtsu", Long.valueOf(8l));
                    add("BinarizeBradley", Long.valueOf(9l));
                    add("Grayscale", Long.valueOf(10l));
                    add("AdjustBrightness", Long.valueOf(11l));
                    add("AdjustContrast", Long.valueOf(12l));
                    add("AdjustGamma", Long.valueOf(13l));
                    add("Rotate", Long.valueOf(14l));
                    add("RotateFlip", Long.valueOf(15l));
                }

            });
        }
    }
}
