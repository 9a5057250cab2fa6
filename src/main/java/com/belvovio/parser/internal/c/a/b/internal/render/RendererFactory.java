/*
 * Picks a painter for a render context by checking in a fixed order. Buffer paints and
 * path-gradient brushes match by type first, whether or not smoothing is on. Next, a smoothing
 * canvas gets a direct solid fill, then single-tile textured brushes get a masked painter.
 * Anything else gets BasePainter.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Rectangle;

public class RendererFactory {
    // 1024 x 1024 pixels
    private static final int MAX_PIXEL_AREA = 1048576;

    public static Painter createRenderer(RenderContext2 renderContext) {
        GraphicsCanvas canvas = renderContext.owner;
        TransformablePaint fillPaint = renderContext.target;

        if (fillPaint instanceof Buffer) {
            return new PaintFiller();
        }
        else if (fillPaint instanceof PathGradientBrush) {
            return new PatternPainter();
        }

        if (canvas.isSmoothing()) {
            return new SolidFillRenderer();
        }
        if (fillPaint instanceof TexturedBrush && ((TexturedBrush) fillPaint).getWrapMode() == 4) {
            return new MaskedPainter();
        }
        if (fillPaint instanceof LinearGradientBrush) {
            Rectangle area = renderContext.geometry.getBounds();
            // A 2000 by 600 area gives 1,200,000, above the limit, so such a linear gradient is
            // filled directly instead.
            if (area.getWidth() * area.getHeight() > MAX_PIXEL_AREA) {
                return new SolidFillRenderer();
            }
        }
        
        return new BasePainter();
    }
}
