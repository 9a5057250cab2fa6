/*
 * Presents a CachedRasterSource through the ProgressiveScanDecoder interface by forwarding each
 * call to it, passing copies of rectangle arguments. On release, the wrapped source is disposed
 * only when ownsInner was true at construction. Otherwise the caller keeps responsibility for it.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;

/**
 * Exposes a {@link CachedRasterSource} as a
 * {@link ProgressiveScanDecoder}.
 */
public class RasterSourceAdapter extends DisposableBase implements ProgressiveScanDecoder {
    private CachedRasterSource inner;
    /**
     * Decides whether releaseManagedResources disposes inner. It is fixed at construction.
     */
    private boolean ownsInner;

    public RasterSourceAdapter(CachedRasterSource inner, boolean ownsInner) {
        this.inner = inner;
        this.ownsInner = ownsInner;
    }

    public CachedRasterSource getInner() {
        return this.inner;
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.inner.isRawDataAvailable();
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.inner.getRawDataSettings();
    }

    @Override
    public void loadRawData(Rectangle2 roi, RawDataSettings2 settings, ByteBlockDecoder e) {
        this.inner.loadRawData(roi.copy(), settings, e);
    }

    @Override
    public void decodeScan(Rectangle2 roi, IntBlockDecoder decoder) {
        this.inner.decodeScan(roi.copy(), decoder);
    }

    /**
     * The inner source is disposed before the base class release runs, and only when this adapter
     * owns it.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.ownsInner) {
            this.inner.dispose();
        }

        super.releaseManagedResources();
    }
}
