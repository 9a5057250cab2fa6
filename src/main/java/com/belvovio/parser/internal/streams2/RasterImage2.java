/*
 * Base for raster images that read pixels through a replaceable source and write them through a
 * subclass hook. Reads check disposal, clip or validate the rectangle and go through getAccessor.
 * When no source is attached, getAccessor installs an adapter over this image. That adapter splits
 * the area into tiles via TileSplitter and gives each tile a freshly made buffer. Writes through
 * savePixels run under syncLock between beginOperation and endOperation and reach processRows
 * through the default processor. Disposal detaches the source before the base release runs.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagCollection;
import com.belvovio.parser.internal.c.a.s.internal.imaging.PixelSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.imaging.WriteTarget;
import com.belvovio.parser.internal.c.a.s.internal.utils.ObjectDisposer;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.xmp3.XmpHeader;
import com.belvovio.parser.internal.xmp3.XmpMeta2;
import com.belvovio.parser.internal.xmp3.XmpSchema;
import com.belvovio.parser.internal.xmp3.XmpTrailer;
import com.belvovio.parser.internal.c.a.s.internal.xmpschema.MetadataItem;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class RasterImage2 extends ImageResult implements BrushStyle, ImageTagCollection {
    /**
     * Holds the current source; setSource and clearSource attach values to it through
     * ObjectDisposer.
     */
    private AdjustValueEntry sourceHolder;
    private PixelSource pixelSource;
    private WriteTarget writeTarget;
    private int width;
    private boolean metadataEnabled = false;
    private boolean parallel = false;
    private boolean available = true;
    /**
     * Write strategy used by writeIntPixels; initialize sets it to DefaultRasterProcessor.
     */
    private RasterProcessorBase processor;

    public boolean isParallel() {
        return parallel;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean hasMetadata() {
        return metadataEnabled;
    }

    /**
     * Both metadata accessors throw here, so updateMetadata relies on a subclass that overrides
     * them.
     */
    public XmpDocument getMetadata() {
        throw new NotImplementedException();
    }

    public void setMetadata(XmpDocument value) {
        throw new NotImplementedException();
    }

    public final PixelSource getPixelSource() {
        return pixelSource;
    }

    public final WriteTarget getWriteTarget() {
        return writeTarget;
    }

    public final int getWidth() {
        return width;
    }

    public ColorSpace createColorSpace() {
        return ColorSpace.getRgbIndexed1Bpp();
    }

    @Override
    public final boolean hasPixels() {
        // Delegates to the accessor, which may first install the default adapter, whose hasPixels
        // returns true.
        checkNotDisposed();
        return getAccessor().hasPixels();
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPremultiplied() {
        return false;
    }

    public Color2 getPixelFormat() {
        return Color2.EMPTY;
    }

    protected RasterImage2() {
        initialize();
    }

    protected final BrushStyle getSourceHolder() {
        return getAccessor().getSource();
    }

    protected final void setSourceChecked(BrushStyle value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        setSource(value);
    }

    public ImageSourceHolder getAccessor() {
        // When nothing is attached, an adapter over this image becomes the source, so later reads
        // stream default-filled tiles.
        if (sourceHolder.getValue() == null) {
            setSource(new ImageSourceAdapter(this));
        }
        return sourceHolder.getValue();
    }

    /**
     * Each tile of bounds gets its own buffer from createPixelBuffer. The tile's top-left and
     * bottom-right corners are passed as the start and end points.
     */
    public final void streamPixels(Rectangle2 bounds, ColorSink target) {
        PixelRowSink rowSink = new PixelRowSink(this, target);
        TileSplitter.processArea(bounds.copy(), rowSink);
    }

    public final void streamRaw(Rectangle2 bounds, FrameLoader target, RawDataSettings settings) {
        RawRowSink rowSink = new RawRowSink(this, target, settings);
        TileSplitter.processArea(bounds.copy(), rowSink);
    }

    public final int[] createPixelBuffer(Rectangle2 rect) {
        // The fill color is palette entry 0 when a palette exists, otherwise the ARGB value of the
        // empty color.
        int fillColor = Color2.EMPTY.toArgb();
        if (getPalette() != null) {
            fillColor = getPalette().getArgb32Color(0);
        }
        int[] pixels;
        try {
            // Width times height is multiplied in long before narrowing, and an OverflowException
            // is reported as OutOfMemoryException.
            pixels = new int[(int) ((long) rect.getWidth() * rect.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = fillColor;
        }
        return pixels;
    }

    public final byte[] createRawBuffer(Rectangle2 rect, RawDataSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        long length = 0;
        int offset = rect.getLeft();
        int count = rect.getRight();
        // A rectangle spanning the whole image width uses the settings' stride as its row length.
        // Otherwise a row covers the bytes from bit bpp*left to bit bpp*right. With 4 bits per
        // pixel, left 3 and right 10, that gives (40+7)/8 - 12/8 = 5 - 1 = 4 bytes.
        if (offset == 0 && count == getImageWidth()) {
            length = settings.getStride();
        } else {
            int bpp = settings.getPixelDataFormat().getBitsPerPixel();
            length = (bpp * count + 7) / 8 - bpp * offset / 8;
        }
        // The total size is row length times rectangle height, computed in long.
        long i = length * rect.getHeight();
        try {
            return new byte[(int) i];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
    }

    @Override
    public final void loadPixels(Rectangle2 rect, ColorSink target) {
        checkNotDisposed();
        // In parallel mode the caller's sink is wrapped in ParallelSinkWrapper before rows are
        // written.
        if (isParallel()) {
            target = new ParallelSinkWrapper(target);
        }
        writeRowsTo(rect.copy(), target);
    }

    public final int[] readPixels(Rectangle2 rect) {
        checkNotDisposed();
        PixelBufferCopier copier = new PixelBufferCopier(rect.copy());
        ColorSink target = copier;
        if (isParallel()) {
            target = new ParallelSinkWrapper(target);
        }
        writeRowsTo(rect.copy(), target);
        // The copier is the sink that collected the rows, even when a wrapper sat in front of it.
        return copier.getPixels();
    }

    public final long[] readLongPixels(Rectangle2 rect) {
        checkNotDisposed();
        LongPixelCollector collector = new LongPixelCollector(rect.copy());
        // Unlike readPixels, no parallel wrapper is added here.
        writeRowsTo(rect.copy(), collector);
        return collector.getLongPixels();
    }

    public final Color2[] readColors(Rectangle2 rect) {
        return ColorConverter.toColors(readPixels(rect.copy()));
    }

    @Override
    public final void loadRawData(Rectangle2 rect, RawDataSettings settings, FrameLoader target) {
        checkNotDisposed();
        // Rejects zero or negative sizes before any work on the source starts.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
        getAccessor().loadRawData(rect.copy(), settings, target);
    }

    public final void loadRawDataInBounds(Rectangle2 r, Rectangle2 bounds, RawDataSettings settings,
            FrameLoader target) {
        checkNotDisposed();
        // Clips r in place to bounds, so the caller's rectangle changes even when the method then
        // throws.
        Rectangle2.intersect(r.copy(), bounds.copy()).copyTo(r);
        if (r.getWidth() <= 0 || r.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        getAccessor().loadRawData(r.copy(), settings, target);
    }

    @Override
    public final void savePixels(Rectangle2 rect, int[] pixels) {
        writeIntPixels(rect.copy(), pixels);
    }

    public final void assignSource(BrushStyle value) {
        setSource(value);
    }

    @Override
    protected boolean supportsOperation(int flags) {
        // Operation flag 3 is always reported as supported; any other value goes to the base
        // class.
        if (flags == 3) {
            return true;
        }
        return super.supportsOperation(flags);
    }

    protected void updateMetadata() {
        if (hasMetadata()) {
            try {
                XmpDocument metadata = getMetadata();
                // A missing document is replaced by a new one with a fresh GUID header and an
                // empty meta block.
                if (metadata == null) {
                    XmpHeader header = new XmpHeader(Guid.newGuid().toString());
                    XmpTrailer trailer = new XmpTrailer(true);
                    XmpMeta2 meta = new XmpMeta2();
                    metadata = new XmpDocument(header, trailer, meta);
                }
                MetadataItem extensions = null;
                // Takes the first schema that is a MetadataItem; if there is none, a new one is
                // added.
                for (XmpSchema ext : metadata.getSchemas()) {
                    extensions = ObjectCasts.<MetadataItem>castTo(ext, MetadataItem.class);
                    if (extensions != null) {
                        break;
                    }
                }
                if (extensions == null) {
                    extensions = new MetadataItem();
                    metadata.addSchema(extensions);
                }
                // Stamps the modify date in UTC, then writes the document back.
                extensions.setModifyDate(DateTime2.getNow().toUniversalTime());
                setMetadata(metadata);
            } catch (RuntimeException runtimeException) {
                Debug.writeLine(StringHelper.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ",
                        runtimeException.toString()}));
            }
        }
    }

    /**
     * Receives the pixels written through savePixels, passed on by DefaultRasterProcessor.
     */
    protected abstract void processRows(Rectangle2 rect, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        releaseSource();
    }

    private void initialize() {
        sourceHolder = new AdjustValueEntry(this);
        available = true;
        processor = new DefaultRasterProcessor();
    }

    public void setSource(BrushStyle value) {
        ObjectDisposer.attach(sourceHolder, value);
    }

    private void releaseSource() {
        // The source is detached only when one is attached; the base release runs in either case.
        if (sourceHolder.getValue() != null) {
            clearSource();
        }
        super.releaseManagedResources();
    }

    private void clearSource() {
        ObjectDisposer.attach(sourceHolder, null);
    }

    private void writeRowsTo(Rectangle2 rect, ColorSink target) {
        checkNotDisposed();
        // The rectangle is clipped with clipToBounds and written back before the accessor sees it.
        clipToBounds(rect.copy()).copyTo(rect);
        getAccessor().loadPixels(rect.copy(), target);
    }

    private void writeIntPixels(Rectangle2 rect, int[] pixels) {
        // The whole write runs under syncLock. endOperation runs in finally with the same support
        // flag given to beginOperation, so the two stay paired when processing throws.
        synchronized (syncLock) {
            boolean supported = supportsOperation(5);
            try {
                beginOperation(supported);
                checkNotDisposed();
                // The image is marked modified before the processor runs.
                setModified(true);
                processor.process(this, rect.copy(), pixels);
            } finally {
                endOperation(supported);
            }
        }
    }

    private static class RawRowSink implements RecordHandler {
        private final FrameLoader loader;
        private final RasterImage2 owner;
        private final RawDataSettings settings;

        public RawRowSink(RasterImage2 image, FrameLoader target, RawDataSettings rawDataSettings) {
            this.owner = image;
            this.loader = target;
            this.settings = rawDataSettings;
        }

        @Override
        public final void processTile(Rectangle2 rect) {
            // Each tile gets a newly allocated, zeroed byte buffer sized by createRawBuffer.
            byte[] buffer = owner.createRawBuffer(rect.copy(), settings);
            loader.processRawData(rect.copy(), buffer, rect.getLocation().copy(),
                    new Point2(rect.getRight(), rect.getBottom()));
        }
    }

    private static class PixelRowSink implements RecordHandler {
        private final ColorSink sink;
        private final RasterImage2 owner;

        public PixelRowSink(RasterImage2 image, ColorSink target) {
            this.owner = image;
            this.sink = target;
        }

        @Override
        public final void processTile(Rectangle2 rect) {
            int[] buffer = owner.createPixelBuffer(rect.copy());
            sink.process(rect.copy(), buffer, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
            // After each tile, DisposeHelper.collect runs whenever MemoryCleanup.isRequired
            // reports true.
            if (MemoryCleanup.isRequired()) {
                DisposeHelper.collect();
            }
        }
    }

    /**
     * Default source installed by getAccessor. It always reports pixels and routes both loads back
     * to the owning image's tile streaming.
     */
    private static class ImageSourceAdapter implements BrushStyle {
        private final RasterImage2 owner;

        public ImageSourceAdapter(RasterImage2 image) {
            this.owner = image;
        }

        @Override
        public final boolean hasPixels() {
            return true;
        }

        @Override
        public final void loadPixels(Rectangle2 rect, ColorSink target) {
            owner.streamPixels(rect.copy(), target);
        }

        @Override
        public final void loadRawData(Rectangle2 rect, RawDataSettings settings, FrameLoader target) {
            owner.streamRaw(rect.copy(), target, settings);
        }
    }

    /**
     * Passes written pixels straight to the image's processRows.
     */
    private static class DefaultRasterProcessor extends RasterProcessorBase {
        @Override
        public void process(RasterImage2 image, Rectangle2 rect, int[] pixels) {
            image.processRows(rect.copy(), pixels);
        }
    }
}
