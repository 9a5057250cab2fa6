/*
 * Presents an SVG-backed source as a raster data loader. On construction, and again after
 * cropRegion, it takes its size from the source's SVG size and creates a fresh PNG image of that
 * size as the loader. When either dimension of that size is 0, it uses the rendered group's
 * document size instead. The raw-data and pixel methods forward to that loader. createBuffer
 * renders the source group anew on each call, shifted by offsets that the context supplies only
 * when it is a SeriesRangeTracker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.SvgHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException;
import com.belvovio.parser.internal.png3.PngImage;
import com.belvovio.parser.internal.c.a.p.internal.tracking.SeriesRangeTracker;
import com.belvovio.parser.internal.c.a.p.internal.l59if.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.l59if.PageInfo2;

public class RasterImageWrapper implements DataLoader {
    /**
     * Only stored and returned by its accessors; createBuffer and renderTo do not read it.
     */
    private Group2 cache;
    private final ImageSource context;
    /**
     * Replaced by a new PngImage on each initSize run, so it is non-null once the constructor has
     * finished.
     */
    private DataLoader loader;
    private int width;
    private int height;
    private final DescriptorItem source;

    public RasterImageWrapper(final DescriptorItem source, final ImageSource context) {
        this.context = context;
        this.source = source;
        this.initSize();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Group2 getCache() {
        return this.cache;
    }

    public final void setCache(final Group2 value) {
        this.cache = value;
    }

    public RasterImage4 getRasterImage() {
        // Throws ImageException when the loader is not a RasterImage4.
        final RasterImage4 rasterImage = TypeUtils.tryCast(this.loader, RasterImage4.class);
        if (rasterImage == null) {
            throw new ImageException("Failed to cast data loader to rasterImage");
        }
        return rasterImage;
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.loader.isRawDataAvailable();
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.loader.getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(final Rectangle2 rectangle, final PixelProcessor2 processRow) {
        this.loader.loadPartialArgb32Pixels(rectangle.Clone(), processRow);
    }

    @Override
    public void loadRawData(final Rectangle2 rectangle, final RawDataSettings2 settings, final ByteRowSink processRow) {
        this.loader.loadRawData(rectangle.Clone(),  settings, processRow);
    }

    public void renderTo(final PageInfo2 pageInfo) {
        // Renders a freshly built buffer into the loader image. Page info that is not
        // ImageRenderOptions is passed on as null, because tryCast yields null for a type
        // mismatch.
        SvgHelper.renderTo(this.createBuffer(), this.getRasterImage(), TypeUtils.tryCast(pageInfo, ImageRenderOptions.class));
    }

    private void initSize() {
        Size2 size = SvgHelper.getSvgSize(this.source);
        // Fall back to the rendered document size when the source has no size of its own
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            final Group2 buffer = this.createBuffer();
            size = new Size2(buffer.getDocumentWidth(), buffer.getDocumentHeight());
        }
        this.width = size.getWidth();
        this.height = size.getHeight();
        this.loader = new PngImage(size.getWidth(), size.getHeight());
    }

    public final Group2 createBuffer() {
        // Offsets are taken from the context only when it tracks them
        final SeriesRangeTracker seriesRangeTracker = TypeUtils.tryCast(this.context, SeriesRangeTracker.class);
        int offsetX = (seriesRangeTracker == null) ? 0 : seriesRangeTracker.getOffsetX();
        int offsetY = (seriesRangeTracker == null) ? 0 : seriesRangeTracker.getOffsetY();
        return SvgHelper.renderToBitmap(this.source.getGroup(), offsetX, offsetY);
    }

    public final void cropRegion(final int left, final int top, final int width, final int height) {
        // Resizes the source itself, then reruns initSize so width, height and the loader all
        // match the new size, replacing the previous loader.
        SvgHelper.resizeSvg(this.source, left, top, width, height);
        this.initSize();
    }
}
