/*
 * Draws a shape layer in three steps: a brush with an empty color, then an optional image at the
 * origin, then a rectangle filled with a solid brush. That brush's color is blended from the
 * transform and clip colors by the alpha passed to draw. The solid brush is owned by this instance
 * and released by dispose.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class ShapeRenderer2 extends RendererBase implements IDisposable, IShapeDrawable {
    private final SolidBrush2 canvas;
    private Color2 transform = new Color2();
    private Color2 clip = new Color2();
    private Rectangle2 brush = new Rectangle2();

    public ShapeRenderer2(Size2 size) {
        super(size.getBounds());
        // The brush rectangle starts at the origin and takes its extent from defaults' bounds.
        this.brush = new Rectangle2(Point2.EMPTY.copy(), defaults.getBounds());
        setTransform(Color2.empty().copy());
        // The clip starts as the empty color with alpha 0.
        setClip(Color2.withAlpha(0, Color2.empty().copy()).copy());
        // The canvas is created after setTransform so its initial color is the transform color.
        this.canvas = new SolidBrush2(this.getTransform().copy());
    }

    @Override
    public final void dispose() {
        this.canvas.dispose();
    }

    public final Color2 getTransform() {
        return this.transform.copy();
    }

    public final void setTransform(Color2 value) {
        this.transform = value.copy();
    }

    public final Color2 getClip() {
        return this.clip.copy();
    }

    public final void setClip(Color2 value) {
        this.clip = value.copy();
    }

    @Override
    public final void draw(float alpha, GraphicsContext gc) {
        gc.drawBrush(Color2.empty().copy());
        if (getImage() != null) {
            gc.fillAt(getImage(), 0, 0);
        }

        // The fill color is recomputed on every draw from the current transform, clip and alpha,
        // so setter changes take effect on the next draw.
        this.canvas.setColor(PixelOps.blendColors(this.getTransform().copy(), this.getClip().copy(), alpha).copy());
        gc.fillImage(this.canvas, this.brush.getBounds());
    }
}
