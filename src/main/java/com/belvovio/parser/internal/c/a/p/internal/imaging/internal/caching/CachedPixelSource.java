/*
 * Serves 32-bit ARGB pixel reads and writes for a BooleanItem raster source by implementing
 * PixelStorage on top of TiledPixelLoader. Reads wrap a fresh loader in a FilterExecutor and hand
 * it to ImageProcessor together with the player options held through a weak reference. Writes go
 * straight to a fresh loader. Palette calls pass through to the source, and dispose releases the
 * source once.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelStorage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.player.PlayerOptions;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.lang.ref.WeakReference;

public final class CachedPixelSource implements PixelStorage, Disposable {
    private BooleanItem rasterSource;
    /**
     * Held weakly, so this object does not keep the player options alive; get() yields null once
     * they have been collected.
     */
    private final WeakReference<PlayerOptions> imageRef;

    CachedPixelSource(BooleanItem rasterSource, PlayerOptions player) {
        this.rasterSource = rasterSource;
        this.imageRef = new WeakReference<>(player);
    }

    @Override
    public Palette getPalette() {
        return rasterSource.getPalette();
    }

    @Override
    public void setPalette(Palette palette) {
        rasterSource.setPalette(palette);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadRawData(Rectangle2 r, RawDataSettings2 s, ByteRowSink c) {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 r, PixelProcessor2 c) {
        // A new loader is built for each call with its flag set, so a cache read failure throws
        // from inside the loader instead of being returned.
        TiledPixelLoader loader = new TiledPixelLoader(true, rasterSource);
        FilterExecutor executor = new FilterExecutor(loader.asLoader(), c);
        ImageProcessor.process(r, executor, imageRef.get());
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 r, int[] p) {
        TiledPixelLoader loader = new TiledPixelLoader(true, rasterSource);
        loader.writePixels(r, p);
    }

    protected void releaseSource() {
        rasterSource.dispose();
        rasterSource = null;
    }

    @Override
    public void dispose() {
        // releaseSource clears the field, so a second dispose finds null and does nothing.
        if (rasterSource != null) {
            releaseSource();
        }
    }
}
