/*
 * Gives a raster image editable pixel storage and implements its filters, crops, rotations, flips
 * and resizes on that storage. Each editing method takes this.lock, brackets its work with
 * beginAccess(true) and endAccess(true), renders through the shared FilterRenderer and marks the
 * image dirty. Operations that change the pixel grid render into a new CacheImage attached to this
 * image, then setCacheAndUpdate installs it as the data loader and reports the new size through
 * updateDimensions and onCached. When the FrameTransformer field is set, rotateFlip, rotate, crop,
 * resize and scale also forward the operation to it. savePixelsInternal writes straight into a
 * RasterSource loader and otherwise builds a fresh CacheImage that holds both the old and the new
 * pixels.
 */
package com.belvovio.parser.internal.c.a.p.internal.image;

import com.belvovio.parser.internal.c.a.p.internal.common.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching.CacheImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching.ArgbConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering.FilterApplier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.ColorAdjustFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.BinarizeFixedFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.BinarizeOtsuFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.BradleyFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.BrightnessFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.ContrastFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reporting.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.VerticalFlipRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RotateRightTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate90Raster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate180Transform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate270Raster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.TransposeRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RotateLeftTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RotatedRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ResizeProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.ImageBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.PaletteAwareLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RasterSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ResizeBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Resampler;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.palette.PaletteBuilder;
import com.belvovio.parser.internal.c.a.p.internal.progress.ProcessingStage;

import java.util.Iterator;

/// <summary>
/// Represents the base class for images supporting data caching.
/// </summary>
public abstract class CachedRasterImage extends RasterImage4 {
    /**
     * Secondary target for geometry operations; it may be null, and every method that touches it
     * checks for null first. It is separate from the data loader that holds the pixels.
     */
    private FrameTransformer cache;

    protected CachedRasterImage() {
        super();
    }

    protected CachedRasterImage(Palette palette) {
        super(palette);
    }

    /**
     * Returns the FrameTransformer field, not the pixel data loader that getDataLoader returns.
     */
    public final FrameTransformer resolveDataLoader() {
        return cache;
    }

    /**
     * Replaces the FrameTransformer without taking the lock, so later rotateFlip, rotate, crop,
     * resize and scale calls forward to the new value.
     */
    public final void setCache(FrameTransformer value) {
        cache = value;
    }

    /**
     * True only when the current data loader is a RasterSource, which is also the case in which
     * savePixelsInternal writes pixels straight through.
     */
    @Override
    public boolean isCached() {
        return (getDataLoader() instanceof RasterSource);
    }

    /**
     * Runs initialize under the lock, inside an access bracket, so the whole image is rendered
     * once through the renderer; endAccess runs even if rendering throws.
     */
    @Override
    public void cacheData() {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                initialize();
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Public resize passes resizeCache as true, so the FrameTransformer is resized along with the
     * pixels, unlike resizeTo.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        this.resizeInternal(newWidth, newHeight, resizeType, true);
    }

    /**
     * Resizes with a ResampleMode; this path never forwards to the FrameTransformer.
     */
    @Override
    public void resize(int newWidth, int newHeight, ResampleMode method) {
        this.resizeWithMode(newWidth, newHeight, method);
    }

    /**
     * When a FrameTransformer is set, only it receives the rotate-flip and the image's own pixels
     * are not transformed here. The image is marked dirty even if the call throws. Without a
     * FrameTransformer the pixel transform in applyRotateFlip runs instead.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        if (this.cache != null) {
            synchronized (this.lock) {
                try {
                    cache.rotateFlip(rotateFlipType);
                } finally {
                    setDirty(true);
                }
            }
        } else {
            applyRotateFlip(rotateFlipType);
        }
    }

    /**
     * Passes cacheOnly as true, so the FrameTransformer, if any, is rotated as well as the pixels.
     */
    @Override
    public void rotate(float angle, boolean resize, Color2 backgroundColor) {
        this.rotateImageWithCache(angle, resize, backgroundColor, true);
    }

