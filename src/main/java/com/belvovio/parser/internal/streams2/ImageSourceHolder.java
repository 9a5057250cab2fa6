/*
 * Wraps a pixel source that belongs to a raster image and pulls its data in tiles. Both load
 * methods build a command around the source and the caller's target. They pass a copy of the
 * requested rectangle to TileSplitter.processArea. Then, in a finally block, they dispose the
 * target if it implements IDisposable, so the target is released even when loading throws.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class ImageSourceHolder {
    protected final BrushStyle source;
    protected final RasterImage2 owner;

    public ImageSourceHolder(RasterImage2 owner1, BrushStyle source1) {
        this.owner = owner1;
        this.source = source1;
    }

    public final boolean hasPixels() {
        return source.hasPixels();
    }

    public final BrushStyle getSource() {
        return source;
    }

    /**
     * The caller hands over ownership of target. It is disposed here when disposable, so it must
     * not be reused after this returns.
     */
    void loadPixels(Rectangle2 rect, ColorSink target) {
        ColorSink sink = target;
        try {
            FillCommand command = new FillCommand(source, sink);
            TileSplitter.processArea(rect.copy(), command);
        } finally {
            if (ObjectCasts.<IDisposable> isInstanceOf(sink, IDisposable.class)) {
                ((IDisposable) sink).dispose();
            }
        }
    }

    /**
     * The frame loader follows the same ownership rule as the sink in loadPixels.
     */
    void loadRawData(Rectangle2 rect, RawDataSettings rawDataSettings, FrameLoader target) {
        FrameLoader loader = target;
        try {
            PathCommand command = new PathCommand(source, loader, rawDataSettings);
            TileSplitter.processArea(rect.copy(), command);
        } finally {
            if (ObjectCasts.<IDisposable> isInstanceOf(loader, IDisposable.class)) {
                ((IDisposable) loader).dispose();
            }
        }
    }
}
