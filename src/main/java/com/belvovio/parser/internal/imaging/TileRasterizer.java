/*
 * A rendering context whose two drawing paths share the same pattern. Each wraps the caller's
 * callback around the inherited content and lets AreaProcessor.processFullArea walk a copy of the
 * requested area. drawPage feeds int-array callbacks through a DrawSurfaceCallback. drawPageWith
 * feeds byte renderers through a TileRenderJob that also carries the conversion settings.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public final class TileRasterizer extends RenderContext2 {
    public TileRasterizer(TiffImageData tiffImageData, ClipCallback clipCallback) {
        super(tiffImageData, clipCallback);
    }

    @Override
    void drawPage(Rectangle2 area, IntArrayCallback intArrayCallback) {
        DrawSurfaceCallback drawSurfaceCallback = new DrawSurfaceCallback(this.content, intArrayCallback);
        AreaProcessor.processFullArea(area.copy(), drawSurfaceCallback);
    }

    @Override
    void drawPageWith(Rectangle2 area, ConversionSettings conversionSettings, ByteRenderer byteRenderer) {
        TileRenderJob tileRenderJob = new TileRenderJob(this.content, byteRenderer, conversionSettings);
        AreaProcessor.processFullArea(area.copy(), tileRenderJob);
    }
}
