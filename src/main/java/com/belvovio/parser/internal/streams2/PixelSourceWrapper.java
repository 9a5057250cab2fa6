/*
 * Presents a RasterImage2 as a BrushStyle by forwarding readiness checks, fills and paints
 * straight to it. On disposal it disposes the image only when it was given ownership at
 * construction.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

public class PixelSourceWrapper extends DisposableObject2 implements BrushStyle {
    private RasterImage2 source;
    private boolean ownsSource;

    public PixelSourceWrapper(RasterImage2 source, boolean ownsSource) {
        this.source = source;
        this.ownsSource = ownsSource;
    }

    public final RasterImage2 getSource() {
        return source;
    }


    @Override
    public final boolean isReady() {
        return source.isReady();
    }

    @Override
    public final void fill(Rectangle2 rect, GraphicsState2 state, FrameLoader frameLoader) {
        source.fill(rect.copy(), state, frameLoader);
    }

    @Override
    public final void paint(Rectangle2 region, ColorSink output) {
        source.paint(region.copy(), output);
    }

    @Override
    protected void releaseManagedResources() {
        // A borrowed source stays usable by its owner after this wrapper is disposed. The base
        // cleanup runs in either case.
        if (ownsSource) {
            source.dispose();
        }

        super.releaseManagedResources();
    }
}
