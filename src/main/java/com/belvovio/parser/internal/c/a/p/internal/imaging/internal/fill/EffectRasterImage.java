/*
 * Supplies ARGB pixels for a requested region by painting the fill brush of `source` into a raster
 * buffer that covers the source's whole bounds, then optionally running an effect pass over the
 * requested region, and finally copying that region out to the caller's processor. The effect pass
 * runs only when the source can supply a `PathSource`. It filters the buffer through a chain made
 * of a `ClippingProcessor` over a rasterized path mask and an `ImageSource` reading the same
 * buffer. Raw data is not offered: availability is false, settings are null and `loadRawData`
 * throws. A nested cache keeps the last rasterized mask and renders it again only when the path
 * bytes change.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p311.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p311.RasterBuffer;
import com.belvovio.parser.internal.imaging.internal.rotation.ClippingProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PathSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p384.PathRasterizer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessorChain;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.l54f.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;

public class EffectRasterImage implements DataLoader {
    private final FillBrush source;
    /**
     * One cache per instance, so repeated loads on the same image reuse the mask for as long as
     * the path data stays byte-identical.
     */
    private final PathCache pathCache = new PathCache();

    public EffectRasterImage(FillBrush source) {
        this.source = source;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 dataSettings, ByteRowSink byteRowSink) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor2 processor) {
        // The buffer spans the full source bounds rather than the requested bounds, and every tile
        // of it is painted before any effect or copy-out happens.
        final RasterBuffer rasterBuffer = new RasterBuffer(source.getBounds().Clone());
        final TileCallback brush = source.createBrush(rasterBuffer, bounds.Clone());
        ImageProcessor.processTiles(rasterBuffer.getBounds().Clone(), brush);
        // This must follow the brush painting, because the filter reads the painted pixels back
        // from this same buffer through `ImageSource`.
        drawEffect(rasterBuffer, bounds.Clone());
        // Only the requested region is handed to the caller, even though the whole source area was
        // painted.
        rasterBuffer.loadPartialArgb32Pixels(bounds.Clone(), processor);
    }

    private void drawEffect(RasterBuffer rasterBuffer, Rectangle2 bounds) {
        // The path source is looked up by type key; when there is none, the buffer keeps the plain
        // brush output and no effect is applied.
        PathSource pathSource = (PathSource) source.findSource(TypeUtils.getTypeKey(PathSource.class));

        if (pathSource == null) {
            return;
        }

        // The mask is rasterized at the container's width and height, not at the requested bounds,
        // and it comes from the cache when the paths are unchanged.
        PixelResult<Rectangle2, byte[]> paths = pathCache.getOrRender(pathSource, 
                source.getContainer().getWidth(),
                source.getContainer().getHeight());

        // The clip rectangle is anchored at (0,0) with the mask's size, so mask bounds at (10,20)
        // with size 50x40 give a clip of (0,0,50,40), whatever the mask's own location.
        PixelProcessor2[] chain = { 
                new ClippingProcessor(paths.getPixels(), 
                new Rectangle2(Point2.getEmpty().Clone(), paths.getBounds().getSize().Clone())),
                new ImageSource(rasterBuffer) 
        };
        PixelProcessorChain processorChain = new PixelProcessorChain(chain);
        
        FilterExecutor processor = new FilterExecutor(rasterBuffer, processorChain);

        // The filter runs only over the requested region, not over the whole buffer.
        ImageProcessor.processTiles(bounds.Clone(), processor);
    }

    private static class PathCache {
        /**
         * Holds the per-path byte arrays from the last render; it is null until the first render,
         * which makes the first comparison fail.
         */
        private byte[][] pathData;
        private byte[] rasterData;
        /**
         * Allocated once and filled in place with `CloneTo` on each render; callers receive clones
         * of it.
         */
        private Rectangle2 rasterBounds = new Rectangle2();


        
public final PixelResult<Rectangle2, byte[]> getOrRender(
        PathSource pathSource, int width, int height) {
    // A re-render happens on the first call, when the path count differs, or when any byte
    // differs; otherwise the stored mask and bounds are returned unchanged.
    if (!matchesPaths(pathSource.getPaths())) {
        storePaths(pathSource.getPaths());

        PathRasterizer rasterizer = new PathRasterizer(pathSource, width, height);
        // The cached path bytes are stored before rendering, so if rendering throws, the next call
        // with the same paths skips rendering and returns the previous mask.
        rasterData = rasterizer.render(true);
        rasterizer.getBounds().CloneTo(rasterBounds);
    }

    return new PixelResult<Rectangle2, byte[]>(rasterBounds.Clone(), rasterData);
}

        private boolean matchesPaths(DxfValueList[] paths) {
            // A different path count fails fast, before any byte is compared.
            if (pathData == null || pathData.length != paths.length)
                return false;

            for (int i = 0; i < paths.length; i++) {
                byte[] a = paths[i].getData();
                byte[] b = pathData[i];

                // Arrays are compared element by element. Lengths are checked first so that the
                // inner loop never indexes past `b`.
                if (a.length != b.length) return false;

                for (int j = 0; j < a.length; j++)
                    if ((a[j] & 0xff) != (b[j] & 0xff)) return false;
            }

            return true;
        }

        private void storePaths(DxfValueList[] paths) {
            // The array references returned by `getData` are kept as they are, with no copy made
            // here.
            pathData = new byte[paths.length][];
            for (int i = 0; i < paths.length; i++) {
                DxfValueList current = paths[i];
                pathData[i] = current.getData();
            }
        }
    }
}
