/*
 * Applies pixel-changing operations to a raster image whose pixels live in a replaceable storage
 * object, and swaps in new storage when the result is built separately. Each public operation
 * locks textLayout and brackets its work with beginUpdate/endUpdate. Each runs one pass through
 * the shared SkewAngleDetector instance with a callback that reads, filters or writes pixels, and
 * fires ProgressEvents stages around it. Rotate, rotateFlip, crop, dither and partial saves write
 * into a new ArgbPixelBuffer, which applyLoader installs as the pixel loader and reports to
 * updateDimensions. The optional ImageOperationCache is notified on resize, rotate, rotateFlip and
 * crop.
 */
package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.an.SkewAngleDetector;
import com.belvovio.parser.internal.c.a.i.internal.an.PixelDataStorage;
import com.belvovio.parser.internal.c.a.i.internal.an.ImageOperationCache;
import com.belvovio.parser.internal.c.a.i.internal.an.PaletteAwareLoader;
import com.belvovio.parser.internal.c.a.i.internal.an.RectangleCallback;
import com.belvovio.parser.internal.c.a.i.internal.an.RasterSource;
import com.belvovio.parser.internal.c.a.i.internal.an.PartialPixelWriter;
import com.belvovio.parser.internal.c.a.i.internal.an.ImageResizer;
import com.belvovio.parser.internal.c.a.i.internal.an.CanvasWriter;
import com.belvovio.parser.internal.c.a.i.internal.an.DecodeScheduler;
import com.belvovio.parser.internal.c.a.i.internal.an.BufferedDecodeWriter;
import com.belvovio.parser.internal.c.a.i.internal.dithering.PixelDitherer;
import com.belvovio.parser.internal.c.a.i.internal.dD.ArgbPixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.dD.GrayscaleConverter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.BradleyBinarizationFilter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.BrightnessFilter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.ContrastFilter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.FixedBinarizationFilter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.GammaFilter;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.OtsuBinarizationFilter;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.internal.hq.PaletteBuilder;
import com.belvovio.parser.internal.c.a.i.internal.hr.ProgressEvents;
import com.belvovio.parser.internal.c.a.i.internal.transforms.FlipTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.TransposeTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.FlipBothTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.MirrorTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.PixelTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.Rotate90Transform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.Rotate180Transform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.Rotate270Transform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.RotateTransform;
import com.belvovio.parser.internal.c.a.i.internal.ji.BitConverter2;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;
import com.belvovio.parser.internal.c.a.i.progressmanagement.EventType;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Subclasses must implement updateDimensions to record a new width and height after a storage
 * swap. They may override onCached, which runs after every swap done by applyLoader.
 */
public abstract class RasterCachedImage extends RasterImage {

	/**
	 * Optional; null means every cache notification below is skipped. When non-null, rotateFlip
	 * only forwards to the cache and does not transform pixels here.
	 */
	private ImageOperationCache cache;


    protected RasterCachedImage() {
    }

    protected RasterCachedImage(IColorPalette colorPalette) {
        super(colorPalette);

    }

    public final ImageOperationCache getCache() {
        return this.cache;
    }

    /**
     * Setting a non-null cache switches rotateFlip to its cache-only branch from the next call on.
     */
    public final void setCache(ImageOperationCache value) {
        this.cache = value;
    }

    @Override
    public boolean isCached() {
        // The same instanceof test decides which branch savePixelsInternal takes, so the two
        // always agree on what cached means.
        return getDataLoader() instanceof RasterSource;
    }

