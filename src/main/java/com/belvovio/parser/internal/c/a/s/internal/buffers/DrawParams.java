package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.Marker;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PathHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.render.callbacks.StateHandler;
import com.belvovio.parser.internal.render.callbacks.Tag;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Base for images whose pixels are loaded and saved through an inner {@link PathHandler}.
 */
public abstract class DrawParams extends ImageBase implements PathHandler {
    
    /**
     * Starts as a host that reads back through this image, so unreplaced layers end in getPixels
     * and allocateBuffer.
     */
    private PathHandler inner = new DefaultImageHost(this);
    private Tag palette;
    private Marker transform;
    private int depth;
    
    /**
     * Default constructor
     */
    protected DrawParams() {
    }
    
    /**
     * Creates the image with the specified map.
     *
     * @param map The image map of the image.
     */
    protected DrawParams(IndexMap map) {
        super(map);
    }
    
    /**
     * Gets the processing context of the inner layer, completed with this image's settings.
     *
     * @return The processing context.
     */
    @Override
    public ProcessingContext getCurrent() {
        // Overrides filter, X resolution and palette, where set, on the context returned by the inner layer.
        ProcessingContext context = getInner().getCurrent();
        if (palette != null) {
            context.setFilter(palette);
        }
        if (depth != 0) {
            context.setXResolution(depth);
        }
        if (transform != null) {
            context.setPalette(transform);
        }
        return context;
    }
    
    /**
     * Checks that the image is not disposed and asks the inner layer whether it is ready.
     *
     * @return True, if the inner layer is ready.
     */
    @Override
    public boolean isReady() {
        checkNotDisposed();
        return getInner().isReady();
    }
    
    /**
     * Obtains a value that indicates whether the image data cannot be modified.
     *
     * @return True, if the image data is read-only.
     */
    public boolean isReadOnly() {
        return false;
    }
    
    /**
     * Does nothing by default.
     *
     * @param disposing True to release both managed and unmanaged resources; False to release only unmanaged resources.
     */
    public void disposeCore(boolean disposing) {
    }
    
    /**
     * The inner processing layer. By default, performs the identity transform.
     *
     * @return The inner handler.
     */
    public PathHandler getInner() {
        return inner;
    }
    
    /**
     * The inner processing layer. The replaced layer is disposed if it is disposable.
     *
     * @param value The inner handler.
     */
    public void setInner(PathHandler value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Setting the same layer again must not dispose the layer that stays in use.
        if (!(value == inner)) {
            IDisposable el = ObjectCasts.castTo(inner, IDisposable.class);
            if (el != null) {
                el.dispose();
            }
            inner = value;
        }
    }
    
    /**
     * Provides the pixels corresponding the state specified by the
     * {@code drawContext} object.
     *
     * @param drawContext The drawing parameters.
     * @param handler The receiver of the image data.
     */
    public void readPixels(DrawContext drawContext, PaintHandler handler) {
        PixelWriter writer = new PixelWriter(this, handler);
        RegionProcessor.processWhole(drawContext.copy(), writer);
    }
    
    /**
     * Provides the pixel data corresponding the state specified by the
     * {@code drawContext} object.
     *
     * @param drawContext The drawing parameters.
     * @param handler The receiver of the pixel data.
     * @param settings The conversion settings.
     */
    public void readPixelData(DrawContext drawContext, PixelHandler handler, ProcessingContext settings) {
        RawDataWriter writer = new RawDataWriter(this, handler, settings);
        RegionProcessor.processWhole(drawContext.copy(), writer);
    }
    
