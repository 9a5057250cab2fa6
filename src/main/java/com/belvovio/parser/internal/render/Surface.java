/*
 * Wraps a GraphicsContext created over a raster image and remembers its mode at creation, so that
 * releasing the surface restores that mode before disposing the context. releaseGraphics may be
 * called early and repeated, and dispose calls it once more.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;

public class Surface implements IDisposable {
    /**
     * Null after release, so getGraphics then returns null.
     */
    private GraphicsContext graphics;
    private final int originalMode;
    private boolean disposed = false;

    public Surface(ImageDecoder imageDecoder){
        this(imageDecoder.getImage());
    }

    public Surface(RasterImage2 image){
        this.graphics = GraphicsContext.fromImage(image);
        this.originalMode = this.graphics.getMode();
    }

    public final void releaseGraphics(){
        if(this.graphics != null){
            // The mode is restored before dispose, while the context can still accept it.
            this.graphics.setMode(this.originalMode);
            this.graphics.dispose();
            this.graphics = null;
        }
    }

    public final GraphicsContext getGraphics(){
        return this.graphics;
    }

    @Override
    public final void dispose(){
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing){
        if(this.disposed){
            return;
        }
        releaseGraphics();
        this.disposed = true;
    }
}