    /**
     * Passes cacheOnly as true, so the FrameTransformer, if any, is cropped as well as the pixels.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        this.cropToRectangleWithCache(rectangle, true);
    }

    /**
     * Reduces colours by rendering the image through a FilterApplier into a new same-size
     * CacheImage, which then replaces the data loader. Any RuntimeException disposes the new cache
     * and is rethrown wrapped in ImageArgumentException. endAccess still runs in the outer
     * finally.
     */
    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette palette) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                ImageBuffer cachedImage = null;
                try {
                    // Three stages are declared to match the three reported below: Initialization,
                    // Processing and Finalization.
                    ProcessingStateReporter.setStageCount(this, 3);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Initialization);
                    // The cache is created with a null palette and attached to this image before
                    // anything is written to it.
                    cachedImage = new CacheImage(this.getWidth(), this.getHeight(), null, this.getCurrentSettings());
                    cachedImage = ((CacheImage) cachedImage).attach(this);
                    // The ResizeProcessor gets both the cache and an ImageSource over it, and the
                    // filter writes its output through that processor into the new cache rather
                    // than into the current loader.
                    ImageSource loader = new ImageSource(cachedImage);
                    ResizeProcessor processor = new ResizeProcessor(cachedImage, loader);
                    FilterApplier filter = FilterApplier.create(ditheringMethod, bitsPerPixel, palette, this.getWidth(), this.getHeight(), this.getBounds(), processor);
                    try {
                        filter.setContext(this.getCurrentSettings());
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        // Each render is opened with a key built by XORing the renderer's and this
                        // image's hash codes; every rendering method in this class uses the same
                        // key before calling render.
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        // The filter is disposed even when rendering fails, before the outer catch
                        // disposes the cache.
                        filter.dispose();
                    }
                    this.setDirty(true);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Finalization);
                    // The new cache becomes the loader only after rendering has finished, and the
                    // size stays the same.
                    setCacheAndUpdate(cachedImage, this.getWidth(), this.getHeight());
                } catch (final RuntimeException e) {
                    // release the cache image when the operation failed
                    if (TypeUtils.isInstanceOf(cachedImage, Disposable.class)) {
                        ((Disposable) cachedImage).dispose();
                    }
                    throw new ImageArgumentException("Can't perform dithering.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Converts every pixel in place through SaveProcessor, then converts the palette entries the
     * same way so indexed colours stay consistent with the pixels. Failures are wrapped in
     * ImageArgumentException.
     */
    @Override
    public void grayscale() {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    // Two stages are declared to match the two reported: Processing and
                    // Finalization.
                    ProcessingStateReporter.setStageCount(this, 2);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                    Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                    final FilterRenderer renderer = FilterRenderer.getInstance();
                    renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                    // SaveProcessor writes each converted tile back into this image, so no new
                    // cache is created and the size is unchanged.
                    renderer.render(this, rect, new SaveProcessor(this));
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Finalization);
                    // Without a palette this step is skipped. With one, its ARGB entries are
                    // converted and installed as a new ArgbColorPalette.
                    Palette palette = getPaletteIfAny();
                    if (palette != null) {
                        int[] paletteColors = palette.getArgb32Entries();
                        ArgbConverter.convert(paletteColors);
                        replacePaletteIfPresent(new ArgbColorPalette(paletteColors));
                    }

                    this.setDirty(true);
                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't make image grayscale.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Applies BinarizeFixedFilter with the given threshold across the full bounds; the filter is
     * disposed whether or not rendering succeeds.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    ProcessingStateReporter.setStageCount(this, 1);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                    BinarizeFixedFilter filter = new BinarizeFixedFilter(this, this.getBounds(), threshold);
                    try {
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    this.setDirty(true);

                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't binarize image.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Same render-and-dispose pattern as binarizeFixed, but the BinarizeOtsuFilter is built
     * without a threshold argument.
     */
    @Override
    public void binarizeOtsu() {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    ProcessingStateReporter.setStageCount(this, 1);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                    BinarizeOtsuFilter filter = new BinarizeOtsuFilter(this, this.getBounds());
                    try {
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    this.setDirty(true);

                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't binarize image.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Renders BradleyFilter with the given brightness and filter size. The filter is constructed
     * before the stage count is set, so an exception from its constructor is wrapped before any
     * progress is reported.
     */
    @Override
    public void binarizeBradley(double brightness, int filterSize) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    BradleyFilter filter = new BradleyFilter(this, this.getBounds(), brightness, filterSize);
                    try {
                        ProcessingStateReporter.setStageCount(this, 1);
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    this.setDirty(true);

                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't binarize image.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Delegates with filterSize -1, passed to BradleyFilter unchanged.
     */
    @Override
    public void binarizeBradley(double brightness) {
        this.binarizeBradley(brightness, -1);
    }

    /**
     * Applies BrightnessFilter with the given value over the full bounds and wraps any
     * RuntimeException in ImageArgumentException.
     */
    @Override
    public void adjustBrightness(int value) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    BrightnessFilter filter = new BrightnessFilter(this, this.getBounds(), value);
                    try {
                        ProcessingStateReporter.setStageCount(this, 1);
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    this.setDirty(true);
                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't change brigthness.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Applies ContrastFilter with the given level using the same lock, access, render and dispose
     * sequence as the other filters.
     */
    @Override
    public void adjustContrast(float level) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    ContrastFilter filter = new ContrastFilter(this, this.getBounds(), level);
                    try {
                        ProcessingStateReporter.setStageCount(this, 1);
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    this.setDirty(true);
                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't change contrast.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Applies ColorAdjustFilter with one gamma value per channel; the filter is disposed in a
     * finally block before the image is marked dirty.
     */
    @Override
    public void adjustGamma(float gammaR, float gammaG, float gammaB) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                try {
                    ColorAdjustFilter filter = new ColorAdjustFilter(this, this.getBounds(), gammaR, gammaG, gammaB);
                    try {
                        ProcessingStateReporter.setStageCount(this, 1);
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);
                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    this.setDirty(true);
                } catch (final RuntimeException e) {
                    throw new ImageArgumentException("Can't perform gamma-correction.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Uses the single value for all three channels; for example, 2.2 becomes adjustGamma(2.2, 2.2,
     * 2.2).
     */
    @Override
    public void adjustGamma(float gamma) {
        this.adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Called by setCacheAndUpdate after a non-null loader is installed, with the size of the new
     * pixel grid. Subclasses must record that size, or getWidth and getHeight would no longer
     * match the loader.
     */
    protected abstract void updateDimensions(int width, int height);

    /**
     * Hook that setCacheAndUpdate calls after every loader change, including a null loader; it
     * does nothing by default.
     */
    protected void onCached() {
    }

    /**
     * Returns a CachedRegion that collects pixels into a new CacheImage of the given size. Closing
     * it installs that cache as this image's loader.
     */
    public ResizeBuffer createPixelLoader(int width, int height) {
        return new CachedRegion(this, width, height);
    }

    /**
     * Resamples only the pixels; unlike resize, it never forwards to the FrameTransformer.
     */
    public void resizeTo(int newWidth, int newHeight, int resizeType) {
        this.resizeInternal(newWidth, newHeight, resizeType, false);
    }

    /**
     * The FrameTransformer, when present and requested, is resized before the pixels are
     * resampled. The dirty flag is set in a finally block, so a failed resample still marks the
     * image changed.
     */
    private void resizeInternal(int newWidth, int newHeight, int resizeType, boolean resizeCache) {
        try {
            synchronized (this.lock) {
                try {
                    this.beginAccess(true);
                    if (resizeCache && this.cache != null) {
                        this.cache.resize(newWidth, newHeight, resizeType);
                    }

                    Resampler.resizeWithFilter(this, newWidth, newHeight, resizeType);

                    this.setDirty(true);
                } finally {
                    this.setDirty(true);
                }
            }
        } finally {
            this.endAccess(true);
        }
    }

    /**
     * Resamples with the given ResampleMode through Resampler.resizeWithSettings and marks the
     * image dirty whether or not that call succeeds.
     */
    private void resizeWithMode(int newWidth, int newHeight, ResampleMode method) {
        try {
            synchronized (this.lock) {
                try {
                    this.beginAccess(true);
                    Resampler.resizeWithSettings(this, newWidth, newHeight, method);
                    this.setDirty(true);
                } finally {
                    this.setDirty(true);
                }
            }
        } finally {
            this.endAccess(true);
        }
    }

    /**
     * Transforms the pixels for the given rotate-flip code through a raster transform and
     * applyTransform. Codes outside the switch cause an ImageArgumentException. The raster is
     * disposed and the image marked dirty even when a step throws.
     */
    public void applyRotateFlip(int rotateFlipType) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);

                // codes 14 and 0 leave the image unchanged
                if (rotateFlipType != 14 && rotateFlipType != 0) {
                    ProcessingStateReporter.setStageCount(this, 3);
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Initialization);

                    RasterImageBase raster = null;
                    try {
                        // Codes are handled in pairs that share one raster class, for example 1
                        // and 15, or 6 and 8.
                        switch (rotateFlipType) {
                            case 1:
                            case 15:
                                // Raster classes built with height before width here and in the
                                // other paired cases also call swapResolution, so the horizontal
                                // and vertical resolutions are exchanged along with the axes.
                                raster = new Rotate90Raster(this.getHeight(), this.getWidth());
                                swapResolution();
                                break;
                            case 2:
                            case 12:
                                raster = new Rotate180Transform(this.getWidth(), this.getHeight());
                                break;
                            case 3:
                            case 13:
                                raster = new Rotate270Raster(this.getHeight(), this.getWidth());
                                swapResolution();
                                break;

                            case 4:
                            case 10:
                                raster = new RotateRightTransform(this.getWidth(), this.getHeight());
                                break;

                            case 5:
                            case 11:
                                raster = new TransposeRaster(this.getHeight(), this.getWidth());
                                swapResolution();
                                break;

                            case 6:
                            case 8:
                                raster = new VerticalFlipRaster(this.getWidth(), this.getHeight());
                                break;

                            case 7:
                            case 9:
                                raster = new RotateLeftTransform(this.getHeight(), this.getWidth());
                                swapResolution();
                                break;
                            // Throwing inside the try still runs the finally block, which marks
                            // the image dirty and skips disposal because the raster is still null.
                            default:
                                throw new ImageArgumentException("Unsupported rotate flip operation.");
                        }


                        final FilterRenderer renderer = FilterRenderer.getInstance();
                        // The raster receives the current settings before rendering so that it
                        // renders under them.
                        raster.attachContext(this.getCurrentSettings());
                        ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);

                        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                        renderer.render(this, this.getBounds().Clone(), raster);

                        ProcessingStateReporter.reportStage(this, ProcessingStage.Finalization);

                        // The output size comes from the raster rather than from this image,
                        // because code pairs that swap the axes produce a transposed size.
                        applyTransform(raster.getResultSize().getWidth(), raster.getResultSize().getHeight(), raster);
                    } finally {
                        this.setDirty(true);
                        
                        if (raster != null) {
                            raster.dispose();
                        }
                    }
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Rotates only the pixels; passing false keeps the FrameTransformer unchanged.
     */
    public final void rotateImage(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        rotateImageWithCache(angle, resizeProportionally, backgroundColor, false);
    }

    /**
     * Rotates the pixels by the normalized angle into a raster sized by RotatedRaster.create, then
     * installs the result through applyTransform. cacheOnly only controls whether the
     * FrameTransformer is rotated too; the pixels are always rotated unless the angle normalizes
     * to zero or below. backgroundColor must be non-null because toArgb is called on it.
     */
    public final void rotateImageWithCache(float angle, boolean resizeProportionally, Color2 backgroundColor, boolean cacheOnly) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                ProcessingStateReporter.setStageCount(this, 3);
                ProcessingStateReporter.reportStage(this, ProcessingStage.Initialization);

                RasterImageBase raster = null;
                try {
                    // Float.MIN_VALUE is the smallest positive float, so the early return happens
                    // only when the normalized angle is zero or negative. The finally blocks still
                    // run endAccess.
                    float normalizedAngle = RotatedRaster.normalizeAngle(angle);
                    if (normalizedAngle < Float.MIN_VALUE)
                        return;
                    raster = RotatedRaster.create(this.getWidth(), this.getHeight(), normalizedAngle, resizeProportionally, backgroundColor.toArgb());
                    raster.attachContext(this.getCurrentSettings());
                    ProcessingStateReporter.reportStage(this, ProcessingStage.PreProcessing);

                    // The FrameTransformer is rotated before the pixels are rendered, using a
                    // clone of the background colour.
                    if (cacheOnly && cache != null) {
                        cache.rotate(normalizedAngle, resizeProportionally, backgroundColor.Clone());
                    }

                    ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);

                    final FilterRenderer renderer = FilterRenderer.getInstance();
                    renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                    renderer.render(this, this.getBounds().Clone(), raster);

                    ProcessingStateReporter.reportStage(this, ProcessingStage.Finalization);

                    // applyTransform replaces the data loader with a cache of the raster's result
                    // size, which may be larger than the image when resizeProportionally allows
                    // it.
                    applyTransform(raster.getResultSize().getWidth(), raster.getResultSize().getHeight(), raster);
                    this.setDirty(true);
                } finally {
                    if (raster != null) {
                        raster.dispose();
                    }
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * Crops only the pixels; passing false keeps the FrameTransformer unchanged.
     */
    public void cropToRectangle(Rectangle2 rectangle) {
        cropToRectangleWithCache(rectangle, false);
    }

    /**
     * Copies the pixels inside the rectangle into a new CacheImage of the rectangle's size, which
     * then becomes the loader. An invalid rectangle throws ArgumentException before any cache is
     * created. Failures after that dispose the cache and are wrapped in ImageArgumentException.
     */
    public void cropToRectangleWithCache(Rectangle2 rectangle, boolean cacheOnly) {
        synchronized (this.lock) {
            try {
                this.beginAccess(true);
                this.verifyNotDisposed();
                // Four stages are declared to match Initialization, PreProcessing, Processing and
                // Finalization, which are reported in that order.
                ProcessingStateReporter.setStageCount(this, 4);

                // Empty rectangles and negative origins or sizes are rejected before the
                // containment check.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0
                        || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                // A rectangle that extends past the image bounds is rejected, so the renderer
                // below only reads pixels that exist.
                if (!this.getBounds().contains(rectangle.Clone())) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                ImageBuffer cachedImage = null;
                try {
                    ProcessingStateReporter.reportStage(this, ProcessingStage.Initialization);

                    // Unlike dither, this cache keeps the current palette, so indexed colours
                    // still apply to the cropped pixels.
                    cachedImage = new CacheImage(rectangle.getWidth(), rectangle.getHeight(), this.getPalette(),
                            this.getCurrentSettings());
                    cachedImage = ((CacheImage) cachedImage).attach(this);
                    // The negated origin maps image coordinates into the cache. For a rectangle at
                    // (10, 20), a tile rendered at (10, 20) is written at (0, 0) in the cache.
                    OffsetSaveProcessor processor = new OffsetSaveProcessor(cachedImage,
                            new Point2(-rectangle.getX(), -rectangle.getY()));

                    ProcessingStateReporter.reportStage(this, ProcessingStage.PreProcessing);
                    // The FrameTransformer is cropped before the pixels are copied.
                    if (cacheOnly && cache != null) {
                        cache.crop(rectangle);
                    }

                    ProcessingStateReporter.reportStage(this, ProcessingStage.Processing);

                    final FilterRenderer renderer = FilterRenderer.getInstance();
                    renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
                    // Only the rectangle is rendered, so pixels outside it never reach the
                    // processor.
                    renderer.render(this, rectangle.Clone(), processor);

                    ProcessingStateReporter.reportStage(this, ProcessingStage.Finalization);

                    // The new width and height equal the rectangle's, and updateDimensions
                    // receives them.
                    setCacheAndUpdate(cachedImage, rectangle.getWidth(), rectangle.getHeight());
                    this.setDirty(true);
                } catch (final RuntimeException e) {
                    // release the cache image when the operation failed
                    if (TypeUtils.isInstanceOf(cachedImage, Disposable.class)) {
                        ((Disposable) cachedImage).dispose();
                    }
                    throw new ImageArgumentException("Can't clone cache image.", e);
                }
            } finally {
                this.endAccess(true);
            }
        }
    }

    /**
     * With a FrameTransformer set, only that transformer is scaled and the pixels are left alone.
     * Otherwise the image is resized through resizeTo to its current size divided by each scale
     * factor. Java monitors are reentrant, so resizeTo's own synchronized block does not block on
     * this.lock.
     */
    public final void scaleImage(double wScale, double hScale, int resizeType) {
        try {
            synchronized (this.lock) {
                try {
                    this.beginAccess(true);
                    if (cache != null) {
                        cache.scale(wScale, hScale, resizeType);
                    } else {
                        // Each new size is the current size divided by its factor, rounded and
                        // floored at 1 by MathUtils.atLeast. For example, a width of 300 with
                        // wScale 2.0 requests a width of 150.
                        this.resizeTo(MathUtils.atLeast(TypeUtils.narrow(MathUtils.roundToInt(this.getWidth() / wScale)), 1),
                                MathUtils.atLeast(TypeUtils.narrow(MathUtils.roundToInt(this.getHeight() / hScale)), 1), resizeType);
                    }
                } finally {
                    this.setDirty(true);
                }
            }
        } finally {
            this.endAccess(true);
        }
    }

    /**
     * Static factory for a TileWriter that copies pixels from the raster into the given loader for
     * a width by height grid.
     */
    public static TileCallback createPixelWriter(RasterImageBase sourceRaster, RasterSource loader, int width,
                                                 int height) {
        return new TileWriter(sourceRaster, loader, width, height);
    }

    /**
     * With a RasterSource loader, the colours are written in place, and null colours are silently
     * ignored. Otherwise the pixels are rebuilt into a new cache by savePixelsRegion.
     */
    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] colors) {
        if (getDataLoader() instanceof RasterSource) {
            if (colors != null)
                ((RasterSource) getDataLoader()).saveArgb32Pixels(rect, colors);
        } else {
            // palette adjusting
            if (Rectangle2.op_Equality(rect, this.getBounds()) && this.isPaletteAdjustRequired()) {
                // Only a write covering the full bounds, when isPaletteAdjustRequired is true,
                // rebuilds the palette from the colours being saved.
                setPalette(PaletteBuilder.create(colors, rect, 8));
            }

            // Runs after any palette rebuild, so the new cache is created with the updated
            // palette.
            savePixelsRegion(rect, colors);
        }
    }

    /**
     * Builds a full-size CacheImage holding the image with the given region replaced, then
     * installs it. The attached flag ensures that the cache is disposed only when it was not
     * handed to setCacheAndUpdate.
     */
    private void savePixelsRegion(Rectangle2 rect, int[] colors) {
        boolean attached = false;
        ImageBuffer cachedImage = null;
        try {
            cachedImage = new CacheImage(this.getWidth(), this.getHeight(), this.getPalette(), this.getCurrentSettings());
            cachedImage = ((CacheImage) cachedImage).attach(this);
            // A write covering the full bounds fills the whole cache at once, so the existing
            // pixels need not be copied first.
            if (Rectangle2.op_Equality(rect, this.getBounds())) {
                cachedImage.saveArgb32Pixels(rect, colors);
            } else {
                // A partial write must first copy the current image into the cache, or every pixel
                // outside the rectangle would be lost.
                savePixelsToLoader(cachedImage, rect, colors);
            }
            setCacheAndUpdate(cachedImage, this.getWidth(), this.getHeight());
            attached = true;
        } finally {
            if (!attached && cachedImage instanceof Disposable) {
                ((Disposable) cachedImage).dispose();
            }
        }
    }

    /**
     * Renders the whole current image into the given loader, then overwrites the rectangle.
     * Reversing the order would let the render overwrite the new colours.
     */
    private void savePixelsToLoader(RasterSource baseLoader, Rectangle2 rect, int[] colors) {
        final FilterRenderer renderer = FilterRenderer.getInstance();
        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
        renderer.render(this, this.getBounds(), new ImageSource(baseLoader));
        baseLoader.saveArgb32Pixels(rect, colors);
    }

    /**
     * Passes the new palette to the current data loader when it is a PaletteAwareLoader, then
     * calls the base class. The local variable named cache refers to the data loader, not the
     * FrameTransformer field.
     */
    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        PaletteAwareLoader cache = TypeUtils.as(this.getDataLoader(), PaletteAwareLoader.class);
        if (cache != null) {
            cache.applyPalette(newPalette);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Renders the full bounds through an ImageSource over this image; cacheData calls it while
     * holding the lock and access bracket.
     */
    private void initialize() {
        final FilterRenderer renderer = FilterRenderer.getInstance();
        renderer.beginRender(this, renderer.hashCode() ^ this.hashCode());
        renderer.render(this, this.getBounds(), new ImageSource(this));
    }

    /**
     * Installs the loader and, when it is non-null, reports the new size through updateDimensions.
     * onCached then runs whether or not the loader is null, and the image is marked dirty even if
     * a step throws.
     */
    private void setCacheAndUpdate(DataLoader loader, int width, int height) {
        try {
            setDataLoaderSafe(loader);

            if (loader != null) {
                this.updateDimensions(width, height);
            }

            this.onCached();
        } finally {
            this.setDirty(true);
        }
    }

    /**
     * Copies a transform raster's output into a new CacheImage of the result size, tile by tile,
     * through a TileWriter. The old loader is cleared, the new cache is installed, and the cache
     * is disposed if that handover does not happen.
     */
    private void applyTransform(int rasterWidth, int rasterHeight, RasterImageBase raster) {
        boolean attached = false;
        ImageBuffer cachedImage = null;
        try {

            cachedImage = new CacheImage(rasterWidth, rasterHeight, this.getPalette(), this.getCurrentSettings());
            cachedImage = ((CacheImage) cachedImage).attach(this);

            TileWriter writer = new TileWriter(raster, cachedImage, rasterWidth, rasterHeight);
            // The region processed is the result size, not the old image size, so a raster rotated
            // with a larger result is fully copied.
            ImageProcessor.processRegion(new Rectangle2(0, 0, rasterWidth, rasterHeight), writer, this);
            // The current loader is cleared before the new cache is installed, so at no point are
            // two loaders installed at once.
            setDataLoaderSafe(null);
            setCacheAndUpdate(cachedImage, rasterWidth, rasterHeight);
            attached = true;
        } finally {
            // release the cache image when it was not taken over
            if (!attached && cachedImage instanceof Disposable) {
                ((Disposable) cachedImage).dispose();
            }
        }
    }

    /*Swaps horizontal and vertical resolution*/
    private void swapResolution() {
        double horzResolution = this.getHorizontalResolution();
        double vertResolution = this.getVerticalResolution();
        // Equal resolutions need no exchange, so the setters are called only when the two values
        // differ.
        if (horzResolution != vertResolution) {
            this.setHorizontalResolution(vertResolution);
            this.setVerticalResolution(horzResolution);
        }
    }

    /**
     * Copies one rectangle of a raster's pixels into a RasterSource per process call. width and
     * height describe the full grid used to turn a pixel's coordinates into a linear index.
     */
    private static class TileWriter implements TileCallback {
        private final RasterImageBase source;
        private final RasterSource loader;
        private final int width;
        private final int height;

        TileWriter(RasterImageBase source, RasterSource loader, int width, int height) {
            this.source = source;
            this.loader = loader;
            this.width = width;
            this.height = height;
        }

        /**
         * Reads pixels from the raster's PixelCache when it has one and from its byte stream
         * otherwise, then saves them as ARGB integers into the loader at the same rectangle.
         */
        @Override
        public void process(Rectangle2 rectangle) {
            final int writePixelsWidth = rectangle.getWidth();
            final int writePixelsHeight = rectangle.getHeight();

            final int dstPixelsXOffset = rectangle.getLeft();
            final int dstPixelsYOffset = rectangle.getTop();

            final int sourceWidth = this.width;
            final int sourceHeight = this.height;

            final PixelCache cache = this.source.getBitmapCache();
            if (cache != null) {
                // A tile covering the whole grid from the origin is copied block by block instead
                // of pixel by pixel.
                if (dstPixelsXOffset == 0 && dstPixelsYOffset == 0 && writePixelsWidth == sourceWidth
                        && writePixelsHeight == sourceHeight) {
                    // The origin offsets are zero on this path, so each block is written at its
                    // own rectangle. The iterator is disposed afterwards if it implements
                    // Disposable.
                    Iterator iterator = cache.getBlocks(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            DataBlock2 block = (DataBlock2) iterator.next();
                            final Rectangle2 r = new Rectangle2(
                                    dstPixelsXOffset + block.rect.getLeft(),
                                    dstPixelsYOffset + block.rect.getTop(),
                                    block.rect.getWidth(),
                                    block.rect.getHeight());
                            loader.saveArgb32Pixels(r, block.getInts());
                        }
                    } finally {
                        if (TypeUtils.isOfType(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } else {
                    // Any other tile is gathered pixel by pixel into a packed array, one row of
                    // tile width after another.
                    final int[] pixels32 = new int[writePixelsWidth * writePixelsHeight];
                    for (int y = 0; y < writePixelsHeight; y++) {
                        final int ptrOffset = y * writePixelsWidth;
                        // The source index is row times grid width plus column. With a grid width
                        // of 100 and a tile at left 10 and top 5, tile pixel (2, 3) reads index (3
                        // + 5) * 100 + 2 + 10 = 812.
                        final int sourcePtrOffset = (y + dstPixelsYOffset) * sourceWidth;
                        for (int x = 0; x < writePixelsWidth; x++) {
                            pixels32[x + ptrOffset] = cache.getPixel(x + dstPixelsXOffset + sourcePtrOffset);
                        }
                    }

                    loader.saveArgb32Pixels(rectangle, pixels32);
                }
            } else {
                // Without a PixelCache, each pixel occupies four bytes in the raster's stream,
                // read one pixel at a time through this buffer.
                final byte[] tempBuffer = new byte[4];
                final int[] pixels32 = new int[writePixelsWidth * writePixelsHeight];

                // Each call builds a new MemoryStream2 over source.getStream().toBytes() and
                // disposes the wrapping stream when it is done.
                final MemoryStream2 ms = new MemoryStream2(source.getStream().toBytes());
                final DwgOutputStream stream = new DwgOutputStream(ms, true);
                try {
                    for (int y = 0; y < writePixelsHeight; y++) {
                        final int ptrOffset = y * writePixelsWidth;
                        final int sourcePtrOffset = (y + dstPixelsYOffset) * sourceWidth;
                        for (int x = 0; x < writePixelsWidth; x++) {
                            // The byte position is the linear pixel index times four, so index 812
                            // from the example above starts at byte 3248.
                            final int bytesPosition = (x + dstPixelsXOffset + sourcePtrOffset) * 4;
                            final int pixelsPosition = x + ptrOffset;

                            stream.seek(bytesPosition, 0);
                            // A short read means the stream ends inside a pixel, and the whole
                            // tile is abandoned with ImageArgumentException.
                            if (stream.read(tempBuffer) != tempBuffer.length) {
                                throw new ImageArgumentException("Cannot read color data. " +
                                        "Unable to continue execution.");
                            }

                            pixels32[pixelsPosition] = IntBytes.readInt(tempBuffer, 0);
                        }
                    }
                } finally {
                    stream.dispose();
                }

                // The tile is written only after every pixel has been read, so a failed read
                // writes nothing to the loader.
                loader.saveArgb32Pixels(rectangle, pixels32);
            }
        }
    }

    /**
     * Pixel buffer behind createPixelLoader. It owns a CacheImage until close hands that cache to
     * the owner image; if the buffer is disposed without close, the cache is disposed.
     */
    private static class CachedRegion extends DisposableResource implements ResizeBuffer {
        private final CachedRasterImage owner;
        private ImageBuffer cachedImage;
        private final int width;
        private final int height;

        /**
         * The cache is allocated during construction, so process can be called immediately.
         */
        CachedRegion(CachedRasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            this.initCache();
        }

        private void initCache() {
            ImageBuffer cachedImage = null;
            boolean attached = false;
            try {
                // The cache is created with a null palette, attached to the owner, and disposed
                // here if attaching throws.
                cachedImage = new CacheImage(this.width, this.height, null, this.owner.getCurrentSettings());
                cachedImage = ((CacheImage) cachedImage).attach(this.owner);
                this.cachedImage = cachedImage;
                attached = true;
            } finally {
                if (!attached && TypeUtils.isInstanceOf(cachedImage, Disposable.class)) {
                    ((Disposable) cachedImage).dispose();
                }
            }
        }

        @Override
        public void process(int[] pixels, Rectangle2 rect, Point2 destination, Point2 sourcePoint) {
            // Only the rectangle is used to place the pixels; the destination and source points
            // are ignored.
            this.cachedImage.saveArgb32Pixels(rect, pixels);
        }

        /**
         * Installs the collected cache as the owner's loader with this buffer's size, which passes
         * ownership of the cache to the owner.
         */
        @Override
        public void close() {
            this.owner.setCacheAndUpdate(this.cachedImage, this.width, this.height);
            // Clearing the field after the handover keeps releaseManagedResources from disposing a
            // cache the owner now uses.
            this.cachedImage = null;
        }

        /**
         * Disposes the cache only if close was not called, because close sets the field to null.
         */
        @Override
        protected void releaseManagedResources() {
            if (this.cachedImage instanceof Disposable) {
                ((Disposable) this.cachedImage).dispose();
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Writes each rendered tile back into the source image after converting its pixels in place
     * with ArgbConverter; grayscale uses it.
     */
    private static class SaveProcessor implements PixelProcessor2 {
        private final RasterImage4 source;

        SaveProcessor(RasterImage4 source) {
            this.source = source;
        }

        /**
         * Conversion happens before saving, so the source receives the converted values, not the
         * originals.
         */
        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 destination, Point2 sourcePoint) {
            ArgbConverter.convert(pixels);
            source.saveArgb32Pixels(rect, pixels);
        }
    }

    /**
     * Writes rendered tiles into a loader after shifting each rectangle by a fixed offset; crop
     * uses it to move image coordinates into the cropped cache.
     */
    private static class OffsetSaveProcessor implements PixelProcessor2 {
        private final RasterSource loader;
        private final Point2 offset = new Point2();

        OffsetSaveProcessor(RasterSource loader, Point2 offset) {
            this.loader = loader;
            // The offset is copied into a Point2 owned by this processor, so changing the caller's
            // point later has no effect.
            offset.CloneTo(this.offset);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] pixels, Point2 destination, Point2 sourcePoint) {
            // The incoming rectangle is shifted by the stored offset before the save, so a
            // negative offset moves the tile toward the origin.
            rectangle.offset(offset);
            loader.saveArgb32Pixels(rectangle, pixels);
        }
    }
}
