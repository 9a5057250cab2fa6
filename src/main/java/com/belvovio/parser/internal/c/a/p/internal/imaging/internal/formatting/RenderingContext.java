/*
 * Wraps a GraphicsContext created over a raster image and forwards state, composite-mode, scaling
 * and fill calls to it. The handle read at construction is passed back to restoreState in release
 * before the context is disposed. After release the context is null, so the drawing and state
 * methods may be used only before it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;

public class RenderingContext implements Disposable {
    /**
     * Read once from the new context and later given to restoreState when the context is released.
     */
    private final int handle;
    private GraphicsContext graphics;
    private boolean disposed = false;

    public RenderingContext(ImageHolder nativeImage) {
        this(nativeImage.getRaster());
    }

    public RenderingContext(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2 nativeImage) {
        this.graphics = GraphicsContext.createPrimary(nativeImage);
        this.handle = this.graphics.getHandle();
    }

    @Override
    public void dispose() {
        this.disposeInternal(true);
        ObjectRegistry.unregister(this);
    }

    protected void disposeInternal(boolean disposing) {
        if(!this.disposed) {
            this.release();
            this.disposed = true;
        }
    }

    /**
     * Can also be called directly. It nulls graphics, so repeated calls and a later dispose do
     * nothing further to the context.
     */
    public void release() {
        if(this.graphics != null) {
            this.graphics.restoreState(this.handle);
            this.graphics.dispose();
            this.graphics = null;
        }
    }

    public void clear() {
        this.endFrame();
    }

    public void beginFrame() {
        this.graphics.saveState(2);
    }

    public void endFrame() {
        this.graphics.restoreState(3);
    }

    public void setFillMode() {
        this.graphics.setCompositeMode(7);
    }

    public void scaleTo(float factor) {
        this.graphics.scale(factor, factor);
    }

    public void drawImage(Color2 color, float width, float height, float stride, float scan) {
        Brush2 brush = new SolidBrush2(color.toNative());

        // The brush is disposed in the finally block, so it is freed even when the draw call
        // throws.
        try {
            this.graphics.drawImage(brush, 0.0F, 0.0F, stride, scan);
        } finally {
            brush.dispose();
        }

    }

    public GraphicsContext getGraphics() {
        return this.graphics;
    }
}
