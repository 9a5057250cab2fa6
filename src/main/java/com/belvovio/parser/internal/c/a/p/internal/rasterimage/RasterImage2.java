/*
 * Models one page image whose dimensions, bitmaps, palette and text entry are found among the
 * ResourceBlock children of a resource container (container2). Getters search the children by type
 * once and cache what they find; raster getters build SizedRaster objects under lock and record
 * them in disposables. reset() drops these caches, detaches cached objects from the children and
 * disposes the recorded rasters and the data source, so later getters search and rebuild.
 * Page-number and thumbnail changes are announced through changeHandler, which the changeEvent
 * relay installs. Region requests go through PageRenderUtils when hasData() holds, and otherwise
 * fall back to the tiled bitmap.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline.LazyOutlineEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette3.PaletteReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.PagePixelSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.PageRenderUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.Parallel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.PageComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.PageDimensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.PreviewSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ScalableImageItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.TiledBitmapItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.RawPixelData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.Rectangle2;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.bitplane.ScalableImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.imaging.internal.tiledecoding.TiledBitmap;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.core.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.system.EventSource;
import com.belvovio.parser.internal.c.a.p.internal.system.PropertyEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RasterImage2 extends CachedRasterImage {
    /**
     * Declared without an initializer and before instanceTracker, so the value that the
     * InstanceFactoryHolder constructor stores during class initialisation is not overwritten
     * afterwards.
     */
    static InstanceTracker sharedFactory;
    public static final EventSource < InstanceTracker > instanceTracker =
            new InstanceFactoryHolder();
    /**
     * Guards the lazy creation in getScaledImage, getScaledThumbnail, getFullImage and
     * getPreviewImage, and the frame sharing in loadFrames.
     */
    private final Object lock;
    /**
     * Rasters created or replaced by this image; reset and releaseManagedResources dispose every
     * entry and then clear the list.
     */
    private final List < Disposable > disposables;
    /**
     * Scale passed to getRegionData by getBitsPerPixel; the six-argument constructor fixes it at
     * 1.
     */
    private final int resolution;
    /**
     * Set once loadFrames has shared the first scalable image; reset clears it so the sharing runs
     * again.
     */
    private boolean resourcesLoaded;
    private PreviewSource dataSource;
    /**
     * Weak, so this image does not keep its PagedImage alive; getOwner and getCurrentSettings
     * return null once it has been collected.
     */
    private WeakReference < PagedImage > owner;
    private PageComponent[] components;
    private TextRenderer container2;
    private PageDimensions dimensions;
    private final ImageInfo context;
    private LazyOutlineEntry pageImage;
    private TiledBitmap thumbnail;
    private ScalableImage scalableImage;
    private ScalableImage scalableSource;
    private PaletteReader pageDescriptor;
    private PixelBuffer colorModel;
    private SizedRaster defaultImage;
    private SizedRaster thumbnailImage;
    private int pageNumber;
    private SizedRaster fullImage;
    private SizedRaster scaledImage;
    private SizedRaster scaledThumbnail;
    private SizedRaster smallPreview;
    /**
     * Null until the changeEvent initializer runs ChangeEventRelay's constructor, which assigns a
     * MulticastHandler here.
     */
    EventHandler changeHandler;
    /**
     * Field initializers run before the constructor bodies, so changeHandler is already set when
     * they call setPageNumber; a nonzero page number therefore raises a PageNumber change during
     * construction.
     */
    public final EventSource < EventHandler > changeEvent = new ChangeEventRelay(this);

    /**
     * Both constructors set the same fields through the setters; the data loader is always a
     * PagePixelSource created with 1, whatever the resolution.
     */
    RasterImage2(int number, PagedImage page, ImageInfo context, PreviewSource dataSource,
                 PageComponent[] components, TextRenderer container) {
        this.lock = new Object();
        this.disposables = new ArrayList<>();
        this.resourcesLoaded = false;
        this.owner = new WeakReference<>(null);
        this.thumbnail = null;
        this.setPageNumber(number);
        this.setOwner(page);
        this.context = context;
        this.setDataSource(dataSource);
        this.setComponents(components);
        this.setContainer2(container);
        this.setDataLoader(new PagePixelSource(this, 1));
        this.resolution = 1;
        // The page must also be an Image2, or this cast throws ClassCastException.
        this.setContainer((Image2)page);
    }

    /**
     * Same as the constructor above, except that the given resolution is kept for getBitsPerPixel.
     */
    RasterImage2(int number, PagedImage page, ImageInfo context, PreviewSource dataSource,
                 PageComponent[] components, TextRenderer container, int resolution) {
        this.lock = new Object();
        this.disposables = new ArrayList<>();
        this.resourcesLoaded = false;
        this.owner = new WeakReference<>(null);
        this.thumbnail = null;
        this.setPageNumber(number);
        this.setOwner(page);
        this.context = context;
        this.setDataSource(dataSource);
        this.setComponents(components);
        this.setContainer2(container);
        this.setDataLoader(new PagePixelSource(this, 1));
        this.resolution = resolution;
        this.setContainer((Image2)page);
    }

    /**
     * Does nothing when no shared factory has been set.
     */
    public static void registerInstance(RasterImage2 image) {
        if (RasterImage2.sharedFactory != null) {
            RasterImage2.sharedFactory.register(image);
        }

    }

    @Override
    public void setContext(MemoryManager manager, boolean flag) {
        throw new NotSupportedException();
    }

    @Override
    public int getBitsPerPixel() {
        // Renders the whole page at the stored resolution and converts the pixel size to bits, so
        // a size of 4 gives 32.
        return this.getRegionData(new Rectangle2(0, 0, this.getWidth(), this.getHeight()),
                this.resolution, (RawPixelData)null).getPixelSize() * 8;
    }

    /**
     * Gets the PagedImage which owns this RasterImage2.
     *
     * @return Owner of this image.
     */
    public PagedImage getOwner() {
        return this.owner.get();
    }

    private void setOwner(PagedImage page) {
        // A new weak reference is made only when the page differs from the one currently held.
        if (this.owner.get() != page) {
            this.owner = new WeakReference<>(page);
        }

    }

    @Override
    public int getWidth() {
        PageDimensions dims = this.getDimensions();
        int width;
        // A page without a dimensions resource reports a width of 0, and getHeight likewise
        // reports a height of 0.
        if (dims != null) {
            width = dims.getWidth();
        } else {
            width = 0;
        }

        return width;
    }

    @Override
    public int getHeight() {
        PageDimensions dims = this.getDimensions();
        int height;
        if (dims != null) {
            height = dims.getHeight();
        } else {
            height = 0;
        }

        return height;
    }

    /**
     * Gets the image info passed to this page.
     *
     * @return A {@link ImageInfo} object.
     */
    public ImageInfo getContext() {
        return this.context;
    }

    /**
     * Gets the image extracted from the page bounds.
     *
     * @return The default image.
     */
    public SizedRaster getDefaultImage() {
        // Built once from the page bounds and recorded for disposal; after clearDefaultImage a
        // further raster is built and recorded as well.
        if (this.defaultImage == null) {
            this.defaultImage = this.createDefaultImage();
            this.disposables.add(this.defaultImage);
        }

        return this.defaultImage;
    }

    /**
     * Gets the thumbnail image provided by the data source.
     *
     * @return The thumbnail image or {@code null}, if there is none.
     */
    public SizedRaster getThumbnailImage() {
        // Asked of the data source only while none is cached; this raster is not recorded in
        // disposables here.
        if (this.thumbnailImage == null && this.dataSource != null) {
            this.thumbnailImage = this.dataSource.createThumbnail();
        }

        return this.thumbnailImage;
    }

    public void setThumbnailImage(SizedRaster img) {
        // The replaced thumbnail is added to disposables instead of being disposed at once, and a
        // ThumbnailImage change is raised only when the value actually changes.
        if (this.thumbnailImage != img) {
            if (this.thumbnailImage != null) {
                this.disposables.add(this.thumbnailImage);
            }

            this.thumbnailImage = img;
            if (this.changeHandler != null) {
                this.changeHandler.invoke(this, new PropertyEventArgs("ThumbnailImage"));
            }
        }

    }

    /**
     * Gets the page number.
     *
     * @return The page number.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    private void setPageNumber(int number) {
        // The field starts at 0, so a page number of 0 raises no event during construction.
        if (this.pageNumber != number) {
            this.pageNumber = number;
            if (this.changeHandler != null) {
                this.changeHandler.invoke(this, new PropertyEventArgs("PageNumber"));
            }
        }

    }

    public boolean hasData() {
        // Decides which rendering path getRegionData takes.
        return PageRenderUtils.canRenderPage(this) || PageRenderUtils.hasPageFrame(this);
    }

    /**
     * Gets a LazyOutlineEntry object.
     *
     * @return A LazyOutlineEntry object.
     */
    public LazyOutlineEntry getPageImage() {
        // Picks the first child that is a LazyOutlineEntry, using the TXTA key; a null result is
        // not cached, so the next call searches again.
        if (this.pageImage == null) {
            this.pageImage = (LazyOutlineEntry) Parallel.findFirstMatch(
                    ArrayHelper2.toList(this.container2.getChildren()),
                    DjvuChunkType.TXTA.intValue(),
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return block instanceof LazyOutlineEntry;
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
        }

        return this.pageImage;
    }

    /**
     * Gets the tiled bitmap used for thumbnails and region rendering.
     *
     * @return A {@link TiledBitmap} object.
     */
    public TiledBitmap getThumbnail() {
        // Looks for the first TiledBitmapItem child under the SJBZ key and caches its bitmap; with
        // no such child the method returns null and searches again on the next call.
        if (this.thumbnail == null) {
            TiledBitmapItem item =
                    (TiledBitmapItem) Parallel.findFirstMatchOf(
                            ArrayHelper2.toList(this.container2.getChildren()),
                            DjvuChunkType.SJBZ,
                            new Functions.Func1() {
                                public Boolean matches(ResourceBlock block) {
                                    return TypeUtils.isInstanceOf(block, TiledBitmapItem.class);
                                }

                                @Override
                                public Object invoke(Object object) {
                                    return matches((ResourceBlock) object);
                                }
                            });
            if (item != null) {
                this.thumbnail = item.getTiledBitmap();
            }
        }

        return this.thumbnail;
    }

    /**
     * Gets a preview of the scalable image item.
     *
     * @return A ScalableImage object.
     */
    public ScalableImage getPreview() {
        // Looks for the first DoubleArrayItem child under the FG44 key; the search repeats on each
        // call while none is found.
        if (this.scalableImage == null) {
            DoubleArrayItem item = (DoubleArrayItem) Parallel.findFirstMatchOf(
                    ArrayHelper2.toList(this.container2.getChildren()),
                    DjvuChunkType.FG44,
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return block instanceof DoubleArrayItem;
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
            if (item != null) {
                this.scalableImage = item.getScalableImage();
            }
        }

        return this.scalableImage;
    }

    public ScalableImage getFirstFrame() {
        // loadFrames runs on every call while no first frame was found.
        if (this.scalableSource == null) {
            this.loadFrames();
        }

        return this.scalableSource;
    }

    /**
     * Gets the palette of the last {@link Glyph} among the container's children.
     *
     * @return A {@link PaletteReader} object.
     */
    public PaletteReader getPageDescriptor() {
        // The loop does not stop at a match, so the last Glyph wins: for children [Glyph A, other,
        // Glyph B] the palette of B is cached.
        if (this.pageDescriptor == null) {
            for (ResourceBlock resource : this.container2.getChildren()) {
                if (TypeUtils.isInstanceOf(resource, Glyph.class)) {
                    this.pageDescriptor = ((Glyph) resource).getPalette();
                }
            }
        }

        return this.pageDescriptor;
    }

    public PixelBuffer getColorModel() {
        if (this.colorModel == null) {
            // getPreview must find a scalable image; if it returns null, this line throws
            // NullPointerException.
            this.colorModel = this.getPreview().getPixelBuffer();
        }

        return this.colorModel;
    }

    public PreviewSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets data source.
     *
     * @param value The data source.
     */
    private void setDataSource(PreviewSource value) {
        if (this.dataSource != value) {
            this.dataSource = value;
        }

    }

    public PageComponent[] getComponents() {
        return this.components;
    }

    private void setComponents(PageComponent[] value) {
        if (this.getComponents() != value) {
            this.components = value;
        }

    }

    public TextRenderer getContainer2() {
        return this.container2;
    }

    /**
     * Sets the container of the page resources.
     *
     * @param value The resource container.
     */
    private void setContainer2(TextRenderer value) {
        if (this.container2 != value) {
            this.container2 = value;
        }

    }

    /**
     * Gets the page dimensions resource.
     *
     * @return A {@link PageDimensions} object.
     */
    public PageDimensions getDimensions() {
        // Searches with the INFO key for the first PageDimensions child; setDimensions can replace
        // the cached value, and setting null makes the next call search again.
        if (this.dimensions == null) {
            this.dimensions = (PageDimensions)
                    Parallel.findFirstMatch(
                    ArrayHelper2.toList(this.container2.getChildren()),
                    DjvuChunkType.INFO.intValue(),
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return TypeUtils.isInstanceOf(block, PageDimensions.class);
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
        }

        return this.dimensions;
    }

    public void setDimensions(PageDimensions value) {
        dimensions = value;
    }

    @Override
    public MemoryManager getCurrentSettings() {
        PagedImage
                resource = this.owner.get();
        // Settings come from the owning page, or are null once that page has been collected.
        return resource == null ? null : resource.getCurrentSettings();
    }

    /**
     * Gets the text within the given area of the current image.
     *
     * @param selection The selection of the rectangle area to get data from.
     * @return The text contained in the area.
     */
    public String describeEntry(Rectangle selection) {
        return PageRenderUtils.extractText(selection, this);
    }

    /**
     * Gets the image at scale 1.
     *
     * @return The original image.
     */
    public SizedRaster getOriginalImage() {
        return this.getScaledImage(1);
    }

    /**
     * The scale matters only on the first call: with no preview, getScaledImage(2) on an 801×600
     * page builds a 400×300 raster, and every later call returns it whatever scale is passed. With
     * a preview, the preview's pixel buffer raster is used and the scale is ignored.
     */
    public SizedRaster getScaledImage(int scale) {
        synchronized (this.lock) {
            if (this.scaledImage == null) {
                ScalableImage
                        image = this.getPreview();
                PageDimensions dims = this.getDimensions();
                this.scaledImage = image == null ?
                        PageRenderUtils
                                .createPageImage(this, ColorArrayConverter.getIndexedFormat(),
                                        dims.getWidth() / scale, dims.getHeight() / scale) :
                        image.getPixelBuffer()
                                .getSizedRaster();
                this.disposables.add(this.scaledImage);
            }

            return this.scaledImage;
        }
    }

    /**
     * Gets the thumbnail at scale 1.
     *
     * @return The original thumbnail.
     */
    public SizedRaster getOriginalThumbnail() {
        return this.getScaledThumbnail(1);
    }

    /**
     * Without a tiled bitmap, the raster is page size divided by scale with a NamedClassItem
     * loader; otherwise the bitmap is subsampled by scale. As in getScaledImage, only the first
     * call's scale takes effect.
     */
    public SizedRaster getScaledThumbnail(int scale) {
        synchronized (this.lock) {
            if (this.scaledThumbnail == null) {
                TiledBitmap
                        thumb = this.getThumbnail();
                if (thumb == null) {
                    PageDimensions dims = this.getDimensions();
                    this.scaledThumbnail = new SizedRaster(
                            dims.getWidth() / scale, dims.getHeight() / scale,
                            new NamedClassItem(this, 0));
                } else {
                    this.scaledThumbnail =
                    thumb.createSubsampledBitmap(scale, 4)
                            .getSizedRaster();
                }

                this.disposables.add(this.scaledThumbnail);
            }

            return this.scaledThumbnail;
        }
    }

    /**
     * Gets the full-size image.
     *
     * @return The full size image.
     */
    public SizedRaster getFullImage() {
        // Uses the first shared frame's raster if loadFrames found one, and otherwise renders the
        // page at full size in the default format.
        synchronized (this.lock) {
            if (this.fullImage == null) {
                ScalableImage
                        first = this.getFirstFrame();
                if (first == null) {
                    PageDimensions dims = this.getDimensions();
                    this.fullImage =
                    PageRenderUtils.createPageImage(this,
                            ColorArrayConverter.getDefaultFormat(), dims.getWidth(),
                            dims.getHeight());
                } else {
                    this.fullImage =
                    first.getPixelBuffer().getSizedRaster();
                }

                this.disposables.add(this.fullImage);
            }

            return this.fullImage;
        }
    }

    /**
     * Gets a preview of the page image, scaled by the factor 128 / width.
     *
     * @return A {@link SizedRaster} object.
     */
    public SizedRaster getPreviewImage() {
        // Builds a fresh default image rather than reusing getDefaultImage. The factor scales the
        // width to 128: a 512×384 image gives factor 0.25 and a 128×96 preview.
        synchronized (this.lock) {
            if (this.smallPreview == null) {
                SizedRaster
                        defaultImage = this.createDefaultImage();
                double factor = 128.0D / (double) defaultImage.getWidth();
                this.smallPreview = fitToSize(defaultImage,
                        TypeUtils
                                .roundToInt((double) defaultImage.getWidth() * factor),
                        TypeUtils.roundToInt((double) defaultImage.getHeight() * factor));
                this.disposables.add(this.smallPreview);
            }

            return this.smallPreview;
        }
    }

    /**
     * Only drops the reference; the raster stays in disposables until reset or release disposes
     * it.
     */
    public void clearDefaultImage() {
        this.defaultImage = null;
    }

    /**
     * Order matters: cached objects are detached first so getters search again, and
     * setThumbnailImage(null) runs before the disposal loop so that the old thumbnail it records
     * is disposed with the rest.
     */
    public final void reset() {
        this.clearDefaultImage();
        this.colorModel = null;
        // Glyph palettes are cleared only when a palette had been cached here.
        if (this.pageDescriptor != null) {
            this.pageDescriptor = null;
            for (ResourceBlock resource : this.container2.getChildren()) {
                if (TypeUtils.isInstanceOf(resource, Glyph.class)) {
                    ((Glyph) resource).setPalette((PaletteReader)null);
                }
            }
        }

        this.scalableSource = null;
        this.resourcesLoaded = false;
        // Clears the child's scalable image as well as the field, so a later getPreview obtains
        // the image again from the child.
        if (this.scalableImage != null) {
            this.scalableImage = null;
            DoubleArrayItem item = (DoubleArrayItem) Parallel.findFirstMatchOf(
                    ArrayHelper2.toList(this.container2.getChildren()),
                    DjvuChunkType.FG44,
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return TypeUtils.isInstanceOf(block, DoubleArrayItem.class);
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
            if (item != null) {
                item.setScalableImage((ScalableImage)null);
            }
        }

        if (this.thumbnail != null) {
            this.thumbnail = null;
            TiledBitmapItem item = (TiledBitmapItem) Parallel.findFirstMatchOf(
                    ArrayHelper2.toList(this.container2.getChildren()),
                    DjvuChunkType.SJBZ,
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return TypeUtils.isInstanceOf(block, TiledBitmapItem.class);
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
            if (item != null) {
                item.setTiledBitmap((TiledBitmap)null);
            }
        }

        // Also raises a ThumbnailImage change if a thumbnail was set.
        this.setThumbnailImage((SizedRaster)null);
        Iterator iterator = this.disposables.iterator();

        try {
            while (iterator.hasNext()) {
                Disposable disposable = (Disposable)iterator.next();
                disposable.dispose();
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable)iterator).dispose();
            }
        }

        // Clearing after disposal keeps a later reset or release from disposing the same rasters
        // again.
        this.disposables.clear();
        this.scaledImage = null;
        this.fullImage = null;
        this.scaledThumbnail = null;
        this.smallPreview = null;
        // With the data source gone, getThumbnailImage returns null from now on.
        if (this.dataSource != null) {
            this.dataSource.dispose();
            this.dataSource = null;
        }

    }

    /**
     * Extracts the region given by getBounds at scale 1.
     */
    private SizedRaster createDefaultImage() {
        return PageRenderUtils
                .extractRegion(this.getBounds(), this, 1);
    }

    /**
     * An empty region yields a new, empty Bitmap2. The result is null when there is no dimensions
     * resource, a dimension is 0, no tiled bitmap exists, or the sizes differ: an 800×600 page
     * with a 400×300 bitmap returns null.
     */
    public Bitmap2 getRegionImageOptions(Rectangle2 region, int scaleX, int scaleY,
                                         BitmapMask mask) {
        Bitmap2 result;
        if (region.isEmpty()) {
            result = new Bitmap2();
        } else {
            PageDimensions dims = this.getDimensions();
            if (dims != null) {
                int w = dims.getWidth();
                int h = dims.getHeight();
                TiledBitmap
                        bitmap = this.getThumbnail();
                // Only a bitmap whose width and height match the page is rendered.
                if (w != 0 && h != 0 && bitmap != null &&
                        bitmap.getWidth() == w &&
                        bitmap.getHeight() == h) {
                    return bitmap.renderMasked(region, scaleX, scaleY,
                            0, mask);
                }
            }

            result = null;
        }

        return result;
    }

    /**
     * The buffer passed in is converted to PixelBuffer for the PageRenderUtils path or to Bitmap2
     * for the bitmap path, and the fallback uses 1 as the vertical scale.
     */
    public RawPixelData getRegionData(Rectangle2 region, int scale, RawPixelData data) {
        return this.hasData() ?
                PageRenderUtils
                        .renderRegionCached(region, scale, 0.0D,
                                TypeUtils.castTo(data, PixelBuffer.class), this) :
                this.getRegionImage(region, scale, 1,
                        TypeUtils.castTo(data, Bitmap2.class));
    }

    /**
     * Always renders through PageRenderUtils, without checking hasData.
     */
    public PixelBuffer getRegionScaled(Rectangle2 region, int scale, double factor,
                                       PixelBuffer buffer) {
        return PageRenderUtils.renderPageRegion(region, scale, factor, buffer,
                this);
    }

    public Bitmap2 getRegionImage(Rectangle2 region, int scaleX, int scaleY,
                                  Bitmap2 bitmap) {
        // The target bitmap is ignored; the region is rendered with the given scale arguments.
        return this.getRegionImageOptions(region, scaleX, scaleY, (BitmapMask)null);
    }

    /**
     * Shortcut with no target bitmap; getFullRegion below also fixes both scales at 1.
     */
    public Bitmap2 getRegion(Rectangle2 region, int scaleX, int scaleY) {
        return this.getRegionImage(region, scaleX, scaleY, (Bitmap2)null);
    }

    public Bitmap2 getFullRegion(Rectangle2 region) {
        return this.getRegionImage(region, 1, 1, (Bitmap2)null);
    }

    /**
     * Returns the same object in every case: if the size already matches it is untouched, and
     * otherwise it is resized in place by two resizeHeightProportionally calls, first with the
     * width and then with the height, each with 6.
     */
    private static SizedRaster fitToSize(SizedRaster image, int width, int height) {
        if (image.getWidth() == width && image.getHeight() == height) {
            return image;
        } else {
            image.resizeHeightProportionally(width, 6);
            image.resizeHeightProportionally(height, 6);
            return image;
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the recorded rasters and the data source and drops the cached rasters before
        // the base class releases its own resources last; the cached resource lookups are kept.
        Iterator iterator = this.disposables.iterator();

        try {
            while (iterator.hasNext()) {
                Disposable disposable = (Disposable)iterator.next();
                disposable.dispose();
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable)iterator).dispose();
            }
        }

        this.disposables.clear();
        if (this.dataSource != null) {
            this.dataSource.dispose();
            this.dataSource = null;
        }

        this.thumbnailImage = null;
        this.defaultImage = null;
        this.scaledImage = null;
        this.fullImage = null;
        this.scaledThumbnail = null;
        this.smallPreview = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Writes into the dimensions resource in place, so getWidth and getHeight report the new
        // sizes; this throws NullPointerException when no resource is found.
        PageDimensions resource = this.getDimensions();
        resource.setWidth(width);
        resource.setHeight(height);
    }

    @Override
    protected void saveData(OutputStream stream) {
        // Saving is not implemented for either stream type.
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotImplementedException();
    }

    // Takes the first item's scalable image and shares it with the remaining items.
    private void loadFrames() {
        // When items [A, B, C] exist and A has no scalable image, B's becomes the first and C is
        // given B's. The flag is checked again inside the lock, so a thread that enters after
        // sharing is done reassigns nothing.
        if (!this.resourcesLoaded) {
            ScalableImageItem[] items =
                    (ScalableImageItem[])this.container2.getDescendants(ScalableImageItem.class);
            // With no items, the flag stays false and scalableSource stays null, so getFirstFrame
            // tries again on each call and getFullImage renders the page instead.
            if (items != null && items.length != 0) {
                ScalableImage first = null;
                synchronized (this.lock) {
                    for (ScalableImageItem leaf : items) {
                        if (first == null) {
                            first = leaf.getScalableImage();
                        } else if (!this.resourcesLoaded) {
                            leaf.setScalableImage(first);
                        }
                    }

                    this.resourcesLoaded = true;
                }

                this.scalableSource = first;
            }
        }

    }
}
