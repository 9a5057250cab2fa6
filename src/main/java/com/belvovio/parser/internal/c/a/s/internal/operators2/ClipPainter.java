/*
 * Handles region-bounds records from ShapeOperation by stroking the state's initial clip region
 * with the current pen on the surface. It then sets back the transform stack it saved before
 * drawing, so the stroke leaves the surface transform as it found it.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SavedGraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.ShapeOperation;
import com.belvovio.parser.internal.metafile.records3.RegionBoundsRecord;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;

/**
 * Outlines the clip path with the current pen.
 */
public class ClipPainter extends ShapeOperation {

    public ClipPainter(RecordHandler delegate) {
        super(delegate);
    }

    @Override
    protected void applyOperation(RegionBoundsRecord record, GraphicsState2 state) {
        GraphicsContext graphics = (GraphicsContext) state.getSurface();
        SavedGraphicsState transform = graphics.getTransformStack();

        GraphicsPath2 clip = state.getInitialClipRegion();
        // Nothing is drawn when there is no clip region, no pen, or the pen width equals
        // Integer.MAX_VALUE; the record itself is never read.
        if (clip != null && state.getPen() != null && state.getPen().getWidth() < Integer.MAX_VALUE) {
            graphics.drawPath(state.getPen(), clip);
        }

        graphics.setTransformStack(transform);
    }
}