    @Override
    public void cacheData() {
        // The pass runs under the same monitor as the other operations, so none of them can swap
        // the storage while it runs.
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                // Despite its name this call returns nothing; all its effect is the CanvasWriter
                // pass it runs over the full bounds.
                getPixelLoader();
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // beginUpdate runs inside the lock, but endUpdate runs in the outer finally, after the
        // monitor has been released.
        try {
            synchronized (textLayout) {
                try {
                    beginUpdate(true);

                    // The cache is resized first with the same arguments, then the image pixels
                    // through ImageResizer.
                    if (cache != null) {
                        cache.resize(newWidth, newHeight, resizeType);
                    }

                    ImageResizer.resize((this), newWidth, newHeight, resizeType);
                    setDataChanged(true);
                } finally {

                    // Runs even if the cache or ImageResizer throws, so a failed resize still
                    // marks the data as changed.
                    setDataChanged(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        try {
            synchronized (textLayout) {
                try {
                    beginUpdate(true);

                    ImageResizer.resize((this), newWidth, newHeight, settings);
                    setDataChanged(true);
                } finally {

                    setDataChanged(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        // Cache branch: only the cache is rotated or flipped. No beginUpdate/endUpdate or progress
        // events are used, and setDataChanged runs even if the cache throws.
        if (this.cache != null) {
            synchronized (textLayout) {
                try {
                    this.cache.rotateFlip(rotateFlipType);
                } finally {

                    setDataChanged(true);
                }
            }
        } else {
            synchronized (textLayout) {
                try {
                    beginUpdate(true);

                    // these two types leave the image unchanged
                    if (rotateFlipType == 14 || rotateFlipType == 0) {
                        // The return is inside the try at the beginUpdate level, so endUpdate
                        // still runs. The inner try is never entered, so no progress fires and
                        // setDataChanged is not called.
                        return;
                    }

                    // Three stages are declared: Initialization here, then Processing before the
                    // pass and Finalization before the result is rendered.
                    ProgressEvents.setStageCount((this), 3);
                    ProgressEvents.fireEvent((this), EventType.Initialization);
                    PixelTransform transform = null;
                    try {
                        // Each pair of type codes picks one transform class. The cases that call
                        // swapResolutions pass height first to their constructor; FlipBoth, Flip
                        // and Mirror take width first and leave resolutions alone.
                        switch (rotateFlipType) {
                        case 5:
                        case 11:
                            transform = new Rotate270Transform((getHeight()), (getWidth()));
                            swapResolutions();
                            break;
                        case 1:
                        case 15:
                            transform = new Rotate90Transform((getHeight()), (getWidth()));
                            swapResolutions();
                            break;
                        case 2:
                        case 12:
                            transform = new FlipBothTransform(getWidth(), getHeight());
                            break;
                        case 3:
                        case 13:
                            transform = new Rotate180Transform(getHeight(), getWidth());
                            swapResolutions();
                            break;
                        case 4:
                        case 10:
                            transform = new FlipTransform(getWidth(), getHeight());
                            break;
                        case 6:
                        case 8:
                            transform = new MirrorTransform(getWidth(), getHeight());
                            break;
                        case 7:
                        case 9:
                            transform = new TransposeTransform((getHeight()), (getWidth()));
                            swapResolutions();
                            break;
                        default:
                            // Any code other than 0, 14 or the listed pairs ends here. This is
                            // inside the inner try, so setDataChanged and endUpdate still run, and
                            // transform is still null, so nothing is disposed.
                            throw new ImageException("Unsupported rotate flip operation.");
                        }

                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        // The transform gets the current pixel loader as its source before the
                        // pass starts.
                        transform.setSource(getPixelLoaderOrNull());

                        ProgressEvents.fireEvent((this), EventType.Processing);
                        // The key mixes the detector's and this image's hash codes with XOR. For
                        // example, hash codes 6 and 3 give 6 ^ 3 = 5. The same
                        // prepare-then-process pattern repeats in every operation below.
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), transform);
                        ProgressEvents.fireEvent((this), EventType.Finalization);
                        // Storage is allocated at the size the transform reports, not the old
                        // width and height, so the swapped image takes the transform's dimensions.
                        renderIntoCache(transform.getSize().getWidth(), transform.getSize().getHeight(), transform);

                    } finally {
                        setDataChanged(true);
                        if (transform != null) {
                            // Disposed in finally, so a transform is released whether rendering
                            // succeeded or threw.
                            transform.dispose();
                        }
                    }
                } finally {
                    endUpdate(true);
                }
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color backgroundColor) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                ProgressEvents.setStageCount((this), 3);
                ProgressEvents.fireEvent((this), EventType.Initialization);

                PixelTransform pixelRotator = null;
                try {
                    // Float.MIN_VALUE is the smallest positive float, so this test returns for any
                    // normalized angle that is zero or negative. endUpdate still runs through the
                    // outer finally, but no data change is flagged.
                    angle = RotateTransform.normalizeAngle(angle);
                    if (angle < Float.MIN_VALUE) {
                        return;
                    }
                    // backgroundColor is dereferenced here, so a null color fails only after the
                    // angle check and after the Initialization event has fired.
                    pixelRotator = RotateTransform.create(getWidth(), getHeight(), angle, resizeProportionally, backgroundColor.toArgb());
                    pixelRotator.setSource(getPixelLoaderOrNull());

                    ProgressEvents.fireEvent((this), EventType.PreProcessing);
                    // The cache is rotated after the transform is built but before any pixels are
                    // processed.
                    if (this.cache != null) {
                        this.cache.rotate(angle, resizeProportionally, backgroundColor);
                    }

                    ProgressEvents.fireEvent((this), EventType.Processing);

                    SkewAngleDetector ml = SkewAngleDetector.getInstance();
                    ml.prepare(this, ml.hashCode() ^ hashCode());
                    ml.process(this, getBounds(), pixelRotator);

                    ProgressEvents.fireEvent((this), EventType.Finalization);
                    renderIntoCache(pixelRotator.getSize().getWidth(), pixelRotator.getSize().getHeight(), pixelRotator);
                    // Reached only when rendering succeeds. Unlike in rotateFlip, a failure here
                    // leaves the data-changed flag untouched.
                    setDataChanged(true);
                } finally {
                    if (pixelRotator != null) {
                        pixelRotator.dispose();
                    }
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void crop(Rectangle rectangle) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                ProgressEvents.setStageCount((this), 4);
                // Validation happens before the inner try, so these ArgumentExceptions propagate
                // unwrapped while endUpdate still runs. For example, (-1, 0, 10, 10) fails here
                // with the first message.
                if (rectangle.isEmpty()
                        || rectangle.getX() < 0 || rectangle.getY() < 0
                        || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                Rectangle bounds = getBounds();
                // A rectangle can pass the shape check yet leave the image. In a 100x50 image,
                // (90, 0, 20, 10) reaches x = 110 and fails here.
                if (!bounds.contains(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                PixelDataStorage imageData = null;
                try {
                    ProgressEvents.fireEvent((this), EventType.Initialization);

                    // The new storage has the size of the crop rectangle, not of the image, and
                    // keeps the current palette.
                    imageData = new ArgbPixelBuffer(rectangle.getWidth(), rectangle.getHeight(), getPalette(), getPixelLoaderOrNull());
                    // attach returns the buffer the rest of the method uses, so the variable is
                    // reassigned rather than keeping the constructor result.
                    imageData = ArgbPixelBuffer.class.cast(imageData).attach(this);

                    // shifts the cropped area to the origin of the new storage
                    OffsetPixelLoader loader = new OffsetPixelLoader(imageData, new Point(-rectangle.getX(), -rectangle.getY()));

                    ProgressEvents.fireEvent((this), EventType.PreProcessing);
                    if (this.cache != null) {
                        this.cache.crop(rectangle);
                    }
                    ProgressEvents.fireEvent((this), EventType.Processing);
                    SkewAngleDetector ml = SkewAngleDetector.getInstance();
                    ml.prepare(this, ml.hashCode() ^ hashCode());
                    // The pass covers only the crop rectangle, and each chunk is shifted by the
                    // negative origin. For a crop at (10, 20), a chunk whose bounds start at (15,
                    // 25) is saved at (5, 5) in the new storage.
                    ml.process(this, rectangle, loader);

                    ProgressEvents.fireEvent((this), EventType.Finalization);
                    // Swaps the cropped storage in and reports its width and height through
                    // updateDimensions.
                    applyLoader(imageData, rectangle.getWidth(), rectangle.getHeight());

                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    if (TypeUtils.isInstanceOf(imageData, IDisposable.class)) {
                        IDisposable.class.cast(imageData).dispose();
                    }
                    throw new ImageException("Can't clone cache image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, IColorPalette customPalette) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                PixelDataStorage imageData = null;
                try {
                    ProgressEvents.setStageCount((this), 3);
                    ProgressEvents.fireEvent((this), EventType.Initialization);

                    // Full-size working storage with no palette. The dithered result is built here
                    // while the current loader stays the pass's source.
                    imageData = new ArgbPixelBuffer(getWidth(), getHeight(), null, getPixelLoaderOrNull());
                    imageData = ArgbPixelBuffer.class.cast(imageData).attach(this);

                    CanvasWriter pixelWriter = new CanvasWriter(imageData);
                    // The ditherer's output goes through decodeWriter, which wraps a CanvasWriter
                    // on the same new storage, so dithered pixels land in imageData.
                    BufferedDecodeWriter decodeWriter = new BufferedDecodeWriter(imageData, pixelWriter);
                    PixelDitherer loader = PixelDitherer.create(ditheringMethod, bitsCount,
                            customPalette, getWidth(), getHeight(), getBounds(), decodeWriter);

                    try {
                        loader.setSource(getPixelLoaderOrNull());
                        ProgressEvents.fireEvent((this), EventType.Processing);
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), loader);
                    } finally {
                        // Released before the new storage is applied, whether or not the pass
                        // succeeded.
                        loader.dispose();
                    }

                    setDataChanged(true);
                    ProgressEvents.fireEvent((this), EventType.Finalization);
                    applyLoader(imageData, getWidth(), getHeight());
                } catch (RuntimeException ex) {
                    // On failure the half-filled storage is disposed before rethrowing, so the
                    // image keeps its previous loader.
                    if (TypeUtils.isInstanceOf(imageData, IDisposable.class)) {
                        ((IDisposable) imageData).dispose();
                    }

                    throw new ImageException("Can't perform dithering.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void grayscale() {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    // Two stages are declared, matching the two events fired: Processing and
                    // Finalization.
                    ProgressEvents.setStageCount((this), 2);
                    ProgressEvents.fireEvent((this), EventType.Processing);

                    Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
                    SkewAngleDetector ml = SkewAngleDetector.getInstance();
                    ml.prepare(this, ml.hashCode() ^ hashCode());
                    // RasterImageSaveLoader converts each chunk and writes it straight back into
                    // this image, so grayscale allocates no new storage and calls no applyLoader.
                    ml.process(this, bounds, new RasterImageSaveLoader(this));

                    ProgressEvents.fireEvent((this), EventType.Finalization);
                    // Runs after the pixel pass: for images with a palette, the ARGB entries are
                    // converted in the same way and a new ColorPalette built from them replaces
                    // the old one.
                    IColorPalette palette = getPaletteOrNull();
                    if (palette != null) {
                        int[] entries = palette.getArgb32Entries();
                        GrayscaleConverter.convert(entries);
                        replacePaletteIfPresent(new ColorPalette(entries));
                    }

                    setDataChanged(true);

                } catch (RuntimeException ex) {
                    throw new ImageException("Can't make image grayscale.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    ProgressEvents.setStageCount((this), 1);
                    ProgressEvents.fireEvent((this), EventType.Processing);
                    // The filter gets the image and its bounds, is also the callback of the pass,
                    // and is disposed in finally even when the pass throws.
                    FixedBinarizationFilter filter = new FixedBinarizationFilter((this), getBounds(), threshold);
                    try {
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    ProgressEvents.setStageCount((this), 1);
                    ProgressEvents.fireEvent((this), EventType.Processing);

                    // Same structure as binarizeFixed, but no threshold is passed to the filter.
                    OtsuBinarizationFilter filter = new OtsuBinarizationFilter((this), getBounds());
                    try {
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    // Here and in the brightness, contrast and gamma methods, the filter is built
                    // before setStageCount. A constructor failure therefore fires no progress
                    // event, yet is still wrapped as ImageException.
                    BradleyBinarizationFilter loader = new BradleyBinarizationFilter((this), getBounds(), brightnessDifference, windowSize);
                    try {
                        ProgressEvents.setStageCount((this), 1);
                        ProgressEvents.fireEvent((this), EventType.Processing);
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), loader);
                    } finally {
                        loader.dispose();
                    }

                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference) {
        // Passes -1 as windowSize. What that value means is left to BradleyBinarizationFilter.
        binarizeBradley(brightnessDifference, -1);
    }

    @Override
    public void adjustBrightness(int brightness) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    BrightnessFilter brightnessAdjuster = new BrightnessFilter((this), getBounds(), brightness);
                    try {
                        ProgressEvents.setStageCount((this), 1);
                        ProgressEvents.fireEvent((this), EventType.Processing);
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), brightnessAdjuster);
                    } finally {
                        brightnessAdjuster.dispose();
                    }

                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change brigthness.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    ContrastFilter contrastAdjuster = new ContrastFilter((this), getBounds(), contrast);
                    try {
                        ProgressEvents.setStageCount((this), 1);
                        ProgressEvents.fireEvent((this), EventType.Processing);
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), contrastAdjuster);
                    } finally {
                        contrastAdjuster.dispose();
                    }
                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change contrast.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized (textLayout) {
            try {
                beginUpdate(true);
                verifyNotDisposed();

                try {
                    GammaFilter gammaAdjuster = new GammaFilter((this), getBounds(), gammaRed, gammaGreen, gammaBlue);
                    try {
                        ProgressEvents.setStageCount((this), 1);
                        ProgressEvents.fireEvent((this), EventType.Processing);
                        SkewAngleDetector ml = SkewAngleDetector.getInstance();
                        ml.prepare(this, ml.hashCode() ^ hashCode());
                        ml.process(this, getBounds(), gammaAdjuster);
                    } finally {
                        gammaAdjuster.dispose();
                    }
                    setDataChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't perform gamma-correction.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies the one gamma value to all three channels through the per-channel overload.
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * The returned writer owns its own storage of the given size. This image changes only when the
     * writer's complete() installs that storage.
     */
    public PartialPixelWriter createPixelWriter(int width, int height) {
        return new CachedPixelWriter(this, width, height);
    }

    /**
     * Static factory that exposes TransformedPixelRenderer, which copies a transform's output into
     * sourceLoader.
     */
    public static RectangleCallback createRenderLoader(
            PixelTransform transformer,
            RasterSource sourceLoader, int width, int height) {
        return new TransformedPixelRenderer(transformer, sourceLoader, width, height);
    }

    /**
     * Called by applyLoader only when a non-null loader is installed, with the size of the new
     * storage.
     */
    protected abstract void updateDimensions(int width, int height);

    /**
     * Hook run after every applyLoader call, including one with a null loader.
     */
    protected void onCached() {
    }

    @Override
    protected void savePixelsInternal(Rectangle rectangle, int[] pixels) {
        if (!(getDataLoader() instanceof RasterSource)) {
            // A palette is rebuilt from the incoming pixels only when the save covers the whole
            // image and adjustment is needed. Partial saves keep the existing palette.
            if (Rectangle.op_Equality(rectangle, getBounds())) {
                if (isPaletteAdjustmentNeeded()) {
                    int bitsPerPixel = 8;
                    setPalette(PaletteBuilder.build(pixels, rectangle, 8));
                }
            }

            savePixelsSynchronized(rectangle, pixels);
        } else {
            if (pixels != null) {
                ((RasterSource) getDataLoader()).saveArgb32Pixels(rectangle, pixels);
            }
        }
    }

    // copies the current image into a new pixel storage, writes the pixels and makes it the data loader
    private void savePixelsSynchronized(Rectangle bounds, int[] argb32Pixels) {
        // later stays true until applyLoader returns, so any exception before the swap disposes
        // the new storage. After the swap the image owns it.
        boolean later = true;
        PixelDataStorage imageData = null;
        try {
            imageData = new ArgbPixelBuffer(getWidth(), getHeight(), getPalette(), getPixelLoaderOrNull());
            imageData = ArgbPixelBuffer.class.cast(imageData).attach(this);
            // A full-bounds save writes the pixels directly. A partial one first runs the whole
            // image into the storage and then overlays the rectangle. In a 100x100 image, saving
            // (10, 10, 5, 5) copies 10000 pixels, then overwrites 25.
            if (Rectangle.op_Equality(bounds, getBounds())) {
                imageData.saveArgb32Pixels(bounds, argb32Pixels);
            } else {
                saveThroughLoader(imageData, bounds, argb32Pixels);
            }

            applyLoader(imageData, getWidth(), getHeight());
            later = false;
        } finally {
            if (later) {
                if (imageData instanceof IDisposable) {
                    ((IDisposable) imageData).dispose();
                }
            }
        }
    }

    /**
     * Order matters: the full-image CanvasWriter pass also covers the target rectangle. Saving the
     * new pixels first would let the pass overwrite them.
     */
    private void saveThroughLoader(RasterSource imageData, Rectangle bounds, int[] argb32Pixels) {
        SkewAngleDetector ml = SkewAngleDetector.getInstance();
        ml.prepare(this, ml.hashCode() ^ hashCode());
        ml.process(this, getBounds(), new CanvasWriter(imageData));

        imageData.saveArgb32Pixels(bounds, argb32Pixels);
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        PaletteAwareLoader pixelLoader = TypeUtils.safeCast(getDataLoader(), PaletteAwareLoader.class);
        if (pixelLoader != null) {
            pixelLoader.updatePalette(newPalette);
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Pushes the full bounds through a CanvasWriter aimed at this image itself. Its only caller is
     * cacheData.
     */
    private void getPixelLoader() {
        SkewAngleDetector ml = SkewAngleDetector.getInstance();
        ml.prepare(this, ml.hashCode() ^ hashCode());
        ml.process(this, getBounds(), new CanvasWriter(this));
    }

    /**
     * Callers hand over ownership: after this returns they must not dispose the storage.
     * CachedPixelWriter drops its reference, and the save and render helpers clear their later
     * flag.
     */
    private void applyLoader(IRasterImageArgb32PixelLoader pixelLoader, int width, int height) {
        try {
            // Installs the storage first, so updateDimensions and onCached already see the new
            // loader.
            setPixelLoaderChecked(pixelLoader);
            if (pixelLoader != null) {
                updateDimensions(width, height);
            }

            onCached();
        } finally {
            // Runs even if installation or updateDimensions throws, so the image is always marked
            // changed.
            setDataChanged(true);
        }
    }

    // renders the transformed pixels into a new storage of the given size
    private void renderIntoCache(int width, int height, PixelTransform transformer) {
        boolean later = true;
        PixelDataStorage imageData = null;
        try {
            // Storage is sized by the caller from the transform's output size, which may differ
            // from the current width and height.
            imageData = new ArgbPixelBuffer(width, height, getPalette(), getPixelLoaderOrNull());
            imageData = ArgbPixelBuffer.class.cast(imageData).attach(this);
            // The renderer copies the transform's computed pixels into imageData for each
            // rectangle the scheduler hands it.
            TransformedPixelRenderer loader = new TransformedPixelRenderer(transformer, imageData, width, height);
            // The scheduler covers the full target rectangle, from (0, 0) to (width, height), and
            // is given this image.
            DecodeScheduler.run(new Rectangle(0, 0, width, height), loader, (this));
            // The current loader is cleared before applyLoader installs the rendered storage.
            setPixelLoaderChecked(null);
            applyLoader(imageData, width, height);
            later = false;
        } finally {
            if (later) {
                if (imageData instanceof IDisposable) {
                    ((IDisposable) imageData).dispose();
                }
            }
        }
    }

    /**
     * Exchanges the two resolutions; for example, 300 and 150 become 150 and 300. Equal values are
     * left alone because the swap would change nothing.
     */
    private void swapResolutions() {
        double horzRes = getHorizontalResolution();
        double vertRes = getVerticalResolution();
        if (horzRes != vertRes) {
            setHorizontalResolution(vertRes);
            setVerticalResolution(horzRes);
        }
    }

    /**
     * Grayscale callback: each delivered chunk is converted in place and saved back into the same
     * image at the same bounds. The caller's array is modified.
     */
    private static class RasterImageSaveLoader implements IPartialArgb32PixelLoader {
        private final RasterImage image;

        RasterImageSaveLoader(RasterImage image) {
            this.image = image;
        }

        @Override
        public void process(Rectangle bounds, int[] argb32Pixels, Point absoluteOffset, Point relativeSourceOffset) {
            GrayscaleConverter.convert(argb32Pixels);
            this.image.saveArgb32Pixels(bounds, argb32Pixels);
        }
    }


    /**
     * Saves each chunk into a target storage after shifting its bounds by a fixed offset. crop
     * passes the negative crop origin, so the crop area starts at (0, 0).
     */
    private static class OffsetPixelLoader implements IPartialArgb32PixelLoader {
        private final RasterSource loader;
        private final Point offset = new Point();

        OffsetPixelLoader(RasterSource loader, Point pixelOffset) {
            this.loader = loader;
            pixelOffset.CloneTo(offset);
        }

        @Override
        public void process(Rectangle bounds, int[] argb32Pixels, Point absoluteOffset, Point relativeSourceOffset) {
            // Only the chunk bounds are shifted; the pixel array is saved unchanged.
            bounds.offset(offset);
            this.loader.saveArgb32Pixels(bounds, argb32Pixels);
        }
    }


    /**
     * Lifecycle: storage is allocated at construction, and writePixels saves into it. complete()
     * hands the storage to the owner and drops the reference. If complete() never runs, disposing
     * the writer frees the storage.
     */
    private static class CachedPixelWriter extends DisposableObject implements PartialPixelWriter {
        private final int height;
        private final int width;
        private final RasterCachedImage owner;
        private PixelDataStorage pixels;

        CachedPixelWriter(RasterCachedImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            allocatePixels();
        }

        private void allocatePixels() {
            // If allocation or attach throws, the half-built storage is disposed and the writer is
            // not constructed.
            boolean later = true;
            PixelDataStorage imageData = null;
            try {
                // The palette is null here, unlike the crop and save paths, which keep the image's
                // palette.
                imageData = new ArgbPixelBuffer(width, height, (IColorPalette) null, owner.getPixelLoaderOrNull());
                imageData = ArgbPixelBuffer.class.cast(imageData).attach(this.owner);
                this.pixels = imageData;
                later = false;
            } finally {
                if (later) {
                    if (TypeUtils.isInstanceOf(imageData, IDisposable.class)) {
                        IDisposable.class.cast(imageData).dispose();
                    }
                }
            }
        }

        @Override
        public void writePixels(int[] data, Rectangle bounds, Point absoluteOffset, Point relativeSrcOffset) {
            // Writes at the given bounds only; both offset arguments are ignored.
            pixels.saveArgb32Pixels(bounds, data);
        }

        // hands the written pixels over to the owner image
        @Override
        public void complete() {
            owner.applyLoader(pixels, width, height);
            // Clearing the reference stops releaseManagedResources from disposing storage the
            // owner now uses.
            pixels = null;
        }

        @Override
        protected void releaseManagedResources() {
            // After complete() the field is null, the instanceof test fails, and nothing is
            // disposed.
            if (pixels instanceof IDisposable) {
                ((IDisposable) pixels).dispose();
            }

            super.releaseManagedResources();
        }
    }


    /**
     * Copies a transform's computed output into a target storage, one requested rectangle at a
     * time. The values come from the transform's IntValueCollection when there is one, else from
     * its raw pixel stream as 4-byte values.
     */
    private static class TransformedPixelRenderer implements RectangleCallback {
        private final int height;
        private final RasterSource source;
        private final PixelTransform transformer;
        private final int width;

        TransformedPixelRenderer(PixelTransform transformer, RasterSource source, int width, int height) {
            this.transformer = transformer;
            this.source = source;
            this.width = width;
            this.height = height;
        }

        @Override
        public void process(Rectangle allowedBounds) {
            IntValueCollection collector;
            int clWidth = allowedBounds.getWidth();
            int clHeight = allowedBounds.getHeight();
            int clLeft = allowedBounds.getLeft();
            int clTop = allowedBounds.getTop();
            int actualWdith = this.width;
            int actualHeight = this.height;
            if ((collector = this.transformer.getPixelCollection()) != null) {
                int globalOfs;
                // Only a request covering the full width by height, starting at (0, 0), takes the
                // row-copy path. Any other rectangle is gathered value by value.
                if ((clLeft == 0) && (clTop == 0) && (clWidth == actualWdith) && (clHeight == actualHeight)) {
                    // the whole image is requested, so the collected rows are copied as they are
                    Iterator pixelBuffer = collector.getRows(true).iterator();
                    try {
                        while (pixelBuffer.hasNext()) {
                            PixelRowBuffer row = (PixelRowBuffer) pixelBuffer.next();

                            // clLeft and clTop are both zero on this path, so each row is saved at
                            // its own bounds.
                            this.source.saveArgb32Pixels(
                                    new Rectangle(clLeft + row.bounds.getLeft(), clTop + row.bounds.getTop(), row.bounds.getWidth(), row.bounds.getHeight()),
                                    row.getPixels());
                        }
                    } finally {
                        // The row iterator is disposed if it supports it, even when a save throws.
                        if (TypeUtils.canCast(pixelBuffer, IDisposable.class)) {
                            IDisposable.class.cast(pixelBuffer).dispose();
                        }
                    }
                } else {
                    // Values are read row-major from the full-width collection. With width 100 and
                    // a request of (10, 5, 3, 2), row 0 reads indices 510 to 512 and row 1 reads
                    // 610 to 612, giving 6 values.
                    int[] data = new int[clWidth * clHeight];
                    for (int j = 0; j < clHeight; j++) {
                        int ofs = j * clWidth;
                        globalOfs = (j + clTop) * actualWdith;
                        for (int i = 0; i < clWidth; i++) {
                            data[ofs + i] = collector.get(globalOfs + i + clLeft);
                        }
                    }

                    this.source.saveArgb32Pixels(allowedBounds, data);
                }
            } else {
                // no collected values: read 4-byte ARGB values from the transform's raw data
                byte[] dt = new byte[4];
                int[] data = new int[clWidth * clHeight];

                // The whole pixel stream is turned into a byte array and wrapped again for every
                // requested rectangle, not only once per render.
                StreamContainer stream = new StreamContainer(new MemoryStream(this.transformer.getPixelStream().toBytes()), true);
                try {
                    for (int j = 0; j < clHeight; j++) {
                        int ofs = j * clWidth;
                        int globalOfs = (j + clTop) * actualWdith;

                        for (int i = 0; i < clWidth; i++) {
                            // Each value is 4 bytes, so the byte offset is the pixel index times
                            // 4. With width 100, pixel (10, 5) starts at (500 + 10) * 4 = 2040.
                            int srcOfs = (globalOfs + i + clLeft) * 4;
                            int destOfs = ofs + i;

                            stream.seek(srcOfs, 0);
                            // A short read means the stream ended before this pixel, so the render
                            // stops with an ImageException rather than saving incomplete data.
                            if (stream.read(dt) != dt.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }

                            data[destOfs] = BitConverter2.toInt32(dt, 0);
                        }
                    }
                } finally {
                    // Disposed in finally, so the stream is released even when a short read
                    // throws.
                    stream.dispose();
                }

                // Saved in one call after the whole rectangle has been read, so a failure midway
                // saves nothing for this rectangle.
                this.source.saveArgb32Pixels(allowedBounds, data);
            }
        }
    }
}