    /**
     * Creates a pixel buffer for the region, filled with the first entry of the pixel data (or zero).
     *
     * @param drawContext The drawing parameters.
     * @return The image data.
     */
    public int[] getPixels(DrawContext drawContext) {
        int c = 0;
        if (this.getPixelData() != null) {
            // Every pixel in the buffer gets the same value, taken from entry 0 of the pixel data,
            // or zero when there is none.
            c = getPixelData().getIndexOf(0);
        }
        int[] buffer;
        try {
            // Width and height are multiplied as longs so that the product itself cannot wrap
            // before the cast.
            buffer = new int[(int) ((long) (drawContext.getWidth()) * drawContext.getHeight())];
        } catch (OverflowException ovf) {
            throw new OutOfMemoryException();
        }
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = c;
        }
        return buffer;
    }
    
    /**
     * Allocates a raw data buffer large enough for the region in the given format.
     */
    public byte[] allocateBuffer(DrawContext drawContext, ProcessingContext settings) {
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        long bytes;
        // A full-width region uses the stride from the settings; a partial one counts only the
        // bytes its pixel columns touch.
        if (drawContext.getLeft() == 0 && drawContext.getRight() == getWidth()) {
            bytes = settings.getYResolution();
        } else {
            int minBits = settings.getCallback().getBitsPerPixel() * drawContext.getLeft();
            int maxBits = settings.getCallback().getBitsPerPixel() * drawContext.getRight();
            // Rounds the right edge up and the left edge down, so partly covered bytes are
            // included; for 4 bits per pixel, columns 3..7 give (28+7)/8 - 12/8 = 4 - 1 = 3 bytes.
            bytes = ((maxBits + 7) / 8) - (minBits / 8);
        }
        try {
            return new byte[(int) (bytes * drawContext.getHeight())];
        } catch (OverflowException ovf) {
            throw new OutOfMemoryException();
        }
    }
    
    /**
     * Performs a transformation and decoding of the image.
     *
     * @param drawParams The actual transformations.
     * @param action The action to perform.
     */
    @Override
    public void drawPath(DrawContext drawParams, PaintHandler action) {
        checkNotDisposed();
        decodeToCallback(drawParams.copy(), true, action);
    }
    
    /**
     * Performs a transformation and decoding of the image.
     *
     * @param drawParams The actual transformations.
     * @return The decoded pixels.
     */
    public int[] loadPixels(DrawContext drawParams) {
        checkNotDisposed();
        // The collector keeps its own copy of the requested bounds to place each received region.
        PixelCollector collector = new PixelCollector(drawParams.copy());
        decodeToCallback(drawParams.copy(), true, collector);
        return collector.getPixels();
    }
    
    /**
     * Performs a transformation and decoding of the image.
     *
     * @param drawParams The actual transformations.
     * @return The decoded pixels.
     */
    public int[] loadAllPixels(DrawContext drawParams) {
        return loadPixels(drawParams.copy());
    }
    
    /**
     * Performs a transformation and decoding of the image.
     *
     * @param drawParams The actual transformations.
     * @param mapping The destination data format.
     * @param action The action to perform.
     */
    @Override
    public void process(DrawContext drawParams, ProcessingContext mapping, PixelHandler action) {
        checkNotDisposed();
        decodeRawToArray(drawParams.copy(), true, mapping, action);
    }
    
    /**
     * Applies transformation without the decoding.
     *
     * @param drawParams The actual transformations.
     * @param pixels The pixels to apply.
     */
    public void setPixels(DrawContext drawParams, int[] pixels) {
        checkNotDisposed();
        writeToArray(drawParams.copy(), pixels, true);
    }
    
    /**
     * Performs a transformation and encoding of the image.
     *
     * @param drawParams The actual per-pixel transform and sizing.
     * @param pixels The pixels to set.
     */
    public void savePixels(DrawContext drawParams, int[] pixels) {
        setPixels(drawParams.copy(), pixels);
    }
    
    /**
     * Decodes pixels through the inner layer.
     *
     * @param drawParams The transformations.
     * @param action The sink of decoded pixels.
     */
    protected void decodeInto(DrawContext drawParams, PaintHandler action) {
        PixelForwarder forwarder = new PixelForwarder(this.inner, action);
        RegionProcessor.processWhole(drawParams.copy(), forwarder);
    }
    
    /**
     * Writes the specified pixels into current image..
     *
     * @param drawParams The transformations.
     * @param pixels The pixels to write.
     */
    protected abstract void writePixels(DrawContext drawParams, int[] pixels);
    
    /**
     * Disposes all managed resources.
     */
    @Override
    protected void releaseManaged() {
        IDisposable el = ObjectCasts.castTo(inner, IDisposable.class);
        if (el != null) {
            el.dispose();
        }
        // Cleared so that any later use after disposal fails instead of reaching a disposed layer.
        inner = null;
        super.releaseManaged();
    }
    
    private int[] decodeToCallback(DrawContext drawParams, boolean reverse, PaintHandler action) {
        checkNotDisposed();
        getRegionValidator(drawParams.copy()).validate(drawParams);
        // The array and the reverse flag are not used further down; the pixels reach the caller
        // only through the handler.
        int[] result = decodeToArray(drawParams.copy(), new int[1], reverse, action);
        return result;
    }
    
    private void writeToArray(DrawContext drawParams, int[] pixels, boolean reverse) {
        checkNotDisposed();
        // Pixels are only written when reverse is true; all callers here pass true.
        if (reverse) {
            writePixels(drawParams.copy(), pixels);
        }
    }
    
    private int[] decodeToArray(DrawContext drawParams, int[] pixels, boolean reverse, PaintHandler action) {
        int[] result = null;
        decodeInto(drawParams.copy(), action);
        return result;
    }
    
    private byte[] decodeRawToArray(DrawContext drawParams, boolean reverse, ProcessingContext mapping, PixelHandler action) {
        checkNotDisposed();
        getRegionValidator(drawParams.copy()).validate(drawParams);
        // The buffers created here are not passed to the handler; the data reaches the caller only
        // through it.
        byte[] result = new byte[4];
        byte[] temporary = new byte[8];
        decodeRawInto(drawParams.copy(), result, reverse, mapping, action);
        return result;
    }
    
    private byte[] decodeRawInto(DrawContext drawParams, byte[] result, boolean reverse, ProcessingContext mapping, PixelHandler action) {
        byte[] transfomed = null;
        inner.process(drawParams.copy(), mapping, action);
        return transfomed;
    }
    
    private static class DefaultImageHost implements PathHandler {
        private final DrawParams parent;
        
        public DefaultImageHost(DrawParams container) {
            this.parent = container;
        }
        
        @Override
        public boolean isReady() {
            return true;
        }
        
        @Override
        public ProcessingContext getCurrent() {
            ProcessingContext settings = new ProcessingContext();
            settings.setCallback(PixelFormat2.getDefault());
            // Default stride assumes 4 bytes per pixel, matching the default pixel format.
            settings.setYResolution(parent.getWidth() * 4);
            return settings;
        }
        
        @Override
        public void drawPath(DrawContext drawParams, PaintHandler action) {
            parent.readPixels(drawParams.copy(), action);
        }
        
        @Override
        public void process(DrawContext drawParams, ProcessingContext mapping, PixelHandler action) {
            parent.readPixelData(drawParams.copy(), action, mapping);
        }
    }
    
    private static class PixelCollector implements PaintHandler {
        private int[] data = null;
        private DrawContext bounds;
        
        public PixelCollector(DrawContext region) {
            this.bounds = new DrawContext();
            region.copyTo(this.bounds);
        }
        
        public int[] getPixels() {
            return this.data;
        }
        
        @Override
        public void apply(DrawContext drawParams, int[] pixels, Point2 min, Point2 max) {
            // a region equal to the requested bounds is taken over as it is
            if (drawParams.equals(ObjectCasts.box(this.bounds))) {
                this.data = pixels;
            } else {
                DrawContext intersection = DrawContext.intersect(this.bounds.copy(), drawParams.copy()).copy();
                // skip empty regions
                if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
                    return;
                }
                {
                    // The full target array is allocated lazily, only on the first partial region.
                    if (data == null) {
                        try {
                            data = new int[(int) ((long) (this.bounds.getWidth()) * this.bounds.getHeight())];
                        } catch (OutOfMemoryError oom) {
                            throw new WrappedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException ove) {
                            throw new WrappedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }
                    // When both regions span the same columns, the rows are contiguous in both
                    // arrays and a single copy suffices. A negative offset means the region starts
                    // above the bounds, so the leading rows of the source are skipped instead.
                    if (drawParams.getLeft() == this.bounds.getLeft() && drawParams.getRight() == this.bounds.getRight()) {
                        int i1 = 0;
                        int i2 = (drawParams.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        if (i2 < 0) {
                            i1 = i2 * -1;
                            i2 = 0;
                        }
                        
                        System.arraycopy(pixels, i1, data, i2, intersection.getWidth() * intersection.getHeight());
                    } else {
                        int i1 = 0;
                        // Here i2 counts rows in the target and i1 is an element offset in the
                        // source; rows above and columns left of the bounds are skipped in the
                        // source.
                        int i2 = drawParams.getTop() - this.bounds.getTop();
                        if (i2 < 0) {
                            i1 = (this.bounds.getTop() - drawParams.getTop()) * drawParams.getWidth();
                            i2 = 0;
                        }
                        int j2 = drawParams.getLeft() - this.bounds.getLeft();
                        if (j2 < 0) {
                            i1 += j2 * -1;
                            j2 = 0;
                        }
                        for (int i = 0; i < intersection.getHeight(); i++) {
                            int i_i1 = i1 + i * drawParams.getWidth();
                            // Each row is placed using the target width, while the source advances
                            // by the region width.
                            int i_i2 = i2 * this.bounds.getWidth() + j2;
                            i2++;
                            
                            System.arraycopy(pixels, i_i1, data, i_i2, intersection.getWidth());
                        }
                    }
                }
            }
        }
    }
    
    private static class PixelWriter implements StateHandler {
        private final DrawParams parent;
        private final PaintHandler handler;
        
        public PixelWriter(DrawParams container, PaintHandler handler) {
            this.parent = container;
            this.handler = handler;
        }
        
        @Override
        public void applyState(DrawContext drawParams) {
            int[] pixels = parent.getPixels(drawParams.copy());
            handler.apply(drawParams.copy(), pixels, drawParams.getLocation().copy(), new Point2(drawParams.getRight(), drawParams.getBottom()));
        }
    }
    
    private static class RawDataWriter implements StateHandler {
        private final DrawParams parent;
        private final PixelHandler action;
        private final ProcessingContext settings;
        
        public RawDataWriter(DrawParams container, PixelHandler action,
                ProcessingContext settings) {
            this.parent = container;
            this.action = action;
            this.settings = settings;
        }
        
        @Override
        public void applyState(DrawContext drawParams) {
            byte[] buffer = parent.allocateBuffer(drawParams.copy(), settings);
            action.render(drawParams.copy(), buffer, drawParams.getLocation().copy(), new Point2(drawParams.getRight(), drawParams.getBottom()));
        }
    }
    
    private static class PixelForwarder implements StateHandler {
        private final PathHandler inner;
        private final PaintHandler action;
        
        public PixelForwarder(PathHandler inner, PaintHandler a) {
            this.inner = inner;
            this.action = a;
        }
        
        @Override
        public void applyState(DrawContext drawParams) {
            inner.drawPath(drawParams.copy(), action);
        }
    }
}
