/*
 * Draws the poly-curve path supplied by PolyCurveDrawer onto the state's surface. It calls
 * drawPathAt with the current brush first, then drawPath with the current pen on top, and skips
 * each call whose tool is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PolyCurveDrawer;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;

/**
 * Fills a path with the current brush and outlines it with the current pen.
 */
public class PenBrushPainter extends PolyCurveDrawer {

    public PenBrushPainter(RecordHandler delegate) {
        super(delegate);
    }

    @Override
    protected void drawPath(GraphicsPath2 path, GraphicsState2 state) {
        // The state's surface must be a GraphicsContext or the cast throws.
        GraphicsContext graphics = (GraphicsContext) state.getSurface();

        if (state.getBrush() != null) {
            graphics.drawPathAt(state.getBrush(), path);
        }

        if (state.getPen() != null) {
            graphics.drawPath(state.getPen(), path);
        }
    }
}
