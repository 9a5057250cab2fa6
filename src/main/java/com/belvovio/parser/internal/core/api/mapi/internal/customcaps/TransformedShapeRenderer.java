/*
 * Draws a custom line cap by mapping the cap's outline path onto the stroke direction and sending
 * the mapped segments straight to the caller's sink, with no intermediate shape or pen. The base
 * class supplies the point and the direction, and the resolver supplies the width that scales the
 * direction. An adapter sink applies transformX and transformY to each point.
 */
package com.belvovio.parser.internal.core.api.mapi.internal.customcaps;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathFeeder;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.scaling.StrokeWidthResolver;

import java.awt.geom.AffineTransform;

public class TransformedShapeRenderer extends AbstractShapeRenderer {
    /**
     * Built from the constructor's transform and style; gives, for each cap, the width that scales
     * the direction.
     */
    private final StrokeWidthResolver transformer;

    public TransformedShapeRenderer(AffineTransform affineTransform, StrokeStyle strokeStyle) {
        super(strokeStyle);
        this.transformer = new StrokeWidthResolver(affineTransform, strokeStyle);
    }

    @Override 
    protected void drawOutline(final PathSink pathSink, CustomLineCap customLineCap, final float x, final float y, final float dx, final float dy) {
        // No minimum-width check is made here, so every call emits the cap outline.
        final float width = this.transformer.getWidth(customLineCap);
        // Scaling both direction components by the width scales the mapped cap uniformly; width 2
        // with direction (0,1) sends the cap point (1,0) to (x, y+2).
        drawPath(customLineCap.getOutlinePath(), pathSink, x, y, width * dx, width * dy);
    }

    private void drawPath(GraphicsPath2 graphicsPath2, final PathSink pathSink, final float x, final float y, final float dx, final float dy) {
        // Each segment keeps its type and only its coordinates change; closePath3 is passed on,
        // but finish is not, so this cap does not finish the outer sink.
        PathFeeder.emitPath(graphicsPath2, new PathSink() {
            @Override
            public void moveTo(float px, float py) {
                pathSink.moveTo(TransformedShapeRenderer.this.transformX(x, dx, dy, px, py), TransformedShapeRenderer.this.transformY(y, dx, dy, px, py));
            }

            @Override
            public void lineTo3(float px, float py) {
                pathSink.lineTo3(TransformedShapeRenderer.this.transformX(x, dx, dy, px, py), TransformedShapeRenderer.this.transformY(y, dx, dy, px, py));
            }

            @Override
            public void quadTo3(float x1, float y1, float x2, float y2) {
                pathSink.quadTo3(TransformedShapeRenderer.this.transformX(x, dx, dy, x1, y1), TransformedShapeRenderer.this.transformY(y, dx, dy, x1, y1), TransformedShapeRenderer.this.transformX(x, dx, dy, x2, y2), TransformedShapeRenderer.this.transformY(y, dx, dy, x2, y2));
            }

            @Override
            public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
                pathSink.curveTo3(TransformedShapeRenderer.this.transformX(x, dx, dy, x1, y1), TransformedShapeRenderer.this.transformY(y, dx, dy, x1, y1), TransformedShapeRenderer.this.transformX(x, dx, dy, x2, y2), TransformedShapeRenderer.this.transformY(y, dx, dy, x2, y2), TransformedShapeRenderer.this.transformX(x, dx, dy, x3, y3), TransformedShapeRenderer.this.transformY(y, dx, dy, x3, y3));
            }

            @Override
            public void closePath3() {
                pathSink.closePath3();
            }

            @Override
            public void finish() {
            }
        });
    }
}
