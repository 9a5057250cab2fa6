/*
 * Renders either a fill into a color sink or a path, using a frame source and clip state. Both
 * wrap the inherited source in a command and hand a copy of the bounds to
 * TileSplitter.processArea.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

public final class FillOperation extends ImageSourceHolder
{
    public FillOperation(RasterImage2 image, BrushStyle pattern)
    {
        super(image, pattern);
    }

    @Override
    void renderFill(Rectangle2 bounds, ColorSink output)
    {
        FillCommand command = new FillCommand(source, output);
        TileSplitter.processArea(bounds.copy(), command);
    }

    @Override
    void renderPath(Rectangle2 bounds, GraphicsState2 clipState, FrameLoader frameSource)
    {
        PathCommand command = new PathCommand(source, frameSource, clipState);
        TileSplitter.processArea(bounds.copy(), command);
    }
}
