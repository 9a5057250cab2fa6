/*
 * Abstract base for TIFF decoders that turn arrays of sample indexes, either ints or bytes, into
 * rows on a RowSink, while holding a MemoryManager as the raster source. Disposal runs at most
 * once: it calls the freeNativeResources hook, marks the instance disposed, and suppresses
 * finalization through ResourceTracker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ResourceTracker;
import com.belvovio.parser.internal.c.a.p.internal.image.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;

public abstract class TiffRasterDecoder extends BooleanItem implements Imageable, Disposable {
    private boolean disposed;
    private MemoryManager rasterSource;

    protected TiffRasterDecoder(JpegEncoder ifd, int top, int left) {
        super(ifd, top, left);
    }

    @Override
    public final MemoryManager getRasterSource() {
        return rasterSource;
    }

    @Override
    public final void setRasterSource(MemoryManager value) {
        rasterSource = value;
    }

    public abstract void decodeIntSamples(int[] indexes, Rectangle2 rect, RowSink canvas);

    public abstract void decodeByteSamples(
            byte[] indexes, Rectangle2 rect, RowSink canvas, RawDataSettings2 settings
    );

    @Override
    public final void dispose() {
        disposeInternal(true);
        ResourceTracker.suppressFinalize(this);
    }

    /**
     * Hook that does nothing by default; subclasses override it to release their resources.
     */
    protected void freeNativeResources() {
    }

    /**
     * The flag is set in finally, so even if the hook throws, later dispose calls skip it.
     */
    private void disposeInternal(boolean disposing) {
        if (!disposed) {
            try {
                if (disposing) {
                    freeNativeResources();
                }
            } finally {
                disposed = true;
            }
        }
    }

}
