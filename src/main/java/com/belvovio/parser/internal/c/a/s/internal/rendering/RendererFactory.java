/*
 * Chooses a renderer for a context from its paint type and surface. The checks run in a fixed
 * order and the first match wins. A solid brush or a Drawing paint picks its own renderer even on
 * a precise surface, while any other paint on a precise surface always gets a TiledRenderer.
 * Everything else falls back to BaseRenderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;

import java.awt.Rectangle;

public class RendererFactory {
    public static Renderer createRenderer(RenderContext2 rc) {
        GraphicsImage surface = rc.surface;
        Paint2 paint = rc.content;

        if (paint instanceof SolidBrush2) {
            return new SolidRenderer();
        }

        if (paint instanceof Drawing) {
            return new ShapeFillRenderer();
        }

        // Placed before the texture and gradient checks, so on a precise surface a wrap-mode-4
        // texture gets a TiledRenderer, not a MaskRenderer.
        if (surface.isRenderingPrecise()) {
            return new TiledRenderer();
        }

        if (paint instanceof TextureBrush && ((TextureBrush)paint).getWrapMode() == 4) {
            return new MaskRenderer();
        }

        if (paint instanceof LinearGradientBrush) {
            Rectangle bounds = rc.region.getBounds();
            double area = bounds.getWidth() * bounds.getHeight();
            final double AREA_LIMIT = 1024 * 1024;
            // Area of the region's integer bounds against 1024 × 1024 = 1,048,576: a 2000 × 600
            // gradient (1,200,000) is tiled, a 1000 × 1000 one (1,000,000) uses BaseRenderer.
            if (area > AREA_LIMIT) {
                return new TiledRenderer();
            }
        }

        return new BaseRenderer();
    }
}
